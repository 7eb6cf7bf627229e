/*
 * Works out a country code for the device. requestLocation feeds the singleton listener either a
 * cached passive fix at once or one network or GPS update. onLocationChanged reverse-geocodes that
 * fix into the shared country field. getCountry falls back to the default locale's country and
 * then to "us".
 */
package app.core;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.prinera.cover.LSApplication;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class CountryLocator implements LocationListener {
	private static final CountryLocator INSTANCE = new CountryLocator();
	private static final String DEFAULT_COUNTRY = "us";
	/**
	 * Empty until a geocode succeeds or getCountry copies in the locale's country.
	 */
	private String country = "";

	private CountryLocator() {
	}

	public static void requestLocation() {
		Location location = LocationService.getInstance().getLastPassiveLocation();
		if (location != null) {
			INSTANCE.onLocationChanged(location);
		} else {
			// Network is tried before GPS; if neither is enabled, nothing is requested and country
			// keeps its value.
			if (LocationService.getInstance().isNetworkEnabled()){
				LocationService.getInstance().requestSingleNetworkUpdate(INSTANCE);
			}
			else if (LocationService.getInstance().isGpsEnabled()) {
				LocationService.getInstance().requestSingleGpsUpdate(INSTANCE);
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			Geocoder geocoder = new Geocoder(LSApplication.context);
			try {
				// Asks for at most one address; an I/O failure is swallowed and the previous
				// country stays.
				List<Address> geoCodeResults = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (geoCodeResults.size() > 0) {
					Address address = geoCodeResults.get(0);
					if (!StringUtils.isEmpty(address.getCountryCode())) {
						INSTANCE.country = address.getCountryCode();
					}
				}
			} catch (IOException ioe) {
			}
		}
	}

	public static CountryLocator getInstance() {
		return INSTANCE;
	}

	public String getCountry() {
		if (!StringUtils.isEmpty(country)) {
			return country;
		}

		// The locale's country is stored in the field, so a later locale change is not seen,
		// though a later geocode result still overwrites it.
		country = Locale.getDefault().getCountry();
		if (!StringUtils.isEmpty(country)) {
			return country;
		}

		return DEFAULT_COUNTRY;
	}
	@Override
	public void onProviderDisabled(String provider) {
	}
	@Override
	public void onProviderEnabled(String provider) {
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
