/*
 * Shows a generated report in an embedded SWT browser inside an Eclipse view. On creation it
 * registers a "save.as.pdf" global action that asks for a file path and calls the assigned
 * ReportRunner's executeReportAsPdf. It shows a placeholder progress page until a caller passes
 * the report's URL to setUrl. The runner must be set through setReportRunner before the save
 * action is used.
 */
package com.obnomex.ui.report;

import com.obnomex.util.ResourceUtil;

import java.net.URL;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class ReportView extends ViewPart {

	public static final String ID = "com.obnomex.ui.reportview";
	private ReportRunner reportRunner;
	private Browser browser;
	
	@Override
	public void createPartControl(final Composite parent) {
		/*
		 * Attach a "Save as PDF" global action handler to this report view.
		 */
		getViewSite().getActionBars().setGlobalActionHandler("save.as.pdf", new Action() {
			@Override
			public void run() {
				FileDialog dialog = new FileDialog(parent.getShell(), SWT.SAVE);
				dialog.setText("Save as PDF");
				dialog.setOverwrite(true);
				dialog.setFileName("report.pdf");
				
				String path = dialog.open();
				
				if (path != null) {
					try {
						// The export runs synchronously in the action's thread, and only
						// ReportException is turned into an error dialog.
						reportRunner.executeReportAsPdf(path);
					} catch (final ReportException e) {
						// syncExec runs the dialog on the display thread and waits for it to
						// finish before continuing.
						PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
							@Override
							public void run() {
								MessageDialog.openError(parent.getShell(), "Error Running Report", e.getMessage());
							}
						});
					}
				}
			}
		});
		
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;

		GridData data;
		parent.setLayout(layout);
		
		/* ==== browser input ==== */
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.horizontalSpan = 1;

		/*
		 * Here we create  an instance of the browser widget. 
		 */
		browser = new Browser(parent, SWT.NONE);
		browser.setLayoutData(data);
	
		try {
			// Loads progress.html from the workspace templates folder as a placeholder until
			// setUrl is called. If it can't be loaded, the error is printed and the browser stays
			// empty.
			IFile progressFile = ResourceUtil.getFileResource("progress.html", "templates");
			browser.setUrl(progressFile.getLocationURI().toURL().toExternalForm());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Call this only after createPartControl, since that is where browser is created.
	 */
	public void setUrl(URL url) {
		browser.setUrl(url.toExternalForm());
	}

	@Override
	public void setFocus() {
	}
	
	public ReportRunner getReportRunner() {
		return reportRunner;
	}

	public void setReportRunner(ReportRunner reportRunner) {
		this.reportRunner = reportRunner;
	}
}
