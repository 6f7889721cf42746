/*
 * Builds one row per document set in DocumentsFragment's static _documents. Each row is a header
 * showing the set's borrower type and a nested ListView backed by a DocumentSetAdapter for that
 * position. When a set has families, the nested list is given an explicit pixel height from
 * calculateHeight. That method also writes each family's own height back onto its DocumentFamily.
 * The adapter reads the fragment's static _documents and _deviceType directly, so both must be
 * populated before the list is laid out.
 */
package com.evveza.corelib.adapters.Document;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evveza.corelib.Factory.ImageSelectConnector;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.fragements.Document.DocumentsFragment;
import com.evveza.corelib.model.Documents.DocumentFamily;
import com.evveza.corelib.model.Documents.DocumentName;
import com.evveza.corelib.utils.CommonUtils;

import java.util.ArrayList;

public class DocumentsAdapter extends BaseAdapter  {

	private Context mContext;
	private ImageSelectConnector _callerClient;
	public DocumentsAdapter(Context context, ImageSelectConnector callerClient)
	{
		this.mContext = context;
		this._callerClient = callerClient;
	}
	@Override
	public int getCount() {
		// The count is read live from the fragment's static list, so changes there show up on the
		// next layout pass.
		return DocumentsFragment._documents.getDocumentSet().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = null;
		try{
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			// A fresh row is inflated on every call, and convertView is ignored. Any exception
			// while building the row is caught and printed.
			vi = inflater.inflate(R.layout.document_group, null);
			//header name
			((TextView)vi.findViewById(R.id.group_name)).setText(DocumentsFragment._documents.getDocumentSet().get(position).get_borrowerType());
			ListView lv_GroupListItems = (ListView)vi.findViewById(R.id.group_list_items);
			// The child adapter receives this set's position, so it can look up the same set's
			// families, plus the same connector this adapter was given.
			DocumentSetAdapter childAdapter = new DocumentSetAdapter(mContext, position,_callerClient);
			lv_GroupListItems.setAdapter(childAdapter);
			/**
			 * calculate individual height of each row
			 */
			if(DocumentsFragment._documents.getDocumentSet().get(position).getDocumentFamilies().size()>0)
			{
				// The height is only overridden when the set has at least one family; otherwise
				// the layout's own height is kept.
				ViewGroup.LayoutParams params = lv_GroupListItems.getLayoutParams();
				params.height = calculateHeight(position);
				lv_GroupListItems.setLayoutParams(params);
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return vi;
	}

	/**
	 * Computes the height of the list of document families of the given document set
	 * and stores the height of each family on it.
	 */
	private int calculateHeight(int position) {
		int thumbnailHeight = CommonUtils.dpToPxl(mContext,150);
		int childPadding = 0;
		ArrayList<DocumentFamily> documentFamilies = DocumentsFragment._documents.getDocumentSet().get(position).getDocumentFamilies();
		int documentFamilySize = documentFamilies.size();
		int totalChildHeight = 0;
		for(int j=0;j<DocumentsFragment._documents.getDocumentSet().get(position).getDocumentFamilies().size();j++)
		{
			ArrayList<DocumentName> list = documentFamilies.get(j).get_documentNameDetails();
			int gridRows=0,totalDocumentThumbnailsCount=0;
			for (int k =0;k<list.size();k++) {
				// Because && binds tighter than ||, the null check guards only the required test.
				// So a document counts if it is required ("Y", any case) or already has images.
				if(list.get(k).getRequired()!=null && list.get(k).getRequired().equalsIgnoreCase("Y") || list.get(k).getImageDetails().size()>0)
					totalDocumentThumbnailsCount=totalDocumentThumbnailsCount+1;
			}
			// When some documents are not shown, one more cell is reserved. For example, 5
			// documents with 3 counted gives 4 cells.
			if(totalDocumentThumbnailsCount!=list.size())
				totalDocumentThumbnailsCount = totalDocumentThumbnailsCount+1;//for ADD OPTION
			if( DocumentsFragment._deviceType.equalsIgnoreCase("tablet"))
			{
				// Rows round up over 3 columns on tablets and 2 on mobiles; 4 cells give 2 rows on
				// either. Any other device type leaves gridRows at 0.
				gridRows = totalDocumentThumbnailsCount/3;
				if (totalDocumentThumbnailsCount%3 >0) {
					gridRows = gridRows +1;
				}
			}else if( DocumentsFragment._deviceType.equalsIgnoreCase("mobile")){
				gridRows = totalDocumentThumbnailsCount/2;
				if (totalDocumentThumbnailsCount%2 >0) {
					gridRows = gridRows +1;
				}
			}
			int headerHeight = (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP,52,mContext.getResources().getDisplayMetrics());
			//Vertical Spacing between items
			int verticalSpaceBetweenItems = CommonUtils.ptToPxl(mContext,6);
			int verticalSpaceofContainer = CommonUtils.ptToPxl(mContext,12);
			int totalSpacingofITems = 0;
			if( gridRows >1)
			{
				// For example, 3 rows give 2 gaps of 6pt plus the 12pt container space.
				totalSpacingofITems = (gridRows-1) * verticalSpaceBetweenItems;
				totalSpacingofITems = totalSpacingofITems + verticalSpaceofContainer;
			}else
			{
				totalSpacingofITems = verticalSpaceofContainer;
			}
			//height = gridRows * 150dp + 12pt + 6pt * (gridRows - 1)
			int h_feach_doc_set = ((gridRows*thumbnailHeight) + (totalSpacingofITems));
			documentFamilies.get(j).setheight(h_feach_doc_set);
			totalChildHeight = totalChildHeight + documentFamilies.get(j).getheight();
			// Each family adds two 15dp paddings, a 52sp header and 8sp on top of its grid height.
			childPadding = childPadding + 
					CommonUtils.dpToPxl(mContext,15) + 
					CommonUtils.dpToPxl(mContext,15) + 
					headerHeight + 
					((int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP,8,mContext.getResources().getDisplayMetrics()));
		}
		// A single 20dp plus 24sp allowance is added once per set, after all families are summed.
		int parentHeight = CommonUtils.dpToPxl(mContext,20) + 
				(int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP,24,mContext.getResources().getDisplayMetrics());
		totalChildHeight += childPadding+parentHeight;
		return totalChildHeight;
	}

}
