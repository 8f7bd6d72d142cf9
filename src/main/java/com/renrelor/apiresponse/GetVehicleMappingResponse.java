/*
 * Gson reads only the message of the getVehicleMappings reply and ignores any other keys in the
 * body.
 */
package com.renrelor.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to getVehicleMappings: "Success" as message.
 */
public class GetVehicleMappingResponse {

    @SerializedName("message")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }
}
