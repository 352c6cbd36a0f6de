/*
 * JAXB root class for an empty "taxation" element; having no fields, it maps no attributes and no
 * content in either direction.
 */
package com.obnomex.ui.krm.order;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "taxation", namespace = "http://www.lorrofen.com/kart")
public class Taxation {

}
