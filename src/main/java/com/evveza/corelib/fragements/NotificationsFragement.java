/*
 * Shows the stored notifications grouped by group id and refreshes the list when a notifications
 * call reports back. onActivityCreated locks portrait, runs setupUI to find the list view and set
 * the header subtitle, then runs loadData to fill the list from NotificationHandler. loadData must
 * follow setupUI because it uses the list view that setupUI looks up. The view is found through
 * the activity, which works because onActivityCreated comes after onCreateView has returned the
 * layout.
 */
package com.evveza.corelib.fragements;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.evveza.corelib.activity.ListingActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.adapters.NotificationsListViewAdapter;
import com.evveza.corelib.handlers.NotificationHandler;
import com.evveza.corelib.interfaces.ServiceCallListener;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.SharedPrefsManager;
import com.evveza.corelib.webservices.JsonResponse;
import com.evveza.corelib.webservices.Notification;

import java.util.ArrayList;

public class NotificationsFragement extends Fragment implements
		ServiceCallListener {

	private Context mContext = null;
	private Typeface _fontAwesomeFont = null;
	private Animation rotationAnimation;
	/**
	 * Public, and replaced on every loadData call that finds data.
	 */
	public NotificationsListViewAdapter adapter = null;
	private ListView listview_notifications = null;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
		_fontAwesomeFont = Typeface.createFromAsset(mContext.getAssets(),
				"fonticon.ttf");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		ListingActivity.setHeaderBar(this);
		View rootView = inflater.inflate(R.layout.fragement_notifications,
				container, false);
		setHasOptionsMenu(true);

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setupUI();
		loadData();
	}

	public void loadData() {
		ArrayList<ArrayList<Notification>> arrayOfData = NotificationHandler
				.getInstance().getAllNotifications();
		ArrayList<String> notficationList = new ArrayList<String>();

		// With null or no data the list keeps whatever adapter it had, so an empty result does not
		// clear earlier entries.
		if (arrayOfData != null && arrayOfData.size() > 0) {


			// Each inner list is one group whose first notification supplies the group id, so
			// every inner list needs at least one element. Repeated ids are added once, in
			// first-seen order.
			for (int i = 0; i < arrayOfData.size(); i++)
				if (!notficationList.contains(arrayOfData.get(i).get(0).groupId)) {
					notficationList.add(arrayOfData.get(i).get(0).groupId);
				}

			adapter = new NotificationsListViewAdapter(mContext, notficationList, arrayOfData);
			listview_notifications.setAdapter(adapter);
		}
	}

	@Override
	public void onAsyncCompleteResponse(JsonResponse jsonResponse, String api) {

		if (api.equalsIgnoreCase(AppConstants
				.getParamString(AppConstants.GlobalParamEnum.GET_NOTIFICATIONS_CALL))) {
			// A response is stored first (a null one was already stored by the task), then the
			// list is rebuilt from the handler so it shows the stored data.
			if (jsonResponse != null && jsonResponse.response != null)
				NotificationHandler.getInstance().saveNotifications(
						jsonResponse.response.notifications, null);
			loadData();
		}
	}

	@Override
	public void onAsyncCompleteResponse(JsonResponse jsonResponse, String api,
										String screenUniqueId) {
		// The screen id is not needed here, so this overload reuses the two-argument handling.
		onAsyncCompleteResponse(jsonResponse, api);
	}

	private void setupUI() {

		listview_notifications = (ListView) getActivity().findViewById(
				R.id.listview_group_notfications);
		rotationAnimation = AnimationUtils.loadAnimation(
				mContext.getApplicationContext(), R.anim.clockwise_rotate);
		rotationAnimation.setRepeatMode(Animation.RESTART);
		// RESTART with a count of 5 plays the rotation six times: once, plus five repeats.
		rotationAnimation.setRepeatCount(5);

		((ListingActivity) mContext).setActionBarSubTitle(SharedPrefsManager
				.getStringValue(mContext, "server_user_name"));

	}

	/**
	 * Keeps the notifications whose groupId matches, in list order; no match gives an empty list.
	 */
	private ArrayList<Notification> getNotificationsFromList(
			ArrayList<Notification> list, String identifier) {

		ArrayList<Notification> result = new ArrayList<Notification>();
		for (Notification notif : list) {
			if (notif.groupId.equals(identifier))
				result.add(notif);
		}
		return result;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
