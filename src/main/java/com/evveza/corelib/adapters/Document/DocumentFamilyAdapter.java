/*
 * Renders one grid of document-name cells for a single document family and wires the cut, paste
 * and open actions on each cell. All data is read from and written back to the shared static model
 * in DocumentsFragment, addressed by the set and family positions given at construction.
 * namePositionMap translates a grid cell index into an index in the family's name list. Cut stores
 * the source identifiers and matching serial numbers in DocumentsFragment's static cut fields, and
 * paste on another cell replays them through DocumentHandler. Opening a cell goes through
 * createSimpleTabFragment, which hands the selection to the calling TabsFragment.
 */
package com.evveza.corelib.adapters.Document;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evveza.corelib.Factory.ImageSelectConnector;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.fragements.Document.DocumentsFragment;
import com.evveza.corelib.fragements.TabsFragment;
import com.evveza.corelib.handlers.DocumentHandler;
import com.evveza.corelib.model.Documents.DocumentFamily;
import com.evveza.corelib.model.Documents.DocumentName;
import com.evveza.corelib.model.Documents.DocumentSet;
import com.evveza.corelib.model.Documents.ImageDetails;
import com.evveza.corelib.pojoclasses.Document.Document;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DocumentFamilyAdapter extends BaseAdapter {

    /**
     * Set and family positions into DocumentsFragment._documents. Every lookup in this adapter
     * re-walks the model from these two indexes, so they must stay valid while the grid is shown.
     */
    private int _myDocSetPos, _myDocFamiliyPos;
    private Context _Context;
    /**
     * Number of extra cells added for the plus icon when _plusVisible is true. The extra cell's
     * index lies beyond the map's keys, so getView treats it as the plus cell.
     */
    private int mGetActualCount = 1;
    /**
     * Maps a grid cell index to the index of the document name it shows, e.g. {0→0, 1→2} when the
     * name at index 1 is hidden. The caller builds it and this adapter only reads it.
     */
    private HashMap<Integer, Integer> _namePositionMap = null;
    private boolean _plusVisible = true;
    private Typeface _fontAwesomeFont;
    /**
     * One rounded, semi-transparent black drawable, shared as the background of every cell's
     * cut/paste overlay created by this adapter.
     */
    private GradientDrawable shape = new GradientDrawable();
    private ArrayList<ImageDetails> imageDetailses = new ArrayList<>();
    /**
     * Static, so each new adapter overwrites it, and the static createSimpleTabFragment passes the
     * most recently constructed adapter's client to the tab.
     */
    public static ImageSelectConnector _callerClient;


    DocumentFamilyAdapter(Context context, int documentSetPosition,
                          int documentFamilyPosition,
                          HashMap<Integer, Integer> namePositionMap,
                          boolean plusVisible, ImageSelectConnector callerClient) {
        _Context = context;
        _myDocSetPos = documentSetPosition;
        _myDocFamiliyPos = documentFamilyPosition;
        _namePositionMap = namePositionMap;
        _plusVisible = plusVisible;

        _fontAwesomeFont = Typeface.createFromAsset(_Context.getAssets(), "fonticon.ttf");

        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadii(new float[]{10, 10, 10, 10, 10, 10, 10, 10});
        shape.setColor(Color.parseColor("#99000000"));
        _callerClient = callerClient;
    }

    /**
     * Cell count is the number of mapped names, plus one for the plus cell when enabled. For
     * example, 3 mapped names with the plus shown give 4 cells, the last one at index 3.
     */
    @Override
    public int getCount() {
        if (_plusVisible)
            return _namePositionMap.size() + mGetActualCount;
        else
            return _namePositionMap.size();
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
    public View getView(int nameIndex, View v, ViewGroup parent) {
        View mainView = null;
        int actualIndex;
        try {
            LayoutInflater vi = (LayoutInflater) _Context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            mainView = vi.inflate(R.layout.document_gridview_item, null);

            RelativeLayout docItemLayout = (RelativeLayout) mainView.findViewById(R.id.rl_main_doc);
            final LinearLayout mLL_layout1 = (LinearLayout) mainView.findViewById(R.id.ll_layout1);
            mLL_layout1.setBackground(shape);
            final LinearLayout linearLayout = (LinearLayout) mainView.findViewById(R.id.linear_layout);

            final TextView cutView = (TextView) mainView.findViewById(R.id.tv_cut);
            cutView.setTypeface(_fontAwesomeFont);
            final TextView tv_paste = (TextView) mainView.findViewById(R.id.tv_paste);
            tv_paste.setTypeface(_fontAwesomeFont);
            // Paste starts hidden. It appears only after a cut finds images on this cell, or on
            // long-press while a cut is pending.
            tv_paste.setVisibility(View.GONE);


            // Indexes with no map entry, such as the trailing plus cell, become -1, which later
            // makes a click open a new "Others" entry.
            if (_namePositionMap.containsKey(nameIndex)) {
                actualIndex = _namePositionMap.get(nameIndex);
            } else {
                // This is the plus button case
                actualIndex = -1;
            }

            // The size check guards against a map built from a longer name list than the model now
            // holds. Out-of-range indexes fall through to the plus layout.
            if (actualIndex >= 0 && DocumentsFragment._documents.getDocumentSet().get(_myDocSetPos).getDocumentFamilies().get(_myDocFamiliyPos).get_documentNameDetails().size() > actualIndex) {
                // Show the document only if it is mandatory or already has images
                if (DocumentsFragment._documents.getDocumentSet().get(_myDocSetPos).getDocumentFamilies().get(_myDocFamiliyPos).get_documentNameDetails().get(actualIndex).getRequired().equalsIgnoreCase("y") || DocumentsFragment._documents.getDocumentSet().get(_myDocSetPos).getDocumentFamilies().get(_myDocFamiliyPos).get_documentNameDetails().get(actualIndex).getImageDetails().size() > 0) {
                    DocumentName documentName = DocumentsFragment._documents.getDocumentSet().get(_myDocSetPos).getDocumentFamilies().get(_myDocFamiliyPos).get_documentNameDetails().get(actualIndex);
                    ((TextView) mainView.findViewById(R.id.tv_displayName))
                            .setText(documentName.getDisplayName());
                    ((TextView) mainView.findViewById(R.id.document_count)).setText(String
                            .valueOf(documentName.getNumberOfImages()));
                    // Made visible only for required names; otherwise its visibility from the
                    // layout is left unchanged.
                    TextView mandatoryFieldIndicator = (TextView) mainView.findViewById(R.id.tv_mandatory_star_doc);
                    if (DocumentsFragment._documents.getDocumentSet().get(_myDocSetPos).getDocumentFamilies().get(_myDocFamiliyPos).get_documentNameDetails().get(actualIndex).getRequired().equalsIgnoreCase("y")) {
                        mandatoryFieldIndicator.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A mapped name that is neither required nor has images is hidden, and the
                    // cell shows the plus icon instead.
                    linearLayout.setVisibility(View.GONE);
                    mLL_layout1.setVisibility(View.GONE);
                    ((RelativeLayout) mainView.findViewById(R.id.rl_tvPlus)).setVisibility(View.VISIBLE);
                }
            } else {
                // No document name for this cell, so only the plus icon is shown
                linearLayout.setVisibility(View.GONE);
                mLL_layout1.setVisibility(View.GONE);

                ((RelativeLayout) mainView.findViewById(R.id.rl_tvPlus)).setVisibility(View.VISIBLE);

            }


            // Captured for the listeners below. It is -1 on the plus cell, where long-press never
            // opens the cut/paste overlay, so cut and paste are reached only from name cells.
            final int nameIndex1 = actualIndex;
            // Cut records the source set uid, family id and document id in static fields, so a
            // paste on any other cell, even in another family's grid, can read them.
            cutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cut functionality
                    DocumentsFragment._cutUId = DocumentsFragment._documents.getDocumentSet().get(_myDocSetPos).get_uid();
                    DocumentsFragment._cutDocumentType = DocumentsFragment._documents.getDocumentSet().get(_myDocSetPos).getDocumentFamilies().get(_myDocFamiliyPos).getId();
                    DocumentsFragment._cutDocumentId = DocumentsFragment._documents.getDocumentSet().get(_myDocSetPos).getDocumentFamilies().get(_myDocFamiliyPos).get_documentNameDetails().get(nameIndex1).getDocumentId();

                    // All stored documents of the source set are fetched and filtered on doc id,
                    // type and uid together, so only the images of this one document name are
                    // collected by serial number.
                    List<Document> allDocuments = DocumentHandler.getInstance()
                            .getAllDocuments(DocumentsFragment._cutUId);

                    // Cleared first, so a new cut replaces any earlier pending cut instead of
                    // adding to it.
                    DocumentsFragment._cutPasteSrlNoList.clear();
                    for (int j = 0; j < allDocuments.size(); j++) {
                        if (DocumentsFragment._cutDocumentId.equals(allDocuments.get(j).getDocId()) && DocumentsFragment._cutDocumentType.equals(allDocuments.get(j).getDocType()) && DocumentsFragment._cutUId.equals(allDocuments.get(j).getUid())) {
                            DocumentsFragment._cutPasteSrlNoList.add(allDocuments.get(j).getSrlno());
                        }
                    }

                    // Paste is revealed on this same cell only when at least one image was found;
                    // an empty result leaves nothing to paste.
                    if(DocumentsFragment._cutPasteSrlNoList.size()>0){
                        tv_paste.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Paste moves every collected serial number from the cut source to this cell's set,
            // family and document name. Each pasteDoc call takes the source uid, type and id, then
            // the serial number, then the target uid, type and id.
            tv_paste.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Paste functionality

                    String docSetUid = DocumentsFragment._documents.getDocumentSet().get(_myDocSetPos).get_uid();
                    String docType = DocumentsFragment._documents.getDocumentSet()
                            .get(_myDocSetPos).getDocumentFamilies().get(_myDocFamiliyPos).getId();
                    String docId = DocumentsFragment._documents.getDocumentSet()
                            .get(_myDocSetPos).getDocumentFamilies().get(_myDocFamiliyPos)
                            .get_documentNameDetails().get(nameIndex1).getDocumentId();

                    for (int j = 0; j < DocumentsFragment._cutPasteSrlNoList.size(); j++) {

                        DocumentHandler.getInstance().pasteDoc(DocumentsFragment._cutUId, DocumentsFragment._cutDocumentType, DocumentsFragment._cutDocumentId, DocumentsFragment._cutPasteSrlNoList.get(j), docSetUid, docType, docId);
                    }

                    // NotifyAfterPaste runs once after the whole batch. The list is cleared after
                    // that, so later long-presses no longer offer paste.
                    DocumentsFragment.NotifyAfterPaste();

                    DocumentsFragment._cutPasteSrlNoList.clear();
                    tv_paste.setVisibility(View.INVISIBLE);
                }
            });

            // Long-press opens the overlay only while the document status is not completed, only
            // on untagged views and only on name cells. A tagged view does nothing.
            docItemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    if (!DocumentsFragment._isStatusCompleted) {
                        if (v.getTag() != null) {
                            if (v.getTag().equals("plus")) {
                                // Nothing will happen for this case
                            }
                        } else if (nameIndex1 >= 0) {
                                if (DocumentsFragment._cutPasteSrlNoList.size() > 0) {
                                    tv_paste.setVisibility(View.VISIBLE);
                                }

                            mLL_layout1.setVisibility(View.VISIBLE);
                        }
                    }
                    // Returns true, so the long press is consumed and no click follows on release.
                    return true;
                }
            });

            // A click while the overlay is hidden opens the document tab, and a click while it is
            // shown only hides it. So the first tap after a long-press dismisses the overlay
            // instead of navigating.
            docItemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!DocumentsFragment._isStatusCompleted) {

                        if (mLL_layout1.getVisibility() == View.GONE) {
                            // Same functionality that will be called when we click the plus icon
                            createSimpleTabFragment(_myDocSetPos, _myDocFamiliyPos, nameIndex1);
                        } else {
                            mLL_layout1.setVisibility(View.GONE);
                        }

                    }
                }
            });

        } catch (Exception e) {
            // Any exception during binding is printed, and the view is returned as far as it was
            // set up.
            e.printStackTrace();
        }
        return mainView;

    }


    /**
     * Sets the selected family and builds the argument string "setType,familyId,docId", or
     * "setType,familyId" when docNamePosition is negative. It makes sure the name position points
     * at a real entry before handing both to the tab.
     */
    public static void createSimpleTabFragment(int docSetPosition, int docFamilyPosition, int docNamePosition) {

        DocumentsFragment._docSelectedFamily = DocumentsFragment._documents.getDocumentSet().get(docSetPosition).getDocumentFamilies().get(docFamilyPosition);

        String strArgs = "";

        if (DocumentsFragment._documents != null && docFamilyPosition >= 0) {
            String strFamilyId = DocumentsFragment._documents.getDocumentSet()
                    .get(docSetPosition).getDocumentFamilies().get(docFamilyPosition)
                    .getId();
            String strDocumentSetType = DocumentsFragment._subTabConfig.getDocSetType();
            if (docNamePosition >= 0) {
                // Create Fragment using document name position
                String strDocId = DocumentsFragment._documents.getDocumentSet().get(docSetPosition).getDocumentFamilies().get(docFamilyPosition).get_documentNameDetails().get(docNamePosition).getDocumentId();
                // For example, set type A, family F1 and document D7 give "A,F1,D7".
                strArgs = strDocumentSetType + "," + strFamilyId + "," + strDocId;

            } else {
                // Fragment using document family position only
                strArgs = strDocumentSetType + "," + strFamilyId;

            }
        }


        // A position outside the name list, including -1 from the plus cell, appends a new
        // "Others" name with an empty id and selects it. For example, with 2 names and position -1
        // the entry goes to index 2 and docNamePosition becomes 2. Each such call adds another
        // entry to the shared model, and for -1 the strArgs built above carries no doc id.
        if(DocumentsFragment._documents.getDocumentSet().get(docSetPosition).getDocumentFamilies().get(docFamilyPosition).get_documentNameDetails().size()>0 && docNamePosition<DocumentsFragment._documents.getDocumentSet().get(docSetPosition).getDocumentFamilies().get(docFamilyPosition).get_documentNameDetails().size() && docNamePosition>=0)
        {
            // Valid document name position, nothing to add
        }
        else {
            // Append an "Others" document name and select it
            DocumentName documentName = new DocumentName();
            documentName.setDocumentId("");
            documentName.setDisplayName("Others");
            DocumentsFragment._documents.getDocumentSet().get(docSetPosition).getDocumentFamilies().get(docFamilyPosition).get_documentNameDetails().add(DocumentsFragment._documents.getDocumentSet().get(docSetPosition).getDocumentFamilies().get(docFamilyPosition).get_documentNameDetails().size(),documentName);
            docNamePosition = DocumentsFragment._documents.getDocumentSet().get(docSetPosition).getDocumentFamilies().get(docFamilyPosition).get_documentNameDetails().size() - 1;
        }


        // Navigation happens only when DocumentsFragment's caller is a TabsFragment. setValue
        // receives the resolved name position, and changeTabPosition then switches tabs.
        if ((DocumentsFragment._callerClass != null)
                && (DocumentsFragment._callerClass instanceof TabsFragment)) {
            // based on call from tab - change tab position

            TabsFragment tabObject = (TabsFragment) DocumentsFragment._callerClass;
            tabObject.setValue("document",
                    docSetPosition, docFamilyPosition,
                    docNamePosition , strArgs,true,_callerClient);
            tabObject.changeTabPosition();
        }

    }

}
