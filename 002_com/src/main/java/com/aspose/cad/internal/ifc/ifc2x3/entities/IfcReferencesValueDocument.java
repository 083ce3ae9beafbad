/*
 * Holds a reference to a document together with the applied values that refer to it, plus a name
 * and a description. Each setter stores its argument as given and each getter hands back that same
 * reference, so nothing here is copied or checked. getReferencingValuesItemType supplies the
 * list's element class for code that needs it at run time.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.system.Type;
import com.aspose.cad.internal.typeutils.TypeHelper;
import com.aspose.cad.internal.ifcattributes.IfcPropertyOrder;
import com.aspose.cad.internal.ifcmodel.IIfcEntity;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcDocumentSelect;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcText;
import com.belvovio.metadata.internal.core.api.cad.system.collections.Generic.List;

public class IfcReferencesValueDocument implements IIfcEntity {
    private IfcDocumentSelect referencedDocument;
    /**
     * Stays null until setReferencingValues is called. The list passed in is kept by reference, so
     * later changes made through the caller's handle show up in getReferencingValues.
     */
    private List<IfcAppliedValue> referencingValues;
    private IfcLabel name;
    private IfcText description;

    /**
     * @return The ReferencedDocument property.
     */
    @IfcPropertyOrder(order = 0)
    public IfcDocumentSelect getReferencedDocument() {
        return this.referencedDocument;
    }

    /**
     * @param value The ReferencedDocument property.
     */
    @IfcPropertyOrder(order = 1)
    public void setReferencedDocument(IfcDocumentSelect value) {
        this.referencedDocument = value;
    }

    /**
     * @return The ReferencingValues property.
     */
    @IfcPropertyOrder(order = 2)
    public List<IfcAppliedValue> getReferencingValues() {
        return this.referencingValues;
    }

    /**
     * @param value The ReferencingValues property.
     */
    @IfcPropertyOrder(order = 3)
    public void setReferencingValues(List<IfcAppliedValue> value) {
        this.referencingValues = value;
    }

    /**
     * Gets referencing values item type.
     * @return IfcAppliedValue
     */
    @IfcPropertyOrder(order = 4)
    public Type getReferencingValuesItemType() {
        // Returns a Type for IfcAppliedValue on every call, whatever the field holds. The list's
        // generic argument is erased at run time and cannot be read from the list itself.
        return TypeHelper.fromClass(IfcAppliedValue.class);
    }

    /**
     * @return The Name property.
     */
    @IfcPropertyOrder(order = 5)
    public IfcLabel getName() {
        return this.name;
    }

    /**
     * @param value The Name property.
     */
    @IfcPropertyOrder(order = 6)
    public void setName(IfcLabel value) {
        this.name = value;
    }

    /**
     * @return The Description property.
     */
    @IfcPropertyOrder(order = 7)
    public IfcText getDescription() {
        return this.description;
    }

    /**
     * @param value The Description property.
     */
    @IfcPropertyOrder(order = 8)
    public void setDescription(IfcText value) {
        this.description = value;
    }
}
