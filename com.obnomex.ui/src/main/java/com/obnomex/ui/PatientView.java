/*
 * Shows the stored patients in a table above an edit form and keeps the form bound to whichever
 * patient is selected. createPartControl lays out the fields, builds the table and loads every
 * patient from the injected service. Selecting a row stores that row in the patient field and
 * rebinds the widgets to it, so typing edits that object directly. Adding, deleting and saving all
 * act on the same patient field, go through the service, refresh the table, clear the dirty flag
 * and notify the application-wide observable. The service must be set before createPartControl
 * runs, because both the content provider and the table input read it there.
 */
package com.obnomex.ui;

import com.obnomex.db.entities.Patient;
import com.obnomex.db.service.ObnoMexService;
import com.obnomex.ui.part.SpringInjectedViewPart;
import com.obnomex.ui.provider.ObnoMexServiceContentProvider;
import com.obnomex.ui.provider.PatientLabelProvider;

import java.util.Iterator;

import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPartConstants;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;

public class PatientView extends SpringInjectedViewPart {

	/**
	 * View identifier that the workbench uses to find and open this part.
	 */
	public static final String ID = "com.obnomex.ui.patientview";

	private ObnoMexService obnoMexService;
	private Text firstName;
	private Text middleInitial;
	private Text lastName;
	private Text ssn;
	private Text age;
	private Combo gender;
	private Combo relationship;
	private TableViewer patientsViewer;
	
	/**
	 * Patient currently shown in the form; set by row selection, selectPatient or addBlankEntity,
	 * and read by delete and save.
	 */
	private Patient patient;
	
	public PatientView() {

	}

	@Override
	public void setInitializationData(IConfigurationElement cfig,
			String propertyName, Object data) {
		super.setInitializationData(cfig, propertyName, data);

	}

