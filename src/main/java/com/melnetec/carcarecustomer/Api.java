/*
 * Declares the requests to the app's own server as Retrofit methods: Connection.retrofit() builds
 * the implementation against Connection.serverUrl(), and screens either enqueue the returned Call,
 * with replies delivered on the main thread, or execute it on the calling thread. No path starts
 * with a slash, so each resolves under the base address instead of replacing its path. Lookups
 * return lists that Gson parses into the model classes. Requests that change data answer in raw
 * text, except the three account calls typed User, which carry their own response status.
 */
package com.melnetec.carcarecustomer;

import com.google.gson.JsonObject;
import com.melnetec.carcarecustomer.models.Advertising;
import com.melnetec.carcarecustomer.models.ApplicationVersion;
import com.melnetec.carcarecustomer.models.BankAccount;
import com.melnetec.carcarecustomer.models.Car;
import com.melnetec.carcarecustomer.models.CarBrand;
import com.melnetec.carcarecustomer.models.CarModel;
import com.melnetec.carcarecustomer.models.City;
import com.melnetec.carcarecustomer.models.Color;
import com.melnetec.carcarecustomer.models.Fuel;
import com.melnetec.carcarecustomer.models.InsuranceCompany;
import com.melnetec.carcarecustomer.models.Locality;
import com.melnetec.carcarecustomer.models.Offers;
import com.melnetec.carcarecustomer.models.PaymentMethod;
import com.melnetec.carcarecustomer.models.State;
import com.melnetec.carcarecustomer.models.SubscriptionFees;
import com.melnetec.carcarecustomer.models.Typelicense;
import com.melnetec.carcarecustomer.models.User;
import com.melnetec.carcarecustomer.models.ViewOrder;
import com.melnetec.carcarecustomer.models.criteria.ChangeOrderStatusCriteria;
import com.melnetec.carcarecustomer.models.criteria.ChangePasswordCriteria;
import com.melnetec.carcarecustomer.models.criteria.CreateAccountCriteria;
import com.melnetec.carcarecustomer.models.criteria.OrderCriteria;
import com.melnetec.carcarecustomer.models.criteria.RegisterCarCriteria;
import com.melnetec.carcarecustomer.models.criteria.SubscriptionCriteria;
import com.melnetec.carcarecustomer.models.criteria.UpdateProfileCriteria;

import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * The app's own server. Replies typed String are JSON objects with "responseStatus" and
 * "responseMessage" that the callers parse themselves.
 */
public interface Api {

    /**
     * The installed version number goes into the path, and the reply is one ApplicationVersion
     * object, not a list.
     */
    @GET("api/ApplicationsVersion/{version}")
    Call<ApplicationVersion> getApplicationsVersion(@Path("version") int version);

    /**
     * Returns only the models of one brand; getCarModel below, which takes no argument, returns
     * every model.
     */
    @GET("api/CarModels/{carBrandId}")
    Call<List<CarModel>> getCarModelsById(@Path("carBrandId") int carBrandId);

    @GET("api/CarModels")
    Call<List<CarModel>> getCarModel();

    @GET("api/CarBrands")
    Call<List<CarBrand>> getCarBrand();

    @GET("api/Colors")
    Call<List<Color>> getCarColor();

    @GET("api/InsuranceCompanies")
    Call<List<InsuranceCompany>> getInsuranceCompany();

    @GET("api/Fuels")
    Call<List<Fuel>> getFuel();

    @GET("api/Typelicenses")
    Call<List<Typelicense>> getTypelicense();

    @GET("api/PaymentMethods")
    Call<List<PaymentMethod>> getPaymentMethod();

    /**
     * Overloaded: without an argument every car is listed, and with a user id only that user's
     * cars, which MainActivity shows.
     */
    @GET("api/Cars")
    Call<List<Car>> getCars();

    @GET("api/Cars/User/{userId}")
    Call<List<Car>> getCars(@Path("userId") String userId);

    /**
     * The reply's responseMessage carries the id of the new car, which callers parse out of the
     * text.
     */
    @POST("api/Cars")
    Call<String> registerCar(@Body RegisterCarCriteria criteria);

    @POST("api/Account/SendCodeCreate")
    Call<User> sendCodeCreate(@Body JsonObject phoneNumber);

    @POST("api/Account/Register")
    Call<String> createAccount(@Body CreateAccountCriteria criteria);

    /**
     * The body holds "phoneNumber" in its registered form and "password". LoginActivity treats a
     * responseStatus of "Success" as logged in and stores the returned User as the session.
     */
    @POST("api/Account/Login")
    Call<User> login(@Body JsonObject phoneNumberAndPassword);

    @GET("api/States")
    Call<List<State>> getState();

    @GET("api/Localities")
    Call<List<Locality>> getLocality();

    @GET("api/Cities")
    Call<List<City>> getCity();

    @POST("api/Account/UpdateProfile")
    Call<String> updateProfile(@Body UpdateProfileCriteria criteria);

    /**
     * Sent as multipart form data, so the file must be built as a MultipartBody.Part. The user id
     * goes into the path, not the body.
     */
    @Multipart
    @POST("api/Account/UploadImage/{userId}")
    Call<User> updateProfileImage(@Path("userId") String userId, @Part MultipartBody.Part file);

    @POST("api/Account/ChangePassword")
    Call<String> changePassword(@Body ChangePasswordCriteria criteria);

    @GET("api/BankAccount")
    Call<BankAccount> getBankAccount();

    @GET("api/SubscriptionFees")
    Call<SubscriptionFees> getSubscriptionFees();

    @POST("api/Subscriptions")
    Call<String> subscription(@Body SubscriptionCriteria criteria);

    @GET("api/Orders/Car/{carId}")
    Call<String> getOrderIDByCarID(@Path("carId") String carId);

    @GET("api/Orders/{id}")
    Call<ViewOrder> getOrder(@Path("id") String id);

    @GET("api/Orders/User/{userId}")
    Call<List<ViewOrder>> getOrders(@Path("userId") String userId);

    /**
     * As with registerCar, the reply's responseMessage carries the new order's id.
     */
    @POST("api/Orders")
    Call<String> addOrder(@Body OrderCriteria criteria);

    @POST("api/Orders/ChangeStatus")
    Call<String> changeOrderStatus(@Body ChangeOrderStatusCriteria criteria);

    @GET("api/Advertisings")
    Call<List<Advertising>> getAdvertising();

    @GET("api/Offers")
    Call<List<Offers>> getOffers();
}
