/*
 * Orders PrescriptionFill rows by fill date, the medicine name of the fill's prescription, or cost
 * for indices 0 to 2 of the inherited propertyIndex. Any other index leaves rows equal, and
 * direction 1 reverses the order.
 */
package com.obnomex.ui.sorter;

import com.obnomex.db.entities.PrescriptionFill;

import org.eclipse.jface.viewers.Viewer;

public class PrescriptionFillTableSorter extends ObnoMexViewerSorter {

	/**
	 * Class Constructor
	 */
	public PrescriptionFillTableSorter() {
		super();
		propertyIndex = 0;
		direction = 1;
	}
	
	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		
		PrescriptionFill pre1 = (PrescriptionFill)e1;
		PrescriptionFill pre2 = (PrescriptionFill)e2;
		int rc = 0;
		
		switch (propertyIndex) {
		case 0:
			rc = pre1.getFillDate().compareTo(pre2.getFillDate());
			break;
		case 1:
			// A fill whose prescription has no medicine sorts as an empty name, compared
			// case-insensitively.
			String med1 = "";
			String med2 = "";
			if (pre1.getPrescription().getMedicine() != null)
				med1 = pre1.getPrescription().getMedicine();
			
			if (pre2.getPrescription().getMedicine() != null)
				med2 = pre2.getPrescription().getMedicine();
			
			rc = med1.compareToIgnoreCase(med2);
			break;
		case 2:
			rc = pre1.getCost().compareTo(pre2.getCost());
			break;
		default:
			rc = 0;
		}
		
		if (direction == 1)
			rc = -rc;
		
		return rc;
	}

}
