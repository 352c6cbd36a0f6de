/*
 * Orders Plan rows by the column in the inherited propertyIndex: name, member ID, group number or
 * deductible for indices 0 to 3. Any other index leaves rows equal, and the result is reversed
 * when direction is 1.
 */
package com.obnomex.ui.sorter;

import com.obnomex.db.entities.Plan;

import org.eclipse.jface.viewers.Viewer;

public class PlanTableSorter extends ObnoMexViewerSorter {

	/**
	 * Class Constructor
	 */
	public PlanTableSorter() {
		super();
		// Starts sorted by plan name with direction 1, so names run from Z to A until the column
		// or direction changes.
		propertyIndex = 0;
		direction = 1;
	}
	
	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		
		Plan plan1 = (Plan)e1;
		Plan plan2 = (Plan)e2;
		int rc = 0;
		
		switch (propertyIndex) {
		case 0:
			rc = plan1.getName().compareToIgnoreCase(plan2.getName());
			break;
		case 1:
			String mem1 = "";
			String mem2 = "";
			if (plan1.getMemberId() != null)
				mem1 = plan1.getMemberId();
			
			if (plan2.getMemberId() != null)
				mem2 = plan2.getMemberId();
			
			rc = mem1.compareToIgnoreCase(mem2);
			break;
		case 2:
			String grp1 = "";
			String grp2 = "";
			if (plan1.getGroupNumber() != null)
				grp1 = plan1.getGroupNumber();
			
			if (plan2.getGroupNumber() != null)
				grp2 = plan2.getGroupNumber();
			
			rc = grp1.compareToIgnoreCase(grp2);
			break;
		case 3:
			// A null deductible is compared as 0.0.
			Double ded1 = 0.0;
			Double ded2 = 0.0;
			
			if (plan1.getDeductible() != null)
				ded1 = plan1.getDeductible();
			
			if (plan2.getDeductible() != null)
				ded2 = plan2.getDeductible();
			
			rc = ded1.compareTo(ded2);
			break;
		default:
			rc = 0;
		}
		
		if (direction == 1)
			rc = -rc;
		
		return rc;
	}

}
