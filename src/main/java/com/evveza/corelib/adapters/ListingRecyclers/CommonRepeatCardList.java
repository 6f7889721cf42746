/*
 * Binds a list of repeated cards, one per map in _cardList, into a RecyclerView and ties each
 * card's taps to the screen configuration, list, document and receipt handlers. onCreateViewHolder
 * picks the card layout from the repeat tab or subtab template, and the holder collects the card's
 * text views. onBindViewHolder fills those views, sets delete visibility from the tab or subtab
 * allowdelete flag, attaches the open, delete, print and receipt-cancel handlers, and draws an
 * error border when the screen data holds an error for that card. Opening a card casts the caller
 * to TabsFragment, and for a tab card also casts the context to ListingActivity. cardCount is
 * refreshed by getItemCount and guards the open handler, and both delete paths record the row in
 * the static TabsFragment.itemClickedPosition.
 */
package com.evveza.corelib.adapters.ListingRecyclers;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evveza.corelib.activity.ListingActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.fragements.TabsFragment;
import com.evveza.corelib.handlers.AllocationHandler;
import com.evveza.corelib.handlers.DocumentHandler;
import com.evveza.corelib.handlers.ListConfigHandler;
import com.evveza.corelib.handlers.ReceiptHandler;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.pojoclasses.Fields;
import com.evveza.corelib.pojoclasses.ListData;
import com.evveza.corelib.pojoclasses.ScreenData;
import com.evveza.corelib.pojoclasses.SubTabs;
import com.evveza.corelib.pojoclasses.Tabs;
import com.evveza.corelib.ui.CustomTextView;
import com.evveza.corelib.ui.DialogCreator;
import com.evveza.corelib.utilityclasses.FloatingButton;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.ReceiptsManager;
import com.evveza.corelib.utils.SharedPrefsManager;
import com.evveza.corelib.webservices.Masters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Description: Recycler adapter that shows the repeated cards of a tab or subtab.
 */
public class CommonRepeatCardList extends TabsRecyclerBase {

    protected Typeface _fontAwesomeFont;
    /**
     * Tab configuration, set only by the tab constructor. It stays null for subtab adapters, so
     * exactly one of tabs and singleSubTabs drives the delete visibility in onBindViewHolder.
     */
    private Tabs tabs = null;
    /**
     * Subtab configuration, set only by the subtab constructor and otherwise left null, which is
     * the mirror of tabs above.
     */
    private SubTabs singleSubTabs = null;

    private RelativeLayout rl_listing_item_container;
    private RelativeLayout rl_more;
    private TextView tv_more;
    private RelativeLayout rl_delete;
    private TextView tv_delete;
    /**
     * Singleton receipt handler shared by the print and receipt-cancel handlers and by
     * callReceiptCancellation to read receipt field values and ids.
     */
    ReceiptHandler receiptHandler = ReceiptHandler.getInstance();

    /**
     * Builds an adapter for the cards of a tab and looks up that tab's configuration so the bind
     * step can apply its allowdelete flag.
     */
    public CommonRepeatCardList(final Context _context, String _uid, final String _screenTypeId, String _tabId, Fragment _caller, boolean _isRepeatableSubtabs, ArrayList<HashMap<String, String>> _cardList, String _repeatTabTemplate) {

        super(_context, _uid, _screenTypeId, _tabId, _caller, _isRepeatableSubtabs, _cardList, _repeatTabTemplate);
        tabs = ScreenConfigHandler.getInstance().getSingleTabs(_screenTypeId, _tabId);
    }

    /**
     * Builds an adapter for the rows of a subtab under a given tab sequence and looks up the
     * subtab's configuration for its allowdelete flag.
     */
    public CommonRepeatCardList(final Context _context, String _uid, String _screenTypeId, String _tabId, String _tabSeq,
                                String _subtabId, Fragment _caller, boolean _isRepeatableSubtabs, ArrayList<HashMap<String, String>> _cardList,
                                String _repeatTabTemplate, String _repeatSubTabTemplate) {
        super(_context, _uid, _screenTypeId, _tabId, _tabSeq, _subtabId, _caller, _isRepeatableSubtabs, _cardList, _repeatTabTemplate, _repeatSubTabTemplate);
        singleSubTabs = ScreenConfigHandler.getInstance().getSingleSubTab(_screenTypeId, _tabId, _subtabId);
    }

