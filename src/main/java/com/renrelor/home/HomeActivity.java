/*
 * HomeActivity is the single activity that shows the logged-in screens. It swaps them as fragments
 * in one container, either onto the back stack or without it. Fragments call back into it to set
 * the toolbar title and the up arrow, and to empty the back stack.
 */
package com.renrelor.home;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renrelor.R;

/**
 * Host of the logged-in screens. Fragments swap in main_container; the options menu holds the
 * hidden menu_edit and menu_logout items, which the fragments that need them make visible.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * A custom title view in the toolbar, used in place of the action bar's own title.
     */
    private TextView tvToolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        tvToolbarTitle = findViewById(R.id.tv_toolbar_title);

        // After the activity is recreated, the fragment manager restores the current fragment
        // itself. Loading HomeFragment again then would stack a second copy on top.
        if (savedInstanceState == null) {
            // Loaded without a back stack entry, so Back on the home screen leaves the activity
            // instead of showing an empty container.
            loadNoStackFragment(HomeFragment.newInstance(), "");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // Returning true shows the menu. Its items start hidden, as the menu resource defines.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up arrow. It acts like Back, so it pops the last
        // stacked fragment.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The tag is used both as the fragment tag and as the back stack entry name. Back returns to
     * the fragment that was replaced. A null fragment is ignored.
     */
    public void loadFragment(Fragment frag, String tag) {
        if (frag != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_container,
                    frag, tag).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).
                    addToBackStack(tag).commit();
        }
    }

    /**
     * Like loadFragment but with no back stack entry, so Back skips this fragment. The commit runs
     * later, not at once, like every commit here.
     */
    public void loadNoStackFragment(Fragment frag, String tag) {
        if (frag != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_container,
                    frag, tag).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
        }
    }

    /**
     * Checks the count first, so nothing is posted when the stack is already empty.
     */
    public void clearFragmentStack() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry. For example, home then A
            // then B pops back to home.
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * The custom TextView gets the title. The up arrow is switched on or off together with the
     * home button.
     */
    public void backButtonShow(boolean is_show, String title) {
        tvToolbarTitle.setText(title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(is_show);
            getSupportActionBar().setHomeButtonEnabled(is_show);
            // Clears the built-in title so it does not show next to the custom title view.
            getSupportActionBar().setTitle("");
        }
    }
}
