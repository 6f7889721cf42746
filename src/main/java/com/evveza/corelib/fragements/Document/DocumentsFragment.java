/*
 * Shows the document list for one record and tab context, and acts as the ImageSelectConnector
 * that routes document actions to DocumentHandler. onCreate copies the fragment arguments into
 * static fields. onCreateView loads the Documents for that context, classifies the screen and
 * binds a DocumentsAdapter that is given this fragment, and the done button opens a
 * RepeatableDocFragment. Each connector method first calls setValues with the caller's map to pick
 * the document family and name, then forwards them with the static context fields to
 * DocumentHandler. The context, loaded documents, adapter and cut list are static, so every
 * instance shares the values from the latest onCreate or onCreateView.
 */
package com.evveza.corelib.fragements.Document;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.evveza.corelib.Factory.ImageSelectConnector;
import com.evveza.corelib.activity.ListingActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.adapters.Document.DocumentsAdapter;
import com.evveza.corelib.fragements.RepeatableDocFragment;
import com.evveza.corelib.handlers.DocumentHandler;
import com.evveza.corelib.handlers.ListConfigHandler;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.model.Documents.CutDocuments;
import com.evveza.corelib.model.Documents.DocumentFamily;
import com.evveza.corelib.model.Documents.DocumentName;
import com.evveza.corelib.model.Documents.DocumentSet;
import com.evveza.corelib.model.Documents.Documents;
import com.evveza.corelib.pojoclasses.ListData;
import com.evveza.corelib.pojoclasses.SubTabs;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.SharedPrefsManager;

import java.util.ArrayList;
import java.util.HashMap;

public class DocumentsFragment extends Fragment implements ImageSelectConnector {

    public static String _cutDocumentId ="" ;
    public static String _cutDocumentType ="" ;
    public static String _cutUId = "" ;
    /**
     * Set on each onCreateView to "tablet" or "mobile" from the screen diagonal.
     */
    public static String _deviceType ;
    public static ArrayList<Integer> _cutPasteSrlNoList = new ArrayList<>();
    static String _uid = "";
    static String _screenTypeId = "";
    public static Documents _documents;
    /**
     * Tab context read from the arguments in onCreate; _tabSeq falls back to "" and _subTabRefId
     * to "-1" when missing, and _tabRepeatId keeps its initial "" unless another class assigns it.
     */
    public static String _tabId = "", _tabSeq = "-1",_tabRepeatId="", _subTabId="",_coborrowerId="",_subTabRefId="-1";
    public static String _docSetType = "";
    /**
     * Created in onCreateView; NotifyAfterPaste dereferences it, so a paste refresh must not run
     * before a view has been created.
     */
    private static DocumentsAdapter _documentAdapter;
    private static String _tabRefId = "", _fieldId = "";
    public static SubTabs _subTabConfig = new SubTabs();
    /**
     * Documents stamped with their source context at cut time; cutAndPaste hands them to
     * DocumentHandler as the source, and being static, a cut made through one instance can be
     * pasted through another.
     */
    private static ArrayList<CutDocuments> _arrayOfCutDocuments = new ArrayList<>();
    /**
     * Per-call selection filled by setValues from the caller's map; every connector method sets
     * these before using them.
     */
    private String _docFamilyId = "";
    private String _docNameId = "";
    public static Fragment _callerClass = null;
    /**
     * Starts null; the static getDocumentName lookup needs it assigned first.
     */
    public static DocumentFamily _docSelectedFamily = null;
    /**
     * True when the list card for this record has a completed or sync-completed status; reset to
     * false at the start of each onCreate.
     */
    public static boolean _isStatusCompleted = false;

