/*
 * Starts the register screen and checks that its TabHost opens the spot list under tag tab1 and
 * the route list under tab2, and that the first child of the ad banner slot is an ADG view.
 */
package jp.nordevik.VoyageTrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;
import android.widget.TabHost;

import com.socdm.d.adgeneration.ADG;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class TabRegisterTest {
    private static String tabActivity(TabHost host, String tag) {
        // The tab content was set as an intent, so the spec's shadow gives back that intent and
        // its target class.
        ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(host).getSpecByTag(tag));
        return spec.getContentAsIntent().getComponent().getClassName();
    }

    @Test
    public void theRegisterHoldsTheSpotAndRouteListsAndABanner() {
        ActTabRegister activity = Launch.start(ActTabRegister.class);
        TabHost host = activity.getTabHost();
        assertEquals(ActSpotList.class.getName(), tabActivity(host, "tab1"));
        assertEquals(ActRouteList.class.getName(), tabActivity(host, "tab2"));
        assertTrue(((LinearLayout) activity.findViewById(R.id.adview_tab)).getChildAt(0) instanceof ADG);
    }
}
