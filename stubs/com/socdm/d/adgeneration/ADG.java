// Stand-in for the ad SDK's banner view, which no registry here serves and which is not rebuilt:
// it takes the banner's place and shows the word AD on a plain background. It fetches nothing.
package com.socdm.d.adgeneration;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class ADG extends TextView {
    public enum AdFrameSize {
        SP(320, 50);

        final int width;
        final int height;

        AdFrameSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public ADG(Context context) {
        super(context);
        setText("AD");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(200, 200, 200));
    }

    /** Nothing is fetched, so the location id is not used. */
    public void setLocationId(String locationId) {
    }

    public void setAdFrameSize(AdFrameSize size) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(size.width * density));
        setMinimumHeight(Math.round(size.height * density));
    }
}
