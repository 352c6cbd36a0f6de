/*
 * Abstract base for Eclipse views that show reports; each subclass must build its own SWT
 * controls.
 */
package com.obnomex.ui.report;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * Base class for views that display reports.
 */
public abstract class AbstractReportView extends ViewPart {

	@Override
	public abstract void createPartControl(Composite parent);
}
