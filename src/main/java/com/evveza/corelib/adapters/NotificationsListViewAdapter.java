package com.evveza.corelib.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evveza.corelib.activity.ListingActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.handlers.CommonDataHandler;
import com.evveza.corelib.handlers.NotificationHandler;
import com.evveza.corelib.utils.SharedPrefsManager;
import com.evveza.corelib.webservices.Notification;

import java.util.ArrayList;

/**
 * Outer adapter with one row per group. Each row holds a nested ListView fed by its own child
 * adapter.
 */
public class NotificationsListViewAdapter extends BaseAdapter {
    private Context _context;
    private ArrayList<Notification> _childArray = new ArrayList<Notification>();
    private Typeface fontAwesomeFont;
    private RelativeLayout notification_count;
    private TextView notification_count_number;
    private ArrayList<ArrayList<Notification>> _notificationList;
    private ArrayList<String> _groupNames;

    public NotificationsListViewAdapter(
            Context context,
            ArrayList<String> groupNames,
            ArrayList<ArrayList<Notification>> notifications
    ) {

        this._context = context;
        this._notificationList = notifications;
        this._groupNames = groupNames;
        fontAwesomeFont = Typeface.createFromAsset(_context.getAssets(), "fonticon.ttf");

    }

    /**
     * Groups expose no item or id. Rows are addressed by position only.
     */
    @Override
    public Object getItem(int groupPosition) {
        return null;
    }

    @Override
    public long getItemId(int groupPosition) {
        return 0;
    }

    @Override
    public int getCount() {
        return this._groupNames.size();
    }

    /**
     * The child adapter is rebuilt on every bind. Every group list must be non-empty, because its
     * first notification supplies the group id.
     */
    @Override
    public View getView(final int groupPosition, View groupRow, ViewGroup parent) {

        if (groupRow == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            groupRow = inflater.inflate(R.layout.notification_item_header,
                    null);
        }


        TextView textView = (TextView) groupRow.findViewById(
                R.id.tv_notification_header);

        textView.setText(_groupNames.get(groupPosition));

        final ListView childListView = (ListView) groupRow.findViewById(R.id.listview_notification);
        TextView minusIcon = (TextView) groupRow.findViewById(R.id.iv_notifications_minus_icon);
        minusIcon.setTypeface(fontAwesomeFont);
        minusIcon.setText(R.string.fa_angle_up);
        TextView deleteAllIcon = (TextView) groupRow.findViewById(R.id.iv_notifications_delete_all_icon);
        deleteAllIcon.setTypeface(fontAwesomeFont);
        deleteAllIcon.setText(R.string.fa_trash_li);
        TextView priorityIcon = (TextView) groupRow.findViewById(R.id.iv_notifications_priority_icon);
        priorityIcon.setTypeface(fontAwesomeFont);
        // These badge fields point at the views of the row being bound, so they must be set before
        // setNotificationsCount runs.
        notification_count = (RelativeLayout) groupRow.findViewById(R.id.notification_count);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(_context.getResources().getColor(R.color.red_dark));
        notification_count.setBackground(drawable);
        notification_count_number = (TextView) groupRow.findViewById(R.id.notification_count_number);
        setNotificationsCount(_notificationList.get(groupPosition).get(0).groupId);
        // Group names are group ids, as refreshMyList builds them, so this normally matches.
        if (_groupNames.get(groupPosition).equalsIgnoreCase(_notificationList.get(groupPosition).get(0).groupId)) {
            _childArray = _notificationList.get(groupPosition);
        }

        NotificationsChildListViewAdapter noitificationsChildListViewAdapter = new NotificationsChildListViewAdapter(_context, _childArray, _groupNames.get(groupPosition), this);
        childListView.setAdapter(noitificationsChildListViewAdapter);
        // A nested ListView shows only about one row unless it is given an explicit height. Every
        // row is assumed as tall as the first: 60 px plus a 1 px divider, times 4 rows, gives 244.
        if (_childArray.size() > 0) {
            // size the child list to show all its rows
            View listItem = noitificationsChildListViewAdapter.getView(0, null, childListView);
            listItem.measure(0, 0);
            int totalHeight = listItem.getMeasuredHeight() + childListView.getDividerHeight();
            totalHeight *= _childArray.size();

            ViewGroup.LayoutParams params = childListView.getLayoutParams();
            params.height = totalHeight;
            childListView.setLayoutParams(params);
        }

        childListView.setVisibility(View.VISIBLE);

        // Relies on the layout: the tapped view's parent holds the arrow as child 3, and the
        // grandparent holds the collapsible list as child 1. A missing tag counts as closed.
        minusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout ll = (LinearLayout) v.getParent();
                LinearLayout mainLL = (LinearLayout) ll.getParent();
                TextView tvIcon = (TextView) ll.getChildAt(3);
                if (tvIcon != null) {
                    if ((tvIcon.getTag() != null)
                            && (((String) tvIcon.getTag())
                            .equalsIgnoreCase("open"))) {
                        mainLL.getChildAt(1).setVisibility(
                                View.GONE);
                        tvIcon.setText(R.string.fa_angle_down);

                        tvIcon.setTag("close");
                    } else {
                        mainLL.getChildAt(1).setVisibility(
                                View.VISIBLE);
                        tvIcon.setText(R.string.fa_angle_up);
                        tvIcon.setTag("open");
                    }
                }
            }
        });
        deleteAllIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = null;

                builder = new AlertDialog.Builder(_context);

                builder.setTitle(_context.getString(R.string.alert));

                builder.setMessage(_context.getString(R.string.are_you_sure_you_want_to_delete_all_notification));
                builder.setCancelable(false);
                builder.setPositiveButton(_context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes the whole group for the user name kept in memory prefs, using
                        // the group id of the first notification.
                        CommonDataHandler.getInstance().deleteAllNotifications(SharedPrefsManager.getMemoryStringValue("server_user_name"),_notificationList.get(groupPosition).get(0).groupId);
                        dialog.dismiss();
                        notifyDataSetChanged();
                        refreshMyList();
                    }
                });

                builder.setNegativeButton(_context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
        return groupRow;
    }

    /**
     * A count of zero hides the badge. Otherwise the badge shows the unread count for the group.
     */
    public void setNotificationsCount(String groupId) {
        NotificationHandler notificationHandler = NotificationHandler.getInstance();

        int notification_count_num = notificationHandler.getGroupUnreadNotificationsCount(groupId);
        notification_count_number.setText(notification_count_num + "");

        if (notification_count_number.getText().equals("0")) {
            notification_count.setVisibility(View.GONE);
            notification_count_number.setVisibility(View.GONE);
        } else {
            notification_count.setVisibility(View.VISIBLE);
            notification_count_number.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads every group from the handler and treats null as no groups.
     */
    public void refreshMyList() {
        _notificationList = NotificationHandler.getInstance().getAllNotifications();
        if(_notificationList == null){
            _notificationList = new ArrayList<ArrayList<Notification>>();
        }
        // The name list is cleared and refilled in place, with duplicates skipped and ids in the
        // order first seen.
        _groupNames.clear();
        for (int i=0;i<_notificationList.size();i++){
            if(!_groupNames.contains(_notificationList.get(i).get(0).groupId))
            _groupNames.add(_notificationList.get(i).get(0).groupId);
        }
        notifyDataSetChanged();

        // Also refreshes the activity's overall notification count.
        ListingActivity.setNotificationsCount();
    }
}
