/*
 * Produces a per-visit breakdown of prescription costs for one plan over the plan's current month
 * range. getData uses currentCalendarsForPlan for the dates and sums fill costs grouped by event
 * date, medicine and description. It labels each row with a short date and the event description.
 * executeReport takes the Plan from the parameter map and fills the template with a fresh map
 * carrying reportTitle and totalCost. It then writes HTML into the workspace reports folder and
 * returns its file URL; PDF output comes from the base class.
 */
package com.obnomex.ui.report;

import com.obnomex.db.entities.Plan;
import com.obnomex.util.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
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

public class PrescriptionReportByVisit extends AbstractReportRunner {

    @Override
    protected JRMapArrayDataSource getData(Plan plan, Map<String, Object> reportParams) {
        Calendar calStart = Calendar.getInstance();
        Calendar calEnd = Calendar.getInstance();
        // A short month/day/year format for row labels, so 3 February 2024 becomes 02/03/24.
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yy");
        
        currentCalendarsForPlan(plan, calStart, calEnd);

        // Grouping by date, medicine and description yields one row per medicine per visit. The
        // indexes are 0 summed cost, 1 medicine, 2 event date and 3 description.
        String sql = "select sum(pf.cost), p.medicine, e.eventDate, e.eventDescription from prescriptionfill pf"
                + " join prescription p on pf.prescription_sid=p.sid join event e on p.event_sid=e.sid"
                + " where e.plan_sid=:planId and e.plan_sid = :planId and e.eventDate >= :start and e.eventDate <= :end"
                + " group by e.eventDate, p.medicine, e.eventDescription";
        
        // Calendar months are zero-based, hence the +1 in both halves of the range.
        String title = String.format("Prescriptions by Visit from %d/%d to %d/%d", calStart.get(Calendar.MONTH)+1, calStart.get(Calendar.YEAR),
                calEnd.get(Calendar.MONTH)+1, calEnd.get(Calendar.YEAR));
        
        reportParams.put("reportTitle", title);
        Map<String, Object> args = new HashMap<String, Object>();

        args.put("planId", plan.getSid());
        args.put("start", calStart);
        args.put("end", calEnd);
        
        Collection<Object[]> res = obnoMexService.executeNativeQuery(sql, args);
        
        List<Map<String, Object>> reportRows = new ArrayList<Map<String, Object>>(); 
        
        double totalCost = 0.0;
        
        for (Object []row : res) {
            // Costs are added in row order, so totalCost is the sum of all per-visit rows; rows of
            // 12.5 and 7.5 give 20.0. Fills without a cost sum to null, which counts as zero.
            Double cost = amount(row[0]);
            totalCost += cost;
            
            Map<String, Object> map = new HashMap<String, Object>();

            map.put("cost", cost);
            map.put("medicine", row[1]);
            // The cast assumes eventDate arrives as a java.util.Date, and a java.sql.Timestamp
            // also qualifies. A row dated 3 February 2024 for "Checkup" becomes "02/03/24 -
            // Checkup".
            map.put("eventTitle", String.format("%s - %s", df.format((Date) row[2]), row[3]));
            
            reportRows.add(map);
        }
        
        reportParams.put("totalCost", totalCost);

        return new JRMapArrayDataSource(reportRows.toArray());
    }

    /**
     * Checks the plan, finds the template by class name, gives getData a fresh parameter map, then
     * exports HTML. A missing template returns null, and any failure is rethrown as
     * ReportException.
     */
    public URL executeReport() throws ReportException {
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

            if (is == null) {
                return null;
            }
            
            Map<String, Object> reportParams = new HashMap<String, Object>();
            
            JRMapArrayDataSource ds = getData(plan, reportParams);
            
            JasperReport jReport = JasperCompileManager.compileReport(is);
            jPrint = JasperFillManager.fillReport(jReport, reportParams, ds);
            
            IFolder folder = ResourceUtil.getFolder("reports");
            String path = String.format("%s/prescriptionbyvisitreport.html", folder.getLocationURI().getRawPath());
            JasperExportManager.exportReportToHtmlFile(jPrint, URLDecoder.decode(path, "UTF-8"));
            
            // The URL is built from the raw location string; the exporter was given it decoded.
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
}
