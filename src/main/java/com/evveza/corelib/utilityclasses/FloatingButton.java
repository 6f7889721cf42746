/*
 * Attaches a popup action menu to a floating action button and carries out the chosen action for
 * the one application identified by uid. showFloatingMenus stores the menu entries and wires the
 * button, fabDetailClicked opens showPopUpDialog and rotates the button forward, and cancelling
 * the popup rotates it back. Each menu item calls out to the contact, mark-complete, delete,
 * audio, receipt, tag or amortization handlers. Amortization results come back through
 * calculateAmort, which writes fields and grid rows and then opens a TabsFragment in the
 * ListingActivity. checkWhetherAllReceiptFieldsHaveBeenFilled separately checks one receipt row's
 * mandatory fields and lists the empty ones in a toast.
 */
package com.evveza.corelib.utilityclasses;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evveza.core.exception.MobileAppException;
import com.evveza.corelib.activity.ListingActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.fragements.TabsFragment;
import com.evveza.corelib.handlers.AmortConfigHandler;
import com.evveza.corelib.handlers.CommonDataHandler;
import com.evveza.corelib.handlers.DocumentHandler;
import com.evveza.corelib.handlers.ListConfigHandler;
import com.evveza.corelib.handlers.ReceiptHandler;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.model.Module.AmortBean;
import com.evveza.corelib.pojoclasses.Fields;
import com.evveza.corelib.pojoclasses.GridObject;
import com.evveza.corelib.pojoclasses.ListData;
import com.evveza.corelib.pojoclasses.ScreenData;
import com.evveza.corelib.pojoclasses.SubTabs;
import com.evveza.corelib.ui.DialogCreator;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.ApplicationMarkCompleteManager;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.ReceiptsManager;
import com.evveza.corelib.utils.SharedPrefsManager;
import com.evveza.corelib.utils.Tuple;
import com.evveza.corelib.widget.AudioRecording;
import com.jaltenor.aayu.exception.AmortException;
import com.jaltenor.aayucore.wrapper.IMobilityAayuConnector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Every action in the popup works on the single uid given at construction. Only the five-argument
 * constructor sets the button and inflater that the popup methods use.
 */
public class FloatingButton {

    private Context mContext = null;
    private FloatingActionButton fabButton = null;
    private LayoutInflater inflater = null;
    /**
     * Application id passed to every menu action, record lookup and deletion.
     */
    private String uid = null;
    ReceiptHandler receiptHandler;
    /**
     * Menu entries; first is the action key matched in the item click handler, and second is
     * either empty or the value handed to SubMenuSelected.
     */
    private ArrayList<Tuple<String, String>> lst;
    /**
     * Screen dimensions used only to size the popup window in showPopUpDialog.
     */
    private int screenHeight;
    private int screenWidth;
    public static AudioRecording _voiceRecording;
    /**
     * Progress dialog for offline amortization; it is dismissed in the UI runnable's finally block
     * or by dismissDialog.
     */
    private ProgressDialog pDialog = null;

    /**
     * Sets up only the context and receipt handler, which is enough for calculateAmort and
     * checkWhetherAllReceiptFieldsHaveBeenFilled.
     */
    public FloatingButton(Context mContext) {
        this.mContext = mContext;
        receiptHandler = ReceiptHandler.getInstance();
    }

