// Stand-in for the ad SDK's logger, which no registry here serves: it logs through android.util.Log.
package com.socdm.d.adgeneration;

import android.util.Log;

public class ADGLogger {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
