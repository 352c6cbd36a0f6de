/*
 * STAND-IN for the vendor payment module's exception (no package registry serves it).
 */
package com.lorrofen.krm;

public class KrmException extends Exception {

	private static final long serialVersionUID = 1L;

	public KrmException(String message) {
		super(message);
	}
}
