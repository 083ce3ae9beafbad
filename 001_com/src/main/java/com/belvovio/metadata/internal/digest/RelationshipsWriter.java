/*
 * Serialises a relationship collection as a standalone Relationships XML part. write opens the
 * document and a root element with the package relationships namespace, emits one Relationship
 * element per item in iteration order, and closes the root. Each element carries exactly the
 * relationship's Id, Type and Target attributes.
 */
package com.belvovio.metadata.internal.digest;

import java.util.Iterator;

class RelationshipsWriter extends XmlPartWriter {
    private RelationshipCollection items;
    private XmlOutput writer;

    public RelationshipsWriter(RelationshipCollection items, XmlOutput writer) {
        this.items = items;
        this.writer = writer;
    }

    @Override
    public void write() throws Exception {
        this.writer.writeStartDocument(true);
        this.writer.writeStartElement("Relationships");
        this.writer.writeAttribute("xmlns", "http://schemas.openxmlformats.org/package/2006/relationships");
        // Each item is cast to PackageRelationship, so the collection must hold only that type.
        Iterator iterator = this.items.iterator();

        while(iterator.hasNext()) {
            PackageRelationship relationship = (PackageRelationship) iterator.next();
            this.writeRelationship(relationship);
        }

        this.writer.writeEndElement();
    }

    private void writeRelationship(PackageRelationship relationship) throws Exception {
        this.writer.writeStartElement("Relationship");
        this.writer.writeAttribute("Id", relationship.getId());
        this.writer.writeAttribute("Type", relationship.getType());
        this.writer.writeAttribute("Target", relationship.getTarget());
        this.writer.writeEndElement();
    }
}
