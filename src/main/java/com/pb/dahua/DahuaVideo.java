/*
 * Bridges JavaScript calls to native Android screens: execute dispatches on the action name, and
 * each handler starts an activity and reports back through the callback context. The video action
 * reads a device id and token from the arguments and passes them to the video activity as intent
 * extras. Apart from the JSONException fallbacks, each result sets keepCallback, so the JavaScript
 * callback stays open for later results.
 */
package com.pb.dahua;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DahuaVideo extends CordovaPlugin {

    private final int INITMODE_UNICAST = 0; //单点
    private final int INITMODE_MULTICAST = 1; //多点
    private int curInitMode = INITMODE_MULTICAST;


    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }


    @Override
    public boolean execute(String action, JSONArray jsonArgs, CallbackContext callbackContext) throws JSONException {
        // The application context only builds the intents; starting them through the Cordova
        // activity means no new-task flag is needed, as it would be from a non-activity context.
        Context context = cordova.getActivity().getApplicationContext();

        if (action.equals("new_activity")) {
            openNewActivity(context, callbackContext);
            return true;
        }
        if (action.equals("activity_video")) {
            openDahuaActivity(context, callbackContext, jsonArgs);
            return true;
        } else {
            // Any other action returns false, which Cordova reports to the caller as an unknown
            // action.
            return false;
        }

    }

    /**
     * Wraps the code and message into a {messageCode, message} object sent as an OK result; if
     * building it fails, a plain error goes out instead, which does not keep the callback.
     */
    private void sendResultsBackToIonic(CallbackContext callbackContext, int messageCode, String message) {
        try {


            JSONObject event = new JSONObject();
            event.put("messageCode", messageCode);
            event.put("message", message);

            PluginResult result = new PluginResult(PluginResult.Status.OK, event);
            result.setKeepCallback(true);
            callbackContext.sendPluginResult(result);


        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error("Plugin error: JSONException.");
        }
    }

    /**
     * Same payload shape as the OK helper but with ERROR status, so the JavaScript error callback
     * receives messageCode and message.
     */
    private void sendErrorResultBackToIonic(CallbackContext callbackContext, int messageCode, String message) {
        try {


            JSONObject event = new JSONObject();
            event.put("messageCode", messageCode);
            event.put("message", message);

            PluginResult result = new PluginResult(PluginResult.Status.ERROR, event);
            result.setKeepCallback(true);
            callbackContext.sendPluginResult(result);


        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error("Plugin error: JSONException.");
        }
    }

    /**
     * Reports OK with a fixed text as soon as startActivity returns, without waiting for the new
     * activity.
     */
    private void openNewActivity(Context context, CallbackContext callbackContext) {
        Intent intent = new Intent(context, NewActivity.class);
        cordova.getActivity().startActivity(intent);
        PluginResult result = new PluginResult(PluginResult.Status.OK, "Jest OK");
        result.setKeepCallback(true);
        callbackContext.sendPluginResult(result);

    }

    /**
     * Expects args[0] as device id and args[1] as token. A missing argument ends the call with an
     * error, and no activity starts.
     */
    private void openDahuaActivity(Context context, CallbackContext callbackContext,JSONArray args) {
        String deviceId =null;
        String token =null;
        try {
            deviceId = args.getString(0);
            token = args.getString(1);
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing index makes getString throw; code -1 marks this argument failure.
            sendErrorResultBackToIonic(callbackContext, -1, "deviceId and token are required");
            return;
        }
        Intent intent = new Intent(context, VideoActivity.class);
        Log.d("Dahua", "openDahuaActivity called with options: ");
        intent.putExtra("deviceId",deviceId);
        intent.putExtra("token",token);

        // Success is sent right after the start request, before any video loads, so it confirms
        // only that the activity was launched.
        cordova.getActivity().startActivity(intent);
        try {


            // Echoes the id and token as the success payload.
            JSONObject event = new JSONObject();
            event.put("deviceId", deviceId);

            event.put("token", token);

            PluginResult result = new PluginResult(PluginResult.Status.OK, event);
            result.setKeepCallback(true);
            callbackContext.sendPluginResult(result);


        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error("Error");
        }

    }

}
