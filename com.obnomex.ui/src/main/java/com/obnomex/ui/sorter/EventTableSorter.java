/*
 * Orders Event rows in a JFace viewer by the column held in the inherited propertyIndex, then
 * flips the result when the inherited direction is 1. Each compare call reads both fields fresh,
 * so changing them and refreshing the viewer re-sorts the rows.
 */
package com.obnomex.ui.sorter;

import com.obnomex.db.entities.Event;

import org.eclipse.jface.viewers.Viewer;

/**
 * Sorts Event rows by one column; propertyIndex 0 and 2-6 pick date, physician, description, cost,
 * bill amount or patient last name (the table's columns), and any other index leaves rows equal.
 */
public class EventTableSorter extends ObnoMexViewerSorter {

	/**
	 * Class Constructor
	 */
	public EventTableSorter() {
		super();
		// Starts on the date column with direction 1, which the end of compare turns into reversed
		// order, so the latest date comes first.
		propertyIndex = 0;
		direction = 1;
	}
	
	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		
		Event evt1 = (Event)e1;
		Event evt2 = (Event)e2;
		int rc = 0;
		
		switch (propertyIndex) {
		case 0:
			rc = evt1.getEventDate().compareTo(evt2.getEventDate());
			break;
		case 2:
			String phy1 = "";
			String phy2 = "";
			
			// A missing physician sorts as an empty name, compared case-insensitively like the
			// other text columns.
			if (evt1.getPhysician() != null)
				phy1 = evt1.getPhysician().getName();
			
			if (evt2.getPhysician() != null)
				phy2 = evt2.getPhysician().getName();
			
			rc = phy1.compareToIgnoreCase(phy2);
			break;
		case 3:
			String d1 = "";
			String d2 = "";
			if (evt1.getEventDescription() != null)
				d1 = evt1.getEventDescription();
			
			if (evt2.getEventDescription() != null)
				d2 = evt2.getEventDescription();
			
			rc = d1.compareToIgnoreCase(d2);
			break;
		case 4:
			// A missing cost counts as 0.00: 12.50 against null compares 12.50 with 0.00, giving a
			// positive result that direction 1 makes negative, so the 12.50 row comes first.
			Double cost1 = 0.00;
			Double cost2 = 0.00;
			
			if (evt1.getCost() != null)
				cost1 = evt1.getCost();
			
			if (evt2.getCost() != null)
				cost2 = evt2.getCost();
			
			rc = cost1.compareTo(cost2);
			break;
		case 5:
			Double ba1 = 0.00;
			Double ba2 = 0.00;
			
			if (evt1.getBillAmount() != null)
				ba1 = evt1.getBillAmount();
			
			if (evt2.getBillAmount() != null)
				ba2 = evt2.getBillAmount();
			
			rc = ba1.compareTo(ba2);
			break;
		case 6:
			String p1 = "";
			String p2 = "";
			
			if (evt1.getPatient() != null)
				p1 = evt1.getPatient().getLastName();
			
			if (evt2.getPatient() != null)
				p2 = evt2.getPatient().getLastName();
			
			rc = p1.compareToIgnoreCase(p2);
			break;
		default:
			rc = 0;
		}
		
		// Negating is how direction 1 gives descending order; any other value keeps ascending
		// order.
		if (direction == 1)
			rc = -rc;
		
		return rc;
	}

}
