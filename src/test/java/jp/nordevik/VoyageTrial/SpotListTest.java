/*
 * Exercises the spot list screen ActSpotList. The assertions show it starting with three spots,
 * Mt.Fuji, Grotta Azzurra and Machu Picchu, with the first active and all three held by the route
 * World Tour. Each test prepares the database and then starts the activity, so its table reflects
 * that state. Rows are worked through cell, and dialogs through Launch's helpers. The cases cover
 * the active and complete marks, the empty message, the trial limit, password checks, deletion
 * guarded by routes, export and import of the active spot through external storage, and the export
 * mode kept across restarts.
 */
package jp.nordevik.VoyageTrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpotListTest {
    /** A row's cells: 0 radio, 1 name, 2 complete mark, 3 edit, 4 delete. */
    private static View cell(Activity activity, int row, int cell) {
        TableLayout table = (TableLayout) activity.findViewById(R.id.table_spotlist);
        return ((TableRow) table.getChildAt(row)).getChildAt(cell);
    }

    /**
     * Assumes an activity was started; where none should be, the tests check
     * getNextStartedActivity for null directly.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theListMarksTheActiveAndTheCompleteSpots() {
        DbManager db = Launch.db();
        // Index 2 is Grotta Azzurra. Marking it complete puts the mark on row 1 only, while row 0,
        // the active spot, is red and checked.
        InfoSpot grotta = db.getSpotFromIdx(2);
        grotta.complete = true;
        db.editSpot(grotta);
        ActSpotList activity = Launch.start(ActSpotList.class);

        assertEquals("Spot list (3 spots)", Launch.text(activity, R.id.text_spotlist));
        assertTrue(((RadioButton) cell(activity, 0, 0)).isChecked());
        assertFalse(((RadioButton) cell(activity, 1, 0)).isChecked());
        assertEquals(Color.RED, ((TextView) cell(activity, 0, 1)).getCurrentTextColor());
        assertEquals("Grotta Azzurra", ((TextView) cell(activity, 1, 1)).getText().toString());
        assertNull(((ImageView) cell(activity, 0, 2)).getDrawable());
        assertTrue(((ImageView) cell(activity, 1, 2)).getDrawable() != null);
    }

    @Test
    public void anEmptyListShowsItsMessage() {
        DbManager db = Launch.db();
        // The route goes first, then index 1 is deleted three times as the remaining spots move
        // up. The header then drops its count.
        db.deleteRoute(1);
        for (int i = 0; i < 3; i++) db.deleteSpot(1);
        ActSpotList activity = Launch.start(ActSpotList.class);

        assertEquals("Spot list", Launch.text(activity, R.id.text_spotlist));
        TableLayout table = (TableLayout) activity.findViewById(R.id.table_spotlist);
        assertEquals(Launch.app().getString(R.string.spotlist_empty), ((TextView) table.getChildAt(0)).getText().toString());
    }

    @Test
    public void itsRadioOrItsNameMakesASpotActive() {
        ActSpotList activity = Launch.start(ActSpotList.class);
        // The radios act as one group: choosing row 1 makes spot 2 active and unchecks row 0. A
        // click on a name also activates its spot, here spot 3.
        cell(activity, 1, 0).performClick();
        assertEquals(2, Launch.db().getActiveSpotNo());
        assertTrue(((RadioButton) cell(activity, 1, 0)).isChecked());
        assertFalse(((RadioButton) cell(activity, 0, 0)).isChecked());

        cell(activity, 2, 1).performClick();
        assertEquals(3, Launch.db().getActiveSpotNo());
    }

    @Test
    public void aNewSpotOpensTheFormUntilTheTrialLimit() {
        ActSpotList activity = Launch.start(ActSpotList.class);
        // A stale edit number is set so the test can see the new-spot button reset it to 0.
        WkManager.setEditSpotNo(activity, 3);
        activity.findViewById(R.id.button_newspot).performClick();
        assertEquals(ActSpotRegist.class.getName(), started(activity));
        assertEquals(0, WkManager.getEditSpotNo(activity));

        DbManager db = Launch.db();
        // Four more spots make seven, past the trial limit. The limit dialog's positive button
        // opens limit_uri, and the import button is refused the same way without starting
        // anything.
        for (int i = 0; i < 4; i++) db.addSpot(Launch.spot("Spot" + i, 35000000 + i, 139000000, 50, 0));
        ActSpotList full = Launch.start(ActSpotList.class);
        full.findViewById(R.id.button_newspot).performClick();
        assertEquals(Launch.app().getString(R.string.limit_msg_spot), Launch.message());
        Launch.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Launch.app().getString(R.string.limit_uri), shadowOf(full).getNextStartedActivity().getDataString());
        full.findViewById(R.id.button_impspot).performClick();
        assertEquals(Launch.app().getString(R.string.limit_msg_spot), Launch.message());
        assertNull(shadowOf(full).getNextStartedActivity());
    }

    @Test
    public void editingALockedSpotAsksItsPassword() {
        DbManager db = Launch.db();
        InfoSpot grotta = db.getSpotFromIdx(2);
        grotta.passwd = "1234";
        db.editSpot(grotta);
        ActSpotList activity = Launch.start(ActSpotList.class);

        // Spot 1 has no password, so its edit button opens ActSpotRegist at once. Spot 2 asks
        // first, and a wrong entry gives toast13 and opens nothing.
        cell(activity, 0, 3).performClick();
        assertEquals(ActSpotRegist.class.getName(), started(activity));
        assertEquals(1, WkManager.getEditSpotNo(activity));

        cell(activity, 1, 3).performClick();
        Launch.password("9999");
        assertEquals(Launch.app().getString(R.string.toast13), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        cell(activity, 1, 3).performClick();
        Launch.password("1234");
        assertEquals(ActSpotRegist.class.getName(), started(activity));
        assertEquals(2, WkManager.getEditSpotNo(activity));
    }

    @Test
    public void aSpotIsDeletedAfterAskingUnlessARouteHoldsIt() {
        Launch.db().addSpot(Launch.spot("Harbour", 35000000, 139000000, 50, 0));
        ActSpotList activity = Launch.start(ActSpotList.class);

        // Mt.Fuji belongs to World Tour, so its delete warning names the route, and the neutral
        // button closes it with all four spots kept.
        cell(activity, 0, 4).performClick();
        assertTrue(Launch.message().contains("World Tour"));
        Launch.press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(4, Launch.db().getSpotList().size());

        // Harbour, row 3, is in no route. Its warning is spotlist_delalert_fr, then the name, then
        // spotlist_delalert_rr. Only the positive answer deletes it, after which the header
        // recounts.
        cell(activity, 3, 4).performClick();
        assertEquals(Launch.app().getString(R.string.spotlist_delalert_fr) + "Harbour"
                + Launch.app().getString(R.string.spotlist_delalert_rr), Launch.message());
        Launch.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(4, Launch.db().getSpotList().size());
        cell(activity, 3, 4).performClick();
        Launch.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(3, Launch.db().getSpotList().size());
        assertEquals("Spot list (3 spots)", Launch.text(activity, R.id.text_spotlist));
    }

    @Test
    public void theActiveSpotIsExportedAndImportedBack() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A western longitude, a nonzero stay time, an altitude, a web address and a password are
        // set so the round trip can show each field survives. Spot 4 is made active because export
        // writes the active spot.
        InfoSpot harbour = Launch.spot("Harbour", 35000000, -139000000, 50, 90000);
        harbour.altitude = 12;
        harbour.webinfo = "https://harbour.example/";
        harbour.passwd = "4321";
        DbManager db = Launch.db();
        db.addSpot(harbour);
        db.setActiveSpot(4);
        ActSpotList activity = Launch.start(ActSpotList.class);

        activity.findViewById(R.id.button_expspot).performClick();
        Launch.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(Launch.message().startsWith(Launch.app().getString(R.string.spotlist_expresult_ok)));
        // The file is written to LogPose/spot.vyg under the external storage directory.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "LogPose/spot.vyg").exists());

        activity.findViewById(R.id.button_impspot).performClick();
        // An import while Harbour still exists is refused with spotlist_impresult_dp and the spot
        // name in angle brackets.
        assertEquals(Launch.app().getString(R.string.spotlist_impresult_dp) + "<Harbour>", Launch.message());

        // Once Harbour is deleted, a confirmed import restores it as the fourth spot with its id
        // and every field intact.
        cell(activity, 3, 4).performClick();
        Launch.press(AlertDialog.BUTTON_POSITIVE);
        activity.findViewById(R.id.button_impspot).performClick();
        Launch.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Launch.app().getString(R.string.spotlist_impresult_ok), Launch.message());
        assertEquals("Spot list (4 spots)", Launch.text(activity, R.id.text_spotlist));
        InfoSpot back = Launch.db().getSpotFromIdx(4);
        assertEquals(harbour.id, back.id);
        assertEquals(-139000000, back.longitudeE6);
        assertEquals(12, back.altitude);
        assertEquals(90000, back.staytime);
        assertEquals("https://harbour.example/", back.webinfo);
        assertEquals("4321", back.passwd);
    }

    @Test
    public void withoutAnSdCardTheExportSaysItFailed() {
        // Unlike the export round trip, storage is not marked mounted here, so export reports
        // spotlist_expresult_ng and import reports spotlist_impresult_ng.
        ActSpotList activity = Launch.start(ActSpotList.class);
        activity.findViewById(R.id.button_expspot).performClick();
        Launch.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Launch.app().getString(R.string.spotlist_expresult_ng), Launch.message());
        activity.findViewById(R.id.button_impspot).performClick();
        assertEquals(Launch.app().getString(R.string.spotlist_impresult_ng), Launch.message());
    }

    @Test
    public void theSecondExportModeShowsTheLimitAndIsSaved() {
        ActSpotList activity = Launch.start(ActSpotList.class);
        View radio = activity.findViewById(R.id.radioview_eispot);
        Launch.draw(radio);
        // A tap at three quarters of the drawn radio's height picks mode 2 and stores it in the
        // database. The export button's label then becomes expimp_btout, and both export and
        // import show limit_msg.
        Launch.tap(radio, 10, radio.getHeight() * 3 / 4f);
        assertEquals(2, Launch.db().getEIMode());
        Button export = (Button) activity.findViewById(R.id.button_expspot);
        assertEquals(Launch.app().getString(R.string.expimp_btout), export.getText().toString());
        export.performClick();
        assertEquals(Launch.app().getString(R.string.limit_msg), Launch.message());
        activity.findViewById(R.id.button_impspot).performClick();
        assertEquals(Launch.app().getString(R.string.limit_msg), Launch.message());

        // A fresh start reads mode 2 back from the database, selecting it in the radio again and
        // labelling the import button with expimp_btin.
        ActSpotList again = Launch.start(ActSpotList.class);
        assertEquals(2, ((ViewEIRadio) again.findViewById(R.id.radioview_eispot)).getSelect());
        assertEquals(Launch.app().getString(R.string.expimp_btin),
                ((Button) again.findViewById(R.id.button_impspot)).getText().toString());
    }
}
