/*
 * Gson fills a CheckScheduleRep from the checkSchedule reply, and callers read the message and the
 * nested Data. Data carries the schedule's start and end dates and times as the raw strings the
 * server sent, with no parsing here, plus the site and the employee the schedule is for.
 */
package com.renrelor.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrelor.shiftreport.bean.Site;

import java.io.Serializable;

/**
 * Reply to checkSchedule: "Success" as message and the schedule under "data".
 */
public class CheckScheduleRep {

    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Stays null when the reply has no "data" key, so calling a getter on the result then throws
     * NullPointerException.
     */
    @SerializedName("data")
    @Expose
    private Data data;

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * One schedule in full; handed to the next screen in a Bundle.
     */
    public static class Data implements Serializable {

        @SerializedName("id")
        @Expose
        private Integer id;
        @SerializedName("start_date")
        @Expose
        private String startDate;
        @SerializedName("in_time")
        @Expose
        private String inTime;
        @SerializedName("end_date")
        @Expose
        private String endDate;
        @SerializedName("out_time")
        @Expose
        private String outTime;
        /**
         * Arrives as a single string here, not as a list like the PremiumRate entries of the
         * createTimesheet reply.
         */
        @SerializedName("premium_rates")
        @Expose
        private String premiumRates;
        /**
         * Because Data is serialized into a Bundle, every non-transient field it holds must be
         * serializable too, this Site included, or writing it fails with NotSerializableException.
         */
        @SerializedName("site")
        @Expose
        private Site site;
        /**
         * Employee implements Serializable, so this field does not block serializing Data.
         */
        @SerializedName("user")
        @Expose
        private Employee user;

        public Integer getId() {
            return id;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getInTime() {
            return inTime;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getOutTime() {
            return outTime;
        }

        public String getPremiumRates() {
            return premiumRates;
        }

        public Site getSite() {
            return site;
        }

        public Employee getUser() {
            return user;
        }
    }
}
