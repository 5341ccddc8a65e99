/*
 * Reports longitude and latitude from the system LocationManager's last known locations, through
 * one lazily created shared instance. Each getter searches the enabled providers afresh and
 * returns 0 when none has a location.
 */
package com.telbedex.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 定位:取系统LocationManager最后已知的位置,没有时为0
 */
public class AppLocationManagerFromBaidu {

	/**
	 * Created by the first getInstance call; later calls ignore their context argument.
	 */
	private static AppLocationManagerFromBaidu instance;
	private LocationManager locationManager;

	private AppLocationManagerFromBaidu(Context context) {
		// Uses the application context, so the shared instance keeps no reference to the calling
		// Activity.
		locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized AppLocationManagerFromBaidu getInstance(Context context) {
		if (instance == null) {
			instance = new AppLocationManagerFromBaidu(context);
		}
		return instance;
	}

	private Location getLocation() {
		// Providers are tried in the order LocationManager lists them, and the first one with a
		// last known location wins, whatever its age.
		for (String provider : locationManager.getProviders(true)) {
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null) {
				return location;
			}
		}
		return null;
	}

	/**
	 * Each getter looks up the location anew, so reading both values may combine two different
	 * locations.
	 */
	public double getLongitude() {
		Location location = getLocation();
		return location == null ? 0 : location.getLongitude();
	}

	public double getLatitude() {
		Location location = getLocation();
		return location == null ? 0 : location.getLatitude();
	}
}
