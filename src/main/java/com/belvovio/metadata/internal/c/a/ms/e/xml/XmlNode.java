package com.belvovio.metadata.internal.c.a.ms.e.xml;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import java.io.StringWriter;

/**
 * A node of an XML document (System.Xml.XmlNode), backed by a DOM node. Node types are those of
 * XmlNodeType: 1 element, 2 attribute, 3 text, 4 CDATA, 7 processing instruction, 8 comment,
 * 9 document, 13 white space. One node has one wrapper, so two wrappers are the same node
 * exactly when they are ==.
 */
public class XmlNode implements Iterable<XmlNode> {
    private static final String WRAPPER = XmlNode.class.getName();

    final Node node;

    XmlNode(Node node) {
        this.node = node;
        node.setUserData(WRAPPER, this, null);
    }

    /** The wrapper of a DOM node; null for null. */
    static XmlNode wrap(Node node) {
        if (node == null) {
            return null;
        }
        Object wrapper = node.getUserData(WRAPPER);
        if (wrapper != null) {
            return (XmlNode) wrapper;
        }
        switch (node.getNodeType()) {
            case Node.ELEMENT_NODE:
                return new XmlElement(node);
            case Node.ATTRIBUTE_NODE:
                return new XmlAttribute(node);
            case Node.PROCESSING_INSTRUCTION_NODE:
                return new XmlProcessingInstruction(node);
            case Node.DOCUMENT_NODE:
                return new XmlDocument((Document) node);
            default:
                return new XmlNode(node);
        }
    }

    public int getNodeType() {
        if (node.getNodeType() == Node.TEXT_NODE && node.getNodeValue().trim().isEmpty()) {
            return 13;
        }
        return node.getNodeType();
    }

    /** The qualified name, such as "dc:title", or "#text" for a text node. */
    public String getName() {
        return node.getNodeName();
    }

    public String getLocalName() {
        String name = node.getLocalName();
        return name != null ? name : node.getNodeName();
    }

    public String getNamespaceURI() {
        String uri = node.getNamespaceURI();
        return uri != null ? uri : "";
    }

    public String getPrefix() {
        String prefix = node.getPrefix();
        return prefix != null ? prefix : "";
    }

    public void setPrefix(String value) {
        node.setPrefix(value);
    }

    public String getValue() {
        return node.getNodeValue();
    }

    public void setValue(String value) {
        node.setNodeValue(value);
    }

    /** The attributes of an element; null for any other node. */
    public XmlAttributeCollection getAttributes() {
        return node.getNodeType() == Node.ELEMENT_NODE ? new XmlAttributeCollection(node) : null;
    }

    public XmlDocument getOwnerDocument() {
        return (XmlDocument) wrap(node.getOwnerDocument());
    }

    public XmlNode getFirstChild() {
        return wrap(node.getFirstChild());
    }

    public XmlNode getLastChild() {
        return wrap(node.getLastChild());
    }

    public XmlNode getPreviousSibling() {
        return wrap(node.getPreviousSibling());
    }

    public boolean hasChildNodes() {
        return node.hasChildNodes();
    }

    public XmlNodeList getChildNodes() {
        return new XmlNodeList(node.getChildNodes());
    }

    /** The children of the node, in document order. */
    public java.util.Iterator<XmlNode> iterator() {
        return getChildNodes().iterator();
    }

    public XmlNode appendChild(XmlNode newChild) {
        node.appendChild(newChild.node);
        return newChild;
    }

    /** Puts newChild in the place of oldChild and returns oldChild. */
    public XmlNode replaceChild(XmlNode newChild, XmlNode oldChild) {
        node.replaceChild(newChild.node, oldChild.node);
        return oldChild;
    }

    public XmlNode removeChild(XmlNode oldChild) {
        node.removeChild(oldChild.node);
        return oldChild;
    }

    /** The text of the node and all its descendants. */
    public String getInnerText() {
        return node.getTextContent();
    }

    /** Replaces the children of the node with the given text. */
    public void setInnerText(String value) {
        node.setTextContent(value);
    }

    /** The markup of the node's children. */
    public String getInnerXml() {
        StringBuilder sb = new StringBuilder();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            sb.append(write(children.item(i)));
        }
        return sb.toString();
    }

    /** The markup of the node and its children. */
    public String getOuterXml() {
        return write(node);
    }

    /** The nodes that the XPath expression selects, with this node as the context. */
    public XmlNodeList selectNodes(String xpath) {
        try {
            return new XmlNodeList((NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, node, XPathConstants.NODESET));
        } catch (XPathExpressionException e) {
            throw new XmlException("'" + xpath + "' has an invalid token.", e);
        }
    }

    /** The first node that the XPath expression selects; null when none. */
    public XmlNode selectSingleNode(String xpath) {
        XmlNodeList nodes = selectNodes(xpath);
        return nodes.getCount() > 0 ? nodes.item(0) : null;
    }

    static String write(Node node) {
        if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
            Attr attr = (Attr) node;
            return attr.getName() + "=\"" + attr.getValue().replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") + "\"";
        }
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(node), new StreamResult(writer));
            return writer.toString();
        } catch (TransformerException e) {
            throw new XmlException(e.getMessage(), e);
        }
    }
}
