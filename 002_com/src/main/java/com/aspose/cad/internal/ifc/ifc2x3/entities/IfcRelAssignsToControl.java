/*
 * Ties the related objects inherited from IfcRelAssigns to a single control. IfcRelAssignsTasks
 * extends it and adds a schedule time control.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.ifcattributes.IfcPropertyOrder;
import com.aspose.cad.internal.ifcmodel.IIfcEntity;

public class IfcRelAssignsToControl extends IfcRelAssigns implements IIfcEntity {
    private IfcControl relatingControl;

    @IfcPropertyOrder(order = 0)
    public IfcControl getRelatingControl() {
        return this.relatingControl;
    }

    @IfcPropertyOrder(order = 1)
    public void setRelatingControl(IfcControl value) {
        this.relatingControl = value;
    }
}
