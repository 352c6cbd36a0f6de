/*
 * Maps an integer position to the string at that position in the list, so index 1 over {"A", "B"}
 * gives "B".
 */
package com.obnomex.ui.conversion;

import org.eclipse.core.databinding.conversion.Converter;

public class IndexToStringConverter extends Converter {
    private String[] stringList;
	public IndexToStringConverter(Class<Integer> fromType, Class<String> toType, String[] list) {
        super(fromType, toType);
        this.stringList = list;
	}

	public Object convert(Object fromObject) {
		Integer idx = (Integer)fromObject;
		// An index that is negative or past the end gives null.
		int count = 0;
		for (String item : stringList) {
            if (count == idx.intValue()) {
            	return item;
            }
			count++;
		}
		return null;
	}

}
