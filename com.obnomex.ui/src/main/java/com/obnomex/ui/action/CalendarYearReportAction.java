package com.obnomex.ui.action;

import com.obnomex.ui.report.ReportRunner;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs a report for the most current year. it works pretty simply since the
 * only possible parameters to pass in are a start and end date. It is assumed
 * that a valid report has a constructor taking no parameters.
 */
public class CalendarYearReportAction<I> extends SpringInjectedAction {

	private Class<I> reportClass;

	public CalendarYearReportAction(Class<I> clazz) {
		this.reportClass = clazz;
	}

	@Override
	public void run() {
		super.run();

		Calendar begin = Calendar.getInstance();
		Calendar end = Calendar.getInstance();

		begin.set(Calendar.MONTH, Calendar.JANUARY);
		begin.set(Calendar.DAY_OF_MONTH, 1);

		// makes sure that the begin calendar has no time
		begin.set(Calendar.HOUR_OF_DAY, 0);
		begin.set(Calendar.MINUTE, 0);
		begin.set(Calendar.SECOND, 0);
		begin.set(Calendar.MILLISECOND, 0);

		end.set(Calendar.MONTH, Calendar.DECEMBER);
		end.set(Calendar.DAY_OF_MONTH, 31);

		// makes sure that the end calendar has no time
		end.set(Calendar.HOUR_OF_DAY, 0);
		end.set(Calendar.MINUTE, 0);
		end.set(Calendar.SECOND, 0);
		end.set(Calendar.MILLISECOND, 0);

		Map<String, Object> reportParams = new HashMap<String, Object>();
		reportParams.put("startDate", begin);
		reportParams.put("endDate", end);

		ReportRunner reportRunner = null;
		try {
			reportRunner = (ReportRunner) reportClass.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}

		reportRunner.setReportParameters(reportParams);
		reportView.setReportRunner(reportRunner);

		scheduleJob(reportRunner, reportView);
	}

}
