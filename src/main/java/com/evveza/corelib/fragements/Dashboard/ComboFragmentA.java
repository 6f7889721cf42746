/*
 * Inflates the combo A layout into _root, which prepareComboView in ComboFragmentBase searches for
 * tagged placeholders to host chart fragments.
 */
package com.evveza.corelib.fragements.Dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.corelib.activity.R;

public class ComboFragmentA extends ComboFragmentBase {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		_root = inflater.inflate(R.layout.dashfrag_combo_a_mainlayout, container, false);

		prepareComboView(savedInstanceState);

		return _root;
	}
}
