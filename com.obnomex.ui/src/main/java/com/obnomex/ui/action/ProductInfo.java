/*
 * Holds purchase details that JAXB reads from XML. With FIELD access, JAXB fills the private
 * fields directly from the child elements of productInfo, so the class needs no setters and offers
 * only getters.
 */
package com.obnomex.ui.action;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The product's purchase information as the vendor site serves it at .../rest/purchaseInfo.
 */
@XmlRootElement(name = "productInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class ProductInfo {

	private String productName;
	private String vendorId;
	private String currency;
	/**
	 * The price is kept as the text served, and nothing here parses it.
	 */
	private String price;
	private String language;
	private String productDisplayName;

	public String getProductName() {
		return productName;
	}

	public String getVendorId() {
		return vendorId;
	}

	public String getCurrency() {
		return currency;
	}

	public String getPrice() {
		return price;
	}

	public String getLanguage() {
		return language;
	}

	public String getProductDisplayName() {
		return productDisplayName;
	}
}
