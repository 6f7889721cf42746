/*
 * Lists the document families of one document set. Each row shows a header with the family's
 * description, mandatory count and number of names with images, above a nested grid of its
 * document names. For each row it normalises the family's names in the shared DocumentsFragment
 * model and decides which names are displayed and whether a plus cell is needed. It then passes
 * that mapping to a new DocumentFamilyAdapter. Rows are rebuilt on every getView call, with column
 * counts and grid height taken from DocumentsFragment's device type and the family's stored
 * height.
 */
package com.evveza.corelib.adapters.Document;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evveza.corelib.Factory.ImageSelectConnector;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.fragements.Document.DocumentsFragment;
import com.evveza.corelib.model.Documents.DocumentFamily;
import com.evveza.corelib.model.Documents.DocumentName;
import com.evveza.corelib.model.Documents.DocumentSet;

import java.util.ArrayList;
import java.util.HashMap;

public class DocumentSetAdapter extends BaseAdapter {

    private int _height = -1;
    private Context mContext;
    private ArrayList<String> _documentNamesForSpinner = new ArrayList<String>();
    private Typeface _fontAwesomeFont;
    private ImageSelectConnector _callerClient;

    /**
     * Index of the document set in DocumentsFragment._documents whose families this adapter lists.
     */
    private int _myDocSetPos;

    DocumentSetAdapter(Context context,int hashMapPosition, ImageSelectConnector callerClient) {
        mContext = context;
        _fontAwesomeFont = Typeface.createFromAsset(mContext.getAssets(), "fonticon.ttf");
        this._myDocSetPos = hashMapPosition;
        _callerClient = callerClient;
    }


