// Stand-in of the Lechange open SDK (no registry serves it): keeps the set-up values it is given.
package com.lechange.opensdk.api;

import android.content.Context;

public class InitParams {
    final Context context;
    final String host;
    final String token;

    public InitParams(Context context, String host, String token) {
        this.context = context;
        this.host = host;
        this.token = token;
    }
}
