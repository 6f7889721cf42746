/*
 * Top-level container of DocumentSet objects, starting with an empty list; addDocumentSet appends
 * to the same list that getDocumentSet returns.
 */
package com.evveza.corelib.model.Documents;

import java.util.ArrayList;

public class Documents {
    private ArrayList<DocumentSet> _documentSet;

    public  Documents(){
        _documentSet = new ArrayList<>();
    }

    public ArrayList<DocumentSet> getDocumentSet() {
        return _documentSet;
    }

    public void setDocumentSet(ArrayList<DocumentSet> documentSet) {
        this._documentSet = documentSet;
    }

    public void addDocumentSet(DocumentSet _currentDocumentSet) {
        this._documentSet.add(_currentDocumentSet);
    }
}
