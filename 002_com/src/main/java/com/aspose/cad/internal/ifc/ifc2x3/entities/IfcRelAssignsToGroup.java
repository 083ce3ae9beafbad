/*
 * Ties the related objects inherited from IfcRelAssigns to a single group. The group is stored by
 * reference and stays null until setRelatingGroup runs.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.ifcattributes.IfcPropertyOrder;
import com.aspose.cad.internal.ifcmodel.IIfcEntity;

public class IfcRelAssignsToGroup extends IfcRelAssigns implements IIfcEntity {
    private IfcGroup relatingGroup;

    @IfcPropertyOrder(order = 0)
    public IfcGroup getRelatingGroup() {
        return this.relatingGroup;
    }

    @IfcPropertyOrder(order = 1)
    public void setRelatingGroup(IfcGroup value) {
        this.relatingGroup = value;
    }
}
