/*
 * Presents the prescriptions returned by the service's all call in a sortable table, with an edit
 * form above it, inside a workbench view whose service arrives through the annotated setter.
 * Selecting a row makes it the current prescription and rebinds the form fields to it, so edits go
 * straight into that object; doSave then pushes it to the service. Adding inserts a placeholder
 * record at once, and saving can offer to record a first fill through a date dialog. The view also
 * observes an application-wide observable, refreshing the table on each notification, and stops
 * observing when disposed.
 */
package com.obnomex.ui;

import com.obnomex.db.entities.Event;
import com.obnomex.db.entities.Prescription;
import com.obnomex.db.entities.PrescriptionFill;
import com.obnomex.db.service.ObnoMexService;
import com.obnomex.ui.databinding.DateTimeObservableValue;
import com.obnomex.ui.dialog.PrescriptionFillsDialog;
import com.obnomex.ui.dialog.SelectDateDialog;
import com.obnomex.ui.dialog.SelectEventDialog;
import com.obnomex.ui.part.SpringInjectedViewPart;
import com.obnomex.ui.provider.ObnoMexServiceContentProvider;
import com.obnomex.ui.provider.PrescriptionLabelProvider;
import com.obnomex.ui.sorter.ObnoMexViewerSorter;
import com.obnomex.ui.sorter.PrescriptionTableSorter;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPartConstants;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;

/**
 * Implements Observer so the view can register with the application event observable; registration
 * in createPartControl and removal in dispose must stay paired.
 */
public class PrescriptionView extends SpringInjectedViewPart implements Observer {
    public static final String ID = "com.obnomex.ui.prescriptionview";
    private ObnoMexService obnoMexService;
    /**
     * The current prescription, set by a table selection or by addBlankEntity; the form, the
     * refill, view-refills and assign buttons, delete and save all act on it, and it is null until
     * one of those sets it.
     */
    private Prescription prescription;
    private boolean fillOnSave;
    /**
     * Optional event that the next added prescription is attached to and whose date it takes;
     * doSave clears it.
     */
    private Event prescriptionEvent;

    private Text medicine;

    private Text cost;
    private DateTime prescriptionDate;
    private Button hsa;

    private Button selectEvent;

    private Text assignedEvent;

    private TableViewer prescriptionViewer;

    private Button refill;

    private Button viewRefills;

