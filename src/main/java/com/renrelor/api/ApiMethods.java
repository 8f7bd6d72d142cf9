/*
 * Declares the Retrofit contract for the backend. Each method maps to one relative endpoint, and
 * the proxy from RetrofitClient turns a call into a Call object that the caller executes or
 * enqueues. Login and password reset take no header map; most other methods take one from the
 * caller, so any auth headers are built outside this interface for each request. Request data goes
 * out in three shapes: form fields, multipart parts when files are involved, and one JSON body for
 * addVehicle. Typed replies are parsed by Gson, and ResponseBody replies are left for the caller
 * to read.
 */
package com.renrelor.api;

import com.renrelor.apirequest.AddVehicleRequest;
import com.renrelor.apiresponse.AddVehicleResponse;
import com.renrelor.apiresponse.CheckScheduleRep;
import com.renrelor.apiresponse.CheckTimeSheetRep;
import com.renrelor.apiresponse.CreateTimeSheetResponse;
import com.renrelor.apiresponse.GetAllVehicleResponse;
import com.renrelor.apiresponse.GetClients;
import com.renrelor.apiresponse.GetVehicleMappingResponse;
import com.renrelor.apiresponse.IncRptSaveRsp;
import com.renrelor.apiresponse.IncidentListResponse;
import com.renrelor.apiresponse.IncidentRptCrtRes;
import com.renrelor.apiresponse.IncidentTypeResponse;
import com.renrelor.apiresponse.LogoutResponse;
import com.renrelor.apiresponse.NotificationListRsp;
import com.renrelor.apiresponse.PunchInRsp;
import com.renrelor.apiresponse.PunchOutRsp;
import com.renrelor.apiresponse.PunchStatusRsp;
import com.renrelor.apiresponse.ScheduleListRep;
import com.renrelor.apiresponse.ShiftReportCreateRes;
import com.renrelor.apiresponse.ShiftReportListRsp;
import com.renrelor.apiresponse.ShiftReportMetaResponse;
import com.renrelor.apiresponse.ShiftReportSaveRep;
import com.renrelor.apiresponse.SiteQRCodeScanRespo;
import com.renrelor.apiresponse.TimeSheetListRep;
import com.renrelor.apiresponse.UpdateScheduleRep;
import com.renrelor.apiresponse.VehicleExpenseRep;
import com.renrelor.apiresponse.ViewVehicleResponse;
import com.renrelor.attendance.bean.CompleteAddress;
import com.renrelor.login.bean.LoginResponse;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiMethods {
    /**
     * Credentials go as form fields, and no header map is taken, so this call needs nothing from
     * an earlier session.
     */
    @FormUrlEncoded
    @POST("login")
    Call<LoginResponse> login(@Field("username") String username,
                              @Field("password") String password);

    @FormUrlEncoded
    @POST("checkSchedule")
    Call<CheckScheduleRep> checkSchedule(@HeaderMap Map<String, String> headers, @Field("schedule_id") String scheduleId);

    /**
     * status and comments are plain strings; this interface does not check their values.
     */
    @FormUrlEncoded
    @POST("updateSchedule")
    Call<UpdateScheduleRep> updateSchedule(@HeaderMap Map<String, String> headers, @Field("schedule_id") String scheduleId,
                                           @Field("status") String status,
                                           @Field("comments") String comments);

    /**
     * Sends the same timesheet_id field as createTimesheet below; the two differ only in endpoint
     * and response type.
     */
    @FormUrlEncoded
    @POST("checkTimesheet")
    Call<CheckTimeSheetRep> checkTimesheet(@HeaderMap Map<String, String> headers,
                                           @Field("timesheet_id") String timesheet_id);

    /**
     * Form post with one field; the reply is parsed into CreateTimeSheetResponse.
     */
    @FormUrlEncoded
    @POST("createTimesheet")
    Call<CreateTimeSheetResponse> createTimesheet(@HeaderMap Map<String, String> headers,
                                                  @Field("timesheet_id") String timesheet_id);

    /**
     * Coordinates are strings, so the caller fixes their decimal format; unlike updateLocInBack,
     * no user_id field is sent.
     */
    @FormUrlEncoded
    @POST("punchIn")
    Call<PunchInRsp> punchIn(@HeaderMap Map<String, String> headers,
                             @Field("latitude") String latitude,
                             @Field("longitude") String longitude);

    /**
     * Posts to the location history endpoint but reuses PunchInRsp as its reply type, so Gson maps
     * the reply onto that class's fields.
     */
    @FormUrlEncoded
    @POST("userLocationHistorySave")
    Call<PunchInRsp> updateLocInBack(@HeaderMap Map<String, String> headers,
                             @Field("user_id") String user_id,
                             @Field("latitude") String latitude,
                             @Field("longitude") String longitude,
                             @Field("date_time") String date_time,
                             @Field("address") String address);

    @POST("punchOut")
    Call<PunchOutRsp> punchOut(@HeaderMap Map<String, String> headers);

    /**
     * GET with headers only; the Gson converter parses the reply into PunchStatusRsp.
     */
    @GET("punchStatus")
    Call<PunchStatusRsp> punchStatus(@HeaderMap Map<String, String> headers);


    /**
     * The id fills the {inc_report_id} segment; Retrofit URL-encodes it and throws on a null
     * value. The caller must close the returned ResponseBody after reading it.
     */
    @GET("incidentReport/submitToClient/{inc_report_id}")
    Call<ResponseBody> IncsubmitToClient(@Path("inc_report_id") String inc_report_id,
                                         @HeaderMap Map<String, String> headers);

    /**
     * Shift report counterpart of IncsubmitToClient, with the same order: path id first, headers
     * second.
     */
    @GET("shiftReport/submitToClient/{shift_report_id}")
    Call<ResponseBody> submitToClient(@Path("shift_report_id") String shift_report_id,
                                      @HeaderMap Map<String, String> headers);

    /**
     * The query string written in the path is kept, and latlng is appended after it; like every
     * path here, it is resolved against the Retrofit base URL.
     */
    @GET("maps/api/geocode/json?key=YOUR_GEOCODING_API_KEY")
    Call<CompleteAddress> fetchAddress(@Query("latlng") String latlng);

    /**
     * id is added as a query parameter after the trailing ? in the path; a null id is left out of
     * the URL.
     */
    @GET("memo/view?")
    Call<ResponseBody> getNotificationDetail(@Query("id") String id,
                                             @HeaderMap Map<String, String> headers);

    /**
     * GET with headers only; the list is parsed into NotificationListRsp.
     */
    @GET("memos")
    Call<NotificationListRsp> getNotificationList(@HeaderMap Map<String, String> headers);

    /**
     * Empty-body POST like punchOut; clearing any local session state is left to the caller.
     */
    @POST("logout")
    Call<LogoutResponse> logoutApi(@HeaderMap Map<String, String> headers);

    /**
     * Takes no header map, so it can be called before login; the reply comes back unparsed.
     */
    @FormUrlEncoded
    @POST("sendPasswordResetLink")
    Call<ResponseBody> forgotPass(@Field("email") String email);

    /**
     * This overload sends attachment as a named text part; Java picks it when the last argument is
     * a RequestBody.
     */
    @Multipart
    @POST("shiftReportSave")
    Call<ShiftReportSaveRep> shiftReportSave(@HeaderMap Map<String, String> headers,
                                             @Part("employee_id") RequestBody employee_id,
                                             @Part("client_id") RequestBody client_id,
                                             @Part("site_id") RequestBody site_id,
                                             @Part("shift_start_date_time") RequestBody shift_start_date_time,
                                             @Part("shift_end_date_time") RequestBody shift_end_date_time,
                                             @Part("attachment") RequestBody attachment);

    @Multipart
    @POST("shiftReportSave")
    Call<ShiftReportSaveRep> shiftReportSave(@HeaderMap Map<String, String> headers,
                                             @Part("employee_id") RequestBody employee_id,
                                             @Part("client_id") RequestBody client_id,
                                             @Part("site_id") RequestBody site_id,
                                             @Part("shift_start_date_time") RequestBody shift_start_date_time,
                                             @Part("shift_end_date_time") RequestBody shift_end_date_time,
                                             @Part MultipartBody.Part attachment);

    /**
     * Form post with client_id only; the created report comes back as ShiftReportCreateRes.
     */
    @FormUrlEncoded
    @POST("shiftReportCreate")
    Call<ShiftReportCreateRes> createShiftReport(@HeaderMap Map<String, String> headers,
                                                 @Field("client_id") String client_id);


    /**
     * user_id goes in the form body, while getIncidentReportList sends headers only.
     */
    @FormUrlEncoded
    @POST("shiftReportListing")
    Call<ShiftReportListRsp> getShiftReportList(@Field("user_id") String user_id,
                                                @HeaderMap Map<String, String> headers);

    /**
     * Returns ShiftReportMetaResponse, the same type that the meta save and update calls use.
     */
    @GET("shiftReport/edit/{shift_report_id}")
    Call<ShiftReportMetaResponse> getshiftReportEdit(@Path("shift_report_id") String shift_report_id,
                                                     @HeaderMap Map<String, String> headers);

    /**
     * Each element of files becomes a separate part, so an empty list sends only the four text
     * parts.
     */
    @Multipart
    @POST("shiftReportMetaSave")
    Call<ShiftReportMetaResponse> shiftReportMetaSave(@Part("report_id") RequestBody report_id,
                                                      @Part("incident_date") RequestBody incident_date,
                                                      @Part("incident_type") RequestBody incident_type,
                                                      @Part("incident_details") RequestBody incident_details,
                                                      @Part List<MultipartBody.Part> files,
                                                      @HeaderMap Map<String, String> headers);

    /**
     * Sends the same parts as shiftReportMetaSave, with meta_id in place of report_id, to the
     * update endpoint.
     */
    @Multipart
    @POST("shiftReportMetaUpdate")
    Call<ShiftReportMetaResponse> shiftReportMetaUpdate(@Part("meta_id") RequestBody meta_id,
                                                        @Part("incident_date") RequestBody incident_date,
                                                        @Part("incident_type") RequestBody incident_type,
                                                        @Part("incident_details") RequestBody incident_details,
                                                        @Part List<MultipartBody.Part> files,
                                                        @HeaderMap Map<String, String> headers);

    /*
     * Vehicle APIs
     * **/

    @POST("addVehicle")
    Call<AddVehicleResponse> addVehicle(@Body AddVehicleRequest request,
                                        @HeaderMap Map<String, String> headers);

    /**
     * cost goes as a text part, so the caller formats the number; the file part carries its own
     * name.
     */
    @Multipart
    @POST("saveVehicleExpense")
    Call<VehicleExpenseRep> saveVehicleExpense(@HeaderMap Map<String, String> headers,
                                               @Part("vehicle_id") RequestBody vehicle_id,
                                               @Part("expense_type") RequestBody expense_type,
                                               @Part("cost") RequestBody cost,
                                               @Part("information") RequestBody info,
                                               @Part MultipartBody.Part file);

    /**
     * Form post with a single vehicle_type field.
     */
    @FormUrlEncoded
    @POST("getAllVehicles")
    Call<GetAllVehicleResponse> getAllVehicles(@Field("vehicle_type") String vehicle_type,
                                               @HeaderMap Map<String, String> headers);

    /**
     * Form post keyed by vehicle_id; viewVehicle below uses the same field.
     */
    @FormUrlEncoded
    @POST("getVehicleMappings")
    Call<GetVehicleMappingResponse> getVehicleMappings(@Field("vehicle_id") String vehicle_id,
                                                       @HeaderMap Map<String, String> headers);

    /**
     * Same single vehicle_id field as getVehicleMappings, parsed into ViewVehicleResponse.
     */
    @FormUrlEncoded
    @POST("viewVehicle")
    Call<ViewVehicleResponse> viewVehicle(@Field("vehicle_id") String vehicle_id,
                                          @HeaderMap Map<String, String> headers);

    /**
     * Empty-body POST with headers only.
     */
    @POST("getClients")
    Call<GetClients> getClients(@HeaderMap Map<String, String> headers);

    @Multipart
    @POST("saveQRCodeScan")
    Call<ResponseBody> saveQrCode(@HeaderMap Map<String, String> headers,
                                  @PartMap Map<String, RequestBody> requestBodyMap,
                                  @Part MultipartBody.Part file);

    /**
     * Takes the same client and date-range fields as siteQRCodeScanReport and parses the reply
     * into the same SiteQRCodeScanRespo type.
     */
    @FormUrlEncoded
    @POST("sendQRCodeScanReportToClient")
    Call<SiteQRCodeScanRespo> sendQRCodeScanReportToClient(@HeaderMap Map<String, String> headers,
                                                   @Field("client") String client,
                                                   @Field("from_date") String from_date,
                                                   @Field("to_date") String to_date);

    /**
     * The date bounds are strings, so the caller sets their format.
     */
    @FormUrlEncoded
    @POST("siteQRCodeScanReport")
    Call<SiteQRCodeScanRespo> siteQRCodeScanReport(@HeaderMap Map<String, String> headers,
                                                   @Field("client") String client,
                                                   @Field("from_date") String from_date,
                                                   @Field("to_date") String to_date);
    /**
     * Deletion is a POST with an empty body and the id in the path; a null id throws before any
     * request is made.
     */
    @POST("deleteQRCodeScan/{qr_report_id}")
    Call<SiteQRCodeScanRespo> deleteQRCodeScan(@Path("qr_report_id") String qr_report_id,
                                                   @HeaderMap Map<String, String> headers);

    /**
     * The reply is left as a raw ResponseBody, so the caller parses the user details itself.
     */
    @POST("getUserDetails")
    Call<ResponseBody> getLoggedUserDetails(@HeaderMap Map<String, String> headers);

    /**
     * The type list is parsed into IncidentTypeResponse, while the category list below comes back
     * raw.
     */
    @GET("incidentTypeList")
    Call<IncidentTypeResponse> getIncidentType(@HeaderMap Map<String, String> headers);

    /**
     * GET with headers only; the caller reads the ResponseBody itself.
     */
    @GET("incidentCategoryList")
    Call<ResponseBody> getIncidentCategory(@HeaderMap Map<String, String> headers);

    /**
     * Two methods hit incidentReportCreate: this one posts client_id as a form field, and the one
     * below posts an empty body.
     */
    @FormUrlEncoded
    @POST("incidentReportCreate")
    Call<IncidentRptCrtRes> createIncidentReport (@HeaderMap Map<String, String> headers,
                                                  @Field("client_id") String client_id);

    /**
     * With no fields, Retrofit sends an empty body to the same endpoint as createIncidentReport.
     */
    @POST("incidentReportCreate")
    Call<IncidentRptCrtRes> incidentReportCreate(@HeaderMap Map<String, String> headers);

    /**
     * Same PartMap-plus-file pattern as saveQrCode: every text field comes from the map's keys,
     * and the file is a separate part.
     */
    @Multipart
    @POST("incidentReportSave")
    Call<IncRptSaveRsp> incidentReportSave(@HeaderMap Map<String, String> headers,
                                           @PartMap Map<String, RequestBody> requestBodyMap,
                                           @Part MultipartBody.Part file);

    /**
     * POST with headers only, unlike getShiftReportList, which also posts user_id.
     */
    @POST("incidentReportListing")
    Call<IncidentListResponse> getIncidentReportList(@HeaderMap Map<String, String> headers);

    /**
     * The edit lookup reuses IncidentListResponse, the listing's type, for a single report.
     */
    @GET("incidentReport/edit/{inc_report_id}")
    Call<IncidentListResponse> getIncidentReportEdit(@Path("inc_report_id") String inc_report_id,
                                                     @HeaderMap Map<String, String> headers);


    /**
     * PUT with form fields. attachment and total_hours are plain strings, not file parts. An empty
     * employee_id keeps the report's person.
     */
    @FormUrlEncoded
    @PUT("shiftReport/{shift_report_id}")
    Call<ShiftReportSaveRep> shiftReportUpdate(@Path("shift_report_id") String shift_report_id,
                                               @HeaderMap Map<String, String> headers,
                                               @Field("employee_id") String employee_id,
                                               @Field("client_id") String client_id,
                                               @Field("site_id") String site_id,
                                               @Field("shift_start_date_time") String shift_start_date_time,
                                               @Field("shift_end_date_time") String shift_end_date_time,
                                               @Field("total_hours") String total_hours,
                                               @Field("attachment") String attachment);

    /**
     * inc_file is sent as a string field.
     */
    @FormUrlEncoded
    @PUT("incidentReport/{inc_report_id}")
    Call<IncRptSaveRsp> incidentReportUpdate(@Path("inc_report_id") String inc_report_id,
                                             @HeaderMap Map<String, String> headers,
                                             @Field("client_id") String client_id,
                                             @Field("site_id") String site_id,
                                             @Field("date_time_of_notification_of_incident") String date_time_of_notification_of_incident,
                                             @Field("start_time") String start_time,
                                             @Field("end_time") String end_time,
                                             @Field("inc_category") String inc_category,
                                             @Field("inc_sub_category") String inc_sub_category,
                                             @Field("inc_category_type") String inc_category_type,
                                             @Field("additional_email") String additional_email,
                                             @Field("inc_details") String inc_details,
                                             @Field("inc_file") String inc_file);

    /**
     * offset and limit are strings, so the caller converts numbers, for example "0" and "10".
     */
    @FormUrlEncoded
    @POST("getTimesheetData")
    Call<TimeSheetListRep> getTimeSheetData(@HeaderMap Map<String, String> headers,
                                                       @Field("offset") String offset,
                                                       @Field("limit") String limit);

    /**
     * Same paging fields as getTimeSheetData, sent to the schedule timesheet endpoint.
     */
    @FormUrlEncoded
    @POST("getScheduleTimesheetData")
    Call<ScheduleListRep> getScheduleTimeSheetData(@HeaderMap Map<String, String> headers,
                                            @Field("offset") String offset,
                                            @Field("limit") String limit);

    /**
     * Dates and times go as separate strings, and any null value is dropped from the form; the
     * reply stays raw.
     */
    @FormUrlEncoded
    @POST("saveTimesheet")
    Call<ResponseBody> saveTimesheet(@HeaderMap Map<String, String> headers,
                                             @Field("employee_id") String employee_id,
                                             @Field("site_id") String site_id,
                                             @Field("start_date") String start_date,
                                             @Field("in_time") String in_time,
                                             @Field("end_date") String end_date,
                                             @Field("out_time") String out_time,
                                             @Field("premium_rates") String premium_rates,
                                             @Field("notes") String notes,
                                             @Field("base_rate_1") String base_rate_1,
                                             @Field("base_rate_2") String base_rate_2);
}
