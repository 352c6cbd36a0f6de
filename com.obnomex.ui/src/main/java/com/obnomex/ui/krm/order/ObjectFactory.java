package com.obnomex.ui.krm.order;

import java.math.BigDecimal;
import java.math.BigInteger;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the generated package.
 * 
 * <p>An ObjectFactory allows you to programatically construct new instances of
 * the Java representation for XML content. The Java representation of XML
 * content can consist of schema derived interfaces and classes representing the
 * binding of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _NameFirst_QNAME = new QName("http://www.lorrofen.com/kart", "nameFirst");
    /**
     * One "quantity" declaration holds a BigInteger. This is the global element used by Item, not
     * the AcgCode attribute of the same name.
     */
    private final static QName _Quantity_QNAME = new QName("http://www.lorrofen.com/kart", "quantity");
    /**
     * The "total" element is shared by KartOrder and Item, and both bind it as BigDecimal.
     */
    private final static QName _Total_QNAME = new QName("http://www.lorrofen.com/kart", "total");
    private final static QName _NameLast_QNAME = new QName("http://www.lorrofen.com/kart", "nameLast");
    private final static QName _Country_QNAME = new QName("http://www.lorrofen.com/kart", "country");
    private final static QName _ActivationCode_QNAME = new QName("http://www.lorrofen.com/kart", "activationCode");
    private final static QName _Keywords_QNAME = new QName("http://www.lorrofen.com/kart", "keywords");
    private final static QName _PriceEach_QNAME = new QName("http://www.lorrofen.com/kart", "priceEach");
    private final static QName _Email_QNAME = new QName("http://www.lorrofen.com/kart", "email");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: com.obnomex.ui.krm.order
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link AffiliateTracking }
     * 
     */
    public AffiliateTracking createAffiliateTracking() {
        return new AffiliateTracking();
    }

    /**
     * Create an instance of {@link Taxation }
     * 
     */
    public Taxation createTaxation() {
        return new Taxation();
    }

    /**
     * Create an instance of {@link AcgCode }
     * 
     */
    public AcgCode createAcgCode() {
        return new AcgCode();
    }

    /**
     * Create an instance of {@link Acg }
     * 
     */
    public Acg createAcg() {
        return new Acg();
    }

    /**
     * Create an instance of {@link AcgInput }
     * 
     */
    public AcgInput createAcgInput() {
        return new AcgInput();
    }

    /**
     * Create an instance of {@link AcgOutput }
     * 
     */
    public AcgOutput createAcgOutput() {
        return new AcgOutput();
    }

    /**
     * Create an instance of {@link Item }
     * 
     */
    public Item createItem() {
        return new Item();
    }

    /**
     * Create an instance of {@link Receipt }
     * 
     */
    public Receipt createReceipt() {
        return new Receipt();
    }

    /**
     * Create an instance of {@link Items }
     * 
     */
    public Items createItems() {
        return new Items();
    }

    /**
     * Create an instance of {@link Keywords8Bit }
     * 
     */
    public Keywords8Bit createKeywords8Bit() {
        return new Keywords8Bit();
    }

    /**
     * Create an instance of {@link Address }
     * 
     */
    public Address createAddress() {
        return new Address();
    }

    /**
     * Create an instance of {@link VendorData }
     * 
     */
    public VendorData createVendorData() {
        return new VendorData();
    }

    /**
     * Create an instance of {@link KartOrder }
     * 
     */
    public KartOrder createKartOrder() {
        return new KartOrder();
    }

    /**
     * Create an instance of {@link PurchaseOrderNumber }
     * 
     */
    public PurchaseOrderNumber createPurchaseOrderNumber() {
        return new PurchaseOrderNumber();
    }

    /**
     * Create an instance of {@link Customer }
     * 
     */
    public Customer createCustomer() {
        return new Customer();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "http://www.lorrofen.com/kart", name = "nameFirst")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    public JAXBElement<String> createNameFirst(String value) {
        // The scope is null, so this is the global nameFirst declaration. The adapter collapses
        // whitespace the same way the Customer field does.
        return new JAXBElement<String>(_NameFirst_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link BigInteger }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link BigInteger }{@code >}}
     */
    @XmlElementDecl(namespace = "http://www.lorrofen.com/kart", name = "quantity")
    public JAXBElement<BigInteger> createQuantity(BigInteger value) {
        // This wraps a value so the element can be written on its own under the "quantity" name. A
        // null value is kept inside the wrapper as given.
        return new JAXBElement<BigInteger>(_Quantity_QNAME, BigInteger.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link BigDecimal }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link BigDecimal }{@code >}}
     */
    @XmlElementDecl(namespace = "http://www.lorrofen.com/kart", name = "total")
    public JAXBElement<BigDecimal> createTotal(BigDecimal value) {
        // This is used when a standalone "total" element is needed, since BigDecimal itself
        // carries no root element name.
        return new JAXBElement<BigDecimal>(_Total_QNAME, BigDecimal.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "http://www.lorrofen.com/kart", name = "nameLast")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    public JAXBElement<String> createNameLast(String value) {
        // This uses the same collapsing adapter as nameFirst, so both name elements read back in
        // the same way.
        return new JAXBElement<String>(_NameLast_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "http://www.lorrofen.com/kart", name = "country")
    public JAXBElement<String> createCountry(String value) {
        // No adapter is applied, so whitespace in country text is preserved, matching Address.
        return new JAXBElement<String>(_Country_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "http://www.lorrofen.com/kart", name = "activationCode")
    public JAXBElement<String> createActivationCode(String value) {
        // The activation code text is kept exactly as read, with no collapsing.
        return new JAXBElement<String>(_ActivationCode_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "http://www.lorrofen.com/kart", name = "keywords")
    public JAXBElement<String> createKeywords(String value) {
        // The keywords text keeps its whitespace as read, the same as AcgCode.keywords.
        return new JAXBElement<String>(_Keywords_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link BigDecimal }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link BigDecimal }{@code >}}
     */
    @XmlElementDecl(namespace = "http://www.lorrofen.com/kart", name = "priceEach")
    public JAXBElement<BigDecimal> createPriceEach(BigDecimal value) {
        // The price uses BigDecimal so the decimal text round-trips without rounding.
        return new JAXBElement<BigDecimal>(_PriceEach_QNAME, BigDecimal.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "http://www.lorrofen.com/kart", name = "email")
    public JAXBElement<String> createEmail(String value) {
        // This is the global email declaration. Its whitespace is preserved, matching
        // Customer.email.
        return new JAXBElement<String>(_Email_QNAME, String.class, null, value);
    }

}
