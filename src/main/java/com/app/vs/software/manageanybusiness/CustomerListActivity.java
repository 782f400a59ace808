/*
 * Shows the active customers in a list that narrows as the user types a name prefix. A tap either
 * hands the customer back to the caller or opens it for editing. The database list is loaded into
 * originalValues, and search() copies the matches into searchResults. The adapter was built on
 * searchResults and both the click handler and getView index into it, so that list must keep its
 * identity. Adding or editing a customer reloads from the database, but only when the child screen
 * reports that it saved.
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
import com.app.vs.software.manageanybusiness.model.Customer;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.ArrayList;

/**
 * Lists the active customers with a name prefix search. With the NeedResult extra a tap picks the
 * customer for the caller (currentCustomer, result 1); otherwise a tap opens it in
 * UpdateCustomerActivity, which edits currentCustomer and returns 8 when it saved.
 */
public class CustomerListActivity extends ListActivity implements View.OnClickListener {
    private static final int REQUEST_CODE_ADD_CUSTOMER = 1;
    private static final int REQUEST_CODE_UPDATE_CUSTOMER = 2;

    /** The customer tapped last. Callers read it after result 1. */
    public static Customer currentCustomer;
    /**
     * Full result of the last database load. search() only reads it, and only refreshList()
     * replaces it.
     */
    ArrayList<Customer> originalValues = new ArrayList<Customer>();
    /** The adapter's own list: it is refilled in place, never replaced. */
    ArrayList<Customer> searchResults = new ArrayList<Customer>();
    MyAdapterItemList adapterItems;
    EditText searchBox;
    private boolean isNeedResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this call comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.party_list_screen);
        isNeedResult = getIntent().getBooleanExtra("NeedResult", false);

        ((TextView) findViewById(R.id.tvTitle)).setText(getString(R.string.customer));
        findViewById(R.id.imgBtnBack).setOnClickListener(this);
        findViewById(R.id.imgBtnAdd).setOnClickListener(this);

        ListView lvItemList = (ListView) findViewById(android.R.id.list);
        // The adapter is given searchResults itself, so clearing and refilling that list followed
        // by notifyDataSetChanged is enough to redraw.
        adapterItems = new MyAdapterItemList(this, R.layout.party_list_row, searchResults);
        lvItemList.setAdapter(adapterItems);
        lvItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes searchResults, the same list the adapter shows, so it
                // matches the filtered row that was tapped.
                currentCustomer = searchResults.get(position);
                if (isNeedResult) {
                    setResult(1);
                    finish();
                } else {
                    startActivityForResult(new Intent(getApplicationContext(), UpdateCustomerActivity.class),
                            REQUEST_CODE_UPDATE_CUSTOMER);
                }
            }
        });

        searchBox = (EditText) findViewById(R.id.searchBox);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // Filtering runs on every edit, so each keystroke rescans all of originalValues.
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

    /**
     * Reloads from the database and re-applies the current search text, so a reload keeps the
     * user's filter.
     */
    private void refreshList() {
        // The cast assumes getAllActiveCustomer returns an ArrayList.
        originalValues = (ArrayList<Customer>) new MyDataSource(this).getAllActiveCustomer();
        search();
    }

    /** Case-insensitive prefix match on the name; an empty box keeps every customer. */
    private void search() {
        String key = searchBox.getText().toString();
        searchResults.clear();
        for (Customer customer : originalValues) {
            // Compares the first key.length() characters, ignoring case. With key "ab", "Abc"
            // matches, but "A" does not because it is shorter than the key. An empty key has
            // length 0, so every name matches. A null name is compared as the text "null".
            if (String.valueOf(customer.getCustomerName()).regionMatches(true, 0, key, 0, key.length()))
                searchResults.add(customer);
        }
        // Without this call the ListView keeps drawing the old rows even though the backing list
        // has already changed.
        adapterItems.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before leaving, so it does not stay open over the next screen or
        // the caller.
        Util.hideSoftKeyboard(this);
        switch (v.getId()) {
            case R.id.imgBtnAdd:
                startActivityForResult(new Intent(getApplicationContext(), NewCustomerActivity.class), REQUEST_CODE_ADD_CUSTOMER);
                break;
            case R.id.imgBtnBack:
                finish();
                break;
        }
    }

    /** NewCustomerActivity returns 1 once it saved a customer, UpdateCustomerActivity 8. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes, such as Back from either screen, leave the list as it is and skip a
        // database read.
        if ((requestCode == REQUEST_CODE_ADD_CUSTOMER && resultCode == 1)
                || (requestCode == REQUEST_CODE_UPDATE_CUSTOMER && resultCode == 8)) {
            refreshList();
        }
    }

    public class MyAdapterItemList extends ArrayAdapter<Customer> {

        public MyAdapterItemList(Context context, int textViewResourceId, ArrayList<Customer> list) {
            super(context, textViewResourceId, list);
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            if (row == null) {
                row = View.inflate(CustomerListActivity.this, R.layout.party_list_row, null);
            }
            // Reads searchResults directly instead of getItem. This gives the same object, because
            // it is the adapter's own list.
            Customer customer = searchResults.get(position);
            ((TextView) row.findViewById(R.id.tvName)).setText(customer.getCustomerName() + " [" + customer.getId() + "]");
            ((TextView) row.findViewById(R.id.tvMobileNum)).setText(customer.getMobileNumber());
            return row;
        }
    }
}
