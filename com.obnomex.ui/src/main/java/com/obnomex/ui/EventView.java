/*
 * A workbench view for editing visit events: a form of combos, a date picker, a checkbox and text
 * fields sits above a table that lists every event. Selecting a table row makes that event the
 * current one (theEvent), rebinds each form control to one of its properties through JFace data
 * binding, and enables the form. Saving writes the current event through the service, refreshes
 * the table and clears the dirty flag. Combos are filled from service lists and are reloaded on
 * the UI thread whenever the application event observable notifies this view; it registers in
 * createPartControl and unregisters in dispose.
 */
package com.obnomex.ui;

import com.obnomex.db.entities.Event;
import com.obnomex.db.entities.HealthCenter;
import com.obnomex.db.entities.Patient;
import com.obnomex.db.entities.Physician;
import com.obnomex.db.entities.Plan;
import com.obnomex.db.service.ObnoMexService;
import com.obnomex.ui.databinding.DateTimeObservableValue;
import com.obnomex.ui.part.SpringInjectedViewPart;
import com.obnomex.ui.provider.EventLabelProvider;
import com.obnomex.ui.provider.ObnoMexServiceContentProvider;
import com.obnomex.ui.sorter.EventTableSorter;
import com.obnomex.ui.sorter.ObnoMexViewerSorter;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.IViewerObservableValue;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;

/**
 * Implements Observer so that application-wide notifications reach update(), which reloads the
 * combos.
 */
public class EventView extends SpringInjectedViewPart implements Observer {

    public static final String ID = "com.obnomex.ui.eventview";
    /**
     * Injected by Spring through setObnoMexService and null until then; the combos, the table and
     * every create, delete and save call go through it.
     */
    private ObnoMexService           obnoMexService;
    private ComboViewer                 patient;
    private DateTime                    eventDate;
    private Text                        description;
    private ComboViewer                 healthCenter;
    private ComboViewer                 physician;
    private ComboViewer                 plan;
    private Button                      hsa;
    private Text                        cost;
    private Text                        billAmount;
    private TableViewer                 eventViewer;
    /**
     * The event the form is bound to, set by a table selection or by addBlankEntity. Save, delete
     * and the Prescriptions button all act on it, and it stays null until one of those two paths
     * runs.
     */
    private Event                       theEvent;
    private Button                      prescriptionEdit;

