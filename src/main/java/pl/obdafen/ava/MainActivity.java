/*
 * Entry activity of the app, whose onCreate loads the launch page only after the parent's set-up
 * has read the configuration that supplies launchUrl.
 */
package pl.obdafen.ava;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * The app's start: Cordova reads res/xml/config.xml, registers its plugins and loads the launch page.
 */
public class MainActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
    }
}
