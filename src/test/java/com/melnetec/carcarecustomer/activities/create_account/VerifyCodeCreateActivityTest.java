/*
 * Checks the code-entry step of sign-up. Entering the code the server recorded for the number
 * moves on to account creation, and any other code gets a toast and keeps the screen open. Once
 * the countdown ends, resend fetches a new code that replaces the old one. The expected code is
 * read from the server, not from the screen.
 */
package com.melnetec.carcarecustomer.activities.create_account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melnetec.carcarecustomer.AppTest;
import com.melnetec.carcarecustomer.R;
import com.melnetec.carcarecustomer.activities.CreateAccountActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.Host;

public class VerifyCodeCreateActivityTest extends AppTest {

    @Test
    public void theCodeSentOpensAccountCreationWithThePhoneAndAnotherCodeIsRefused() {
        VerifyCodeCreateActivity activity = openVerification();
        assertEquals(FULL_PHONE, text(activity, R.id.phone_number_text_view));
        String code = server.codeSentTo(FULL_PHONE);

        // The wrong code can never equal the real one: if the server happened to send 000000, then
        // 111111 is typed instead.
        type(activity, R.id.code_edit_text, code.equals("000000") ? "111111" : "000000");
        assertEquals(activity.getString(R.string.invalid_code), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Typing the right code is enough to move on; no button is pressed.
        type(activity, R.id.code_edit_text, code);
        CreateAccountActivity create = Host.next(activity, CreateAccountActivity.class);
        assertEquals(FULL_PHONE, text(create, R.id.phone_number_edit_text));
    }

    @Test
    public void resendShownWhenTheCountdownEndsGetsAFreshCodeWhichIsThenTheOneAccepted() {
        VerifyCodeCreateActivity activity = openVerification();
        String first = server.codeSentTo(FULL_PHONE);
        assertFalse(activity.findViewById(R.id.resend_code_button).isShown());

        // Advancing the main looper's clock by 61 seconds is enough for the countdown to end and
        // the resend button to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(activity.findViewById(R.id.resend_code_button).isShown());
        activity.findViewById(R.id.resend_code_button).performClick();
        // The test treats the button hiding again as the resend having been answered, and only
        // then reads the new code.
        runUntil(() -> !activity.findViewById(R.id.resend_code_button).isShown());
        String fresh = server.codeSentTo(FULL_PHONE);

        // The server keeps one code per number, overwriting it on each send, so the first code is
        // now refused.
        type(activity, R.id.code_edit_text, first);
        assertEquals(activity.getString(R.string.invalid_code), ShadowToast.getTextOfLatestToast());
        type(activity, R.id.code_edit_text, fresh);
        Host.next(activity, CreateAccountActivity.class);
    }
}
