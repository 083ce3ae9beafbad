/*
 * Top-level XMP packet model: a property collection that acts as its own namespace provider. It
 * keeps the prefix-to-URI mappings, the RDF prefix and namespace, and the handler chain that
 * decides which property type a child node becomes. parse walks an xmpmeta or rdf:RDF element,
 * registers every xmlns declaration, and turns Description attributes and child elements into
 * properties through createNodeFromName and createNode. toXmlNode writes all properties into one
 * Description, while toXmlNodeWithDescriptions writes one Description per registered prefix.
 * Qualified names such as prefix:value are built from the prefix that parse found, so they match
 * the parsed document.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xmp;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XamlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

class XmpRdfDocument extends sourcePath implements spaceMode {

    /**
     * Maps each prefix to its namespace URI; addNamespace keeps the first URI registered for a
     * prefix.
     */
    private HashMap<String, String> namespaces;

    /**
     * parse replaces these defaults with the prefix and URI of the parsed rdf:RDF element.
     */
    private String prefix;
    private String rdfNamespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
    /**
     * Built lazily by getNodeHandler and then reused for every node.
     */
    private SimpleList nodeHandlers;

    /**
     * The base constructor passes the node to parse before this class's field initializers run, so
     * parse sets up namespaces, prefix and rdfNamespace itself.
     */
    public XmpRdfDocument(XmlElement node, mathQuoteMap document) {
        super(node, null, document, true);
    }


    /**
     * A null provider together with the internal flag makes this instance its own provider.
     */
    public XmpRdfDocument(mathQuoteMap document) {
        super(null, document, true);
        this.namespaces = new HashMap<String, String>();
        this.prefix = "rdf";
    }

    @Override
    public XmlElement toXmlNode() {
        // Output shape: x:xmpmeta > RDF element carrying one xmlns attribute per registered prefix
        // > a single Description with an empty about attribute that holds every property.
        XamlElement rdfDescription = getDocument().createElement("x", "xmpmeta", "adobe:ns:meta/");
        XamlElement xmpDocument = getDocument().createElement(getPrefix(), "RDF", getRdfNamespace());
        rdfDescription.appendChild((XmlElement) xmpDocument);
        // HashMap iteration order decides the order of the xmlns attributes.
        for (Map.Entry<String, String> kvp : namespaces.entrySet()) {
            XmlAttributeNode attrPrefix = getDocument().createAttributeByName(StringHelper.concat5(new String[]{"xmlns", ":", kvp.getKey()}));
            attrPrefix.setNodeValue(kvp.getValue().toString());
            xmpDocument.getAttributes().setNamedItem(attrPrefix);
        }
        XamlElement mainDescription = getDocument().createElement(getPrefix(), "Description", getRdfNamespace());
        XmlAttributeNode attrAbout = getDocument().createAttributeNs(getPrefix(), "about", getRdfNamespace());
        attrAbout.setNodeValue(StringHelper.Empty);
        mainDescription.getAttributes().setNamedItem(attrAbout);
        xmpDocument.appendChild((XmlElement) mainDescription);
        for (DxfHeaderKey attr : this) {
            mainDescription.appendChild(attr.toXmlNode());
        }
        return rdfDescription;
    }

    private GenericList<DxfHeaderKey> findPropertiesByNamespace(String namespacePrefix) {
        GenericList<DxfHeaderKey> result = new GenericList<DxfHeaderKey>();
        for (DxfHeaderKey property : this) {
            if (StringHelper.isEqualOrdinal(property.getName().getPrefix().toString(), namespacePrefix)) {
                result.addItem(property);
            }
        }
        return result;
    }

    public final XmlElement toXmlNodeWithDescriptions() {
        XamlElement rdfDescription = getDocument().createElement("x", "xmpmeta", "adobe:ns:meta/");
        XmlAttributeNode toolkitAttr = getDocument().createAttributeNs("x", "xmptk", "adobe:ns:meta/");
        toolkitAttr.setNodeValue("Adobe XMP Core 4.2.1-c041 52.342996, 2008/05/07-20:48:00        ");
        XamlElement xmpDocument = getDocument().createElement(getPrefix(), "RDF", getRdfNamespace());
        rdfDescription.appendChild((XmlElement) xmpDocument);
        int itemsCount = 0;
        XamlElement mainDescription = null;
        // The rdf prefix is declared on the RDF element. Each other prefix gets its own
        // Description that declares it and holds only the properties with that prefix. For
        // example, prefixes rdf, dc and xmp yield two Descriptions, in HashMap order.
        for (Map.Entry<String, String> kvp : namespaces.entrySet()) {
            if ("rdf".equals(kvp.getKey())) {
                xmpDocument.setAttribute("xmlns:rdf", kvp.getValue());
            } else {
                mainDescription = getDocument().createElement(getPrefix(), "Description", getRdfNamespace());
                XmlAttributeNode attrAbout = getDocument().createAttributeNs(getPrefix(), "about", getRdfNamespace());
                attrAbout.setNodeValue(StringHelper.Empty);
                mainDescription.getAttributes().setNamedItem(attrAbout);
                mainDescription.setAttribute(StringHelper.concat5(new String[]{"xmlns:", kvp.getKey()}), kvp.getValue());
                for (DxfHeaderKey attr : this) {
                    if (StringHelper.isEqualOrdinal(attr.getName().getPrefix(), kvp.getKey())) {
                        // A dc:description property of the unknownCommand type has setFlag(true)
                        // applied before it is serialized.
                        if ("description".equals(attr.getName().getLocalName())
                                && "dc".equals(attr.getName().getPrefix())) {
                            if (ValueConverter.isInstanceOf(attr, unknownCommand.class)) {
                                ((unknownCommand) attr).setFlag(true);
                            }
                        }
                        mainDescription.appendChild(attr.toXmlNode());
                    }
                }
                xmpDocument.appendChild((XmlElement) mainDescription);
                itemsCount++;
            }
        }
        // When only rdf, or nothing, is registered, a single Description collects the properties
        // whose prefix is empty.
        if (itemsCount == 0) {
            mainDescription = getDocument().createElement(getPrefix(), "Description", getRdfNamespace());
            XmlAttributeNode attrAbout = getDocument().createAttributeNs(getPrefix(), "about", getRdfNamespace());
            attrAbout.setNodeValue(StringHelper.Empty);
            mainDescription.getAttributes().setNamedItem(attrAbout);
            for (DxfHeaderKey attr : this) {
                if (StringHelper.isEqualOrdinal(attr.getName().getPrefix(), StringHelper.Empty)) {
                    mainDescription.appendChild(attr.toXmlNode());
                }
            }
            xmpDocument.appendChild((XmlElement) mainDescription);
        }
        return rdfDescription;
    }

    @Override
    public void parse(XmlElement recipe) {
        // The state is reset before the root check. When parse is called from the base constructor
        // these fields are not initialized yet, and isRdfRoot needs rdfNamespace.
        this.namespaces = new HashMap<String, String>();
        this.prefix = "rdf";
        this.rdfNamespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
        if (!isRdfRoot(recipe)) {
            throw new ArgumentException2("Wrong format of the node.");
        }
        // An xmpmeta wrapper is replaced by its first element child, which isRdfRoot has already
        // confirmed is an RDF element.
        if ("xmpmeta".equals(recipe.getLocalName())) {
            recipe = recipe.getFirstElementChild();
        }
        // The name getters use this prefix from now on. For example, a document that binds r to
        // the RDF namespace yields r:value and r:Description.
        this.prefix = recipe.getPrefix();
        this.rdfNamespace = recipe.lookupNamespaceUri(getPrefix());
        for (XmlAttributeNode attr : (Iterable<XmlAttributeNode>) recipe.getAttributes()) {
            if ("xmlns".equals(attr.getPrefix())) {
                addNamespace(attr.getLocalName(), attr.getTextContent());
            }
        }
        for (XmlElement descriptionNode : (Iterable<XmlElement>) recipe.getChildElements()) {
            // Each child of the RDF element is treated as a Description. Its xmlns attributes
            // register namespaces, any attribute with local name about is skipped, and every other
            // attribute becomes a simple property.
            if (descriptionNode.getAttributes() != null) {
                for (XmlAttributeNode attr : (Iterable<XmlAttributeNode>) descriptionNode.getAttributes()) {
                    if ("xmlns".equals(attr.getPrefix())) {
                        addNamespace(attr.getLocalName(), attr.getTextContent());
                    } else if (!"about".equals(attr.getLocalName())) {
                        String namespacePrefix = attr.getPrefix();
                        // An unprefixed attribute borrows the Description's prefix, so Label on an
                        // rdf:Description becomes rdf:Label. Its URI is looked up in that
                        // element's scope.
                        if (StringHelper.isEqualOrdinal(attr.getPrefix(), StringHelper.Empty)) {
                            namespacePrefix = descriptionNode.getPrefix();
                        }
                        DxfHeaderKey nnode = findPropertyByName(StringHelper.concat5(new String[]{namespacePrefix, ":", attr.getLocalName()}));
                        // An existing property with the same full name is kept. createNodeFromName
                        // returns null for kind-4 names, and those are dropped.
                        if (nnode == null) {
                            nnode = createNodeFromName(new buffer(namespacePrefix, attr.getLocalName(), descriptionNode.lookupNamespaceUri(namespacePrefix), keepSpacing.of(attr.getTextContent())), this, getDocument());
                            if (nnode != null) {
                                addProperty(nnode);
                            }
                        }
                    }
                }
                // Child elements go through the handler chain. They are added without the
                // findPropertyByName lookup done for attributes.
                for (XmlElement attrNode : (Iterable<XmlElement>) descriptionNode.getChildElements()) {
                    DxfHeaderKey docNode = createNode(attrNode, this, getDocument());
                    if (docNode != null) {
                        addProperty(docNode);
                    }
                }
            }
        }
    }

    @Override
    public boolean isRdfRoot(XmlElement element) {
        // Accepts an RDF element whose prefix resolves to the current rdfNamespace. It also
        // accepts an xmpmeta element in the xmpmeta namespace whose first element child is such an
        // RDF element. Anything else, including null, gives false.
        if (element != null && element.getNodeType() == 1) {
            if ("RDF".equals(element.getLocalName())
                    && StringHelper.isEqualOrdinal(element.lookupNamespaceUri(element.getPrefix()), getRdfNamespace())) {
                return true;
            }
            return "xmpmeta".equals(element.getLocalName())
                    && "adobe:ns:meta/".equals(element.lookupNamespaceUri(element.getPrefix()))
                    && element.hasChildElements()
                    && "RDF".equals(element.getFirstElementChild().getLocalName())
                    && StringHelper.isEqualOrdinal(element.getFirstElementChild().lookupNamespaceUri(element.getFirstElementChild().getPrefix()), getRdfNamespace());
        }
        return false;
    }

    @Override
    public int getKind() {
        // createNode has no case for 3, so a node of this kind is never produced by it.
        return 3;
    }

    @Override
    public void addNamespace(String prefix, String namespace) {
        // Under the shared lock: a null or empty value throws, and a prefix that is already known
        // returns silently and keeps its first URI. Otherwise the pair is checked by creating a
        // throwaway element; its InvalidDataException2 becomes an ArgumentException2. A valid pair
        // is stored in both the map and the attribute collection.
        synchronized (super.getLock()) {
            if (namespace == null || StringHelper.isEqualOrdinal(namespace, StringHelper.Empty)) {
                throw new ArgumentNullException3("namespaceURI");
            }
            if (prefix == null || StringHelper.isEqualOrdinal(prefix, StringHelper.Empty)) {
                throw new ArgumentNullException3("prefix");
            }
            if (namespaces.containsKey(prefix)) {
                return;
            }

            // Validate prefix and namespaceURI via creating dummy XmlNode
            try {
                getDocument().createElement(prefix, "test", namespace);
            }
            catch (InvalidDataException2 x) {
                throw new ArgumentException2("prefix or namespace have incorrect format.");
            }
            namespaces.put(prefix, namespace);
            getAttributes().setNamespace(prefix, namespace);
        }
    }


    @Override
    public void registerNamespace(String prefix, String namespaceURI, String displayName) {
    }

    @Override
    public String getNamespaceUri(String prefix) {
        return lookupNamespace(prefix, false);
    }

    final String lookupNamespace(String prefix, boolean atomizedName) {
        // An unknown prefix gives null, which XmpPropertyBase's name constructor treats as the cue
        // to register that prefix.
        if (namespaces.containsKey(prefix)) {
            return namespaces.get(prefix);
        }

        return null;
    }


    @Override
    public String getPrefixForNamespace(String namespaceURI) {
        // When several prefixes share a URI, which one is returned depends on HashMap order.
        for (Map.Entry<String, String> kvp : namespaces.entrySet()) {
            if (StringHelper.isEqualOrdinal(kvp.getValue(), namespaceURI)) {
                return kvp.getKey();
            }
        }
        return null;
    }

    private XmlAttributeCollection children = null;

    private XmlAttributeCollection createAttributeCollection() {
        return new XmlAttributeCollection(getDocument().getNodeFactory());
    }

    @Override
    public final XmlAttributeCollection getAttributes() {
        // Created on first access from the document's node factory, so a document must exist by
        // then.
        if (children == null) {
            children = createAttributeCollection();
        }

        return children;
    }


    @Override
    public String getPrefix() {
        return this.prefix;
    }

    @Override
    public String getRdfNamespace() {
        return this.rdfNamespace;
    }


    @Override
    public SimpleList getNodeHandler() {
        if (nodeHandlers == null) {
            // Order matters: the first handler whose prototype accepts the node decides its kind,
            // so unknownCommand is tried before ListEntry and skipComments, and a node no handler
            // accepts gets 4.
            nodeHandlers = new ChainedNodeHandler(new unknownCommand(this, getDocument()))
                    .setNextHandler(new ChainedNodeHandler(new ListEntry(this, getDocument()))
                            .setNextHandler(new ChainedNodeHandler(new skipComments(this, getDocument()))));
        }
        return nodeHandlers;
    }


    @Override
    public String getValueName() {
        // Built on every call from the current prefix; prefix rdf gives rdf:value, and the getters
        // below follow the same rule.
        return StringHelper.format("{0}:{1}", new Object[]{getPrefix(), "value"});
    }


    @Override
    public String getLiName() {
        return StringHelper.format("{0}:{1}", new Object[]{getPrefix(), "li"});
    }


    @Override
    public String getSeqName(){
        return StringHelper.format("{0}:{1}", new Object[]{getPrefix(), "Seq"});
    }


    @Override
    public String getBagName() {
        return StringHelper.format("{0}:{1}", new Object[]{getPrefix(), "Bag"});
    }


    @Override
    public String getAltName() {
        return StringHelper.format("{0}:{1}", new Object[]{getPrefix(), "Alt"});
    }


    @Override
    public String getDescriptionName() {
        return StringHelper.format("{0}:{1}", new Object[]{getPrefix(), "Description"});
    }


    @Override
    public String getParseTypeName() {
        return StringHelper.format("{0}:{1}", new Object[]{getPrefix(), "parseType"});
    }


    @Override
    public String getResourceName() {
        return StringHelper.format("{0}:{1}", new Object[]{getPrefix(), "resource"});
    }


    @Override
    public buffer getName() {
        synchronized (super.getLock()) {
            // Rebuilds the name on every call. The array is sized by getCount, which must match
            // the number of properties iterated, and is filled with one full-name-to-value entry
            // per property in iteration order. That array is then wrapped with the current name
            // into a new value, which is stored and returned.
            Map.Entry[] properties = (Map.Entry[]) ManagedArray.unwrap(ManagedArray.createInstance(ValueConverter.toType(Map.Entry.class), getCount()));
            int propertyIndex = 0;
            for (DxfHeaderKey property : this) {
                buffer info = property.getName();
                properties[propertyIndex++] = new AbstractMap.SimpleEntry<>(info.getFullName(), info.getValue());
            }
            setName(new buffer(super.getName(), new keepSpacing(properties)));
            return super.getName();
        }
    }

 
    @Override
    public DxfHeaderKey findPropertyByName(String fullName) {
        // Linear search: the first property whose full name matches ordinally is returned, or null
        // if none does.
        for (DxfHeaderKey property : this) {
            if (StringHelper.isEqualOrdinal(property.getName().getFullName(), fullName)) {
                return property;
            }
        }
        return null;
    }

    @Override
    protected boolean canAddProperty(DxfHeaderKey property) {
        // On top of the base checks, a property is refused when one with the same full name
        // already exists, which keeps full names unique.
        if (!super.canAddProperty(property)) {
            return false;
        }

        DxfHeaderKey check = findPropertyByName(property.getName().getFullName());
        return check == null;
    }
}
