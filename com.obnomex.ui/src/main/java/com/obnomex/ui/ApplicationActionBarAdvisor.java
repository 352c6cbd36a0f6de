/*
 * Builds each workbench window's actions and places them in the menu bar and the cool bar. The
 * workbench calls makeActions before fillMenuBar and fillCoolBar, so the fill methods add the
 * action objects held in the fields set there. The open-view, save, exit, about and intro actions
 * are registered with the advisor. The delete, add-new and save-as-PDF retarget actions instead
 * follow the active part. The window and the record menu kept here are read back through
 * Application's static getters.
 */
package com.obnomex.ui;

import com.obnomex.ui.action.CalendarYearReportAction;
import com.obnomex.ui.action.KRMAction;
import com.obnomex.ui.action.PlanReportAction;
import com.obnomex.ui.action.RegisterApplicationAction;
import com.obnomex.ui.action.UpdateApplicationAction;
import com.obnomex.ui.report.EventSummaryReport;
import com.obnomex.ui.report.PrescriptionReportByMedicine;
import com.obnomex.ui.report.PrescriptionReportByVisit;
import com.obnomex.ui.report.VisitReportByDoctor;
import com.obnomex.ui.report.VisitReportByPatient;
import com.obnomex.ui.report.YearEndSummaryReport;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.actions.RetargetAction;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

public class ApplicationActionBarAdvisor extends ActionBarAdvisor {
	
