/*
 * Runs a form for registering a customer's car: it shows a terms dialog, fills the brand, model,
 * color and insurance spinners from asynchronous Retrofit requests, and posts the filled form to
 * the server. Each list fetch stores the returned objects in a list field and an index-aligned
 * array of display names, then puts that array into a spinner. The selection listeners map the
 * chosen text back to an ID by matching names against those list fields, and choosing a brand
 * reloads the models for that brand. onDateSet records the insurance date. addCar validates the
 * form, gathers the texts and the last resolved IDs into a RegisterCarCriteria, sends it, and on a
 * "Success" status offers to continue to SubscriptionActivity.
 */
package com.melnetec.carcarecustomer.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.melnetec.carcarecustomer.Connection;
import com.melnetec.carcarecustomer.DatePickerFragment;
import com.melnetec.carcarecustomer.R;
import com.melnetec.carcarecustomer.models.Car;
import com.melnetec.carcarecustomer.models.CarBrand;
import com.melnetec.carcarecustomer.models.CarModel;
import com.melnetec.carcarecustomer.models.Color;
import com.melnetec.carcarecustomer.models.Fuel;
import com.melnetec.carcarecustomer.models.InsuranceCompany;
import com.melnetec.carcarecustomer.models.PaymentMethod;
import com.melnetec.carcarecustomer.models.Typelicense;
import com.melnetec.carcarecustomer.models.criteria.RegisterCarCriteria;
import com.melnetec.carcarecustomer.utilits.CustomDialog;
import com.melnetec.carcarecustomer.utilits.Session;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity-level listener methods are empty; each spinner gets its own anonymous listener in
 * onCreate. onDateSet is the only place where the insurance date is set.
 */
public class AddCarActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, DatePickerDialog.OnDateSetListener {

    EditText edtOwnerName, edtPlateNo, edtPhoneNumber, edtFactoryYear;
    ImageView imageViewBack;
    /**
     * These name arrays are static, so they are shared by every instance of this activity. Each
     * successful fetch replaces its array with a new one sized to the response rather than filling
     * the old one.
     */
    static String[] fuelList = new String[]{};
    static String[] carBrandList = new String[]{};
    static String[] carModelList = new String[]{};
    static String[] carList = new String[]{};
    static String[] insuranceCompanyList = new String[]{};
    static String[] typelicenseList = new String[]{};
    static String[] paymentList = new String[]{};
    static String[] colorList = new String[]{};
    Spinner spinnerCarColor, spinnerCarBrand, spinnerCarModel,spinnerInsuranceCompony;
    /**
     * The list fields are replaced by each response body, and the selection listeners search
     * whichever list is current at the time of the selection.
     */
    List<CarBrand> carBrands = new ArrayList<>();
    List<CarModel> carModels = new ArrayList<>();
    List<CarModel> localCarModels;
    List<Car> cars = new ArrayList<>();
    List<Fuel> fuel = new ArrayList<>();
    List<Typelicense> typelicenses = new ArrayList<>();
    List<Color> colors = new ArrayList<>();
    List<PaymentMethod> payments = new ArrayList<>();
    List<InsuranceCompany> insuranceCompanies = new ArrayList<>();
    /**
     * The IDs start at 0 and change only when a selection listener finds a matching name. addCar
     * sends them as they stand, so a field with no match is sent as 0 or as its last matched
     * value.
     */
    int fuelId;
    int carBrandID;
    int carModelID = 0;
    int carColorID;
    int typelicenseID;
    int insuranceCompanyID;
    int paymentID;
    int count = 0;
    /**
     * This stays null until a date is picked, and validation refuses the form while it is null.
     */
    Date currentDateString;
    TextView edtInsuranceDate;
    /**
     * addCar overwrites this with the picked date before it builds the request, so the initial
     * value is never sent.
     */
    String strDate = "2020-12-21";

