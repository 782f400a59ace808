/*
 * Lists one level at a time through a single adapter over searchResults. showLevel sets the level,
 * reloads originalValues with that level's full rows, clears the search box and calls search.
 * search copies the rows whose names match into searchResults. A tap stores its row in one of the
 * static selected fields and goes down a level, or acts on an item. The item level is the only one
 * that can add a row, because a new item needs both selectedCategory and selectedSubcategory set.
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
import com.app.vs.software.manageanybusiness.model.Category;
import com.app.vs.software.manageanybusiness.model.Item;
import com.app.vs.software.manageanybusiness.model.SubCategory;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Browses the products: active categories, then the tapped category's sub categories, then the
 * tapped sub category's items; back goes up one level. With the NeedResult extra a tapped item
 * becomes selectedItem and the screen returns 1. Otherwise the item opens in
 * AddUpdateItemActivity ("Updating"), and on the item level the add button opens it for a new item
 * in selectedCategory / selectedSubcategory.
 */
public class ProductListActivity extends ListActivity implements View.OnClickListener {
    /**
     * Adding and updating use separate codes, but onActivityResult treats both the same way.
     */
    private static final int REQUEST_CODE_ADD_ITEM = 1;
    private static final int REQUEST_CODE_UPDATE_ITEM = 2;

    /**
     * Static, so the choice outlives this screen and other classes can read it without extras;
     * each tap overwrites it.
     */
    public static Category selectedCategory;
    public static SubCategory selectedSubcategory;
    public static Item selectedItem;

    /** 0 lists categories, 1 sub categories of selectedCategory, 2 items of selectedSubcategory. */
    private int level = 0;
    /**
     * The current level's rows before filtering; on level 0 it mixes Category and Item rows.
     */
    List<?> originalValues = new ArrayList<Object>();
    /** The adapter's own list: it is refilled in place, never replaced. */
    ArrayList<Object> searchResults = new ArrayList<Object>();
    MyAdapterItemList adapterItems;
    EditText searchBox;
    private boolean isNeedResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.party_list_screen);
        isNeedResult = getIntent().getBooleanExtra("NeedResult", false);

        findViewById(R.id.imgBtnBack).setOnClickListener(this);
        findViewById(R.id.imgBtnAdd).setOnClickListener(this);

        ListView lvItemList = (ListView) findViewById(android.R.id.list);
        adapterItems = new MyAdapterItemList(this, R.layout.party_list_row, searchResults);
        lvItemList.setAdapter(adapterItems);
        lvItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the filtered searchResults, not originalValues, so the
                // right row is picked while a search is active.
                Object tapped = searchResults.get(position);
                // Categories appear only on level 0 and sub categories only on level 1, so level +
                // 1 below always moves to the next deeper level. Tapping an item ends the tap
                // without changing the level, including an item with no category listed on level
                // 0.
                if (tapped instanceof Category) {
                    selectedCategory = (Category) tapped;
                } else if (tapped instanceof SubCategory) {
                    selectedSubcategory = (SubCategory) tapped;
                } else {
                    selectedItem = (Item) tapped;
                    if (isNeedResult) {
                        // The caller gets result 1 and reads the chosen item from selectedItem.
                        setResult(1);
                        finish();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), AddUpdateItemActivity.class);
                        intent.putExtra("Updating", true);
                        startActivityForResult(intent, REQUEST_CODE_UPDATE_ITEM);
                    }
                    return;
                }
                showLevel(level + 1);
            }
        });

        searchBox = (EditText) findViewById(R.id.searchBox);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // The list is filtered again on every keystroke.
                search();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        showLevel(0);
    }

    private void showLevel(int newLevel) {
        level = newLevel;
        MyDataSource dataSource = new MyDataSource(this);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        if (level == 0) {
            // Items with no category (imported from Excel, or saved back from the server) are
            // listed beside the categories, so they can still be picked and edited.
            List<Object> rows = new ArrayList<Object>(dataSource.getAllActiveCategory());
            // Items that have a category are left out here; they are reached through their sub
            // category.
            for (Item item : dataSource.getAllItem()) {
                if (item.getCategoryId() == null) rows.add(item);
            }
            originalValues = rows;
            tvTitle.setText(getString(R.string.products));
        } else if (level == 1) {
            originalValues = dataSource.getSubCategoriesForCategory(selectedCategory.getId());
            tvTitle.setText(selectedCategory.getName());
        } else {
            originalValues = dataSource.getAllItemsForSubcategory(selectedSubcategory.getId());
            tvTitle.setText(selectedCategory.getName() + " / " + selectedSubcategory.getName());
        }
        findViewById(R.id.imgBtnAdd).setVisibility(level == 2 ? View.VISIBLE : View.GONE);
        // A new level starts unfiltered; search() then refills searchResults from the new
        // originalValues.
        searchBox.setText("");
        search();
    }

    /**
     * Any row that is neither a Category nor a SubCategory is cast to Item.
     */
    private static String getName(Object row) {
        if (row instanceof Category) return ((Category) row).getName();
        if (row instanceof SubCategory) return ((SubCategory) row).getName();
        return ((Item) row).getName();
    }

    /** Case-insensitive prefix match on the name; an empty box keeps every row. */
    private void search() {
        String key = searchBox.getText().toString();
        searchResults.clear();
        for (Object row : originalValues) {
            // The key must match the start of the name, ignoring case: "Sugar" matches "su", but
            // "Brown sugar" does not, and a key longer than the name never matches. String.valueOf
            // turns a null name into "null" rather than throwing.
            if (String.valueOf(getName(row)).regionMatches(true, 0, key, 0, key.length()))
                searchResults.add(row);
        }
        // searchResults is the adapter's own list, so after refilling it in place the adapter only
        // needs to be notified.
        adapterItems.notifyDataSetChanged();
    }

    /**
     * Back and the back key both go up one level and close the screen only from the category
     * level.
     */
    private void back() {
        if (level > 0) {
            showLevel(level - 1);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onClick(View v) {
        // The keyboard is closed first so it does not stay open over the next screen or level.
        Util.hideSoftKeyboard(this);
        switch (v.getId()) {
            case R.id.imgBtnAdd:
                startActivityForResult(new Intent(getApplicationContext(), AddUpdateItemActivity.class), REQUEST_CODE_ADD_ITEM);
                break;
            case R.id.imgBtnBack:
                back();
                break;
        }
    }

    /** AddUpdateItemActivity returns 1 after saving; the item level is then reloaded. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == REQUEST_CODE_ADD_ITEM || requestCode == REQUEST_CODE_UPDATE_ITEM) && resultCode == 1) {
            // Reloads the same level from the database so an added or edited item shows with its
            // new name and rate.
            showLevel(level);
        }
    }

    /**
     * Reads its rows from searchResults, the same list it was built with, and reuses the party
     * list row layout.
     */
    public class MyAdapterItemList extends ArrayAdapter<Object> {

        public MyAdapterItemList(Context context, int textViewResourceId, ArrayList<Object> list) {
            super(context, textViewResourceId, list);
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            // Recycled rows are reused; only new ones are inflated.
            if (row == null) {
                row = View.inflate(ProductListActivity.this, R.layout.party_list_row, null);
            }
            Object data = searchResults.get(position);
            ((TextView) row.findViewById(R.id.tvName)).setText(getName(data));
            ((TextView) row.findViewById(R.id.tvMobileNum)).setText(
                    data instanceof Item ? Util.getRsString(((Item) data).getRate()) : "");
            return row;
        }
    }
}
