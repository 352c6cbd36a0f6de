/*
 * Runs each report class against the shared test database and checks for text in the HTML it
 * writes, so it depends on the records left by the earlier suite classes. html passes a parameter
 * map to a ReportRunner and reads back the file it produced; plan and thisYear build the two kinds
 * of map, a single plan or a calendar-year range. Other tests cover missing amounts, the plan
 * month window across New Year, the error for a missing plan, PDF output and the Reports menu.
 */
package com.obnomex.ui.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnomex.db.entities.Event;
import com.obnomex.db.entities.Patient;
import com.obnomex.db.entities.Physician;
import com.obnomex.db.entities.Plan;
import com.obnomex.db.entities.Prescription;
import com.obnomex.db.entities.PrescriptionFill;
import com.obnomex.ui.test.RecordViewsTest;
import com.obnomex.ui.test.StartTest;
import com.obnomex.ui.test.Ui;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntSupplier;

import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The reports over the records of RecordViewsTest (visits of 100 and 200 with bills of
 * 300 and 600 for Ann Last, Amoxicillin filled twice at 15 on the second visit).
 */
public class ReportsTest {

	/**
	 * executeReport returns a file URL, and the whole file is read into a String in the platform
	 * default charset.
	 */
	static String html(ReportRunner runner, Map<String, Object> params) throws Exception {
		runner.setReportParameters(params);
		URL url = runner.executeReport();
		return new String(Files.readAllBytes(Paths.get(url.toURI())));
	}

