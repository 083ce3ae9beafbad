package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcDocumentConfidentialityEnum;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcDocumentStatusEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcActorSelect;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcIdentifier;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcText;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/**
 * IfcDocumentInformation, defined in IFC2X3 EXPRESS Schema. Each attribute has a getter and a
 * setter with consecutive annotation indices. Each list attribute also has an item-type accessor
 * taking the next index, so adding a member shifts every later index.
 */
public class IfcDocumentInformation implements b {

    private IfcIdentifier documentId;
    private IfcLabel name;
    private IfcText description;
    /**
     * Holds the list reference passed to the setter; no copy is made here. Starts null rather than
     * empty.
     */
    private i<IfcDocumentReference> documentReferences;
    private IfcText purpose;
    private IfcText intendedUse;
    private IfcText scope;
    private IfcLabel revision;
    private IfcActorSelect documentOwner;
    /**
     * Like documentReferences, this holds the caller's list as given and starts null.
     */
    private i<IfcActorSelect> editors;
    /**
     * CreationTime and LastRevisionTime are stored separately; nothing here checks that one is not
     * earlier than the other.
     */
    private IfcDateAndTime creationTime;
    private IfcDateAndTime lastRevisionTime;
    private IfcDocumentElectronicFormat electronicFormat;
    /**
     * ValidFrom and ValidUntil are not checked against each other, so a reversed range is stored
     * as given.
     */
    private IfcCalendarDate validFrom;
    private IfcCalendarDate validUntil;
    private IfcDocumentConfidentialityEnum confidentiality;
    private IfcDocumentStatusEnum status;

    /**
     * Attribute DocumentId of TYPE IfcIdentifier
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcIdentifier getDocumentId() {
        return this.documentId;
    }

    /**
     * Attribute DocumentId of TYPE IfcIdentifier
     */
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setDocumentId(IfcIdentifier value) {
        this.documentId = value;
    }

    /**
     * Attribute Name of TYPE IfcLabel
     */
    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcLabel getName() {
        return this.name;
    }

    /**
     * Attribute Name of TYPE IfcLabel
     */
    @com.aspose.cad.internal.hk.b(a = 3)
    public void setName(IfcLabel value) {
        this.name = value;
    }

    /**
     * Attribute Description of TYPE IfcText
     */
    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcText getDescription() {
        return this.description;
    }

    /**
     * Attribute Description of TYPE IfcText
     */
    @com.aspose.cad.internal.hk.b(a = 5)
    public void setDescription(IfcText value) {
        this.description = value;
    }

    /**
     * Attribute DocumentReferences of TYPE list of IfcDocumentReference
     */
    @com.aspose.cad.internal.hk.b(a = 6)
    public i<IfcDocumentReference> getDocumentReferences() {
        return this.documentReferences;
    }

    /**
     * Attribute DocumentReferences of TYPE list of IfcDocumentReference
     */
    @com.aspose.cad.internal.hk.b(a = 7)
    public void setDocumentReferences(i<IfcDocumentReference> value) {
        this.documentReferences = value;
    }

    /**
     * Element type of the DocumentReferences list
     */
    @com.aspose.cad.internal.hk.b(a = 8)
    public bd getDocumentReferencesItemType() {
        return d.a(IfcDocumentReference.class);
    }

    /**
     * Attribute Purpose of TYPE IfcText
     */
    @com.aspose.cad.internal.hk.b(a = 9)
    public IfcText getPurpose() {
        return this.purpose;
    }

    /**
     * Attribute Purpose of TYPE IfcText
     */
    @com.aspose.cad.internal.hk.b(a = 10)
    public void setPurpose(IfcText value) {
        this.purpose = value;
    }

    /**
     * Attribute IntendedUse of TYPE IfcText
     */
    @com.aspose.cad.internal.hk.b(a = 11)
    public IfcText getIntendedUse() {
        return this.intendedUse;
    }

    /**
     * Attribute IntendedUse of TYPE IfcText
     */
    @com.aspose.cad.internal.hk.b(a = 12)
    public void setIntendedUse(IfcText value) {
        this.intendedUse = value;
    }

    /**
     * Attribute Scope of TYPE IfcText
     */
    @com.aspose.cad.internal.hk.b(a = 13)
    public IfcText getScope() {
        return this.scope;
    }

    /**
     * Attribute Scope of TYPE IfcText
     */
    @com.aspose.cad.internal.hk.b(a = 14)
    public void setScope(IfcText value) {
        this.scope = value;
    }

    /**
     * Attribute Revision of TYPE IfcLabel
     */
    @com.aspose.cad.internal.hk.b(a = 15)
    public IfcLabel getRevision() {
        return this.revision;
    }

