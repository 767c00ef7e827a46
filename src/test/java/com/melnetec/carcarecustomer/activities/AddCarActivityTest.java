/*
 * Drives the add-car screen from a logged-in home screen through the terms dialog, the linked
 * spinners, the text fields and the date picker, then checks both what the screen shows and what
 * the server stored. Every test starts with openAddCar, which logs in through the shared AppTest
 * helpers, opens the screen and answers the terms dialog. The fill and pickInsuranceDate helpers
 * then complete the form. The stored car is read back through the app's own retrofit client, so
 * the assertions check what was saved and not only the UI.
 */
package com.melnetec.carcarecustomer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.melnetec.carcarecustomer.AppTest;
import com.melnetec.carcarecustomer.Connection;
import com.melnetec.carcarecustomer.R;
import com.melnetec.carcarecustomer.models.Car;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

import standin.Host;

public class AddCarActivityTest extends AppTest {

    /**
     * The terms-and-conditions dialog must be the first thing shown, so a test fails here if the
     * screen skips it. acceptTerms chooses the positive or negative button, and the negative one
     * is expected to finish the screen.
     */
    private AddCarActivity openAddCar(boolean acceptTerms) throws Exception {
        MainActivity main = logInFromStart();
        clickText(main, R.string.add_car);
        AddCarActivity activity = Host.next(main, AddCarActivity.class);
        assertEquals(activity.getString(R.string.term_and_condition), dialogMessage());
        pressDialogButton(acceptTerms ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
        return activity;
    }

    /**
     * Fills the four free-text fields and leaves the spinners and the insurance date untouched, so
     * callers set those separately. The year 2018 is what the main test later reads back as the
     * industry date.
     */
    private static void fill(AddCarActivity activity, String plate) {
        type(activity, R.id.owner_name_edit_text, "Amna Ali");
        type(activity, R.id.phone_number_edit_text, PHONE);
        type(activity, R.id.plate_no_edit_text, plate);
        type(activity, R.id.factory_year_edit_text, "2018");
    }

    /**
     * The picker is opened by its button text and awaited, since the dialog appears after the
     * click is handled. DatePickerDialog months are zero-based, so month 0 means January and the
     * field should read 2027-01-31.
     */
    private static void pickInsuranceDate(AddCarActivity activity) {
        clickText(activity, R.string.pick_date);
        runUntil(() -> shownDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) shownDialog();
        picker.updateDate(2027, 0, 31);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the date callback run before the caller reads the field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCompleteFormRegistersTheCarWithTheChosenIdsAndOffersTheSubscription() throws Exception {
        AddCarActivity activity = openAddCar(true);
        // The model spinner loads for the first brand shown, so the test waits for that list
        // before switching brand. The switch reloads the list, which is awaited again.
        runUntil(() -> listed(activity, R.id.car_model_spinner).equals("Corolla|Hilux"));
        pick(activity, R.id.car_brand_spinner, "Hyundai");
        runUntil(() -> listed(activity, R.id.car_model_spinner).equals("Accent|Elantra"));
        pick(activity, R.id.car_model_spinner, "Elantra");
        pick(activity, R.id.car_color_spinner, "Black");
        pick(activity, R.id.insurance_compony_spinner, "التأمين الإسلامية");
        fill(activity, "KH 1234");
        // The default locale is changed only for the date step and restored in finally, because
        // Locale.setDefault affects the whole JVM and would leak into later tests if an assertion
        // failed.
        Locale device = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("ar")); // a device whose dates are written in Arabic-Indic digits
            pickInsuranceDate(activity);
            // Even under that locale, the date must come out in yyyy-MM-dd form with ASCII digits,
            // the same text the server later returns.
            assertEquals("2027-01-31", text(activity, R.id.insurance_date_edit_text));
            clickText(activity, R.string.add_car);
            assertEquals(activity.getString(R.string.car_registered) + "\n", dialogMessage());
        } finally {
            Locale.setDefault(device);
        }

        // A separate login gives the user's id, and that user's cars are then listed straight from
        // the server. Exactly one car must exist, so the form sent one registration.
        String userId = logInOnServer(FULL_PHONE, PASSWORD).getUserId();
        List<Car> cars = Connection.retrofit().getCars(userId).execute().body();
        assertEquals(1, cars.size());
        Car car = cars.get(0);
        assertEquals("KH 1234", car.getCarPlateNo());
        // Each picked name must arrive as its id, here 2 for brand, colour and insurance company.
        assertEquals(2, car.getCarBrandID());
        assertEquals(2, car.getColorID());
        assertEquals(2, car.getInsuranceCompanyID());
        assertEquals("2027-01-31", car.getCarInsuranceExpiration());
        assertEquals("2018", car.getIndustryDate());
        assertEquals(userId, car.getUserId());
        // Confirming the registered dialog is what moves on: the subscription screen must start
        // and the add-car screen must finish.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        Host.next(activity, SubscriptionActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notAcceptingTheTermsClosesTheScreen() throws Exception {
        AddCarActivity activity = openAddCar(false);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachEmptyFieldSetsItsErrorAtOnceAndNothingIsSent() throws Exception {
        AddCarActivity activity = openAddCar(true);
        // A brand is picked so that only the text fields and the date are left empty.
        pick(activity, R.id.car_brand_spinner, "Toyota");
        // One click must mark all five empty fields at once, not just the first one it finds.
        clickText(activity, R.string.add_car);

        assertEquals(activity.getString(R.string.ownername_required), error(activity, R.id.owner_name_edit_text));
        assertEquals(activity.getString(R.string.address_required), error(activity, R.id.phone_number_edit_text));
        assertEquals(activity.getString(R.string.plate_no_required), error(activity, R.id.plate_no_edit_text));
        assertEquals(activity.getString(R.string.factory_year_required), error(activity, R.id.factory_year_edit_text));
        assertEquals(activity.getString(R.string.insurance_date_required), error(activity, R.id.insurance_date_edit_text));
        // With the text fields filled but no date chosen, the date error alone must still block
        // the request. An empty list of all cars on the server shows that nothing was sent.
        fill(activity, "KH 1");
        clickText(activity, R.string.add_car);
        assertEquals(activity.getString(R.string.insurance_date_required), error(activity, R.id.insurance_date_edit_text));
        assertEquals(0, Connection.retrofit().getCars().execute().body().size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theServersRefusalShowsItsMessage() throws Exception {
        AddCarActivity activity = openAddCar(true);
        // A car with the same plate is registered first, so the server refuses the screen's
        // request. The server's own message must appear as a toast while the screen stays open.
        registerCar(logInOnServer(FULL_PHONE, PASSWORD).getUserId(), "KH 1234");
        pick(activity, R.id.car_brand_spinner, "Toyota");
        fill(activity, "KH 1234");
        pickInsuranceDate(activity);
        clickText(activity, R.string.add_car);

        runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("This plate number is already registered", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
