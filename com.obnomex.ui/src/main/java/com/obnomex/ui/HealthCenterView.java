/*
 * Lists the stored health centers in a three-column table and edits the selected one through Name,
 * Phone and Fax text fields. Selecting a row makes that entity the shared healthCenter field,
 * rebinds the fields to its name, phone and fax properties and clears the dirty flag. doSave then
 * writes that same object back through the service. addBlankEntity inserts a placeholder and binds
 * the form to it, and deleteEntity removes the current entity after the user confirms. A
 * successful insert, save or delete refreshes the table and passes the entity to the application
 * event observable.
 */
package com.obnomex.ui;

import com.obnomex.db.entities.HealthCenter;
import com.obnomex.db.service.ObnoMexService;
import com.obnomex.ui.part.SpringInjectedViewPart;
import com.obnomex.ui.provider.ObnoMexServiceContentProvider;
import com.obnomex.ui.provider.HealthCenterLabelProvider;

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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;

public class HealthCenterView extends SpringInjectedViewPart{

	/**
	 * The navigation hub's health-center button passes this same string to showView, so the two
	 * must stay equal.
	 */
	public static final String ID = "com.obnomex.ui.healthcenterview";
	
	private ObnoMexService obnoMexService;
	
	private Text healthCenterName;
	private Text phone;
	private Text fax;
	
	private TableViewer healthCenterViewer;
	/**
	 * The entity the form is bound to. A table selection or addBlankEntity replaces it, and it is
	 * the object that doSave updates and deleteEntity removes.
	 */
	private HealthCenter healthCenter;
	
	/**
	 * Sets the field and then selects the entity in the table, and the viewer's selection listener
	 * rebinds the form to it. If the object matches no row, the selection is empty and the
	 * listener disables the form.
	 */
	public void selectHealthCenter(HealthCenter healthCenter) {
		this.healthCenter = healthCenter;
		healthCenterViewer.setSelection(new StructuredSelection(this.healthCenter));
	}
	
	@Override
	public void createPartControl(Composite parent) {
		addGlobalActionHandlers(parent, "Health Center");
		
		FormLayout layout = new FormLayout();
		layout.marginLeft = 5;
		layout.marginTop = 10;
		parent.setLayout(layout);
		
		FormData data = new FormData();
		data.width = 75;
		data.top = new FormAttachment(0,5);
		data.left = new FormAttachment(0,5);
		Label label = new Label(parent, SWT.WRAP);
		label.setText("Name:");
		label.setLayoutData(data);
		
		data = new FormData();
		data.width = 250;
		data.left = new FormAttachment(label,5);
		healthCenterName = new Text(parent, SWT.SINGLE | SWT.BORDER);
		addTextChangedListener(healthCenterName);
		healthCenterName.setLayoutData(data);
		
		data = new FormData();
		data.width = 75;
		// The Phone label sits one row down, at the row spacing plus the Name field's height.
		// LABEL_OFFSET is added so the label lines up with the text box, which sits at the same
		// offset without it.
		data.top = new FormAttachment(0,ApplicationGlobals.CONTROL_OFFSET_SPACING+healthCenterName.getBounds().height+ApplicationGlobals.LABEL_OFFSET);
		data.left = new FormAttachment(0,5);
		label = new Label(parent, SWT.WRAP);
		label.setText("Phone:");
		label.setLayoutData(data);
		
		data = new FormData();
		data.top = new FormAttachment(0,ApplicationGlobals.CONTROL_OFFSET_SPACING+healthCenterName.getBounds().height);
		data.left = new FormAttachment(label,5);
		data.width = 90;
		phone = new Text(parent, SWT.SINGLE | SWT.BORDER);
		addTextChangedListener(phone);
		phone.setLayoutData(data);
		
		data = new FormData();
		data.top = new FormAttachment(0,ApplicationGlobals.CONTROL_OFFSET_SPACING+healthCenterName.getBounds().height+ApplicationGlobals.LABEL_OFFSET);
		// The Fax label and field share the Phone row, chained to the right of the phone box with
		// the same vertical offsets.
		data.left = new FormAttachment(phone,5);
		label = new Label(parent, SWT.WRAP);
		label.setText("Fax:");
		label.setLayoutData(data);
		
		data = new FormData();
		data.top = new FormAttachment(0,ApplicationGlobals.CONTROL_OFFSET_SPACING+healthCenterName.getBounds().height);
		data.left = new FormAttachment(label,5);
		data.width = 90;
		fax = new Text(parent, SWT.SINGLE | SWT.BORDER);
		addTextChangedListener(fax);
		fax.setLayoutData(data);
		
		data = new FormData();
		// The table starts at twice the row offset, the top of a third row, and stretches to 5
		// pixels from the right edge and 50 pixels above the bottom.
		data.top = new FormAttachment(0,(ApplicationGlobals.CONTROL_OFFSET_SPACING+healthCenterName.getBounds().height)*2);
		data.left = new FormAttachment(0,5);
		data.right = new FormAttachment(100,-5);
		data.bottom = new FormAttachment(100,-50);
		createTableViewer(parent, data);
		
		// The fields stay disabled until a row is selected; addBlankEntity enables them directly.
		setFormControlsEnabled(false);
				
		// Every health center returned by the service becomes the table input.
		healthCenterViewer.setInput(this.obnoMexService.all(HealthCenter.class));
		healthCenterViewer.refresh();
	}
	
