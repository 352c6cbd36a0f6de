/*
 * Resolves a typed string to the entity whose whereField equals it. The entity class is named
 * className in the com.obnomex.db.entities package.
 */
package com.obnomex.ui.conversion;

import com.obnomex.db.service.ObnoMexService;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.databinding.conversion.Converter;

public class StringToDbConverter<T> extends Converter {
	private ObnoMexService obnoMexService;
	private String whereField;
	private String className;
	public StringToDbConverter(Class<String> fromType, Class<T> toType, ObnoMexService service, String whereField, String className) {
		super(fromType, toType);
		this.obnoMexService = service;
		this.whereField = whereField;
		this.className = className;
	}

	@SuppressWarnings("unchecked")
	public Object convert(Object fromObject) {
		// A null or exactly empty string converts to no entity instead of running a query.
		if (fromObject == null || "".equals(fromObject)) {
			return null;
		} else {
			String ql = String.format("from %s where %s  = :value", className, whereField);
			Map<String,Object> params = new HashMap<String, Object>();
			params.put("value", fromObject);
			try {
				// Only a ClassNotFoundException for the entity class is turned into null here.
				// Exceptions thrown by the query itself propagate to the caller.
				return obnoMexService.executeSingleResultQuery(ql, params, (Class<T>)Class.forName(String.format("com.obnomex.db.entities.%s", className)));
			} catch (ClassNotFoundException e) {
				return null;
			}
		}
	}

}
