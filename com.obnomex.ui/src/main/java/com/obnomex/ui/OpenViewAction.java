package com.obnomex.ui;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

/**
 * An action to open a view.
 *
 */
public class OpenViewAction extends Action {
	private final IWorkbenchWindow window;
	private final String viewId;
	
	/**
	 * Creates a new OpenViewAction instance.
	 * @param window IWorkbenchWindow instance for which to create the action.
	 * @param label String displayed label for the action.
	 * @param viewId String id of the type of view to open when the action runs.
	 */
	public OpenViewAction(IWorkbenchWindow window, String label, String viewId) {
		this.window = window;
		this.viewId = viewId;
		setText(label);
		// Every action built with this constructor shares this id and command id.
		setId("com.obnomex.ui.open");
		setActionDefinitionId("com.obnomex.ui.open");
		setImageDescriptor(Activator.getImageDescriptor("/icons/sample2.gif"));
	}
	
	/**
	 * Creates a new OpenViewAction instance.
	 * @param window IWorkbenchWindow instance for which the this action is created.
	 * @param label String displayed label for the action.
	 * @param viewId String id of the type of view to open when the action runs.
	 * @param commandId String id of the command.
	 * @param iconPath String path to the command icon.
	 */
	public OpenViewAction(IWorkbenchWindow window, String label, String viewId, String commandId, String iconPath) {
		this.window = window;
		this.viewId = viewId;
		setText(label);
		setId(commandId);
		setActionDefinitionId(commandId);
		setImageDescriptor(Activator.getImageDescriptor(iconPath));
	}
	
	/**
	 * The action implementation.
	 */
	public void run() {
		// The action does nothing when it has no window.
		if(window != null) {
			try {
				// VIEW_ACTIVATE brings an already open view forward instead of opening another
				// copy.
				IViewPart viewPart = window.getActivePage().showView(viewId, null, IWorkbenchPage.VIEW_ACTIVATE);
				// Views created by the workbench are not Spring beans, so their dependencies are
				// autowired here after they are shown.
				injectServices(viewPart);
			} catch (PartInitException e) {
				// A failure to open the view is shown to the user in an error dialog instead of
				// being thrown.
				MessageDialog.openError(window.getShell(), "Error", "Error opening view:" + e.getMessage());
			}
		}
	}
	
	private void injectServices(Object object) {	
		Application.getDbContext().getAutowireCapableBeanFactory().autowireBean(object);
	}
}
