package com.obnomex.ui.test;

import com.obnomex.ui.Application;
import com.obnomex.ui.wizard.SetupTest;

import java.nio.file.Files;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;

/**
 * Runs the tests in the program's own host: the program itself (Application), whose first-start
 * setup wizard is answered with a new folder, and the test suite on its UI thread once its window
 * is open. Prints "N passed, N failed" and exits 1 on a failure.
 */
public class TestApplication implements IApplication {

	private Result result;

	public Object start(IApplicationContext context) throws Exception {
		// the program takes this display
		new Display();
		SetupTest.firstStart(Files.createTempDirectory("obnomex-db").toString());
		Thread tester = new Thread(() -> {
			try {
				// the setup wizard loads the database context as it finishes
				while (!PlatformUI.isWorkbenchRunning() || PlatformUI.getWorkbench().getWorkbenchWindowCount() == 0
						|| Application.getDbContext() == null)
					Thread.sleep(200);
				JUnitCore junit = new JUnitCore();
				junit.addListener(new RunListener() {
					@Override
					public void testFinished(Description test) {
						System.out.println("ran " + test.getDisplayName());
					}

					@Override
					public void testFailure(Failure failure) {
						System.out.println("FAILED " + failure.getTestHeader() + ": " + failure.getTrace());
					}
				});
				PlatformUI.getWorkbench().getDisplay().syncExec(() -> result = junit.run(AllTests.class));
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				if (PlatformUI.getWorkbench().getWorkbenchWindowCount() > 0)
					PlatformUI.getWorkbench().getDisplay().syncExec(() -> PlatformUI.getWorkbench().close());
			}
		});
		tester.start();
		new Application().start(context);
		tester.join();
		if (result == null) {
			System.out.println("0 passed, 1 failed");
			return 1;
		}
		int failed = result.getFailureCount();
		System.out.printf("%d passed, %d failed%n", result.getRunCount() - failed, failed);
		return failed == 0 ? IApplication.EXIT_OK : Integer.valueOf(1);
	}

	public void stop() {
	}
}
