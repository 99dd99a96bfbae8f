// Stand-in of the Lechange open SDK's play window: a solid dark view where video would be, and a
// stream that "plays" a device's channel; each call logs what it did. It connects to nothing.
package com.lechange.opensdk.media;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class LCOpenSDK_PlayWindow {
    private static final String TAG = "LCOpenSDK";
    private ViewGroup parent;
    private View surface;
    private String playing;

    public void initPlayWindow(Context context, ViewGroup parent, int index, boolean isOpt) {
        this.parent = parent;
        surface = new View(context);
        surface.setBackgroundColor(Color.BLACK);
        parent.addView(surface, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Log.i(TAG, "initPlayWindow attached to container " + parent.getId());
    }

    public int playRtspReal(String token, String deviceId, String encryptKey, int channel, int bateMode, boolean isOpt) {
        playing = deviceId + " channel " + channel;
        Log.i(TAG, "playRtspReal device=" + playing + " token=" + token);
        return 0;
    }

    public int stopRtspReal(boolean isRelease) {
        Log.i(TAG, "stopRtspReal " + (playing == null ? "nothing playing" : "device=" + playing));
        playing = null;
        return 0;
    }

    public int stopAudio() {
        int code = playing == null ? -1 : 0;
        Log.i(TAG, "stopAudio " + code);
        return code;
    }

    public void uninitPlayWindow() {
        if (surface != null) {
            parent.removeView(surface);
        }
        surface = null;
        Log.i(TAG, "uninitPlayWindow released");
    }
}
