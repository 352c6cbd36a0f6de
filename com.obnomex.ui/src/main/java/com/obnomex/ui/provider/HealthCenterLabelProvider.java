/*
 * Supplies table cell text for a HealthCenter: column 0 is its name, 1 its phone and 2 its fax,
 * each returned exactly as stored. No images are supplied.
 */
package com.obnomex.ui.provider;

import com.obnomex.db.entities.HealthCenter;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * A label provider customized for health center
 * 
 */
public class HealthCenterLabelProvider extends LabelProvider implements
        ITableLabelProvider {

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
        HealthCenter hc = (HealthCenter) element;
        switch (columnIndex) {
        // "Name", "Phone", "Fax"
        case 0:
            return hc.getName();
        case 1:
            return hc.getPhone();
        case 2:
            return hc.getFax();            
        }
        // Every case returns, so only an index other than 0, 1 or 2 reaches here and throws a
        // RuntimeException.
        throw new RuntimeException("Unknown exception getting column text.");
    }

}
