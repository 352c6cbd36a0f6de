/*
 * Turns a bound object into a display value: it reads one field from the object by reflection,
 * queries for the entity whose whereField equals that value, and returns the same field read from
 * that entity. A null input or any exception gives an empty string.
 */
package com.obnomex.ui.conversion;

import com.obnomex.db.service.ObnoMexService;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.databinding.conversion.Converter;

public class DbToStringConverter<T> extends Converter {
	private ObnoMexService obnoMexService;
	private String whereField;
	private String field;
	private String className;
	public DbToStringConverter(Class<T> fromType, Class<String> toType, ObnoMexService service, String whereField, String field, String className) {
		super(fromType, toType);
		this.obnoMexService = service;
		this.whereField = whereField;
		this.field = field;
		this.className = className;
	}

	@SuppressWarnings("unchecked")
	public Object convert(Object fromObject) {
		if (fromObject != null) {
			// With className "Patient" and whereField "sid", this builds "from Patient where sid =
			// :value".
			String ql = String.format("from %s where %s = :value", className, whereField);
			Map<String,Object> params = new HashMap<String, Object>();
			try {
				// getDeclaredField finds only fields declared on the object's own runtime class.
				// The returned entity is read through this same Field, so it must be an instance
				// of that class, or the catch returns "".
				Field fieldRef = fromObject.getClass().getDeclaredField(field);
				fieldRef.setAccessible(true);
				params.put("value", fieldRef.get(fromObject));
				Object entity = obnoMexService.executeSingleResultQuery(ql, params, (Class<T>)Class.forName(String.format("com.obnomex.db.entities.%s", className)));
				return fieldRef.get(entity);
			} catch (Exception e) {
				return "";
			}
		}
		return "";
	}

}
