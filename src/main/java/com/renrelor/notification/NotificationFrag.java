/*
 * Lists the user's notifications: init builds the adapter over the fragment's own notifications
 * list, attaches it to the RecyclerView and then requests the list from the server. The callback
 * refills that same list in place and notifies the adapter, toggling an empty-state message.
 * Tapping a row opens NotificationDetailFra with that notification's id as a string argument.
 */
package com.renrelor.notification;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrelor.R;
import com.renrelor.api.RetrofitClient;
import com.renrelor.apiresponse.NotificationListRsp;
import com.renrelor.home.HomeActivity;
import com.renrelor.utilities.BaseFragment;
import com.renrelor.utilities.Utilities;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationFrag extends BaseFragment {
    private static final String TAG = "___NotificationL";

    private Context context;
    private RecyclerView recyclerView;
    private TextView tvListErrMsg;
    private Button tryAgainBtn;
    /**
     * Shared with the adapter by reference. It is only changed with clear and addAll, so the
     * adapter keeps seeing the same instance.
     */
    private ArrayList<Notification> notifications = new ArrayList<>();
    private NotificationAdp adapter;


    public static NotificationFrag newInstance() {
        Bundle args = new Bundle();
        NotificationFrag fragment = new NotificationFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    private void init(View view) {

        ((HomeActivity) context).backButtonShow(true, context.getString(R.string.notifications));
        tvListErrMsg = view.findViewById(R.id.tv_list_empty);
        tryAgainBtn = view.findViewById(R.id.rv_try_again_btn);

        // The position from the adapter maps directly to this list, since the adapter reads from
        // the same instance.
        adapter = new NotificationAdp(context, notifications, new onItemClick() {
            @Override
            public void onViewNotification(int pos) {
                Bundle bundle = new Bundle();
                // The id is converted with toString, so the detail screen receives it as a String
                // under the key it reads.
                bundle.putString("notification_id", notifications.get(pos).getId().toString());
                ((HomeActivity) context).loadFragment(NotificationDetailFra.newInstance(bundle), "");
            }
        });
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // A vertical divider is drawn between rows, on top of the alternating backgrounds.
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);

        // Called after setAdapter, so results arriving later have an adapter to notify.
        callApi();
    }


    private void callApi() {
        Utilities.showLoader(context);

        Call<NotificationListRsp> call = RetrofitClient.getRetrofitInstance(context).getNotificationList(Utilities.getHeader(context));
        call.enqueue(new Callback<NotificationListRsp>() {
            @Override
            public void onResponse(Call<NotificationListRsp> call, Response<NotificationListRsp> response) {
                if (response.isSuccessful()) {
                    NotificationListRsp rsp = response.body();
                    if (rsp != null) {
                        // Empty or missing data clears the rows already shown and reveals the
                        // empty message.
                        if (rsp.getData() != null && rsp.getData().size() > 0) {
                            // Clearing before addAll replaces the old rows rather than appending,
                            // so a repeated call does not duplicate entries.
                            notifications.clear();
                            notifications.addAll(rsp.getData());
                            adapter.notifyDataSetChanged();
                            tvListErrMsg.setVisibility(View.GONE);

                        } else {
                            // The adapter is not notified here; the notifyDataSetChanged after the
                            // branches does that.
                            notifications.clear();
                            tvListErrMsg.setVisibility(View.VISIBLE);
                        }


                    } else {
                        // A successful response with no body is treated like an empty list.
                        showLongToast(context, context.getString(R.string.server_not_respond));
                        tvListErrMsg.setVisibility(View.VISIBLE);
                    }

                } else {
                    // Error responses keep whatever rows were already loaded but still show the
                    // empty message.
                    tvListErrMsg.setVisibility(View.VISIBLE);
                    Log.i(TAG, " response code =  " + response.code());
                    try {

                        // The server error body is expected as JSON with a message field; parse
                        // failures are only logged through the stack trace.
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        showLongToast(context, jsonObject.getString("message"));

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs for every onResponse path, so a clear in the empty branch is reflected in
                // the view; the success branch notifies twice.
                adapter.notifyDataSetChanged();
                Utilities.hideLoader();

            }

            @Override
            public void onFailure(Call<NotificationListRsp> call, Throwable t) {
                Log.i(TAG, " onFailure");
                // Transport failures leave the existing list untouched and show the empty message
                // and a generic toast.
                tvListErrMsg.setVisibility(View.VISIBLE);

                Utilities.hideLoader();
                t.printStackTrace();
                showLongToast(context, context.getString(R.string.something_went_wrong));

            }
        });

    }

}
