/*
 * Feeds a reorderable list of applications into a RecyclerView. Each card shows the applicant
 * name, a time, the address and a numbered marker image in the item's color. During a drag, each
 * move swaps two items, logs the move as an action for the moved item and animates it. When the
 * drag ends, the owning MapMenuFragment receives the reordered list so it can place markers and
 * draw the route in the new order. Tapping a card opens a ScreenFragment for that item through the
 * ListingActivity that must be the adapter's context.
 */
package com.evveza.corelib.fragements;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.corelib.activity.ListingActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.handlers.CommonDataHandler;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.interfaces.ItemTouchHelperAdapter;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.webservices.Applications;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Random;

public class MapRecyclerAdapter extends RecyclerView.Adapter<MapRecyclerAdapter.CardHolder> implements ItemTouchHelperAdapter {
	private Context mContext = null;
	private MapMenuFragment mainFragment = null;
	private Typeface _fontAwesomeFont = null;
	private LayoutInflater mLayoutInflater;
	/**
	 * Empty until set_list supplies data; its order is the route order and gives the marker
	 * numbers.
	 */
	private ArrayList<Applications> mData;

	public MapRecyclerAdapter(Context context, MapMenuFragment fragment) {
		mLayoutInflater = LayoutInflater.from(context);
		mData = new ArrayList<>();
		mContext = context;
		mainFragment = fragment;
		_fontAwesomeFont = Typeface.createFromAsset(mContext.getAssets(), "1d5d3d49.ttf");
	}

	@Override
	public void onItemDrop() {
		// Passes the whole list so the fragment redraws every marker and the route from the
		// current order.
		mainFragment.putMarkerAndDrawRoute(mData);
	}

	@Override
	public boolean onItemMove(int fromPosition, int toPosition) {
		// Swaps rather than removing and reinserting, so a move from 2 to 3 exchanges exactly
		// those two items.
		Collections.swap(mData, fromPosition, toPosition);

		// After the swap, index toPosition holds the dragged item, so that item's uid is logged.
		Applications item = mData.get(toPosition);
		String log = mContext.getString(R.string.application_rerouted) + " position " + fromPosition + " to " + toPosition;
		CommonDataHandler.getInstance().saveActions(item.uid, CommonUtils.getLocation(), log);
		notifyItemMoved(fromPosition, toPosition);
		return true;
	}

	@Override
	public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mLayoutInflater.inflate(R.layout.map_list_cards, parent, false);
		return new CardHolder(view);
	}

	@Override
	public void onBindViewHolder(final CardHolder holder, int position) {
		final Applications dataItem = getItem(position);
		holder.applicatName.setText(ScreenConfigHandler.getInstance().getApplicantName(dataItem.uid));

		// KK gives the hour 0-11 and a gives the AM/PM marker, so 13:05 local time shows as 01:05
		// PM.
		SimpleDateFormat sdf = new SimpleDateFormat("KK:mm a");
		Calendar calendar = Calendar.getInstance();
		String dateTime = "";
		// date holds epoch milliseconds as text; a null or empty value leaves the schedule blank.
		if (dataItem.date != null && dataItem.date.length() > 0) {
			calendar.setTimeInMillis(Long.parseLong(dataItem.date));
			dateTime = sdf.format(calendar.getTime());
		}

		holder.schedule.setText(dateTime);
		holder.address.setText(dataItem.address);

		setScheduleColorAndMarker(holder, dataItem, position);

		// Launch the details screen on click.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Fragment newFragment = new ScreenFragment();
				final Bundle bundle = new Bundle();
				bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.UID), dataItem.uid);
				bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.SCREEN_TYPE_ID), dataItem.screenid);
				newFragment.setArguments(bundle);
				((ListingActivity) mContext).addFragement(newFragment);
			}
		});
	}

	/**
	 * Renders a small marker layout off-screen into a bitmap for the card. It then colors the time
	 * red_dark when the appointment is already past and green otherwise, so a time equal to now
	 * counts as upcoming.
	 */
	private void setScheduleColorAndMarker(CardHolder holder, Applications dataItem, int position) {
		try {

			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View mapmarkerview = inflater.inflate(R.layout.custom_marker_layout, null);

			TextView txt_markerImage = ((TextView) mapmarkerview.findViewById(R.id.marker_image));
			Random rand = new Random();
			txt_markerImage.setTextColor(dataItem.color);
			txt_markerImage.setTypeface(_fontAwesomeFont);

			((TextView) mapmarkerview.findViewById(R.id.marker_number)).setText("" + (position + 1));
			holder.locationImage.setImageBitmap(CommonUtils.createDrawableFromView(mContext, mapmarkerview));

			if (dataItem.date != null && dataItem.date.length() > 0) {

				long appointmentTime = Long.parseLong(dataItem.date);
				Long currentTime = System.currentTimeMillis();
				if (holder.schedule != null) {
					if (appointmentTime < currentTime) {
						holder.schedule.setTextColor(mContext.getResources().getColor(R.color.red_dark));
					} else {
						holder.schedule.setTextColor(mContext.getResources().getColor(R.color.green));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	private Applications getItem(int position) {
		return mData.get(position);
	}

	public void set_list(ArrayList<Applications> list) {
		// The given list is held, not copied, so swaps during a drag reorder the caller's list
		// too.
		this.mData = list;
		notifyDataSetChanged();
	}

	@Override
	public void onItemDismiss(int position) {

	}

	@Override
	public void onItemDrop(int fromPosition, int toPosition) {
		// The positions are ignored; a drop always redraws from the whole list.
		onItemDrop();
	}

	/**
	 * Looks up the four card views once, so binding does not search the layout again.
	 */
	class CardHolder extends RecyclerView.ViewHolder {

		TextView applicatName;
		TextView schedule;
		TextView address;
		ImageView locationImage;

		public CardHolder(View itemView) {

			super(itemView);
			applicatName = (TextView) itemView.findViewById(R.id.applicant_name);
			schedule = (TextView) itemView.findViewById(R.id.schedule_datetime);
			address = (TextView) itemView.findViewById(R.id.applicant_address);
			locationImage = (ImageView) itemView.findViewById(R.id.mapmarker);
		}
	}
}
