/*
 * Shows the help content as a fragment. onCreateView updates the listing activity's header bar,
 * sets the stored server user name as the action bar subtitle, and returns a HelpDialogBox's web
 * view as the whole view.
 */
package com.evveza.corelib.fragements;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.corelib.activity.BaseActivity;
import com.evveza.corelib.activity.ListingActivity;
import com.evveza.corelib.utils.HelpDialogBox;
import com.evveza.corelib.utils.SharedPrefsManager;

public class HelpScreenFragment  extends Fragment{
    private Context mContext;
    /**
     * mContext is kept from onAttach for the BaseActivity cast in onCreateView, so the host must
     * be a BaseActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        mContext=activity;

        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListingActivity.setHeaderBar(HelpScreenFragment.this);
        ((BaseActivity) mContext).setActionBarSubTitle(SharedPrefsManager.getStringValue(mContext,
                "server_user_name"));
        HelpDialogBox objHelpDialogbox = new HelpDialogBox(getActivity());
        setHasOptionsMenu(true);
        return objHelpDialogbox.getWebView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {


        super.onActivityCreated(savedInstanceState);
    }
}
