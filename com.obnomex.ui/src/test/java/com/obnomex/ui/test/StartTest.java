/*
 * Checks the running program's main window through the workbench: the visible top menus in order,
 * two tool bar groups and two views. It also checks that the hub's first button activates the
 * patient view, that the intro opens and closes, that welcome-link properties open the plans view,
 * and that Help's About dialog names the product. The tests expect the program to be running with
 * its main window open. The static menu lookup is shared with other tests.
 */
package com.obnomex.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obnomex.ui.Application;
import com.obnomex.ui.NavigationHubView;
import com.obnomex.ui.PatientView;
import com.obnomex.ui.action.IntroOpenViewAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.intro.IIntroPart;
import org.junit.Test;

/** The main window, the hub, the welcome page and the about dialog. */
@SuppressWarnings("restriction")
public class StartTest {

	/**
	 * Compares labels with their '&' mnemonic markers removed, so "&Help" matches "Help". It
	 * returns null when no top menu matches.
	 */
	public static MenuManager menu(String text) {
		for (IContributionItem item : ((WorkbenchWindow) Application.getMainWindow()).getMenuBarManager().getItems())
			if (item instanceof MenuManager && ((MenuManager) item).getMenuText().replace("&", "").equals(text))
				return (MenuManager) item;
		return null;
	}

	@Test
	public void mainWindowHasMenusToolBarsTreeAndHub() {
		// Only visible MenuManager items count, kept in menu bar order, so the toString comparison
		// checks both the labels and their order.
		List<String> shown = new ArrayList<String>();
		for (IContributionItem item : ((WorkbenchWindow) Application.getMainWindow()).getMenuBarManager().getItems())
			if (item instanceof MenuManager && item.isVisible())
				shown.add(((MenuManager) item).getMenuText().replace("&", ""));
		assertEquals("[File, Action, Reports, Window, Help]", shown.toString());
		assertNotNull(((WorkbenchWindow) Application.getMainWindow()).getCoolBarManager2().find("openviews"));
		assertNotNull(((WorkbenchWindow) Application.getMainWindow()).getCoolBarManager2().find("fileOps"));
		assertNotNull(Ui.view("com.obnomex.ui.navigationView"));
		assertNotNull(Ui.view(NavigationHubView.ID));
	}

	@Test
	public void hubButtonsOpenTheRecordViews() {
		NavigationHubView hub = Ui.view(NavigationHubView.ID);
		List<Button> buttons = Ui.all(Ui.control(hub), Button.class);
		// The hub is expected to hold exactly six buttons, found depth-first.
		assertEquals(6, buttons.size());
		// Sending the selection event straight to the button runs its listeners at once, as a
		// click would.
		buttons.get(0).notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
		assertTrue(Ui.page().getActivePart() instanceof PatientView);
	}

	@Test
	public void welcomeLinksOpenViewsAndAboutShowsTheProduct() {
		// Passing false asks for the full intro rather than standby. The intro is closed right
		// away so it does not cover the page for the steps that follow.
		IIntroPart intro = PlatformUI.getWorkbench().getIntroManager().showIntro(Application.getMainWindow(), false);
		assertNotNull(intro);
		PlatformUI.getWorkbench().getIntroManager().closeIntro(intro);
		// These are the properties a welcome-page link hands to the action, which runs here with
		// no intro site.
		Properties link = new Properties();
		link.setProperty("viewId", "com.obnomex.ui.planview");
		link.setProperty("viewTitle", "Plans");
		link.setProperty("viewCommand", "com.obnomex.ui.open.plans");
		link.setProperty("viewIcon", "insurance-32.gif");
		new IntroOpenViewAction().run(null, link);
		assertEquals("com.obnomex.ui.planview", Ui.page().getActivePart().getSite().getId());

		// The answer is set up before About runs, because its dialog blocks. With null, the dialog
		// is closed after its texts are recorded.
		Ui.Shown about = Ui.answer(null);
		Ui.menuAction(menu("Help"), "About").run();
		assertTrue(about.all(), about.all().contains("Focus Health Expense Tracker"));
	}
}
