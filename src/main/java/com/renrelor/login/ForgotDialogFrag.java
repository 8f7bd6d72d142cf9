/*
 * A no-title dialog that takes an email address and sends it to the server's forgot-password call.
 * init attaches a submit handler that rejects blank input, hides the keyboard and passes the
 * trimmed email to callForgotPass. callForgotPass shows the loader, enqueues the request and
 * reports the "message" field of the JSON reply in a long toast. The dialog dismisses itself only
 * after a successful reply has been read and parsed, so on error it stays open for another
 * attempt.
 */
package com.renrelor.login;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.renrelor.R;
import com.renrelor.api.RetrofitClient;
import com.renrelor.utilities.Utilities;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotDialogFrag extends DialogFragment {

    /**
     * Used only as the log tag in onFailure.
     */
    private String TAG = ForgotDialogFrag.class.getSimpleName();

    private Context context;

    public static ForgotDialogFrag newInstance() {
        Bundle bundle = new Bundle();
        ForgotDialogFrag fragment = new ForgotDialogFrag();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for toasts, the loader and the keyboard helper in the callbacks below.
        context = getContext();

        // setStyle takes effect only if it is called before the dialog is created, which is why it
        // sits in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forgot_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init(view);
    }

    private void init(View view) {


        final EditText etForgotEmail = view.findViewById(R.id.et_forgot_email);

        view.findViewById(R.id.forgot_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so input of only spaces, such as "   ", becomes "" and is
                // rejected as empty.
                String email = etForgotEmail.getText().toString().trim();
                if (email.isEmpty()) {
                    Toast.makeText(context, context.getString(R.string.email_empty), Toast.LENGTH_SHORT).show();
                } else {
                    // The keyboard is hidden before the request so it does not cover the loader or
                    // the toast that follows.
                    Utilities.hideKeyboard(context, v);
                    callForgotPass(email);
                }
            }
        });
    }

    private void callForgotPass(String email) {
        Utilities.showLoader(context);

        Call<ResponseBody> forgotPassCall =
                RetrofitClient.getRetrofitInstance(context).forgotPass(email);
        forgotPassCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ResponseBody resObj = response.body();
                    if (resObj != null) {
                        try {
                            // ResponseBody.string reads the whole body, and it is then parsed as
                            // JSON to get "message".
                            JSONObject jsonObject = new JSONObject(resObj.string());
                            showLongToast(context, jsonObject.getString("message"));
                            // Dismisses only after the message is read; on IOException or
                            // JSONException the trace is printed, no toast is shown and the dialog
                            // stays open.
                            dismiss();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    } else {
                        // Uses the fragment's own getString, which needs the fragment to still be
                        // attached when the reply arrives.
                        showLongToast(context, getString(R.string.server_not_respond));
                    }
                } else {
                    try {
                        // Error replies are parsed the same way as success bodies; a parse failure
                        // is printed and shows nothing to the user.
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
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i(TAG, " onFailure");
                Utilities.hideLoader();
                t.printStackTrace();
                showLongToast(context, context.getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * The "" prefix turns a null text into the string "null", so the toast never receives null.
     */
    public void showLongToast(Context context, String text) {

        Toast.makeText(context, "" + text, Toast.LENGTH_LONG).show();


    }
}