    public DocumentsFragment() {
    }
    /**
     * Stores the caller in the static _callerClass, so the most recently constructed instance's
     * caller is seen by all instances; the no-argument constructor leaves it unchanged.
     */
    public DocumentsFragment(Fragment callerClass) {
        _callerClass = callerClass;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _isStatusCompleted = false;
        // A fragment created without arguments gets a null bundle here and fails with a
        // NullPointerException on the next line.
        Bundle args = getArguments();
        _uid = args.getString(AppConstants.getParamString(AppConstants.GlobalParamEnum.UID));
        _docSetType = args.getString("DocSetType");
        _tabId = args.getString("TabId");
        _subTabId = args.getString("SubTabId");
        _coborrowerId = args.getString("CoborrowerId");
        _fieldId= args.getString("FieldId");
        _tabSeq = args.getString("TabSeq");

        // Missing TabSeq, SubTabRefId, UID and screen type get defaults ("" or "-1"); the
        // remaining keys stay null when absent.
        if (_tabSeq == null)
            _tabSeq = "";
        _tabRefId =args.getString("TabRefId");
        _subTabRefId = args.getString("SubTabRefId");
        if (_subTabRefId == null)
            _subTabRefId = "-1";
        _subTabConfig = (SubTabs) args.getSerializable("SubTabConfig");

        if (_uid == null)
            _uid = "";
        _screenTypeId = args.getString(AppConstants.getParamString(AppConstants.GlobalParamEnum.SCREEN_TYPE_ID));
        if (_screenTypeId == null)
            _screenTypeId = "";

        // The current list id comes from SharedPrefsManager's memory store; the card for this uid
        // in that list marks the record completed when its status matches either status constant,
        // ignoring case.
        String listViewId = SharedPrefsManager.getMemoryStringValue("listid");
        ListData listData = ListConfigHandler.getInstance().getListCardData(listViewId, _uid);
        if(listData != null && (listData.getStatus().equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_COMPLETED))
        || listData.getStatus().equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_SYNC_COMPLETED))))
            _isStatusCompleted = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ListingActivity.setHeaderBar(this);

        DocumentHandler documentHandler = DocumentHandler.getInstance();
        // _tabSeq and _subTabRefId go both in the third and fourth positions and again after
        // _tabId, whereas NotifyAfterPaste and getDocumentName pass "-1" in the third and fourth.
        _documents = documentHandler.getDocuments(_uid, _screenTypeId, _tabSeq, _subTabRefId, _docSetType, _tabId,_tabSeq, _subTabId, _subTabRefId);
        // Screen diagonal in inches decides tablet or mobile layout
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float yInches = displayMetrics.heightPixels / displayMetrics.ydpi;
        float xInches = displayMetrics.widthPixels / displayMetrics.xdpi;
        // Example: 1080x1920 pixels at 420 dpi gives about 2.57 by 4.57 inches, a 5.24-inch
        // diagonal, so mobile; 1200x1920 at 240 dpi gives 5 by 8 inches, about 9.43, so tablet.
        double diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);
        if (diagonalInches >= 6.5) {
            _deviceType = "tablet";
        } else {
            _deviceType = "mobile";
        }
        View view = inflater.inflate(R.layout.fragment_document, container, false);
        ListView lv = (ListView) view.findViewById(R.id.listview_group_document);
        Button btn_done = (Button) view.findViewById(R.id.btn_done);

        // The done button keeps its layout visibility unless a repeat id or coborrower id is
        // present, in which case it is forced visible; nothing here hides it.
        if ((_tabRepeatId != null && !_tabRepeatId.isEmpty()) || (_coborrowerId != null && !_coborrowerId.isEmpty())) {
            btn_done.setVisibility(View.VISIBLE);
        }
        btn_done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                createRepeatableDocumentTabFragment();
            }
        });

        // The adapter is given this fragment, the ImageSelectConnector whose methods follow.
        _documentAdapter = new DocumentsAdapter(getContext(), this);
        lv.setAdapter(_documentAdapter);
        return view;
    }

    /**
     * Passes on the same keys onCreate reads, plus NumberOfCards. Here SubTabRefId is the
     * referenced subtab id of the document subtab's configuration (SubTabRefId of this fragment is
     * the card's seq): a non-empty one counts sub-tabs, an empty or null one counts tabs for the
     * tab reference.
     */
    private void createRepeatableDocumentTabFragment(){
        // This local shadows the static _subTabRefId, so the bundle and the count use the
        // configuration's id rather than this fragment's own value.
        String _subTabRefId = _subTabConfig.getSubTabReferenceId();
        Bundle bundle = new Bundle();
        bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.UID), _uid);
        bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.SCREEN_TYPE_ID), _screenTypeId);
        bundle.putString("DocSetType", _docSetType);

        bundle.putString("FieldId", _fieldId);
        bundle.putString("TabId", _tabId);
        bundle.putString("SubTabId", _subTabId);
        bundle.putString("TabSeq", _tabSeq);
        bundle.putString("TabRefId", _tabRefId);
        bundle.putString("SubTabRefId", _subTabRefId);
        bundle.putSerializable("SubTabConfig", _subTabConfig);

        int count =0;
        if(_subTabRefId != null){
            if(!_subTabRefId.isEmpty())
                count = ScreenConfigHandler.getInstance().getSubTabCount(_uid, _tabRefId, _tabSeq, _subTabRefId);
            else
                count = ScreenConfigHandler.getInstance().getTabCount(_uid, _tabRefId);
        }
        else
            count = ScreenConfigHandler.getInstance().getTabCount(_uid, _tabRefId);
        bundle.putInt("NumberOfCards", count);

        // The new fragment goes into the activity's subtabContainer; the cast requires the hosting
        // context to be a ListingActivity.
        RepeatableDocFragment fragment = new RepeatableDocFragment();
        fragment.setArguments(bundle);
        ((ListingActivity) getContext()).addFragement(fragment, R.id.subtabContainer);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * No-ops: this screen takes no action for back processing or paste visibility, and
     * setFieldValue always returns an empty string.
     */
    @Override
    public void setBackProcesses(int backProcessTabId) {}

    @Override
    public void setPasteVisible(boolean visibility) {
    }

    /**
     * Reloads the shared documents after a paste and tells the adapter to redraw; being static it
     * needs no instance, but it needs onCreateView to have created the adapter.
     */
    public static void NotifyAfterPaste() {
        DocumentHandler documentHandler = DocumentHandler.getInstance();
        _documents = documentHandler.getDocuments(_uid, _screenTypeId, "-1", "-1", _docSetType, _tabId,_tabSeq, _subTabId, _subTabRefId);
        _documentAdapter.notifyDataSetChanged();
    }

    @Override
    public void clearArrayOfCutDocuments() {
        // Clears the list object in place; setArrayOfCutDocuments stores the caller's list itself,
        // so the caller's list is emptied too.
        _arrayOfCutDocuments.clear();
    }

    @Override
    public void setArrayOfCutDocuments(ArrayList<CutDocuments> listOfCutDocument, HashMap<String, Object> hashMap) {
        setValues(hashMap);
        // Each cut document is stamped with the map's family and the current tab context at cut
        // time, so it keeps its source location even after another instance overwrites the static
        // context.
        for(int i=0; i<listOfCutDocument.size(); i++){
            listOfCutDocument.get(i).setUid(_uid);
            listOfCutDocument.get(i).setDocType(_docFamilyId);
            listOfCutDocument.get(i).setTabId(_tabId);
            listOfCutDocument.get(i).setTabSeq(_tabSeq);
            listOfCutDocument.get(i).setSubTabId(_subTabId);
            listOfCutDocument.get(i).setSubTabSeq(_subTabRefId);
        }
        // Keeps a reference to the caller's list, replacing any earlier cut.
        _arrayOfCutDocuments = listOfCutDocument;
    }

    @Override
    public String setFieldValue(Boolean isDisplayValue) {
        return "";
    }

    @Override
    public DocumentName getDocumentName(HashMap<String, Object> hashMap) {
        setValues(hashMap);
        DocumentName selectedDocument = new DocumentName();
        // Replaces the static _documents shared with the list refresh; the loops then pick the
        // name whose set uid, family id and document id all match, ignoring case. When several
        // match the last wins, and with no match a fresh DocumentName is returned, never null.
        _documents = DocumentHandler.getInstance().getDocuments(_uid, _screenTypeId, "-1", "-1", _docSetType, _tabId,_tabSeq, _subTabId, _subTabRefId);
        for(int docsetIndex = 0; docsetIndex < _documents.getDocumentSet().size(); docsetIndex++){
            if(_documents.getDocumentSet().get(docsetIndex).get_uid().equalsIgnoreCase(_uid)){
                for(int docFamIndex = 0; docFamIndex < _documents.getDocumentSet().get(docsetIndex).getDocumentFamilies().size(); docFamIndex++){
                    if(_documents.getDocumentSet().get(docsetIndex).getDocumentFamilies().get(docFamIndex).getId().equalsIgnoreCase(_docFamilyId)){
                        for(int docNameIndex=0; docNameIndex < _documents.getDocumentSet().get(docsetIndex).getDocumentFamilies().get(docFamIndex).get_documentNameDetails().size(); docNameIndex++){
                            if(_documents.getDocumentSet().get(docsetIndex).getDocumentFamilies().get(docFamIndex).get_documentNameDetails().get(docNameIndex).getDocumentId().equalsIgnoreCase(_docNameId)){
                                selectedDocument = _documents.getDocumentSet().get(docsetIndex).getDocumentFamilies().get(docFamIndex).get_documentNameDetails().get(docNameIndex);
                            }
                        }
                    }
                }
            }
        }
        return selectedDocument;
    }

    @Override
    public void cutAndPaste(ArrayList<CutDocuments> listOfPastedDocuments, HashMap<String, Object> hashMap) {
        setValues(hashMap);
        // Pasted documents get the destination context; DocumentHandler.cutAndPaste pairs them
        // with the cut list stored earlier, which is empty if nothing was cut or the list was
        // cleared.
        for(int i=0; i<listOfPastedDocuments.size(); i++){
            listOfPastedDocuments.get(i).setUid(_uid);
            listOfPastedDocuments.get(i).setDocType(_docFamilyId);
            listOfPastedDocuments.get(i).setTabId(_tabId);
            listOfPastedDocuments.get(i).setTabSeq(_tabSeq);
            listOfPastedDocuments.get(i).setSubTabId(_subTabId);
            listOfPastedDocuments.get(i).setSubTabSeq(_subTabRefId);
        }
        DocumentHandler.getInstance().cutAndPaste(_arrayOfCutDocuments, listOfPastedDocuments);
    }

    @Override
    public int saveDocument(String docFamilyId, int page, byte[] blob, String latitude, String longitude, String camTimestamp, String geoTimestamp, Object documentId, String status, String tag, HashMap<String, Object> hashMap) {
        setValues(hashMap);
        DocumentHandler documentHandler = DocumentHandler.getInstance();
        // Forwards the docFamilyId argument and the map's family id with the page, blob, longitude
        // and both timestamps; the save time comes from CommonUtils.getCurrentTime and the
        // handler's int result is returned.
        return documentHandler.saveDocument(_uid, _tabId, _tabSeq, _subTabId, _subTabRefId, docFamilyId, page, _docFamilyId, blob, "", longitude, camTimestamp, geoTimestamp, null, "n", CommonUtils.getCurrentTime());
    }

    @Override
    public void saveDocumentBlob(String docNameId, int page, byte[] blob, HashMap<String, Object> hashMap) {
        setValues(hashMap);
        DocumentHandler documentHandler = DocumentHandler.getInstance();
        // The blob is stored under the docNameId argument, while the family comes from the map,
        // scoped to the current tab context.
        documentHandler.saveDocumentBlob(_uid, docNameId, page, _docFamilyId, blob, _tabId, _tabSeq, _subTabId, _subTabRefId);
    }

    @Override
    public void updateDocumentPickAndDrop(String docNameId, int fromWhere, int toWhere, HashMap<String, Object> hashMap) {
        setValues(hashMap);
        DocumentHandler documentHandler = DocumentHandler.getInstance();
        // Moves a page from position fromWhere to toWhere for the given name within the map's
        // family and the current tab context.
        documentHandler.updateDocumentPickAndDrop(_uid, docNameId, _docFamilyId, fromWhere, toWhere, _tabId, _tabSeq, _subTabId, _subTabRefId);

    }

    @Override
    public byte[] getDocumentBlob(int page, HashMap<String, Object> hashMap) {
        setValues(hashMap);
        DocumentHandler documentHandler = DocumentHandler.getInstance();
        // Name and family both come from the map, so the map must carry DocNameId and DocFamilyId
        // for the right blob to be found.
        return documentHandler.getDocumentBlob(_uid, _docFamilyId, _docNameId, page, _tabId, _tabSeq, _subTabId, _subTabRefId);
    }

    @Override
    public void updateImageTag(int page, String imageTag, HashMap<String, Object> hashMap) {
        setValues(hashMap);
        DocumentHandler documentHandler = DocumentHandler.getInstance();
        // Unlike the other handler calls here, the tag update is keyed by uid, family, name and
        // page only, without the tab context.
        documentHandler.updateImageTag(_uid, _docFamilyId, _docNameId, page, imageTag);
    }

    @Override
    public void deleteAllDocumentImage(ArrayList<String> deleteDocumentNameList, HashMap<String, Object> hashMap) {
        setValues(hashMap);
        DocumentHandler documentHandler = DocumentHandler.getInstance();
        // Passes the names to delete together with the map's name id and the tab context.
        documentHandler.deleteAllDocumentImage(_uid, deleteDocumentNameList, _docNameId, _tabId, _tabSeq, _subTabId, _subTabRefId);
    }

    /**
     * Each key falls back to "" when missing, so a call without DocNameId clears a name chosen by
     * an earlier call; a value that is not a String makes the cast throw ClassCastException.
     */
    public void setValues(HashMap<String, Object> hashMap){
        String docFamId = "";
        String uId = "";
        String docNameId = "";
        if(hashMap.get("DocFamilyId") != null)
            docFamId = (String)hashMap.get("DocFamilyId");
        if(hashMap.get("Uid") != null)
            uId = (String)hashMap.get("Uid");
        if(hashMap.get("DocNameId") != null)
            docNameId = (String)hashMap.get("DocNameId");
        _docFamilyId = docFamId;
        _docNameId = docNameId;
    }

    /**
     * Searches the static _docSelectedFamily, which must be non-null, for the given id ignoring
     * case; the last match wins, and an empty DocumentName is returned when none matches.
     */
    public static DocumentName getDocumentName(String tempNameId){
        DocumentName docNameSelected = new DocumentName();
        for(int i =0; i < _docSelectedFamily.get_documentNameDetails().size(); i++){
            if(_docSelectedFamily.get_documentNameDetails().get(i).getDocumentId().equalsIgnoreCase(tempNameId))
                docNameSelected = _docSelectedFamily.get_documentNameDetails().get(i);
        }
        return docNameSelected;
    }
}
