/*
 * Tests the change-password screen, reached from home through settings, by checking which password
 * the server then accepts for the account. openChangePassword does that navigation for each test.
 * The account was set up with PASSWORD, so whether a login with secret2 succeeds shows whether a
 * change reached the server.
 */
package com.melnetec.carcarecustomer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.melnetec.carcarecustomer.AppTest;
import com.melnetec.carcarecustomer.R;

import org.junit.Test;

import standin.Host;

public class ChangePasswordActivityTest extends AppTest {

    private ChangePasswordActivity openChangePassword() throws Exception {
        MainActivity main = logInFromStart();
        clickText(main, R.string.settings);
        SettingsActivity settings = Host.next(main, SettingsActivity.class);
        clickText(settings, R.string.change_password);
        return Host.next(settings, ChangePasswordActivity.class);
    }

    @Test
    public void theAcceptedNewPasswordIsTheOneThatLogsInAndHomeOpens() throws Exception {
        ChangePasswordActivity activity = openChangePassword();
        type(activity, R.id.old_password_edit_text, PASSWORD);
        type(activity, R.id.new_password_edit_text, "secret2");
        type(activity, R.id.confirm_password_edit_text, "secret2");
        clickText(activity, R.string.change_password);

        // The screen finishes only after the server replies, so the test waits for that before it
        // expects home to open and checks both passwords.
        runUntil(activity::isFinishing);
        Host.next(activity, MainActivity.class);
        assertEquals("Success", logInOnServer(FULL_PHONE, "secret2").getResponseStatus());
        assertEquals("Failed", logInOnServer(FULL_PHONE, PASSWORD).getResponseStatus());
    }

    @Test
    public void eachEmptyFieldSetsItsErrorAndNothingIsSent() throws Exception {
        ChangePasswordActivity activity = openChangePassword();
        int[][] fieldAndError = {
                {R.id.old_password_edit_text, R.string.old_password_required},
                {R.id.new_password_edit_text, R.string.new_password_required},
                {R.id.confirm_password_edit_text, R.string.confirm_new_password_required}};
        // Each pass clicks while the current field and those after it are still empty, checks that
        // field's error and then fills it, so the fields are checked one at a time in order.
        for (int[] pair : fieldAndError) {
            clickText(activity, R.string.change_password);
            assertEquals(activity.getString(pair[1]), error(activity, pair[0]));
            type(activity, pair[0], "secret2");
        }
        // secret2 still fails and the screen is still open, so none of the three clicks changed
        // the password.
        assertEquals("Failed", logInOnServer(FULL_PHONE, "secret2").getResponseStatus());
        assertFalse(activity.isFinishing());
    }
}
