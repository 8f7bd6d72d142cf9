/*
 * IncidentReport is a mutable holder that the incident form screens fill one step at a time and
 * pass along in a Bundle. Setters accept any value without checks, so an unset field simply stays
 * null until a later screen sets it. Only the attachment is converted on the way in and out,
 * because the rest are already strings.
 */
package com.renrelor.incident.bean;

import android.net.Uri;

import java.io.Serializable;

/**
 * The incident report being written, carried from screen to screen in a Bundle; ids are decimal
 * strings and times ISO-8601 text, as they are sent.
 */
public class IncidentReport implements Serializable {

    /**
     * The chosen client's id as decimal text, for example "12", not an int.
     */
    private String clientId;
    private String siteId;
    /**
     * Notify, start and end times stay text in the format sent. Nothing here compares them or
     * checks that the end follows the start.
     */
    private String incNotifyDateTime;
    private String startTime;
    private String endTime;
    private String incCategory;
    private String incSubcategory;
    private String incSubcategoryType;
    private String incCategoryType;
    private String incDetails;
    /**
     * Stored as the Uri's string form because android.net.Uri is Parcelable, not Serializable. A
     * Uri field would make serializing the report into a Bundle fail.
     */
    private String attachment;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getIncNotifyDateTime() {
        return incNotifyDateTime;
    }

    public void setIncNotifyDateTime(String incNotifyDateTime) {
        this.incNotifyDateTime = incNotifyDateTime;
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

    public String getIncCategory() {
        return incCategory;
    }

    public void setIncCategory(String incCategory) {
        this.incCategory = incCategory;
    }

    public String getIncSubcategory() {
        return incSubcategory;
    }

    public void setIncSubcategory(String incSubcategory) {
        this.incSubcategory = incSubcategory;
    }

    public String getIncSubcategoryType() {
        return incSubcategoryType;
    }

    public void setIncSubcategoryType(String incSubcategoryType) {
        this.incSubcategoryType = incSubcategoryType;
    }

    public String getIncCategoryType() {
        return incCategoryType;
    }

    public void setIncCategoryType(String incCategoryType) {
        this.incCategoryType = incCategoryType;
    }

    public String getIncDetails() {
        return incDetails;
    }

    public void setIncDetails(String incDetails) {
        this.incDetails = incDetails;
    }

    /**
     * The picked image; kept as text so the report stays serializable.
     */
    public Uri getAttachment() {
        // Each call parses the stored text again, so it returns an equal but new Uri object. A
        // null stored value stays null.
        return attachment == null ? null : Uri.parse(attachment);
    }

    public void setAttachment(Uri attachment) {
        this.attachment = attachment == null ? null : attachment.toString();
    }
}