	@Override
	public void setFocus() {
		addGlobalActionHandlers(this.getViewSite().getShell(), "Health Center");
	}
	
    private void setFormControlsEnabled(boolean setEnabled)
    {
    	healthCenterName.setEnabled(setEnabled);
    	phone.setEnabled(setEnabled);
    	fax.setEnabled(setEnabled);
    }
    
    /**
     * Drops the bindings to the previous entity before binding the current one, so typing cannot
     * write into the old object. Each field is observed on SWT.Modify, so every keystroke is
     * copied into the entity in memory, and nothing reaches the database until doSave.
     */
    private void bindValues(){
    	this.disposeBindingTargets();
    	this.bindingContext.dispose();
    	IObservableValue uiElement = SWTObservables.observeText(healthCenterName, SWT.Modify);
    	IObservableValue modelElement = PojoObservables.observeValue(this.healthCenter,"name");
    	this.bindingContext.bindValue(uiElement, modelElement, null, null);
    	
    	uiElement = SWTObservables.observeText(phone, SWT.Modify);
    	modelElement = PojoObservables.observeValue(this.healthCenter,"phone");
    	this.bindingContext.bindValue(uiElement, modelElement, null, null);
    	
    	uiElement = SWTObservables.observeText(fax, SWT.Modify);
    	modelElement = PojoObservables.observeValue(this.healthCenter,"fax");
    	this.bindingContext.bindValue(uiElement, modelElement, null, null);
    }
	
