/*
 * Drives the sign-up screen where a phone number is typed and sent. Each test types a number,
 * presses send and reads the confirmation dialog through AppTest helpers. It then checks what the
 * in-memory server recorded for that number and which activity the screen asked for next.
 */
package com.melnetec.carcarecustomer.activities.create_account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.melnetec.carcarecustomer.AppTest;
import com.melnetec.carcarecustomer.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

public class SendCodeCreateActivityTest extends AppTest {

    /**
     * Returns the message of the dialog shown before the positive button is pressed, so callers
     * can check which number the screen made of the typed digits.
     */
    private String confirmNumber(SendCodeCreateActivity activity, String typed) {
        type(activity, R.id.phone_number_edit_text, typed);
        clickText(activity, R.string.send);
        return dialogMessage();
    }

    @Test
    public void aConfirmedNumberGetsACodeThatOpensVerificationWithPhoneCodeAndToken() {
        SendCodeCreateActivity activity = openSignUp();

        assertTrue(confirmNumber(activity, PHONE).contains(FULL_PHONE));
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The server's reply arrives asynchronously, so the main looper runs until an activity has
        // been asked for. peekNextStartedActivity leaves that intent in place for Host.next to
        // take at the end.
        runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent verify = shadowOf(activity).peekNextStartedActivity();
        assertEquals(FULL_PHONE, verify.getStringExtra("EXTRA_PHONE_NUMBER"));
        // The code handed to verification must equal the one the server recorded for this number,
        // which the server formats as six digits.
        assertEquals(server.codeSentTo(FULL_PHONE), verify.getStringExtra("EXTRA_VERIFY_CODE"));
        assertTrue(verify.getStringExtra("EXTRA_VERIFY_CODE").matches("\\d{6}"));
        assertFalse(verify.getStringExtra("EXTRA_VERIFY_TOKEN").isEmpty());
        // Host.next throws unless the activity asked for last is the verification screen, and then
        // starts it with that intent.
        Host.next(activity, VerifyCodeCreateActivity.class);
    }

    @Test
    public void nineDigitsArePrefixedWholeAndOtherLengthsAreRefusedUnsent() {
        SendCodeCreateActivity activity = openSignUp();

        assertTrue(confirmNumber(activity, "912345678").contains(FULL_PHONE));
        // Dismissing this dialog lets the later null check show that the eight-digit entry opened
        // no dialog of its own.
        shownDialog().dismiss();
        type(activity, R.id.phone_number_edit_text, "91234567");
        clickText(activity, R.string.send);

        assertEquals(activity.getString(R.string.validation_invalid_phone_number), ShadowToast.getTextOfLatestToast());
        assertNull(shownDialog());
        // No code was recorded for the eight digits with 249 before them, so the refused entry
        // never reached the server.
        assertNull(server.codeSentTo("24991234567"));
    }

    @Test
    public void aRegisteredNumberIsToldItIsAlreadyRegistered() throws Exception {
        // With the number already registered, pressing the positive button is expected to show
        // already_register in a dialog and start nothing.
        register(FULL_PHONE, PASSWORD);
        SendCodeCreateActivity activity = openSignUp();
        confirmNumber(activity, PHONE);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);

        assertEquals(activity.getString(R.string.already_register), dialogMessage());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }
}
