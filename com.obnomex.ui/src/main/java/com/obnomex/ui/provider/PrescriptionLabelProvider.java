/*
 * Supplies table cell text for a Prescription across five columns: date, medicine, cost, linked
 * event and refill count. No images are supplied. Null dates, costs and events give empty strings.
 */
package com.obnomex.ui.provider;

import com.obnomex.db.entities.Prescription;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class PrescriptionLabelProvider extends LabelProvider implements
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
        Prescription p = (Prescription) element;
        // Created lazily and reused; column 3 also applies this date format to the linked event's
        // date.
        if (df == null) {
            df = new SimpleDateFormat("M/d/yyyy");
        }
        if (nf == null) {
            nf = NumberFormat.getCurrencyInstance();
        }

        switch (columnIndex) {
        case 0:
            if (p.getPrescriptionDate() != null) {
                return df.format(p.getPrescriptionDate());
            } else {
                return "";
            }
        case 1:
            return p.getMedicine();
        case 2:
            if (p.getCost() != null) {
                return nf.format(p.getCost());
            } else {
                return "";
            }
        case 3:
            if (p.getEvent() != null) {

                String str = "";
                if (p.getEvent().getEventDate() != null) {
                    str = df.format(p.getEvent().getEventDate());
                }

                // An empty str means the event has no date, so only its description is shown.
                // Otherwise the description is followed by the formatted date in parentheses; e.g.
                // "Checkup" becomes "Checkup (" plus the date plus ")".
                if ("".equalsIgnoreCase(str)) {
                    return p.getEvent().getEventDescription();
                } else {
                    return String.format("%s (%s)", p.getEvent()
                            .getEventDescription(), str);
                }
            } else {
                return "";
            }
        case 4:
            // Prints the size of the refill collection as a plain integer; e.g. three refills show
            // "3".
            return String.format("%d", p.getRefills().size());
        }
        // Every case returns, so only an index outside 0 to 4 reaches this throw.
        throw new RuntimeException("Unknown exception getting column text.");
    }

}
