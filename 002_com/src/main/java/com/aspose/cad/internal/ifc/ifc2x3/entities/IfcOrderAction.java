/*
 * Extends IfcTask with one IfcIdentifier action ID, read and written through accessors numbered 0
 * and 1 that store the reference unchanged.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcIdentifier;

public class IfcOrderAction extends IfcTask implements b {
    private IfcIdentifier actionID;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcIdentifier getActionID() {
        return this.actionID;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setActionID(IfcIdentifier value) {
        this.actionID = value;
    }
}
