/*
 * Shared layout spacings, retarget action ids, the report browser id and the dialog title.
 */
package com.obnomex.ui;

public class ApplicationGlobals {
	
	public static int BUTTON_SPACING = -2;
	public static int CONTROL_OFFSET_SPACING = 20;
	public static int LABEL_OFFSET = 7;

	/**
	 * The retarget actions are built with these ids. A part's handler is picked up only when it is
	 * set under the same string.
	 */
	public static final String ACTION_DELETE_RECORD = "delete.record";
	public static final String ACTION_ADD_NEW_RECORD = "add.new.record";
	public static final String ACTION_SAVE_AS_PDF = "save.as.pdf";
	
	public static final String REPORT_BROWSER_ID = "com.obnomex.ui.reportbrowser";
	public static final String INFO_DIALOG_TITLE = "Focus Health Expense Tracker";
	
}
