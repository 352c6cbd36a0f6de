package com.obnomex.ui.test;

import static org.junit.Assert.assertEquals;

import com.obnomex.db.entities.Event;
import com.obnomex.db.entities.Plan;
import com.obnomex.db.entities.Prescription;
import com.obnomex.db.entities.PrescriptionFill;
import com.obnomex.db.service.ObnoMexService;
import com.obnomex.ui.PlanHelper;
import com.obnomex.ui.PlanHelper.PlanHelperKeys;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.junit.Test;

/** The plan's amounts (PlanHelper) and the current month window they rest on. */
public class PlanRulesTest {

	static ObnoMexService service() {
		return RecordViewsTest.service();
	}

	@Test
	public void amountsCountTheCurrentVisitsAndFillsCappedByThePlan() {
		Plan plan = service().all(Plan.class).get(0);
		plan.setMonthStart(0);
		plan.setMonthEnd(11);
		plan.setDeductible(250.0);
		plan.setMaxOutOfPocketFamily(1000.0);
		plan.setPerscriptionDeductible(true);
		plan.setPerscriptionDeductibleAmount(0.0);
		service().update(plan);
		// visits 100 + 200; with no prescription deductible amount the fills (2 x 15) count too
		Map<PlanHelperKeys, Double> amounts = new PlanHelper(service()).calculateAmounts(plan);
		assertEquals(250.0, amounts.get(PlanHelperKeys.AmountTowrdsRegularDeductible), 0.001);
		assertEquals(330.0, amounts.get(PlanHelperKeys.AmountTowardsMaxOOP), 0.001);

		plan.setPerscriptionDeductibleAmount(20.0);
		amounts = new PlanHelper(service()).calculateAmounts(plan);
		assertEquals(20.0, amounts.get(PlanHelperKeys.AmountTowardsPrescriptionDeductible), 0.001);
		assertEquals(300.0, amounts.get(PlanHelperKeys.AmountTowardsMaxOOP), 0.001);

		// a plan without a family maximum has no cap
		plan.setMaxOutOfPocketFamily(null);
		plan.setDeductible(100.0);
		amounts = new PlanHelper(service()).calculateAmounts(plan);
		assertEquals(300.0, amounts.get(PlanHelperKeys.AmountTowardsMaxOOP), 0.001);
	}

	@Test
	public void currentWindowReachesAcrossTheYearBoundary() {
		int month = Calendar.getInstance().get(Calendar.MONTH);
		Plan plan = new Plan();
		plan.setName("Window");
		plan.setMonthStart((month + 6) % 12);
		plan.setMonthEnd((month + 5) % 12);
		service().insert(plan);
		Event inside = event(plan, 5), outside = event(plan, -7), early = event(plan, -6);
		early.setCost(null);
		service().update(early);
		// a prescription of the last plan year, refilled now and before the window
		Prescription p = new Prescription();
		p.setEvent(outside);
		service().insert(p);
		PrescriptionFill fill = new PrescriptionFill(), old = new PrescriptionFill();
		fill.setPrescription(p);
		fill.setCost(10.0);
		fill.setFillDate(new Date());
		service().insert(fill);
		old.setPrescription(p);
		old.setCost(10.0);
		old.setFillDate(outside.getEventDate());
		service().insert(old);
		try {
			assertEquals(2, service().currentEventsForPlan(plan).size());
			assertEquals(3, service().allEventsForPlan(plan).size());
			assertEquals(Arrays.asList(fill), service().currentPrescriptionFillsForPlan(plan));
			// no deductible, no separate prescription deductible, a visit without a cost: the
			// current visit (1) and fill (10) count toward the maximum
			Map<PlanHelperKeys, Double> amounts = new PlanHelper(service()).calculateAmounts(plan);
			assertEquals(0.0, amounts.get(PlanHelperKeys.AmountTowrdsRegularDeductible), 0.001);
			assertEquals(11.0, amounts.get(PlanHelperKeys.AmountTowardsMaxOOP), 0.001);
		} finally {
			service().remove(old.getSid(), PrescriptionFill.class);
			service().remove(fill.getSid(), PrescriptionFill.class);
			service().remove(p.getSid(), Prescription.class);
			for (Event e : new Event[] { inside, outside, early })
				service().remove(e.getSid(), Event.class);
			service().remove(plan.getSid(), Plan.class);
		}
	}

	/** A visit of the plan on the 15th, the given number of months from now. */
	private Event event(Plan plan, int months) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 15);
		cal.add(Calendar.MONTH, months);
		Event e = new Event();
		e.setPlan(plan);
		e.setCost(1.0);
		e.setEventDate(cal.getTime());
		service().insert(e);
		return e;
	}
}
