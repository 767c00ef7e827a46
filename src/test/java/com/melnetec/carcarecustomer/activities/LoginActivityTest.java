/*
 * Tests the login screen. A good login through logInFromStart must leave the user stored in
 * Session, while a wrong password or empty fields must keep the screen open with no session
 * stored. The wrong-password case registers the account itself and types the shorter phone number
 * the form takes.
 */
package com.melnetec.carcarecustomer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.melnetec.carcarecustomer.AppTest;
import com.melnetec.carcarecustomer.R;
import com.melnetec.carcarecustomer.models.User;
import com.melnetec.carcarecustomer.utilits.Session;

import org.junit.Test;

public class LoginActivityTest extends AppTest {

    @Test
    public void theRegisteredPhoneAndPasswordOpenTheHomeScreenWithTheUserKept() throws Exception {
        MainActivity main = logInFromStart();

        User user = Session.getUserSession(main);
        assertEquals("Amna Ali", user.getFullName());
        assertEquals(FULL_PHONE, user.getPhoneNumber());
        // The session's user id must match the id the server reports for a fresh login, which ties
        // the stored user to the server account.
        assertEquals(logInOnServer(FULL_PHONE, PASSWORD).getUserId(), user.getUserId());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() throws Exception {
        register(FULL_PHONE, PASSWORD);
        LoginActivity login = openLogin();
        type(login, R.id.phone_number_edit_text, "912345678");
        type(login, R.id.password_edit_text, "wrong");
        clickText(login, R.string.login);

        // The server's refusal text is expected in a dialog, not a toast.
        assertEquals("Wrong phone number or password", dialogMessage());
        assertFalse(login.isFinishing());
        assertNull(Session.getUserSession(login));
    }

    @Test
    public void emptyFieldsSetTheirErrorsAndSendNothing() {
        LoginActivity login = openLogin();
        clickText(login, R.string.login);

        assertEquals(login.getString(R.string.validation_invalid_phone_number), error(login, R.id.phone_number_edit_text));
        assertEquals(login.getString(R.string.password_required), error(login, R.id.password_edit_text));
        // No started activity and no dialog together show that the empty form made no request.
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertNull(shownDialog());
    }
}
