package com.renrelor.shiftreport.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A client company, listed in client drop-downs and nested in reports.
 */
public class Client implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("company_legal_name")
    @Expose
    private String companyLegalName;

    public Integer getId() {
        return id;
    }

    public String getCompanyLegalName() {
        return companyLegalName;
    }
}
