package com.obnomex.ui.dialog;

import com.obnomex.db.entities.Prescription;
import com.obnomex.db.entities.PrescriptionFill;
import com.obnomex.db.service.ObnoMexService;
import com.obnomex.ui.Application;
import com.obnomex.ui.provider.EntityContentProvider;
import com.obnomex.ui.provider.PrescriptionFillLabelProvider;
import com.obnomex.ui.sorter.ObnoMexViewerSorter;
import com.obnomex.ui.sorter.PrescriptionFillTableSorter;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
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
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.springframework.dao.DataIntegrityViolationException;

/**
 * Shows all prescriptions in a read-only combo, labelled by their medicine, and lists the fills of
 * the selected one in a sortable table.
 */
public class PrescriptionFillsDialog extends AbstractObnoMexDialog {
	private Prescription prescription;
	private TableViewer refillViewer;
	private ComboViewer prescriptionCombo;
	private Button deleteButton;
	private ObnoMexService obnoMexService;
	
	public PrescriptionFillsDialog(Shell parentShell, ObnoMexService service, Prescription pre) {
		super(parentShell);
		this.prescription = pre;
		this.obnoMexService = service;
	}
	
	/**
	 * Returns the prescription passed in or set here. Picking another entry in the combo does not
	 * change it.
	 */
	public Prescription getPrescription() {
		return prescription;
	}

