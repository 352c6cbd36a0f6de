/*
 * Supplies the text for a physician table's two columns, the name and a Yes/No primary care flag,
 * with no images. Any other column index throws.
 */
package com.obnomex.ui.provider;

import com.obnomex.db.entities.Physician;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * A label provider customized for physician
 */
public class PhysicianLabelProvider extends LabelProvider implements
        ITableLabelProvider {

    public Image getColumnImage(Object element, int columnIndex) {
        return null;
    }

    public String getColumnText(Object element, int columnIndex) {
        // The cast requires every row of the viewer to be a Physician; any other row type fails
        // with ClassCastException.
        Physician physician = (Physician) element;
        switch (columnIndex) {
        // "Name", "Primary Care Physician"
        case 0:
            return physician.getName();
        case 1:
            return physician.isPrimaryCarePhysician() ? "Yes" : "No";
        }
        throw new RuntimeException("Unknown exception getting column text.");
    }

}
