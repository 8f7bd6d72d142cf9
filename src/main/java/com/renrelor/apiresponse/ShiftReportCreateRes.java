/*
 * Gson fills this from the shiftReportCreate reply to populate the shift report form. It carries
 * three lists: the clients, the chosen client's sites and the agents. Each list is null when its
 * key is absent.
 */
package com.renrelor.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrelor.shiftreport.bean.Client;
import com.renrelor.shiftreport.bean.Site;

import java.util.List;

/**
 * Reply to shiftReportCreate: the clients, the chosen client's sites and the agents for the form.
 */
public class ShiftReportCreateRes {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("clients")
    @Expose
    private List<Client> clients;
    @SerializedName("sites")
    @Expose
    private List<Site> sites;
    /**
     * The entries of the agent drop-down, each an Agent with a boxed id.
     */
    @SerializedName("agents")
    @Expose
    private List<Agent> agents;

    public String getMessage() {
        return message;
    }

    public List<Client> getClients() {
        return clients;
    }

    public List<Site> getSites() {
        return sites;
    }

    public List<Agent> getAgents() {
        return agents;
    }
}
