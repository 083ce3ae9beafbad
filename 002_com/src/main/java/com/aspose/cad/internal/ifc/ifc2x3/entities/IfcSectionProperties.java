/*
 * Describes a section by a section type plus a start profile and an end profile, each held in a
 * field with a plain getter and setter. Nothing links the two profiles, so either may be null or
 * both may refer to the same object.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcSectionTypeEnum;

public class IfcSectionProperties implements b {
    private IfcSectionTypeEnum sectionType;
    private IfcProfileDef startProfile;
    private IfcProfileDef endProfile;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcSectionTypeEnum getSectionType() {
        return sectionType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setSectionType(IfcSectionTypeEnum sectionType) {
        this.sectionType = sectionType;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcProfileDef getStartProfile() {
        return startProfile;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setStartProfile(IfcProfileDef startProfile) {
        // Keeps the caller's reference, so the profile may be shared with other entities.
        this.startProfile = startProfile;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcProfileDef getEndProfile() {
        return endProfile;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setEndProfile(IfcProfileDef endProfile) {
        this.endProfile = endProfile;
    }
}
