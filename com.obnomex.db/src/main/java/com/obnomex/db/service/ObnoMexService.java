/*
 * Persistence contract used by the application. It offers generic insert, update, remove and
 * lookup keyed by entity class and sid. It runs JPQL and native queries whose named parameters
 * come from a map. It forces a lazy relationship to load by field name, and fetches a plan's
 * events or prescription fills, either all of them or only those in the plan's current month
 * window.
 */
package com.obnomex.db.service;

import com.obnomex.db.entities.Event;
import com.obnomex.db.entities.Plan;
import com.obnomex.db.entities.PrescriptionFill;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface ObnoMexService {

	public void insert(Object entity);
	public void update(Object entity);
	public <T> T findByPrimaryKey(Class<T> clazz, Object pk);
	public <T> void remove(Integer sid, Class<T> cl);
	public <T> List<T> all(Class<T> cl);
	
	/**
	 * Names the relationship by its Java field name, and resolves the target through a field
	 * called sid.
	 */
	public <T> Collection<T> getLazyCollection(Object target, String relationship, Class<T> cl);
	
	@SuppressWarnings("rawtypes")
	public Collection executeNativeQuery(String sql, Map<String, Object> params);
	
	public <T> Collection<T> executeQuery(String ql, Map<String, Object> params, Class<T> cl);
	public <T> T executeSingleResultQuery(String ql, Map<String, Object> params, Class<T> cl);

	/**
	 * "Current" means dated within the plan's monthStart–monthEnd window surrounding today.
	 */
	public Collection<Event> currentEventsForPlan(Plan plan);
	public Collection<Event> allEventsForPlan(Plan plan);
	public Collection<PrescriptionFill> currentPrescriptionFillsForPlan(Plan plan);

}
