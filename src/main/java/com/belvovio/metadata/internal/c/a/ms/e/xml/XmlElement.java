package com.belvovio.metadata.internal.c.a.ms.e.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An element (System.Xml.XmlElement).
 */
public class XmlElement extends XmlNode {
    XmlElement(Node node) {
        super(node);
    }

    /** The value of the attribute of the given qualified name; "" when there is none. */
    public String getAttribute(String name) {
        return ((Element) node).getAttribute(name);
    }

    public void setAttribute(String name, String value) {
        ((Element) node).setAttribute(name, value);
    }

    public boolean hasAttribute(String name) {
        return ((Element) node).hasAttribute(name);
    }

    public boolean hasAttributes() {
        return node.hasAttributes();
    }

    public void removeAttribute(String name) {
        ((Element) node).removeAttribute(name);
    }

    /** The descendant elements of the given qualified name, in document order. */
    public XmlNodeList getElementsByTagName(String name) {
        return new XmlNodeList(((Element) node).getElementsByTagName(name));
    }
}
