/*
 * Builds the home screen. onCreate reads the logged-in user from Session, attaches an empty slider
 * adapter, then starts four independent requests whose replies may arrive in any order. Each reply
 * fills its own view: advertisements go into the slider, while orders, cars and offers each get a
 * fresh RecyclerView adapter with a click listener. Each request shows its own error dialog, a
 * generic one for a non-2xx reply and a network one for a failed call, so several dialogs can
 * appear at once. The remaining public methods only open other screens.
 */
package com.melnetec.carcarecustomer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melnetec.carcarecustomer.Connection;
import com.melnetec.carcarecustomer.R;
import com.melnetec.carcarecustomer.adapters.CarsRecyclerAdapter;
import com.melnetec.carcarecustomer.adapters.OffersRecyclerAdapter;
import com.melnetec.carcarecustomer.adapters.OrderRecyclerAdapter;
import com.melnetec.carcarecustomer.adapters.SliderAdapterExample;
import com.melnetec.carcarecustomer.models.Advertising;
import com.melnetec.carcarecustomer.models.Car;
import com.melnetec.carcarecustomer.models.Offers;
import com.melnetec.carcarecustomer.models.User;
import com.melnetec.carcarecustomer.models.ViewOrder;
import com.melnetec.carcarecustomer.utilits.CustomDialog;
import com.melnetec.carcarecustomer.utilits.Session;
import com.smarteist.autoimageslider.SliderView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home screen: the advertisements, the user's orders and cars, the offers, and the way to every
 * other screen.
 */
public class MainActivity extends AppCompatActivity {

    SliderView sliderView;
    SliderAdapterExample sliderAdapter;
    RecyclerView recyclerViewOrders, recyclerViewCars, recyclerViewOffers;
    /**
     * The session user, read once in onCreate; getOrders and getCars put its id into their paths.
     */
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sliderView = findViewById(R.id.slider_view);
        recyclerViewOrders = findViewById(R.id.orders_recycler_view);
        recyclerViewCars = findViewById(R.id.cars_recycler_view);
        recyclerViewOffers = findViewById(R.id.offers_recycler_view);
        user = Session.getUserSession(MainActivity.this);

        // Attached before any request starts, so the advertisement reply only has to hand its
        // items to renewItems.
        sliderAdapter = new SliderAdapterExample(MainActivity.this);
        sliderView.setSliderAdapter(sliderAdapter);

        getAdvertising();
        getOrders();
        getCars();
        getOffers();
    }

    /**
     * Each call builds a fresh client through Connection.retrofit(), so a changed server address
     * applies to it.
     */
    public void getAdvertising() {
        Connection.retrofit().getAdvertising().enqueue(new Callback<List<Advertising>>() {
            @Override
            public void onResponse(Call<List<Advertising>> call, Response<List<Advertising>> response) {
                // Only the status is checked here; a successful reply's body is handed on as Gson
                // parsed it.
                if (!response.isSuccessful()) {
                    CustomDialog.error(MainActivity.this, getResources().getString(R.string.swr));
                    return;
                }
                sliderAdapter.renewItems(response.body());
            }

            @Override
            public void onFailure(Call<List<Advertising>> call, Throwable t) {
                CustomDialog.errorNetwork(MainActivity.this, t);
            }
        });
    }

    public void getOrders() {
        Connection.retrofit().getOrders(user.getUserId()).enqueue(new Callback<List<ViewOrder>>() {
            @Override
            public void onResponse(Call<List<ViewOrder>> call, Response<List<ViewOrder>> response) {
                if (!response.isSuccessful()) {
                    CustomDialog.error(MainActivity.this, getResources().getString(R.string.swr));
                    return;
                }
                // Held in a final local so the click listener reads the id from the same list the
                // adapter shows; position indexes that list.
                final List<ViewOrder> orders = response.body();
                recyclerViewOrders.setAdapter(new OrderRecyclerAdapter(orders, new OrderRecyclerAdapter.ImageViewHolder.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onRecyclerViewItemClicked(int position) {
                        Intent intent = new Intent(MainActivity.this, OrderDeliveryActivity.class);
                        // Tapping a row opens OrderDeliveryActivity with the order's id as the
                        // "ORDERID" extra, while the new-order button opens the same screen
                        // without it.
                        intent.putExtra("ORDERID", orders.get(position).getId());
                        startActivity(intent);
                    }
                }));
            }

            @Override
            public void onFailure(Call<List<ViewOrder>> call, Throwable t) {
                CustomDialog.errorNetwork(MainActivity.this, t);
            }
        });
    }

    public void getCars() {
        Connection.retrofit().getCars(user.getUserId()).enqueue(new Callback<List<Car>>() {
            @Override
            public void onResponse(Call<List<Car>> call, Response<List<Car>> response) {
                if (!response.isSuccessful()) {
                    CustomDialog.error(MainActivity.this, getResources().getString(R.string.swr));
                    return;
                }
                // Replaces any earlier adapter. A tap on any car goes through newOrder, like the
                // new-order button, whatever row was tapped.
                recyclerViewCars.setAdapter(new CarsRecyclerAdapter(response.body(), new CarsRecyclerAdapter.ImageViewHolder.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onRecyclerViewItemClicked(int position) {
                        newOrder(recyclerViewCars);
                    }
                }));
            }

            @Override
            public void onFailure(Call<List<Car>> call, Throwable t) {
                CustomDialog.errorNetwork(MainActivity.this, t);
            }
        });
    }

    public void getOffers() {
        Connection.retrofit().getOffers().enqueue(new Callback<List<Offers>>() {
            @Override
            public void onResponse(Call<List<Offers>> call, Response<List<Offers>> response) {
                if (!response.isSuccessful()) {
                    CustomDialog.error(MainActivity.this, getResources().getString(R.string.swr));
                    return;
                }
                final List<Offers> offers = response.body();
                recyclerViewOffers.setAdapter(new OffersRecyclerAdapter(offers, new OffersRecyclerAdapter.ImageViewHolder.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onRecyclerViewItemClicked(int position) {
                        // An offer is shown as its text in a plain dialog, not on a new screen.
                        CustomDialog.dialog(MainActivity.this, offers.get(position).getOfferContaint());
                    }
                }));
            }

            @Override
            public void onFailure(Call<List<Offers>> call, Throwable t) {
                CustomDialog.errorNetwork(MainActivity.this, t);
            }
        });
    }

    /**
     * Takes a View so it can serve both as a click handler and as the car rows' callback, which
     * passes the list itself.
     */
    public void newOrder(View view) {
        startActivity(new Intent(MainActivity.this, OrderDeliveryActivity.class));
    }

    /**
     * A car added there does not appear in this list until onCreate runs again, since getCars is
     * only called from there.
     */
    public void addCar(View view) {
        startActivity(new Intent(MainActivity.this, AddCarActivity.class));
    }

    public void subscription(View view) {
        startActivity(new Intent(MainActivity.this, SubscriptionActivity.class));
    }

    public void profile(View view) {
        startActivity(new Intent(MainActivity.this, UpdateProfileActivity.class));
    }

    public void settings(View view) {
        startActivity(new Intent(MainActivity.this, SettingsActivity.class));
    }
}
