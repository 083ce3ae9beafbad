/*
 * Converts an XML document holding an RDF block into an XmpMetadata tree. parse finds the single
 * rdf:RDF element and collects its rdf:Description children. Each description goes to
 * parseDescription, which groups its property elements into one XmpNode per namespace URI; those
 * nodes are then added to the metadata, or merged into a node already there for the same URI. A
 * property element is read from its child content through the recursive parseProperties,
 * parseContainerItems and parseSimpleProperty, or from its attributes when it is empty. An
 * XmpParseContext created per document holds the prefix-to-namespace map that parseDescriptionNode
 * fills and the property-name lookups read.
 */
package com.belvovio.metadata.internal.core.adapters.shared.internal.xmpparsing;

import com.belvovio.metadata.internal.core.adapters.shared.ms.System.Xml.XmlAttributeItem;
import com.belvovio.metadata.internal.core.adapters.shared.ms.System.Xml.XmlDocumentModel;
import com.belvovio.metadata.internal.core.adapters.shared.ms.System.Xml.XmlElementNode;
import com.belvovio.metadata.internal.core.adapters.shared.ms.System.Xml.XmlNodeItem;
import com.belvovio.metadata.internal.core.adapters.shared.ms.System.Xml.XmlNodeList;
import com.belvovio.metadata.internal.core.adapters.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.core.adapters.shared.ms.System.StringHelper;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.adapters.shared.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.core.adapters.shared.Collections.Generic.Enumerable;
import com.belvovio.metadata.internal.core.adapters.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.adapters.shared.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.core.adapters.shared.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.adapters.shared.internal.xmpmodel.XmpArray;
import com.belvovio.metadata.internal.core.adapters.shared.internal.xmpmodel.XmpMetadata;
import com.belvovio.metadata.internal.core.adapters.shared.internal.xmpmodel.XmpNode;
import com.belvovio.metadata.internal.core.adapters.shared.internal.xmpmodel.XmpNodeFactory;
import com.belvovio.metadata.internal.core.adapters.shared.internal.xmpmodel.XmpParseContext;
import com.belvovio.metadata.internal.core.adapters.shared.internal.namespaces.NamespaceUtil;
import com.belvovio.metadata.internal.core.adapters.shared.internal.resourceref.RdfNamespaceNode;
import com.belvovio.metadata.internal.core.adapters.shared.internal.resourceevent.XmlNamespaceNode;
import com.belvovio.metadata.internal.core.adapters.shared.internal.xmperrors.XmpException;
import com.belvovio.metadata.internal.c.a.s.internal.xml.NamespacedXmlNode;

import java.util.Iterator;

/**
 * The only instance state is the injected root parser; everything tied to one document lives in
 * the context and locals created inside parse.
 */
class XmpRdfParser extends RdfParserBase implements XmpParser {
    private final RdfRootParser rootParser;
    /**
     * Indexes drive the switches below: 0 and 1 are structure-type namespace URIs that select
     * RdfNamespaceNode and XmlNamespaceNode holders, and 2 to 4 are the container names used by
     * parseProperties.
     */
    private static final AttributeNameTable knownTypes = new AttributeNameTable("http://ns.adobe.com/xap/1.0/sType/ResourceRef#", "http://ns.adobe.com/xap/1.0/sType/ResourceEvent#", "rdf:Alt", "rdf:Seq", "rdf:Bag");

    /**
     * The root parser is required because parse asks it for a fresh XmpParseContext for each
     * document, so a null fails here rather than on first use.
     */
    public XmpRdfParser(RdfRootParser rdfRootParser) {
        if (rdfRootParser == null) {
            throw new ArgumentNullException("rdfRootParser");
        }
        this.rootParser = rdfRootParser;
    }


