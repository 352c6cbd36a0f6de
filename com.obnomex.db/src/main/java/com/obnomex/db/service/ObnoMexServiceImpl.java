/*
 * Spring-transactional JPA implementation backed by an EntityManager injected from persistence
 * unit "obnomex". Generic CRUD calls go straight to the EntityManager, and the query helpers
 * bind every map entry as a named parameter. The two "current" plan queries build an inclusive
 * date window from the plan's 0-based monthStart and monthEnd. startYear reaches back to the
 * latest start month, endYear forward to the next end month, and lastDayOfMonth picks the closing
 * day.
 */
package com.obnomex.db.service;

import com.obnomex.db.entities.Event;
import com.obnomex.db.entities.Plan;
import com.obnomex.db.entities.PrescriptionFill;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.transaction.annotation.Transactional;

/**
 * Class-level Transactional runs each public method in a transaction, so the persistence context
 * stays open while getLazyCollection touches elements.
 */
@Transactional
public class ObnoMexServiceImpl implements ObnoMexService {

	private EntityManager entityManager;

	public EntityManager getEntityManager() {
		return entityManager;	
	}

	/**
	 * The container injects the EntityManager for unit "obnomex" through this setter.
	 */
	@PersistenceContext(unitName = "obnomex")
	public void setEntityManager(EntityManager entityManager) {
		this.entityManager = entityManager;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> Collection<T> getLazyCollection(Object target, String relationship, Class<T> cl) {
		try {
			// Reads the private sid by reflection and reloads the entity in the current context,
			// then reads the relationship field by name. A missing field, a failed find or a bad
			// cast is caught and printed, and the method then returns null.
			Field sidField = target.getClass().getDeclaredField("sid");
			sidField.setAccessible(true);
			Object obj = getEntityManager().find(target.getClass(), sidField.get(target));
			Field relationshipField = obj.getClass().getDeclaredField(relationship);
			relationshipField.setAccessible(true);
			Collection<T> list = (Collection<T>) relationshipField.get(obj);
			// touch every element so the lazy collection gets loaded
			for (T o : list) {
				if (o != null) {
					o.toString();
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> List<T> all(Class<T> cl) {
		// Builds queries such as "from Event" from the simple class name, so the entity name must
		// match the class name.
		Query q = getEntityManager().createQuery(String.format("from %s", cl.getSimpleName()));
		return q.getResultList();
	}

	@Override
	public void insert(Object entity) {
		getEntityManager().persist(entity);
	}

	@Override
	public void update(Object entity) {
		// merge returns a managed copy; it is discarded here, so the caller's object itself stays
		// unmanaged.
		getEntityManager().merge(entity);
	}
	
	@Override
	public <T> void remove(Integer sid, Class<T> cl) {
		// When no row has this sid, find yields null, and remove then rejects it with an
		// IllegalArgumentException.
		Object o = getEntityManager().find(cl, sid);
		getEntityManager().remove(o);
	}


	@SuppressWarnings("unchecked")
	@Override
	public <T> Collection<T> executeQuery(String ql, Map<String, Object> params, Class<T> cl) {
		Query q = getEntityManager().createQuery(ql);
		// Each key is bound as a named parameter, written without the colon; an empty map binds
		// nothing.
		for (String s : params.keySet()) {
			q.setParameter(s, params.get(s));
		}
		return q.getResultList();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <T> T executeSingleResultQuery(String ql, Map<String, Object> params, Class<T> cl) {
		Query q = getEntityManager().createQuery(ql);
		for (String s : params.keySet()) {
			q.setParameter(s, params.get(s));
		}
		
		// getSingleResult throws when the query returns no rows or more than one; the cast to T is
		// unchecked.
		return (T) q.getSingleResult();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Collection<Event> allEventsForPlan(Plan plan) {
		// Returns every event of the plan with no date restriction.
		String ql = "select e from Event as e join e.plan as p where p.sid = :plan";
		Query q = getEntityManager().createQuery(ql);
		q.setParameter("plan", plan.getSid());
		return q.getResultList();
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public Collection executeNativeQuery(String sql, Map<String, Object> params) {
		// Rows come back in whatever shape the provider returns for native SQL, hence the raw
		// collection that each caller assigns to the row type it expects.
		Query q = getEntityManager().createNativeQuery(sql);
		for (String s : params.keySet()) {
			q.setParameter(s, params.get(s));
		}
		return q.getResultList();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Collection<Event> currentEventsForPlan(Plan plan) {
		Integer monthStart = plan.getMonthStart();
		Integer monthEnd = plan.getMonthEnd();
		// With both bounds missing, the window defaults to January through December.
		if (monthStart == null) monthStart = Calendar.JANUARY;
		if (monthEnd == null) monthEnd = Calendar.DECEMBER;
		
		Calendar calStart = Calendar.getInstance();
		calStart.set(Calendar.MONTH, monthStart);
		calStart.set(Calendar.DAY_OF_MONTH, 1);
		calStart.set(Calendar.HOUR_OF_DAY, 0);
		calStart.set(Calendar.MINUTE, 0);
		calStart.set(Calendar.SECOND, 0);
		calStart.set(Calendar.MILLISECOND, 0);
		// Example: today is March 2024 and monthStart is 6 (July). startYear steps back eight
		// months to July 2023, so the start is 1 July 2023 00:00:00.000.
		calStart.set(Calendar.YEAR, startYear(monthStart));
		
		// Continuing the example with monthEnd 5 (June): endYear steps forward to June 2024.
		int endYear = endYear(monthEnd);
		Calendar calEnd = Calendar.getInstance();
		calEnd.set(Calendar.MONTH, monthEnd);
		// The end year is passed in so a February end gets 29 days in leap years. With monthEnd 5
		// the bound is 30 June 2024 at 00:00:00.
		calEnd.set(Calendar.DAY_OF_MONTH, lastDayOfMonth(monthEnd, endYear));
		calEnd.set(Calendar.HOUR_OF_DAY, 0);
		calEnd.set(Calendar.MINUTE, 0);
		calEnd.set(Calendar.SECOND, 0);
		calEnd.set(Calendar.YEAR, endYear);
		
		// Both bounds are inclusive, and the plan is matched by sid.
		String ql = "select e from Event as e join e.plan as p where eventDate >= :start and eventDate <= :end and p.sid = :plan";
		Query q = getEntityManager().createQuery(ql);
		q.setParameter("start", calStart.getTime());
		q.setParameter("end", calEnd.getTime());
		q.setParameter("plan", plan.getSid());
		return q.getResultList();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Collection<PrescriptionFill> currentPrescriptionFillsForPlan(Plan plan) {
		Integer monthStart = plan.getMonthStart();
		Integer monthEnd = plan.getMonthEnd();
		if (monthStart == null) monthStart = Calendar.JANUARY;
		if (monthEnd == null) monthEnd = Calendar.DECEMBER;
		
		Calendar calStart = Calendar.getInstance();
		calStart.set(Calendar.MONTH, monthStart);
		calStart.set(Calendar.DAY_OF_MONTH, 1);
		calStart.set(Calendar.HOUR_OF_DAY, 0);
		calStart.set(Calendar.MINUTE, 0);
		calStart.set(Calendar.SECOND, 0);
		calStart.set(Calendar.MILLISECOND, 0);
		calStart.set(Calendar.YEAR, startYear(monthStart));
		
		int endYear = endYear(monthEnd);
		Calendar calEnd = Calendar.getInstance();
		calEnd.set(Calendar.MONTH, monthEnd);
		calEnd.set(Calendar.DAY_OF_MONTH, lastDayOfMonth(monthEnd, endYear));
		calEnd.set(Calendar.HOUR_OF_DAY, 0);
		calEnd.set(Calendar.MINUTE, 0);
		calEnd.set(Calendar.SECOND, 0);
		calEnd.set(Calendar.YEAR, endYear);
		
		// Uses the same window as currentEventsForPlan on each fill's own fillDate; the plan is the
		// one of the event its prescription belongs to.
		String ql = "select pf from PrescriptionFill as pf join pf.prescription as p join p.event as e join e.plan as pl where pf.fillDate >= :start and pf.fillDate <= :end and pl.sid = :plan";
		Query q = getEntityManager().createQuery(ql);
		q.setParameter("start", calStart.getTime());
		q.setParameter("end", calEnd.getTime());
		q.setParameter("plan", plan.getSid());
		return q.getResultList();
	}
	
	/**
	 * Months are 0-based Calendar constants. For example, month 1 with year 2024 gives 29, and
	 * with 2023 gives 28. Any value outside the listed months falls to the default of 30.
	 */
	private int lastDayOfMonth(int month, int year) {
		switch(month) {
		case Calendar.JANUARY:
		case Calendar.MARCH:
		case Calendar.MAY:
		case Calendar.JULY:
		case Calendar.AUGUST:
		case Calendar.OCTOBER:
		case Calendar.DECEMBER:
			return 31;
		case Calendar.FEBRUARY:
			GregorianCalendar c = new GregorianCalendar(year, month, 1);
			// isLeapYear tests the argument year; the fields this calendar was built with do not
			// affect the result.
			if (c.isLeapYear(year)) {
				return 29;
			} 
			return 28;
		case Calendar.APRIL:
		case Calendar.JUNE:
		case Calendar.SEPTEMBER:
		case Calendar.NOVEMBER:
		default:
			return 30;
		}
	}

	// year of the most recent occurrence of monthStart, counting back from now
	private int startYear(int monthStart) {
		Calendar cal = Calendar.getInstance();
		int currentMonth = cal.get(Calendar.MONTH);
		// If the current month already equals monthStart, the current year is returned. monthStart
		// must be in 0–11, because only those values can end the loop.
		while(currentMonth != monthStart) {
			currentMonth--;
			if (currentMonth < 0) currentMonth = Calendar.DECEMBER;
			cal.add(Calendar.MONTH, -1);
		}
		return cal.get(Calendar.YEAR);
	}

	// year of the next occurrence of monthEnd, counting forward from now
	private int endYear(int monthEnd) {
		Calendar cal = Calendar.getInstance();
		int currentMonth = cal.get(Calendar.MONTH);
		// If the current month already equals monthEnd, the current year is returned. Stepping
		// past December wraps to 0 while the calendar advances into the next year.
		while(currentMonth != monthEnd) {
			currentMonth++;
			if (currentMonth == 12) currentMonth = Calendar.JANUARY;
			cal.add(Calendar.MONTH, 1);
		}
		return cal.get(Calendar.YEAR);
	}

	@Override
	public <T> T findByPrimaryKey(Class<T> clazz, Object pk) {
		// Returns null when no row has the given key.
		return getEntityManager().find(clazz, pk);
	}

}
