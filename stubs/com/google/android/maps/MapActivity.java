// Stand-in for the Maps v1 add-on library, which no registry here serves: the map screens' base.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
    protected abstract boolean isRouteDisplayed();
}
