/*
 * Drives the login screen under Robolectric, checking toasts, stored preferences and the next
 * started activity. Each test builds a fresh LoginActivity through start(), fills its fields and
 * clicks. The GUARD account with password guard123 is expected to log in, and any other password
 * is expected to be refused with the server's message. The remember checkbox ties two activity
 * instances together: a second start() must show what the first one saved.
 */
package com.renrelor.login;

import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;

import com.renrelor.AppTest;
import com.renrelor.R;
import com.renrelor.home.HomeActivity;
import com.renrelor.utilities.SharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    /**
     * setup() takes the activity through create, start and resume. idle() runs before returning so
     * that work posted during startup is done before a test reads any view.
     */
    private LoginActivity start() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void showsLoginForm() {
        LoginActivity activity = start();
        assertNotNull(activity.findViewById(R.id.et_email));
        assertNotNull(activity.findViewById(R.id.et_password));
        assertTrue(activity.findViewById(R.id.cb_remember_pass) instanceof CheckBox);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_btn).getVisibility());
    }

    @Test
    public void emptyFieldsAreRefused() {
        LoginActivity activity = start();
        // With both fields empty the email check fires first. The password message appears only
        // once an email is filled, so the order of the two checks is part of what is tested.
        click(activity.getWindow().getDecorView(), R.id.login_btn);
        assertEquals(activity.getString(R.string.email_empty), ShadowToast.getTextOfLatestToast());
        setText(activity.getWindow().getDecorView(), R.id.et_email, GUARD);
        click(activity.getWindow().getDecorView(), R.id.login_btn);
        assertEquals(activity.getString(R.string.password_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity activity = start();
        View root = activity.getWindow().getDecorView();
        setText(root, R.id.et_email, GUARD);
        setText(root, R.id.et_password, "wrong");
        click(root, R.id.login_btn);
        waitForToast("These credentials do not match our records.");
        // A refused login must leave no token behind: the stored value reads back as an empty
        // string.
        assertEquals("", SharedPreference.getStringValue(activity, "auth_token"));
    }

    @Test
    public void loginOpensHomeAndRememberRefills() {
        LoginActivity activity = start();
        View root = activity.getWindow().getDecorView();
        setText(root, R.id.et_email, GUARD);
        setText(root, R.id.et_password, "guard123");
        ((CheckBox) root.findViewById(R.id.cb_remember_pass)).setChecked(true);
        click(root, R.id.login_btn);
        // The activity finishing marks that the asynchronous login reply was handled. Only after
        // that are the started intent and the preferences checked.
        waitFor(activity::isFinishing);

        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("22", SharedPreference.getStringValue(activity, "role"));
        assertFalse(SharedPreference.getStringValue(activity, "auth_token").isEmpty());

        // A new activity instance must refill both the email and the password. That depends on the
        // checkbox being ticked before the login click.
        View again = start().getWindow().getDecorView();
        assertEquals(GUARD, text(again, R.id.et_email));
        assertEquals("guard123", text(again, R.id.et_password));
    }

    @Test
    public void forgotPasswordSendsLink() {
        LoginActivity activity = start();
        click(activity.getWindow().getDecorView(), R.id.tv_label_forgot_pass);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ForgotDialogFrag.class.getSimpleName());
        // The dialog is looked up using its class's simple name as the tag, so the click must have
        // added it under that tag.
        View form = dialog.getView();
        click(form, R.id.forgot_submit_btn);
        assertEquals(activity.getString(R.string.email_empty), ShadowToast.getTextOfLatestToast());

        setText(form, R.id.et_forgot_email, GUARD);
        click(form, R.id.forgot_submit_btn);
        waitForToast("We have emailed your password reset link!");
        // The extra idle() lets the dismissal commit, so the tag lookup must then return null.
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ForgotDialogFrag.class.getSimpleName()));
    }
}
