/*
 * Produces a cost-per-medicine summary for one plan over the plan's current month range.
 * executeReport takes the Plan from the parameter map and has getData compute the range with
 * currentCalendarsForPlan. getData then queries summed prescription fill costs grouped by medicine
 * and fills a fresh map with reportTitle and totalCost. The result is written as HTML into the
 * workspace reports folder and returned as a file URL; PDF output comes from the base class.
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

public class PrescriptionReportByMedicine extends AbstractReportRunner  {

    @Override
    protected JRMapArrayDataSource getData(Plan plan, Map<String, Object> reportParams) {
        Calendar calStart = Calendar.getInstance();
        Calendar calEnd = Calendar.getInstance();
        
        // Turns the plan's start and end months into concrete dates. For example, a plan for
        // months 0 to 11 run during 2024 spans 1 January 2024 to 31 December 2024.
        currentCalendarsForPlan(plan, calStart, calEnd);

        // Grouping by medicine gives one row per medicine, with the summed cost at index 0 and the
        // name at index 1. Only events of this plan within the range are counted.
        String sql = "select sum(pf.cost), p.medicine from prescriptionfill pf"
                + " join prescription p on pf.prescription_sid=p.sid join event e on p.event_sid=e.sid"
                + " where e.plan_sid=:planId and e.plan_sid = :planId and e.eventDate >= :start and e.eventDate <= :end group by p.medicine";
        
        // Calendar months are zero-based, hence the +1; a January 2024 to December 2024 range is
        // titled 1/2024 to 12/2024.
        String title = String.format("Prescriptions by Medicine from %d/%d to %d/%d", calStart.get(Calendar.MONTH)+1, calStart.get(Calendar.YEAR),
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
            // Fills without a cost sum to null, which counts as zero.
            Double cost = amount(row[0]);
            totalCost += cost;
            
            Map<String, Object> map = new HashMap<String, Object>();

            map.put("cost", cost);
            map.put("medicine", row[1]);
            
            reportRows.add(map);
        }
        
        // The grand total is passed as a report parameter rather than a field, so the template can
        // show it once. It stays 0.0 when no rows match.
        reportParams.put("totalCost", totalCost);

        return new JRMapArrayDataSource(reportRows.toArray());
    }

    /**
     * Checks the plan before opening the template, so a missing plan fails even when no template
     * exists, while a missing template returns null instead of a URL. Every failure, including the
     * plan check, is rethrown wrapped in ReportException.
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
            // Each run overwrites this fixed file name. The URL below is built from the raw
            // location string, which the export takes decoded.
            String path = String.format("%s/prescriptionbymedicinereport.html", folder.getLocationURI().getRawPath());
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
}
