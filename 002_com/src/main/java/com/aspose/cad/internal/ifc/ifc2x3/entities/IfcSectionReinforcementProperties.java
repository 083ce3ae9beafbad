/*
 * Records where reinforcement sits along and across a member: two longitudinal positions, a
 * transverse position, a bar role, the section it applies to and a collection of bar property
 * entries. Every accessor except the last reads or writes exactly one field.
 * getCrossSectionReinforcementDefinitionsItemType builds its result from
 * IfcReinforcementBarProperties.class and not from the collection, so it returns the same value
 * even when the collection is null or empty.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcReinforcingBarRoleEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLengthMeasure;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcSectionReinforcementProperties implements b {
    /**
     * Start and end positions are independent fields, and no check keeps the start at or before
     * the end.
     */
    private IfcLengthMeasure longitudinalStartPosition;
    private IfcLengthMeasure longitudinalEndPosition;
    private IfcLengthMeasure transversePosition;
    private IfcReinforcingBarRoleEnum reinforcementRole;
    private IfcSectionProperties sectionDefinition;
    /**
     * The generic parameter fixes the element type, and the item-type accessor reports that type
     * again; the field starts null, not empty.
     */
    private i<IfcReinforcementBarProperties> crossSectionReinforcementDefinitions;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcLengthMeasure getLongitudinalStartPosition() {
        return longitudinalStartPosition;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setLongitudinalStartPosition(IfcLengthMeasure longitudinalStartPosition) {
        this.longitudinalStartPosition = longitudinalStartPosition;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcLengthMeasure getLongitudinalEndPosition() {
        return longitudinalEndPosition;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setLongitudinalEndPosition(IfcLengthMeasure longitudinalEndPosition) {
        this.longitudinalEndPosition = longitudinalEndPosition;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcLengthMeasure getTransversePosition() {
        return transversePosition;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setTransversePosition(IfcLengthMeasure transversePosition) {
        this.transversePosition = transversePosition;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcReinforcingBarRoleEnum getReinforcementRole() {
        return reinforcementRole;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setReinforcementRole(IfcReinforcingBarRoleEnum reinforcementRole) {
        this.reinforcementRole = reinforcementRole;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public IfcSectionProperties getSectionDefinition() {
        return sectionDefinition;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public void setSectionDefinition(IfcSectionProperties sectionDefinition) {
        this.sectionDefinition = sectionDefinition;
    }

    @com.aspose.cad.internal.hk.b(a = 10)
    public i<IfcReinforcementBarProperties> getCrossSectionReinforcementDefinitions() {
        return crossSectionReinforcementDefinitions;
    }

    @com.aspose.cad.internal.hk.b(a = 11)
    public void setCrossSectionReinforcementDefinitions(i<IfcReinforcementBarProperties> crossSectionReinforcementDefinitions) {
        // Replaces the whole collection with the caller's object instead of copying entries into
        // the existing one, so later changes the caller makes to that object show here as well.
        this.crossSectionReinforcementDefinitions = crossSectionReinforcementDefinitions;
    }

    /**
     * Its annotation value 12 follows the six getter and setter pairs numbered 0 to 11.
     */
    @com.aspose.cad.internal.hk.b(a = 12)
    public bd getCrossSectionReinforcementDefinitionsItemType() {
        return d.a(IfcReinforcementBarProperties.class);
    }
}
