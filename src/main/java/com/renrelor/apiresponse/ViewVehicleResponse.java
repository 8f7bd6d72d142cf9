/*
 * Models the reply that describes one vehicle: a message plus a nested Data object that Gson fills
 * key by key from the data entry, reached through plain getters and setters. Both classes
 * implement Serializable, so a whole response can go through Java serialization, which needs the
 * nested Data to be serializable too. Fields have camelCase names mapped to snake_case JSON keys
 * by SerializedName, so renaming a Java field keeps the JSON mapping, but editing an annotation
 * string changes which key is read.
 */
package com.renrelor.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared here, so the JVM derives one from the class shape; adding or
 * removing members makes instances serialized earlier unreadable.
 */
public class ViewVehicleResponse implements Serializable {

    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Null when the reply has no data key; check it before calling any Data getter.
     */
    @SerializedName("data")
    @Expose
    private Data data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Flat record of one vehicle. Identifiers and numeric codes are Integer; everything else,
     * including dates, prices and document fields, is kept as the raw string from the JSON.
     */
    public static class Data implements Serializable {

        /**
         * A fixed stream identifier, so serialized Data objects stay readable after compatible
         * changes to the class.
         */
        private static final long serialVersionUID = 1386643938062230527L;
        /**
         * Integer rather than int, so a missing or null id arrives as null instead of zero.
         */
        @SerializedName("id")
        @Expose
        private Integer id;
        @SerializedName("file_number")
        @Expose
        private String fileNumber;
        /**
         * Gson parses a JSON number, or a numeric string, into this Integer; a non-numeric value
         * makes Gson throw, and the whole response fails to parse.
         */
        @SerializedName("vehicle_type")
        @Expose
        private Integer vehicleType;
        @SerializedName("make")
        @Expose
        private String make;
        @SerializedName("model")
        @Expose
        private String model;
        /**
         * Stored as a numeric code, not a name; this class does no lookup to a readable value.
         */
        @SerializedName("province")
        @Expose
        private Integer province;
        /**
         * The year is a string while the codes above are Integer, so Gson accepts a JSON number
         * here and keeps its text form.
         */
        @SerializedName("year")
        @Expose
        private String year;

        @SerializedName("color")
        @Expose
        private String color;
        @SerializedName("plate_number")
        @Expose
        private String plateNumber;
        /**
         * Both expiry dates are kept as the server's text, and no format is parsed or checked, so
         * comparing them needs parsing by the caller.
         */
        @SerializedName("sticker_expire_date")
        @Expose
        private String stickerExpireDate;
        @SerializedName("insurance_expire_date")
        @Expose
        private String insuranceExpireDate;
        @SerializedName("vin")
        @Expose
        private String vin;
        @SerializedName("ownership")
        @Expose
        private String ownership;
        /**
         * The document fields from ownership to insurance are plain strings with no enforced
         * format; whatever the server sends is stored unchanged.
         */
        @SerializedName("registration")
        @Expose
        private String registration;
        @SerializedName("safety")
        @Expose
        private String safety;
        @SerializedName("bill_of_sale")
        @Expose
        private String billOfSale;
        @SerializedName("appraisal")
        @Expose
        private String appraisal;
        @SerializedName("emission")
        @Expose
        private String emission;
        @SerializedName("authorization")
        @Expose
        private String authorization;
        @SerializedName("insurance")
        @Expose
        private String insurance;
        @SerializedName("comments")
        @Expose
        private String comments;
        /**
         * The category id is a String even though id above is an Integer, so the two must be
         * handled with different types.
         */
        @SerializedName("vehicle_category_id")
        @Expose
        private String vehicleCategoryId;
        /**
         * Money amounts stay as text, so any arithmetic needs an explicit parse, and that parse
         * must handle an empty or null value.
         */
        @SerializedName("vehicle_price")
        @Expose
        private String vehiclePrice;
        @SerializedName("monthly_lease_payment")
        @Expose
        private String monthlyLeasePayment;
        @SerializedName("lease_buy_out")
        @Expose
        private String leaseBuyOut;
        @SerializedName("lease_ref")
        @Expose
        private String leaseRef;
        @SerializedName("lease_agreement_copy")
        @Expose
        private String leaseAgreementCopy;
        /**
         * The lease dates, like the other dates, are not validated; an absent key leaves them
         * null.
         */
        @SerializedName("lease_start_date")
        @Expose
        private String leaseStartDate;
        @SerializedName("lease_expire_date")
        @Expose
        private String leaseExpireDate;
        /**
         * Record timestamps are copied as sent; nothing here converts time zones.
         */
        @SerializedName("created_at")
        @Expose
        private String createdAt;
        @SerializedName("updated_at")
        @Expose
        private String updatedAt;

