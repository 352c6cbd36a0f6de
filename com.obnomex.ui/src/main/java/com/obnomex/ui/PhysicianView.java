/*
 * Lists the stored physicians in a table under a small form holding a name box and a primary-care
 * checkbox, and keeps that form bound to the selected physician. createPartControl builds the form
 * and table and loads every physician from the injected service. Selecting a row sets the
 * physician field and rebinds the widgets, so edits go straight into that object. Adding, deleting
 * and saving act on that field, go through the service, refresh the table, clear the dirty flag
 * and notify the application-wide observable.
 */
package com.obnomex.ui;

import com.obnomex.db.entities.Physician;
import com.obnomex.db.service.ObnoMexService;
import com.obnomex.ui.part.SpringInjectedViewPart;
import com.obnomex.ui.provider.ObnoMexServiceContentProvider;
import com.obnomex.ui.provider.PhysicianLabelProvider;

import java.util.Iterator;

import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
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
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPartConstants;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;

public class PhysicianView extends SpringInjectedViewPart {

	public static final String ID = "com.obnomex.ui.physicianview";

	private ObnoMexService obnoMexService;
	private Text name;
	private Button primaryCarePhysician;
	/**
	 * Physician currently bound to the form; changed by row selection, selectPhysician or
	 * addBlankEntity.
	 */
	private Physician physician;
	private TableViewer physicianViewer;

	
	/**
	 * setSelection fires the table's selection listener, which rebinds the form to the given
	 * physician.
	 */
	public void selectPhysician(Physician p) {
		this.physician = p;
		this.physicianViewer.setSelection(new StructuredSelection(p));
	}
	
	public void createPartControl(Composite parent) {
		addGlobalActionHandlers(parent, "Physician");
		FormLayout layout = new FormLayout();
		layout.marginLeft = 5;
		layout.marginTop = 10;
		parent.setLayout(layout);

		FormData data = new FormData();
		data.width = 75;
		data.top = new FormAttachment(0, 5);
		data.left = new FormAttachment(0, 5);
		Label l = new Label(parent, SWT.WRAP);
		l.setText("Name:");
		l.setLayoutData(data);

		data = new FormData();
		data.top = new FormAttachment(0, 5);
		data.width = 250;
		data.left = new FormAttachment(l, 5);
		name = new Text(parent, SWT.BORDER | SWT.SINGLE);
		addTextChangedListener(name);
		name.setLayoutData(data);

		data = new FormData();
		// The checkbox row starts one spacing constant, plus 5 pixels, plus the name box height
		// from the top.
		data.top = new FormAttachment(0,
				ApplicationGlobals.CONTROL_OFFSET_SPACING + 5
						+ name.getBounds().height);
		data.left = new FormAttachment(0, 5);
		primaryCarePhysician = new Button(parent, SWT.CHECK);
		addSelectionChangedListener(primaryCarePhysician);
		primaryCarePhysician.setLayoutData(data);

		data = new FormData();
		data.top = new FormAttachment(0,
				ApplicationGlobals.CONTROL_OFFSET_SPACING + 5
						+ name.getBounds().height);
		data.left = new FormAttachment(primaryCarePhysician, 5);
		l = new Label(parent, SWT.WRAP);
		l.setText("Primary Care Physician");
		l.setLayoutData(data);

		data = new FormData();
		data.top = new FormAttachment(0,
				(ApplicationGlobals.CONTROL_OFFSET_SPACING + name.getBounds().height) * 2);
		data.left = new FormAttachment(0, 5);
		data.right = new FormAttachment(100, -5);
		data.bottom = new FormAttachment(100, -50);
		createTableViewer(parent, data);

		// Nothing can be edited until a physician is selected or added.
		this.setFormControlsEnabled(false);

		// input data
		physicianViewer.setInput(this.obnoMexService
				.all(Physician.class));
		physicianViewer.refresh();

	}

	@Override
	public void setFocus() {
		// Registers the handlers again on each focus, against the window shell and with the
		// Physician label.
		addGlobalActionHandlers(this.getViewSite().getShell(), "Physician");
	}
	
