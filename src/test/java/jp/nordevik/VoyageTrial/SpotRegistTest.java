/*
 * Walks the spot entry form through three paths. A new spot, chosen by edit number 0, is refused
 * once for each missing or bad field, in a fixed order, before it is saved. An existing spot is
 * loaded into the form and written back in place. The Here button fills the position from a GPS
 * fix or gives up when none comes. Values cross screens through WkManager, and Launch supplies
 * typing, the refusal check, dialogs, fixes and the test database.
 */
package jp.nordevik.VoyageTrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpotRegistTest {
    @Test
    public void aNewSpotIsCheckedInOrderThenSaved() {
        WkManager.setEditSpotNo(Launch.app(), 0);
        ActSpotRegist activity = Launch.start(ActSpotRegist.class);
        // The refusals come in order: name (spot_toast1), position (spot_toast2), radius
        // (spot_toast3), then a short password (spot_toast8).
        Launch.refused(activity, R.id.button_spotregist, R.string.spot_toast1);
        Launch.type(activity, R.id.edit_spotname, "Harbour");
        Launch.refused(activity, R.id.button_spotregist, R.string.spot_toast2);

        // The map answers with a position and no circle yet.
        activity.findViewById(R.id.button_spotlocate).performClick();
        ShadowActivity.IntentForResult map = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ActSpotMap.class.getName(), map.intent.getComponent().getClassName());
        // Sets the values the form reads when the map returns RESULT_OK: a position with a
        // negative longitude, height 0 and radius 0.
        WkManager.setMapSpotInfo(activity, 35000000, -139000000, 0, 0);
        shadowOf(activity).receiveResult(map.intent, Activity.RESULT_OK, null);
        // Shown with six decimals and a hemisphere letter, so the negative longitude appears as W.
        assertEquals("N35.000000", Launch.text(activity, R.id.text_spotlatitude));
        assertEquals("W139.000000", Launch.text(activity, R.id.text_spotlongitude));
        Launch.refused(activity, R.id.button_spotregist, R.string.spot_toast3);
        // Emptied height and radius fields read as 0.
        Launch.type(activity, R.id.edit_spotaltitude, "");
        Launch.type(activity, R.id.edit_spotradius, "");
        // Still refused for the radius, since the emptied field counts as 0, just like the map's
        // radius of 0.
        Launch.refused(activity, R.id.button_spotregist, R.string.spot_toast3);

        Launch.type(activity, R.id.edit_spotradius, "30");
        // One hour and thirty minutes, stored in staytime as 90 * 60 * 1000 = 5,400,000 ms.
        Launch.type(activity, R.id.edit_time_h, "1");
        Launch.type(activity, R.id.edit_time_m, "30");
        Launch.type(activity, R.id.edit_webinfo, "harbour");
        activity.findViewById(R.id.chk_spotlock).performClick();
        // Checking the lock first shows the passwd_info dialog, which is closed with its positive
        // button before the password is typed.
        assertEquals(Launch.app().getString(R.string.passwd_info), shadowOf(Launch.dialog()).getMessage());
        Launch.press(AlertDialog.BUTTON_POSITIVE);
        Launch.type(activity, R.id.edit_spotpasswd, "12");
        Launch.refused(activity, R.id.button_spotregist, R.string.spot_toast8);

        // Two characters were refused; four are accepted.
        Launch.type(activity, R.id.edit_spotpasswd, "1234");
        activity.findViewById(R.id.button_spotregist).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The new spot is read at index 4, after the three spots the test database starts with, as
        // the edit test's list size shows.
        InfoSpot saved = Launch.db().getSpotFromIdx(4);
        assertEquals("Harbour", saved.spotname);
        assertEquals(-139000000, saved.longitudeE6);
        assertEquals(30, saved.radius);
        assertEquals(0, saved.altitude);
        assertEquals(90 * 60 * 1000, saved.staytime);
        assertEquals("harbour", saved.webinfo);
        assertEquals("1234", saved.passwd);
    }

    @Test
    public void anEditedSpotShowsItsValuesAndIsSavedAsNotComplete() {
        DbManager db = Launch.db();
        InfoSpot fuji = db.getSpotFromIdx(1);
        // Marked complete first, so that the save can be seen to clear the flag.
        fuji.complete = true;
        db.editSpot(fuji);
        WkManager.setEditSpotNo(Launch.app(), 1);
        ActSpotRegist activity = Launch.start(ActSpotRegist.class);
        assertEquals("Mt.Fuji", Launch.text(activity, R.id.edit_spotname));
        assertEquals("N35.360614", Launch.text(activity, R.id.text_spotlatitude));
        assertEquals("3776", Launch.text(activity, R.id.edit_spotaltitude));
        assertEquals("1", Launch.text(activity, R.id.edit_time_h));

        Launch.type(activity, R.id.edit_spotname, "Fujisan");
        activity.findViewById(R.id.button_spotregist).performClick();
        assertTrue(activity.isFinishing());
        InfoSpot saved = Launch.db().getSpotFromIdx(1);
        assertEquals("Fujisan", saved.spotname);
        assertFalse(saved.complete);
        // Saving an edit replaces the spot in place rather than adding a fourth.
        assertEquals(3, Launch.db().getSpotList().size());
    }

    @Test
    public void hereFillsThePositionFromAGpsFix() throws Exception {
        WkManager.setEditSpotNo(Launch.app(), 0);
        ActSpotRegist activity = Launch.start(ActSpotRegist.class);
        Launch.type(activity, R.id.edit_spotname, "Ueno Park");
        Launch.type(activity, R.id.edit_webinfo, "Ueno Zoo");
        Launch.type(activity, R.id.edit_time_m, "45");
        // Pressing Here only starts the wait, reported by spot_toast4; the fix is delivered
        // afterwards, with height 40.
        activity.findViewById(R.id.button_spothere).performClick();
        assertEquals(Launch.app().getString(R.string.spot_toast4), ShadowToast.getTextOfLatestToast());
        Launch.fix(activity, 35.681236, 139.767125, 40);
        Launch.waitForToast(R.string.spot_toast5, 5000);
        // What was typed before Here stays.
        assertEquals("Ueno Park", Launch.text(activity, R.id.edit_spotname));
        assertEquals("Ueno Zoo", Launch.text(activity, R.id.edit_webinfo));
        assertEquals("45", Launch.text(activity, R.id.edit_time_m));
        assertEquals("N35.681236", Launch.text(activity, R.id.text_spotlatitude));
        assertEquals("E139.767125", Launch.text(activity, R.id.text_spotlongitude));
        assertEquals("40", Launch.text(activity, R.id.edit_spotaltitude));
        assertEquals("10", Launch.text(activity, R.id.edit_spotradius));
    }

    @Test
    public void hereSaysItFailedWhenNoFixComesIn15Seconds() throws Exception {
        WkManager.setEditSpotNo(Launch.app(), 0);
        ActSpotRegist activity = Launch.start(ActSpotRegist.class);
        activity.findViewById(R.id.button_spothere).performClick();
        // A second press while the first is still waiting is answered with spot_toast7.
        activity.findViewById(R.id.button_spothere).performClick();
        assertEquals(Launch.app().getString(R.string.spot_toast7), ShadowToast.getTextOfLatestToast());
        // Allows 20 seconds for spot_toast6, which should come after 15 seconds without a fix; the
        // position stays at zero.
        Launch.waitForToast(R.string.spot_toast6, 20000);
        assertEquals("N0.000000", Launch.text(activity, R.id.text_spotlatitude));
    }
}
