package com.obnomex.ui.test;

import com.obnomex.ui.report.ReportsTest;
import com.obnomex.ui.wizard.SetupTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

/** In this order: each later class works on the records the earlier ones made. */
@RunWith(Suite.class)
@SuiteClasses({ SetupTest.class, StartTest.class, RecordViewsTest.class, PlanRulesTest.class,
		ReportsTest.class, VendorTest.class, ExitTest.class })
public class AllTests {
}