	static Map<String, Object> plan() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Takes the first stored plan, the one RecordViewsTest adds again after its delete test.
		params.put("plan", RecordViewsTest.service().all(Plan.class).get(0));
		return params;
	}

	static Map<String, Object> thisYear() {
		// begin is January 1 of this year, with the hour set to 0 but the current minutes and
		// seconds kept; end is December 31 at the current time of day. Both go into the map as
		// Calendar objects, not Dates.
		Calendar begin = Calendar.getInstance(), end = Calendar.getInstance();
		begin.set(Calendar.DAY_OF_YEAR, 1);
		begin.set(Calendar.HOUR_OF_DAY, 0);
		end.set(Calendar.MONTH, Calendar.DECEMBER);
		end.set(Calendar.DAY_OF_MONTH, 31);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("startDate", begin);
		params.put("endDate", end);
		return params;
	}

	@Test
	public void planReportsSumThePlansVisitsAndFills() throws Exception {
		String doctor = html(new VisitReportByDoctor(), plan());
		// 900.00 is the two bills added, 300 + 600; the visit costs 100 + 200 and the first bill
		// both come to 300.00.
		assertTrue(doctor, doctor.contains("Visits by Physician") && doctor.contains("300.00") && doctor.contains("900.00"));
		String patient = html(new VisitReportByPatient(), plan());
		assertTrue(patient, patient.contains("Ann") && patient.contains("300.00"));
		String medicine = html(new PrescriptionReportByMedicine(), plan());
		// 30.00 is the two fills of 15 added together.
		assertTrue(medicine, medicine.contains("Amoxicillin") && medicine.contains("30.00"));
		String visit = html(new PrescriptionReportByVisit(), plan());
		assertTrue(visit, visit.contains("Amoxicillin") && visit.contains("Event description"));
	}

	@Test
	public void calendarYearReportsMergePrescriptionTotalsIntoTheirRows() throws Exception {
		String summary = html(new YearEndSummaryReport(), thisYear());
		// 330.00 is the visit costs of 300 plus the fills of 30.
		assertTrue(summary, summary.contains("Year End Summary Report for Calendar Year") && summary.contains("330.00"));
		String visits = html(new EventSummaryReport(), thisYear());
		// the second visit: cost 200, bill 600, insurance paid 400, prescriptions 30
		assertTrue(visits, visits.contains("400.00") && visits.contains("30.00") && visits.contains("Ann Last"));
	}

	@Test
	public void visitsAndFillsWithoutAmountsCountAsZero() throws Exception {
		// The plan, visit, prescription and fill added here leave their cost, bill and deductible
		// amounts null.
		Plan plan = new Plan();
		plan.setName("Plan Without Costs");
		Event visit = new Event();
		visit.setPlan(plan);
		visit.setPatient(RecordViewsTest.service().all(Patient.class).get(0));
		visit.setPhysician(RecordViewsTest.service().all(Physician.class).get(0));
		visit.setEventDate(new Date());
		Prescription prescription = new Prescription();
		prescription.setMedicine("Saline");
		prescription.setEvent(visit);
		PrescriptionFill fill = new PrescriptionFill();
		fill.setPrescription(prescription);
		fill.setFillDate(new Date());
		// Parents are inserted before the records that refer to them, and the finally block
		// removes them in the reverse order.
		for (Object record : new Object[] { plan, visit, prescription, fill })
			RecordViewsTest.service().insert(record);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("plan", plan);
		try {
			// each report runs to its end: a missing amount is no error
			assertTrue(html(new YearEndSummaryReport(), thisYear()).contains("Plan Without Costs"));
			html(new EventSummaryReport(), thisYear());
			assertTrue(html(new VisitReportByDoctor(), params).contains("0.00"));
			assertTrue(html(new VisitReportByPatient(), params).contains("0.00"));
			assertTrue(html(new PrescriptionReportByMedicine(), params).contains("Saline"));
			assertTrue(html(new PrescriptionReportByVisit(), params).contains("Saline"));
		} finally {
			RecordViewsTest.service().remove(fill.getSid(), PrescriptionFill.class);
			RecordViewsTest.service().remove(prescription.getSid(), Prescription.class);
			RecordViewsTest.service().remove(visit.getSid(), Event.class);
			RecordViewsTest.service().remove(plan.getSid(), Plan.class);
		}
	}

	@Test
	public void planWindowReachesAcrossTheYearBoundary() {
		int month = Calendar.getInstance().get(Calendar.MONTH);
		Plan plan = new Plan();
		// With the start six months ahead and the end five months ahead, modulo 12, the window
		// holding today began six months ago: for March (2), start is September (8) of last year
		// and end is August (7) of this year.
		plan.setMonthStart((month + 6) % 12);
		plan.setMonthEnd((month + 5) % 12);
		Calendar start = Calendar.getInstance(), end = Calendar.getInstance(), now = Calendar.getInstance();
		new VisitReportByDoctor().currentCalendarsForPlan(plan, start, end);
		assertTrue(start.before(now) && end.after(now));
		assertEquals((month + 6) % 12, start.get(Calendar.MONTH));
		assertEquals(1, start.get(Calendar.DATE));
		assertEquals((month + 5) % 12, end.get(Calendar.MONTH));
		assertEquals(end.getActualMaximum(Calendar.DATE), end.get(Calendar.DATE));
		// Counting years, eleven months lie between the start and end months, so the window covers
		// twelve whole months.
		assertEquals(11, end.get(Calendar.YEAR) * 12 + end.get(Calendar.MONTH) - start.get(Calendar.YEAR) * 12 - start.get(Calendar.MONTH));
	}

	@Test
	public void aReportWithoutAPlanIsRefusedAndOneIsSavedAsPdf() throws Exception {
		try {
			// The empty map holds no plan, so the report must throw ReportException instead of
			// returning a URL.
			html(new VisitReportByDoctor(), new HashMap<String, Object>());
			throw new AssertionError("no error");
		} catch (ReportException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith("This report requires a plan parameter."));
		}
		File pdf = File.createTempFile("report", ".pdf");
		ReportRunner runner = new PrescriptionReportByMedicine();
		runner.setReportParameters(plan());
		runner.executeReportAsPdf(pdf.getPath());
		// A PDF file begins with the %PDF header.
		assertTrue(new String(Files.readAllBytes(pdf.toPath())).startsWith("%PDF"));
	}

	@Test
	public void reportsMenuAsksForAPlanAndShowsTheReportView() throws Exception {
		IntSupplier reportViews = () -> (int) Arrays.stream(Ui.page().getViewReferences())
				.filter(r -> r.getId().equals("com.obnomex.ui.reportview")).count();
		int before = reportViews.getAsInt();
		// With no plan chosen, the menu shows a message and opens no report view, so the view
		// count stays the same.
		List<Ui.Shown> shown = Ui.answers("OK", "OK", "Cancel");
		Ui.menuAction(StartTest.menu("Reports"), "Visits by Physician").run();
		assertTrue(shown.toString(), shown.get(1).all().contains("Please select a plan."));
		assertEquals(before, reportViews.getAsInt());

		// This time the handler sets the stored plan on the dialog, which it reaches through the
		// shell's data, before OK is pressed.
		Ui.answer("OK", (Shell s) -> ((com.obnomex.ui.dialog.SelectPlanDialog) s.getData())
				.setSelectedPlan((Plan) plan().get("plan")));
		Ui.menuAction(StartTest.menu("Reports"), "Visits by Physician").run();
		ReportView view = (ReportView) Ui.page().getActivePart();
		// The runner is set later than the view, so waitFor polls until it is set, with 10 as its
		// limit.
		assertTrue(Ui.waitFor(() -> view.getReportRunner() != null, 10));
		assertEquals(before + 1, reportViews.getAsInt());
	}
}
