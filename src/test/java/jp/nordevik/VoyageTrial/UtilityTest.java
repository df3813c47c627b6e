/*
 * Checks Utility's conversions against worked values: stay times to milliseconds and back,
 * distances to text, and microdegrees to hemisphere strings. It also checks time-based ids, plane
 * normals and stepping through address hits, with AddressBook standing in for the geocoder.
 */
package jp.nordevik.VoyageTrial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddressBook.class)
public class UtilityTest {
    @Test
    public void stayTimesGoToMillisecondsAndBack() {
        long msec = Utility.TimeToMsec("2", "3", "4", "5");
        // 2 d 3 h 4 min 5 s is (2*24+3) = 51 h, then 3064 min, then 183845 s, so 183,845,000 ms.
        assertEquals((((2L * 24 + 3) * 60 + 4) * 60 + 5) * 1000, msec);
        int[] time = new int[4];
        // Adding 999 ms changes nothing, so the seconds part is truncated, not rounded.
        Utility.MsecToTime(msec + 999, time);
        assertArrayEquals(new int[] {2, 3, 4, 5}, time);

        assertEquals(60 * 60 * 1000, Utility.TimeToMsec("", "1", "", ""));
        assertEquals(0, Utility.TimeToMsec("", "", "", ""));
        Utility.MsecToTime(0, time);
        assertArrayEquals(new int[] {0, 0, 0, 0}, time);
    }

    @Test
    public void distancesSwitchToKilometresAt1000MetresAndKeepTheirSign() {
        assertEquals("999m", Utility.IntToDistStr(999));
        assertEquals("1.0km", Utility.IntToDistStr(1000));
        assertEquals("12.3km", Utility.IntToDistStr(12345));
        assertEquals("-999m", Utility.IntToDistStr(-999));
        assertEquals("-1.5km", Utility.IntToDistStr(-1500));
        assertEquals("0m", Utility.IntToDistStr(0));
    }

    @Test
    public void positionsShowTheirHemisphereAndSixDecimals() {
        // The second argument picks the axis: 1 gives N or S, and 2 gives E or W.
        assertEquals("N35.360614", Utility.GeoE6ToStr(35360614, 1));
        assertEquals("S13.163954", Utility.GeoE6ToStr(-13163954, 1));
        assertEquals("E138.727462", Utility.GeoE6ToStr(138727462, 2));
        assertEquals("W72.545989", Utility.GeoE6ToStr(-72545989, 2));
        // The sign moves into the letter even below one degree, and leading zeros are kept: -5
        // becomes W0.000005.
        assertEquals("W0.000005", Utility.GeoE6ToStr(-5, 2));
    }

    @Test
    public void idsTakenInABurstAreAllDifferent() {
        long previous = Utility.GetDate();
        for (int i = 0; i < 1000; i++) {
            long next = Utility.GetDate();
            assertTrue(next > previous);
            previous = next;
        }
    }

    @Test
    public void theNormalIsTheUnitCrossProduct() {
        float[] nv = new float[3];
        // The edges (2,0,0) and (0,3,0) from the first point cross to (0,0,6), which is then
        // scaled to unit length.
        Utility.CalcNormal(new float[] {0, 0, 0}, new float[] {2, 0, 0}, new float[] {0, 3, 0}, nv);
        assertArrayEquals(new float[] {0, 0, 1}, nv, 1e-6f);
        // The edges (0,0,-1) and (0,-1,0) cross to (-1,0,0), so the order of the points sets the
        // direction.
        Utility.CalcNormal(new float[] {1, 1, 1}, new float[] {1, 1, 0}, new float[] {1, 0, 1}, nv);
        assertArrayEquals(new float[] {-1, 0, 0}, nv, 1e-6f);
    }

    @Test
    public void theAddressSearchStepsThroughItsHits() {
        AddressBook.answer(35.0, 139.0, 36.5, 140.25, -1.0, -2.0);
        int[] loc = new int[2];
        // idx[0] picks the hit, counting from 1, and idx[1] receives the hit count: 2 gives the
        // second of three.
        int[] idx = {2, 0};
        assertTrue(Utility.GetLocByAdress(Launch.app(), "Harbour", loc, idx));
        assertArrayEquals(new int[] {36500000, 140250000}, loc);
        assertEquals(3, idx[1]);

        // Past the last hit, the choice wraps to 1 and is written back into idx[0].
        idx[0] = 4;
        assertTrue(Utility.GetLocByAdress(Launch.app(), "Harbour", loc, idx));
        assertEquals(1, idx[0]);
        assertArrayEquals(new int[] {35000000, 139000000}, loc);

        assertFalse(Utility.GetLocByAdress(Launch.app(), "", loc, idx));
        AddressBook.answer();
        assertFalse(Utility.GetLocByAdress(Launch.app(), "Nowhere", loc, idx));
    }
}
