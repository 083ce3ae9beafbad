/*
 * Links one approval to a collection of IfcProperty objects and keeps the collection reference
 * exactly as it was set, without copying it, so changes made through the getter's result show up
 * in this object.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcApprovalPropertyRelationship implements b {
    private i<IfcProperty> approvedProperties;
    private IfcApproval approval;

    @com.aspose.cad.internal.hk.b(a = 0)
    public i<IfcProperty> getApprovedProperties() {
        return this.approvedProperties;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setApprovedProperties(i<IfcProperty> approvedProperties) {
        this.approvedProperties = approvedProperties;
    }

    /**
     * Returns the value d.a gives for IfcProperty.class, the element type of approvedProperties;
     * it reads no field, so it works even while the collection is null.
     */
    @com.aspose.cad.internal.hk.b(a = 2)
    public bd getApprovedPropertiesItemType() {
        return d.a(IfcProperty.class);
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public IfcApproval getApproval() {
        return this.approval;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public void setApproval(IfcApproval approval) {
        this.approval = approval;
    }
}
