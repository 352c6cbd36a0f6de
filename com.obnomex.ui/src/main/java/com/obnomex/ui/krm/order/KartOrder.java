package com.obnomex.ui.krm.order;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.lorrofen.com/kart}total"/>
 *         &lt;element ref="{http://www.lorrofen.com/kart}receipt"/>
 *         &lt;element ref="{http://www.lorrofen.com/kart}customer"/>
 *         &lt;element ref="{http://www.lorrofen.com/kart}items"/>
 *         &lt;element ref="{http://www.lorrofen.com/kart}taxation"/>
 *         &lt;element ref="{http://www.lorrofen.com/kart}vendorData"/>
 *         &lt;element ref="{http://www.lorrofen.com/kart}purchaseOrderNumber"/>
 *         &lt;element ref="{http://www.lorrofen.com/kart}affiliateTracking"/>
 *       &lt;/sequence>
 *       &lt;attribute name="currency" use="required" type="{http://www.w3.org/2001/XMLSchema}NCName" />
 *       &lt;attribute name="invoice" use="required" type="{http://www.w3.org/2001/XMLSchema}NCName" />
 *       &lt;attribute name="lang" use="required" type="{http://www.w3.org/2001/XMLSchema}NCName" />
 *       &lt;attribute name="paymentMethod" use="required" type="{http://www.w3.org/2001/XMLSchema}NCName" />
 *       &lt;attribute name="processed" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="sourceDate" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "total",
    "receipt",
    "customer",
    "items",
    "taxation",
    "vendorData",
    "purchaseOrderNumber",
    "affiliateTracking"
})
@XmlRootElement(name = "kartOrder", namespace = "http://www.lorrofen.com/kart")
public class KartOrder {

