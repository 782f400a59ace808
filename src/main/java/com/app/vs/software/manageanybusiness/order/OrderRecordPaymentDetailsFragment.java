/*
 * Records one more payment against an order, as money in rate-based mode or as fine weight in
 * fine-based mode. onCreateView takes the order's running totals from the tab activity's static
 * currentPaymentDetails into paymentDetails and starts an empty currentPayDetails for the entry
 * being typed. One TextWatcher recomputes the entry's balances and the read-only fields whenever
 * the paid amount, gatti weight, melt percentage or rate changes. On Done, savePaymentDetailsOrder
 * validates the entry, folds it into paymentDetails, appends a serialized entry to its payment
 * list, and writes both the record and today's DailyStock through MyDataSource before clearing the
 * form. onResume calls initialize, which redraws the totals from paymentDetails, and
 * paymentDetails is dereferenced without a null check.
 */
package com.app.vs.software.manageanybusiness.order;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.DailyStock;
import com.app.vs.software.manageanybusiness.model.PaymentDetailsOrder;
import com.app.vs.software.manageanybusiness.model.PaymentFineBased;
import com.app.vs.software.manageanybusiness.model.PaymentRateBased;
import com.app.vs.software.manageanybusiness.utils.Constants;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.utils.Validation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Implements OnClickListener so a single onClick switch handles Done, the back and cancel buttons,
 * the date button and the payment-method row.
 */
public class OrderRecordPaymentDetailsFragment extends Fragment implements View.OnClickListener {
	private final static String TAG = "OrderRecordPaymentDetailsFragment";
	Activity activity;
	EditText etDate, etPaidAmount, etBalance, etSettlement,
			etTotalFineWt, etTotalFineAmount, etPaidFineWt, etPaidFineAmount,
			etBalanceFineWt, etBalanceFineAmount, etNetBalance, etGattiWt,etMeltPerc,etTotalAmount,
			etRate;

	ListView lvItemList; CheckBox cbFullyPaid,cbPayBalanceFineWtAsAmount;
	MyAdapterItemList adapterItems;

	/**
	 * Set once in onCreateView from purchaseAs. It selects the visible layout sections and the
	 * branch taken by the watcher, savePaymentDetailsOrder and validate, and it decides whether
	 * list rows get filled.
	 */
	boolean isRateBased = true;
	/**
	 * Backs MyAdapterItemList.getCount, while getView reads paymentDetails.getPaymentList()
	 * directly, so the two must refer to the same list for counts and rows to match.
	 */
	ArrayList<String> listItems = new ArrayList<String>();

	/**
	 * paymentDetails is the order-wide running total shared with the tab activity, and changes
	 * made here change that same object; currentPayDetails holds only the payment now being
	 * entered.
	 */
	PaymentDetailsOrder paymentDetails,currentPayDetails;
	RelativeLayout rlPaymentMethod;
	TextView tvSelectedPaymentMethod;

	/**
	 * Used only when the stored rate is not above zero.
	 */
	double rate = 2000;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The shared object itself, not a copy, so saved payments are visible to the tab activity
		// without handing anything back.
		paymentDetails = OrderRecordDetailsTabActivity.currentPaymentDetails;
		currentPayDetails = new PaymentDetailsOrder();
		View mView = inflater.inflate(R.layout.sale_record_payment_fragment, container, false);
		activity = getActivity();
		listItems = paymentDetails.getPaymentList();

		etTotalAmount = (EditText) mView.findViewById(R.id.etTotalAmount);
		etDate = (EditText) mView.findViewById(R.id.etDate);
		etPaidAmount = (EditText) mView.findViewById(R.id.etPaidAmount);
		etBalance = (EditText) mView.findViewById(R.id.etBalance);
		etSettlement = (EditText) mView.findViewById(R.id.etSettlement);
		etRate = (EditText) mView.findViewById(R.id.etRate);
		etTotalFineWt = (EditText) mView.findViewById(R.id.etTotalFineWeight);
		etTotalFineAmount = (EditText) mView
				.findViewById(R.id.etTotalFineWeightAmount);
		etPaidFineWt = (EditText) mView.findViewById(R.id.etPaidFineWeight);
		etPaidFineAmount = (EditText) mView
				.findViewById(R.id.etPaidFineWeightAmount);
		etBalanceFineWt = (EditText) mView
				.findViewById(R.id.etBalanceFineWeight);
		etBalanceFineAmount = (EditText) mView
				.findViewById(R.id.etBalanceFineWeightAmount);
		etGattiWt = (EditText) mView.findViewById(R.id.etGattiWeight);
		etMeltPerc = (EditText) mView.findViewById(R.id.etMeltPerc);
		etNetBalance = (EditText) mView.findViewById(R.id.etNetBalance);
		etTotalFineWt.setFocusable(true);

