/*
 * Links the related objects inherited from IfcRelAssigns to an actor and an actor role. Both
 * fields are stored as given and stay null until set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.ifcattributes.IfcPropertyOrder;
import com.aspose.cad.internal.ifcmodel.IIfcEntity;

public class IfcRelAssignsToActor extends IfcRelAssigns implements IIfcEntity {
    private IfcActor relatingActor;
    /**
     * Set independently of relatingActor. Nothing here ties the role to the actor.
     */
    private IfcActorRole actingRole;

    @IfcPropertyOrder(order = 0)
    public IfcActor getRelatingActor() {
        return this.relatingActor;
    }

    @IfcPropertyOrder(order = 1)
    public void setRelatingActor(IfcActor value) {
        this.relatingActor = value;
    }

    @IfcPropertyOrder(order = 2)
    public IfcActorRole getActingRole() {
        return this.actingRole;
    }

    @IfcPropertyOrder(order = 3)
    public void setActingRole(IfcActorRole value) {
        this.actingRole = value;
    }
}