	public void setPrescription(Prescription prescription) {
		this.prescription = prescription;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Prescription Refills");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		final Composite composite = (Composite) super.createDialogArea(parent);
		FormLayout layout = new FormLayout ();
	    layout.marginLeft = 5;
	    layout.marginTop = 10;
	    composite.setLayout(layout);
	
	    FormData data = new FormData();
	    data.width = 125;
		data.top = new FormAttachment(0, 5);
		data.left = new FormAttachment(0, 5);
		Label label = new Label(composite, SWT.WRAP);
		label.setText("Select prescription:");
		label.setLayoutData(data);
		
		data = new FormData();
		data.top = new FormAttachment(0, 5);
		data.left = new FormAttachment(label, 5);
		// The combo listener writes to refillViewer. It is registered before the table exists, but
		// the combo is only selected programmatically after createTableViewer runs, at the end of
		// this method.
		prescriptionCombo = new ComboViewer(new Combo(composite, SWT.READ_ONLY ));
		List<Prescription> list = obnoMexService.all(Prescription.class);
		// Label text comes from each prescription's "medicine" property, observed across a fixed
		// set built from the same list that feeds the combo.
		IObservableMap attributeMap = PojoObservables.observeMap(
				Observables.staticObservableSet(new HashSet<Prescription>(list)), Prescription.class, "medicine");
		prescriptionCombo.setLabelProvider(new ObservableMapLabelProvider(attributeMap));
		prescriptionCombo.setContentProvider(new ObservableListContentProvider());
		prescriptionCombo.setInput(new WritableList(list, Prescription.class));
		prescriptionCombo.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection sel = (IStructuredSelection)prescriptionCombo.getSelection();
				// Each new selection rebuilds the table's content and label providers from a fresh
				// query for the selected prescription's fills.
				if (sel != null) {
					Prescription pre = (Prescription)sel.getFirstElement();
					Collection<PrescriptionFill> refills = refillsForPrescription(pre);
					refillViewer.setContentProvider(new EntityContentProvider<PrescriptionFill>(refills));
					refillViewer.setLabelProvider(new PrescriptionFillLabelProvider());
					refillViewer.setInput(refills);
					refillViewer.refresh();
				}
			}
			
		});
		prescriptionCombo.getCombo().setLayoutData(data);

		data = new FormData();
	    // Layout rows: label and combo 5 pixels from the top, the delete button at 35, and the
	    // table from 70 down to 50 pixels above the bottom edge.
	    data.top = new FormAttachment (0, 35);
		data.left = new FormAttachment(0, 5);
	    deleteButton = new Button(composite, SWT.PUSH);
	    deleteButton.setText("Delete Refill");
	    deleteButton.setLayoutData(data);
	    // Stays disabled until the table selection listener sees at least one selected fill.
	    deleteButton.setEnabled(false);
	    deleteButton.addSelectionListener(new SelectionAdapter() {
			@SuppressWarnings("unchecked")
			public void widgetSelected(SelectionEvent e) {
				ISelection select = refillViewer.getSelection();
				if ((select instanceof IStructuredSelection)) {
					IStructuredSelection sel = (IStructuredSelection)select;
					Iterator<PrescriptionFill> it = sel.iterator();
					// Every selected fill is deleted in turn, and each one asks for its own
					// confirmation.
					while (it.hasNext()) {
						PrescriptionFill refill = it.next();
						deleteRefill(refill);
					}
				} 
			}
	    	
	    });
		
		data = new FormData();
		data.top = new FormAttachment(0, 70);
		data.left = new FormAttachment(0, 5);
		data.height = 150;
		data.right = new FormAttachment(100, -5);
		data.bottom = new FormAttachment(100, -50);
		createTableViewer(composite, data);

		// Programmatic selection fires the combo's selection listener. That is what first fills
		// the table, so this must come after the table and the button exist.
		prescriptionCombo.setSelection(new StructuredSelection(this.prescription));
		prescriptionCombo.refresh();
		
		return composite;		
	}

	private void createTableViewer(Composite parent, FormData data) {
		refillViewer = new TableViewer(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		refillViewer.getTable().setLayoutData(data);
		// The same sorter is set on the viewer and handed to the column setup, so column headers
		// can drive the sort.
		ObnoMexViewerSorter sorter = new PrescriptionFillTableSorter();
		refillViewer.setSorter(sorter);
		refillViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@SuppressWarnings("unchecked")
			public void selectionChanged(SelectionChangedEvent event) {
				ISelection select = refillViewer.getSelection();
				// The button is enabled for any non-empty structured selection and disabled when
				// the selection is empty.
				if (select.isEmpty()) {
					deleteButton.setEnabled(false);
				} else {
					if (select instanceof IStructuredSelection) {
						IStructuredSelection sel = (IStructuredSelection) select;
						Iterator<PrescriptionFill> it = sel.iterator();
						while (it.hasNext()) {
							it.next();
							deleteButton.setEnabled(true);
						}
					}
				}
			}

		});
		// Each title pairs with the column width at the same index, so both arrays must stay the
		// same length.
		String[] titles = { "Prescription Date", "Medicine", "Cost" };
		int[] bounds = { 100, 200, 100 };
		createTableViewerColumns(parent, refillViewer, titles, bounds, sorter);
	}
	
	private void deleteRefill(final PrescriptionFill refill) {
		String msg = String.format("Are you sure you want to delete this refill?");
	    boolean answer = MessageDialog.openQuestion(getShell(), "Delete", msg);
	    if (answer) {
	    	try {
	    		// Removes the fill by its sid. The table is then rebuilt from a fresh query
	    		// instead of dropping the row locally.
	    		obnoMexService.remove(refill.getSid(), PrescriptionFill.class);
		    	// syncExec runs the rebuild on the UI thread and waits for it. The existing label
		    	// provider is kept; only the content provider and input are replaced.
		    	PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
					@SuppressWarnings("unchecked")
					public void run() {
						Collection<PrescriptionFill> refills = refillsForPrescription(refill.getPrescription());
						refillViewer.setContentProvider(new EntityContentProvider<PrescriptionFill>(refills));
						refillViewer.setInput(refills);
						refillViewer.refresh();
					}
	    		});
	    	} catch (DataIntegrityViolationException e) {
				String s = String.format("Cannot remove this refill.");
				MessageDialog.openError(getShell(), "Error", s);
	    	} catch (Exception e) {
				String s = String.format("This is an unexpected error. Please contact customer service to inform them of this error. %s", e.getMessage());
				MessageDialog.openError(getShell(), "Error", s);
	    	}
	    }
	}
	
    private Collection<PrescriptionFill> refillsForPrescription(Prescription pre) {
    	// Selects fills by joining to their prescription and matching its sid, so pre must not be
    	// null.
    	String ql = "select f from PrescriptionFill as f join f.prescription as p where p.sid = :pre";
    	Map<String,Object> params = new HashMap<String, Object>();
    	params.put("pre", pre.getSid());
    	return obnoMexService.executeQuery(ql, params, PrescriptionFill.class);
    }

    public boolean close() {
		// Observers are notified with the held prescription on close, before the dialog itself
		// closes. This happens on every call, whatever button was pressed.
		Application.appEventObservable().notifyObservers(this.prescription);
    	return super.close();
    }
}
