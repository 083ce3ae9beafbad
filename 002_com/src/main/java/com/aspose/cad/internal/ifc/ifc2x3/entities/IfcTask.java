/*
 * Task process that adds an identifier, status and work method labels, a milestone flag and an
 * integer priority. Each value is stored and returned unchanged by its accessors.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcIdentifier;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;

public class IfcTask extends IfcProcess implements b {
    /**
     * Object-typed fields such as this one stay null until their setters are called.
     */
    private IfcIdentifier taskId;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcIdentifier getTaskId() {
        return taskId;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setTaskId(IfcIdentifier value) {
        taskId = value;
    }


    private IfcLabel status;

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcLabel getStatus() {
        return status;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setStatus(IfcLabel value) {
        status = value;
    }


    private IfcLabel workMethod;

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcLabel getWorkMethod() {
        return workMethod;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setWorkMethod(IfcLabel value) {
        workMethod = value;
    }


    /**
     * Being primitive, it reads false until set and can never be absent.
     */
    private boolean milestone;

    @com.aspose.cad.internal.hk.b(a = 6)
    public boolean isMilestone() {
        return milestone;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setMilestone(boolean value) {
        milestone = value;
    }


    /**
     * Primitive int starting at 0; the setter accepts any int without a range check.
     */
    private int priority;

    @com.aspose.cad.internal.hk.b(a = 8)
    public int getPriority() {
        return priority;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public void setPriority(int value) {
        priority = value;
    }
}
