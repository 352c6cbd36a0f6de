package com.obnomex.ui.wizard;

import com.obnomex.ui.ApplicationGlobals;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page that asks for the folder where the database will be created.
 */
public class DatabaseSetupWizardPage extends WizardPage {
	
	private Text path;
	private Label workingLabel;

	/**
	 * Class Constructor
	 */
	protected DatabaseSetupWizardPage(String pageName) {
		super(pageName);
		
		setTitle("Database Setup");
		setDescription("This creates/updates the Focus Health Expense Tracker database.");
	}

	/**
	 * Returns the path to create the repository
	 * @return path to create the repository
	 */
	public String getDbPath() {
		// Only valid after createControl has built the text field; it never returns null once
		// built.
		return path.getText();
	}
	
	/**
	 * Sets the status of busy
	 * @param val true if the page is busy
	 */
	public void setWorking(boolean val) {
		workingLabel.setVisible(val);
		// Redraw so the busy label shows or hides at once, even while the UI thread is busy with
		// setup.
		getControl().redraw();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void createControl(Composite parent) {
		
		// Initialize the layout
		FormLayout layout = new FormLayout();
		layout.marginLeft = 5;
		layout.marginTop = 10;
		parent.setLayout(layout);
		
		// Create the form data object
		FormData data = new FormData();
		
		// Set the top and left positions
		data.top = new FormAttachment(0, 5 + ApplicationGlobals.LABEL_OFFSET);
		data.left = new FormAttachment(0, 5);
		// Create the new label
		Label label = new Label(parent, SWT.WRAP);
		label.setText("Please select a destination:");
		label.setLayoutData(data);
		
		// Create a new layout data object for the repository portion
		data = new FormData();
		data.top = new FormAttachment(0, 5);
		data.width = 275;
		data.left = new FormAttachment(label, 5);
		// Create the control
		path = new Text(parent, SWT.BORDER | SWT.SINGLE);
		path.setLayoutData(data);
		
		// Starts with the user's home folder so the page has a usable default without browsing.
		String userHome = System.getProperty("user.home");
		if (userHome != null)
			path.setText(userHome);
		
		// Create the layout data for the Browse button
		data = new FormData();
		data.top = new FormAttachment(0, 5);
		data.left = new FormAttachment(path, 5);
		// Create the Browse button to pick a destination to create the database
		Button button = new Button(parent, SWT.PUSH);
		button.setText("Browse");
		button.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Create a new directory dialog
				DirectoryDialog dialog = new DirectoryDialog(parent.getShell());
				dialog.setText("Select a Folder");
				
				// Open the dialog
				String folder = dialog.open();
				
				// If a folder was selected, set the path
				if (folder != null) {
					path.setText(folder);
				}
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// Do nothing
			}
		});
		button.setLayoutData(data);
		
		
		// Create the layout data for the working label if the database creation and update
		// process is busy
		data = new FormData();
		// The text field has not been laid out yet here, so its height may still be 0 and the
		// label sits just below the field row.
		data.top = new FormAttachment(0, ApplicationGlobals.CONTROL_OFFSET_SPACING + path.getBounds().height + 20);
		data.left = new FormAttachment(0, 5);
		workingLabel = new Label(parent, SWT.WRAP);
		// Hidden until setWorking(true) is called.
		workingLabel.setVisible(false);
		workingLabel.setLayoutData(data);
		workingLabel.setText("Creating database...");
		
		// Set the page control
		setControl(getShell().getParent());
	}
}
