/*
 * Records a directed link between two approvals, plus a free-text description and a name, all held
 * as mutable references that start as null and are set without checks.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcText;

public class IfcApprovalRelationship implements b
{
    /**
     * relatedApproval and relatingApproval share the type IfcApproval, so swapping the two setter
     * calls still compiles but reverses the link; nothing prevents both from pointing at the same
     * approval.
     */
    private IfcApproval relatedApproval;
    private IfcApproval relatingApproval;
    private IfcText description;
    private IfcLabel name;
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcApproval getRelatedApproval()
    {
        return this.relatedApproval;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setRelatedApproval(IfcApproval value)
    {
        this.relatedApproval = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcApproval getRelatingApproval()
    {
        return this.relatingApproval;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setRelatingApproval(IfcApproval value)
    {
        this.relatingApproval = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcText getDescription()
    {
        return this.description;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setDescription(IfcText value)
    {
        this.description = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcLabel getName()
    {
        return this.name;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setName(IfcLabel value)
    {
        this.name = value;
    }
}
