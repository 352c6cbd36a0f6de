/*
 * Compiles a fixed test template from the classpath and fills it with an empty parameter map and
 * no data source. The filled JasperPrint is returned to the caller for display or export; nothing
 * is written to disk here.
 */
package com.obnomex.ui.report;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;

/**
 * Generates reports using Jasper reports
 *
 */
public class ReportGenerator {

	/**
	 * Create a test report.
	 * @throws JRException 
	 */
	public static JasperPrint testReport() throws JRException {
		JasperPrint jPrint = null;
		
		InputStream is = ReportGenerator.class.getClassLoader().getResourceAsStream("com/obnomex/ui/report/templates/test.jrxml");
		
		/* Compile the report into a Jasper report object. */
		JasperReport jReport = JasperCompileManager.compileReport(is);
		
		// With no data source supplied, the template must be able to fill without fields from a
		// row source.
		jPrint = JasperFillManager.fillReport(jReport, new HashMap());
		
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return jPrint;
	}
}
