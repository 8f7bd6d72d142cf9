/*
 * Shows one notification's title, HTML description and formatted creation time, fetched from the
 * server by the id passed in the fragment arguments. onViewCreated calls init, which reads the id,
 * binds the views and then starts the request, so the views exist before the async callback writes
 * into them. The Done button replaces this screen with a fresh notification list fragment. Errors
 * surface as toasts, using either the error body's message field or a generic string.
 */
package com.renrelor.notification;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrelor.R;
import com.renrelor.api.RetrofitClient;
import com.renrelor.home.HomeActivity;
import com.renrelor.utilities.BaseFragment;
import com.renrelor.utilities.Utilities;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationDetailFra extends BaseFragment {


    private static final String TAG = "___NotificationDetail";
    /**
     * This is captured in onCreate from getContext(). It is cast to HomeActivity, so this fragment
     * must be hosted by that activity.
     */
    private Context context;
    TextView tvTitle, tvMsg, tvTime;
    Button btnDone;
    /**
     * Stays empty until init reads it from the arguments, and is sent as-is in the detail request.
     */
    private String notificationId = "";

    /**
     * The bundle is expected to carry the notification id under "notification_id", as the list
     * screen builds it.
     */
    public static NotificationDetailFra newInstance(Bundle bundle) {
        NotificationDetailFra fragment = new NotificationDetailFra();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    private void init(View view) {
        ((HomeActivity) context).backButtonShow(true, context.getString(R.string.notifications));
        // getArguments() is assumed non-null, which holds when the fragment comes from
        // newInstance; a missing key yields an empty id.
        notificationId = getArguments().getString("notification_id", "");
        tvTitle = view.findViewById(R.id.tv_title);
        tvMsg = view.findViewById(R.id.tv_msg);
        tvTime = view.findViewById(R.id.tv_time);
        btnDone = view.findViewById(R.id.done_btn);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) context).loadNoStackFragment(NotificationFrag.newInstance(), "");
            }
        });
        callApi();
    }

    private void callApi() {
        // The loader shown here is hidden on each path of the callback, both response and failure.
        Utilities.showLoader(context);

        Call<ResponseBody> call = RetrofitClient.getRetrofitInstance(context).getNotificationDetail(notificationId, Utilities.getHeader(context));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ResponseBody rsp = response.body();
                    if (rsp != null) {

                        try {
                            // rsp.string() reads the body once, and the parsed object is then
                            // reused for each field. getString throws JSONException if a key is
                            // missing, which skips the remaining setters.
                            JSONObject jsonObject = new JSONObject(rsp.string());
                            tvTitle.setText(jsonObject.getString("title"));
                            // Plain text is set first and then overwritten by the HTML-parsed
                            // version below.
                            tvMsg.setText(jsonObject.getString("description"));

                            //this if condition is set to render the html format which is coming from the api.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                tvMsg.setText(Html.fromHtml(jsonObject.getString("description"), Html.FROM_HTML_MODE_COMPACT));
                            } else {
                                tvMsg.setText(Html.fromHtml(jsonObject.getString("description")));
                            }
                            tvTime.setText(Utilities.getFormattedDate(jsonObject.getString("created_at")));


                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        showLongToast(context, context.getString(R.string.server_not_respond));
                    }

                } else {

                    // For a non-2xx response, the error body is parsed as JSON and its "message"
                    // field is toasted; a body that cannot be parsed only prints a stack trace.
                    Log.i(TAG, " response code =  " + response.code());
                    try {

                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        showLongToast(context, jsonObject.getString("message"));

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Utilities.hideLoader();

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On network or conversion failures, the loader is hidden before the generic error
                // toast is shown.
                Utilities.hideLoader();
                t.printStackTrace();
                showLongToast(context, context.getString(R.string.something_went_wrong));

            }
        });

    }

}
