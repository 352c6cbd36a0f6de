/*
 * Declares an action with no behaviour beyond what JFace Action provides.
 */
package com.obnomex.ui.action;

import org.eclipse.jface.action.Action;

public class OpenPurchaseViewAction extends Action {
}
