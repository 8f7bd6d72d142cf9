package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationCallback (not on these machines): receives each fix.
 */
public abstract class LocationCallback {

    public void onLocationResult(LocationResult locationResult) {
    }
}
