package com.obnomex.ui;

import com.obnomex.ui.notification.ObjectChangeReporter;

import java.util.Observable;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.osgi.service.prefs.BackingStoreException;
import org.springframework.context.ApplicationContext;

/**
 * This class controls all aspects of the application's execution
 */
@SuppressWarnings("deprecation")
public class Application implements IApplication {
	
	/**
	 * Spring application context used by the persistence layer
	 */
	private static ApplicationContext dbContext;
	/**
	 * Created lazily by appEventObservable rather than here; stays null until the first call.
	 */
	private static Observable events = null;
	/**
	 * Assigned inside start as the advisor is created, so the static menu and window getters below
	 * fail with a null pointer if called before start runs.
	 */
	private static ApplicationWorkbenchAdvisor workbenchAdvisor;
	
	public Object start(IApplicationContext context) {
		Display display = PlatformUI.createDisplay();
		
		try {
			// Blocks until the workbench closes; the return code tells a restart request apart
			// from a normal exit.
			int returnCode = PlatformUI.createAndRunWorkbench(display,
					workbenchAdvisor = new ApplicationWorkbenchAdvisor());
			
			if (returnCode == PlatformUI.RETURN_RESTART) 
				return IApplication.EXIT_RESTART;
			else 
				return IApplication.EXIT_OK;
		}
		finally {
			// Runs on both normal return and exception, so the display is released however the
			// workbench ends.
			display.dispose();
		}
	}

	public void stop() {
		final IWorkbench workbench = PlatformUI.getWorkbench();
		
		if (workbench == null) 
			return;
		
		final Display display = workbench.getDisplay();
		
		// Workbench close must run on the UI thread, and syncExec waits for it; the disposed check
		// skips closing when the display is already gone.
		display.syncExec(
			new Runnable() {
				public void run() {
					if (!display.isDisposed())
						workbench.close();
				}
			}
		);
	}
	
	/**
	 * This method is used to obtain the application's observable class
	 * that is used to broadcast events
	 * 
	 * @return Observable: used to broadcast event change
	 */
	public static Observable appEventObservable() {
		// Unsynchronized lazy creation; callers from more than one thread at once could each
		// create a reporter.
		if (events == null)
			events = new ObjectChangeReporter();
		
		return events;
	}
	
	/**
	 * Returns the application context that is the root context needed for the persistence layer
	 * 
	 * @return ApplicationContext: Springs class that houses the DB controller classes
	 */
	public static ApplicationContext getDbContext() {
		return dbContext;
	}

	/**
	 * Helper method used to set the application context
	 * 
	 * @param appContext ApplicationContext
	 */
	public static void setDbContext(ApplicationContext appContext) {
		dbContext = appContext;
	}
	
	/**
	 * This method checks the eclipse preference store for a boolean key (registered) 
	 * that detects if the application has been registered or not 
	 * 
	 * @return boolean: true if the application has been registered else false
	 */
	public static boolean isRegistered() {
		// Configuration scope keeps the flag across launches, shared by every workspace of this
		// install.
		IScopeContext configScope = new ConfigurationScope();
		IEclipsePreferences configNode = configScope.getNode("com.obnomex.ui.app");
		
		// Defaults to false when the key was never written.
		return configNode.getBoolean("registered", false);
	}
	
	/**
	 * Helper method used to set the application as registered in the eclipse preference store
	 */
	public static void registerApplication() {
		IScopeContext configScope = new ConfigurationScope();
		IEclipsePreferences configNode = configScope.getNode("com.obnomex.ui.app");
		
		configNode.putBoolean("registered", true);
		
		try {
			// Flushes the flag to disk now; if it fails, the error is only printed and the
			// in-memory value stays true for this session.
			configNode.sync();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * This method returns the apps main window that houses the menubar and title
	 * 
	 * @return IWorkbenchWindow: the main window for the app
	 */
	public static IWorkbenchWindow getMainWindow() {
		// Reaches through three advisors; any of them still unset before the window opens gives a
		// null pointer.
		return workbenchAdvisor.getWorkbenchWindowAdvisor().getActionBarAdvisor().getMainWindow();
	}
	
	/**
	 * This method returns the record menu manager of the menu bar
	 * 
	 * @return MenuManager: the record menu manager
	 */
	public static MenuManager getRecordMenuManager() {
		return workbenchAdvisor.getWorkbenchWindowAdvisor().getActionBarAdvisor().getRecordMenuManager();
	}
}
