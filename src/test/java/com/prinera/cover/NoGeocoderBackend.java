package com.prinera.cover;

import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The test device's Geocoder, which has no geocoding backend: a lookup by name fails at once with
 * the platform's "Service not Available". Robolectric's own Geocoder shadow leaves this blocking
 * lookup to the platform code, which waits a minute for a service that never answers (and holds
 * up the app's serial background thread meanwhile). Named in robolectric.properties for every test.
 */
@Implements(Geocoder.class)
public class NoGeocoderBackend {

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        throw new IOException("Service not Available");
    }
}
