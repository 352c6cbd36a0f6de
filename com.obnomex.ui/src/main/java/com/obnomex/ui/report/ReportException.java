/*
 * Checked exception the report runners use either to carry their own messages or to wrap failures
 * from template loading, querying, filling or export.
 */
package com.obnomex.ui.report;

public class ReportException extends Exception {
    public ReportException() {
        super();
    }

    public ReportException(String message) {
        super(message);
    }

    public ReportException(Throwable cause) {
        super(cause);
    }

    public ReportException(String message, Throwable cause) {
        super(message, cause);
    }
}
