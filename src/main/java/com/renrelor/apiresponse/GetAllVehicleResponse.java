package com.renrelor.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to getAllVehicles, an endpoint the app does not call.
 */
public class GetAllVehicleResponse {

    @SerializedName("message")
    @Expose
    private String message;
}
