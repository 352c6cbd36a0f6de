package com.obnomex.ui.report;

import java.net.URL;
import java.util.Map;

/**
 * Interface for running reports 
 *
 */
public interface ReportRunner {
	/**
	 * Set parameters that will be used to run the report.
	 */
	public void setReportParameters(Map<String, Object>reportParameters);
	
	/**
	 * Get parameters that will be used to run the report.
	 */
	public Map<String, Object>getReportParameters();
	
	/**
	 * Generate the report.
	 * 
	 * @return A URL to the generated report.
	 * @throws ReportException
	 */
	public URL executeReport() throws ReportException;
	
	/**
	 * Generate a PDF version of the report.
	 * 
	 * @param outputPath Fully qualified path to where the report should be saved.
	 * @throws ReportException
	 */
	public void executeReportAsPdf(String outputPath) throws ReportException;
}
