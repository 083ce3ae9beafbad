/*
 * Holds an organization's identifier, name and description, plus two lists, of IfcActorRole and
 * IfcAddress values, with no superclass. Each list getter is followed by a method that returns d.a
 * applied to the element class. This gives each list's element type apart from the list itself,
 * even when the list is null. Setters replace a whole list reference; nothing here copies the list
 * or appends to it.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcIdentifier;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcText;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcOrganization implements b {
    private IfcIdentifier id;
    private IfcLabel name;
    private IfcText description;
    private i<IfcActorRole> roles;
    private i<IfcAddress> addresses;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcIdentifier getId() {
        return this.id;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setId(IfcIdentifier value) {
        this.id = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcLabel getName() {
        return this.name;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setName(IfcLabel value) {
        this.name = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcText getDescription() {
        return this.description;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setDescription(IfcText value) {
        this.description = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public i<IfcActorRole> getRoles() {
        return this.roles;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setRoles(i<IfcActorRole> value) {
        this.roles = value;
    }

    /**
     * Returns the same result whatever the roles list holds, since it depends only on
     * IfcActorRole.class.
     */
    @com.aspose.cad.internal.hk.b(a = 8)
    public bd getRolesItemType() {
        return d.a(IfcActorRole.class);
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public i<IfcAddress> getAddresses() {
        return this.addresses;
    }

    @com.aspose.cad.internal.hk.b(a = 10)
    public void setAddresses(i<IfcAddress> value) {
        this.addresses = value;
    }

    /**
     * Follows the same pattern for addresses and does not depend on the stored list or its
     * contents.
     */
    @com.aspose.cad.internal.hk.b(a = 11)
    public bd getAddressesItemType() {
        return d.a(IfcAddress.class);
    }
}
