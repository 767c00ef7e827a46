/*
 * Checks the splash screen's version check against the test server. A newer version shows an
 * update card with its message. A priority update keeps only the update button, which opens the
 * download link. Version 14 shows the language buttons that lead to login, and a failed request
 * shows an error dialog whose button closes the screen. Tests change the server's
 * applicationVersion data before launching, because the check runs at start.
 */
package com.melnetec.carcarecustomer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.melnetec.carcarecustomer.AppTest;
import com.melnetec.carcarecustomer.R;
import com.melnetec.carcarecustomer.utilits.Session;

import org.junit.Test;

import standin.Host;

public class SplashActivityTest extends AppTest {

    /**
     * Waits until the splash layout is visible, which comes after the version answer has been
     * handled.
     */
    private Activity launchAndWaitForVersion() {
        Activity splash = Host.launch();
        runUntil(() -> splash.findViewById(R.id.splash_relative_layout).isShown());
        return splash;
    }

    @Test
    public void aNewerVersionShowsItsMessageWithUpdateAndLaterAndLaterHidesTheCard() {
        Activity splash = launchAndWaitForVersion();

        assertTrue(splash.findViewById(R.id.update_card).isShown());
        // With priority unset, both the update and later buttons show while the lone update button
        // stays hidden.
        assertEquals("Version 15 adds order tracking on the map.", text(splash, R.id.update_text_view));
        assertTrue(splash.findViewById(R.id.update_buttons_linear_layout).isShown());
        assertFalse(splash.findViewById(R.id.update_button_text_view).isShown());
        // Later only hides the card and leaves the splash open.
        clickText(splash, R.string.leter);
        assertFalse(splash.findViewById(R.id.update_card).isShown());
    }

    @Test
    public void aPriorityUpdateShowsOnlyTheUpdateButtonWhichOpensTheVersionUrl() {
        // Priority true leaves only the single update button.
        server.data.getAsJsonObject("applicationVersion").addProperty("priority", true);
        Activity splash = launchAndWaitForVersion();

        assertFalse(splash.findViewById(R.id.update_buttons_linear_layout).isShown());
        splash.findViewById(R.id.update_button_text_view).performClick();
        Intent view = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/carcare/carcare-15.apk", view.getDataString());
        // Opening the link also finishes the splash.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void noNewerVersionShowsTheLanguageButtonsAlone() {
        // With version 14 the server's version is not treated as newer, so no update card appears.
        server.data.getAsJsonObject("applicationVersion").addProperty("version", 14);
        Activity splash = launchAndWaitForVersion();

        assertFalse(splash.findViewById(R.id.update_card).isShown());
        // Picking a language stores it and moves on to login.
        clickText(splash, R.string.arabic);
        assertEquals("Arabic", Session.getLanguageStatus(splash));
        Host.next(splash, LoginActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aNetworkFailureShowsTheErrorWhoseButtonClosesTheScreen() {
        // With the server stopped the version request fails.
        server.stop();
        Activity splash = Host.launch();

        assertEquals(splash.getString(R.string.error_network), dialogMessage());
        Dialog dialog = shownDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(splash::isFinishing);
        // The splash layout never became visible, since no version answer arrived.
        assertFalse(splash.findViewById(R.id.splash_relative_layout).isShown());
    }
}
