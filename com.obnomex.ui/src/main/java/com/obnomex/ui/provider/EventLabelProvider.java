/*
 * Turns an Event into text for seven table columns: date, plan name, physician name, description,
 * cost, bill amount, and the patient as "Last, First". A missing date, amount or related object
 * gives an empty string, and no images are supplied.
 */
package com.obnomex.ui.provider;

import com.obnomex.db.entities.Event;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * A label provider customized for events
 * 
 */
public class EventLabelProvider extends LabelProvider implements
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
        Event e = (Event) element;
        // The formatters are built on the first call and reused for every later cell; "M/d/yyyy"
        // prints month and day without leading zeros.
        if (df == null) {
            df = new SimpleDateFormat("M/d/yyyy");
        }
        if (nf == null) {
            // Uses the default locale's currency format; e.g. 12.5 prints as $12.50 under a US
            // locale.
            nf = NumberFormat.getCurrencyInstance();
        }
        
        switch (columnIndex) {
        case 0:
            if (e.getEventDate() != null) {
                return df.format(e.getEventDate());
            } else {
                return "";
            }
        case 1:
            if (e.getPlan() != null) {
                return e.getPlan().getName();
            } else {
                return "";
            }
        case 2:
            if (e.getPhysician() != null) {
                return e.getPhysician().getName();
            } else {
                return "";
            }
        case 3:
            return e.getEventDescription();
        case 4:
            if (e.getCost() != null) {
                return nf.format(e.getCost());
            } else {
                return "";
            }
        case 5:
            if (e.getBillAmount() != null) {
                return nf.format(e.getBillAmount());
            } else {
                return "";
            }
        case 6:
            if (e.getPatient() != null) {
                // E.g. last name Smith and first name Ann give "Smith, Ann".
                return String.format("%s, %s", e.getPatient().getLastName(), e.getPatient().getFirstName());
            } else {
                return "";
            }
        }
        // Every case returns, so only an index outside 0 to 6 reaches this throw.
        throw new RuntimeException("Unknown exception getting column text.");
    }

}
