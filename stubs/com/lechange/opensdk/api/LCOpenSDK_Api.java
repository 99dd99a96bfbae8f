// Stand-in of the Lechange open SDK: takes the set-up and logs it; it connects to nothing.
package com.lechange.opensdk.api;

import android.util.Log;

public class LCOpenSDK_Api {
    private static InitParams params;

    public static void initOpenApi(InitParams initParams) {
        params = initParams;
        Log.i("LCOpenSDK", "initOpenApi host=" + params.host + " token=" + params.token);
    }
}
