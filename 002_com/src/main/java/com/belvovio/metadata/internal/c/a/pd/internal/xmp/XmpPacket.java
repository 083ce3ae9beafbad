/*
 * Models an XMP packet as a container of items plus two registries: namespace prefixes mapped to
 * URIs, and extension schemas keyed by prefix. parseNode resets both registries, reads namespace
 * declarations and shorthand attribute properties from each Description, and turns child elements
 * into items or schema values. serialize rebuilds the tree with one Description per registered
 * namespace, then any extension schemas, and falls back to a single Description when neither
 * produced output. registerNamespace and getField lock on the container's sync root. The name
 * helpers build rdf-style names from the prefix read from the parsed document.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xmp;

import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlNode;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FontLoadException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ResourceException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.KeyedMap;
import com.belvovio.metadata.internal.pdf.signature.LogFactory;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.XmpField;
import com.belvovio.metadata.internal.pdf.XmpSchema;
import com.belvovio.metadata.internal.pdf.XmpSchemaInfo;
import com.belvovio.metadata.internal.pdf.XmpSchemaItem;
import com.belvovio.metadata.internal.pdf.XmpSchemaProperty;
import com.belvovio.metadata.internal.pdf.XmpValue;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * XMP package object
 */
public class XmpPacket extends XmpContainer implements XmpMetadata {
    /**
     * Used only by registerNamespace, to record the probe failure before it is rethrown.
     */
    private final static Logger logger = LogFactory.getLogger(XmpPacket.class.getName());

    /**
     * RDF prefix in use: "rdf" by default, replaced by the RDF element's own prefix in parseNode;
     * every get*Name helper builds on it.
     */
    private String prefix;
    /**
     * Compared against by isRdfElement, and overwritten in parseNode with the URI bound to the
     * parsed RDF prefix.
     */
    private String rdfNamespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
    /**
     * Registered prefix-to-URI pairs. A prefix is stored once, and the first URI registered for it
     * wins.
     */
    private KeyedMap<String, String> namespaces;
    /**
     * Extension schemas keyed by prefix; entries may be null, so every reader here checks for null
     * before using one.
     */
    private KeyedMap<String, XmpSchema> schemas;
    /**
     * Created lazily by getDocument; registerNamespace adds each accepted namespace to it.
     */
    private XmlDocument document = null;
    /**
     * Holds XmpNodeHanlder. It is handler chain. Each node will be
     * converted in one of suitable way.
     */
    private XmpHandlerChain handler;


    /**
     * Initializes a new instance of the {@link XmpPacket} class.
     *
     * @param node    The node.
     * @param options The options.
     */
    public XmpPacket(XmlNode node, XmpOptions options) {
        // Unlike the options-only constructor, this one does not set the registries or prefix
        // itself.
        super(node, null, options, true);
    }

    /**
     * Initializes a new instance of the {@link XmpPacket} class.
     *
     * @param options The options.
     */
    public XmpPacket(XmpOptions options) {
        // Starts with empty registries and the "rdf" prefix; rdfNamespace keeps its field
        // initializer.
        super(null, options, true);

        this.namespaces = new KeyedMap<String, String>();
        this.schemas = new KeyedMap<String, XmpSchema>();
        this.prefix = "rdf";
    }

