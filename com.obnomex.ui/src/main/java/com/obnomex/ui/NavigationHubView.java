/*
 * Builds a white start page with six icon buttons in one row of a six-column grid. Each button
 * opens a workbench view by its ID. The returned view part is then passed to the Spring bean
 * factory from Application.getDbContext() for autowiring, so its @Autowired setters get filled.
 * Button images come from a LocalResourceManager tied to the parent. A paint listener draws a
 * header image centered behind the buttons on every repaint.
 */
package com.obnomex.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class NavigationHubView extends ViewPart {

	public static final String ID = "com.obnomex.ui.navigationhubview";
	
	@Override
	public void createPartControl(Composite parent) {
		// Six equal-width columns hold the six buttons in a single row.
		GridLayout layout = new GridLayout(6,true);
		parent.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		layout.marginLeft = 5;
		layout.marginTop = 10;
		parent.setLayout(layout);		
		// the button images, disposed with the view
		LocalResourceManager resources = new LocalResourceManager(JFaceResources.getResources(), parent);
		
		ImageDescriptor descriptor = Activator.getImageDescriptor("/icons/users-64.gif");
		Image image = resources.createImage(descriptor);
		// A single GridData is reused for all six buttons. It centers each button in a cell that
		// takes spare width, with an 85-pixel height hint.
		GridData data = new GridData();
		data.horizontalAlignment = SWT.CENTER;
		data.grabExcessHorizontalSpace = true;
		data.heightHint = 85;
		Button patientsButton = new Button(parent, SWT.PUSH);
		patientsButton.setImage(image);
		patientsButton.setSize(80,80);
		patientsButton.setToolTipText("Show Patients");
		patientsButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				try {
					// showView opens the patient view, or brings it forward if it is already open,
					// and activates it. The returned part is then autowired, which happens again
					// on every click even when the view is already open.
					IViewPart viewPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("com.obnomex.ui.patientview",null,IWorkbenchPage.VIEW_ACTIVATE);
					Application.getDbContext().getAutowireCapableBeanFactory().autowireBean(viewPart);
				} catch (PartInitException e1) {
					e1.printStackTrace();
				}
			}
		});
		patientsButton.setLayoutData(data);
		
		descriptor = Activator.getImageDescriptor("/icons/hospital-64.gif");
		image = resources.createImage(descriptor);
		Button hospitalButton = new Button(parent, SWT.PUSH);
		hospitalButton.setImage(image);
		hospitalButton.setSize(80, 80);
		hospitalButton.setToolTipText("Show Health Centers");
		hospitalButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				try {
					// This ID matches HealthCenterView.ID, so autowiring fills that view's
					// @Autowired service setter.
					IViewPart viewPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("com.obnomex.ui.healthcenterview",null,IWorkbenchPage.VIEW_ACTIVATE);
					Application.getDbContext().getAutowireCapableBeanFactory().autowireBean(viewPart);
				} catch (PartInitException e1) {
					e1.printStackTrace();
				}				
			}
		});
		hospitalButton.setLayoutData(data);
		
		descriptor = Activator.getImageDescriptor("/icons/doctor-64.gif");
		image = resources.createImage(descriptor);
		Button physiciansButton = new Button(parent, SWT.PUSH);
		physiciansButton.setImage(image);
		physiciansButton.setSize(80, 80);
		physiciansButton.setToolTipText("Show Physicians");
		physiciansButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				try {
					IViewPart viewPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("com.obnomex.ui.physicianview",null,IWorkbenchPage.VIEW_ACTIVATE);
					Application.getDbContext().getAutowireCapableBeanFactory().autowireBean(viewPart);
				} catch (PartInitException e1) {
					e1.printStackTrace();
				}				
			}
		});
		physiciansButton.setLayoutData(data);
		
		descriptor = Activator.getImageDescriptor("/icons/insurance-64.gif");
		image = resources.createImage(descriptor);
		Button plansButton = new Button(parent, SWT.PUSH);
		plansButton.setImage(image);
		plansButton.setSize(80,80);
		plansButton.setToolTipText("Show Insurance Plans");
		plansButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				try {
					IViewPart viewPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("com.obnomex.ui.planview",null,IWorkbenchPage.VIEW_ACTIVATE);
					Application.getDbContext().getAutowireCapableBeanFactory().autowireBean(viewPart);
				} catch (PartInitException e1) {
					e1.printStackTrace();
				}				
			}
		});
		plansButton.setLayoutData(data);
		
		descriptor = Activator.getImageDescriptor("/icons/dr-visit-64.gif");
		image = resources.createImage(descriptor);
		Button visitsButton = new Button(parent, SWT.PUSH);
		visitsButton.setImage(image);
		visitsButton.setSize(80,80);
		visitsButton.setToolTipText("Show Visits");
		visitsButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				try {
					// Visits open in the event view.
					IViewPart viewPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("com.obnomex.ui.eventview",null,IWorkbenchPage.VIEW_ACTIVATE);
					Application.getDbContext().getAutowireCapableBeanFactory().autowireBean(viewPart);
				} catch (PartInitException e1) {
					e1.printStackTrace();
				}
			}
		});
		visitsButton.setLayoutData(data);		
		
		descriptor = Activator.getImageDescriptor("/icons/prescrip-64.gif");
		image = resources.createImage(descriptor);
		Button prescriptionsButton = new Button(parent, SWT.PUSH);
		prescriptionsButton.setImage(image);
		prescriptionsButton.setSize(80,80);
		prescriptionsButton.setToolTipText("Show Prescriptions");
		prescriptionsButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				try {
					IViewPart viewPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("com.obnomex.ui.prescriptionview",null,IWorkbenchPage.VIEW_ACTIVATE);
					Application.getDbContext().getAutowireCapableBeanFactory().autowireBean(viewPart);
				} catch (PartInitException e1) {
					e1.printStackTrace();
				}					
			}
		});
		prescriptionsButton.setLayoutData(data);
		
		// Draws the header image centered in the background
		parent.addPaintListener(new PaintListener(){		
			@Override
			public void paintControl(PaintEvent e) {
				GC gc = e.gc;
				// The header image is created and disposed on every paint, unlike the button
				// images held by the resource manager.
				ImageDescriptor descriptor = Activator.getImageDescriptor("/icons/web-header.gif");
				Image image = descriptor.createImage();
				// Worked example: a client area 800 wide and an image 600 wide give x = (800 -
				// 600) / 2 = 100. If the area is smaller than the image, the offset goes negative
				// and the image is clipped evenly on both sides.
				gc.drawImage(image, (parent.getClientArea().width-image.getBounds().width)/2, (parent.getClientArea().height-image.getBounds().height)/2);
				image.dispose();
			}
		});	
	}

	/**
	 * No control is given focus when the view is activated.
	 */
	@Override
	public void setFocus() {
		
	}

}
