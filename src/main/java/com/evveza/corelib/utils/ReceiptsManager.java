/*
 * Builds payment receipts for a record identified by uid and prints them on a Bluetooth printer. A
 * receipt number comes from a server post, from an SMS to a gateway number, or is made on the
 * device, depending on network state and configuration flags. Server replies return through
 * onAsyncCompleteResponse, which stores the receipt number, date and orgtype on the payment subtab
 * row and opens the receipt dialog. getReceiptList turns the receipt configuration and the stored
 * field values into ReceiptItem rows for display. Printing needs setPrintUI to bind the dialog
 * views first; onPrintClick then lists bonded devices, and a connect tap in MyCustomAdapter picks
 * a printer helper by device name and lays out 32-character lines through printTextsFromPrinter.
 */
package com.evveza.corelib.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aem.api.AEMScrybeDevice;
import com.evveza.corelib.PrintHelpers.AemScrybePrinter;
import com.evveza.corelib.PrintHelpers.BluetoothPrinter;
import com.evveza.corelib.PrintHelpers.PhiPrinter;
import com.evveza.corelib.PrintHelpers.ScriptPrintUtils;
import com.evveza.corelib.PrintHelpers.ScriptPrintUtils100M;
import com.evveza.corelib.PrintHelpers.WoosimPrinter;
import com.evveza.corelib.activity.ListingActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.async.PerformPostAsyncTask;
import com.evveza.corelib.bluetooth.EvolutePridePrintUtils;
import com.evveza.corelib.fragements.TabsFragment;
import com.evveza.corelib.handlers.AllocationHandler;
import com.evveza.corelib.handlers.ListConfigHandler;
import com.evveza.corelib.handlers.ReceiptHandler;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.interfaces.PrintCallbacks;
import com.evveza.corelib.interfaces.ReceiptListener;
import com.evveza.corelib.model.ReceiptItem;
import com.evveza.corelib.pojoclasses.Fields;
import com.evveza.corelib.pojoclasses.ReceiptConfig;
import com.evveza.corelib.pojoclasses.ScreenData;
import com.evveza.corelib.pojoclasses.Sections;
import com.evveza.corelib.pojoclasses.SubTabs;
import com.evveza.corelib.pojoclasses.Tabs;
import com.evveza.corelib.receivers.ReceiptSMSBroadcastReceiver;
import com.evveza.corelib.ui.DialogCreator;
import com.evveza.corelib.utilityclasses.FloatingButton;
import com.evveza.corelib.utilityclasses.WebServiceMethods;
import com.evveza.corelib.webservices.JsonResponse;
import com.evveza.corelib.webservices.Masters;
import com.phi.phiprintlib.PrintService;
import com.evdetra.api.Setup;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Takes callbacks from three sources: the async post tasks report back through
 * onAsyncCompleteResponse, the receipt dialog asks for printing through onPrintClick, and the
 * stop-searching icon in the print dialog sends its taps to onClick.
 */
public class ReceiptsManager implements ReceiptListener, PrintCallbacks, View.OnClickListener {
    private final String TAG = "Receipt Print Manager";
    /**
     * Held statically so getInstance gives every caller the same object, built with the context of
     * the first caller; contexts passed to later getInstance calls are ignored.
     */
    private static ReceiptsManager receiptManager;
    /**
     * Static, so all instances share it; onPrintClick creates and activates it only while it is
     * still null.
     */
    public static Setup prideSetup;
    /**
     * Resolves tab ids, subtab ids and stored receipt field values for a uid; every receipt lookup
     * in this class goes through it.
     */
    ReceiptHandler receiptHandler = ReceiptHandler.getInstance();
    public static String screen_id;
    private String application_id;
    private String applicant_id;
    /**
     * get context of the activity in which this class is being invoked
     */
    private Context mContext;
    private ProgressBar progressBar;
    private ListView lv_paired_devices;
    public final String PAIRED = "PAIRED";
    public final String NOT_SCANNED = "NOT_SCANNED";
    public final String DEVICE_NOT_FOUND = "DEVICE_NOT_FOUND";
    public final String RECEIPT_OF_COLLECTION = "Receipt Of Collection";
    /**
     * Counts receipt requests posted to the server by generateSingleReceipt and genereteReceipt;
     * this class only increments it.
     */
    public int receiptcount = 0;
    private TextView tv_paired_devices, iv_stop_searching;
    private RelativeLayout rl_paired_layout;
    private Typeface _fontAwesomeFont;

    //Online bluetooth printer
    BluetoothPrinter objPrinter = null;

    private AEMScrybeDevice m_AemScrybeDevice;

    /**
     * The receipt waiting to be printed. onPrintClick and discovery set it, and a later connect
     * tap prints whatever it holds at that moment.
     */
    private ReceiptItem receiptItem;
    // discover for bluetooth
    private static BluetoothAdapter mBluetoothAdapter;
    /**
     * Maps a bonded device's address to its BluetoothDevice, so the connect button can get from
     * the displayed text back to the device. Each discovery adds entries and this class never
     * removes them.
     */
    private HashMap<String, BluetoothDevice> mapDevice = new HashMap<String, BluetoothDevice>();
    private ArrayAdapter<String> mPairedDevicesArrayAdapter;
    /**
     * The sent-status receiver compares this with the SMS row; the toast confirming a sent SMS
     * appears only when the two are equal.
     */
    private int lastRow;

    /**
     * Binds the print dialog's views into fields and must run before onPrintClick, because
     * discovery, the connect and disconnect buttons and onClick all use rl_paired_layout,
     * lv_paired_devices or progressBar. The stop-searching text view gets the icon font so its
     * glyph shows, and its taps come back to this class's onClick.
     */
    public void setPrintUI(AlertDialog dialog) {
        _fontAwesomeFont = Typeface.createFromAsset(mContext.getAssets(), "fonticon.ttf");
        tv_paired_devices = (TextView) dialog.findViewById(R.id.tv_paired_devices);
        iv_stop_searching = (TextView) dialog.findViewById(R.id.iv_stop_searching);
        iv_stop_searching.setTypeface(_fontAwesomeFont);
        rl_paired_layout = (RelativeLayout) dialog.findViewById(R.id.pairedLayout);
        lv_paired_devices = (ListView) dialog.findViewById(R.id.list_paired_devices);
        iv_stop_searching.setOnClickListener(ReceiptsManager.this);
        progressBar = (ProgressBar) dialog.findViewById(R.id.progress_bar);
    }

    /**
     * Returns the one shared instance and creates it on the first call with that call's context.
     */
    public static ReceiptsManager getInstance(Context context) {
        if (receiptManager == null) {
            receiptManager = new ReceiptsManager(context);
        }
        return receiptManager;
    }

    /**
     * Public, so callers can also build separate instances whose fields are not shared with the
     * one from getInstance; the constructor only stores the context.
     */
    public ReceiptsManager(Context context) {
        this.mContext = context;
    }

    /**
     * A rowno of 0 or more asks for that row's receipt; a negative rowno walks every row. With a
     * network the method also sets MAKE_PAYMENT_SECTION_READ_ONLY, true for a single row and false
     * for all rows, and onAsyncCompleteResponse reads it later to decide on a tabs refresh.
     * Without a network the flag keeps its earlier value.
     */
    public void showReceipt(Context context, String uid, int rowno) {
        if (CommonUtils.ifNetworkAvailable(context)) {
            if (rowno >= 0) {
                generateSingleReceipt(context, uid, rowno);
                AppConstants.MAKE_PAYMENT_SECTION_READ_ONLY = true;
            } else {
                genereteReceipt(context, uid);
                AppConstants.MAKE_PAYMENT_SECTION_READ_ONLY = false;
            }
        } else {
            if (rowno >= 0) {
                generateSingleReceipt(context, uid, rowno);
            } else {
                genereteReceipt(context, uid);
            }
        }
    }

