/*
 * Shows every stored plan in a table, with a form above it for editing the chosen plan and
 * read-only fields showing how much has been spent toward its deductibles and out-of-pocket cap.
 * Selecting a row sets the plan field, rebinds the form controls to that plan's properties and
 * recomputes the spent amounts through PlanHelper. Edits reach the plan object through the
 * bindings but reach the service only when doSave calls update. The view observes the
 * application-wide event observable, so any event posted there, including this view's own add,
 * save and delete notices, recomputes the amounts. createPartControl must run first, because the
 * other methods use the controls it builds and the table input needs the injected service.
 */
package com.obnomex.ui;

import com.obnomex.db.entities.Plan;
import com.obnomex.db.service.ObnoMexService;
import com.obnomex.ui.PlanHelper.PlanHelperKeys;
import com.obnomex.ui.conversion.IndexToStringConverter;
import com.obnomex.ui.conversion.StringToIndexConverter;
import com.obnomex.ui.part.SpringInjectedViewPart;
import com.obnomex.ui.provider.ObnoMexServiceContentProvider;
import com.obnomex.ui.provider.PlanLabelProvider;
import com.obnomex.ui.sorter.ObnoMexViewerSorter;
import com.obnomex.ui.sorter.PlanTableSorter;

import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.core.databinding.UpdateValueStrategy;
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
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;

/**
 * This view allows the user to view and edit the plans.
 */
public class PlanView extends SpringInjectedViewPart implements Observer {

    public static final String ID = "com.obnomex.ui.planview";  //$NON-NLS-1$

    /**
     * Set through the Autowired setter; it must be in place before createPartControl, which uses
     * it to load the table input.
     */
    private ObnoMexService obnoMexService;

    /**
     * The plan the form is bound to and the amounts are computed for. It is set by a table
     * selection, by selectPlan and by addBlankEntity, and it stays null until one of them runs,
     * which update checks for.
     */
    private Plan plan;

    private Text deductible;
    private Text prescriptionDeductible;
    private Text groupNumber;
    private Text maxOOPFamily;
    private Text memberId;
    private Combo monthStart;
    private Combo monthEnd;
    private Text name;
    private Text phone;
    private Button prescriptionDeductibleButton;
    private TableViewer planViewer;

    /**
     * These three fields are read-only and are written only by calcAmounts, with
     * currency-formatted values.
     */
    private Text amtSpentDed;
    private Text amtSpentPrescDed;
    private Text maxOOPSpent;

    /**
     * Programatically selects a plan and refreshes the UI.
     * 
     * @param p
     */
    public void selectPlan(Plan p) {
        plan = p;
        // Setting the viewer's selection fires the selection listener added in createTableViewer,
        // which binds the form to this plan and clears the dirty flag. Assigning the field first
        // is therefore only a fallback; the listener reassigns it from the selection.
        planViewer.setSelection(new StructuredSelection(plan));
    }

