/*
 * Hosts the login screens in one container under a toolbar whose title is a separate TextView.
 * onCreate sets the toolbar as the action bar and then loads LoginFragment without a back-stack
 * entry, so pressing Back from it leaves the activity. Later screens use loadFragment, which adds
 * back-stack entries, and fragments call backButtonShow to set the title and show or hide the Up
 * arrow.
 */
package com.renrelor.login;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.renrelor.R;

public class LoginActivity extends AppCompatActivity {

    /**
     * Set in onCreate; backButtonShow reads it, so it must not be called before onCreate.
     */
    private TextView tvToolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        tvToolbarTitle = findViewById(R.id.tv_toolbar_title);

        loadNoStackFragment(LoginFragment.newInstance(), "");
    }

    public void loadFragment(Fragment frag, String tag) {
        if (frag != null) {
            // Replaces the container content and records the change on the back stack under the
            // given tag; a null fragment is ignored.
            getSupportFragmentManager().beginTransaction().replace(R.id.main_container,
                    frag, tag).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).
                    addToBackStack(tag).commit();
        }
    }


    public void loadNoStackFragment(Fragment frag, String tag) {
        if (frag != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_container,
                    frag, tag).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
        }
    }

    public void backButtonShow(boolean is_show, String title) {
        // The title goes into the custom TextView, and the action bar's own title is set to "" in
        // both branches so it is not shown twice.
        tvToolbarTitle.setText(title);
        if (is_show) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setTitle("");
            }
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setTitle("");
            }
        }


    }
}
