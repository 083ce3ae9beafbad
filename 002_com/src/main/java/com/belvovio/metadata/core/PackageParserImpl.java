package com.belvovio.metadata.core;

import java.util.Hashtable;
import java.util.Iterator;
import com.belvovio.metadata.internal.c.a.ms.e.g_2;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.e.ae;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.e;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.d;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.k;
import com.belvovio.metadata.internal.c.a.ms.e.xml.XmlDocument;
import com.belvovio.metadata.internal.c.a.ms.e.xml.XmlNode;
import com.belvovio.metadata.internal.c.a.ms.e.xml.XmlNodeList;
import com.belvovio.metadata.internal.c.a.ms.e.xml.XmlAttribute;
import com.belvovio.metadata.internal.c.a.ms.e.xml.XmlElement;
import com.belvovio.metadata.internal.c.a.ms.c.c;

/**
 * Turns an XMP XML document into packages, one per namespace URI. Packages from several
 * rdf:Description elements that share a URI are merged into one.
 */
class PackageParserImpl extends RdfParserBase implements PackageParser {
    /**
     * A null root parser is rejected with ArgumentNullException.
     */
    public PackageParserImpl(RdfRootParser rdfRootParser) {
        if (rdfRootParser == null) {
            throw new g_2("rdfRootParser");
        }
    }

    /**
     * Parses xmp packages by specified xmp dom
     *
     * @param xmlDocument Xmp xml document
     * @return Returns parsed packages
     */
    @Override
    public final XmpPackageCollection parse(XmlDocument xmlDocument) {
        if (xmlDocument == null) {
            throw new g_2("xmlDocument");
        }

        XmpPackageCollection packages = new XmpPackageCollection();

        // The lookup is by the qualified name "rdf:RDF", so the RDF element must use the rdf
        // prefix to be found.
        XmlNodeList descriptions = xmlDocument.getElementsByTagName("rdf:RDF");

        // Exactly one rdf:RDF element is required. Both zero and several throw XmpException.
        if (descriptions.getCount() == 0) {
            throw new XmpException(au.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.b.cHa(), "At least 1 {0} node should be provided", "rdf:RDF"));
        }

