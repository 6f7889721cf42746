/*
 * Password sign-in screen for a host that must be a BaseLoginActivity. onCreateView inflates the
 * layout, findView binds the widgets and wires the environment spinner, and setView prefills the
 * remembered username and attaches the sign-in listener. The spinner writes "server_url" and
 * "selectedenvironment" into SharedPrefsManager when the views are bound and again on each
 * selection. On sign in, onClick copies the typed credentials onto the host activity. It then
 * either logs in directly or, when the environment differs from "LAST_SELECTED_ENVIRONMENT", asks
 * for confirmation, clears stored data and then logs in.
 */
package com.evveza.corelib.fragements;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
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

import com.evveza.corelib.activity.BaseLoginActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.app.BaseApplication;
import com.evveza.corelib.handlers.AllocationHandler;
import com.evveza.corelib.ui.DialogCreator;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.SharedPrefsManager;

public class PasswordLoginFragment extends Fragment implements View.OnClickListener {
    private TextView txt_UserName = null;    //Username Text
    private Spinner spEnvironment = null;    // Environment Choice
    private CheckBox Chk_remember = null;    // Remember username
    /**
     * The ping fields are bound even when hidden in setView, and onClick reads their text in both
     * cases.
     */
    private EditText edt_server_username, edt_server_password, // Server Details
                edt_ping_username, edt_ping_password;  // Ping details if applicable
    private TextView txt_PassWord = null;    // Password label
    private TextView txt_Spinner = null;     // Spinner details
    private Button btnSignIn;

    /**
     * findView and setView look up widgets through this inflated layout, so they only work after
     * onCreateView has assigned it.
     */
    private View rootView = null;

    /**
     * Attaches an empty Bundle so getArguments() returns a non-null Bundle even when no arguments
     * are given.
     */
    public static PasswordLoginFragment newInstance() {
        PasswordLoginFragment fragment = new PasswordLoginFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    public static PasswordLoginFragment newInstance(Bundle args) {
        PasswordLoginFragment fragment = new PasswordLoginFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public PasswordLoginFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.password_login_fragment, container, false);
        // findView must run before setView, because setView uses the widget fields it assigns;
        // reversed, those fields would still be null.
        findView();
        setView();
        return rootView;
    }

    public void findView() {
        txt_UserName = (TextView) rootView.findViewById(R.id.txt_server_username);
        txt_PassWord = (TextView) rootView.findViewById(R.id.txt_server_password);
        Chk_remember = (CheckBox) rootView.findViewById(R.id.remember);
        edt_ping_username = (EditText) rootView.findViewById(R.id.edt_ping_username);
        edt_ping_password = (EditText) rootView.findViewById(R.id.edt_ping_password);
        edt_server_username = (EditText) rootView.findViewById(R.id.edt_server_username);
        edt_server_password = (EditText) rootView.findViewById(R.id.edt_server_password);
        btnSignIn = (Button) rootView.findViewById(R.id.btn_sign_in);

        /**************************** Font*********************************************************/

        txt_UserName.setTypeface(((BaseLoginActivity)getActivity())._fontAwesomeFont);
        // The labels take the host activity's _fontAwesomeFont, so this cast throws
        // ClassCastException if the fragment is hosted by any other activity.
        txt_PassWord.setTypeface(((BaseLoginActivity)getActivity())._fontAwesomeFont);

        /***************************************Spinner**********************************************/
        spEnvironment = (Spinner) rootView.findViewById(R.id.Environment);
        String[] environmentArray = getResources().getStringArray(R.array.Environments);
        ArrayAdapter<String> environmentAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_environmentselector,environmentArray);
        environmentAdapter.setDropDownViewResource(R.layout.spinner_dropdown_items);
        spEnvironment.setAdapter(environmentAdapter);
        // Writes the "CGCL" pair before any selection callback arrives, so both keys hold values
        // even if no callback has run yet.
        SharedPrefsManager.saveValue(getActivity(), "server_url",
                AppConstants.getParamString(AppConstants.GlobalParamEnum.CGCL_URL));
        SharedPrefsManager.saveValue(getActivity(),"selectedenvironment","CGCL");

