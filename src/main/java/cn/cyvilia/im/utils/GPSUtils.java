/*
 * A singleton holding the system LocationManager. getLngAndLat first tries the cached fix of the
 * preferred provider, then that of the other provider, and answers synchronously if either exists.
 * Otherwise it asks the preferred provider for one new fix, delivered on the main looper. Both
 * paths end in onLocationResult.
 */
package cn.cyvilia.im.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * The device's position through LocationManager: the last known location of the network or GPS
 * provider, or else the next fix, handed to an OnLocationResultListener. The caller holds the
 * location permissions.
 */
public class GPSUtils {

    private static GPSUtils instance;
    private final LocationManager locationManager;

    private GPSUtils(Context context) {
        // The application context is used so the shared instance does not hold on to the activity
        // that first created it.
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized GPSUtils getInstance(Context context) {
        if (instance == null) {
            instance = new GPSUtils(context);
        }
        return instance;
    }

    public interface OnLocationResultListener {
        void onLocationResult(Location location);

        void OnLocationChange(Location location);
    }

    @SuppressLint("MissingPermission")
    public void getLngAndLat(final OnLocationResultListener listener) {
        // The network provider is preferred when it is enabled; otherwise GPS is chosen.
        String provider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        Location location = locationManager.getLastKnownLocation(provider);
        // When the chosen provider has no cached fix, the other provider's cache is tried, e.g.
        // GPS when the network provider was chosen.
        if (location == null) {
            String other = LocationManager.GPS_PROVIDER.equals(provider)
                    ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
            location = locationManager.getLastKnownLocation(other);
        }
        if (location != null) {
            listener.onLocationResult(location);
            return;
        }
        // Only a single update is requested, so the listener runs at most once from here, on the
        // main looper even if this method was called on another thread.
        locationManager.requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationResult(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        }, Looper.getMainLooper());
    }
}
