package com.belvovio.metadata.internal.c.a.ms.e.xml;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.util.Iterator;

/**
 * The attributes of an element (System.Xml.XmlAttributeCollection), in document order.
 */
public class XmlAttributeCollection implements Iterable<XmlAttribute> {
    private final Node element;

    XmlAttributeCollection(Node element) {
        this.element = element;
    }

    public int getCount() {
        return element.getAttributes().getLength();
    }

    /** The attribute of the given qualified name; null when the element has none. */
    public XmlAttribute getItem(String name) {
        return (XmlAttribute) XmlNode.wrap(element.getAttributes().getNamedItem(name));
    }

    /** Adds the attribute, replacing one of the same name, and returns it. */
    public XmlAttribute append(XmlAttribute attribute) {
        ((Element) element).setAttributeNodeNS((org.w3c.dom.Attr) attribute.node);
        return attribute;
    }

    public Iterator<XmlAttribute> iterator() {
        final NamedNodeMap attributes = element.getAttributes();
        return new Iterator<XmlAttribute>() {
            private int index;

            public boolean hasNext() {
                return index < attributes.getLength();
            }

            public XmlAttribute next() {
                return (XmlAttribute) XmlNode.wrap(attributes.item(index++));
            }
        };
    }
}
