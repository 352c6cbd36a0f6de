/*
 * The first-start setup wizard is answered ahead of time: firstStart saves the folder and arranges
 * for it to be typed into the wizard, followed by Finish. The first test reads what setup wrote:
 * the config file, the service properties and the spring.path preference. It then clears the
 * application's context and resets the perspective so the stored config is loaded again, and uses
 * it for a Physician insert, update, count and remove. The second test deletes the config file,
 * points the wizard at that file's path and expects the wizard to refuse, and restores the file
 * afterwards.
 */
package com.obnomex.ui.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obnomex.db.entities.Physician;
import com.obnomex.db.service.ObnoMexService;
import com.obnomex.ui.Application;
import com.obnomex.ui.test.StartTest;
import com.obnomex.ui.test.Ui;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;
import org.springframework.context.ApplicationContext;

/**
 * The first start's setup wizard (answered for TestApplication as the program starts) and the
 * next start, whose perspective loads the stored context.
 */
public class SetupTest {

	/**
	 * This is set only by firstStart, and the first test compares the config against it.
	 */
	private static String folder;

	public static void firstStart(String dbFolder) {
		folder = dbFolder;
		// This must run on the display's thread before the wizard opens, since answer uses
		// Display.getCurrent and polls for the dialog.
		Ui.answer("Finish", (Shell s) -> Ui.all(s, Text.class).get(0).setText(folder));
	}

	@Test
	public void firstStartWritesConfigAndDatabaseAndNextStartLoadsIt() throws Exception {
		File config = ResourcesPlugin.getWorkspace().getRoot().getLocation()
				.append("ObnoMex/com.obnomex.ui.data/db-config.xml").toFile();
		String xml = new String(Files.readAllBytes(config.toPath()));
		// The database goes into an obnomex subfolder of the chosen folder, and the placeholder
		// must have been replaced.
		assertTrue(xml.contains(folder + "/obnomex"));
		assertFalse(xml.contains("${db.path}"));
		assertTrue(new File(folder, "obnomex/service.properties").exists());
		assertEquals("file:///" + config.toURI().getRawPath(),
				new ConfigurationScope().getNode("com.obnomex.ui.db").get("spring.path", null));
		assertTrue(Ui.menuAction(StartTest.menu("Help"), "Welcome").isEnabled());
		// the next start: the perspective loads the stored context
		ApplicationContext first = Application.getDbContext();
		// Clearing the context before resetting the perspective makes the perspective load the
		// stored context again, as on a next start.
		Application.setDbContext(null);
		Ui.page().resetPerspective();
		ObnoMexService service = Application.getDbContext().getBean(ObnoMexService.class);

		Physician p = new Physician();
		p.setName("Dr. Setup");
		service.insert(p);
		p.setName("Dr. Renamed");
		service.update(p);
		assertEquals("Dr. Renamed", service.findByPrimaryKey(Physician.class, p.getSid()).getName());
		Object count = service.executeNativeQuery("select count(sid) from Physician", new HashMap<String, Object>()).iterator().next();
		// A count of one holds only while this database has no other Physician rows.
		assertEquals(Integer.valueOf(1), count);
		service.remove(p.getSid(), Physician.class);
		assertNull(service.findByPrimaryKey(Physician.class, p.getSid()));
		// This restores the first context, but only when every assertion above has passed.
		Application.setDbContext(first);
	}

	@Test
	public void aFailedSetupKeepsTheWizardOpenAndSaysWhy() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("ObnoMex");
		project.open(null);
		IFile config = project.getFile("com.obnomex.ui.data/db-config.xml");
		// The written config is kept so that it can be recreated after the test.
		byte[] written = Files.readAllBytes(config.getLocation().toFile().toPath());
		config.delete(true, null);
		ApplicationContext context = Application.getDbContext();
		ApplicationSetupWizard wizard = new ApplicationSetupWizard();
		WizardDialog dialog = new WizardDialog(Application.getMainWindow().getShell(), wizard);
		dialog.create();
		try {
			// no database can be made below a file
			Ui.all(dialog.getShell(), Text.class).get(0).setText(config.getLocation().toOSString());
			// A false return keeps the wizard open, and the page then carries the reason.
			assertFalse(wizard.performFinish());
			assertTrue(String.valueOf(wizard.getPage("Database Setup").getErrorMessage()),
					wizard.getPage("Database Setup").getErrorMessage().startsWith("The database could not be set up"));
			// A failed setup must leave the current context in place.
			assertSame(context, Application.getDbContext());
		} finally {
			dialog.close();
			// The project is opened, the config is recreated from the saved bytes, and the project
			// is closed again.
			project.open(null);
			config.delete(true, null);
			config.create(new ByteArrayInputStream(written), true, null);
			project.close(null);
		}
	}
}
