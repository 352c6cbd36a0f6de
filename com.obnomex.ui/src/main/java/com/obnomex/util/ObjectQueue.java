/*
 * Passes messages first in, first out between threads sharing one instance: addMessage appends and
 * wakes one waiter, while popMessage removes the oldest and waits when the list is empty.
 */
package com.obnomex.util;

import java.util.ArrayList;
import java.util.List;

public class ObjectQueue {
	private List<Object> messageList = null;
	
	public ObjectQueue() {
		messageList = new ArrayList<Object>();
	}
	
	public synchronized Object popMessage() {
		try {
			if (messageList.size() == 0) {
				// Waits only once, so a wakeup that finds the list still empty returns null.
				this.wait();
			}
			if (messageList.size() > 0) {
				return messageList.remove(0);
			} else {
				return null;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			// kept for the caller, which sees null
			Thread.currentThread().interrupt();
		}
		return null;
	}

	public synchronized void addMessage(Object message) {
		messageList.add(message);
		this.notify();
	}
}