    /**
     * The field holds the most recent progress dialog. getCarBrand and addCar each create a new
     * one, and their callbacks dismiss whatever dialog the field holds when the response arrives.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car);
        // The terms dialog cannot be cancelled, so the user must accept it or the activity
        // finishes. It is shown before the views are bound, but the form stays behind it.
        termAndCondition(getResources().getString(R.string.term_and_condition));

        edtOwnerName = findViewById(R.id.owner_name_edit_text);
        edtPlateNo = findViewById(R.id.plate_no_edit_text);
        edtPhoneNumber = findViewById(R.id.phone_number_edit_text);
        edtInsuranceDate = findViewById(R.id.insurance_date_edit_text);
        edtFactoryYear = findViewById(R.id.factory_year_edit_text);

        imageViewBack = findViewById(R.id.back_image_view);
        spinnerCarColor = findViewById(R.id.car_color_spinner);
        spinnerCarBrand = findViewById(R.id.car_brand_spinner);
        spinnerCarModel = findViewById(R.id.car_model_spinner);
        spinnerInsuranceCompony = findViewById(R.id.insurance_compony_spinner);


        // The four requests are only enqueued, so onCreate returns before any spinner has data.
        // Retrofit delivers the callbacks on the main thread after this method ends, which is why
        // the listeners attached below are already in place when the first adapters are set.
        getCarBrand();
        getInsuranceCompany();
        getCarColor();
        // This loads the full model list. Setting the brand adapter later fires a selection that
        // loads the brand's own models, and once a brand is shown the full list is no longer used.
        getCarModel();

        // Setting an adapter with items selects the first item, which runs this listener without
        // any user action.
        spinnerCarBrand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every brand is checked, so if names repeat, the last matching brand's ID wins.
                // If nothing matches, carBrandID keeps its previous value, and the models are
                // still requested for that value.
                for (CarBrand carBrand : carBrands) {
                    if (String.valueOf(spinnerCarBrand.getSelectedItem()).equals(carBrand.getCarBrandName())) {
                        carBrandID = carBrand.getId();
                    }
                }
                // For example, if carBrands holds {id 3, "A"} and "A" is selected, carBrandID
                // becomes 3 and getCarModel(3) replaces the model list and the model spinner.
                getCarModel(carBrandID);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerCarModel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The match runs against carModels as it is now, which is the model list of the
                // brand loaded last. The adapter set by getCarModel(int) fires this listener for
                // the first model.
                for (CarModel carModel : carModels) {
                    if (String.valueOf(spinnerCarModel.getSelectedItem()).equals(carModel.getModelName())) {
                        carModelID = carModel.getId();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerInsuranceCompony.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                for (InsuranceCompany insuranceCompany : insuranceCompanies) {
                    // The match uses getCompanyNameAr, the same getter getInsuranceCompany uses to
                    // fill the spinner. If one of them changes without the other, no company will
                    // match.
                    if (String.valueOf(spinnerInsuranceCompony.getSelectedItem()).equals(insuranceCompany.getCompanyNameAr())) {
                        insuranceCompanyID = insuranceCompany.getId();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerCarColor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Colors are matched by getColorName, which is the same text getCarColor puts into
                // the spinner.
                for (Color color : colors) {
                    if (String.valueOf(spinnerCarColor.getSelectedItem()).equals(color.getColorName())) {
                        carColorID = color.getId();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Each call builds a new adapter over the given array, using one layout for the shown item and
     * another for the dropdown rows. Setting it on a spinner replaces that spinner's items and
     * resets its selection.
     */
    public ArrayAdapter<String> setAddapter(String[] dataList) {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                R.layout.color_spinner_layout, dataList);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        return dataAdapter;
    }

    /**
     * Most list fetches follow this pattern. The request is enqueued, a failed status shows a
     * generic error and leaves the old list in place, and on success the list field and the name
     * array are replaced and handed to a spinner.
     */
    public void getFuel() {
        Call<List<Fuel>> call = Connection.retrofit().getFuel();
        call.enqueue(new Callback<List<Fuel>>() {

            @Override
            public void onResponse(Call<List<Fuel>> call, Response<List<Fuel>> response) {
                if (!response.isSuccessful()) {
                    CustomDialog.error(AddCarActivity.this, getResources().getString(R.string.swr));
                    return;
                } else {
                    int i = 0;
                    fuel = response.body();
                    fuelList = new String[fuel.size()];

                    // The shared counter keeps the names index-aligned with the list, so spinner
                    // position n shows element n.
                    for (Fuel fuelModel : fuel) {
                        fuelList[i] = fuelModel.getFuelName();
                        i++;
                    }
                    spinnerCarColor.setAdapter(setAddapter(fuelList));
                }
            }

            @Override
            public void onFailure(Call<List<Fuel>> call, Throwable t) {
                CustomDialog.errorNetwork(AddCarActivity.this, t);
            }
        });

    }

    /**
     * This is the only list fetch that shows a progress dialog. It cannot be cancelled and is
     * dismissed first in both the response and the failure path, so it never stays on screen.
     */
    public void getCarBrand() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();

        Call<List<CarBrand>> call = Connection.retrofit().getCarBrand();
        call.enqueue(new Callback<List<CarBrand>>() {
            @Override
            public void onResponse(Call<List<CarBrand>> call, Response<List<CarBrand>> response) {
                progressDialog.dismiss();
                if (!response.isSuccessful()) {
                    CustomDialog.error(AddCarActivity.this, getResources().getString(R.string.swr));
                    return;
                } else {
                    int i = 0;
                    carBrands = response.body();
                    carBrandList = new String[carBrands.size()];

                    for (CarBrand carBrand : carBrands) {
                        carBrandList[i] = carBrand.getCarBrandName();
                        i++;
                    }
                    // From here on, spinnerCarBrand.getSelectedItem() is non-null whenever the
                    // list has items. getCarModel() checks exactly this before it shows its full
                    // model list.
                    spinnerCarBrand.setAdapter(setAddapter(carBrandList));
                }
            }

            @Override
            public void onFailure(Call<List<CarBrand>> call, Throwable t) {
                progressDialog.dismiss();
                CustomDialog.errorNetwork(AddCarActivity.this, t);
            }
        });
    }

    /**
     * This is called from the brand listener each time a brand is selected. It replaces carModels,
     * so the model listener then resolves carModelID against this brand's models only.
     */
    public void getCarModel(int carBrandId) {
        Call<List<CarModel>> call = Connection.retrofit().getCarModelsById(carBrandId);
        call.enqueue(new Callback<List<CarModel>>() {
            @Override
            public void onResponse(Call<List<CarModel>> call, Response<List<CarModel>> response) {
                if (!response.isSuccessful()) {
                    CustomDialog.error(AddCarActivity.this, getResources().getString(R.string.swr));
                    return;
                } else {
                    int i = 0;
                    carModels = response.body();
                    carModelList = new String[carModels.size()];

                    for (CarModel carModel : carModels) {
                        carModelList[i] = carModel.getModelName();
                        i++;
                    }
                    // The new adapter selects the first model, which sets carModelID without the
                    // user touching the model spinner.
                    spinnerCarModel.setAdapter(setAddapter(carModelList));
                }
            }

            @Override
            public void onFailure(Call<List<CarModel>> call, Throwable t) {
                CustomDialog.errorNetwork(AddCarActivity.this, t);
            }
        });

    }

    /**
     * This overload fetches every model regardless of brand. It is used only from onCreate, to
     * fill the model spinner before any brand is shown.
     */
    public void getCarModel() {
        Call<List<CarModel>> call = Connection.retrofit().getCarModel();
        call.enqueue(new Callback<List<CarModel>>() {
            @Override
            public void onResponse(Call<List<CarModel>> call, Response<List<CarModel>> response) {
                // If the brand list has already arrived, a successful response is dropped:
                // carModels and the spinner stay unchanged and no error is shown.
                if (!response.isSuccessful()) {
                    CustomDialog.error(AddCarActivity.this, getResources().getString(R.string.swr));
                    return;
                } else if (spinnerCarBrand.getSelectedItem() == null) {
                    // Once a brand is shown, its own models are loaded or on their way.
                    int i = 0;
                    carModels = response.body();
                    carModelList = new String[carModels.size()];

                    for (CarModel carModel : carModels) {
                        carModelList[i] = carModel.getModelName();
                        i++;
                    }
                    spinnerCarModel.setAdapter(setAddapter(carModelList));
                }
            }

            @Override
            public void onFailure(Call<List<CarModel>> call, Throwable t) {
                CustomDialog.errorNetwork(AddCarActivity.this, t);
            }
        });
    }

    /**
     * The displayed names come from each Car's brand name. Setting this adapter on the brand
     * spinner fires the brand listener, which resolves the ID from carBrands, not from cars.
     */
    public void getCar() {
        Call<List<Car>> call = Connection.retrofit().getCars();
        call.enqueue(new Callback<List<Car>>() {
            @Override
            public void onResponse(Call<List<Car>> call, Response<List<Car>> response) {
                if (!response.isSuccessful()) {
                    CustomDialog.error(AddCarActivity.this, getResources().getString(R.string.swr));
                    return;
                } else {
                    int i = 0;
                    cars = response.body();
                    carList = new String[cars.size()];

                    for (Car car : cars) {
                        carList[i] = car.getCarBrandName();
                        i++;
                    }
                    spinnerCarBrand.setAdapter(setAddapter(carList));
                }
            }

            @Override
            public void onFailure(Call<List<Car>> call, Throwable t) {
                CustomDialog.errorNetwork(AddCarActivity.this, t);
            }
        });
    }

    /**
     * The Arabic company name serves both as the shown text and as the key the insurance listener
     * matches on.
     */
    public void getInsuranceCompany() {
        Call<List<InsuranceCompany>> call = Connection.retrofit().getInsuranceCompany();
        call.enqueue(new Callback<List<InsuranceCompany>>() {
            @Override
            public void onResponse(Call<List<InsuranceCompany>> call, Response<List<InsuranceCompany>> response) {
                if (!response.isSuccessful()) {
                    CustomDialog.error(AddCarActivity.this, getResources().getString(R.string.swr));
                    return;
                } else {
                    int i = 0;
                    insuranceCompanies = response.body();
                    insuranceCompanyList = new String[insuranceCompanies.size()];

                    for (InsuranceCompany insuranceCompany : insuranceCompanies) {
                        insuranceCompanyList[i] = insuranceCompany.getCompanyNameAr();
                        i++;
                    }
                    spinnerInsuranceCompony.setAdapter(setAddapter(insuranceCompanyList));
                }
            }

            @Override
            public void onFailure(Call<List<InsuranceCompany>> call, Throwable t) {
                CustomDialog.errorNetwork(AddCarActivity.this, t);
            }
        });
    }

    /**
     * The license type names are copied in list order, so position n corresponds to typelicenses
     * element n.
     */
    public void getTypelicense() {
        Call<List<Typelicense>> call = Connection.retrofit().getTypelicense();
        call.enqueue(new Callback<List<Typelicense>>() {
            @Override
            public void onResponse(Call<List<Typelicense>> call, Response<List<Typelicense>> response) {
                if (!response.isSuccessful()) {
                    CustomDialog.error(AddCarActivity.this, getResources().getString(R.string.swr));
                    return;
                } else {
                    int i = 0;
                    typelicenses = response.body();
                    paymentList = new String[typelicenses.size()];

                    for (Typelicense typelicense : typelicenses) {
                        paymentList[i] = typelicense.getTypelicenseName();
                        i++;
                    }
                    spinnerCarModel.setAdapter(setAddapter(paymentList));
                }
            }

            @Override
            public void onFailure(Call<List<Typelicense>> call, Throwable t) {
                CustomDialog.errorNetwork(AddCarActivity.this, t);
            }
        });
    }

    /**
     * Unlike the other fetches, a failed status shows the HTTP reason phrase from
     * response.message() instead of the generic error string.
     */
    public void getCarColor() {
        Call<List<Color>> call = Connection.retrofit().getCarColor();
        call.enqueue(new Callback<List<Color>>() {
            @Override
            public void onResponse(Call<List<Color>> call, Response<List<Color>> response) {
                if (!response.isSuccessful()) {
                    CustomDialog.error(AddCarActivity.this, response.message());
                    return;
                } else {
                    int i = 0;
                    colors = response.body();
                    colorList = new String[colors.size()];

                    for (Color color : colors) {
                        colorList[i] = color.getColorName();
                        i++;
                    }
                    spinnerCarColor.setAdapter(setAddapter(colorList));
                }
            }

            @Override
            public void onFailure(Call<List<Color>> call, Throwable t) {
                CustomDialog.errorNetwork(AddCarActivity.this, t);
            }
        });
    }

    /**
     * Payment method names are copied in the same order as payments, so a spinner position maps
     * back to that list by index.
     */
    public void getPaymentMethod() {
        Call<List<PaymentMethod>> call = Connection.retrofit().getPaymentMethod();
        call.enqueue(new Callback<List<PaymentMethod>>() {
            @Override
            public void onResponse(Call<List<PaymentMethod>> call, Response<List<PaymentMethod>> response) {
                if (!response.isSuccessful()) {
                    CustomDialog.error(AddCarActivity.this, getResources().getString(R.string.swr));
                    return;
                } else {
                    int i = 0;
                    payments = response.body();
                    paymentList = new String[payments.size()];

                    for (PaymentMethod paymentMethod : payments) {
                        paymentList[i] = paymentMethod.getPaymentMethodName();
                        i++;
                    }
                    spinnerCarModel.setAdapter(setAddapter(paymentList));
                }
            }

            @Override
            public void onFailure(Call<List<PaymentMethod>> call, Throwable t) {
                CustomDialog.errorNetwork(AddCarActivity.this, t);
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void addCar(View v) throws ParseException {
        // validation marks every empty field before it returns, so on false nothing is sent and
        // all the errors are visible at once.
        if (!validation()) {
            return;
        }
        // currentDateString is set only in onDateSet, and validation refuses the form until a
        // date is picked. The formatted text goes through replaceArabicNumbers so that the server
        // always gets ASCII digits, even when the default locale formats with Arabic-Indic digits.
        // For example, "٢٠٢٠-١٢-٢١" becomes "2020-12-21".
        strDate = replaceArabicNumbers(new SimpleDateFormat("yyyy-MM-dd").format(currentDateString));

        // The argument order is owner name, phone, factory year as raw text, brand ID, plate,
        // color ID, insurance ID, model ID, the session's user ID and the date. The IDs are
        // whatever the listeners resolved last.
        RegisterCarCriteria carRegiesterModel = new RegisterCarCriteria(
                edtOwnerName.getText().toString(),
                edtPhoneNumber.getText().toString(),
                edtFactoryYear.getText().toString(),
                carBrandID,
                edtPlateNo.getText().toString(),
                carColorID,
                insuranceCompanyID,
                carModelID,
                Session.getUserSession(this).getUserId(),
                strDate
        );


        // The dialog cannot be cancelled, so it stays up until the registration request returns or
        // fails.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The endpoint returns a raw string, which is parsed as JSON by hand below.
        Call<String> call = Connection.retrofit().registerCar(carRegiesterModel);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                if (!response.isSuccessful()) {
                    CustomDialog.error(AddCarActivity.this, getResources().getString(R.string.swr));
                    return;
                }
                try {
                    // If the body is not valid JSON, the JSONException is only printed. The
                    // progress dialog is already gone, so the user sees neither a message nor a
                    // result.
                    final JSONObject object = new JSONObject(response.body());

                    if (response.isSuccessful()) {
                        // The status must equal "Success" exactly, including case. Any other value
                        // shows the server's responseMessage in a toast, and a missing key throws
                        // a JSONException that is caught below.
                        if ("Success".equals(object.getString("responseStatus"))) {
                            new AlertDialog.Builder(AddCarActivity.this)
                                    .setMessage(getResources().getString(R.string.car_registered)
                                            + "\n")
                                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Finishing after the new activity starts removes the
                                            // filled form from the back stack.
                                            Intent i = new Intent(AddCarActivity.this, SubscriptionActivity.class);
                                            startActivity(i);
                                            finish();
                                        }
                                    }).setNegativeButton(getString(R.string.leter), new DialogInterface.OnClickListener() {
                                // "Later" only closes the dialog. The activity stays open with the
                                // form as it was.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                        } else {
                            Toast.makeText(AddCarActivity.this, object.getString("responseMessage"), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                CustomDialog.errorNetwork(AddCarActivity.this, t);
            }
        });
    }

    /**
     * Every field is checked before returning, so all missing fields show their errors at once.
     * Only emptiness is checked, and that an insurance date was picked.
     */
    public boolean validation() {
        boolean ok = true;
        if (edtOwnerName.getText().toString().isEmpty()) {
            ok = false;
            edtOwnerName.setError(getResources().getString(R.string.ownername_required));
        }
        if (edtPhoneNumber.getText().toString().isEmpty()) {
            ok = false;
            edtPhoneNumber.setError(getResources().getString(R.string.address_required));
        }
        if (edtPlateNo.getText().toString().isEmpty()) {
            ok = false;
            edtPlateNo.setError(getResources().getString(R.string.plate_no_required));
        }
        if (edtFactoryYear.getText().toString().isEmpty()) {
            ok = false;
            edtFactoryYear.setError(getResources().getString(R.string.factory_year_required));
        }
        // The picked Date is checked rather than the text view, because only onDateSet sets both
        // of them.
        if (currentDateString == null) {
            ok = false;
            edtInsuranceDate.setError(getResources().getString(R.string.insurance_date_required));
        }
        return ok;
    }

    /**
     * This starts MainActivity explicitly and then finishes, instead of returning to whatever
     * screen opened this one.
     */
    public void back(View view) {
        Intent intent = new Intent(AddCarActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The activity is registered as a listener for no spinner in onCreate, so these two methods do
     * nothing.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Calendar.getInstance starts at the current moment, and only year, month and day are
        // overwritten. The time of day remains but is dropped by the yyyy-MM-dd format. The month
        // from DatePicker is zero-based like Calendar.MONTH, so picking March gives 2 and is
        // passed unchanged.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        currentDateString = c.getTime();
        // The shown text goes through the same digit conversion as the value addCar sends, so what
        // the user sees matches what is sent.
        String strDateConverted = replaceArabicNumbers(new SimpleDateFormat("yyyy-MM-dd").format(currentDateString));
        edtInsuranceDate.setText(strDateConverted);
    }

    public void getCalender(View view) {
        // The fragment is shown with a tag through the support fragment manager. The picked date
        // arrives in onDateSet.
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.show(getSupportFragmentManager(), "date picker");
    }

    /**
     * Each of the ten Arabic-Indic digits is replaced by its ASCII digit, and every other
     * character is left unchanged. The patterns are single characters with no regex meaning, so
     * replaceAll acts as a plain replace. A null input returns null.
     */
    private String replaceArabicNumbers(CharSequence inputCharSequence) {
        if (inputCharSequence != null) {
            return inputCharSequence.toString()
                    .replaceAll("١", "1")
                    .replaceAll("٢", "2")
                    .replaceAll("٣", "3")
                    .replaceAll("٤", "4")
                    .replaceAll("٥", "5")
                    .replaceAll("٦", "6")
                    .replaceAll("٧", "7")
                    .replaceAll("٨", "8")
                    .replaceAll("٩", "9")
                    .replaceAll("٠", "0");
        }
        return null;
    }

    /**
     * The dialog cannot be cancelled, so back presses and outside taps do not close it. Accepting
     * only closes the dialog, declining finishes the activity, and the title is fixed English text
     * rather than a string resource.
     */
    public void termAndCondition(String message) {
        new AlertDialog.Builder(this)
                .setTitle("Term And Condition")
                .setMessage(message)
                .setPositiveButton(getString(R.string.accept), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setNegativeButton(getString(R.string.not_accept), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setCancelable(false)
                .show();
    }
}