    /**
     * Attribute Revision of TYPE IfcLabel
     */
    @com.aspose.cad.internal.hk.b(a = 16)
    public void setRevision(IfcLabel value) {
        this.revision = value;
    }

    /**
     * Attribute DocumentOwner of TYPE IfcActorSelect
     */
    @com.aspose.cad.internal.hk.b(a = 17)
    public IfcActorSelect getDocumentOwner() {
        return this.documentOwner;
    }

    /**
     * Attribute DocumentOwner of TYPE IfcActorSelect
     */
    @com.aspose.cad.internal.hk.b(a = 18)
    public void setDocumentOwner(IfcActorSelect value) {
        this.documentOwner = value;
    }

    /**
     * Attribute Editors of TYPE list of IfcActorSelect
     */
    @com.aspose.cad.internal.hk.b(a = 19)
    public i<IfcActorSelect> getEditors() {
        return this.editors;
    }

    /**
     * Attribute Editors of TYPE list of IfcActorSelect
     */
    @com.aspose.cad.internal.hk.b(a = 20)
    public void setEditors(i<IfcActorSelect> value) {
        this.editors = value;
    }

    /**
     * Element type of the Editors list
     */
    @com.aspose.cad.internal.hk.b(a = 21)
    public bd getEditorsItemType() {
        return d.a(IfcActorSelect.class);
    }

    /**
     * Attribute CreationTime of TYPE IfcDateAndTime
     */
    @com.aspose.cad.internal.hk.b(a = 22)
    public IfcDateAndTime getCreationTime() {
        return this.creationTime;
    }

    /**
     * Attribute CreationTime of TYPE IfcDateAndTime
     */
    @com.aspose.cad.internal.hk.b(a = 23)
    public void setCreationTime(IfcDateAndTime value) {
        this.creationTime = value;
    }

    /**
     * Attribute LastRevisionTime of TYPE IfcDateAndTime
     */
    @com.aspose.cad.internal.hk.b(a = 24)
    public IfcDateAndTime getLastRevisionTime() {
        return this.lastRevisionTime;
    }

    /**
     * Attribute LastRevisionTime of TYPE IfcDateAndTime
     */
    @com.aspose.cad.internal.hk.b(a = 25)
    public void setLastRevisionTime(IfcDateAndTime value) {
        this.lastRevisionTime = value;
    }

    /**
     * Attribute ElectronicFormat of TYPE IfcDocumentElectronicFormat
     */
    @com.aspose.cad.internal.hk.b(a = 26)
    public IfcDocumentElectronicFormat getElectronicFormat() {
        return this.electronicFormat;
    }

    /**
     * Attribute ElectronicFormat of TYPE IfcDocumentElectronicFormat
     */
    @com.aspose.cad.internal.hk.b(a = 27)
    public void setElectronicFormat(IfcDocumentElectronicFormat value) {
        this.electronicFormat = value;
    }

    /**
     * Attribute ValidFrom of TYPE IfcCalendarDate
     */
    @com.aspose.cad.internal.hk.b(a = 28)
    public IfcCalendarDate getValidFrom() {
        return this.validFrom;
    }

    /**
     * Attribute ValidFrom of TYPE IfcCalendarDate
     */
    @com.aspose.cad.internal.hk.b(a = 29)
    public void setValidFrom(IfcCalendarDate value) {
        this.validFrom = value;
    }

    /**
     * Attribute ValidUntil of TYPE IfcCalendarDate
     */
    @com.aspose.cad.internal.hk.b(a = 30)
    public IfcCalendarDate getValidUntil() {
        return this.validUntil;
    }

    /**
     * Attribute ValidUntil of TYPE IfcCalendarDate
     */
    @com.aspose.cad.internal.hk.b(a = 31)
    public void setValidUntil(IfcCalendarDate value) {
        this.validUntil = value;
    }

    /**
     * Attribute Confidentiality of TYPE IfcDocumentConfidentialityEnum
     */
    @com.aspose.cad.internal.hk.b(a = 32)
    public IfcDocumentConfidentialityEnum getConfidentiality() {
        return this.confidentiality;
    }

    /**
     * Attribute Confidentiality of TYPE IfcDocumentConfidentialityEnum
     */
    @com.aspose.cad.internal.hk.b(a = 33)
    public void setConfidentiality(IfcDocumentConfidentialityEnum value) {
        this.confidentiality = value;
    }

    /**
     * Attribute Status of TYPE IfcDocumentStatusEnum
     */
    @com.aspose.cad.internal.hk.b(a = 34)
    public IfcDocumentStatusEnum getStatus() {
        return this.status;
    }

    /**
     * Attribute Status of TYPE IfcDocumentStatusEnum
     */
    @com.aspose.cad.internal.hk.b(a = 35)
    public void setStatus(IfcDocumentStatusEnum value) {
        this.status = value;
    }
}
