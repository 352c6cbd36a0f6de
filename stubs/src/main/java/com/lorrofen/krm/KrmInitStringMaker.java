/*
 * STAND-IN for the vendor payment module's init-string builder (no package registry serves it).
 * It joins what it is given into a plain "key=value" list separated by ';'.
 */
package com.lorrofen.krm;

public class KrmInitStringMaker {

	private final StringBuilder initString = new StringBuilder();

	public void setProductDbName(String productDbName) {
		add("product", productDbName);
	}

	public void setVendorID(String vendorId) {
		add("vendor", vendorId);
	}

	public void addPrice(String currency, String price) {
		add("price." + currency, price);
	}

	public void addProductDisplayName(String language, String displayName) {
		add("name." + language, displayName);
	}

	public String getInitString() {
		return initString.toString();
	}

	private void add(String key, String value) {
		if (initString.length() > 0)
			initString.append(';');
		initString.append(key).append('=').append(value);
	}
}
