/*
 * Contract for a part that can insert a new blank entity.
 */
package com.obnomex.ui;

public interface EntityAddable {

	void addBlankEntity();
	
}
