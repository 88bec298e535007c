/*
 * Collects a delivery address and either creates it on the server or, when the intent carries
 * isForUpdate with a serialized AddressList, edits or deletes that address. onCreate wires the
 * views in init, prefills the form in edit mode, sets the header in setMenu, then calls
 * getCountry, whose response chains into getZone. The country and zone lists are shown in a shared
 * overlay (relativeLayoutSelectArea); the chosen ids live in selectedCountry and selectedState,
 * and these are what the save calls send. Submitting runs valid() first, then addNewAddress or
 * updateAddress, each of which closes the screen on success; onResume refreshes the cart badge
 * each time the screen returns.
 */
package com.elvobex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.CountrySpinner.Country;
import com.elvobex.CountrySpinner.CountryAdapter;
import com.elvobex.adapters.AdapterCountryList;
import com.elvobex.adapters.AdapterZoneList;
import com.elvobex.models.AddAddress.ResponseAddNewAddress;
import com.elvobex.models.AddressList.AddressList;
import com.elvobex.models.CartView.ResponseGetCart;
import com.elvobex.models.CountryList.ResponseCountryList;
import com.elvobex.models.UpdateCart.ResponseUpdateCart;
import com.elvobex.models.ZoneList.ResponseZoneList;
import com.elvobex.models.ZoneList.Zone;
import com.elvobex.utility.DialogueProgress;
import com.elvobex.utility.ServerUtility;
import com.elvobex.utility.Session;
import com.elvobex.webapi.ApiClient;
import com.elvobex.webapi.ApiInterface;
import com.elvobex.webapi.RefreshMechanism.MyServiceHolder;
import com.google.android.material.textfield.TextInputLayout;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.hbb20.CountryCodePicker;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.nikartm.support.ImageBadgeView;

public class ActivityAddNewAddress extends AppCompatActivity {

    Context context;
    RelativeLayout relativeLayoutLoginSubmit, relativeLayoutSelectArea, relativeLayoutCountry, relativeLayoutZone, relativeLayoutEmptyZone, mainRelative, relativeLayoutLocation;
    RecyclerView recyclerViewCountryList, recyclerViewZoneList;
    public TextView textViewTittle1, textViewCountry, textViewZone, textViewRemoveThisAddress;
    TextView textViewCode;

    ImageBadgeView imageViewEndOption;
    ImageView imageViewMarkDefault;
    AdapterCountryList adapterCountryList;
    AdapterZoneList adapterZoneList;
    /**
     * When true, the overlay's Done button refetches zones for the current selectedCountry and
     * resets this flag; within this class it is only ever reset, never raised.
     */
    public Boolean countryChange = false;
    /**
     * Country and zone ids sent to the server; an empty string means nothing chosen, which makes
     * valid() stop with an alert.
     */
    public String selectedCountry = "", selectedState = "", selectedCountryName = "", selectedStateName = "";
    /**
     * Index of the chosen country in arrayListCountryList; -1 means none. Set by edit-mode
     * preselection in getCountry.
     */
    public int selectedPositionCountry = -1;
    /**
     * Index of the chosen zone in arrayListZoneList; -1 means none. Set by edit-mode preselection
     * in getZone.
     */
    public int selectedPositionZone = -1;
    Session session;
    ArrayList<com.elvobex.models.CountryList.Country> arrayListCountryList;
    ArrayList<Zone> arrayListZoneList;
    DialogueProgress progressDialog;
    NestedScrollView scrollView;