    /**
     * This is a callback that will allow us to create the viewer and initialize
     * it.
     */
    @Override
    public void createPartControl(Composite parent) {
        this.addGlobalActionHandlers(parent, "Plan");
        // Registers for application events so that update can recompute the amounts; dispose
        // removes the registration.
        Application.appEventObservable().addObserver(this);

        FormLayout layout = new FormLayout();
        layout.marginLeft = 5;
        layout.marginTop = 10;
        parent.setLayout(layout);

        // Each row's vertical offset is a multiple of CONTROL_OFFSET_SPACING plus the name field's
        // bounds height, as read while the controls are being built. Labels add LABEL_OFFSET so
        // their text lines up with the field beside them.
        FormData data = new FormData();
        data.width = 75;
        data.top = new FormAttachment(0, 5 + ApplicationGlobals.LABEL_OFFSET);
        data.left = new FormAttachment(0, 5);
        Label l = new Label(parent, SWT.WRAP);
        l.setText("Name:");
        l.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(0, 5);
        data.width = 200;
        data.left = new FormAttachment(l, 5);
        name = new Text(parent, SWT.BORDER | SWT.SINGLE);
        addTextChangedListener(name);
        name.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(0, 5 + ApplicationGlobals.LABEL_OFFSET);
        data.left = new FormAttachment(name, 5);
        l = new Label(parent, SWT.WRAP);
        l.setText("Phone:");
        l.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(0, 5);
        data.width = 75;
        data.left = new FormAttachment(l, 5);
        phone = new Text(parent, SWT.BORDER | SWT.SINGLE);
        addTextChangedListener(phone);
        phone.setLayoutData(data);

        data = new FormData();
        data.width = 75;
        data.top = new FormAttachment(0,
                ApplicationGlobals.CONTROL_OFFSET_SPACING + name.getBounds().height + ApplicationGlobals.LABEL_OFFSET);
        data.left = new FormAttachment(0, 5);
        l = new Label(parent, SWT.WRAP);
        l.setText("Member Id:");
        l.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(0, ApplicationGlobals.CONTROL_OFFSET_SPACING + name.getBounds().height);
        data.width = 125;
        data.left = new FormAttachment(l, 5);
        memberId = new Text(parent, SWT.BORDER | SWT.SINGLE);
        addTextChangedListener(memberId);
        memberId.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(0,
                ApplicationGlobals.CONTROL_OFFSET_SPACING + name.getBounds().height + ApplicationGlobals.LABEL_OFFSET);
        data.left = new FormAttachment(memberId, 5);
        l = new Label(parent, SWT.WRAP);
        l.setText("Group #:");
        l.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(0, ApplicationGlobals.CONTROL_OFFSET_SPACING + name.getBounds().height);
        data.width = 125;
        data.left = new FormAttachment(l, 5);
        groupNumber = new Text(parent, SWT.BORDER | SWT.SINGLE);
        addTextChangedListener(groupNumber);
        groupNumber.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(0,
                (ApplicationGlobals.CONTROL_OFFSET_SPACING + name.getBounds().height) * 2
                + ApplicationGlobals.LABEL_OFFSET + 18);
        data.left = new FormAttachment(0, 10);
        l = new Label(parent, SWT.WRAP);
        l.setText("Start:");
        l.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(0, (ApplicationGlobals.CONTROL_OFFSET_SPACING + name.getBounds().height) * 2 + 18);
        data.left = new FormAttachment(l, 5);
        // The combo items are month names whose positions 0 to 11 are what the bindings store, so
        // the order of this list matters. Selecting index 0 shows January until a plan is bound.
        monthStart = new Combo(parent, SWT.READ_ONLY);
        monthStart.setItems(new String[] {
                "January", "February", "March", "April", "May", "June", "July", "August", "September",
                "October", "November", "December"
                        });
        monthStart.select(0);
        this.addSelectionChangedListener(monthStart);
        monthStart.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(0,
                (ApplicationGlobals.CONTROL_OFFSET_SPACING + name.getBounds().height) * 2
                + ApplicationGlobals.LABEL_OFFSET + 18);
        data.left = new FormAttachment(monthStart, 5);
        l = new Label(parent, SWT.WRAP);
        l.setText("End:");
        l.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(0, (ApplicationGlobals.CONTROL_OFFSET_SPACING + name.getBounds().height) * 2 + 18);
        data.left = new FormAttachment(l, 5);
        monthEnd = new Combo(parent, SWT.READ_ONLY);
        this.addSelectionChangedListener(monthEnd);
        monthEnd.setItems(new String[] {
                "January", "February", "March", "April", "May", "June", "July", "August", "September",
                "October", "November", "December"
                        });
        // Index 11 shows December as the default end month.
        monthEnd.select(11);
        monthEnd.setLayoutData(data);

        // The Coverage group sits at row two, and the month combos below it use a further 18
        // pixels so that they appear inside its 30-pixel height. The group is only a frame and
        // holds no children.
        data = new FormData();
        Group group = new Group(parent, SWT.SHADOW_NONE);
        group.setText("Coverage");
        data.width = 310;
        data.height = 30;
        data.top = new FormAttachment(0, (ApplicationGlobals.CONTROL_OFFSET_SPACING + name.getBounds().height) * 2);
        data.left = new FormAttachment(0, 5);
        group.setLayoutData(data);

        data = new FormData();
        data.width = 75;
        data.top = new FormAttachment(0,
                (ApplicationGlobals.CONTROL_OFFSET_SPACING + name.getBounds().height) * 3
                + ApplicationGlobals.LABEL_OFFSET + 20);
        data.left = new FormAttachment(0, 5);
        l = new Label(parent, SWT.WRAP);
        l.setText("Deductible:");
        l.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(0, (ApplicationGlobals.CONTROL_OFFSET_SPACING + name.getBounds().height) * 3 + 20);
        data.width = 50;
        data.left = new FormAttachment(l, 5);
        deductible = new Text(parent, SWT.BORDER | SWT.SINGLE | SWT.RIGHT);
        addTextChangedListener(deductible);
        deductible.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(0, (ApplicationGlobals.CONTROL_OFFSET_SPACING + name.getBounds().height) * 3 + 24);
        data.left = new FormAttachment(deductible, 5);
        prescriptionDeductibleButton = new Button(parent, SWT.CHECK);
        addSelectionChangedListener(prescriptionDeductibleButton);
        prescriptionDeductibleButton.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(0, (ApplicationGlobals.CONTROL_OFFSET_SPACING + name.getBounds().height) * 3 + 26);
        data.left = new FormAttachment(prescriptionDeductibleButton, 5);
        l = new Label(parent, SWT.WRAP);
        l.setText("Prescriptions apply toward deductible");
        l.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(0,
                (ApplicationGlobals.CONTROL_OFFSET_SPACING + name.getBounds().height) * 4
                + ApplicationGlobals.LABEL_OFFSET + 20);
        data.left = new FormAttachment(0, 5);
        l = new Label(parent, SWT.WRAP);
        l.setText("Prescription Deductible (if applicable):");
        l.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(0, (ApplicationGlobals.CONTROL_OFFSET_SPACING + name.getBounds().height) * 4 + 20);
        data.width = 50;
        data.left = new FormAttachment(l, 5);
        prescriptionDeductible = new Text(parent, SWT.BORDER | SWT.SINGLE | SWT.RIGHT);
        addTextChangedListener(prescriptionDeductible);
        prescriptionDeductible.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(0,
                (ApplicationGlobals.CONTROL_OFFSET_SPACING + name.getBounds().height) * 5
                + ApplicationGlobals.LABEL_OFFSET + 20);
        data.left = new FormAttachment(0, 5);
        l = new Label(parent, SWT.WRAP);
        l.setText("Max. Out of Pocket:");
        l.setLayoutData(data);

        data = new FormData();
        data.width = 50;
        data.top = new FormAttachment(0, (ApplicationGlobals.CONTROL_OFFSET_SPACING + name.getBounds().height) * 5 + 20);
        data.left = new FormAttachment(l, 5);
        maxOOPFamily = new Text(parent, SWT.BORDER | SWT.SINGLE | SWT.RIGHT);
        addTextChangedListener(maxOOPFamily);
        maxOOPFamily.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(0,
                (ApplicationGlobals.CONTROL_OFFSET_SPACING + name.getBounds().height) * 5
                + ApplicationGlobals.LABEL_OFFSET + 20);
        data.left = new FormAttachment(maxOOPFamily, 5);
        l = new Label(parent, SWT.WRAP);
        l.setText("Amt. Towards Out of Pocket:");
        l.setLayoutData(data);

        data = new FormData();
        data.width = 100;
        data.top = new FormAttachment(0, (ApplicationGlobals.CONTROL_OFFSET_SPACING + name.getBounds().height) * 5 + 20);
        data.left = new FormAttachment(l, 5);
        // The three amount fields are created READ_ONLY and get no text-changed listener, because
        // only calcAmounts writes to them.
        maxOOPSpent = new Text(parent, SWT.BORDER | SWT.SINGLE | SWT.RIGHT | SWT.READ_ONLY);
        maxOOPSpent.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(0,
                (ApplicationGlobals.CONTROL_OFFSET_SPACING + name.getBounds().height) * 6
                + ApplicationGlobals.LABEL_OFFSET + 20);
        data.left = new FormAttachment(0, 5);
        l = new Label(parent, SWT.WRAP);
        l.setText("Amt. Towards Deductible:");
        l.setLayoutData(data);

        data = new FormData();
        data.width = 100;
        data.top = new FormAttachment(0, (ApplicationGlobals.CONTROL_OFFSET_SPACING + name.getBounds().height) * 6 + 20);
        data.left = new FormAttachment(l, 5);
        amtSpentDed = new Text(parent, SWT.BORDER | SWT.SINGLE | SWT.RIGHT | SWT.READ_ONLY);
        amtSpentDed.setLayoutData(data);

        data = new FormData();
        data.top = new FormAttachment(0,
                (ApplicationGlobals.CONTROL_OFFSET_SPACING + name.getBounds().height) * 6
                + ApplicationGlobals.LABEL_OFFSET + 20);
        data.left = new FormAttachment(amtSpentDed, 5);
        l = new Label(parent, SWT.WRAP);
        l.setText("Amt. Towards Prescription Deductible:");
        l.setLayoutData(data);

        data = new FormData();
        data.width = 100;
        data.top = new FormAttachment(0, (ApplicationGlobals.CONTROL_OFFSET_SPACING + name.getBounds().height) * 6 + 20);
        data.left = new FormAttachment(l, 5);
        amtSpentPrescDed = new Text(parent, SWT.BORDER | SWT.SINGLE | SWT.RIGHT | SWT.READ_ONLY);
        amtSpentPrescDed.setLayoutData(data);

        // The table fills the space below the seventh row and is attached 5 pixels in from the
        // right edge and 50 pixels up from the bottom, so it grows with the view.
        data = new FormData();
        data.top = new FormAttachment(0, (ApplicationGlobals.CONTROL_OFFSET_SPACING + name.getBounds().height) * 7 + 20);
        data.left = new FormAttachment(0, 5);
        data.right = new FormAttachment(100, -5);
        data.bottom = new FormAttachment(100, -50);
        createTableViewer(parent, data);
    }