    public void generateSingleReceipt(Context context, String uid, int row) {
        // The receipt number is stored in the payment subtab under '<subtab id>.receiptno'. A
        // non-empty number means the row already has a receipt, and nothing further happens.
        String receiptField = receiptHandler.paymentSubTabid(uid) + ".receiptno";
        String receiptNumber = receiptHandler.getReceiptFieldValue(receiptField, receiptHandler.receiptTabid(uid), uid, "" + row);
        String smsgatewaynumber = receiptHandler.getSettingFieldValue(AppConstants.getParamString(AppConstants.GlobalParamEnum.SYSTEM_SETTINGS_SMSGATEWAYNO));
        // When no number exists, the order is: post to the server if online, otherwise request it
        // by SMS if that option is on, otherwise make one locally if that option is on. With no
        // network and both options off, the call does nothing.
        if (receiptNumber == null || receiptNumber.length() <= 0) {
            if (CommonUtils.ifNetworkAvailable(context)) {
                JSONObject jObject = WebServiceMethods.generateReceiptRequest(context, uid, "" + row);
                String serviceURL = CommonUtils.getCurrentActiveServerURL(context) + AppConstants.getParamString(AppConstants.GlobalParamEnum.RECEIPT_URL);
                // The row is passed to the task as a string, so onAsyncCompleteResponse gets a
                // non-null row and opens the dialog for that one row instead of all receipts.
                new PerformPostAsyncTask(ReceiptsManager.this, mContext, true,
                        context.getString(R.string.please_wait_), AppConstants.getParamString(AppConstants.GlobalParamEnum.GET_RECEIPT_CALL),
                        jObject.toString(), uid, "" + row, null).execute(serviceURL);
                receiptcount++;
            } else if (AppConstants.getParamBool(AppConstants.GlobalParamEnum.GENERATE_RECEIPT_BY_SMS)) {
                sendMultipleSMS(context, uid, row, smsgatewaynumber);
            } else if (AppConstants.getParamBool(AppConstants.GlobalParamEnum.GENERATE_RECEIPT_OFFLINE)) {
                generateOfflineReceipt(context, uid, row);
            }
        }
    }

    public void genereteReceipt(Context context, String uid) {
        // The result of getGridRowCount is used as the last index. The loop below visits rows 0 to
        // rowno inclusive, so a value of 2 visits rows 0, 1 and 2.
        int rowno = receiptHandler.getGridRowCount(receiptHandler.receiptTabid(uid), receiptHandler.receiptChildTabid(uid), uid);
        DialogCreator objDialog = new DialogCreator(ReceiptsManager.this.mContext);
        String smsgatewaynumber = receiptHandler.getSettingFieldValue(AppConstants.getParamString(AppConstants.GlobalParamEnum.SYSTEM_SETTINGS_SMSGATEWAYNO));
        receiptHandler.getSettingFieldValue(AppConstants.getParamString(AppConstants.GlobalParamEnum.SYSTEM_SETTINGS_SMSGATEWAY_KEYWORD));
        //cleared once a receipt has been requested by SMS, then the receipt dialog is shown
        boolean isGenerateandpint = true;
        // Each row without a receipt number is handled on its own; rows that already have one are
        // skipped.
        for (int i = 0; i <= rowno; i++) {
            String receiptField = receiptHandler.paymentSubTabid(uid) + ".receiptno";
            String receiptNumber = receiptHandler.getReceiptFieldValue(receiptField, receiptHandler.receiptTabid(uid), uid, "" + i);
            if (receiptNumber == null || receiptNumber.length() <= 0) {
                if (CommonUtils.ifNetworkAvailable(context)) {
                    // Online, a row is posted only when all of its receipt fields are filled;
                    // otherwise it is skipped without notice. One request is sent for each row
                    // that qualifies.
                    if (new FloatingButton(context).checkWhetherAllReceiptFieldsHaveBeenFilled(uid, i)) {
                        JSONObject jObject = WebServiceMethods.generateReceiptRequest(context, uid, "" + i);
                        String serviceURL = CommonUtils.getCurrentActiveServerURL(context) + AppConstants.getParamString(AppConstants.GlobalParamEnum.RECEIPT_URL);

                        // The row is passed as null, so each reply makes onAsyncCompleteResponse
                        // show the dialog for all receipts (row -1) rather than for one row.
                        new PerformPostAsyncTask(ReceiptsManager.this, mContext, true,
                                context.getString(R.string.please_wait_), AppConstants.getParamString(AppConstants.GlobalParamEnum.GET_RECEIPT_CALL),
                                jObject.toString(), uid, null, null).execute(serviceURL);
                        receiptcount++;

                    }
                } else if (AppConstants.getParamBool(AppConstants.GlobalParamEnum.GENERATE_RECEIPT_BY_SMS)) {
                    // Offline with SMS enabled, a request is texted for each row, and the tabs are
                    // refreshed when SHOW_RECEIPT_FROM_DETAIL is set. Clearing the flag below
                    // makes the dialog open once after the loop, not once per row.
                    sendMultipleSMS(context, uid, i, smsgatewaynumber);
                    if (AppConstants.SHOW_RECEIPT_FROM_DETAIL) {
                        refreshTabsFragment(uid);
                    }
                    isGenerateandpint = false;
                } else if (AppConstants.getParamBool(AppConstants.GlobalParamEnum.GENERATE_RECEIPT_OFFLINE)) {
                }
            }
        }

        if (!isGenerateandpint) {
            objDialog.showReceiptDialog(uid, -1);
        }
    }

