/*
 * PIN sign-in screen for a BaseLoginActivity host that offers only the users LoginHandler reports
 * as having a PIN set. onCreate reads the remembered username, and onCreateView then runs findView
 * to bind widgets and click listeners and setView to fill and preselect the user spinner. setView
 * also wires the same environment spinner as the password screen, writing "server_url" and
 * "selectedenvironment" to SharedPrefsManager. The user spinner's selection callback stores the
 * chosen name as its tag, and onClick reads that tag back to check the typed PIN against the
 * stored hash before handing off to the activity.
 */
package com.evveza.corelib.fragements;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evveza.corelib.activity.BaseLoginActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.handlers.LoginHandler;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.SharedPrefsManager;

import java.util.ArrayList;

public class PinLoginFragment extends Fragment implements View.OnClickListener {
    private Spinner spUserValues,spEnvironment;
    /**
     * Set only when a PIN matches, just before performActualPinLogin; a failed attempt leaves the
     * previous value.
     */
    public boolean pinLoginPrefCheck;
    private Button btn_sign_in;
    private CheckBox cbLoginPrefrance;
    private EditText edt_server_pin;
    private TextView txt_server_pin, tvForgotPin;

    /**
     * Filled in onCreate, before any view exists; setView uses it to pick the initially selected
     * user.
     */
    private String userName;

    private View rootView = null;

    /**
     * The empty Bundle keeps getArguments() non-null even when no arguments are given.
     */
    public static PinLoginFragment newInstance() {
        PinLoginFragment fragment = new PinLoginFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    public static PinLoginFragment newInstance(Bundle args) {
        PinLoginFragment fragment = new PinLoginFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public PinLoginFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so this value is ready when setView looks it up.
        userName = SharedPrefsManager.getStringValue(getActivity(), "remembered_user_name");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pin_login_fragment, container, false);
        // findView first, because setView uses the widgets it binds.
        findView();
        setView();
        return rootView;
    }

    public void findView() {
        spUserValues = (Spinner)rootView.findViewById(R.id.spUserValues);
        txt_server_pin = (TextView) rootView.findViewById(R.id.txt_server_pin);
        cbLoginPrefrance = (CheckBox)rootView.findViewById(R.id.cbLoginPrefrance);
        tvForgotPin = (TextView)rootView.findViewById(R.id.tvForgotPin);
        edt_server_pin = (EditText) rootView.findViewById(R.id.edt_server_pin);
        btn_sign_in = (Button)rootView.findViewById(R.id.btn_sign_in);

        // Both views share this fragment's onClick, which tells them apart by view id.
        btn_sign_in.setOnClickListener(this);
        tvForgotPin.setOnClickListener(this);

    }

    public void setView() {
        edt_server_pin.setHint("Pin");
        // The forgot_pin string is parsed as HTML, and LinkMovementMethod makes any link in it
        // tappable.
        tvForgotPin.setText(Html.fromHtml(getString(R.string.forgot_pin)));
        tvForgotPin.setMovementMethod(LinkMovementMethod.getInstance());

        final ArrayList<String> users = LoginHandler.getInstance().getPinSettedUsers();
        final String[] userArr = users.toArray(new String[users.size()]);
        // Preselect the remembered user if a PIN is set for them
        int selectIndex = 0;
        // ArrayList.indexOf compares case-sensitively. With users ["A","B","C"] and remembered
        // "B", index 1 is selected; a null, empty or unlisted name keeps index 0.
        if (userName != null && userName.length() > 0 && users.indexOf(userName) != -1) {
            selectIndex = users.indexOf(userName);
        }
        ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_items, userArr){
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Drop-down rows alternate by position: odd positions (1, 3, ...) are white, even
                // ones (0, 2, ...) offwhite. The cast assumes the row view is a TextView.
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                //Background color
                if(position %2 == 1) {
                    // Set the item background color
                    tv.setBackgroundColor(ContextCompat.getColor( getActivity(),R.color.white));
                }
                else {
                    // Set the alternate item background color
                    tv.setBackgroundColor(ContextCompat.getColor( getActivity(),R.color.offwhite));
                }
                return view;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spUserValues.setAdapter(adapter);
        // onClick reads the user only from the tag set by the callback below. While no selection
        // callback has run, for example with an empty user list, the tag stays null and sign in
        // shows username_not_found.
        spUserValues.setSelection(selectIndex);
        spUserValues.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The name goes in the default tag, which onClick reads; the index is kept under
                // the R.string.tag key.
                spUserValues.setTag(userArr[i]);
                spUserValues.setTag(R.string.tag,i);
                // Restyles the collapsed spinner's selected view with white text, top-centred
                // gravity and 20 px right padding; requestLayout applies the change.
                TextView selectedItem = (TextView)spUserValues.getSelectedView();
                selectedItem.setTextColor(getResources().getColor(R.color.white));
                selectedItem.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                selectedItem.setPadding(0,0,20,0);
                selectedItem.requestLayout();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The checkbox starts checked only when the stored login-screen preference equals the PIN
        // preference value.
        if(SharedPrefsManager.getIntValue(getActivity(),AppConstants.getParamString(AppConstants.GlobalParamEnum.LOGIN_SCREEN_PREFRANCE))==
                AppConstants.getParamInt(AppConstants.GlobalParamEnum.LOGIN_SCREEN_PREF_PIN)){
            cbLoginPrefrance.setChecked(true);
        }

        /***************************************Spinner**********************************************/
        spEnvironment = (Spinner) rootView.findViewById(R.id.Environment);
        String[] environmentArray = getResources().getStringArray(R.array.Environments);
        ArrayAdapter<String> environmentAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_environmentselector,environmentArray);
        environmentAdapter.setDropDownViewResource(R.layout.spinner_dropdown_items);
        spEnvironment.setAdapter(environmentAdapter);
        // Opening this screen resets the stored environment to "CGCL" until a selection callback
        // replaces it.
        SharedPrefsManager.saveValue(getActivity(), "server_url",
                AppConstants.getParamString(AppConstants.GlobalParamEnum.CGCL_URL));
        SharedPrefsManager.saveValue(getActivity(), "selectedenvironment","CGCL");