        spEnvironment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Only an item equal to "CGCL", ignoring case, gets CGCL_URL; every other entry of
                // the Environments array maps to CGHFL_URL.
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
                // The item text is stored as shown, and onClick later compares it with
                // "LAST_SELECTED_ENVIRONMENT", ignoring case.
                SharedPrefsManager.saveValue(
                        getActivity(),
                        "selectedenvironment",
                        spEnvironment.getSelectedItem()
                                .toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

                // Falls back to the same "CGCL" pair that was written as the default when the
                // spinner was set up.
                SharedPrefsManager
                        .saveValue(
                                getActivity(),
                                "server_url",
                                AppConstants.getParamString(AppConstants.GlobalParamEnum.CGCL_URL));
                SharedPrefsManager.saveValue(getActivity(),"selectedenvironment","CGCL");

            }
        });
    }

    /**
     * The prefill needs both the "Remembered" flag and a non-empty "remembered_user_name"; with
     * the flag true but the name "", the field stays blank and the box stays unchecked.
     */
    public void setView() {

        // Prefill the remembered username
        if (SharedPrefsManager.getBooleanValue(getActivity(), "Remembered")
                && SharedPrefsManager.getStringValue(getActivity(),"remembered_user_name") != null
                && SharedPrefsManager.getStringValue(getActivity(),"remembered_user_name").length() > 0) {
            edt_server_username.setText(SharedPrefsManager.getStringValue(getActivity(),
                    "remembered_user_name"));
            Chk_remember.setChecked(true);

        }
        // The ping fields are only shown when isLoginWithPingFederate is true; GONE also removes
        // them from the layout space.
        if(!AppConstants.getParamBool(AppConstants.GlobalParamEnum.isLoginWithPingFederate)) {
            edt_ping_username.setVisibility(View.GONE);
            edt_ping_password.setVisibility(View.GONE);
        }
        btnSignIn.setOnClickListener(PasswordLoginFragment.this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_sign_in) {
            // A rooted device only gets the access-denied toast; no credential is copied and no
            // login starts.
            if (BaseApplication.isRootedDevice) {
                CommonUtils
                        .showToastCompulsory(
                                getActivity(),
                                getActivity().getString(R.string.access_denied_rooted_device));
			} else {
                // Stores the checkbox state on each attempt; the username check below may then
                // overwrite it with false.
                SharedPrefsManager.saveValue(getActivity(), "Remembered",
                        Chk_remember.isChecked());

                // server_uname still holds the previous attempt's value here, because it is
                // overwritten further down. When it differs from the saved name and the box is
                // unchecked, the saved name is cleared and "Remembered" is forced to false.
                if (!((BaseLoginActivity) getActivity()).SavedServeUsername
                        .equalsIgnoreCase(((BaseLoginActivity) getActivity()).server_uname)) {
                    if (!Chk_remember.isChecked()) {
                        ((BaseLoginActivity) getActivity()).SavedServeUsername = "";
                        SharedPrefsManager.saveValue(getActivity(),
                                "Remembered", false);
                    }
                }

                CommonUtils.hideKeyboard(getActivity());

                // Ping Federation
                ((BaseLoginActivity) getActivity()).ping_fed_uname = edt_ping_username.getText()
                        .toString();
                ((BaseLoginActivity) getActivity()).ping_fed_passwd = edt_ping_password.getText()
                        .toString();

                // Server Pass + User
                ((BaseLoginActivity) getActivity()).server_uname = edt_server_username.getText()
                        .toString().toUpperCase();
                // server_passwd is a static field of BaseLoginActivity, unlike server_uname, which
                // is set on the instance. The username is upper-cased, while the password is kept
                // exactly as typed.
                BaseLoginActivity.server_passwd = edt_server_password.getText()
                        .toString();

                // The dialog appears only when a previous environment was recorded and it differs
                // from the current one. For example, last "CGCL" and current "cgcl" count as equal
                // and log in directly, and an empty last value skips the dialog.
                if (!SharedPrefsManager.getStringValue(((BaseLoginActivity) getActivity()),
                        "LAST_SELECTED_ENVIRONMENT").equalsIgnoreCase("")
                        && !SharedPrefsManager.getStringValue(((BaseLoginActivity) getActivity()),
                        "selectedenvironment").equalsIgnoreCase(
                        SharedPrefsManager.getStringValue(((BaseLoginActivity) getActivity()),
                                "LAST_SELECTED_ENVIRONMENT"))) {
                    final AlertDialog.Builder alterDialog = new DialogCreator(
                            ((BaseLoginActivity) getActivity())).getAlertDialog(
                            R.string.change_org, R.string.change_org_msg);
                    alterDialog.setPositiveButton(getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Order matters here: the current environment is recorded as
                                    // the last one so the next login skips this dialog, then
                                    // memory and all tables are cleared, and only then does the
                                    // login start.
                                    SharedPrefsManager.saveValue(getContext(),
                                            "isfirstlogin", true);
                                    SharedPrefsManager.saveValue(
                                            (((BaseLoginActivity) getActivity())),
                                            "LAST_SELECTED_ENVIRONMENT",
                                            SharedPrefsManager.getStringValue(
                                                    ((BaseLoginActivity) getActivity()),
                                                    "selectedenvironment"));
                                    SharedPrefsManager.initMemory();
                                    AllocationHandler.getInstance().truncateAllTables();
                                    ((BaseLoginActivity) getActivity()).performActualLogin();

                                }
                            });
                    alterDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel only closes the dialog. No login starts and
                            // "LAST_SELECTED_ENVIRONMENT" is unchanged, so the next attempt asks
                            // again.
                            dialog.cancel();
                        }
                    });
                    // Not cancelable, so the back key or an outside tap cannot dismiss the dialog;
                    // only OK or Cancel closes it.
                    alterDialog.setCancelable(false);
                    alterDialog.show();
                } else {
                    ((BaseLoginActivity) getActivity()).performActualLogin();
                }
			}
        }

    }
}
