package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/**
 * IfcDocumentInformationRelationship, defined in IFC2X3 EXPRESS Schema. Links one relating
 * document to a list of related ones.
 */
public class IfcDocumentInformationRelationship implements b {

    private IfcDocumentInformation relatingDocument;
    /**
     * Null until set. Nothing here stops the list from holding duplicates or the relating document
     * itself.
     */
    private i<IfcDocumentInformation> relatedDocuments;
    private IfcLabel relationshipType;

    /**
     * Attribute RelatingDocument of TYPE IfcDocumentInformation
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcDocumentInformation getRelatingDocument() {
        return this.relatingDocument;
    }

    /**
     * Attribute RelatingDocument of TYPE IfcDocumentInformation
     */
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setRelatingDocument(IfcDocumentInformation value) {
        this.relatingDocument = value;
    }

    /**
     * Attribute RelatedDocuments of TYPE list of IfcDocumentInformation
     */
    @com.aspose.cad.internal.hk.b(a = 2)
    public i<IfcDocumentInformation> getRelatedDocuments() {
        return this.relatedDocuments;
    }

    /**
     * Attribute RelatedDocuments of TYPE list of IfcDocumentInformation
     */
    @com.aspose.cad.internal.hk.b(a = 3)
    public void setRelatedDocuments(i<IfcDocumentInformation> value) {
        this.relatedDocuments = value;
    }

    /**
     * Element type of the RelatedDocuments list
     */
    @com.aspose.cad.internal.hk.b(a = 4)
    public bd getRelatedDocumentsItemType() {
        return d.a(IfcDocumentInformation.class);
    }

    /**
     * Attribute RelationshipType of TYPE IfcLabel
     */
    @com.aspose.cad.internal.hk.b(a = 5)
    public IfcLabel getRelationshipType() {
        return this.relationshipType;
    }

    /**
     * Attribute RelationshipType of TYPE IfcLabel
     */
    @com.aspose.cad.internal.hk.b(a = 6)
    public void setRelationshipType(IfcLabel value) {
        this.relationshipType = value;
    }
}
