/*
 * Logs a customer in. login() checks both fields, rewrites the phone number into its registered
 * form and posts it with the password. On a "Success" status it stores the returned User with
 * Session and replaces this screen with MainActivity; any other status shows the server's message.
 * createAccount() hands over to the sign-up flow.
 */
package com.melnetec.carcarecustomer.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.melnetec.carcarecustomer.Connection;
import com.melnetec.carcarecustomer.R;
import com.melnetec.carcarecustomer.activities.create_account.SendCodeCreateActivity;
import com.melnetec.carcarecustomer.models.User;
import com.melnetec.carcarecustomer.utilits.CustomDialog;
import com.melnetec.carcarecustomer.utilits.Session;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    EditText edtPhoneNumber, edtPassword;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        edtPhoneNumber = findViewById(R.id.phone_number_edit_text);
        edtPassword = findViewById(R.id.password_edit_text);
    }

    public void login(View view) {
        if (!validation()) {
            return;
        }
        // The number is sent in the form it was registered in: the country code, then the number
        // without its leading digit when it has 10.
        String phoneNumber = edtPhoneNumber.getText().toString();
        // For example, "0912345678" has 10 digits and becomes "249" + "912345678" =
        // "249912345678". The 9-digit "912345678" gives the same result, and a number of any other
        // length is sent unchanged.
        if (phoneNumber.length() == 10) {
            phoneNumber = "249" + phoneNumber.substring(1, 10);
        } else if (phoneNumber.length() == 9) {
            phoneNumber = "249" + phoneNumber;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("phoneNumber", phoneNumber);
        jsonObject.addProperty("password", edtPassword.getText().toString());

        // The dialog cannot be cancelled, so the form cannot be sent again while waiting; both
        // callbacks dismiss it before anything else.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
        Connection.retrofit().login(jsonObject).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                progressDialog.dismiss();
                // An error status or an empty body is handled before the body is read, since the
                // checks below call methods on it.
                if (!response.isSuccessful() || response.body() == null) {
                    CustomDialog.error(LoginActivity.this, getResources().getString(R.string.swr));
                    return;
                }
                if ("Success".equals(response.body().getResponseStatus())) {
                    Session.saveUserSession(LoginActivity.this, response.body());
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    // finish() removes the login screen, so Back from the home screen does not
                    // return here.
                    finish();
                } else {
                    CustomDialog.dialog(LoginActivity.this, response.body().getResponseMessage());
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                progressDialog.dismiss();
                CustomDialog.errorNetwork(LoginActivity.this, t);
            }
        });
    }

    /**
     * Both fields are checked, so each empty one shows its error at once.
     */
    public boolean validation() {
        // Starts true and is only ever cleared, so the result is false if either field was empty.
        boolean ok = true;
        if (edtPhoneNumber.getText().toString().isEmpty()) {
            ok = false;
            edtPhoneNumber.setError(getResources().getString(R.string.validation_invalid_phone_number));
        }
        if (edtPassword.getText().toString().isEmpty()) {
            ok = false;
            edtPassword.setError(getResources().getString(R.string.password_required));
        }
        return ok;
    }

    public void createAccount(View view) {
        startActivity(new Intent(LoginActivity.this, SendCodeCreateActivity.class));
        // Also finished, so the login screen is not kept under the sign-up flow.
        finish();
    }
}
