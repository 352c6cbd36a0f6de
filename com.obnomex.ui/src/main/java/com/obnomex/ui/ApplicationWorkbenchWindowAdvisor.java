package com.obnomex.ui;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Configures the main window and keeps its action bar advisor, which Application hands out for the
 * main window and the record menu.
 */
public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {

	private ApplicationActionBarAdvisor actionBarAdvisor;

	public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
		actionBarAdvisor = new ApplicationActionBarAdvisor(configurer);
		return actionBarAdvisor;
	}

	public void preWindowOpen() {
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		configurer.setInitialSize(new Point(1024, 768));
		configurer.setShowCoolBar(true);
		configurer.setShowStatusLine(true);
		configurer.setTitle(ApplicationGlobals.INFO_DIALOG_TITLE);
	}

	/**
	 * On the first start the setup wizard runs before the window has its page, and Help > Welcome
	 * keeps the disabled state it read then; the window has its page now.
	 */
	public void postWindowOpen() {
		((ActionContributionItem) getWindowConfigurer().getActionBarConfigurer().getMenuManager()
				.findUsingPath(IWorkbenchActionConstants.M_HELP + "/" + ActionFactory.INTRO.getId())).getAction().setEnabled(true);
	}

	public ApplicationActionBarAdvisor getActionBarAdvisor() {
		return actionBarAdvisor;
	}
}
