/*
 * Lets the user pick a point on a map and hands it back to the calling activity as "LAT" and "LNG"
 * double extras with RESULT_OK. onCreate asks for location permission and requests the map
 * asynchronously. When the map is ready, onMapReady centres it on a fixed point. If permission is
 * held, it also jumps to the last known fix, connects a GoogleApiClient for live updates and
 * tracks the map centre on every camera stop. currentLocation is written by the last-fix callback
 * and the camera idle listener, and read by the select button. onDestroy stops updates and
 * disconnects the client.
 */
package com.melnetec.carcarecustomer.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.melnetec.carcarecustomer.Connection;
import com.melnetec.carcarecustomer.Constants;
import com.melnetec.carcarecustomer.R;
import com.melnetec.carcarecustomer.models.AddressModel;
import com.melnetec.carcarecustomer.utilits.CustomDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectStartLocationMapActivity extends FragmentActivity implements NavigationView.OnNavigationItemSelectedListener
        , OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Null until onMapReady runs, which is why onRequestPermissionsResult checks it before
     * re-running the map setup.
     */
    private GoogleMap mMap;
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    Button btnSelectLocation;
    /**
     * Lets only the first live update move the camera, so later updates every few seconds don't
     * pull the map away from where the user has panned.
     */
    boolean isFirstTimeZoom = false;
    /**
     * The point returned to the caller. It stays null until either the last-fix callback or a
     * camera stop sets it, and the button refuses to finish while it is null.
     */
    LatLng currentLocation = null;
    /**
     * Request code for the permission dialog; onRequestPermissionsResult does not compare against
     * it.
     */
    int PERMISSION_ALL = 1;
    String[] PERMISSIONS = {};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_start_location_map);
        PERMISSIONS = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        if (!Constants.hasPermissions(this, PERMISSIONS)) {
            // The request is asynchronous, so onMapReady may still see no permission on a first
            // launch; onRequestPermissionsResult sets the map up again once the user answers.
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // findFragmentById returns null if the layout has no R.id.map fragment. Once the map is
        // ready, onMapReady is called on the main thread.
        mapFragment.getMapAsync(this);
        btnSelectLocation = findViewById(R.id.select_location_button);
        btnSelectLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the camera has stopped at least once or a last fix arrived, tapping only
                // shows the toast and the activity stays open.
                if (currentLocation != null) {
                    Intent data = new Intent();
                    data.putExtra("LAT", currentLocation.latitude);
                    data.putExtra("LNG", currentLocation.longitude);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    Toast.makeText(SelectStartLocationMapActivity.this, "Select Start Location", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Reads the provider's cached last fix, which is null when the device has no recent fix. When
     * there is one, it animates to it at zoom 11 and stores it. The success listener is scoped to
     * this activity, so it is dropped when the activity stops.
     */
    private void getDeviceLocation() {

        FusedLocationProviderClient mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

        try {
            final Task<Location> location = mFusedLocationProviderClient.getLastLocation();
            location.addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        mMap.clear();
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(new LatLng(location.getLatitude(), location.getLongitude()))
                                .title("Current Location ");
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 11));
                        // When the animation ends, the camera idle listener overwrites this with
                        // the map centre, which is the same point.
                        currentLocation = new LatLng(location.getLatitude(), location.getLongitude());

                    } else {
                        Toast.makeText(SelectStartLocationMapActivity.this, getResources().getString(R.string.please_turn_on_device_location), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (SecurityException e) {
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Returning false leaves the menu item unselected; no item is handled.
        return false;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Requests an update roughly every 5 s, accepting them no faster than every 3 s even if
        // other apps ask for more frequent fixes.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(5000); // 5 seconds
        mLocationRequest.setFastestInterval(3000); // 3 seconds
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // Returns only when both permissions are denied; either one alone is enough to register
        // for updates.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

        }
        // Registers this activity as the listener, so fixes arrive in onLocationChanged until
        // onDestroy removes them.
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
        // Reveals the select button as soon as any live fix arrives.
        btnSelectLocation.setVisibility(View.VISIBLE);
        if (!isFirstTimeZoom) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 11));
            isFirstTimeZoom = true;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Fixed default centre shown at zoom 11 before any device location is known, and left in
        // place when permission is missing.
        LatLng khartoum = new LatLng(15.605008, 32.507964);
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(khartoum, 11));
        // Below API 23, permissions are granted at install and checkSelfPermission does not exist,
        // so the runtime check is skipped.
        if (Build.VERSION.SDK_INT < 23 || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            getDeviceLocation();
            mMap.setMyLocationEnabled(true);
            // Shows the device's own position dot on the map but hides the built-in recentre
            // button.
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            // onRequestPermissionsResult can call this method a second time, and each call builds
            // and connects a fresh client into the same field.
            buildGoogleApiClient();
            mGoogleApiClient.connect();
            mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    // The camera target is the centre of the screen, so the chosen point is
                    // wherever the user stops panning.
                    currentLocation = mMap.getCameraPosition().target;

                }
            });
        } else {
            Toast.makeText(SelectStartLocationMapActivity.this, "for a better experience, turn on device location", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-runs setup whatever the user answered; a denial lands in the toast branch. If the map
        // is not ready yet, onMapReady checks permission itself when it arrives.
        if (mMap != null) {
            onMapReady(mMap);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client exists only if onMapReady passed the permission check.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                // Updates are removed before disconnect because removeLocationUpdates needs a
                // connected client.
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Registers this activity for both connection callbacks and the location API; the client does
     * nothing until connect is called in onMapReady.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * The response body is not used, so a success changes nothing on screen.
     */
    private void getAddress(double lat, double lng) {
        String apiKey = "YOUR_API_KEY";
        String format = "json";

        // Retrofit runs the call off the main thread and delivers both callbacks on the main
        // thread, so they may touch views.
        Connection.AddressRetrofit().getAddress(apiKey, lat, lng, format).enqueue(new Callback<AddressModel>() {
            @Override
            public void onResponse(Call<AddressModel> call, Response<AddressModel> response) {
                // A non-2xx reply shows the generic error dialog.
                if (!response.isSuccessful()) {
                    CustomDialog.error(SelectStartLocationMapActivity.this, getResources().getString(R.string.swr));
                    return;
                }
            }

            @Override
            public void onFailure(Call<AddressModel> call, Throwable t) {
                // Reached on network or parsing failure rather than an error status.
                Toast.makeText(SelectStartLocationMapActivity.this, "Faild to load location address", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
