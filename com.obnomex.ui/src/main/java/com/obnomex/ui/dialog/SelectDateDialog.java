/*
 * Builds a one-row form with a label and a drop-down date picker. okPressed turns the chosen day
 * into a Date at midnight before closing, and a cancelled dialog leaves the date as the instant
 * the dialog was made.
 */
package com.obnomex.ui.dialog;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for choosing a date, today by default; read the result with getDate after OK.
 */
public class SelectDateDialog extends AbstractObnoMexDialog {
	private DateTime dateTime;
	/**
	 * Starts as the creation instant, including its time of day, and getDate returns it unchanged
	 * if OK is never pressed.
	 */
	private Date date = new Date();

	public SelectDateDialog(Shell parentShell) {
		super(parentShell);
	}

	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		FormLayout layout = new FormLayout();
		layout.marginLeft = 5;
		layout.marginRight = 5;
		layout.marginTop = 10;
		composite.setLayout(layout);

		FormData data = new FormData();
		data.top = new FormAttachment(0, 5);
		data.left = new FormAttachment(0, 5);
		Label label = new Label(composite, SWT.WRAP);
		label.setText("Select date:");
		label.setLayoutData(data);

		data = new FormData();
		data.top = new FormAttachment(0, 0);
		// The picker is attached 5 pixels to the right of the label and sits 5 pixels higher than
		// it.
		data.left = new FormAttachment(label, 5);
		dateTime = new DateTime(composite, SWT.DATE | SWT.DROP_DOWN | SWT.BORDER);
		dateTime.setLayoutData(data);
		return composite;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Select Date");
	}

	@Override
	protected void okPressed() {
		Calendar cal = Calendar.getInstance();
		// clear drops the current time fields, so the result is midnight of the chosen day in the
		// default time zone, not that day at the current time.
		cal.clear();
		// DateTime.getMonth is 0-based like Calendar's months, so it passes through unchanged.
		cal.set(dateTime.getYear(), dateTime.getMonth(), dateTime.getDay());
		date = cal.getTime();
		super.okPressed();
	}

	public Date getDate() {
		return date;
	}
}
