/*
 * Displays a titled single-choice list: the "title" and "choices" arguments fill the wizard_list
 * layout's title and list views, and each choice is drawn with the wizard_text row layout. Item
 * clicks are received but do nothing.
 */
package com.evveza.corelib.fragements;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evveza.corelib.activity.R;

import java.util.List;

public class WizardFragment extends ListFragment {
	private List<String> mChoices = null;
	private String title;
	private ListView lstChoices = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wizard_list, container, false);
		// Uses android.R.id.list, the id ListFragment looks for, so setListAdapter below binds to
		// this same ListView.
		lstChoices = (ListView) view.findViewById(android.R.id.list);
		Bundle bundle = getArguments();
		title = bundle.getString("title");
		this.mChoices = bundle.getStringArrayList("choices");
		TextView lblTitle = (TextView) view.findViewById(android.R.id.title);
		lblTitle.setText(title);
		setListAdapter(new ArrayAdapter<String>(this.getActivity(),
				R.layout.wizard_text, R.id.text1, mChoices));
		lstChoices.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		return view;
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position,
			long id) {
	}
}
