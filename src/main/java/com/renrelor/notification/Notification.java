package com.renrelor.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One memo row of the memo list.
 */
public class Notification {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("count")
    @Expose
    private String count;
    @SerializedName("is_read")
    @Expose
    private boolean read;
    @SerializedName("created_at")
    @Expose
    private String created_at;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCount() {
        return count;
    }

    public boolean isRead() {
        return read;
    }

    public String getCreated_at() {
        return created_at;
    }
}
