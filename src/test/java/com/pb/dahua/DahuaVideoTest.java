package com.pb.dahua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import pl.obdafen.ava.R;
import pl.obdafen.ava.StartApp;

/** The plugin as the app registers it, and the screens that it starts. */
@RunWith(RobolectricTestRunner.class)
public class DahuaVideoTest {

    /**
     * Filled only by the callback below; send expects exactly one entry after a single call.
     */
    private final List<PluginResult> results = new ArrayList<>();
    private CordovaPlugin plugin;
    private CallbackContext callback;

    @Before
    public void startApp() {
        CordovaWebView webView = StartApp.start();
        plugin = webView.getPluginManager().getPlugin("DahuaVideo");
        // The override keeps results here and never forwards them to the web view, so the id
        // serves only as a label.
        callback = new CallbackContext("DahuaVideo1", webView) {
            @Override
            public void sendPluginResult(PluginResult result) {
                results.add(result);
            }
        };
    }

    /**
     * Runs one action and expects exactly one OK result with keepCallback set, whose message is
     * the reply as JSON text, so a string reply arrives quoted ("\"Jest OK\""). Returns the next
     * Intent started on the application, or null if none; reading it also removes it from
     * Robolectric's queue.
     */
    private Intent send(String action, String args, String answer) throws Exception {
        assertTrue(plugin.execute(action, args, callback));
        assertEquals(1, results.size());
        // getStatus returns an int, so the enum is compared by its ordinal.
        assertEquals(PluginResult.Status.OK.ordinal(), results.get(0).getStatus());
        assertEquals(answer, results.get(0).getMessage());
        assertTrue(results.get(0).getKeepCallback());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * setup() takes the activity through create, start and resume, so playback has begun by the
     * time this returns.
     */
    private ActivityController<VideoActivity> video() throws Exception {
        Intent intent = send("activity_video", "[\"cam1\",\"tok1\"]", "{\"deviceId\":\"cam1\",\"token\":\"tok1\"}");
        return Robolectric.buildActivity(VideoActivity.class, intent).setup();
    }

    private static ViewGroup.LayoutParams container(ActivityController<VideoActivity> video) {
        return video.get().findViewById(R.id.live_window_content).getLayoutParams();
    }

    private static DisplayMetrics display(ActivityController<VideoActivity> video) {
        DisplayMetrics dm = new DisplayMetrics();
        // Read after every configuration change, because the display metrics follow the qualifiers
        // that are current at that moment.
        video.get().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    private static List<String> sdkLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LCOpenSDK")) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void appRegistersThePluginFromConfigXml() {
        // Fails if config.xml names no plugin "DahuaVideo" (getPlugin then gives null) or maps it
        // to another class.
        assertTrue(plugin instanceof DahuaVideo);
    }

    @Test
    public void newActivityOpensNewActivity() throws Exception {
        Intent intent = send("new_activity", "[]", "\"Jest OK\"");
        assertEquals(NewActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void activityVideoStartsVideoActivityWithBothExtras() throws Exception {
        Intent intent = video().getIntent();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("cam1", intent.getStringExtra("deviceId"));
        assertEquals("tok1", intent.getStringExtra("token"));
    }

    @Test
    public void activityVideoWithoutTokenIsAnErrorAndStartsNothing() throws Exception {
        // execute still returns true because the action is known; the missing token is reported
        // only through the callback.
        assertTrue(plugin.execute("activity_video", "[\"cam1\"]", callback));
        assertEquals(PluginResult.Status.ERROR.ordinal(), results.get(0).getStatus());
        assertEquals("{\"messageCode\":-1,\"message\":\"deviceId and token are required\"}", results.get(0).getMessage());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void unknownActionIsInvalid() throws Exception {
        // Returning false is how Cordova marks an unknown action; the plugin must then send no
        // result and start nothing.
        assertFalse(plugin.execute("zoom", "[]", callback));
        assertTrue(results.isEmpty());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void liveViewPlaysTheDeviceIn16To9OfTheDisplayHeight() throws Exception {
        ActivityController<VideoActivity> video = video();
        DisplayMetrics dm = display(video);
        // Width comes from the height in integer arithmetic: a display 1080 px high gives 1080 *
        // 16 / 9 = 1920, and 1000 px gives 1777.
        assertEquals(dm.heightPixels * 16 / 9, container(video).width);
        assertEquals(dm.heightPixels, container(video).height);
        // Exactly one child: the surface that initPlayWindow adds to the container.
        assertEquals(1, ((ViewGroup) video.get().findViewById(R.id.live_window_content)).getChildCount());
        assertTrue(sdkLog().contains("initOpenApi host=openapi.easy4ip.com:443 token=tok1"));
        assertTrue(sdkLog().contains("playRtspReal device=cam1 channel 0 token=tok1"));
    }

    @Test
    public void rotationResizesTheContainerWithoutRecreating() throws Exception {
        ActivityController<VideoActivity> video = video();
        VideoActivity activity = video.get();
        // Adding "+port" and delivering it with configurationChange keeps the same activity only
        // if it handles the change itself; the assertSame below checks that it is not recreated.
        RuntimeEnvironment.setQualifiers("+port");
        video.configurationChange();
        DisplayMetrics dm = display(video);
        // In portrait the container fills the width and keeps 16:9, e.g. 720 px wide gives 720 * 9
        // / 16 = 405 px high.
        assertEquals(dm.widthPixels, container(video).width);
        assertEquals(dm.widthPixels * 9 / 16, container(video).height);

        RuntimeEnvironment.setQualifiers("+land");
        video.configurationChange();
        assertSame(activity, video.get());
        dm = display(video);
        assertEquals(dm.widthPixels, container(video).width);
        // After turning back to landscape the container is expected to fill the display in both
        // directions.
        assertEquals(dm.heightPixels, container(video).height);
    }

    @Test
    public void pauseStopsAudioAndStreamResumePlaysAgainAndDestroyReleasesTheWindow() throws Exception {
        ActivityController<VideoActivity> video = video();
        video.pause();
        assertTrue(sdkLog().contains("stopAudio 0"));
        assertTrue(sdkLog().contains("stopRtspReal device=cam1 channel 0"));
        // closeAudio is expected to answer false while paused and true once resume has started the
        // stream again.
        assertFalse(video.get().closeAudio());
        video.resume();
        assertTrue(video.get().closeAudio());
        video.pause().stop().destroy();
        // After destroy, the container must be empty again, so the surface has been removed.
        assertEquals(0, ((ViewGroup) video.get().findViewById(R.id.live_window_content)).getChildCount());
    }
}
