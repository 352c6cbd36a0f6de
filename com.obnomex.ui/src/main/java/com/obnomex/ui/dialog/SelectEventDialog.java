/*
 * Modal dialog that lets the user pick a plan from a read-only combo, then one event of that plan
 * from a sortable table, and returns that event through getMedicalEvent after OK. createDialogArea
 * loads the plans once. Each change of plan asks the service for that plan's events, either
 * current-year only or all, depending on the checkbox, and rebuilds the table's providers and
 * input. okPressed will not close the dialog until a table row is selected, and stores that row as
 * the result.
 */
package com.obnomex.ui.dialog;

import com.obnomex.db.entities.Event;
import com.obnomex.db.entities.Plan;
import com.obnomex.db.service.ObnoMexService;
import com.obnomex.ui.provider.EntityContentProvider;
import com.obnomex.ui.provider.EventLabelProvider;
import com.obnomex.ui.sorter.EventTableSorter;
import com.obnomex.ui.sorter.ObnoMexViewerSorter;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class SelectEventDialog extends AbstractObnoMexDialog {
	private ObnoMexService obnoMexService;
	private TableViewer eventViewer;
	private ComboViewer planViewer;
	/**
	 * Result of the dialog; set by okPressed when a row is selected, or directly through the
	 * setter.
	 */
	private Event medicalEvent;
	/**
	 * Read only when the plan selection changes, so toggling the checkbox by itself does not
	 * reload the table.
	 */
	private Button currentYearOnly;

	public SelectEventDialog(Shell parentShell, ObnoMexService service) {
		super(parentShell);
		obnoMexService = service;
	}

	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		FormLayout layout = new FormLayout();
		layout.marginLeft = 5;
		layout.marginTop = 10;
		composite.setLayout(layout);

		FormData data = new FormData();
		data.width = 75;
		data.top = new FormAttachment(0, 5);
		data.left = new FormAttachment(0, 5);
		Label label = new Label(composite, SWT.WRAP);
		label.setText("Select plan:");
		label.setLayoutData(data);

		data = new FormData();
		data.top = new FormAttachment(0, 5);
		data.left = new FormAttachment(label, 5);
		planViewer = new ComboViewer(new Combo(composite, SWT.READ_ONLY));
		// Plans are fetched once, when the area is built; the same list feeds both the label map
		// and the combo input, so every entry has a label.
		List<Plan> list = obnoMexService.all(Plan.class);
		// Labels come from each Plan's name property, observed over a fixed set copied from the
		// list.
		IObservableMap attributeMap = PojoObservables.observeMap(
				Observables.staticObservableSet(new HashSet<Plan>(list)),
				Plan.class, "name");
		planViewer.setLabelProvider(new ObservableMapLabelProvider(attributeMap));
		planViewer.setContentProvider(new ObservableListContentProvider());
		planViewer.setInput(new WritableList(list, Plan.class));
		// The listener uses currentYearOnly and eventViewer, which are created further down this
		// method; it can only fire after the dialog is shown, by which time both exist.
		planViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection sel = (IStructuredSelection)planViewer.getSelection();
				if (sel != null) {
					Plan plan = (Plan)sel.getFirstElement();
					Collection<Event> events = null;

					if (currentYearOnly.getSelection()) {
						events = obnoMexService.currentEventsForPlan(plan);
					}
					else {
						events = obnoMexService.allEventsForPlan(plan);
					}				

					// Set input on viewer
					eventViewer.setContentProvider(new EntityContentProvider<Event>(events));
					// A fresh content provider wrapping this plan's events is installed on every
					// change, replacing the previous plan's rows.
					eventViewer.setLabelProvider(new EventLabelProvider());
					eventViewer.setInput(events);
					eventViewer.refresh();
				}
			}
		});
		planViewer.getCombo().setLayoutData(data);
		
		data = new FormData();
		data.top = new FormAttachment(0, 5);
		data.left = new FormAttachment(planViewer.getCombo(), 5);
		currentYearOnly = new Button(composite, SWT.CHECK);
		// Checked by default, so the first plan chosen shows only current-year events.
		currentYearOnly.setSelection(true);
		currentYearOnly.setLayoutData(data);
		data = new FormData();
		data.top = new FormAttachment(0, 5);
		data.left = new FormAttachment(currentYearOnly, 5);
		label = new Label(composite, SWT.WRAP);
		label.setText("Only include current plan year");
		label.setLayoutData(data);
		
		data = new FormData();
		// The table starts 45 pixels down, below the combo and checkbox row, and stretches to 5
		// pixels from the right edge and 50 from the bottom; 150 is its preferred height.
		data.top = new FormAttachment(0, 45);
		data.left = new FormAttachment(0, 5);
		data.height = 150;
		data.right = new FormAttachment(100, -5);
		data.bottom = new FormAttachment(100, -50);
		createTableViewer(composite, data);

		return composite;
	}

	private void createTableViewer(Composite parent, FormData data) {
		eventViewer = new TableViewer(parent, SWT.H_SCROLL | SWT.V_SCROLL
				| SWT.FULL_SELECTION | SWT.BORDER);
		eventViewer.getTable().setLayoutData(data);
		ObnoMexViewerSorter sorter = new EventTableSorter();
		eventViewer.setSorter(sorter);
		
		// Titles and widths are matched by index across seven columns; for example, Description
		// gets width 200.
		String[] titles = {"Event Date", "Plan", "Physician", "Description", "Visit Cost", "Bill Amount", "Patient"};
		int[] bounds = {100, 150, 100, 200, 100, 100, 150};

		createTableViewerColumns(parent, eventViewer, titles, bounds, sorter);
	}
	
	@Override
	protected void okPressed() {
		// The table was created without SWT.MULTI, so at most one row can be selected and the
		// first element is the whole selection.
		IStructuredSelection selection = (IStructuredSelection)eventViewer.getSelection();
		// With no row chosen, the error box is shown and super.okPressed is skipped, so the dialog
		// stays open.
		if (selection.getFirstElement() != null) {
			medicalEvent = (Event)selection.getFirstElement();
			super.okPressed();
		}
		else {
			MessageDialog.openError(getShell(), "Select an Event", "You have not selected an event. Please select one in order to continue.");
		}
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Select Event");
	}

	public Event getMedicalEvent() {
		return medicalEvent;
	}

	public void setMedicalEvent(Event medicalEvent) {
		this.medicalEvent = medicalEvent;
	}

}
