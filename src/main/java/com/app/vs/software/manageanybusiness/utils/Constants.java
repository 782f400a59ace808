package com.app.vs.software.manageanybusiness.utils;

import android.Manifest;

import com.itextpdf.text.BaseColor;

public class Constants {

	/**
	 * Payment methods offered on the payment screens, by position. CASH and the three PRODUCT
	 * methods need no bank; CHEQUE labels its reference as a cheque number.
	 */
	public static final String[] PAYMENT_METHODS = {"CASH", "CHEQUE", "BANK TRANSFER", "CARD",
			"PRODUCT RETURN", "PRODUCT DAMAGED", "PRODUCT EXPIRED"};

	/**
	 * Storage permissions, needed for the database backup and the report files.
	 */
	public static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};

	/**
	 * Invoice font colours; the invoice colour settings 1, 2, ... pick entries 0, 1, ...
	 */
	public static final BaseColor[] COLORS = {BaseColor.BLACK, BaseColor.BLUE, BaseColor.RED,
			BaseColor.DARK_GRAY, BaseColor.GREEN};

	/**
	 * Initials of the side index on the return screens.
	 */
	public static final char[] SIDE_CHAR_ARR = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
}