    /**
     * Method for creating a node for root
     *
     * @return XmlNode
     */
    public final XmlNode createXmpPacket() {
        // Unlike serialize, this writes every namespace onto the RDF element and puts all items
        // into one Description, whatever their prefix.
        XmlElement packetNode = getOwnerDocument().createElement("x", "xmpmeta", "adobe:ns:meta/");
        XmlElement rdfNode = getOwnerDocument().createElement(getPrefix2(), "RDF", getRdfNamespace());
        packetNode.appendChild(rdfNode);

        // Adding namespaces
        for (KeyValuePair<String, String> item : namespaces) {
            // The attribute name is "xmlns:" plus the key, so prefix "dc" gives "xmlns:dc".
            XmlAttribute namespace = getOwnerDocument().createAttributeByName(StringUtils.concat(new String[]{"xmlns", ":", item.getKey()}));
            namespace.setValue(item.getValue().toString());
            rdfNode.getAttributes().append(namespace);
        }

        XmlElement descriptionNode = getOwnerDocument().createElement(getPrefix2(), "Description", getRdfNamespace());
        XmlAttribute aboutAttr = getOwnerDocument().createAttribute(getPrefix2(), "about", getRdfNamespace());
        // An empty about value makes the description refer to the containing resource as a whole.
        aboutAttr.setValue("");
        descriptionNode.getAttributes().append(aboutAttr);
        rdfNode.appendChild(descriptionNode);

        // Serializing items
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            XmpItem item = (XmpItem) iterator.next();
            descriptionNode.appendChild(item.serialize());
        }
        return packetNode;
    }

    /**
     * Returns items whose field prefix equals the argument, in container order; the result is
     * empty when none match.
     */
    private GenericList<XmpItem> getPropertiesByPrefix(String prefix) {
        GenericList<XmpItem> list = new GenericList<XmpItem>();
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            XmpItem item = (XmpItem) iterator.next();
            if (StringUtils.areEqual(item.getField().getPrefix().toString(), prefix))
                list.addItem(item);
        }
        return list;
    }

    /**
     * Method for serializing XMP packet to node
     *
     * @return XmlNode
     */
    @Override
    public XmlNode serialize() {
        // Builds xmpmeta > RDF, then one Description per non-rdf namespace, the extension schema
        // block, and a fallback Description if nothing else was written.
        XmlElement root = getOwnerDocument().createElement("x", "xmpmeta", "adobe:ns:meta/");
        getOwnerDocument().createAttribute("x", "xmptk", "adobe:ns:meta/").setValue("Adobe XMP Core 4.2.1-c041 52.342996, 2008/05/07-20:48:00        ");
        XmlElement rdf = getOwnerDocument().createElement(getPrefix2(), "RDF", getRdfNamespace());
        root.appendChild(rdf);
        // Counts the descriptions appended under RDF, so the fallback at the end runs only when
        // none were written.
        int nodeCount = 0;
        XmlElement description = null;

        GenericList<KeyValuePair<String, String>> nsList = new GenericList<KeyValuePair<String, String>>();
        nsList.addRange(namespaces);
        //serializing namespaces
        for (KeyValuePair<String, String> item : nsList) {
            // The "rdf" key is declared on the RDF element itself instead of getting a
            // Description. For namespaces {rdf, dc, xmp}, this loop writes two Descriptions and
            // leaves nodeCount at 2.
            if ("rdf".equals(item.getKey())) {
                rdf.setAttribute("xmlns:rdf", item.getValue());
                continue;
            }

            description = getOwnerDocument().createElement(getPrefix2(), "Description", getRdfNamespace());
            XmlAttribute aboutAttr = getOwnerDocument().createAttribute(getPrefix2(), "about", getRdfNamespace());
            aboutAttr.setValue("");
            description.getAttributes().append(aboutAttr);

            // Each Description declares its own prefix and holds only the items whose field prefix
            // equals that key.
            description.setAttribute(StringUtils.concat(new String[]{"xmlns:", item.getKey()}), item.getValue());
            Iterator iterator = iterator();
            while (iterator.hasNext()) {
                XmpItem node = (XmpItem) iterator.next();
                if (StringUtils.areEqual(node.getField().getPrefix(), item.getKey())) {
                    // Setting the flag makes XmpUriNode.isUri return false, so dc:description is
                    // written as element text even when its value matches the URL pattern.
                    if ("description".equals(node.getField().getLocalName()) && "dc".equals(node.getField().getPrefix()) && CastHelper.isInstanceOf(node, XmpUriNode.class)) {
                        ((XmpUriNode) node).setDescriptionFlag(true);
                    }
                    description.appendChild(node.serialize());
                }
            }

            rdf.appendChild(description);

            nodeCount++;
        }

        XmlElement pdfaSchema = null;
        // Writes one extension description listing the info of every non-null schema inside a Bag,
        // then counts it as one node.
        if (schemas.size() > 0) {
            pdfaSchema = ObjectBridge.createExtensionDescription(getOwnerDocument());
            XmlElement schemasElement = getOwnerDocument().createElementByName(StringUtils.concat(new String[]{"pdfaExtension", ":schemas"}), "http://www.aiim.org/pdfa/ns/extension/");
            XmlElement container = getOwnerDocument().createElementByName(StringUtils.concat(new String[]{getPrefix2(), ":Bag"}), getRdfNamespace());
            for (KeyValuePair<String, XmpSchema> schemaPair : schemas) {
                XmpSchema schema = schemaPair.getValue();
                if (schema != null) {
                    container.appendChild(ObjectBridge.serializeSchemaInfo(schema, getOwnerDocument()));
                }
            }
            schemasElement.appendChild(container);
            pdfaSchema.appendChild(schemasElement);
            rdf.appendChild(pdfaSchema);
            nodeCount++;

            // A value description is written only for schemas whose prefix is not also a
            // registered namespace; registered ones were already written by the namespace loop.
            for (KeyValuePair<String, XmpSchema> item : schemas) {
                XmpSchema schema = item.getValue();
                if (schema != null && !namespaces.containsKey(schema.getSchemaInfo().getPrefix())) {
                    XmlElement descSchema = ObjectBridge.createSchemaDescription(getOwnerDocument());
                    // Items are gathered by the map key here, while the filter above uses the
                    // prefix stored in the schema info.
                    GenericList<XmpItem> properties = getPropertiesByPrefix(item.getKey());
                    for (XmpItem itemNode : properties) {
                        // Item values are copied into schema properties matched by local name
                        // before serializing; items with no matching property are ignored.
                        XmpSchemaProperty property = schema.getProperty(itemNode.getField().getLocalName());
                        if (property != null) {
                            property.setValue(itemNode.getField().getValue().toString());
                        }
                    }
                    ObjectBridge.serializeSchemaValues(schema, getOwnerDocument(), descSchema);

                    rdf.appendChild(descSchema);
                    nodeCount++;
                }
            }
        }

        // Reached when namespaces holds at most "rdf" and no schemas exist; only items with an
        // empty prefix are written here.
        if (nodeCount == 0) {
            description = getOwnerDocument().createElement(getPrefix2(), "Description", getRdfNamespace());
            XmlAttribute aboutAttr = getOwnerDocument().createAttribute(getPrefix2(), "about", getRdfNamespace());
            aboutAttr.setValue("");
            description.getAttributes().append(aboutAttr);

            Iterator iterator = iterator();
            while (iterator.hasNext()) {
                XmpItem node = (XmpItem) iterator.next();
                if (StringUtils.areEqual(node.getField().getPrefix(), "")) {
                    description.appendChild(node.serialize());
                }
            }

            rdf.appendChild(description);
        }

        return root;
    }

    /**
     * Parses root node.
     *
     * @param node The node.
     */
    @Override
    public void parseNode(XmlNode node) {
        // The registries and prefix are reset first, so a second parse does not keep state, and
        // isRdfElement then compares against the standard RDF URI.
        namespaces = new KeyedMap<String, String>();
        schemas = new KeyedMap<String, XmpSchema>();
        prefix = "rdf";
        rdfNamespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";

        if (!isRdfElement(node))
            throw new FontLoadException("Wrong format of the node.");

        // isRdfElement has confirmed that the first child is the RDF element, so stepping into it
        // is safe.
        if ("xmpmeta".equals(node.getLocalName()))
            node = node.getFirstChild();

        // Adopts the document's own RDF prefix and the URI bound to it; the get*Name helpers
        // follow from here on.
        prefix = node.getPrefix();
        rdfNamespace = node.getNamespaceOfPrefix(getPrefix2());
        // Namespaces declared on the RDF element are registered without the schema and
        // reserved-prefix checks used for Description attributes.
        for (XmlAttribute attr : (Iterable<XmlAttribute>) node.getAttributes()) {
            if ("xmlns".equals(attr.getPrefix()))
                this.registerNamespace(attr.getLocalName(), attr.getValue());
        }

        // Children are handled in document order, so the schema-key check at 244 only sees schemas
        // parsed from earlier children.
        for (XmlNode item : (Iterable<XmlNode>) node.getChildNodes()) {
            if (item.getAttributes() != null) {
                for (XmlAttribute attr : (Iterable<XmlAttribute>) item.getAttributes()) {
                    if ("xmlns".equals(attr.getPrefix())) {
                        // A prefix is skipped when it is already a schema key or reserved, so it
                        // stays out of the namespaces map and keeps 265 routing its elements as
                        // schema values.
                        if (!this.schemas.containsKey(attr.getLocalName()) && !XmpSchema.isReservedPrefix(attr.getLocalName())) {
                            this.registerNamespace(attr.getLocalName(), attr.getValue());
                        }
                    } else if (!"about".equals(attr.getLocalName())) {
                        // Any other attribute except about is a shorthand property; an unprefixed
                        // attribute takes its element's prefix.
                        String prefix = attr.getPrefix();
                        if (StringUtils.areEqual(attr.getPrefix(), ""))
                            prefix = item.getPrefix();

                        // An existing item with the same prefix:local name wins, so repeated
                        // attributes keep their first value. createItem may return null, and then
                        // nothing is added.
                        XmpItem property = getPropertyByName(StringUtils.concat(new String[]{prefix, ":", attr.getLocalName()}));
                        if (property == null) {
                            property = createItem(ObjectBridge.createField(prefix, attr.getLocalName(), item.getNamespaceOfPrefix(prefix),
                                    XmpValue.fromString(attr.getValue())), this, getOwnerDocument());
                            if (property != null) {
                                this.addProperty(property);
                            }
                        }
                    }
                }
                // Child elements go one of three ways: a schema list, values for a known extension
                // schema, or ordinary items.
                for (XmlNode element : (Iterable<XmlNode>) item.getChildNodes()) {
                    // A schema list replaces the whole schemas map rather than merging into it.
                    if ("pdfaExtension:schemas".equals(element.getName())) {
                        this.schemas = ObjectBridge.parseSchemas(element);
                    } else if (this.schemas.size() > 0 && this.schemas.containsKey(element.getPrefix()) && !this.namespaces.containsKey(element.getPrefix())) {
                        XmpSchema schema = schemas.getItem(element.getPrefix());
                        if (schema != null) {
                            ObjectBridge.parseSchemaValues(element, schema);
                        }
                    } else {
                        // parseItem may return null for an element it cannot turn into an item;
                        // that element is then dropped.
                        XmpItem property = parseItem(element, this, getOwnerDocument());
                        if (property != null) {
                            this.addProperty(property);
                        }
                    }
                }
            }
        }
    }

    /**
     * Determines whether the specified node is RDF element.
     *
     * @param node The node.
     * @return bool
     */
    @Override
    public boolean isRdfElement(XmlNode node) {
        // Returns false for null and for any node type other than 1.
        if (node == null || node.getXmlNodeType() != 1)
            return false;

        // Accepts either a bare RDF element in the current RDF namespace, or an xmpmeta element
        // whose first child is such an RDF element.
        if ("RDF".equals(node.getLocalName()) && StringUtils.areEqual(node.getNamespaceOfPrefix(node.getPrefix()), getRdfNamespace())) {
            return true;
        } else if ("xmpmeta".equals(node.getLocalName()) && "adobe:ns:meta/".equals(node.getNamespaceOfPrefix(node.getPrefix()))) {
            if (node.hasChildNodes() && "RDF".equals(node.getFirstChild().getLocalName()) && StringUtils.areEqual(node.getFirstChild().getNamespaceOfPrefix(node.getFirstChild().getPrefix()), getRdfNamespace())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets the kind of this metadata object.
     *
     * @return int
     */
    @Override
    public int getKind() {
        return 3;
    }

    /**
     * Registers the namespace.
     *
     * @param prefix       The prefix.
     * @param namespaceURI The namespace URI.
     */
    @Override
    public void registerNamespace(String prefix, String namespaceURI) {
        // Checks, validation and both inserts happen under the sync root, so concurrent callers
        // cannot register the same prefix twice.
        synchronized (super.getSyncRoot()) {
            if (namespaceURI == null || StringUtils.areEqual(namespaceURI, ""))
                throw new ArgumentNullException("namespaceURI");
            if (prefix == null || StringUtils.areEqual(prefix, ""))
                throw new ArgumentNullException("prefix");

            // A duplicate prefix returns quietly, even if the URI differs.
            if (namespaces.containsKey(prefix)) {
                return;
            }

            try {
                // The element is only a probe and is discarded: a ResourceException while creating
                // it marks the pair as invalid, and nothing is stored.
                getOwnerDocument().createElement(prefix, "test", namespaceURI);
            } catch (ResourceException ex) {
                logger.log(Level.INFO, "Exception occur", ex);

                throw new FontLoadException("prefix or namespace have incorrect format.");
            }

            namespaces.addItem(prefix, namespaceURI);

            // The namespace goes into both the map and the lazily created document, in that order.
            getDocument().addNamespace(prefix, namespaceURI);
        }
    }

    /**
     * Does nothing if the prefix already has a schema; otherwise it stores a new schema built from
     * the prefix, URI and tag.
     */
    @Override
    public void addSchema(String prefix, String namespaceUri, String tag) {
        if (schemas.containsKey(prefix)) {
            return;
        }

        XmpSchemaInfo info = new XmpSchemaInfo(prefix, namespaceUri, tag);

        XmpSchema schemaInfo = new XmpSchema(info);
        schemas.addItem(prefix, schemaInfo);
    }

    /**
     * Gets the namespace URI by prefix.
     *
     * @param prefix The prefix.
     * @return String
     */
    @Override
    public String getNamespaceByPrefix(String prefix) {
        // Searches registered namespaces, then schemas.
        return findNamespace(prefix, false);
    }

    /**
     * Finds namespace
     *
     * @param prefix     prefix.
     * @param schemaOnly if this flag is set, only the namespaces dictionary is
     *                   searched; otherwise the XMP schemas are searched after it.
     * @return the namespace URI, or null if none was found
     */
    final String findNamespace(String prefix, boolean schemaOnly) {
        // Registered namespaces take precedence over schemas with the same prefix; the result is
        // null when neither holds the prefix or the schema entry is null.
        String uri = null;
        if (namespaces.containsKey(prefix)) {
            uri = namespaces.getItem(prefix);
        } else {
            // Finding namespace in XMP schemas
            if (!schemaOnly && (schemas.containsKey(prefix) && schemas.getItem(prefix) != null)) {
                uri = schemas.getItem(prefix).getSchemaInfo().getNamespaceURI();
            }
        }
        return uri;
    }

    /**
     * Gets the namespace prefix.
     *
     * @param namespaceUri namespace URI.
     * @return String
     */
    @Override
    public String getPrefixByNamespace(String namespaceUri) {
        // Finding in namespaces dictionary
        for (KeyValuePair<String, String> item : namespaces) {
            // Returns the first matching prefix in iteration order, checking namespaces before
            // schemas.
            if (StringUtils.areEqual(item.getValue(), namespaceUri))
                return item.getKey();
        }

        Iterator iterator = schemas.getValues().iterator();
        while (iterator.hasNext()) {
            XmpSchema schema = (XmpSchema) iterator.next();
            if (StringUtils.areEqual(schema.getSchemaInfo().getNamespaceURI(), namespaceUri))
                return schema.getSchemaInfo().getPrefix();
        }

        return null;
    }

    /**
     * Creates document
     *
     * @return document
     */
    private XmlDocument createDocument() {
        // The new document shares the owner document's name table.
        return new XmlDocument(getOwnerDocument().getNameTable());
    }

    /**
     * Gets the document that registered namespaces are added to, creating it on first use.
     *
     * @return document
     */
    @Override
    public final XmlDocument getDocument() {
        // Created on first call and reused after that.
        if (document == null)
            document = createDocument();

        return document;
    }

    /**
     * Gets the prefix.
     *
     * @return the RDF prefix
     */
    @Override
    public String getPrefix2() {
        return prefix;
    }

    /**
     * Gets the RDF namespace.
     *
     * @return the RDF namespace URI
     */
    @Override
    public String getRdfNamespace() {
        return rdfNamespace;
    }

    /**
     * Gets the node handler.
     *
     * @return Node handler.
     */
    @Override
    public XmpHandlerChain getNodeHandler() {
        // The chain is built once and linked in order: URI node, array, then default handler.
        if (handler == null) {
            handler = new XmpHandler(new XmpUriNode(this, getOwnerDocument()))
                    .setNext(new XmpHandler(new XmpArray(this, getOwnerDocument()))
                            .setNext(new XmpHandler(new XmpDefaultHandler(this, getOwnerDocument()))));
        }
        return handler;
    }

    /**
     * Gets "value" name. Name of main element in complex field.
     */
    @Override
    public String getValueName() {
        // Each name helper prefixes a fixed local name with the current RDF prefix; with prefix
        // "rdf" this returns "rdf:value".
        return StringUtils.format("{0}:{1}", new Object[]{getPrefix2(), "value"});
    }

    /**
     * Gets "li" element name. Model of element in array.
     */
    @Override
    public String getLiName() {
        // With a parsed prefix of "r" this gives "r:li", so the names follow the document instead
        // of a fixed "rdf".
        return StringUtils.format("{0}:{1}", new Object[]{getPrefix2(), "li"});
    }

    /**
     * Gets "Seq" element name. Wrapper for ordered array.
     */
    @Override
    public String getSeqName() {
        return StringUtils.format("{0}:{1}", new Object[]{getPrefix2(), "Seq"});
    }

    /**
     * Gets "Bag" element name. Wrapper for structured array.
     */
    @Override
    public String getBagName() {
        return StringUtils.format("{0}:{1}", new Object[]{getPrefix2(), "Bag"});
    }

    /**
     * Gets "Alt" element name. Wrapper for alternative array field.
     */
    @Override
    public String getAltName() {
        return StringUtils.format("{0}:{1}", new Object[]{getPrefix2(), "Alt"});
    }

    /**
     * Gets "Description" element name.
     */
    @Override
    public String getDescriptionName() {
        return StringUtils.format("{0}:{1}", new Object[]{getPrefix2(), "Description"});
    }

    /**
     * Gets parse type attribute name.
     */
    @Override
    public String getParseTypeName() {
        return StringUtils.format("{0}:{1}", new Object[]{getPrefix2(), "parseType"});
    }

    /**
     * Gets resource attribute name.
     */
    @Override
    public String getResourceName() {
        return StringUtils.format("{0}:{1}", new Object[]{getPrefix2(), "resource"});
    }

    /**
     * Gets the field, rebuilt from the names and values of the current items.
     */
    @Override
    public XmpField getField() {
        synchronized (super.getSyncRoot()) {
            // The array is sized by getCount() and filled by iteration, so both must report the
            // same number of items.
            KeyValuePair[] value = (KeyValuePair[]) ArrayHelper.toJavaArray(ArrayHelper.createInstance(CastHelper.typeOf(KeyValuePair.class), getCount()));
            int i = 0;

            Iterator iterator = iterator();
            while (iterator.hasNext()) {
                XmpField field = ((XmpItem) iterator.next()).getField();
                // Each pair holds the item's full name and its value, in container order.
                value[i++] = new KeyValuePair<String, Object>(field.getName(), field.getValue());
            }

            // The stored field is replaced on every call, so it reflects the items at the moment
            // of the call.
            this.setField(ObjectBridge.withValue(super.getField(), new XmpValue(value)));

            return super.getField();
        }
    }

    /**
     * Gets the {@link XmpItem} by name.
     *
     * @param name The name.
     * @return the item, or null if there is none with that name
     */
    @Override
    public XmpItem getPropertyByName(String name) {
        // Linear search on the full field name; returns the first match, or null.
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            XmpItem item = (XmpItem) iterator.next();
            if (StringUtils.areEqual(item.getField().getName(), name))
                return item;
        }
        return null;
    }

    @Override
    protected boolean canAddProperty(XmpItem item) {
        // On top of the base rule, this rejects an item whose full name is already present.
        if (!super.canAddProperty(item)) {
            return false;
        }

        return getPropertyByName(item.getField().getName()) == null;
    }

    /**
     * Returns the field itself, so changes made through it affect this packet.
     */
    GenericMap<String, XmpSchema> getSchemaMap() {
        return schemas;
    }

    /**
     * Throws for an unknown prefix or an item the schema already holds. Does nothing when the
     * prefix maps to a null schema.
     */
    void addSchemaItem(String prefix, XmpSchemaItem item) {
        if (!schemas.containsKey(prefix)) {
            throw new IllegalStateException("Prefix was not found");
        }
        XmpSchema schema = schemas.getItem(prefix);
        if (schema != null) {
            if (schema.contains(item)) {
                throw new IllegalStateException("Object already exists in schema");
            }
            schema.add(item);
        }
    }

    /**
     * Returns false for an unknown prefix or a null schema entry, and never throws.
     */
    boolean containsSchemaItem(String prefix, XmpSchemaItem item) {
        if (!schemas.containsKey(prefix)) {
            return false;
        }
        XmpSchema schema = schemas.getItem(prefix);
        if (schema != null) {
            return schema.contains(item);
        }
        return false;
    }

    /**
     * Throws only for an unknown prefix; removing an absent item, or one from a null schema entry,
     * does nothing.
     */
    void removeSchemaItem(String prefix, XmpSchemaItem item) {
        if (!schemas.containsKey(prefix)) {
            throw new IllegalStateException("Prefix was not found");
        }
        XmpSchema schema = schemas.getItem(prefix);
        if (schema != null) {
            if (schema.contains(item)) {
                schema.remove(item);
            }
        }
    }

    /**
     * Only schemas are cleared; registered namespaces and items stay.
     */
    void clearSchemas() {
        schemas.clear();
    }
}
