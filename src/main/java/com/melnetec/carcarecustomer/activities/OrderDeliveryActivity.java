/*
 * Lets a customer place a car-care delivery order on a map or follow an existing one. Launched
 * with an "ORDERID" extra, the activity fetches that order and switches to detail mode. Otherwise
 * the user picks a car from the spinner and start and end points from two picker activities, and
 * saveOrder posts them. Choosing a car also asks the server whether that car already has an order,
 * and if so loads it. Every loaded order goes through checkOrderStatuse, which needs the map, so
 * orders that arrive early wait in waitingOrder for onMapReady. The chosen points live in static
 * fields, their names come from getAddress's reverse geocoding, and the route line comes from
 * mapDirection and ParserTask.
 */
package com.melnetec.carcarecustomer.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.melnetec.carcarecustomer.Connection;
import com.melnetec.carcarecustomer.Constants;
import com.melnetec.carcarecustomer.R;
import com.melnetec.carcarecustomer.models.Addr;
import com.melnetec.carcarecustomer.models.AddressModel;
import com.melnetec.carcarecustomer.models.Car;
import com.melnetec.carcarecustomer.models.User;
import com.melnetec.carcarecustomer.models.ViewOrder;
import com.melnetec.carcarecustomer.models.criteria.ChangeOrderStatusCriteria;
import com.melnetec.carcarecustomer.models.criteria.OrderCriteria;
import com.melnetec.carcarecustomer.utilits.CustomDialog;
import com.melnetec.carcarecustomer.utilits.Session;
import com.melnetec.carcarecustomer.utilits.direction.ParserDirectionData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity implements the map-ready callback, both Google API client callbacks and the fused
 * location listener, so it passes itself wherever those callbacks are registered.
 */
