package com.obnomex.ui.krm.order;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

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
 *         &lt;element ref="{http://www.lorrofen.com/kart}keywords"/>
 *         &lt;element ref="{http://www.lorrofen.com/kart}keywords8Bit"/>
 *         &lt;element ref="{http://www.lorrofen.com/kart}activationCode"/>
 *       &lt;/sequence>
 *       &lt;attribute name="quantity" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "keywords",
    "keywords8Bit",
    "activationCode"
})
@XmlRootElement(name = "acgCode", namespace = "http://www.lorrofen.com/kart")
public class AcgCode {

    // Elements are written in propOrder sequence: keywords, keywords8Bit, activationCode.
    // Reordering the fields does not change that, but editing propOrder does.
    @XmlElement(namespace = "http://www.lorrofen.com/kart", required = true)
    protected String keywords;
    // Keywords8Bit binds no content, so only the presence of this element round-trips. Any child
    // content is dropped on unmarshal.
    @XmlElement(namespace = "http://www.lorrofen.com/kart", required = true)
    protected Keywords8Bit keywords8Bit;
    // Unlike the name fields in Customer, this text has no collapsing adapter, so inner and
    // surrounding whitespace is kept exactly as read.
    @XmlElement(namespace = "http://www.lorrofen.com/kart", required = true)
    protected String activationCode;
    // The attribute name defaults to the field name "quantity". BigInteger accepts any xs:integer
    // without overflow, including negative values and zero, since the schema type does not
    // restrict the sign.
    @XmlAttribute(required = true)
    protected BigInteger quantity;

    /**
     * Gets the value of the keywords property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getKeywords() {
        return keywords;
    }

    /**
     * Sets the value of the keywords property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setKeywords(String value) {
        this.keywords = value;
    }

    /**
     * Gets the value of the keywords8Bit property.
     * 
     * @return
     *     possible object is
     *     {@link Keywords8Bit }
     *     
     */
    public Keywords8Bit getKeywords8Bit() {
        return keywords8Bit;
    }

    /**
     * Sets the value of the keywords8Bit property.
     * 
     * @param value
     *     allowed object is
     *     {@link Keywords8Bit }
     *     
     */
    public void setKeywords8Bit(Keywords8Bit value) {
        this.keywords8Bit = value;
    }

    /**
     * Gets the value of the activationCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getActivationCode() {
        return activationCode;
    }

    /**
     * Sets the value of the activationCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setActivationCode(String value) {
        this.activationCode = value;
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

}
