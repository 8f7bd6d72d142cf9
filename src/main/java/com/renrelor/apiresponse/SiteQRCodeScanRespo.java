package com.renrelor.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrelor.qrcode.bean.QrReportData;

import java.util.List;

/**
 * Reply to the QR scan report, its sending and a scan's deletion: "success" as status, a message,
 * and for the report the day's scans.
 */
public class SiteQRCodeScanRespo {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("qr_report_data")
    @Expose
    private List<QrReportData> qrReportData;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<QrReportData> getQrReportData() {
        return qrReportData;
    }
}
