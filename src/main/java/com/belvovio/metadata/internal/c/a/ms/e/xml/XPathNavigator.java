package com.belvovio.metadata.internal.c.a.ms.e.xml;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A cursor over the nodes of a document in document order (System.Xml.XPath.XPathNavigator).
 */
public class XPathNavigator {
    private static final String XMLNS = "http://www.w3.org/2000/xmlns/";

    private Node current;

    XPathNavigator(Node start) {
        this.current = start;
    }

    /**
     * Moves to the next node of the given type (1 = element) after the current one in document
     * order; false, without moving, when there is none.
     */
    public boolean moveToFollowing(int nodeType) {
        Node node = current;
        while ((node = next(node)) != null) {
            if (XmlNode.wrap(node).getNodeType() == nodeType) {
                current = node;
                return true;
            }
        }
        return false;
    }

    private static Node next(Node node) {
        if (node.getFirstChild() != null) {
            return node.getFirstChild();
        }
        while (node != null && node.getNextSibling() == null) {
            node = node.getParentNode();
        }
        return node == null ? null : node.getNextSibling();
    }

    /**
     * The namespaces of the current element, prefix ("" for the default one) to URI: with scope 2
     * (Local) only those it declares, else also those of its ancestors, with 0 (All) also "xml".
     */
    public b<String, String> getNamespacesInScope(int scope) {
        b<String, String> result = new b<String, String>();
        for (Node node = current; node != null && node.getNodeType() == Node.ELEMENT_NODE; node = node.getParentNode()) {
            NamedNodeMap attributes = node.getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                Node attribute = attributes.item(i);
                if (XMLNS.equals(attribute.getNamespaceURI())) {
                    String prefix = "xmlns".equals(attribute.getNodeName()) ? "" : attribute.getLocalName();
                    if (!result.containsKey(prefix)) {
                        result.addItem(prefix, attribute.getNodeValue());
                    }
                }
            }
            if (scope == 2) {
                return result;
            }
        }
        if (scope == 0) {
            result.addItem("xml", "http://www.w3.org/XML/1998/namespace");
        }
        return result;
    }
}
