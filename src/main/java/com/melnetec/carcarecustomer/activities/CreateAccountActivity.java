/*
 * Registration screen. On creation it fetches states and then localities from the API and fills
 * two spinners, whose selection listeners turn the chosen name back into stateID and localityID.
 * createAccount validates the form and builds a criteria object from the text fields, the two ids
 * and the gender radio button, then posts it. The JSON reply decides between a success toast that
 * closes the screen and a toast carrying the server's message. Camera and gallery pickers are
 * started for a result with request codes 1 and 0.
 */
package com.melnetec.carcarecustomer.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.melnetec.carcarecustomer.Connection;
import com.melnetec.carcarecustomer.R;
import com.melnetec.carcarecustomer.models.City;
import com.melnetec.carcarecustomer.models.Locality;
import com.melnetec.carcarecustomer.models.State;
import com.melnetec.carcarecustomer.models.criteria.CreateAccountCriteria;
import com.melnetec.carcarecustomer.utilits.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateAccountActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    EditText edtFullName, edtPhoneNumber, edtAddress, edtHouseNo, edtBlock;
    TextInputLayout edtPassword, edtPasswordConfirm;
    int gender = 1;
    ImageView imageViewBack, imageViewProfile;
    RadioButton rbMale, rbFemale;
    private Uri uri;
    Uri imageUri;
    Spinner spinnerState, spinnerLocality;
    /**
     * Static, so these name arrays are shared by every instance of this activity and outlive it.
     * Each loader replaces its array with a new one sized to the reply.
     */
    static String[] stateList = new String[0];
    static String[] citiesList = new String[0];
    static String[] localityList = new String[0];
    /**
     * The ids start at 0 and are set only by the spinner listeners from the loaded lists.
     * createAccount sends them as they are, so 0 goes out if no name ever matched.
     */
    int cityID, localityID, stateID;
    ProgressDialog progressDialog;
    MultipartBody.Part imageToUpload;
    int count = 0;
    ProgressBar progressBar;
    TextView textView;
    Button retry;
    RelativeLayout relative_layout;

    List<State> states = new ArrayList<>();
    List<City> cities = new ArrayList<>();
    List<Locality> localities = new ArrayList<>();
    EditText txtCity;

    /**
     * Fixed labels, read only by the no-argument setAddapter.
     */
    String[] items = new String[]{"1", "2", "3", "4"};
    int CAMERA_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);
        progressBar = findViewById(R.id.progress_bar);
        textView = findViewById(R.id.text_view);
        retry = findViewById(R.id.retry);
        relative_layout = findViewById(R.id.relative_layout);
        txtCity = findViewById(R.id.city_edit_text);
        edtBlock = findViewById(R.id.block_edit_text);
        edtHouseNo = findViewById(R.id.house_no_edit_text);
        // edtAddress and txtCity look up the same view id, so the city check in validation guards
        // the very text that createAccount sends as the city.
        edtAddress = findViewById(R.id.city_edit_text);
        edtFullName = findViewById(R.id.full_name_edit_text);
        edtPhoneNumber = findViewById(R.id.phone_number_edit_text);
        edtPassword = findViewById(R.id.password_text_input_layout);
        edtPasswordConfirm = findViewById(R.id.confirm_password_text_input_layout);
        imageViewProfile = findViewById(R.id.profile_image_view);
        imageViewBack = findViewById(R.id.back_image_view);
        spinnerState = findViewById(R.id.state_spinner);
        spinnerLocality = findViewById(R.id.locality_spinner);
        rbMale = findViewById(R.id.male_radio_button);
        // A Spinner holds a single item-selected listener, so this one and the next are replaced
        // by the anonymous listeners below. As a result, the activity's own empty onItemSelected
        // and onNothingSelected never receive these events.
        spinnerState.setOnItemSelectedListener(this);

        spinnerLocality.setOnItemSelectedListener(this);
        spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i2, long l) {
                // Linear scan over the loaded states by display name. If two states share a name,
                // the last match wins; if none matches, stateID keeps its previous value.
                for (State state : states) {
                    if (String.valueOf(spinnerState.getSelectedItem()).equals(state.getStateName())) {
                        stateID = state.getId();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerLocality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i2, long l) {
                // Same name-to-id lookup as for states, over the list that getLocality filled,
                // with the last match winning.
                for (Locality locality : localities) {
                    if (String.valueOf(spinnerLocality.getSelectedItem()).equals(locality.getLocalityName())) {
                        localityID = locality.getId();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Prefills the phone number that the starting screen passed under the EXTRA_PHONE_NUMBER
        // key.
        edtPhoneNumber.setText(getIntent().getStringExtra("EXTRA_PHONE_NUMBER"));

        // Starts the loading chain: getState loads the states and calls getLocality only after the
        // state request succeeds.
        getState();

    }

    public ArrayAdapter<String> setAddapter() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.color_spinner_layout, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }



    public void createAccount(View view) {
        if (!validation()) {
            return;
        }
        // House number and block are parsed with Integer.parseInt; validation lets through only up
        // to nine digits, in any script, which always parse. The phone number is sent without
        // calling validationPhoneNumber. Gender is 0 for male and 1 for female, as on the profile
        // screen.
        gender = rbMale.isChecked() ? 0 : 1;
        CreateAccountCriteria createAccountCriteria = new CreateAccountCriteria(edtPassword.getEditText().getText().toString(),edtPasswordConfirm.getEditText().getText().toString(),edtFullName.getText().toString(),edtPhoneNumber.getText().toString(),"",stateID,gender,"",localityID,1,Integer.parseInt(edtHouseNo.getText().toString()),Integer.parseInt(edtBlock.getText().toString()),txtCity.getText().toString());
        // Non-cancelable, so the form cannot be resubmitted until one of the callbacks dismisses
        // the dialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
        Connection.retrofit().createAccount(createAccountCriteria).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call <String > call, Response <String > response) {
                progressDialog.dismiss();
                if(!response.isSuccessful()) {
                    CustomDialog.error(CreateAccountActivity.this, getResources().getString(R.string.swr));
                    return;
                }
                try {
                    // The body is parsed as a JSON object. A responseStatus of exactly Success,
                    // compared case-sensitively, shows the success toast and finishes; any other
                    // status shows responseMessage and keeps the form open. Example: a status of
                    // Failed leaves the user on the form with the server's message.
                    JSONObject json = new JSONObject(response.body());
                    if("Success".equals(json.getString("responseStatus"))){
                        Toast.makeText(CreateAccountActivity.this,getResources().getString(R.string.successfully_registered),Toast.LENGTH_LONG).show();
                        // Finishing returns to whatever screen lies below this one, unlike back,
                        // which starts the login screen explicitly.
                        CreateAccountActivity.this.finish();
                    }else{
                        Toast.makeText(CreateAccountActivity.this,json.getString("responseMessage"),Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                CustomDialog.errorNetwork(CreateAccountActivity.this, t);
            }
        });
    }

    /**
     * Wraps a name array in an adapter with the app's own row and dropdown layouts. The spinner
     * shows names in array order, which is the order the server returned them.
     */
    public ArrayAdapter<String> setAddapter(String[] cities) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.color_spinner_layout, cities);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        return adapter;
    }

    public void getCity() {
        Connection.retrofit().getCity().enqueue(new Callback<List<City>>() {
            @Override
            public void onResponse(Call<List<City>> call, Response<List<City>> response) {
                if(!response.isSuccessful()) {
                    CustomDialog.error(CreateAccountActivity.this, getResources().getString(R.string.swr));
                    return;
                }
                // cities and citiesList are rebuilt together, so index i names the same city in
                // both. No spinner is refilled here.
                cities = response.body();
                int i = 0;
                citiesList = new String[cities.size()];
                for (City city : cities) {
                    citiesList[i++] = city.getCityName();
                }

            }

            @Override
            public void onFailure(Call<List<City>> call, Throwable t) {
                CustomDialog.errorNetwork(CreateAccountActivity.this, t );
            }
        });
    }

    public void getLocality() {
        Connection.retrofit().getLocality().enqueue(new Callback<List<Locality>>() {
            @Override
            public void onResponse(Call <List<Locality >> call, Response <List<Locality >> response) {
                if(!response.isSuccessful()) {
                    CustomDialog.error(CreateAccountActivity.this, getResources().getString(R.string.swr));
                    return;
                }
                // localities and localityList are rebuilt together, keeping their indexes aligned.
                // The spinner is filled and relative_layout is made visible only after this
                // request succeeds.
                localities = response.body();
                int i = 0;
                localityList = new String[localities.size()];
                for (Locality locality : localities) {
                    localityList[i++] = locality.getLocalityName();
                }

                spinnerLocality.setAdapter(setAddapter(localityList));
                relative_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<List<Locality>> call, Throwable t) {
                CustomDialog.errorNetwork(CreateAccountActivity.this, t);
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    public void getState() {
        Connection.retrofit().getState().enqueue(new Callback<List<State>>() {
            @Override
            public void onResponse(Call <List<State >> call, Response <List<State >> response) {
                if(!response.isSuccessful()) {
                    CustomDialog.error(CreateAccountActivity.this, getResources().getString(R.string.swr));
                    return;
                }
                states = response.body();
                int j = 0;
                // Sized to the reply, so an empty list gives an empty spinner. getLocality runs
                // only after this succeeds, so the two requests never run in parallel.
                stateList = new String[states.size()];
                for (State state : states) {
                    stateList[j++] = state.getStateName();
                }
                spinnerState.setAdapter(setAddapter(stateList));
                getLocality();
            }

            @Override
            public void onFailure(Call<List<State>> call, Throwable t) {
                CustomDialog.errorNetwork(CreateAccountActivity.this,t);
            }
        });
    }

    public void back(View view) {
        Intent intent = new Intent(CreateAccountActivity.this, LoginActivity.class);
        startActivity(intent);
        CreateAccountActivity.this.finish();
    }

    /**
     * Checks the fields top to bottom and stops at the first failure, so only one error shows at a
     * time. The phone number is not checked here.
     */
    public boolean validation() {

        if (edtAddress.getText().toString().isEmpty()) {
            edtAddress.setError(getResources().getString(R.string.city_required));
            return false;
        }
        // Nine digits at most, because the largest such value, 999999999, stays below
        // Integer.MAX_VALUE, 2147483647. A ten-digit value such as 9999999999 would overflow
        // parseInt. Empty text fails the pattern too.
        if (!edtHouseNo.getText().toString().matches("\\p{Nd}{1,9}")) {
            edtHouseNo.setError(getResources().getString(R.string.house_no_required));
            return false;
        }
        if (!edtBlock.getText().toString().matches("\\p{Nd}{1,9}")) {
            edtBlock.setError(getResources().getString(R.string.block_no_required));
            return false;
        }
        if (edtPassword.getEditText().getText().toString().isEmpty()) {
            edtPassword.setError(getResources().getString(R.string.password_required));
            return false;
        }
        if (edtPasswordConfirm.getEditText().getText().toString().isEmpty()) {
            edtPasswordConfirm.setError(getResources().getString(R.string.confirm_password_required));
            return false;
        }
        // A mismatch reuses the confirm-required message. Example: password abc1 with confirmation
        // abc2 passes both emptiness checks but stops here.
        if (!edtPasswordConfirm.getEditText().getText().toString().equals(edtPassword.getEditText().getText().toString())) {
            edtPasswordConfirm.setError(getResources().getString(R.string.confirm_password_required));
            return false;
        }
        if (edtFullName.getText().toString().isEmpty()) {
            edtFullName.setError(getResources().getString(R.string.name_required));
            return false;
        }
        return true;
    }

    public boolean validationPhoneNumber(String phoneNumber) {
        boolean valid = true;
        // Accepts exactly 9 or 10 characters of any kind and does not look at what they are.
        // Example: 123456789 (nine characters) passes, while 12345678 (eight) sets the error and
        // returns false.
        if ((phoneNumber.length() != 9) && (phoneNumber.length() != 10)) {
            edtPhoneNumber.setError(getResources().getString(R.string.validation_invalid_phone_number));
            valid = false;
        }
        return valid;
    }

    public void callCamera() {
        // Crop and output-size extras ride along on the capture intent, and the result comes back
        // under CAMERA_REQUEST.
        Intent photoPickerIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photoPickerIntent.putExtra("crop", "true");
        photoPickerIntent.putExtra("aspectX", 0);
        photoPickerIntent.putExtra("aspectY", 0);
        photoPickerIntent.putExtra("outputX", 200);
        photoPickerIntent.putExtra("outputY", 150);
        startActivityForResult(photoPickerIntent, CAMERA_REQUEST);
    }

    public void callGallery() {
        // The gallery pick uses request code 0, distinct from CAMERA_REQUEST, so a result handler
        // can tell the two sources apart.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, 0);
    }

}
