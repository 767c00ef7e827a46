/*
 * Lets the signed-in user view and edit their profile: fields are filled from the stored session,
 * state, city and locality choices come from three server lists, and a gallery image is uploaded
 * as soon as it is picked. The three fetches fill the shared lists and name arrays behind the
 * spinners. Each spinner listener maps the chosen name back to an id field. updateProfile then
 * reads those ids with the text fields and posts them. Picking an image runs through
 * onActivityResult, which builds a multipart part and hands it to updateProfileImage; the returned
 * image name is loaded into the profile view.
 */
package com.melnetec.carcarecustomer.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.melnetec.carcarecustomer.Connection;
import com.melnetec.carcarecustomer.Constants;
import com.melnetec.carcarecustomer.R;
import com.melnetec.carcarecustomer.models.City;
import com.melnetec.carcarecustomer.models.Locality;
import com.melnetec.carcarecustomer.models.State;
import com.melnetec.carcarecustomer.models.User;
import com.melnetec.carcarecustomer.models.criteria.UpdateProfileCriteria;
import com.melnetec.carcarecustomer.utilits.CustomDialog;
import com.melnetec.carcarecustomer.utilits.Session;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateProfileActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    TextView edtFullName, edtCity, edtLocality, edtState, edtPhoneNumber, txtEditProfile, txtUpdateProfile;
    ImageView imgProfile;
    Spinner spinnerState, spinnerCity, spinnerLocality;
    RadioButton rbMale, rbFemale;
    User user;
    ProgressDialog progressDialog;
    /**
     * Declared with value 0, while the picker is started and matched with request code 1.
     */
    private static final int PICK_IMAGE_REQUEST = 0;
    String filePath, fileName;
    Uri imageUri;

    File file;
   /**
    * Written only by the radio-button clicks in onCreate: 0 for male, 1 for female.
    */
   int gender;
    /**
     * Filled by the spinner listeners from the selected name and left at 0 until a selection
     * matches a fetched entry; updateProfile sends stateID and localityID.
     */
    int localityID, stateID, cityID;
    String genderName;
    /**
     * Each list is replaced whole by the matching response body, so its index order lines up with
     * the name array built from it.
     */
    List<State> states = new ArrayList<>();
    List<City> cities = new ArrayList<>();
    List<Locality> localities = new ArrayList<>();
    /**
     * Static, so every instance of this activity shares the last arrays built; each successful
     * fetch replaces its array before setting the spinner adapter.
     */
    static String[] stateList = {};
    static String[] citiesList = {};
    static String[] localityList = {};


    int count = 0;
    int CAMERA_REQUEST = 1;

    int PERMISSION_ALL = 1;
    String[] PERMISSIONS = {};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read Storage Permission, requested when not yet granted
        PERMISSIONS = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        // The request is only made when some listed permission is missing; the grant result is not
        // handled here, and the screen carries on loading either way.
        if (!Constants.hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }

        // The session user is read once here for the gender value; later lines read the session
        // again for each field.
        user = Session.getUserSession(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);

        imgProfile = findViewById(R.id.profile_image_view);

        setContentView(R.layout.activity_update_profile);
        edtFullName = findViewById(R.id.full_name_edit_text);
        edtCity = findViewById(R.id.city_text_view);

        edtLocality = findViewById(R.id.locality_edit_text);
        edtState = findViewById(R.id.state_edit_text);
        edtPhoneNumber = findViewById(R.id.phone_number_edit_text);
        txtEditProfile = findViewById(R.id.edit_profile_text_view);
        txtUpdateProfile = findViewById(R.id.update_profile_text_view);
        rbMale = findViewById(R.id.male_radio_button);
        rbFemale = findViewById(R.id.female_radio_button);
        genderName = user.getGender();
        rbMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = 0;
            }
        });
        rbFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = 1;
            }
        });
        spinnerState = findViewById(R.id.state_spinner);
        spinnerCity = findViewById(R.id.city_spinner);
        spinnerLocality = findViewById(R.id.locality_spinner);
        // The display fields start from session values, so they show what was last saved locally,
        // not what the server holds.
        edtFullName.setText(Session.getUserSession(this).getFullName());
        edtState.setText(Session.getUserSession(this).getState());
        edtPhoneNumber.setText(Session.getUserSession(this).getPhoneNumber());
        edtLocality.setText(Session.getUserSession(this).getLocality());

        edtCity.setText(Session.getUserSession(this).getCity());
        spinnerState.setOnItemSelectedListener(this);
        spinnerLocality.setOnItemSelectedListener(this);
        spinnerCity.setOnItemSelectedListener(this);

        // This listener replaces the one set above, because a Spinner keeps only one
        // OnItemSelectedListener, so the activity's own empty onItemSelected never runs for state.
        spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected item's text is compared with every state name. If names repeat, the
                // last match wins. If none match, stateID keeps its old value. For example, with
                // states [(5,"Goa"),(9,"Kerala")] and "Kerala" selected, stateID becomes 9.
                for (State state : states) {
                    if (String.valueOf(spinnerState.getSelectedItem()).equals(state.getStateName())) {
                        stateID = state.getId();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same name-to-id lookup as for state, over the fetched cities; cityID is set here
                // but updateProfile sends the city text field instead.
                for (City city : cities) {
                    if (String.valueOf(spinnerCity.getSelectedItem()).equals(city.getCityName())) {
                        cityID = city.getId();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerLocality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same name-to-id lookup over the fetched localities; the result feeds the
                // localityID sent by updateProfile.
                for (Locality locality : localities) {
                    if (String.valueOf(spinnerLocality.getSelectedItem()).equals(locality.getLocalityName())) {
                        localityID = locality.getId();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        // All three requests run at once and their callbacks may finish in any order; each fills
        // only its own list and spinner, so the order does not matter.
        getState();
        getLocality();
        getCity();
    }


    /**
     * Switches the screen into edit mode by swapping the state and locality text views for their
     * spinners and showing the update action. Three fields call requestFocus in turn, so the phone
     * number field ends up holding focus.
     */
    public void editProfile(View view) {
        txtUpdateProfile.setVisibility(View.VISIBLE);
        txtEditProfile.setVisibility(View.GONE);
        edtFullName.setCursorVisible(true);
        edtFullName.setFocusableInTouchMode(true);
        edtFullName.requestFocus();
        edtFullName.setEnabled(true);
        edtState.setVisibility(View.GONE);
        edtLocality.setVisibility(View.GONE);
        edtCity.setCursorVisible(true);
        edtCity.setFocusableInTouchMode(true);
        edtCity.requestFocus();
        spinnerLocality.setVisibility(View.VISIBLE);
        spinnerState.setVisibility(View.VISIBLE);
        edtPhoneNumber.setCursorVisible(true);
        edtPhoneNumber.setFocusableInTouchMode(true);
        edtPhoneNumber.requestFocus();
}

    /**
     * The criteria take the current text of name, phone and city, the spinner-derived stateID and
     * localityID, and the session user id; an id stays 0 if no matching spinner selection has run.
     */
    public void updateProfile(View view) {
        UpdateProfileCriteria criteria = new UpdateProfileCriteria(edtFullName.getText().toString(),
                edtPhoneNumber.getText().toString(), stateID, localityID, edtCity.getText().toString(), Session.getUserSession(this).getUserId());


        // The dialog is not cancelable, so the screen is blocked until onResponse or onFailure
        // dismisses it.
        progressDialog.show();

        Connection.retrofit().updateProfile(criteria).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                // Any non-2xx status gets the generic error dialog without reading the body.
                if (response.isSuccessful() == false) {
                    CustomDialog.error(UpdateProfileActivity.this, getResources().getString(R.string.swr));
                    return;
                } else {
                    try {
                        // The body is a JSON string; only a responseStatus of exactly "Success"
                        // closes the screen, and any other status shows the server's
                        // responseMessage.
                        JSONObject jsonObject = new JSONObject(response.body());
                        if ("Success".equals(jsonObject.getString("responseStatus"))) {
                            Toast.makeText(UpdateProfileActivity.this, "Profile Updated", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(UpdateProfileActivity.this, jsonObject.getString("responseMessage"), Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        // A body that is not JSON, or lacks responseStatus or responseMessage,
                        // ends here and the parser's message is shown.
                        e.printStackTrace();
                        Toast.makeText(UpdateProfileActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                progressDialog.dismiss();
                // Transport failures such as no network or a timeout are handed to the shared
                // network-error dialog after the progress dialog is closed.
                CustomDialog.errorNetwork(UpdateProfileActivity.this, t);

            }
        });


    }

    /**
     * Builds a string adapter for one spinner, using the platform's simple item layout for the
     * closed view and the dropdown layout for the open list.
     */
    public ArrayAdapter<String> setAddapter(String[] array) {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, array);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return arrayAdapter;
    }

    public void getCity() {


        Connection.retrofit().getCity().enqueue(new Callback<List<City>>() {
            @Override
            public void onResponse(Call<List<City>> call, Response<List<City>> response) {
                if (!response.isSuccessful()) {
                    CustomDialog.error(UpdateProfileActivity.this, getResources().getString(R.string.swr));
                    return;
                } else {
                    // The names are copied in list order, so citiesList[i] is the name of
                    // cities.get(i); an empty list gives an empty spinner.
                    int count = 0;
                    cities = response.body();
                    citiesList = new String[cities.size()];
                    for (City city : cities) {
                        citiesList[count] = city.getCityName();
                        count = count + 1;
                    }
                    // Setting the adapter moves the spinner to position 0 when the list is not
                    // empty, which runs the city listener and sets cityID to the first city's id.
                    spinnerCity.setAdapter(setAddapter(citiesList));
                }
            }

            @Override
            public void onFailure(Call<List<City>> call, Throwable t) {

                // A failed fetch leaves cities and citiesList as they were, so the spinner keeps
                // its earlier contents.
                CustomDialog.errorNetwork(UpdateProfileActivity.this, t);


            }
        });

    }


    public void getLocality() {


        Connection.retrofit().getLocality().enqueue(new Callback<List<Locality>>() {
            @Override
            public void onResponse(Call<List<Locality>> call, Response<List<Locality>> response) {
                if (!response.isSuccessful()) {
                    CustomDialog.error(UpdateProfileActivity.this, getResources().getString(R.string.swr));
                    return;
                } else {
                    // This local count shadows the field of the same name; it is the write index
                    // into localityList.
                    int count = 0;
                    localities = response.body();
                    localityList = new String[localities.size()];
                    for (Locality locality : localities) {
                        localityList[count] = locality.getLocalityName();
                        count = count + 1;
                    }
                    // The locality listener then fires for the first entry, so localityID defaults
                    // to the first locality's id.
                    spinnerLocality.setAdapter(setAddapter(localityList));
                }
            }

            @Override
            public void onFailure(Call<List<Locality>> call, Throwable t) {

                CustomDialog.errorNetwork(UpdateProfileActivity.this, t);


            }
        });

    }


    public void getState() {


        Connection.retrofit().getState().enqueue(new Callback<List<State>>() {
            @Override
            public void onResponse(Call<List<State>> call, Response<List<State>> response) {
                if (!response.isSuccessful()) {
                    CustomDialog.error(UpdateProfileActivity.this, getResources().getString(R.string.swr));
                    return;
                } else {
                    // Indexes stateList in step with states, for example states of size 3 give
                    // stateList[0..2].
                    int count = 0;
                    states = response.body();
                    stateList = new String[states.size()];
                    for (State state : states) {
                        stateList[count] = state.getStateName();
                        count = count + 1;
                    }
                    spinnerState.setAdapter(setAddapter(stateList));
                }
            }

            @Override
            public void onFailure(Call<List<State>> call, Throwable t) {

                CustomDialog.errorNetwork(UpdateProfileActivity.this, t);


            }
        });

    }


    /**
     * Never reached for these spinners, because onCreate replaces the activity listener with its
     * own listener on each one.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public void uploadProfileImage(View view) {


        // The early return happens only on API 23 and above, and only when location and storage
        // permission are both missing; if either is granted, the picker opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Enable Permission form setting", Toast.LENGTH_LONG).show();
            return;
        }

        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        // Request code 1 is the value onActivityResult checks before it handles the picked image.
        startActivityForResult(photoPickerIntent, 1);

    }


    /**
     * Opens MainActivity as a new start and finishes this screen rather than returning through the
     * back stack.
     */
    public void back(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }








    private Uri uri;

    /**
     * The DATA column of the first row is read as a file path. If the resolver returns no cursor,
     * or the cursor holds no path, the URI's own path is used.
     */
    private String getRealPathFromURIPath(Uri contentURI, Activity activity) {
        // A null projection returns all columns, so the DATA column is found by name below.
        Cursor cursor = activity.getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            return contentURI.getPath();
        } else {
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            // The path is read only when the cursor has a first row and the column exists. For
            // example, an index of -1 gives null, which then falls back to the URI path.
            String path = cursor.moveToFirst() && idx != -1 ? cursor.getString(idx) : null;
            cursor.close();
            return path != null ? path : contentURI.getPath();
        }
    }

    MultipartBody.Part imageToUpload;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a different request code, or any result other than RESULT_OK all take
        // the "haven't picked" toast branch.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            uri = data.getData();
            try {

                // We need to get the real path from URI
                imageUri = data.getData();
                // Opening the stream throws FileNotFoundException if the URI cannot be read, which
                // leads to the error toast; the decoded bitmap is discarded.
                InputStream is = getContentResolver().openInputStream(imageUri);
                BitmapFactory.decodeStream(is);
                is.close();

                String imgPath = getRealPathFromURIPath(uri, UpdateProfileActivity.this);
                File imageFile = new File(imgPath);
                // The file at the resolved path is wrapped as the request body with the generic
                // image media type, so the path must point to a readable file when the request
                // runs.
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), imageFile);
                // The name is form-URL-encoded, so "my photo.jpg" becomes "my+photo.jpg", and it
                // is sent under the multipart field name "file".
                String fName = URLEncoder.encode(imageFile.getName(), "utf-8");
                imageToUpload = MultipartBody.Part.createFormData("file", fName, requestBody);
                // The upload starts right away; there is no separate confirm step between picking
                // and sending.
                updateProfileImage(imageToUpload);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_LONG).show();
        }
    }

    public void updateProfileImage(MultipartBody.Part imageToUpload) {
        progressDialog.show();
        // The image goes up under the session user's id, and the reply is parsed as a User.
        Connection.retrofit().updateProfileImage(Session.getUserSession(this).getUserId(), imageToUpload).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                progressDialog.dismiss();
                if (!response.isSuccessful()) {
                    // Non-2xx replies show their status code and HTTP message in a short toast.
                    Toast.makeText(UpdateProfileActivity.this, "Code: " + response.code() + ", Message:" + response.message(), Toast.LENGTH_SHORT).show();
                    return;
                } else if ((response.code() == 201) && (response.body() != null)) {
                    // The image name returned by the server is appended to the server's images
                    // address.
                    String imageUrl = Connection.serverUrl() + "images/" + response.body().getImage();
                    // The view is looked up again here; only a 201 reply with a body loads the
                    // image, so other 2xx codes just close the dialog.
                    ImageView imageView = findViewById(R.id.profile_image_view);
                    if (imageUrl != null) {
                        Glide.with(UpdateProfileActivity.this).load(imageUrl).into(imageView);
                    }
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                progressDialog.dismiss();
                // Failures show the throwable's message in the shared dialog after the progress
                // dialog is closed.
                CustomDialog.dialog(UpdateProfileActivity.this, t.getMessage());

            }
        });
    }
}