	private IWorkbenchAction exitAction;
	private IWorkbenchAction aboutAction;
	private OpenViewAction openPatientViewAction;
	private OpenViewAction openHealthCenterViewAction;
	private OpenViewAction openPhysicianViewAction;
	private OpenViewAction openPlanViewAction;
	private OpenViewAction openEventViewAction;
	private OpenViewAction openPrescriptionViewAction;
	private OpenViewAction openHubViewAction;
	private IWorkbenchAction saveAction;
	/**
	 * A retarget action has no handler of its own. It runs whatever handler the active part has
	 * set under the same ApplicationGlobals id, and it is disabled when no handler is set.
	 */
	private RetargetAction removeAction;
	private RetargetAction addNewAction;
	private RetargetAction saveAsPdfAction;
	private PlanReportAction<VisitReportByDoctor> visitByDoctorReportAction; 
	private PlanReportAction<VisitReportByPatient> visitByPatientReportAction;
	private PlanReportAction<PrescriptionReportByMedicine> prescriptionByMedicineAction;
	private PlanReportAction<PrescriptionReportByVisit> prescriptionByVisitAction;
	private CalendarYearReportAction<YearEndSummaryReport> yearEndSummaryReportAction;
	private CalendarYearReportAction<EventSummaryReport> eventSummaryReportAction;
	private UpdateApplicationAction updateAppAction;
	private KRMAction purchaseApplicationAction;
	private RegisterApplicationAction registerApplicationAction;
	/**
	 * Stays null until fillMenuBar runs, and Application.getRecordMenuManager returns it as it is.
	 */
	private MenuManager recordMenuManager;
	/**
	 * Set by makeActions and replaceable through setMainWindow. Application.getMainWindow reaches
	 * it through the workbench advisor and the window advisor.
	 */
	private IWorkbenchWindow mainWindow;
	private IWorkbenchAction showIntroAction;

	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	/**
	 * Creates every action for the given window. register hands an action to the advisor, which
	 * binds it to the window's key bindings and disposes it when the window closes.
	 */
	protected void makeActions(final IWorkbenchWindow window) {
		mainWindow = window;
		
		exitAction = ActionFactory.QUIT.create(window);
		register(exitAction);
		
		aboutAction = ActionFactory.ABOUT.create(window);
		register(aboutAction);
		
		// The arguments are the window, the label, the view id, a second id and the icon path.
		openPatientViewAction = new OpenViewAction(window, "Patients", 
				"com.obnomex.ui.patientview", "com.obnomex.ui.open.patients", 
				"/icons/users-32.gif");
		register(openPatientViewAction);
		
		openHealthCenterViewAction = new OpenViewAction(window, "Health Centers", 
				"com.obnomex.ui.healthcenterview", "com.obnomex.ui.open.healthcenters", 
				"/icons/hospital-32.gif");
		register(openHealthCenterViewAction);
		
		openPhysicianViewAction = new OpenViewAction(window, "Physicians", 
				"com.obnomex.ui.physicianview", "com.obnomex.ui.open.physicians", 
				"/icons/doctor-32.gif");
		register(openPhysicianViewAction);
		
		openPlanViewAction = new OpenViewAction(window, "Plans", 
				"com.obnomex.ui.planview", "com.obnomex.ui.open.plans", 
				"/icons/insurance-32.gif");
		register(openPlanViewAction);
		
		openEventViewAction = new OpenViewAction(window, "Visits", 
				"com.obnomex.ui.eventview", "com.obnomex.ui.open.events", 
				"/icons/dr-visit-32.gif");
		register(openEventViewAction);
		
		openPrescriptionViewAction = new OpenViewAction(window, "Prescriptions", 
				"com.obnomex.ui.prescriptionview", "com.obnomex.ui.open.prescriptions", 
				"/icons/prescrip-32.gif");
		register(openPrescriptionViewAction);
		
		// For the hub view both id arguments are the same string. This action is added only to the
		// Window menu and not to a toolbar.
		openHubViewAction = new OpenViewAction(window, "Focus Health Expense Tracker", 
				"com.obnomex.ui.navigationhubview", "com.obnomex.ui.navigationhubview", 
				"/icons/caduceus-32.png");
		register(openHubViewAction);
		
		saveAction = ActionFactory.SAVE.create(window);
		// Two images are set because the factory save action follows the active part's dirty
		// state. The button therefore switches between the active and inactive icons.
		saveAction.setImageDescriptor(Activator.getImageDescriptor("/icons/Save-active-32.gif"));
		saveAction.setDisabledImageDescriptor(Activator.getImageDescriptor("/icons/Save-inactive-32.gif"));
		register(saveAction);
		
		removeAction = new RetargetAction(ApplicationGlobals.ACTION_DELETE_RECORD, "Delete");
		removeAction.setText("Delete");
		removeAction.setToolTipText("Delete");
		removeAction.setImageDescriptor(Activator.getImageDescriptor("/icons/Delete-active-32.gif"));
		removeAction.setDisabledImageDescriptor(Activator.getImageDescriptor("/icons/Delete-inactive-32.gif"));
		// Without this part listener the retarget action never hears of part activation. It then
		// never finds a handler and stays disabled.
		window.getPartService().addPartListener(removeAction);
		
		addNewAction = new RetargetAction(ApplicationGlobals.ACTION_ADD_NEW_RECORD, "Add New");
		addNewAction.setText("Add New");
		addNewAction.setToolTipText("Add New");
		addNewAction.setImageDescriptor(Activator.getImageDescriptor("/icons/new-folder-active-32.gif"));
		addNewAction.setDisabledImageDescriptor(Activator.getImageDescriptor("/icons/new-folder-inactive-32.gif"));
		window.getPartService().addPartListener(addNewAction);
		
		saveAsPdfAction = new RetargetAction(ApplicationGlobals.ACTION_SAVE_AS_PDF, "Save as PDF");
		saveAsPdfAction.setText("Save as PDF");
		saveAsPdfAction.setToolTipText("Save as PDF");
		// No images are set here, so this action shows only as text in the File menu.
		window.getPartService().addPartListener(saveAsPdfAction);
		
		// Report actions are not registered and get only text; they appear in the Reports menu only.
		visitByDoctorReportAction = new PlanReportAction<VisitReportByDoctor>(VisitReportByDoctor.class);
		visitByDoctorReportAction.setText("Visits by Physician");
		
		visitByPatientReportAction = new PlanReportAction<VisitReportByPatient>(VisitReportByPatient.class);
		visitByPatientReportAction.setText("Visits by Patient");
		
		prescriptionByMedicineAction = new PlanReportAction<PrescriptionReportByMedicine>(PrescriptionReportByMedicine.class);
		prescriptionByMedicineAction.setText("Prescriptions by Medicine");
		
		prescriptionByVisitAction = new PlanReportAction<PrescriptionReportByVisit>(PrescriptionReportByVisit.class);
		prescriptionByVisitAction.setText("Prescriptions by Visit");
		
		yearEndSummaryReportAction = new CalendarYearReportAction<YearEndSummaryReport>(YearEndSummaryReport.class);
		yearEndSummaryReportAction.setText("Year End Summary");
		
		eventSummaryReportAction = new CalendarYearReportAction<EventSummaryReport>(EventSummaryReport.class);
		eventSummaryReportAction.setText("Visit Summary");
		
		// The update, purchase and register actions are also left unregistered and appear only as
		// menu items.
		updateAppAction = new UpdateApplicationAction();
		updateAppAction.setText("Update Focus Health Expense Tracker");
		
		purchaseApplicationAction = new KRMAction();
		purchaseApplicationAction.setText("Purchase...");
		
		registerApplicationAction = new RegisterApplicationAction();
		registerApplicationAction.setText("Register...");
		
		// The intro action becomes the first item of the Help menu.
		showIntroAction = ActionFactory.INTRO.create(window);
		register(showIntroAction);
	}

