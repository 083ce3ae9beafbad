/*
 * Abstract base for assignment relationships, holding a list of related object definitions and an
 * enum for their type. IfcRelAssignsToActor, IfcRelAssignsToControl and IfcRelAssignsToGroup
 * extend it. getRelatedObjectsItemType reports the list's element class, which erasure hides at
 * run time.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.system.Type;
import com.aspose.cad.internal.typeutils.TypeHelper;
import com.aspose.cad.internal.ifcattributes.IfcPropertyOrder;
import com.aspose.cad.internal.ifcmodel.IIfcEntity;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcObjectTypeEnum;
import com.belvovio.metadata.internal.core.api.cad.system.collections.Generic.List;

public abstract class IfcRelAssigns extends IfcRelationship implements IIfcEntity {
    private List<IfcObjectDefinition> relatedObjects;
    /**
     * Set separately from relatedObjects. No code here checks that the listed objects match this
     * enum.
     */
    private IfcObjectTypeEnum relatedObjectsType;

    @IfcPropertyOrder(order = 0)
    public List<IfcObjectDefinition> getRelatedObjects() {
        return this.relatedObjects;
    }

    @IfcPropertyOrder(order = 1)
    public void setRelatedObjects(List<IfcObjectDefinition> value) {
        this.relatedObjects = value;
    }

    /**
     * Gets related object type.
     * @return IfcObjectDefinition
     */
    @IfcPropertyOrder(order = 2)
    public Type getRelatedObjectsItemType() {
        return TypeHelper.fromClass(IfcObjectDefinition.class);
    }

    /**
     * Order 2 goes to the item type getter, so this pair continues at 3 and 4.
     */
    @IfcPropertyOrder(order = 3)
    public IfcObjectTypeEnum getRelatedObjectsType() {
        return this.relatedObjectsType;
    }

    @IfcPropertyOrder(order = 4)
    public void setRelatedObjectsType(IfcObjectTypeEnum value) {
        this.relatedObjectsType = value;
    }
}
