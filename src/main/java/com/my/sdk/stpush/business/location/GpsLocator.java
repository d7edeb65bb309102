/*
 * Starts one location request through LocationHelper and, on success, writes latitude and
 * longitude as strings into KeyValueStore, where PushInfoHelper.getLocationLat reads them back.
 */
package com.my.sdk.stpush.business.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;

import com.my.sdk.stpush.common.util.KeyValueStore;
import com.my.sdk.stpush.common.util.LocationHelper;

/**
 * Asks once for the device's location and keeps its latitude and longitude for the reports
 * (nothing without the location permissions).
 */
public class GpsLocator {

    public static void startGps(final Context context) {
        if (context == null) return;
        LocationHelper.getInstance().requestLocation(context, new LocationHelper.LocationCallback() {
            // A failure stores nothing, so values saved by an earlier request stay in place.
            @Override
            public void onFailure() {
            }

            @Override
            public void onLocation(Location location, Address address) {
                // A null location is ignored the same way, leaving earlier coordinates untouched.
                if (location == null) return;
                KeyValueStore.saveSetting(context, KeyValueStore.LOCATION_LAT, String.valueOf(location.getLatitude()));
                KeyValueStore.saveSetting(context, KeyValueStore.LOCATION_LNG, String.valueOf(location.getLongitude()));
            }
        });
    }
}
