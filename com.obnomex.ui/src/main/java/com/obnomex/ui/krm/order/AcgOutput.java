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
 *         &lt;element ref="{http://www.lorrofen.com/kart}acgCode"/>
 *       &lt;/sequence>
 *       &lt;attribute name="count" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="status" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "acgCode"
})
@XmlRootElement(name = "acgOutput", namespace = "http://www.lorrofen.com/kart")
public class AcgOutput {

    // This holds a single AcgCode, so a document carrying several acgCode elements does not fit
    // this sequence of one.
    @XmlElement(namespace = "http://www.lorrofen.com/kart", required = true)
    protected AcgCode acgCode;
    // BigInteger holds any xs:integer without range limits. Nothing here ties count to the number
    // of codes held, which is always at most one.
    @XmlAttribute(required = true)
    protected BigInteger count;
    // The status is kept as a raw integer. No meaning is attached to its values in this class, and
    // a null is omitted from the output on marshal.
    @XmlAttribute(required = true)
    protected BigInteger status;

    /**
     * Gets the value of the acgCode property.
     * 
     * @return
     *     possible object is
     *     {@link AcgCode }
     *     
     */
    public AcgCode getAcgCode() {
        // This returns null when acgCode was missing in the input, because "required" is not
        // enforced without schema validation.
        return acgCode;
    }

    /**
     * Sets the value of the acgCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link AcgCode }
     *     
     */
    public void setAcgCode(AcgCode value) {
        this.acgCode = value;
    }

    /**
     * Gets the value of the count property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getCount() {
        return count;
    }

    /**
     * Sets the value of the count property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setCount(BigInteger value) {
        this.count = value;
    }

    /**
     * Gets the value of the status property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setStatus(BigInteger value) {
        this.status = value;
    }

}
