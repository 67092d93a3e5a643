package ads.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Process;

import java.util.List;

/**
 * Android location service helper class
 */
public final class LocationHelper {
	public static volatile Location lastPosition;
	public static LocationListener listener;

	/**
	 * Last recorded position. Might be null
	 * @param location Location to set as last position
	 * @return Location object to set as last known position
	 */
	public static Location setLastPosition(final Location location) {
		return LocationHelper.lastPosition = location;
	}

	/**
	 * Returns the last known location accuracy in meters. Returns 0 position is null
	 *
	 * @return Last known location accuracy
	 */
	public static float getAccuracy() {

		return lastPosition == null ? 0 : lastPosition.getAccuracy();
	}

	/**
	 * Returns the last known location latitude. Returns 0 position is null
	 *
	 * @return Last known location latitude
	 */
	public static double getLatitude() {

		return lastPosition == null ? 0 : lastPosition.getLatitude();
	}

	/**
	 * Returns the last known location longitude. Returns 0 position is null
	 *
	 * @return Last known location longitude
	 */
	public static double getLongitude() {

		return lastPosition == null ? 0 : lastPosition.getLongitude();
	}

	public static void startLocationUpdates() {
		final Context context = AppContext.get();
		final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		final List<String> providers = locationManager.getProviders(true);

		final int myPid = Process.myPid();
		final int myUid = Process.myUid();
		String provider = null;

		if (context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, myPid, myUid) == PackageManager.PERMISSION_GRANTED && providers.contains(LocationManager.NETWORK_PROVIDER)) {
			provider = LocationManager.NETWORK_PROVIDER;

		} else if (context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, myPid, myUid) == PackageManager.PERMISSION_GRANTED) {

			if (providers.contains(LocationManager.GPS_PROVIDER)) {
				provider = LocationManager.GPS_PROVIDER;
			} else if (providers.contains(LocationManager.PASSIVE_PROVIDER)) {
				provider = LocationManager.PASSIVE_PROVIDER;
			}
		}

		if (provider == null) {
			return;
		}
		lastPosition = locationManager.getLastKnownLocation(provider);

		if (lastPosition != null) {
			return;
		}
		// or register and unregister upon
		listener = new LocationListener() {

			@Override
			public void onLocationChanged(final Location location) {
				setLastPosition(location);

				if (getListener() != null) {
					locationManager.removeUpdates(getListener());
				}
			}

			@Override
			public void onStatusChanged(final String provider, final int status, final Bundle extras) {}

			@Override
			public void onProviderEnabled(final String provider) {}

			@Override
			public void onProviderDisabled(final String provider) {}
		};

		if(context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, myPid, myUid) == PackageManager.PERMISSION_GRANTED || context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, myPid, myUid) == PackageManager.PERMISSION_GRANTED){
			try {
				locationManager.requestLocationUpdates(provider, 0, 0, listener);
			} catch (final Exception e) {
				RemoteLogger.error("", "init error", e);
			}
		}
	}

	public static LocationListener getListener() {
		return listener;
	}
}