    /**
     * Method used to get list of receipt items
     *
     * @param context
     * @param uid
     */
    public ArrayList<ReceiptItem> getReceiptList(Context context, String uid, int row) {
        // Each ReceiptConfig entry is copied (fieldtype, label, field) and given a fieldValue for
        // the row. With row >= 0 the result holds at most one item, for that row. With a negative
        // row it holds one item for each row from 0 to rowno that already has a receipt number.
        ArrayList<ReceiptConfig> listConf = receiptHandler.getReceiptConfig();
        ArrayList<ReceiptItem> receiptItemsList;
        // Only the all-rows branch uses rowno, again as an inclusive last index.
        int rowno = receiptHandler.getGridRowCount(receiptHandler.receiptTabid(uid), receiptHandler.receiptChildTabid(uid), uid);
        /*loop to get receipt to be displayed*/
        List<Fields> fields = receiptHandler.getReceiptFields(uid);

        // The single-row branch repeats the all-rows branch below entry by entry, so a change to
        // how a field is filled has to be made in both.
        if (row >= 0) {
            ArrayList<ReceiptConfig> listConfign = new ArrayList<ReceiptConfig>();
            receiptItemsList = new ArrayList<>();
            for (ReceiptConfig configrowno : listConf) {
                // A new copy for each entry keeps one row's values out of the shared configuration
                // list.
                ReceiptConfig rowreceiptConfig = new ReceiptConfig();
                rowreceiptConfig.fieldtype = configrowno.fieldtype;
                rowreceiptConfig.label = configrowno.label;
                rowreceiptConfig.field = configrowno.field;
                // Entries with no fieldtype get an empty value. Branch order matters: sysconfig
                // and userid are tested on fieldtype; chqbank, chqbrnch, pmtmode, chqdate, chqno
                // and paytowrds are tested on the field name; only then are date, extraField and
                // field tested on fieldtype. So an entry whose field is one of those payment names
                // takes the payment branch whatever its fieldtype is. From the chqbank test
                // onward, field must be non-null.
                if (configrowno.fieldtype != null && configrowno.fieldtype.length() > 0) {
                    // sysconfig entries keep the label copied above, and no value is assigned
                    // here.
                    if (configrowno.fieldtype.equals("sysconfig")) {
                        if (configrowno.label != null && configrowno.label.length() > 0) {
                        } else {
                        }
                    } else if (configrowno.fieldtype.equals("userid")) {
                        // userid gets the logged-in user name stored under 'server_user_name'. Its
                        // label is 'Collector Id:' when the configured label is empty.
                        if (configrowno.label == null || configrowno.label.length() <= 0) {
                            rowreceiptConfig.label = "Collector Id:";
                        }
                        rowreceiptConfig.fieldValue = SharedPrefsManager.getStringValue(context, "server_user_name");
                    }
                    /** CHQBANK contains chqbank,chqbrnch,chqdate,chqno, paytowrds*/
                    else if (configrowno.field.equals("chqbank")) {
                        // Cash rule, shared by chqbank, chqbrnch, chqdate, chqno and paytowrds: if
                        // any field whose id contains 'pmtmode' holds 'C' in either case for this
                        // row, the continue below drops the entry. It never reaches the list, so a
                        // cash receipt shows no cheque details.
                        boolean isCashPayment = false;
                        for (Fields field : fields) {
                            if (field.getId().contains("pmtmode")) {
                                String pmtmodevalue = ScreenConfigHandler.getInstance().getFieldValue(uid, field.getId(), "", "", "" + row, "");
                                if (pmtmodevalue != null && pmtmodevalue.length() > 0) {
                                    if (pmtmodevalue.equalsIgnoreCase("C")) {
                                        isCashPayment = true;
                                        // The break stops the scan at the cash field. Any chqbank
                                        // value found earlier in field order is thrown away anyway
                                        // by the continue.
                                        break;
                                    }
                                }
                            }
                            if (field.getId().contains("chqbank")) {
                                // A chqbank field counts only when its displaywhen expression is
                                // true for this row.
                                boolean isdisplay = CommonUtils.evaluateExpresion(uid, field.getDisplaywhen(), "" + row, "");
                                if (isdisplay) {
                                    String value = ScreenConfigHandler.getInstance().getFieldValue(uid, field.getId(), "", "", "" + row, "");
                                    ArrayList<Masters> masters = ScreenConfigHandler.getInstance().getMasters(field.getMaster());
                                    // The last master entry is treated as the 'other' choice. When
                                    // the stored code equals it, the value comes from a field
                                    // whose upper-cased id contains that code; for example, with a
                                    // last code X9, a field whose id ends in x9 supplies the typed
                                    // name. Any other code is shown as the stored code. getMasters
                                    // must return at least one entry here.
                                    Masters othermaster = masters.get(masters.size() - 1);
                                    if (value != null && value.length() > 0 && othermaster.code.equals(value)) {
                                        for (Fields field1 : fields) {
                                            if (field1.getId().toUpperCase().contains(othermaster.code)) {
                                                String otherfieldvalue = ScreenConfigHandler.getInstance().getFieldValue(uid, field1.getId(), "", "", "" + row, "");
                                                // In this single-row branch an empty 'other' field
                                                // keeps the earlier value; the all-rows branch
                                                // assigns it even when it is empty.
                                                if (otherfieldvalue != null && otherfieldvalue.length() > 0) {
                                                    rowreceiptConfig.fieldValue = otherfieldvalue;
                                                }
                                            }
                                        }
                                    } else {
                                        rowreceiptConfig.fieldValue = value;
                                    }
                                }
                            }
                        }
                        if (isCashPayment) {
                            continue;
                        }
                    } else if (configrowno.field.equals("chqbrnch")) {
                        // isSet records that a master description was found, so later othbnkbrnch
                        // fields no longer overwrite it.
                        boolean isSet = false;
                        boolean isCashPayment = false;
                        for (Fields field : fields) {
                            if (field.getId().contains("pmtmode")) {
                                String pmtmode = ScreenConfigHandler.getInstance().getFieldValue(uid, field.getId(), "", "", "" + row, "");
                                if (pmtmode != null && pmtmode.length() > 0) {
                                    if (pmtmode.equalsIgnoreCase("C")) {
                                        isCashPayment = true;
                                        break;
                                    }
                                }
                            }

                            if (field.getId().contains("chqbrnch")) {
                                boolean isdisplay = CommonUtils.evaluateExpresion(uid, field.getDisplaywhen(), "" + row, "");
                                if (isdisplay) {
                                    String value = ScreenConfigHandler.getInstance().getFieldValue(uid, field.getId(), "", "", "" + row, "");
                                    ArrayList<Masters> masters = ScreenConfigHandler.getInstance().getMasters(field.getMaster());
                                    // The stored branch code is mapped to its master description,
                                    // and the first matching code wins.
                                    for (Masters master : masters) {
                                        if (value != null && value.length() > 0 && master.code.equals(value)) {
                                            rowreceiptConfig.fieldValue = master.description;
                                            isSet = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            // Until a master match is found, any field whose id contains
                            // 'othbnkbrnch' supplies its value as typed. This runs for each field
                            // in turn, so the result depends on field order. For example, with
                            // othbnkbrnch before chqbrnch, the typed value is set first and then
                            // replaced by the master description.
                            if (!isSet) {
                                if (field.getId().contains("othbnkbrnch")) {
                                    String value = ScreenConfigHandler.getInstance().getFieldValue(uid, field.getId(), "", "", "" + row, "");
                                    rowreceiptConfig.fieldValue = value;
                                }
                            }
                        }
                        if (isCashPayment) {
                            continue;
                        }
                    } else if (configrowno.field.equals("pmtmode")) {
                        // pmtmode is shown by its master description, not its code. The cash rule
                        // does not apply here, and a code with no matching master leaves the value
                        // unset.
                        for (Fields field : fields) {
                            if (field.getId().contains("pmtmode")) {
                                String pmtmodevalue = ScreenConfigHandler.getInstance().getFieldValue(uid, field.getId(), "", "", "" + row, "");
                                for (Masters master : ScreenConfigHandler.getInstance().getMasters(field.getMaster())) {
                                    if (pmtmodevalue != null && pmtmodevalue.length() > 0) {
                                        if (master.code.equals(pmtmodevalue)) {
                                            rowreceiptConfig.fieldValue = master.description;
                                        }
                                    }

                                }
                            }
                        }
                    } else if (configrowno.field.equals("chqdate")) {
                        // chqdate, chqno and paytowrds share one pattern. The value is the raw
                        // stored value of the matching field, and the loop does not break on cash,
                        // so it keeps scanning, but the entry is still dropped at the end.
                        boolean isCashPayment = false;
                        for (Fields field : fields) {
                            if (field.getId().contains("pmtmode")) {
                                String pmtmodevalue = ScreenConfigHandler.getInstance().getFieldValue(uid, field.getId(), "", "", "" + row, "");
                                if (pmtmodevalue != null && pmtmodevalue.length() > 0) {
                                    if (pmtmodevalue.equalsIgnoreCase("C")) {
                                        isCashPayment = true;
                                    }
                                }
                            } else if (field.getId().contains("chqdate")) {
                                rowreceiptConfig.fieldValue = ScreenConfigHandler.getInstance().getFieldValue(uid, field.getId(), "", "", "" + row, "");
                            }
                        }
                        if (isCashPayment) {
                            continue;
                        }
                    } else if (configrowno.field.equals("chqno")) {
                        boolean isCashPayment = false;
                        for (Fields field : fields) {
                            if (field.getId().contains("pmtmode")) {
                                String pmtmodevalue = ScreenConfigHandler.getInstance().getFieldValue(uid, field.getId(), "", "", "" + row, "");
                                if (pmtmodevalue != null && pmtmodevalue.length() > 0) {
                                    if (pmtmodevalue.equalsIgnoreCase("C")) {
                                        isCashPayment = true;
                                    }
                                }
                            } else if (field.getId().contains("chqno")) {
                                rowreceiptConfig.fieldValue = ScreenConfigHandler.getInstance().getFieldValue(uid, field.getId(), "", "", "" + row, "");
                            }
                        }
                        if (isCashPayment) {
                            continue;
                        }
                    } else if (configrowno.field.equals("paytowrds")) {
                        boolean isCashPayment = false;
                        for (Fields field : fields) {
                            if (field.getId().contains("pmtmode")) {
                                String pmtmodevalue = ScreenConfigHandler.getInstance().getFieldValue(uid, field.getId(), "", "", "" + row, "");
                                if (pmtmodevalue != null && pmtmodevalue.length() > 0) {
                                    if (pmtmodevalue.equalsIgnoreCase("C")) {
                                        isCashPayment = true;
                                    }
                                }
                            } else if (field.getId().contains("paytowrds")) {
                                rowreceiptConfig.fieldValue = ScreenConfigHandler.getInstance().getFieldValue(uid, field.getId(), "", "", "" + row, "");
                            }
                        }
                        if (isCashPayment) {
                            continue;
                        }
                    } else if (configrowno.fieldtype.equals("date")) {
                        if (configrowno.label == null || configrowno.label.length() <= 0) {
                            rowreceiptConfig.label = "Date:";
                        }
                        // The date is the one written together with the receipt number, under
                        // '<subtab id>.date': from the server's reply, or the device clock for
                        // local receipts.
                        String receiptField = receiptHandler.paymentSubTabid(uid) + ".date";
                        String receiptDate = receiptHandler.getReceiptFieldValue(receiptField, receiptHandler.receiptTabid(uid), uid, "" + row);
                        rowreceiptConfig.fieldValue = receiptDate;
                    } else if (configrowno.fieldtype.equals("extraField")) {
                        if (configrowno.label == null || configrowno.label.length() <= 0) {
                            rowreceiptConfig.label = "Payable towards:";
                        }
                        // extraField reads 'adjustmentTowordsval' from the default shared
                        // preferences and falls back to WebServiceMethods.extraDetail when the key
                        // is absent.
                        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                        rowreceiptConfig.fieldValue = defaultSharedPreferences.getString("adjustmentTowordsval", WebServiceMethods.extraDetail);

                    } else if (configrowno.fieldtype.equals("field")) {
                        if (configrowno.field != null && configrowno.field.length() > 0) {
                            String receiptValue = "";
                            // applicationId takes this object's application_id field.
                            if (configrowno.field.equals("applicationId")) {
                                receiptValue = application_id;
                            } else if (configrowno.field.equals("LANO")
                                    || configrowno.field.equals("LCNO")
                                    || configrowno.field.equals("paytowrds")
                                    || configrowno.field.equals("phonefield")
                                    || configrowno.field.equals("addressfield")
                                    || configrowno.field.equals("APANNO")) {
                                // These customer fields are read through getCustomerInformation,
                                // which searches every field on the record's screen, not only the
                                // payment subtab.
                                receiptValue = getCustomerInformation(uid, configrowno.field);
                            } else {
                                // Other fields are read first with the child tab id and, if that
                                // gives nothing, again without it, so a value stored at either
                                // level is found.
                                String receiptField = receiptHandler.paymentSubTabid(uid) + "." + configrowno.field;
                                receiptValue = receiptHandler.getReceiptFieldValue(receiptField, receiptHandler.receiptTabid(uid), receiptHandler.receiptChildTabid(uid), uid, "" + row);
                                if (receiptValue == null || receiptValue.length() <= 0) {
                                    receiptField = receiptHandler.paymentSubTabid(uid) + "." + configrowno.field;
                                    receiptValue = receiptHandler.getReceiptFieldValue(receiptField, receiptHandler.receiptTabid(uid), uid, "" + row);
                                }
                            }
                            rowreceiptConfig.fieldValue = receiptValue;
                        }
                    } else {
                        rowreceiptConfig.fieldValue = "";
                    }
                } else {
                    rowreceiptConfig.fieldValue = "";
                }
                listConfign.add(rowreceiptConfig);
            }/*inner loop ends*/

            // An item is added only when the configuration has entries; with an empty
            // configuration the result is an empty list.
            ReceiptItem receiptItem_itemsrow = new ReceiptItem();
            receiptItem_itemsrow.rowNumber = "" + row;
            if (listConfign.size() > 0) {
                receiptItem_itemsrow.receiptFields = listConfign;
                receiptItemsList.add(receiptItem_itemsrow);
            }
        } else {
            receiptItemsList = new ArrayList<>();
            /*outer loop to cover all rows*/
            for (int i = 0; i <= rowno; i++) {
                /*inner loop to add fields to the specific row*/
                ArrayList<ReceiptConfig> listConfign = new ArrayList<ReceiptConfig>();
                String receiptNumber = receiptHandler.getReceiptFieldValue(receiptHandler.paymentSubTabid(uid) + ".receiptno", receiptHandler.receiptTabid(uid), uid, "" + i);
                // only rows that already have a receipt number are listed
                if (receiptNumber.equalsIgnoreCase("") && receiptNumber.length() == 0) {
                    continue;
                }

                // Fills each entry the same way as the single-row branch, with i as the row.
                for (ReceiptConfig configrowno : listConf) {
                    ReceiptConfig rowreceiptConfig = new ReceiptConfig();
                    rowreceiptConfig.fieldtype = configrowno.fieldtype;
                    rowreceiptConfig.label = configrowno.label;
                    rowreceiptConfig.field = configrowno.field;
                    if (configrowno.fieldtype != null && configrowno.fieldtype.length() > 0) {
                        if (configrowno.fieldtype.equals("sysconfig")) {
                            if (configrowno.label != null && configrowno.label.length() > 0) {
                            }
                        } else {
                            if (configrowno.fieldtype.equals("userid")) {
                                if (configrowno.label == null || configrowno.label.length() <= 0) {
                                    rowreceiptConfig.label = "Collector Id:";
                                }
                                rowreceiptConfig.fieldValue = SharedPrefsManager.getStringValue(context, "server_user_name");
                            }
                            /** CHQBANK contains chqbank,chqbrnch,chqdate,chqno, paytowrds*/
                            else if (configrowno.field.equals("chqbank")) {
                                boolean isCashPayment = false;
                                for (Fields field : fields) {
                                    if (field.getId().contains("pmtmode")) {
                                        String pmtmodevalue = ScreenConfigHandler.getInstance().getFieldValue(uid, field.getId(), "", "", "" + i, "");
                                        if (pmtmodevalue != null && pmtmodevalue.length() > 0) {
                                            if (pmtmodevalue.equalsIgnoreCase("C")) {
                                                isCashPayment = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (field.getId().contains("chqbank")) {
                                        boolean isdisplay = CommonUtils.evaluateExpresion(uid, field.getDisplaywhen(), "" + i, "");
                                        if (isdisplay) {
                                            String value = ScreenConfigHandler.getInstance().getFieldValue(uid, field.getId(), "", "", "" + i, "");
                                            ArrayList<Masters> masters = ScreenConfigHandler.getInstance().getMasters(field.getMaster());
                                            Masters othermaster = masters.get(masters.size() - 1);
                                            if (value != null && value.length() > 0 && othermaster.code.equals(value)) {
                                                for (Fields field1 : fields) {
                                                    // Unlike the single-row branch, the matched 'other'
                                                    // field's value is assigned even when it is empty.
                                                    if (field1.getId().toUpperCase().contains(othermaster.code)) {
                                                        String otherfieldvalue = ScreenConfigHandler.getInstance().getFieldValue(uid, field1.getId(), "", "", "" + i, "");
                                                        rowreceiptConfig.fieldValue = otherfieldvalue;
                                                    }
                                                }
                                            } else {
                                                rowreceiptConfig.fieldValue = value;
                                            }
                                        }
                                    }
                                }
                                if (isCashPayment) {
                                    continue;
                                }
                            } else if (configrowno.field.equals("chqbrnch")) {
                                boolean isSet = false;
                                boolean isCashPayment = false;
                                for (Fields field : fields) {
                                    if (field.getId().contains("pmtmode")) {
                                        String pmtmode = ScreenConfigHandler.getInstance().getFieldValue(uid, field.getId(), "", "", "" + i, "");
                                        if (pmtmode != null && pmtmode.length() > 0) {
                                            if (pmtmode.equalsIgnoreCase("C")) {
                                                isCashPayment = true;
                                                break;
                                            }
                                        }
                                    }

                                    if (field.getId().contains("chqbrnch")) {
                                        boolean isdisplay = CommonUtils.evaluateExpresion(uid, field.getDisplaywhen(), "" + i, "");
                                        if (isdisplay) {
                                            String value = ScreenConfigHandler.getInstance().getFieldValue(uid, field.getId(), "", "", "" + i, "");
                                            ArrayList<Masters> masters = ScreenConfigHandler.getInstance().getMasters(field.getMaster());
                                            for (Masters master : masters) {
                                                if (master.code.equals(value)) {
                                                    rowreceiptConfig.fieldValue = master.description;
                                                    isSet = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    if (!isSet) {
                                        if (field.getId().contains("othbnkbrnch")) {
                                            String value = ScreenConfigHandler.getInstance().getFieldValue(uid, field.getId(), "", "", "" + i, "");
                                            rowreceiptConfig.fieldValue = value;
                                        }
                                    }
                                }
                                if (isCashPayment) {
                                    continue;
                                }
                            } else if (configrowno.field.equals("pmtmode")) {
                                for (Fields field : fields) {
                                    if (field.getId().contains("pmtmode")) {
                                        String pmtmodevalue = ScreenConfigHandler.getInstance().getFieldValue(uid, field.getId(), "", "", "" + i, "");
                                        for (Masters master : ScreenConfigHandler.getInstance().getMasters(field.getMaster())) {
                                            if (master.code.equals(pmtmodevalue)) {
                                                rowreceiptConfig.fieldValue = master.description;
                                            }
                                        }
                                    }
                                }
                            } else if (configrowno.field.equals("chqdate")) {
                                boolean isCashPayment = false;
                                for (Fields field : fields) {
                                    if (field.getId().contains("pmtmode")) {
                                        String pmtmodevalue = ScreenConfigHandler.getInstance().getFieldValue(uid, field.getId(), "", "", "" + i, "");
                                        if (pmtmodevalue != null && pmtmodevalue.length() > 0) {
                                            if (pmtmodevalue.equalsIgnoreCase("C")) {
                                                isCashPayment = true;
                                            }
                                        }
                                    } else if (field.getId().contains("chqdate")) {
                                        rowreceiptConfig.fieldValue = ScreenConfigHandler.getInstance().getFieldValue(uid, field.getId(), "", "", "" + i, "");
                                    }
                                }
                                if (isCashPayment) {
                                    continue;
                                }
                            } else if (configrowno.field.equals("chqno")) {
                                boolean isCashPayment = false;
                                for (Fields field : fields) {
                                    if (field.getId().contains("pmtmode")) {
                                        String pmtmodevalue = ScreenConfigHandler.getInstance().getFieldValue(uid, field.getId(), "", "", "" + i, "");

                                        if (pmtmodevalue != null && pmtmodevalue.length() > 0) {
                                            if (pmtmodevalue.equalsIgnoreCase("C")) {
                                                isCashPayment = true;
                                            }
                                        }
                                    } else if (field.getId().contains("chqno")) {
                                        rowreceiptConfig.fieldValue = ScreenConfigHandler.getInstance().getFieldValue(uid, field.getId(), "", "", "" + i, "");
                                    }
                                }
                                if (isCashPayment) {
                                    continue;
                                }
                            } else if (configrowno.field.equals("paytowrds")) {
                                boolean isCashPayment = false;
                                for (Fields field : fields) {
                                    if (field.getId().contains("pmtmode")) {
                                        String pmtmodevalue = ScreenConfigHandler.getInstance().getFieldValue(uid, field.getId(), "", "", "" + i, "");
                                        if (pmtmodevalue != null && pmtmodevalue.length() > 0) {
                                            if (pmtmodevalue.equalsIgnoreCase("C")) {
                                                isCashPayment = true;
                                            }
                                        }
                                    } else if (field.getId().contains("paytowrds")) {
                                        rowreceiptConfig.fieldValue = ScreenConfigHandler.getInstance().getFieldValue(uid, field.getId(), "", "", "" + i, "");
                                    }
                                }
                                if (isCashPayment) {
                                    continue;
                                }
                            } else if (configrowno.fieldtype.equals("date")) {
                                if (configrowno.label == null || configrowno.label.length() <= 0) {
                                    rowreceiptConfig.label = "Date:";
                                }
                                String receiptDateField = receiptHandler.paymentSubTabid(uid) + ".date";
                                String receiptDate = receiptHandler.getReceiptFieldValue(receiptDateField, receiptHandler.receiptTabid(uid), uid, "" + i);
                                rowreceiptConfig.fieldValue = receiptDate;
                            } else if (configrowno.fieldtype.equals("extraField")) {
                                if (configrowno.label == null || configrowno.label.length() <= 0) {
                                    rowreceiptConfig.label = "Payable towards:";
                                }
                                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                                rowreceiptConfig.fieldValue = defaultSharedPreferences.getString("adjustmentTowordsval", WebServiceMethods.extraDetail);
                            } else if (configrowno.fieldtype.equals("field")) {
                                if (configrowno.field != null && configrowno.field.length() > 0) {
                                    String receiptValue = "";
                                    if (configrowno.field.equals("applicationId")) {
                                        receiptValue = application_id;
                                    } else if (configrowno.field.equals("LANO")
                                            || configrowno.field.equals("LCNO")
                                            || configrowno.field.equals("paytowrds")
                                            || configrowno.field.equals("phonefield")
                                            || configrowno.field.equals("addressfield")
                                            || configrowno.field.equals("APANNO")) {
                                        receiptValue = getCustomerInformation(uid, configrowno.field);
                                    } else {
                                        String receiptField = receiptHandler.paymentSubTabid(uid) + "." + configrowno.field;
                                        receiptValue = receiptHandler.getReceiptFieldValue(receiptField, receiptHandler.receiptTabid(uid), receiptHandler.receiptChildTabid(uid), uid, "" + i);
                                        if (receiptValue == null || receiptValue.length() <= 0) {
                                            receiptField = receiptHandler.paymentSubTabid(uid) + "." + configrowno.field;
                                            receiptValue = receiptHandler.getReceiptFieldValue(receiptField, receiptHandler.receiptTabid(uid), uid, "" + i);
                                        }
                                    }
                                    rowreceiptConfig.fieldValue = receiptValue;
                                }
                            } else {
                                rowreceiptConfig.fieldValue = "";
                            }
                        }
                    } else {
                        rowreceiptConfig.fieldValue = "";
                    }
                    listConfign.add(rowreceiptConfig);
                }/*inner loop ends*/
                /*creating receiptitem to be displayed*/
                ReceiptItem receiptItem_itemsrow = new ReceiptItem();
                receiptItem_itemsrow.rowNumber = "" + i;
                if (listConfign.size() > 0) {
                    receiptItem_itemsrow.receiptFields = listConfign;
                    receiptItemsList.add(receiptItem_itemsrow);
                }
            }/*outer loop ends*/
        }/*else ends */
        // Each call returns a new list. Callers may change its items, as printTextsFromPrinter
        // does when it writes '--' into empty values.
        return receiptItemsList;
    }

    /**
     * Method is used to
     * send multiple sms to sms gateway number
     */
    private void sendMultipleSMS(final Context context, final String uid, final int rowno, String smsgatewaynumber) {
        // Any exception inside is caught and printed, so callers get no signal that the SMS path
        // failed.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // Only an absent SIM sends the row to generateOfflineReceipt; any other SIM state
            // takes the SMS path.
            boolean isDeviceSIMReady = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT ? false : true;
            if (isDeviceSIMReady) {
                // WebServiceMethods splits the request into parts beforehand, and each part goes
                // to the gateway number as a separate text.
                final ArrayList<String> strParts = WebServiceMethods.getReceiptRequestForSMS(context, uid, "" + rowno);
                SmsManager smsManager = SmsManager.getDefault();

            /*----------each part of the request is sent to the gateway number----------*/
                ArrayList<PendingIntent> sentPendingIntents = new ArrayList<PendingIntent>();
                for (int i = 0; i < strParts.size(); i++) {
                    Intent smsSent = new Intent("SMS_SENT");
                    // The 'row' extra here is the part index, not the receipt row; the sent-status
                    // receiver compares it with the index of the last part.
                    smsSent.putExtra("row", i);
                    sentPendingIntents.add(PendingIntent.getBroadcast(context, 0, smsSent, 0));
                    Log.d("SMS Content : ", strParts.get(i));
                    try {
                        // A part that fails to send is logged, and the loop moves on to the next
                        // part.
                        smsManager.sendTextMessage(smsgatewaynumber, null, strParts.get(i), PendingIntent
                                .getBroadcast(context, 0, smsSent, 0), null);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Each call registers a new sent-status receiver. It shows a toast for the radio
                // error codes listed below, and the success toast only for the last part and only
                // when lastRow equals the requested row.
                context.registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {

                        switch (getResultCode()) {
                            case Activity.RESULT_OK:
                                if (lastRow == rowno && intent.getIntExtra("row", -1) == strParts.size() - 1) {
                                    Toast.makeText(context, "SMS sent",
                                            Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                                Toast.makeText(context, "Generic failure",
                                        Toast.LENGTH_SHORT).show();
                                break;
                            case SmsManager.RESULT_ERROR_NO_SERVICE:
                                Toast.makeText(context, "No service",
                                        Toast.LENGTH_SHORT).show();
                                break;
                            case SmsManager.RESULT_ERROR_NULL_PDU:
                                Toast.makeText(context, "Null PDU",
                                        Toast.LENGTH_SHORT).show();
                                break;
                            case SmsManager.RESULT_ERROR_RADIO_OFF:
                                Toast.makeText(context, "Radio off",
                                        Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                }, new IntentFilter("SMS_SENT"));

                // A receiver for incoming SMS is registered with priority 1000, so it is offered
                // the gateway's reply early among ordered receivers; ReceiptSMSBroadcastReceiver
                // handles that reply.
                ReceiptSMSBroadcastReceiver rsbr = new ReceiptSMSBroadcastReceiver();
                IntentFilter iFilter = new IntentFilter();
                iFilter.setPriority(1000);
                iFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
                context.registerReceiver(rsbr, iFilter);
            } else {
                generateOfflineReceipt(context, uid, rowno);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAsyncCompleteResponse(JsonResponse jsonResponse, String callType, String uid, String row, String extra) {
        // Handles only GET_RECEIPT_CALL replies and ignores other call types. On success each
        // returned receipt is written back to its row and the dialog opens. On failure the record
        // is marked incomplete and the server message is stored and shown. With no result, a
        // not-reachable toast appears.
        DialogCreator objDialog = new DialogCreator(ReceiptsManager.this.mContext);
        if (callType.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.GET_RECEIPT_CALL))) {
            if (jsonResponse != null && jsonResponse.result != null) {
                if (jsonResponse.result.equalsIgnoreCase("success")) {
                    if (jsonResponse.response.receiptNumbers != null && jsonResponse.response.receiptNumbers.size() > 0) {
                        // After the loop this holds the rowid of the last receipt in the reply,
                        // which decides which row's dialog opens when one row was requested.
                        String receiptRownumber = "-1";
                        for (ReceiptConfig receiptConfig : jsonResponse.response.receiptNumbers) {
                            receiptRownumber = receiptConfig.rowid;
                            String serverDatetime = receiptConfig.serverDateTime;
                            // Without a server time, the device's current time is stored, so the
                            // date field is never left null.
                            if (serverDatetime == null) {
                                serverDatetime = CommonUtils.getDateFromMillis("" + System.currentTimeMillis());
                            }
                            // Receipt number, date and orgtype are stored on the payment subtab
                            // under the rowid from the reply, not the requested row.
                            ScreenConfigHandler.getInstance().setFieldValue(uid, receiptHandler.receiptScreenid(uid), receiptHandler.paymentSubTabid(uid) + ".receiptno", receiptConfig.receiptno, "", "", "", "" + receiptRownumber, "");
                            ScreenConfigHandler.getInstance().setFieldValue(uid, receiptHandler.receiptScreenid(uid), receiptHandler.paymentSubTabid(uid) + ".date", serverDatetime, "", "", "", "" + receiptRownumber, "");
                            ScreenConfigHandler.getInstance().setFieldValue(uid, receiptHandler.receiptScreenid(uid), receiptHandler.paymentSubTabid(uid) + ".orgtype", receiptConfig.orgtype, "", "", "", "" + receiptRownumber, "");
                        }
                        // A null row comes from the all-rows request, so the dialog lists every
                        // receipt (-1). For a given row, the dialog opens on the reply's rowid
                        // when it matches the requested row, and on the requested row otherwise;
                        // that row string must parse as an integer.
                        if (row == null) {
                            objDialog.isShowing = false;
                            if (!objDialog.isShowing) {
                                objDialog.showReceiptDialog(uid, -1);
                            }
                        } else {
                            if (receiptRownumber.equalsIgnoreCase(row)) {
                                objDialog.showReceiptDialog(uid, Integer.parseInt(receiptRownumber));
                            } else {
                                objDialog.showReceiptDialog(uid, Integer.parseInt(row));
                            }
                        }
                    }
                    // The tabs are refreshed if the receipt was shown from the detail view, or if
                    // showReceipt made the payment section read-only.
                    if (AppConstants.SHOW_RECEIPT_FROM_DETAIL) {
                        refreshTabsFragment(uid);
                    } else if (AppConstants.MAKE_PAYMENT_SECTION_READ_ONLY) {
                        refreshTabsFragment(uid);
                    }
                } else if (jsonResponse.result.equalsIgnoreCase("failure")) {
                    // On failure the list status becomes incomplete, and the message is saved
                    // against the uid before the tabs are refreshed and the message is shown.
                    ListConfigHandler.getInstance().saveListStatus(uid, AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_INCOMPLETE));
                    saveApplicationError(jsonResponse, uid);
                    refreshTabsFragment(uid);
                    Toast.makeText(ReceiptsManager.this.mContext, jsonResponse.message, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(ReceiptsManager.this.mContext, mContext.getString(R.string.app_not_rachable), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onClick(View view) {

        // Only the stop-searching icon is handled. It hides the paired-device panel and leaves any
        // connection open.
        if (view == iv_stop_searching) {
            rl_paired_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPrintClick(final ReceiptItem item) {
        // The print service starts on every print request; the disconnect button stops it only for
        // one helper type.
        Intent srvIntent = new Intent(mContext, PrintService.class);
        mContext.startService(srvIntent);


        // The Setup object is created and activated with the raw licence resource only while it is
        // null. An exception is printed, and printing continues.
        if (prideSetup == null) {
            try {
                prideSetup = new Setup();
                prideSetup.blActivateLibrary(mContext, R.raw.licence);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The item is kept on the instance because the connect button, in a separate tap, prints
        // whatever receiptItem holds at that moment.
        receiptItem = item;
        rl_paired_layout.setVisibility(View.VISIBLE);
        discoverAndDoConnectionToPRinter(item);

    }

    private void discoverAndDoConnectionToPRinter(ReceiptItem mReceiptItem) {
        // Clearing objPrinter first lets the connect handler tell that no helper has been picked
        // since this discovery.
        objPrinter = null;
        try {
            receiptItem = mReceiptItem;
            // Without a Bluetooth adapter, nothing is listed and the progress bar stays visible.
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter != null) {
                // If Bluetooth is off, the user is asked to turn it on, which needs mContext to be
                // an Activity. Listing continues at once, without waiting for the answer.
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    ((Activity) mContext).startActivityForResult(enableBtIntent, 0);
                }

                // Only bonded devices are listed. No scan is started, so unpaired printers never
                // appear.
                Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
                // If there are paired devices
                if (pairedDevices.size() > 0) {
                    ArrayList<String> list = new ArrayList<String>();
                    // Loop through paired devices
                    for (BluetoothDevice device : pairedDevices) {
                        // Each row's text is the name, a newline, then the address; the connect
                        // handler splits on the newline and uses the second part as the key into
                        // mapDevice.
                        list.add(device.getName() + "\n" + device.getAddress());
                        mapDevice.put(device.getAddress(), device);
                    }

                    MyCustomAdapter mm = new MyCustomAdapter(list, mContext);
                    lv_paired_devices.setAdapter(mm);
                }
                progressBar.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Prints the receipt through objPrinter, which the connect handler must set first: an optional
     * logo, a title and a rule, then one line per field for a 32-character paper width. Any
     * exception, such as a null objPrinter or an empty field list, is printed, and the rest of the
     * receipt is skipped.
     */
    private void printTextsFromPrinter(ReceiptItem mReceiptItem) {
        try {
            // ... Paths relative to the asset root.
            String otypesub = "printerlogo";
            // The logo asset is '<orgtype>.png' when the first field has an orgtype, otherwise
            // 'printerlogo.png'. An empty orgtype opens nothing and leads to the 'Image not found'
            // toast.
            if (mReceiptItem.receiptFields.get(0).orgtype != null) {
                otypesub = mReceiptItem.receiptFields.get(0).orgtype;
            }
            InputStream ims = null;
            try {

                if (otypesub.length() > 0) {
                    ims = mContext.getAssets().open(otypesub + ".png");
                }

            } catch (FileNotFoundException fne) {
            }
            if (ims != null) {
                // Only three helper types get the image; for the others the logo is skipped
                // without notice, and a bitmap that fails to decode is skipped as well.
                if (objPrinter instanceof PhiPrinter || objPrinter instanceof AemScrybePrinter || objPrinter instanceof WoosimPrinter) {
                    Bitmap bm = BitmapFactory.decodeStream(ims);
                    if(bm!=null){
                      objPrinter.printImageOnPrinter(bm);
                      objPrinter.printNewLine();
                    }
                }
            } else {
                Toast.makeText(mContext, "Image not found", Toast.LENGTH_LONG).show();

            }

            // The title and the rule are each exactly 32 characters, the same line width used for
            // padding below.
            objPrinter.printTextOnPrinter("     Receipt Of Collection      ");
            objPrinter.printTextOnPrinter("--------------------------------");

            boolean issigna = false;

            for (ReceiptConfig receiptConfig : mReceiptItem.receiptFields) {
                String label = receiptConfig.label;
                if (label == null)
                    label = "";
                label = label.trim();
                // Labels longer than 50 characters are rebuilt from 32-character slices appended
                // in order; for example, a 70-character label gives slices 0-32, 32-64 and 64-70.
                if (label.length() > 50) {
                    StringBuilder collectLnbyLn = new StringBuilder();
                    for (int i = 0; i < label.length(); ) {
                        if (label.length() >= i + 32) {
                            collectLnbyLn.append(label.substring(i, i + 32));
                        } else {
                            collectLnbyLn.append(label.substring(i));
                        }
                        i += 32;
                    }
                    label = collectLnbyLn.toString();
                }
                String value = receiptConfig.fieldValue;
                if (value == null)
                    value = "";
                value = value.trim();
                // Fields with an empty label print nothing, even when they have a value.
                if (label.equals("")) {

                } else {
                    // Before the signature line, an empty value prints as '--' and is also written
                    // back into the item's fieldValue.
                    if (value.equals("") || (value.trim().length() <= 0)) {
                        if (!issigna) {
                            receiptConfig.fieldValue = "--";
                            value = "--";
                        }
                    }
                    // Before the signature line, labels get a colon and are padded so that label
                    // and value together fill 32 characters.
                    if (!issigna) {
                        if (!label.contains(":"))
                            label += ":";
                        // For example, 'Amount:' (7) and '500' (3) give 22 spaces and a
                        // 32-character line. When label and value exceed 32, the count is
                        // negative, no padding is added, and an extra newline follows the print.
                        int diff = 32 - label.length() - value.length();
                        for (int i = 0; i < diff; i++) {
                            label += " ";
                        }
                    }
                    // A label containing 'Signature' prints as the label plus a blank underline
                    // between newlines, and it turns off the '--' filler and the padding for every
                    // later field.
                    if (label.contains("Signature")) {
                        objPrinter.printNewLine();
                        objPrinter.printTextOnPrinter(label.trim() + "  ______________");
                        objPrinter.printNewLine();
                        issigna = true;
                    } else {
                        String printtext = label + value;
                        objPrinter.printTextOnPrinter(printtext);
                        if (printtext.length() > 32)
                            objPrinter.printNewLine();
                    }
                }
            }
            objPrinter.printNewLine();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void refreshTabsFragment(String uid) {
        // Rebuilds the tabs view for the record, opened on the payment tab. The tab id is the
        // second dot-separated part of the payment subtab id, so 'a.b.c' gives tab 'b' and an id
        // without a dot fails. mContext must be a ListingActivity, which puts the fragment into
        // tabcontentmain.
        Fragment fragment = new TabsFragment();
        ScreenData screenData = ScreenConfigHandler.getInstance().getScreenData(uid);
        String paymentSubTabid = ScreenConfigHandler.getInstance().getPaymentsubtabid(screenData.getScreenid());
        String tabid = paymentSubTabid.split("\\.")[1];
        Tabs tabs = ScreenConfigHandler.getInstance().getSingleTabs(screenData.getScreenid(), tabid);
        Bundle bundle = new Bundle();
        bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.UID), uid);
        bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.SCREEN_TYPE_ID), screenData.getScreenid());
        // The repeat template comes from the payment tab; the old and subtab templates are
        // cleared, and the sequence keys are null.
        bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.REPEAT_TEMPLATE_ID), tabs.getRepeattemplate());
        bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.OLD_TEMPLATE_ID), "");
        bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.REPEAT_SUBTAB_TEMPLATE_ID), "");
        bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.OLD_SUBTAB_TEMPLATE_ID), "");
        bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.TAB_ID), tabid);
        bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.TAB_SEQ), null);
        bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.SUB_TAB_ID), paymentSubTabid);
        bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.SUB_TAB_SEQ), null);
        fragment.setArguments(bundle);
        ((ListingActivity) mContext).addFragement(fragment, R.id.tabcontentmain);
    }

    /**
     * Issues a receipt without the server. The amount in words is saved for the row, the receipt
     * number is a random 10-character alphanumeric, the date is the device time and orgtype is
     * empty. All of these are written to the payment subtab row before the dialog for that row
     * opens.
     */
    private void generateOfflineReceipt(Context context, String uid, int rowno) {
        WebServiceMethods.saveAmountInWords(uid, "" + rowno);
        String datetime = CommonUtils.getDateFromMillis("" + System.currentTimeMillis());
        String receiptNumber = UniqueIDGenerator.getAlphaNumeric(10);
        ScreenConfigHandler.getInstance().setFieldValue(uid, receiptHandler.receiptScreenid(uid), receiptHandler.paymentSubTabid(uid) + ".receiptno", receiptNumber, "", "", "", "" + rowno, "");
        ScreenConfigHandler.getInstance().setFieldValue(uid, receiptHandler.receiptScreenid(uid), receiptHandler.paymentSubTabid(uid) + ".date", datetime, "", "", "", "" + rowno, "");
        ScreenConfigHandler.getInstance().setFieldValue(uid, receiptHandler.receiptScreenid(uid), receiptHandler.paymentSubTabid(uid) + ".orgtype", "", "", "", "", "" + rowno, "");
        DialogCreator objDialog = new DialogCreator(context);
        objDialog.showReceiptDialog(uid, rowno);
        // The tabs are refreshed only if a TabsFragment is currently in tabcontentmain, and
        // context must be a ListingActivity. The refresh runs on the instance from getInstance,
        // which uses that instance's saved context.
        Fragment myfragment = ((ListingActivity) context).getSupportFragmentManager().findFragmentById(R.id.tabcontentmain);
        if (myfragment != null && myfragment instanceof TabsFragment) {
            getInstance(context).refreshTabsFragment(uid);
        }
    }

    /**
     * Walks every tab, subtab, section and field of the record's screen and returns the value of
     * the last field whose id contains fieldid, read with row and index -1. With no match it
     * returns an empty string. A short fieldid can match several ids, and the last one in screen
     * order wins.
     */
    private String getCustomerInformation(String uid, String fieldid) {
        String screenid = ScreenConfigHandler.getInstance().getScreenId(uid);
        String filedvalue = "";
        for (Tabs tab : ScreenConfigHandler.getInstance().getTabs(screenid)) {
            for (SubTabs subTab : ScreenConfigHandler.getInstance().getSubTabs(screenid, tab.getId())) {
                for (Sections section : subTab.getSections()) {
                    for (Fields field : section.getFields()) {
                        if (field.getId().contains(fieldid)) {
                            filedvalue = ScreenConfigHandler.getInstance().getFieldValue(uid, field.getId(), "", "", "-1", "-1");
                        }
                    }
                }
            }
        }
        return filedvalue;
    }

    /**
     * Stores the server's error message against the uid only when both the message and the uid are
     * non-empty.
     */
    private void saveApplicationError(JsonResponse jsonResponse, String uid) {
        String value = jsonResponse.message;
        if (value != null && value.length() > 0) {
            if (uid != null && uid.length() > 0) {
                AllocationHandler.getInstance().saveApplicationError(uid, value);
            }
        }
    }

    /**
     * Resolves one configuration entry's value for a row the same way the 'field' branch of
     * getReceiptList does. Any fieldtype other than 'field' gives an empty string, and fieldtype
     * must be non-null.
     */
    String getReceiptNumber(ReceiptConfig config, String uid, int row) {
        String receiptValue = "";
        if (config.fieldtype.equals("field") && config.field != null && config.field.length() > 0) {
            if (config.field.equals("applicationId")) {
                receiptValue = application_id;
            } else if (config.field.equals("LANO")
                    || config.field.equals("LCNO")
                    || config.field.equals("paytowrds")
                    || config.field.equals("phonefield")
                    || config.field.equals("addressfield")
                    || config.field.equals("APANNO")) {
                receiptValue = getCustomerInformation(uid, config.field);
            } else {
                String receiptField = receiptHandler.paymentSubTabid(uid) + "." + config.field;
                receiptValue = receiptHandler.getReceiptFieldValue(receiptField, receiptHandler.receiptTabid(uid), receiptHandler.receiptChildTabid(uid), uid, "" + row);
                if (receiptValue == null || receiptValue.length() <= 0) {
                    receiptField = receiptHandler.paymentSubTabid(uid) + "." + config.field;
                    receiptValue = receiptHandler.getReceiptFieldValue(receiptField, receiptHandler.receiptTabid(uid), uid, "" + row);
                }
            }
        }
        return receiptValue;
    }

    /**
     * List adapter for bonded devices in the print dialog. Each row has a connect and a disconnect
     * button, and both act on the outer instance's shared objPrinter, receiptItem and
     * rl_paired_layout.
     */
    public class MyCustomAdapter extends BaseAdapter implements ListAdapter {
        private ArrayList<String> list = new ArrayList<String>();
        private Context context;

        public MyCustomAdapter(ArrayList<String> list, Context context) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int pos) {
            return list.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return 0;
            //just return 0 if your list items do not have an Id variable.
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view when one is given and inflates bluetoothdevices only
            // otherwise. Listeners are set again on every call, so a reused view acts on its new
            // position.
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.bluetoothdevices, null);
            }

            //Handle TextView and display string from your list
            TextView listItemText = (TextView) view.findViewById(R.id.list_item_string);
            listItemText.setText(list.get(position));

            //Handle buttons and add onClickListeners
            Button connect = (Button) view.findViewById(R.id.btnConnect);
            Button disconnect = (Button) view.findViewById(R.id.btnDisconnect);

            connect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position indexes the list captured when the adapter was built. The text
                    // splits into name and address, and the address is the key into mapDevice.
                    String value = list.get(position);
                    String[] arr = value.split("\n");
                    String devicename = arr[0];
                    String deviceaddress = arr[1];
                    BluetoothDevice device = mapDevice.get(deviceaddress);
                    if (device != null) {
                        // The helper class is chosen by substrings of the device name, tested in
                        // this order, so the first matching substring wins. A name that matches
                        // none leaves objPrinter unchanged.
                        if (devicename.contains("ESBA")) {
                            objPrinter = new EvolutePridePrintUtils();
                            objPrinter.connectToPrinter(device);
                            printTextsFromPrinter(receiptItem);
                        } else if (devicename.contains("M10M")) {
                            // This helper reports the connection through a callback, so it is
                            // created with the callback first and printing waits for
                            // onConnectedSuccessfully. A failed connection shows a toast and
                            // prints nothing.
                            objPrinter = new ScriptPrintUtils100M(mContext, new ScriptPrintUtils100M.DeviceConnStatus() {
                                @Override
                                public void onConnectedSuccessfully() {
                                    //print receipt item
                                    printTextsFromPrinter(receiptItem);
                                }

                                @Override
                                public void onFailure() {
                                    CommonUtils.showToast(mContext, "Printer is not connected successfully. Please try to reconnect again");
                                }
                            });
                            objPrinter.connectToPrinter(device);
                        } else if (devicename.contains("MP57")) {
                            // The remaining helpers call connect and print one after the other, so
                            // printing depends on connectToPrinter having finished when it
                            // returns.
                            objPrinter = new ScriptPrintUtils();
                            objPrinter.connectToPrinter(device);
                            printTextsFromPrinter(receiptItem);
                        } else if (devicename.contains("BTprinter")) {
                            objPrinter = new AemScrybePrinter();
                            objPrinter.setApplicationContext(mContext);
                            objPrinter.connectToPrinter(device);
                            printTextsFromPrinter(receiptItem);
                        } else if (devicename.contains("WOOSIM")) {
                            objPrinter = new WoosimPrinter();
                            objPrinter.connectToPrinter(device);
                            printTextsFromPrinter(receiptItem);
                        } else if (devicename.contains("BP-201")) {
                            objPrinter = new PhiPrinter();
                            // This helper gets the adapter's context rather than mContext.
                            objPrinter.setApplicationContext(context);
                            objPrinter.connectToPrinter(device);
                            // The receipt prints eight seconds on, from a timer, not a sleeping
                            // main thread.
                            final ReceiptItem item = receiptItem;
                            // The item is copied to a final local first, so a different receipt
                            // chosen during the 8000 ms wait does not change what prints.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    printTextsFromPrinter(item);
                                }
                            }, 8000);
                        }
                    }

                    // objPrinter is null here only when no helper has been picked since the last
                    // discovery, for example with an unknown name or a device missing from
                    // mapDevice; the panel is then hidden.
                    if (objPrinter == null) {
                        rl_paired_layout.setVisibility(View.INVISIBLE);
                    }
                }
            });

            disconnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disconnects whichever helper was chosen last, and for one helper type also
                    // stops the print service started in onPrintClick. The panel is hidden even
                    // when nothing was connected.
                    if (objPrinter != null) {
                        objPrinter.disconnectFromPrinter();
                        if(objPrinter instanceof PhiPrinter) {
                            Intent srvIntent = new Intent(mContext, PrintService.class);
                            mContext.stopService(srvIntent);
                        }
                    }
                    rl_paired_layout.setVisibility(View.INVISIBLE);
                }
            });
            return view;
        }
    }
}
