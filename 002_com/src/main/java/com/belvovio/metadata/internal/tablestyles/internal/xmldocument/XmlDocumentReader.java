/*
 * Builds and holds an in-memory XML node store. load walks a node reader and replays each node it
 * reports into a NodeBuilder that is given this object. The store keeps three node arrays, each
 * with a used count, along with a link map between node positions and a registry of nodes under
 * string keys. The set methods and the add methods fill these, and the get methods, find methods
 * and createCursor read them back. createCursor walks only the second array, so it yields nodes
 * only once that array has been set.
 */
package com.belvovio.metadata.internal.tablestyles.internal.xmldocument;

import com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlAttribute;
import com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlDocumentType;
import com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlNameTable;
import com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.tablestyles.ms.System.Xml.NameTableImpl;
import com.belvovio.metadata.internal.tablestyles.ms.System.Xml.SchemaInfo;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.xmlnodes.NodeArrayIterator;
import com.belvovio.metadata.internal.tablestyles.internal.xmlnodes.NodeBuilder;
import com.belvovio.metadata.internal.tablestyles.internal.xmlnodes.NodeRef;
import com.belvovio.metadata.internal.tablestyles.internal.xmlnodes.XmlNode;

public class XmlDocumentReader implements NodeSource {
    /**
     * Each array is stored with a separate count field, and the getters return the two together.
     */
    private XmlNode[] primaryNodes;
    private XmlNode[] secondaryNodes;
    private XmlNode[] tertiaryNodes;
    private int primaryCount;
    private int secondaryCount;
    private int tertiaryCount;
    private XmlNameTable nameTable;
    /**
     * True only when the most recent load found usable schema information on the reader.
     */
    private boolean hasSchemaInfo;
    // links from one node to another
    private Dictionary2<NodeRef, NodeRef> nodeLinks;
    // nodes registered under a string key
    private Dictionary2<String, NodeRef> namedNodes;

    /**
     * Starts with a fresh name table and no nodes, so createCursor would receive a null array with
     * count 0.
     */
    public XmlDocumentReader() {
        this.nameTable = new NameTableImpl();
    }

    /**
     * Requires a reader and loads from it at once. The name table is then taken from the reader
     * rather than created here.
     */
    public XmlDocumentReader(XmlNodeReader reader, int space) {
        if (reader == null) {
            throw new ArgumentNullException("reader");
        } else {
            this.load(reader, space);
        }
    }

    /**
     * Returns a NodeBuilder, typed here as XmlAttribute, bound to this store with no schema info
     * and the given node type and base URI.
     */
    public final XmlAttribute createNode(int type, String baseUri) {
        return new NodeBuilder(this, null, baseUri, type);
    }

    public final void load(XmlNodeReader reader, int space) {
        if (reader == null) {
            throw new ArgumentNullException("reader");
        } else {
            // Schema information is used only when the reader casts to SchemaInfo and reports
            // hasInfo. Otherwise the builder gets null and hasSchemaInfo ends false.
            SchemaInfo schemaInfo = TypeConverter.castTo(reader, SchemaInfo.class);
            if (schemaInfo == null || !schemaInfo.hasInfo()) {
                schemaInfo = null;
            }

            this.hasSchemaInfo = schemaInfo != null;
            // Taking the reader's name table means xmlnsUri below is added to the same table the
            // reader draws its strings from.
            this.nameTable = reader.getNameTable();
            NodeBuilder builder = new NodeBuilder(this, schemaInfo, reader.getBaseUri(), 0);

            try {
                // A reader in read state 0 has not been read yet and is advanced first. Any other
                // reader is processed from its current node, and startDepth then bounds the walk.
                boolean atStart = reader.getReadState() == 0;
                int startDepth = reader.getDepth();
                // The reference comparison against this string matches only when the reader
                // returns the same instance that add returns for this URI.
                String xmlnsUri = this.nameTable.add("http://www.w3.org/2000/xmlns/");
                // A fresh reader with nothing to read skips the loop entirely, though the finally
                // block still closes the builder.
                if (!atStart || reader.read()) {
                    do {
                        // a reader that was already positioned stops when it leaves its subtree
                        if (!atStart && reader.getDepth() < startDepth) {
                            // For example, with startDepth 3 the walk ends at the first node at
                            // depth 2, and the finally block still closes the builder.
                            return;
                        }

                        switch(reader.getNodeType()) {
                        case 1:
                            // Read before the attribute loop, because moving to attributes
                            // repositions the reader away from the element node.
                            boolean isEmpty = reader.isEmptyElement();
                            builder.writeStartElement(reader.getPrefix(), reader.getLocalName(), reader.getNamespaceUri(), reader.getBaseUri());

                            while(reader.moveToNextAttribute()) {
                                String namespaceUri = reader.getNamespaceUri();
                                // namespace declarations are kept apart from ordinary attributes
                                if (namespaceUri == xmlnsUri) {
                                    // An empty prefix means a plain xmlns attribute, which
                                    // declares the default namespace. Otherwise the local name,
                                    // such as a in xmlns:a, is the declared prefix.
                                    if (reader.getPrefix().length() == 0) {
                                        builder.writeNamespaceDeclaration(StringHelper.EMPTY, reader.getValue());
                                    } else {
                                        builder.writeNamespaceDeclaration(reader.getLocalName(), reader.getValue());
                                    }
                                } else {
                                    builder.writeStartAttribute(reader.getPrefix(), reader.getLocalName(), namespaceUri);
                                    builder.writeString(reader.getValue(), 4);
                                    builder.writeEndAttribute();
                                }
                            }

                            // Empty elements are closed here with true. Other elements stay open
                            // until the case that calls writeEndElement(false) closes them.
                            if (isEmpty) {
                                builder.writeEndElement(true);
                            }
                            break;
                        case 3:
                        case 4:
                            builder.writeString(reader.getValue(), 4);
                            break;
                        case 5:
                            // No node is written for the reference itself; the reader is asked to
                            // resolve it instead.
                            reader.resolveEntity();
                            break;
                        case 7:
                            builder.writeProcessingInstruction(reader.getLocalName(), reader.getValue(), reader.getBaseUri());
                            break;
                        case 8:
                            builder.writeComment(reader.getValue());
                            break;
                        case 10:
                            XmlDocumentType documentType = reader.getDocumentType();
                            // A missing document type object is skipped rather than written.
                            if (documentType != null) {
                                builder.writeDocumentType(documentType);
                            }
                            break;
                        case 13:
                            // Whitespace of this kind is kept only when space is 2. Even then it
                            // is dropped at depth 0 of a reader read from its start, so whitespace
                            // between top-level nodes is discarded.
                            if (space == 2 && (!atStart || reader.getDepth() != 0)) {
                                builder.writeString(reader.getValue(), 6);
                            }
                            break;
                        case 14:
                            // When the reader's own xml space setting is 2, the whitespace is
                            // always written as kind 5. Otherwise the same rule and kind 6 as the
                            // case above apply.
                            if (reader.getXmlSpace() == 2) {
                                builder.writeString(reader.getValue(), 5);
                            } else if (space == 2 && (!atStart || reader.getDepth() != 0)) {
                                builder.writeString(reader.getValue(), 6);
                            }
                            break;
                        case 15:
                            builder.writeEndElement(false);
                            break;
                        }
                    } while(reader.read());

                }
            } finally {
                // Closing in finally lets the builder finish even after the early return or when
                // reading throws.
                builder.close();
            }
        }
    }