		tvSelectedPaymentMethod = (TextView)mView.findViewById(R.id.tvSelectedPaymentMethod);
		// The stored rate, or the default when none is stored, is written into the field before the
		// watcher is attached, so this setText does not run a calculation. It is also copied into
		// both payment objects.
		if (paymentDetails.getRate() > 0.0) rate = paymentDetails.getRate();
		etRate.setText("" + rate);paymentDetails.setRate(rate);currentPayDetails.setRate(paymentDetails.getRate());

		lvItemList = (ListView)mView.findViewById(R.id.lvItems);
adapterItems = new MyAdapterItemList();
lvItemList.setAdapter(adapterItems);


		// Matches "Rate Based" ignoring case; any other purchaseAs text selects the fine-weight
		// layout and logic.
		if (paymentDetails.getPurchaseAs().equalsIgnoreCase("Rate Based")) {
			mView.findViewById(R.id.llFineWeightBased).setVisibility(View.GONE);
			mView.findViewById(R.id.llRateBased).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.llRateBasePaymentDetail).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.llFineBasePaymentDetail).setVisibility(View.GONE);
			isRateBased = true;
		} else {
			mView.findViewById(R.id.llFineWeightBased).setVisibility(android.view.View.VISIBLE);
			mView.findViewById(R.id.llRateBased).setVisibility(android.view.View.GONE);
			mView.findViewById(R.id.llRateBasePaymentDetail).setVisibility(android.view.View.GONE);
			mView.findViewById(R.id.llFineBasePaymentDetail).setVisibility(android.view.View.VISIBLE);
			isRateBased = false;
		}

		cbFullyPaid = (CheckBox)mView.findViewById(R.id.cbFullyPaid);
		cbPayBalanceFineWtAsAmount = (CheckBox)mView.findViewById(R.id.cbPayBalance);
		tvSelectedPaymentMethod.setOnClickListener(this);
		rlPaymentMethod = (RelativeLayout)mView.findViewById(R.id.rlPaymentMethod);
		((Button)mView.findViewById(R.id.btnCancel)).setOnClickListener(this);

		((Button)mView.findViewById(R.id.btnDone)).setOnClickListener(this);
		((ImageButton)mView.findViewById(R.id.imgBtnDate)).setOnClickListener(this);
		((Button)mView.findViewById(R.id.btnCancel)).setVisibility(View.INVISIBLE);

		// "Save new" button acts as cancel on this screen
		Button saveNew = (Button)mView.findViewById(R.id.btnSaveNew);
		saveNew.setOnClickListener(this);
		saveNew.setText(getResources().getString(R.string.cancel));
		saveNew.setBackgroundResource(R.drawable.cancel_bg);
		rlPaymentMethod.setOnClickListener(this);
		// Checking copies the last computed balance into the settlement field, and unchecking
		// empties it; the values come from currentPayDetails as the watcher left them, so before
		// any typing they are the new object's defaults.
		cbFullyPaid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
			{
				currentPayDetails.setFullyPaid(isChecked);
				if (isChecked)
				{
					if (isRateBased)
						etSettlement.setText(Util.getRsString(currentPayDetails.getBalance()));
					else
					{
						// Only a negative fine balance, meaning weight still owed, is copied; for
						// example -5.8 is shown as the settlement, while a balance of 0 or +1.0
						// shows a zero weight.
						if (currentPayDetails.getBalanceFineWtNotAutocalculate() < 0.0) {
							etSettlement.setText(Util.getWeightString(currentPayDetails.getBalanceFineWtNotAutocalculate()));
						}
						else
							etSettlement.setText(Util.getWeightString(0));
					}
					etSettlement.setFocusable(true);
				}
				else
				{
					etSettlement.setText("");
					etSettlement.setFocusable(true);
				}

			}
		});

		// Changing this box also toggles cbFullyPaid, which runs that box's listener and writes a
		// settlement; the setText("") that follows then empties it, so the settlement field always
		// ends up blank here.
		cbPayBalanceFineWtAsAmount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
			{
				currentPayDetails.setFullyPaid(isChecked);
				if (isChecked)
				{
					cbFullyPaid.setChecked(true);
					etSettlement.setText("");
					etSettlement.setFocusable(true);
				}
				else
				{
					cbFullyPaid.setChecked(false);
					etSettlement.setText("");
					etSettlement.setFocusable(true);
				}

			}
		});
		// Each run recomputes every derived value from the current field text and the saved
		// totals, so nothing accumulates across keystrokes.
		TextWatcher calculationWatcher = new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start,int before, int count)
			{
				// The settlement is read first because the net balance depends on it; etSettlement
				// itself has no watcher, so editing only the settlement refreshes nothing until a
				// watched field changes.
				currentPayDetails.setSettlement(Util.getDouble(etSettlement.getText().toString()));
				if (isRateBased)
				{
					currentPayDetails.setPaidAmount(Util.getDouble(etPaidAmount.getText().toString()));
					// Balance is this payment plus earlier payments minus the order total: with a
					// total of 1000 and 300 paid earlier, typing 200 gives -500 (still owed), and
					// typing 800 gives +100.
					currentPayDetails.setBalance(currentPayDetails.getPaidAmount() + paymentDetails.getPaidAmount() - paymentDetails.getTotalAmount());
					// The settlement always moves the net balance toward zero: a balance of -500
					// with a settlement of 50 gives -450, and +100 with 50 gives 50.
					currentPayDetails.setNetBalance(currentPayDetails.getBalance() > 0.0 ? (currentPayDetails.getBalance() - currentPayDetails.getSettlement()) : (currentPayDetails.getBalance() + currentPayDetails.getSettlement()));

					if (currentPayDetails.getBalance() > 0.0)
						etBalance.setText("+" + Util.getWeightString(currentPayDetails.getBalance()));
					else
						etBalance.setText(Util.getWeightString(currentPayDetails.getBalance()));
				}
				else
				{
					// In fine mode the rate is taken from etRate, which is also watched, so
					// editing the rate reprices every amount field.
					currentPayDetails.setRate(Util.getDouble(etRate.getText().toString()));
					currentPayDetails.setGattiWt(Util.getDouble(etGattiWt.getText().toString()));
					currentPayDetails.setMeltPerc(Util.getDouble(etMeltPerc.getText().toString()));
					// Paid fine is gatti weight times melt percentage over 100: 10 at 92 gives
					// 9.2.
					currentPayDetails.setPaidFineWt(currentPayDetails.getGattiWt() * currentPayDetails.getMeltPerc() / 100.0);
					etPaidFineWt.setText(Util.getWeightString(currentPayDetails.getPaidFineWt()));
					// With a total fine of 20 and 5 paid earlier, 9.2 now gives -5.8; the lines
					// below read the value back through getBalanceFineWtNotAutocalculate.
					currentPayDetails.setBalanceFineWt(currentPayDetails.getPaidFineWt() + paymentDetails.getPaidFineWt() - paymentDetails.getTotalFineWt());

					currentPayDetails.setNetBalance(currentPayDetails.getBalanceFineWtNotAutocalculate() > 0.0 ? (currentPayDetails.getBalanceFineWtNotAutocalculate() - currentPayDetails.getSettlement()) : (currentPayDetails.getBalanceFineWtNotAutocalculate() + currentPayDetails.getSettlement()));

					if (currentPayDetails.getBalanceFineWtNotAutocalculate()> 0.0)
					{
						etBalanceFineWt.setText("+" + Util.getWeightString(currentPayDetails.getBalanceFineWtNotAutocalculate()));
						// The money equivalent is the fine balance times the current rate,
						// prefixed with "+" only when positive, the same as the weight field.
						etBalanceFineAmount.setText("+" + Util.getWeightString(currentPayDetails.getBalanceFineWtNotAutocalculate() * currentPayDetails.getRate()));
					}
					else
					{
						etBalanceFineWt.setText(Util.getWeightString(currentPayDetails.getBalanceFineWtNotAutocalculate()));
						etBalanceFineAmount.setText(Util.getWeightString(currentPayDetails.getBalanceFineWtNotAutocalculate() * currentPayDetails.getRate()));
					}

					etPaidFineAmount.setText(Util.getWeightString(currentPayDetails.getPaidFineWt() * currentPayDetails.getRate()));
					etTotalFineAmount.setText(Util.getWeightString(paymentDetails.getTotalFineWt() * currentPayDetails.getRate()));
				}

				// Only cbFullyPaid on its own copies the balance into the settlement. The text is
				// taken from etBalance in rate mode and from etBalanceFineWt otherwise. etSettlement has no watcher, so
				// writing it here does not run this method again.
				if ((cbFullyPaid.isChecked() || cbPayBalanceFineWtAsAmount.isChecked()))
				{
					if (cbFullyPaid.isChecked() && !cbPayBalanceFineWtAsAmount.isChecked())
					{
						if (isRateBased) etSettlement.setText(etBalance.getText().toString());
						else etSettlement.setText(etBalanceFineWt.getText().toString());
					}
				}


				// Runs in both modes; in rate mode currentPayDetails' rate is still the one set in
				// onCreateView, because only the fine branch reads etRate.
				etTotalFineAmount.setText(Util.getWeightString(paymentDetails.getTotalFineWt() * currentPayDetails.getRate()));

			}

			@Override public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {}
			@Override public void afterTextChanged(Editable arg0) {}
		};
		// Attached only after the initial setText calls, so setting up the rate and the totals in
		// initialize never runs the calculation.
		etPaidAmount.addTextChangedListener(calculationWatcher);
		etGattiWt.addTextChangedListener(calculationWatcher);
		etMeltPerc.addTextChangedListener(calculationWatcher);
		etRate.addTextChangedListener(calculationWatcher);
		// Measured here and measured again in initialize, because the row count can change after a
		// save.
		setListViewHeightBasedOnChildren(lvItemList);

		return mView;
	}

	/**
	 * Sets the list's height to the summed measured heights of its rows plus the dividers between
	 * them, so every row is laid out at once: three 40px rows with a 2px divider give 124.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();

		if (listAdapter == null) {
			// pre-condition
			return;
		}

		// getWidth is 0 before the first layout pass, and the spec mode is UNSPECIFIED in either
		// case.
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
				View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		View view = null;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// The previous row view is passed back as convertView, and the first view gets
			// explicit layout params before it is measured.
			view = listAdapter.getView(i, view, listView);
			if (i == 0) {
				view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += view.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * Toggles focusability for all fifteen EditText fields and the payment-method row together.
	 */
	private void setFocusable(boolean isFocusable) {
		etTotalAmount.setFocusable(isFocusable); etDate.setFocusable(isFocusable);
		etPaidAmount.setFocusable(isFocusable);
		etBalance.setFocusable(isFocusable);
		etSettlement.setFocusable(isFocusable);
		etNetBalance.setFocusable(isFocusable);
		etRate.setFocusable(isFocusable);
		etTotalFineWt.setFocusable(isFocusable);
		etTotalFineAmount.setFocusable(isFocusable);
		etPaidFineWt.setFocusable(isFocusable);
		etPaidFineAmount.setFocusable(isFocusable);
		etBalanceFineWt.setFocusable(isFocusable);
		etBalanceFineAmount.setFocusable(isFocusable);
		etGattiWt.setFocusable(isFocusable);
		etMeltPerc.setFocusable(isFocusable); rlPaymentMethod.setFocusable(isFocusable);
	}

	/**
	 * Calls initialize every time the fragment resumes, so the totals shown follow the shared
	 * paymentDetails.
	 */
	@Override public void onResume() {super.onResume(); initialize();}
	/**
	 * Empties the entry fields after a save and resets the date to 0 and the method to empty, so a
	 * repeated Done fails validation until a new date (and, in rate mode, a method) is chosen.
	 * Clearing the watched fields runs the watcher again; etRate, the totals and both checkboxes
	 * are left as they are.
	 */
	private void clear()
	{
		etDate.setText("");
		etPaidAmount.setText("");
		etBalance.setText("");
		etSettlement.setText("");
		etPaidFineWt.setText(""); etPaidFineAmount.setText("");
		etBalanceFineWt.setText(""); etBalanceFineAmount.setText("");
		etGattiWt.setText(""); etMeltPerc.setText(""); tvSelectedPaymentMethod.setText("");
		currentPayDetails.setDate(0); currentPayDetails.setPaymentMethod("");
	}

	/**
	 * Writes the net balance as rupees in rate mode or as weight otherwise, with "+" only when it
	 * is positive, then writes the order totals; none of these fields is watched.
	 */
	private void initialize()
	{
		if (isRateBased)
		{
			if (paymentDetails.getNetBalance() > 0.0) etNetBalance.setText(getResources().getString(R.string.rsSymbol) + " +" + Util.getRsString(paymentDetails.getNetBalance()));
			else etNetBalance.setText(getResources().getString(R.string.rsSymbol) + Util.getRsString(paymentDetails.getNetBalance()));
		}
		else
		{// wt
			if (paymentDetails.getNetBalance() > 0.0) etNetBalance.setText("+" + Util.getWeightString(paymentDetails.getNetBalance()));
			else etNetBalance.setText(Util.getWeightString(paymentDetails.getNetBalance()));
		}
		etTotalFineWt.setText(Util.getRsString(paymentDetails.getTotalFineWt()));
		etTotalAmount.setText(Util.getRsString(paymentDetails.getTotalAmount()));
		// Uses paymentDetails' stored rate, while the watcher uses etRate's value, so the two can
		// differ after the rate is edited.
		etTotalFineAmount.setText(Util.getRsString(paymentDetails.getTotalFineWt() * paymentDetails.getRate()));
		setListViewHeightBasedOnChildren(lvItemList);
	}

	/**
	 * Lists Constants.PAYMENT_METHODS in array order, so the clicked position indexes that same
	 * array directly.
	 */
	private void selectPaymentMethod()
	{
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog);
		ListView lv = (ListView)dialog.findViewById(R.id.lvDialog);
		lv.setAdapter(new CustomDialogCategoryAdapter());
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3)
			{
				int selectedPosition = arg2;
				currentPayDetails.setPaymentMethod(Constants.PAYMENT_METHODS[selectedPosition]);
				tvSelectedPaymentMethod.setText(Constants.PAYMENT_METHODS[selectedPosition]);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * Unlike clear, this replaces currentPayDetails and also empties the totals and the rate;
	 * emptying etRate runs the watcher.
	 */
	private void reset()
	{
		currentPayDetails = new PaymentDetailsOrder(); tvSelectedPaymentMethod.setText("");
		etTotalAmount.setText("");etDate.setText("");
		etPaidAmount.setText("");
		etBalance.setText("");
		etSettlement.setText("");
		etRate.setText("");
		etTotalFineWt.setText("");
		etTotalFineAmount.setText("");
		etPaidFineWt.setText("");
		etPaidFineAmount.setText("");
		etBalanceFineWt.setText("");
		etBalanceFineAmount.setText(""); tvSelectedPaymentMethod.setText("");
	}

	/**
	 * Returns false without writing anything when validation fails; on success, both the shared
	 * object and the database are updated, and the form is cleared.
	 */
	private boolean savePaymentDetailsOrder() {
		// Fields from the mode not in use are zeroed so the saved entry carries only one kind of
		// payment; fine mode also drops the payment method.
		if (isRateBased) {
			currentPayDetails.setPaidAmount(Util.getDouble(etPaidAmount
					.getText().toString()));
			// The balance is parsed back from the displayed text, so it is whatever the watcher
			// last showed rather than a fresh calculation.
			currentPayDetails.setBalance(Util.getDouble(etBalance.getText()
					.toString()));
			currentPayDetails.setRate(0);
			currentPayDetails.setTotalFineWt(0);
			currentPayDetails.setPaidFineWt(0);
			currentPayDetails.setBalanceFineWt(0);currentPayDetails.setPayBalanceFineWtAsAmount(false);
		} else {
			currentPayDetails
					.setRate(Util.getDouble(etRate.getText().toString()));
			currentPayDetails.setTotalFineWt(Util.getDouble(etTotalFineWt
					.getText().toString()));
			currentPayDetails.setPaidFineWt(Util.getDouble(etPaidFineWt
					.getText().toString()));
			currentPayDetails.setBalanceFineWt(Util.getDouble(etBalanceFineWt
					.getText().toString()));
			currentPayDetails.setPayBalanceFineWtAsAmount(cbPayBalanceFineWtAsAmount.isChecked());
			currentPayDetails.setPaidAmount(0);
			currentPayDetails.setBalance(0); currentPayDetails.setPaymentMethod("");
		}
		// Settlement and fully-paid come from the widgets now because validate and the merge below
		// read them from currentPayDetails.
		currentPayDetails.setSettlement(Util.getDouble(etSettlement.getText().toString()));
		currentPayDetails.setFullyPaid(cbFullyPaid.isChecked());

		if (!validate())
			return false;
		if (isRateBased) {
			PaymentRateBased payment = new PaymentRateBased();
			payment.setDate(Util.getDateString(currentPayDetails.getDate()));// current
																	// entry
			payment.setMode(currentPayDetails.getPaymentMethod());
			payment.setAmount(currentPayDetails.getPaidAmount());

			// Paid amounts accumulate (300 earlier plus 200 gives 500), while the balance is
			// replaced by this entry's balance, which already includes earlier payments.
			paymentDetails.setPaidAmount(paymentDetails.getPaidAmount()
					+ currentPayDetails.getPaidAmount());
			paymentDetails.setBalance(currentPayDetails.getBalance());
			// Example: balance -500 with settlement 50 gives a net of -450; a checked fully-paid
			// box then forces the net to 0.
			paymentDetails.setNetBalance(paymentDetails.getBalance() > 0.0 ? (paymentDetails.getBalance() - currentPayDetails.getSettlement()) : (paymentDetails.getBalance() + currentPayDetails.getSettlement()));
			paymentDetails.setSettlement(currentPayDetails.getSettlement());
			paymentDetails.setFullyPaid(currentPayDetails.isFullyPaid());
			if (currentPayDetails.isFullyPaid())
				paymentDetails.setNetBalance(0);

			// The entry is stored as a string from getSting and parsed back with setValuesByStr
			// when its row is drawn.
			paymentDetails.getPaymentList().add(payment.getSting());

		} else {
			PaymentFineBased payment = new PaymentFineBased();
			payment.setDate(Util.getDateString(currentPayDetails.getDate()));// current
																		// entry
			payment.setGattiWt(currentPayDetails.getGattiWt());
			payment.setMeltPerc(currentPayDetails.getMeltPerc());
			payment.setPaidFine(currentPayDetails.getPaidFineWt());

			// The fine balance is rebuilt from the cumulative totals, not from the displayed text:
			// total 20 with 5 + 9.2 paid gives -5.8.
			paymentDetails.setPaidFineWt(paymentDetails.getPaidFineWt()
					+ currentPayDetails.getPaidFineWt());
			paymentDetails.setBalanceFineWt(paymentDetails.getPaidFineWt()
					- paymentDetails.getTotalFineWt());
			paymentDetails.setNetBalance(paymentDetails.getBalanceFineWt());
			paymentDetails.setSettlement(currentPayDetails.getSettlement());
			paymentDetails.setFullyPaid(currentPayDetails.isFullyPaid());
			paymentDetails.setPayBalanceFineWtAsAmount(currentPayDetails.isPayBalanceFineWtAsAmount());
			// The settlement does not reduce the fine net balance; any nonzero settlement, or
			// paying the balance as an amount, sets it straight to 0.
			if (currentPayDetails.isPayBalanceFineWtAsAmount() || currentPayDetails.getSettlement() != 0.0)
				paymentDetails.setNetBalance(0.0);

			paymentDetails.getPaymentList().add(payment.getSting());
		}
		// In either mode a net balance of zero or more marks the order fully paid, which makes
		// later rate-mode entries fail validation.
		if (paymentDetails.getNetBalance() >= 0.0) {
			paymentDetails.setFullyPaid(true);
		}

		// One open connection serves both the payment update and the stock update and is closed
		// after them.
		MyDataSource datasource = new MyDataSource(activity);
		datasource.open();
		datasource.updatePaymentDetailsOrder(paymentDetails);

		// add the paid amount to today's stock summary
		List<DailyStock> listStocks = (ArrayList<DailyStock>) datasource
				.getAllDailyStockBetweenDate(Util.getTodayDateValue(),
						Util.getTodayDateValue());
		DailyStock current = null;
		// With no DailyStock row for today, one is created dated today and then updated through
		// the same object.
		if (listStocks.size() == 0) {
			current = new DailyStock();
			current.setDate(Util.getTodayDateValue());
			datasource.createDailyStock(current);
		} else {
			current = listStocks.get(0);
		}
		// Adds the paid amount, which fine mode set to 0, so fine-weight payments leave the order
		// total unchanged.
		current.setOrderTotal(current.getOrderTotal()
				+ currentPayDetails.getPaidAmount());
		datasource.updateDailyStock(current);

		datasource.close();
		// The list is re-fetched and the adapter notified so the new entry appears; clear runs
		// before initialize so the form is empty when the totals are redrawn.
		listItems = paymentDetails.getPaymentList();
		adapterItems.resetItems();
		adapterItems.notifyDataSetChanged();
		clear();
		Toast.makeText(activity, "Payment success", Toast.LENGTH_LONG).show();
		initialize();
		return true;
	}

	/**
	 * Checks run in order, and the first failure shows its message and returns false. A date below
	 * 1 means none was picked, since clear sets 0.
	 */
	private boolean validate() {
		Validation validation = new Validation();
		if (currentPayDetails.getDate() < 1) {
			validation.showErrorSelect(activity, getString(R.string.date));
			return false;
		}

		if (isRateBased) {
			if (!validation.validateString(currentPayDetails.getPaymentMethod())) {
				validation.showErrorSelect(activity,
						getString(R.string.paymentMethod));
				return false;
			}
			// Rate mode then needs an amount of at least 0.01, an order not already fully paid
			// with a negative net balance, and a cumulative total within the order total: 900 paid
			// plus 150 against 1000 is rejected.
			if (currentPayDetails.getPaidAmount() < 0.01) {
				validation.showError(activity, getString(R.string.paidAmount));
				return false;
			}if (paymentDetails.isFullyPaid() ||  paymentDetails.getNetBalance() >= 0.0) {
					Toast.makeText(activity.getApplicationContext(), "Already fully paid", Toast.LENGTH_LONG).show();
				return false;
			}
			if (currentPayDetails.getPaidAmount() + paymentDetails.getPaidAmount() > paymentDetails.getTotalAmount())
			{
				Toast.makeText(activity.getApplicationContext(), getResources().getString(R.string.paidAmountMoreThanTotal), Toast.LENGTH_LONG).show();
				return false;
			}
		} else {
			// Fine mode checks only gatti weight (at least 0.001) and melt percentage (at least
			// 1), with no check for payment method or fully-paid state.
			if (currentPayDetails.getGattiWt() < 0.001) {
				validation.showError(activity, getString(R.string.gattiWeight));
				return false;
			}
			if (currentPayDetails.getMeltPerc() < 1) {
				validation.showError(activity, getString(R.string.meltPerc));
				return false;
			}
		}
		return true;
	}

	/**
	 * Every handled action hides the soft keyboard first; btnSaveNew shares the back button's path
	 * and finishes the activity. Ids not listed fall to default and do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSaveNew:
		case R.id.imgBtnBack: Util.hideSoftKeyboard(activity); activity.finish(); break;
		case R.id.tvSelectedPaymentMethod:
		case R.id.rlPaymentMethod: Util.hideSoftKeyboard(activity); selectPaymentMethod(); break;
		case R.id.imgBtnDate: Util.hideSoftKeyboard(activity); showDatePickerDialog(v); break;
		case R.id.btnDone: Util.hideSoftKeyboard(activity); savePaymentDetailsOrder();break;
		default: break;
		}
	}

	/**
	 * Rows are inflated fresh on every call and convertView is ignored; outside rate mode getView
	 * returns a bare View, so fine-based entries show as blank rows.
	 */
	public class MyAdapterItemList extends BaseAdapter {

		/**
		 * Only notifies; savePaymentDetailsOrder calls this and then notifyDataSetChanged, so
		 * observers hear of each save twice.
		 */
		public void resetItems() {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return listItems.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View myView = new View(activity);

			if (isRateBased) {
				myView = View.inflate(activity, R.layout.payment_rate_base_list_row,null);
				PaymentRateBased entry = new PaymentRateBased();
				entry.setValuesByStr(paymentDetails.getPaymentList().get(position));
				TextView tvDate = (TextView) myView.findViewById(R.id.tvLabeDateR);
				tvDate.setText(entry.getDate());
				tvDate.setFocusable(false);
				TextView tvPaymentMode = (TextView) myView.findViewById(R.id.tvLabelPaymentMethod);
				tvPaymentMode.setText(entry.getMode());
				tvPaymentMode.setFocusable(false);
				TextView tvPaidAmount = (TextView) myView.findViewById(R.id.tvLabelPaidAmount);
				tvPaidAmount.setText(Util.getRsString(entry.getAmount()));
				tvPaidAmount.setFocusable(false);

			}
			return myView;
		}
	}

	// Payment method list adapter
	public class CustomDialogCategoryAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The row count and the order both come from PAYMENT_METHODS, which is what lets the
			// click position in selectPaymentMethod index that array.
			return Constants.PAYMENT_METHODS.length;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View myView = View.inflate(activity, R.layout.custom_dialog_row,null);
			final TextView title = (TextView) myView.findViewById(R.id.tvSaveCustomDialogRowTitle);
			title.setText(Constants.PAYMENT_METHODS[position]);
			title.setFocusable(false);
			return myView;
		}
	}

	/**
	 * On OK, deletes the payment record, the order and each of the order's purchase items in one
	 * connection, then finishes the activity; Cancel only dismisses the dialog.
	 */
	private void deleteConfirmationDialog()
	{
		final Dialog dialog = new Dialog(activity);
		dialog.setContentView(R.layout.delete_confirmation_dialog);
		dialog.setTitle("Delete");
		Button btnOK = (Button)dialog.findViewById(R.id.btnOk);
		Button btnCancel = (Button)dialog.findViewById(R.id.btnCancel);

		btnOK.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MyDataSource datasource = new MyDataSource(activity);
				datasource.open();
				datasource.deletePaymentDetailsOrder(paymentDetails);

				datasource.deleteNewOrder(paymentDetails.getOrder());
				// A null item list skips the per-item deletes; the order and payment record are
				// still removed.
				if (paymentDetails.getOrder().getListItems() != null)
				{
					for (int i = 0; i < paymentDetails.getOrder().getListItems().size(); i++)
					{
						datasource.deleteItemPurchaseByID(paymentDetails.getOrder().getListItems().get(i));
					}
				}
				datasource.close();
				Toast.makeText(activity.getApplicationContext(), "Deleted successfully", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				activity.finish();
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

	/**
	 * Opens on today's date in the default time zone; setCancelable(false) stops back presses and
	 * outside taps from dismissing it. Any exception is printed, and no dialog appears.
	 */
	public void showDatePickerDialog(View v) {
		try {
			final Calendar c = Calendar.getInstance(TimeZone.getDefault());
			DatePickerDialog dlg = new DatePickerDialog(activity,
					datePickerListener, c.get(Calendar.YEAR),
					c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			dlg.setCancelable(false);
			dlg.setTitle(getResources().getString(R.string.selectDate));
			dlg.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {

			// Builds a zero-padded day/month/year string; the month is zero-based, so day 5 with
			// month index 2 gives "05/03/" followed by the year.
			String dt = selectedDay < 10 ? "0" + selectedDay : ""
					+ selectedDay;
			dt = selectedMonth + 1 < 10 ? dt + "/0" + (selectedMonth + 1)
					: dt + "/" + (selectedMonth + 1);
			dt = dt + "/" + selectedYear;

			etDate.setText(dt);
			// Stores the numeric form from Util.getDateValue, which validate then requires to be
			// at least 1.
			currentPayDetails.setDate(Util.getDateValue(dt));
		}
	};



}
