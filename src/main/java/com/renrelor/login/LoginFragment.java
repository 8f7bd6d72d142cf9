/*
 * The login screen: it takes email and password, can remember them in shared preferences, checks
 * permissions, opens the forgot-password dialog and calls the login API. init colours the
 * headings, wires the buttons and the remember box, and fills the fields from saved values. login
 * checks the input and passes it to callLoginApi, which on "Success" stores the login flag, token
 * and user details, then starts HomeActivity and finishes LoginActivity. The host must be a
 * LoginActivity, because the context is cast to it for the toolbar and for finish.
 */
package com.renrelor.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;

import com.renrelor.R;
import com.renrelor.api.RetrofitClient;
import com.renrelor.home.HomeActivity;
import com.renrelor.login.bean.LoginResponse;
import com.renrelor.utilities.BaseFragment;
import com.renrelor.utilities.CommonDialog;
import com.renrelor.utilities.DialogClickListener;
import com.renrelor.utilities.SharedPreference;
import com.renrelor.utilities.Utilities;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends BaseFragment
        implements View.OnClickListener {

    private static final String TAG = "____LoginFra";
    /**
     * Request code for the forgot-password dialog's target-fragment result; onActivityResult
     * compares against it.
     */
    private static final int REQUEST_FORGOT = 120;

    /**
     * Taken from getContext in onCreate; every later step depends on it.
     */
    private Context context;

    private EditText etEmail, etPassword;
    private CheckBox cbRemember;

    public static LoginFragment newInstance() {
        Bundle bundle = new Bundle();
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init(view);
    }

    private void init(View view) {

        ((LoginActivity) context).backButtonShow(false, context.getString(R.string.login));

        TextView tvLoginHead = view.findViewById(R.id.tv_login_head);
        Spannable sbLoginHead = new SpannableString(getString(R.string.app_name));
        // Colours characters 0 to 6 of the app_name string (the end index 7 is exclusive); a
        // string shorter than 7 characters would make setSpan throw IndexOutOfBoundsException.
        sbLoginHead.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorChetwodeBlue)), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvLoginHead.setText(sbLoginHead);

        TextView tvLoginTitle = view.findViewById(R.id.tv_login_title);
        Spannable sbLoginTitle = new SpannableString(getString(R.string.welcome_to_neptune_security));
        // Colours characters 10 to 17 of the welcome string, so that string must be at least 18
        // characters long.
        sbLoginTitle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorChetwodeBlue)),
                10, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvLoginTitle.setText(sbLoginTitle);

        view.findViewById(R.id.login_btn).setOnClickListener(this);
        view.findViewById(R.id.tv_label_forgot_pass).setOnClickListener(this);

        etEmail = view.findViewById(R.id.et_email);
        etPassword = view.findViewById(R.id.et_password);

        cbRemember = view.findViewById(R.id.cb_remember_pass);
        // The saved state is set before the listener is attached, so restoring it does not fire
        // the listener and overwrite the saved email and password.
        cbRemember.setChecked(SharedPreference.isRemember(context, "is_remember"));
        cbRemember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                System.out.println("check = " + isChecked);

                // Each toggle saves the flag and then either stores the current trimmed field text
                // or clears it; unchecking, for example, stores "" for both email and password.
                SharedPreference.setRemember(context, "is_remember", isChecked);
                cbRemember.setButtonDrawable(isChecked ?
                        ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_check_box_fill,
                                null)
                        : ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_check_box_unfill,
                        null)
                );
                SharedPreference.setRememberString(context, "remember_email", isChecked ?
                        etEmail.getText().toString().trim() : "");
                SharedPreference.setRememberString(context, "remember_password", isChecked ?
                        etPassword.getText().toString().trim() : "");
            }
        });

        // Fields are filled from preferences only while the remember flag is set; otherwise they
        // start blank.
        if (SharedPreference.isRemember(context, "is_remember")) {
            etEmail.setText(SharedPreference.getRememberString(context, "remember_email"));
            etPassword.setText(SharedPreference.getRememberString(context, "remember_password"));
        }

        // Runs last in init, after the views and listeners are ready.
        checkPermission();
    }

    @Override
    public void isPermission(boolean isPermission) {
        if (!isPermission) {

            CommonDialog dialog = new CommonDialog(context,
                    context.getString(R.string.provide_permissions),
                    context.getString(R.string.please_provide_permissions),
                    "ok",
                    new DialogClickListener() {

                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {

                        }

                        @Override
                        public void onNegativeButtonClick(Dialog dialog) {

                        }

                        @Override
                        public void onOkButtonClick(Dialog dialog) {
                            dialog.dismiss();
                            gotoAppSetting();
                        }
                    });
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.login_btn) {
            login();
        } else if (v.getId() == R.id.tv_label_forgot_pass) {
            showForgotPasswordDialog();
        }
    }

    private void showForgotPasswordDialog() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        ForgotDialogFrag frag = ForgotDialogFrag.newInstance();
        // Setting this fragment as the target with REQUEST_FORGOT lets a result be routed back to
        // onActivityResult under that code.
        frag.setTargetFragment(this, REQUEST_FORGOT);
        frag.show(fm, frag.getClass().getSimpleName());

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is checked, not resultCode; a non-null Intent's "data" extra is
        // shown as a toast.
        if (requestCode == REQUEST_FORGOT) {
            if (data != null) {
                onForgotEmail(data.getStringExtra("data"));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    private void onForgotEmail(String email) {
        showLongToast(context, email);
    }

    private void login() {
        String username = etEmail.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        // Email is checked before password, so if both are empty only the email message appears.
        if (username.isEmpty()) {

            showLongToast(context, context.getString(R.string.email_empty));
        } else if (password.isEmpty()) {

            showLongToast(context, context.getString(R.string.password_empty));
        } else {

            callLoginApi(username, password);
        }
    }

    private void callLoginApi(String username, String password) {
        Utilities.showLoader(context);
        Call<LoginResponse> loginCall =
                RetrofitClient.getRetrofitInstance(context).login(username, password);
        loginCall.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                Log.i(TAG, "" + response.toString());
                if (response.isSuccessful()) {
                    // the body carries the auth token, so only the status is logged
                    Log.i(TAG, "response = " + response.code());
                    LoginResponse resObj = response.body();
                    if (resObj != null) {
                        if (resObj.getMessage().equals("Success")) {
                            // On success, the saved credentials are refreshed only if remember is
                            // on, so they match what the server accepted.
                            if (SharedPreference.isRemember(context, "is_remember")) {
                                SharedPreference.setRememberString(context, "remember_email", username);
                                SharedPreference.setRememberString(context, "remember_password", password);
                            }

                            // The login flag and the token are stored before HomeActivity starts,
                            // so that screen can read them.
                            SharedPreference.setBooleanValue(context, "is_login", true);
                            SharedPreference.setStringValue(context, "auth_token", resObj.getToken());

                            Utilities.userDetailUpdate(context, resObj.getUser());

                            // LoginActivity is finished after starting HomeActivity, so pressing
                            // Back from home does not return to login.
                            startActivity(new Intent(context, HomeActivity.class));
                            ((LoginActivity) context).finish();


                        } else {
                            showLongToast(context, resObj.getMessage());
                        }
                    } else {
                        // In this branch resObj is null, so the log always prints null.
                        Log.i(TAG, " response null = " + resObj);
                        showLongToast(context, context.getString(R.string.server_not_respond));
                    }

                } else {
                    Log.i(TAG, " response code =  " + response.code());
                    try {
                        // A non-2xx reply is expected to carry a JSON body with a "message" key;
                        // if that parse fails, the trace is printed and no toast is shown.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());

                        showLongToast(context, jObjError.getString("message"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Both catch blocks fall through to here, so the loader is hidden on every
                // onResponse path.
                Utilities.hideLoader();
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                Log.i(TAG, " onFailure");
                // The loader is hidden before the generic error toast when no response arrives at
                // all.
                Utilities.hideLoader();
                t.printStackTrace();
                showLongToast(context, context.getString(R.string.something_went_wrong));
            }
        });
    }
}