    // The order total is exact decimal. It is never summed from the items, so it may differ from
    // the item totals.
    @XmlElement(namespace = "http://www.lorrofen.com/kart", required = true)
    protected BigDecimal total;
    // Receipt's content is defined outside this class. The element keeps second position in the
    // order per propOrder.
    @XmlElement(namespace = "http://www.lorrofen.com/kart", required = true)
    protected Receipt receipt;
    // A null customer is omitted on marshal. The "required" flag only documents the schema.
    @XmlElement(namespace = "http://www.lorrofen.com/kart", required = true)
    protected Customer customer;
    @XmlElement(namespace = "http://www.lorrofen.com/kart", required = true)
    protected Items items;
    // Taxation's content is defined outside this class. It is written fifth in the sequence.
    @XmlElement(namespace = "http://www.lorrofen.com/kart", required = true)
    protected Taxation taxation;
    @XmlElement(namespace = "http://www.lorrofen.com/kart", required = true)
    protected VendorData vendorData;
    // PurchaseOrderNumber binds no content, so only the presence of this element round-trips.
    @XmlElement(namespace = "http://www.lorrofen.com/kart", required = true)
    protected PurchaseOrderNumber purchaseOrderNumber;
    // AffiliateTracking also binds no content, so any tracking data inside the element is lost on
    // unmarshal.
    @XmlElement(namespace = "http://www.lorrofen.com/kart", required = true)
    protected AffiliateTracking affiliateTracking;
    // The six attributes follow the child elements in the field list, but attribute order in XML
    // carries no meaning. Only element order is fixed, by propOrder.
    @XmlAttribute(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NCName")
    protected String currency;
    // The invoice is collapsed on read. The NCName type is declared but not validated without a
    // schema.
    @XmlAttribute(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NCName")
    protected String invoice;
    @XmlAttribute(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NCName")
    protected String lang;
    // The paymentMethod is kept as collapsed text. No set of allowed methods is enforced here.
    @XmlAttribute(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NCName")
    protected String paymentMethod;
    // The value is typed anySimpleType and held as a raw string. It is never parsed into a date or
    // time type here, so format checks are left to callers.
    @XmlAttribute(required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String processed;
    // This is a raw string like processed, with whitespace preserved and no date parsing.
    @XmlAttribute(required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String sourceDate;

    /**
     * Gets the value of the total property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getTotal() {
        // This may be null when the total element is missing in the input.
        return total;
    }

    /**
     * Sets the value of the total property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setTotal(BigDecimal value) {
        this.total = value;
    }

    /**
     * Gets the value of the receipt property.
     * 
     * @return
     *     possible object is
     *     {@link Receipt }
     *     
     */
    public Receipt getReceipt() {
        return receipt;
    }

    /**
     * Sets the value of the receipt property.
     * 
     * @param value
     *     allowed object is
     *     {@link Receipt }
     *     
     */
    public void setReceipt(Receipt value) {
        this.receipt = value;
    }

    /**
     * Gets the value of the customer property.
     * 
     * @return
     *     possible object is
     *     {@link Customer }
     *     
     */
    public Customer getCustomer() {
        return customer;
    }

    /**
     * Sets the value of the customer property.
     * 
     * @param value
     *     allowed object is
     *     {@link Customer }
     *     
     */
    public void setCustomer(Customer value) {
        this.customer = value;
    }

    /**
     * Gets the value of the items property.
     * 
     * @return
     *     possible object is
     *     {@link Items }
     *     
     */
    public Items getItems() {
        return items;
    }

    /**
     * Sets the value of the items property.
     * 
     * @param value
     *     allowed object is
     *     {@link Items }
     *     
     */
    public void setItems(Items value) {
        this.items = value;
    }

    /**
     * Gets the value of the taxation property.
     * 
     * @return
     *     possible object is
     *     {@link Taxation }
     *     
     */
    public Taxation getTaxation() {
        return taxation;
    }

    /**
     * Sets the value of the taxation property.
     * 
     * @param value
     *     allowed object is
     *     {@link Taxation }
     *     
     */
    public void setTaxation(Taxation value) {
        this.taxation = value;
    }

    /**
     * Gets the value of the vendorData property.
     * 
     * @return
     *     possible object is
     *     {@link VendorData }
     *     
     */
    public VendorData getVendorData() {
        return vendorData;
    }

    /**
     * Sets the value of the vendorData property.
     * 
     * @param value
     *     allowed object is
     *     {@link VendorData }
     *     
     */
    public void setVendorData(VendorData value) {
        this.vendorData = value;
    }

    /**
     * Gets the value of the purchaseOrderNumber property.
     * 
     * @return
     *     possible object is
     *     {@link PurchaseOrderNumber }
     *     
     */
    public PurchaseOrderNumber getPurchaseOrderNumber() {
        return purchaseOrderNumber;
    }

    /**
     * Sets the value of the purchaseOrderNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link PurchaseOrderNumber }
     *     
     */
    public void setPurchaseOrderNumber(PurchaseOrderNumber value) {
        this.purchaseOrderNumber = value;
    }

    /**
     * Gets the value of the affiliateTracking property.
     * 
     * @return
     *     possible object is
     *     {@link AffiliateTracking }
     *     
     */
    public AffiliateTracking getAffiliateTracking() {
        return affiliateTracking;
    }

    /**
     * Sets the value of the affiliateTracking property.
     * 
     * @param value
     *     allowed object is
     *     {@link AffiliateTracking }
     *     
     */
    public void setAffiliateTracking(AffiliateTracking value) {
        this.affiliateTracking = value;
    }

    /**
     * Gets the value of the currency property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * Sets the value of the currency property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCurrency(String value) {
        this.currency = value;
    }

    /**
     * Gets the value of the invoice property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getInvoice() {
        return invoice;
    }

    /**
     * Sets the value of the invoice property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setInvoice(String value) {
        this.invoice = value;
    }

    /**
     * Gets the value of the lang property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLang() {
        return lang;
    }

    /**
     * Sets the value of the lang property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLang(String value) {
        this.lang = value;
    }

    /**
     * Gets the value of the paymentMethod property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * Sets the value of the paymentMethod property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPaymentMethod(String value) {
        this.paymentMethod = value;
    }

    /**
     * Gets the value of the processed property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProcessed() {
        return processed;
    }

    /**
     * Sets the value of the processed property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProcessed(String value) {
        this.processed = value;
    }

    /**
     * Gets the value of the sourceDate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSourceDate() {
        return sourceDate;
    }

    /**
     * Sets the value of the sourceDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSourceDate(String value) {
        this.sourceDate = value;
    }

}
