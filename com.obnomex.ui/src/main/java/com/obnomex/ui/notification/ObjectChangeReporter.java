package com.obnomex.ui.notification;

import java.util.Observable;

/**
 * The application's broadcaster of changed records: every notifyObservers marks the change
 * itself, so each observer hears of the record that was added, saved or deleted.
 */
@SuppressWarnings("deprecation")
public class ObjectChangeReporter extends Observable {

	@Override
	public void notifyObservers(Object arg) {
		setChanged();
		super.notifyObservers(arg);
	}
}
