package com.obnomex.ui.dialog;

import com.obnomex.ui.sorter.ObnoMexViewerSorter;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Base of the application's dialogs, with the table column setup the views have.
 */
public abstract class AbstractObnoMexDialog extends Dialog {

	protected AbstractObnoMexDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * Adds a column for each title with its width from bounds; a click on a header sorts by that
	 * column, and a second click on it reverses the direction.
	 */
	protected void createTableViewerColumns(Composite parent, final TableViewer viewer,
			String[] columnNames, int[] bounds, final ObnoMexViewerSorter sorter) {
		for (int i = 0; i < columnNames.length; i++) {
			final int index = i;
			TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
			final TableColumn tc = column.getColumn();
			tc.setText(columnNames[i]);
			tc.setWidth(bounds[i]);
			tc.setResizable(true);
			tc.setMoveable(true);
			if (sorter != null) {
				tc.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						sorter.setColumn(index);
						Table table = viewer.getTable();
						int dir = SWT.DOWN;
						if (table.getSortColumn() == tc && table.getSortDirection() == SWT.DOWN)
							dir = SWT.UP;
						table.setSortDirection(dir);
						table.setSortColumn(tc);
						viewer.refresh();
					}
				});
			}
		}
		viewer.getTable().setHeaderVisible(true);
		viewer.getTable().setLinesVisible(true);
	}
}
