/*
 * Exercises the route form ActRouteRegist, which opens blank when WkManager's edit route number is
 * 0 and otherwise filled from that route. Stops are added from the table of all spots and removed
 * from the route's own table, whose first cells routeRows joins for comparison. Saving checks the
 * name, the stops and the password in turn. A locked route then asks whether its password should
 * also be written onto its spots. The last case hands the stops to ActRouteMap through WkManager
 * and takes the map's answer back as the new stop list.
 */
package jp.nordevik.VoyageTrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RouteRegistTest {
    /** Presses the button of a row: "Add" in the table of all spots, "Remove" in the route's. */
    private static void rowButton(Activity activity, int table, int row) {
        ((TableRow) ((TableLayout) activity.findViewById(table)).getChildAt(row)).getChildAt(1).performClick();
    }

    /**
     * Joins the first cell of each route row, each ending in a semicolon, for example "1 Mt.Fuji;2
     * Grotta Azzurra;".
     */
    private static String routeRows(Activity activity) {
        TableLayout table = (TableLayout) activity.findViewById(R.id.table_spotsforroute);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < table.getChildCount(); i++) {
            rows.append(((TextView) ((TableRow) table.getChildAt(i)).getChildAt(0)).getText()).append(';');
        }
        return rows.toString();
    }

    @Test
    public void aNewRouteIsPickedCheckedAndSavedWithItsPasswordOnItsSpots() {
        WkManager.setEditRouteNo(Launch.app(), 0);
        ActRouteRegist activity = Launch.start(ActRouteRegist.class);
        // Saving is refused with route_toast1 while the name is empty, then with route_toast2 once
        // the route is named but has no stops.
        Launch.refused(activity, R.id.button_routeregist, R.string.route_toast1);
        Launch.type(activity, R.id.edit_routename, "Loop");
        Launch.refused(activity, R.id.button_routeregist, R.string.route_toast2);

        // Spot rows 0 and 1 are Mt.Fuji and Grotta Azzurra. Adding Mt.Fuji twice in a row keeps
        // only one, but it may come back after another stop, so four presses give three stops.
        rowButton(activity, R.id.table_orgspots, 0);
        rowButton(activity, R.id.table_orgspots, 0);
        rowButton(activity, R.id.table_orgspots, 1);
        rowButton(activity, R.id.table_orgspots, 0);
        assertEquals("1 Mt.Fuji;2 Grotta Azzurra;3 Mt.Fuji;", routeRows(activity));
        // Removing route row 2 drops the trailing Mt.Fuji.
        rowButton(activity, R.id.table_spotsforroute, 2);
        assertEquals("1 Mt.Fuji;2 Grotta Azzurra;", routeRows(activity));

        // Ticking the lock shows passwd_info first. A three-digit password is then refused with
        // route_toast3, and four digits pass.
        activity.findViewById(R.id.chk_routelock).performClick();
        assertEquals(Launch.app().getString(R.string.passwd_info), shadowOf(Launch.dialog()).getMessage());
        Launch.press(AlertDialog.BUTTON_POSITIVE);
        Launch.type(activity, R.id.edit_routepasswd, "135");
        Launch.refused(activity, R.id.button_routeregist, R.string.route_toast3);
        Launch.type(activity, R.id.edit_routepasswd, "1357");
        activity.findViewById(R.id.button_routeregist).performClick();
        // Answering yes to passwd_overwrite writes the route's password onto its stops. Grotta
        // Azzurra, spot 2, gets 1357, while Machu Picchu, spot 3, which the route skips, keeps an
        // empty one.
        assertEquals(Launch.app().getString(R.string.passwd_overwrite), shadowOf(Launch.dialog()).getMessage());
        Launch.press(AlertDialog.BUTTON_POSITIVE);

        assertTrue(activity.isFinishing());
        InfoRoute saved = Launch.db().getRouteFromIdx(2);
        assertEquals("Loop", saved.routename);
        assertEquals("1357", saved.passwd);
        assertEquals(1, saved.spotactive);
        assertEquals("Grotta Azzurra", saved.listspot.get(1).spotname);
        assertEquals("1357", Launch.db().getSpotFromIdx(2).passwd);
        assertEquals("", Launch.db().getSpotFromIdx(3).passwd);
    }

    @Test
    public void anEditedRouteKeepsItsSpotsPasswordsWhenAskedNot() {
        DbManager db = Launch.db();
        InfoRoute tour = db.getRouteFromIdx(1);
        // The route is marked complete first, to show that saving an edit clears the mark.
        tour.complete = true;
        db.editRoute(tour);
        WkManager.setEditRouteNo(Launch.app(), 1);
        ActRouteRegist activity = Launch.start(ActRouteRegist.class);
        assertEquals("World Tour", Launch.text(activity, R.id.edit_routename));
        assertEquals("1 Mt.Fuji;2 Grotta Azzurra;3 Machu Picchu;", routeRows(activity));

        activity.findViewById(R.id.chk_routelock).performClick();
        Launch.press(AlertDialog.BUTTON_POSITIVE);
        Launch.type(activity, R.id.edit_routepasswd, "2468");
        activity.findViewById(R.id.button_routeregist).performClick();
        // Declining the overwrite question still saves the route's new password but leaves its
        // spots' passwords empty. The route is replaced, not added.
        Launch.press(AlertDialog.BUTTON_NEGATIVE);

        assertTrue(activity.isFinishing());
        InfoRoute saved = Launch.db().getRouteFromIdx(1);
        assertEquals("2468", saved.passwd);
        assertFalse(saved.complete);
        assertEquals("", Launch.db().getSpotFromIdx(1).passwd);
        assertEquals(1, Launch.db().getRouteList().size());
    }

    @Test
    public void theMapGetsThePickedSpotsAndItsAnswerReplacesThem() {
        WkManager.setEditRouteNo(Launch.app(), 1);
        ActRouteRegist activity = Launch.start(ActRouteRegist.class);
        // The locate button writes the route's three stops into WkManager before starting
        // ActRouteMap for a result.
        activity.findViewById(R.id.button_routelocate).performClick();
        ShadowActivity.IntentForResult map = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ActRouteMap.class.getName(), map.intent.getComponent().getClassName());
        assertEquals(3, WkManager.getMapRouteInfoSpotNum(activity));

        DbManager db = Launch.db();
        // The map's answer is imitated by storing spot 3 then spot 1 and delivering RESULT_OK; the
        // route table is rebuilt in that order.
        WkManager.setMapRouteInfo(activity, new long[] {db.getSpotFromIdx(3).id, db.getSpotFromIdx(1).id});
        shadowOf(activity).receiveResult(map.intent, Activity.RESULT_OK, null);
        assertEquals("1 Machu Picchu;2 Mt.Fuji;", routeRows(activity));
    }
}