    /**
     * Exactly one rdf:RDF element must exist anywhere in the document, otherwise an XmpException
     * is thrown; if rdf:RDF has no rdf:Description children the result is an empty XmpMetadata.
     */
    @Override
    public final XmpMetadata parse(XmlDocumentModel xmlDocument) {
        if (xmlDocument == null) {
            throw new ArgumentNullException("xmlDocument");
        }

        // One context serves every description in the document, so a prefix registered while
        // reading an earlier description still resolves in later ones.
        XmpParseContext context = this.rootParser.createContext(xmlDocument);
        XmpMetadata metadata = new XmpMetadata();

        XmlNodeList rootNodes = xmlDocument.getElementsByTagName("rdf:RDF");
        if (rootNodes.getCount() == 0) {
            throw new XmpException(StringHelper.format("At least 1 {0} node should be provided", "rdf:RDF"));
        }

        if (rootNodes.getCount() > 1) {
            throw new XmpException(StringHelper.format("Only 1 {0} node should be provided", "rdf:RDF"));
        }

        // Only direct children of rdf:RDF are collected, in a first pass; deeper descriptions and
        // other siblings are ignored, and parsing happens in the second pass.
        ItemList<XmlNodeItem> descriptions = new ItemList<XmlNodeItem>();
        Iterator rootChildren = rootNodes.item(0).getChildNodes().getEnumerator();
        try {
            while (rootChildren.hasNext()) {
                XmlNodeItem descriptionNode = (XmlNodeItem) rootChildren.next();
                if (StringHelper.equals(descriptionNode.getName(), "rdf:Description", (short) 5)) {
                    descriptions.addItem(descriptionNode);
                }
            }
        } finally {
            if (TypeConverter.isInstanceOf(rootChildren, Disposable.class)) {
                ((Disposable) rootChildren).dispose();
            }
        }

        if (descriptions.size() > 0) {
            Iterator descriptionIterator = descriptions.iterateItems();
            try {
                while (descriptionIterator.hasNext()) {
                    XmlNodeItem descriptionNode = (XmlNodeItem) descriptionIterator.next();
                    Enumerable<XmpNode> nodes;
                    try {
                        nodes = parseDescription(context, TypeConverter.castTo(descriptionNode, XmlElementNode.class));
                    } catch (XmpException e) {
                        throw e;
                    } catch (RuntimeException e2) {
                        throw new XmpException("Could not parse rdf description", e2);
                    }

                    if (nodes != null) {
                        Iterator nodeIterator = nodes.iterateElements();
                        try {
                            while (nodeIterator.hasNext()) {
                                XmpNode currentNode = (XmpNode) nodeIterator.next();
                                // Nodes are matched across descriptions by namespace URI, so two
                                // descriptions using the same URI end with the second node merged
                                // into the first and one node per URI in the result.
                                XmpNode existingNode = metadata.findChild(currentNode.getNamespaceUri());
                                if (existingNode == null) {
                                    metadata.addNode(currentNode);
                                } else {
                                    existingNode.merge(currentNode);
                                }
                            }
                        } finally {
                            if (TypeConverter.isInstanceOf(nodeIterator, Disposable.class)) {
                                ((Disposable) nodeIterator).dispose();
                            }
                        }
                    }
                }
            } finally {
                if (TypeConverter.isInstanceOf(descriptionIterator, Disposable.class)) {
                    ((Disposable) descriptionIterator).dispose();
                }
            }
        }

        return metadata;
    }

    private Enumerable<XmpNode> parseDescription(XmpParseContext context, XmlElementNode descriptionNode) {
        // A description element without a namespace URI is rejected, with its full outer XML in
        // the message.
        if (StringHelper.isNullOrEmpty(descriptionNode.getNamespaceURI())) {
            throw new XmpException(StringHelper.format("Invalid XMP description tag. Namespace not found. XMP: {0}", descriptionNode.getOuterXml()));
        }

        // Keyed by namespace URI, so several property elements of one namespace in this
        // description fill a single XmpNode.
        Dictionary2<String, XmpNode> xmpNodes = new Dictionary2<>();
        Iterator childIterator = descriptionNode.getChildNodes().getEnumerator();
        try {
            while (childIterator.hasNext()) {
                XmlNodeItem node = (XmlNodeItem) childIterator.next();
                // 1: element node
                if (node.getNodeType() == 1) {
                    parseDescriptionNode((XmlElementNode) node, xmpNodes, context);
                }
            }
        } finally {
            if (TypeConverter.isInstanceOf(childIterator, Disposable.class)) {
                ((Disposable) childIterator).dispose();
            }
        }

        // Only the values are returned; the URI keys are not needed because each node carries its
        // own namespace URI, which parse uses for merging.
        ItemList<XmpNode> nodesList = new ItemList<XmpNode>();
        Iterator entryIterator = xmpNodes.iterateEntries();
        try {
            while (entryIterator.hasNext()) {
                nodesList.addItem(((KeyValuePair2<String, XmpNode>) entryIterator.next()).getValue());
            }
        } finally {
            if (TypeConverter.isInstanceOf(entryIterator, Disposable.class)) {
                ((Disposable) entryIterator).dispose();
            }
        }

        return nodesList;
    }