    /**
     * One row per family in the chosen set; the count is read live from the shared model.
     */
    @Override
    public int getCount() {
        return DocumentsFragment._documents.getDocumentSet().get(_myDocSetPos).getDocumentFamilies().size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        View mainView = null;
        try {
            TextView mandatoryFieldIndicator;
            LayoutInflater vi = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mainView = vi.inflate(R.layout.document_group_header, null);

            mandatoryFieldIndicator = (TextView) mainView.findViewById(R.id.tv_mandatory_star);
            mandatoryFieldIndicator.setTypeface(_fontAwesomeFont);

            // The header shows " N ]" when the family has mandatory names, else just " ]". The
            // second count is the number of names holding at least one image.
            DocumentFamily documentFamily = DocumentsFragment._documents.getDocumentSet().get(_myDocSetPos).getDocumentFamilies().get(position);

            ((TextView) mainView.findViewById(R.id.upload_document_count)).setText((documentFamily.getMandatoryCount() > 0 ? " " + String.valueOf(documentFamily.getMandatoryCount()) + " ]" : " ]"));
            ((TextView) mainView.findViewById(R.id.document_count)).setText(String.valueOf(getDocCount(documentFamily)));

            TextView mandatoryStarIcon = (TextView) mainView.findViewById(R.id.tv_mandatorys_star_icon);
            mandatoryStarIcon.setTypeface(_fontAwesomeFont);
            if (documentFamily.getMandatoryCount() > 0) {
                mandatoryStarIcon.setVisibility(View.VISIBLE);
            }
            RelativeLayout mTextviewGroupName = (RelativeLayout) mainView.
                    findViewById(R.id.ll_id);

            ((TextView) mainView.findViewById(R.id.group_name)).setText(
                    documentFamily.getDescription());

            GridView gridView = (GridView) mainView.findViewById(R.id.document_gridview);

            HashMap<Integer, Integer> namePositionMap = new HashMap<Integer, Integer>();

            int iFamilyDocumentNameCount = DocumentsFragment._documents.getDocumentSet()
                    .get(_myDocSetPos).getDocumentFamilies().get(position).get_documentNameDetails().size(); // This value will be used to see if then plus icon has to be added or not

            int iDisplayCount = 0, i = 0, iActualCount = iFamilyDocumentNameCount;
            // Normalises each name and builds the display mapping. A null required flag becomes
            // "n", and such a name that already has images is renamed "Others".
            for (i = 0; i < iFamilyDocumentNameCount; i++) {

                if (DocumentsFragment._documents.getDocumentSet()
                        .get(_myDocSetPos).getDocumentFamilies().get(position).get_documentNameDetails().get(i).getRequired() == null) {
                    DocumentsFragment._documents.getDocumentSet()
                            .get(_myDocSetPos).getDocumentFamilies().get(position).get_documentNameDetails().get(i).setRequired("n");
                    if (DocumentsFragment._documents.getDocumentSet()
                            .get(_myDocSetPos).getDocumentFamilies().get(position).get_documentNameDetails().get(i).getImageDetails().size() > 0) {
                        DocumentsFragment._documents.getDocumentSet()
                                .get(_myDocSetPos).getDocumentFamilies().get(position).get_documentNameDetails().get(i).setDisplayName("Others");
                    }
                }

                // Names that are required ("Y" in any case) or hold images are displayed, packed
                // into consecutive cell indexes. For example, flags [Y, n with images, n without]
                // map {0→0, 1→1}.
                if (DocumentsFragment._documents.getDocumentSet()
                        .get(_myDocSetPos).getDocumentFamilies().get(position).get_documentNameDetails().get(i).getRequired().equalsIgnoreCase("Y") ||
                        DocumentsFragment._documents.getDocumentSet()
                                .get(_myDocSetPos).getDocumentFamilies().get(position).get_documentNameDetails().get(i).getImageDetails().size() > 0
                        ) {
                    namePositionMap.put(iDisplayCount, i);
                    iDisplayCount++;
                }

                // iActualCount drops by one for each optional name without images, which the grid
                // hides. A flag that is neither y nor n is hidden too but does not lower the
                // count, so it alone does not enable the plus cell.
                if (DocumentsFragment._documents.getDocumentSet()
                        .get(_myDocSetPos).getDocumentFamilies().get(position).get_documentNameDetails().get(i).getRequired().equalsIgnoreCase("n")) {
                    if (DocumentsFragment._documents.getDocumentSet()
                            .get(_myDocSetPos).getDocumentFamilies().get(position).get_documentNameDetails().get(i).getImageDetails().size() > 0) {

                    } else {
                        iActualCount = iActualCount - 1;
                    }


                }

            }

            // The plus button is shown only when some document names are hidden
            boolean bPlusVisible = (iActualCount != DocumentsFragment._documents.getDocumentSet()
                    .get(_myDocSetPos).getDocumentFamilies().get(position).get_documentNameDetails().size());
            // Continuing the example, 3 names with one hidden give iActualCount 2, so the plus
            // cell is enabled and the grid gets 3 cells.
            DocumentFamilyAdapter mCloneGridViewAdapter = new DocumentFamilyAdapter(mContext, _myDocSetPos, position, namePositionMap, bPlusVisible, _callerClient);
            gridView.setAdapter(mCloneGridViewAdapter);

            int iColumnsCount = 0;

            // Three columns on tablets and two on mobiles. Any other device type leaves the count
            // at 0.
            if (DocumentsFragment._deviceType.equalsIgnoreCase("tablet")) {
                iColumnsCount = 3;
            } else if (DocumentsFragment._deviceType.equalsIgnoreCase("mobile")) {
                iColumnsCount = 2;
            }


            gridView.setNumColumns(iColumnsCount);

            // The grid height is taken from the family's stored height, and only for families that
            // have names; otherwise the layout's own height stays.
            if (documentFamily.get_documentNameDetails().size() > 0) {
                ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
                layoutParams.height = DocumentsFragment._documents.getDocumentSet()
                        .get(_myDocSetPos).getDocumentFamilies().get(position).getheight();
                gridView.setLayoutParams(layoutParams);

            }

        } catch (Exception e) {

            e.printStackTrace();
            // On any failure an empty View is returned, so the list still gets a row.
            mainView = new View(mContext);
        }
        return mainView;
    }

    /**
     * Counts names that have at least one image, not the images themselves. For example, names
     * with 3, 0 and 1 images give 2.
     */
    private int getDocCount(DocumentFamily gridViewDocFamily) {
        int count = 0;
        for (DocumentName docName : gridViewDocFamily.get_documentNameDetails()) {
            count += (docName.getNumberOfImages() > 0 ? 1 : 0);
        }
        return count;
    }

}
