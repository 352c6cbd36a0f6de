package com.obnomex.ui.action;

import com.obnomex.db.service.ObnoMexService;
import com.obnomex.ui.Application;
import com.obnomex.ui.report.ReportException;
import com.obnomex.ui.report.ReportRunner;
import com.obnomex.ui.report.ReportView;

import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base class for actions that will run a report. The intention is to factor out
 * the common elements of initializing and running reports. The subclasses may
 * run the report already or continue to use the base class run() method first
 * and then run their own.
 */
public class SpringInjectedAction extends Action {

	protected ObnoMexService obnoMexService;

	protected SpringInjectedAction() {
	}

	public ObnoMexService getObnoMexService() {
		return obnoMexService;
	}

	@Autowired
	public void setObnoMexService(ObnoMexService obnoMexService) {
		this.obnoMexService = obnoMexService;
	}

	/**
	 * Holds a count on the total number of reports that have been run.
	 */
	private int reportCtr = 0;

	/**
	 * Each call to run a subclassed action the report is shown in a separate
	 * view. This variable is here to make sure views have a different id.
	 */
	protected static int secondaryReportViewId = 0;

	protected ReportView reportView;

	@Override
	public void run() {

		// makes sure that the obnomex service is wired up.
		Application.getDbContext().getAutowireCapableBeanFactory().autowireBean(this);

		try {
			// get the report view.
			reportView = (ReportView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(
					"com.obnomex.ui.reportview", Integer.toString(secondaryReportViewId++),
					IWorkbenchPage.VIEW_ACTIVATE);
		} catch (PartInitException e1) {
			e1.printStackTrace();
		}
	}

	protected void scheduleJob(final ReportRunner report, final ReportView reportView) {

		Job job = new Job(String.format("reportJob-%d", reportCtr++)) {
			@Override
			public IStatus run(IProgressMonitor monitor) {
				try {
					URL url = report.executeReport();
					PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
						@Override
						public void run() {
							reportView.setUrl(url);
						}
					});

				} catch (ReportException e) {
					PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
						@Override
						public void run() {
							MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), "Error", e
									.getMessage());
						}
					});
				}
				return Status.OK_STATUS;
			}
		};

		// launch a job to do the report.
		job.setUser(false);
		job.schedule(1000);
	}
}
