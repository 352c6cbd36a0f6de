package com.obnomex.ui.wizard;

import com.obnomex.ui.Application;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * Single-page wizard that writes the Spring database configuration into the workspace and loads
 * it.
 */
public class ApplicationSetupWizard extends Wizard {
	
	private DatabaseSetupWizardPage dbSetupPage;
	
	/**
	 * Class Constructor
	 */
	public ApplicationSetupWizard() {
		super();
		
		// Add the database setup page
		dbSetupPage = new DatabaseSetupWizardPage("Database Setup");
		addPage(dbSetupPage);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean performFinish() {
		
		// The path comes straight from the text field, which usually holds a string, so an empty
		// path still goes on to setup.
		if (dbSetupPage.getDbPath() == null)
			return false;
								
		DbInitProcess p = new DbInitProcess(dbSetupPage.getDbPath());
		ProgressMonitorDialog d = new ProgressMonitorDialog(getShell());
		
		try {
			// Run the progress dialog with the task
			d.run(false, false, p);
			// A failed setup comes back as an exception from DbInitProcess.
			return true;
		} catch (Exception e) {
			// The wizard stays open and says why.
			dbSetupPage.setErrorMessage(String.format("The database could not be set up: %s", e.getCause()));
		}
		
		return false;
	}
	
	/**
	 * Internal class for actually creating the database and Spring
	 * configuration
	 */
	class DbInitProcess implements IRunnableWithProgress {
		
		private String databasePath;
		
		public DbInitProcess(String path) {
			databasePath = path;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void run(IProgressMonitor monitor)
				throws InvocationTargetException, InterruptedException {

			IProject project = null;
			try {
				// The template is read line by line and the line breaks are dropped, so the stored
				// XML is one long line.
				InputStream in = getClass().getClassLoader().getResourceAsStream("META-INF/db-config.xml");
				BufferedReader br = new BufferedReader(new InputStreamReader(in));
				String line = "";
				
				StringBuffer buf = new StringBuffer();
				// Iterate the file into the buffer
				while ((line = br.readLine()) != null)
					buf.append(line);
				
				br.close();
				
				String strDbPath = String.format("%s/obnomex", databasePath);
				// Every ${db.path} placeholder becomes the chosen folder plus "/obnomex", e.g.
				// "/home/u" gives "/home/u/obnomex".
				String xml = buf.toString().replace("${db.path}", strDbPath);
				
				// Get the workspace
				IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
				project = root.getProject("ObnoMex");
				
				// If the project doesn't exist, create it
				if (!project.exists()) {
					// The project must be open before its folders and files can be read or
					// created.
					project.create(null);
				}
				
				// Open the project
				project.open(null);
				
				// Get the folder
				IFolder folder = project.getFolder("/com.obnomex.ui.data");
				
				// If the folder doesn't exist, create it
				if (!folder.exists()) {
					folder.create(IResource.FORCE, true, null);
				}
				
				IFile configFile = folder.getFile("db-config.xml");
				
				// If the file doesn't exist, create it
				if (!configFile.exists()) {
					// An existing config file is left unchanged, so choosing a new path later does
					// not change the stored database location.
					ByteArrayInputStream bis = new ByteArrayInputStream(xml.getBytes());
					configFile.create(bis, IResource.FORCE, null);
				}
				
				// Builds a file URL from the raw (still encoded) path for Spring to load.
				String springPath = String.format("file:///%s", configFile.getLocationURI().getRawPath());
				
				// Create the Spring application context.
				ApplicationContext ctx = new FileSystemXmlApplicationContext(springPath);				
				// Sets the shared context before saving the preference, so a failed sync still
				// leaves the context usable this session.
				Application.setDbContext(ctx);
				
				// Set the location URI in the preferences
				IEclipsePreferences configNode = new ConfigurationScope().getNode("com.obnomex.ui.db");
				configNode.put("spring.path", springPath);
				// sync() writes the preference at once so the next start can find the config
				// without the wizard.
				configNode.sync();
				
			} catch (Exception e) {
				e.printStackTrace();
				throw new InvocationTargetException(e);
			} finally {			
				// Close the project if it is not null.
				if (project != null) {
					try {
						project.close(null);
					} catch (CoreException e) {
						// Do nothing
					}
				}
			}
		}
		
	}
}
