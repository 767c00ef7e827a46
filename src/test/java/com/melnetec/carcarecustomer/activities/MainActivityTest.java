/*
 * Tests the home screen's lists, buttons and error handling against data set up on the server
 * before login. Tests that need orders or cars register the user and create them through AppTest
 * helpers, then log in through the UI so the lists load that data. rowText and mark read the views
 * inside a row. Native graphics mode makes the slider image really draw, so its pixels can be
 * compared.
 */
package com.melnetec.carcarecustomer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnetec.carcarecustomer.AppTest;
import com.melnetec.carcarecustomer.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import standin.Host;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest extends AppTest {

    /**
     * row indexes the RecyclerView's laid-out children, so the row must be on screen.
     */
    private static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Joins the text of whichever of the three status icons are visible. A row with exactly one
     * visible icon returns that icon's label, and a row with none or two fails the equality
     * checks.
     */
    private static String mark(RecyclerView list, int row) {
        int[] marks = {R.id.complete_icon_txt_view, R.id.cancel_icon_txt_view, R.id.status_icon_txt_view};
        String shown = "";
        for (int mark : marks) {
            if (list.getChildAt(row).findViewById(mark).getVisibility() == View.VISIBLE) {
                shown += rowText(list, row, mark);
            }
        }
        return shown;
    }

    @Test
    public void theAdvertisementsShowInTheSliderWithTheirImagesFromTheServer() throws Exception {
        MainActivity main = logInFromStart();
        ViewGroup slider = main.findViewById(R.id.slider_view);
        // The slider fills after the screen loads. One child means one advertisement was loaded.
        runUntil(() -> slider.getChildCount() == 1);
        ImageView image = slider.getChildAt(0).findViewById(R.id.image_view);

        // Waits until the image has loaded and been drawn by polling its centre pixel.
        runUntil(() -> centrePixel(image) == 0xFF00897B); // wash.png, as the stand-in serves it
    }

    @Test
    public void theUsersOrdersListWithDateOwnerPlateCodeAndStatusAndATapOpensTheOrder() throws Exception {
        register(FULL_PHONE, PASSWORD);
        String userId = logInOnServer(FULL_PHONE, PASSWORD).getUserId();
        String[] orders = new String[4];
        // These are the server statuses for the four orders. The assertions below expect 7 to show
        // as complete, 4 and 6 as cancelled and 8 as in progress.
        int[] statuses = {7, 4, 6, 8};
        for (int i = 0; i < 4; i++) {
            // Each order gets its own car, so a row's plate identifies its order. Row 0 shows
            // plate KH 0 and code ORD-0001, the first order created.
            orders[i] = addOrder(registerCar(userId, "KH " + i));
            server.setOrderStatus(orders[i], statuses[i]);
        }
        MainActivity main = logInFromStart();

        RecyclerView list = list(main, R.id.orders_recycler_view, 4);
        // Only the shape of the date is checked, year-month-day then the word at then hours and
        // minutes, because its value depends on when the order was made.
        assertTrue(rowText(list, 0, R.id.date_text_view).matches("\\d{4}-\\d\\d-\\d\\d at \\d\\d:\\d\\d"));
        assertEquals("Amna Ali", rowText(list, 0, R.id.car_owner_name_text_view));
        assertEquals("KH 0", rowText(list, 0, R.id.plate_no_text_view));
        assertEquals("ORD-0001", rowText(list, 0, R.id.oder_code_text_view));
        assertEquals(main.getString(R.string.status_complete), mark(list, 0));
        assertEquals(main.getString(R.string.status_cancelled), mark(list, 1));
        assertEquals(main.getString(R.string.status_cancelled), mark(list, 2));
        assertEquals(main.getString(R.string.status_in_progress), mark(list, 3));

        // Tapping the fourth row must open the order screen with that order's id under ORDERID.
        list.getChildAt(3).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDeliveryActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(orders[3], opened.getStringExtra("ORDERID"));
    }

    @Test
    public void theUsersCarsListWithBrandAndPlateAndATapOpensANewOrder() throws Exception {
        register(FULL_PHONE, PASSWORD);
        registerCar(logInOnServer(FULL_PHONE, PASSWORD).getUserId(), "KH 1234");
        MainActivity main = logInFromStart();

        RecyclerView list = list(main, R.id.cars_recycler_view, 1);
        assertEquals("Hyundai", rowText(list, 0, R.id.car_model_text_view));
        assertEquals("KH 1234", rowText(list, 0, R.id.plate_no_text_view));
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDeliveryActivity.class.getName(), opened.getComponent().getClassName());
        // Tapping a car opens the order screen without an ORDERID extra, unlike tapping an
        // existing order.
        assertNull(opened.getStringExtra("ORDERID"));
    }

    @Test
    public void theOffersListAndATapShowsTheOffersContent() throws Exception {
        MainActivity main = logInFromStart();

        RecyclerView list = list(main, R.id.offers_recycler_view, 2);
        assertEquals("Oil change", rowText(list, 1, R.id.offer_name_text_view));
        // Row 1 holds the second offer and its id text. Tapping it must show the offer's content
        // in a dialog.
        assertEquals("2", rowText(list, 1, R.id.offer_id_text_view));
        list.getChildAt(1).performClick();
        assertEquals("20% off oil changes for subscribers.", dialogMessage());
    }

    @Test
    public void eachButtonOpensItsScreen() throws Exception {
        MainActivity main = logInFromStart();
        Object[][] buttons = {
                {R.string.new_order, OrderDeliveryActivity.class}, {R.string.add_car, AddCarActivity.class},
                {R.string.subscription, SubscriptionActivity.class}, {R.string.profile, UpdateProfileActivity.class},
                {R.string.settings, SettingsActivity.class}};
        // getNextStartedActivity removes each intent it returns, so each button's check sees only
        // the screen that button started.
        for (Object[] button : buttons) {
            clickText(main, (Integer) button[0]);
            assertEquals(((Class<?>) button[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void anUnsuccessfulReplyShowsSomethingWentWrongAndNoServerTheNetworkError() throws Exception {
        MainActivity loggedIn = logInFromStart();
        // With the client pointed at a path the server does not have, replies come back
        // unsuccessful. A new MainActivity started under this setting must show the generic error
        // and leave the slider empty.
        System.setProperty("carcare.server", server.url() + "missing/");
        Intent home = new Intent(loggedIn, MainActivity.class);
        MainActivity main = (MainActivity) Host.start(home, null);
        assertEquals(main.getString(R.string.swr), dialogMessage());
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.slider_view)).getChildCount());

        // With the server stopped, requests fail outright, so the message must change from the
        // generic error to the network error. The wait lets the earlier dialog be replaced first.
        server.stop();
        Host.start(home, null);
        runUntil(() -> !main.getString(R.string.swr).equals(dialogMessage()));
        assertEquals(main.getString(R.string.error_network), dialogMessage());
    }
}
