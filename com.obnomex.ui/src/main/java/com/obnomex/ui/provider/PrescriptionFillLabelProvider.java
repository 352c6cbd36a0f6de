/*
 * Supplies table cell text for a PrescriptionFill: the fill date as M/d/yyyy, the medicine of its
 * prescription, and the cost as currency. A null date or cost gives an empty string, and no images
 * are supplied.
 */
package com.obnomex.ui.provider;

import com.obnomex.db.entities.PrescriptionFill;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class PrescriptionFillLabelProvider extends LabelProvider implements
        ITableLabelProvider {

    private SimpleDateFormat df;
    private NumberFormat nf;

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
        PrescriptionFill p = (PrescriptionFill) element;
        // The formatters are made on first use and kept for later cells; e.g. month 3, day 5
        // prints as 3/5 followed by the year, without leading zeros.
        if (df == null) {
            df = new SimpleDateFormat("M/d/yyyy");
        }
        if (nf == null) {
            nf = NumberFormat.getCurrencyInstance();
        }

        switch (columnIndex) {
        case 0:
            if (p.getFillDate() != null) {
                return df.format(p.getFillDate());
            } else {
                return "";
            }
        case 1:
            // The medicine is read through getPrescription with no null check, so every fill shown
            // needs a prescription set.
            return p.getPrescription().getMedicine();
        case 2:
            if (p.getCost() != null) {
                return nf.format(p.getCost());
            } else {
                return "";
            }
        }
        // Every case returns, so only an index outside 0 to 2 reaches this throw.
        throw new RuntimeException("Unknown exception getting column text.");
    }

}