    /**
     * Creates the TableViewer.
     * 
     * @param parent The parent <code>Composite</code>
     * @param data The <code>FormData</code>
     */
    private void createTableViewer(Composite parent, FormData data) {
        planViewer = new TableViewer(parent, SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        planViewer.getTable().setLayoutData(data);

        ObnoMexViewerSorter sorter = new PlanTableSorter();
        String[] titles = {
                "Name", "Member Id", "Group #", "Deductible"
        };
        int[] bounds = {
                200, 100, 100, 100
        };

        // Column titles and widths pair up by index, so the two arrays must keep the same length
        // and order.
        this.createTableViewerColumns(parent, planViewer, titles, bounds, sorter);

        // The content provider is built for the Plan class and given the service, and the viewer's
        // input is the list from obnoMexService.all, so the service must be injected before this
        // runs.
        ObnoMexServiceContentProvider provider = new ObnoMexServiceContentProvider(Plan.class);
        provider.setObnoMexService(obnoMexService);

        planViewer.setContentProvider(provider);
        planViewer.setLabelProvider(new PlanLabelProvider());

        planViewer.addSelectionChangedListener(new ISelectionChangedListener() {

            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                ISelection select = planViewer.getSelection();
                IStructuredSelection sel;
                if (select instanceof IStructuredSelection && !select.isEmpty()) {
                    sel = (IStructuredSelection) select;
                    // The loop keeps the last plan in the selection. The table is created without
                    // SWT.MULTI, so this is normally the single selected row.
                    Iterator<Plan> it = sel.iterator();
                    while (it.hasNext()) {
                        plan = it.next();
                    }
                    // Rebinding replaces the previous plan's bindings, so edits go to the newly
                    // selected plan. Loading a plan is not an edit, so dirty is cleared and the
                    // change is announced to the workbench.
                    bindValues();
                    dirty = false;
                    firePropertyChange(IEditorPart.PROP_DIRTY);
                }
                // An empty selection, as after a delete, disables the form.
                setFormControlsEnabled(!select.isEmpty());
            }
        });

        // The form stays disabled until a plan is selected or added, so no edits can be made while
        // no plan is bound.
        setFormControlsEnabled(false);

        planViewer.setInput(obnoMexService.all(Plan.class));
        planViewer.refresh();
    }

