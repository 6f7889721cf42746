/*
 * Backs a ListView with one row per notification of a single group, showing the message, a date
 * and time split from its created timestamp, and three icon-font buttons. A tap on the row shows
 * the message in a dialog and marks it read. The delete icon asks for confirmation, then deletes
 * through NotificationHandler. The pin icon toggles the pinned flag and reloads this group's list.
 * The arrow icon dispatches on the notification's action string to open a screen fragment or show
 * a config reset or update dialog. After each change the parent NotificationsListViewAdapter
 * passed in is told to refresh, and opening screens casts the context to ListingActivity.
 */
package com.evveza.corelib.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evveza.corelib.activity.ListingActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.fragements.ModuleListingFragment;
import com.evveza.corelib.fragements.ScreenFragment;
import com.evveza.corelib.handlers.NotificationHandler;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.ui.DialogCreator;
import com.evveza.corelib.utilityclasses.WebServiceMethods;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.webservices.ActionTarget;
import com.evveza.corelib.webservices.Notification;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NotificationsChildListViewAdapter extends BaseAdapter {
    /**
     * Never null after construction because a null argument is swapped for an empty list, so
     * getCount returns 0 instead of throwing; pinNotification later replaces it with a freshly
     * loaded list.
     */
    private ArrayList<Notification> _list = null;
    private Context _context;
    private String _groupName = null;
    private Typeface _fontAwesomeFont;
    /**
     * Parent adapter whose refreshMyList is called after a notification is read, pinned or
     * deleted.
     */
    private NotificationsListViewAdapter _myCaller = null;

    public NotificationsChildListViewAdapter(
            Context context,
            ArrayList<Notification> notifications,
            String groupName,
            NotificationsListViewAdapter caller) {
        _context = context;
        this._list = notifications;
        if (this._list == null) {
            this._list = new ArrayList<Notification>();
        }
        this._groupName = groupName;
        this._myCaller = caller;
        // Loaded once per adapter rather than per row; the arrow, complete and delete views draw
        // their glyphs from this font.
        _fontAwesomeFont = Typeface.createFromAsset(_context.getAssets(), "fonticon.ttf");
    }

    @Override
    public int getCount() {
        return this._list.size();
    }

    @Override
    public Object getItem(int position) {
        return this._list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change when pinNotification
        // reloads the list.
        return position;
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        // Recycled rows are reused as is; only a fresh row is inflated, and with no parent.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.notification_item, null);
        }
        TextView textView = (TextView) row.findViewById(R.id.tv_notification_msg);
        if (this._list.get(position).status == 0) {
            textView.setText(this._list.get(position).messageText);
            textView.setTypeface(Typeface.DEFAULT);
        } else {
            textView.setText((this._list.get(position).messageText));
            textView.setTypeface(Typeface.DEFAULT);
        }
        TextView datetextView = (TextView) row.findViewById(R.id.tv_notification_date);
        TextView timetextView = (TextView) row.findViewById(R.id.tv_notification_time);
        // All three formats are rebuilt on every bind from global params: createdDate is parsed
        // with the notification format, then the same Date is rendered twice, once as a date and
        // once as a time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(AppConstants.getParamString(AppConstants.GlobalParamEnum.NOTIFICATION_DATE_TIME_FORMAT));
        SimpleDateFormat displayDateFormat = new SimpleDateFormat(AppConstants.getParamString(AppConstants.GlobalParamEnum.DATE_FORMAT));
        SimpleDateFormat displayTimeFormat = new SimpleDateFormat(AppConstants.getParamString(AppConstants.GlobalParamEnum.TIME_FORMAT));
        String date;
        // A null or unparseable date leaves both the date and time views empty.
        datetextView.setText("");
        timetextView.setText("");
        if (this._list.get(position).createdDate != null) {
            try {
                Date date1 = simpleDateFormat.parse(this._list.get(position).createdDate);
                date = displayDateFormat.format(date1);
                datetextView.setText(date);
                date = displayTimeFormat.format(date1);
                timetextView.setText(date);
            } catch (ParseException e) {
            }
        }
        TextView deleteNotificationButton = (TextView) row.findViewById(R.id.iv_notifications_delete_icon);
        TextView completeNotificationButton = (TextView) row.findViewById(R.id.iv_notifications_complete_icon);
        TextView arrowTextView = (TextView) row.findViewById(R.id.iv_notifications_arrow_icon);
        arrowTextView.setTypeface(_fontAwesomeFont);
        completeNotificationButton.setTypeface(_fontAwesomeFont);
        deleteNotificationButton.setTypeface(_fontAwesomeFont);

        // A pinned value of "Y" in any case colours the complete icon with mandatoryStar; null or
        // any other value gives colorPrimaryDark.
        if (this._list.get(position).pinned != null) {
            if (this._list.get(position).pinned.equalsIgnoreCase("Y")) {
                completeNotificationButton.setTextColor(_context.getResources().getColor(R.color.mandatoryStar));
            } else {
                completeNotificationButton.setTextColor(_context.getResources().getColor(R.color.colorPrimaryDark));
            }
        } else {
            completeNotificationButton.setTextColor(_context.getResources().getColor(R.color.colorPrimaryDark));
        }

        // Listeners are set on every bind, so a recycled row always acts on the position it
        // currently shows.
        deleteNotificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteNotification(_list.get(position).notificationId,
                        _context);
            }
        });

        completeNotificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pinNotification already reloads and notifies this adapter; the parent refresh
                // updates the enclosing group list as well.
                pinNotification(position);
                _myCaller.refreshMyList();
            }
        });

        arrowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list may have been reloaded and shrunk since this row was bound, so a stale
                // position is ignored instead of indexing past the end.
                if (_list.size() <= position) {
                    return;
                }
                String actionPerformed = _list.get(position).action;
                // Upper-casing lets "open", "Open" and "OPEN" all reach the same case.
                actionPerformed = actionPerformed.toUpperCase();
                switch (actionPerformed.toUpperCase()) {
                    case "OPEN":
                        openAnApplication(position);
                        break;
                    case "RESET":
                        String actionTargetJson = _list.get(position).actionTarget;
                        // Only the target "FULL" leads to the reset dialog, and only when a
                        // network is available; any other target does nothing.
                        if (actionTargetJson.equals("FULL")) {
                            if (!CommonUtils.ifNetworkAvailable(_context)) {
                                Toast.makeText(_context, _context.getString(R.string.please_check_internet_connection_and_try_again),
                                        Toast.LENGTH_LONG).show();
                                return;
                            }
                            DialogCreator dialogCreator = new DialogCreator(_context);
                            dialogCreator.showConfigResetDialog(true);
                        }
                        break;
                    case "UPDATE":
                        if (!CommonUtils.ifNetworkAvailable(_context)) {
                            Toast.makeText(_context, _context.getString(R.string.please_check_internet_connection_and_try_again),
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        DialogCreator dialogCreator = new DialogCreator(_context);
                        dialogCreator.showConfigUpdateDialog(true);
                        break;
                    // UPGRADE and any action not listed fall through with no effect.
                    case "UPGRADE":
                        break;
                    case "GETALLOC":
                    case "GETINCREMENTALLOC":
                        // Here actionTarget holds JSON that the String overload of
                        // openAnApplication parses.
                        actionTargetJson = _list.get(position).actionTarget;
                        openAnApplication(actionTargetJson);
                        break;
                }
            }
        });

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is the group name and the body is the full message; the OK button only
                // closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                builder.setTitle(_groupName);
                builder.setMessage(_list.get(position).messageText);
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                // mark the notification as read
                NotificationHandler.getInstance().notificationStatusUpdate(_list.get(position).notificationId);
                // The read status is stored and the parent refreshed before the dialog is shown.
                _myCaller.refreshMyList();
                builder.show();
            }
        });
        return row;
    }

    /**
     * Opens the customer-support response screen with the notification id as its UID and an empty
     * listid, pushed onto the hosting ListingActivity.
     */
    private void openAnApplication(int position) {
        String notificationId = _list.get(position).notificationId;
        Fragment screenFragment = new ScreenFragment();
        Bundle args = new Bundle();
        args.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.UID), notificationId);
        args.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.SCREEN_TYPE_ID), AppConstants.getParamString(AppConstants.GlobalParamEnum.CUSTOMER_SUPPORT_RESPONSE_SCREEN_ID));
        args.putString("listid", "");

        screenFragment.setArguments(args);
        ((ListingActivity) _context).addFragement(screenFragment);
    }

    private void openAnApplication(String actionTargetJson) {
        // The JSON gives the target application id and screen id; the screen id's module is looked
        // up first.
        ActionTarget actiontarget = WebServiceMethods.parseActiontargetResponse(actionTargetJson);
        ScreenConfigHandler scrnHandler = ScreenConfigHandler.getInstance();
        String moduleId = scrnHandler.getModuleFromScreenId(actiontarget.getScreenid());
        //store current module id
        String currentModuleId = ModuleListingFragment.getSelectedModuleID();
        //set selected module id to module id of the target screen
        ModuleListingFragment.setSelectedModuleID(moduleId);
        // The static selected module is switched to the target screen's module only for this
        // getUid call and restored right after, so other code sees the original selection.
        String userAppUID = ScreenConfigHandler.getInstance().getUid(actiontarget.getApplication_id(), "", actiontarget.getScreenid());
        //restore the stored module id
        ModuleListingFragment.setSelectedModuleID(currentModuleId);
        // A null or empty UID means no screen opens.
        if (userAppUID != null && !userAppUID.equalsIgnoreCase("")) {
            // The fragment gets the resolved UID, the target screen id as its screen type and an
            // empty listid.
            Fragment screenFragment = new ScreenFragment();
            Bundle args = new Bundle();
            args.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.UID), userAppUID);
            args.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.SCREEN_TYPE_ID), actiontarget.getScreenid());
            args.putString("listid", "");
            screenFragment.setArguments(args);
            ((ListingActivity) _context).addFragement(screenFragment);
        }
    }

    public void pinNotification(int position) {
        // Only "Y" in any case counts as pinned, so a null or other value leads to
        // PinNotification.
        if ("Y".equalsIgnoreCase(this._list.get(position).pinned)) {
            NotificationHandler.getInstance().UnpinNotification(this._list.get(position).notificationId);
        } else {
            NotificationHandler.getInstance().PinNotification(this._list.get(position).notificationId);
        }

        // The groupId is read from the old list before the field is reassigned, so the reload
        // fetches this same group.
        this._list = NotificationHandler.getInstance().getNotificationsOfGroup(this._list.get(position).groupId);
        this.notifyDataSetChanged();
    }

    /**
     * Builds a confirmation dialog that the back key and outside taps cannot dismiss. OK deletes
     * the notification by id, closes the dialog and refreshes the parent; Cancel only closes it.
     */
    public void deleteNotification(final String mNotificationId, final Context mContext) {
        AlertDialog.Builder builder = null;

        builder = new AlertDialog.Builder(mContext);

        builder.setTitle(mContext.getString(R.string.alert));

        builder.setMessage(mContext.getString(R.string.are_you_sure_you_want_to_delete_this_notification));
        builder.setCancelable(false);
        builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NotificationHandler notificationHandler = NotificationHandler.getInstance();
                notificationHandler.DeleteNotification(mNotificationId);
                dialog.dismiss();
                _myCaller.refreshMyList();
            }
        });

        builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