	/**
	 * Builds one row per group of fields, placed with FormAttachment offsets from the top, and
	 * then the table that fills the rest of the view. The form starts disabled because no patient
	 * is bound yet.
	 */
	public void createPartControl(Composite parent) {
		addGlobalActionHandlers(parent, "Patient");
		FormLayout layout = new FormLayout();
		layout.marginLeft = 5;
		layout.marginTop = 10;
		parent.setLayout(layout);

		FormData data = new FormData();
		data.width = 75;
		data.top = new FormAttachment(0, 5);
		data.left = new FormAttachment(0, 5);
		Label l = new Label(parent, SWT.WRAP);
		l.setText("First Name:");
		l.setLayoutData(data);

		data = new FormData();
		data.width = 150;
		data.left = new FormAttachment(l, 5);
		firstName = new Text(parent, SWT.BORDER | SWT.SINGLE);
		addTextChangedListener(firstName);
		firstName.setLayoutData(data);

		data = new FormData();
		data.top = new FormAttachment(0, 5);
		data.left = new FormAttachment(firstName, 5);
		l = new Label(parent, SWT.WRAP);
		l.setText("MI:");
		l.setLayoutData(data);

		data = new FormData();
		data.width = 30;
		data.left = new FormAttachment(l, 5);
		middleInitial = new Text(parent, SWT.BORDER | SWT.SINGLE);
		addTextChangedListener(middleInitial);
		middleInitial.setLayoutData(data);

		// Each row's top is a multiple of the spacing constant plus the first-name box height, and
		// labels add LABEL_OFFSET so they line up with their boxes. For a spacing of 10 and a
		// height of 20, this second row starts at 30 and the gender row at (10 + 20) * 3 = 90.
		data = new FormData();
		data.width = 75;
		data.top = new FormAttachment(0,
				ApplicationGlobals.CONTROL_OFFSET_SPACING
						+ firstName.getBounds().height
						+ ApplicationGlobals.LABEL_OFFSET);
		data.left = new FormAttachment(0, 5);
		l = new Label(parent, SWT.WRAP);
		l.setText("Last Name:");
		l.setLayoutData(data);

		data = new FormData();
		data.top = new FormAttachment(0,
				ApplicationGlobals.CONTROL_OFFSET_SPACING
						+ firstName.getBounds().height);
		data.left = new FormAttachment(l, 5);
		data.width = 275;
		lastName = new Text(parent, SWT.BORDER | SWT.SINGLE);
		addTextChangedListener(lastName);
		lastName.setLayoutData(data);

		data = new FormData();
		data.top = new FormAttachment(0,
				(ApplicationGlobals.CONTROL_OFFSET_SPACING + firstName
						.getBounds().height)
						* 2 + ApplicationGlobals.LABEL_OFFSET);
		data.left = new FormAttachment(ssn, 5);
		l = new Label(parent, SWT.WRAP);
		l.setText("Age:");
		l.setLayoutData(data);

		data = new FormData();
		data.top = new FormAttachment(0,
				(ApplicationGlobals.CONTROL_OFFSET_SPACING + firstName
						.getBounds().height) * 2);
		data.left = new FormAttachment(l, 5);
		data.width = 25;
		age = new Text(parent, SWT.BORDER | SWT.SINGLE);
		addTextChangedListener(age);
		age.setLayoutData(data);

		data = new FormData();
		data.top = new FormAttachment(0,
				(ApplicationGlobals.CONTROL_OFFSET_SPACING + firstName
						.getBounds().height)
						* 3 + ApplicationGlobals.LABEL_OFFSET);
		data.width = 75;
		data.left = new FormAttachment(0, 5);
		l = new Label(parent, SWT.WRAP);
		l.setText("Gender:");
		l.setLayoutData(data);

		data = new FormData();
		data.top = new FormAttachment(0,
				(ApplicationGlobals.CONTROL_OFFSET_SPACING + firstName
						.getBounds().height) * 3);
		data.left = new FormAttachment(l, 5);
		data.width = 125;
		// READ_ONLY stops free text, so the bound gender value can only be one of the listed
		// items.
		gender = new Combo(parent, SWT.READ_ONLY);
		gender.setItems(new String[] { "Male", "Female" });
		addSelectionChangedListener(gender);
		gender.setLayoutData(data);

		data = new FormData();
		data.top = new FormAttachment(0,
				(ApplicationGlobals.CONTROL_OFFSET_SPACING + firstName
						.getBounds().height) * 3
						 + ApplicationGlobals.LABEL_OFFSET);
		data.left = new FormAttachment(gender, 5);
		l = new Label(parent, SWT.WRAP);
		l.setText("Relationship:");
		l.setLayoutData(data);

		data = new FormData();
		data.top = new FormAttachment(0,
				(ApplicationGlobals.CONTROL_OFFSET_SPACING + firstName
						.getBounds().height) * 3);
		data.left = new FormAttachment(l, 5);
		relationship = new Combo(parent, SWT.READ_ONLY);
		relationship.setItems(new String[] { "Insured", "Spouse", "Son",
				"Daughter", "Other" });
		addSelectionChangedListener(relationship);
		relationship.setLayoutData(data);

		// The table sits in the fifth row band, stretches 5 pixels in from both sides and stops 50
		// pixels above the bottom.
		data = new FormData();
		data.top = new FormAttachment(0,
				(ApplicationGlobals.CONTROL_OFFSET_SPACING + firstName
						.getBounds().height) * 4);
		data.left = new FormAttachment(0, 5);
		data.right = new FormAttachment(100, -5);
		data.bottom = new FormAttachment(100, -50);
		createTableViewer(parent, data);
		
		// The fields stay disabled until a row is selected or a patient is added, so there is
		// nothing to edit before a patient is bound.
		this.setFormControlsEnabled(false);

		// input data
		patientsViewer.setInput(this.obnoMexService
				.all(Patient.class));
		// The input is the full list returned by the service's all call for Patient.
		patientsViewer.refresh();

	}

	/**
	 * Called from outside the view to show a given patient. setSelection fires the table's
	 * selection listener, which rebinds the form and clears the dirty flag.
	 */
	public void selectPatient(Patient p) {
		this.patient = p;
		this.patientsViewer.setSelection(new StructuredSelection(p));
	}
	