public class OrderDeliveryActivity extends FragmentActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Request code used only by getDeviceLocation1. It has the same value as PERMISSION_ALL, and
     * onRequestPermissionsResult ignores the code, so both requests lead to the same handling.
     */
    private static final int REQUEST_LOCATION = 1;
    private Boolean mLocationPermissionsGranted = true;
    private Boolean choice = false;
    private GoogleMap mMap;
    Car car;
    LocationManager locationManager;

    ImageView imageViewBack;
    GoogleApiClient mGoogleApiClient;
    String service = null;
    SupportMapFragment mapFragment;
    RelativeLayout relativeLayoutButtons;
    Button btStart, btEnd;
    TextView btOrder;
    Addr address = new Addr();
    LocationRequest mLocationRequest;
    TextView tVStartLocation, tVEndLocation, tVMessage, txtUserName, txtPhoneNumber;
    CardView cardViewNewOrder, cardViewAccept, cardViewReject, cardViewInProgress, cardViewComplete, cardViewCancel, cardViewDone;
    String startLocationName;
    /**
     * startLocationName starts as null and this one as empty. getAddress fills them
     * asynchronously, so saveOrder sends these initial values if the geocoding reply has not
     * arrived yet.
     */
    String endLocationName = "";
    CardView cardView, cardService;
    CardView startButton;
    CardView cancelButton;
    Spinner spinnerCars;
    /**
     * Id of the car whose plate matches the spinner selection. It stays null until the listener in
     * onCreate finds a match, and saveOrder sends it unchecked.
     */
    String carID;
    View view;
    /**
     * getCars replaces this with the server's list. The spinner listener searches it by plate.
     */
    List<Car> carList = new ArrayList<>();
    /**
     * Plate strings in the same order as carList, used as the spinner's items. The field is
     * static, so it is shared by every instance of this activity.
     */
    static String[] cars = {};
    User user = null;
    String userID;
    TextView tVDate;
    ProgressDialog progressDialog;
    int serviceID;
    /**
     * Static, so these values outlive the activity instance; onCreate clears them unless the system
     * is recreating the screen.
     */
    static LatLng startLocation, endLocation;
    /**
     * An order that arrived before the map; onMapReady shows it.
     */
    ViewOrder waitingOrder;
    LinearLayout linearLayoutProfile;
    int PERMISSION_ALL = 1;
    String[] PERMISSIONS = new String[0];
    String token = "";
    /**
     * Starts as the intent extra. checkOrderStatuse overwrites it with each order it shows, and
     * changeOrderStatus always acts on the current value.
     */
    String orderId = null;
    /**
     * Set to true by ParserTask once a route polyline has been added to the map.
     */
    boolean isDrawLine = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_delivery);
        if (savedInstanceState == null) {
            startLocation = null;
            endLocation = null;
        }
        imageViewBack = findViewById(R.id.back_image_view);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        btStart = findViewById(R.id.start_location_button);
        btEnd = findViewById(R.id.end_location_button);
        cardView = findViewById(R.id.card);
        tVStartLocation = findViewById(R.id.car_location_text_view);
        tVEndLocation = findViewById(R.id.deleviry_locatin_text_view);
        btOrder = findViewById(R.id.order_text_view);
        tVMessage = findViewById(R.id.message_txt_view);
        relativeLayoutButtons = findViewById(R.id.buttons_relative_layout);
        cardViewComplete = findViewById(R.id.complete_card);
        cardViewCancel = findViewById(R.id.cancel_card);
        cardViewInProgress = findViewById(R.id.inprogress_card);
        cardViewAccept = findViewById(R.id.accepet_card);
        cardViewNewOrder = findViewById(R.id.new_card);
        cardViewReject = findViewById(R.id.reject_card);
        cardViewDone = findViewById(R.id.done_card_view);
        startButton = findViewById(R.id.start_button);
        cancelButton = findViewById(R.id.cancel_button);
        spinnerCars = findViewById(R.id.cars_spinner);
        // The car request is asynchronous, so its reply arrives after the spinner listener below
        // has already been registered.
        getCars();
        tVDate = findViewById(R.id.date_text_view);
        view = findViewById(R.id.view);
        user = Session.getUserSession(OrderDeliveryActivity.this);

        orderId = getIntent().getStringExtra("ORDERID");
        // The presence of the extra alone decides between detail mode and new-order mode.
        if (orderId != null) {//Detalis
            spinnerCars.setVisibility(View.GONE);
            btStart.setVisibility(View.GONE);
            btEnd.setVisibility(View.GONE);
            btOrder.setVisibility(View.GONE);
            cardView.setVisibility(View.VISIBLE);
            // The date view shows the raw order id until checkOrderStatuse replaces it with the
            // formatted order date.
            tVDate.setText(orderId);
            getOrder(orderId);

        } else {//new order
            spinnerCars.setVisibility(View.VISIBLE);
            btStart.setVisibility(View.VISIBLE);
            btEnd.setVisibility(View.VISIBLE);
            btOrder.setVisibility(View.VISIBLE);
        }


        spinnerCars.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                  @Override
                                                  public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                                      // The selected plate is compared against every car
                                                      // in the list. If two cars share a plate, each match
                                                      // fires checkCarStatuse, and the last match decides
                                                      // carID.
                                                      for (Car c : carList) {
                                                          if (String.valueOf(spinnerCars.getSelectedItem()).equals(c.getCarPlateNo())) {
                                                              carID = c.getId();
                                                              checkCarStatuse(carID);
                                                          }
                                                      }
                                                  }

                                                  @Override
                                                  public void onNothingSelected(AdapterView<?> adapterView) {


                                                  }

                                              }
        );
        // The same array is reused by getDeviceLocation when a SecurityException makes it ask
        // again.
        PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

        if (!Constants.hasPermissions(this, PERMISSIONS)) {
            // The user's answer arrives in onRequestPermissionsResult, which sets up the location
            // features again if the map is already up.
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }


        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // This returns at once. onMapReady runs later on this activity, and until then mMap is
        // null.
        mapFragment.getMapAsync(OrderDeliveryActivity.this);

        linearLayoutProfile = findViewById(R.id.profile_linear_layout);
        txtUserName = findViewById(R.id.user_name_text_view);
        txtPhoneNumber = findViewById(R.id.phone_number_text_view);

    }

    @Override
    public void onBackPressed() {
        // Back always leads to a fresh MainActivity and closes this screen, rather than returning
        // to whatever screen was below it in the stack.
        startActivity(new Intent(OrderDeliveryActivity.this, MainActivity.class));
        finish();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Default view at fixed coordinates, zoom 11, shown before any order or device location is
        // available.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(15.605008, 32.507964), 11));
        // The warning appears only when both fine and coarse location are denied. Granting either
        // one is enough for the branch below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "for a better experience, turn on device location", Toast.LENGTH_SHORT).show();
        } else {
            // The blue my-location dot is shown while the built-in button that recenters on it is
            // hidden.
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            // Each pass through this branch builds and connects a new client and stores it in
            // mGoogleApiClient. onDestroy acts on the client stored last.
            buildGoogleApiClient();
            mGoogleApiClient.connect();
        }
        // An order fetched before the map was ready is rendered now. The field is then cleared, so
        // a later call here does not render it again.
        if (waitingOrder != null) {
            checkOrderStatuse(waitingOrder);
            waitingOrder = null;
        }
    }

    /**
     * The map may have come up while the permission request was open, so its location part is set
     * up again now that the answer is known.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When the map is not ready yet, onMapReady will run on its own later and see the new
        // permission state.
        if (mMap != null) {
            onMapReady(mMap);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mGoogleApiClient != null) {
            // Updates are registered only in onConnected, so they are removed only when the client
            // is connected. The disconnect runs either way.
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
            mGoogleApiClient.disconnect();
        }
    }


    /**
     * Uses the last known device location as the start point. It clears the map, moves the camera
     * there at zoom 15 and stores the point in startLocation. It does not reverse-geocode, so
     * startLocationName keeps its previous value.
     */
    private void getDeviceLocation() {
        FusedLocationProviderClient mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        try {
            Task location = mFusedLocationProviderClient.getLastLocation();
            location.addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {

                    if (location != null) {
                        // Clearing removes any earlier markers and route line.
                        mMap.clear();
                        MarkerOptions marker = new MarkerOptions().position(
                                new LatLng(location.getLatitude(), location.getLongitude())).title("Current Location ");
                        mMap.moveCamera(
                                CameraUpdateFactory
                                        .newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15));
                        startLocation = new LatLng(location.getLatitude(), location.getLongitude());

                    } else {
                        Toast.makeText(OrderDeliveryActivity.this, getResources().getString(R.string.please_turn_on_device_location), Toast.LENGTH_SHORT).show();

                    }
                }
            });

        } catch (SecurityException e) {
            // The last-location call throws this when permission is missing, so permission is
            // requested again.
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }
    }


    /**
     * Reverse-geocodes lat/lon through the address service. Type 1 sets startLocationName, type 2
     * sets endLocationName, and any other type leaves both unchanged. Each name is the first
     * non-null of road, neighbourhood and city. For example, a null road with neighbourhood "Block
     * 3" gives "Block 3". If all three are null, the name becomes null. The reply can arrive after
     * saveOrder has already sent the names.
     */
    private void getAddress(double lat, double lon, int type) {

        Call<AddressModel> call = Connection.AddressRetrofit().getAddress("YOUR_LOCATIONIQ_API_KEY",
                lat,
                lon,
                "json");
        call.enqueue(new Callback<AddressModel>() {

            @Override
            public void onResponse(Call<AddressModel> call, Response<AddressModel> response) {


                // An error status shows a generic error dialog and leaves both names unchanged.
                if (!response.isSuccessful()) {
                    CustomDialog.error(OrderDeliveryActivity.this, getResources().getString(R.string.swr));

                } else {


                    // A successful reply is read without a null check, so the body and its address
                    // object are expected to be present.
                    AddressModel addressModel = response.body();
                    if (type == 1) {

                        if (addressModel.getAddress().getRoad() != null) {
                            startLocationName = addressModel.getAddress().getRoad();
                        } else if (addressModel.getAddress().getNeighbourhood() != null) {
                            startLocationName = addressModel.getAddress().getNeighbourhood();
                        } else {
                            startLocationName = addressModel.getAddress().getCity();
                        }

                    } else if (type == 2) {
                        if (addressModel.getAddress().getRoad() != null) {
                            endLocationName = addressModel.getAddress().getRoad();
                        } else if (addressModel.getAddress().getNeighbourhood() != null) {
                            endLocationName = addressModel.getAddress().getNeighbourhood();
                        } else {
                            endLocationName = addressModel.getAddress().getCity();
                        }


                    }


                }

            }

            @Override
            public void onFailure(Call<AddressModel> call, Throwable t) {


                CustomDialog.errorNetwork(OrderDeliveryActivity.this, t);
            }
        });

    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    public void saveOrder(View view) {
        // Both points are required. carID and the location names are sent as they stand, even if
        // still null or empty.
        if (startLocation != null && endLocation != null) {


            OrderCriteria criteria = new OrderCriteria(carID,
                    startLocationName, startLocation.latitude,
                    startLocation.longitude, endLocationName,
                    endLocation.latitude, endLocation.longitude);
            // A new dialog replaces the field, so the dismiss calls in the callbacks close this
            // one.
            progressDialog = new ProgressDialog(OrderDeliveryActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();

            Call<String> call = Connection.retrofit().addOrder(criteria);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    progressDialog.dismiss();
                    if (!response.isSuccessful()) {
                        CustomDialog.error(OrderDeliveryActivity.this, getResources().getString(R.string.swr));
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());

                        // On "Success" the activity closes. Any other status shows the server's
                        // responseMessage and keeps the screen open, so the user can retry.
                        if ("Success".equals(jsonObject.getString("responseStatus"))) {
                            Toast.makeText(OrderDeliveryActivity.this, getResources().getString(R.string.order_done), Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(OrderDeliveryActivity.this, jsonObject.getString("responseMessage"), Toast.LENGTH_LONG).show();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    progressDialog.dismiss();
                    CustomDialog.errorNetwork(OrderDeliveryActivity.this, t);
                }
            });
        } else {

            Toast.makeText(this, getResources().getString(R.string.please_chose_delivery_location), Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Loads the signed-in user's cars and fills the spinner with their plates. A blocking dialog
     * is shown during the request and dismissed in both callbacks.
     */
    public void getCars() {
        user = Session.getUserSession(OrderDeliveryActivity.this);
        userID = user.getUserId();

        progressDialog = new ProgressDialog(OrderDeliveryActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();

        if (user != null) {
            Call<List<Car>> call = Connection.retrofit().getCars(userID);
            call.enqueue(new Callback<List<Car>>() {
                @Override
                public void onResponse(Call<List<Car>> call, Response<List<Car>> response) {
                    progressDialog.dismiss();
                    if (!response.isSuccessful()) {
                        CustomDialog.error(OrderDeliveryActivity.this, getResources().getString(R.string.swr));

                    } else {
                        carList = response.body();
                        // The array is sized to the list and filled by position, so spinner item i
                        // is the plate of carList entry i. For example, 3 cars fill cars[0]
                        // through cars[2].
                        cars = new String[carList.size()];
                        int z = 0;
                        for (Car c : carList) {
                            cars[z] = c.getCarPlateNo();
                            z++;
                        }

                        spinnerCars.setAdapter(setAddapter(cars));
                        if (carList.size() == 0) {

                        }

                    }
                }

                @Override
                public void onFailure(Call<List<Car>> call, Throwable t) {
                    progressDialog.dismiss();
                    CustomDialog.errorNetwork(OrderDeliveryActivity.this, t);
                }
            });
        }
    }


    //Create Adapter method
    public ArrayAdapter<String> setAddapter(String[] array) {
        // The closed spinner uses color_spinner_layout and the open list uses
        // spinner_dropdown_layout, both fed from the same array.
        ArrayAdapter<String> adapter = new ArrayAdapter<>
                (this, R.layout.color_spinner_layout, array);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        return adapter;
    }


    public void back(View view) {
        // Same navigation as onBackPressed, for the on-screen back control.
        startActivity(new Intent(OrderDeliveryActivity.this, MainActivity.class));
        finish();
    }

    public void updateUi() {
        User user = Session.getUserSession(OrderDeliveryActivity.this);

        cardService.setVisibility(View.GONE);

    }


    public void requestNow(View view) {
        cardService.setVisibility(View.VISIBLE);

    }

    /**
     * Restarts this screen with the same intent, so an "ORDERID" extra carries over and the order
     * is fetched again.
     */
    private void refresh() {

        final Intent intent = getIntent();
        // The current instance finishes first, and the relaunched one starts from its own
        // onCreate.
        finish();
        startActivity(intent);

    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    private void getDeviceLocation1() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);


        } else {
            FusedLocationProviderClient mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
            mFusedLocationProviderClient.getLastLocation()
                    .addOnSuccessListener(OrderDeliveryActivity.this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // The last known location can be null, for example when device
                            // location is off, and then only a hint is shown.
                            if (location != null) {
                                startLocation = new LatLng(location.getLatitude(), location.getLongitude());
                                getAddress(location.getLatitude(), location.getLongitude(), 1);

                                MarkerOptions marker = new MarkerOptions().position(
                                        startLocation).title("Current Location ");
                                mMap.addMarker(marker);
                                mMap.moveCamera(
                                        CameraUpdateFactory
                                                .newLatLngZoom(startLocation, 15));

                            } else {
                                Toast.makeText(OrderDeliveryActivity.this, "please turn on device location", Toast.LENGTH_SHORT).show();

                            }

                        }
                    });
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void buildAlertMessageNoGps() {

        // Builds a dialog that only its buttons can close, because it is not cancelable.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.open_gps))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.ok), new
                        DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final
                            int id) {
                                // OK opens the system location settings. Nothing here reacts when
                                // the user returns from them.
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void getLocation(View view) {
        getDeviceLocation();
    }

    /**
     * The client reports back to this activity through onConnected and onConnectionFailed and uses
     * the location services API. connect() is called separately by onMapReady.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Asks for updates about every 5 s, never more often than every 3 s, at balanced power
        // accuracy.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(5000);
        mLocationRequest.setFastestInterval(3000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // This returns silently without updates when both permissions are denied, since requesting
        // updates needs one of them.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        // Updates are delivered to this activity's onLocationChanged until onDestroy removes them.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {


    }

    public void start(View view) {
        // Sends status 2 with empty notes. On success the order is reloaded, and checkOrderStatuse
        // then shows the in-progress card for 2.
        changeOrderStatus(2, "");

    }

    public void cancel(View view) {
        // Sends status 4 with a fixed note. After the reload, checkOrderStatuse shows the
        // cancelled card for 4.
        changeOrderStatus(4, "note ");

    }


    public void done(View view) {
        // Resets the screen to new-order controls, then leaves for MainActivity and closes this
        // instance.
        mMap.clear();
        cardView.setVisibility(View.GONE);
        spinnerCars.setVisibility(View.VISIBLE);
        btStart.setVisibility(View.VISIBLE);
        btEnd.setVisibility(View.VISIBLE);
        btOrder.setVisibility(View.VISIBLE);
        startActivity(new Intent(OrderDeliveryActivity.this, MainActivity.class));
        finish();

    }

    /**
     * Fetches one order by id and hands it to checkOrderStatuse, which draws it at once or parks
     * it until the map is ready. A successful reply is used without a null check.
     */
    private void getOrder(String id) {

        Call<ViewOrder> call = Connection.retrofit().getOrder(id);
        call.enqueue(new Callback<ViewOrder>() {
            @Override
            public void onResponse(Call<ViewOrder> call, Response<ViewOrder> response) {

                if (!response.isSuccessful()) {
                    CustomDialog.error(OrderDeliveryActivity.this, getResources().getString(R.string.swr));

                } else {

                    ViewOrder model = response.body();
                    checkOrderStatuse(model);


                }

            }

            @Override
            public void onFailure(Call<ViewOrder> call, Throwable t) {
                CustomDialog.errorNetwork(OrderDeliveryActivity.this, t);
            }
        });
    }

    /**
     * Posts the new status for the current orderId. On "Success" the order is fetched again, so
     * the cards always reflect the server's state. Any other status is ignored without a message,
     * and JSON errors are only logged.
     */
    private void changeOrderStatus(int orderStatus, String notes) {
        Call<String> call = Connection.retrofit().changeOrderStatus(new ChangeOrderStatusCriteria(orderId, orderStatus, notes));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!response.isSuccessful()) {
                    CustomDialog.error(OrderDeliveryActivity.this, getResources().getString(R.string.swr));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    if ("Success".equals(jsonObject.getString("responseStatus"))) {
                        getOrder(orderId);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                CustomDialog.errorNetwork(OrderDeliveryActivity.this, t);
            }
        });
    }

    public void openSelectStartLocation(View view) {
        // The start picker uses request code 1 and the end picker uses 2. onActivityResult uses
        // these codes to tell the two results apart.
        mMap.clear();
        startActivityForResult(new Intent(OrderDeliveryActivity.this, SelectStartLocationMapActivity.class), 1);
    }

    public void openSelectEndLocation(View view) {
        startActivityForResult(new Intent(OrderDeliveryActivity.this, SelectEndLocationMapActivity.class), 2);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other code, or a cancelled picker, change nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {


            // A missing extra reads as 0.0 for that coordinate.
            double lat = data.getDoubleExtra("LAT", 0);
            double lng = data.getDoubleExtra("LNG", 0);

            // Each branch clears the map. After picking the end point, the start marker disappears
            // even though startLocation still holds it.
            mMap.clear();

            MarkerOptions marker = new MarkerOptions().position(
                    new LatLng(lat, lng)).title(getResources().getString(R.string.start_location1)).icon(BitmapDescriptorFactory.defaultMarker(
                    BitmapDescriptorFactory.HUE_GREEN));
            mMap.addMarker(marker);
            // Zoom 11 here, compared with 15 when centering on the device location.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 11));
            getAddress(lat, lng, 1);

            // startLocation and endLocation are static, so a point chosen here is kept if the
            // system recreates this screen.
            startLocation = new LatLng(lat, lng);
        }
        if (requestCode == 2 && resultCode == RESULT_OK) {

            double lat = data.getDoubleExtra("LAT", 0);
            double lng = data.getDoubleExtra("LNG", 0);

            mMap.clear();

            MarkerOptions marker = new MarkerOptions().position(
                    new LatLng(lat, lng)).title(getResources().getString(R.string.end_location1));
            mMap.addMarker(marker);
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 11));
            getAddress(lat, lng, 2);
            // saveOrder enables sending once both this value and startLocation are non-null.
            endLocation = new LatLng(lat, lng);
        }
    }

    /**
     * Switches the screen to order details and shows exactly one status card for each known status
     * ID: 1, 2, 4, 5, 6, 7 or 8. Any other ID keeps whatever cards were visible before. An order
     * that comes before the map waits for it.
     */
    public void checkOrderStatuse(ViewOrder viewOrder) {
        // Without the map nothing can be drawn, so the order is parked, and onMapReady renders it
        // later.
        if (mMap == null) {
            waitingOrder = viewOrder;
            return;
        }

        cardView.setVisibility(View.VISIBLE);
        spinnerCars.setVisibility(View.GONE);
        btStart.setVisibility(View.GONE);
        btEnd.setVisibility(View.GONE);
        btOrder.setVisibility(View.GONE);
        tVStartLocation.setText(viewOrder.getStarLocation());
        tVEndLocation.setText(viewOrder.getEndLocation());
        // An order found through checkCarStatuse comes without an intent id, so this assignment is
        // what lets start and cancel act on it.
        orderId = viewOrder.getId();

        // The directions request takes "lat,lng" strings. For example, 12.5 and 30.25 become
        // "12.5,30.25". The line is drawn asynchronously by ParserTask after the markers below.
        mapDirection(viewOrder.getStartLat() + "," + viewOrder.getStartLog(),
                viewOrder.getEndLat() + "," + viewOrder.getEndLog(), "driving");

        MarkerOptions startMarker = new MarkerOptions().position(
                new LatLng(viewOrder.getStartLat(), viewOrder.getStartLog())).title(getResources().getString(R.string.start_location)).icon(BitmapDescriptorFactory.defaultMarker(
                BitmapDescriptorFactory.HUE_GREEN));
        MarkerOptions endMarker = new MarkerOptions().position(
                new LatLng(viewOrder.getEndLat(), viewOrder.getEndLog())).title(getResources().getString(R.string.end_location)).icon(BitmapDescriptorFactory.defaultMarker(
                BitmapDescriptorFactory.HUE_RED));
        mMap.addMarker(startMarker);
        mMap.addMarker(endMarker);
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(viewOrder.getStartLat(), viewOrder.getStartLog()), 11));

        // The order date is read by fixed positions: characters 0 to 9 as the date and 11 to 15 as
        // the time. For example, "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd at HH:mm". A string
        // shorter than 16 characters throws StringIndexOutOfBoundsException.
        String date = viewOrder.getOrderDate().substring(0, 10) + " at " + viewOrder.getOrderDate().substring(11, 16);


        tVDate.setText(date);


        // Status 1 shows the new-order card with the cancel button and the buttons row.
        if (viewOrder.getOrderStautsID() == 1) {
            cardView.setVisibility(View.VISIBLE);
            cardViewNewOrder.setVisibility(View.VISIBLE);
            cardViewCancel.setVisibility(View.GONE);
            cardViewComplete.setVisibility(View.GONE);
            cardViewAccept.setVisibility(View.GONE);
            cardViewInProgress.setVisibility(View.GONE);
            cardViewReject.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            tVMessage.setVisibility(View.GONE);
            relativeLayoutButtons.setVisibility(View.VISIBLE);
            cardViewDone.setVisibility(View.GONE);
        } else if (viewOrder.getOrderStautsID() == 2) {//start
            cardViewNewOrder.setVisibility(View.GONE);
            cardViewCancel.setVisibility(View.GONE);
            cardViewComplete.setVisibility(View.GONE);
            cardViewAccept.setVisibility(View.GONE);
            cardViewInProgress.setVisibility(View.VISIBLE);
            cardViewReject.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            startButton.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            tVMessage.setVisibility(View.GONE);
            relativeLayoutButtons.setVisibility(View.GONE);
            cardViewDone.setVisibility(View.GONE);
        } else if (viewOrder.getOrderStautsID() == 7) {//service done
            cardViewNewOrder.setVisibility(View.GONE);
            cardViewCancel.setVisibility(View.GONE);
            cardViewComplete.setVisibility(View.VISIBLE);
            cardViewAccept.setVisibility(View.GONE);
            cardViewInProgress.setVisibility(View.GONE);
            cardViewReject.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            startButton.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            tVMessage.setVisibility(View.GONE);
            relativeLayoutButtons.setVisibility(View.GONE);
            cardViewDone.setVisibility(View.VISIBLE);
        } else if (viewOrder.getOrderStautsID() == 4) {//cancelled by customer
            cardViewNewOrder.setVisibility(View.GONE);
            cardViewCancel.setVisibility(View.VISIBLE);
            cardViewComplete.setVisibility(View.GONE);
            cardViewAccept.setVisibility(View.GONE);
            cardViewReject.setVisibility(View.GONE);
            cardViewInProgress.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            startButton.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            tVMessage.setVisibility(View.GONE);
            relativeLayoutButtons.setVisibility(View.VISIBLE);
            cardViewDone.setVisibility(View.VISIBLE);
        } else if (viewOrder.getOrderStautsID() == 5) {//order accept
            cardViewNewOrder.setVisibility(View.GONE);
            cardViewCancel.setVisibility(View.GONE);
            cardViewComplete.setVisibility(View.GONE);
            cardViewAccept.setVisibility(View.VISIBLE);
            cardViewReject.setVisibility(View.GONE);
            cardViewInProgress.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            startButton.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            tVMessage.setVisibility(View.VISIBLE);
            relativeLayoutButtons.setVisibility(View.GONE);
            cardViewDone.setVisibility(View.GONE);
        } else if (viewOrder.getOrderStautsID() == 6) {//order reject
            cardViewNewOrder.setVisibility(View.GONE);
            cardViewCancel.setVisibility(View.GONE);
            cardViewComplete.setVisibility(View.GONE);
            cardViewAccept.setVisibility(View.GONE);
            cardViewReject.setVisibility(View.VISIBLE);
            cardViewInProgress.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            startButton.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            tVMessage.setVisibility(View.GONE);
            relativeLayoutButtons.setVisibility(View.GONE);
            cardViewDone.setVisibility(View.VISIBLE);
        } else if (viewOrder.getOrderStautsID() == 8) {
            cardViewNewOrder.setVisibility(View.GONE);
            cardViewCancel.setVisibility(View.GONE);
            cardViewComplete.setVisibility(View.GONE);
            cardViewAccept.setVisibility(View.VISIBLE);
            cardViewReject.setVisibility(View.GONE);
            cardViewInProgress.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            tVMessage.setVisibility(View.GONE);
            relativeLayoutButtons.setVisibility(View.VISIBLE);
            cardViewDone.setVisibility(View.GONE);
        }

    }

    /**
     * Asks the server for an order tied to the selected car. On "Success", responseMessage carries
     * that order's id, which getOrder loads, switching the screen to detail mode. Any other status
     * leaves the new-order screen as it is.
     */
    public void checkCarStatuse(String carId) {
        Call<String> call = Connection.retrofit().getOrderIDByCarID(carId);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!response.isSuccessful()) {
                    CustomDialog.error(OrderDeliveryActivity.this, getResources().getString(R.string.swr));

                } else {


                    try {

                        JSONObject jsonObject = new JSONObject(response.body());
                        if (response.isSuccessful()) {

                            if (!"Success".equals(jsonObject.getString("responseStatus"))) {

                                return;

                            }
                            // This local variable shadows the field, which checkOrderStatuse
                            // updates once the order loads.
                            String orderId = jsonObject.getString("responseMessage");
                            getOrder(orderId);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                CustomDialog.errorNetwork(OrderDeliveryActivity.this, t);
            }
        });
    }

    /**
     * Requests a route from origin to destination for the given travel mode. On success the raw
     * body goes to a new ParserTask. Retrofit on Android runs this callback on the main thread,
     * where AsyncTask.execute must be called.
     */
    public void mapDirection(String orgin, String destination, String modeOfTransportation) {
        Call<String> call = Connection.getDirection().getDirection(orgin, destination, "YOUR_GOOGLE_MAPS_API_KEY", modeOfTransportation);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        new ParserTask().execute(response.body());
                    } catch (Exception e) {
                        CustomDialog.error(OrderDeliveryActivity.this, "Exception: " + e);
                    }

                } else {
                    // Error replies show only the HTTP code, and no line is drawn.
                    Toast.makeText(OrderDeliveryActivity.this, "Something went wrong," + response.code() + ", Message: ", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                CustomDialog.errorNetwork(OrderDeliveryActivity.this, t);
            }
        });

    }

    /**
     * Parses the directions body off the main thread and then draws the route on the map. Each
     * route is a list of points, and each point is a map whose "lat" and "lng" entries hold
     * decimal strings.
     */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

            JSONObject jObject;
            // Stays empty when any step below throws, and onPostExecute then draws no line.
            List<List<HashMap<String, String>>> routes = new ArrayList<>();

            try {
                jObject = new JSONObject(jsonData[0]);
                // The whole response body is logged at debug level.
                Log.d("ParserTask", jsonData[0]);
                ParserDirectionData parser = new ParserDirectionData();
                Log.d("ParserTask", parser.toString());
                routes = parser.parse(jObject);
                Log.d("ParserTask", "Executing routes");
                Log.d("ParserTask", routes.toString());
            } catch (Exception e) {
                Log.d("ParserTask", e.toString());
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            ArrayList<LatLng> points;
            PolylineOptions lineOptions = null;

            // Traversing through all the routes
            for (int i = 0; i < result.size(); i++) {
                points = new ArrayList<LatLng>();
                lineOptions = new PolylineOptions();

                // Fetching i-th route
                List<HashMap<String, String>> path = result.get(i);

                // Fetching all the points in i-th route
                for (int j = 0; j < path.size(); j++) {
                    HashMap<String, String> point = path.get(j);

                    // A point without a "lat" or "lng" entry makes parseDouble throw a
                    // NullPointerException here, on the main thread.
                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    LatLng position = new LatLng(lat, lng);

                    points.add(position);
                }

                // Adding all the points in the route to LineOptions
                lineOptions.addAll(points);
                // The line is 10 pixels wide and uses the app's primary color.
                lineOptions.width(10);
                lineOptions.color(getResources().getColor(R.color.colorPrimary));

                Log.d("onPostExecute", "onPostExecute lineoptions decoded");

            }

            // Drawing the last route's polyline in the Google Map
            if (lineOptions != null) {
                // The polyline is added without clearing the map, so it sits together with the
                // start and end markers placed by checkOrderStatuse.
                mMap.addPolyline(lineOptions);
                isDrawLine = true;
            } else {
                Log.d("onPostExecute", "without Polylines drawn");
            }
        }
    }

}
