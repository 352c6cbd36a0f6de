/*
 * Opens a workbench view from the intro page, reading the view id, title, command and icon name
 * from the action parameters and handing them to OpenViewAction on the main window.
 */
package com.obnomex.ui.action;

import com.obnomex.ui.Application;
import com.obnomex.ui.OpenViewAction;

import java.util.Properties;

import org.eclipse.ui.intro.IIntroSite;
import org.eclipse.ui.intro.config.IIntroAction;

public class IntroOpenViewAction implements IIntroAction {

	@Override
	public void run(IIntroSite site, Properties params) {
		String viewId = params.getProperty("viewId");
		String viewTitle = params.getProperty("viewTitle");
		String viewCommand = params.getProperty("viewCommand");
		String viewIcon = String.format("/icons/%s", params.getProperty("viewIcon"));
		OpenViewAction action = new OpenViewAction(Application.getMainWindow(), viewTitle, viewId, viewCommand,
				viewIcon);
		action.run();
	}

}
