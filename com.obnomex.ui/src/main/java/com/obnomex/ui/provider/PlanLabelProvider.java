/*
 * Supplies table cell text for a Plan: name, member id, group number, and the deductible formatted
 * as currency. No images are supplied.
 */
package com.obnomex.ui.provider;

import com.obnomex.db.entities.Plan;

import java.text.NumberFormat;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * A label provider customized for plans
 * 
 */
public class PlanLabelProvider extends LabelProvider implements
        ITableLabelProvider {

    private NumberFormat nf;
    
    /**
     * Create with a currency format.
     */
    public PlanLabelProvider() {
        // Built once per provider with the default locale's currency format; e.g. a deductible of
        // 500 prints as $500.00 under a US locale.
        nf = NumberFormat.getCurrencyInstance();
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang
     * .Object, int)
     */
    public Image getColumnImage(Object element, int columnIndex) {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.
     * Object, int)
     */
    public String getColumnText(Object element, int columnIndex) {
        Plan p = (Plan) element;
        switch (columnIndex) {
        case 0:
            return p.getName();
        case 1:
            return p.getMemberId();
        case 2:
            return p.getGroupNumber();
        case 3:
            if (p.getDeductible() != null) {
                return nf.format(p.getDeductible());
            } else {
                // A null deductible gives an empty cell rather than reaching format.
                return "";
            }            
    
        }
        // Every case returns, so only an index outside 0 to 3 ends here and throws a
        // RuntimeException.
        throw new RuntimeException("Unknown exception getting column text.");
    }

}
