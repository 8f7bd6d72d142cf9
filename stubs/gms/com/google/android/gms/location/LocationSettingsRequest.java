package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationSettingsRequest (not on these machines): the service
 * only declares a field of this type.
 */
public class LocationSettingsRequest {
}
