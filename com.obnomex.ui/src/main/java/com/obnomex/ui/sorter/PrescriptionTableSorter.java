/*
 * Orders Prescription rows by date, medicine, cost, description of the linked event, or refill
 * count for indices 0 to 4 of the inherited propertyIndex. Any other index leaves rows equal, and
 * direction 1 reverses the result.
 */
package com.obnomex.ui.sorter;

import com.obnomex.db.entities.Prescription;

import org.eclipse.jface.viewers.Viewer;

public class PrescriptionTableSorter extends ObnoMexViewerSorter {

	/**
	 * Class Constructor
	 */
	public PrescriptionTableSorter() {
		super();
		propertyIndex = 0;
		direction = 1;
	}
	
	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		
		Prescription pre1 = (Prescription)e1;
		Prescription pre2 = (Prescription)e2;
		int rc = 0;
		
		switch (propertyIndex) {
		case 0:
			rc = pre1.getPrescriptionDate().compareTo(pre2.getPrescriptionDate());
			break;
		case 1:
			String med1 = "";
			String med2 = "";
			if (pre1.getMedicine() != null)
				med1 = pre1.getMedicine();
			
			if (pre2.getMedicine() != null)
				med2 = pre2.getMedicine();
			
			rc = med1.compareToIgnoreCase(med2);
			break;
		case 2:
			rc = pre1.getCost().compareTo(pre2.getCost());
			break;
		case 3:
			String d1 = "";
			String d2 = "";
			// Both a missing event and an event without a description sort as an empty string.
			if (pre1.getEvent() != null && pre1.getEvent().getEventDescription() != null)
				d1 = pre1.getEvent().getEventDescription();
			
			if (pre2.getEvent() != null && pre2.getEvent().getEventDescription() != null)
				d2 = pre2.getEvent().getEventDescription();
			
			rc = d1.compareToIgnoreCase(d2);
			break;
		case 4:
			// Rows are ranked by how many refills each holds: 3 refills against 1 compares
			// positive, which direction 1 turns negative, so the 3-refill row comes first.
			Integer count1 = pre1.getRefills().size();
			Integer count2 = pre2.getRefills().size();
			rc = count1.compareTo(count2);
			break;
		default:
			rc = 0;
		}
		
		if (direction == 1)
			rc = -rc;
		
		return rc;
	}

}
