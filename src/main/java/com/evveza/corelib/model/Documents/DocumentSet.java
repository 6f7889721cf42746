/*
 * Collects the document families that apply to one uid, borrower type and loan type, plus a height
 * value that starts at 0. Families are appended with addDocumentFamily or replaced as a whole with
 * setDocumentFamilies; the getter returns the same list, so both paths share it. The uid and type
 * strings start null.
 */
package com.evveza.corelib.model.Documents;

import java.util.ArrayList;

public class DocumentSet {

    private String _uid;
    private String _borrowerType;
    private String _loanType;
    private int _height;
    private ArrayList<DocumentFamily> _documentFamilies;

    public  DocumentSet(){

        _height=0;
        _documentFamilies = new ArrayList<>();

    }

    public String get_loanType() {
        return _loanType;
    }

    public void set_loanType(String loanType) {
        this._loanType = loanType;
    }

    public String get_borrowerType() {
        return _borrowerType;
    }

    public void set_borrowerType(String borrowerType) {
        this._borrowerType = borrowerType;
    }

    public int getheight(){
        return _height;
    }
    public void setheight(int height)
    {
        this._height=height;
    }

    public String get_uid() {
        return _uid;
    }

    public void set_uid(String uid) {
        this._uid = uid;
    }

    public ArrayList<DocumentFamily> getDocumentFamilies() {
        return _documentFamilies;
    }

    /**
     * Replaces the list by reference, so later addDocumentFamily calls write into the caller's
     * list.
     */
    public void setDocumentFamilies(ArrayList<DocumentFamily> _documentFamilies) {
        this._documentFamilies = _documentFamilies;
    }
    public void addDocumentFamily(DocumentFamily documentFamily){
        _documentFamilies.add(documentFamily);
    }
}
