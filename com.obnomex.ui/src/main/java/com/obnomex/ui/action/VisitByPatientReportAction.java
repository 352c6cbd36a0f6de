/*
 * Runs the by-patient visit report for a plan the user picks. When the plan dialog returns OK, it
 * opens a new report view, sets the plan as the only report parameter, and schedules the inherited
 * background job that fills the view.
 */
package com.obnomex.ui.action;

import com.obnomex.db.entities.Plan;
import com.obnomex.ui.Application;
import com.obnomex.ui.dialog.SelectPlanDialog;
import com.obnomex.ui.report.ReportRunner;
import com.obnomex.ui.report.ReportView;
import com.obnomex.ui.report.VisitReportByPatient;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class VisitByPatientReportAction extends SpringInjectedAction {

	@Override
	public void run() {
		// wires the service only: the report view opens below, once a plan is chosen
		Application.getDbContext().getAutowireCapableBeanFactory().autowireBean(this);

		// first ask the user for the plan.
		SelectPlanDialog dialog = new SelectPlanDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
				obnoMexService);
		int res = dialog.open();

		Plan plan = dialog.getSelectedPlan();

		if (res == Window.OK) {

			ReportView reportView = null;
			try {
				// Each run takes the next secondary id from the shared static counter, so it gets
				// its own view rather than reusing an earlier one.
				reportView = (ReportView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
						.showView("com.obnomex.ui.reportview", Integer.toString(secondaryReportViewId++),
								IWorkbenchPage.VIEW_ACTIVATE);
			} catch (PartInitException e1) {
				e1.printStackTrace();
				// Returning here when the view fails to open means no report job is scheduled
				// without a view to receive its result.
				return;
			}

			Map<String, Object> reportParams = new HashMap<String, Object>();
			reportParams.put("plan", plan);

			ReportRunner reportRunner = new VisitReportByPatient();
			reportRunner.setReportParameters(reportParams);
			reportView.setReportRunner(reportRunner);

			scheduleJob(reportRunner, reportView);
		}
	}
}