    /**
     * Binds the model values to the UI controls.
     */
    @SuppressWarnings({
            "rawtypes", "unchecked"
    })
    private void bindValues() {

        // The old targets and bindings are torn down before new ones are made. Otherwise the
        // controls would stay bound to the previously selected plan as well, and typing would
        // change both plans.
        disposeBindingTargets();
        bindingContext.dispose();

        IObservableValue uiElement = SWTObservables.observeText(name, SWT.Modify);
        IObservableValue modelElement = PojoObservables.observeValue(plan, "name");
        // Passing null strategies uses the default update strategies in both directions. Numeric
        // properties such as deductible therefore rely on the default String-to-number conversion
        // when text is typed into these fields.
        bindingContext.bindValue(uiElement, modelElement, null, null);

        uiElement = SWTObservables.observeText(deductible, SWT.Modify);
        modelElement = PojoObservables.observeValue(plan, "deductible");
        bindingContext.bindValue(uiElement, modelElement, null, null);

        uiElement = SWTObservables.observeText(prescriptionDeductible, SWT.Modify);
        modelElement = PojoObservables.observeValue(plan, "perscriptionDeductibleAmount");
        bindingContext.bindValue(uiElement, modelElement, null, null);

        uiElement = SWTObservables.observeText(maxOOPFamily, SWT.Modify);
        modelElement = PojoObservables.observeValue(plan, "maxOutOfPocketFamily");
        bindingContext.bindValue(uiElement, modelElement, null, null);

        uiElement = SWTObservables.observeText(phone, SWT.Modify);
        modelElement = PojoObservables.observeValue(plan, "phone");
        bindingContext.bindValue(uiElement, modelElement, null, null);

        uiElement = SWTObservables.observeText(groupNumber, SWT.Modify);
        modelElement = PojoObservables.observeValue(plan, "groupNumber");
        bindingContext.bindValue(uiElement, modelElement, null, null);

        uiElement = SWTObservables.observeText(memberId, SWT.Modify);
        modelElement = PojoObservables.observeValue(plan, "memberId");
        bindingContext.bindValue(uiElement, modelElement, null, null);

        // The checkbox selection is bound to the boolean property that PlanHelper reads to decide
        // whether fills count toward a separate prescription deductible.
        uiElement = SWTObservables.observeSelection(prescriptionDeductibleButton);
        modelElement = PojoObservables.observeValue(plan, "perscriptionDeductible");
        bindingContext.bindValue(uiElement, modelElement, null, null);

        // stoi converts the combo's selected text into its position in the month list for the
        // model, and itos converts back for display. For example, the text March becomes 2 and 2
        // becomes March. Both bindings share these strategies and use monthStart's items, which
        // match monthEnd's.
        UpdateValueStrategy stoi = new UpdateValueStrategy();
        stoi.setConverter(new StringToIndexConverter(String.class, Integer.class,
                monthStart.getItems()));

        UpdateValueStrategy itos = new UpdateValueStrategy();
        itos.setConverter(new IndexToStringConverter(Integer.class, String.class,
                monthStart.getItems()));

        uiElement = SWTObservables.observeSelection(monthStart);
        modelElement = PojoObservables.observeValue(plan, "monthStart");
        bindingContext.bindValue(uiElement, modelElement, stoi, itos);

        uiElement = SWTObservables.observeSelection(monthEnd);
        modelElement = PojoObservables.observeValue(plan, "monthEnd");
        bindingContext.bindValue(uiElement, modelElement, stoi, itos);

        // The amounts are recomputed here, so each newly bound plan shows its own spending at once
        // instead of the previous plan's figures.
        calcAmounts();

    }

