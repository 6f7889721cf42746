/*
 * Turns a list of receipts into ViewPager pages, one per ReceiptItem, each with a title image, a
 * fixed summary table, a scrolling list of fields and a print button. instantiateItem chooses the
 * title image from a stored environment setting, then matches each receipt field's key to fill the
 * summary table, which becomes the header of a ListView. Every field is also listed below that
 * header by the inner PrintListAdapter. Pressing print passes the page's item to PrintCallbacks.
 * The font loaded in the constructor is shared by the list rows, and the receipt list is the
 * caller's own list, which addReceiptItem grows in place.
 */
package com.evveza.corelib.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evveza.corelib.activity.R;
import com.evveza.corelib.interfaces.PrintCallbacks;
import com.evveza.corelib.model.ReceiptItem;
import com.evveza.corelib.pojoclasses.ReceiptConfig;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.SharedPrefsManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Pages are keyed by their root view, so isViewFromObject and destroyItem both need the root of
 * receipt_page_item to be a RelativeLayout.
 */
public class PrintPagerAdapter extends PagerAdapter {
	private Context context;
	/**
	 * This holds the caller's list itself, so getPagerList hands that same list back and
	 * addReceiptItem changes it for the caller too.
	 */
	private ArrayList<ReceiptItem> printList;
	private PrintCallbacks printCallbacks;
	@SuppressWarnings("unused")
	private String tag = "ViewPagerAdapter";
	private LayoutInflater inflater;

	/**
	 * The font is loaded once here and used for the label and value text of every PrintListAdapter
	 * row.
	 */
	private Typeface tf;

	public PrintPagerAdapter(Context context,
			PrintCallbacks printCallbacks, ArrayList<ReceiptItem> printList) {
		this.context = context;
		this.printList = printList;
		this.printCallbacks = printCallbacks;
		tf = Typeface.createFromAsset(context.getAssets(), "fonts/roboto.medium.ttf");


	}

	@Override
	public int getCount() {
		// Each receipt is one page, so the page count follows the list size.
		return printList.size();
	}

	public void addReceiptItem(ReceiptItem item) {
		printList.add(item);
		// Tells the ViewPager the count has changed so it can show the new last page.
		notifyDataSetChanged();
	}

	public ArrayList<ReceiptItem> getPagerList() {
		return printList;
	}

