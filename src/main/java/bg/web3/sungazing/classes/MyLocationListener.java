package bg.web3.sungazing.classes;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Keeps the location updates that the sun-time screens request flowing; the screens read the last
 * known location themselves, so the updates need no handling here.
 */
public class MyLocationListener implements LocationListener {

    /**
     * This is left empty because only the registration matters; location is read elsewhere as the
     * last known one.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    /**
     * The interface requires these callbacks; provider changes need no handling here either.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
