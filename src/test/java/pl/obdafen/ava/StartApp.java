/*
 * Starts MainActivity under Robolectric and hands back its Cordova web view, whose plugin manager
 * the tests use. The run method sends one plugin call chosen by system properties and prints each
 * callback. If that call started a screen, it builds that screen from the same Intent, prints its
 * extras, turns it through portrait and landscape, pauses and resumes it, and then closes it.
 */
package pl.obdafen.ava;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start command, not a test (surefire's default includes skip it): starts the app as
 * Android does, sends one call to the plugin as the web layer does (-Daction, -Dargs), then runs the
 * screen that the plugin started through its lifecycle and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Cordova's web view, as the app's PluginManager serves it (Cordova gives it the id 100). */
    public static CordovaWebView start() {
        // setup() runs onCreate, so the configuration and plugins are loaded before the web view
        // is looked up.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // If no view has that id, findViewById gives null and the call throws
        // NullPointerException.
        return ((CordovaWebViewEngine.EngineView) main.findViewById(100)).getCordovaWebView();
    }

    @Test
    public void run() throws Exception {
        CordovaWebView webView = start();
        // Without properties this sends new_activity with "[]"; a video call needs e.g.
        // -Daction=activity_video -Dargs=["cam1","tok1"].
        String action = System.getProperty("action", "new_activity");
        CordovaPlugin plugin = webView.getPluginManager().getPlugin("DahuaVideo");
        CallbackContext callback = new CallbackContext("DahuaVideo1", webView) {
            @Override
            public void sendPluginResult(PluginResult result) {
                // StatusMessages is indexed by the int that getStatus returns.
                System.out.println("callback: " + PluginResult.StatusMessages[result.getStatus()] + " "
                        + result.getMessage() + " keepCallback=" + result.getKeepCallback());
            }
        };
        if (!plugin.execute(action, System.getProperty("args", "[]"), callback)) {
            System.out.println("callback: invalid action " + action);
        }
        // Only the first started Intent is shown; any later ones stay queued.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started == null) {
            return;
        }
        System.out.println("started " + started.getComponent().getClassName());
        if (started.getExtras() != null) {
            for (String key : started.getExtras().keySet()) {
                System.out.println("  extra " + key + "=" + started.getExtras().get(key));
            }
        }
        // The class is resolved by name; asSubclass throws ClassCastException if it is not an
        // Activity.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
        System.out.println("showing " + screen.get().getLocalClassName() + ", title \"" + screen.get().getTitle() + "\"");
        // NewActivity sets no layout, so the lookup gives null and only a screen with the video
        // container goes through the turns.
        View box = screen.get().findViewById(R.id.live_window_content);
        if (box != null) {
            // "start" prints the size as first laid out; each other turn adds its qualifier first.
            for (String turn : new String[] {"start", "port", "land"}) {
                if (!turn.equals("start")) {
                    RuntimeEnvironment.setQualifiers("+" + turn);
                    screen.configurationChange();
                }
                // box was looked up before the turns, so these sizes are the live ones only as
                // long as the activity is not recreated.
                System.out.println("video container at " + turn + ": " + box.getLayoutParams().width + "x"
                        + box.getLayoutParams().height);
            }
        }
        screen.pause().resume();
        System.out.println("back after a pause");
        screen.pause().stop().destroy();
        System.out.println("closed");
    }
}
