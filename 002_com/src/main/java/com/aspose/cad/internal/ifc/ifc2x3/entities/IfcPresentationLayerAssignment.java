/*
 * Describes a layer assignment through a name, a description, an identifier and a collection of
 * assigned items. All four are independent properties with plain getters and setters and no
 * validation, so any of them may be null. getAssignedItemsItemType reports the element class of
 * the assigned items through d.a, and IfcPresentationLayerWithStyle extends this class.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcIdentifier;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLayeredItem;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcText;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcPresentationLayerAssignment implements b {
    private IfcLabel name;
    private IfcText description;
    /**
     * Stored by reference as passed to setAssignedItems; the getter returns that same collection,
     * so later changes to it are seen through this assignment.
     */
    private i<IfcLayeredItem> assignedItems;
    private IfcIdentifier identifier;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcLabel getName() {
        return name;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setName(IfcLabel value) {
        name = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcText getDescription() {
        return description;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setDescription(IfcText value) {
        description = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public i<IfcLayeredItem> getAssignedItems() {
        return assignedItems;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setAssignedItems(i<IfcLayeredItem> value) {
        assignedItems = value;
    }

    /**
     * Depends only on IfcLayeredItem.class and not on the contents of assignedItems, so it returns
     * the same result even when the collection is null or empty.
     */
    @com.aspose.cad.internal.hk.b(a = 6)
    public bd getAssignedItemsItemType() {
        return d.a(IfcLayeredItem.class);
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public IfcIdentifier getIdentifier() {
        return identifier;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public void setIdentifier(IfcIdentifier value) {
        identifier = value;
    }
}
