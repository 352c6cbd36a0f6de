/*
 * Holds the string IDs of the application's commands, one constant per command.
 */
package com.obnomex.ui;

public interface ICommandIds {
	public static final String CMD_OPEN = "com.obnomex.ui.open";
	public static final String CMD_OPEN_PATIENTS = "com.obnomex.ui.open.patients";
	public static final String CMD_OPEN_HEALTH_CENTERS = "com.obnomex.ui.open.healthcenters";
	public static final String CMD_OPEN_PHYSICIANS = "com.obnomex.ui.open.physicians";
	public static final String CMD_OPEN_EVENTS = "com.obnomex.ui.open.events";
	public static final String CMD_OPEN_PLANS = "com.obnomex.ui.open.plans";
	public static final String CMD_OPEN_PRESCRIPTIONS = "com.obnomex.ui.open.prescriptions";
	public static final String CMD_OPEN_REPORT_LAUNCHER = "com.obnomex.ui.open.reports";
	public static final String CMD_OPEN_MESSAGE = "com.obnomex.ui.openMessage";
	/**
	 * Same string as NavigationHubView.ID.
	 */
	public static final String CMD_OPEN_NAVIGATION_HUB = "com.obnomex.ui.navigationhubview";
}
