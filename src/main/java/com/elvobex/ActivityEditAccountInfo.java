/*
 * Shows the signed-in user's profile for editing. On creation it binds the views and listeners,
 * then fetches the account with the session token and fills the name, email and phone fields. Each
 * resume refreshes the cart badge. Saving first runs validate, then sends the edited values with
 * the picker's country code; a reply with no errors stores the names in the session and closes the
 * screen. A spinner fed from an asset file and a phone-change listener use libphonenumber and
 * area-code sets to match a typed number to its country.
 */
package com.elvobex;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvobex.CountrySpinner.Country;
import com.elvobex.CountrySpinner.CountryAdapter;
import com.elvobex.CountrySpinner.CountryCodes;
import com.elvobex.CountrySpinner.OnPhoneChangedListener;
import com.elvobex.CountrySpinner.PhoneUtils;
import com.elvobex.models.CartView.ResponseGetCart;
import com.elvobex.models.GetAccountInfo.ResponseGetAccountInfo;
import com.elvobex.models.UpdateCart.ResponseUpdateCart;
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
import retrofit2.Response;

import ru.nikartm.support.ImageBadgeView;

/**
 * Network callbacks below write to views directly, which relies on Retrofit delivering responses
 * on the Android main thread, its default there.
 */
public class ActivityEditAccountInfo extends AppCompatActivity {

    Context context;
    EditText editTextFirstName, editTextLastName;
    TextView editTextEmail;
    RelativeLayout relativeLayoutSave, relativeLayoutSuccessFullMessage, relativeLayoutMainAccount, relativeLayoutDateOfBirth;
    Session session;
    DialogueProgress progressDialog;
    /**
     * Holds the date chosen in the picker; it starts at the current moment and seeds the picker's
     * initial year, month and day, so reopening the picker shows the last choice.
     */
    final Calendar myCalendar = Calendar.getInstance();

    Button buttonDateOfBirth;
    ImageBadgeView imageViewEndOption;
    Calendar newDate;

    DatePickerDialog datePickerDialog;
    DatePickerDialog.OnDateSetListener dateSetListener;
    EditText mob_check_phone;
    private TextInputLayout mobile_number_txt_input_lay;
    protected PhoneNumberUtil mPhoneNumberUtil = PhoneNumberUtil.getInstance();
    /**
     * Groups countries by numeric calling code, filled by AsyncPhoneInitTask; several countries
     * can share one code, and the entry with priority 0 is the default for that code.
     */
    protected SparseArray<ArrayList<Country>> mCountriesMap = new SparseArray<>();
    protected Spinner mobile_county_code_spinner;
    protected CountryAdapter mAdapter;
    private EditText mobile_number_edt_txt_view;
    private String Country_code;
    TextView textViewCode;
    String code;
    /**
     * Last text reported by the phone-change listener; the spinner listener compares it with the
     * chosen country's code so a selection caused by typing does not wipe the number.
     */
    protected String mLastEnteredPhone;
    CountryCodePicker ccp_mobile;
    TextInputLayout textViewFirstName,textViewLastName,textViewEmail,textViewMobileField;
    static CountryCodes countryCodes;
    /**
     * Three-digit area-code sets used to tell apart the countries that share calling code 1;
     * filled once by the static block below.
     */
    protected static final TreeSet<String> CANADA_CODES;
    protected static final TreeSet<String> US_CODES;
    protected static final TreeSet<String> DO_CODES;
    protected static final TreeSet<String> PR_CODES;

    static {
        // Built once when the class loads, so every instance shares the same sets.
        countryCodes = new CountryCodes();
        CANADA_CODES = countryCodes.getCanadaCodes();
        US_CODES = countryCodes.getUsCodes();
        DO_CODES = countryCodes.getDoCodes();
        PR_CODES = countryCodes.getPrCodes();
    }

    /**
     * Replaces the phone field content with the selected country's code, unless the last
     * entered phone already starts with it.
     */
    protected AdapterView.OnItemSelectedListener mOnItemSelectedListener =
            new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                    // Reads the Country from the adapter at the selected position rather than from
                    // the clicked view.
                    Country country = (Country) mobile_county_code_spinner.getItemAtPosition(position);

