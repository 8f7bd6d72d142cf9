/*
 * Holds one incident record as read from the server's JSON. Gson maps each snake_case key to a
 * field through @SerializedName; @Expose only changes anything when the Gson instance is built to
 * exclude fields without it. Being Serializable lets a record travel in a Bundle, which needs
 * every nested type held here to be Serializable as well. The accessors only read and write fields
 * and do no checks or conversion.
 */
package com.renrelor.incident;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrelor.shiftreport.bean.Client;
import com.renrelor.shiftreport.bean.Site;

import java.io.Serializable;

/**
 * Numeric fields are boxed, so a key missing from the JSON or sent as null leaves the field null
 * rather than 0. Callers must check for null before unboxing.
 */
public class Incident implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * Only the employee's id; the nested user object below holds the fuller details when the
     * server includes it.
     */
    @SerializedName("employee_id")
    @Expose
    private Integer employeeId;
    @SerializedName("client_id")
    @Expose
    private Integer clientId;
    @SerializedName("site_id")
    @Expose
    private Integer siteId;
    @SerializedName("date_time_of_notification_of_incident")
    @Expose
    private String dateTimeOfNotificationOfIncident;
    @SerializedName("start_time")
    @Expose
    private String startTime;
    @SerializedName("end_time")
    @Expose
    private String endTime;
    /**
     * Parsed as a nested object, not an id, so the JSON must hold an object or null under
     * "inc_category".
     */
    @SerializedName("inc_category")
    @Expose
    private IncCategory incCategory;
    /**
     * This Integer, under "inc_sub_category", and the incSubcategory object, under
     * "inc_subcategory", are read from two different keys. One holds the id and the other the
     * nested object.
     */
    @SerializedName("inc_sub_category")
    @Expose
    private Integer incSubCategory;
    /**
     * Holds the type's numeric id; the nested object read from "inc_type" is kept separately in
     * incType.
     */
    @SerializedName("inc_category_type")
    @Expose
    private Integer incCategoryType;
    @SerializedName("attachment_name")
    @Expose
    private String attachmentName;
    @SerializedName("additional_email")
    @Expose
    private String additionalEmail;
    @SerializedName("inc_details")
    @Expose
    private String incDetails;
    @SerializedName("email_to_client")
    @Expose
    private String emailToClient;
    /**
     * Declared as Object, so Gson fills it with whatever the JSON holds: a String, a Double for
     * any number, a map, a list, or null.
     */
    @SerializedName("last_submission_date_time")
    @Expose
    private Object lastSubmissionDateTime;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    /**
     * Nested site and client objects arrive alongside clientId and siteId and are not checked
     * against them.
     */
    @SerializedName("site")
    @Expose
    private Site site;
    @SerializedName("client")
    @Expose
    private Client client;
    @SerializedName("user")
    @Expose
    private User user;
    @SerializedName("inc_subcategory")
    @Expose
    private IncSubcategory incSubcategory;

    public IncType getIncType() {
        return incType;
    }

    public void setIncType(IncType incType) {
        this.incType = incType;
    }

    /**
     * Declared below its accessors; Gson reads fields directly, so this position has no effect on
     * parsing.
     */
    @SerializedName("inc_type")
    @Expose
    private IncType incType;

    public IncSubcategory getIncSubcategory() {
        return incSubcategory;
    }

    public void setIncSubcategory(IncSubcategory incSubcategory) {
        this.incSubcategory = incSubcategory;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Integer employeeId) {
        this.employeeId = employeeId;
    }

    public Integer getClientId() {
        return clientId;
    }

    public void setClientId(Integer clientId) {
        this.clientId = clientId;
    }

    public Integer getSiteId() {
        return siteId;
    }

    public void setSiteId(Integer siteId) {
        this.siteId = siteId;
    }

    public String getDateTimeOfNotificationOfIncident() {
        return dateTimeOfNotificationOfIncident;
    }

    public void setDateTimeOfNotificationOfIncident(String dateTimeOfNotificationOfIncident) {
        this.dateTimeOfNotificationOfIncident = dateTimeOfNotificationOfIncident;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public IncCategory getIncCategory() {
        return incCategory;
    }

    public void setIncCategory(IncCategory incCategory) {
        this.incCategory = incCategory;
    }

    public Integer getIncSubCategory() {
        return incSubCategory;
    }

    public void setIncSubCategory(Integer incSubCategory) {
        this.incSubCategory = incSubCategory;
    }

    public Integer getIncCategoryType() {
        return incCategoryType;
    }

    public void setIncCategoryType(Integer incCategoryType) {
        this.incCategoryType = incCategoryType;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public String getAdditionalEmail() {
        return additionalEmail;
    }

    public void setAdditionalEmail(String additionalEmail) {
        this.additionalEmail = additionalEmail;
    }

    public String getIncDetails() {
        return incDetails;
    }

    public void setIncDetails(String incDetails) {
        this.incDetails = incDetails;
    }

    public String getEmailToClient() {
        return emailToClient;
    }

    public void setEmailToClient(String emailToClient) {
        this.emailToClient = emailToClient;
    }

    public Object getLastSubmissionDateTime() {
        return lastSubmissionDateTime;
    }

    public void setLastSubmissionDateTime(Object lastSubmissionDateTime) {
        this.lastSubmissionDateTime = lastSubmissionDateTime;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Site getSite() {
        return site;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

}
