/*
 * Packs a vehicle expense into four strings that only the constructor sets, and Gson writes them
 * under the snake_case keys named in the SerializedName annotations. The cost stays text and is
 * never treated as a number.
 */
package com.renrelor.apirequest;

import com.google.gson.annotations.SerializedName;

public class VehicleExpenseReq {

    @SerializedName("vehicle_id")
    private String vehicle_id;

    @SerializedName("expense_type")
    private String expense_type;

    @SerializedName("cost")
    private String cost;

    @SerializedName("information")
    private String information;

    public VehicleExpenseReq(String vehicle_id, String expense_type, String cost, String information) {
        this.vehicle_id = vehicle_id;
        this.expense_type = expense_type;
        this.cost = cost;
        this.information = information;
    }
}
