/*
 * Builds a visit summary of every event between the caller's startDate and endDate, whatever its
 * plan. getData runs two native queries through the autowired service: one for event, patient,
 * health center and physician details, and one that sums prescription fill costs per event. It
 * then merges the second result into the first by event sid. Unlike the base class, both run
 * methods pass the caller's own parameter map to getData and to the template. executeReport writes
 * HTML into the workspace reports folder and returns a file URL, and executeReportAsPdf writes to
 * the given path.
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

public class EventSummaryReport extends AbstractReportRunner {

    @Override
    protected JRMapArrayDataSource getData(Plan plan, Map<String, Object> reportParams) {
        // The parameter map must hold Calendar values under startDate and endDate, and a missing
        // endDate makes the next line throw NullPointerException. The plan argument is not used;
        // the date range comes only from these two entries.
        Calendar startDate = (Calendar)reportParams.get("startDate");
        Calendar endDate = (Calendar)reportParams.get("endDate");
        
        // The title year comes from the end date alone, so a range from December 2023 to January
        // 2024 is titled 2024.
        int year = endDate.get(Calendar.YEAR);
        
        String reportTitle = String.format("Visit Summary Report for Calendar Year %d", year);
        
        List<Map<String, Object>> reportRows = new ArrayList<Map<String, Object>>(); 
        
        // Column order matters because the loop below reads by index: 0 sid, 1 description, 2
        // cost, 3 center name, 4 first name, 5 bill amount, 6 physician, 7 date, 8 last name. The
        // inner joins drop any event without a matching patient, health center or physician.
        String sql = "SELECT e.sid, e.eventDescription, e.cost, hc.name, p.firstName, e.billAmount, ph.name as physician, e.eventDate, p.lastName FROM event e"
                + " JOIN patient p ON e.patient_sid = p.sid"
                + " JOIN healthcenter hc ON e.hc_sid = hc.sid"
                + " JOIN physician ph ON e.phys_sid = ph.sid"
                + " WHERE e.eventDate >= :startDate and e.eventDate <= :endDate" 
                + " ORDER BY e.eventDate asc";
        
        Map<String, Object> args = new HashMap<String, Object>();
        
        args.put("startDate", startDate);
        args.put("endDate", endDate);
        
        Collection<Object[]> res = obnoMexService.executeNativeQuery(sql, args);

        for (Object []row : res) {
            Map<String, Object> map = new HashMap<String, Object>();
            // The driver returns these columns as Double; a visit without a cost or bill amount
            // counts it as zero.
            Double cost = amount(row[2]);
            Double billAmount = amount(row[5]);
            String firstName = (String)row[4];
            
            // A missing first name shows as "None" and a missing last name as blank, so the label
            // becomes, for example, "None Smith" or "Ann ".
            if (null == firstName) {
                firstName = "None";
            }
            
            String lastName = (String)row[8];
            
            if (null == lastName) {
                lastName = "";
            }
            
            String patient = String.format("%s %s", firstName.trim(), lastName.trim());
            
            map.put("sid", row[0]);
            map.put("description", row[1]);
            map.put("cost", cost);
            map.put("healthCenter", row[3]);
            map.put("patient", patient);
            map.put("billAmount", billAmount);
            // Derived as bill minus cost; for example, a 150.0 bill with a 30.0 cost gives 120.0.
            map.put("insurancePaid", billAmount - cost);
            map.put("physician", row[6]); 
            map.put("eventDate", row[7]);
            
            reportRows.add(map);
            
        }
        
        /* Now get the prescription total. */
        sql = "SELECT e.sid, sum(pf.cost) as cost FROM prescriptionfill pf"
            + " JOIN prescription pre ON pf.PRESCRIPTION_SID = pre.SID"
            + " JOIN event e on  pre.EVENT_SID = e.sid"
            + " JOIN plan p ON e.plan_sid = p.sid"
            + " WHERE e.eventDate >= :startDate and e.eventDate <= :endDate"
            + " GROUP BY e.sid";
            
        // Reuses the same args map, so this query must keep the :startDate and :endDate names. It
        // yields one row per event that has fills in range, with the summed fill cost at index 1.
        res = obnoMexService.executeNativeQuery(sql, args);

        for (Object []row : res) {
            // Assumes both queries return the event key as Integer. Matching is a linear scan, so
            // the merge costs the number of events times the number of fill rows.
            int sid = (Integer)row[0];

            /* Find the row with the same event ID so we can update it. */
            for (Map<String, Object> reportRow : reportRows) {
                int rowSid = (Integer)reportRow.get("sid");
                if (rowSid == sid) {
                    Double cost = (Double)row[1];
                    reportRow.put("prescriptionTotal", cost);
                }
                
                // Rows that don't match get a 0.0 placeholder. A later matching sid still
                // overwrites it through put, so the order of the result rows doesn't change the
                // final totals.
                if (!reportRow.containsKey("prescriptionTotal")) {
                    reportRow.put("prescriptionTotal", 0.0);
                }
            }
        }

        // Covers the case where the second query returns no rows, so every row still carries
        // prescriptionTotal for the template.
        for (Map<String, Object> reportRow : reportRows) {
            if (!reportRow.containsKey("prescriptionTotal")) {
                reportRow.put("prescriptionTotal", 0.0);
            }
        }
        
        // The title goes into the map the caller passed, which the run methods also hand to
        // fillReport.
        reportParams.put("reportTitle", reportTitle);

        // JRMapArrayDataSource exposes each map's keys as field names, so the template's fields
        // must use exactly these keys.
        return new JRMapArrayDataSource(reportRows.toArray());
    }

    @Override
    public URL executeReport() throws ReportException {
        InputStream is = null;

        try {
            JasperPrint jPrint = null;

            /* Try and load the report template */
            is = inputStreamForReport();

            if (is == null) {
                return null;
            }

            // Passes null for the plan and passes the caller's parameter map. getData both reads
            // the date range from that map and writes reportTitle into it before fillReport uses
            // it.
            JRMapArrayDataSource ds = getData(null, getReportParameters());

            JasperReport jReport = JasperCompileManager.compileReport(is);
            jPrint = JasperFillManager.fillReport(jReport, getReportParameters(), ds);

            IFolder folder = ResourceUtil.getFolder("reports");
            // The raw path keeps percent-escapes such as %20, so it forms a valid file URL below.
            // The decoded form is what the exporter needs to write the real file.
            String path = String.format("%s/visitsummary.html", folder.getLocationURI().getRawPath());
            JasperExportManager.exportReportToHtmlFile(jPrint, URLDecoder.decode(path, "UTF-8"));
            
            return new URL( "file://" + path);

        } catch (Exception e) {
            throw new ReportException(e);
        } finally {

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
     * Overrides the base version because this report needs no plan. It skips the plan check and
     * fills the template with the caller's own parameters.
     */
    @Override
    public void executeReportAsPdf(String outputPath) throws ReportException {
        InputStream is = null;

        try {
            JasperPrint jPrint = null;

            /* Try and load the report template */
            is = inputStreamForReport();

            if (is != null) {
                JRMapArrayDataSource ds = getData(null, getReportParameters());

                JasperReport jReport = JasperCompileManager.compileReport(is);
                jPrint = JasperFillManager.fillReport(jReport, getReportParameters(), ds);

                JasperExportManager.exportReportToPdfFile(jPrint, outputPath);
            }

        } catch (Exception e) {
            throw new ReportException(e);
        } finally {

            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
