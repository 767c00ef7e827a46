/*
 * Drives the order-delivery screen and its two map pickers under Robolectric, using Mockito static
 * mocks of the marker and camera factories and of the location services entry point. Each test
 * builds a mock map whose camera reports a chosen point and hands it to a screen's onMapReady. It
 * then fires the picker's camera-idle listener to fix the selected point, and feeds the picker's
 * result back to the order screen as an activity result. Assertions read the server back through
 * Connection, or inspect the markers, polylines and camera moves recorded on the mock map. The
 * static mocks opened in @Before are closed in @After, and each lastKnownFix mock is closed by its
 * try block.
 */
package com.melnetec.carcarecustomer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.Tasks;
import com.melnetec.carcarecustomer.AppTest;
import com.melnetec.carcarecustomer.Connection;
import com.melnetec.carcarecustomer.R;
import com.melnetec.carcarecustomer.models.ViewOrder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.Host;

/**
 * Google Play services is not here, so the test plays the map and the location client: it hands
 * each map screen a map through its own onMapReady, and settles the camera where the user would
 * pan it.
 */
public class OrderDeliveryActivityTest extends AppTest {

    /**
     * Fixed points used as pan targets and as the device fix; LatLng compares by value, so
     * markers, route points and the static startLocation can be checked against them directly.
     */
    private static final LatLng AFRICA_ROAD = new LatLng(15.5007, 32.5599);
    private static final LatLng NILE_STREET = new LatLng(15.6031, 32.5127);
    private static final LatLng DEVICE_FIX = new LatLng(15.5524, 32.5332);
    /**
     * Permission names in the order the picker's permission callback receives them;
     * GRANTED_FINE_ONLY is read position by position against this array, so fine is granted and
     * coarse denied.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final int[] GRANTED_FINE_ONLY = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
    private MockedStatic<BitmapDescriptorFactory> markers;
    private MockedStatic<CameraUpdateFactory> cameras;
    /**
     * JUnit makes a fresh test instance for each test, so this map, and every call verified on it,
     * starts clean in each test; its camera reports AFRICA_ROAD.
     */
    private final GoogleMap map = map(null);

    @Before
    public void playServicesStandIns() {
        // Marker icons and camera updates come from these static factories; while mocked, any call
        // not stubbed returns null.
        markers = mockStatic(BitmapDescriptorFactory.class);
        cameras = mockStatic(CameraUpdateFactory.class);
    }

    @After
    public void closeStandIns() {
        markers.close();
        cameras.close();
    }

    /**
     * The camera position is the given point, or AFRICA_ROAD when null, at zoom 11 with no tilt or
     * bearing; a picker reads it as the chosen point once the camera settles.
     */
    private static GoogleMap map(LatLng camera) {
        GoogleMap map = mock(GoogleMap.class);
        when(map.getUiSettings()).thenReturn(mock(UiSettings.class));
        when(map.getCameraPosition()).thenReturn(new CameraPosition(camera == null ? AFRICA_ROAD : camera, 11, 0, 0));
        return map;
    }

