/*
 * Adapts an SWT DateTime widget to an observable Date value. Widget selections are turned into a
 * Date at midnight and fire a change only when it differs from the last value seen. Setting the
 * value writes year, month and day into the widget and zeroes its time. When the widget is
 * disposed, the observable disposes itself, which removes its selection listener.
 */
package com.obnomex.ui.databinding;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.core.databinding.observable.Diffs;
import org.eclipse.core.databinding.observable.value.AbstractObservableValue;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.DateTime;

public class DateTimeObservableValue extends AbstractObservableValue {

	private final DateTime dateTime;
	/**
	 * Last date reported through a change event; it starts as null, so the first selection always
	 * fires.
	 */
	private Date oldValue;

	private SelectionListener listener = new SelectionListener() {
		public void widgetDefaultSelected(SelectionEvent e) {
		}
		
		public void widgetSelected(SelectionEvent e) {
			Date newValue = dateTimeToDate();
			
			if (!newValue.equals(oldValue)) {
				fireValueChange(Diffs.createValueDiff(oldValue, newValue));
				oldValue = newValue;
			}
		}
	};
	
	public DateTimeObservableValue(DateTime dateTime) {
		this.dateTime = dateTime;
		this.dateTime.addSelectionListener(listener);
		dateTime.addDisposeListener(disposeListener);
	}

	/**
	 * Declared after the constructor, but field initializers run before the constructor body, so
	 * this listener is already set when the constructor registers it.
	 */
	private DisposeListener disposeListener = new DisposeListener() {
		public void widgetDisposed(DisposeEvent e) {
			DateTimeObservableValue.this.dispose();
		}
	};
	
	// === Helper Methods ===

	private void dateToDateTime(Date date) {
    	if (!this.dateTime.isDisposed()) {
	        Calendar cal = Calendar.getInstance();
	        cal.setTime(date);
	        this.dateTime.setYear(cal.get(Calendar.YEAR));
	        // Calendar.MONTH and DateTime months are both zero-based, so the value passes through
	        // unchanged.
	        this.dateTime.setMonth(cal.get(Calendar.MONTH));
	        this.dateTime.setDay(cal.get(Calendar.DAY_OF_MONTH));
	        this.dateTime.setHours(0);
	        this.dateTime.setMinutes(0);
	        this.dateTime.setSeconds(0);
    	}
    }

    private Date dateTimeToDate() {
    	Date result = null;
    	
    	if (!this.dateTime.isDisposed()) {
	        // Calendar.getInstance starts at the current time. Each time field, milliseconds
	        // included, is cleared so that two reads of the same day are equal and do not fire
	        // spurious changes.
	        Calendar cal = Calendar.getInstance();
	        cal.set(Calendar.YEAR, this.dateTime.getYear());
	        cal.set(Calendar.MONTH, this.dateTime.getMonth());
	        cal.set(Calendar.DAY_OF_MONTH, this.dateTime.getDay());
	        cal.set(Calendar.HOUR_OF_DAY, 0);
	        cal.set(Calendar.MINUTE, 0);
	        cal.set(Calendar.SECOND, 0);
	        cal.set(Calendar.MILLISECOND, 0);
	        result = cal.getTime();
    	}
    	return result;
    }
    
	public Object getValueType() {
		return Date.class;
	}
	
	public synchronized void dispose() {
		dateTime.removeSelectionListener(listener);
		super.dispose();
	}
	
	protected Object doGetValue() {
		return dateTimeToDate();
	}

	protected void doSetValue(Object value) {
		dateToDateTime((Date)value);
	}
	
}