        spEnvironment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Any entry other than "CGCL", ignoring case, maps to CGHFL_URL.
                if (spEnvironment.getSelectedItem().toString().equalsIgnoreCase("CGCL")) {
                    SharedPrefsManager
                            .saveValue(
                                    getActivity(),
                                    "server_url",
                                    AppConstants.getParamString(AppConstants.GlobalParamEnum.CGCL_URL));
                } else {
                    SharedPrefsManager
                            .saveValue(
                                    getActivity(),
                                    "server_url",
                                    AppConstants.getParamString(AppConstants.GlobalParamEnum.CGHFL_URL));
                }
                SharedPrefsManager.saveValue(
                        getActivity(),
                        "selectedenvironment",
                        spEnvironment.getSelectedItem()
                                .toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

                SharedPrefsManager
                        .saveValue(
                                getActivity(),
                                "server_url",
                                AppConstants.getParamString(AppConstants.GlobalParamEnum.CGCL_URL));
                SharedPrefsManager.saveValue(getActivity(),"selectedenvironment","CGCL");

            }
        });
    }


    @Override
    public void onClick(View view) {
        // Besides sign in, only the forgot-PIN link acts: it calls the host's
        // setCurrentSelection(0). Any other id is ignored.
        int id = view.getId();
        if (id == R.id.btn_sign_in) {
                // This local shadows the field: it is the spinner tag, not the remembered name.
                String userName = (String) spUserValues.getTag();
                String pin = edt_server_pin.getText().toString();
                if(userName != null && userName.length() > 0) {
                    ((BaseLoginActivity) getActivity()).server_uname = "" + userName.toUpperCase();
                    ((BaseLoginActivity) getActivity()).server_pin = pin;

                    // The credentials are placed on the activity before validationPin runs there.
                    // If it returns false, nothing further happens here.
                    boolean valid = ((BaseLoginActivity) getActivity()).validationPin();
                    if (valid){
                        // The stored hash is looked up with the name as listed, not the
                        // upper-cased copy. The typed PIN is hashed with sha256 and compared
                        // ignoring case, and a null or empty stored hash never matches.
                        String encryptedPin = LoginHandler.getInstance().getEncryptedPin(userName);
                        pin = CommonUtils.sha256(pin);

                        if(encryptedPin != null && encryptedPin.length() > 0 && encryptedPin.equalsIgnoreCase(pin)){
                            pinLoginPrefCheck = cbLoginPrefrance.isChecked();
                            ((BaseLoginActivity) getActivity()).performActualPinLogin();
                        }else{
                            Toast.makeText(getActivity(),getString(R.string.pin_not_match),Toast.LENGTH_LONG).show();
                        }
                    }

                }else{
                    CommonUtils
                            .showToastCompulsory(
                                    getActivity(),
                                    getString(R.string.username_not_found));
                }
        } else if (id == R.id.tvForgotPin) {
                ((BaseLoginActivity) getActivity()).setCurrentSelection(0);
        }
    }
}
