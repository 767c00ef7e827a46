/*
 * Checks the code the user types against the code received from the previous screen, and on a
 * match opens CreateAccountActivity with the phone number and token. onCreate reads the three
 * extras and installs a text watcher that compares the input once it is six characters long. It
 * also starts a 60-second countdown. When the countdown ends the resend button appears; resendCode
 * calls sendCode, which requests a new code, replaces code and token on success, hides the button
 * and starts a fresh countdown.
 */
package com.melnetec.carcarecustomer.activities.create_account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.melnetec.carcarecustomer.Connection;
import com.melnetec.carcarecustomer.R;
import com.melnetec.carcarecustomer.activities.CreateAccountActivity;
import com.melnetec.carcarecustomer.activities.LoginActivity;
import com.melnetec.carcarecustomer.models.User;
import com.melnetec.carcarecustomer.utilits.CustomDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerifyCodeCreateActivity extends AppCompatActivity {

    EditText edtCode;
    TextView txtPhoneNumber ;
    TextView txtTimerCountDown;

    Button btnResendCode ;

    ProgressDialog progressDialog ;
    CountDownTimer timer;

    /**
     * code and token start as the intent extras and are overwritten by each successful resend, so
     * the watcher always compares against the newest code.
     */
    String phoneNumber;
    String token;
    String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_verify_code_create);

        txtPhoneNumber = findViewById(R.id.phone_number_text_view);
        txtTimerCountDown = findViewById(R.id.timer_count_down_text_view);
        edtCode = findViewById(R.id.code_edit_text);
        btnResendCode = findViewById(R.id.resend_code_button);

        // The keys match the ones SendCodeCreateActivity writes. code must be non-null, or the
        // comparison in the watcher throws once six characters are typed.
        phoneNumber =  getIntent().getStringExtra("EXTRA_PHONE_NUMBER");
        code = getIntent().getStringExtra("EXTRA_VERIFY_CODE");
        token = getIntent().getStringExtra("EXTRA_VERIFY_TOKEN");

        txtPhoneNumber.setText(phoneNumber);

        edtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Check the code once all six digits are entered
                if (charSequence.length() == 6){
                    // Exact string equality is used: a six-character entry that differs in any
                    // position shows the invalid-code toast and stays on this screen. Input of any
                    // other length triggers nothing.
                    if (code.equals(charSequence.toString())){
                        // The token, not the code, is forwarded to the account-creation step.
                        Intent intent = new Intent(VerifyCodeCreateActivity.this,CreateAccountActivity.class);
                        intent.putExtra("EXTRA_PHONE_NUMBER",phoneNumber);
                        intent.putExtra("EXTRA_VERIFY_TOKEN",token);
                        startActivity(intent);
                        finish();
                    }else {
                        Toast.makeText(VerifyCodeCreateActivity.this, getResources().getString(R.string.invalid_code), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Starts the first countdown as soon as the screen is built.
        counterDown();
    }

    public void resendCode(View view) {
        sendCode(phoneNumber);
    }

    /**
     * Counts down 60 000 ms in 1 000 ms ticks and shows whole seconds left; at 59 400 ms the text
     * shows 59 because of integer division. Each call replaces the timer field, so onDestroy
     * cancels only the latest timer.
     */
    public void counterDown() {
        timer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                txtTimerCountDown.setText(String.valueOf(millisUntilFinished / 1000));
            }
            // When the countdown ends, the counter text is removed and the resend button shown; a
            // successful resend reverses both.
            public void onFinish() {
                btnResendCode.setVisibility(View.VISIBLE);
                txtTimerCountDown.setVisibility(View.GONE);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks and onFinish from touching the views of a destroyed activity.
        // timer is assigned in onCreate, so it is set by this point.
        timer.cancel();
    }

    /**
     * Sends the same request as SendCodeCreateActivity, but on success it stays on this screen
     * instead of navigating.
     */
    public void sendCode(final String PhoneNumberToVerify){
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
        final JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("phoneNumber", PhoneNumberToVerify);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Connection.retrofit().sendCodeCreate(jsonObject).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                progressDialog.dismiss();
                if (!response.isSuccessful()) {
                    Toast.makeText(VerifyCodeCreateActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (response.body() != null) {
                    if(response.body().getResponseStatus().equals("Success")){
                        // Replacing code here means a code received earlier no longer matches in
                        // the text watcher.
                        code = response.body().getCode();
                        token = response.body().getToken();
                        btnResendCode.setVisibility(View.GONE);
                        txtTimerCountDown.setVisibility(View.VISIBLE);
                        // Restarts the 60-second wait before another resend is offered.
                        counterDown();
                    }else if ("USER_IS_EXIST".equals(response.body().getResponseMessage()))
                        Toast.makeText(VerifyCodeCreateActivity.this, getResources().getString(R.string.already_register), Toast.LENGTH_SHORT).show();
                    else
                        CustomDialog.dialog(VerifyCodeCreateActivity.this, response.body().getResponseMessage());
                }
            }
            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // On network failure the error dialog is shown before the progress dialog is
                // dismissed. Nothing else changes, so the views keep their current visibility.
                CustomDialog.errorNetwork(VerifyCodeCreateActivity.this,t);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Goes back to login, abandoning the verification.
     */
    public void back(View view) {
        startActivity(new Intent(VerifyCodeCreateActivity.this,LoginActivity.class));
        finish();
    }
}
