package com.evveza.corelib.fragements;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evveza.corelib.activity.BaseLoginActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.handlers.LoginHandler;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.FingerprintHandler;
import com.evveza.corelib.utils.SharedPrefsManager;

/**
 * Fingerprint login of the remembered user. A recognised finger signs in with the PIN stored for
 * that user. getActivity() is cast to BaseLoginActivity, so that must be the host.
 */
public class BioAuthLoginFragment extends Fragment implements FingerprintHandler.onConnectionCallback {

    /**
     * Set from the "default login" box when a finger is recognised, just before
     * performActualBioLogin is called.
     */
    public boolean bioLoginPrefCheck;
    private CheckBox cbLoginPrefrance;
    private TextView tvStatus;
    private String userName;

    public static BioAuthLoginFragment newInstance(Bundle args) {
        BioAuthLoginFragment fragment = new BioAuthLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bio_login_fragment, container, false);
        userName = SharedPrefsManager.getStringValue(getActivity(), "remembered_user_name");
        ((TextView) rootView.findViewById(R.id.tv_bio_user)).setText(userName);
        tvStatus = (TextView) rootView.findViewById(R.id.tv_bio_status);
        cbLoginPrefrance = (CheckBox) rootView.findViewById(R.id.cb_bio_login_pref);
        cbLoginPrefrance.setChecked(SharedPrefsManager.getIntValue(getActivity(), AppConstants.getParamString(AppConstants.GlobalParamEnum.LOGIN_SCREEN_PREFRANCE))
                == AppConstants.getParamInt(AppConstants.GlobalParamEnum.LOGIN_SCREEN_PREF_BIO));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        new FingerprintHandler(getActivity(), this).startAuth(FingerprintManagerCompat.from(getActivity()), null);
    }

    @Override
    public void onSuccess(FingerprintManagerCompat.AuthenticationResult result) {
        BaseLoginActivity host = (BaseLoginActivity) getActivity();
        if (host == null)
            return;
        host.server_uname = userName.toUpperCase();
        // The server checks the bio login against the user's PIN, stored here as its hash.
        String pin = LoginHandler.getInstance().getEncryptedPin(userName);
        host.server_pin = pin == null ? "" : pin;
        bioLoginPrefCheck = cbLoginPrefrance.isChecked();
        host.performActualBioLogin();
    }

    @Override
    public void onFail(int errorCode, CharSequence message) {
        if (tvStatus != null)
            tvStatus.setText(message);
    }
}
