/*
 * Shows and edits two category lists, expense and income. Each is stored as a string set in the
 * app's private preferences and mirrored in a sorted in-memory list. onCreate loads both lists
 * through setData, then one list view shows whichever list isExpense selects, and the radio group
 * flips that flag. A long press offers Delete, and the add button offers a name dialog; both
 * change the in-memory list and then rewrite that whole list to preferences. When started with the
 * NeedResult extra, a tap stores the tapped name in selectedCategory, sets result code 1 and
 * finishes.
 */
package com.app.vs.software.manageanybusiness;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

public class AddIncomeExpCategoryActivity extends Activity {
	SharedPreferences pref;
	SharedPreferences.Editor editor;

	ListView lvItemList;
	ArrayList <String > incomeList = new ArrayList<String>();
	ArrayList <String > expList = new ArrayList<String>();
	MyAdapterItemList adapterItems;
	
	/**
	 * Read by every adapter call and handler to choose the list, so it must change only together
	 * with a refresh of the adapter.
	 */
	boolean isExpense = true; // false = Income Category TRUE = Exp Category
	
	/**
	 * Static, so the last picked name outlives this activity instance; it is written only by a tap
	 * in result mode.
	 */
	public static String selectedCategory = "";
	/**
	 * Comes from the intent extra "NeedResult"; when it is false, plain taps on a row do nothing.
	 */
	boolean isNeedResult = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exp_income_category_screen);
		
		isNeedResult = getIntent().getBooleanExtra("NeedResult", false);

		// In result mode the list type is copied from AddIncomeExpActivity's static flag and both
		// radio buttons are made unclickable. Only the income case changes the checks; the expense
		// case leaves the buttons as the layout set them.
		if(isNeedResult)
		{
			isExpense = AddIncomeExpActivity.isExpense;
			RadioButton rdBtnIncome = (RadioButton)findViewById(R.id.rdBtnIncome);	
			RadioButton rdBtnExp = (RadioButton)findViewById(R.id.rdBtnExp);
			if(!isExpense)
			{
				rdBtnIncome.setChecked(true);
				rdBtnExp.setChecked(false);
			}
			rdBtnIncome.setClickable(false);
			rdBtnExp.setClickable(false);
		}
		// pref and editor must exist before setData, which reads the stored sets and may write
		// default ones.
		pref = getSharedPreferences("ManageAnyBusiness", MODE_PRIVATE);
		editor = pref.edit();
		
		setData();
		
		lvItemList = (ListView) findViewById(R.id.lvCategory);
		
		lvItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(final AdapterView<?> parent, View view, final int pos, long id) 
			{
				if(isNeedResult == true)
				{
					// pos indexes the same list the adapter is showing, because both choose by
					// isExpense.
					if(isExpense)
					{
						selectedCategory =  expList.get(pos);
					}
					else
					{
						selectedCategory =  incomeList.get(pos);
					}
					
					setResult(1);
					finish();
				}
			}
		});
		
		adapterItems = new MyAdapterItemList();
		lvItemList.setAdapter(adapterItems);
				
		// Radio Button Click Listener
		RadioGroup radioGroup = (RadioGroup)findViewById(R.id.radioGroupCategory);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkId) 
			{
				// Any other id, including -1 when the group is cleared, selects income.
				if(checkId == R.id.rdBtnExp)
					isExpense = true;
				else isExpense = false; // for income
				
				adapterItems.resetItems();
				adapterItems.notifyDataSetChanged();
			}
		});

		lvItemList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {

				clickOnItem(pos);
				
				// Returning true consumes the long press, so the ordinary item click does not also
				// fire for it.
				return true;
			}
		});
		
		ImageButton imgBtnAddExp = (ImageButton)findViewById(R.id.imgBtnAddItems);
		imgBtnAddExp.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				addCategory();
			}
		});
		
		ImageButton imgBtnBack = (ImageButton)findViewById(R.id.imgBtnBack);
		imgBtnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
	}
	
	/**
	 * position is captured from the long press. In the dialog, row 0 is Delete and row 1 is
	 * Cancel, and any tap dismisses it.
	 */
	private void clickOnItem(final int position)
	{
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog);
				
		final ListView lvDialog = (ListView)dialog.findViewById(R.id.lvDialog);

		CustomDialogClickOnItemAdapter adp = new CustomDialogClickOnItemAdapter();
		lvDialog.setAdapter(adp);

		lvDialog.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				if(pos == 0)
				{
					if(isExpense)
					{
						// Removing keeps the remaining order sorted, so no re-sort is needed. The
						// whole remaining list is then saved as a fresh set that replaces the
						// stored one.
						expList.remove(position);
						HashSet<String> hs = new HashSet<String>();
						hs.addAll(expList);
						editor.putStringSet("ExpList", hs);
						editor.commit();
					}
					else
					{
						incomeList.remove(position);
						HashSet<String> hs = new HashSet<String>();
						hs.addAll(incomeList);
						editor.putStringSet("IncomeList", hs);
						editor.commit();
					}
					
					adapterItems.resetItems();
					adapterItems.notifyDataSetChanged();
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * For each type, a missing or empty stored set is seeded from its string array resource and
	 * saved; otherwise the stored names are copied. For example, deleting every expense category
	 * saves an empty set, so the next launch restores the defaults.
	 */
	private void setData()
	{
		HashSet<String> incomeLst = (HashSet<String>)pref.getStringSet("IncomeList", null);
		if(incomeLst == null || incomeLst.size() == 0)
		{
			String [] arr = getResources().getStringArray(R.array.incomeCategory);
			incomeList.addAll( Arrays.asList(arr));
			
			HashSet<String> hs = new HashSet<String>();
			hs.addAll(incomeList);
			editor.putStringSet("IncomeList", hs);
			editor.commit();
		}
		else
		{
			incomeList.addAll(incomeLst);
		}
		
		HashSet<String> expLst = (HashSet<String>)pref.getStringSet("ExpList", null);
		if(expLst == null || expLst.size() == 0)
		{
			String [] arr = getResources().getStringArray(R.array.expenseCategory);
			expList.addAll( Arrays.asList(arr));
			
			HashSet<String> hs = new HashSet<String>();
			hs.addAll(expList);
			editor.putStringSet("ExpList", hs);
			editor.commit();
		}
		else
		{
			expList.addAll(expLst);
		}
		
		// A set has no order. Sorting uses String.compareTo, which is case-sensitive, so "Zoo"
		// comes before "apple", and the adapter's positions are these sorted positions.
		Collections.sort(incomeList);
		Collections.sort(expList);
	}
	
	private void addCategory() 
	{
		// Unlike the Delete dialog, this one keeps its title bar so that setTitle is visible.
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.exp_add_cat_dialog);
		
		final EditText etExpAddCategory = (EditText)dialog.findViewById(R.id.etExpAddCategory);
		if(isExpense)
		{
			dialog.setTitle("Add Expense Category");
		}
		else
		{
			// Income names are typed in dark green; expense entry keeps the layout's colour.
			etExpAddCategory.setTextColor(getResources().getColor(R.color.darkGreen_color));
			dialog.setTitle("Add Income Category");
		}
		Button btnOk = (Button)dialog.findViewById(R.id.btnOk);
		Button btnCancel = (Button)dialog.findViewById(R.id.btnCancel);
		
		btnOk.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				String cat = etExpAddCategory.getText().toString();
				// Only empty input is rejected; a name made only of spaces passes.
				if(cat != null && cat.length()>= 1)
				{
					if(isExpense)
					{
						// The match is exact and case-sensitive, so "Fuel" and "fuel" can both be
						// added. Returning here leaves the dialog open for another try.
						if(expList.indexOf(cat) >= 0)
						{
							Toast.makeText(getApplicationContext(), "This category is already exist.", Toast.LENGTH_LONG).show();
							return;
						}
						
						expList.add(cat);
						
						HashSet<String> hs = new HashSet<String>();
						hs.addAll(expList);
						editor.putStringSet("ExpList", hs);
						editor.commit();
					}
					else
					{
						if(incomeList.indexOf(cat) >= 0)
						{
							Toast.makeText(getApplicationContext(), "This category is already exist.", Toast.LENGTH_LONG).show();
							return;
						}

						incomeList.add(cat);
						HashSet<String> hs = new HashSet<String>();
						hs.addAll(incomeList);
						editor.putStringSet("IncomeList", hs);
						editor.commit();
					}
					// Both lists are re-sorted so the new name takes its alphabetical slot; adding
					// "Bank" to [Audit, Rent] gives [Audit, Bank, Rent].
					Collections.sort(incomeList);
					Collections.sort(expList);
					adapterItems.resetItems();
					adapterItems.notifyDataSetChanged();
					dialog.dismiss();
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Please enter valid category name", Toast.LENGTH_LONG).show();
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}	

	// ----------------------------------------------------------------------------------------
	public class MyAdapterItemList extends BaseAdapter 
	{
		/**
		 * The adapter reads the lists directly and keeps no copy, so there is nothing to reload;
		 * this only notifies.
		 */
		public void resetItems()
		{
			notifyDataSetChanged();
		}
		@Override
		public int getCount() 
		{
			// The count follows isExpense, which is why every flag change is followed by a notify.
			if(isExpense)
				return expList.size();
			else
				return incomeList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position boxed as an Integer, not the category name; callers index the
			// lists themselves.
			return position;
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A new row is inflated on every call, and convertView is never reused.
			View view = View.inflate(AddIncomeExpCategoryActivity.this, R.layout.exp_income_list_category_row, null);
			String categoryName = "";
			if(isExpense)
			{
				categoryName = expList.get(position);
			}
			else
			{
				categoryName = incomeList.get(position);
			}

			final TextView tvExpCategory = (TextView) view.findViewById(R.id.tvExpCategory);
			tvExpCategory.setText(categoryName);

			// Keeps the text view from taking focus, so taps reach the list's item click and
			// long-click handlers.
			tvExpCategory.setFocusable(false);
			return view;
		}
	}
	//-----------------------------------------------------------------------------------------
	public class CustomDialogClickOnItemAdapter extends BaseAdapter
	{
		/**
		 * The order matters: clickOnItem deletes only for index 0 and treats any other row as
		 * cancel.
		 */
		String[] arr = {"Delete", "Cancel"};
		@Override
		public int getCount() 
		{
			return arr.length;
		}
	
		@Override
		public Object getItem(int position) {
			return position;
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = View.inflate(AddIncomeExpCategoryActivity.this, R.layout.custom_dialog_row, null);
			String rowTitle = arr[position];
	
			final TextView tvRowTitle = (TextView) view.findViewById(R.id.tvSaveCustomDialogRowTitle);
			tvRowTitle.setText(rowTitle);

			tvRowTitle.setFocusable(false);
			return view;
		}
	}
}
