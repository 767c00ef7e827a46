/*
 * Collects a phone number for account creation, asks the user to confirm it, then asks the server
 * to send a verification code to it. The layout's button calls sendPhoneNumber, which validates
 * the text and builds fullPhoneNumber; the confirmation dialog's OK button passes that value to
 * sendCode. sendCode posts it through Connection. On a "Success" status it hands the number, the
 * returned code and the token to VerifyCodeCreateActivity and closes this screen; other statuses
 * and network errors are shown in dialogs.
 */
package com.melnetec.carcarecustomer.activities.create_account;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.melnetec.carcarecustomer.Connection;
import com.melnetec.carcarecustomer.R;
import com.melnetec.carcarecustomer.activities.LoginActivity;
import com.melnetec.carcarecustomer.models.User;
import com.melnetec.carcarecustomer.utilits.CustomDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendCodeCreateActivity extends AppCompatActivity {

    EditText edtPhoneNumber;

    ProgressDialog progressDialog ;

    /**
     * phoneNumber holds the raw text typed by the user; fullPhoneNumber holds the prefixed form
     * that is shown in the confirmation dialog and sent to the server.
     */
    String phoneNumber;
    String fullPhoneNumber ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_send_code_create);

        edtPhoneNumber = findViewById(R.id.phone_number_edit_text);
    }

    /**
     * Called from the layout with the tapped view. Validation runs first, so only 9- or
     * 10-character input reaches the prefixing step and the confirmation dialog.
     */
    public void sendPhoneNumber(View view) {

        phoneNumber = edtPhoneNumber.getText().toString();
        // Validation Phone Number
        if (!Validation(phoneNumber)){
            return;
        }else {
            // Prefix the country code, dropping a leading digit from 10-digit numbers
            if (phoneNumber.length()==10){
                // A 10-character entry loses its first character: "0912345678" becomes "249" +
                // "912345678", which is the same result as typing the 9-character "912345678".
                fullPhoneNumber = "249"+phoneNumber.substring(1,10);
            }else if (phoneNumber.length()==9){
                fullPhoneNumber = "249"+phoneNumber;
            }else {
                edtPhoneNumber.setError(getResources().getString(R.string.validation_invalid_phone_number));
            }
        }

        // The dialog shows fullPhoneNumber between the two messages. Only OK sends the code; Edit
        // just closes the dialog so the user can change the field.
        new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.we_will_verifying_number)+"\n\n"+fullPhoneNumber+"\n\n"+getResources().getString(R.string.ok_or_edit_the_number))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendCode(fullPhoneNumber);
                    }
                })
                .setNegativeButton(getString(R.string.edit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                })
                .show();
    }

    /**
     * Returns true only when the text is 9 or 10 characters long; otherwise it shows a toast and
     * returns false. It does not check that the characters are digits, and an empty field (length
     * 0) is rejected.
     */
    public boolean Validation(String phoneNumber){
        boolean isValidation = false;
        if ((phoneNumber.length() != 9)&&(phoneNumber.length() != 10)){
            Toast.makeText(this, getResources().getString(R.string.validation_invalid_phone_number), Toast.LENGTH_SHORT).show();
        }else {
            isValidation = true;
        }
        return isValidation;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    /**
     * Shows a non-cancelable progress dialog, then sends {"phoneNumber": ...} asynchronously. Both
     * callbacks dismiss the dialog first, so the screen is unlocked whatever the outcome.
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
                // An HTTP error status has no usable body, so only its status message is shown and
                // nothing else happens.
                if (!response.isSuccessful()) {
                    Toast.makeText(SendCodeCreateActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    return;
                }

                // A successful response with a null body is ignored without any message.
                if (response.body() != null) {
                    // getResponseStatus() must be non-null here or equals throws, and the match is
                    // case-sensitive.
                    if(response.body().getResponseStatus().equals("Success")){
                        // The code and token come from the server response and go to the next
                        // screen, which checks the user's entry against that code.
                        Intent intent = new Intent(SendCodeCreateActivity.this,VerifyCodeCreateActivity.class);
                        intent.putExtra("EXTRA_PHONE_NUMBER",PhoneNumberToVerify);
                        intent.putExtra("EXTRA_VERIFY_CODE",response.body().getCode());
                        intent.putExtra("EXTRA_VERIFY_TOKEN",response.body().getToken());
                        startActivityForResult(intent,15);
                        finish();
                    }else if ("USER_IS_EXIST".equals(response.body().getResponseMessage())){
                        CustomDialog.dialog(SendCodeCreateActivity.this,getResources().getString(R.string.already_register));
                    }else
                        CustomDialog.dialog(SendCodeCreateActivity.this,response.body().getResponseMessage());
                }
            }
            @Override
            public void onFailure(Call<User> call, Throwable t) {
                progressDialog.dismiss();
                CustomDialog.errorNetwork(SendCodeCreateActivity.this,t);
            }
        });
    }

    /**
     * Opens the login screen explicitly and finishes this one, instead of relying on the back
     * stack.
     */
    public void back(View view) {
        startActivity(new Intent(SendCodeCreateActivity.this,LoginActivity.class));
        finish();
    }
}
