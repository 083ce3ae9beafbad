/*
 * Adds a schedule time control to the relating control and related objects it inherits through
 * IfcRelAssignsToControl and IfcRelAssigns.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.ifcattributes.IfcPropertyOrder;
import com.aspose.cad.internal.ifcmodel.IIfcEntity;

public class IfcRelAssignsTasks extends IfcRelAssignsToControl implements IIfcEntity {
    /**
     * Null until set, and stored by reference.
     */
    private IfcScheduleTimeControl timeForTask;

    @IfcPropertyOrder(order = 0)
    public IfcScheduleTimeControl getTimeForTask() {
        return this.timeForTask;
    }

    @IfcPropertyOrder(order = 1)
    public void setTimeForTask(IfcScheduleTimeControl value) {
        this.timeForTask = value;
    }
}
