package com.melnetec.carcarecustomer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melnetec.carcarecustomer.activities.LoginActivity;
import com.melnetec.carcarecustomer.activities.MainActivity;
import com.melnetec.carcarecustomer.activities.create_account.SendCodeCreateActivity;
import com.melnetec.carcarecustomer.activities.create_account.VerifyCodeCreateActivity;
import com.melnetec.carcarecustomer.models.User;
import com.melnetec.carcarecustomer.models.criteria.CreateAccountCriteria;
import com.melnetec.carcarecustomer.models.criteria.OrderCriteria;
import com.melnetec.carcarecustomer.models.criteria.RegisterCarCriteria;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Host;
import standin.StandInServer;

/**
 * Each test runs the app against its own stand-in server on a loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** A customer's number as typed, and as the app registers it. */
    protected static final String PHONE = "0912345678";
    /**
     * LoginActivity turns PHONE into this by dropping its leading 0 and putting "249" in front.
     */
    protected static final String FULL_PHONE = "249912345678";
    protected static final String PASSWORD = "secret1";

    protected StandInServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, so tests do not collide.
        server = new StandInServer(0);
        server.pointAppHere();
        Host.postRepliesOnMainLooper();
    }

    /** Glide outlives a test in the sandbox: each test gets its own, as each run of the app does. */
    @After
    public void stopServer() {
        server.stop();
        Glide.tearDown();
    }

    /** Registers a customer on the server, as the sign-up screens do. */
    protected void register(String fullPhone, String password) throws IOException {
        // Sends the password as both the password and its confirmation.
        String reply = Connection.retrofit().createAccount(new CreateAccountCriteria(password, password, "Amna Ali",
                fullPhone, "", 1, 0, "", 2, 1, 12, 7, "Riyadh")).execute().body();
        // A null reply throws here; otherwise the reply text becomes the failure message.
        assertTrue(reply, reply.contains("Success"));
    }

    /** The user as the server answers a login, with its responseStatus. */
    protected static User logInOnServer(String fullPhone, String password) throws IOException {
        JsonObject login = new JsonObject();
        login.addProperty("phoneNumber", fullPhone);
        login.addProperty("password", password);
        // Runs synchronously; the body is null on a non-2xx reply.
        return Connection.retrofit().login(login).execute().body();
    }

    /** Registers a Hyundai Elantra for the user, as AddCarActivity does; answers its id. */
    protected static String registerCar(String userId, String plate) throws IOException {
        String reply = Connection.retrofit().registerCar(new RegisterCarCriteria("Amna Ali", FULL_PHONE, "2018", 2, plate,
                1, 1, 4, userId, "2027-01-31")).execute().body();
        // The new car's id travels in responseMessage.
        return JsonParser.parseString(reply).getAsJsonObject().get("responseMessage").getAsString();
    }

    /** Orders a trolley for the car from Africa Road to Nile Street, as OrderDeliveryActivity does; answers its id. */
    protected static String addOrder(String carId) throws IOException {
        // The start coordinates come before the end's, as OrderCriteria takes them.
        String reply = Connection.retrofit().addOrder(new OrderCriteria(carId, "Africa Road", 15.5007, 32.5599,
                "Nile Street", 15.6031, 32.5127)).execute().body();
        return JsonParser.parseString(reply).getAsJsonObject().get("responseMessage").getAsString();
    }

    /** From the launcher: English on the splash screen, then LoginActivity. */
    protected LoginActivity openLogin() {
        Activity splash = Host.launch();
        // Waits for the splash screen to show before tapping.
        runUntil(() -> splash.findViewById(R.id.splash_relative_layout).isShown());
        clickText(splash, R.string.english);
        return Host.next(splash, LoginActivity.class);
    }

    /** From the launcher: English, then "create account" on the login screen. */
    protected SendCodeCreateActivity openSignUp() {
        LoginActivity login = openLogin();
        clickText(login, R.string.create_account);
        return Host.next(login, SendCodeCreateActivity.class);
    }

    /** From sign-up: the number typed and confirmed, the code sent, VerifyCodeCreateActivity. */
    protected VerifyCodeCreateActivity openVerification() {
        SendCodeCreateActivity send = openSignUp();
        type(send, R.id.phone_number_edit_text, PHONE);
        clickText(send, R.string.send);
        // Waits for the confirmation dialog, so the button pressed belongs to it.
        dialogMessage();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Waits until the app asks for the next screen, which happens only after the reply.
        runUntil(() -> shadowOf(send).peekNextStartedActivity() != null);
        return Host.next(send, VerifyCodeCreateActivity.class);
    }

    /** From the launcher, the customer (registered first if need be) logs in and reaches the home screen. */
    protected MainActivity logInFromStart() throws IOException {
        // Registers only when the login fails, so calling this twice on one server registers once.
        if (!"Success".equals(logInOnServer(FULL_PHONE, PASSWORD).getResponseStatus())) {
            register(FULL_PHONE, PASSWORD);
        }
        LoginActivity login = openLogin();
        type(login, R.id.phone_number_edit_text, PHONE);
        type(login, R.id.password_edit_text, PASSWORD);
        clickText(login, R.string.login);
        runUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Host.next(login, MainActivity.class);
    }

    protected static void runUntil(BooleanSupplier condition) {
        Host.runUntil(condition);
    }

    /** Taps the shown view whose text is the given string, as a user does. */
    protected static void clickText(Activity activity, int stringId) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the string, ignoring case; the
        // filter keeps only shown views whose text is exactly the string.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(stringId), View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(view -> !view.isShown() || !((TextView) view).getText().toString().equals(activity.getString(stringId)));
        assertTrue("no shown view reads " + activity.getString(stringId), found.size() > 0);
        // With several matches, the first one found is tapped.
        found.get(0).performClick();
    }

    /**
     * Sets the text directly, without key events or focus.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The spinner's items, joined by "|". */
    protected static String listed(Activity activity, int spinnerId) {
        Spinner spinner = activity.findViewById(spinnerId);
        StringBuilder listed = new StringBuilder();
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items are turned into text through toString, so they must read as plain text.
            listed.append(i > 0 ? "|" : "").append(spinner.getItemAtPosition(i));
        }
        return listed.toString();
    }

    /** Waits for the spinner to list the item, then picks it. */
    protected static void pick(Activity activity, int spinnerId, String item) {
        // split takes a regex, so the bar is escaped; an item that contains "|" cannot be matched.
        runUntil(() -> Arrays.asList(listed(activity, spinnerId).split("\\|")).contains(item));
        ((Spinner) activity.findViewById(spinnerId)).setSelection(Arrays.asList(listed(activity, spinnerId).split("\\|")).indexOf(item));
        // Runs what the selection posted to the main looper, such as its listener.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static CharSequence error(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getError();
    }

    /** The list's rows once its reply is shown and laid out. */
    protected static RecyclerView list(Activity activity, int id, int rows) {
        RecyclerView list = activity.findViewById(id);
        // Waits until the reply has installed an adapter with exactly rows items.
        runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        // A fixed 320 width and an unbounded height, so layout creates a view for every row.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 320, list.getMeasuredHeight());
        return list;
    }

    /** The colour at the centre of the image shown, or 0 while none is (graphics mode NATIVE). */
    protected static int centrePixel(ImageView image) {
        if (!(image.getDrawable() instanceof BitmapDrawable)) {
            // A fully transparent centre also reads 0, the same as no image.
            return 0;
        }
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Example: a 100 by 60 bitmap is read at 50, 30.
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    /** The dialog on top, or null when none shows; "please wait" does not count. */
    protected static Dialog shownDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks back from the newest dialog, skipping closed ones and progress dialogs.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && !(dialogs.get(i) instanceof ProgressDialog)) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE, say) of the dialog on top. */
    protected static void pressDialogButton(int which) {
        ((AlertDialog) shownDialog()).getButton(which).performClick();
        // Runs what the click posted, so its effects are visible on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the dialog on top, waiting for one to show. */
    protected static String dialogMessage() {
        // Also waits for the message view, since a dialog without a message has none.
        runUntil(() -> shownDialog() != null && shownDialog().findViewById(android.R.id.message) != null);
        return ((TextView) shownDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