	/**
	 * The table is created without SWT.MULTI, so at most one row can be selected at a time.
	 */
	private void createTableViewer(Composite parent, FormData data) {
		patientsViewer = new TableViewer(parent, SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		patientsViewer.getTable().setLayoutData(data);
		// create columns for the table
		String[] titles = { "First Name", "MI", "Last Name", "Age", "Gender",
				"Relationship" };
		// Gives each of the six columns a width of 100 pixels, in the same order as the titles.
		int[] bounds = { 100, 100, 100, 100, 100, 100 };
		createTableViewerColumns(parent, patientsViewer, titles, bounds);

		// set content provider
		ObnoMexServiceContentProvider provider = new ObnoMexServiceContentProvider(
				Patient.class);
		// The provider needs the service set here, so obnoMexService must already be injected.
		provider.setObnoMexService(obnoMexService);
		patientsViewer.setContentProvider(provider);

		// label provider
		patientsViewer.setLabelProvider(new PatientLabelProvider());
		
		// Keeps the form in step with the table: a non-empty selection becomes the current patient
		// and the fields are rebound to it.
		patientsViewer
				.addSelectionChangedListener(new ISelectionChangedListener() {

					public void selectionChanged(SelectionChangedEvent event) {
						ISelection select = patientsViewer.getSelection();
						if (select instanceof IStructuredSelection && !select.isEmpty()) {
							IStructuredSelection sel = (IStructuredSelection) select;
							// Looping keeps the last element; with single selection this is the
							// only selected row.
							Iterator<Patient> it = sel.iterator();
							while (it.hasNext()) {
								patient = it.next();
							}
							// A fresh binding copies the model values into the widgets. Resetting
							// dirty afterwards stops those copies from counting as unsaved edits.
							bindValues();
							dirty = false;
							firePropertyChange(IWorkbenchPartConstants.PROP_DIRTY);
						}
						// An empty selection disables the fields, so edits cannot reach a patient
						// that is no longer selected.
						setFormControlsEnabled(!select.isEmpty());
					}
				});		

	}

	private void setFormControlsEnabled(boolean val) {
		firstName.setEnabled(val);
		lastName.setEnabled(val);
		middleInitial.setEnabled(val);
		age.setEnabled(val);
		gender.setEnabled(val);
		relationship.setEnabled(val);
	}
	
	/**
	 * Rebinds all six widgets to the current patient field. The old bindings and their targets are
	 * disposed first, so edits stop reaching the previously selected patient.
	 */
	private void bindValues() {
		disposeBindingTargets();
		bindingContext.dispose();
		IObservableValue uiElement, modelElement;
		uiElement = SWTObservables.observeText(firstName, SWT.Modify);
		modelElement = PojoObservables.observeValue(patient, "firstName");
		// Null strategies use the default update policy both ways, so the widget is filled from
		// the model and each change writes straight back into the patient object.
		bindingContext.bindValue(uiElement, modelElement, null, null);
		uiElement = SWTObservables.observeText(lastName, SWT.Modify);
		modelElement = PojoObservables.observeValue(patient, "lastName");
		bindingContext.bindValue(uiElement, modelElement, null, null);
		uiElement = SWTObservables.observeText(middleInitial,SWT.Modify);
		modelElement = PojoObservables.observeValue(patient,"middleInitial");
		bindingContext.bindValue(uiElement, modelElement, null, null);
		uiElement = SWTObservables.observeText(age, SWT.Modify);
		modelElement = PojoObservables.observeValue(patient, "age");
		bindingContext.bindValue(uiElement, modelElement, null, null);
		uiElement = SWTObservables.observeSelection(gender);
		modelElement = PojoObservables.observeValue(patient, "gender");
		bindingContext.bindValue(uiElement, modelElement, null, null);
		uiElement = SWTObservables.observeSelection(relationship);
		modelElement = PojoObservables.observeValue(patient, "relationship");
		bindingContext.bindValue(uiElement, modelElement, null, null);
	}

	@Override
	public void deleteEntity(Composite parent) {
		// The table selection is checked, and the deleted record is the field patient, which is
		// the row last selected or added (an added patient becomes the selected row).
		if (patientsViewer.getTable().getSelection() != null && patientsViewer.getTable().getSelection().length > 0) {
			// The confirmation names the patient by first name only.
			String msg = String.format("Are you sure you want to delete %s?", patient.getFirstName());
			boolean answer = MessageDialog.openQuestion(parent.getShell(), "Delete", msg);
			if (answer) {
				try {
					// Deletion goes by the patient's sid. The table is refreshed afterwards so the
					// removed row disappears.
					obnoMexService.remove(patient.getSid(), Patient.class);
					patientsViewer.refresh();
					dirty = false;
					firePropertyChange(IWorkbenchPartConstants.PROP_DIRTY);
					// Other parts listening on the application observable receive the deleted
					// patient so they can update.
					Application
							.appEventObservable()
							.notifyObservers(patient);
				} catch (DataIntegrityViolationException e) {
					// The service reports a data integrity violation when other records still
					// refer to this patient, and the message names visits as the cause.
					String s = String.format("Cannot remove this patient because you have visits for %s.", patient.getFirstName());
					MessageDialog.openError(getSite().getShell(), "Error", s);
				} catch (Exception e) {
					// Any other failure is shown with its exception message instead of being
					// thrown out of the action.
					String s = String.format("This is an unexpected error. Please contact customer service to inform them of this error. %s", e.getMessage());
					MessageDialog.openError(getSite().getShell(), "Error", s);
				}
			}
		} else {
			// Nothing is deleted when no row is selected.
			MessageDialog.openInformation(getSite().getShell(), "Alert",
					"Please select a patient to delete.");
		}
	}

	/*
	 * Inserts a new patient with placeholder values and binds it to the form.
	 */
	@Override
	public void addBlankEntity() {
		try {
			// Checked first with a limit of 1, so a MaxEntityException skips the whole insert and
			// goes straight to the error dialog.
			this.validateEntityAdd("Patient", obnoMexService, 1);
			this.patient = new Patient();
			patient.setFirstName("First");
			patient.setLastName("Last");
			patient.setGender("Male");
			patient.setRelationship("Insured");
			this.setFormControlsEnabled(true);
			// The placeholder patient is stored at once. Later edits change this same instance,
			// and doSave writes them with update.
			this.obnoMexService.insert(patient);
			this.bindValues();
			this.patientsViewer.refresh();
			// Selecting the new row fires the selection listener, which rebinds the form again and
			// clears the dirty flag for the fresh record.
			this.patientsViewer.setSelection(new StructuredSelection(patient));
			Application
					.appEventObservable().notifyObservers(patient);
		} catch (MaxEntityException e) {
			MessageDialog
					.openError(
							this.getSite().getShell(),
							"Focus Health Expense Tracker",
							"You are only allowed 1 patient in the unlicensed version of Focus Health Expense Tracker. Please go to the Help menu, and click Purchase.");
		}
	}
	
	@Override
	public void setFocus() {
		// Registers the handlers again on each focus, against the window shell and with the
		// Patient label.
		addGlobalActionHandlers(this.getViewSite().getShell(), "Patient");
	}

	public ObnoMexService getObnoMexService() {
		return obnoMexService;
	}

	/**
	 * Spring calls this setter to supply the service.
	 */
	@Autowired
	public void setObnoMexService(ObnoMexService obnoMexService) {
		this.obnoMexService = obnoMexService;
	}

	/**
	 * Writes the bound patient, which already holds the typed values, back through the service. It
	 * then clears the dirty flag and tells listeners so the save state and other views update.
	 */
	public void doSave(IProgressMonitor monitor) {
		this.obnoMexService.update(patient);
		patientsViewer.refresh();
		dirty = false;
		firePropertyChange(IWorkbenchPartConstants.PROP_DIRTY);
		Application.appEventObservable()
				.notifyObservers(patient);
	}
	
	/**
	 * Save As does the same as Save; the progress monitor is not used.
	 */
	public void doSaveAs() {
		doSave(null);
	}

	public boolean isDirty() {
		return dirty;
	}

	/**
	 * Returns true because Save As simply repeats the normal save.
	 */
	public boolean isSaveAsAllowed() {
		return true;
	}




}
