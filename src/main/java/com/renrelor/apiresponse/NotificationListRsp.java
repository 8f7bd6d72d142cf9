/*
 * Gson fills the memo list from the reply. The message is read from the JSON but has no getter, so
 * only the data list reaches callers, and it is null if the key is missing.
 */
package com.renrelor.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrelor.notification.Notification;

import java.util.List;

/**
 * Reply to memos: the memo rows under "data".
 */
public class NotificationListRsp {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<Notification> data;


    public List<Notification> getData() {
        return data;
    }
}
