package com.belvovio.metadata.internal.c.a.ms.e.xml;

import org.w3c.dom.NodeList;

import java.util.Iterator;

/**
 * An ordered list of nodes (System.Xml.XmlNodeList).
 */
public class XmlNodeList implements Iterable<XmlNode> {
    private final NodeList nodes;

    XmlNodeList(NodeList nodes) {
        this.nodes = nodes;
    }

    public int getCount() {
        return nodes.getLength();
    }

    /** The node at the index; null when the index is outside the list. */
    public XmlNode item(int index) {
        return XmlNode.wrap(nodes.item(index));
    }

    public Iterator<XmlNode> iterator() {
        return new Iterator<XmlNode>() {
            private int index;

            public boolean hasNext() {
                return index < nodes.getLength();
            }

            public XmlNode next() {
                return item(index++);
            }
        };
    }
}
