/*
 * Supplies table cell text for a Patient across six columns: first name, middle initial, last
 * name, age, gender and relationship, with no images. Only the age is converted, through toString;
 * every other value is returned exactly as stored.
 */
package com.obnomex.ui.provider;

import com.obnomex.db.entities.Patient;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * A label provider customized for patients
 * 
 */
public class PatientLabelProvider extends LabelProvider implements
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
        Patient patient = (Patient) element;
        switch (columnIndex) {
        case 0:
            return patient.getFirstName();
        case 1:
            return patient.getMiddleInitial();
        case 2:
            return patient.getLastName();
        case 3:
            // A null age gives an empty cell instead of failing on toString.
            if (patient.getAge() != null) {
                return patient.getAge().toString();
            } else {
                return "";
            }
        case 4:
            return patient.getGender();
        case 5:
            return patient.getRelationship();
        }
        // Every case returns, so only an index outside 0 to 5 reaches this throw.
        throw new RuntimeException("Unknown exception getting column text.");
    }

}
