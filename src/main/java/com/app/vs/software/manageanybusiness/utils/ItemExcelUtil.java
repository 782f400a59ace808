/*
 * Writes rows of strings to an .xls sheet with Apache POI on external storage. The caller supplies
 * rows, optional column widths and font settings through a constructor or setters, then calls
 * createExcelFile once. That call builds one sheet in the workbook held by the instance and sets
 * default column styles from the column types. It adds two drop-down validations, writes every row
 * with header, body or bold-total styles, applies column widths and writes the file.
 */
package com.app.vs.software.manageanybusiness.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.app.vs.software.manageanybusiness.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.poi.hssf.usermodel.DVConstraint;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDataValidation;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.util.CellRangeAddressList;

public class ItemExcelUtil {
	private String TAG = "ItemExcelUtil";
	/**
	 * Font size and name are read each time a font is created, so they must be set before
	 * createExcelFile runs.
	 */
	private short fontSizeInPoint = 10;
	private String fontName = "Arial";
	/**
	 * Each inner list is one sheet row in order; row 0 is styled as the header, and rows may
	 * differ in length.
	 */
	private ArrayList<ArrayList<String>> rowDataList = new ArrayList<ArrayList<String>>();//row data
	/**
	 * POI column widths are in 1/256ths of a character, so 7500 is about 29 characters wide.
	 */
	private int[] arrColumnsWidth = new int[0];
	/**
	 * One workbook per instance; every style, font and sheet made by this class is added to it.
	 */
	private HSSFWorkbook wb;
	private String sheetName = "Sheet1";
	private boolean isLastRowBold, isFirstRowBold, isAlignAllColumnsLeft, isAlignAllColumnsDefault;
	
	public ItemExcelUtil() {
		wb = new HSSFWorkbook();
	}
	
	public ItemExcelUtil(ArrayList<ArrayList<String>> rowDataList) {
		this.rowDataList = rowDataList;
		wb = new HSSFWorkbook();
	}
	
	public ItemExcelUtil(ArrayList<ArrayList<String>> rowDataList, int[] arrColumnsWidth) {
		this.rowDataList = rowDataList;
		this.arrColumnsWidth = arrColumnsWidth;
		wb = new HSSFWorkbook();
	}
	
	public ItemExcelUtil(ArrayList<ArrayList<String>> rowDataList, int[] arrColumnsWidth, short fontSizeInPoint, String fontName) {
		this.fontSizeInPoint = fontSizeInPoint;
		this.fontName = fontName;
		this.rowDataList = rowDataList;
		this.arrColumnsWidth = arrColumnsWidth;
		wb = new HSSFWorkbook();
	}

	public short getFontSizeInPoint() {
		return fontSizeInPoint;
	}

	public void setFontSizeInPoint(short fontSizeInPoint) {
		this.fontSizeInPoint = fontSizeInPoint;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public ArrayList<ArrayList<String>> getRowDataList() {
		return rowDataList;
	}

	public void setRowDataList(ArrayList<ArrayList<String>> rowDataList) {
		this.rowDataList = rowDataList;
	}

	public int[] getArrColumnsWidth() {
		return arrColumnsWidth;
	}

	public void setArrColumnsWidth(int[] arrColumnsWidth) {
		this.arrColumnsWidth = arrColumnsWidth;
	}
	
	public boolean isLastRowBold() {
		return isLastRowBold;
	}

	public void setLastRowBold(boolean isLastRowBold) {
		this.isLastRowBold = isLastRowBold;
	}

	public boolean isFirstRowBold() {
		return isFirstRowBold;
	}

	public void setFirstRowBold(boolean isFirstRowBold) {
		this.isFirstRowBold = isFirstRowBold;
	}

	public String getSheetName() {
		return sheetName;
	}

	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}


	public boolean isAlignAllColumnsLeft() {
		return isAlignAllColumnsLeft;
	}

	public void setAlignAllColumnsLeft(boolean isAlignAllColumnsLeft) {
		this.isAlignAllColumnsLeft = isAlignAllColumnsLeft;
	}

	public boolean isAlignAllColumnsDefault() {
		return isAlignAllColumnsDefault;
	}

	public void setAlignAllColumnsDefault(boolean isAlignAllColumnsDefault) {
		this.isAlignAllColumnsDefault = isAlignAllColumnsDefault;
	}