	private void createTableViewer(Composite parent, FormData data) {
		physicianViewer = new TableViewer(parent, SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		physicianViewer.getTable().setLayoutData(data);
		// create columns for the table
		String[] titles = { "Name", "Primary Care Physician" };
		// Column widths in pixels, in the same order as the titles.
		int[] bounds = { 200, 175 };
		createTableViewerColumns(parent, physicianViewer, titles, bounds);

		// set content provider
		ObnoMexServiceContentProvider provider = new ObnoMexServiceContentProvider(
				Physician.class);
		provider.setObnoMexService(obnoMexService);
		physicianViewer.setContentProvider(provider);

		// label provider
		physicianViewer.setLabelProvider(new PhysicianLabelProvider());
		
		// A non-empty selection becomes the current physician, and the form is rebound and marked
		// clean. An empty selection disables the form.
		physicianViewer
				.addSelectionChangedListener(new ISelectionChangedListener() {

					public void selectionChanged(SelectionChangedEvent event) {
						ISelection select = physicianViewer.getSelection();
						if (select instanceof IStructuredSelection && !select.isEmpty()) {
							IStructuredSelection sel = (IStructuredSelection) select;
							// The loop keeps the last selected element; the table has no SWT.MULTI
							// flag, so at most one row is selected.
							Iterator<Physician> it = sel.iterator();
							while (it.hasNext()) {
								physician = it.next();
							}
							bindValues();
							dirty = false;
							firePropertyChange(IWorkbenchPartConstants.PROP_DIRTY);
						}
						setFormControlsEnabled(!select.isEmpty());
					}
				});		

	}

	/**
	 * The old bindings are disposed before rebinding, so the previous physician stops receiving
	 * widget edits.
	 */
	private void bindValues() {
		disposeBindingTargets();
		bindingContext.dispose();
		IObservableValue uiElement, modelElement;
		uiElement = SWTObservables.observeText(name, SWT.Modify);
		modelElement = PojoObservables.observeValue(physician, "name");
		bindingContext.bindValue(uiElement, modelElement, null, null);
		// The checkbox selection is bound as a boolean to the primaryCarePhysician property, with
		// the default update policy in both directions.
		uiElement = SWTObservables.observeSelection(primaryCarePhysician);
		modelElement = PojoObservables.observeValue(physician,
				"primaryCarePhysician");
		bindingContext.bindValue(uiElement, modelElement, null, null);
	}

	private void setFormControlsEnabled(boolean val) {
		name.setEnabled(val);
		primaryCarePhysician.setEnabled(val);
	}
	
	public ObnoMexService getObnoMexService() {
		return obnoMexService;
	}

	@Autowired
	public void setObnoMexService(ObnoMexService obnoMexService) {
		this.obnoMexService = obnoMexService;
	}

	@Override
	public void deleteEntity(Composite parent) {
		// The table selection decides whether deletion may go ahead, but the record removed is the
		// physician field.
		if (physicianViewer.getTable().getSelection() != null && physicianViewer.getTable().getSelection().length > 0) {
			String msg = String.format("Are you sure you want to delete %s?", physician.getName());
			boolean answer = MessageDialog.openQuestion(parent.getShell(), "Delete", msg);
			if (answer) {
				try {
					// Removes the physician by sid. A data integrity violation is reported as
					// linked visits; any other exception is shown with its message.
					obnoMexService.remove(physician.getSid(), Physician.class);
					physicianViewer.refresh();
					dirty = false;
					firePropertyChange(IWorkbenchPartConstants.PROP_DIRTY);
					Application
							.appEventObservable()
							.notifyObservers(physician);
				} catch (DataIntegrityViolationException e) {
					String s = String.format("Cannot remove this physician because you have visits for %s.", physician.getName());
					MessageDialog.openError(getSite().getShell(), "Error", s);
				} catch (Exception e) {
					String s = String.format("This is an unexpected error. Please contact customer service to inform them of this error. %s", e.getMessage());
					MessageDialog.openError(getSite().getShell(), "Error", s);
				}
			}
		} else {
			MessageDialog.openInformation(getSite().getShell(), "Alert",
					"Please select a physician to delete.");
		}
	}

	/*
	 * Inserts a new physician with placeholder values and binds it to the
	 * form.
	 */
	@Override
	public void addBlankEntity() {
		try {
			// Checked with a limit of 1 before any object is created, so a MaxEntityException
			// leaves the data unchanged.
			this.validateEntityAdd("Physician", obnoMexService, 1);
			this.physician = new Physician();
			physician.setName("Name");
			physician.setPrimaryCarePhysician(false);
			this.setFormControlsEnabled(true);
			// The placeholder is stored before binding, so doSave later updates this same
			// instance.
			this.obnoMexService.insert(physician);
			this.bindValues();
			// After the refresh the table selection is not changed here, but the form is already
			// bound to the new physician.
			this.physicianViewer.refresh();
			Application
					.appEventObservable().notifyObservers(physician);
		} catch (MaxEntityException e) {
			MessageDialog
					.openError(
							this.getSite().getShell(),
							"Focus Health Expense Tracker",
							"You are only allowed 1 physician in the unlicensed version of Focus Health Expense Tracker. Please go to the Help menu, and click Purchase.");
		}
	}
	
	/**
	 * Writes the bound physician back through the service, then clears the dirty flag and notifies
	 * listeners of the saved physician.
	 */
	public void doSave(IProgressMonitor monitor) {
		this.obnoMexService.update(physician);
		physicianViewer.refresh();
		dirty = false;
		firePropertyChange(IWorkbenchPartConstants.PROP_DIRTY);
		Application.appEventObservable()
				.notifyObservers(physician);
	}
	
	/**
	 * Save As reuses the normal save and passes no progress monitor.
	 */
	public void doSaveAs() {
		doSave(null);
	}

	public boolean isDirty() {
		return dirty;
	}

	public boolean isSaveAsAllowed() {
		return true;
	}
	
}
