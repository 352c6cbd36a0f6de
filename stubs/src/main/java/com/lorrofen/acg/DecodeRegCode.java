/*
 * STAND-IN for the vendor's registration-code decoder, which no package registry serves. It is a
 * licence check, so this stand-in refuses every code: isRegCodeValid() is always false. It holds
 * no decoding logic and reads nothing from the init string it is given.
 */
package com.lorrofen.acg;

public class DecodeRegCode {

	private String name;
	private String regCode;

	public DecodeRegCode(boolean debug, String initString) {
	}

	public void setName(String name) {
		this.name = name;
	}

	public void decode(String regCode) {
		this.regCode = regCode;
	}

	/**
	 * Always false: the stand-in accepts no registration code for any name.
	 */
	public boolean isRegCodeValid() {
		return false;
	}
}
