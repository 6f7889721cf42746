/*
 * Declares document-image operations whose context arrives mostly in a HashMap<String, Object> of
 * constantValues rather than in separate parameters, so callers must fill that map with the keys
 * an implementation reads and the implementation must cast each value. ImageSelectConnectorFactory
 * creates the implementing object by class name.
 */
package com.evveza.corelib.Factory;

import com.evveza.corelib.model.Documents.CutDocuments;
import com.evveza.corelib.model.Documents.DocumentName;

import java.util.ArrayList;
import java.util.HashMap;

public interface ImageSelectConnector {

    void saveDocumentBlob(String mProcess_id,  int mTaskId,
                          byte[] mHeading,
                          HashMap<String, Object> constantValues);


    /**
     * One parameter is typed Object, so any value compiles in that position; the other ten are
     * seven Strings, an int, a byte array and the map.
     */
    int saveDocument(String mHead, int mTaskId, byte[] mImageBytes,
                     String mSubTabId, String mParentMethod,
                     String mMethodName, String modId, Object And,
                     String mUserName, String mIsLocal, HashMap<String, Object> constantValues);

    void setPasteVisible(boolean mIsPasteVisible);



    byte[] getDocumentBlob(int mSubTabId, HashMap<String, Object> constantValues);

    void cutAndPaste(ArrayList<CutDocuments> mClip,
                     HashMap<String, Object> constantValues);

    DocumentName getDocumentName(HashMap<String, Object> constantValues);

    String setFieldValue(Boolean mIsVerified);

    void updateDocumentPickAndDrop(String mTaskIdOrDoctext, int mScreenId,int mMethodName,

                                   HashMap<String, Object> constantValues);

    void updateImageTag(int mDocumentType,
                        String tag,
                        HashMap<String, Object> constantValues);

    void deleteAllDocumentImage( ArrayList<String> temp,

                                HashMap<String, Object> constantValues);

    /**
     * setArrayOfCutDocuments takes the clip list with the map, while clearArrayOfCutDocuments
     * takes no arguments.
     */
    void setArrayOfCutDocuments(ArrayList<CutDocuments> mClip,
                                HashMap<String, Object> constantValues);

    void clearArrayOfCutDocuments();

    void setBackProcesses(int b);
}
