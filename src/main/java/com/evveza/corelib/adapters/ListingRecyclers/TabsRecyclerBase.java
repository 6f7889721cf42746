/*
 * Base RecyclerView adapter that keeps its own list of card rows, each a map from field key to
 * display text, and fills TextViews whose tag names a field key. Constructors copy the supplied
 * rows along with the screen, tab and template identifiers, and load an icon font from assets. The
 * adapter records the RecyclerView it gets attached to. deleteItem and reDrawList use the row list
 * and that view to refresh what is shown.
 */
package com.evveza.corelib.adapters.ListingRecyclers;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evveza.corelib.pojoclasses.Fields;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabsRecyclerBase extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Only TextViews added to _displayedTextViews are written by setFieldValue; other views in the
	 * item are never touched.
	 */
	class ViewHolderRepeatCardBase extends RecyclerView.ViewHolder {

		protected ArrayList<TextView> _displayedTextViews = new ArrayList<>();

		public ViewHolderRepeatCardBase(View itemView) {
			super(itemView);
		}

		/**
		 * Reads the row at position from _cardList and copies each matching value into the
		 * TextView tagged with that key. A view with no tag, a key missing from the row, or a null
		 * or empty value leaves the view's current text unchanged. For example, a view tagged
		 * "name" bound to a row holding "name" → "" keeps whatever it showed before.
		 */
		public void setFieldValue(int position) {
			HashMap<String, String> row = new HashMap<>();
			row = _cardList.get(position);
			for (TextView visibleTextview : _displayedTextViews) {
				if (visibleTextview.getTag() != null) {
					String fieldkey = (String) visibleTextview.getTag();
					if (row.containsKey(fieldkey)) {
						if (row.get((String) visibleTextview.getTag()) != null && row.get((String) visibleTextview.getTag()).length() > 0) {
							String fieldval = row.get(fieldkey);
							visibleTextview.setText(fieldval);
						}

					}

				}
			}
		}
	}

	/**
	 * Set in onAttachedToRecyclerView; reDrawList does nothing while it is null.
	 */
	public RecyclerView mRecyclerView = null;

	protected volatile Context context;
	protected String uid = null;
	protected String _screenTypeId = "";
	protected String _tabId = "";
	protected String _tabSeq = null;
	protected String _subtabId = null;
	protected int cardCount = 0;

	protected final Typeface _fontAwesomeFont;
	/**
	 * Filled with the constructor's rows by reference, so adding to or removing from the caller's
	 * list later does not change getItemCount, but edits to a shared row map do show here.
	 */
	protected ArrayList<HashMap<String, String>> _cardList = new ArrayList<>();
	protected boolean isRepeatableSubtabs = false;
	protected String _repeatTabTemplate = null;
	protected String _repeatSubTabTemplate = null;
	protected List<Fields> _lstFields = null;
	protected Fragment _callerFragment;

	protected TabsRecyclerBase(Context context, String uid, String screenTypeId, String tabId, String tabSeq,
			String subtabId, Fragment fragment, boolean isRepeatableSubtabs, ArrayList<HashMap<String, String>> cardList, String repeatTabTemplate,
			String repeatSubTabTemplate) {
		this.context = context;
		if (cardList != null)
			_cardList.addAll(cardList);
		this.isRepeatableSubtabs = isRepeatableSubtabs;
		this.uid = uid;
		_screenTypeId = screenTypeId;
		_tabId = tabId;
		_tabSeq = tabSeq;
		_subtabId = subtabId;
		_callerFragment = fragment;
		_repeatTabTemplate = repeatTabTemplate;
		_repeatSubTabTemplate = repeatSubTabTemplate;
		_fontAwesomeFont = Typeface.createFromAsset(context.getAssets(), "fonticon.ttf");

	}

	/**
	 * This shorter form leaves _tabSeq, _subtabId and _repeatSubTabTemplate null.
	 */
	protected TabsRecyclerBase(Context context, String uid, String screenTypeId, String tabId, Fragment fragment,
			boolean isRepeatableSubtabs, ArrayList<HashMap<String, String>> cardList, String repeatTabTemplate) {
		this.context = context;
		if (cardList != null)
			_cardList.addAll(cardList);
		this.uid = uid;
		_screenTypeId = screenTypeId;
		_tabId = tabId;
		this.isRepeatableSubtabs = isRepeatableSubtabs;
		_callerFragment = fragment;
		_repeatTabTemplate = repeatTabTemplate;
		_fontAwesomeFont = Typeface.createFromAsset(context.getAssets(), "fonticon.ttf");

	}

	/**
	 * Removes only when index is below the current size, so an index past the end is ignored; the
	 * whole list is then rebound.
	 */
	public void deleteItem(int index) {

		if (_cardList.size() > index) {
			_cardList.remove(index);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getItemCount() {
		return _cardList.size();
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		mRecyclerView = recyclerView;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return null;
	}

	public void reDrawList() {
		if (mRecyclerView != null) {
			// Passing true discards the views already built so every row is created and bound
			// again, and a fresh vertical layout manager is installed before the change notice.
			mRecyclerView.swapAdapter(this, true);
			mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
			notifyDataSetChanged();
		}
	}
}
