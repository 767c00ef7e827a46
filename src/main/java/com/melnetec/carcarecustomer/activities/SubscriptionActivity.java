/*
 * Lets a signed-in customer send a subscription request for one of their cars. onCreate starts two
 * network loads: getCars fills the car spinner with plate numbers, and getBanks shows the bank
 * account, fees and a note that also pre-fills the note field. Choosing a plate maps it back to
 * carID through the carList filled by getCars. The radio buttons set paymentMethod, which updateUi
 * reads to show or hide the car and payment cards. subscription checks the note, sends carID and
 * the note, and closes the screen when the server reports "Success".
 */
package com.melnetec.carcarecustomer.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputLayout;
import com.melnetec.carcarecustomer.Connection;
import com.melnetec.carcarecustomer.R;
import com.melnetec.carcarecustomer.models.BankAccount;
import com.melnetec.carcarecustomer.models.Car;
import com.melnetec.carcarecustomer.models.PaymentMethod;
import com.melnetec.carcarecustomer.models.SubscriptionFees;
import com.melnetec.carcarecustomer.models.User;
import com.melnetec.carcarecustomer.models.criteria.SubscriptionCriteria;
import com.melnetec.carcarecustomer.utilits.CustomDialog;
import com.melnetec.carcarecustomer.utilits.Session;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscriptionActivity extends AppCompatActivity {

    /**
     * getBanks and subscription each replace this field, so every callback dismisses whichever
     * dialog the field holds when that callback runs.
     */
    ProgressDialog progressDialog;

    TextView txtVSubscription, txtFees, txtBankName, txtBranch, txtAccountNo, txtCar, edtSubscriptionNote;
    EditText edtAccountNo, edtIpin;
    TextInputLayout edtCIFNO, edtPassword;
    Spinner spinnerCars;

    /**
     * userID comes from the session user in getCars; carID is set only by the spinner listener and
     * stays null until a plate is matched.
     */
    String userID, carOwnerName, carID;

    ImageView imageViewBack;
    RadioButton rbIpay, rbCash;
    CardView cardSpinner, cardIpin, cardAccountNo;

    /**
     * Stays 0 until a radio button is clicked: rbIpay sets 1 and rbCash sets 2. updateUi shows the
     * payment cards only for 1, so both 0 and 2 hide them.
     */
    int paymentMethod = 0;
    List<PaymentMethod> payments = new ArrayList<>();

    List<Car> carList = new ArrayList<>();

    User user = null;

    /**
     * Static, so these arrays are shared by every instance and keep their contents after the
     * activity ends; each successful fetch replaces the whole array.
     */
    static String[] paymentList = {};
    static String[] cars = {};


    /**
     * Written only by the getSubscriptionFeesID callback, so it is 0 until that request succeeds.
     */
    int subscriptionFeesID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);

        txtFees = findViewById(R.id.fees_text_view);
        txtBankName = findViewById(R.id.bank_name_text_view);
        txtBranch = findViewById(R.id.branch_text_view);
        txtAccountNo = findViewById(R.id.account_no_text_view);
        imageViewBack = findViewById(R.id.back_image_view);
        // The "Arabic" setting gets the forward-pointing arrow to suit right-to-left reading; any
        // other value gets the back arrow.
        if (Session.getLanguageStatus(SubscriptionActivity.this).equals("Arabic")) {
            imageViewBack.setImageResource(R.drawable.ic_arrow_forward_black_24dp);
        } else {
            imageViewBack.setImageResource(R.drawable.ic_arrow_back_black_24dp);
        }
        rbIpay = findViewById(R.id.ipay_radio_button);
        rbCash = findViewById(R.id.cash_radio_button);
        cardAccountNo = findViewById(R.id.accountno_card);
        cardSpinner = findViewById(R.id.car_spinner_card);
        cardIpin = findViewById(R.id.ipin_card);
        // getCars runs before spinnerCars is looked up below. This works because Retrofit delivers
        // callbacks on the main thread, which cannot happen until onCreate has returned.
        getCars();

        txtVSubscription = findViewById(R.id.subscription_text_view);
        txtCar = findViewById(R.id.car_text_view);
        edtAccountNo = findViewById(R.id.accountno_edit_text);
        edtIpin = findViewById(R.id.ipin_edit_text);

        edtSubscriptionNote = findViewById(R.id.subscription_note_edit_text);

        spinnerCars = findViewById(R.id.cars_spinner);
        spinnerCars.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The loop has no break, so if two cars share a plate number the last one wins. If
                // no plate matches, carID keeps its previous value.
                for (Car c : carList) {
                    if (String.valueOf(spinnerCars.getSelectedItem()).equals(c.getCarPlateNo())) {
                        carID = c.getId();
                    }
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        rbIpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentMethod = 1;
                updateUi();
            }
        });

        rbCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentMethod = 2;
                updateUi();
            }
        });
        getBanks();
    }

    public void updateUi() {
        // Only iPay (1) shows the account, IPIN, car spinner and car label. Every other value
        // hides all four.
        if (paymentMethod == 1) {
            cardAccountNo.setVisibility(View.VISIBLE);
            cardIpin.setVisibility(View.VISIBLE);
            cardSpinner.setVisibility(View.VISIBLE);
            txtCar.setVisibility(View.VISIBLE);
        } else {
            cardIpin.setVisibility(View.GONE);
            cardSpinner.setVisibility(View.GONE);
            cardAccountNo.setVisibility(View.GONE);
            txtCar.setVisibility(View.GONE);
        }
    }

    public void subscription(View view) {
        // validation has already put an error on the note field, so this only stops the request.
        if (!validation()) return;

        // carID is passed as it stands, and may be null if no plate was ever matched. The note is
        // taken from the field at submit time; the other arguments are fixed literals.
        SubscriptionCriteria subscriptionCriteria = new SubscriptionCriteria(carID, 1, "0000", "0000", 1, edtSubscriptionNote.getText().toString());
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();

        Call<String> call = Connection.retrofit().subscription(subscriptionCriteria);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                // A non-2xx reply shows the generic error dialog and leaves the body unparsed.
                if (!response.isSuccessful()) {
                    CustomDialog.error(SubscriptionActivity.this, getResources().getString(R.string.swr));
                    return;
                }
                try {
                    // The body is parsed as a JSON string. Only an exact "Success" in
                    // responseStatus closes the screen; any other status shows the server's
                    // responseMessage. A malformed body or a missing key throws JSONException,
                    // which is only printed, so the screen stays open with no message.
                    JSONObject json = new JSONObject(response.body());
                    if (response.isSuccessful()) {
                        if ("Success".equals(json.getString("responseStatus"))) {
                            Toast.makeText(SubscriptionActivity.this, "Subscription done", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(SubscriptionActivity.this, json.getString("responseMessage"), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                CustomDialog.errorNetwork(SubscriptionActivity.this, t);
            }
        });
    }

    public void getCars() {
        // With no session user no request is made and the spinner never gets an adapter.
        user = Session.getUserSession(SubscriptionActivity.this);
        if (user != null) {
            userID = user.getUserId();
            Call<List<Car>> call = Connection.retrofit().getCars(userID);
            call.enqueue(new Callback<List<Car>>() {
                @Override
                public void onResponse(Call<List<Car>> call, Response<List<Car>> response) {
                    if (!response.isSuccessful()) {
                        CustomDialog.error(SubscriptionActivity.this, getResources().getString(R.string.swr));
                        return;
                    }
                    // Plates are copied in list order, so spinner position i matches carList entry
                    // i. For example, three cars give a three-entry array with indexes 0 to 2.
                    carList = response.body();
                    cars = new String[carList.size()];
                    int i = 0;
                    for (Car c : carList) {
                        cars[i] = c.getCarPlateNo();
                        i++;
                    }
                    spinnerCars.setAdapter(setAddapter(cars));
                    // An empty list still installs an empty adapter before the "no car" toast.
                    if (carList.size() <= 0) {
                        Toast.makeText(SubscriptionActivity.this, "no car", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<List<Car>> call, Throwable t) {
                    CustomDialog.errorNetwork(SubscriptionActivity.this, t);
                }
            });
        }
    }

    /**
     * Enqueues the fees request, whose callback later stores the id in subscriptionFeesID. The
     * value returned is whatever the field holds when the call is made, which is 0 before any
     * successful fetch.
     */
    public int getSubscriptionFeesID() {
        Call<SubscriptionFees> callCustomerType = Connection.retrofit().getSubscriptionFees();
        callCustomerType.enqueue(new Callback<SubscriptionFees>() {
            @Override
            public void onResponse(Call<SubscriptionFees> call, Response<SubscriptionFees> response) {
                if (!response.isSuccessful()) {
                    CustomDialog.error(SubscriptionActivity.this, getResources().getString(R.string.swr));
                    return;
                }
                SubscriptionFees subscriptionFees = response.body();
                // This reads the body without a null check, unlike getBanks.
                subscriptionFeesID = subscriptionFees.getId();
            }

            @Override
            public void onFailure(Call<SubscriptionFees> call, Throwable t) {
                CustomDialog.errorNetwork(SubscriptionActivity.this, t);
            }
        });
        return subscriptionFeesID;
    }


    /**
     * Fills payments and paymentList in response order. No adapter is built here, so nothing on
     * screen changes.
     */
    public void getPaymentMethod() {
        Call<List<PaymentMethod>> call = Connection.retrofit().getPaymentMethod();
        call.enqueue(new Callback<List<PaymentMethod>>() {
            @Override
            public void onResponse(Call<List<PaymentMethod>> call, Response<List<PaymentMethod>> response) {
                if (!response.isSuccessful()) {
                    CustomDialog.error(SubscriptionActivity.this, getResources().getString(R.string.swr));
                    return;
                }
                payments = response.body();
                paymentList = new String[payments.size()];
                int i = 0;
                for (PaymentMethod p : payments) {
                    paymentList[i] = p.getPaymentMethodName();
                    i++;
                }
            }

            @Override
            public void onFailure(Call<List<PaymentMethod>> call, Throwable t) {
                CustomDialog.errorNetwork(SubscriptionActivity.this, t);
            }
        });
    }

    /**
     * The first layout draws the closed spinner and the second draws each dropdown row. The array
     * is passed straight to the adapter.
     */
    public ArrayAdapter<String> setAddapter(String[] array) {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                R.layout.color_spinner_layout, array);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        return dataAdapter;
    }

    public boolean validation() {
        // isEmpty tests length only, so a note of two spaces passes.
        if (edtSubscriptionNote.getText().toString().isEmpty()) {
            edtSubscriptionNote.setError(getResources().getString(R.string.subscription_note_required));
            return false;
        }
        return true;
    }

    /**
     * Starts MainActivity explicitly and finishes this screen, rather than returning to whatever
     * screen came before.
     */
    public void back(View view) {
        startActivity(new Intent(SubscriptionActivity.this, MainActivity.class));
        finish();
    }

    public void getBanks() {
        // The dialog is not cancelable, so the user waits until one of the callbacks below
        // dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
        Call<BankAccount> bankAccountCall = Connection.retrofit().getBankAccount();
        bankAccountCall.enqueue(new Callback<BankAccount>() {

            @Override
            public void onResponse(Call<BankAccount> call, Response<BankAccount> response) {
                progressDialog.dismiss();
                if (!response.isSuccessful()) {
                    CustomDialog.error(SubscriptionActivity.this, getResources().getString(R.string.swr));
                    return;
                }
                // The "" + concatenation turns a null field into the text "null" instead of
                // failing.
                if (response.body() != null) {
                    txtBankName.setText("" + response.body().getBankName());
                    txtBranch.setText("" + response.body().getBranch());
                    // The (int) cast drops the fraction: fees of 149.9 show as 149.
                    txtFees.setText("" + (int) response.body().getSubscriptionFees());
                    txtAccountNo.setText("" + response.body().getAccountNO());
                    // Pre-filling the note with the account note means validation passes unless
                    // the user clears the field or the server sends an empty note.
                    edtSubscriptionNote.setText("" + response.body().getAccountNote());
                } else {
                    Toast.makeText(SubscriptionActivity.this, "Bank account not available 2", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BankAccount> call, Throwable t) {
                progressDialog.dismiss();
                CustomDialog.errorNetwork(SubscriptionActivity.this, t);
            }
        });
    }
}