	private Font getBoldFont(){
		//==Bold Font 
		Font font = wb.createFont();
		font.setFontHeightInPoints(fontSizeInPoint);
		font.setFontName(fontName);
		font.setColor(IndexedColors.BLACK.getIndex());
		font.setBoldweight(Font.BOLDWEIGHT_BOLD);
		font.setItalic(false);
		return font;
    }
	
	private Font getNormalFont(){
		//==Normal Font
		Font font = wb.createFont();
		font.setFontHeightInPoints(fontSizeInPoint);
		font.setFontName(fontName);
		font.setColor(IndexedColors.BLACK.getIndex());
		font.setBoldweight(Font.BOLDWEIGHT_NORMAL);
		font.setItalic(false);
		return font;
    }

	/**
	 * Each call adds a new style to the workbook, with thin borders on all four sides.
	 */
	private CellStyle getStyleWithBorder() {
		CellStyle style = wb.createCellStyle();
		style.setFillForegroundColor((short) 50);
		style.setBorderBottom(CellStyle.BORDER_THIN);
		style.setBorderTop(CellStyle.BORDER_THIN);
		style.setBorderLeft(CellStyle.BORDER_THIN);
		style.setBorderRight(CellStyle.BORDER_THIN);
		return style;
	}
	
	/** Returns the CellStyle with Boolean and Alignment properties */	
	private CellStyle getStyle(boolean isFontBold, short alignment) {
		CellStyle style = getStyleWithBorder();
		style.setAlignment(alignment);
		if (isFontBold) {
			style.setFont(getBoldFont());
		} else {
			style.setFont(getNormalFont());
		}
		return style;
	}
	
