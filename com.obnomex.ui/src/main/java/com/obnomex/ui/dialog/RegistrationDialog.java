/*
 * Asks for first name, last name, email address and registration code in a form laid out row by
 * row. On OK, okPressed copies the four texts into plain strings. The dialog closes only when none
 * of them is empty; otherwise an error box is posted and the dialog stays open. Callers read the
 * entered values through the getters after the dialog returns.
 */
package com.obnomex.ui.dialog;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class RegistrationDialog extends AbstractObnoMexDialog {
	private Text registrationCode;
	private Text firstName;
	private Text lastName;
	private Text emailAddr;
	/**
	 * Copies of the text fields, taken in okPressed. They stay readable after the dialog's widgets
	 * are disposed, and they are also updated by an OK press that fails validation.
	 */
	private String fName;
	private String lName;
	private String code;
	private String email;

	public RegistrationDialog(Shell parentShell) {
		super(parentShell);
	}
	
	public String getFirstName() {
		return fName;
	}
	
	public String getLastName() {
		return lName;
	}
	
	public String getCode() {
		return code;
	}
	
	public String getEmail() {
		return email;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Register Focus Health Expense Tracker");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		final Composite composite = (Composite) super.createDialogArea(parent);
	    FormLayout layout = new FormLayout ();
	    layout.marginLeft = 5;
	    layout.marginTop = 10;
	    composite.setLayout (layout);
	
	    // Each row sits at a fixed offset from the top: 5, 40, 75 and 110. Within a row, each
	    // control is attached 5 pixels to the right of the one before it.
	    FormData data = new FormData();
		data.width = 100;
		data.top = new FormAttachment(0, 5);
		data.left = new FormAttachment(0, 5);
		Label label = new Label(composite, SWT.WRAP);
	    label.setText("First Name:");
	    label.setLayoutData(data);

	    data = new FormData();
	    data.width = 100;
	    data.top = new FormAttachment (0, 5);
	    // Attaching to the label places the first-name field just after it, and the last-name
	    // label then attaches to this field.
	    data.left = new FormAttachment(label, 5);
	    firstName = new Text(composite, SWT.SINGLE | SWT.BORDER);
	    firstName.setLayoutData(data);
		
	    data = new FormData();
	    data.width = 100;
	    data.top = new FormAttachment(0, 5);
	    data.left = new FormAttachment(firstName, 5);
        label = new Label(composite, SWT.WRAP);
		label.setText("Last Name:");
		label.setLayoutData(data);

		data = new FormData();
		data.width = 200;
		data.top = new FormAttachment(0, 5);
		data.left = new FormAttachment(label, 5);
		lastName = new Text(composite, SWT.SINGLE | SWT.BORDER);
		lastName.setLayoutData(data);
		
		data = new FormData();
		data.width = 100;
		data.top = new FormAttachment(0, 40);
		data.left = new FormAttachment(0, 5);
		label = new Label(composite, SWT.WRAP);
		label.setText("Email Address:");
		label.setLayoutData(data);

		data = new FormData();
		// The wider email field (525) and code field (425) roughly span the first row's total
		// width, so the form lines up on the right.
		data.width = 525;
		data.top = new FormAttachment(0, 40);
		data.left = new FormAttachment(label, 5);
		emailAddr = new Text(composite, SWT.SINGLE | SWT.BORDER);
		emailAddr.setLayoutData(data);

		data = new FormData();
		data.width = 100;
		data.top = new FormAttachment(0, 75);
		data.left = new FormAttachment(0, 5);
		label = new Label(composite, SWT.WRAP);
	    label.setText("Enter your registration code:");
	    label.setLayoutData(data);
	    
	    data = new FormData();
	    data.width = 425;
	    data.top = new FormAttachment (0, 75);
	    data.left = new FormAttachment(label, 5);
	    registrationCode = new Text(composite, SWT.SINGLE | SWT.BORDER);
	    registrationCode.setLayoutData(data);


	    data = new FormData();
		data.width = 525;
		// A fixed width of 525 with SWT.WRAP makes the long note wrap onto several lines within
		// the form.
		data.top = new FormAttachment(0, 110);
		data.left = new FormAttachment(0, 5);
		label = new Label(composite, SWT.WRAP);
	    label.setText("Note: You should have received your registration code via email. Only use this dialog " +
	    		"if you purchased the sofware through your web browser. If you did not purchase it through your " +
	    		"browser, click Cancel and then select Purchase... in the Help menu.");
	    label.setLayoutData(data);

		return composite;		
	}
	
	protected void okPressed() {
		// The texts are read before validation so the getters reflect the latest input even when
		// the dialog stays open.
		fName = firstName.getText();
		lName = lastName.getText();
		code = registrationCode.getText();
		email = emailAddr.getText();
		
		// Only exactly empty strings are rejected; a value of spaces passes. Any one empty field
		// blocks closing.
		if ("".equals(fName) || "".equals(lName) || "".equals(code) || "".equals(email)) {
			// asyncExec shows the error after okPressed returns, parented to whichever shell is
			// active at that point.
			PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
				public void run() {
					MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
							"Focus Health Expense Tracker", "Please enter your name and email address.");			
				}
			});
		} else {
			// Only reached when all four fields are non-empty; the base okPressed sets the return
			// code and closes the dialog.
			super.okPressed();
		}
	}
}