        if (descriptions.getCount() > 1) {
            throw new XmpException(au.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.b.cHa(), "Only 1 {0} node should be provided", "rdf:RDF"));
        }

        // Only direct children of rdf:RDF are examined. Children that are not rdf:Description are
        // skipped.
        for (XmlNode node : XmlNodeHelper.getElementAndTextNodes(descriptions.item(0)).toArray(new XmlNode[0])) {
            if (isDescription(node)) {
                XmpPackage[] parsed = null;
                try {
                    parsed = parseDescription(c.cast(node, XmlElement.class));
                } catch (XmpException ex) {
                    throw ex;
                } catch (RuntimeException ex) {
                    throw new XmpException("Could not parse rdf description", ex);
                }

                if (parsed != null) {
                    // A namespace URI already seen in an earlier description is merged into the
                    // existing package, so the collection never holds two packages with the same
                    // URI.
                    for (XmpPackage pkg : parsed) {
                        XmpPackage existing = packages.findByNamespaceUri(pkg.getNamespaceUri());
                        if (existing == null) {
                            packages.add(pkg);
                        } else {
                            existing.mergeFrom(pkg);
                        }
                    }
                }
            }
        }

        return packages;
    }

    /**
     * Determines the specified XMP node is a description node
     *
     * @param node the XMP node
     * @return true, if the specified XMP node is description
     */
    private boolean isDescription(XmlNode node) {
        // The match is on the qualified name, so the element must be written with the rdf prefix.
        return au.equalsComparison(node.getName(), "rdf:Description", (short) 5);
    }

    /**
     * Gets the type of the array container
     *
     * @param node The XMP node
     * @return type of the array container
     */
    private ArrayInfo getArrayInfo(XmlNode node) {
        XmpArrayType arrayType = ArrayTypeMapper.getArrayType(node);

        if (arrayType != null) {
            XmpArrayType arrayType1 = arrayType;
            l<XmlNode> items = XmlNodeHelper.getElementAndTextNodes(node);
            // The mode is decided from the first item only. For example, an Alt whose first rdf:li
            // has xml:lang is a language alternative.
            if (items.size() > 0) {
                XmlNode first = items.get_Item(0);

                //check if it's a language alt
                if (arrayType1 == XmpArrayType.Alternative && hasLangAttribute(first)) {
                    return new ArrayInfo(arrayType1, 0);
                }

                // An empty item that carries only attributes, such as <rdf:li st:x="1"/>, is also
                // read as a structure.
                if (hasParseTypeResource(first) || (!first.hasChildNodes() && first.getAttributes() != null && first.getAttributes().getCount() > 0)) {
                    return new ArrayInfo(arrayType1, 1);
                }
            }
            // Containers with no items, and items that match neither rule, are read as simple
            // values.
            return new ArrayInfo(arrayType1, 2);
        }

        return null;
    }

    /**
     * Determines whether the specified XMP node has 'parseType=Resource' attribute
     *
     * @param node The XMP node
     * @return true, if the specified XML node has parse type resource attribute; otherwise, false
     */
    private boolean hasParseTypeResource(XmlNode node) {
        // Only an attribute with local name parseType, in the RDF namespace, with the value
        // exactly "Resource" counts. The value comparison is case-sensitive.
        if (node.getAttributes() != null) {
            Iterator iterator = node.getAttributes().iterator();
            try {
                while (iterator.hasNext()) {
                    XmlAttribute attribute = (XmlAttribute) iterator.next();
                    if (au.equalsComparison(attribute.getLocalName(), "parseType", (short) 5)
                            && "http://www.w3.org/1999/02/22-rdf-syntax-ns#".equals(attribute.getNamespaceURI())
                            && "Resource".equals(attribute.getValue())) {
                        return true;
                    }
                }
            } finally {
                // The enumerator is disposed in finally, so it is released even when the loop
                // returns early.
                if (c.isInstance2(iterator, R.class)) {
                    ((R) iterator).dispose();
                }
            }
        }

        return false;
    }

    /**
     * Determines whether the specified XMP node attribute is a Qualified Attribute
     *
     * @param attribute The XMP node attribute
     * @return True, if the specified XmlAttribute is qualified; Otherwise, False
     */
    private boolean isQualifiedAttribute(XmlAttribute attribute) {
        // Only attributes with both a prefix and a namespace become property values. RDF
        // attributes such as rdf:about and namespace declarations such as xmlns:dc are excluded.
        return !au.isNullOrEmpty(attribute.getNamespaceURI())
                && !au.isNullOrEmpty(attribute.getPrefix())
                && !"http://www.w3.org/1999/02/22-rdf-syntax-ns#".equals(attribute.getNamespaceURI())
                && !"http://www.w3.org/2000/xmlns/".equals(attribute.getNamespaceURI());
    }

    /**
     * Determines whether the specified XMP node has lang attribute
     *
     * @param node The XMP node
     * @return true, if the specified XML node has language attribute; otherwise, false
     */
    private boolean hasLangAttribute(XmlNode node) {
        // The attribute is found by qualified name, so it must be written "xml:lang". An empty
        // value still counts as present.
        return getAttributeValue(node, "xml:lang") != null;
    }

    /**
     * Gets the value of the XMP node attribute specified by name
     *
     * @param node XMP node
     * @param name Attribute name
     * @return the value of the XMP node attribute specified by name; Or null if not found
     */
    private String getAttributeValue(XmlNode node, String name) {
        String value;

        if (node.getAttributes() == null) {
            return null;
        }

        Iterator iterator = node.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlAttribute attribute = (XmlAttribute) iterator.next();
                // The first attribute whose qualified name matches wins. Null means the node has
                // no attributes or none of them match.
                if (au.equalsComparison(attribute.getName(), name, (short) 5)) {
                    value = attribute.getValue();
                    return value;
                }
            }
        } finally {
            if (c.isInstance2(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }

        return null;
    }

    /**
     * Parse data from an rdf description
     *
     * @param element XML element that represents rdf description
     * @return returns parsed packages from rdf description
     */
    private XmpPackage[] parseDescription(XmlElement element) {
        // A description without a namespace URI throws, and its outer XML is put in the message.
        if (au.isNullOrEmpty(element.getNamespaceURI())) {
            throw new XmpException(au.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.b.cHa(), "Invalid XMP description tag. Namespace not found. XMP: {0}", element.getOuterXml()));
        }

        e<String, XmpPackage> packagesByUri = new b<String, XmpPackage>();

        // Attributes are processed before child elements. A property given both ways is set from
        // the attribute first and from the element afterwards.
        collectAttributes(element, packagesByUri);

        for (XmlNode node : XmlNodeHelper.getElementAndTextNodes(element).toArray(new XmlNode[0])) {
            // Only nodes of type 1 are cast to XmlElement and parsed. Other node types are
            // ignored.
            if (node.getNodeType() == 1) {
                addDescriptionPackage((XmlElement) node, packagesByUri);
            }
        }

        // The result holds one package per distinct namespace URI in this description, in
        // dictionary enumeration order.
        l<XmpPackage> list = new l<XmpPackage>();
        Iterator iterator = packagesByUri.iterator();
        try {
            while (iterator.hasNext()) {
                k<String, XmpPackage> next = (k<String, XmpPackage>) iterator.next();
                list.addItem(next.getValue());
            }
        } finally {
            if (c.isInstance2(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }

        return list.toArray(new XmpPackage[0]);
    }

    /**
     * Parses rdf description and add it to properties
     *
     * @param element           the rdf:description element
     * @param packagesByUri the packages by URI
     */
    private void addDescriptionPackage(XmlElement element, e<String, XmpPackage> packagesByUri) {
        XmpPackage pkg;
        // Packages are keyed by namespace URI, not by prefix. Two prefixes bound to the same URI
        // share one package, which is created with the prefix seen first.
        if (!packagesByUri.containsKey(element.getNamespaceURI())) {
            pkg = XmpPackageFactory.getOrCreatePackage(element.getPrefix(), element.getNamespaceURI());
            packagesByUri.addItem(element.getNamespaceURI(), pkg);
        } else {
            pkg = packagesByUri.get_Item(element.getNamespaceURI());
        }

        processProperty(pkg, element);
    }

    /**
     * Collects attributes from xmp attribute
     *
     * @param element        the xmp element
     * @param packagesByUri the packages by URI
     */
    private void collectAttributes(XmlElement element, e<String, XmpPackage> packagesByUri) {
        if (!element.hasAttributes()) {
            return;
        }

        Iterator enumerator = element.getAttributes().iterator();

        try {
            while (enumerator.hasNext()) {
                XmlAttribute attribute = (XmlAttribute) enumerator.next();

                if (isQualifiedAttribute(attribute)) {
                    XmpPackage pkg;
                    if (!packagesByUri.containsKey(attribute.getNamespaceURI())) {
                        pkg = XmpPackageFactory.getOrCreatePackage(attribute.getPrefix(), attribute.getNamespaceURI());
                        packagesByUri.addItem(attribute.getNamespaceURI(), pkg);
                    } else {
                        pkg = packagesByUri.get_Item(attribute.getNamespaceURI());
                    }
                    // Attribute properties are stored as plain values, with no prefix or namespace
                    // passed.
                    pkg.setValue(null, attribute.getLocalName(), null, attribute.getValue());
                }
            }
        } finally {
            if (c.isInstance2(enumerator, R.class)) {
                ((R) enumerator).dispose();
            }
        }
    }

    /**
     * Processes the structure node
     *
     * @param node           the XMP node
     * @param container the metadata container
     */
    private void processStructNode(XmlNode node, XmpMetadataContainer container) {
        // Used for an empty property element that carries attributes. Each qualified attribute
        // becomes a field of the structure.
        XmpComplexType complexType = container.newComplexType(node.getNamespaceURI(), node.getLocalName());

        fillComplexType(node, complexType);

        container.setStructValue(node.getPrefix(), node.getLocalName(), node.getNamespaceURI(), complexType);
    }

    /**
     * Fills the complex data type from Xmp node
     *
     * @param node             XMP node
     * @param complexType complex data type to fill
     */
    private void fillComplexType(XmlNode node, XmpComplexType complexType) {
        if (node.getAttributes() != null) {
            Iterator iterator = node.getAttributes().iterator();
            try {
                while (iterator.hasNext()) {
                    XmlAttribute attribute = (XmlAttribute) iterator.next();

                    if (isQualifiedAttribute(attribute)) {
                        complexType.setValue(attribute.getPrefix(), attribute.getLocalName(), attribute.getNamespaceURI(), attribute.getValue());
                    }
                }
            } finally {
                if (c.isInstance2(iterator, R.class)) {
                    ((R) iterator).dispose();
                }
            }
        }
    }

    /**
     * Process the property XMP node
     *
     * @param metadata the metadata container
     * @param node                 XMP node
     */
    private void processProperty(XmpMetadataContainer metadata, XmlNode node) {
        l<XmlNode> children = XmlNodeHelper.getElementAndTextNodes(node);

        // The checks run in this order. First parseType="Resource". Then a single nested
        // rdf:Description, treated the same way. Then each remaining child as an array item or
        // text. Then an attributes-only structure. Last, an empty element, for example <dc:x/>, is
        // stored as the empty string.
        if (hasParseTypeResource(node)) {
            processPropertyList(metadata, node, children);
        } else if (children.size() > 0) {
            if (children.size() == 1 && isDescription(children.get_Item(0))) {
                processPropertyList(metadata, node, XmlNodeHelper.getElementAndTextNodes(children.get_Item(0)));
            } else {
                // Each child is handled separately, so a property with several children is set
                // once per child.
                XmlNode[] nodes = children.toArray(new XmlNode[0]);
                for (XmlNode child : nodes) {
                    processArrayItem(metadata, node, child);
                }
            }
        } else if (node.getAttributes() != null && node.getAttributes().getCount() > 0) {
            processStructNode(node, metadata);
        } else {
            metadata.setValue(node.getPrefix(), node.getLocalName(), node.getNamespaceURI(), au.emptyString);
        }
    }

    /**
     * Process an array item
     *
     * @param metadata the metadata container
     * @param node                 the parent array node
     * @param item                 the array item
     */
    private void processArrayItem(XmpMetadataContainer metadata, XmlNode node, XmlNode item) {
        switch (item.getNodeType()) {
            // A text child sets the property to the text's value.
            case 3:
                metadata.setValue(node.getPrefix(), node.getLocalName(), node.getNamespaceURI(), item.getValue());
                break;
            case 1:
                // An element child that is not an rdf:Alt, rdf:Seq or rdf:Bag container gives null
                // and is ignored. Any other node type throws BelvoVioMetadataException.
                ArrayInfo info = getArrayInfo(item);

                if (info != null) {
                    switch (info.getMode()) {
                        case 0:
                            metadata.setLangAltValue(node.getPrefix(), node.getLocalName(), node.getNamespaceURI(), parseLangAlt(item));
                            break;
                        case 1:
                            metadata.setArrayValue(node.getPrefix(), node.getLocalName(), node.getNamespaceURI(), parseStructArray(info.getType(), item, metadata));
                            break;
                        case 2:
                            metadata.setArrayValue(node.getPrefix(), node.getLocalName(), node.getNamespaceURI(), parseSimpleArray(info.getType(), item));
                            break;
                        default:
                            throw new ae("Invalid array type");
                    }
                }

                break;
            default:
                throw new BelvoVioMetadataException(au.concatStrings("Invalid node type for: ", item.getName()));
        }
    }

    /**
     * Parses the simple array.
     *
     * @param arrayType array container type
     * @param node                  the array node
     * @return parsed simple array
     */
    private XmpArray parseSimpleArray(XmpArrayType arrayType, XmlNode node) {
        l<XmpText> items = new l<XmpText>();
        collectArrayTexts(items, node);
        return new XmpArray(arrayType, (XmpValueBase[]) items.toArray(new XmpText[0]));
    }

    /**
     * Collects the array texts
     *
     * @param items the array items
     * @param node           the array node
     */
    private void collectArrayTexts(d<XmpText> items, XmlNode node) {
        // Recurses into rdf:li elements, compared lower-cased so "rdf:LI" also matches, and
        // collects text at any depth beneath them. Other elements are skipped. Text placed
        // directly under the container is collected too.
        for (XmlNode child : XmlNodeHelper.getElementAndTextNodes(node).toArray(new XmlNode[0])) {
            if (child.getNodeType() == 1) {
                if ("rdf:li".equals(au.toLowerInvariant(child.getName()))) {
                    collectArrayTexts(items, child);
                }
            } else if (child.getNodeType() == 3) {
                items.addItem(new XmpText(child.getValue()));
            }
        }
    }

    /**
     * Parses the language alt array.
     *
     * @param node the language alt array node
     * @return parsed language alt array
     */
    private XmpLangAlt parseLangAlt(XmlNode node) {
        e<String, String> langAlts = new b<String, String>();
        collectLangAlts(langAlts, node);

        Hashtable<String, String> items = new Hashtable<String, String>();

        // Hashtable.put throws NullPointerException for a null key or value.
        Iterator keys = langAlts.getKeys().iterator();
        while (keys.hasNext()) {
            String lang = (String) keys.next();
            items.put(lang, langAlts.get_Item(lang));
        }
        return new XmpLangAlt(items);
    }

    /**
     * Collects the language alt array items
     *
     * @param items the array items
     * @param node  the array node
     */
    private void collectLangAlts(e<String, String> items, XmlNode node) {
        for (XmlNode child : XmlNodeHelper.getElementAndTextNodes(node).toArray(new XmlNode[0])) {
            if (child.getNodeType() == 1) {
                //process child
                if ("rdf:li".equals(au.toLowerInvariant(child.getName()))) {
                    collectLangAlts(items, child);
                }
            } else if (child.getNodeType() == 3) {
                //append to result
                items.addItem(getAttributeValue(node, "xml:lang"), child.getValue());
            }
        }
    }

    /**
     * Parsed the structure array
     *
     * @param arrayType array container type
     * @param node          array node
     * @param metadata the metadata container
     * @return parsed structure array
     */
    private XmpArray parseStructArray(XmpArrayType arrayType, XmlNode node, XmpMetadataContainer metadata) {
        l<XmlNode> children = XmlNodeHelper.getElementAndTextNodes(node);

        l<XmpComplexType> items = new l<XmpComplexType>();

        Iterator iterator = children.getEnumerator();
        try {
            while (iterator.hasNext()) {
                XmlNode child = (XmlNode) iterator.next();

                // Only rdf:li element children become structure items, one complex type each. With
                // parseType="Resource" an item is filled from its child properties, otherwise from
                // its qualified attributes.
                if (child.getNodeType() == 1 && "rdf:li".equals(au.toLowerInvariant(child.getName()))) {
                    XmlNode firstChild = node.getFirstChild();
                    XmpComplexType itemType = metadata.newComplexType(firstChild.getNamespaceURI(), firstChild.getLocalName());
                    items.addItem(itemType);

                    if (hasParseTypeResource(child)) {
                        fillComplexFromList(XmlNodeHelper.getElementAndTextNodes(child), itemType);
                    } else {
                        fillComplexType(child, itemType);
                    }
                }
            }
        } finally {
            if (c.isInstance2(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }

        return new XmpArray(arrayType, items.toArray(new XmpComplexType[0]));
    }

    /**
     * Processes property list
     *
     * @param metadata the metadata container
     * @param node           XMP node
     * @param list           properties list
     */
    private void processPropertyList(XmpMetadataContainer metadata, XmlNode node, d<XmlNode> list) {
        // The structure is named after the property element and stored under that element's
        // prefix, local name and namespace.
        XmpComplexType complexType = metadata.newComplexType(node.getNamespaceURI(), node.getLocalName());
        fillComplexFromList(list, complexType);
        metadata.setStructValue(node.getPrefix(), node.getLocalName(), node.getNamespaceURI(), complexType);
    }

    /**
     * Fills up the complex type from the list
     *
     * @param list           list with complex type properties
     * @param complexType complex type to fill up
     */
    private void fillComplexFromList(d<XmlNode> list, XmpComplexType complexType) {
        Iterator enumerator = list.iterator();
        try {
            while (enumerator.hasNext()) {
                XmlNode node = (XmlNode) enumerator.next();
                // Each node is handled as a property of the complex type, so nested structures and
                // arrays recurse through processProperty.
                processProperty(complexType, node);
            }
        } finally {
            if (c.isInstance2(enumerator, R.class)) {
                ((R) enumerator).dispose();
            }
        }
    }

    /**
     * Holds an array's container kind and how its items are parsed. The mode values are listed
     * beside the field.
     */
    static class ArrayInfo {
        private XmpArrayType type;
        private int mode; // 0 - language alt, 1 - complex, 2 - array of simple values

        public final XmpArrayType getType() {
            return type;
        }

        private void setType(XmpArrayType value) {
            type = value;
        }

        public final int getMode() {
            return mode;
        }

        private void setMode(int value) {
            mode = value;
        }

        public ArrayInfo(XmpArrayType type, int mode) {
            setType(type);
            setMode(mode);
        }
    }
}
