/*
 * Builds a single-sheet .xls workbook (Apache POI HSSF) from a list of TaxPdfReport.Record rows
 * and writes it to a file. Constructors and setters supply the rows, column widths, font and sheet
 * name. createExcelFile then checks that external storage is writable, creates the sheet, styles
 * each cell by its row and column position, sets column widths and writes the workbook. Fonts and
 * styles are created inside the same workbook instance the sheet belongs to.
 */
package com.app.vs.software.manageanybusiness.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.app.vs.software.manageanybusiness.model.TaxPdfReport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class ExcelUtil {

	private String TAG = "ExcelUtil";
	/**
	 * Point size applied to every font the style helpers create, bold or normal.
	 */
	private short fontSizeInPoint = 10;
	private String fontName = "Arial";

	private ArrayList<TaxPdfReport.Record> rowDataList = new ArrayList<TaxPdfReport.Record>();
	/**
	 * An empty or null array makes createExcelFile substitute its default widths before building
	 * the sheet.
	 */
	private int[] arrColumnsWidth = new int[] {};
	/**
	 * Created in every constructor; each font, style and sheet made by this class belongs to this
	 * workbook.
	 */
	private Workbook wb;
	private String sheetName = "Sheet1";
	private boolean isLastRowBold;
	private boolean isFirstRowBold;
	private boolean isAlignAllColumnsLeft;
	private boolean isAlignAllColumnsDefault;
	
	public ExcelUtil() {
		wb = new HSSFWorkbook();
	}
	
	public ExcelUtil(ArrayList<TaxPdfReport.Record> rowDataList) {
		this.rowDataList = rowDataList;
		wb = new HSSFWorkbook();
	}
	
	public ExcelUtil(ArrayList<TaxPdfReport.Record> rowDataList, int[] arrColumnsWidth) {
		this.rowDataList = rowDataList;
		this.arrColumnsWidth = arrColumnsWidth;
		wb = new HSSFWorkbook();
	}

	public ExcelUtil(ArrayList<TaxPdfReport.Record> rowDataList, int[] arrColumnsWidth, short fontSizeInPoint, String fontName) {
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

	public ArrayList<TaxPdfReport.Record> getRowDataList() {
		return rowDataList;
	}

	public void setRowDataList(ArrayList<TaxPdfReport.Record> rowDataList) {
		this.rowDataList = rowDataList;
	}

	public int[] getArrColumnsWidth() {
		return arrColumnsWidth;
	}

	public void setArrColumnsWidth(int[] arrColumnsWidth) {
		this.arrColumnsWidth = arrColumnsWidth;
	}

	/**
	 * @return the isLastRowBold
	 */
	public boolean isLastRowBold() {
		return isLastRowBold;
	}

	/**
	 * @param isLastRowBold the isLastRowBold to set
	 */
	public void setLastRowBold(boolean isLastRowBold) {
		this.isLastRowBold = isLastRowBold;
	}

	/**
	 * @return the isFirstRowBold
	 */
	public boolean isFirstRowBold() {
		return isFirstRowBold;
	}

	/**
	 * @param isFirstRowBold the isFirstRowBold to set
	 */
	public void setFirstRowBold(boolean isFirstRowBold) {
		this.isFirstRowBold = isFirstRowBold;
	}

	/**
	 * @return the sheetName
	 */
	public String getSheetName() {
		return sheetName;
	}

	/**
	 * @param sheetName the sheetName to set
	 */
	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}

	public boolean isAlignAllColumnsLeft() {
		return isAlignAllColumnsLeft;
	}

	public void setAlignAllColumnsLeft(boolean alignAllColumnsLeft) {
		isAlignAllColumnsLeft = alignAllColumnsLeft;
	}

	public boolean isAlignAllColumnsDefault() {
		return isAlignAllColumnsDefault;
	}

	public void setAlignAllColumnsDefault(boolean alignAllColumnsDefault) {
		isAlignAllColumnsDefault = alignAllColumnsDefault;
	}

	/**
	 * Each call adds a new font to the workbook, using the current font size and name.
	 */
	private Font getBoldFont() {
		Font font = wb.createFont();
		font.setFontHeightInPoints(fontSizeInPoint);
		font.setFontName(fontName);
		font.setColor(IndexedColors.BLACK.getIndex());
		font.setBoldweight(Font.BOLDWEIGHT_BOLD);
		font.setItalic(false);
		return font;
	}
	
	private Font getNormalFont() {
		Font font = wb.createFont();
		font.setFontHeightInPoints(fontSizeInPoint);
		font.setFontName(fontName);
		font.setColor(IndexedColors.BLACK.getIndex());
		font.setBoldweight(Font.BOLDWEIGHT_NORMAL);
		font.setItalic(false);
		
		return font;
	}
	
	/**
	 * Base for all the getStyle overloads: thin borders on all four sides, so every written cell
	 * is boxed.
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
	
	/**
	 * Combines the bordered base with the given horizontal alignment and a bold or normal font.
	 */
	private CellStyle getStyle(boolean isBold, short alignment) {
		CellStyle style = getStyleWithBorder();
		style.setAlignment(alignment);
		
		if (isBold) 
			style.setFont(getBoldFont());
		else 
			style.setFont(getNormalFont());
		
		return style;
	}
	
	/**
	 * Same as the two-argument form with the alignment fixed to left.
	 */
	private CellStyle getStyle(boolean isBold) {
		CellStyle style = getStyleWithBorder();
		style.setAlignment(CellStyle.ALIGN_LEFT);
		
		if (isBold) 
			style.setFont(getBoldFont());
		else 
			style.setFont(getNormalFont());
		
		return style;
	}
	
	private CellStyle getStyle() {
		CellStyle style = getStyleWithBorder();
		style.setAlignment(CellStyle.ALIGN_LEFT);
		style.setFont(getNormalFont());

		return style;
	}
	
	/* Checks if external storage is mounted read only */
	private boolean isExternalStorageReadOnly() {
	    String extStorageState = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
	        return true;
	    }
	    return false;
	}

	/* Checks if external storage is mounted */
	private boolean isExternalStorageAvailable() {
	    String extStorageState = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
	        return true;
	    }
	    return false;
	}
	
	/**
	 * Returns true only when the workbook has been written to path/fileName. It returns false when
	 * external storage is not mounted writable or when writing throws.
	 */
	public boolean createExcelFile(Context context, String path, String fileName) {
		if ((arrColumnsWidth == null) || (arrColumnsWidth.length == 0)) {
			// Widths are in 1/256 of a character, as POI's setColumnWidth expects. The 22 defaults
			// are 1500 (about 5.9 characters) for column 0, 270 * 25 = 6750 (about 26.4) for
			// column 1, and 138 * 25 = 3450 (about 13.5) for columns 2 to 21.
			arrColumnsWidth = new int[] {1500, 270 * 25, 138 * 25, 138 * 25, 138 * 25,
										138 * 25, 138 * 25, 138 * 25, 138 * 25,
										138 * 25, 138 * 25, 138 * 25, 138 * 25,
										138 * 25, 138 * 25, 138 * 25, 138 * 25,
										138 * 25, 138 * 25, 138 * 25, 138 * 25, 138 * 25};
		}
		boolean success = false;
		/* storage must be mounted and writable */
		if (!isExternalStorageAvailable() || isExternalStorageReadOnly()) {
			Log.e(TAG, "Storage not available or read only");
			return success;
		}

		Sheet sheet = wb.createSheet(sheetName);
		// Four shared styles are built once and reused by every cell, which keeps the workbook's
		// style count fixed however many rows there are.
		CellStyle headerStyle = getStyle(true, CellStyle.ALIGN_LEFT);
		CellStyle normalStyle = getStyle(false, CellStyle.ALIGN_LEFT);
		CellStyle boldstyle = getStyle(true, CellStyle.ALIGN_RIGHT);
		CellStyle normalStyleRight =  getStyle(false, CellStyle.ALIGN_RIGHT);


		/* first and last rows are bold, second column is left aligned */
		int noOfRows = rowDataList.size();

		for (int i = 0; i < noOfRows; i++) {

			Row r = sheet.createRow(i);
			CellStyle style = null;
			TaxPdfReport.Record record =  rowDataList.get(i);

			// Cells are created for as many columns as this record reports, so rows may differ in
			// length.
			for (int j = 0; j < record.size(); j++) {
				/* set style */
				if (i == 0 || i == (noOfRows - 1) ) {
					style = j == 1 ? headerStyle : boldstyle;
				} else {
					style = j == 1 ? normalStyle : normalStyleRight;
				}

				Cell cell = r.createCell(j);
				cell.setCellValue(record.getColumnValue(j));
				cell.setCellStyle(style);
			}
		}

		/* set column width */
		if ((arrColumnsWidth != null) && (arrColumnsWidth.length > 0)) {
			// Widths are set by index for every entry in the array, including columns beyond those
			// any record fills.
			for (int k = 0; k < arrColumnsWidth.length; k++) {
				sheet.setColumnWidth(k, arrColumnsWidth[k]);
			}
		} else {
			for (int k = 0; k < rowDataList.get(0).size(); k++) {
				if (k == 0)
					sheet.setColumnWidth(k, 1500);
				else if (k == 1)
					sheet.setColumnWidth(k, 6000);
				else
					sheet.setColumnWidth(k, 3000);
			}
		}

		/* write the file content */
		File file = new File(path, fileName);
		FileOutputStream os = null;
		try {
			// Creates or truncates the target file. A missing parent directory raises an
			// IOException here, and the method returns false.
			os = new FileOutputStream(file);
			wb.write(os);
			Log.w(TAG, "Writing file" + file);
			success = true;
		} catch (IOException e) {
			e.printStackTrace();
			Log.w(TAG, "Error writing " + file, e);
			success = false;
		} catch (Exception e) {
			e.printStackTrace();
			Log.w(TAG, "Failed to save file", e);
			success = false;
		} finally {
			// A failure while closing is only printed and does not change the returned result.
			try {
				if (null != os)
					os.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return success;
	}
}