    /**
     * Calculates the amount the user has spent against the deductible(s) and
     * out of pocket max.
     */
    private void calcAmounts() {
        PlanHelper helper = new PlanHelper(obnoMexService);
        // PlanHelper puts the out-of-pocket key in the map only when the total spent exceeds the
        // deductible, and it puts the prescription key only for a separate, non-zero prescription
        // deductible. Absent keys are therefore normal, and they are shown as zero below. For
        // example, with a deductible of 500 and visits of 300, only the regular key is set, to
        // 300.
        Map<PlanHelperKeys, Double> amounts = helper.calculateAmounts(plan);
        Double amtTowardsRegDed = amounts.get(PlanHelperKeys.AmountTowrdsRegularDeductible);
        if (amtTowardsRegDed == null) {
            amtTowardsRegDed = 0.0d;
        }

        Double amtTowardsPresDed = amounts.get(PlanHelperKeys.AmountTowardsPrescriptionDeductible);
        if (amtTowardsPresDed == null) {
            amtTowardsPresDed = 0.0d;
        }

        Double amtTowardsMaxOOP = amounts.get(PlanHelperKeys.AmountTowardsMaxOOP);
        if (amtTowardsMaxOOP == null) {
            amtTowardsMaxOOP = 0.0d;
        }

        // The currency format follows the default locale, so the symbol and separators depend on
        // where the application runs.
        NumberFormat nf = NumberFormat.getCurrencyInstance();
        amtSpentDed.setText(nf.format(amtTowardsRegDed));

        amtSpentPrescDed.setText(nf.format(amtTowardsPresDed));

        maxOOPSpent.setText(nf.format(amtTowardsMaxOOP));
    }

