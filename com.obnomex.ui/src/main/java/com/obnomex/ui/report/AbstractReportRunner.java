/*
 * Supplies the shared machinery for Jasper-based reports. Each subclass builds a
 * JRMapArrayDataSource for a plan, and this base class finds the matching .jrxml template,
 * compiles and fills it, and writes a PDF. Construction asks the Spring context held by
 * Application to autowire the instance, which calls setObnoMexService so subclasses can run
 * queries. Callers must set the parameter map, with a Plan under "plan", before running a report.
 * currentCalendarsForPlan turns a plan's month range into concrete start and end dates anchored
 * around today.
 */
package com.obnomex.ui.report;

import com.obnomex.db.entities.Plan;
import com.obnomex.db.service.ObnoMexService;
import com.obnomex.ui.Application;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRMapArrayDataSource;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Generate a report -- delegate the heavy lifting to subclasses.
 */
public abstract class AbstractReportRunner implements ReportRunner {

	/*
	 * Name / value parameters that will be passed to the report running
	 * function.
	 */
	protected Map<String, Object> reportParameters;

	/* Allow the service to be auto wired during instantiation */
	protected ObnoMexService obnoMexService;

	/**
	 * Constructor
	 */
	protected AbstractReportRunner() {
		/*
		 * Auto-wire the ObnoMex service so it can be injected by Spring
		 * without the need for manual intervention.
		 */
		Application.getDbContext().getAutowireCapableBeanFactory().autowireBean(this);
	}

	/**
	 * An amount as a query returns it, as a Double; a sum over rows without that amount comes
	 * back null and counts as zero.
	 */
	protected Double amount(Object value) {
		return value == null ? 0.0 : (Double) value;
	}

	/**
	 * The template is looked up by the runtime class's simple name, so a subclass named
	 * EventSummaryReport loads templates/EventSummaryReport.jrxml. Renaming a subclass means
	 * renaming its template too. When no resource matches, this returns null, and the run methods
	 * check for that case.
	 */
	protected InputStream inputStreamForReport() {

		String path = String.format("com/obnomex/ui/report/templates/%s.jrxml", getClass().getSimpleName());
		return getClass().getClassLoader().getResourceAsStream(path);
	}

	/**
	 * Fills the two caller-supplied calendars in place. The start becomes midnight on the 1st of
	 * the plan's start month, and the end becomes midnight on the last day of its end month. A
	 * missing month defaults to January (0) or December (11), so a plan with neither month covers
	 * a whole year.
	 */
	protected void currentCalendarsForPlan(Plan plan, Calendar calStart, Calendar calEnd) {
		Integer monthStart = plan.getMonthStart();
		Integer monthEnd = plan.getMonthEnd();

		if (null == monthStart) {
			monthStart = Calendar.JANUARY;
		}

		if (null == monthEnd) {
			monthEnd = Calendar.DECEMBER;
		}
		
		calStart.set(Calendar.MONTH, monthStart);
		calStart.set(Calendar.DATE, 1);
		calStart.set(Calendar.HOUR_OF_DAY, 0);
		calStart.set(Calendar.MINUTE, 0);
		calStart.set(Calendar.SECOND, 0);
		calStart.set(Calendar.MILLISECOND, 0);

		// The year comes from walking backward from the current month, so the start month is never
		// later than today's month. For example, in March 2024 a monthStart of 10 (November) walks
		// back through February, January and December to November 2023.
		calStart.set(Calendar.YEAR, startYear(monthStart));

		// The end year is computed before the day is set because February's length depends on it.
		// For example, in March 2024 a monthEnd of 1 walks forward to February 2025, which is not
		// a leap year, so the end is 28 February 2025.
		int endYear = endYear(monthEnd);

		calEnd.set(Calendar.MONTH, monthEnd);
		calEnd.set(Calendar.DATE, lastDayOfMonth(monthEnd, endYear));
		calEnd.set(Calendar.HOUR_OF_DAY, 0);
		calEnd.set(Calendar.MINUTE, 0);
		calEnd.set(Calendar.SECOND, 0);
		calEnd.set(Calendar.MILLISECOND, 0);

		calEnd.set(Calendar.YEAR, endYear);
	}

