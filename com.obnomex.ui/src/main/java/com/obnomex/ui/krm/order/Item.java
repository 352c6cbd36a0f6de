package com.obnomex.ui.krm.order;

import java.math.BigDecimal;
import java.math.BigInteger;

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
 *         &lt;element ref="{http://www.lorrofen.com/kart}priceEach"/>
 *         &lt;element ref="{http://www.lorrofen.com/kart}quantity"/>
 *         &lt;element ref="{http://www.lorrofen.com/kart}total"/>
 *         &lt;element ref="{http://www.lorrofen.com/kart}acg"/>
 *         &lt;element ref="{http://www.lorrofen.com/kart}vendorData"/>
 *       &lt;/sequence>
 *       &lt;attribute name="currency" use="required" type="{http://www.w3.org/2001/XMLSchema}NCName" />
 *       &lt;attribute name="dbName" use="required" type="{http://www.w3.org/2001/XMLSchema}NCName" />
 *       &lt;attribute name="displayName" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="lineID" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="partNo" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="supplierSKU" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="vendorID" use="required" type="{http://www.w3.org/2001/XMLSchema}NMTOKEN" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "priceEach",
    "quantity",
    "total",
    "acg",
    "vendorData"
})
@XmlRootElement(name = "item", namespace = "http://www.lorrofen.com/kart")
public class Item {

    // The price is exact decimal text. Using BigDecimal avoids binary rounding of amounts, such as
    // 0.1 plus 0.2.
    @XmlElement(namespace = "http://www.lorrofen.com/kart", required = true)
    protected BigDecimal priceEach;
    // The Item quantity is a child element, while AcgCode.quantity is an attribute. Both use the
    // "quantity" name but are bound separately.
    @XmlElement(namespace = "http://www.lorrofen.com/kart", required = true)
    protected BigInteger quantity;
    // The total is stored as given and never computed from priceEach and quantity here, so the two
    // can disagree. For example, 9.99 times 3 equals 29.97 only if the sender wrote it so.
    @XmlElement(namespace = "http://www.lorrofen.com/kart", required = true)
    protected BigDecimal total;
    // This holds one Acg per item, written fourth in the sequence.
    @XmlElement(namespace = "http://www.lorrofen.com/kart", required = true)
    protected Acg acg;
    @XmlElement(namespace = "http://www.lorrofen.com/kart", required = true)
    protected VendorData vendorData;
    // The currency is collapsed on read. The NCName type is declared but not enforced without
    // schema validation.
    @XmlAttribute(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NCName")
    protected String currency;
    @XmlAttribute(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NCName")
    protected String dbName;
    // The value is typed anySimpleType, so it takes any text. Whitespace is kept because no
    // adapter is applied.
    @XmlAttribute(required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String displayName;
    // The lineID is an arbitrary-size integer, and no uniqueness across items is checked here.
    @XmlAttribute(required = true)
    protected BigInteger lineID;
    // Like displayName, this is free text with whitespace preserved.
    @XmlAttribute(required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String partNo;
    // This is free text with whitespace preserved, the same as partNo.
    @XmlAttribute(required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String supplierSKU;
    // NMTOKEN values are collapsed on read. Unlike the NCName fields, they may start with a digit.
    @XmlAttribute(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NMTOKEN")
    protected String vendorID;

    /**
     * Gets the value of the priceEach property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getPriceEach() {
        return priceEach;
    }

    /**
     * Sets the value of the priceEach property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setPriceEach(BigDecimal value) {
        this.priceEach = value;
    }

    /**
     * Gets the value of the quantity property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getQuantity() {
        return quantity;
    }

    /**
     * Sets the value of the quantity property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setQuantity(BigInteger value) {
        this.quantity = value;
    }

    /**
     * Gets the value of the total property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getTotal() {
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
     * Gets the value of the acg property.
     * 
     * @return
     *     possible object is
     *     {@link Acg }
     *     
     */
    public Acg getAcg() {
        return acg;
    }

    /**
     * Sets the value of the acg property.
     * 
     * @param value
     *     allowed object is
     *     {@link Acg }
     *     
     */
    public void setAcg(Acg value) {
        this.acg = value;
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
     * Gets the value of the dbName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDbName() {
        return dbName;
    }

    /**
     * Sets the value of the dbName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDbName(String value) {
        this.dbName = value;
    }

    /**
     * Gets the value of the displayName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Sets the value of the displayName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDisplayName(String value) {
        this.displayName = value;
    }

    /**
     * Gets the value of the lineID property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getLineID() {
        return lineID;
    }

    /**
     * Sets the value of the lineID property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setLineID(BigInteger value) {
        this.lineID = value;
    }

    /**
     * Gets the value of the partNo property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPartNo() {
        return partNo;
    }

    /**
     * Sets the value of the partNo property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPartNo(String value) {
        this.partNo = value;
    }

    /**
     * Gets the value of the supplierSKU property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSupplierSKU() {
        return supplierSKU;
    }

    /**
     * Sets the value of the supplierSKU property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSupplierSKU(String value) {
        this.supplierSKU = value;
    }

    /**
     * Gets the value of the vendorID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVendorID() {
        return vendorID;
    }

    /**
     * Sets the value of the vendorID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVendorID(String value) {
        this.vendorID = value;
    }

}