    private void parseDescriptionNode(XmlElementNode node, Dictionary2<String, XmpNode> xmpNodes, XmpParseContext context) {
        // Registering the prefix lets later lookups in parseProperties and parseSimpleProperty
        // resolve it; the RDF namespace itself is never registered.
        if (!"http://www.w3.org/1999/02/22-rdf-syntax-ns#".equals(node.getNamespaceURI())) {
            context.registerNamespace(node.getPrefix(), node.getNamespaceURI());
        }

        XmpNode xmpNode;
        // The first element of a namespace creates its node with the prefix resolved by
        // NamespaceUtil; later elements of the same URI reuse that node.
        if (!xmpNodes.containsKey(node.getNamespaceURI())) {
            xmpNode = XmpNodeFactory.create(NamespaceUtil.resolveNamespace(node.getPrefix()), node.getNamespaceURI(), false);
            xmpNodes.addItem(node.getNamespaceURI(), xmpNode);
        } else {
            xmpNode = xmpNodes.get_Item(node.getNamespaceURI());
        }

        // Child content takes priority; attributes are read only for an empty element, and an
        // element with neither leaves just the node created above.
        if (node.getChildNodes().getCount() > 0) {
            parseProperties(xmpNode, node, context);
        } else if (node.getAttributes().size() > 0) {
            NamespacedXmlNode rdfNamespaceNode = null;
            Iterator attributeIterator = node.getAttributes().getEnumerator();
            try {
                while (attributeIterator.hasNext()) {
                    XmlAttributeItem attribute = (XmlAttributeItem) attributeIterator.next();
                    // Attributes without a prefix or namespace are skipped. Every case creates a
                    // holder only while none exists, so the first qualifying attribute fixes the
                    // holder type and all later ones join it whatever their namespace.
                    if (!StringHelper.isNullOrEmpty(attribute.getPrefix()) && !StringHelper.isNullOrEmpty(attribute.getNamespaceURI())) {
                        switch (knownTypes.indexOf(attribute.getNamespaceURI())) {
                            case 0:
                                if (rdfNamespaceNode == null) {
                                    rdfNamespaceNode = new RdfNamespaceNode();
                                }
                                break;
                            case 1:
                                if (rdfNamespaceNode == null) {
                                    rdfNamespaceNode = new XmlNamespaceNode();
                                }
                                break;
                            default:
                                // Any other namespace creates a holder once, which then collects
                                // every later attribute.
                                if (rdfNamespaceNode == null) {
                                    rdfNamespaceNode = new NamespacedXmlNode(attribute.getPrefix(), attribute.getNamespaceURI());
                                }
                                break;
                        }

                        rdfNamespaceNode.setChild(attribute.getName(), attribute.getValue());
                        // Every qualifying attribute records its prefix and URI on the node, not
                        // only the one that chose the holder.
                        xmpNode.addNamespace(attribute.getPrefix(), attribute.getNamespaceURI());
                    }
                }
            } finally {
                if (TypeConverter.isInstanceOf(attributeIterator, Disposable.class)) {
                    ((Disposable) attributeIterator).dispose();
                }
            }

            if (rdfNamespaceNode != null) {
                // The holder is stored under the element's qualified name, so an empty element
                // x:Ref with two qualifying attributes becomes one child x:Ref holding both
                // values.
                xmpNode.addChild(node.getName(), rdfNamespaceNode);
            }
        }
    }

    /**
     * Recurses through parentNode's content with xmpNode as the single target. A container child
     * becomes an XmpArray; any other element child is descended into and becomes the parent whose
     * name labels text found directly inside it. An element with no children is stored as a simple
     * property.
     */
    private void parseProperties(XmpNode xmpNode, XmlNodeItem parentNode, XmpParseContext context) {
        if (parentNode.hasChildNodes()) {
            Iterator childIterator = parentNode.getChildNodes().getEnumerator();
            try {
                while (childIterator.hasNext()) {
                    XmlNodeItem childNode = (XmlNodeItem) childIterator.next();

                    switch (childNode.getNodeType()) {
                        // element node
                        case 1: {
                            XmpArray arrayNode = null;

                            if (isContainerElement(childNode)) {
                                // isContainerElement has already matched one of the three names,
                                // so this lookup lands on index 2, 3 or 4.
                                switch (knownTypes.indexOf(childNode.getName())) {
                                    case 2:
                                        // rdf:Alt
                                        arrayNode = new XmpArray(2);
                                        break;
                                    case 3:
                                        // rdf:Seq
                                        arrayNode = new XmpArray(1);
                                        break;
                                    case 4:
                                        // rdf:Bag
                                        arrayNode = new XmpArray(0);
                                        break;
                                    default:
                                        break;
                                }
                            }

                            if (arrayNode != null) {
                                // The array is keyed by the element holding the container, not by
                                // the container name: x:Keywords wrapping rdf:Bag gives a child
                                // named x:Keywords.
                                xmpNode.addChild(parentNode.getName(), arrayNode);
                                parseContainerItems(arrayNode, childNode);
                            } else {
                                parseProperties(xmpNode, childNode, context);
                            }

                            break;
                        }
                        // text node
                        case 3: {
                            String namespaceUri = context.lookupNamespace(parentNode.getPrefix());
                            // An unregistered prefix makes the text count as a structure field:
                            // the grandparent element is handed to parseSimpleProperty and the
                            // method returns at once, skipping this parent's remaining children
                            // while the finally block still disposes the iterator.
                            if (namespaceUri == null) {
                                parseSimpleProperty(xmpNode, parentNode.getParentNode(), context);
                                return;
                            }

                            String propertyName = parentNode.getName();
                            // When the prefix maps to this node's own URI the name is rebuilt with
                            // the node's prefix, so a:Title with a resolving to the URI of a node
                            // whose prefix is b is stored as b:Title; otherwise the name is kept
                            // as written.
                            if (StringHelper.equals(namespaceUri, xmpNode.getNamespaceUri())) {
                                propertyName = StringHelper.format("{0}:{1}", xmpNode.getPrefix(), parentNode.getLocalName());
                            }

                            xmpNode.addProperty(propertyName, childNode.getValue());
                            break;
                        }
                        default:
                            break;
                    }
                }
            } finally {
                if (TypeConverter.isInstanceOf(childIterator, Disposable.class)) {
                    ((Disposable) childIterator).dispose();
                }
            }
        } else {
            // Reached for an element that has no children, such as an empty element met during
            // recursion; it is stored under its own name with its text value.
            xmpNode.addProperty(parentNode.getName(), parentNode.getTextValue());
        }
    }

