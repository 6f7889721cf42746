/*
 * Shows a searchable pick list in a dialog for one form field and writes the chosen value back.
 * showDialog loads options from one of several sources (parent-dependent masters, inline values,
 * inline allocation, on-screen masters, document names or a named master) and turns them into
 * ListStruct rows. With no rows it clears the field, with one row it fills the field without a
 * dialog, and with more it opens the dialog. Typing sets each row's match flag, and getCount and
 * getView walk only flagged rows. A row click toggles selection, stores codes through
 * ScreenConfigHandler, sets the caller text and calls the TabsFragment's onChange. The click
 * handlers read _config and _callerText, so showDialog must run before any click.
 */
package com.evveza.corelib.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evveza.corelib.activity.R;
import com.evveza.corelib.adapters.Document.DocumentFamilyAdapter;
import com.evveza.corelib.fragements.Document.DocumentsFragment;
import com.evveza.corelib.fragements.TabsFragment;
import com.evveza.corelib.handlers.DocumentHandler;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.pojoclasses.Fields;
import com.evveza.corelib.ui.ImageSelector;
import com.evveza.corelib.webservices.Masters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Adapter for Multiselect/Singleselect Dialog View & Absolute Search
 */
public class SearchViewAdpater extends BaseAdapter implements DialogInterface.OnDismissListener 
{
	/**
	 * Copied from the TabsFragment in the constructor; showDialog overwrites gridId and gridSeq on
	 * each call, and later lookups use those values.
	 */
	private String uid = null, screenid = null, gridId = null, gridSeq = null,tabId,childTabid,tabSeq,childTabSeq;
	private Context _context = null;
	private EditText _callerText = null;
	/** Data source */
	private ArrayList<ListStruct> _searchList = new ArrayList<ListStruct>();

	/** View for list */
	private View _searchView = null;

	/** Search text */
	private EditText _searchEditText = null;

	/** Is multiselect search */
	private boolean _isMultiselect = false;

	/** List of windows dialog */
	private AlertDialog _dialog = null;

	/**
	 * Field configuration for the current showDialog call; it stays null until the first call.
	 */
	private Fields _config = null;

	private TabsFragment eventCaller = null;

	/**
	 * Parsed from the comma-separated grid id when the master is "documents"; a row click uses
	 * _docFamilyId to find the document family.
	 */
	public String _docFamilyId = "";
	public String _docNameId = "";
	public String _docSetType = "";

	/**
	 * Made visible when a single option is filled in automatically and hidden when the dialog
	 * opens.
	 */
	private TextView tv_cancel_master = null;

