/*
 * Looks up the device's last known position without asking for updates. getLocation tries the GPS
 * provider, falls back to the network provider, and stores latitude and longitude only when a fix
 * is found. isLocationAvailable and the getters reflect the most recent getLocation call, so that
 * call must come first.
 */
package helperClass;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the last known position, from the GPS provider first and then the network provider.
 * isLocationAvailable tells whether getLocation() found one.
 */
public class GPSService {
    private Context mContext;
    private double latitude, longitude;
    public boolean isLocationAvailable = false;

    public GPSService(Context context) {
        this.mContext = context;
    }

    public Location getLocation() {
        Location location = null;
        try {
            LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            // Without location permission this throws SecurityException. The catch below then
            // leaves location null, so isLocationAvailable becomes false.
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        isLocationAvailable = location != null;
        // When no fix is found, the coordinates keep their previous values (0 before any fix), so
        // callers must check isLocationAvailable before using them.
        if (isLocationAvailable) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        return location;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