	/**
	 * Maps a zero-based month (January is 0) to its number of days. Only February looks at the
	 * year, through GregorianCalendar.isLeapYear: 2024 gives 29 and 2023 gives 28. Values outside
	 * 0..11 fall through to 30.
	 */
	private int lastDayOfMonth(int month, int year) {
		switch (month) {
		case Calendar.JANUARY:
			return 31;
		case Calendar.FEBRUARY:
			GregorianCalendar c = new GregorianCalendar(year, month, 1);
			if (c.isLeapYear(year))
				return 29;
			else
				return 28;
		case Calendar.MARCH:
			return 31;
		case Calendar.APRIL:
			return 30;
		case Calendar.MAY:
			return 31;
		case Calendar.JUNE:
			return 30;
		case Calendar.JULY:
			return 31;
		case Calendar.AUGUST:
			return 31;
		case Calendar.SEPTEMBER:
			return 30;
		case Calendar.OCTOBER:
			return 31;
		case Calendar.NOVEMBER:
			return 30;
		case Calendar.DECEMBER:
			return 31;
		}

		/* Should never get here */
		return 30;
	}

	/**
	 * Steps a calendar set to now back one month at a time, tracking the month index separately,
	 * until the index equals monthStart, and returns that calendar's year. No step is taken when
	 * monthStart is the current month. Precondition: monthStart must be in 0..11, otherwise the
	 * loop never ends.
	 */
	protected int startYear(int monthStart) {
		/*
		 * Trivial and really sucky way to figure out if we have crossed over
		 * the new year mark.
		 */
		Calendar cal = Calendar.getInstance();

		int currentMonth = cal.get(Calendar.MONTH);

		while (currentMonth != monthStart) {
			currentMonth--;

			if (currentMonth < 0) {
				currentMonth = Calendar.DECEMBER;
			}

			cal.add(Calendar.MONTH, -1);
		}
		
		return cal.get(Calendar.YEAR);
	}

	/**
	 * Mirrors startYear but steps forward. It returns the year of the next occurrence of monthEnd
	 * at or after the current month; for example, in November 2024 a monthEnd of 2 (March) gives
	 * 2025. The same 0..11 precondition applies.
	 */
	protected int endYear(int monthEnd) {
		/*
		 * Trivial and really sucky way to figure out if we have crossed over
		 * the new year mark.
		 */
		Calendar cal = Calendar.getInstance();

		int currentMonth = cal.get(Calendar.MONTH);

		while (currentMonth != monthEnd) {
			currentMonth++;

			if (currentMonth == 12) {
				currentMonth = Calendar.JANUARY;
			}

			cal.add(Calendar.MONTH, 1);
		}
		
		return cal.get(Calendar.YEAR);
	}

	public ObnoMexService getObnoMexService() {
		return obnoMexService;
	}

	/**
	 * Subclass hook that returns the report rows. It may also add template parameters such as
	 * reportTitle to reportParams, which the caller then passes to fillReport together with the
	 * rows.
	 */
	protected abstract JRMapArrayDataSource getData(Plan plan, Map<String, Object> reportParams);

	/**
	 * Rejects a missing plan and does nothing when the template resource is absent. Any failure,
	 * including the plan check, reaches the caller wrapped in a ReportException. getData runs
	 * before the template is compiled, so query errors surface first. Only the fresh reportParams
	 * map reaches the template, not the caller's parameter map.
	 */
	@Override
	public void executeReportAsPdf(String outputPath) throws ReportException {
		InputStream is = null;

		try {
			JasperPrint jPrint = null;

			/* Which plan are we running the report for? */
			Plan plan = (Plan) getReportParameters().get("plan");

			if (plan == null) {
				throw new ReportException("This report requires a plan parameter.");
			}

			/* Try and load the report template */
			is = inputStreamForReport();

			if (is != null) {
				Map<String, Object> reportParams = new HashMap<String, Object>();
				JRMapArrayDataSource ds = getData(plan, reportParams);

				JasperReport jReport = JasperCompileManager.compileReport(is);
				jPrint = JasperFillManager.fillReport(jReport, reportParams, ds);

				JasperExportManager.exportReportToPdfFile(jPrint, outputPath);
			}

		} catch (Exception e) {
			throw new ReportException(e);
		} finally {

			// The stream is closed whether or not the run succeeded. A failure to close is only
			// printed, so it does not replace the report's own outcome.
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Set the service class.
	 * 
	 * @param obnoMexService
	 */
	@Autowired
	public void setObnoMexService(ObnoMexService obnoMexService) {
		// Called by Spring during the constructor's autowireBean call.
		this.obnoMexService = obnoMexService;
	}

	@Override
	public Map<String, Object> getReportParameters() {
		return reportParameters;
	}

	@Override
	public void setReportParameters(Map<String, Object> reportParameters) {
		this.reportParameters = reportParameters;
	}
}
