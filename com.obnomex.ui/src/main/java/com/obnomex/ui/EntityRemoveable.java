/*
 * Contract for a part that deletes its entity, given a parent composite.
 */
package com.obnomex.ui;

import org.eclipse.swt.widgets.Composite;

public interface EntityRemoveable {
	void deleteEntity(Composite parent);
}
