/*
 * Runs the sign-up screen: it collects name, email, password, date of birth and mobile number,
 * checks them in a fixed order, and sends them through Retrofit to the account-creation endpoint.
 * On success it stores the returned names and the typed credentials in the session, broadcasts
 * "updateMenu" and shows a success dialog that opens the dashboard. A second path works out the
 * phone's country: an AsyncTask reads the countries.dat asset into the spinner adapter and into
 * mCountriesMap keyed by calling code. The phone listener then parses the typed number and selects
 * the matching spinner entry, and a spinner selection rewrites the phone field with that country's
 * code. onCreate must set context and session before init runs, because init builds its list
 * adapters with context.
 */
package com.elvobex;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.CountrySpinner.Country;
import com.elvobex.CountrySpinner.CountryAdapter;
import com.elvobex.CountrySpinner.CountryCodes;
import com.elvobex.CountrySpinner.OnPhoneChangedListener;
import com.elvobex.CountrySpinner.PhoneUtils;
import com.elvobex.adapters.AdapterCountryList;
import com.elvobex.adapters.AdapterZoneList;
import com.elvobex.menu.ActivityDashboard;
import com.elvobex.models.CountryList.ResponseCountryList;
import com.elvobex.models.Registration.ResponseRegister;
import com.elvobex.models.ZoneList.Zone;
import com.elvobex.utility.DialogueProgress;
import com.elvobex.utility.Messages;
import com.elvobex.utility.ServerUtility;
import com.elvobex.utility.Session;
import com.elvobex.webapi.ApiClient;
import com.elvobex.webapi.ApiInterface;
import com.elvobex.webapi.RefreshMechanism.MyServiceHolder;
import com.google.android.material.textfield.TextInputLayout;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.hbb20.CountryCodePicker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TreeSet;

import retrofit2.Call;
import retrofit2.Callback;

public class ActivityRegister extends AppCompatActivity {


    /**
     * Assigned in init and handed to showDatePicker, so init must run before the date button can
     * be tapped; the listener writes the chosen day into myCalendar.
     */
    DatePickerDialog.OnDateSetListener dateSetListener;
    /**
     * Holds both the date the picker opens on and the date last picked; it starts at the current
     * moment.
     */
    final Calendar myCalendar = Calendar.getInstance();
    Context context;
    Session session;
    DialogueProgress progressDialog;
    RelativeLayout relativeLayoutRegister;
    RelativeLayout relativeLayoutDateOfBirth;
    EditText editTextFirstName;
    EditText editTextLastName;
    EditText editTextEmail;
    EditText editTextPassword;
    EditText editTextConfirmPassword;
    EditText editTextDateOfBirth;
    Button buttonDateOfBirth;
    public TextView textViewCountry;
    public TextView textViewZone;
    RecyclerView recyclerViewCountryList;
    RecyclerView recyclerViewZoneList;
    ArrayList<com.elvobex.models.CountryList.Country> arrayListCountryList;
    ArrayList<Zone> arrayListZoneList;
    AdapterCountryList adapterCountryList;
    AdapterZoneList adapterZoneList;
    ImageView imageViewEmailClear;
    ImageView imageViewPasswordShow;
    ImageView imageViewConfirmPasswordShow;
    public int selectedPositionCountry;
    public int selectedPositionZone;
    public Boolean countryChange=false;
    public String selectedCountry="";
    public String selectedState="";
    public String selectedCountryName="";
    public String selectedStateName="";
    ImageView imageViewMobileClear;
    protected CountryAdapter mAdapter;
    protected PhoneNumberUtil mPhoneNumberUtil = PhoneNumberUtil.getInstance();
    /**
     * Maps an international calling code to every Country read from countries.dat that shares it,
     * since one code such as 1 can serve several countries; AsyncPhoneInitTask fills it off the
     * main thread and the phone listener reads it.
     */
    protected SparseArray<ArrayList<Country>> mCountriesMap = new SparseArray<>();
    /**
     * Raw text last seen by the phone listener; the spinner listener compares it with the selected
     * code and sets it to null after rewriting the field, and validate() builds its result from
     * it.
     */
    protected String mLastEnteredPhone;
    String selectedDate = "";
    /**
     * Joined once in init from the code label and the phone field as they stand then; later typing
     * does not update it.
     */
    String code = "";

