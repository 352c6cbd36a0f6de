/*
 * Opens the platform update installer to search one fixed update site for newer versions of
 * installed features that fit the current environment, doing the setup under a busy cursor.
 */
package com.obnomex.ui.action;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.PlatformUI;
import org.eclipse.update.search.BackLevelFilter;
import org.eclipse.update.search.EnvironmentFilter;
import org.eclipse.update.search.UpdateSearchRequest;
import org.eclipse.update.search.UpdateSearchScope;
import org.eclipse.update.ui.UpdateJob;
import org.eclipse.update.ui.UpdateManagerUI;

public class UpdateApplicationAction extends Action {
	@Override
	public void run() {

		Runnable updateJob = new Runnable() {
			public void run() {
				UpdateSearchRequest req = new UpdateSearchRequest(UpdateSearchRequest
						.createDefaultSiteSearchCategory(), new UpdateSearchScope());

				UpdateSearchScope scope = new UpdateSearchScope();

				// BackLevelFilter drops versions that are not newer than the installed ones, and
				// EnvironmentFilter drops those built for another platform.
				req.addFilter(new BackLevelFilter());
				req.addFilter(new EnvironmentFilter());

				try {
					URL url = new URL("https://www.vendor-site.example/updates");
					scope.addSearchSite("Focus Health Expense Tracker Update Site", url, null);
					// This replaces the scope the request was built with by the scope that holds
					// the update site.
					req.setScope(scope);

					UpdateJob job = new UpdateJob("Focus Health Expense Tracker", req);
					UpdateManagerUI.openInstaller(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), job);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
		};
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getDisplay(), updateJob);
	}

}
