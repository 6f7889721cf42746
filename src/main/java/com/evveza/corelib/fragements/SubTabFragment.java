/*
 * Shows the string stored under the "subtabid" argument in a plain TextView built in code, with no
 * layout file; the arguments bundle must be set before the view is created.
 */
package com.evveza.corelib.fragements;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SubTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        TextView tv = new TextView(getActivity());
        Bundle bundle = getArguments();
        tv.setText(bundle.getString("subtabid"));
        return tv;
    }
}
