/*
 * Links one relating IfcOrganization to a list of related IfcOrganization values and adds a name
 * and a description. All four attributes are plain references, set and read through numbered
 * accessors. Method number 8 reports the related list's element class through d.a. The setter
 * stores the given list reference itself, not a copy, and nothing here checks the list's contents.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcText;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcOrganizationRelationship implements b {
    private IfcLabel name;
    private IfcText description;
    /**
     * A single organization on one side, against the list on the other.
     */
    private IfcOrganization relatingOrganization;
    private i<IfcOrganization> relatedOrganizations;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcLabel getName() {
        return this.name;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setName(IfcLabel value) {
        this.name = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcText getDescription() {
        return this.description;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setDescription(IfcText value) {
        this.description = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcOrganization getRelatingOrganization() {
        return this.relatingOrganization;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setRelatingOrganization(IfcOrganization value) {
        this.relatingOrganization = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public i<IfcOrganization> getRelatedOrganizations() {
        return this.relatedOrganizations;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setRelatedOrganizations(i<IfcOrganization> value) {
        this.relatedOrganizations = value;
    }

    /**
     * Depends only on IfcOrganization.class, so it returns the same value whether
     * relatedOrganizations is null, empty or filled.
     */
    @com.aspose.cad.internal.hk.b(a = 8)
    public bd getRelatedOrganizationsItemType() {
        return d.a(IfcOrganization.class);
    }
}
