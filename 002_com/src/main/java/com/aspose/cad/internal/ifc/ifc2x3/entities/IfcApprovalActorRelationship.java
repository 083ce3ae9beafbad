/*
 * Ties one actor to one approval under a role and stores the three references as given, with no
 * checks. Any of them can be null until it is set, and nothing stops the same approval from
 * appearing in many such links.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcActorSelect;

public class IfcApprovalActorRelationship implements b {
    private IfcActorSelect actor;
    private IfcApproval approval;
    /**
     * Unlike actor, role is an entity reference rather than a select type, and its getter returns
     * the stored object without copying it.
     */
    private IfcActorRole role;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcActorSelect getActor() {
        return this.actor;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setActor(IfcActorSelect actor) {
        this.actor = actor;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcApproval getApproval() {
        return this.approval;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setApproval(IfcApproval approval) {
        this.approval = approval;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcActorRole getRole() {
        return this.role;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setRole(IfcActorRole role) {
        this.role = role;
    }
}
