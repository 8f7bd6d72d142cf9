package com.renrelor.apirequest;

import com.google.gson.annotations.SerializedName;

/**
 * Body of addVehicle, an endpoint the app does not call.
 */
public class AddVehicleRequest {

    @SerializedName("vehicle_type")
    private String vehicle_type;
}
