package com.belvovio.metadata.internal.c.a.ms.e.xml;

import org.w3c.dom.Node;

/**
 * An attribute of an element (System.Xml.XmlAttribute).
 */
public class XmlAttribute extends XmlNode {
    XmlAttribute(Node node) {
        super(node);
    }
}
