/*
 * Checks that the settings screen's three radio groups open on the stored GPS interval, GPS tone
 * and sign settings, and that each click is written straight to storage.
 */
package jp.nordevik.VoyageTrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigMenuTest {
    @Test
    public void theRadioGroupsShowTheStoredSettingsAndSaveEachChange() {
        DbManager db = Launch.db();
        // These values are stored before the screen starts, so the checked buttons must come from
        // storage: GPS number 2 selects radio_gpsfreq2, tone true selects radio_gpstone1, and sign
        // 3 selects radio_sign3.
        db.setGPSNo(2);
        db.setGPSTone(true);
        db.setSignNo(3);
        ActConfigMenu activity = Launch.start(ActConfigMenu.class);
        assertEquals(R.id.radio_gpsfreq2, ((RadioGroup) activity.findViewById(R.id.radiogroup_gpsfreq)).getCheckedRadioButtonId());
        assertEquals(R.id.radio_gpstone1, ((RadioGroup) activity.findViewById(R.id.radiogroup_gpstone)).getCheckedRadioButtonId());
        assertEquals(R.id.radio_sign3, ((RadioGroup) activity.findViewById(R.id.radiogroup_sign)).getCheckedRadioButtonId());

        activity.findViewById(R.id.radio_gpsfreq3).performClick();
        activity.findViewById(R.id.radio_gpstone0).performClick();
        activity.findViewById(R.id.radio_sign0).performClick();
        // A new DbManager reads from storage, so these asserts prove the clicks were saved and not
        // just shown.
        DbManager saved = Launch.db();
        assertEquals(3, saved.getGPSNo());
        assertFalse(saved.getGPSTone());
        assertEquals(0, saved.getSignNo());
    }
}
