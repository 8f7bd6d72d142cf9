package com.renrelor.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to addVehicle, an endpoint the app does not call.
 */
public class AddVehicleResponse {

    @SerializedName("message")
    @Expose
    private String message;
}
