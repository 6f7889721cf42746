package com.evveza.corelib.fragements;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evveza.corelib.activity.ListingActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.fragements.Document.DocumentsFragment;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.pojoclasses.SubTabs;
import com.evveza.corelib.utils.AppConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one list row per card and opens DocumentsFragment for the tapped row. It requires a
 * non-null arguments Bundle and a ListingActivity host.
 */
public class RepeatableDocFragment extends Fragment {
    public String _deviceType = null;
    public String _uid = "";
    public String _docSetType ="";
    public String _fieldId ="";
    public int _numberOfCards = 0;
    public String _screenID ="";
    public String _tabId ="";
    public String _subTabId ="";
    public String _tabRefId ="";
    public String _subTabRefId ="";
    public String _tabSeq ="";
    public SubTabs _subTabConfig = new SubTabs();
    public List<String> _namesOfCoBorroweers = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing string keys yield null and replace the "" defaults. A missing NumberOfCards
        // yields 0.
        Bundle bundle = getArguments();
        _uid = bundle.getString(AppConstants.getParamString(AppConstants.GlobalParamEnum.UID));
        _docSetType = bundle.getString("DocSetType");
        _numberOfCards = bundle.getInt("NumberOfCards");
        _fieldId =  bundle.getString("FieldId");
        _tabId =  bundle.getString("TabId");
        _subTabId = bundle.getString("SubTabId");
        _tabSeq = bundle.getString("TabSeq");
        _tabRefId = bundle.getString("TabRefId");
        _subTabRefId = bundle.getString("SubTabRefId");
        _subTabConfig = (SubTabs)bundle.getSerializable("SubTabConfig");
        _screenID =  bundle.getString(AppConstants.getParamString(AppConstants.GlobalParamEnum.SCREEN_TYPE_ID));

        // Fetches one name per card index, passed as a string: the tab seq when the cards are
        // tabs, the subtab seq under this tab seq when they are subtabs. For example, 3 cards
        // query "0", "1" and "2". A null becomes "", so list position i always matches card i.
        boolean cardsAreSubtabs = _subTabRefId != null && !_subTabRefId.isEmpty();
        for(int i =0;i<_numberOfCards;i++) {
            String name = ScreenConfigHandler.getInstance().getFieldValue(_uid,_fieldId,null,null,cardsAreSubtabs ? _tabSeq : String.valueOf(i),cardsAreSubtabs ? String.valueOf(i) : "-1");
            if(name == null){
                name = "";
            }
            _namesOfCoBorroweers.add(name);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.applicants_list_view, container, false);
        TextView tv_add_coborr = (TextView) rootView.findViewById(R.id.tv_add_coborrower);
        ListView listView = (ListView) rootView.findViewById(R.id.ll_doc_applicants);
        // With zero cards, the add-co-borrower text is shown instead of the list.
        if(_namesOfCoBorroweers.size() <= 0){
            tv_add_coborr.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }else {
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.applicants_cell, _namesOfCoBorroweers);
            listView.setAdapter(arrayAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The name is sent as CoborrowerId and the card index as the documents'
                    // subtab seq, so each card keeps its own documents.
                    createDocumentTabFragment(_docSetType,_namesOfCoBorroweers.get(i), i);
                }
            });

        }
        return rootView;
    }


    /**
     * Forwards this fragment's identifiers plus CoborrowerId to the new fragment, with the card
     * index under SubTabRefId (the subtab seq DocumentsFragment stores under, as TabsFragment
     * sends it). NumberOfCards is not forwarded. Document taps report to the TabsFragment that
     * shows this list.
     */
    private void createDocumentTabFragment(String _docSetType, String _coborrowerId, int cardIndex) {
        Bundle bundle = new Bundle();
        bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.UID),_uid);
        bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.SCREEN_TYPE_ID), _screenID);
        bundle.putString("TabId",_tabId );
        bundle.putString("SubTabId",_subTabId);
        bundle.putString("FieldId",_fieldId);
        bundle.putString("CoborrowerId",_coborrowerId);
        bundle.putString("DocSetType",_docSetType );
        bundle.putString("TabSeq",_tabSeq );
        bundle.putString("TabRefId", _tabRefId);
        bundle.putSerializable("SubTabConfig",_subTabConfig);
        bundle.putString("SubTabRefId",String.valueOf(cardIndex));
        DocumentsFragment documentsTabFragment = new DocumentsFragment(TabsFragment._instance);
        documentsTabFragment.setArguments(bundle);
        ((ListingActivity) getContext()).addFragement(documentsTabFragment, R.id.subtabContainer);
    }


}
