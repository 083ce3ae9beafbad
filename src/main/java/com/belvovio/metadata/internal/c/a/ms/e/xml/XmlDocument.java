package com.belvovio.metadata.internal.c.a.ms.e.xml;

import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

/**
 * An XML document (System.Xml.XmlDocument), backed by a namespace-aware DOM document. Unless
 * white space is preserved, the text nodes that hold only white space are dropped on load.
 */
public class XmlDocument extends XmlNode {
    private boolean preserveWhitespace;
    private boolean hasDeclaration;

    public XmlDocument() {
        this(builder().newDocument());
    }

    XmlDocument(Document document) {
        super(document);
    }

    private Document document() {
        return (Document) node;
    }

    private static DocumentBuilder builder() {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Document parse(Reader input) {
        try {
            return builder().parse(new InputSource(input));
        } catch (SAXException e) {
            throw new XmlException(e.getMessage(), e);
        } catch (IOException e) {
            throw new com.belvovio.metadata.internal.c.a.ms.e.g.SystemIOException(e.getMessage(), e);
        }
    }

    public void setPreserveWhitespace(boolean value) {
        preserveWhitespace = value;
    }

    /** Replaces the content of the document with the parsed text. */
    public void loadXml(String xml) {
        Document parsed = parse(new StringReader(xml));
        hasDeclaration = xml.trim().replace("\uFEFF", "").startsWith("<?xml");
        Document document = document();
        while (document.getFirstChild() != null) {
            document.removeChild(document.getFirstChild());
        }
        for (Node child = parsed.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() != Node.DOCUMENT_TYPE_NODE) {
                document.appendChild(document.importNode(child, true));
            }
        }
        if (!preserveWhitespace) {
            dropWhitespace(document);
        }
    }

    private static void dropWhitespace(Node parent) {
        Node child = parent.getFirstChild();
        while (child != null) {
            Node next = child.getNextSibling();
            if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().isEmpty()) {
                parent.removeChild(child);
            } else {
                dropWhitespace(child);
            }
            child = next;
        }
    }

    /** Writes the document into the stream as UTF-8. */
    public void save(p stream) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, hasDeclaration ? "no" : "yes");
            document().setXmlStandalone(true);
            transformer.transform(new DOMSource(node), new StreamResult(stream.toOutputStream()));
        } catch (TransformerException e) {
            throw new XmlException(e.getMessage(), e);
        }
    }

    public XmlElement getDocumentElement() {
        return (XmlElement) wrap(document().getDocumentElement());
    }

    public XmlNodeList getElementsByTagName(String name) {
        return new XmlNodeList(document().getElementsByTagName(name));
    }

    public XmlAttribute createAttribute(String name) {
        return (XmlAttribute) wrap(document().createAttribute(name));
    }

    public XmlAttribute createAttribute(String prefix, String localName, String namespaceURI) {
        String name = prefix == null || prefix.isEmpty() ? localName : prefix + ":" + localName;
        Attr attr = namespaceURI == null || namespaceURI.isEmpty()
                ? document().createAttribute(name) : document().createAttributeNS(namespaceURI, name);
        return (XmlAttribute) wrap(attr);
    }

    /** A new node of the given type (1 element, 2 attribute) and qualified name, not yet in the tree. */
    public XmlNode createNode(int nodeType, String name, String namespaceURI) {
        boolean namespaced = namespaceURI != null && !namespaceURI.isEmpty();
        switch (nodeType) {
            case 1:
                return wrap(namespaced ? document().createElementNS(namespaceURI, name) : document().createElement(name));
            case 2:
                return wrap(namespaced ? document().createAttributeNS(namespaceURI, name) : document().createAttribute(name));
            default:
                throw new com.belvovio.metadata.internal.c.a.ms.e.ArgumentException("Cannot create node of type " + nodeType + ".");
        }
    }

    /** Parses the reader's text and returns its root element, owned by this document but not in its tree. */
    public XmlNode readNode(XmlReader reader) {
        Element root = parse(reader.input).getDocumentElement();
        return root == null ? null : wrap(document().importNode(root, true));
    }

    public XPathNavigator createNavigator() {
        return new XPathNavigator(node);
    }
}