    protected Spinner mobile_county_code_spinner;

    EditText mob_check_phone;
    CountryCodePicker ccp_mobile;
    private TextInputLayout mobile_number_txt_input_lay;
    private EditText mobile_number_edt_txt_view;
    /**
     * Set by the phone listener to the detected country's code string whenever a country is
     * matched.
     */
    private String Country_code;
    TextInputLayout textViewFirstName;
    TextInputLayout textViewLastName;
    TextInputLayout textViewCity;
    TextInputLayout textViewEmail;
    TextInputLayout textViewAddress1;
    TextInputLayout textViewPassword;
    TextInputLayout textViewConfirmPassword;
    TextView textViewCode;

    ScrollView scrollView;


    /**
     * Area-code sets from CountryCodes, used to tell apart countries that share calling code 1 by
     * the first three digits of the national number.
     */
    static CountryCodes countryCodes = new CountryCodes();
    protected static final TreeSet<String> CANADA_CODES = countryCodes.getCanadaCodes();
    protected static final TreeSet<String> US_CODES = countryCodes.getUsCodes();
    protected static final TreeSet<String> DO_CODES = countryCodes.getDoCodes();
    protected static final TreeSet<String> PR_CODES = countryCodes.getPrCodes();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        context = this;
        session = new Session(context);
        init();
        setMenu();
    }

    public void init() {
        relativeLayoutRegister = findViewById(R.id.relativeLayoutRegister);
        editTextLastName = findViewById(R.id.editTextLastName);
        editTextFirstName = findViewById(R.id.editTextFirstName);
        editTextEmail = findViewById(R.id.editTextEmail);
        editTextPassword = findViewById(R.id.editTextPassword);
        editTextConfirmPassword = findViewById(R.id.editTextConfirmPassword);
        textViewCountry = findViewById(R.id.textViewCountry);
        textViewZone = findViewById(R.id.textViewZone);
        recyclerViewCountryList = findViewById(R.id.recyclerViewCountryList);
        recyclerViewZoneList = findViewById(R.id.recyclerViewZoneList);
        imageViewEmailClear = findViewById(R.id.imageViewEmailClear);
        imageViewMobileClear= findViewById(R.id.imageViewMobileClear);
        imageViewPasswordShow = findViewById(R.id.imageViewPasswordShow);
        imageViewConfirmPasswordShow = findViewById(R.id.imageViewConfirmPasswordShow);
        relativeLayoutDateOfBirth = findViewById(R.id.relativeLayoutDateOfBirth);
        buttonDateOfBirth = findViewById(R.id.buttonDateOfBirth);
        editTextDateOfBirth = findViewById(R.id.editTextDateOfBirth);




        // Both adapters wrap the same list objects that getCountry fills later, so adding to the
        // lists and calling notifyDataSetChanged is enough to refresh them.
        recyclerViewCountryList.setLayoutManager(new LinearLayoutManager(context));
        recyclerViewZoneList.setLayoutManager(new LinearLayoutManager(context));
        arrayListCountryList = new ArrayList<>();
        arrayListZoneList = new ArrayList<>();
        adapterCountryList = new AdapterCountryList(context, arrayListCountryList, 2);
        adapterZoneList = new AdapterZoneList(context, arrayListZoneList, 2);





        // Tapping a show icon switches the field to plain text, which reveals the password;
        // nothing in this class switches it back.
        imageViewEmailClear.setOnClickListener(view -> editTextEmail.setText(""));
        imageViewMobileClear.setOnClickListener(view -> mobile_number_edt_txt_view.setText(""));
        imageViewPasswordShow.setOnClickListener(view -> editTextPassword.setInputType(InputType.TYPE_CLASS_TEXT));
        imageViewConfirmPasswordShow.setOnClickListener(view -> editTextConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT));
        editTextEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including deleting down to empty, so once any text has
                // changed the clear icon stays visible.
                imageViewEmailClear.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editTextPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                imageViewPasswordShow.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editTextConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                imageViewConfirmPasswordShow.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Validation runs first and the request is only sent when every check passes, so one tap
        // sends at most one request per valid form.
        relativeLayoutRegister.setOnClickListener(view -> {
            if (valid()) {
                register();
                Log.e("Valid", "true");
            }
        });
        buttonDateOfBirth.setOnClickListener(view -> showDatePicker());


        // Both mobile_number_edt_txt_view and mob_check_phone are found by the same id and so
        // refer to the same EditText; the clear icon and spinner listener use one name, validation
        // and the request use the other.
        mobile_number_txt_input_lay = findViewById(R.id.mob_check_layout_phone);
        mobile_number_edt_txt_view = findViewById(R.id.mob_check_phone);
        mob_check_phone= findViewById(R.id.mob_check_phone);
        textViewCode= findViewById(R.id.textViewCode);
        mobile_county_code_spinner = findViewById(R.id.mobile_county_code_spinner);
        mAdapter = new CountryAdapter(this);
        mobile_county_code_spinner.setAdapter(mAdapter);
        mobile_county_code_spinner.setOnItemSelectedListener(mOnItemSelectedListener);
        ccp_mobile = findViewById(R.id.ccp_mobile);
        ccp_mobile.setCountryPreference("BH,KW,OM,SA,UAE,AE,GB,US,FR,DE,IT,EG,IN,PK,JO,LB");

        textViewFirstName= findViewById(R.id.textViewFirstName);
        textViewLastName= findViewById(R.id.textViewLastName);
        textViewEmail= findViewById(R.id.textViewEmail);
        textViewAddress1= findViewById(R.id.textViewAddress1);
        textViewCity= findViewById(R.id.textViewCity);
        textViewPassword= findViewById(R.id.textViewPassword);
        textViewConfirmPassword= findViewById(R.id.textViewConfirmPassword);
        scrollView= findViewById(R.id.scrollView);

        code= textViewCode.getText().toString(  ) + mob_check_phone.getText().toString();


        // The picker reports a zero-based month, which matches Calendar.MONTH, so it is stored
        // unchanged before the label is refreshed.
        dateSetListener = (view, year, monthOfYear, dayOfMonth) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        };
    }

    /**
     * Sets up the title bar: the close icon finishes the activity, the back icon is hidden and the
     * end button is shown.
     */
    public void setMenu() {
        ImageView imageViewCross = findViewById(R.id.imageViewClose);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        textViewTitle.setText(getResources().getString(R.string.REGISTER));

        imageViewCross.setVisibility(View.VISIBLE);

        imageViewCross.setOnClickListener(v -> {

            finish();
        });
        ImageView imageViewBack = findViewById(R.id.imageViewBack1);
        Button buttonEndOption = findViewById(R.id.buttonEndOption1);

        buttonEndOption.setVisibility(View.VISIBLE);
        imageViewBack.setVisibility(View.GONE);
        buttonEndOption.setOnClickListener(v -> {
            // Only when a country is selected and marked as changed does the button clear the
            // chosen state and set the zone position to -1, so a stale zone is not kept for a new
            // country.
            if(!TextUtils.isEmpty(selectedCountry) && countryChange){
                countryChange=false;
                selectedState="";
                selectedPositionZone=-1;

            }
        });
    }


    /**
     * Opens on the date in myCalendar and caps the latest selectable day at today minus ten years
     * through ServerUtility, so a birth date less than ten years ago cannot be picked.
     */
    private void showDatePicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, R.style.MyDatePickerDialogTheme,
                dateSetListener, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        Date maxYear = ServerUtility.addDateWithComponant(new Date(), Calendar.YEAR, -10);
        Log.e("date:",""+ maxYear.toString());
        datePickerDialog.getDatePicker().setMaxDate(maxYear.getTime());
        datePickerDialog.show();
    }

    /**
     * Formats with Locale.US so digits stay ASCII; for example year 2000, month index 2 and day 5
     * give "05-03-2000", stored in selectedDate and shown in the field.
     */
    private void updateLabel() {


        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        selectedDate = sdf.format(myCalendar.getTime());
        editTextDateOfBirth.setText(sdf.format(myCalendar.getTime()));

    }

    /**
     * Clears every inline error first so messages from an earlier attempt disappear, then stops at
     * the first failing check; the order is first name, last name, email present, email format,
     * password, mobile, confirm password, match.
     */
    public boolean valid() {


        textViewFirstName.setError("");
        textViewLastName.setError("");
        textViewEmail.setError("");
        textViewPassword.setError("");
        textViewConfirmPassword.setError("");

        // Each inline failure sets the error, focuses the field and scrolls to the layout's top so
        // the message is visible.
        if (TextUtils.isEmpty(editTextFirstName.getText().toString())) {
            textViewFirstName.setError("Please enter your first name");
            editTextFirstName.requestFocus();
            scrollView.scrollTo(0, textViewFirstName.getTop());
            return false;
        }
        if (TextUtils.isEmpty(editTextLastName.getText().toString())) {
            textViewLastName.setError("Please enter your last name");
            editTextLastName.requestFocus();
            scrollView.scrollTo(0, textViewLastName.getTop());
            return false;
        }

        if (TextUtils.isEmpty(editTextEmail.getText().toString())) {
            textViewEmail.setError("Please enter your email address");
            scrollView.scrollTo(0, textViewEmail.getTop());
            editTextEmail.requestFocus();
            return false;
        }

        // Uses the platform's email pattern, so text such as "name@" fails here even though the
        // emptiness check passed.
        if (!Patterns.EMAIL_ADDRESS.matcher(editTextEmail.getText().toString()).matches()) {
            textViewEmail.setError("Please enter a valid email address");
            scrollView.scrollTo(0, textViewEmail.getTop());
            editTextEmail.requestFocus();
            return false;
        }


        if (TextUtils.isEmpty(editTextPassword.getText().toString())) {
            textViewPassword.setError("Please enter your password");
            scrollView.scrollTo(0, textViewPassword.getTop());
            editTextPassword.requestFocus();
            return false;
        }

        // The mobile check reports through an alert dialog instead of an inline error and does not
        // move focus or scroll.
        if (TextUtils.isEmpty(mob_check_phone.getText().toString())) {
            ServerUtility.showAlert(context,"Please enter mobile number");
            return false;
        }

        // The two confirm-password checks set an error but neither focus the field nor scroll to
        // it.
        if (TextUtils.isEmpty(editTextConfirmPassword.getText().toString())) {
            textViewConfirmPassword.setError("Please enter confirm password");
            return false;
        }

        // Exact, case-sensitive comparison, so "Abc" and "abc" count as different.
        if (!editTextPassword.getText().toString().equals(editTextConfirmPassword.getText().toString())) {
            textViewConfirmPassword.setError("Password and confirm password must be same");
            return false;
        }

        return true;
    }

    /**
     * Forces the soft keyboard visible only when the view actually accepted focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        }
    }

    /**
     * Starts the background load of countries.dat; mCountriesMap stays empty, and the phone
     * listener matches nothing, until that task has read the file.
     */
    protected void initCodes(Context context) {
        (new ActivityRegister.AsyncPhoneInitTask(context)).execute(new Void[0]);
    }

    /**
     * When the selected country's code string is not already the start of the last entered phone,
     * the field is emptied and refilled with that country's numeric code, with the cursor moved to
     * the end.
     */
    protected AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Country country = (Country) parent.getItemAtPosition(position);

            if (mLastEnteredPhone == null || !mLastEnteredPhone.startsWith(country.getCountryCodeStr())) {


                mobile_number_edt_txt_view.getText().clear();
                // The field was just cleared, so its length is 0 and the code is always inserted
                // at offset 0.
                mobile_number_edt_txt_view.getText().insert(mobile_number_edt_txt_view.getText().length() > 0 ? 1 : 0, String.valueOf(country.getCountryCode()));

                mobile_number_edt_txt_view.setSelection(mobile_number_edt_txt_view.length());
                // Resetting to null means the next spinner selection always rewrites the field
                // until the phone listener reports new text.
                mLastEnteredPhone = null;
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Parsing with a null default region only succeeds for numbers written with a leading '+', so
     * text without it throws NumberParseException, which is ignored and leaves the spinner
     * unchanged.
     */
    protected OnPhoneChangedListener mOnPhoneChangedListener = new OnPhoneChangedListener() {
        @Override
        public void onPhoneChanged(final String phone) {
            try {
                mLastEnteredPhone = phone;
                Phonenumber.PhoneNumber numberProto = mPhoneNumberUtil.parse(phone, null);
                // find country by number prefix
                ArrayList<Country> list = mCountriesMap.get(numberProto.getCountryCode());
                Country detectedCountry = null;
                if (list != null) {
                    // +1 numbers: pick the country by area code
                    if (numberProto.getCountryCode() == 1) {
                        String nationalNumber = String.valueOf(numberProto.getNationalNumber());
                        if (nationalNumber.length() >= 3) {
                            String code = nationalNumber.substring(0, 3);
                            if (CANADA_CODES.contains(code)) {
                                for (Country country : list) {
                                    if (country.getPriority() == 1) {
                                        detectedCountry = country;
                                        break;
                                    }
                                }
                            } else if (DO_CODES.contains(code)) {
                                for (Country country : list) {
                                    if (country.getPriority() == 2) {
                                        detectedCountry = country;
                                        break;
                                    }
                                }
                            } else if (PR_CODES.contains(code)) {
                                for (Country country : list) {
                                    if (country.getPriority() == 3) {
                                        detectedCountry = country;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Fallback for every other code, and for +1 numbers whose area code is in none
                    // of the sets or whose national part is shorter than three digits: take the
                    // entry with priority 0.
                    if (detectedCountry == null) {
                        for (Country country : list) {
                            if (country.getPriority() == 0) {
                                detectedCountry = country;
                                break;
                            }
                        }
                    }
                }
                if (detectedCountry != null) {
                    // getNum is the zero-based line index given to the entry while countries.dat
                    // was read, and it is used directly as the spinner position.
                    final int pos = detectedCountry.getNum();
                    Country_code = "" + detectedCountry.getCountryCodeStr();

                    // The selection is queued on the spinner's message queue instead of being
                    // applied inside the listener call, so it runs after the current callback
                    // returns.
                    mobile_county_code_spinner.post(() -> {
                        mobile_county_code_spinner.setSelection(pos);
                    });
                }
            } catch (NumberParseException ignored) {
            }
        }
    };



    /**
     * doInBackground reads the asset and fills mCountriesMap off the main thread; onPostExecute
     * then runs on the main thread to load the adapter and set the selection.
     */
    protected class AsyncPhoneInitTask extends AsyncTask<Void, Void, ArrayList<Country>> {

        private final Context mContext;
        private int mSpinnerPosition = 221;

        public AsyncPhoneInitTask(Context context) {
            this.mContext = context;
        }

        @Override
        protected ArrayList<Country> doInBackground(Void... params) {
            // 233 is only the starting capacity; the list grows if the file has more lines.
            ArrayList<Country> data = new ArrayList<>(233);
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(
                        new InputStreamReader(mContext.getApplicationContext().getAssets().open("countries.dat"), StandardCharsets.UTF_8));
                String line;
                int num = 0;
                // Each line becomes one Country tagged with its running index, and is added both
                // to the flat list and to the map bucket for its calling code.
                while ((line = reader.readLine()) != null) {
                    Country c = new Country(mContext, line, num);
                    data.add(c);

                    ArrayList<Country> list = mCountriesMap.get(c.getCountryCode());
                    if (list == null) {
                        list = new ArrayList<>();
                        mCountriesMap.put(c.getCountryCode(), list);
                    }
                    list.add(c);

                    num++;
                }
            } catch (IOException e) {

            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            // Converts the device's region to a calling code and remembers the index of that
            // code's priority-0 entry; if no entry matches, mSpinnerPosition keeps its starting
            // value.
            String countryRegion = PhoneUtils.getCountryRegionFromPhone(mContext);
            int countryCode = mPhoneNumberUtil.getCountryCodeForRegion(countryRegion);
            ArrayList<Country> list = mCountriesMap.get(countryCode);
            if (list != null) {
                for (Country country : list) {
                    if (country.getPriority() == 0) {
                        mSpinnerPosition = country.getNum();
                        break;
                    }
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute(ArrayList<Country> data) {

            mAdapter.addAll(data);

            // Index 0 is what gets selected; mSpinnerPosition only decides whether the call
            // happens.
            if (mSpinnerPosition > 0) {
                mobile_county_code_spinner.setSelection(0);
            }
        }
    }

    /**
     * Rebuilds "+", the calling code and the national number from mLastEnteredPhone, so "+44 20
     * 1234 5678" gives "+442012345678"; it returns null when no phone was entered, parsing fails
     * or the library finds no region for the number.
     */
    protected String validate() {
        String phone = mLastEnteredPhone;
        String countryCode = null;
        String countryIso = null;
        if (phone != null) {
            try {
                Phonenumber.PhoneNumber numberProto = mPhoneNumberUtil.parse(phone, null);
                StringBuilder sb = new StringBuilder(16);
                sb.append('+').append(numberProto.getCountryCode()).append(numberProto.getNationalNumber());
                countryCode = sb.toString();
                countryIso = mPhoneNumberUtil.getRegionCodeForNumber(numberProto);
            } catch (NumberParseException ignored) {
            }
        }
        if (countryIso == null) {
            return null;
        }
        return countryCode;
    }



   /**
    * Builds an authorized client from the session token and stores the interface in the holder
    * before the call; on success 1 it appends the countries, attaches the adapter and preselects
    * the first entry's name and id.
    */
   public void getCountry() {

        MyServiceHolder serviceHolder = new MyServiceHolder();
        String token = session.getToken();

        ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(context, token, serviceHolder).create(ApiInterface.class);
        serviceHolder.set(apiInterface);
        Call<ResponseCountryList> call = apiInterface.getCountry();
        call.enqueue(new Callback<ResponseCountryList>() {
            @Override
            public void onResponse(Call<ResponseCountryList> call, retrofit2.Response<ResponseCountryList> response) {
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        if (response.body().getData() != null) {
                            arrayListCountryList.addAll(response.body().getData());
                            recyclerViewCountryList.setAdapter(adapterCountryList);
                            textViewCountry.setText(response.body().getData().get(0).getName());
                            selectedCountry=response.body().getData().get(0).getCountryId().toString();

                        }
                    } else {
                        // A success flag other than 1 shows only the first error from the
                        // response.
                        ServerUtility.showAlert(context, response.body().getError().get(0).toString());
                    }
                    Log.e("data", "" + arrayListCountryList.size());
                    // Runs for any non-null body, success or not, so the list view always reflects
                    // arrayListCountryList afterwards.
                    adapterCountryList.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<ResponseCountryList> call, Throwable t) {
                // A network failure is only logged; the list stays as it was and the user sees
                // nothing.
                Log.v("TAG", "onFailure" + t.getMessage());
            }
        });
    }

    /**
     * Shows the progress bar, then sends the typed fields; the phone goes as raw field text while
     * the country code comes from the picker with a leading plus, and the confirm password is sent
     * as well.
     */
    public void register(){
        progressDialog = new DialogueProgress();
        ServerUtility.showNewProgressbar(getSupportFragmentManager());
        MyServiceHolder serviceHolder = new MyServiceHolder();
        String token = session.getToken();
        ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(context,token,serviceHolder).create(ApiInterface.class);
        serviceHolder.set(apiInterface);
        Call<ResponseRegister> call = apiInterface.createAccount(editTextFirstName.getText().toString(),editTextLastName.getText().toString(), editTextEmail.getText().toString(),  mob_check_phone.getText().toString(), editTextPassword.getText().toString(),editTextConfirmPassword.getText().toString(),ccp_mobile.getSelectedCountryCodeWithPlus());
        call.enqueue(new Callback<ResponseRegister>() {
            @Override
            public void onResponse(Call<ResponseRegister> call, retrofit2.Response<ResponseRegister> response) {
                ServerUtility.hideNewProgressbar();
                // Branches on HTTP status: 500 opens the maintenance screen, 200 reads the body,
                // and any other code is parsed from the error body by ServerUtility.
                if (response.code() == 500) {
                    ServerUtility.redirectMaintenance(context);
                } else if (response.code() == 200){
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            if (response.body().getData() != null) {
                                // Login state, names and the entered email and password are saved
                                // before the broadcast, so receivers of "updateMenu" already see
                                // the new session values.
                                session.setPrefValue("isLogin",true);
                                session.setPrefValue("firstName", response.body().getData().getFirstname());

                                session.setPrefValue("lastName",response.body().getData().getLastname());
                                session.setPrefValue("username", editTextEmail.getText().toString());
                                session.setPrefValue("password",editTextPassword.getText().toString());
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("updateMenu"));
                                Log.e("test", "after register");
                                showAlert(context);
                            } else {
                                // Success with no data, and any success flag other than 1, show
                                // the first server error, or Messages.TransctionFailed when the
                                // error list is empty.
                                ServerUtility.showAlert(context, response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0).toString() : Messages.TransctionFailed);
                            }
                        } else {
                            ServerUtility.showAlert(context, response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0).toString() : Messages.TransctionFailed);

                        }

                    }else{
                        // A 200 with no body shows the raw error body text; an exception while
                        // reading it is only printed.
                        try {
                            ServerUtility.showAlert(context,  response.errorBody().string());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } else {
                    ServerUtility.showErrorFromJson(context, response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<ResponseRegister> call, Throwable t) {
                // The progress bar is hidden on failure as on response, so it never stays up; the
                // cause is printed and no message is shown.
                ServerUtility.hideNewProgressbar();
                t.printStackTrace();
            }
        });
    }
    /**
     * The dialog is not cancelable, so its button is the only way out; it starts the dashboard and
     * then dismisses itself, and this activity is not finished here.
     */
    public void showAlert(Context context){
        AlertDialog.Builder builder=new AlertDialog.Builder(context, R.style.DialogTheme);
        LayoutInflater inflater=LayoutInflater.from(context);
        View view=inflater.inflate(R.layout.dialog_success_registeration,null);
        RelativeLayout relativeLayoutGoToHomePage =view.findViewById(R.id.relativeLayoutGoToHomePage);
        builder.setView(view);
        AlertDialog dialog=builder.create();
        dialog.setCancelable(false);
        dialog.show();
        relativeLayoutGoToHomePage.setOnClickListener(v -> {
            startActivity(new Intent(context,ActivityDashboard.class));
            dialog.dismiss();

        });
    }
}
