package com.obnomex.ui.test;

import static org.junit.Assert.assertTrue;

import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** J20: File > Exit closes the program. */
public class ExitTest {

	@Test
	public void exitClosesTheWorkbench() {
		Ui.menuAction(StartTest.menu("File"), "Exit").run();
		assertTrue(PlatformUI.getWorkbench().getWorkbenchWindowCount() == 0);
	}
}