        /**
         * Unboxing this result into an int throws NullPointerException when the id was absent.
         */
        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getFileNumber() {
            return fileNumber;
        }

        public void setFileNumber(String fileNumber) {
            this.fileNumber = fileNumber;
        }

        /**
         * The same unboxing rule as getId applies: a null vehicle type cannot be assigned to an
         * int.
         */
        public Integer getVehicleType() {
            return vehicleType;
        }

        public void setVehicleType(Integer vehicleType) {
            this.vehicleType = vehicleType;
        }

        public String getMake() {
            return make;
        }

        public void setMake(String make) {
            this.make = make;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        /**
         * Province is also a nullable Integer code; check for null before unboxing it or switching
         * on it.
         */
        public Integer getProvince() {
            return province;
        }

        public void setProvince(Integer province) {
            this.province = province;
        }

        /**
         * Returns the year text unchanged; turning it into a number is left to callers.
         */
        public String getYear() {
            return year;
        }

        public void setYear(String year) {
            this.year = year;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getPlateNumber() {
            return plateNumber;
        }

        public void setPlateNumber(String plateNumber) {
            this.plateNumber = plateNumber;
        }

        /**
         * Returns the raw expiry text; an empty or null value passes through as it is.
         */
        public String getStickerExpireDate() {
            return stickerExpireDate;
        }

        public void setStickerExpireDate(String stickerExpireDate) {
            this.stickerExpireDate = stickerExpireDate;
        }

        public String getInsuranceExpireDate() {
            return insuranceExpireDate;
        }

        public void setInsuranceExpireDate(String insuranceExpireDate) {
            this.insuranceExpireDate = insuranceExpireDate;
        }

        public String getVin() {
            return vin;
        }

        public void setVin(String vin) {
            this.vin = vin;
        }

        public String getOwnership() {
            return ownership;
        }

        public void setOwnership(String ownership) {
            this.ownership = ownership;
        }

        public String getRegistration() {
            return registration;
        }

        public void setRegistration(String registration) {
            this.registration = registration;
        }

        public String getSafety() {
            return safety;
        }

        public void setSafety(String safety) {
            this.safety = safety;
        }

        public String getBillOfSale() {
            return billOfSale;
        }

        public void setBillOfSale(String billOfSale) {
            this.billOfSale = billOfSale;
        }

        public String getAppraisal() {
            return appraisal;
        }

        public void setAppraisal(String appraisal) {
            this.appraisal = appraisal;
        }

        public String getEmission() {
            return emission;
        }

        public void setEmission(String emission) {
            this.emission = emission;
        }

        public String getAuthorization() {
            return authorization;
        }

        public void setAuthorization(String authorization) {
            this.authorization = authorization;
        }

        public String getInsurance() {
            return insurance;
        }

        public void setInsurance(String insurance) {
            this.insurance = insurance;
        }

        public String getComments() {
            return comments;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public String getVehicleCategoryId() {
            return vehicleCategoryId;
        }

        public void setVehicleCategoryId(String vehicleCategoryId) {
            this.vehicleCategoryId = vehicleCategoryId;
        }

        /**
         * The price getters hand back text, so callers parse it and handle a failed parse
         * themselves.
         */
        public String getVehiclePrice() {
            return vehiclePrice;
        }

        public void setVehiclePrice(String vehiclePrice) {
            this.vehiclePrice = vehiclePrice;
        }

        public String getMonthlyLeasePayment() {
            return monthlyLeasePayment;
        }

        public void setMonthlyLeasePayment(String monthlyLeasePayment) {
            this.monthlyLeasePayment = monthlyLeasePayment;
        }

        public String getLeaseBuyOut() {
            return leaseBuyOut;
        }

        public void setLeaseBuyOut(String leaseBuyOut) {
            this.leaseBuyOut = leaseBuyOut;
        }

        public String getLeaseRef() {
            return leaseRef;
        }

        public void setLeaseRef(String leaseRef) {
            this.leaseRef = leaseRef;
        }

        public String getLeaseAgreementCopy() {
            return leaseAgreementCopy;
        }

        public void setLeaseAgreementCopy(String leaseAgreementCopy) {
            this.leaseAgreementCopy = leaseAgreementCopy;
        }

        public String getLeaseStartDate() {
            return leaseStartDate;
        }

        public void setLeaseStartDate(String leaseStartDate) {
            this.leaseStartDate = leaseStartDate;
        }

        public String getLeaseExpireDate() {
            return leaseExpireDate;
        }

        public void setLeaseExpireDate(String leaseExpireDate) {
            this.leaseExpireDate = leaseExpireDate;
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

        /**
         * The setters only assign; none of them validates or converts the value passed in.
         */
        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }
    }
}