    /**
     * Fills the card's displayed text views for this row through the base holder's setFieldValue,
     * then attaches the handler that opens the card when it is tapped.
     */
    private void putItemsInListType(final ViewHolderRepeatCard holder, final int position) {
        holder.setFieldValue(position);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadii(new float[]{0, 0, 0, 0, 10, 10, 10, 10});
        shape.setColor(ContextCompat.getColor(context, R.color.blue2));

        holder.rl_listing_item_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap acts only when the list is non-empty and the holder's current adapter
                // position is below cardCount. The holder's live position is read at tap time, not
                // the position captured at bind time.
                boolean _cardListSize = _cardList.size() > 0;
                Bundle bundle = new Bundle();
                ArrayList<HashMap<String, String>> _subList = new ArrayList<>();
                if (_cardListSize && holder.getAdapterPosition() < cardCount) {
                    // A null _tabSeq selects the tab-card path, where a new TabsFragment is added
                    // for the tapped card. Otherwise the cards are subtab rows, and the caller
                    // fragment changes its own subtab state instead of a new fragment being
                    // pushed.
                    if (_tabSeq == null) {
                        bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.UID), uid);
                        bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.SCREEN_TYPE_ID), _screenTypeId);
                        // The new fragment gets an empty repeat template and the caller's current
                        // repeat template as its old template, so it starts from the tab's own
                        // layout and keeps a record of where it came from.
                        bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.REPEAT_TEMPLATE_ID), "");
                        bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.OLD_TEMPLATE_ID), ((TabsFragment) _callerFragment)._repeatTabTemplate);
                        bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.TAB_ID), _tabId);
                        // The tapped card's adapter position becomes the tab sequence as a string;
                        // for example, the third card opens with TAB_SEQ "2".
                        bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.TAB_SEQ), "" + holder.getAdapterPosition());

                        TabsFragment fragment = new TabsFragment();
                        // The fragment gets its arguments before addFragement places it into
                        // R.id.tabcontentmain of the hosting ListingActivity.
                        fragment.setArguments(bundle);
                        ((ListingActivity) context).addFragement(fragment, R.id.tabcontentmain);
                    } else {
                        bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.REPEAT_TEMPLATE_ID), ((TabsFragment) _callerFragment)._repeatTabTemplate);
                        bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.OLD_TEMPLATE_ID), ((TabsFragment) _callerFragment)._oldTabTemplate);
                        bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.REPEAT_SUBTAB_TEMPLATE_ID), "");
                        bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.OLD_SUBTAB_TEMPLATE_ID), ((TabsFragment) _callerFragment)._repeatSubtabTemplate);
                        bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.TAB_ID), _tabId);
                        bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.TAB_SEQ), _tabSeq);
                        bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.SUB_TAB_ID), _subtabId);
                        bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.SUB_TAB_SEQ), "" + holder.getAdapterPosition());
                        // After this call the caller fragment is updated directly. Its current
                        // subtab template is saved as the old one, the repeat subtab template is
                        // cleared, and the tapped row becomes _subtabSeq; for example, the second
                        // row gives "1". Only after these fields are set is changeTabPosition
                        // called.
                        bundle.putInt("subtabpos", ((TabsFragment) _callerFragment).currentSubtabPosition);
                        ((TabsFragment) _callerFragment)._oldSubtabTemplate = ((TabsFragment) _callerFragment)._repeatSubtabTemplate;
                        ((TabsFragment) _callerFragment)._repeatSubtabTemplate = "";
                        ((TabsFragment) _callerFragment)._subtabSeq = "" + holder.getAdapterPosition();
                        ((TabsFragment) _callerFragment).changeTabPosition();
                    }

                }
            }
        });
    }

    /**
     * Chooses the card layout from the templates, comparing names without regard to case. The two
     * payment-card tab templates are tested first, so they win even when a grid subtab template is
     * set. Each subtab grid name is checked only when the subtab template is non-null.
     * _repeatTabTemplate is compared without a null check, so it must be non-null here.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view;
        ViewHolderRepeatCard viewHolder;
        if (_repeatTabTemplate.equalsIgnoreCase("listing_common_repeat_payment_card")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listing_common_repeat_payment_card, parent, false);
            viewHolder = new ViewHolderRepeatCard(view);
        } else if (_repeatTabTemplate.equalsIgnoreCase("listing_common_repeat_payment_card_test")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listing_common_repeat_payment_card_test, parent, false);
            viewHolder = new ViewHolderRepeatCard(view);
        } else if (_repeatSubTabTemplate != null && _repeatSubTabTemplate.equalsIgnoreCase("listing_common_repeat_card_fixedrategrid")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listing_common_repeat_card_fixedrategrid, parent, false);
            viewHolder = new ViewHolderRepeatCard(view);
        } else if (_repeatSubTabTemplate != null && _repeatSubTabTemplate.equalsIgnoreCase("listing_common_repeat_card_skipgrid")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listing_common_repeat_card_skipgrid, parent, false);
            viewHolder = new ViewHolderRepeatCard(view);
        } else if (_repeatSubTabTemplate != null && _repeatSubTabTemplate.equalsIgnoreCase("listing_common_repeat_card_stepgrid")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listing_common_repeat_card_stepgrid, parent, false);
            viewHolder = new ViewHolderRepeatCard(view);
        } else {
            // Any other combination, including a null subtab template, falls back to the plain
            // repeat card layout.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listing_common_repeat_card, parent, false);
            viewHolder = new ViewHolderRepeatCard(view);
        }
        return viewHolder;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        // The cast holds because onCreateViewHolder builds a ViewHolderRepeatCard on every branch.
        final ViewHolderRepeatCard holder = (ViewHolderRepeatCard) holder1;
        putItemsInListType(holder, position);
        String listId = SharedPrefsManager.getMemoryStringValue("listid");
        ListConfigHandler.getInstance().getList(listId);
        if (holder.rl_more != null) {
            holder.rl_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        // For a tab adapter, an allowdelete value of "N" in any case hides the delete button, and
        // any other non-empty value shows it. A null or empty flag leaves the layout's own
        // visibility in place.
        if (tabs != null && tabs.getAllowdelete() != null && tabs.getAllowdelete().length() > 0) {
            if (tabs.getAllowdelete().equalsIgnoreCase("N")) {
                holder.rl_delete.setVisibility(View.GONE);
            } else {
                holder.rl_delete.setVisibility(View.VISIBLE);
            }
        }
        // The same rule for a subtab adapter. Since only one of tabs and singleSubTabs is ever
        // non-null, at most one of these two blocks applies.
        if (singleSubTabs != null && singleSubTabs.getAllowdelete() != null && singleSubTabs.getAllowdelete().length() > 0) {
            if (singleSubTabs.getAllowdelete().equalsIgnoreCase("N")) {
                holder.rl_delete.setVisibility(View.GONE);
            } else {
                holder.rl_delete.setVisibility(View.VISIBLE);
            }
        }
        if (holder.rl_delete != null) {
            holder.rl_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The application status comes from the list card data for the current list id
                    // and uid. When the list has no card data, it falls back to the allocation
                    // record's status for the same uid.
                    String listid = SharedPrefsManager.getMemoryStringValue("listid");
                    ListData listData = ListConfigHandler.getInstance().getListCardData(listid, uid);
                    String app_status;
                    if (listData == null) {
                        app_status = AllocationHandler.getInstance().getApplication(uid).status;
                    } else {
                        app_status = listData.getStatus();
                    }
                    // A completed or sync-completed application refuses deletion with a toast. Any
                    // other status asks for confirmation first.
                    if (app_status.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_COMPLETED)) || app_status.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_SYNC_COMPLETED))) {
                        Toast.makeText(context, R.string.Application_is_already_completed, Toast.LENGTH_LONG).show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(context.getString(R.string.alert));
                        builder.setMessage(context.getString(R.string.are_you_sure_you_want_to_delete_this_application));
                        builder.setCancelable(false);
                        builder.setPositiveButton(context.getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The row being deleted is published through the static
                                        // TabsFragment.itemClickedPosition before any handler
                                        // call, so code in TabsFragment can see which card was
                                        // removed.
                                        TabsFragment.itemClickedPosition = position;
                                        // A subtab row's document is found by uid, tab, subtab,
                                        // tab sequence and row. Its document is deleted if one
                                        // exists, then its list card, and then the caller
                                        // recomputes the subtab's card totals.
                                        if (isRepeatableSubtabs) {
                                            String documentId = DocumentHandler.getInstance().getDocId(uid, _tabId, _subtabId, _tabSeq, TabsFragment.itemClickedPosition + "");
                                            if (documentId != null) {
                                                DocumentHandler.getInstance().deleteDocument(uid, documentId, "-1", "-1", "-1", "-1");
                                            }
                                            ListConfigHandler.getInstance().deleteSubTabListCard(uid, _tabSeq, _tabId, position + "", _subtabId);
                                            ((TabsFragment) _callerFragment).showCalcuationOfCards(ScreenConfigHandler.getInstance().getSingleSubTab(_screenTypeId, _tabId, _subtabId));
                                        } else {
                                            // A tab card's document is looked up with the row as
                                            // the tab sequence and "-1" as the subtab sequence. It
                                            // is deleted when one is found, and then the tab list
                                            // card at that row is removed.
                                            String documentId = DocumentHandler.getInstance().getDocId(uid, _tabId, _subtabId, position + "", "-1");
                                            if (documentId != null) {
                                                DocumentHandler.getInstance().deleteDocument(uid, documentId, "-1", "-1", "-1", "-1");
                                            }
                                            ListConfigHandler.getInstance().deleteTabListCard(uid, position + "", _tabId);
                                        }
                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        dialog.dismiss();
                                    }
                                });
                        builder.setNegativeButton(context.getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            });
        }

        // Print first validates the payment subtab. When validation passes, it shows the existing
        // receipt for the tapped card, or, when none exists yet, generates one as long as all
        // receipt fields are filled.
        if (holder.rl_print != null) {
            holder.rl_print.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DialogCreator dialogCreator = new DialogCreator(context);
                    final ReceiptsManager manager = new ReceiptsManager(context);
                    ScreenData screenData = ScreenConfigHandler.getInstance().getScreenData(uid);
                    String screenId = screenData.getScreenid();

                    String receiptSubTabId = ScreenConfigHandler.getInstance().getPaymentsubtabid(screenId);
                    String receiptId = receiptHandler.receiptTabid(uid);
                    String receiptChildId = receiptHandler.receiptChildTabid(uid);
                    // The receipt number field key is the payment subtab id plus ".receiptno"; for
                    // example, "s.t2.p" gives "s.t2.p.receiptno".
                    String receiptNoKey = receiptSubTabId + ".receiptno";
                    String oldReceiptNo = receiptHandler.getReceiptFieldValue(receiptNoKey, receiptId, uid, position + "");

                    int rowCount_Payment_grid = 0;
                    // The shared static IS_MARK_COMPLETE flag is cleared before the validation run
                    // below.
                    AppConstants.IS_MARK_COMPLETE = false;
                    // The payment grid's row count under the receipt tab and its child tab. It is
                    // passed to validation as the sequence, and the loop below reads rows 0
                    // through this value inclusive.
                    rowCount_Payment_grid = receiptHandler.getGridRowCount(receiptId, receiptChildId, uid);


                    CommonUtils cmnUtils = new CommonUtils(context);
                    String screen_id_outside = ScreenConfigHandler.getInstance().getScreenId(uid);
                    String paymentSubTabId = ScreenConfigHandler.getInstance().getPaymentsubtabid(screen_id_outside);

                    // The payment subtab id must have at least three dot-separated parts, with the
                    // tab id at index 1 and the subtab id at index 2. For example, "s.t2.p" gives
                    // tab "t2" and subtab "p". Fewer parts throw ArrayIndexOutOfBoundsException.
                    String[] back = paymentSubTabId.split("\\.");
                    String subTabId = back[2];
                    String tabId = back[1];

                    //checking all the validations --
                    boolean isValid = false;
                    SubTabs ___subTab = ScreenConfigHandler.getInstance().getSingleSubTab(screen_id_outside, tabId, subTabId);
                    // Validation runs on the payment subtab with the grid row count as the
                    // sequence and "-1" as the second sequence. Nothing further happens when it
                    // fails.
                    isValid = cmnUtils.checkAllValidation(context, ___subTab, uid, rowCount_Payment_grid + "", -1 + "");
                    if (isValid) {
                        // Each pass overwrites oldReceiptNo, so after the loop it holds the
                        // receipt number of row rowCount_Payment_grid. For example, a count of 2
                        // reads rows 0, 1 and 2 and keeps the value from row 2. A negative count
                        // skips the loop and keeps the tapped row's value from above.
                        if (rowCount_Payment_grid >= 0) {
                            for (int i = 0; i <= rowCount_Payment_grid; i++) {
                                String receiptId1 = receiptHandler.receiptTabid(uid);
                                String receiptSubTabId1 = receiptHandler.paymentSubTabid(uid);

                                receiptNoKey = receiptSubTabId1 + ".receiptno";
                                oldReceiptNo = receiptHandler.getReceiptFieldValue(receiptNoKey, receiptId1, uid, i + "");
                                if (oldReceiptNo != null) {
                                    oldReceiptNo.length();
                                }
                            }
                        }

                        // A non-empty number from that last grid row opens the receipt dialog for
                        // the tapped card's position.
                        if (oldReceiptNo!= null && !oldReceiptNo.equals("")) {

                            if (oldReceiptNo != null && oldReceiptNo.length() > 0) {
                                dialogCreator.showReceiptDialog(uid, position);
                            } else {
                                FloatingButton fb = new FloatingButton(context);
                                boolean b = fb.checkWhetherAllReceiptFieldsHaveBeenFilled(uid,position);
                                    if (b) {
                                        manager.showReceipt(context, uid, position);
                                    }
                            }
                        }
                        else {
                            // The tapped card's own number: its receipt is shown, or, with none
                            // yet, generated once the payment's receipt fields are filled.
                            String receiptSubTabId1 = receiptHandler.paymentSubTabid(uid);

                            receiptNoKey = receiptSubTabId1 + ".receiptno";
                             oldReceiptNo = receiptHandler.getReceiptFieldValue(receiptNoKey, receiptId, uid, position + "");

                            if (oldReceiptNo != null && oldReceiptNo.length() > 0) {
                                dialogCreator.showReceiptDialog(uid, position);
                            } else {

                                FloatingButton fb = new FloatingButton(context);
                                boolean b = fb.checkWhetherAllReceiptFieldsHaveBeenFilled(uid,position);
                                if (b) {
                                    manager.showReceipt(context, uid, position);
                                }

                            }
                        }
                    }
                }
            });
        }


        // cancels the generated receipt, or deletes the card when no receipt exists
        if (holder.p1_delete != null) {
            // Reads the tapped row's receipt number, date and payment mode, all keyed by the
            // payment subtab id with the suffixes ".receiptno", ".date" and ".pmtmode".
            holder.p1_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DialogCreator dialogCreator = new DialogCreator(context);
                    ReceiptsManager manager = new ReceiptsManager(context);
                    ScreenData screenData = ScreenConfigHandler.getInstance().getScreenData(uid);
                    String screenId = screenData.getScreenid();

                    String receiptSubTabId = ScreenConfigHandler.getInstance().getPaymentsubtabid(screenId);
                    String receiptId = receiptHandler.receiptTabid(uid);
                    String receiptNoKey = receiptSubTabId + ".receiptno";
                    String cancelledReceiptNo = receiptHandler.getReceiptFieldValue(receiptNoKey, receiptId, uid, position + "");
                    String dateReceiptKey = receiptSubTabId + ".date";
                    String cancelledReceiptDate = receiptHandler.getReceiptFieldValue(dateReceiptKey, receiptId, uid, position + "");
                    String pmtModeReceiptKey = receiptSubTabId + ".pmtmode";
                    String paymentMode = receiptHandler.getReceiptFieldValue(pmtModeReceiptKey, receiptId, uid, position + "");

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // The outcome depends on two values. With a receipt number and a payment mode
                    // other than "C", the user is asked to confirm cancellation. With mode "C", a
                    // toast is shown and no dialog appears. With a receipt number but an empty
                    // mode, nothing happens. With no receipt number, the user is asked to confirm
                    // deleting the card.
                    if (cancelledReceiptNo != null && cancelledReceiptNo.length() > 0) {
                        if (paymentMode != null && paymentMode.length() > 0) {
                            // "C" is compared without regard to case, so "c" also blocks
                            // cancellation.
                            if (!paymentMode.equalsIgnoreCase("C")) {
                                builder.setTitle("Receipt Cancellation!");
                                builder.setMessage("Do you want to cancel the receipt generated ?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();

                                        // The dialog is closed first, then the reason picker and
                                        // cancellation service are started with the values read
                                        // when the button was tapped.
                                        callReceiptCancellation(context, position, cancelledReceiptNo, cancelledReceiptDate, uid, paymentMode);
                                    }
                                });
                                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                            } else {
                                CommonUtils.showToast(context, "Cannot delete for Payment Mode Cash");
                                return;
                            }
                        } else {
                            return;
                        }
                    } else {
                        // Unlike the rl_delete handler, this path looks up and deletes no
                        // document. Only the tab or subtab list card at this row is removed.
                        builder.setMessage(context.getString(R.string.are_you_sure_you_want_to_delete_this_application));
                        builder.setCancelable(false);
                        builder.setPositiveButton(context.getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        TabsFragment.itemClickedPosition = position;
                                        if (isRepeatableSubtabs) {
                                            ListConfigHandler.getInstance().deleteSubTabListCard(uid, _tabSeq, _tabId, position + "", _subtabId);
                                        } else {
                                            ListConfigHandler.getInstance().deleteTabListCard(uid, position + "", _tabId);
                                        }
                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                        dialog.dismiss();
                                    }
                                });
                        builder.setNegativeButton(context.getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.cancel();
                                    }
                                });
                    }
                    // This is reached only by the two branches that configured the builder,
                    // because the cash and empty-mode branches return before it.
                    builder.create().show();
                }
            });
        }

        // The error key depends on the card type. A tab card uses tabId~row, for example "t1~3". A
        // subtab row uses tab.subtab~tabSeq~row, for example "t1.s2~0~1". The original background
        // captured in the holder is restored when there is no error, so a recycled holder does not
        // keep a previous row's border.
        if (!isRepeatableSubtabs) {
            boolean b = isErrorExistIntab(_tabId, position + "");
            if(b){
                holder.cardConatiner.setBackground(context.getResources().getDrawable(R.drawable.repeat_card_border));
            } else if (holder.cardConatiner != null) {
                holder.cardConatiner.setBackground(holder.cardBackground);
            }
        } else {
            boolean b = isErrorExistInSubtab(_tabId + "." + _subtabId, _tabSeq, position + "");
            if(b){
                holder.cardConatiner.setBackground(context.getResources().getDrawable(R.drawable.repeat_card_border));
            } else if (holder.cardConatiner != null) {
                holder.cardConatiner.setBackground(holder.cardBackground);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Besides returning the size, this refreshes cardCount, which the open handler compares
        // against the holder's adapter position.
        cardCount = _cardList.size();
        return cardCount;
    }


    @Override
    public long getItemId(int position) {
        // Each row's id is its position, so ids shift when a card is removed.
        return position;
    }


    /**
     * Holds the views of a repeat card and collects the text views shown on it.
     */
    class ViewHolderRepeatCard extends ViewHolderRepeatCardBase {
        protected Typeface _fontAwesomeFont;

        private LinearLayout rl_listing_item_container;
        private RelativeLayout rl_more;
        private RelativeLayout rl_delete;
        private RelativeLayout rl_print;

        private RelativeLayout p1_delete;
        private RelativeLayout cardConatiner;
        private Drawable cardBackground;

        private TextView tv_more;
        private TextView tv_delete;
        private TextView tv_print;

        private TextView ptv_delete;

        /**
         * Looks up views that differ between the layouts. Any of them may be null except
         * main_details, which is cast and walked with no null check, so every card layout must
         * contain a LinearLayout with that id. The icon font is loaded from assets for each
         * holder.
         */
        public ViewHolderRepeatCard(View v) {
            super(v);
            rl_listing_item_container = (LinearLayout) v.findViewById(R.id.main_details);
            this._fontAwesomeFont = Typeface.createFromAsset(context.getAssets(), "fonticon.ttf");
            rl_more = (RelativeLayout) itemView.findViewById(R.id.rl_more);
            rl_delete = (RelativeLayout) itemView.findViewById(R.id.rl_delete);
            // cardConatiner is the view with id rl_listing_item_container, while the field named
            // rl_listing_item_container holds main_details. Its starting background is kept so the
            // error border can be undone later.
            cardConatiner = (RelativeLayout)itemView.findViewById(R.id.rl_listing_item_container);
            if (cardConatiner != null) {
                cardBackground = cardConatiner.getBackground();
            }
            rl_print = (RelativeLayout) itemView.findViewById(R.id.rl_print);
            p1_delete = (RelativeLayout) itemView.findViewById(R.id.p1_delete);


            tv_more = (TextView) itemView.findViewById(R.id.tv_more);
            tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
            tv_print = (TextView) itemView.findViewById(R.id.tv_print);
            ptv_delete = (TextView) itemView.findViewById(R.id.ptv_delete);
            if (tv_more != null) {
                tv_more.setTypeface(_fontAwesomeFont);
            }
            if (tv_delete != null) {
                tv_delete.setTypeface(_fontAwesomeFont);
            }
            if (tv_print != null) {
                tv_print.setTypeface(_fontAwesomeFont);
            }
            if (ptv_delete != null) {
                ptv_delete.setTypeface(_fontAwesomeFont);
            }

            // walk the nested layouts of the card and collect the text views to fill
            for (int i = 0; i < rl_listing_item_container.getChildCount(); i++) {
                TextView btn_id;
                if (rl_listing_item_container.getChildAt(i) instanceof TextView) {
                    btn_id = (TextView) rl_listing_item_container.getChildAt(i);
                    _displayedTextViews.add(btn_id);
                } else if (rl_listing_item_container.getChildAt(i) instanceof LinearLayout) {
                    LinearLayout liL = (LinearLayout) rl_listing_item_container.getChildAt(i);
                    for (int j = 0; j < liL.getChildCount(); j++) {
                        if (liL.getChildAt(j) instanceof LinearLayout) {

                            LinearLayout ll = (LinearLayout) liL.getChildAt(j);
                            for (int k = 0; k < ll.getChildCount(); k++) {
                                if (ll.getChildAt(k) instanceof CustomTextView) {
                                    TextView btn_id1 = (TextView) ll.getChildAt(k);
                                    _displayedTextViews.add(btn_id1);
                                } else if (ll.getChildAt(k) instanceof LinearLayout) {
                                    LinearLayout xy = (LinearLayout) ll.getChildAt(k);
                                    for (int l = 0; l < xy.getChildCount(); l++) {
                                        if (xy.getChildAt(l) instanceof LinearLayout) {
                                            LinearLayout xl = (LinearLayout) xy.getChildAt(l);
                                            for (int m = 0; m < xl.getChildCount(); m++) {
                                                if (xl.getChildAt(m) instanceof CustomTextView) {
                                                    TextView btn_id2 = (TextView) xl.getChildAt(m);
                                                    if (btn_id2.getTag() != null) {
                                                        _displayedTextViews.add(btn_id2);
                                                    }
                                                }
                                            }
                                        } else if (xy.getChildAt(l) instanceof CustomTextView) {
                                            TextView btn_id2 = (TextView) xy.getChildAt(l);
                                            _displayedTextViews.add(btn_id2);
                                        }
                                    }
                                }
                            }
                        } else if (liL.getChildAt(j) instanceof CustomTextView) {
                            TextView btn_id2 = (TextView) liL.getChildAt(j);
                            _displayedTextViews.add(btn_id2);
                        }
                    }
                }
            }
        }


    }

    /**
     * A card counts as having an error whenever getError returns non-null, even when the message
     * is an empty string.
     */
    public Boolean isErrorExistIntab(String tabId, String seq) {
        String errorMsg = getError(tabId, seq);
        if (errorMsg != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gets the Error massage for the particular Tab and seq
     *
     * @param tabId
     * @param seq
     * @return - Error Message<br>
     * null if No error exist
     */
    public String getError(String tabId, String seq) {
        // Errors are looked up in the screen data's error map under "tabId~seq". Missing screen
        // data means no error, but a non-null map is required once screen data exists.
        ScreenData screenData = ScreenConfigHandler.getInstance().getScreenData(uid);
        if (screenData != null) {
            String errorkey = tabId + "~" + seq;
            return screenData.getErrorsList().get(errorkey);
        }
        return null;
    }
    public Boolean isErrorExistInSubtab(String tabId, String tabseq, String seq) {
        String errorMsg = getError(tabId, tabseq, seq);
        if (errorMsg != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gets the Error massage for the particular Tabseq, SubTab and subtseq
     *
     * @param tabKey
     * @param tabSeq
     * @param seq
     * @return - Error Message<br>
     * null if No error exist
     */
    public String getError(String tabKey, String tabSeq, String seq) {
        ScreenData screenData = ScreenConfigHandler.getInstance().getScreenData(uid);
        if (screenData != null) {
            // The three-part key joins the subtab key, the tab sequence and the row with "~"; for
            // example, "t1.s2", "0" and "4" give "t1.s2~0~4".
            String errorkey = tabKey + "~" + tabSeq + "~" + seq;
            return screenData.getErrorsList().get(errorkey);
        }
        return null;
    }

    /**
     * Opens a reason picker for every receipt field whose type is singlesearch, whose display is
     * "H" and whose displaywhen is "Y", in any case, listing the descriptions of that field's
     * masters. When no field matches, or its master list is empty, no dialog appears and the
     * cancellation service is never called.
     */
    private void callReceiptCancellation(final Context context, final int __position, final String receipt_No, final String oldreceiptDate,
                                         final String uid, final String paymentMode) {
        List<Fields> listofFields = receiptHandler.getReceiptFields(uid);
        for (final Fields fieldData : listofFields) {
            if (fieldData.getDisplay() != null && fieldData.getDisplay().length() > 0) {
                if (fieldData.getDisplaywhen() != null && fieldData.getDisplaywhen().length() > 0) {
                    if (fieldData.getType().equalsIgnoreCase("singlesearch") && fieldData.getDisplay().equalsIgnoreCase("H") && fieldData.getDisplaywhen().equalsIgnoreCase("Y")) {
                        ArrayList<Masters> listofMaster = ScreenConfigHandler.getInstance().getMasters(fieldData.getMaster());
                        ArrayList<String> displaymaster = new ArrayList<String>();
                        for (Masters master : listofMaster) {
                            displaymaster.add(master.description);
                        }
                        // The descriptions are built in the same order as listofMaster, one per
                        // master, so the checked list index picks the matching master directly.
                        if (displaymaster.size() > 0) {
                            final CharSequence[] items = displaymaster
                                    .toArray(new String[displaymaster.size()]);
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                                    context);
                            builder.setTitle("Select Cancellation Reason");
                            builder.setNegativeButton("Cancel", null);
                            builder.setCancelable(false);
                            builder.setSingleChoiceItems(items, -1,
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog,
                                                            int which) {

                                        }
                                    });

                            builder.setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {

                                            // The single-choice listener does nothing, so the
                                            // choice is read from the dialog's list when OK is
                                            // pressed. With nothing checked the index is -1, and
                                            // the method returns; the dialog still closes, as
                                            // AlertDialog buttons dismiss it, and no service call
                                            // is made.
                                            int position = ((android.app.AlertDialog) dialog).getListView()
                                                    .getCheckedItemPosition();
                                            if (position < 0) {
                                                return;
                                            }

                                            Masters master = listofMaster.get(position);
                                            // The chosen master's code is stored as the reason
                                            // field's value for the cancelled row, then the dialog
                                            // is cancelled and the cancellation service is called
                                            // for that row's receipt.
                                            ScreenConfigHandler.getInstance().setFieldValue(uid, _screenTypeId, fieldData.getId(), master.code, "", "", "", "" + __position, "");

                                            dialog.cancel();
                                            CommonUtils commonUtils = new CommonUtils(context);
                                            commonUtils.callReceiptCancellationService(context, __position, receipt_No, oldreceiptDate, uid, paymentMode);
                                        }
                                    });
                            android.app.AlertDialog copy = builder.create();
                            copy.show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes a payment card at the given row from the tab list that holds the payment subtab,
     * then blocks for one second. Screen data for the uid must exist, since its screen id and
     * field data are read without a null check.
     */
    public static void deleteReceiptCard(final String uid, final String position) {
        ScreenData screenData = ScreenConfigHandler.getInstance().getScreenData(uid);
        String screenId = screenData.getScreenid();

        String receiptSubTabId = ScreenConfigHandler.getInstance().getPaymentsubtabid(screenId);

        Iterator<String> iterator = screenData.getFieldDataList().keySet().iterator();
        String tabid = null;
        // find the tab id of the first field key that belongs to the payment subtab
        while (iterator.hasNext()) {
            String item = iterator.next();
            // The tab id is the part of a field data key before the first "~".
            tabid = item.split("~")[0];
            // The tab id must match whole dot-separated parts of the payment subtab id. For
            // payment subtab "x.t12.p", "t12" matches and "t1" does not. The first match in the map's
            // iteration order wins. With no match, tabid stays null and null is passed on.
            if (("." + receiptSubTabId + ".").contains("." + tabid + ".")) {
                break;
            }
            tabid = null;
        }
        // Deletes the tab list card at this row using the tab id found above, or null when no
        // field key matched.
        ListConfigHandler.getInstance().deleteTabListCard(uid, "" + position, tabid);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }
}
