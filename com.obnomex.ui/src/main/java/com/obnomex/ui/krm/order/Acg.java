package com.obnomex.ui.krm.order;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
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
 *         &lt;element ref="{http://www.lorrofen.com/kart}acgInput"/>
 *         &lt;element ref="{http://www.lorrofen.com/kart}acgOutput"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "acgInput",
    "acgOutput"
})
@XmlRootElement(name = "acg", namespace = "http://www.lorrofen.com/kart")
public class Acg {

    // The field itself is bound, because access type is FIELD, so renaming it changes nothing in
    // the XML, but the element name and namespace here must match the schema. The "required" flag
    // is not checked on unmarshal unless a schema is attached, so this may be null after reading.
    @XmlElement(namespace = "http://www.lorrofen.com/kart", required = true)
    protected AcgInput acgInput;
    // This is written after acgInput because propOrder fixes the element order on marshal. A null
    // value is left out of the output instead of being written as an empty element.
    @XmlElement(namespace = "http://www.lorrofen.com/kart", required = true)
    protected AcgOutput acgOutput;

    /**
     * Gets the value of the acgInput property.
     * 
     * @return
     *     possible object is
     *     {@link AcgInput }
     *     
     */
    public AcgInput getAcgInput() {
        // This may return null if the element was absent in the parsed document.
        return acgInput;
    }

    /**
     * Sets the value of the acgInput property.
     * 
     * @param value
     *     allowed object is
     *     {@link AcgInput }
     *     
     */
    public void setAcgInput(AcgInput value) {
        this.acgInput = value;
    }

    /**
     * Gets the value of the acgOutput property.
     * 
     * @return
     *     possible object is
     *     {@link AcgOutput }
     *     
     */
    public AcgOutput getAcgOutput() {
        return acgOutput;
    }

    /**
     * Sets the value of the acgOutput property.
     * 
     * @param value
     *     allowed object is
     *     {@link AcgOutput }
     *     
     */
    public void setAcgOutput(AcgOutput value) {
        this.acgOutput = value;
    }

}
