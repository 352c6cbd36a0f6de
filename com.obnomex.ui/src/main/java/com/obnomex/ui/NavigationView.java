/*
 * Shows the stored patients, physicians, health centers and plans as a four-group tree and keeps
 * that tree in step with application events. createModel reads every entity of each type from
 * obnoMexService into TreeParent/TreeObject nodes, which the content and label providers hand to
 * the TreeViewer. A double-click opens the detail view that matches the entity type, injects its
 * Spring dependencies and selects the entity there. Each observed event carries one entity and is
 * replayed on the UI thread by updateTreeObject, which renames, adds or drops that entity's row.
 */
package com.obnomex.ui;

import com.obnomex.db.entities.HealthCenter;
import com.obnomex.db.entities.Patient;
import com.obnomex.db.entities.Physician;
import com.obnomex.db.entities.Plan;
import com.obnomex.db.service.ObnoMexService;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.springframework.beans.factory.annotation.Autowired;

public class NavigationView extends ViewPart implements Observer {
	/**
	 * Part id for the workbench; the detail views opened below are looked up by their own literal
	 * ids, not through this constant.
	 */
	public static final String ID = "com.obnomex.ui.navigationView";

	private TreeViewer viewer;
	private ObnoMexService obnoMexService;
	
	/**
	 * One tree row: name is the shown label, and entity is the domain object behind it, which
	 * stays null for group and root nodes.
	 */
	class TreeObject {
		private String name;
		private TreeParent parent;
		private Object entity;

		public TreeObject(String name) {
			this.name = name;
		}

		public void setName(String val) {
			this.name = val;
		}
		
		public String getName() {
			return name;
		}

		public void setParent(TreeParent parent) {
			this.parent = parent;
		}

		public TreeParent getParent() {
			return parent;
		}

		public String toString() {
			return getName();
		}

		public Object getEntity() {
			return this.entity;
		}

		public void setEntity(Object entity) {
			this.entity = entity;
		}
	}

	/**
	 * A node that can hold rows; addChild and removeChild also set or clear the child's parent
	 * link, which ViewContentProvider.getParent reads back.
	 */
	class TreeParent extends TreeObject {
		private ArrayList<Object> children;

		public TreeParent(String name) {
			super(name);
			children = new ArrayList<Object>();
		}

		public void addChild(TreeObject child) {
			children.add(child);
			child.setParent(this);
		}

		public void removeChild(TreeObject child) {
			children.remove(child);
			child.setParent(null);
		}

		/**
		 * Returns a fresh array rather than the list, so callers may remove children while looping
		 * over the result.
		 */
		public TreeObject[] getChildren() {
			return children.toArray(new TreeObject[children
					.size()]);
		}

		public boolean hasChildren() {
			if (children.size() > 0)
				return true;
			return false;
		}
	}

	class ViewContentProvider implements IStructuredContentProvider,
			ITreeContentProvider {
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}

		public void dispose() {
		}

		/**
		 * The viewer's input is the invisible root, so its children (the four groups) become the
		 * top-level items.
		 */
		public Object[] getElements(Object parent) {
			return getChildren(parent);
		}

		public Object getParent(Object child) {
			if (child instanceof TreeObject) {
				return ((TreeObject) child).getParent();
			}
			return null;
		}

		public Object[] getChildren(Object parent) {
			if (parent instanceof TreeParent) {
				return ((TreeParent) parent).getChildren();
			}
			return new Object[0];
		}

