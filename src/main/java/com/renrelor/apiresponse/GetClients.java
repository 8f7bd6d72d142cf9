/*
 * Gson fills this from the getClients reply. The status is kept as the raw string rather than an
 * enum or a flag, and clients stays null if the key is missing, so both need checking before the
 * list is used.
 */
package com.renrelor.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrelor.shiftreport.bean.Client;

import java.util.List;

/**
 * Reply to getClients: "success" as status and the clients.
 */
public class GetClients {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("clients")
    @Expose
    private List<Client> clients;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Client> getClients() {
        return clients;
    }
}