    @Override
    public void createPartControl(Composite parent) {
        addGlobalActionHandlers(parent, "Visit");
        // Registered before any widget is built and removed again in dispose, so notifications
        // reach this view only while it exists.
        Application.appEventObservable().addObserver(this);
        
        // Rows sit at fixed pixel offsets from the top (5, 40/45, 75/80, 110/115, 140/145, then
        // the table at 175). Each label is placed 5 px lower than its control so the text lines up
        // with it, and each control attaches on its left to the widget before it.
        FormLayout layout = new FormLayout();
        layout.marginLeft = 5;
        layout.marginTop = 10;
        parent.setLayout(layout);
        FormData data = new FormData();
        data.width = 75;
        data.top = new FormAttachment(0, 5);
        data.left = new FormAttachment(0, 5);
        Label l = new Label(parent, SWT.WRAP);
        l.setText("Patient:");
        l.setLayoutData(data);

        data = new FormData();
        data.left = new FormAttachment(l, 5);
        data.top = new FormAttachment(0, 5);
        // Read-only combos let the user pick only entities the service returned, never free text.
        patient = new ComboViewer(new Combo(parent, SWT.READ_ONLY));
        addSelectionChangedListener(patient);
        patient.getCombo().setLayoutData(data);
        // populateComboViewer reads obnoMexService, so the service must already be injected
        // when createPartControl runs.
        populateComboViewer(patient, Patient.class, "firstName");

        data = new FormData();
        data.top = new FormAttachment(0, 5);
        data.left = new FormAttachment(patient.getCombo(), 5);
        l = new Label(parent, SWT.WRAP);
        l.setText("Event Date:");
        l.setLayoutData(data);
        data = new FormData();
        data.top = new FormAttachment(0, 5);
        data.left = new FormAttachment(l, 5);
        // DATE style shows only the calendar date; no time of day is edited here.
        eventDate = new DateTime(parent, SWT.DATE | SWT.MEDIUM);
        addSelectionChangedListener(eventDate);
        eventDate.setLayoutData(data);

        data = new FormData();
        data.width = 75;
        data.top = new FormAttachment(0, 45);
        data.left = new FormAttachment(0, 5);
        l = new Label(parent, SWT.WRAP);
        l.setText("Health Ctr:");
        l.setLayoutData(data);

        data = new FormData();
        data.left = new FormAttachment(l, 5);
        data.top = new FormAttachment(0, 40);
        healthCenter = new ComboViewer(new Combo(parent, SWT.READ_ONLY));
        populateComboViewer(healthCenter, HealthCenter.class, "name");
        addSelectionChangedListener(healthCenter);
        healthCenter.getCombo().setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(0, 45);
        data.left = new FormAttachment(healthCenter.getCombo(), 10);
        l = new Label(parent, SWT.WRAP);
        l.setText("Physician:");
        l.setLayoutData(data);

        data = new FormData();
        data.left = new FormAttachment(l, 5);
        data.top = new FormAttachment(0, 40);
        physician = new ComboViewer(new Combo(parent, SWT.READ_ONLY));
        populateComboViewer(physician, Physician.class, "name");
        addSelectionChangedListener(physician);
        physician.getCombo().setLayoutData(data);

        data = new FormData();
        data.width = 75;
        data.top = new FormAttachment(0, 80);
        data.left = new FormAttachment(0, 5);
        l = new Label(parent, SWT.WRAP);
        l.setText("Plan:");
        l.setLayoutData(data);

        data = new FormData();
        data.left = new FormAttachment(l, 5);
        data.top = new FormAttachment(0, 75);
        plan = new ComboViewer(new Combo(parent, SWT.READ_ONLY));
        populateComboViewer(plan, Plan.class, "name");
        addSelectionChangedListener(plan);
        plan.getCombo().setLayoutData(data);

        data = new FormData();
        data.left = new FormAttachment(plan.getCombo(), 5);
        data.top = new FormAttachment(0, 80);
        hsa = new Button(parent, SWT.CHECK);
        addSelectionChangedListener(hsa);
        hsa.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(0, 80);
        data.left = new FormAttachment(hsa, 5);
        l = new Label(parent, SWT.WRAP);
        l.setText("Apply to health savings account");
        l.setLayoutData(data);

        data = new FormData();
        data.width = 75;
        data.top = new FormAttachment(0, 115);
        data.left = new FormAttachment(0, 5);
        l = new Label(parent, SWT.WRAP);
        l.setText("Cost:");
        l.setLayoutData(data);

        data = new FormData();
        data.width = 75;
        data.top = new FormAttachment(0, 110);
        data.left = new FormAttachment(l, 5);
        cost = new Text(parent, SWT.SINGLE | SWT.RIGHT | SWT.BORDER);
        addTextChangedListener(cost);
        cost.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(0, 115);
        data.left = new FormAttachment(cost, 5);
        l = new Label(parent, SWT.WRAP);
        l.setText("Bill Amount:");
        l.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(0, 110);
        data.left = new FormAttachment(l, 5);
        billAmount = new Text(parent, SWT.SINGLE | SWT.RIGHT | SWT.BORDER);
        addTextChangedListener(billAmount);
        billAmount.setLayoutData(data);

        data = new FormData();
        data.width = 75;
        data.top = new FormAttachment(0, 145);
        data.left = new FormAttachment(0, 5);
        l = new Label(parent, SWT.WRAP);
        l.setText("Description:");
        l.setLayoutData(data);

        data = new FormData();
        data.width = 350;
        data.top = new FormAttachment(0, 140);
        data.left = new FormAttachment(l, 5);
        description = new Text(parent, SWT.BORDER | SWT.SINGLE);
        addTextChangedListener(description);
        description.setLayoutData(data);
        
        data = new FormData();
        data.top = new FormAttachment(0, 140);
        data.left = new FormAttachment(description, 5);
        prescriptionEdit = new Button(parent, SWT.PUSH);
        prescriptionEdit.setText("Prescriptions");
        // Opens the prescription view for whichever event is current when the button is pressed.
        prescriptionEdit.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                try {
                    // VIEW_ACTIVATE opens the view or brings it forward. A null secondary id means
                    // the same single instance is reused.
                    PrescriptionView viewPart = (PrescriptionView) window.getActivePage().showView(
                            "com.obnomex.ui.prescriptionview", null, IWorkbenchPage.VIEW_ACTIVATE);
                    // The workbench, not Spring, creates this view instance, so its @Autowired
                    // members are filled here from the application context before it is used.
                    Application.getDbContext().getAutowireCapableBeanFactory().autowireBean(viewPart);
                    // The button is enabled only after a row is selected or an event is added, so
                    // theEvent has been set by the time this runs.
                    viewPart.setPrescriptionEvent(theEvent);
                    viewPart.setFillOnSave(true);
                } catch (PartInitException ex) {
                    MessageDialog.openError(window.getShell(), "Error",
                            "Error opening view:" + ex.getMessage());
                }
            }
        });
        prescriptionEdit.setLayoutData(data);
        
        data = new FormData();
        data.top = new FormAttachment(0, 175);
        data.left = new FormAttachment(0, 5);
        // The table stretches to the right edge less 5 px and stops 50 px above the bottom.
        data.right = new FormAttachment(100, -5);
        data.bottom = new FormAttachment(100, -50);
        createTableViewer(parent, data);
        // The form starts disabled and stays so until a row is selected.
        setFormControlsEnabled(false);
        // The table starts with the list of Event objects the service returns.
        eventViewer.setInput(obnoMexService.all(Event.class));
        eventViewer.refresh();
        
    }

    /**
     * Loads every entity of clazz and shows the value of its labelField property as the item text.
     * For example, (physician, Physician.class, "name") shows each physician's name. Each call
     * replaces both providers and the input, which is what lets updateComboViewer reload a combo
     * by calling it again.
     */
    private void populateComboViewer(ComboViewer combo, Class<?> clazz, String labelField) {
        List<?> list = obnoMexService.all(clazz);
        // The label map is keyed on a set built from the list, so list entries that are equal to
        // each other share a single label entry.
        IObservableMap attributeMap = PojoObservables.observeMap(Observables
                .staticObservableSet(new HashSet<Object>(list)), clazz, labelField);
        combo.setLabelProvider(new ObservableMapLabelProvider(attributeMap));
        combo.setContentProvider(new ObservableListContentProvider());
        combo.setInput(new WritableList(list, clazz));

    }

    @Override
    public void setFocus() {
        addGlobalActionHandlers(getViewSite().getShell(), "Visit");
    }

    /**
     * Toggles all ten editable controls together. The table itself is never disabled, so a row can
     * always be chosen.
     */
    private void setFormControlsEnabled(boolean val) {
        description.setEnabled(val);
        hsa.setEnabled(val);
        cost.setEnabled(val);
        billAmount.setEnabled(val);
        plan.getCombo().setEnabled(val);
        healthCenter.getCombo().setEnabled(val);
        patient.getCombo().setEnabled(val);
        physician.getCombo().setEnabled(val);
        eventDate.setEnabled(val);
        prescriptionEdit.setEnabled(val);
    }

    /**
     * Binds nine controls to properties of theEvent, so theEvent must be non-null and expose those
     * property names. Null update strategies leave the defaults in place, which copy values in
     * both directions.
     */
    private void bindValues() {
        // Old bindings are removed first so the controls stop writing into the previously selected
        // event.
        this.disposeBindingTargets();
        this.bindingContext.dispose();
        IObservableValue uiElement = SWTObservables.observeText(description, SWT.Modify);
        IObservableValue modelElement = PojoObservables.observeValue(theEvent, "eventDescription");
        bindingContext.bindValue(uiElement, modelElement, null, null);

        uiElement = SWTObservables.observeSelection(hsa);
        modelElement = PojoObservables.observeValue(theEvent, "hsa");
        bindingContext.bindValue(uiElement, modelElement, null, null);

        // cost and billAmount are bound as text; conversion between the text and the property's
        // type is left to the default converters.
        uiElement = SWTObservables.observeText(cost, SWT.Modify);
        modelElement = PojoObservables.observeValue(theEvent, "cost");
        bindingContext.bindValue(uiElement, modelElement, null, null);
        
        uiElement = SWTObservables.observeText(billAmount, SWT.Modify);
        modelElement = PojoObservables.observeValue(theEvent, "billAmount");
        bindingContext.bindValue(uiElement, modelElement, null, null);

        // A selection binding sets the property when the user picks an item. In the other
        // direction it selects the item matching the property's value, which shows only if that
        // value is among the combo's elements.
        IViewerObservableValue selection = ViewersObservables.observeSingleSelection(plan);
        modelElement = PojoObservables.observeValue(theEvent, "plan");
        bindingContext.bindValue(selection, modelElement, null, null);

        selection = ViewersObservables.observeSingleSelection(healthCenter);
        modelElement = PojoObservables.observeValue(theEvent, "healthCenter");
        bindingContext.bindValue(selection, modelElement, null, null);
        
        selection = ViewersObservables.observeSingleSelection(patient);
        modelElement = PojoObservables.observeValue(theEvent, "patient");
        bindingContext.bindValue(selection, modelElement, null, null);
        
        selection = ViewersObservables.observeSingleSelection(physician);
        modelElement = PojoObservables.observeValue(theEvent, "physician");
        bindingContext.bindValue(selection, modelElement, null, null);
        
        // The date widget is observed through DateTimeObservableValue and bound to the eventDate
        // property like the others.
        IObservableValue dateTimeElement = new DateTimeObservableValue(eventDate);
        modelElement = PojoObservables.observeValue(theEvent, "eventDate");
        bindingContext.bindValue(dateTimeElement, modelElement, null, null);

    }
    
    /**
     * Builds the event table with its sorter, columns and providers. It also hooks row selection,
     * which is the only way theEvent changes other than addBlankEntity.
     */
    private void createTableViewer(Composite parent, FormData data) {
        eventViewer = new TableViewer(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
        eventViewer.getTable().setLayoutData(data);
        ObnoMexViewerSorter sorter = new EventTableSorter();
        eventViewer.setSorter(sorter);
        // titles and bounds are parallel arrays, so index i gives both the heading and the width:
        // "Description" is 200 px wide. They must keep the same length and order.
        String[] titles = {"Event Date", "Plan", "Physician", "Description", "Visit Cost", "Bill Amount", "Patient"};
        int[] bounds = { 100, 150, 100, 200, 100, 100, 150 };
        createTableViewerColumns(parent, eventViewer, titles, bounds, sorter);
        // The service is set directly on the content provider because this viewer is built here
        // rather than by Spring.
        ObnoMexServiceContentProvider provider = new ObnoMexServiceContentProvider(Event.class);
        provider.setObnoMexService(obnoMexService);
        eventViewer.setContentProvider(provider);
        eventViewer.setLabelProvider(new EventLabelProvider());
        eventViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                ISelection select = eventViewer.getSelection();
                if(select instanceof IStructuredSelection && !select.isEmpty()) {
                    IStructuredSelection sel = (IStructuredSelection) select;
                    // The loop leaves theEvent at the last selected element; the table has no
                    // SWT.MULTI style, so there is at most one.
                    Iterator<Event> it = sel.iterator();
                    while(it.hasNext()) { 
                        theEvent = it.next();
                    }
                    bindValues();
                    // Dirty is cleared after rebinding because a freshly selected event has no
                    // unsaved edits yet.
                    dirty = false;
                    firePropertyChange(PROP_DIRTY);
                }
                // The form is enabled only while a row is selected.
                setFormControlsEnabled(!select.isEmpty());
            }
        });
    }

    /**
     * Deletes the current event after a yes/no confirmation, but only when the table has a
     * selected row; otherwise it shows an alert. The row is removed by theEvent's sid, and the
     * table is then refreshed from the service.
     */
    public void deleteEntity(Composite parent) {
        if(eventViewer.getTable().getSelection() != null && eventViewer.getTable().getSelection().length > 0) {
            String msg = String.format("Are you sure you want to delete %s?", "this event");
            boolean answer = MessageDialog.openQuestion(parent.getShell(), "Delete", msg);
            if (answer == true) {
                try {
                    obnoMexService.remove(theEvent.getSid(), Event.class);
                    eventViewer.refresh();
                    dirty = false;
                    firePropertyChange(PROP_DIRTY);
                } catch (DataIntegrityViolationException e) {
                    String s = "Cannot remove this patient because you have prescriptions for this event.";
                    MessageDialog.openError(getSite().getShell(), "Error", s);
                } catch (Exception e) {
                    String s = String.format("This is an unexpected error. Please contact customer service to inform them of this error. %s", e.getMessage());
                    MessageDialog.openError(getSite().getShell(), "Error", s);
                }
            }
        } else {
            MessageDialog.openInformation(getSite().getShell(), "Alert", "Please select a visit to delete.");
        }
    }

    /**
     * validateEntityAdd receives a limit of 2 for "Event". When it throws MaxEntityException, an
     * error dialog names the limit and no event is created.
     */
    public void addBlankEntity() {
        try {
            validateEntityAdd("Event", obnoMexService, 2);
            theEvent = new Event();
            // A new event defaults to the current date and placeholder text.
            theEvent.setEventDate(new Date());
            theEvent.setEventDescription("Event description");
            this.setFormControlsEnabled(true);
            // The event is inserted before it is bound and before the table refreshes, so the new
            // row appears at once. It is not selected in the table, but the form already edits it.
            obnoMexService.insert(theEvent);
            bindValues();
            eventViewer.refresh();
        } catch (MaxEntityException e) {
            MessageDialog.openError(getSite().getShell(), "Focus Health Expense Tracker",
                    "You are only allowed 2 visits in the unlicensed version of Focus Health Expense Tracker. Please go to the Help menu, and click Purchase.");
        }
    }

    /**
     * Writes the current event, so theEvent must be non-null. It then refreshes the table, clears
     * dirty and notifies the application observable, passing the plan viewer as the argument.
     */
    public void doSave(IProgressMonitor monitor) {
        obnoMexService.update(theEvent);
        eventViewer.refresh();
        dirty = false;
        firePropertyChange(PROP_DIRTY);
        Application.appEventObservable().notifyObservers(plan);
    }

    public void doSaveAs() {
        // Save-as does exactly what save does, and the progress monitor is not used.
        doSave(null);
    }

    public boolean isDirty() {
        // dirty is the inherited flag that every save, delete, selection and combo reload in this
        // class resets.
        return dirty;
    }

    public boolean isSaveAsAllowed() {
        // Always allowed, since save-as just delegates to doSave.
        return true;
    }

    public ObnoMexService getObnoMexService() {
        return obnoMexService;
    }
    
    @Autowired
    public void setObnoMexService(ObnoMexService obnoMexService) {
        this.obnoMexService = obnoMexService;
    }


    /**
     * Label provider for the combo box patient viewer.
     * Not used
     *
     */
    class PatientComboLabelProvider extends LabelProvider {
        /**
         * Patients whose first names are looked up by sid.
         */
        private List<Patient> list;
        
        public PatientComboLabelProvider(List<Patient> patients) {
            list = patients;
        }

        @Override
        public String getText(Object element) {
            for(Patient p : list) {
                if(p.getSid().equals(((Patient) element).getSid())) {
                    return p.getFirstName();
                }
            }
            return super.getText(element);
        }
    }
    
    /**
     * Reloads one combo while keeping its current item. The old selection is stored first, the
     * list is reloaded, then the stored object is selected again; that works only if the reloaded
     * list holds an element equal to it.
     */
    private void updateComboViewer(ComboViewer combo, String fieldName, Class<?> clazz) {
        Object selected = null;
        IStructuredSelection sel = (IStructuredSelection) combo.getSelection();
        if(sel.getFirstElement() != null) {
            selected = sel.getFirstElement();
        }
        populateComboViewer(combo, clazz, fieldName);
        if (selected != null) {
            combo.setSelection(new StructuredSelection(selected));
            // Dirty is cleared only when a selection was restored, because restoring it is not a
            // user edit.
            dirty = false;
            firePropertyChange(PROP_DIRTY);
        }
        combo.refresh();
    }

    /**
     * Each combo is reloaded with the same label property and class it was first filled with in
     * createPartControl.
     */
    private void updateComboViewers() {
        updateComboViewer(physician, "name",    Physician.class);
        updateComboViewer(healthCenter, "name", HealthCenter.class);
        updateComboViewer(plan, "name", Plan.class);
        updateComboViewer(patient, "firstName", Patient.class);
    }
    /**
     * Reloads the combo viewers on the UI thread when the application
     * event observable notifies this view.
     */
    public void update(Observable observable, final Object arg) {
        // The argument is ignored, so every notification reloads all four combos. asyncExec
        // returns immediately and queues the reload.
        PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
            public void run() {
                updateComboViewers();
            }
        });
    }
    
    @Override
    public void dispose() {
        super.dispose();
        // Once removed, the observable no longer calls update on a view whose widgets are
        // disposed.
        Application.appEventObservable().deleteObserver(this);
    }

}