    /**
     * The read-only amount fields and the table are left out, because they are never editable and
     * the table must stay usable for picking a plan.
     */
    private void setFormControlsEnabled(boolean val) {
        deductible.setEnabled(val);
        groupNumber.setEnabled(val);
        maxOOPFamily.setEnabled(val);
        memberId.setEnabled(val);
        monthEnd.setEnabled(val);
        monthStart.setEnabled(val);
        name.setEnabled(val);
        phone.setEnabled(val);
        prescriptionDeductible.setEnabled(val);
        prescriptionDeductibleButton.setEnabled(val);
    }

    /**
     * Tells the user interface to set focus on this view.
     */
    @Override
    public void setFocus() {
        // The global action handlers are registered again against the view's shell each time the
        // view gains focus, under the same Plan name used in createPartControl.
        this.addGlobalActionHandlers(this.getViewSite().getShell(), "Plan");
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
        // The guard uses the table's own selection and not the plan field, so a plan that was only
        // added and not selected in the table cannot be deleted from here.
        if ((planViewer.getTable().getSelection() != null) && (planViewer.getTable().getSelection().length > 0)) {
            String msg = String.format("Are you sure you want to delete %s?", plan.getName());
            boolean answer = MessageDialog.openQuestion(parent.getShell(), "Delete", msg);
            if (answer) {
                try {
                    // The plan is removed by its sid. After the refresh the selection becomes
                    // empty, so the listener disables the form, and observers are notified with
                    // the removed plan.
                    obnoMexService.remove(plan.getSid(), Plan.class);
                    planViewer.refresh();
                    dirty = false;
                    firePropertyChange(IEditorPart.PROP_DIRTY);
                    Application.appEventObservable().notifyObservers(plan);
                }
                catch (DataIntegrityViolationException e) {
                    String s = String.format("Cannot remove this plan because you have visits for %s.", plan.getName());
                    MessageDialog.openError(this.getSite().getShell(), "Error", s);
                }
                catch (Exception e) {
                    String s = String.format(
                            "This is an unexpected error. Please contact customer service to inform them of this error. %s",
                            e.getMessage());
                    MessageDialog.openError(this.getSite().getShell(), "Error", s);
                }
            }
        }
        else {
            MessageDialog.openInformation(getSite().getShell(), "Alert", "Please select a plan to delete.");
        }
    }

    @Override
    public void addBlankEntity() {
        try {
            // The limit of 1 plan is checked first, so when the limit is reached no plan is
            // created or stored and the form is left as it was.
            validateEntityAdd("Plan", obnoMexService, 1);
            plan = new Plan();
            plan.setName("Name");
            plan.setDeductible(0.0);

            setFormControlsEnabled(true);
            // The plan is inserted before binding, so it is stored with the placeholder name and a
            // zero deductible. Later edits mark the view dirty and are kept only by doSave.
            obnoMexService.insert(plan);
            // The new plan is bound directly without selecting it in the table, so the form shows
            // it while the table selection may still point at another row or at none.
            this.bindValues();
            planViewer.refresh();
            Application.appEventObservable().notifyObservers(plan);
        }
        catch (MaxEntityException e) {
            MessageDialog.openError(
                    this.getSite().getShell(),
                    "Focus Health Expense Tracker",
                    "You are only allowed 1 plan in the unlicensed version of Focus Health Expense Tracker. Please go to the Help menu, and click Purchase.");
        }
    }

    @Override
    public void doSave(IProgressMonitor monitor) {
        // The plan's edited values are written to the service first, so the amounts, the table
        // labels and the observers all see the saved state. The monitor argument is not used,
        // which lets doSaveAs pass null.
        obnoMexService.update(plan);
        calcAmounts();
        planViewer.refresh();
        dirty = false;
        firePropertyChange(IEditorPart.PROP_DIRTY);
        // This notice also reaches this view's own update method, which runs calcAmounts a second
        // time.
        Application.appEventObservable().notifyObservers(plan);
    }

    @Override
    public void doSaveAs() {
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

    @Override
    public void update(Observable o, Object arg) {
        // Any application event triggers recalculation for the current plan, including events this
        // view sent itself; with no plan chosen yet there is nothing to recalculate.
        if (plan != null)
            calcAmounts();
    }

    @Override
    public void dispose() {
        // The observer is removed before the widgets are disposed. Otherwise a later application
        // event would make calcAmounts write to disposed text fields.
        Application.appEventObservable().deleteObserver(this);
        super.dispose();
    }

}
