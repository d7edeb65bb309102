/*
 * Plain mutable holder with public fields, all set by its one constructor.
 */
package com.fenvenex.shadow.util;

/**
 * A last known position: latitude, longitude and the time it was taken.
 */
public class LocationInfo {
    public float lat;
    public float lng;
    public long time;

    public LocationInfo(float lat, float lng, long time) {
        this.lat = lat;
        this.lng = lng;
        this.time = time;
    }
}
