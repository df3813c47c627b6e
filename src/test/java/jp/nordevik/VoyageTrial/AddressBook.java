/*
 * Replaces the platform Geocoder's listener-based search for the tests, so every Geocoder the app
 * builds reads one static answer list. A test calls answer to set the hits, and the search in
 * Utility.GetLocByAdress then receives them.
 */
package jp.nordevik.VoyageTrial;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's geocoder for the tests. Robolectric's own keeps its answers per Geocoder, and the app
 * makes a new Geocoder for every search, so the answers are kept here for all of them.
 */
@Implements(Geocoder.class)
public class AddressBook {
    /**
     * Static, so the answers outlive a single test; answer clears the list before refilling it.
     */
    static final List<Address> hits = new ArrayList<Address>();

    /**
     * Arguments come in pairs of latitude and longitude; an odd count makes the last latLon[i + 1]
     * throw.
     */
    static void answer(double... latLon) {
        hits.clear();
        for (int i = 0; i < latLon.length; i += 2) {
            Address address = new Address(Locale.US);
            address.setLatitude(latLon[i]);
            address.setLongitude(latLon[i + 1]);
            hits.add(address);
        }
    }

    @Implementation
    protected void getFromLocationName(String locationName, int maxResults, Geocoder.GeocodeListener listener) {
        // The listener runs on the calling thread before this method returns, so the latch in
        // GetLocByAdress is already released when it waits. The copy caps the hits at maxResults.
        listener.onGeocode(new ArrayList<Address>(hits.subList(0, Math.min(maxResults, hits.size()))));
    }
}
