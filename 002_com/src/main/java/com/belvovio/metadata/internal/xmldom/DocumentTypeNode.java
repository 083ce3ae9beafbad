/*
 * Holds a document type's name, public and system identifiers and internal subset, all fixed by
 * the constructor. The entity and notation maps are built only when first asked for. Cloning
 * rebuilds the node through the owner document from the four stored strings. toString renders the
 * whole DOCTYPE declaration from those values.
 */
package com.belvovio.metadata.internal.xmldom;

import com.belvovio.metadata.internal.c.a.s.internal.dom.DocumentType;
import com.belvovio.metadata.internal.c.a.s.internal.dom.DomNode;
import com.belvovio.metadata.internal.c.a.s.internal.dom.NamedNodeMap;
import com.belvovio.metadata.internal.c.a.s.internal.text.ByteStringBuilder;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class DocumentTypeNode extends Node implements DocumentType {

    private String name;
    private String publicId;
    private String systemId;
    private String internalSubset;
    private PortionFormat<Node> entities;
    private PortionFormat<Node> notations;

    public DocumentTypeNode(String name, String publicId,
                          String systemId, String internalSubset, ChildNodeList owner) {
        this.name = name;
        this.publicId = publicId;
        this.systemId = systemId;
        this.internalSubset = internalSubset;
    }

    public final String getName() {
        return name;
    }

    /**
     * The first call creates an empty map bound to this node and keeps it. Later calls return that
     * same instance, so additions made through it persist.
     */
    public final NamedNodeMap getEntities() {
        if (entities == null) {
            entities = new PortionFormat<Node>(this);
        }
        return entities;
    }

    public final NamedNodeMap getNotations() {
        if (notations == null) {
            notations = new PortionFormat<Node>(this);
        }
        return notations;
    }

    @Override
    public final String getPublicId() {
        return this.publicId;
    }

    @Override
    public final String getSystemId() {
        return this.systemId;
    }

    public final String getInternalSubset() {
        return this.internalSubset;
    }

    @Override
    public String getNodeName() {
        return getName();
    }

    @Override
    public byte getNodeType() {
        // Returns 10, the DOM node-type code for a document type node.
        return 10;
    }

    @Override
    public DomNode cloneNode(boolean deep) {
        return getOwnerDocument().createDocumentType(this.name, this.publicId, this.systemId, this.internalSubset);
    }

    @Override
    public String toString() {
        ByteStringBuilder text = new ByteStringBuilder();
        text.appendFormat("<!DOCTYPE {0}", this.name);

        if (!StringHelper.isNullOrEmpty(this.publicId)) {
            text.appendFormat(" PUBLIC \"{0}\"", this.publicId);
        }

        if (!StringHelper.isNullOrEmpty(this.systemId)) {
            // The SYSTEM keyword is written only when there is no public id. For example, name
            // "html" with publicId "p" and systemId "s" gives <!DOCTYPE html PUBLIC "p" "s">. With
            // only systemId "s" it gives <!DOCTYPE html SYSTEM "s">.
            text.appendFormat(StringHelper.isNullOrEmpty(this.publicId) ? " SYSTEM \"{0}\"" : " \"{0}\"", this.systemId);
        }

        text.append(">");
        return text.toString();
    }
}
