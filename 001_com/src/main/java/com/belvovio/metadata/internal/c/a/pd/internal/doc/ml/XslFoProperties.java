/*
 * Collects the attributes and child elements of one XSL-FO element and owns that element, which
 * points back to this object as its properties. to_XslFoElement hands the element out so a parent
 * can add it as a child while this object is still being filled.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

// Properties for XSL-FO elements: attributes and subelements
public class XslFoProperties implements IXmlWordProperties {
    private GenericList<XslFoAttribute> attributes = new GenericList<XslFoAttribute>();
    private GenericList<XslFoElement> elements = new GenericList<XslFoElement>();

    /**
     * The element is built with a text value and then linked to this object, so it carries both;
     * the serializer writes that value as text only in XSL-FO mode.
     */
    public XslFoProperties(String name, String innerText) {
        element = new XslFoElement(name, innerText);
        element.setProperties(this);
    }

    public XslFoProperties(String name) {
        element = new XslFoElement(name, this);
    }

    public void addAttribute(XslFoAttribute attribute) {
        attributes.addItem(attribute);
    }

    public void addElement(XslFoElement element) {
        elements.addItem(element);
    }

    public XmlWordAttribute[] getAttributes() {
        // XslFoAttribute entries are returned typed as the base XmlWordAttribute, in insertion
        // order.
        return attributes.toArray(new XmlWordAttribute[0]);
    }

    public XmlWordElement[] getElements() {
        return elements.toArray(new XmlWordElement[0]);
    }

    /**
     * Set in either constructor and never replaced.
     */
    private XslFoElement element;

    public static XslFoElement to_XslFoElement(XslFoProperties value) {
        return value.element;
    }
}
