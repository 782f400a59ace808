/*
 * Lists the users stored in the local database and filters them by username prefix as the search
 * box changes. Each user is wrapped in a map under the key "ItemEntity" in originalValues.
 * searchResults holds the filtered subset; the adapter draws it, and clicks index into it. Tapping
 * a row stores that user in the static selectedItem and, unless its type is 0 (shown as ADMIN),
 * offers edit or delete. Add and edit open UserPermissionsActivity, and a deletion or any resume
 * rebuilds the lists from the database through refreshList.
 */
package com.app.vs.software.manageanybusiness;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.User;
import com.app.vs.software.manageanybusiness.utils.CustomOptionsDialog;
import com.app.vs.software.manageanybusiness.utils.OnCustomOptionSelectedListener;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class UserListActivity extends ListActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "UserListActivity";
    private static final int REQUEST_CODE_ADD_ITEM = 1;
    private static final int REQUEST_CODE_UPDATE_ITEM = 2;

    /**
     * Static, so it stays set while UserPermissionsActivity is open for editing; click and
     * long-click both set it from the filtered list.
     */
    public static User selectedItem;
    ListView lvItemList;
    MyAdapterItemList adapterItems;
    /**
     * Every loaded user, each wrapped in a map under "ItemEntity"; each search filters from this
     * list.
     */
    ArrayList<HashMap<String, Object>> originalValues;
    /**
     * The subset currently shown; it starts as a copy of originalValues and holds the same map
     * objects.
     */
    ArrayList<HashMap<String, Object>> searchResults;
    ArrayList<User> listItem = new ArrayList<User>();
    private boolean isNeedResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_list_screen);
        Intent intent = getIntent();
        isNeedResult = intent.getBooleanExtra("NeedResult", false);

        originalValues = new ArrayList<HashMap<String, Object>>();
        MyDataSource myDataSource = new MyDataSource(this);
        myDataSource.open();
        // The cast needs getAllUsers to return an ArrayList; any other List type throws
        // ClassCastException here.
        listItem = (ArrayList<User>) myDataSource.getAllUsers();
        Log.d(TAG, "+++listItem=>" + listItem);
        myDataSource.close();


        ImageButton btnBack = (ImageButton) findViewById(R.id.imgBtnBack);
        btnBack.setOnClickListener(this);

        ImageButton btnMoreAction = (ImageButton) findViewById(R.id.imgBtnMoreAction);
        btnMoreAction.setOnClickListener(this);

        ImageButton btnAddIt = (ImageButton) findViewById(R.id.imgBtnAddItems);
        btnAddIt.setOnClickListener(this);

        btnMoreAction.setVisibility(View.INVISIBLE);

        lvItemList = (ListView) findViewById(android.R.id.list);
        lvItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes searchResults, the filtered list, so it matches the row the
                // user sees even while a search is active.
                selectedItem = (User) searchResults.get(position).get("ItemEntity");
                // Type 0 marks the admin, whose row cannot be edited or deleted from this screen.
                if (selectedItem.getUserType() == 0){
                    Toast.makeText(getApplicationContext(),
                            "Admin details can not be changed", Toast.LENGTH_SHORT).show();
                }else {
                    clickOnItem();
                }
            }
        });

        lvItemList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                selectedItem = (User) searchResults.get(position).get("ItemEntity");
                // Returning false leaves the long press unconsumed; this handler only records the
                // selection.
                return false;
            }
        });


        // Search
        HashMap<String, Object> hashMap1;
        EditText searchBox = (EditText) findViewById(R.id.searchBox);
        int mycount = listItem.size();
        for (int i = 0; i < mycount; i++) {
            hashMap1 = new HashMap<String, Object>();
            hashMap1.put("ItemEntity", listItem.get(i));
            originalValues.add(hashMap1);
        }
        // A separate list, so clearing it while filtering leaves originalValues intact.
        searchResults = new ArrayList<HashMap<String, Object>>(originalValues);

        adapterItems = new MyAdapterItemList(this, R.layout.item_list_row, searchResults);
        lvItemList.setAdapter(adapterItems);

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // Matching is a case-insensitive username prefix test. "ad" keeps "Admin" because
                // its first two characters are "Ad". A search longer than a username never matches
                // it, and an empty search keeps every user because both prefixes are empty.
                String searchString = searchBox.getText().toString();
                int textLength = searchString.length();

                // Each change rebuilds searchResults in place from originalValues, so deleting
                // characters widens the results again.
                searchResults.clear();

                for (int i = 0; i < originalValues.size(); i++) {
                    User item = (User) originalValues.get(i).get("ItemEntity");
                    String reference = item.getUsername();

                    if (textLength <= reference.length()) {
                        if (searchString.equalsIgnoreCase(reference.substring(0, textLength))) {
                            searchResults.add(originalValues.get(i));
                        }
                    }
                }
                adapterItems.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void clickOnItem() {
        // The dialog reports the tapped position; Cancel at position 2 matches no case below, so
        // nothing runs for it.
        final String[] choices = {"Edit & View", "Delete", "Cancel"};
        CustomOptionsDialog customOptionsDialog = new CustomOptionsDialog(this, choices, new OnCustomOptionSelectedListener() {

            @Override
            public void onOptionSelected(int position, String selectedOption) {
                switch (position) {
                    case 0:
                        // Edit and view
                        updateItem();
                        break;
                    case 1:
                        // Delete
                        deleteConfirm();
                        break;
                }
            }
        });
        customOptionsDialog.showCustomOptionsDialog();
    }

    private void deleteConfirm() {
        AlertDialog.Builder confirm = new AlertDialog.Builder(this);
        confirm.setCancelable(false);
        confirm.setTitle("Delete Confirm");
        confirm.setMessage("Do you want to delete selected user [" +
                selectedItem.getUsername() + "] ?");
        confirm.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Deletes from the database, then refreshList reloads every user from it, so the
                // rows reflect the deletion.
                MyDataSource source = new MyDataSource(getApplicationContext());
                source.open();
                source.deleteUser(selectedItem);
                source.close();
                Toast.makeText(getApplicationContext(),
                        "User deleted successfully",
                        Toast.LENGTH_SHORT).show();
                listItem.remove(selectedItem);
                refreshList();
            }
        });

        confirm.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        confirm.create().show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs after onCreate, so on first display the list is read from the database
        // twice; it runs again on each return from UserPermissionsActivity.
        refreshList();
    }

    /**
     * Rebuilds originalValues and searchResults from the database, which drops any active filter
     * even though the search box keeps its text.
     */
    private void refreshList() {
        HashMap<String, Object> hashMap1;
        MyDataSource myDataSource = new MyDataSource(this);
        myDataSource.open();
        listItem = (ArrayList<User>) myDataSource.getAllUsers();
        Log.d(TAG, "listItem=>" + listItem);
        myDataSource.close();
        originalValues.clear();
        originalValues = new ArrayList<HashMap<String, Object>>();
        int mycounter = listItem.size();
        for (int i = 0; i < mycounter; i++) {
            hashMap1 = new HashMap<String, Object>();
            hashMap1.put("ItemEntity", listItem.get(i));
            originalValues.add(hashMap1);
        }

        // The adapter keeps the list it was built with, so clear and addAll refill that list,
        // while resetItems points strings at the new searchResults so that getCount and getView
        // read the same list.
        searchResults.clear();
        searchResults = new ArrayList<HashMap<String, Object>>(originalValues);
        adapterItems.clear();
        adapterItems.addAll(searchResults);
        adapterItems.notifyDataSetChanged();
        adapterItems.resetItems();
    }

    /**
     * Takes its count from strings and its rows from the activity's searchResults; resetItems
     * keeps the two as the same list after a refresh.
     */
    public class MyAdapterItemList extends ArrayAdapter<HashMap<String, Object>> {

        ViewHolder viewHolder;
        ArrayList<HashMap<String, Object>> strings;

        public MyAdapterItemList(Context context, int textViewResourceId, ArrayList<HashMap<String, Object>> mycategoryStringlist) {
            super(context, textViewResourceId, mycategoryStringlist);

            strings = mycategoryStringlist;

        }

        public void resetItems() {
            strings = searchResults;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {

            // strings starts as the searchResults list itself, and filtering changes that list in
            // place, so the count follows the search without reassigning strings.
            return strings.size();
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            // Each row is inflated once and then reused, with its ViewHolder kept in the tag so
            // the views need not be looked up again.
            if (row == null) {
                row = View.inflate(UserListActivity.this, R.layout.item_list_row_user, null);
                viewHolder = new ViewHolder();
                viewHolder.tvName = (TextView) row.findViewById(R.id.tvName);
                // Unfocusable text views leave taps to the list's item-click listener.
                viewHolder.tvName.setFocusable(false);
                viewHolder.tvMobile = (TextView) row.findViewById(R.id.tvMobileNum);
                viewHolder.tvMobile.setFocusable(false);
                row.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) row.getTag();
            }

            // Reads searchResults, the same list the click handlers index into, rather than the
            // adapter's own list.
            User item = (User) searchResults.get(position).get("ItemEntity");

            String dispNameCombination;
            String name = item.getUsername();
            // A user of type 0 is labelled with a suffix, so "owner" is shown as "owner [ADMIN]".
            if(item.getUserType() == 0){
                dispNameCombination = name + " [ADMIN]";
            }else {
                dispNameCombination = name;
            }


            viewHolder.tvName.setText(dispNameCombination);
            viewHolder.tvMobile.setText(item.getMobileNumber());

            return row;

        }

        private class ViewHolder {

            TextView tvName;
            TextView tvMobile;
        }

    }

    @Override
    public void onClick(View v) {
        Util.hideSoftKeyboard(this);
        switch (v.getId()) {
            case R.id.imgBtnAddItems:
                addItems();
                break;

            case R.id.imgBtnBack:
                finish();
                break;
        }

    }

    private void addItems() {
        // Add and edit both open UserPermissionsActivity; the Updating extra is false here and
        // true in updateItem, and onActivityResult handles the two request codes alike.
        Intent intent = new Intent(getApplicationContext(),
                UserPermissionsActivity.class);
        intent.putExtra("Updating", false);
        startActivityForResult(intent, REQUEST_CODE_ADD_ITEM);
    }

    private void updateItem() {
        Intent intent = new Intent(getApplicationContext(),
                UserPermissionsActivity.class);
        intent.putExtra("Updating", true);
        startActivityForResult(intent, REQUEST_CODE_UPDATE_ITEM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,	Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        // Reload the user list
        if ((requestCode == REQUEST_CODE_ADD_ITEM || requestCode == REQUEST_CODE_UPDATE_ITEM)&& resultCode == RESULT_FIRST_USER) {
            MyDataSource myDataSource = new MyDataSource(this);
            myDataSource.open();
            listItem = (ArrayList<User>) myDataSource.getAllUsers();
            Log.d(TAG, "+++listItem=>" + listItem);
            myDataSource.close();
        }
    }

}
