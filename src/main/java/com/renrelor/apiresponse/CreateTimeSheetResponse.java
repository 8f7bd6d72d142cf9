package com.renrelor.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrelor.shiftreport.bean.Site;

import java.io.Serializable;
import java.util.List;

/**
 * Reply to createTimesheet: the sites, employees and premium rates a new time sheet is made from.
 */
public class CreateTimeSheetResponse {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("sites")
    @Expose
    private List<Site> sites;
    @SerializedName("employees")
    @Expose
    private List<Employee> employees;
    @SerializedName("premium_rates")
    @Expose
    private List<PremiumRate> premiumRates;

    public String getMessage() {
        return message;
    }

    public List<Site> getSites() {
        return sites;
    }

    public List<Employee> getEmployees() {
        return employees;
    }

    public List<PremiumRate> getPremiumRates() {
        return premiumRates;
    }

    /**
     * A premium rate that can be added to a time sheet.
     */
    public static class PremiumRate implements Serializable {

        @SerializedName("id")
        @Expose
        private Integer id;
        @SerializedName("premium_rate_code")
        @Expose
        private String premiumRateCode;

        public Integer getId() {
            return id;
        }

        public String getPremiumRateCode() {
            return premiumRateCode;
        }
    }
}
