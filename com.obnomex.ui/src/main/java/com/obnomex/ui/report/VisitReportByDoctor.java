/*
 * Builds an HTML report of summed visit cost and bill amount per physician for one plan over the
 * plan's current date range. executeReport takes the plan from the report parameters and opens the
 * report template. It then calls getData, which runs a grouped native query, turns each result row
 * into a field map and puts the title and grand totals into a parameter map. The template is
 * compiled, filled with those rows and parameters, and exported to an HTML file in the reports
 * folder, whose file URL is returned.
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

public class VisitReportByDoctor extends AbstractReportRunner {
	
	@Override
	protected JRMapArrayDataSource getData(Plan plan, Map<String, Object> reportParams) {
		Calendar calStart = Calendar.getInstance();
		Calendar calEnd = Calendar.getInstance();
		
		// Both calendars are filled in place; the range they hold afterwards bounds the query and
		// appears in the title.
		currentCalendarsForPlan(plan, calStart, calEnd);
		
		String sql = "select sum(e.cost) as cost, sum(e.billAmount) as billAmt, ph.name from event e join plan p on e.plan_sid = p.sid join physician ph on e.phys_sid = ph.sid" +
				" where p.sid = :planId and e.eventDate >= :start and e.eventDate <= :end" +
				" group by ph.name";
		
		// Calendar.MONTH counts from zero, hence the +1: a MONTH of 2 prints as 3.
		String title = String.format("Visits by Physician from %d/%d to %d/%d", (calStart.get(Calendar.MONTH) + 1),
				calStart.get(Calendar.YEAR), (calEnd.get(Calendar.MONTH) + 1), calEnd.get(Calendar.YEAR));
		reportParams.put("reportTitle", title);
			
		// create query with paramters
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("planId", plan.getSid());
		args.put("start", calStart);
		args.put("end", calEnd);
		
		// Each row holds cost sum, bill sum and physician name in select order, which the indexes
		// below rely on.
		Collection<Object[]> res = obnoMexService.executeNativeQuery(sql, args);
		List<Map<String, Object>> reportRows = new ArrayList<Map<String, Object>>();
		double totalCost = 0;
		double totalBillAmt = 0;
		
		for ( Object[] row : res ) {
			// The sums arrive as Double; a group whose visits have no cost or bill amount sums to
			// null, which counts as zero.
			Double cost = amount(row[0]);
			Double billAmt = amount(row[1]);
			
			// Grand totals add the per-physician sums: rows costing 10.0 and 5.5 give totalCost
			// 15.5, and with no rows both stay 0.
			totalCost += cost;
			totalBillAmt += billAmt;
			
			Map<String, Object> map = new HashMap<String, Object>();
			// These keys must match the field names the report template reads.
			map.put("doctor", row[2]);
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
			
			// A fresh map, so only the title and totals from getData reach the fill, not the other
			// report parameters.
			Map<String, Object> reportParams = new HashMap<String, Object>();
			
			JRMapArrayDataSource ds = getData(plan, reportParams);
			
			JasperReport jReport = JasperCompileManager.compileReport(is);
			jPrint = JasperFillManager.fillReport(jReport, reportParams, ds);
			
			IFolder folder = ResourceUtil.getFolder("reports");
			String path = String.format("%s/visitbyphysicianreport.html", folder.getLocationURI().getRawPath());
			JasperExportManager.exportReportToHtmlFile(jPrint, URLDecoder.decode(path, "UTF-8"));
			// The file URL uses the raw, still percent-encoded path, while the export call takes
			// it decoded.
			return new URL("file://" +path);
		}
		catch (Exception e) {
			throw new ReportException(e);
		}
		finally {
			// A failed close is printed rather than thrown, so it never replaces the returned URL
			// or the exception already being thrown.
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
