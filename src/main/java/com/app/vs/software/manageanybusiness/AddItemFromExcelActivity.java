/*
 * Lets the user download a blank item template spreadsheet and bulk-import items from an .xls or
 * .xlsx file found on external storage. Downloading fills rowList with the header row and
 * ExcelGenerationTask writes it through ItemExcelUtil, then opens it. Importing runs
 * GetExcelFilesTask to collect spreadsheets via getFile, shows them with displayFileList, and
 * hands the chosen file to ReadDataTask, which parses the first sheet with Apache POI and passes
 * its rows to prepareData for validation. Offline-type apps write each valid item to the local
 * database during parsing; online-type apps upload itemList in saveDataOnline and show results
 * afterwards. The static activity field is the shared handle all tasks read, and it is cleared
 * whenever the screen pauses or is destroyed.
 */
package com.app.vs.software.manageanybusiness;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.ItemEntity;
import com.app.vs.software.manageanybusiness.mapping.ItemMapping;
import com.app.vs.software.manageanybusiness.model.Item;
import com.app.vs.software.manageanybusiness.utils.CustomOptionsDialog;
import com.app.vs.software.manageanybusiness.utils.ItemExcelUtil;
import com.app.vs.software.manageanybusiness.utils.OnCustomOptionSelectedListener;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.webapi.SyncDataUtil;
import com.app.vs.software.manageanybusiness.webapi.request_response.GeneralResponse;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIClient;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIInterface;
import com.app.vs.software.manageanybusiness.webapi.ResponseType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class AddItemFromExcelActivity extends Activity implements View.OnClickListener {
	public final String DEFAULT_STORAGE_LOCATION = "/sdcard/ManageAnyBusiness/";
	private static final String TAG = "AddItemExcelAct";
	private String path;
	/**
	 * Rows handed to ItemExcelUtil when writing the template; for a download it holds only the
	 * header row.
	 */
	private ArrayList<ArrayList<String>> rowList = new ArrayList<ArrayList<String>>();
	/**
	 * Sheet row numbers of imported items, counting the header as row 0, so the first data row is
	 * 1.
	 */
	private ArrayList<Integer> rowInserted = new ArrayList<Integer>();
	/**
	 * One message per rejected row, each prefixed with its sheet row number.
	 */
	private ArrayList<String> rowFailedMsg = new ArrayList<String>();
	/**
	 * A non-null value marks a whole-file failure, and displayResult then shows only this text.
	 */
	private String errorMsg = null;
	private String excelFilename;
	/**
	 * Expected header text in order; the index of each name also picks which Item field
	 * prepareData fills from that column.
	 */
	private String[] columnNames = new String[]{
		"Item Name",
		"Item Description",
		"Per",
		"Purchase Rate",
		"Profit Margin Type",
		"Profit Margin",
		"Sale rate",
		"Discount %",
		"HSN Code",
		"GST Rate",
	};
	/**
	 * Passed with rowList to ItemExcelUtil.createExcelFile; how the codes are applied is decided
	 * there.
	 */
	public int[] columnTypes = new int[]{
		1,
		1,
		1,
		0,
		1,
		0,
		0,
		0,
		1,
		0,
		0,
		0,
	};
	/**
	 * Filled by getFile; its order matches the option list in displayFileList, so a selected
	 * position indexes straight back into it.
	 */
	private ArrayList<File> fileList = new ArrayList<File>();
	private ArrayList<Item> itemList = new ArrayList<Item>();
	// Current visible instance; cleared on pause/destroy so background tasks can check it
	private static AddItemFromExcelActivity activity;
	private TextView tvFail;
	private TextView tvSuccess;
	public ProgressBar progressBar;
	/**
	 * Captured in onSubscribe so onDestroy can cancel an upload still in flight.
	 */
	private Disposable saveDisposable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_item_excel);

		ImageButton imgBtnBack = (ImageButton) findViewById(R.id.imgBtnBack);
		imgBtnBack.setOnClickListener(this);

		Button btnDownloadExcelFormat = (Button) findViewById(R.id.btnDownloadExcelFormat);
		btnDownloadExcelFormat.setOnClickListener(this);

		Button btnAddItemFromExcel = (Button) findViewById(R.id.btnAddItemFromExcel);
		btnAddItemFromExcel.setOnClickListener(this);

		// The tasks build their ProgressDialog from this static field when they are constructed,
		// so it must be set before any button can start one.
		activity = this;

		tvSuccess = (TextView) findViewById(R.id.tvSuccess);
		tvFail = (TextView) findViewById(R.id.tvFail);
	}

	@Override
	public void onClick(View v) {
		Util.hideSoftKeyboard(this);
		switch (v.getId()) {
			case R.id.imgBtnBack :
				finish();
				break;
			case R.id.btnDownloadExcelFormat :
				// Cleared first so repeated downloads do not append a second header row.
				rowList.clear();
				ArrayList<String> list = new ArrayList<String>();
				list.addAll(Arrays.asList(columnNames));
				rowList.add(list);
				new ExcelGenerationTask().execute();
				break;
			case R.id.btnAddItemFromExcel :
				// Clears results from a previous import before a new one starts.
				tvSuccess.setText("");
				tvFail.setText("");
				chooseItemExcelFile();
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores the handle that onPause cleared, so tasks started after returning to the screen
		// can reach it.
		activity = this;
	}

	@Override
	protected void onDestroy() {
		if (saveDisposable != null && !saveDisposable.isDisposed()) {
			saveDisposable.dispose();
		}
		super.onDestroy();
		activity = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Nulling here makes the onPostExecute callbacks and the file-choice listener skip UI work
		// once the screen is no longer visible.
		activity = null;
	}

	protected void openExcelFile() {
		Util.openExcelFile(this, path + "/" + excelFilename);
	}

	protected static class ExcelGenerationTask extends AsyncTask<Void, Void, String> {
		/**
		 * The dialog is bound to whichever activity is current when the task object is created.
		 */
		private final ProgressDialog dialog = new ProgressDialog(activity);
		String name;

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Creating sample excel...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(final Void... args) {
			// Posts to the main thread so the dialog message is set from the UI thread.
			activity.runOnUiThread( new Runnable() {
				public void run() {
					onProgressUpdate();
				}
			});

			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh_mm_ss");
			activity.excelFilename = "Add_Item_From_Excel" + ".xls";
			File docsFolder = new File(Environment.getExternalStorageDirectory() + "");

			boolean status;
			activity.path = activity.DEFAULT_STORAGE_LOCATION;
			// mkdirs creates any missing parent folders and does nothing when the folder already
			// exists.
			new File(activity.path).mkdirs();

			try {
				ItemExcelUtil excelUtil = new ItemExcelUtil(activity.rowList);
				// A false status or any exception makes the task return null, which onPostExecute
				// reports as a creation error.
				status = excelUtil.createExcelFile(activity, activity.path, activity.excelFilename, activity.columnTypes);
			} catch (Exception ie) {
				ie.printStackTrace();
				return null;
			}

			return status ? activity.path + "/" + activity.excelFilename : null;
		}

		@Override
		protected void onProgressUpdate(Void... progress) {
			super.onProgressUpdate(progress);
			activity.runOnUiThread( new Runnable() {
				public void run() {
					dialog.setMessage("Creating sample excel...");
				}
			});
		}

		@Override
		protected void onPostExecute(final String path) {
			// A non-null path means the file was written, so it is announced and then opened with
			// the device's spreadsheet handler.
			if (activity != null && path != null) {
				Toast.makeText(activity, "Sample excel saved :" + path, Toast.LENGTH_LONG).show();
				try {
					Thread.sleep(50);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				}
				activity.openExcelFile();
			} else if (activity != null) {
				Toast.makeText(activity, "Error in file creation" + path, Toast.LENGTH_LONG).show();
			}
			// The dialog is dismissed on every outcome, including when the activity has gone.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	private void chooseItemExcelFile() {
		new GetExcelFilesTask().execute();
	}

	protected static class GetExcelFilesTask extends AsyncTask<Void, Void, String> {
		private final ProgressDialog dialog = new ProgressDialog(activity);
		String name;

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Searching Excel files...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(final Void... args) {
			activity.runOnUiThread( new Runnable() {
				public void run() {
					onProgressUpdate();
				}
			});

			// Scans all of external storage, which can take a while on a full device, hence the
			// background task.
			File root = new File(Environment.getExternalStorageDirectory().getPath());
			// Emptied first so a repeated search does not list files twice.
			activity.fileList.clear();
			activity.getFile(root);

			return null;
		}

		@Override
		protected void onProgressUpdate(Void... progress) {
			super.onProgressUpdate(progress);
			activity.runOnUiThread( new Runnable() {
				public void run() {
					dialog.setMessage("Searching Excel files...");
				}
			});
		}

		@Override
		protected void onPostExecute(final String path) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// With no spreadsheets found, the user gets a toast and no chooser is shown.
			if (activity != null && (activity.fileList == null || activity.fileList.size() == 0)) {
				Toast.makeText(activity, "No excel file found", Toast.LENGTH_SHORT).show();
				return;
			}
			if (activity != null) {
				activity.displayFileList();
			}
		}
	}

	/**
	 * Depth-first recursion; a directory whose listFiles returns null (for example, unreadable) is
	 * skipped. Only lowercase .xls and .xlsx endings are collected.
	 */
	public void getFile(File dir) {
		File listFile[] = dir.listFiles();
		if (listFile != null && listFile.length > 0) {
			for (int rowi = 0; rowi < listFile.length; rowi++) {
				if (listFile[rowi].isDirectory()) {
					getFile(listFile[rowi]);

				} else {
					if (listFile[rowi].getName().endsWith(".xls")
						|| listFile[rowi].getName().endsWith(".xlsx")) {
						fileList.add(listFile[rowi]);
					}
				}
			}
		}
	}

	/**
	 * Shows full paths so files with the same name in different folders can be told apart.
	 */
	private void displayFileList() {
		String[] list = new String[fileList.size()];
		for (int rowi = 0; rowi < fileList.size(); rowi++) {
			list[rowi] = fileList.get(rowi).getPath();
		}
		new CustomOptionsDialog(this, list, new OnCustomOptionSelectedListener() {
			@Override
			public void onOptionSelected(int position, String value) {
				// The chooser may answer after the screen has paused, so nothing is read then.
				if (activity != null) {
					readSelectedFile(position);
				}
			}
		}).showCustomOptionsDialog();
	}

	private void readSelectedFile(int position) {
		new ReadDataTask(this).execute(fileList.get(position));
	}

	static class ReadDataTask extends AsyncTask<File, Void, String> {
		private final ProgressDialog dialog = new ProgressDialog(activity);
		String name;

		ReadDataTask(AddItemFromExcelActivity activity) {
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Reading item details...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(final File ... args) {
			activity.runOnUiThread( new Runnable() {
				public void run() {
					onProgressUpdate();
				}
			});

			File fileToRead = args[0];
			// Resets all result state so an earlier import's rows and messages do not mix into
			// this one.
			activity.errorMsg = null;
			activity.rowInserted.clear();
			activity.rowFailedMsg.clear();
			activity.itemList.clear();
			// Names containing .xlsx are parsed as OOXML with XSSF; every other name goes to the
			// HSSF reader for the older binary format.
			if (fileToRead.getName().contains(".xlsx") || fileToRead.getName().contains(".XLSX")) {
				activity.readXLSXData(fileToRead);
			} else {
				activity.readXLSData(fileToRead);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... progress) {
			super.onProgressUpdate(progress);
			activity.runOnUiThread( new Runnable() {
				public void run() {
					dialog.setMessage("Reading item details...");
				}
			});
		}

		@Override
		protected void onPostExecute(final String path) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// Online apps with at least one valid item upload first and show results from the
			// success callback; otherwise results are shown at once.
			if (activity != null && Util.isAppTypeOnline() && activity.itemList.size() > 0) {
				activity.saveDataOnline();
			} else if (activity != null) {
				activity.displayResult();
			}
		}
	}

	/**
	 * The success line prints rowInserted through its toString, e.g. rows 1, 2 and 4 appear as
	 * "[1, 2, 4]"; rejected rows follow, one message per line.
	 */
	private void displayResult() {
		if (activity != null) {
			if (activity.errorMsg == null) {
				activity.tvSuccess.setText("Row saved successfully :\n" +
					activity.rowInserted);

				String rowFailedMsgStr = "Row failed(not saved):";
				for (String msg : activity.rowFailedMsg) {
					rowFailedMsgStr += "\n" + msg;
				}
				activity.tvFail.setText(rowFailedMsgStr);

			} else {
				activity.tvFail.setText(activity.errorMsg);
			}
		}
	}

	/**
	 * Only the first sheet is read. A read or parse failure is logged and set as errorMsg, and any rows prepared
	 * before it remain in itemList and the result lists.
	 */
	private void readXLSData(File file) {
		try {
			InputStream inputStream = new FileInputStream(file);
			HSSFWorkbook workbook = new HSSFWorkbook(inputStream);
			HSSFSheet sheet = workbook.getSheetAt(0);
			Iterator <Row> rowIterator = sheet.iterator(); // iterating rows

			activity.prepareData(rowIterator);

			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			errorMsg = "Unable to read the selected excel file.";
		}
	}

	/**
	 * Same flow as readXLSData, but the workbook and stream are also closed in finally, so they
	 * are released even when parsing throws.
	 */
	private void readXLSXData(File file) {
		InputStream inputStream = null;
		XSSFWorkbook workbook = null;
		try {
			inputStream = new FileInputStream(file);
			workbook = new XSSFWorkbook(inputStream);
			XSSFSheet sheet = workbook.getSheetAt(0);
			Iterator <Row> rowIterator = sheet.iterator(); // iterating rows

			activity.prepareData(rowIterator);

			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			errorMsg = "Unable to read the selected excel file.";
		} finally {
			if (workbook != null) {
				try {
					workbook.close();
				} catch (IOException ie) {
					ie.printStackTrace();
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ie) {
					ie.printStackTrace();
				}
			}
		}
	}

	/**
	 * Row 0 must repeat columnNames; the first mismatched or missing header sets errorMsg and
	 * aborts with itemList empty. Each later row fills a new Item cell by cell, where every setter
	 * has its own try so a wrongly typed cell leaves that field unset while the row continues.
	 */
	private void prepareData(Iterator <Row> rowIterator) {
		itemList.clear();
		int cellCount = 0;
		int rowCount = 0;
		MyDataSource dataSource = new MyDataSource(this.getApplicationContext());
		dataSource.open();
		while (rowIterator.hasNext()) {
			Row row = rowIterator.next();
			cellCount = 0;
			boolean isOkToAdd = false;
			try {
				Item item = new Item();
				for (cellCount = 0; cellCount < columnNames.length; cellCount++) {
					// Missing cells come back null and, like blank cells, are skipped, leaving the
					// field at the Item default.
					Cell cell = row.getCell(cellCount);
					// First row holds the column headers, which must match the template
					if (rowCount == 0 && cellCount < columnNames.length) {
						String header = cell == null ? "" : cell.toString();
						if (!header.equalsIgnoreCase(columnNames[cellCount])) {
							errorMsg = "Invalid column name :" + header
								+ "\nPlease do not change column names in downloaded item excel file.";
							dataSource.close();
							return;
						}
					} else if (cell != null && cell.getCellType() != Cell.CELL_TYPE_BLANK) {
						switch (cellCount) {
							case 0 :
								try {
									item.setName(cell.getStringCellValue());
								} catch (Exception ie) {
									ie.printStackTrace();
								}
								break;
							case 1 :
								try {
									item.setDescription(cell.getStringCellValue());
								} catch (Exception ie) {
									ie.printStackTrace();
								}
								break;
							case 2 :
								try {
									item.setPer(cell.getStringCellValue());
								} catch (Exception ie) {
									ie.printStackTrace();
								}
								break;
							case 3 :
								try {
									item.setPurchaseRate(cell.getNumericCellValue());
								} catch (Exception ie) {
									ie.printStackTrace();
								}
								break;
							case 4 :
								try {
									// Only the text "Amount" (any case) means a fixed amount
									// margin; any other text means a percentage.
									if (cell.getStringCellValue().equalsIgnoreCase("Amount")) {
										item.setProfitMarginInPercentage(false);
									} else {
										item.setProfitMarginInPercentage(true);
									}
								} catch (Exception ie) {
									ie.printStackTrace();
								}
								break;
							case 5 :
								try {
									item.setProfitMargin(cell.getNumericCellValue());
								} catch (Exception ie) {
									ie.printStackTrace();
								}
								break;
							case 6 :
								try {
									item.setRate(cell.getNumericCellValue());
									// A zero sale rate is derived from purchase rate and margin:
									// purchase 80 with margin 25 gives 80 + 80*25/100 = 100 as a
									// percentage, or 80 + 25 = 105 as an amount.
									if (item.getRate() == 0) {
										item.setRate(
											item.isProfitMarginInPercentage() ?
											Util.getValue2Digit(item.getPurchaseRate() +
												(item.getPurchaseRate() * item.getProfitMargin() / 100))
												: Util.getValue2Digit(item.getPurchaseRate() + item.getProfitMargin())
										);
									}
								} catch (Exception ie) {
									ie.printStackTrace();
								}
								break;
							case 7 :
								try {
									item.setDiscountRate(cell.getNumericCellValue());
								} catch (Exception ie) {
									ie.printStackTrace();
								}
								break;
							case 8 :
								try {
									item.setHsnCode(cell.getStringCellValue());
								} catch (Exception ie) {
									// HSN codes typed as numbers are read numerically and turned
									// into text, so 1006 becomes "1006.0".
									try {
										item.setHsnCode(cell.getNumericCellValue() + "");
									} catch (Exception innerException) {
										innerException.printStackTrace();
									}
								}
								break;
							case 9 :
								try {
									item.setcGSTRate(cell.getNumericCellValue());
								} catch (Exception ie) {
									ie.printStackTrace();
								}
								break;
							case 10 :
								try {
									item.setsGSTRate(cell.getNumericCellValue());
								} catch (Exception ie) {
									ie.printStackTrace();
								}
								break;
							case 11 :
								try {
									item.setiGSTRate(cell.getNumericCellValue());
								} catch (Exception ie) {
									ie.printStackTrace();
								}
								break;
						}
					}
				}
				if (rowCount > 0) {
					isOkToAdd = true;
					// Repeats the derivation because a blank sale-rate cell never reaches case 6,
					// which leaves the rate at zero.
					if (item.getRate() == 0) {
						item.setRate(
							item.isProfitMarginInPercentage() ?
								Util.getValue2Digit(item.getPurchaseRate() +
									(item.getPurchaseRate() * item.getProfitMargin() / 100))
								: Util.getValue2Digit(item.getPurchaseRate() + item.getProfitMargin())
						);
					}
					Item itemEdit = null;
					try {
						// A lookup failure is treated as no match. Only the first failing check is
						// reported: duplicate name, then empty name, then empty unit.
						itemEdit = dataSource.getItemByName(item.getName());
					} catch (Exception ie) {}
					if (itemEdit != null) {
						isOkToAdd = false;
						rowFailedMsg.add(rowCount + ": Duplicate (Item name already available)");
					} else if (item.getName() == null || item.getName().trim().isEmpty()) {
                    	isOkToAdd = false;
                    	rowFailedMsg.add(rowCount + ": Item name can not be empty");
                    } else if (item.getPer() == null || item.getPer().trim().isEmpty()) {
                    	isOkToAdd = false;
                    	rowFailedMsg.add(rowCount + ": Item per(like KG, ML, NOS etc) can not be empty");
                    } else {
						// Offline apps write the item now; online apps only queue it in itemList
						// for saveDataOnline.
						if (!Util.isAppTypeOnline()) {
							dataSource.createItem(item);
						}
						itemList.add(item);
					}
				}
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
				isOkToAdd = false;
				// The column is reported 1-based, so cellCount 3 appears as column 4.
				rowFailedMsg.add(rowCount + ": Invalid value at column" + (cellCount + 1));
			} catch (Exception e) {
				e.printStackTrace();
				isOkToAdd = false;
				rowFailedMsg.add(rowCount + ": Failed");
			}
			if (isOkToAdd && rowCount > 0) {
				rowInserted.add(rowCount);
			}
			// Incremented for every row, failed ones included, so reported numbers match each
			// row's position below the header.
			rowCount++;
		}

		dataSource.close();
	}

	/**
	 * Maps itemList to entities tagged with the registration id and posts them; the network call
	 * runs on the io scheduler and callbacks arrive on the main thread.
	 */
	private void saveDataOnline() {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("Saving...");
		dialog.setCancelable(false);
		dialog.show();

		List<ItemEntity> list = ItemMapping.getItemEntitiesFromModels(itemList, Util.getRegId());
		final AddItemFromExcelActivity context = this;

		APIInterface api = APIClient.getInstance().create(APIInterface.class);
		api.addItem(list)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribeOn(Schedulers.io())
			.subscribe(new Observer<GeneralResponse>() {
				@Override
				public void onSubscribe(Disposable d) {
					saveDisposable = d;
				}

				@Override
				public void onNext(GeneralResponse response) {
					dialog.dismiss();
					Log.d(TAG, "onNext status:" + response.getStatus() + " message:" + response.getMessage() + " data:" + response.getData());
					// On success the returned data is parsed as a JSON list of ItemEntity and
					// stored locally through SyncDataUtil before results are shown; otherwise only
					// an error popup appears and the result text stays empty.
					if (ResponseType.STATUS_SUCCESS.equalsIgnoreCase(response.getStatus())) {
						Gson gson = new Gson();
						Type type = new TypeToken<List<ItemEntity>>(){}.getType();
						List<ItemEntity> items = gson.fromJson(response.getData(), type);

						SyncDataUtil syncDataUtil = new SyncDataUtil(getApplicationContext(), Util.getRegId());
						syncDataUtil.updateItemEntities(items);

						Toast.makeText(getApplicationContext(), "Saved successfully", Toast.LENGTH_SHORT).show();
						displayResult();
					} else {
						Util.displayPopup(context, getString(R.string.error_title), getString(R.string.error_msg_not_saved));
					}
				}

				@Override
				public void onError(Throwable e) {
					dialog.dismiss();
					e.printStackTrace();
					// IOException means the request could not reach the server, so the internet
					// error message is shown; other errors get the generic not-saved message.
					if (e instanceof IOException) {
						Util.displayPopup(context, getString(R.string.error_title), getString(R.string.error_msg_internet_error));
					} else {
						Util.displayPopup(context, getString(R.string.error_title), getString(R.string.error_msg_not_saved));
					}
				}

				@Override
				public void onComplete() {

				}
			});
	}
}
