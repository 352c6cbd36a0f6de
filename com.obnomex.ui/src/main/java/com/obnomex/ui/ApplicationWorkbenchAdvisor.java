/*
 * Workbench advisor that opens windows in the perspective "com.obnomex.ui.perspective". It keeps
 * the window advisor it created last, and Application goes through that window advisor to reach
 * the main window and the record menu.
 */
package com.obnomex.ui;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * An instance of this class is used to hold all customizations of the application work bench
 */
public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {
	
	/**
	 * Null before the first createWorkbenchWindowAdvisor call and replaced on each later call.
	 */
	private ApplicationWorkbenchWindowAdvisor workbenchWindowAdvisor;
	
	private static final String PERSPECTIVE_ID = "com.obnomex.ui.perspective";

    public ApplicationWorkbenchAdvisor() {
    }

    public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
    	workbenchWindowAdvisor = new ApplicationWorkbenchWindowAdvisor(configurer);
        return workbenchWindowAdvisor;
    }

    public String getInitialWindowPerspectiveId() {
        return PERSPECTIVE_ID;
    }
    
    public ApplicationWorkbenchWindowAdvisor getWorkbenchWindowAdvisor() {
		return workbenchWindowAdvisor;
	}

}
