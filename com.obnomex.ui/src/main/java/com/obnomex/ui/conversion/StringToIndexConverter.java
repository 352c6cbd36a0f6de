/*
 * Reverse of the index-to-string mapping: returns the position of the first list entry equal to
 * the string.
 */
package com.obnomex.ui.conversion;

import org.eclipse.core.databinding.conversion.Converter;

public class StringToIndexConverter extends Converter {
	private String[] stringList;
	public StringToIndexConverter(Class<String> fromType, Class<Integer> toType, String[] strings) {
		super(fromType, toType);
		this.stringList = strings;
	}

	public Object convert(Object fromObject) {
		String s = (String)fromObject;
        int idx = 0;
        // With duplicate entries the first index wins. No match, including a null input, gives
        // null.
        for (String item : stringList) {
            if (item.equals(s)) {
                return idx;
            }
            idx++;
        }
        return null;
	}

}
