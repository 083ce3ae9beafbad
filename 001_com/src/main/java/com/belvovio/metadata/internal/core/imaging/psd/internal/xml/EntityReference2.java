package com.belvovio.metadata.internal.core.imaging.psd.internal.xml;

import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.UriFormatException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.Xml.XmlException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.system.Strings;
import com.belvovio.metadata.internal.core.imaging.psd.internal.system.Uri;

/**
 * Represents an entity reference.
 */
public class EntityReference2 extends LinkedNode implements OwnerNodeHolder {
    private final String name;
    private LinkedNode ownerNode;

    /**
     * Initializes a new instance of the {@code EntityReference2} class.
     *
     * @param name The name of the entity reference.
     * @param doc  The document to which this node belongs.
     */
    protected EntityReference2(String name, Document doc) {
        super(doc);
        // An invalid name fails here, before it is interned.
        XmlConvert.verifyName(name);
        this.name = doc.getNameTable().add(name);
    }

    /**
     * Gets the last child linked to this node.
     */
    @Override
    public LinkedNode getOwnerNode() {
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
        return super.getBaseUri();
    }

    private Entity getEntityDefinition() {
        DocumentType2 documentType = getDocument().getDocumentType();
        if (documentType == null) return null;
        // Returns null when there is no document type or no entity map, or when the name maps to
        // something other than an Entity.
        if (documentType.getEntities() == null) return null;
        Node node = documentType.getEntities().getNamedItem(getName());
        return node instanceof Entity ? (Entity) node : null;
    }

    /**
     * Resolves the system identifier of the referenced entity against its base URI.
     */
    @Override
    String getReplacementText() {
        Entity entity = getEntityDefinition();
        // An undeclared entity gives an empty string.
        if (entity == null) return Strings.EMPTY;

        if (entity.getSystemId() != null && entity.getSystemId().length() != 0) {
            if (entity.getBaseUri() != null && entity.getBaseUri().length() != 0) {
                Uri entityUri = null;
                // A base URI that fails to parse leaves entityUri null, and it is passed on as
                // null.
                try {
                    entityUri = new Uri(entity.getBaseUri());
                } catch (UriFormatException ignored) {
                }

                XmlResolver resolver = getDocument().getResolver();
                // A document resolver, when present, takes over resolving the system ID against
                // the base URI.
                if (resolver != null)
                    return resolver.resolveUri(entityUri, entity.getSystemId()).toString();

                return new Uri(entityUri, entity.getSystemId()).toString();
            }

            return entity.getSystemId();
        }

        // Without a system ID the entity's base URI is returned, which may be null.
        return entity.getBaseUri();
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
        // DOM node type code for an entity reference.
        return 5;
    }

    /**
     * Gets the value of the node.
     */
    @Override
    public String getValue() {
        // A reference has no value of its own; its text lives in its children.
        return null;
    }

    @Override
    public void setValue(String value) {
        throw new XmlException("entity reference cannot be set value.");
    }

    /**
     * Creates a duplicate of this node.
     *
     * @param deep Ignored; the reference is always copied by name.
     * @return The cloned node.
     */
    @Override
    public Node cloneNode(boolean deep) {
        // Only the name is copied; the clone has no children until it loads them.
        return new EntityReference2(getName(), getDocument());
    }

    /**
     * Saves all the child nodes to the specified writer.
     *
     * @param writer The writer to save to.
     */
    @Override
    public void writeContentTo(XmlWriter writer) {
        for (int i = 0; i < getChildNodes().getCount(); i++) {
            getChildNodes().get(i).writeTo(writer);
        }
    }

    /**
     * Saves the node to the specified writer.
     *
     * @param writer The writer to save to.
     */
    @Override
    public void writeTo(XmlWriter writer) {
        // Always written as the reference itself, &name;, and never as its expanded children.
        writer.writeRaw("&");
        writer.writeName(getName());
        writer.writeRaw(";");
    }

    /**
     * Runs once: existing children or a missing document type stop it.
     */
    void loadChildren() {
        if (getFirstChild() != null) return;

        if (getDocument().getDocumentType() == null) return;

        Entity entity = getEntityDefinition();
        if (entity == null) {
            // An undeclared entity gets one empty text node, so the next call sees a first child
            // and returns.
            insertChild(getDocument().createTextNode(Strings.EMPTY), null, false, true);
        } else {
            for (int i = 0; i < entity.getChildNodes().getCount(); i++) {
                // Deep copies of the entity's children, so the reference never shares nodes with
                // the entity.
                insertChild(entity.getChildNodes().get(i).cloneNode(true), null, false, true);
            }
        }
    }
}
