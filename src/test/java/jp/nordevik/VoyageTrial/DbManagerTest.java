/*
 * Checks DbManager against stored data: default settings surviving a restart, which spot or route
 * stays active as entries are deleted, and spot and route files written to and read from external
 * storage. Every Launch.db() call builds a fresh manager, so each value checked through it comes
 * from storage.
 */
package jp.nordevik.VoyageTrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {
    @Test
    public void theSettingsStartAtTheirDefaultsAndKeepThemAfterARestart() {
        DbManager db = Launch.db();
        // The defaults after seeding: tool 1, vertical mode on, GPS number 0, no tone, sign 1 and
        // EI mode 1.
        assertEquals(1, db.getToolNo());
        assertTrue(db.getVertMode());
        assertEquals(0, db.getGPSNo());
        assertFalse(db.getGPSTone());
        assertEquals(1, db.getSignNo());
        assertEquals(1, db.getEIMode());

        // Building a second manager must neither reseed the data nor reset the settings.
        DbManager restarted = Launch.db();
        assertEquals(1, restarted.getSignNo());
        assertEquals(0, restarted.getGPSNo());
        assertEquals(1, restarted.getToolNo());
    }

    @Test
    public void deletingKeepsTheSameSpotActive() {
        DbManager db = Launch.db();
        // Route 1 is deleted first so that only the spot list is in play: three seeded spots plus
        // Harbour make four, with indices starting at 1.
        db.deleteRoute(1);
        db.addSpot(Launch.spot("Harbour", 35000000, 139000000, 50, 0));
        // Index 3 is Machu Picchu. Deleting spot 1 shifts it to index 2, and deleting index 3 then
        // removes Harbour. The active spot must follow the spot itself, not its index.
        db.setActiveSpot(3);
        db.deleteSpot(1);
        assertEquals("Machu Picchu", Launch.db().getActiveSpot().spotname);
        db.deleteSpot(3);
        assertEquals("Machu Picchu", Launch.db().getActiveSpot().spotname);
        // Deleting the active spot makes Grotta Azzurra, now the only spot, active; deleting that
        // one leaves no list and no active spot.
        db.deleteSpot(2);
        assertEquals("Grotta Azzurra", Launch.db().getActiveSpot().spotname);
        db.deleteSpot(1);
        assertNull(Launch.db().getSpotList());
        assertNull(Launch.db().getActiveSpot());
    }

    @Test
    public void deletingARouteKeepsTheSameRouteActive() {
        DbManager db = Launch.db();
        InfoRoute second = new InfoRoute();
        second.id = Utility.GetDate();
        second.routename = "Second";
        second.listspot.add(db.getSpotFromIdx(1));
        second.listspot.add(db.getSpotFromIdx(2));
        // The new route becomes index 2, behind the seeded one. After index 1 is deleted it
        // becomes index 1, so the second delete removes it and leaves no active route.
        db.addRoute(second);
        db.setActiveRoute(2);
        db.deleteRoute(1);
        assertEquals("Second", Launch.db().getActiveRoute().routename);
        db.deleteRoute(1);
        assertNull(Launch.db().getActiveRoute());
    }

    @Test
    public void aLongStayTimeSurvivesExportAndImport() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DbManager db = Launch.db();
        // 30 days is 2,592,000,000 ms, above the int maximum of 2,147,483,647, so the stay time
        // must stay a long through the file.
        InfoSpot far = Launch.spot("Far", 35000000, 139000000, 50, 30L * 24 * 60 * 60 * 1000);
        assertTrue(db.exportSpot(far).length() > 0);
        assertEquals(far.staytime, db.importSpot().staytime);
    }

    @Test
    public void aFileItCannotReadImportsNothing() throws Exception {
        // Storage is not mounted here, so export gives "" and import gives null.
        DbManager unmounted = Launch.db();
        assertEquals("", unmounted.exportSpot(unmounted.getActiveSpot()));
        assertNull(unmounted.importSpot());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DbManager db = Launch.db();
        // Storage is mounted but no file exists yet, so import still gives null.
        assertNull(db.importSpot());
        File dir = new File(Environment.getExternalStorageDirectory(), "LogPose");
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, "spot.vyg"))) {
            // A spot file cut short after its id must not import.
            writer.write("SPOTID: 12\nSOMETHING ELSE\n");
        }
        assertNull(db.importSpot());
        try (FileWriter writer = new FileWriter(new File(dir, "route.vyg"))) {
            // A route file that promises one spot but lists none must not import.
            writer.write("ROUTEID: 12\nROUTENAME: Short\nSPOTNUM: 1\n");
        }
        assertNull(db.importRoute());
    }
}
