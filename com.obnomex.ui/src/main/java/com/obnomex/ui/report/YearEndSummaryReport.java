/*
 * Builds a year-end summary listing, per plan, summed visit cost and summed prescription-fill cost
 * for events between the startDate and endDate report parameters, plus a grand total. getData runs
 * two grouped native queries. The first creates one row map per plan, the second attaches
 * prescriptionTotal to the row with the same plan name, and a final pass defaults it to 0.0.
 * executeReport and executeReportAsPdf both compile the template and fill it with those rows and
 * the shared report-parameter map, into which getData writes the title and total. They then export
 * the result as HTML in the reports folder or as PDF at a given path.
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

public class YearEndSummaryReport extends AbstractReportRunner {

	@Override
	protected JRMapArrayDataSource getData(Plan plan, Map<String, Object> reportParams) {
		// startDate and endDate must already be Calendars in the parameter map; a missing endDate
		// fails on the next line and reaches callers as a ReportException.
		Calendar startDate = (Calendar) reportParams.get("startDate");
		Calendar endDate = (Calendar) reportParams.get("endDate");
		// The year in the title comes from the end date only.
		int year = endDate.get(Calendar.YEAR);
		Double totalCost = 0.0;
		String reportTitle = String.format("Year End Summary Report for Calendar Year %d", year);
		
		List<Map<String, Object>> reportRows = new ArrayList<Map<String, Object>>();
		
		String sql = "SELECT p.name, sum(e.cost) as cost FROM event e JOIN plan p ON e.plan_sid = p.sid"
						+ " WHERE e.eventDate >= :startDate and e.eventDate <= :endDate"
						+ " GROUP BY p.name";
		
		Map<String, Object> args = new HashMap<String, Object>();
		// The same args map is reused for the prescription query, so both queries cover the
		// identical date range.
		args.put("startDate", startDate);
		args.put("endDate", endDate);
		
		Collection<Object[]> res = obnoMexService.executeNativeQuery(sql, args);
		
		for ( Object[] row : res ) {
			Map<String, Object> map = new HashMap<String, Object>();
				
			// a plan whose visits have no cost sums to null, which counts as zero
			Double cost = amount(row[1]);
			
			map.put("name", row[0]);
			map.put("visitTotal", cost);
			
			totalCost += cost;
			
			reportRows.add(map);
		}
		
		// prescription amounts
		sql = "SELECT p.name, sum(pf.cost) as cost FROM prescriptionfill pf JOIN prescription pre ON pf.PRESCRIPTION_SID = pre.SID JOIN event e on  pre.EVENT_SID = e.sid JOIN plan p ON e.plan_sid = p.sid"
					+ " WHERE e.eventDate >= :startDate and e.eventDate <= :endDate"
					+ " GROUP BY p.name";		
				
		// Fills are linked to a plan through their prescription's event and filtered by that
		// event's date, not by the fill's own date.
		res = obnoMexService.executeNativeQuery(sql, args);
		
		for ( Object[] row : res ) {
			Object name = row[0];
			
			// find the map with the name and set "prescriptionTotal" on it.
			for ( Map<String, Object> reportRow : reportRows ) {
				Object rowName = reportRow.get("name");
				
				// same plan so we found our row
				if ( rowName.equals(name) ) {
					Double cost = amount(row[1]);
					reportRow.put("prescriptionTotal", cost);
					totalCost += cost;
				}
			}
		}
		
		// make sure every map has prescriptionTotal set, the report needs it to run
		for ( Map<String, Object> reportRow : reportRows ) {
			if ( !reportRow.containsKey("prescriptionTotal") ) {
				reportRow.put("prescriptionTotal", 0.0);
			}
		}

		// Visit and prescription sums both feed the total: a plan with 100 and 20 plus a plan with
		// 50 and no fills give 170.
		reportParams.put("totalCost", totalCost);
		reportParams.put("reportTitle", reportTitle);
		
		// create data
		return new JRMapArrayDataSource(reportRows.toArray());
	}
	
	
	public URL executeReport() throws ReportException {			
		InputStream is = null;
		
		try {
			JasperPrint jPrint = null;
			
			is = inputStreamForReport();
			
			if ( is == null ) {
				return null; // TODO throw an exception
			}
			
			// The plan argument is not used by getData here; title and total are written straight
			// into the report parameters, which the fill then reads.
			JRMapArrayDataSource ds = getData(null, getReportParameters());
			
			JasperReport jReport = JasperCompileManager.compileReport(is);
			jPrint = JasperFillManager.fillReport(jReport, getReportParameters(), ds);
			
			IFolder folder = ResourceUtil.getFolder("reports");
			String path = String.format("%s/yearendsummary.html", folder.getLocationURI().getRawPath());
			JasperExportManager.exportReportToHtmlFile(jPrint, URLDecoder.decode(path, "UTF-8"));
			// The URL keeps the raw, percent-encoded path, while the export above received it
			// decoded.
			return new URL("file://" +path);
		}
		catch (Exception e) {
			throw new ReportException(e);
		}
		finally {
			try {
				if ( is != null ) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	@Override
	public void executeReportAsPdf(String outputPath) throws ReportException {
		InputStream is = null;
		
		try {
			JasperPrint jPrint = null;
			
			is = inputStreamForReport();
			
			// Without a template stream nothing is written and the method returns normally.
			if ( is != null ) {
				JRMapArrayDataSource ds = getData(null, getReportParameters());
				
				JasperReport jReport = JasperCompileManager.compileReport(is);
				jPrint = JasperFillManager.fillReport(jReport, getReportParameters(), ds);
				
				// Unlike the HTML export, the caller chooses the output file path.
				JasperExportManager.exportReportToPdfFile(jPrint, outputPath);
			}
		}
		catch (Exception e) {
			throw new ReportException(e);
		}
		finally {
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