    /**
     * The inflater is fetched here from the context, so showPopUpDialog can inflate its layout
     * later.
     */
    public FloatingButton(Context mContext, FloatingActionButton fabButton, int screenHeight, int screenWidth, String uid) {
        this.mContext = mContext;
        this.fabButton = fabButton;
        this.uid = uid;
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
        receiptHandler = ReceiptHandler.getInstance();
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The list reference is stored, not copied, so later changes the caller makes to it show up
     * the next time the popup opens. Calling this again replaces the button's click listener. Any
     * exception is printed and swallowed.
     */
    public void showFloatingMenus(ArrayList<Tuple<String, String>> lstMenu) {

        try {
            lst = lstMenu;
            View.OnClickListener fab;
            fab = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fabDetailClicked(view);
                }
            };
            fabButton.setOnClickListener(fab);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * layoutPos holds the button's height at index 0 and its width at index 1. With a null or
     * empty menu nothing opens and the button does not rotate.
     */
    public void fabDetailClicked(View view) {
        int layoutPos[] = new int[2];
        layoutPos[0] = view.getHeight();
        layoutPos[1] = view.getWidth();
        if (lst != null && lst.size() > 0) {
            showPopUpDialog(layoutPos, lst);
            rotateFabForward();
        }
    }

    /**
     * Builds a plain Dialog around the list, sizes and anchors it near the bottom-end corner, and
     * handles item taps.
     */
    public void showPopUpDialog(int[] layoutPos, final ArrayList<Tuple<String, String>> lst) {

        // The layout is inflated without a parent; its root must be a LinearLayout that contains
        // fab_listView.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.fab_popupwindow, null);
        final ListView lv = (ListView) layout.findViewById(R.id.fab_listView);
        lv.setAdapter(new FloatingAdapter(mContext, lst));
        final Dialog alert = new Dialog(mContext);
        alert.setContentView(layout);
        // Looks up the framework's title and divider by resource name and makes them transparent.
        // If either is missing, the lookup yields null, and the resulting exception is swallowed
        // so the popup still shows.
        try {
            TextView titleView = (TextView) alert.findViewById(alert.getContext().getResources().
                    getIdentifier("android:id/alertTitle", null, null));
            titleView.setTextColor(mContext.getResources().getColor(R.color.transparent));

            View titleDivider = alert.findViewById(alert.getContext().getResources().
                    getIdentifier("android:id/titleDivider", null, null));
            titleDivider.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        } catch (Exception e) {

        }
        alert.show();

        // The window attributes are copied after show() and changed, so the size and position
        // below replace the ones the dialog first opened with.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(alert.getWindow().getAttributes());

        // Height example with screenHeight 2000: the allowed height is 800. A 500-pixel list
        // passes 1600 > 500, giving 650, then 800 > 550, giving 800. A 1000-pixel list gives 1300,
        // and the second test fails. An 1800-pixel list fails both tests and keeps the copied
        // height.
        int screenAllowedHeight = (int) (screenHeight * 0.4);
        int listheight = getTotalHeightofListView(lv);

        if ((int) (screenHeight * 0.8) > listheight) {
            wmlp.height = (int) (listheight * 1.3);
        }
        if (screenAllowedHeight > (int) (listheight * 1.1)) {
            wmlp.height = screenAllowedHeight;
        }

        // The width is 60% of the screen. The offsets count from the bottom-end corner because of
        // the gravity. For a 56-pixel button, x = (int) 16.8 = 16 and y = (int) 89.6 = 89.
        wmlp.width = (int) (screenWidth * 0.6);
        wmlp.gravity = Gravity.BOTTOM | Gravity.END;
        wmlp.x = (int) (layoutPos[0] * .3);
        wmlp.y = (int) (layoutPos[1] * 1.6);
        alert.getWindow().setAttributes(wmlp);
        // A fully transparent background, so only the inflated layout's own background is drawn.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Fires both on back or outside taps and on the alert.cancel() call after every item tap,
        // so the button always turns back when the popup closes.
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                rotateFabBackward();
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // CALL, AUDIO, RECEIPT, TAG and CALCULATE are matched case-sensitively, while SMS,
                // EMAIL, MARK_COMPLETE and DELETE ignore case. Any other key with a second value (a
                // screen id, from the list's menu) goes to SubMenuSelected, which requires mContext
                // to be a ListingActivity; other keys only close the popup.
                if (lst.get(position).first.equals(AppConstants.getParamString(AppConstants.GlobalParamEnum.MENU_CALL))) {
                    CommonUtils.contact(mContext, CommonUtils.CONTACT.CALL, uid);
                } else if (lst.get(position).first.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.MENU_SMS))) {
                    CommonUtils.contact(mContext, CommonUtils.CONTACT.SMS, uid);
                } else if (lst.get(position).first.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.MENU_EMAIL))) {
                    CommonUtils.contact(mContext, CommonUtils.CONTACT.EMAIL, uid);
                } else if (lst.get(position).first.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.MENU_MARK_COMPLETE))) {
                    // The list id comes from in-memory preferences. When no card is found, marking
                    // complete still goes ahead; only a card whose status is already completed is
                    // refused.
                    String listid = SharedPrefsManager.getMemoryStringValue("listid");
                    ListData listData = ListConfigHandler.getInstance().
                            getListCardData(listid, uid);
                    if (listData != null) {
                        if (!listData.getStatus().equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_COMPLETED))) {
                            ApplicationMarkCompleteManager markComplete = new ApplicationMarkCompleteManager(mContext, "", false, true);
                            markComplete.markSingleCompleteApplications(uid, ScreenConfigHandler.getInstance().getScreenId(uid));
                        } else {
                            Toast.makeText(mContext, "Already Mark Completed", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        ApplicationMarkCompleteManager markComplete = new ApplicationMarkCompleteManager(mContext, "", false, true);
                        markComplete.markSingleCompleteApplications(uid, ScreenConfigHandler.getInstance().getScreenId(uid));
                    }

                } else if (lst.get(position).first.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.MENU_DELETE))) {

                    deleteApplication(uid);

                } else if (lst.get(position).first.equals(AppConstants.getParamString(AppConstants.GlobalParamEnum.MENU_AUDIO))) {
                    AudioRecording audioRecording = new AudioRecording(mContext, uid);
                    audioRecording.alertAudioRecording();
                } else if (lst.get(position).first.equals(AppConstants.getParamString(AppConstants.GlobalParamEnum.MENU_RECEIPT))) {

                    // Records the receipt click with the current date, time and location before
                    // any validation.
                    CommonDataHandler.getInstance().
                            saveActions(uid, CommonUtils.getDateTimeAndLocation().toString(), mContext.getString(R.string.receipt_clicked));
                    AppConstants.IS_MARK_COMPLETE = false;

                    // The value is used as the last row index; the loop below visits rows 0
                    // through receiptRowCount inclusive.
                    int receiptRowCount = receiptHandler.getGridRowCount(receiptHandler.receiptTabid(uid), receiptHandler.receiptChildTabid(uid), uid);

                    CommonUtils commonUtils = new CommonUtils(mContext);

                    String screenId = ScreenConfigHandler.getInstance().getScreenId(uid);
                    String subTabPayment = ScreenConfigHandler.getInstance().getPaymentsubtabid(screenId);

                    // The payment sub-tab id is split on dots: index 1 is the tab and index 2 is
                    // the sub-tab. For "A.B.C", tabId is B and subTabId is C. A value with fewer
                    // than three parts throws ArrayIndexOutOfBoundsException here.
                    String[] subTabDetails = subTabPayment.split("\\.");
                    String subTabId = subTabDetails[2];
                    String tabId = subTabDetails[1];

                    SubTabs subTabs = ScreenConfigHandler.getInstance().getSingleSubTab(screenId, tabId, subTabId);

                    boolean isAllValid = commonUtils.checkAllValidation(mContext, subTabs, uid, receiptRowCount + "", "-1");

                    if (isAllValid) {
                        ReceiptsManager receiptsManager = new ReceiptsManager(mContext);
                        DialogCreator receiptDialog = new DialogCreator(mContext);
                        if (receiptRowCount >= 0) {
                            int inc = 0;
                            int dec = 0;

                            // Counts rows that have a receipt number (inc) and rows that do not
                            // (dec). For receiptRowCount 2, three rows are checked. If all three
                            // are filled, inc - 1 equals 2 and a new receipt dialog opens. If any
                            // row is empty, dec > 0 and showReceipt runs instead. Since inc + dec
                            // is always receiptRowCount + 1, exactly one branch runs.
                            for (int i = 0; i <= receiptRowCount; i++) {
                                String fieldId = receiptHandler.paymentSubTabid(uid) + ".receiptno";
                                String fieldvalue = receiptHandler.getReceiptFieldValue(fieldId, receiptHandler.receiptTabid(uid), uid, i + "");
                                if (fieldvalue != null && fieldvalue.length() > 0) {
                                    inc++;
                                } else {
                                    dec++;
                                }
                            }
                            if ((inc - 1) == receiptRowCount) {
                                receiptDialog.showReceiptDialog(uid, -1);
                                // Closes the amortization progress dialog if it is still showing;
                                // otherwise nothing happens.
                                dismissDialog();
                            }

                            if (dec > 0) {
                                receiptsManager.showReceipt(mContext, uid, receiptRowCount);
                            }
                        }
                    }
                } else if (lst.get(position).first.equals(AppConstants.getParamString(AppConstants.GlobalParamEnum.MENU_TAG))) {
                    DialogCreator dialogCreator = new DialogCreator(mContext);
                    dialogCreator.showAddTagDialog(uid);
                } else if (lst.get(position).first.equals(AppConstants.getParamString(AppConstants.GlobalParamEnum.MENU_CALCULATE))) {
                    CommonDataHandler.getInstance().
                            saveActions(uid, CommonUtils.getLocation(), mContext.getString(R.string.amort_clicked));


                    // Amortization runs only when the tabs fragment's static error list exists and
                    // is empty. A null list also leads to the format toast.
                    if (TabsFragment.errorsList != null && TabsFragment.errorsList.size() == 0) {
                        final String request = AmortConfigHandler.getInstance().createAmortRequest(uid);

                        Log.i("Request is", "onItemClick: " + request);
                        // Only a setting equal to "Y", in any case, chooses the online call. A
                        // missing or empty setting, or any other value, uses the local
                        // calculation.
                        String mAlloyOnline = CommonDataHandler.getInstance().getSettingFieldValue(AppConstants.getParamString(AppConstants.GlobalParamEnum.AMORT_ONLINE));
                        if (mAlloyOnline != null && mAlloyOnline.length() > 0 && mAlloyOnline.equalsIgnoreCase("Y")) {
                            if (CommonUtils.ifNetworkAvailable(mContext)) {
                                CommonUtils utils = new CommonUtils(mContext);
                                utils.amortOnlineCall(request, uid);
                            } else {
                                CommonUtils.showToast(mContext, mContext.getString(R.string.please_check_internet_connection_and_try_again));
                            }

                        } else {
                            // The dialog is indeterminate and cannot be cancelled by the user;
                            // only the finally block below closes it.
                            pDialog = ProgressDialog.show(mContext, "", "Amort Processing...", true, false);
                            // The half-second pause on a worker thread lets the UI thread draw the
                            // progress dialog before callAayu, which runs back on the UI thread,
                            // takes it over.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(500);
                                        // mContext must be an Activity here. Only
                                        // InterruptedException is caught on this worker thread.
                                        if (((Activity) mContext) != null) {
                                            (((Activity) mContext)).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        String val = new IMobilityAayuConnector().callAayu(request);
                                                        calculateAmort(val, uid);
                                                        // The progress dialog is dismissed whether or
                                                        // not callAayu and calculateAmort throw.
                                                    } catch (AmortException e1) {
                                                        e1.printStackTrace();
                                                    } catch (MobileAppException e1) {
                                                        e1.printStackTrace();
                                                    } catch (Exception e1) {
                                                        e1.printStackTrace();
                                                    } finally {
                                                        pDialog.dismiss();
                                                    }
                                                }
                                            });
                                        }
                                    } catch (InterruptedException e1) {
                                        e1.printStackTrace();
                                    }
                                }

                            }).start();
                        }
                    } else {

                        CommonUtils.showToast(mContext, "Please enter the value in the correct format");
                    }
                } else if (lst.get(position).second.length() > 0) {
                    ((ListingActivity) mContext).SubMenuSelected(lst.get(position).second, true);
                }
                // Cancelling instead of dismissing fires the cancel listener, so the button
                // rotates back after every item, including those that open further dialogs.
                alert.cancel();

            }
        });
    }

    /**
     * Rotates to the absolute angle of 135 degrees over 300 ms with a strong overshoot. Because
     * the angle is absolute, repeated calls do not add up. rotateFabBackward returns the button to
     * 0.
     */
    public void rotateFabForward() {
        ViewCompat.animate(fabButton)
                .rotation(135f)
                .withLayer()
                .setDuration(300)
                .setInterpolator(new OvershootInterpolator(10.f))
                .start();
    }

    public void rotateFabBackward() {
        ViewCompat.animate(fabButton)
                .rotation(0f)
                .withLayer()
                .setDuration(300)
                .setInterpolator(new OvershootInterpolator(10.f))
                .start();
    }

    /**
     * Inflates each item through the adapter without a recycled view and measures it with no size
     * limit, then sums the measured heights. Divider and padding heights are not included. An
     * empty adapter gives 0. The list must already have an adapter set.
     */
    public static int getTotalHeightofListView(ListView listView) {
        ListAdapter mAdapter = listView.getAdapter();

        int totalHeight = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View mView = mAdapter.getView(i, null, listView);

            mView.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            totalHeight += mView.getMeasuredHeight();

        }
        return totalHeight;
    }

    /**
     * Asks for confirmation in a dialog that cannot be dismissed by tapping outside. OK deletes
     * the application's documents first and then its list card, then returns to the listing
     * screen, which requires mContext to be a ListingActivity.
     */
    private void deleteApplication(final String uid) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.alert));
        builder.setMessage(mContext.getString(R.string.are_you_sure_you_want_to_delete_this_application));
        builder.setCancelable(false);
        builder.setPositiveButton(mContext.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        DocumentHandler.getInstance().
                                deleteAllDocuments(uid);
                        ListConfigHandler.getInstance().deleteListCard(uid);

                        try {
                            // This one-second pause runs inside the button callback, so the UI
                            // thread is blocked before the listing is shown again.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        dialog.dismiss();
                        ((ListingActivity) mContext).showListingFragement();
                    }
                });
        builder.setNegativeButton(mContext.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void dismissDialog() {
        if (pDialog != null && pDialog.isShowing()) pDialog.dismiss();
    }


    /**
     * Checks the fields of receipt row i. Fields whose display-when value is "Y" are skipped. For
     * display "R", a field whose expression is false is checked only if it is marked mandatory,
     * and a field whose expression is true just sets the row flag. For other fields, any field
     * whose expression is true and that has a mandatory value is checked. An empty value names the
     * field as missing. The result is false, with a toast, if any field is missing. Otherwise it
     * returns the static IS_ATLEAST_ONE_ROW_ADDED, which keeps any earlier value when no field
     * sets it.
     */
    public boolean checkWhetherAllReceiptFieldsHaveBeenFilled(String appno, int i) {
        List<Fields> lstfield = receiptHandler.getReceiptFields(appno);
        String errorString = "";
        ArrayList<String> list = new ArrayList<>();
        String commaSeparatedString = "";
        boolean flag = true;
        for (Fields fields : lstfield) {

            if (!fields.getDisplaywhen().equalsIgnoreCase("Y")) {

                if (fields.getDisplay().equalsIgnoreCase("R")) {
                    // In this branch the expression is false, so the mandatory-or-expression test
                    // below passes only when mandatory is "Y".
                    if (!CommonUtils.evaluateExpresion(appno, fields.getDisplaywhen(), i + "", "")) {
                        if (fields != null && fields.getMandatory() != null && fields.getMandatory().length() > 0) {
                            if (fields.getMandatory().equalsIgnoreCase("Y")
                                    || CommonUtils.evaluateExpresion(appno, fields.getDisplaywhen(), i + "", "")) {
                                errorString = ScreenConfigHandler.getInstance().getFieldValue(appno, fields.getId(), "", "", i + "", "");
                            } else {
                                continue;
                            }
                        } else {
                            continue;
                        }
                        if (errorString != null) {
                            if (!errorString.equalsIgnoreCase("")) {
                                AppConstants.IS_ATLEAST_ONE_ROW_ADDED = true;

                            } else {
                                AppConstants.IS_ATLEAST_ONE_ROW_ADDED = true;
                                flag = false;
                                if (!list.contains(fields.getName())) {
                                    list.add(fields.getName());
                                }
                            }
                        } else {
                            // A null value, as opposed to an empty one, clears the row flag
                            // without marking the field missing.
                            AppConstants.IS_ATLEAST_ONE_ROW_ADDED = false;
                        }
                    } else {
                        AppConstants.IS_ATLEAST_ONE_ROW_ADDED = true;
                    }

                } else if (CommonUtils.evaluateExpresion(appno, fields.getDisplaywhen(), i + "", "")) {
                    if (fields != null && fields.getMandatory() != null && fields.getMandatory().length() > 0) {
                        if (fields.getMandatory().equalsIgnoreCase("Y")
                                || CommonUtils.evaluateExpresion(appno, fields.getDisplaywhen(), i + "", "")) {
                            errorString = ScreenConfigHandler.getInstance().getFieldValue(appno, fields.getId(), "", "", i + "", "");
                        } else {
                            continue;
                        }
                    } else {
                        continue;
                    }
                    if (errorString != null && !errorString.equalsIgnoreCase("")) {
                    } else {
                        AppConstants.IS_ATLEAST_ONE_ROW_ADDED = true;
                        flag = false;
                        if (!list.contains(fields.getName())) {
                            list.add(fields.getName());
                        }
                    }
                }
            }
        }
        // Joins the missing field names with ", ". For example, ["Amount", "Mode"] becomes
        // "Amount, Mode". Duplicates were already kept out when adding.
        if (list != null) {
            for (int idx = 0; idx < list.size(); ++idx) {
                commaSeparatedString += list.get(idx);
                if (idx != list.size() - 1) {
                    commaSeparatedString += ", ";
                }
            }
        }
        if (!flag) {
            Toast.makeText(mContext, "Please fill " + commaSeparatedString, Toast.LENGTH_LONG).show();
        } else {
            if (AppConstants.IS_ATLEAST_ONE_ROW_ADDED) {
                flag = true;
            } else {
                flag = false;
            }
        }
        return flag;
    }


    /**
     * Applies an amortization response given as JSON. A null value does nothing. On "success", it
     * writes the returned fields, rebuilds the AMORT grid, and opens a TabsFragment on the
     * response's tab. On any other result it shows an error dialog, with a message and an OK
     * button only for "failure".
     */
    public void calculateAmort(final String value, final String uid) {
        if (value != null) {


            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
            // Malformed JSON makes Gson throw; on the offline path, the callers' catch blocks
            // print that exception.
            AmortBean bean = new Gson().fromJson(value, AmortBean.class);
            if (bean.getResult().equals("success")) {
                TabsFragment fragement = new TabsFragment();
                ScreenData screendata = ScreenConfigHandler.getInstance().getScreenData(uid);
                HashMap<String, String> fielsMap = bean.getFields();
                if (fielsMap != null && fielsMap.size() > 0) {
                    Iterator it = fielsMap.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry pair = (Map.Entry) it.next();
                        // Each key is stored under the screen id, tab id, child tab id and key
                        // joined with dots, for example "S.T.C.rate", using the response's tab
                        // sequence.
                        ScreenConfigHandler.getInstance().setFieldValue(uid, screendata.getScreenid(), screendata.getScreenid() + "." + bean.getTabid() + "." + bean.getChild_tabid() + "." + (String) pair.getKey(), (String) pair.getValue(), "", "", "", bean.getTab_seq() + "", "");
                    }
                }
                List<HashMap<String, String>> amortList = bean.getAMORT();

                if (amortList != null && amortList.size() > 0) {
                    GridObject grdObj = screendata.getGridById(AppConstants.getParamString(AppConstants.GlobalParamEnum.AMORT));
                    if (grdObj != null) {
                        // Existing grid rows are cleared first, so a shorter schedule leaves no
                        // rows from the previous calculation.
                        grdObj.getGrdItems().clear();
                    }
                    for (int i = 0; i < amortList.size(); i++) {
                        Iterator it = amortList.get(i).entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry pair = (Map.Entry) it.next();
                            // Row values are set in memory only, with the loop index as the row
                            // number, so the first map becomes row 0.
                            ScreenConfigHandler.getInstance().setFieldValueInMemory(uid, screendata.getScreenid(), screendata.getScreenid() + "." + bean.getTabid() + "." + bean.getChild_tabid() + "." + (String) pair.getKey(), (String) pair.getValue(), "", AppConstants.getParamString(AppConstants.GlobalParamEnum.AMORT), i + "");
                        }
                    }
                } else {
                    // An empty or missing schedule still clears the grid, so the screen shows no
                    // old rows.
                    GridObject grdObj = screendata.getGridById(AppConstants.getParamString(AppConstants.GlobalParamEnum.AMORT));
                    if (grdObj != null) {
                        grdObj.getGrdItems().clear();
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.UID), uid);
                bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.SCREEN_TYPE_ID), screendata.getScreenid());
                bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.REPEAT_TEMPLATE_ID), "");
                bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.OLD_TEMPLATE_ID), "");
                bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.REPEAT_SUBTAB_TEMPLATE_ID), "");
                bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.OLD_SUBTAB_TEMPLATE_ID), "");
                bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.TAB_ID), bean.getTabid());
                // TAB_SEQ and SUB_TAB_SEQ both take the response's tab sequence.
                bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.TAB_SEQ), bean.getTab_seq());
                bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.SUB_TAB_ID), bean.getChild_tabid());
                bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.SUB_TAB_SEQ), bean.getTab_seq());

                fragement.setArguments(bundle);
                ((ListingActivity) mContext).addFragement(fragement, R.id.tabcontentmain);

            } else {
                if (bean.getResult().equals("failure")) {
                    builder.setMessage(bean.getErrorMsg())
                            .setCancelable(false)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            dialog.dismiss();

                                        }
                                    });
                }
                // A result other than "success" or "failure" still shows this dialog, but only
                // with the title and no message or button.
                android.app.AlertDialog alert = builder.create();
                alert.setTitle("Amort Error Message");
                alert.show();
            }
        }

    }

}
