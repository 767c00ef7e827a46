/*
 * Checks the settings screen, reached from a logged-in main screen: choosing Arabic saves the
 * language in Session, finishes the screen and starts it again with Arabic resources and
 * right-to-left arrows, and the change-password entry opens its own screen.
 */
package com.melnetec.carcarecustomer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.RadioButton;

import com.melnetec.carcarecustomer.AppTest;
import com.melnetec.carcarecustomer.R;
import com.melnetec.carcarecustomer.utilits.Session;

import org.junit.Test;

import standin.Host;

public class SettingsActivityTest extends AppTest {

    @Test
    public void choosingArabicStoresItAppliesItAndReloadsTheScreenInArabic() throws Exception {
        MainActivity main = logInFromStart();
        clickText(main, R.string.settings);
        SettingsActivity settings = Host.next(main, SettingsActivity.class);
        // English is the checked choice before any language has been chosen.
        assertTrue(((RadioButton) settings.findViewById(R.id.english_radio_button)).isChecked());

        settings.findViewById(R.id.arabic_radio_button).performClick();

        // The choice is stored, then the old screen finishes while a new SettingsActivity starts.
        assertEquals("Arabic", Session.getLanguageStatus(settings));
        assertTrue(settings.isFinishing());
        SettingsActivity reloaded = Host.next(settings, SettingsActivity.class);
        assertTrue(((RadioButton) reloaded.findViewById(R.id.arabic_radio_button)).isChecked());
        // The reloaded screen's resources now resolve to the Arabic strings.
        assertEquals("تغيير كلمة المرور", reloaded.getString(R.string.change_password));
        clickText(reloaded, R.string.change_password);
        ImageView back = reloaded.findViewById(R.id.back_image_view);
        // In Arabic the back image uses the forward-arrow drawable, the arrow that points back in
        // a right-to-left layout.
        assertEquals(R.drawable.ic_arrow_forward_black_24dp, shadowOf(back.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void changePasswordOpensThePasswordScreen() throws Exception {
        MainActivity main = logInFromStart();
        clickText(main, R.string.settings);
        SettingsActivity settings = Host.next(main, SettingsActivity.class);

        clickText(settings, R.string.change_password);

        Host.next(settings, ChangePasswordActivity.class);
    }
}