    EditText editTextFirstName, editTextLastName, mob_check_phone, editTextFlatNumber, editTextRoad, editTextBuilding, editTextBlock, editTextExtra, editTextNickName, editTextCity;
    TextInputLayout textViewFirstName, textViewLastName, textViewFlatNumber, textViewRoad, textViewBuilding, textViewBlock, textViewExtra, textViewNickName, mob_check_layout_phone, textViewCity;
    protected Spinner mobile_county_code_spinner;
    protected CountryAdapter mAdapter;
    protected PhoneNumberUtil mPhoneNumberUtil = PhoneNumberUtil.getInstance();
    protected SparseArray<ArrayList<Country>> mCountriesMap = new SparseArray<>();
    protected String mLastEnteredPhone;
    /**
     * True only when the launching intent asks to edit; it picks the header title, the submit
     * call, and whether the remove option is shown.
     */
    boolean isForUpdate = false;
    /**
     * The address being edited, null in add mode; getCountry and getZone match against its ids,
     * and updateAddress and removeAddress send its id.
     */
    AddressList selectedAddress;
    CountryCodePicker ccp_mobile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_address);
        context = this;
        session = new Session(context);
        init();

        // Without extras the screen stays in add mode, with an empty form and no remove option.
        if (getIntent().getExtras() != null) {
            isForUpdate = getIntent().getBooleanExtra("isForUpdate", false);
            if (isForUpdate) {
                // Every edit-mode step below and the later preselection read this object, so edit
                // mode depends on the caller supplying it.
                selectedAddress = (AddressList) getIntent().getSerializableExtra("selectedAddress");
                editTextCity.setText(selectedAddress.getArea());
                editTextBlock.setText(selectedAddress.getBlock());
                editTextBuilding.setText(selectedAddress.getBuilding());
                editTextFlatNumber.setText(selectedAddress.getFlat());
                editTextRoad.setText(selectedAddress.getRoad());
                editTextNickName.setText(selectedAddress.getAddressTitle());
                editTextExtra.setText(selectedAddress.getLandmark());
                mob_check_phone.setText(selectedAddress.getMobile());
                // Sets the dialing-code picker from the stored country code so that a resubmit
                // sends the same prefix unless the user changes it.
                ccp_mobile.setFullNumber(selectedAddress.getCountry_code());
                textViewRemoveThisAddress.setVisibility(View.VISIBLE);
                // A stored default flag of exactly 1 starts the toggle selected; any other value
                // leaves it off.
                imageViewMarkDefault.setSelected(selectedAddress.getDefault() == 1);

            }
        }
        // Runs after isForUpdate is read because the header title depends on it.
        setMenu();
        // Runs after selectedAddress is set so the country response can preselect the stored
        // country, and then the stored zone.
        getCountry();
    }

    public void init() {
        mob_check_layout_phone = findViewById(R.id.mob_check_layout_phone);
        textViewTittle1 = findViewById(R.id.textViewTitle1);
        textViewCountry = findViewById(R.id.textViewCountry);
        textViewCode = findViewById(R.id.textViewCode);
        textViewZone = findViewById(R.id.textViewZone);
        textViewRemoveThisAddress = findViewById(R.id.textViewRemoveThisAddress);
        imageViewEndOption = findViewById(R.id.imageViewEndOption);
        imageViewMarkDefault = findViewById(R.id.imageViewMarkDefault);
        recyclerViewCountryList = findViewById(R.id.recyclerViewCountryList);
        recyclerViewZoneList = findViewById(R.id.recyclerViewZoneList);
        relativeLayoutLoginSubmit = findViewById(R.id.relativeLayoutLoginSubmit);
        relativeLayoutSelectArea = findViewById(R.id.relativeLayoutSelectArea);
        relativeLayoutCountry = findViewById(R.id.relativeLayoutCountry);
        relativeLayoutZone = findViewById(R.id.relativeLayoutZone);
        relativeLayoutEmptyZone = findViewById(R.id.relativeLayoutEmptyZone);
        mainRelative = findViewById(R.id.mainRelative);
        relativeLayoutLocation = findViewById(R.id.relativeLayoutLocation);
        editTextLastName = findViewById(R.id.editTextLastName);
        editTextFirstName = findViewById(R.id.editTextFirstName);
        editTextFlatNumber = findViewById(R.id.editTextFlatNumber);
        editTextCity = findViewById(R.id.editTextCity);
        editTextNickName = findViewById(R.id.editTextNickName);
        editTextRoad = findViewById(R.id.editTextRoad);
        editTextBlock = findViewById(R.id.editTextBlock);
        editTextBuilding = findViewById(R.id.editTextBuilding);
        editTextExtra = findViewById(R.id.editTextExtra);

        // Each adapter gets the same list instance that the network callbacks fill later, so
        // calling notifyDataSetChanged is enough to show new rows.
        recyclerViewCountryList.setLayoutManager(new LinearLayoutManager(context));
        recyclerViewZoneList.setLayoutManager(new LinearLayoutManager(context));
        arrayListCountryList = new ArrayList<>();
        arrayListZoneList = new ArrayList<>();
        adapterCountryList = new AdapterCountryList(context, arrayListCountryList, 1);
        adapterZoneList = new AdapterZoneList(context, arrayListZoneList, 1);
        textViewFirstName = findViewById(R.id.textViewFirstName);
        textViewLastName = findViewById(R.id.textViewLastName);
        textViewFlatNumber = findViewById(R.id.textViewFlatNumber);
        textViewRoad = findViewById(R.id.textViewRoad);
        textViewNickName = findViewById(R.id.textViewNickName);
        textViewCity = findViewById(R.id.textViewCity);
        textViewBlock = findViewById(R.id.textViewBlock);
        textViewBuilding = findViewById(R.id.textViewBuilding);
        textViewExtra = findViewById(R.id.textViewExtra);
        scrollView = findViewById(R.id.scrollView);
        // Nothing is sent unless every check in valid() passes; the mode chosen at creation
        // decides whether the server creates a new address or updates the existing one.
        relativeLayoutLoginSubmit.setOnClickListener(view -> {
            if (valid()) {
                if (isForUpdate)
                    updateAddress();
                else addNewAddress();
            }
        });

        // Hides the keyboard and turns the shared overlay into the country list, hiding the zone
        // list and its empty placeholder.
        relativeLayoutCountry.setOnClickListener(view -> {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(mainRelative.getWindowToken(), 0);
            relativeLayoutEmptyZone.setVisibility(View.GONE);
            textViewTittle1.setText(getResources().getString(R.string.SELECTCOUNTRY));
            recyclerViewCountryList.setVisibility(View.VISIBLE);
            recyclerViewZoneList.setVisibility(View.GONE);
            relativeLayoutSelectArea.setVisibility(View.VISIBLE);
        });

        // Zones depend on the country, so the zone list opens only after a country id is set;
        // otherwise the user gets an alert.
        relativeLayoutZone.setOnClickListener(view -> {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(mainRelative.getWindowToken(), 0);
            if (!TextUtils.isEmpty(selectedCountry)) {
                textViewTittle1.setText(getResources().getString(R.string.SELECTZONE));
                recyclerViewCountryList.setVisibility(View.GONE);
                recyclerViewZoneList.setVisibility(View.VISIBLE);
                relativeLayoutSelectArea.setVisibility(View.VISIBLE);
            } else {
                ServerUtility.showAlert(context, getResources().getString(R.string.PleaseSelectCountry));
            }
        });

        // Consumes clicks so they don't reach the views behind the selection overlay
        relativeLayoutSelectArea.setOnClickListener(view -> {
        });
        // The cart icon stays hidden here even though getCart still updates its badge value.
        imageViewEndOption.setVisibility(View.GONE);
        imageViewEndOption.setOnClickListener(view -> {
            startActivity(new Intent(context, ActivityCartView.class));
        });

        // The toggle's selected state is read at submit time and sent as "1" or "0".
        imageViewMarkDefault.setOnClickListener(v -> imageViewMarkDefault.setSelected(!imageViewMarkDefault.isSelected()));


        mob_check_phone = findViewById(R.id.mob_check_phone);

        mobile_county_code_spinner = findViewById(R.id.mobile_county_code_spinner);
        mAdapter = new CountryAdapter(context);
        mobile_county_code_spinner.setAdapter(mAdapter);
        // mOnItemSelectedListener is a field initialized when the object is constructed, so it
        // already exists when init runs.
        mobile_county_code_spinner.setOnItemSelectedListener(mOnItemSelectedListener);
        textViewRemoveThisAddress.setOnClickListener(view -> {
            removeAddress();
        });

        ccp_mobile = findViewById(R.id.ccp_mobile);
        // Region codes listed here appear first in the dialing-code picker, ahead of the full
        // list.
        ccp_mobile.setCountryPreference("BH,KW,OM,SA,UAE,AE,GB,US,FR,DE,IT,EG,IN,PK,JO,LB");


    }

    /**
     * Header setup for both the main screen and the selection overlay; the overlay's back and Done
     * buttons only close the overlay, and Done may also refetch zones.
     */
    public void setMenu() {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        if (isForUpdate)
            textViewTitle.setText(getResources().getString(R.string.EDITADDRESS));
        else textViewTitle.setText(getResources().getString(R.string.AddNewAddress));
        imageViewBack.setVisibility(View.VISIBLE);
        imageViewBack.setOnClickListener(view -> {
            finish();
        });
        ImageView imageViewBack2 = findViewById(R.id.imageViewBack2);
        Button buttonDone = findViewById(R.id.buttonEndOption2);
        buttonDone.setVisibility(View.VISIBLE);
        imageViewBack2.setVisibility(View.VISIBLE);
        // Closing the overlay toggles the soft keyboard back, undoing the hide done when the
        // overlay was opened.
        imageViewBack2.setOnClickListener(view -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            relativeLayoutSelectArea.setVisibility(View.GONE);

        });
        // Both branches close the overlay; zones are refetched only when a country is set and
        // countryChange was raised, so reopening and confirming the same country makes no request.
        buttonDone.setOnClickListener(view -> {
            if (!TextUtils.isEmpty(selectedCountry)) {
                relativeLayoutSelectArea.setVisibility(View.GONE);
                if (countryChange) {
                    countryChange = false;
                    getZone();
                }

            } else relativeLayoutSelectArea.setVisibility(View.GONE);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getCart();
    }

    /**
     * Builds a fresh authorized client each time, so the current session token is used; a response
     * with success 1 sets the badge, null data sets it to 0, and any other response leaves the
     * badge unchanged.
     */
    public void getCart() {
        MyServiceHolder holder = new MyServiceHolder();
        holder.set(ApiClient.getNewAuthorizedClient(this, session.getToken(), holder).create(ApiInterface.class));
        holder.get().getCart().enqueue(new Callback<ResponseGetCart>() {
            @Override
            public void onResponse(Call<ResponseGetCart> call, Response<ResponseGetCart> response) {

                if (response.body() != null && response.body().getSuccess() == 1) {
                    if (response.body().getData() != null) {
                        imageViewEndOption.setBadgeValue(response.body().getData().getTotalProductCount());
                    } else imageViewEndOption.setBadgeValue(0);
                }

            }

            @Override
            public void onFailure(Call<ResponseGetCart> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());


            }
        });
    }

    /**
     * Clears the earlier error texts first, then checks the fields in form order and stops at the
     * first failure, which scrolls to that field, focuses it and returns false. Country and state
     * are checked last and shown as alerts because they have no text field to attach an error to.
     */
    public boolean valid() {
        textViewFlatNumber.setError("");
        textViewBuilding.setError("");
        textViewNickName.setError("");
        textViewCity.setError("");
        textViewRoad.setError("");
        textViewBlock.setError("");
        if (TextUtils.isEmpty(editTextFlatNumber.getText().toString())) {
            textViewFlatNumber.setError("Please enter flat / vila number");
            scrollView.scrollTo(0, textViewFlatNumber.getTop());
            editTextFlatNumber.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(editTextBuilding.getText().toString())) {
            textViewBuilding.setError("Please enter building number");
            scrollView.scrollTo(0, textViewBuilding.getTop());
            editTextBuilding.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(editTextRoad.getText().toString())) {
            textViewRoad.setError("Please enter road number");
            scrollView.scrollTo(0, textViewRoad.getTop());
            editTextRoad.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(editTextBlock.getText().toString())) {
            textViewBlock.setError("Please enter block number");
            scrollView.scrollTo(0, textViewBlock.getTop());
            editTextBlock.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(editTextCity.getText().toString())) {
            textViewCity.setError("Please enter area");
            scrollView.scrollTo(0, textViewCity.getTop());
            editTextCity.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(editTextNickName.getText().toString())) {
            textViewNickName.setError("Please enter address title");
            scrollView.scrollTo(0, textViewNickName.getTop());
            editTextNickName.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(mob_check_phone.getText().toString())) {
            mob_check_layout_phone.setError("Please enter mobile number");
            scrollView.scrollTo(0, mob_check_layout_phone.getTop());
            mob_check_phone.requestFocus();
            return false;
        } else if (mob_check_phone.getText().length() < 8) {
            mob_check_layout_phone.setError("Please enter valid mobile number");
            scrollView.scrollTo(0, mob_check_layout_phone.getTop());
            mob_check_phone.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(selectedCountry)) {
            ServerUtility.showAlert(context, "Please select Country");
            return false;
        } else if (TextUtils.isEmpty(selectedState)) {
            ServerUtility.showAlert(context, "Please select Region/State");

            return false;
        }
        return true;
    }

    /**
     * Loads all countries once per screen creation; on a non-null body it always continues into
     * getZone, even when success is not 1, so the zone request uses whatever selectedCountry
     * holds, an empty string in add mode.
     */
    public void getCountry() {

        MyServiceHolder  holder = new MyServiceHolder();
        String token = session.getToken();
        holder.set(ApiClient.getNewAuthorizedClient(context,token,holder).create(ApiInterface.class));
        holder.get().getCountry().enqueue((new Callback<ResponseCountryList>() {
            @Override
            public void onResponse(Call<ResponseCountryList> call, Response<ResponseCountryList> response) {

                if (response.body() != null) {


                    if (response.body().getSuccess() == 1) {
                        // Appends to the list the adapter already holds, then attaches the adapter
                        // to the country list.
                        arrayListCountryList.addAll(response.body().getData());
                        recyclerViewCountryList.setAdapter(adapterCountryList);
                        textViewCountry.setText(getString(R.string.select_country));

                        // Preselect the country of the address being edited
                        if (selectedAddress != null) {
                            for (int i = 0; i < arrayListCountryList.size(); i++) {
                                // The stored country id is a string while the list id is converted
                                // with toString, so the match is textual: "17" matches a list id
                                // of 17.
                                if (selectedAddress.getCountry_id().equals(arrayListCountryList.get(i).getCountryId().toString())) {
                                    selectedPositionCountry = i;
                                    selectedCountry = arrayListCountryList.get(i).getCountryId().toString();
                                    textViewCountry.setText(arrayListCountryList.get(i).getName());
                                    adapterCountryList.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }

                    }
                    // Chained here so that in edit mode the zone lookup runs only after
                    // selectedCountry has been preselected.
                    getZone();
                } else {
                    ServerUtility.showAlert(context, "Something went wrong!! Please try again");
                }
                Log.e("data", "" + arrayListCountryList.size());
                adapterCountryList.notifyDataSetChanged();

            }

            @Override
            public void onFailure(Call<ResponseCountryList> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
            }
        }));
    }


    /**
     * Fetches the zones of selectedCountry behind a progress indicator, which is hidden on both
     * response and failure. An empty zone list shows the empty placeholder; in edit mode the
     * stored zone is preselected.
     */
    public void getZone() {
       progressDialog = new DialogueProgress();
        ServerUtility.showNewProgressbar(getSupportFragmentManager());
        MyServiceHolder  holder = new MyServiceHolder();
        String token = session.getToken();
        holder.set(ApiClient.getNewAuthorizedClient(context,token,holder).create(ApiInterface.class));
        holder.get().getZone(selectedCountry).enqueue(new Callback<ResponseZoneList>() {
            @Override
            public void onResponse(Call<ResponseZoneList> call, Response<ResponseZoneList> response) {

                ServerUtility.hideNewProgressbar();

                // Clears before reading the body so zones of a previously chosen country vanish
                // even when the new response is unusable.
                arrayListZoneList.clear();

                if (response.body() != null) {

                    // A body that is not successful or has no data leaves the list empty without
                    // showing the placeholder; only a null body shows the generic alert.
                    if (response.body().getSuccess() == 1 && response.body().getData() != null) {
                        if (response.body().getData().getZone() != null) {
                            arrayListZoneList.addAll(response.body().getData().getZone());
                            recyclerViewZoneList.setAdapter(adapterZoneList);
                            if (arrayListZoneList.size() > 0) {
                                relativeLayoutEmptyZone.setVisibility(View.GONE);
                                textViewZone.setText(getString(R.string.select_state));


                                // Preselect the zone of the address being edited
                                if (selectedAddress != null) {
                                    for (int i = 0; i < arrayListZoneList.size(); i++) {
                                        // Zone ids are compared directly, with no conversion,
                                        // unlike the country match.
                                        if (selectedAddress.getZone_id().equals(arrayListZoneList.get(i).getZoneId())) {
                                            selectedPositionZone = i;
                                            selectedState = arrayListZoneList.get(i).getZoneId();
                                            textViewZone.setText(arrayListZoneList.get(i).getName());
                                            adapterZoneList.notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                }


                            } else {
                                relativeLayoutEmptyZone.setVisibility(View.VISIBLE);
                                textViewZone.setText(getString(R.string.select_state));
                            }
                        } else relativeLayoutEmptyZone.setVisibility(View.VISIBLE);

                    }
                } else {
                    ServerUtility.showAlert(context, "Something went wrong!! Please try again");
                }
                Log.e("data", "" + arrayListZoneList.size());
                // Runs on every response, so the cleared or refilled list always reaches the zone
                // adapter.
                adapterZoneList.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<ResponseZoneList> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                ServerUtility.hideNewProgressbar();
            }
        });
    }

    /**
     * Sends the form fields, the picker's dialing code with a leading plus sign, the chosen
     * country and zone ids, and the default flag as "1" or "0". Success closes the screen; any
     * other success value shows the first error the server returns; a null body or failure only
     * removes the progress indicator.
     */
    public void addNewAddress() {
       progressDialog = new DialogueProgress();
        ServerUtility.showNewProgressbar(getSupportFragmentManager());
        MyServiceHolder  holder = new MyServiceHolder();
        String token = session.getToken();
        holder.set(ApiClient.getNewAuthorizedClient(context,token,holder).create(ApiInterface.class));
        holder.get().addAddress(mob_check_phone.getText().toString(), ccp_mobile.getSelectedCountryCodeWithPlus(), editTextNickName.getText().toString(), editTextFlatNumber.getText().toString(), editTextRoad.getText().toString(), editTextBuilding.getText().toString(), editTextBlock.getText().toString(), editTextExtra.getText().toString(), editTextCity.getText().toString(), selectedCountry, selectedState, imageViewMarkDefault.isSelected() ? "1" : "0").enqueue(new Callback<ResponseAddNewAddress>() {
            @Override
            public void onResponse(Call<ResponseAddNewAddress> call, Response<ResponseAddNewAddress> response) {

                ServerUtility.hideNewProgressbar();
                if (response.body() != null) {

                    if (response.body().getSuccess() == 1) {

                        finish();

                    } else {
                        ServerUtility.showAlert(context, response.body().getError().get(0).toString());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseAddNewAddress> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                ServerUtility.hideNewProgressbar();
            }
        });
    }

    /**
     * Same request as addNewAddress plus the stored address id, so it relies on selectedAddress,
     * which is only set in edit mode, the only mode that routes here.
     */
    public void updateAddress() {
       progressDialog = new DialogueProgress();
        ServerUtility.showNewProgressbar(getSupportFragmentManager());
        MyServiceHolder  holder = new MyServiceHolder();
        String token = session.getToken();
        holder.set(ApiClient.getNewAuthorizedClient(context,token,holder).create(ApiInterface.class));
        holder.get().updateAddress(mob_check_phone.getText().toString(), ccp_mobile.getSelectedCountryCodeWithPlus(), editTextNickName.getText().toString(), editTextFlatNumber.getText().toString(), editTextRoad.getText().toString(), editTextBuilding.getText().toString(), editTextBlock.getText().toString(), editTextExtra.getText().toString(), editTextCity.getText().toString(), selectedCountry, selectedState, imageViewMarkDefault.isSelected() ? "1" : "0", selectedAddress.getAddressId()).enqueue(new Callback<ResponseAddNewAddress>() {
            @Override
            public void onResponse(Call<ResponseAddNewAddress> call, Response<ResponseAddNewAddress> response) {

                ServerUtility.hideNewProgressbar();
                if (response.body() != null) {

                    if (response.body().getSuccess() == 1) {
                        // Clears the zones before the screen closes on success; an error keeps the
                        // form open with the first server error shown.
                        arrayListZoneList.clear();
                        finish();

                    } else {
                        ServerUtility.showAlert(context, response.body().getError().get(0).toString());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseAddNewAddress> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                ServerUtility.hideNewProgressbar();
            }
        });
    }

    /**
     * Reached only through the remove option, which is made visible only in edit mode, so
     * selectedAddress is set. When the device is offline the tap does nothing at all, with no
     * request and no message.
     */
    public void removeAddress() {

        if(ServerUtility.isOnline(context)) {
            progressDialog = new DialogueProgress();
            ServerUtility.showNewProgressbar(getSupportFragmentManager());
            MyServiceHolder holder = new MyServiceHolder();
            String token = session.getToken();
            holder.set(ApiClient.getNewAuthorizedClient(context, token, holder).create(ApiInterface.class));
            holder.get().removeAddress(selectedAddress.getAddressId()).enqueue(new Callback<ResponseUpdateCart>() {
                @Override
                public void onResponse(Call<ResponseUpdateCart> call, Response<ResponseUpdateCart> response) {

                    ServerUtility.hideNewProgressbar();
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            Log.e("address Removed", "onResponse: " + selectedAddress.getAddressId());
                            finish();
                        } else {
                            // Falls back to the generic message when the server sends no error
                            // list.
                            ServerUtility.showAlert(context, response.body().getError() != null ? response.body().getError().get(0) : "Something went wrong!! Please try again");
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseUpdateCart> call, Throwable t) {
                    ServerUtility.hideNewProgressbar();
                }
            });
        }
    }

    // Prefills the phone field with the dialing code of the selected country
    protected AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Casts the spinner item to the CountrySpinner Country type, which is distinct from
            // the models Country used by the country list.
            Country country = (Country) mobile_county_code_spinner.getItemAtPosition(position);
            // A remembered phone that already begins with this country's code is left untouched,
            // which keeps the user's digits instead of overwriting them.
            if (mLastEnteredPhone != null && mLastEnteredPhone.startsWith(country.getCountryCodeStr())) {
                return;
            }

            // Replaces the field with the bare numeric dialing code; after the clear the length is
            // 0, so the insert index is 0. For a code of 973 the field reads "973" with the cursor
            // at the end.
            mob_check_phone.getText().clear();
            mob_check_phone.getText().insert((mob_check_phone.getText().length() > 0) ? 1 : 0, String.valueOf(country.getCountryCode()));
            mob_check_phone.setSelection(mob_check_phone.length());

            // Resets the remembered phone, so the next selection rewrites the field again.
            mLastEnteredPhone = null;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
}
