package com.belvovio.metadata.internal.core.imaging.psd.internal.xml;

import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.system.Strings;

/**
 * Represents an entity declaration.
 */
public class Entity extends Node implements OwnerNodeHolder {
    private String name;
    private String publicId;
    private String notationName;
    private String systemId;
    private LinkedNode ownerNode;
    private String baseUri;
    private boolean childrenLoaded;

    /**
     * Initializes a new instance of the {@code Entity} class.
     *
     * @param name          The name of the entity.
     * @param publicId      The public identifier associated with the entity.
     * @param notationName  The notation name.
     * @param systemId      The system identifier associated with the entity.
     * @param doc           The document to which this node belongs.
     */
    Entity(String name, String publicId, String notationName, String systemId, Document doc) {
        super(doc);
        // Only the name is interned; the IDs are stored as given.
        this.name = doc.getNameTable().add(name);
        this.publicId = publicId;
        this.notationName = notationName;
        this.systemId = systemId;

        // The base URI is captured once, when the entity is created.
        this.baseUri = doc.getBaseUri();
    }

    /**
     * Gets the last child linked to this node, loading the entity content on first access.
     */
    @Override
    public LinkedNode getOwnerNode() {
        // The stored owner node is returned without loading when there is one.
        if (ownerNode != null) return ownerNode;

        if (!childrenLoaded) {
            // The flag is set before loading, so a call back into this getter during loading does
            // not start a second load. A failed load is not retried.
            childrenLoaded = true;
            loadDefinition();
        }

        return ownerNode;
    }

    /**
     * Sets the last child linked to this node.
     */
    @Override
    public void setOwnerNode(LinkedNode value) {
        ownerNode = value;
    }

    /**
     * Gets the absolute URI that is used to resolve any relative URI's that are within the scope of this node.
     */
    @Override
    public String getBaseUri() {
        return baseUri;
    }

    /**
     * Gets the value of the node.
     */
    @Override
    public String getNodeValue() {
        return super.getNodeValue();
    }

    /**
     * Not supported for entities; always throws.
     */
    @Override
    public void setTextContent(String value) {
        throw new InvalidOperationException("This operation is not supported.");
    }

    /**
     * Gets the text content of the node.
     */
    @Override
    public String getTextContent() {
        return super.getTextContent();
    }

    /**
     * Gets a value indicating whether the node is read-only.
     */
    @Override
    public boolean isReadOnly() {
        return true;
    }

    /**
     * Gets the local name of the node.
     */
    @Override
    public String getLocalName() {
        return name;
    }

    /**
     * Gets the qualified name of the node.
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Gets the type of the node.
     */
    @Override
    public int getNodeType() {
        // DOM node type code for an entity.
        return 6;
    }

    @Override
    public String getRawText() {
        // An entity adds no raw text, for example to a fragment's getTextContent.
        return Strings.EMPTY;
    }

    /**
     * Gets the system identifier of the entity.
     */
    public String getSystemId() {
        return systemId;
    }

    /**
     * Not supported for entities; always throws.
     *
     * @param deep Ignored.
     * @return Never returns.
     */
    @Override
    public Node cloneNode(boolean deep) {
        throw new InvalidOperationException("This operation is not supported.");
    }

    /**
     * Saves the child nodes to the specified writer; an entity writes none.
     *
     * @param writer The writer to save to.
     */
    @Override
    public void writeContentTo(XmlWriter writer) {
    }

    /**
     * Saves the node to the specified writer; an entity writes nothing.
     *
     * @param writer The writer to save to.
     */
    @Override
    public void writeTo(XmlWriter writer) {
    }

    /**
     * Parses the declared value of the entity into child nodes.
     */
    private void loadDefinition() {
        // Each early return leaves the entity with no children: a missing document type or
        // declaration is not an error.
        if (ownerNode != null) return;

        DocumentType2 docType = getDocument().getDocumentType();
        if (docType == null) return;

        EntityDeclaration entity = docType.getDocTypeData().getEntities().getEntity(name);
        if (entity == null) return;

        NamespaceManager context = getNamespaceManager();
        ParserContext defaultsReader = new ParserContext(
                getDocument().getNameTable(),
                context, (docType != null ? docType.getDocTypeData() : null),
                this.getBaseUri(),
                getXmlLang(),
                getXmlSpace(), null);

        XmlTextReader loader = new XmlTextReader(entity.getLiteralValue(), 1, defaultsReader);
        loader.setResolver(getDocument().getResolver());
        // Reads nodes from the literal value until readNode returns null, appending each node as a
        // child in order.
        do {
            Node node = getDocument().readNode(loader);
            if (node == null) return;
            insertChild(node, null, false, false);
        } while (true);
    }
}