    @Override
    public void createPartControl(final Composite parent) {
        addGlobalActionHandlers(parent, "Prescription");

        // Each notification from this observable refreshes the table through update; dispose
        // removes the registration.
        Application.appEventObservable().addObserver(this);

        // Controls are placed by fixed pixel offsets from the top: the first row at 5, the second
        // at 40, the third at 70, and the table from 105 down to 50 pixels above the bottom edge.
        final FormLayout layout = new FormLayout();
        layout.marginLeft = 5;
        layout.marginTop = 10;
        parent.setLayout(layout);

        Label l;
        FormData data;

        data = new FormData();
        data.width = 75;
        // Labels sit lower than their row's text field by the shared offset so their text lines up
        // with the field's text.
        data.top = new FormAttachment(0, 5 + ApplicationGlobals.LABEL_OFFSET);
        data.left = new FormAttachment(0, 5);
        l = new Label(parent, SWT.WRAP);
        l.setText("Medicine:");
        l.setLayoutData(data);

        data = new FormData();
        data.width = 250;
        data.top = new FormAttachment(0, 5);
        data.left = new FormAttachment(l, 5);

        medicine = new Text(parent, SWT.SINGLE | SWT.BORDER);
        addTextChangedListener(medicine);
        medicine.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(0, 5 + ApplicationGlobals.LABEL_OFFSET);
        data.left = new FormAttachment(medicine, 5);
        l = new Label(parent, SWT.WRAP);
        l.setText("Prescription Date:");
        l.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(0, 8);
        data.left = new FormAttachment(l, 5);

        prescriptionDate = new DateTime(parent, SWT.DATE | SWT.MEDIUM);
        addSelectionChangedListener(prescriptionDate);
        prescriptionDate.setLayoutData(data);

        // place the second row of controls
        data = new FormData();
        data.width = 75;
        data.top = new FormAttachment(0, 45);
        data.left = new FormAttachment(0, 5);
        l = new Label(parent, SWT.WRAP);
        l.setText("Cost:");
        l.setLayoutData(data);

        data = new FormData();
        data.width = 75;
        data.top = new FormAttachment(0, 40);
        data.left = new FormAttachment(l, 5);

        cost = new Text(parent, SWT.SINGLE | SWT.BORDER | SWT.RIGHT);
        addTextChangedListener(cost);
        cost.setLayoutData(data);

        data = new FormData();
        data.left = new FormAttachment(cost, 5);
        data.top = new FormAttachment(0, 40);

        hsa = new Button(parent, SWT.CHECK);
        addSelectionChangedListener(hsa);
        hsa.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(0, 40);
        data.left = new FormAttachment(hsa, 5);
        l = new Label(parent, SWT.WRAP);
        l.setText("Apply to health savings account");
        l.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(0, 40);
        data.left = new FormAttachment(l, 5);
        refill = new Button(parent, SWT.PUSH);
        // Records a new fill for the current prescription; the button is enabled only after a row
        // is selected or a blank entity is added, so the prescription is set by then.
        refill.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                fillPrescription(prescription);
            }
        });
        refill.setText("Refill");
        refill.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(0, 40);
        data.left = new FormAttachment(refill, 5);
        viewRefills = new Button(parent, SWT.PUSH);
        viewRefills.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                // The dialog gets the service and the current prescription, so it shows fills for
                // whichever prescription was last selected or added.
                final PrescriptionFillsDialog dialog = new PrescriptionFillsDialog(parent.getShell(), obnoMexService, prescription);
                dialog.open();
            }
        });
        viewRefills.setText("View Refills");
        viewRefills.setLayoutData(data);

        // place third row of controls
        data = new FormData();
        data.left = new FormAttachment(0, 5);
        data.top = new FormAttachment(0, 70);
        selectEvent = new Button(parent, SWT.PUSH);
        selectEvent.setText("Assign to Visit");
        selectEvent.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                final SelectEventDialog dialog = new SelectEventDialog(parent.getShell(), obnoMexService);
                final int result = dialog.open();

                // Only OK changes anything; cancelling leaves the event and the dirty state as
                // they were.
                if (result == MessageDialog.OK) {
                    // The event is set straight on the object, not through a widget, so the view
                    // is marked dirty by hand and bindValues is rerun, because POJO observables do
                    // not see direct changes and the read-only field would otherwise keep the old
                    // text.
                    prescription.setEvent(dialog.getMedicalEvent());
                    dirty = true;
                    firePropertyChange(IWorkbenchPartConstants.PROP_DIRTY);
                    bindValues();
                }
            }
        });
        selectEvent.setLayoutData(data);

        data = new FormData();
        data.left = new FormAttachment(selectEvent, 5);
        data.top = new FormAttachment(0, 70);
        data.width = 250;
        // Read-only: its text comes only from the event binding and changes through the Assign to
        // Visit dialog.
        assignedEvent = new Text(parent, SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY);
        assignedEvent.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(0, 105);
        data.left = new FormAttachment(0, 5);
        data.right = new FormAttachment(100, -5);
        data.bottom = new FormAttachment(100, -50);

        createTableViewer(parent, data);
        // The form stays disabled until a row is selected or a blank entity is added, since no
        // prescription is bound yet.
        setFormControlsEnabled(false);

        // Needs the service already injected; the table's input is the collection the service
        // returns here.
        prescriptionViewer.setInput(obnoMexService.all(Prescription.class));
        prescriptionViewer.refresh();
    }

    /**
     * Asks for a fill date and, on OK, inserts a fill that copies the prescription's cost and HSA
     * flag as they stand at that moment; cancelling stores nothing and leaves the table untouched.
     */
    private void fillPrescription(final Prescription pre) {
        final SelectDateDialog dialog = new SelectDateDialog(getViewSite().getShell());
        final int res = dialog.open();

        if (res == MessageDialog.OK) {
            final PrescriptionFill fill = new PrescriptionFill();
            fill.setCost(pre.getCost());
            fill.setFillDate(dialog.getDate());
            fill.setHsa(pre.isHsa());
            fill.setPrescription(pre);

            obnoMexService.insert(fill);
            prescriptionViewer.refresh();
        }
    }

    /**
     * Switches the editable fields and the three buttons that need a current prescription; the
     * read-only event field and the table are not affected.
     */
    private void setFormControlsEnabled(final boolean val) {
        medicine.setEnabled(val);
        cost.setEnabled(val);
        prescriptionDate.setEnabled(val);
        hsa.setEnabled(val);
        selectEvent.setEnabled(val);
        refill.setEnabled(val);
        viewRefills.setEnabled(val);
    }

    /**
     * Used for binding the form fields to the selected object.
     */
    private void bindValues() {
        // Old bindings and their targets are disposed first, so widgets switched to another
        // prescription stop writing into the one shown before.
        disposeBindingTargets();
        bindingContext.dispose();

        // bind the elements.
        IObservableValue uiElement = SWTObservables.observeSelection(hsa);
        IObservableValue modelElement = PojoObservables.observeValue(prescription, "hsa");
        bindingContext.bindValue(uiElement, modelElement, null, null);

        // Observing on Modify pushes every keystroke into the model rather than waiting for focus
        // to leave the field.
        uiElement = SWTObservables.observeText(medicine, SWT.Modify);
        modelElement = PojoObservables.observeValue(prescription, "medicine");
        bindingContext.bindValue(uiElement, modelElement, null, null);

        uiElement = SWTObservables.observeText(cost, SWT.Modify);
        modelElement = PojoObservables.observeValue(prescription, "cost");
        bindingContext.bindValue(uiElement, modelElement, null, null);

        // The DateTime widget has its own observable type here, bound to the prescription date
        // property like the other fields.
        final DateTimeObservableValue dateTimeElement = new DateTimeObservableValue(prescriptionDate);
        modelElement = PojoObservables.observeValue(prescription, "prescriptionDate");
        bindingContext.bindValue(dateTimeElement, modelElement, null, null);

        // The event binding converts only from model to widget, and the widget is read-only. The
        // text is the description, followed by the date in M/d/yyyy form when one exists. For
        // example, an event dated 3 July 2010 shows as "description (7/3/2010)". With no date,
        // only the description is shown; with no event, nothing.
        final UpdateValueStrategy toTarget = new UpdateValueStrategy();
        toTarget.setConverter(new Converter(Event.class, String.class) {
            @Override
            public Object convert(final Object fromObject) {
                final Event evt = (Event) fromObject;
                final SimpleDateFormat df = new SimpleDateFormat("M/d/yyyy");
                String str = "";

                if (evt == null) {
                    return str;
                }

                if (evt.getEventDate() != null) {
                    str = df.format(evt.getEventDate());
                }

                if ("".equalsIgnoreCase(str)) {
                    return evt.getEventDescription();
                } else {
                    return String.format("%s (%s)", evt.getEventDescription(), str);
                }
            }
        });

        uiElement = SWTObservables.observeText(assignedEvent, SWT.Modify);
        modelElement = PojoObservables.observeValue(prescription, "event");
        bindingContext.bindValue(uiElement, modelElement, null, toTarget);
    }

    private void createTableViewer(final Composite parent, final FormData data) {
        // Full-row selection with both scroll bars; the layout data passed in stretches the table
        // to the view's right and bottom edges.
        prescriptionViewer = new TableViewer(parent, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
        prescriptionViewer.getTable().setLayoutData(data);

        // The same sorter instance goes to the viewer and to the column builder.
        final ObnoMexViewerSorter sorter = new PrescriptionTableSorter();
        prescriptionViewer.setSorter(sorter);

        // Titles and widths pair up by index across five columns, widths in pixels; for example
        // Medicine gets 200.
        final String[] titles = { "Prescription Date", "Medicine", "Cost", "Medical Event", "Refills" };
        final int[] bounds = { 100, 200, 100, 200, 100 };

        createTableViewerColumns(parent, prescriptionViewer, titles, bounds, sorter);

        final ObnoMexServiceContentProvider provider = new ObnoMexServiceContentProvider(Prescription.class);
        provider.setObnoMexService(obnoMexService);

        prescriptionViewer.setContentProvider(provider);
        prescriptionViewer.setLabelProvider(new PrescriptionLabelProvider());
        prescriptionViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(final SelectionChangedEvent event) {
                final ISelection select = prescriptionViewer.getSelection();

                // Both checks are needed before casting and reading: a selection that is not
                // structured, or is empty, leaves the current prescription and bindings as they
                // were.
                if (select instanceof IStructuredSelection && !select.isEmpty()) {
                    final IStructuredSelection sel = (IStructuredSelection) select;
                    final Iterator<Prescription> it = sel.iterator();

                    // With several rows selected, the loop leaves the last one in iteration order
                    // as the current prescription.
                    while (it.hasNext()) {
                        prescription = it.next();
                    }

                    bindValues();

                    // A newly selected prescription starts clean, so the dirty flag is reset and
                    // the change is announced to the workbench.
                    dirty = false;
                    firePropertyChange(IWorkbenchPartConstants.PROP_DIRTY);
                }

                // Runs for empty selections too, so clearing the table selection disables the
                // form.
                setFormControlsEnabled(!select.isEmpty());
            }
        });

    }

    /**
     * Helper method that queries the fill count of the prescription. Returns
     * true when the prescription has no fills.
     */
    @SuppressWarnings("unchecked")
    private boolean hasNoRefills(final Prescription pre) {
        // Native SQL that counts fill rows whose prescription_sid matches this prescription's sid,
        // passed as a named parameter.
        final String sql = "select count(sid) from PrescriptionFill p where p.prescription_sid = :sid";

        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("sid", pre.getSid());

        final Collection<Integer> list = obnoMexService.executeNativeQuery(sql, params);

        // An empty result, or one with no count above zero, reads as no refills; for example a
        // result of [0] returns true and [2] returns false.
        if (list.size() > 0) {
            for (final Integer i : list) {
                if (i > 0) {
                    return false;
                }
            }
        } else {
            return true;
        }

        // no positive fill count was found.
        return true;
    }

    @Override
    public void setFocus() {
        // Registers the global action handlers again each time the view gains focus, with the same
        // label used in createPartControl.
        addGlobalActionHandlers(getViewSite().getShell(), "Prescription");
    }

    @Override
    public void deleteEntity(final Composite parent) {
        // Goes ahead only when the table has a selected row; the name in the prompt and the sid
        // removed both come from the current prescription, which that selection set.
        if (prescriptionViewer.getTable().getSelection() != null && prescriptionViewer.getTable().getSelection().length > 0) {
            final String msg = String.format("Are you sure you want to delete %s?", prescription.getMedicine());

            final boolean answer = MessageDialog.openQuestion(parent.getShell(), "Delete", msg);

            if (answer) {
                try {
                    // The table is refreshed only after a successful remove; both failure branches
                    // leave it showing the row.
                    obnoMexService.remove(prescription.getSid(), Prescription.class);
                    prescriptionViewer.refresh();
                    dirty = false;
                    firePropertyChange(IWorkbenchPartConstants.PROP_DIRTY);
                } catch (final DataIntegrityViolationException e) {
                    final String s = String.format("Cannot remove this prescription because you have refills for %s.",
                            prescription.getMedicine());
                    MessageDialog.openError(this.getSite().getShell(), "Error", s);
                } catch (final Exception e) {
                    final String s = String.format("This is an unexpected error. Please contact customer service to inform them of this error. %s",
                            e.getMessage());
                    MessageDialog.openError(this.getSite().getShell(), "Error", s);
                }
            }
        } else {
            MessageDialog.openInformation(this.getSite().getShell(), "Alert", "Please select a prescription to delete.");
        }
    }

    @Override
    public void addBlankEntity() {
        // The placeholder is inserted before any save, so it exists in storage as soon as it is
        // added; its date is the pending event's date when one is set, otherwise the current time.
        prescription = new Prescription();
        prescription.setMedicine("Medicine name");

        if (prescriptionEvent != null) {
            prescription.setEvent(prescriptionEvent);
            prescription.setPrescriptionDate(prescriptionEvent.getEventDate());
        } else {
            prescription.setPrescriptionDate(new Date());
        }

        setFormControlsEnabled(true);
        // Insert, then bind, then refresh, so the form edits the stored object and the new row
        // shows up in the table.
        obnoMexService.insert(prescription);
        bindValues();
        prescriptionViewer.refresh();
    }

    @Override
    public void doSave(final IProgressMonitor monitor) {
        // Stores the bound object, then clears the pending event so later added prescriptions are
        // not attached to it.
        obnoMexService.update(prescription);
        prescriptionViewer.refresh();
        dirty = false;
        prescriptionEvent = null;

        // The check runs on every save, so a prescription without fills prompts again each time
        // until a fill is recorded; declining just skips the fill.
        if (hasNoRefills(prescription)) {
            final boolean res = MessageDialog.openQuestion(getSite().getShell(), "Prescription", "This prescription has no refills. Would you like to fill this prescription now?");

            if (res) {
                fillPrescription(prescription);
            }
        }

        // The dirty change is announced only after the fill prompt has been dealt with.
        firePropertyChange(IWorkbenchPartConstants.PROP_DIRTY);
    }

    @Override
    public void doSaveAs() {
        // Behaves exactly like a save; doSave does not use the monitor, so null is passed.
        doSave(null);
    }

    @Override
    public boolean isDirty() {
        return dirty;
    }

    @Override
    public boolean isSaveAsAllowed() {
        return true;
    }

    public ObnoMexService getObnoMexService() {
        return obnoMexService;
    }

    /**
     * Must be called before createPartControl, which reads the table input from this service and
     * gives it to the content provider.
     */
    @Autowired
    public void setObnoMexService(final ObnoMexService obnoMexService) {
        this.obnoMexService = obnoMexService;
    }

    public boolean isFillOnSave() {
        return fillOnSave;
    }

    public void setFillOnSave(final boolean fillOnSave) {
        this.fillOnSave = fillOnSave;
    }

    public Event getPrescriptionEvent() {
        return prescriptionEvent;
    }

    /**
     * Takes effect on the next addBlankEntity; doSave resets it to null.
     */
    public void setPrescriptionEvent(final Event prescriptionEvent) {
        this.prescriptionEvent = prescriptionEvent;
    }

    @Override
    public void update(final Observable observable, final Object arg) {
        // Any notification refreshes the table; the observable and its argument are ignored.
        prescriptionViewer.refresh();
    }

    @Override
    public void dispose() {
        // Stops observing before the widgets are disposed, so no later notification refreshes a
        // disposed table.
        Application.appEventObservable().deleteObserver(this);
        super.dispose();
    }
}
