/*
 * Sets up the starting page layout of the workbench window and decides, from stored configuration,
 * whether the application still needs its first-run setup. The editor area is hidden, and a
 * navigation view that cannot be closed is fixed on the left quarter. A configuration-scope
 * preference holding a Spring XML path chooses the branch: with no path, the setup wizard opens;
 * with a path, a Spring context is built from it and handed to Application. The hub view is added
 * through showHubView on the wizard branch, and otherwise only when its preference allows.
 */
package com.obnomex.ui;

import com.obnomex.ui.wizard.ApplicationSetupWizard;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public class Perspective implements IPerspectiveFactory {

	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(false);
		layout.addStandaloneView("com.obnomex.ui.navigationView",false, IPageLayout.LEFT, 0.25f, editorArea);
		layout.createFolder("messages", IPageLayout.TOP, 0.5f,
				editorArea);
		layout.getViewLayout("com.obnomex.ui.navigationView").setCloseable(false);

		// check to see if application has been setup
		IEclipsePreferences configNode = new ConfigurationScope()
				.getNode("com.obnomex.ui.db");
		// A null path means setup has not been completed yet.
		final String dbPath = configNode.get(
				"spring.path", null);
		if (dbPath == null) {
			// launch application wizard, over the window once it is active
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			// When no active window exists, the wizard dialog opens with no parent shell.
			Shell shell = window == null ? null : window.getShell();
			ApplicationSetupWizard wizard = new ApplicationSetupWizard();
			WizardDialog dialog = new WizardDialog(shell, wizard);
			// open blocks until the wizard closes, so the layout is finished only afterwards. No
			// database context is created on this branch.
			dialog.open();
			showHubView(layout);
		}
		else {
			IEclipsePreferences navigationNode = new ConfigurationScope()
					.getNode("com.obnomex.ui.navigation");
			// The hub view is shown by default when the preference has never been stored.
			boolean showHub = navigationNode.getBoolean("show.navigation.hub.view", true);
			if (showHub) {
				showHubView(layout);
			}
			// The stored path is treated as a filesystem location of a Spring XML file, and the
			// resulting context becomes the application's database context.
			ApplicationContext ctx = new FileSystemXmlApplicationContext(dbPath);
			Application.setDbContext(ctx);
		}
		
	}

	private void showHubView(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		
		// Places the hub in a folder covering the top half above the editor area. The wildcard
		// placeholder also lets extra copies of the hub view with secondary ids open in this
		// folder.
		IFolderLayout left = layout.createFolder("messages", IPageLayout.TOP, 0.5f, editorArea);
		left.addPlaceholder("com.obnomex.ui.navigationhubview:*");
		left.addView("com.obnomex.ui.navigationhubview");
	}

}
