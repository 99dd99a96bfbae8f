package com.pb.dahua;

import android.app.Activity;

/**
 * Native screen that the new_activity action opens.
 */
public class NewActivity extends Activity {
}