	/** Returns the left aligned CellStyle with bold or normal font. */	
	private CellStyle getStyle(boolean isFontBold) {
		CellStyle style = getStyleWithBorder();
		style.setAlignment(CellStyle.ALIGN_LEFT);
		if (isFontBold) {
			style.setFont(getBoldFont());
		} else {
			style.setFont(getNormalFont());
		}
		return style;
	}
	/** Returns the left aligned CellStyle with normal font */	
	private CellStyle getStyle() {
		CellStyle style = getStyleWithBorder();
		style.setAlignment(CellStyle.ALIGN_LEFT);
		style.setFont(getNormalFont());
		return style;
	}
	/** Checks if the external storage is mounted read only. */
	private boolean isExternalStorageReadOnly() {
	    // Only the read-only mounted state counts here; every other state returns false.
	    String extStorageState = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
	        return true;
	    }
	    return false;
	}
	
	/** Checks if the external storage is mounted.
	 * Can be used before writing to a file. */
	private boolean isExternalStorageAvailable() {
	    String extStorageState = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
	        return true;
	    }
	    return false;
	}
	
	/** @param columnTypes: array for column types, 1 for text, 0 for digits */
	public boolean createExcelFile(Context context, String dirPath, String fileName, int[] columnTypes) {
		boolean isFileCreated = false;
		//===use default widths when none are given
		if (arrColumnsWidth == null || arrColumnsWidth.length == 0) {
			this.arrColumnsWidth = new int[] { 7500, 7500, 4500, 3450, 4500, 3450, 3450, 3450, 3450, 3450, 3450, 3450,
					3450, 3450, 3450, 3450, 3450, 3450, 3450, 3450, 3450, 3450 };
		}
		FileOutputStream fileOutputStream = null;

		/** Checking if external storage is available for read and write */
		boolean isExternalStorageAvailable = isExternalStorageAvailable();
		// The sheet is built only when storage is mounted for writing.
		if (isExternalStorageAvailable && !isExternalStorageReadOnly()) {
			// Each call adds a sheet named sheetName to the same workbook.
			HSSFSheet sheet = wb.createSheet(sheetName);
			/** Creating a cell styles */
			CellStyle styleHeaderBoldTextAligned = getStyle(true, CellStyle.ALIGN_LEFT);
			CellStyle styleHeaderBoldRight = getStyle(true, CellStyle.ALIGN_RIGHT);
			CellStyle styleBodyTextAligned = getStyle(false, CellStyle.ALIGN_LEFT);
			CellStyle styleBodyNumberAligned = getStyle(false, CellStyle.ALIGN_RIGHT);
			
			
			
			//===default column style: digits aligned right, text aligned left
			if(columnTypes != null){
				for (int i = 0; i < columnTypes.length; i++) {
					if(columnTypes[i] == 0){
						sheet.setDefaultColumnStyle( i, styleBodyNumberAligned );
					} else {
						sheet.setDefaultColumnStyle( i, styleBodyTextAligned );
					}
				}
			}
			

			// Drop-down list for column 4 in rows 1 to 800
			CellRangeAddressList addressList = new CellRangeAddressList(1, 800, 4, 4);
			DVConstraint dvc = DVConstraint.createExplicitListConstraint(new String[] { "Percentage(%)", "Amount" });
			DataValidation dv = new HSSFDataValidation(addressList, dvc);
			dv.setSuppressDropDownArrow(false);
			dv.createErrorBox("tip", "Please select from list");
			sheet.addValidationData(dv);

			
			// Drop-down list for column 2 in rows 1 to 800
			CellRangeAddressList addressList2 = new CellRangeAddressList(1, 800, 2, 2);
			// The third column gets its choices from the perOptions string array resource, so a
			// Context is needed.
			DVConstraint dvc2 = DVConstraint.createExplicitListConstraint(context.getResources().getStringArray(R.array.perOptions));
			DataValidation dv2 = new HSSFDataValidation(addressList2, dvc2);
			dv2.setSuppressDropDownArrow(false);
			dv2.createErrorBox("tip", "Please select from list");
			sheet.addValidationData(dv2);
			 
			for (int rowpos = 0; rowpos < rowDataList.size(); rowpos++) {
				HSSFRow row = sheet.createRow(rowpos);// first row is header
				ArrayList<String> arrRowDataColumns = rowDataList.get(rowpos);
				for (int columnpos = 0; columnpos < arrRowDataColumns.size(); columnpos++) {
					CellStyle selectedCellStyle;
					// Header cells are bold, with the first three columns left-aligned and the
					// rest right-aligned.
					if(rowpos == 0){//First Row is header
						//===align left for first three columns as they hold text data
						if(columnpos <= 2){
							selectedCellStyle = styleHeaderBoldTextAligned;
						} else {
							selectedCellStyle = styleHeaderBoldRight;
						}						
					}else{//for data other than first row
						//===align left for first three columns as they hold text data
						boolean isBoldRow = isLastRowBold && rowpos == rowDataList.size() - 1;
						if(columnpos <= 2){
							selectedCellStyle = isBoldRow ? styleHeaderBoldTextAligned : styleBodyTextAligned;
						} else {
							selectedCellStyle = isBoldRow ? styleHeaderBoldRight : styleBodyNumberAligned;
						}
					}
					
					HSSFCell cell = row.createCell(columnpos);
					// Values are always stored as text cells, even in number columns; only the
					// alignment differs.
					cell.setCellValue(arrRowDataColumns.get(columnpos));
					cell.setCellStyle(selectedCellStyle);
				} // end for columns
			} // end for rows
			
			
			// Width i applies to column i, so extra widths beyond the data columns are harmless.
			if(arrColumnsWidth != null && arrColumnsWidth.length > 0){//if user gives then user's data will be accepted
				for (int i = 0; i < arrColumnsWidth.length; i++) {
					sheet.setColumnWidth(i, arrColumnsWidth[i]);
				}
			} else{//if user does not give then we are setting it dynamically
				for (int i = 0; i < rowDataList.get(0).size(); i++) {//here we are fetching data for first row only for reference
					if(i == 0){
						sheet.setColumnWidth(i, 1500);
					} else if(i == 1){
						sheet.setColumnWidth(i, 6000);
					} else{
						sheet.setColumnWidth(i, 3000);
					}
					
				}				
			}

			// The file is written directly into dirPath, so that directory must already exist.
			File file = new File(dirPath, fileName);

			try {
				fileOutputStream = new FileOutputStream(file);
				wb.write(fileOutputStream);
				Log.w(TAG, "Writing file" + file);
				isFileCreated = true;
			} catch (IOException e) {
				e.printStackTrace();
				Log.w(TAG, "Error writing " + file, e);
			} catch (Exception e) {
				e.printStackTrace();
				Log.w(TAG, "Failed to save file", e);
			} finally {
				// The stream is closed in every outcome, and a failure while closing is only
				// printed.
				try {
					if (null != fileOutputStream) {
						fileOutputStream.close();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			
		} else if(isExternalStorageAvailable) {
			/* read only */
			Log.e(TAG, "Storage not available or read only");
		} else {
			/* Something else is wrong.Not available or read only */
			Log.e(TAG, "Storage not available or read only");
		}
		return isFileCreated;
		
	}
	

}
