/*
 * Modal list dialog with a title and a close icon, which the user cannot cancel. Each constructor
 * stores a title, an int flag from Constants and one list. onCreate sets up the window the same
 * way CommonDialog does, sets the title and makes the close icon dismiss the dialog. It also looks
 * up the RecyclerView that holds the list.
 */
package com.renrelor.utilities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrelor.R;
import com.renrelor.incident.IncidentType;
import com.renrelor.incident.bean.IncidentCategory;

import java.util.ArrayList;

/**
 * This dialog is used to show a drop down list
 */
public class CommonDropDown extends Dialog {

    private String title;
    /**
     * One of the drop-down flag values in Constants, such as INCIDENT_TYPE or INCIDENT_CATEGORY.
     */
    private int flag;
    private ArrayList<String> strings;
    private ArrayList<IncidentType> incidentTypes;
    private ArrayList<IncidentCategory> categories;

    public CommonDropDown(Context context) {
        super(context);
    }


    public CommonDropDown(Context context, String title, ArrayList<IncidentType> incidentTypes, int flag) {
        super(context);
        this.title = title;
        this.incidentTypes = incidentTypes;
        this.flag = flag;
    }

    public CommonDropDown(Context context, String title, int flag, ArrayList<IncidentCategory> list) {
        super(context);
        this.title = title;
        // Copied, so later changes to the caller's list do not reach this dialog; the other two
        // lists are kept by reference.
        categories = new ArrayList<>(list);
        this.flag = flag;
    }

    public CommonDropDown(Context context, int flag, String title, ArrayList<String> strings) {
        super(context);
        this.title = title;
        this.strings = strings;
        this.flag = flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_drop_down_lay);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Back presses and outside touches are ignored, so the close icon is the way out.
        setCancelable(false);

        TextView dialogTitle = findViewById(R.id.dlg_title);
        dialogTitle.setText(title);

        findViewById(R.id.iv_dlg_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.rv_drop_list);

    }
}
