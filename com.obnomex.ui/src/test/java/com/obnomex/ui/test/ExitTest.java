package com.obnomex.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** File > Exit offers to save the views with unsaved changes and closes the program. */
public class ExitTest {

	@Test
	public void exitClosesTheWorkbench() {
		Ui.Shown asked = Ui.answer("Save");
		Ui.menuAction(StartTest.menu("File"), "Exit").run();
		assertEquals("Save Resources", asked.get(0));
		assertTrue(PlatformUI.getWorkbench().getWorkbenchWindowCount() == 0);
	}
}