                    // Null means no typed number is tracked, e.g. after a manual pick, so the
                    // field is reset to the code; if the tracked number already starts with the
                    // code, the selection came from typing and the number stays.
                    if (mLastEnteredPhone == null ||
                            !mLastEnteredPhone.startsWith(country.getCountryCodeStr()))
                    {
                        mob_check_phone.getText().clear();
                        // Right after clear the length is 0, so the insert index is 0 and the
                        // field ends up holding just the digits of the calling code, with the
                        // cursor moved to its end.
                        mob_check_phone.getText().insert(mob_check_phone.getText().length() > 0 ? 1 : 0,
                                String.valueOf(country.getCountryCode()));
                        mob_check_phone.setSelection(mob_check_phone.length());
                        // Resetting to null makes the next selection rewrite the field too, until
                        // the user types again.
                        mLastEnteredPhone = null;
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Do nothing
                }

            };
    /**
     * Birth date as dd-MM-yyyy, empty until a date is picked in the dialog.
     */
    String selectedDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_account_info);
        context = this;
        session = new Session(context);
        // init must run before getInfo, because the account response writes into the fields that
        // init looks up.
        init();
        setMenu();
        getInfo();
    }

    public void setMenu() {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        textViewTitle.setText(getResources().getString(R.string.profile));
        imageViewBack.setVisibility(View.VISIBLE);
        // The back arrow only finishes this activity; nothing typed is saved.
        imageViewBack.setOnClickListener(v -> {
            finish();
        });
    }

    public void init() {
        editTextLastName = findViewById(R.id.editTextLastName);
        editTextFirstName = findViewById(R.id.editTextFirstName);
        editTextEmail = findViewById(R.id.editTextEmail);
        relativeLayoutSave = findViewById(R.id.relativeLayoutSave);
        relativeLayoutSuccessFullMessage = findViewById(R.id.relativeLayoutSuccessFullMessage);
        relativeLayoutMainAccount = findViewById(R.id.relativeLayoutMainAccount);
        mobile_number_txt_input_lay=findViewById(R.id.mob_check_layout_phone);
        mob_check_phone=findViewById(R.id.mob_check_phone);
        textViewCode=findViewById(R.id.textViewCode);
        relativeLayoutDateOfBirth = findViewById(R.id.relativeLayoutDateOfBirth);
        buttonDateOfBirth = findViewById(R.id.buttonDateOfBirth);
        imageViewEndOption = findViewById(R.id.imageViewEndOption);
        imageViewEndOption.setVisibility(View.VISIBLE);
        textViewFirstName = findViewById(R.id.textViewFirstName);
        textViewLastName = findViewById(R.id.textViewLastName);
        textViewEmail = findViewById(R.id.textViewEmail);
        textViewMobileField = findViewById(R.id.textViewMobileField);

        mobile_county_code_spinner = findViewById(R.id.mobile_county_code_spinner);
        mAdapter = new CountryAdapter(this);
        mobile_county_code_spinner.setAdapter(mAdapter);
        mobile_county_code_spinner.setOnItemSelectedListener(mOnItemSelectedListener);

        ccp_mobile = findViewById(R.id.ccp_mobile);

        // Region codes listed first in the picker, given in the library's comma-separated
        // preference format.
        ccp_mobile.setCountryPreference("BH,KW,OM,SA,UAE,AE,GB,US,FR,DE,IT,EG,IN,PK,JO,LB");

        // validate returns false at the first empty field, so at most one field shows an error and
        // no request is sent.
        relativeLayoutSave.setOnClickListener(v -> {
            /*Validate*/
            if (validate()) {
                setAccountInfo();
            }
        });

        imageViewEndOption.setOnClickListener(v -> {
            startActivity(new Intent(context, ActivityCartView.class));
        });

        // The picker's month is zero-based like Calendar.MONTH, so it is stored unchanged;
        // updateLabel then formats the updated calendar.
        dateSetListener = (view, year, monthOfYear, dayOfMonth) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        };

        buttonDateOfBirth.setOnClickListener(v -> {
            showDatePicker();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched on every resume so the badge reflects items changed elsewhere, e.g. after
        // returning from the cart screen.
        getCart();
    }

    public void getCart() {
        // The holder is passed to the client builder and then filled with the service that builder
        // creates, so get() afterwards returns that service.
        final MyServiceHolder holder = new MyServiceHolder();

        holder.set(ApiClient.getNewAuthorizedClient(this, session.getToken(), holder).create(ApiInterface.class));
        Call<ResponseGetCart> call = holder.get().getCart();
        call.enqueue(new Callback<ResponseGetCart>() {
            @Override
            public void onResponse(Call<ResponseGetCart> call, Response<ResponseGetCart> response) {
                // A missing body or a success value other than 1 leaves the badge unchanged; null
                // data is shown as a count of 0.
                if (response.body() != null && response.body().getSuccess() == 1) {
                    if (response.body().getData() != null) {
                        imageViewEndOption.setBadgeValue(response.body().getData().getTotalProductCount());
                    } else {
                        imageViewEndOption.setBadgeValue(0);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseGetCart> call, Throwable t) {
                // Failures are only logged, so the badge keeps its previous value.
                Log.v("TAG", "onFailure" + t.getMessage());
            }
        });
    }

    private void showDatePicker() {

        DatePickerDialog dialog = new DatePickerDialog(context, R.style.MyDatePickerDialogTheme, dateSetListener, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        // The latest selectable day is today moved back 22 years by the helper, so any later date
        // is disabled in the picker.
        dialog.getDatePicker().setMaxDate(ServerUtility.addDateWithComponant(new Date(), Calendar.YEAR, -22).getTime());
        dialog.show();
    }

    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        // Locale.US fixes the format regardless of device language; e.g. 5 March 1990 becomes
        // 05-03-1990.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        selectedDate = sdf.format(myCalendar.getTime());
    }

    public void getInfo() {
        // When offline nothing is requested and the fields stay empty.
        if (ServerUtility.isOnline(context)) {
            progressDialog = new DialogueProgress();
            // The progress indicator is hidden in both callbacks, so it does not stay on screen
            // after success or failure.
            ServerUtility.showNewProgressbar(getSupportFragmentManager());
            final MyServiceHolder holder = new MyServiceHolder();
            String token = session.getToken();

            holder.set(ApiClient.getNewAuthorizedClient(context, token, holder).create(ApiInterface.class));
            Call<ResponseGetAccountInfo> call = holder.get().getAccontInfo();
            call.enqueue(new Callback<ResponseGetAccountInfo>() {
                @Override
                public void onResponse(Call<ResponseGetAccountInfo> call, Response<ResponseGetAccountInfo> response) {
                    ServerUtility.hideNewProgressbar();
                    // A 500 reply sends the user to the maintenance screen and skips filling the
                    // fields.
                    if (response.code() == 500) {
                        ServerUtility.redirectMaintenance(context);
                        return;
                    }
                    // Fields are filled only when success is 1; other replies leave them empty
                    // without a message.
                    if (response.body() != null && response.body().getSuccess() == 1) {
                        editTextFirstName.setText(response.body().getData().getFirstname());
                        editTextLastName.setText(response.body().getData().getLastname());
                        editTextEmail.setText(response.body().getData().getEmail());
                        mob_check_phone.setText(response.body().getData().getTelephone());
                        // The stored country code is given to the picker as a full number so it
                        // selects the matching country, which setAccountInfo reads back on save.
                        ccp_mobile.setFullNumber(response.body().getData().getCountry_code());
                    }
                }

                @Override
                public void onFailure(Call<ResponseGetAccountInfo> call, Throwable t) {
                    ServerUtility.hideNewProgressbar();
                }
            });
        }
    }

    public void setAccountInfo() {

        progressDialog = new DialogueProgress();
        ServerUtility.showNewProgressbar(getSupportFragmentManager());
        final MyServiceHolder holder = new MyServiceHolder();
        String token = session.getToken();
        holder.set(ApiClient.getNewAuthorizedClient(context, token, holder).create(ApiInterface.class));

        // Concatenating with an empty string turns each Editable into a String; the phone is sent
        // as typed and the picker's code is sent separately with a leading plus, e.g. "+44".
        Call<ResponseUpdateCart> call = holder.get().editUserInfo("" + editTextFirstName.getText(), "" + editTextLastName.getText(),
                "" + editTextEmail.getText(),mob_check_phone.getText().toString(),ccp_mobile.getSelectedCountryCodeWithPlus());
        call.enqueue(new Callback<ResponseUpdateCart>() {
            @Override
            public void onResponse(Call<ResponseUpdateCart> call, Response<ResponseUpdateCart> response) {
                Log.e("add", "onResponse" + response.body());
                ServerUtility.hideNewProgressbar();
                if (response.code() == 500) {
                    ServerUtility.redirectMaintenance(context);
                    return;
                }
                // A null body, e.g. for a non-500 error status, shows nothing and leaves the
                // screen open.
                if (response.body() != null) {
                    // Success is judged by an empty error list rather than a success flag.
                    if (response.body().getError().size() == 0) {
                        // The saved names, and the email under the username key, go into the
                        // session so other screens read the new values.
                        session.setPrefValue("firstName", editTextFirstName.getText().toString());
                        session.setPrefValue("lastName", editTextLastName.getText().toString());
                        session.setPrefValue("username", editTextEmail.getText().toString());
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // Hides the keyboard through the main layout's window token before showing
                        // the success banner.
                        imm.hideSoftInputFromWindow(relativeLayoutMainAccount.getWindowToken(), 0);
                        relativeLayoutSuccessFullMessage.setVisibility(View.VISIBLE);
                        // Closes the screen two seconds after the banner appears.
                        new Handler().postDelayed(() -> finish(), 2000);
                    } else {
                        relativeLayoutSuccessFullMessage.setVisibility(View.GONE);
                        String error_text = "";
                        // The first server error message is shown; the fallback failure text
                        // applies only when the list is empty.
                        if (response.body() != null && response.body().getError().size() > 0) {
                            error_text = response.body().getError().get(0);
                        } else {
                            error_text = Messages.TransctionFailed;
                        }
                        ServerUtility.showAlert(context, error_text);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseUpdateCart> call, Throwable t) {

                Log.v("TAG", "onFailure" + t.getMessage());
                // A failed call hides the progress but shows no message and keeps the screen open.
                ServerUtility.hideNewProgressbar();
            }
        });

    }

    /**
     * Forces the soft keyboard visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Initialize the codes.
     */
    protected void initCodes(Context context) {
        // Loading runs off the main thread; the spinner is filled when the task delivers its
        // result on the main thread.
        new AsyncPhoneInitTask(context).execute();
    }

    /**
     * Loads the country list from the assets in a background thread.
     */
    protected class AsyncPhoneInitTask extends AsyncTask<Void, Void, ArrayList<Country>> {
        private final Context mContext;
        /**
         * Default position, replaced by the list index of the device region's priority-0 country
         * when one is found.
         */
        private int mSpinnerPosition = 221;

        public AsyncPhoneInitTask(Context context) {
            mContext = context;
        }

        @Override
        protected ArrayList<Country> doInBackground(Void... params) {
            // Initial capacity only; the list grows if the file has more lines.
            ArrayList<Country> data = new ArrayList<>(233);
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(
                        mContext.getApplicationContext().getAssets()
                                .open("countries.dat"), StandardCharsets.UTF_8));

                // Read all the countries from the file
                String line;
                int index = 0;
                while ((line = reader.readLine()) != null) {
                    // Each line becomes one Country whose num is its line index, which is also its
                    // adapter position after addAll.
                    Country c = new Country(mContext, line, index);
                    data.add(c);
                    // Countries sharing a code are appended in file order, so the priority
                    // searches see them in that order.
                    ArrayList<Country> codes = mCountriesMap.get(c.getCountryCode());
                    if (codes == null) {
                        codes = new ArrayList<>();
                        mCountriesMap.put(c.getCountryCode(), codes);
                    }
                    codes.add(c);
                    index++;
                }
            } catch (IOException ignored) {
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }

            // The device region gives a calling code; the first priority-0 country under that code
            // sets mSpinnerPosition, and if no country has that code the default stays.
            String countryRegion = PhoneUtils.getCountryRegionFromPhone(mContext);
            int countryCode = mPhoneNumberUtil.getCountryCodeForRegion(countryRegion);
            ArrayList<Country> codes = mCountriesMap.get(countryCode);
            if (codes != null) {
                for (Country c : codes) {
                    if (c.getPriority() == 0) {
                        mSpinnerPosition = c.getNum();
                        break;
                    }
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute(ArrayList<Country> countries) {
            // Update the adapter containing the countries
            mAdapter.addAll(countries);

            // The country spinner
            if (mSpinnerPosition > 0) {
                // When mSpinnerPosition is positive the first adapter entry is selected, which
                // fires the item listener and so writes that country's code into the phone field
                // if no number is tracked.
                mobile_county_code_spinner.setSelection(0);
            }
        }
    }

    /**
     * Maps a typed phone number to a country and moves the spinner there; numbers that fail to
     * parse leave the spinner as it is.
     */
    protected OnPhoneChangedListener mOnPhoneChangedListener = new OnPhoneChangedListener() {
        @Override
        public void onPhoneChanged(String phone) {
            try {
                Log.e("Phone number","Positoin");
                // keep track of the last entered phone
                mLastEnteredPhone = phone;
                // A null default region means the number must carry a leading plus and calling
                // code, e.g. "+1 4165550123" parses with code 1; without it parse throws and the
                // catch ignores it.
                Phonenumber.PhoneNumber phoneNumber = mPhoneNumberUtil.parse(phone, null);

                ArrayList<Country> possibleCoutries = mCountriesMap.get(phoneNumber.getCountryCode());
                Country bestCountry = null;

                if (possibleCoutries != null) {
                    // If the country code is 1 (USA, Canada, and others) further checks are
                    // required. If not, just use the country with priority 0 (main country for that
                    // code)
                    if (phoneNumber.getCountryCode() == 1) {

                        // Extract first three digits of the phone number, representing the area code
                        String nationalNumberStr = String.valueOf(phoneNumber.getNationalNumber());

                        // The national number is a long, so leading zeros are dropped; fewer than
                        // three digits skip the area-code checks and fall through to the default
                        // country.
                        if (nationalNumberStr.length() >= 3) {
                            // E.g. national number 4165550123 gives "416", checked against the
                            // Canada, Dominican Republic and Puerto Rico sets in that order.
                            String areaCodeStr = nationalNumberStr.substring(0, 3);

                            // Check if the area code matches one of Canada's codes
                            if (CANADA_CODES.contains(areaCodeStr)) {
                                for (Country c : possibleCoutries) {
                                    if (c.getPriority() == 1) {
                                        bestCountry = c;
                                        break;
                                    }
                                }
                            }
                            // Check if the area code matches one of Dominican Republic's codes
                            else if (DO_CODES.contains(areaCodeStr)) {
                                for (Country c : possibleCoutries) {
                                    if (c.getPriority() == 2) {
                                        bestCountry = c;
                                        break;
                                    }
                                }
                            }
                            // Check if the area code matches one of the Puerto Rico's codes
                            else if (PR_CODES.contains(areaCodeStr)) {
                                for (Country c : possibleCoutries) {
                                    if (c.getPriority() == 3) {
                                        bestCountry = c;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Falls back to the priority-0 country, including when a code-1 area code is
                    // in none of the sets.
                    if (bestCountry == null) {
                        for (Country c : possibleCoutries) {
                            if (c.getPriority() == 0) {
                                bestCountry = c;
                                break;
                            }
                        }
                    }
                }

                if (bestCountry != null) {
                    final Country finalBestCountry = bestCountry;

                    // retrieve the position of the country in the spinner
                    int position = finalBestCountry.getNum();

                    // Country_code keeps the chosen country's code string.
                    Country_code = "" + finalBestCountry.getCountryCodeStr();
                    // The selection is posted to the spinner's queue; the item listener then
                    // compares the country's code with mLastEnteredPhone, which this method set
                    // above.
                    mobile_county_code_spinner.post(() -> mobile_county_code_spinner.setSelection(position));
                }
            } catch (NumberParseException ignored) {
            }
        }
    };


    /**
     * Swaps the generic failure marker for the localized failure text; OK both dismisses the
     * dialog and closes the activity.
     */
    public void showAlert(Context context, String message) {
        if (message.equals(Messages.TransctionFailed)) {
            message = context.getString(R.string.failMessage);
        }
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_common_alert);

        // The transparent window background lets the dialog layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView textViewTitle = dialog.findViewById(R.id.textViewTitle);
        TextView textViewOk = dialog.findViewById(R.id.textViewOk);
        TextView textViewDescription = dialog.findViewById(R.id.textViewDescription);
        textViewDescription.setText(message);
        textViewOk.setOnClickListener(v1 -> {
            dialog.dismiss();
            finish();
        });
        // The dialog is only shown while the activity is not finishing, so no window is attached
        // to a closing activity.
        if (!this.isFinishing()) {
            dialog.show();
        }
    }
    /**
     * Empty text clears each layout's error first so a corrected field loses its old message, then
     * fields are checked in order first name, last name, email, phone, focusing the first empty
     * one.
     */
    public boolean validate() {
        textViewFirstName.setError("");
        textViewLastName.setError("");
        textViewEmail.setError("");
        textViewMobileField.setError("");

        // Only emptiness is checked; whitespace-only or malformed values pass and are left to the
        // server.
        if (TextUtils.isEmpty(editTextFirstName.getText().toString())) {
            textViewFirstName.setError("Please enter your first name");
            editTextFirstName.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(editTextLastName.getText().toString())) {
            textViewLastName.setError("Please enter your last name");
            editTextLastName.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(editTextEmail.getText().toString())) {
            textViewEmail.setError("Please enter your email address");
            editTextEmail.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(mob_check_phone.getText().toString())) {
            textViewMobileField.setError("Please enter your mobile number");
            mob_check_phone.requestFocus();
            return false;
        }
        return true;
    }

}