		public boolean hasChildren(Object parent) {
			if (parent instanceof TreeParent)
				return ((TreeParent) parent).hasChildren();
			return false;
		}
	}

	class ViewLabelProvider extends LabelProvider {
		// the row images, made once each and disposed with the tree
		private final LocalResourceManager resources = new LocalResourceManager(JFaceResources.getResources(), viewer.getControl());

		@Override
		public String getText(Object obj) {
			return obj.toString();
		}
		
		
		/**
		 * Chooses the icon from the entity type; group nodes and rows with no entity fall back to
		 * the shared folder or element image.
		 */
		public Image getImage(Object obj) {
			if (obj instanceof TreeObject) {
				TreeObject to = (TreeObject)obj;
				if (to.getEntity() instanceof Patient) {
					Patient p = (Patient)to.getEntity();
					// Any gender text other than exactly "Male" gets the female icon.
					if (p.getGender().equals("Male")) {
						return resources.createImage(Activator.getImageDescriptor("icons/male-16.gif")); 
					} else {
						return resources.createImage(Activator.getImageDescriptor("icons/female-16.gif"));
					}
				} else if (to.getEntity() instanceof Physician) {
					return resources.createImage(Activator.getImageDescriptor("icons/doctor-16.gif"));
				} else if (to.getEntity() instanceof HealthCenter) {
					return resources.createImage(Activator.getImageDescriptor("icons/hospital-16.gif"));
				} else if (to.getEntity() instanceof Plan) {
					return resources.createImage(Activator.getImageDescriptor("icons/insurance-16.gif"));
				} else {
					String imageKey = ISharedImages.IMG_OBJ_ELEMENT;
					if (obj instanceof TreeParent)
						imageKey = ISharedImages.IMG_OBJ_FOLDER;
					return PlatformUI.getWorkbench().getSharedImages().getImage(
									imageKey);
				}
			}
			
			String imageKey = ISharedImages.IMG_OBJ_ELEMENT;
			if (obj instanceof TreeParent)
				imageKey = ISharedImages.IMG_OBJ_FOLDER;
			return PlatformUI.getWorkbench().getSharedImages().getImage(
							imageKey);
		}
	}

	/*
	 * Builds the tree from the patients, physicians, health centers and plans
	 * held by the service.
	 */
	private TreeObject createModel() {
		// Serves only as the viewer input; its empty name is never shown.
		TreeParent root = new TreeParent("");
		
		TreeParent patientsNode = new TreeParent("Patients");
		List<Patient> patients = obnoMexService.all(Patient.class);
		for (Patient p : patients) {
			// Patients are labelled "last, first", for example lastName "Lee" and firstName "Ana"
			// give "Lee, Ana"; updateTreeObject uses the same format so renamed rows match.
			String fullName = String.format("%s, %s", p.getLastName(), p.getFirstName());
			TreeObject to = new TreeObject(fullName);
			to.setEntity(p);
			
			patientsNode.addChild(to);		
		}
		root.addChild(patientsNode);
		
		TreeParent physiciansNode = new TreeParent("Physicians");
		List<Physician> physicians = obnoMexService.all(Physician.class);
		for (Physician p : physicians) {
			TreeObject to = new TreeObject(p.getName());
			to.setEntity(p);
			
			physiciansNode.addChild(to);		
		}
		root.addChild(physiciansNode);
		
		TreeParent healthCentersNode = new TreeParent("Health Centers");
		List<HealthCenter> healthCenters = obnoMexService.all(HealthCenter.class);
		for (HealthCenter hc : healthCenters) {
			TreeObject to = new TreeObject(hc.getName());
			to.setEntity(hc);
			
			healthCentersNode.addChild(to);		
		}
		root.addChild(healthCentersNode);
		
		TreeParent plansNode = new TreeParent("Plans");
		List<Plan> plans = obnoMexService.all(Plan.class);
		for (Plan p : plans) {
			TreeObject to = new TreeObject(p.getName());
			to.setEntity(p);
			
			plansNode.addChild(to);		
		}
		root.addChild(plansNode);
		return root;
	}

	/**
	 * Subscribes to application events first, so updates that arrive after the tree is built can
	 * reach it.
	 */
	public void createPartControl(Composite parent) {
		Application.appEventObservable().addObserver(this);
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		viewer.setContentProvider(new ViewContentProvider());
		// ViewLabelProvider's resource manager is tied to viewer.getControl() when the provider is
		// constructed, so this must follow the viewer's creation.
		viewer.setLabelProvider(new ViewLabelProvider());
		
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				openViewForSelection();
			}
		});
		
		// The model is read once here; later changes reach the tree only through update.
		viewer.setInput(createModel());
	}
	
	private void openViewForSelection() {
		ITreeSelection sel = (ITreeSelection)viewer.getSelection();
		// With SWT.MULTI several rows may be selected, but only the first one is opened.
		if (sel.getFirstElement() != null) {
			TreeObject to = (TreeObject)sel.getFirstElement();
			// Group headers carry no entity, so double-clicking them does nothing.
			if (to.getEntity() != null) {
				Object entity = to.getEntity();
				try {

					if (entity instanceof Patient) {
						PatientView viewPart = (PatientView) PlatformUI
								.getWorkbench().getActiveWorkbenchWindow()
								.getActivePage().showView("com.obnomex.ui.patientview", null, IWorkbenchPage.VIEW_ACTIVATE);
						// The view comes from the workbench, not Spring, so its dependencies are
						// injected here before selectPatient uses them.
						Application.getDbContext().getAutowireCapableBeanFactory().autowireBean(viewPart);
						viewPart.selectPatient((Patient)entity);
					} else if (entity instanceof Physician) {
						PhysicianView viewPart = (PhysicianView) PlatformUI
								.getWorkbench().getActiveWorkbenchWindow()
								.getActivePage().showView("com.obnomex.ui.physicianview", null, IWorkbenchPage.VIEW_ACTIVATE);
						Application.getDbContext().getAutowireCapableBeanFactory().autowireBean(viewPart);
						viewPart.selectPhysician((Physician)entity);
					} else if (entity instanceof HealthCenter) {
						HealthCenterView viewPart = (HealthCenterView) PlatformUI
								.getWorkbench().getActiveWorkbenchWindow()
								.getActivePage().showView("com.obnomex.ui.healthcenterview", null, IWorkbenchPage.VIEW_ACTIVATE);
						Application.getDbContext().getAutowireCapableBeanFactory().autowireBean(viewPart);
						viewPart.selectHealthCenter((HealthCenter)entity);
					} else if (entity instanceof Plan) {
						PlanView viewPart = (PlanView) PlatformUI.getWorkbench()
								.getActiveWorkbenchWindow().getActivePage()
								.showView("com.obnomex.ui.planview", null, IWorkbenchPage.VIEW_ACTIVATE);
						Application.getDbContext().getAutowireCapableBeanFactory().autowireBean(viewPart);
						viewPart.selectPlan((Plan)entity);
					}
					
				} catch (PartInitException e) {
					// A view that fails to open is only logged; the tree remains as it was.
					e.printStackTrace();
				}
			}
		}
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	public ObnoMexService getObnoMexService() {
		return this.obnoMexService;
	}

	/**
	 * Called by Spring during autowireBean in setInitializationData.
	 */
	@Autowired
	public void setObnoMexService(ObnoMexService obnoMexService) {
		this.obnoMexService = obnoMexService;
	}

	@Override
	public void setInitializationData(IConfigurationElement cfig,
			String propertyName, Object data) {
		super.setInitializationData(cfig, propertyName, data);
		// The workbench creates this part, so Spring injects obnoMexService here, before
		// createPartControl calls createModel.
		Application.getDbContext().getAutowireCapableBeanFactory()
				.autowireBean(this);
	}

	@Override
	public void dispose() {
		super.dispose();
		// Removes this part from the shared observable so later events no longer reach its
		// disposed tree.
		Application.appEventObservable().deleteObserver(this);
	}

	/**
	 * Finds a group by matching the label of a top-level tree item, such as "Plans", and returns
	 * its model node; returns null when no item has that label.
	 */
	private TreeParent parentForEntityType(String type) {
		for (TreeItem i : viewer.getTree().getItems()) {
			if (i.getText().equals(type)) {
				return (TreeParent) i.getData();
			}
		}

		return null;
	}
	
	private void disposeTreeObject(TreeParent tp, Class<?> clazz, Object entity,
			Object primaryKey) {
		// Only entities that no longer exist in the store are removed from the tree
		Object freshEntity = obnoMexService.findByPrimaryKey(clazz, primaryKey);
		// A null lookup means the entity is gone from the store; entities that still exist keep
		// their rows.
		if (freshEntity == null) {
			// getChildren returns a copy, so removeChild below does not disturb this loop.
			for (TreeObject to : tp.getChildren()) {
				if (to.getEntity().equals(entity)) {
					// The loop walks the SWT items to dispose the matching row, if its group was
					// ever expanded; the row leaves the model either way.
					for (TreeItem item : viewer.getTree().getItems()) {
						for (TreeItem child : item.getItems()) {
							if (child.getData() != null && child.getData().equals(to)) {
								child.dispose();
							}
						}
					}
					// Detaching the node from its group makes the next refresh leave it out.
					tp.removeChild(to);
				}
			}
		}		
	}

	/**
	 * Applies one changed entity to its group: rows equal to the entity are renamed, an unseen
	 * entity is added, and then the store is checked to drop a deleted one. Entities of any other
	 * type are ignored, as are events that arrive when the group item cannot be found.
	 */
	private void updateTreeObject(Object entity) {
		if (entity instanceof Patient) {
			Patient p = (Patient)entity;
			TreeParent tp = parentForEntityType("Patients");
			if (tp != null) {
				boolean found = false;
				for (TreeObject to : tp.getChildren()) {
					if (to.getEntity().equals(p)) {
						to.setName(String.format("%s, %s", p.getLastName(), p
								.getFirstName()));
						found = true;
						// Refresh redraws the renamed label; setName alone changes only the model.
						viewer.refresh();
					}
				}

				// No matching row means the entity is new to this tree, so it is appended at the
				// end of the group.
				if (!found) {
					TreeObject to = new TreeObject(String.format("%s, %s",
							p.getLastName(), p.getFirstName()));
					to.setEntity(p);
					tp.addChild(to);
					viewer.refresh();
				}

				// Runs even after an add: an event for a deleted patient that had no row is first
				// added, then removed here because findByPrimaryKey returns null.
				disposeTreeObject(tp, Patient.class, entity, p.getSid());
			}
		} else if (entity instanceof HealthCenter) {
			HealthCenter hc = (HealthCenter)entity;
			TreeParent tp = parentForEntityType("Health Centers");
			if (tp != null) {
				boolean found = false;
				for (TreeObject to : tp.getChildren()) {
					if (to.getEntity().equals(hc)) {
						to.setName(hc.getName());
						found = true;
						viewer.refresh();
					}
				}

				if (!found) {
					TreeObject to = new TreeObject(hc.getName());
					to.setEntity(hc);
					tp.addChild(to);
					viewer.refresh();
				}

				disposeTreeObject(tp, HealthCenter.class, entity, hc.getSid());
			}
		} else if (entity instanceof Plan) {
			Plan p = (Plan)entity;
			TreeParent tp = parentForEntityType("Plans");
			if (tp != null) {
				boolean found = false;
				for (TreeObject to : tp.getChildren()) {
					if (to.getEntity().equals(p)) {
						to.setName(p.getName());
						found = true;
						viewer.refresh();
					}
				}

				if (!found) {
					TreeObject to = new TreeObject(p.getName());
					to.setEntity(p);
					tp.addChild(to);
					viewer.refresh();
				}

				disposeTreeObject(tp, Plan.class, entity, p.getSid());
			}
		} else if (entity instanceof Physician) {
			Physician p = (Physician)entity;
			TreeParent tp = parentForEntityType("Physicians");
			if (tp != null) {
				boolean found = false;
				for (TreeObject to : tp.getChildren()) {
					if (to.getEntity().equals(p)) {
						to.setName(p.getName());
						found = true;
						viewer.refresh();
					}
				}

				if (!found) {
					TreeObject to = new TreeObject(p.getName());
					to.setEntity(p);
					tp.addChild(to);
					viewer.refresh();
				}

				disposeTreeObject(tp, Physician.class, entity, p.getSid());
			}
		}
	}

	/**
	 * Observer callback; it may be called off the UI thread, and obj is the changed entity.
	 */
	public void update(final Observable observable, final Object obj) {
		// SWT widgets may be touched only on the display thread, so the tree change is queued
		// there and runs after this method returns.
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {

			public void run() {
				updateTreeObject(obj);
			}
		});
	}

}
