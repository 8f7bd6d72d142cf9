/*
 * Gson fills this from the getScheduleTimesheetData reply. It carries one page of schedule rows
 * plus the employee list used to filter them. The message is parsed but has no getter, so only the
 * employees and the rows reach callers, and either can be null when its key is absent.
 */
package com.renrelor.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrelor.shiftreport.bean.Site;

import java.util.List;

/**
 * Reply to getScheduleTimesheetData: one page of schedules and the employees to filter by.
 */
public class ScheduleListRep {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("employees")
    @Expose
    private List<Employee> employees;
    /**
     * A single page only, so a caller that needs more asks the server again rather than growing
     * this list.
     */
    @SerializedName("data")
    @Expose
    private List<Data> data;

    public List<Employee> getEmployees() {
        return employees;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * One schedule row; employee_status "1" marks it accepted by the employee.
     */
    public static class Data {

        @SerializedName("id")
        @Expose
        private Integer id;
        @SerializedName("start_date")
        @Expose
        private String startDate;
        /**
         * Kept as a string, so the accepted test is a comparison with the text "1", not with a
         * number.
         */
        @SerializedName("employee_status")
        @Expose
        private String employeeStatus;
        @SerializedName("site")
        @Expose
        private Site site;
        @SerializedName("user")
        @Expose
        private Employee user;

        public Integer getId() {
            return id;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEmployeeStatus() {
            return employeeStatus;
        }

        public Site getSite() {
            return site;
        }

        public Employee getUser() {
            return user;
        }
    }
}
