/*
 * Builds an HTML report of summed visit cost and bill amount per patient for one plan over the
 * plan's current date range. executeReport reads the plan from the report parameters, opens the
 * template and lets getData run a native query grouped by patient first and last name. getData
 * turns each row into a field map and records the title and grand totals in a parameter map. The
 * compiled template is filled with both and written as an HTML file in the reports folder, and the
 * file URL is returned.
 */
package com.obnomex.ui.report;

import com.obnomex.db.entities.Plan;
import com.obnomex.util.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRMapArrayDataSource;

import org.eclipse.core.resources.IFolder;

public class VisitReportByPatient extends AbstractReportRunner {

	@Override
	protected JRMapArrayDataSource getData(Plan plan, Map<String, Object> reportParams) {
		Calendar calStart = Calendar.getInstance();
		Calendar calEnd = Calendar.getInstance();
		
		// The calendars are set in place; their range drives both the query bounds and the title.
		currentCalendarsForPlan(plan, calStart, calEnd);
		
		// Grouping is by first and last name, so two patients sharing both names share one row.
		String sql = "select sum(e.cost) as cost, sum(e.billAmount) as billAmt, ph.firstname, ph.lastname from event e join plan p on e.plan_sid = p.sid join patient ph on e.patient_sid = ph.sid" +
				" where p.sid = :planId and e.eventDate >= :start and e.eventDate <= :end" +
				" group by ph.firstname, ph.lastname";
			
		// MONTH is zero-based, so a MONTH of 11 prints as 12.
		String title = String.format("Visits by Patient from %d/%d to %d/%d", (calStart.get(Calendar.MONTH) + 1),
				calStart.get(Calendar.YEAR), (calEnd.get(Calendar.MONTH) + 1), calEnd.get(Calendar.YEAR));
		reportParams.put("reportTitle", title);
			
		// create query with paramters
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("planId", plan.getSid());
		args.put("start", calStart);
		args.put("end", calEnd);
		
		// Columns come back as cost sum, bill sum, first name, last name, matching the indexes
		// used below.
		Collection<Object[]> res = obnoMexService.executeNativeQuery(sql, args);
		List<Map<String, Object>> reportRows = new ArrayList<Map<String, Object>>();
		double totalCost = 0;
		double totalBillAmt = 0;
		
		for ( Object[] row : res ) {
			// A null sum (no visit of the group has that amount) counts as zero.
			Double cost = amount(row[0]);
			Double billAmt = amount(row[1]);
			
			// Totals sum every patient row, e.g. 20.0 and 7.5 give 27.5, and stay 0 when the query
			// returns nothing.
			totalCost += cost;
			totalBillAmt += billAmt;
			
			Map<String, Object> map = new HashMap<String, Object>();
			// Keys must match the template's field names.
			map.put("firstName", row[2]);
			map.put("lastName", row[3]);
			map.put("cost", cost);
			map.put("billAmount", billAmt);
			reportRows.add(map);
		}
		
		reportParams.put("totalCost", totalCost);
		reportParams.put("totalBillAmount", totalBillAmt);
		
		// create data
		return new JRMapArrayDataSource(reportRows.toArray());
	}
	
	
	public URL executeReport() throws ReportException {			
		
		InputStream is = null;
		try {
			JasperPrint jPrint = null;
			
			Plan plan = (Plan) getReportParameters().get("plan");
			
			if ( plan == null ) {
				throw new ReportException("This report requires a plan parameter.");
			}
			
			is = inputStreamForReport();
			
			if ( is == null ) {
				return null; // TODO throw an exception
			}
			
			// Only what getData puts here is passed to the fill; the other report parameters are
			// not.
			Map<String, Object> reportParams = new HashMap<String, Object>();
			
			JRMapArrayDataSource ds = getData(plan, reportParams);
			
			JasperReport jReport = JasperCompileManager.compileReport(is);
			jPrint = JasperFillManager.fillReport(jReport, reportParams, ds);
			
			IFolder folder = ResourceUtil.getFolder("reports");
			String path = String.format("%s/visitbypatientreport.html", folder.getLocationURI().getRawPath());
			JasperExportManager.exportReportToHtmlFile(jPrint, URLDecoder.decode(path, "UTF-8"));
			// The returned URL keeps the encoded path; the export takes it decoded.
			return new URL("file://" +path);
		}
		catch (Exception e) {
			throw new ReportException(e);
		}
		finally {
			// Close errors are only printed, so they cannot mask the result or an earlier
			// exception.
			try {
				if ( is != null ) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