	/**
	 * The order of the menuBar.add calls fixes the left-to-right order of the top-level menus.
	 */
	protected void fillMenuBar(IMenuManager menuBar) {
		MenuManager fileMenu = new MenuManager("&File", IWorkbenchActionConstants.M_FILE);
		MenuManager editMenu = new MenuManager("&Edit", IWorkbenchActionConstants.M_EDIT);
		// The id "record" lets other contributions find this menu. The Reports menu is created
		// without an id.
		recordMenuManager = new MenuManager("&Action", "record");
		MenuManager reportsMenu = new MenuManager("Re&ports");
		MenuManager windowMenu = new MenuManager("&Window", IWorkbenchActionConstants.M_WINDOW);
		MenuManager helpMenu = new MenuManager("&Help", IWorkbenchActionConstants.M_HELP);
		
		menuBar.add(fileMenu);
		menuBar.add(editMenu);
		menuBar.add(recordMenuManager);
		menuBar.add(reportsMenu);
		// This additions marker sits between Reports and Window, so menus contributed to
		// MB_ADDITIONS appear at that spot.
		menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		menuBar.add(windowMenu);
		menuBar.add(helpMenu);
		
		//file menu
		fileMenu.add(saveAsPdfAction);
		fileMenu.add(new Separator());
		fileMenu.add(updateAppAction);
		fileMenu.add(new Separator());
		fileMenu.add(exitAction);
		
		//record menu
		recordMenuManager.add(saveAction);
		recordMenuManager.add(removeAction);
		recordMenuManager.add(addNewAction);
		
		//report menu
		MenuManager calendarYearReportsMenu = new MenuManager("Calendar &Year Reports");
		reportsMenu.add(calendarYearReportsMenu);
		calendarYearReportsMenu.add(yearEndSummaryReportAction);
		calendarYearReportsMenu.add(eventSummaryReportAction);
		reportsMenu.add(visitByDoctorReportAction);
		reportsMenu.add(visitByPatientReportAction);
		reportsMenu.add(prescriptionByMedicineAction);
		reportsMenu.add(prescriptionByVisitAction);
		
		//window menu
		windowMenu.add(openPatientViewAction);
		windowMenu.add(openHealthCenterViewAction);
		windowMenu.add(openPhysicianViewAction);
		windowMenu.add(openPlanViewAction);
		windowMenu.add(openEventViewAction);
		windowMenu.add(openPrescriptionViewAction);
		windowMenu.add(openHubViewAction);
		
		//help menu
		helpMenu.add(showIntroAction);
		helpMenu.add(new Separator());
		helpMenu.add(aboutAction);
		
		//dont show this option if the product has been registered	
		if (!Application.isRegistered()) {
			helpMenu.add(new Separator());
			helpMenu.add(purchaseApplicationAction);
			helpMenu.add(registerApplicationAction);
		}
	}
	
	/**
	 * Builds two toolbars, with the ids "openviews" and "fileOps". The hub view action and the
	 * save-as-PDF action are left out of both.
	 */
	protected void fillCoolBar(ICoolBarManager coolBar) {
		// SWT.RIGHT places each button's text to the right of its icon.
		IToolBarManager toolbar = new ToolBarManager(SWT.FLAT|SWT.RIGHT);
		
		coolBar.add(new ToolBarContributionItem(toolbar, "openviews"));
		toolbar.add(openPatientViewAction);
		toolbar.add(openHealthCenterViewAction);
		toolbar.add(openPhysicianViewAction);
		toolbar.add(openPlanViewAction);
		toolbar.add(openEventViewAction);
		toolbar.add(openPrescriptionViewAction);
		
		IToolBarManager fileOperationToolbar = new ToolBarManager(SWT.FLAT|SWT.RIGHT);
		coolBar.add(new ToolBarContributionItem(fileOperationToolbar, "fileOps"));
		fileOperationToolbar.add(saveAction);
		fileOperationToolbar.add(removeAction);
		fileOperationToolbar.add(addNewAction);
	}
	
	public MenuManager getRecordMenuManager() {
		return recordMenuManager;
	}

	public IWorkbenchWindow getMainWindow() {
		return mainWindow;
	}

	/**
	 * Overwrites the window recorded by makeActions, so getMainWindow returns whichever window was
	 * set last.
	 */
	public void setMainWindow(IWorkbenchWindow mainWindow) {
		this.mainWindow = mainWindow;
	}

}
