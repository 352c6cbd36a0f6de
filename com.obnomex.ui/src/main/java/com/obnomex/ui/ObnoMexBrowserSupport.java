/*
 * Workbench browser support that forwards styled browser requests to the platform's browser
 * support and reports an internal browser as available.
 */
package com.obnomex.ui;

import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.AbstractWorkbenchBrowserSupport;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;

public class ObnoMexBrowserSupport extends AbstractWorkbenchBrowserSupport {

	@Override
	public IWebBrowser createBrowser(String browserId) throws PartInitException {
		return null;
	}

	@Override
	public IWebBrowser createBrowser(int style, String browserId, String name,
			String tooltip) throws PartInitException {
		// Every argument is passed through unchanged, and the result comes from the workbench's
		// registered support.
		IWorkbenchBrowserSupport bs = PlatformUI.getWorkbench().getBrowserSupport();
		return bs.createBrowser(style, browserId, name, tooltip);
	}

	@Override
	public boolean isInternalWebBrowserAvailable() {
		return true;
	}

}