	/** Instantiate View */
	private void initAdapter()
	{
		// Icon font loaded from assets and applied to the clear-all button text.
		Typeface fontAwesomeFont = Typeface.createFromAsset(_context.getAssets(), "fonticon.ttf");

		LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_searchView = inflater.inflate(R.layout.search_view, null);

		ListView searchList = (ListView) _searchView.findViewById(R.id.lv_search_view);
		// The list is backed by this adapter, so the match flags set by the text watcher decide
		// which rows appear.
		searchList.setAdapter(this);
		
		_searchEditText = (EditText) _searchView.findViewById(R.id.et_search_view);
		TextView clearAll = (TextView) _searchView.findViewById(R.id.clear_all);
		clearAll.setTypeface(fontAwesomeFont);

		// Clear-all empties both boxes, stores an empty value using the fragment's own grid ids,
		// closes the dialog and reports the change.
		clearAll.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				_searchEditText.setText("");
				_callerText.setText("");
				_callerText.setHint("Required");
				ScreenConfigHandler.getInstance().setFieldValue(uid, screenid, _config.getId(), "", _config.getAlias(),eventCaller.grid_id, eventCaller.grid_seq,eventCaller._tabSeq,eventCaller._subtabSeq);
				
				if (_dialog != null && _dialog.isShowing())
					_dialog.dismiss();
				eventCaller.onChange(_config);
			}
		});

		// Runs on every keystroke. It does a case-insensitive substring match because both sides
		// are lower-cased. For example, "an" keeps "Canada". Empty text keeps every row, since any
		// string contains "".
		_searchEditText.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				String lowerText = _searchEditText.getText().toString().toLowerCase().toLowerCase();
				for (ListStruct entry : _searchList) 
				{
					entry._presentInSearch = entry._lowerCaseName.contains(lowerText);
				}
				notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	/** Create instance */
	public SearchViewAdpater(Context context, TabsFragment anEventCaller) 
	{
		_context = context;
		eventCaller = anEventCaller;
		uid = eventCaller.uid;
		screenid = eventCaller.screenID;
		gridId = eventCaller.grid_id;
		gridSeq = eventCaller.grid_seq;
		tabSeq=eventCaller._tabSeq;
		childTabSeq=eventCaller._subtabSeq;
		// Initialize
		initAdapter();
	}

	/**
	 * Counts only rows still matching the search, so list positions refer to the filtered list and
	 * not to _searchList indexes.
	 */
	@Override
	public int getCount() 
	{
		int cnt = 0;
		for (ListStruct item : _searchList) 
		{
			if (item._presentInSearch) 
			{
				cnt++;
			}
		}
		return cnt;
	}

	@Override
	public Object getItem(int position) 
	{
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}

	/**
	 * Inflates a fresh row each call, then walks flagged entries to find the position-th one. With
	 * flags [true,false,true] and position 1, the third entry is shown.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.search_list, null);

		RelativeLayout rl_layout = (RelativeLayout) rowView.findViewById(R.id.rl_search_view);
		TextView dispField = (TextView) rowView.findViewById(R.id.tv_search_list);

		int pos = 0;
		for (ListStruct item : _searchList) 
		{
			if (!item._presentInSearch) {
				continue;
			}

			if (pos != position) 
			{
				pos++;
				continue;
			}

			dispField.setText(item._displayName);

			// Set text selected
			if (item._isSelected) {

				// Selected rows get a white background; other rows keep the layout's default.
				rl_layout.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			break;
		}

		// The tag set below holds the filtered position, and the same flagged-entry walk is
		// repeated to find and toggle the clicked entry. Any exception is swallowed, and the click
		// then continues with the existing selections.
		dispField.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {

				try 
				{
					int localPos = (Integer) v.getTag();
					int currPos = 0;
					for (ListStruct entry : _searchList) 
					{
						if (entry._presentInSearch) 
						{
							if (localPos == currPos) 
							{
								entry._isSelected = !entry._isSelected;
								break;
							}
							currPos++;
						}
					}
				} catch (Throwable anEx) 
				{

				}

				if (_callerText != null) 
				{
					// In single-select mode the caller shows the clicked text, and the first
					// selected entry in list order supplies the stored value.
					if (!_isMultiselect) 
					{
						_callerText.setText(((TextView) v).getText());

						for (ListStruct entry : _searchList) 
						{
							if (entry._isSelected) 
							{
								// For document rows the stored value is the document name id, and
								// the last comma part of gridId is replaced by it. For example,
								// "S,F,N" with id "X" gives "S,F,X". A one-part grid id gives
								// ",X", because the copy loop does not run.
								if(entry._code.equalsIgnoreCase("documents"))
								{
									String str=entry._docNameId;
									
									// Replace the last grid id part with the chosen document name id
									String[] arrStr=gridId.split(",");
									String gridValue ="";
									for (int i = 0; i < arrStr.length-1; i++) {
										if(i==0)
											gridValue=arrStr[i];
										else
											gridValue=gridValue+","+arrStr[i];
									}
									gridValue=gridValue+","+str;
									ScreenConfigHandler.getInstance().setFieldValue(uid, screenid, _config.getId(),str, _config.getAlias(),gridValue, eventCaller.grid_seq,eventCaller._tabSeq,eventCaller._subtabSeq);
									// Searches the static document sets for the set matching uid,
									// the family matching _docFamilyId and the name detail whose
									// id matches the choice, then opens a tab with those three
									// indices.
									for (int i = 0; i < DocumentsFragment._documents.getDocumentSet().size(); i++) {
										if (DocumentsFragment._documents.getDocumentSet().get(i).get_uid().equalsIgnoreCase(uid)) {

											for (int j = 0; j < DocumentsFragment._documents.getDocumentSet().get(i).getDocumentFamilies().size(); j++) {
												if(DocumentsFragment._documents.getDocumentSet().get(i).getDocumentFamilies().get(j).getId().equalsIgnoreCase(_docFamilyId))
												{
													for (int k = 0; k < DocumentsFragment._documents.getDocumentSet().get(i).getDocumentFamilies().get(j).get_documentNameDetails().size(); k++) {
														if(DocumentsFragment._documents.getDocumentSet().get(i).getDocumentFamilies().get(j).get_documentNameDetails().get(k).getDocumentId().equalsIgnoreCase(str))
														{
															DocumentFamilyAdapter.createSimpleTabFragment(i, j, k);
														}
													}

												}
											}
										}
									}
								
								}
								else
								{
									ScreenConfigHandler.getInstance().setFieldValue(uid, screenid, _config.getId(), entry._code, _config.getAlias(),eventCaller.grid_id, eventCaller.grid_seq,eventCaller._tabSeq,eventCaller._subtabSeq);
								}
								break;
							}
						}
					} 
					else 
					{
						// Multi-select joins the display names and codes of all selected entries
						// with commas in list order. For example, selected codes IN and US are
						// stored as "IN,US".
						String tempDisplay = "";
						String code = "";
						String seperator = "";
						for (ListStruct entry : _searchList) 
						{
							if (entry._isSelected) 
							{
								tempDisplay = tempDisplay + seperator+ entry._displayName;
								code = code + seperator + entry._code;
								seperator = ",";
							}
						}

						_callerText.setText(tempDisplay);
						ScreenConfigHandler.getInstance().setFieldValue(uid, screenid, _config.getId(), code, _config.getAlias(), eventCaller.grid_id, eventCaller.grid_seq,eventCaller._tabSeq,eventCaller._subtabSeq);
					}
				}
				// Redraws rows so the new selection backgrounds show.
				notifyDataSetChanged();

				// Single-select closes after one choice; multi-select stays open for more toggles.
				if (_dialog != null && !_isMultiselect) 
				{
					_dialog.dismiss();
				}

				eventCaller.onChange(_config);
			}
		});

		// Set after the listener is attached; the click handler reads it as the filtered position.
		dispField.setTag(position);
		return rowView;
	}

	public View mImageSelectorView=null;
	/**
	 * Recursively scans child views for an ImageSelector and stores a match in mImageSelectorView.
	 * A match stops only the loop at its own level, so a later sibling found higher up can replace
	 * it.
	 */
	private void getImageSelector(ViewGroup viewGroup)
	{
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View childView = viewGroup.getChildAt(i);
			if(childView instanceof ImageSelector)
			{
				mImageSelectorView=childView;
				break;
			}
			if(childView instanceof ViewGroup)
			{
				getImageSelector((ViewGroup) childView);
			}
		}

	}
	/** Get the View */
	public View getView() {
		return _searchView;
	};

	/** Show dialog on UI */
	public void showDialog(EditText aCallerText, Fields aConfig,boolean isMultiselect,String grid_id,String grid_seq,TextView tv_cancel_master) 
	{
		// Stores the caller, configuration and grid ids for this call; the row click handlers read
		// these values later.
		this.tv_cancel_master = tv_cancel_master;
		gridId = grid_id;
		gridSeq = grid_seq;
		
		_config = aConfig;
		_callerText = aCallerText;
		_isMultiselect = isMultiselect;

		// Setting the text also triggers the filter watcher; the box is reset again below, once
		// the options are known.
		if (_searchEditText != null) 
		{
			_searchEditText.setText(_callerText.getText());
			_searchEditText.selectAll();
		}

		//
		// Load ui elements
		//
		ArrayList<Masters> source = null;

		ArrayList< String[]> parentfieldsList = new ArrayList<String[]>();
		// Parent field ids are comma-separated. The length check on the first element skips an
		// empty setting, which splits to a single empty string.
		String[] parentIds = _config.getParentfields() != null ? _config.getParentfields().split(",") : new String[0];
		
		if (parentIds!=null&&parentIds.length > 0 && parentIds[0].length()>0) 
		{
			for (String parentId : parentIds) 
			{
				String inData=ScreenConfigHandler.getInstance().getFieldValue(uid,parentId,gridId,gridSeq,eventCaller._tabSeq,eventCaller._subtabSeq);

				parentfieldsList.add(new String[] {parentId,inData });
			}
		}

		// A parent dependency takes precedence over the master name. Each parent's current value
		// is passed along with its id.
		if(parentfieldsList.size()>0)
		{
			source = ScreenConfigHandler.getInstance().getMasterValuesDependingOtherMaster(_config.getMaster(),parentfieldsList,uid,_config.getParentfields(),eventCaller._tabSeq,eventCaller._subtabSeq);
		}
		else if (_config.getMaster().equals("inline")) 
		{

			// Inline values are "code:description" pairs. A missing description falls back to the
			// code, so "M:Male,F" gives (M, Male) and (F, F).
			String multiValues=_config.getMastervalues();
			source=new ArrayList<Masters>();
			if(multiValues!=null && multiValues.length()>0)
			{
				String[] tempSources=_config.getMastervalues().split(",");
				for (String value : tempSources) 
				{
					String[] innerValue=value.split(":");
					Masters master=new Masters();
					master.code=innerValue[0];
					master.description=innerValue.length>1 ? innerValue[1] : innerValue[0];
					master.mastername=_config.getMaster();
					source.add(master);
				}
			}
		} 
		else if (_config.getMaster().equals("inlinealloc")) 
		{


			// Allocation entries with a non-empty third part are grouped by that parent code.
			// Other entries are added directly.
			String multiValues=ScreenConfigHandler.getInstance().getInlineAllocMasters(uid, _config.getId());
			if(multiValues!=null && multiValues.length()>0)
			{
				source=new ArrayList<Masters>();
				String[] tempSources=multiValues.split(",");
				// Options grouped by parent code
				HashMap<String, HashMap<String, String>> temp = new HashMap<String, HashMap<String, String>>();
				for (String value : tempSources) 
				{
					String[] innerValue=value.split(":");

					if(innerValue.length>2 && innerValue[2]!=null&!innerValue[2].equalsIgnoreCase("")){
						Masters master=new Masters();
						master.code=innerValue[0];
						master.description=innerValue[1];
						master.parentcode=innerValue[2];
						if(temp.containsKey(master.parentcode)){
							temp.get(master.parentcode).put(master.code, master.description);
						}else{
							temp.put(master.parentcode, new HashMap<String, String>());
							temp.get(master.parentcode).put(master.code, master.description);
						}
					}
					else{
						if(innerValue!=null && innerValue.length>0)
						{
							Masters master=new Masters();
							master.code=innerValue[0];
							if(innerValue.length>1)
							{
								master.description=innerValue[1];
							}
							else
								master.description=master.code;

							master.mastername=_config.getMaster();
							source.add(master);
						}
					}
				}
				// Adds only the group matching the parent field's current value. For example,
				// "a:Alpha:P1" is offered only while the parent holds P1.
				String parentField = _config.getParentfields();
				if (parentField!= null && !parentField.equalsIgnoreCase("")) {
					String parentValue = ScreenConfigHandler.getInstance().getFieldValue(uid,parentField, "", "-1",eventCaller._tabSeq,eventCaller._subtabSeq);
					HashMap<String, String> options = temp.get(parentValue);
					if (options != null) {
						for (Map.Entry<String, String> entry : options.entrySet()) {
							Masters master = new Masters();
							master.code = entry.getKey();
							master.description = entry.getValue();
							source.add(master);
						}
					}
				}
			}else
			{
				// An empty allocation string yields one blank master. The population loop drops
				// it, so the field ends up cleared.
				source=new ArrayList<Masters>();
				Masters master=new Masters();
				master.code="";
				master.description="";
				master.parentcode="";
				master.mastername=_config.getMaster();
				source.add(master);
			}

		} 
		else if (_config.getMaster().equals("onscreenmaster")) 
		{
			// Map keys become codes and values become descriptions. HashMap iteration gives no
			// fixed order.
			HashMap<String, String> multiValues = ScreenConfigHandler.getInstance().getOnScreenMasterArray(uid, _config.getId());
			source = new ArrayList<Masters>();

			for (Map.Entry<String, String> entry : multiValues.entrySet()) 
			{
				Masters master = new Masters();
				master.code = entry.getKey();
				master.description = entry.getValue();
				master.mastername = _config.getMaster();
				source.add(master);
			}
		}
		else if(_config.getMaster().equalsIgnoreCase("documents"))
		{
			ArrayList<HashMap<String, String>> names=null;

			// The grid id is read as "setType,familyId,nameId". Missing parts leave the earlier
			// field values in place.
			String str[]=gridId.split(",");
			if(str.length>0)
			{
				_docSetType=str[0];
				if(str.length>1)
				{
					_docFamilyId=str[1];
					if(str.length>2)
					{
						_docNameId=str[2];
					}
				}

			}
			names=DocumentHandler.getInstance().getDocumentNames(_docFamilyId, _docSetType);

			source = new ArrayList<Masters>();
			for (int i = 0; i < names.size(); i++) 
			{
				Masters master = new Masters();
				// Every document row has code "documents", which the click handler tests. Its _id
				// goes into parentcode and becomes the row's _docNameId.
				master.code ="documents";
				master.description = names.get(i).get("display_name");
				master.mastername =names.get(i).get("_id");
				master.parentcode = names.get(i).get("_id");
				source.add(master);
			}
		}
		else
			source = ScreenConfigHandler.getInstance().getMasters(_config.getMaster());

		ArrayList<Masters> masters = new ArrayList<Masters>();
		masters.addAll(source);

		// If the caller text exactly equals a description, the search box shows it, and the
		// watcher filters the list to matching rows. Otherwise the box is cleared and every row
		// shows.
		boolean found = false;
		if (_callerText.getText() != null && _callerText.length() > 0) 
		{
			for (Masters entry : source) 
			{
				if(source.isEmpty()){
					_searchEditText.setText("");
					continue;
				}
				if (entry.description.equals(_callerText.getText().toString())) 
				{
					_searchEditText.setText(entry.description);
					found = true;
					break;
				}
			}
		}

		if (!found) 
		{
			_searchEditText.setText("");
		}
		// Populate list
		_searchList.clear();
		// The current comma-separated caller text preselects multi-select rows by case-insensitive
		// description match. Single-select never preselects.
		String[] inputVal = _callerText.getText().toString().split(",");
		for (Masters data : masters) 
		{
			// Entries with a null or empty code or description are never listed.
			if (data.code==null || data.description==null || data.code.length()<=0 || data.description.length()<=0)
				continue;
			ListStruct entry = new ListStruct();
			entry._code = data.code;
			entry._displayName = data.description;
			entry._lowerCaseName = data.description.toLowerCase();
			entry._docNameId =data.parentcode; 
			// Update selected
			if (_isMultiselect) 
			{
				for (String tempStr : inputVal) 
				{
					if (tempStr.equalsIgnoreCase(data.description)) 
					{
						entry._isSelected = true;
						break;
					}
				}
			}
			_searchList.add(entry);
		}

		// No options clears the field. One option is filled in without a dialog and reported. Two
		// or more open the dialog.
		if (_searchList.isEmpty()) 
		{
			_callerText.setText("");
			ScreenConfigHandler.getInstance().setFieldValue(uid, screenid,_config.getId(), "", _config.getAlias(), eventCaller.grid_id, eventCaller.grid_seq,eventCaller._tabSeq,eventCaller._subtabSeq);

		} 
		else if (_searchList.size() == 1) 
		{
			if (tv_cancel_master != null) {
				tv_cancel_master.setVisibility(View.VISIBLE);
			}
			_callerText.setText(_searchList.get(0)._displayName);
			ScreenConfigHandler.getInstance().setFieldValue(uid, screenid, _config.getId(), _searchList.get(0)._code, _config.getAlias(), eventCaller.grid_id, eventCaller.grid_seq,eventCaller._tabSeq,eventCaller._subtabSeq);
			eventCaller.onChange(_config);
		} 
		else 
		{
			notifyDataSetChanged();
			if (tv_cancel_master != null) {
				tv_cancel_master.setVisibility(View.GONE);
			}
			if (_searchView != null) 
			{
				// Magic to check if view is already attached to some dialog
				if (_searchView.getParent() != null) {
					((ViewGroup) _searchView.getParent()).removeView(_searchView);
				}

				// The view is detached from any earlier dialog above, because a view can have only
				// one parent.
				_searchView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				AlertDialog.Builder builder = new AlertDialog.Builder(_context);
				builder.setView(_searchView);
				// Closes a dialog still open from an earlier call before building a new one.
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
				}
				_dialog = builder.show();
				// Dismissal, by selection or by the user, hides the soft keyboard.
				_dialog.setOnDismissListener(this);
				_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				int pos[] = new int[2];
				_callerText.getLocationOnScreen(pos);
				if (pos.length >= 2) {

					WindowManager.LayoutParams layoutParam = new WindowManager.LayoutParams();
					layoutParam.copyFrom(_dialog.getWindow().getAttributes());
					// The 1024 size is overridden by setLayout below: 90% of the screen width and
					// 0.9 × 0.62 of its height. On 1080×1920 that is 972×1071.
					layoutParam.width = 1024;
					layoutParam.height = 1024;
					_dialog.getWindow().setAttributes(layoutParam);

					int width = (int) (_context.getResources().getDisplayMetrics().widthPixels * 0.9);
					int height = (int) (_context.getResources().getDisplayMetrics().heightPixels * 0.9);

					_dialog.getWindow().setLayout(width, (int) (height * 0.62f));
					_dialog.show();
				}
			}
		}
	}

	/** Helper list strcuture */
	private class ListStruct 
	{
		/**
		 * _presentInSearch starts true so all rows show before any typing. _docNameId comes from
		 * the master's parentcode.
		 */
		String _displayName = "";
		String _lowerCaseName = "";
		String _code;
		boolean _presentInSearch = true;
		boolean _isSelected = false;
		String _docNameId="";
	}

	/**
	 * Casts the context to Activity, so the adapter needs an Activity context. It hides the
	 * keyboard from whichever view has focus.
	 */
	@Override
	public void onDismiss(DialogInterface arg0) 
	{
		// Close the keyboard if opened
		View view = ((Activity) _context).getCurrentFocus();
		if (view != null) 
		{
			InputMethodManager imm = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

		}
	}

}