	private void createTableViewer(Composite parent, FormData data) {
    	// FULL_SELECTION lets a click anywhere on a row select it.
    	healthCenterViewer = new TableViewer(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
    	healthCenterViewer.getTable().setLayoutData(data);
    	// Titles and pixel widths pair up by index: Name 200, Phone 100, Fax 100.
    	String[] titles = { "Name", "Phone", "Fax" };
        int[] bounds = { 200, 100, 100 };
        createTableViewerColumns(parent, healthCenterViewer, titles, bounds);
        
        // The provider is built for the HealthCenter type and given the same injected service as
        // this view.
        ObnoMexServiceContentProvider provider = new ObnoMexServiceContentProvider(HealthCenter.class);
        provider.setObnoMexService(this.obnoMexService);
        
        healthCenterViewer.setContentProvider(provider);
        
        healthCenterViewer.setLabelProvider(new HealthCenterLabelProvider());
        healthCenterViewer.addSelectionChangedListener(new ISelectionChangedListener(){

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// With several rows selected, the loop leaves the last one as the bound entity; an
				// empty selection leaves the previous entity in place, with the form disabled.
				ISelection select = healthCenterViewer.getSelection();
				if(select instanceof IStructuredSelection && !select.isEmpty()){
					IStructuredSelection sel = (IStructuredSelection) select;
					Iterator<HealthCenter> it = sel.iterator();
					while(it.hasNext()){
						healthCenter = it.next();
					}
					// bindValues loads the new entity's values into the fields. The view is then
					// marked clean, and the workbench is told to update its save state.
					bindValues();
					dirty = false;
			    	firePropertyChange(IEditorPart.PROP_DIRTY);
				}
				// The fields are enabled only while a row is selected.
				setFormControlsEnabled(!select.isEmpty());				
			}
        	
        });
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
		// Table.getSelection returns an array, so the length test decides. With no row selected
		// the user gets the alert below instead.
		if(healthCenterViewer.getTable().getSelection() != null && healthCenterViewer.getTable().getSelection().length > 0){
			// The name comes from the bound healthCenter field, which the selection listener set
			// to the last selected row.
			String msg = String.format("Are you sure you want to delete %s?", healthCenter.getName());
			boolean answer = MessageDialog.openQuestion(parent.getShell(), "Delete", msg);
			if(answer){
				try {
					// Removal is by the entity's sid. A DataIntegrityViolationException, raised
					// when the database rejects the delete, is reported as the center still having
					// visits. Any other exception shows its own message.
					obnoMexService.remove(healthCenter.getSid(), HealthCenter.class);
					healthCenterViewer.refresh();
			    	dirty = false;
			    	firePropertyChange(IEditorPart.PROP_DIRTY);
			    	// Observers receive the removed entity.
			    	Application.appEventObservable().notifyObservers(healthCenter);
				} catch (DataIntegrityViolationException e) {
					String s = String.format("Cannot remove this health center because you have visits for %s.", healthCenter.getName());
					MessageDialog.openError(this.getSite().getShell(), "Error", s);
				} catch (Exception e){
					String s = String.format("This is an unexpected error. Please contact customer service to inform them of this error. %s", e.getMessage());
					MessageDialog.openError(this.getSite().getShell(), "Error", s);
				}		    	
			}
			
		}
		else{
			MessageDialog.openInformation(this.getSite().getShell(), "Alert","Please select a health center to delete.");
		}
	}

	@Override
	public void addBlankEntity() {
		try {
			// A MaxEntityException from this check skips everything below and shows the
			// one-health-center message.
			validateEntityAdd("HealthCenter", obnoMexService, 1);
			// The placeholder text gives the new row visible values. It is inserted at once, so
			// the row exists in the database before any edits, and those edits are stored only by
			// a later doSave.
			healthCenter = new HealthCenter();
			healthCenter.setName("Name");
			healthCenter.setPhone("Phone");
			healthCenter.setFax("Fax");
			setFormControlsEnabled(true);
			
			obnoMexService.insert(healthCenter);
			
			// Binding after the insert makes the form edit the new entity, though the table
			// selection is not moved to its row.
			bindValues();
			
			healthCenterViewer.refresh();
			Application.appEventObservable().notifyObservers(healthCenter);
		} catch (MaxEntityException e) {
			MessageDialog.openError(this.getSite().getShell(), "Focus Health Expense Tracker", "You are only allowed 1 health center in the unlicensed version of Focus Health Expense Tracker. Please go to the Help menu, and click Purchase.");
		}
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		// Writes the bound entity, which the bindings have already updated with the typed text,
		// then refreshes the table and clears the dirty flag. The progress monitor is not read.
		obnoMexService.update(healthCenter);
		healthCenterViewer.refresh();
    	dirty = false;
    	firePropertyChange(IEditorPart.PROP_DIRTY);
    	Application.appEventObservable().notifyObservers(healthCenter);
	}

	@Override
	public void doSaveAs() {
		// Save As repeats Save. doSave never reads the monitor, so null is passed.
		this.doSave(null);
	}

	@Override
	public boolean isDirty() {
		// dirty is the inherited flag that selection, save and delete reset to false.
		return this.dirty;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return true;
	}
}
