/*
 * Gson fills this from the incidentReportCreate reply so that the form can offer its choices. Both
 * lists stay null when their keys are absent, so an empty reply and a reply with empty lists have
 * to be told apart before an adapter is filled.
 */
package com.renrelor.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrelor.shiftreport.bean.Client;
import com.renrelor.shiftreport.bean.Site;

import java.util.List;

/**
 * Reply to incidentReportCreate: the clients and the chosen client's sites for the form.
 */
public class IncidentRptCrtRes {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("clients")
    @Expose
    private List<Client> clients;
    /**
     * Holds the sites of the client that was sent with the request, not every site.
     */
    @SerializedName("sites")
    @Expose
    private List<Site> sites;

    public String getMessage() {
        return message;
    }

    public List<Client> getClients() {
        return clients;
    }

    public List<Site> getSites() {
        return sites;
    }
}
