/*
 * Shows a modal dialog with a title, a message and one or two buttons that the user cannot cancel.
 * The set of buttons is chosen by a type string from Constants. Constructors only store their
 * values. onCreate then builds the window, fills the text views and calls setButtons, which picks
 * the buttons shown and their click actions. Each click goes to the optional DialogClickListener
 * with the dialog itself, so the listener decides when to close it. With no listener, the click
 * just dismisses the dialog.
 */
package com.renrelor.utilities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.renrelor.R;

public class CommonDialog extends Dialog {

    /**
     * type selects the branch in setButtons and must be one of Constants.OK, YES or TRY_AGAIN for
     * any button to be wired.
     */
    private String title, msg, type;
    /**
     * May be null. Then every button dismisses the dialog directly instead of reporting the click.
     */
    private DialogClickListener listener;
    private Button positiveBtn, negativeBtn;

    /**
     * Kept to look up the localized button labels in setButtons.
     */
    private Context context;


    /**
     * No title or message, and a single OK button that dismisses it.
     */
    public CommonDialog(Context context){
        super(context);
        this.context = context;
        this.type = Constants.OK;
    }

    public CommonDialog(Context context, String title, String msg, String type) {
        super(context);
        this.context = context;
        this.title = title;
        this.msg = msg;
        this.type = type;
    }

    public CommonDialog(Context context, String title, String msg, String type, DialogClickListener listener) {
        super(context);
        this.context = context;
        this.title = title;
        this.msg = msg;
        this.type = type;
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView: Android throws if a window feature is requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.comman_dialog);
        if(getWindow() != null) {
            // Lets the layout's own background show instead of the default window background.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Back presses and outside touches do nothing, so only a button click (or the default
        // branch of setButtons) ends the dialog.
        setCancelable(false);

        TextView dlgTitle = findViewById(R.id.dialog_title);
        TextView dlgMsg = findViewById(R.id.dialog_msg);
        // title and msg are null after the one-argument constructor; TextView shows null as empty
        // text.
        dlgTitle.setText(title);
        dlgMsg.setText(msg);

        positiveBtn = findViewById(R.id.dialog_positive_btn);
        negativeBtn = findViewById(R.id.dialog_negative_btn);
        setButtons(type);

    }

    /**
     * type must not be null, because a switch on a null String throws NullPointerException.
     */
    private void setButtons(String type) {
        switch (type) {
            case Constants.OK:
                negativeBtn.setVisibility(View.GONE);
                positiveBtn.setText(context.getString(R.string.ok));
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // The listener gets this dialog and must dismiss it itself; the dialog
                            // stays open otherwise.
                            listener.onOkButtonClick(CommonDialog.this);
                        } else {
                            dismiss();
                        }
                    }
                });
                break;

                // Two-button mode. The positive click goes to onPositiveButtonClick and the
                // negative click to onNegativeButtonClick. The positive button's label is not set
                // here.
                case Constants.YES:
                    negativeBtn.setVisibility(View.VISIBLE);
                    positiveBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onPositiveButtonClick(CommonDialog.this);
                            } else {
                                dismiss();
                            }
                        }
                    });
                    negativeBtn.setText(context.getString(R.string.no));
                    negativeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onNegativeButtonClick(CommonDialog.this);
                            } else {
                                dismiss();
                            }
                        }
                    });
                    break;

                    // Same single-button behaviour as OK, with a different label. The click is
                    // also reported through onOkButtonClick, so a listener tells the two apart
                    // only by which dialog it created.
                    case Constants.TRY_AGAIN:
                        negativeBtn.setVisibility(View.GONE);
                        positiveBtn.setText(context.getString(R.string.try_again));
                        positiveBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null) {
                                    listener.onOkButtonClick(CommonDialog.this);
                                } else {
                                    dismiss();
                                }
                            }
                        });
                        break;

                        // Any other type dismisses the dialog as soon as it is created, so it
                        // never stays on screen.
                        default:
                            dismiss();
                            break;

        }
    }
}