    private boolean isContainerElement(XmlNodeItem node) {
        if (node == null) {
            throw new ArgumentNullException("node");
        }

        // Matches literal qualified names, so recognition depends on the RDF namespace being
        // written with the prefix rdf.
        return "rdf:Alt".equals(node.getName()) || "rdf:Seq".equals(node.getName()) || "rdf:Bag".equals(node.getName());
    }

    private void parseContainerItems(XmpArray xmpArray, XmlNodeItem xmlNode) {
        // Flattens the container into one array: rdf:li elements, compared after name
        // normalisation, are descended into recursively, each text node met is appended in
        // document order, and other elements are ignored.
        Iterator childIterator = xmlNode.getChildNodes().getEnumerator();
        try {
            while (childIterator.hasNext()) {
                XmlNodeItem childNode = (XmlNodeItem) childIterator.next();
                if (childNode.getNodeType() == 1) {
                    if ("rdf:li".equals(StringHelper.normalizeName(childNode.getName()))) {
                        parseContainerItems(xmpArray, childNode);
                    }
                } else if (childNode.getNodeType() == 3) {
                    xmpArray.appendText(childNode.getValue());
                }
            }
        } finally {
            if (TypeConverter.isInstanceOf(childIterator, Disposable.class)) {
                ((Disposable) childIterator).dispose();
            }
        }
    }

    /**
     * Stores a structured value whose fields are the element children of xmlNode, under a name
     * derived as in parseProperties. If hasProperty already reports that name, the method returns
     * before reading any field.
     */
    private void parseSimpleProperty(XmpNode xmpNode, XmlNodeItem xmlNode, XmpParseContext context) {
        String namespaceUri = context.lookupNamespace(xmlNode.getPrefix());
        String propertyName = xmlNode.getName();
        if (StringHelper.equals(namespaceUri, xmpNode.getNamespaceUri())) {
            propertyName = StringHelper.format("{0}:{1}", xmpNode.getPrefix(), xmlNode.getLocalName());
        }

        if (xmpNode.hasProperty(propertyName)) {
            return;
        }

        NamespacedXmlNode xmlNamespaceNode = null;
        Iterator childIterator = xmlNode.getChildNodes().getEnumerator();
        try {
            while (childIterator.hasNext()) {
                XmlNodeItem node = (XmlNodeItem) childIterator.next();
                if (node.getNodeType() == 1) {
                    if (xmlNamespaceNode == null) {
                        // The first element child's namespace URI fixes the holder type through
                        // indexes 0 and 1; every later field goes into that same holder under its
                        // qualified name with its text value.
                        switch (knownTypes.indexOf(node.getNamespaceURI())) {
                            case 0:
                                xmlNamespaceNode = new RdfNamespaceNode();
                                break;
                            case 1:
                                xmlNamespaceNode = new XmlNamespaceNode();
                                break;
                            default:
                                xmlNamespaceNode = new NamespacedXmlNode(node.getPrefix(), node.getNamespaceURI());
                                break;
                        }
                    }

                    xmlNamespaceNode.setChild(node.getName(), node.getTextValue());
                }
            }
        } finally {
            if (TypeConverter.isInstanceOf(childIterator, Disposable.class)) {
                ((Disposable) childIterator).dispose();
            }
        }

        // Nothing is added when xmlNode has no element children; otherwise the holder's prefix and
        // URI are recorded on the node before the holder is attached under the derived name.
        if (xmlNamespaceNode != null) {
            xmpNode.addNamespace(xmlNamespaceNode.getPrefix(), xmlNamespaceNode.getNamespaceUri());
            xmpNode.addChild(propertyName, xmlNamespaceNode);
        }
    }
}
