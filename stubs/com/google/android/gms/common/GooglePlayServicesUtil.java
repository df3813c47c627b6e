// Stand-in for Google Play services, which no registry here serves: the services are missing.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    /** Never SUCCESS: 1 is the services' own code for "missing". */
    public static int isGooglePlayServicesAvailable(Context context) {
        // The context is ignored here; the real check inspects the device.
        return 1;
    }
}
