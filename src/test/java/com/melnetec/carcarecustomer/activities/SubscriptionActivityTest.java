/*
 * Checks the subscription screen: it loads the bank details from the server, shows the account,
 * IPIN and car fields only for the ipay choice, and either submits a subscription for the chosen
 * car with its note or refuses an empty note. openSubscription registers a user with two cars,
 * keeps the second car's id in a field for the assertions, and waits until the bank name has
 * loaded.
 */
package com.melnetec.carcarecustomer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.melnetec.carcarecustomer.AppTest;
import com.melnetec.carcarecustomer.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.Host;

public class SubscriptionActivityTest extends AppTest {

    /**
     * Id of the second registered car, set by openSubscription and compared with the carID the
     * server stored.
     */
    private String secondCar;

    private SubscriptionActivity openSubscription() throws Exception {
        register(FULL_PHONE, PASSWORD);
        String userId = logInOnServer(FULL_PHONE, PASSWORD).getUserId();
        registerCar(userId, "KH 1");
        secondCar = registerCar(userId, "KH 2");
        MainActivity main = logInFromStart();
        clickText(main, R.string.subscription);
        SubscriptionActivity activity = Host.next(main, SubscriptionActivity.class);
        // The bank details arrive after the screen opens, so a non-empty bank name marks them as
        // loaded.
        runUntil(() -> text(activity, R.id.bank_name_text_view).length() > 0);
        return activity;
    }

    @Test
    public void theBankShowsAndIpayWithTheChosenCarIsSubscribed() throws Exception {
        SubscriptionActivity activity = openSubscription();
        assertEquals("Bank of Khartoum", text(activity, R.id.bank_name_text_view));
        assertEquals("Riyadh branch", text(activity, R.id.branch_text_view));
        assertEquals("1234567", text(activity, R.id.account_no_text_view));
        assertEquals("1500", text(activity, R.id.fees_text_view));
        // The note field starts filled with the server's subscription note.
        assertEquals("Car care yearly subscription", text(activity, R.id.subscription_note_edit_text));

        activity.findViewById(R.id.ipay_radio_button).performClick();
        // Views the ipay choice shows and the cash choice hides, checked both ways.
        int[] cards = {R.id.accountno_card, R.id.ipin_card, R.id.car_spinner_card, R.id.car_text_view};
        for (int card : cards) {
            assertTrue(activity.findViewById(card).isShown());
        }
        activity.findViewById(R.id.cash_radio_button).performClick();
        for (int card : cards) {
            assertFalse(activity.findViewById(card).isShown());
        }
        activity.findViewById(R.id.ipay_radio_button).performClick();
        // Both cars are listed, in the order they were registered.
        assertEquals("KH 1|KH 2", listed(activity, R.id.cars_spinner));
        // The second car is picked so the stored carID can be told apart from the first.
        pick(activity, R.id.cars_spinner, "KH 2");
        clickText(activity, R.string.subscription);

        runUntil(activity::isFinishing);
        assertEquals("Subscription done", ShadowToast.getTextOfLatestToast());
        List<JsonObject> subscriptions = server.subscriptions();
        // Exactly one subscription is stored, holding the picked car and the note.
        assertEquals(1, subscriptions.size());
        assertEquals(secondCar, subscriptions.get(0).get("carID").getAsString());
        assertEquals("Car care yearly subscription", subscriptions.get(0).get("note").getAsString());
    }

    @Test
    public void anEmptyNoteSetsItsErrorAndNothingIsSent() throws Exception {
        SubscriptionActivity activity = openSubscription();
        // Clearing the note must stop the request before anything reaches the server.
        type(activity, R.id.subscription_note_edit_text, "");
        clickText(activity, R.string.subscription);

        assertEquals(activity.getString(R.string.subscription_note_required), error(activity, R.id.subscription_note_edit_text));
        assertEquals(0, server.subscriptions().size());
        assertFalse(activity.isFinishing());
    }
}
