/*
 * Modal dialog offering every plan in a read-only combo labelled by the plan's name property. Each
 * selection change copies the chosen plan into selectedPlan, which callers read through
 * getSelectedPlan after OK. okPressed keeps the dialog open and shows an error while no plan is
 * set.
 */
package com.obnomex.ui.dialog;

import com.obnomex.db.entities.Plan;
import com.obnomex.db.service.ObnoMexService;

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
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class SelectPlanDialog extends AbstractObnoMexDialog {
	private ObnoMexService obnoMexService;
	private ComboViewer planViewer;
	/**
	 * Updated on every combo selection; presetting it through setSelectedPlan lets OK pass without
	 * a choice, though the combo itself is not changed.
	 */
	private Plan selectedPlan;

	public SelectPlanDialog(Shell parentShell, ObnoMexService service) {
		super(parentShell);
		obnoMexService = service;
	}

	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		FormLayout layout = new FormLayout();
		layout.marginLeft = 5;
		layout.marginRight = 5;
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
		// The plan list is read once, when the area is built; plans added later appear only when
		// the dialog is reopened.
		List<Plan> list = obnoMexService.all(Plan.class);
		// The label provider looks up names in a map over a static set copied from the list, so
		// each entry shows its plan's name.
		IObservableMap attributeMap = PojoObservables.observeMap(
				Observables.staticObservableSet(new HashSet<Plan>(list)),
				Plan.class, "name");
		planViewer.setLabelProvider(new ObservableMapLabelProvider(attributeMap));
		planViewer.setContentProvider(new ObservableListContentProvider());
		planViewer.setInput(new WritableList(list, Plan.class));
		planViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection sel = (IStructuredSelection)planViewer.getSelection();
				if (sel != null) {
					// getFirstElement gives null for an empty selection, which clears selectedPlan
					// and makes OK fail again.
					selectedPlan = (Plan)sel.getFirstElement();
				}
			}
		});
		planViewer.getCombo().setLayoutData(data);

		return composite;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Select Plan");
	}
	
	public Plan getSelectedPlan() {
		return selectedPlan;
	}

	public void setSelectedPlan(Plan selectedPlan) {
		this.selectedPlan = selectedPlan;
	}

	@Override
	protected void okPressed() {
		// A null plan shows the error and leaves the dialog open; otherwise the default handling
		// closes it with OK.
		if (selectedPlan == null)
			MessageDialog.openError(getShell(), "Error", "Please select a plan.");
		else super.okPressed();
	}
}
