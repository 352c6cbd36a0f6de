/*
 * Formats a patient as "LastName, FirstName" for display, and gives an empty string for null.
 */
package com.obnomex.ui.conversion;

import com.obnomex.db.entities.Patient;

import org.eclipse.core.databinding.conversion.Converter;

public class PatientToStringConverter extends Converter {
	public PatientToStringConverter(Class<Patient> fromClass, Class<String> toClass) {
         super(fromClass, toClass);
    }

    public Object convert(Object fromObject) {
        if (fromObject != null) {
        	Patient p = (Patient)fromObject;   
        	return String.format("%s, %s", p.getLastName(), p.getFirstName());
        }
        return "";
    }
}
