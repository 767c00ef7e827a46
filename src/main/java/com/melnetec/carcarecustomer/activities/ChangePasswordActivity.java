/*
 * Lets a logged-in user change their password. The three entered fields are checked only for
 * emptiness, then packed with the session user id into a request and sent through the shared
 * Retrofit client. A non-cancelable progress dialog covers the screen from sending until the
 * callback runs. The callback either opens the main screen on a successful HTTP status or shows an
 * error dialog. changePassword and back take a View, the signature Android uses for click handlers
 * declared in a layout.
 */
package com.melnetec.carcarecustomer.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.melnetec.carcarecustomer.Connection;
import com.melnetec.carcarecustomer.R;
import com.melnetec.carcarecustomer.models.criteria.ChangePasswordCriteria;
import com.melnetec.carcarecustomer.utilits.CustomDialog;
import com.melnetec.carcarecustomer.utilits.Session;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends AppCompatActivity {

    ImageView imageViewBack;
    ProgressDialog progressDialog;
    /**
     * Bound once in onCreate and read by every later method, so none of those methods may run
     * before setContentView and the lookups have happened.
     */
    EditText txtOldPassword, txtNewPassword, txtconfirmNewPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        imageViewBack = findViewById(R.id.back_image_view);
        txtOldPassword = findViewById(R.id.old_password_edit_text);
        txtNewPassword = findViewById(R.id.new_password_edit_text);
        txtconfirmNewPassword = findViewById(R.id.confirm_password_edit_text);
    }

    public void changePassword(View view) {
        if (!validation()) {
            return;
        }
        // The fourth argument is the logged-in user's id, so the server knows whose password
        // changes.
        ChangePasswordCriteria changePasswordCriteria = new ChangePasswordCriteria(txtOldPassword.getText().toString(),txtNewPassword.getText().toString(),txtconfirmNewPassword.getText().toString(),Session.getUserSession(this).getUserId());
        // A new dialog is made for each request. Because it is non-cancelable, it blocks further
        // taps until onResponse or onFailure dismisses it, so the form cannot be sent twice in a
        // row.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
        Connection.retrofit().changePassword(changePasswordCriteria).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call <String > call, Response <String > response) {
                progressDialog.dismiss();
                // Only the HTTP status is checked and the String body is never read, so any 2xx
                // reply counts as success whatever the server wrote in it.
                if(!response.isSuccessful()) {
                    CustomDialog.error(ChangePasswordActivity.this, getResources().getString(R.string.swr));
                    return;
                }
                // The main screen is started and this one is finished, so pressing Back does not
                // return to the filled-in password form.
                Intent intent1 = new Intent(ChangePasswordActivity.this, MainActivity.class);
                startActivity(intent1);
                ChangePasswordActivity.this.finish();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                CustomDialog.errorNetwork(ChangePasswordActivity.this, t);
            }
        });
    }

    /**
     * Checks the old, new and confirmation fields in that order and stops at the first empty one,
     * putting the error on that field only. It does not compare the new password with its
     * confirmation. Example: old filled and new empty returns false with the error on the new
     * field, and the confirmation field is not checked.
     */
    public boolean validation() {
        if (txtOldPassword.getText().toString().isEmpty()) {
            txtOldPassword.setError(getResources().getString(R.string.old_password_required));
            return false;
        }
        if (txtNewPassword.getText().toString().isEmpty()) {
            txtNewPassword.setError(getResources().getString(R.string.new_password_required));
            return false;
        }
        if (txtconfirmNewPassword.getText().toString().isEmpty()) {
            txtconfirmNewPassword.setError(getResources().getString(R.string.confirm_new_password_required));
            return false;
        }
        return true;
    }

    public void back(View view) {
        // Returns to settings by starting that screen explicitly, not just by finishing, then
        // finishes this one.
        Intent intent = new Intent(ChangePasswordActivity.this, SettingsActivity.class);
        startActivity(intent);
        ChangePasswordActivity.this.finish();
    }
}
