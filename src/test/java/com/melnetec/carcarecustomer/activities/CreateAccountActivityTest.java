/*
 * Tests the account-creation form, either reached through phone verification or started directly
 * with the phone number in an intent extra. Each test waits until the form's layout is visible
 * before typing. The fill helper writes every text field, including the two password fields inside
 * TextInputLayouts. Results are judged by the toast, by whether the screen finishes and by a login
 * on the server with the same phone and password.
 */
package com.melnetec.carcarecustomer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.material.textfield.TextInputLayout;
import com.melnetec.carcarecustomer.AppTest;
import com.melnetec.carcarecustomer.R;
import com.melnetec.carcarecustomer.activities.create_account.VerifyCodeCreateActivity;
import com.melnetec.carcarecustomer.models.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

public class CreateAccountActivityTest extends AppTest {

    /**
     * Starts the screen without verification. The extra carries the full phone number the form
     * registers, and waiting for the layout keeps the test from typing before the form is shown.
     */
    private CreateAccountActivity openForm() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateAccountActivity.class);
        intent.putExtra("EXTRA_PHONE_NUMBER", FULL_PHONE);
        CreateAccountActivity activity = (CreateAccountActivity) Host.start(intent, null);
        runUntil(() -> activity.findViewById(R.id.relative_layout).isShown());
        return activity;
    }

    /**
     * The block and house numbers are numeric strings. The passwords are set through each
     * TextInputLayout's inner EditText.
     */
    private static void fill(CreateAccountActivity activity, String password, String confirmation) {
        type(activity, R.id.full_name_edit_text, "Amna Ali");
        type(activity, R.id.city_edit_text, "Riyadh");
        type(activity, R.id.block_edit_text, "7");
        type(activity, R.id.house_no_edit_text, "12");
        ((TextInputLayout) activity.findViewById(R.id.password_text_input_layout)).getEditText().setText(password);
        ((TextInputLayout) activity.findViewById(R.id.confirm_password_text_input_layout)).getEditText().setText(confirmation);
    }

    @Test
    public void theVerifiedPhoneRegistersWithTheChosenStateAndLocality() throws Exception {
        VerifyCodeCreateActivity verify = openVerification();
        // The test types the code the server recorded for this phone, and the verify screen must
        // then open the form itself.
        type(verify, R.id.code_edit_text, server.codeSentTo(FULL_PHONE));
        CreateAccountActivity activity = Host.next(verify, CreateAccountActivity.class);
        runUntil(() -> activity.findViewById(R.id.relative_layout).isShown());

        // Before any choice, two states are listed and all four localities appear while the first
        // state is selected. Picking the second state and the last locality must give those values
        // in the saved user.
        assertEquals("Khartoum|Gezira", listed(activity, R.id.state_spinner));
        assertEquals("Khartoum|Omdurman|Bahri|Wad Madani", listed(activity, R.id.locality_spinner));
        pick(activity, R.id.state_spinner, "Gezira");
        pick(activity, R.id.locality_spinner, "Wad Madani");
        fill(activity, PASSWORD, PASSWORD);
        activity.findViewById(R.id.male_radio_button).performClick();
        clickText(activity, R.string.create_account);

        // The screen must finish with the success toast, and a successful server login with the
        // same password then proves the account holds the chosen values.
        runUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.successfully_registered), ShadowToast.getTextOfLatestToast());
        User user = logInOnServer(FULL_PHONE, PASSWORD);
        assertEquals("Success", user.getResponseStatus());
        assertEquals("Amna Ali", user.getFullName());
        assertEquals("Gezira", user.getState());
        assertEquals("Wad Madani", user.getLocality());
        assertEquals("Riyadh", user.getCity());
        assertEquals("Male", user.getGender());
    }

    @Test
    public void eachEmptyRequiredFieldAndUnequalPasswordsSetTheirErrorAndSendNothing() throws Exception {
        CreateAccountActivity activity = openForm();
        TextInputLayout confirmation = activity.findViewById(R.id.confirm_password_text_input_layout);
        int[][] fieldAndError = {
                {R.id.city_edit_text, R.string.city_required},
                {R.id.house_no_edit_text, R.string.house_no_required},
                {R.id.block_edit_text, R.string.block_no_required},
                {R.id.full_name_edit_text, R.string.name_required}};
        // Each pass refills every field with valid values and then blanks one, so each click
        // should produce exactly one error. The passes go through city, house number, block and
        // name in that order.
        for (int[] pair : fieldAndError) {
            fill(activity, PASSWORD, PASSWORD);
            type(activity, pair[0], "");
            clickText(activity, R.string.create_account);
            assertEquals(activity.getString(pair[1]), error(activity, pair[0]));
        }
        fill(activity, PASSWORD, PASSWORD);
        type(activity, R.id.block_edit_text, "12345678901"); // more than an int holds
        clickText(activity, R.string.create_account);
        // An overflowing block number must give the same block error as an empty one.
        assertEquals(activity.getString(R.string.block_no_required), error(activity, R.id.block_edit_text));
        // An empty password with a valid confirmation sets the error on the password layout
        // itself, which is why the layout and not an EditText is read.
        fill(activity, "", PASSWORD);
        clickText(activity, R.string.create_account);
        assertEquals(activity.getString(R.string.password_required),
                ((TextInputLayout) activity.findViewById(R.id.password_text_input_layout)).getError());
        // Two passwords that are both filled in but differ must set the error on the confirmation
        // layout.
        fill(activity, PASSWORD, "other1");
        clickText(activity, R.string.create_account);
        assertEquals(activity.getString(R.string.confirm_password_required), confirmation.getError());

        // No toast, an open screen and a failing login together show that none of the six attempts
        // reached the server.
        assertNull(ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("Failed", logInOnServer(FULL_PHONE, PASSWORD).getResponseStatus());
    }

    @Test
    public void theServersRefusalShowsItsMessageAndTheFormStays() throws Exception {
        // The phone is registered beforehand, so the server refuses the form. Its message must
        // show as a toast while the form stays visible for another try.
        register(FULL_PHONE, PASSWORD);
        CreateAccountActivity activity = openForm();
        fill(activity, PASSWORD, PASSWORD);
        clickText(activity, R.string.create_account);

        runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("This phone number is already registered", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.relative_layout).isShown());
    }
}