    @Override
    public final NodeCursor createCursor() {
        // Iterates only the first secondaryCount entries of the second array; the other two arrays
        // are not visited.
        return new NodeArrayIterator(this.secondaryNodes, this.secondaryCount, null, 0);
    }

    public final XmlNameTable getNameTable() {
        return this.nameTable;
    }

    public final boolean hasSchemaInfo() {
        return this.hasSchemaInfo;
    }

    /**
     * The array comes back through nodes[0] and the used count as the result, so callers must pass
     * an outer array of length at least 1.
     */
    public final int getPrimaryNodes(XmlNode[][] nodes) {
        nodes[0] = this.primaryNodes;
        return this.primaryCount;
    }

    /**
     * Replaces the array and count together. The reference is stored as given, so later writes to
     * that array are seen here.
     */
    public final void setPrimaryNodes(XmlNode[] nodes, int count) {
        this.primaryNodes = nodes;
        this.primaryCount = count;
    }

    public final int getSecondaryNodes(XmlNode[][] nodes) {
        nodes[0] = this.secondaryNodes;
        return this.secondaryCount;
    }

    public final void setSecondaryNodes(XmlNode[] nodes, int count) {
        this.secondaryNodes = nodes;
        this.secondaryCount = count;
    }

    public final int getTertiaryNodes(XmlNode[][] nodes) {
        nodes[0] = this.tertiaryNodes;
        return this.tertiaryCount;
    }

    public final void setTertiaryNodes(XmlNode[] nodes, int count) {
        this.tertiaryNodes = nodes;
        this.tertiaryCount = count;
    }

    /**
     * The link map is created on first use. Each key and value pairs an array with an index within
     * it.
     */
    public final void addNodeLink(XmlNode[] sourceNodes, int sourceIndex, XmlNode[] targetNodes, int targetIndex) {
        if (this.nodeLinks == null) {
            this.nodeLinks = new Dictionary2<>();
        }

        this.nodeLinks.addItem(new NodeRef(sourceNodes, sourceIndex), new NodeRef(targetNodes, targetIndex));
    }

    /**
     * On a hit, the target array goes to targetNodes[0] and its index is returned. On a miss,
     * targetNodes[0] is null and 0 is returned, so callers must check the array, since 0 is also a
     * valid index.
     */
    public final int findNodeLink(XmlNode[] sourceNodes, int sourceIndex, XmlNode[][] targetNodes) {
        NodeRef ref = new NodeRef(sourceNodes, sourceIndex);
        if (this.nodeLinks != null && this.nodeLinks.containsKey(ref.copy())) {
            NodeRef target = this.nodeLinks.get_Item(ref.copy());
            target.copyTo(ref);
            targetNodes[0] = ref.getNodes();
            return ref.getIndex();
        } else {
            targetNodes[0] = null;
            return 0;
        }
    }

    public final void addNamedNode(String key, XmlNode[] nodes, int index) {
        if (this.namedNodes == null) {
            this.namedNodes = new Dictionary2<>();
        }

        // Only the first node registered under a key is kept; later registrations with the same
        // key are ignored.
        if (!this.namedNodes.containsKey(key)) {
            this.namedNodes.addItem(key, new NodeRef(nodes, index));
        }

    }

    /**
     * Uses the same miss convention as findNodeLink: nodes[0] is set to null and 0 is returned.
     */
    public final int findNamedNode(String key, XmlNode[][] nodes) {
        NodeRef ref = new NodeRef();
        if (this.namedNodes != null && this.namedNodes.containsKey(key)) {
            this.namedNodes.get_Item(key).copyTo(ref);
            nodes[0] = ref.getNodes();
            return ref.getIndex();
        } else {
            nodes[0] = null;
            return 0;
        }
    }
}
