package com.renrelor.shiftreport;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrelor.incident.User;
import com.renrelor.shiftreport.bean.Client;
import com.renrelor.shiftreport.bean.Site;

import java.io.Serializable;

/**
 * One row of the shift report list; handed whole to ShiftReportFraEdit1 in a Bundle.
 */
public class ShiftReport implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("client_id")
    @Expose
    private Integer clientId;
    @SerializedName("site_id")
    @Expose
    private Integer siteId;
    @SerializedName("shift_start_date_time")
    @Expose
    private String shiftStartDateTime;
    @SerializedName("shift_end_date_time")
    @Expose
    private String shiftEndDateTime;
    @SerializedName("inc_date")
    @Expose
    private String incDate;
    @SerializedName("email_to_client")
    @Expose
    private String emailToClient;
    @SerializedName("client")
    @Expose
    private Client client;
    @SerializedName("site")
    @Expose
    private Site site;
    @SerializedName("user")
    @Expose
    private User user;

    public Integer getId() {
        return id;
    }

    public Integer getClientId() {
        return clientId;
    }

    public Integer getSiteId() {
        return siteId;
    }

    public String getShiftStartDateTime() {
        return shiftStartDateTime;
    }

    public String getShiftEndDateTime() {
        return shiftEndDateTime;
    }

    public String getIncDate() {
        return incDate;
    }

    public String getEmailToClient() {
        return emailToClient;
    }

    public Client getClient() {
        return client;
    }

    public Site getSite() {
        return site;
    }

    public User getUser() {
        return user;
    }
}
