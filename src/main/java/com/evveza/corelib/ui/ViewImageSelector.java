/*
 * Shows a document image picker for one form field and serves as the picker's storage connector.
 * getView reads the field's stored value through ScreenConfigHandler. It loads the matching
 * document, or it creates and saves a new document id when the field is empty. It then builds and
 * returns an ImageSelector bound to this object. The picker calls back into the connector methods,
 * which pass each save, read, tag and delete to DocumentHandler along with this field's uid and
 * tab, subtab and sequence values. Several of those calls read the shared value field, which only
 * getView and getDocumentName refresh, so one of them must run first.
 */
package com.evveza.corelib.ui;

import android.content.Context;
import android.view.View;

import com.evveza.corelib.Factory.ImageSelectConnector;
import com.evveza.corelib.handlers.DocumentHandler;
import com.evveza.corelib.handlers.ListConfigHandler;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.model.Documents.CutDocuments;
import com.evveza.corelib.model.Documents.DocumentName;
import com.evveza.corelib.pojoclasses.Fields;
import com.evveza.corelib.pojoclasses.ListData;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.SharedPrefsManager;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewImageSelector extends View implements ImageSelectConnector {

	private Context _context;
	public Fields mField;

	public String tabID = "";
	public String _tabSeq = "-1";

	public String subtabID = "";
	public String _subtabSeq = "-1";

	public String grid_seq = "";
	public String grid_id = "";

	/**
	 * Document id last read from the field, or "" before any read; getDocumentBlob, updateImageTag
	 * and deleteAllDocumentImage pass it as the document key.
	 */
	private String value = "";
	private String uid = null;
	private String screenid = null;
	private int _counter = 0;

	public ViewImageSelector(Context context, String uid, String screenId,
			String tabID, String tabSeq, String subtabID, String subTabSeq,
			String grid_id, String grid_seq, Fields field, int counter) {
		super(context);
		_context = context;
		this.tabID = tabID;
		this._tabSeq = tabSeq;
		this.subtabID = subtabID;
		this._subtabSeq = subTabSeq;
		this.grid_id = grid_id;
		this.grid_seq = grid_seq;
		this.mField = field;
		this.uid = uid;
		this.screenid = screenId;
		this._counter = counter;
	}

	public View getView() {

		HashMap<String, Object> fragmentData = new HashMap<String, Object>();
		DocumentName _documentName = new DocumentName();

		// The value is looked up by uid, field id, grid and tab/subtab sequences, so the same
		// field in another grid row or tab sequence has its own document id.
		value = ScreenConfigHandler.getInstance().getFieldValue(uid,
				mField.getId(), grid_id, grid_seq, _tabSeq, _subtabSeq);

		if (value != null && !value.isEmpty()) {
			_documentName = DocumentHandler.getInstance().getDocument(uid,
					value, tabID, _tabSeq, subtabID, _subtabSeq);
			_documentName.setDocumentId(value);

		} else {
			String documentId = tabID + "_" + subtabID + "_" + System.currentTimeMillis();
			ScreenConfigHandler.getInstance().setFieldValue(uid, screenid,
					mField.getId(), documentId, mField.getAlias(), grid_id, grid_seq,
					_tabSeq, _subtabSeq, "DOC");
			_documentName.setDocumentId(documentId);
		}

		fragmentData.put("Uid", uid);

		// The open list card's status decides isCompleted. If no card is found for the stored list
		// id, isCompleted stays false.
		String listId = SharedPrefsManager
				.getMemoryStringValue("listid");
		ListData listData = ListConfigHandler.getInstance().getListCardData(
				listId, uid);

		boolean isCompleted = false;
		if (listData != null) {
			isCompleted = listData
					.getStatus()
					.equalsIgnoreCase(
							AppConstants
									.getParamString(AppConstants.GlobalParamEnum.STATUS_COMPLETED))
					|| listData
							.getStatus()
							.equalsIgnoreCase(
									AppConstants
											.getParamString(AppConstants.GlobalParamEnum.STATUS_SYNC_COMPLETED));
		}

		ImageSelector _imageSelector = new ImageSelector(_context,
				fragmentData, _documentName, false, this, _counter,
				isCompleted);

		// getView is called to build the selector's content, but the selector itself is returned
		// rather than this view.
		_imageSelector.getView();
		return _imageSelector;

	}

	@Override
	public DocumentName getDocumentName(HashMap<String, Object> arg0) {

		value = ScreenConfigHandler.getInstance().getFieldValue(uid,
				mField.getId(), grid_id, grid_seq, _tabSeq, _subtabSeq);

		DocumentName _documentName = new DocumentName();
		if (value != null && !value.isEmpty()) {

			_documentName = DocumentHandler.getInstance().getDocument(uid,
					value, tabID, _tabSeq, subtabID, _subtabSeq);

		}

		return _documentName;
	}

	@Override
	public String setFieldValue(Boolean flag) {
		String val = "";
		if (flag) {
			val = "";
		} else {
			val = tabID + "_" + subtabID + "_" + _tabSeq + "_" + _subtabSeq;
		}

		ScreenConfigHandler.getInstance().setFieldValue(uid, screenid,
				mField.getId(), val, mField.getAlias(), grid_id, grid_seq,
				_tabSeq, _subtabSeq, "DOC");

		return val;
	}

	@Override
	public int saveDocument(String arg0, int arg1, byte[] arg2, String arg3,
			String arg4, String arg5, String arg6, Object arg7, String arg8,
			String arg9, HashMap<String, Object> arg10) {

		// Only arg0, arg1, arg2, arg4, arg5 and arg6 are passed on; the rest are replaced by this
		// field's tab context, empty strings, null, "n" and the current time.
		return DocumentHandler.getInstance().saveDocument(uid, tabID, _tabSeq,
				subtabID, _subtabSeq, arg0, arg1, "", arg2, "", arg4, arg5,
				arg6, null, "n", CommonUtils.getCurrentTime());

	}

	@Override
	public void saveDocumentBlob(String arg0, int arg1, byte[] arg2,
			HashMap<String, Object> arg3) {

		DocumentHandler.getInstance().saveDocumentBlob(uid, arg0, arg1, "",
				arg2, tabID, _tabSeq, subtabID, _subtabSeq);
	}

	@Override
	public void updateDocumentPickAndDrop(String arg0, int arg1, int arg2,
			HashMap<String, Object> arg3) {

		DocumentHandler.getInstance().updateDocumentPickAndDrop(uid, arg0, "",
				arg1, arg2, tabID, _tabSeq, subtabID, _subtabSeq);

	}

	@Override
	public byte[] getDocumentBlob(int arg0, HashMap<String, Object> arg1) {

		return DocumentHandler.getInstance().getDocumentBlob(uid, "", value,
				arg0, tabID, _tabSeq, subtabID, _subtabSeq);

	}

	@Override
	public void updateImageTag(int arg0, String arg1,
			HashMap<String, Object> arg2) {
		DocumentHandler.getInstance().updateImageTag(uid, "", value, arg0,
				arg1);
	}

	/**
	 * The paste, back-process and cut-document callbacks below have no effect in this view.
	 */
	@Override
	public void setPasteVisible(boolean flag) {

	}

	@Override
	public void setBackProcesses(int score) {

	}

	@Override
	public void clearArrayOfCutDocuments() {

	}

	@Override
	public void setArrayOfCutDocuments(ArrayList<CutDocuments> arg0,
			HashMap<String, Object> arg1) {

	}

	@Override
	public void cutAndPaste(ArrayList<CutDocuments> arg0,
			HashMap<String, Object> arg1) {

	}

	@Override
	public void deleteAllDocumentImage(ArrayList<String> arg0,
			HashMap<String, Object> arg1) {

		DocumentHandler.getInstance().deleteAllDocumentImage(uid, arg0, value,
				tabID, _tabSeq, subtabID, _subtabSeq);

	}

}
