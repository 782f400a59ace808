/*
 * Shows the stored active parties, filtered as the search box changes, and serves both as a picker
 * and as the entry to add or edit. refreshList() loads originalValues from the database, and
 * search() copies the matching parties into searchResults, the list the adapter displays. Taps
 * read searchResults, so positions always match what is on screen. The picked party is shared
 * through the static currentParty. NewPartyActivity reads it in update mode, and a result of 1
 * from that screen triggers a reload.
 */
package com.app.vs.software.manageanybusiness;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.Party;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.ArrayList;

/**
 * Lists the active parties with a shop name prefix search. With the NeedResult extra a tap picks
 * the party for the caller (currentParty, result 1); otherwise a tap opens it in NewPartyActivity
 * for editing.
 */
public class PartyListActivity extends ListActivity implements View.OnClickListener {
    /**
     * Both request codes lead to the same reload in onActivityResult.
     */
    private static final int REQUEST_CODE_ADD_PARTY = 1;
    private static final int REQUEST_CODE_UPDATE_PARTY = 2;

    /**
     * The party tapped last. Callers read it after result 1, and NewPartyActivity edits it when
     * started with "Updating".
     */
    public static Party currentParty;
    /**
     * The full set from the database, replaced on each refresh. search() only reads it.
     */
    ArrayList<Party> originalValues = new ArrayList<Party>();
    /** The adapter's own list: it is refilled in place, never replaced. */
    ArrayList<Party> searchResults = new ArrayList<Party>();
    MyAdapterItemList adapterItems;
    EditText searchBox;
    private boolean isNeedResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.party_list_screen);
        isNeedResult = getIntent().getBooleanExtra("NeedResult", false);

        ((TextView) findViewById(R.id.tvTitle)).setText(getString(R.string.party));
        findViewById(R.id.imgBtnBack).setOnClickListener(this);
        findViewById(R.id.imgBtnAdd).setOnClickListener(this);

        ListView lvItemList = (ListView) findViewById(android.R.id.list);
        // The adapter shares searchResults, so clearing and refilling that list followed by
        // notifyDataSetChanged updates the view.
        adapterItems = new MyAdapterItemList(this, R.layout.party_list_row, searchResults);
        lvItemList.setAdapter(adapterItems);
        lvItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the filtered list, so the party taken is the one the row
                // shows.
                currentParty = searchResults.get(position);
                if (isNeedResult) {
                    setResult(1);
                    finish();
                } else {
                    Intent intent = new Intent(getApplicationContext(), NewPartyActivity.class);
                    intent.putExtra("Updating", true);
                    startActivityForResult(intent, REQUEST_CODE_UPDATE_PARTY);
                }
            }
        });

        searchBox = (EditText) findViewById(R.id.searchBox);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // The filter is reapplied on every change to the text.
                search();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        refreshList();
    }

    private void refreshList() {
        // After a reload, the current search text is applied again, so the visible filter survives
        // adding or editing a party.
        originalValues = (ArrayList<Party>) new MyDataSource(this).getAllActiveParty();
        search();
    }

    /** Case-insensitive prefix match on the shop name; an empty box keeps every party. */
    private void search() {
        String key = searchBox.getText().toString();
        searchResults.clear();
        for (Party party : originalValues) {
            // With key "ra", "Raj Stores" matches because case is ignored, while "Ram" does not
            // match "Ra" when the key is "ram " (longer than the name). A null shop name becomes
            // "null" and matches keys like "nu".
            if (String.valueOf(party.getSellerShopName()).regionMatches(true, 0, key, 0, key.length()))
                searchResults.add(party);
        }
        // The adapter is told after the list is refilled, so the view never shows a half-built
        // list.
        adapterItems.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        Util.hideSoftKeyboard(this);
        switch (v.getId()) {
            case R.id.imgBtnAdd:
                startActivityForResult(new Intent(getApplicationContext(), NewPartyActivity.class), REQUEST_CODE_ADD_PARTY);
                break;
            case R.id.imgBtnBack:
                finish();
                break;
        }
    }

    /** NewPartyActivity returns 1 once it has saved a party. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back or Cancel without a save leaves the result at its default, which isn't 1, so the
        // list isn't reloaded.
        if ((requestCode == REQUEST_CODE_ADD_PARTY || requestCode == REQUEST_CODE_UPDATE_PARTY) && resultCode == 1) {
            refreshList();
        }
    }

    public class MyAdapterItemList extends ArrayAdapter<Party> {

        public MyAdapterItemList(Context context, int textViewResourceId, ArrayList<Party> list) {
            super(context, textViewResourceId, list);
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            if (row == null) {
                // A recycled row is reused; a new one is inflated only when none is passed in.
                row = View.inflate(PartyListActivity.this, R.layout.party_list_row, null);
            }
            // Reads the same list the adapter was built on, so the position lines up.
            Party party = searchResults.get(position);
            ((TextView) row.findViewById(R.id.tvName)).setText(party.getSellerShopName() + " [" + party.getId() + "]");
            ((TextView) row.findViewById(R.id.tvMobileNum)).setText(party.getPartyName() + "  " + party.getMobileNumber());
            return row;
        }
    }
}
