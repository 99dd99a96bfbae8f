/*
 * Full-screen activity that plays a live stream for the device id and token it receives as intent
 * extras. onCreate sets the layout, then startVideo initialises the SDK API with the token, sizes
 * the live window container, binds the play window to it and starts real-time playback. onPause
 * stops audio and the stream and sets paused, and onResume restarts playback only after such a
 * pause. Orientation changes resize the container, and onDestroy releases the play window.
 */
package com.pb.dahua;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lechange.opensdk.api.InitParams;
import com.lechange.opensdk.api.LCOpenSDK_Api;
import com.lechange.opensdk.media.LCOpenSDK_PlayWindow;

import pl.obdafen.ava.R;

public class VideoActivity extends Activity {

    public enum ORIENTATION {
        isPortRait,
        isLandScape,
        isNone
    }

    protected ORIENTATION mOrientation = ORIENTATION.isNone;
    protected ViewGroup mSurfaceParentView;
    /**
     * Created with the instance; startVideo binds it to the live window container.
     */
    protected LCOpenSDK_PlayWindow mPlayWin = new LCOpenSDK_PlayWindow();

    protected String deviceId = null;
    protected String token = null;
    /**
     * The first onResume after onCreate sees false, so it does not start a second stream on top of
     * the one startVideo began.
     */
    protected boolean paused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras() is null when the activity is started without extras, which would throw here;
        // DahuaVideo supplies both keys.
        deviceId = getIntent().getExtras().getString("deviceId");
        token    = getIntent().getExtras().getString("token");

        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String package_name = getApplication().getPackageName();
        setContentView(getApplication().getResources()
                .getIdentifier("activity_video", "layout", package_name));
        try {
            startVideo();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void startVideo() throws Throwable {
        LCOpenSDK_Api.initOpenApi(new InitParams(getApplication(), "openapi.easy4ip.com:443", token));

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全屏
        mSurfaceParentView = findViewById(R.id.live_window_content);
        FrameLayout.LayoutParams mSurfaceParentViewLayoutParams = (FrameLayout.LayoutParams)mSurfaceParentView.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mSurfaceParentViewLayoutParams.height = dm.heightPixels;
        // Width follows height at 16:9 in integer pixels, e.g. a height of 1080 gives 1080 * 16 /
        // 9 = 1920.
        mSurfaceParentViewLayoutParams.width = dm.heightPixels * 16 / 9 ;// 16:9
        mSurfaceParentViewLayoutParams.setMargins(0, 0, 0, 0);
        mSurfaceParentView.setLayoutParams(mSurfaceParentViewLayoutParams);
        mPlayWin.initPlayWindow(this, findViewById(R.id.live_window_content), 0, false);

        play(-1);
    }

    public void play(int streamType) {
        mPlayWin.playRtspReal(token,deviceId,deviceId,0, 1, false);
    }

    public void stop(int i) {
        mPlayWin.stopRtspReal(false);
    }

    /**
     * Runs only when the activity handles configuration changes itself; otherwise Android
     * recreates it and startVideo runs again from onCreate.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        //判断系统横竖屏状态
        initWindow(newConfig);
        initSurface(newConfig);
        resetViews(newConfig);
    }

    protected void resetViews(Configuration newConfig) {

    }

    /**
     * Landscape fills the display; portrait keeps full width with a 16:9 height, e.g. width 1080
     * gives 1080 * 9 / 16 = 607 after integer division. Other orientation values reapply the
     * current params unchanged.
     */
    protected void initWindow(Configuration newConfig){
        FrameLayout.LayoutParams mSurfaceParentViewLayoutParams = (FrameLayout.LayoutParams)mSurfaceParentView.getLayoutParams();
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            mSurfaceParentViewLayoutParams.width = dm.widthPixels;
            mSurfaceParentViewLayoutParams.height = dm.heightPixels;
            mSurfaceParentViewLayoutParams.setMargins(0, 0, 0, 0);
        }
        else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            mSurfaceParentViewLayoutParams.width = dm.widthPixels;
            mSurfaceParentViewLayoutParams.height = dm.widthPixels * 9 / 16;// 16:9
            mSurfaceParentViewLayoutParams.setMargins(0, 0, 0, 0);
        }
        mSurfaceParentView.setLayoutParams(mSurfaceParentViewLayoutParams);
    }

    private void initSurface(Configuration newConfig) {
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)//横屏
        {
        }
        else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
        }
    }

    public boolean closeAudio() {
        // True only when stopAudio returns 0.
        return mPlayWin.stopAudio()==0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The stream is not stopped here, since onPause normally runs before destruction and has
        // already called stop().
        mPlayWin.uninitPlayWindow();
    }

    public void stop() {
        closeAudio();
        mPlayWin.stopRtspReal(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Audio and stream stop each time the activity leaves the foreground; onResume starts the
        // stream again.
        stop();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            play(-1);
        }
    }
}