	public ReceiptItem getItem(int i) {
		return printList.get(i);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The object returned by instantiateItem is the page view itself, so this is a plain
		// identity check.
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater
				.inflate(R.layout.receipt_page_item, container, false);

		ImageView imgReceiptTitle = (ImageView) itemView.findViewById(R.id.tv_receipt_title);
		String selectedenvironment = SharedPrefsManager.getStringValue(context, "selectedenvironment");
		// Any stored value other than AppConstants.CGCL falls through to the second drawable.
		if(selectedenvironment.equals(AppConstants.CGCL)) {
			imgReceiptTitle.setImageResource(R.drawable.rsz_144x144_cgcl);
		} else {
			imgReceiptTitle.setImageResource(R.drawable.rsz_144x144_cghfl);
		}

		//Fixed Table

		View fixedItem = inflater.inflate(R.layout.receipt_fixed_item, null, false);

		// If the receipt has no fields, the summary table keeps its layout defaults but is still
		// added as the list header.
		ArrayList<ReceiptConfig> fieldArr = printList.get(position).receiptFields;

		if (fieldArr != null && fieldArr.size() > 0) {

			ReceiptConfig temp;
			String key, value, label;

			TextView tvNumber = (TextView) fixedItem.findViewById(R.id.tvNumber);
			TextView tvName = (TextView) fixedItem.findViewById(R.id.tvName);
			TextView tvReceiptType = (TextView) fixedItem.findViewById(R.id.tvReceiptType);
			TextView tvReceiptTypeValue = (TextView) fixedItem.findViewById(R.id.tvReceiptTypeValue);
			TextView tvReceiptNumber = (TextView) fixedItem.findViewById(R.id.tvReceiptNumber);
			TextView tvReceiptNumberValue = (TextView) fixedItem.findViewById(R.id.tvReceiptNumberValue);
			TextView tvDate = (TextView) fixedItem.findViewById(R.id.tvDate);
			TextView tvChq = (TextView) fixedItem.findViewById(R.id.tvChq);
			TextView tvAmount = (TextView) fixedItem.findViewById(R.id.tvAmount);
			TextView tvAmountValue = (TextView) fixedItem.findViewById(R.id.tvAmountValue);

			LinearLayout tvSection2 = (LinearLayout) fixedItem.findViewById(R.id.tvSection2);
			LinearLayout tvSection4 = (LinearLayout) fixedItem.findViewById(R.id.tvSection4);
			LinearLayout tvSection3 = (LinearLayout) fixedItem.findViewById(R.id.tvSection3);

			TextView tvPanNumber = (TextView) fixedItem.findViewById(R.id.tvPanNumber);
			TextView tvPanNumberValue = (TextView) fixedItem.findViewById(R.id.tvPanNumberValue);

			TextView tvBank = (TextView) fixedItem.findViewById(R.id.tvBank);
			TextView tvBankValue = (TextView) fixedItem.findViewById(R.id.tvBankValue);

			TextView tvInstrumentNumber = (TextView) fixedItem.findViewById(R.id.tvInstrumentNumber);
			TextView tvInstrumentNumberValue = (TextView) fixedItem.findViewById(R.id.tvInstrumentNumberValue);

			TextView tvInstrumentDate = (TextView) fixedItem.findViewById(R.id.tvInstrumentDate);
			TextView tvInstrumentDateValue = (TextView) fixedItem.findViewById(R.id.tvInstrumentDateValue);

			TextView tvDepositorName = (TextView) fixedItem.findViewById(R.id.tvDepositorName);
			TextView tvDepositorNameValue = (TextView) fixedItem.findViewById(R.id.tvDepositorNameValue);

			TextView tvAddress = (TextView) fixedItem.findViewById(R.id.tvAddress);
			TextView tvAddressValue = (TextView) fixedItem.findViewById(R.id.tvAddressValue);

			TextView tvDepositorMob = (TextView) fixedItem.findViewById(R.id.tvDepositorMob);
			TextView tvDepositorMobValue = (TextView) fixedItem.findViewById(R.id.tvDepositorMobValue);

			// Fields are handled in list order, so if two fields set the same view, the later one
			// wins.
			for(int i=0 ; i<fieldArr.size() ; i++) {
				temp = fieldArr.get(i);
				if(temp != null && temp.field != null) {

					tvReceiptType.setText("RECEIPT TYPE");

					key = temp.field;
					label = temp.label != null ? temp.label : "";
					value = temp.fieldValue != null ? temp.fieldValue : "";
					// Colons are removed from label and value, so a label "Amount:" shows as
					// "Amount" and a value "12:30" shows as "1230".
					label = label.replace(":", "");
					value = value.replace(":", "");

					// The key is trimmed but keeps its colons and its case, so "Collector Id:"
					// only matches with its trailing colon.
					switch(key.trim()) {
						case "applicationId":
							tvNumber.setText("" + value);
							break;
						case "Collector Id:":
							tvName.setText("" + value);
							break;
						case "receiptno":
							tvReceiptNumber.setText("" + label);
							tvReceiptNumberValue.setText("" + value);
							break;
						case "date":
							// Only the first 10 characters of a longer date value are kept, so a
							// 19-character timestamp loses its last 9 characters.
							if(value.length() > 10) {
								value = value.substring(0, 10);
							}
							tvDate.setText("" + value);
							break;
						// Both keys share this branch, so whichever comes later sets section
						// visibility. A "cheque" payment mode followed by another non-empty
						// paytowrds value hides the cheque sections again. The match on "cheque"
						// is case-sensitive. The depositor-name branch leaves visibility as it
						// was.
						case "pmtmode":
						case "paytowrds":
							if(value != null
									&& value.trim().length() > 0) {
								if(value.trim().contains("cheque")) {
									tvSection2.setVisibility(View.VISIBLE);
									tvSection4.setVisibility(View.VISIBLE);
									tvSection3.setVisibility(View.VISIBLE);
									tvChq.setText("CHQ");
								} else if(label.trim().contains("DEPOSITOR NAME")) {
									tvDepositorName.setText("" + label);
									tvDepositorNameValue.setText("" + value);
								} else {
									tvSection2.setVisibility(View.GONE);
									tvSection4.setVisibility(View.GONE);
									tvSection3.setVisibility(View.GONE);
								}
							} else {
								tvSection2.setVisibility(View.GONE);
								tvSection4.setVisibility(View.GONE);
								tvSection3.setVisibility(View.GONE);
							}
							break;
						case "chqno":
							tvInstrumentNumber.setText("" + label);
							tvInstrumentNumberValue.setText("" + value);
							break;
						// These keys, and "amtinwords" and "NM" below, set nothing in the summary
						// table, but they still show as rows in the list.
						case "chqbrnch":
							break;
						case "chqdate":
							tvInstrumentDate.setText("" + label);
							tvInstrumentDateValue.setText("" + value);
							break;
						case "chqbank":
							tvBank.setText("" + label);
							tvBankValue.setText("" + value);
							break;
						case "pan_no":
						case "APANNO":
							tvPanNumber.setText("" + label);
							tvPanNumberValue.setText("" + value);
							break;
						case "amount":
							tvAmount.setText("" + label);
							tvAmountValue.setText("" + value);
							break;
						case "phonefield":
							tvDepositorMob.setText("" + label);
							tvDepositorMobValue.setText("" + value);
							break;
						case "addressfield":
							tvAddress.setText("" + label);
							tvAddressValue.setText("" + value);
							break;
						case "amtinwords":
							break;
						case "NM":
							break;
					}

				}
			}

		}

		ListView lvPrintList = (ListView) itemView
				.findViewById(R.id.lv_print);
		// Removes any item click handling, so tapping a field row does nothing.
		lvPrintList.setOnItemClickListener(null);

		// The header is added before the adapter is set, which older ListView versions require,
		// and it scrolls with the rows below.
		lvPrintList.addHeaderView(fixedItem);

		// This is the same list used for the summary table, so every field appears both in the
		// header and as a list row.
		ArrayList<ReceiptConfig> receiptFields = printList.get(position).receiptFields;
		setDataToListView(lvPrintList, receiptFields);

		Button btnPrint = (Button) itemView.findViewById(R.id.btn_print);
		btnPrint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The captured position is looked up when the button is clicked, so the callback
				// gets whatever item is at that index at that moment.
				printCallbacks.onPrintClick(printList.get(position));
			}
		});
		
		((ViewPager) container).addView(itemView);

		// The page view doubles as the key object that ViewPager later passes to isViewFromObject
		// and destroyItem.
		return itemView;
	}

	/**
	 * Builds a vertical block of rows that starts at the first field whose label contains
	 * "signature" and includes every field after it. For labels A, B, "signature", C it gives rows
	 * for "signature" and C. The AbsListView layout params let the block sit inside a ListView.
	 */
	public View getFooterView(ArrayList<ReceiptConfig> footerDataList) {
		LinearLayout vg = new LinearLayout(context);
		vg.setOrientation(LinearLayout.VERTICAL);
		vg.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

		TextView label, value;
		View row;
		LinearLayout.LayoutParams params = null;
		// This local font is separate from the field and is loaded again from assets for each row.
		Typeface tf;
		boolean isFirstFooterRowAdded = false;

		for (int i = 0; i < footerDataList.size(); i++) {
			if (isFirstFooterRowAdded
					|| (footerDataList.get(i) != null
					&& footerDataList.get(i).label != null
					&& footerDataList.get(i).label.contains("signature"))) {
				row = LayoutInflater.from(context).inflate(R.layout.receipt_table_row_layout, null);
				tf = Typeface.createFromAsset(context.getAssets(), "fonts/roboto.medium.ttf");

				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

				label = (TextView) row.findViewById(R.id.tv_receipt_label);
				label.setTypeface(tf);
				label.setLayoutParams(params);
				label.requestLayout();
				value = (TextView) row.findViewById(R.id.tv_receipt_value);
				value.setTypeface(tf);
				value.setLayoutParams(params);
				label.requestLayout();
				ReceiptConfig receiptData = footerDataList.get(i);
				label.setText(receiptData.label);
				value.setText(receiptData.fieldValue);
				// A blank label hides only the label view, and the value still shows.
				if (receiptData.label.trim().length() <= 0) {
					label.setVisibility(View.GONE);
				} else {
					label.setVisibility(View.VISIBLE);
				}
				// Disabled rows take no touch feedback.
				row.setEnabled(false);
				row.requestLayout();
				vg.addView(row);
				isFirstFooterRowAdded = true;
			}
		}
		return vg;
	}

	/**
	 * Each page gets its own adapter over that receipt's field list.
	 */
	private void setDataToListView(ListView listView,
			ArrayList<ReceiptConfig> receiptItemList) {
		PrintListAdapter adapter = new PrintListAdapter(context, receiptItemList);
		listView.setAdapter(adapter);
	}

	/**
	 * Removes the page view that instantiateItem added, using the same RelativeLayout cast.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);
	}

	/**
	 * Class for print list adapter
	 * */
	class PrintListAdapter extends BaseAdapter {

		/**
		 * Holds the list passed in, not a copy, so changes to the receipt's fields show up on the
		 * next redraw.
		 */
		ArrayList<ReceiptConfig> receiptItemList;

		/**
		 * Rows are inflated using the enclosing pager adapter's context.
		 */
		public PrintListAdapter(Context mContext,
				ArrayList<ReceiptConfig> receiptItemArrayList) {
			receiptItemList = receiptItemArrayList;
		}

		@Override
		public int getCount() {
			return receiptItemList.size();
		}

		@Override
		public ReceiptConfig getItem(int position) {
			return receiptItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int currentPosition, View convertView,
				ViewGroup parent) {
			TextView tv_receipt_item_label;
			TextView tv_receipt_item_value;

			// A new row is inflated on each call, and convertView is not reused.
			View row = LayoutInflater.from(context).inflate(R.layout.receipt_table_row_layout, null);

			tv_receipt_item_label = (TextView) row.findViewById(R.id.tv_receipt_label);
			tv_receipt_item_label.setTypeface(tf);
			tv_receipt_item_value = (TextView) row.findViewById(R.id.tv_receipt_value);
			tv_receipt_item_value.setTypeface(tf);

			// Signature rows get wrap_content sizing on both text views and keep their default
			// visibility and enabled state.
			if (receiptItemList.get(currentPosition).label.contains("signature")) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

				TextView label = (TextView) row.findViewById(R.id.tv_receipt_label);
				label.setTypeface(tf);
				label.setLayoutParams(params);
				label.requestLayout();
				TextView value = (TextView) row.findViewById(R.id.tv_receipt_value);
				value.setTypeface(tf);
				value.setLayoutParams(params);
				label.requestLayout();
				ReceiptConfig receiptData = receiptItemList.get(currentPosition);
				label.setText(receiptData.label);
				value.setText(receiptData.fieldValue);

			} else {

				ReceiptConfig receiptData = receiptItemList.get(currentPosition);
				tv_receipt_item_label.setText(receiptData.label);
				tv_receipt_item_value.setText(receiptData.fieldValue);
				// As in the footer, a blank label hides only the label view, and the value stays
				// visible.
				if (receiptData.label.trim().length() <= 0) {
					tv_receipt_item_label.setVisibility(View.GONE);
				} else {
					tv_receipt_item_label.setVisibility(View.VISIBLE);
				}
				// Only non-signature rows are disabled here.
				row.setEnabled(false);
			}
			return row;
		}
	}

	protected CharSequence getTodaysDate() {
		final Date dinsdato = new Date();
		// Formats the current time as an abbreviated month, the day without padding, a literal " ,
		// " and a four-digit year, using the default locale.
		SimpleDateFormat sdf = new SimpleDateFormat("MMM d ',' yyyy");
		return sdf.format(dinsdato);
	}

}