    /**
     * The order id travels as the ORDERID extra; the start callback hands the shared mock map
     * over, and a non-empty start place name marks the order as loaded.
     */
    private OrderDeliveryActivity openDetails(String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDeliveryActivity.class);
        intent.putExtra("ORDERID", orderId);
        OrderDeliveryActivity activity = (OrderDeliveryActivity) Host.start(intent, a -> ((OrderDeliveryActivity) a).onMapReady(map));
        runUntil(() -> text(activity, R.id.car_location_text_view).length() > 0);
        return activity;
    }

    /** Stands in Play services' location client: its last known fix is the point, or none when null. */
    private static MockedStatic<LocationServices> lastKnownFix(LatLng point) {
        // A null point leaves the fix null, so getLastLocation completes with no location, as on a
        // device with no known position.
        Location fix = null;
        if (point != null) {
            fix = new Location("fused");
            fix.setLatitude(point.latitude);
            fix.setLongitude(point.longitude);
        }
        FusedLocationProviderClient client = mock(FusedLocationProviderClient.class);
        when(client.getLastLocation()).thenReturn(Tasks.forResult(fix));
        // The caller owns the returned static mock and closes it with try-with-resources, so the
        // stubbed client applies only inside that block.
        MockedStatic<LocationServices> located = mockStatic(LocationServices.class);
        // Any Activity argument gets the same mocked client.
        located.when(() -> LocationServices.getFusedLocationProviderClient(any(Activity.class))).thenReturn(client);
        return located;
    }

    /** Lets the camera of the map screen's map settle where it points and presses "select location". */
    private static void select(SelectStartLocationMapActivity picker, GoogleMap pickerMap) {
        ArgumentCaptor<GoogleMap.OnCameraIdleListener> idle = ArgumentCaptor.forClass(GoogleMap.OnCameraIdleListener.class);
        // Verifying also checks that the picker registered exactly one camera-idle listener;
        // capturing it lets the test send the idle event a real map would send after a pan.
        verify(pickerMap).setOnCameraIdleListener(idle.capture());
        idle.getValue().onCameraIdle();
        picker.findViewById(R.id.select_location_button).performClick();
    }

    /** Opens the map screen the order screen asked for, pans it to the point and selects it. */
    private void pickOnMap(Activity order, Class<? extends SelectStartLocationMapActivity> screen, LatLng point) {
        // Peeking leaves the started intent in place; the request is kept so the picker's result
        // can be delivered against it.
        Intent request = shadowOf(order).peekNextStartedActivityForResult().intent;
        SelectStartLocationMapActivity picker = Host.next(order, screen);
        GoogleMap pickerMap = map(point);
        try (MockedStatic<LocationServices> located = lastKnownFix(null)) { // no fix: the camera stays where it is panned
            picker.onMapReady(pickerMap);
        }
        select(picker, pickerMap);
        assertTrue(picker.isFinishing());
        // Delivers the finished picker's code and intent to the order screen, which is how the
        // order screen receives the point and adds its marker.
        shadowOf(order).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void theMapScreensReturnTheDeviceFixOrTheSettledCameraCentreAndBeforeAnyPositionStay() {
        // Both screen types run the same checks; SelectEndLocationMapActivity fits the list's
        // element type, so it is a SelectStartLocationMapActivity.
        for (Class<? extends SelectStartLocationMapActivity> screen : List.of(SelectStartLocationMapActivity.class, SelectEndLocationMapActivity.class)) {
            // Denied again at the start of each pass because the previous pass granted it.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            SelectStartLocationMapActivity picker = (SelectStartLocationMapActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), screen), null);
            GoogleMap pickerMap = map(NILE_STREET);
            picker.onMapReady(pickerMap); // up while the permission request is open
            // With no settled camera and no fix yet, selecting only shows a toast and keeps the
            // screen open.
            picker.findViewById(R.id.select_location_button).performClick();
            assertEquals("Select Start Location", ShadowToast.getTextOfLatestToast());
            assertFalse(picker.isFinishing());

            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            // Request code 1 with fine granted and coarse denied plays the user's answer; the
            // shadow is granted first so later permission checks agree with it.
            picker.onRequestPermissionsResult(1, LOCATION, GRANTED_FINE_ONLY);
            select(picker, pickerMap);

            // The point comes back as LAT and LNG doubles; the default 0 can never match these
            // points, and delta 0 demands exact equality.
            assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
            assertEquals(NILE_STREET.latitude, shadowOf(picker).getResultIntent().getDoubleExtra("LAT", 0), 0);
            assertEquals(NILE_STREET.longitude, shadowOf(picker).getResultIntent().getDoubleExtra("LNG", 0), 0);

            // This camera never settles: map(null) reports AFRICA_ROAD, yet DEVICE_FIX is
            // expected, so without an idle event the last known fix is what gets selected.
            SelectStartLocationMapActivity unpanned = (SelectStartLocationMapActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), screen), null);
            try (MockedStatic<LocationServices> located = lastKnownFix(DEVICE_FIX)) {
                unpanned.onMapReady(map(null));
                // Runs pending main-thread work so the last-location result reaches the picker
                // before the static mock closes.
                shadowOf(Looper.getMainLooper()).idle();
            }
            unpanned.findViewById(R.id.select_location_button).performClick();

            assertEquals(DEVICE_FIX.latitude, shadowOf(unpanned).getResultIntent().getDoubleExtra("LAT", 0), 0);
            assertEquals(DEVICE_FIX.longitude, shadowOf(unpanned).getResultIntent().getDoubleExtra("LNG", 0), 0);
        }
    }

    @Test
    public void myLocationMovesTheCameraToTheDeviceFixAndMakesItTheStartPoint() throws Exception {
        MainActivity main = logInFromStart();
        clickText(main, R.string.new_order);
        OrderDeliveryActivity order = Host.next(main, OrderDeliveryActivity.class, a -> ((OrderDeliveryActivity) a).onMapReady(map));
        CameraUpdate there = mock(CameraUpdate.class);
        // Stubbed only for DEVICE_FIX at zoom 15, so moveCamera(there) holds only if the screen
        // asked for exactly that point and zoom.
        cameras.when(() -> CameraUpdateFactory.newLatLngZoom(DEVICE_FIX, 15)).thenReturn(there);
        try (MockedStatic<LocationServices> located = lastKnownFix(DEVICE_FIX)) {
            clickText(order, R.string.my_location);
            // startLocation is static on OrderDeliveryActivity, so the wait reads the class rather
            // than this screen.
            runUntil(() -> DEVICE_FIX.equals(OrderDeliveryActivity.startLocation));
        }
        verify(map).moveCamera(there);

        // With no known fix the screen shows the turn-on-location toast instead.
        try (MockedStatic<LocationServices> located = lastKnownFix(null)) {
            clickText(order, R.string.my_location);
            runUntil(() -> order.getString(R.string.please_turn_on_device_location).equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void aNewOrderSendsBothPointsNamedByTheGeocoderWithTheCar() throws Exception {
        register(FULL_PHONE, PASSWORD);
        // The car's id is kept to look up on the server the order made for it.
        String car = registerCar(logInOnServer(FULL_PHONE, PASSWORD).getUserId(), "KH 1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = logInFromStart();
        clickText(main, R.string.new_order);
        OrderDeliveryActivity order = Host.next(main, OrderDeliveryActivity.class, a -> ((OrderDeliveryActivity) a).onMapReady(map));
        // Waits until the spinner lists the one registered car before any point is picked.
        runUntil(() -> listed(order, R.id.cars_spinner).equals("KH 1"));

        clickText(order, R.string.start_location1);
        pickOnMap(order, SelectStartLocationMapActivity.class, AFRICA_ROAD);
        clickText(order, R.string.end_location1);
        pickOnMap(order, SelectEndLocationMapActivity.class, NILE_STREET);
        ArgumentCaptor<MarkerOptions> marked = ArgumentCaptor.forClass(MarkerOptions.class);
        // Each delivered pick adds one marker, start first and end second, so exactly two markers
        // in that order show both results reached the screen.
        verify(map, times(2)).addMarker(marked.capture());
        assertEquals(AFRICA_ROAD, marked.getAllValues().get(0).getPosition());
        assertEquals(NILE_STREET, marked.getAllValues().get(1).getPosition());
        // The names are filled in asynchronously, so both are awaited before ordering.
        runUntil(() -> "Africa Road".equals(order.startLocationName) && "Nile Street".equals(order.endLocationName));
        clickText(order, R.string.order);

        runUntil(order::isFinishing);
        assertEquals(order.getString(R.string.order_done), ShadowToast.getTextOfLatestToast());
        // The car's order lookup answers with JSON whose responseMessage field holds the order id.
        String orderId = new JSONObject(Connection.retrofit().getOrderIDByCarID(car).execute().body()).getString("responseMessage");
        ViewOrder sent = Connection.retrofit().getOrder(orderId).execute().body();
        assertEquals("Africa Road", sent.getStarLocation());
        assertEquals("Nile Street", sent.getEndLocation());
        assertEquals(AFRICA_ROAD.latitude, sent.getStartLat(), 0);
        assertEquals(NILE_STREET.longitude, sent.getEndLog(), 0);
        // A new order is stored with status 1, the status the status table maps to the new card.
        assertEquals(1, sent.getOrderStautsID());
    }

    @Test
    public void withAPointMissingTheOrderIsRefusedUnsentThoughAnEarlierScreenHadIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = logInFromStart();
        clickText(main, R.string.new_order);
        // This earlier screen picks only an end point and is left with back, without ordering.
        OrderDeliveryActivity earlier = Host.next(main, OrderDeliveryActivity.class, a -> ((OrderDeliveryActivity) a).onMapReady(map));
        clickText(earlier, R.string.end_location1);
        pickOnMap(earlier, SelectEndLocationMapActivity.class, NILE_STREET);
        earlier.onBackPressed();

        clickText(main, R.string.new_order);
        // The next screen picks only a start point, so ordering must be refused even though an end
        // point was picked before.
        OrderDeliveryActivity order = Host.next(main, OrderDeliveryActivity.class, a -> ((OrderDeliveryActivity) a).onMapReady(map));
        clickText(order, R.string.start_location1);
        pickOnMap(order, SelectStartLocationMapActivity.class, AFRICA_ROAD);
        clickText(order, R.string.order);

        // Refusal is a toast alone: the screen stays open and no dialog appears.
        assertEquals(order.getString(R.string.please_chose_delivery_location), ShadowToast.getTextOfLatestToast());
        assertFalse(order.isFinishing());
        assertNull(shownDialog());
    }

    @Test
    public void aCarWithAnOpenOrderSwitchesTheScreenToThatOrder() throws Exception {
        register(FULL_PHONE, PASSWORD);
        // The car already has an open order, so a new order for it shows that order's card instead
        // of the car spinner.
        addOrder(registerCar(logInOnServer(FULL_PHONE, PASSWORD).getUserId(), "KH 1"));
        MainActivity main = logInFromStart();
        clickText(main, R.string.new_order);
        OrderDeliveryActivity order = Host.next(main, OrderDeliveryActivity.class, a -> ((OrderDeliveryActivity) a).onMapReady(map));

        runUntil(() -> order.findViewById(R.id.card).isShown());
        assertEquals("Africa Road", text(order, R.id.car_location_text_view));
        assertFalse(order.findViewById(R.id.cars_spinner).isShown());
        assertTrue(order.findViewById(R.id.new_card).isShown());
    }

    @Test
    public void anOrdersDetailsShowItsPlacesDateRouteAndMarkers() throws Exception {
        register(FULL_PHONE, PASSWORD);
        String orderId = addOrder(registerCar(logInOnServer(FULL_PHONE, PASSWORD).getUserId(), "KH 1"));
        MainActivity main = logInFromStart();
        list(main, R.id.orders_recycler_view, 1).getChildAt(0).performClick();
        OrderDeliveryActivity order = Host.next(main, OrderDeliveryActivity.class);
        runUntil(() -> order.waitingOrder != null); // the order came before the map
        // The map comes after the order, so markers and route are drawn from the order already
        // held.
        order.onMapReady(map);

        assertEquals("Africa Road", text(order, R.id.car_location_text_view));
        assertEquals("Nile Street", text(order, R.id.deleviry_locatin_text_view));
        // Expects the date as four-digit year, month and day joined by hyphens, then "at", then
        // hours and minutes.
        assertTrue(text(order, R.id.date_text_view).matches("\\d{4}-\\d\\d-\\d\\d at \\d\\d:\\d\\d"));
        assertTrue(order.findViewById(R.id.new_card).isShown());
        assertEquals(orderId, order.orderId);
        ArgumentCaptor<MarkerOptions> marked = ArgumentCaptor.forClass(MarkerOptions.class);
        verify(map, times(2)).addMarker(marked.capture());
        assertEquals(AFRICA_ROAD, marked.getAllValues().get(0).getPosition());
        assertEquals(NILE_STREET, marked.getAllValues().get(1).getPosition());
        // isDrawLine turns true once the directions answer has been drawn as a route.
        runUntil(() -> order.isDrawLine);
        ArgumentCaptor<PolylineOptions> route = ArgumentCaptor.forClass(PolylineOptions.class);
        verify(map).addPolyline(route.capture());
        List<LatLng> points = route.getValue().getPoints();
        // The route drawn here has five points, running from the start point to the end point.
        assertEquals(5, points.size());
        assertEquals(AFRICA_ROAD, points.get(0));
        assertEquals(NILE_STREET, points.get(4));

        System.setProperty("carcare.directions", server.url() + "api/CarBrands/"); // answers, with no route
        OrderDeliveryActivity unrouted = openDetails(orderId);
        // A log under tag onPostExecute starting with "without" marks a directions answer that
        // held no route, after which the flag stays false.
        runUntil(() -> ShadowLog.getLogsForTag("onPostExecute").stream().anyMatch(log -> log.msg.startsWith("without")));
        assertFalse(unrouted.isDrawLine);
    }

    @Test
    public void eachStatusShowsItsOneCardAndItsButtons() throws Exception {
        register(FULL_PHONE, PASSWORD);
        String orderId = addOrder(registerCar(logInOnServer(FULL_PHONE, PASSWORD).getUserId(), "KH 1"));
        logInFromStart();
        // Cards in index order; statusCard pairs each server status with the one card index
        // expected visible, e.g. {8, 3} means status 8 shows accepet_card, the same card as status
        // 5.
        int[] cards = {R.id.new_card, R.id.inprogress_card, R.id.cancel_card, R.id.accepet_card, R.id.reject_card, R.id.complete_card};
        int[][] statusCard = {{1, 0}, {2, 1}, {4, 2}, {5, 3}, {6, 4}, {7, 5}, {8, 3}};
        // Visible buttons per row of statusCard, e.g. status 8 shows start and cancel while
        // statuses 2 and 5 show none.
        String[] buttons = {"cancel", "", "done", "", "done", "done", "start cancel"};
        for (int i = 0; i < statusCard.length; i++) {
            server.setOrderStatus(orderId, statusCard[i][0]);
            OrderDeliveryActivity order = openDetails(orderId);
            for (int c = 0; c < cards.length; c++) {
                // Every card is checked, so each status must show its one card and hide the other
                // five.
                assertEquals("status " + statusCard[i][0], c == statusCard[i][1], order.findViewById(cards[c]).isShown());
            }
            // Joins the visible buttons; trim drops a trailing space, so status 8 gives "start
            // cancel" and status 1 gives "cancel".
            String shown = (order.findViewById(R.id.start_button).isShown() ? "start " : "")
                    + (order.findViewById(R.id.cancel_button).isShown() ? "cancel" : "")
                    + (order.findViewById(R.id.done_card_view).isShown() ? "done" : "");
            assertEquals("status " + statusCard[i][0], buttons[i], shown.trim());
        }
    }

    @Test
    public void startAndCancelChangeTheStatusAndReloadAndDoneReturnsHome() throws Exception {
        register(FULL_PHONE, PASSWORD);
        String userId = logInOnServer(FULL_PHONE, PASSWORD).getUserId();
        String ready = addOrder(registerCar(userId, "KH 1"));
        String fresh = addOrder(registerCar(userId, "KH 2"));
        logInFromStart();
        // Status 8 is the one whose screen offers the start button, per the status table.
        server.setOrderStatus(ready, 8);

        OrderDeliveryActivity order = openDetails(ready);
        // Starting moves the order to status 2 on the server and reloads the screen into the
        // in-progress card.
        order.findViewById(R.id.start_button).performClick();
        runUntil(() -> order.findViewById(R.id.inprogress_card).isShown());
        assertEquals(2, Connection.retrofit().getOrder(ready).execute().body().getOrderStautsID());

        OrderDeliveryActivity cancelled = openDetails(fresh);
        // Cancelling the other, still new, order moves it to status 4 and shows the cancel card.
        cancelled.findViewById(R.id.cancel_button).performClick();
        runUntil(() -> cancelled.findViewById(R.id.cancel_card).isShown());
        assertEquals(4, Connection.retrofit().getOrder(fresh).execute().body().getOrderStautsID());
        // The done card closes the screen and leads to the main screen.
        cancelled.findViewById(R.id.done_card_view).performClick();
        assertTrue(cancelled.isFinishing());
        Host.next(cancelled, MainActivity.class);
        verify(map, atLeastOnce()).clear();
    }
}
