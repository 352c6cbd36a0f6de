package com.obnomex.ui.sorter;

import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Base of the table sorters: the column to sort by (propertyIndex) and the direction, where 1 is
 * descending, the state a newly chosen column starts in.
 */
@SuppressWarnings("deprecation")
public class ObnoMexViewerSorter extends ViewerSorter {

	protected int propertyIndex;
	protected int direction;

	/**
	 * Sorts by the given column; choosing the current column again reverses the direction.
	 */
	public void setColumn(int column) {
		if (column == propertyIndex) {
			direction = 1 - direction;
		} else {
			propertyIndex = column;
			direction = 1;
		}
	}
}
