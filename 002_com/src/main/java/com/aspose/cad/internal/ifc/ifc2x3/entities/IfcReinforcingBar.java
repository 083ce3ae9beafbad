/*
 * Adds the size, role and surface of one reinforcing bar to the steel grade it inherits from
 * IfcReinforcingElement. Every field is plain storage behind a getter and setter pair that neither
 * checks nor derives anything, so each field stays null until it is set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.ifcattributes.IfcPropertyOrder;
import com.aspose.cad.internal.ifcmodel.IIfcEntity;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcReinforcingBarRoleEnum;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcReinforcingBarSurfaceEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcAreaMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;

/**
 * IfcPropertyOrder numbering restarts at 0 here, even though IfcReinforcingElement also uses 0 and
 * 1, so the values are unique only within one class.
 */
public class IfcReinforcingBar extends IfcReinforcingElement implements IIfcEntity {
    private IfcPositiveLengthMeasure nominalDiameter;
    /**
     * Stored independently of nominalDiameter. Setting one does not recompute the other, so a
     * caller who changes the diameter must also update this area if the two are to agree.
     */
    private IfcAreaMeasure crossSectionArea;
    private IfcPositiveLengthMeasure barLength;
    private IfcReinforcingBarRoleEnum barRole;
    /**
     * Same enum type as barSurface in IfcReinforcementBarProperties.
     */
    private IfcReinforcingBarSurfaceEnum barSurface;

    /**
     * @return The NominalDiameter property.
     */
    @IfcPropertyOrder(order = 0)
    public IfcPositiveLengthMeasure getNominalDiameter() {
        return this.nominalDiameter;
    }

    /**
     * @param value The NominalDiameter property.
     */
    @IfcPropertyOrder(order = 1)
    public void setNominalDiameter(IfcPositiveLengthMeasure value) {
        this.nominalDiameter = value;
    }

    /**
     * @return The CrossSectionArea property.
     */
    @IfcPropertyOrder(order = 2)
    public IfcAreaMeasure getCrossSectionArea() {
        return this.crossSectionArea;
    }

    /**
     * @param value The CrossSectionArea property.
     */
    @IfcPropertyOrder(order = 3)
    public void setCrossSectionArea(IfcAreaMeasure value) {
        this.crossSectionArea = value;
    }

    /**
     * @return The BarLength property.
     */
    @IfcPropertyOrder(order = 4)
    public IfcPositiveLengthMeasure getBarLength() {
        return this.barLength;
    }

    /**
     * @param value The BarLength property.
     */
    @IfcPropertyOrder(order = 5)
    public void setBarLength(IfcPositiveLengthMeasure value) {
        this.barLength = value;
    }

    /**
     * @return The BarRole property.
     */
    @IfcPropertyOrder(order = 6)
    public IfcReinforcingBarRoleEnum getBarRole() {
        return this.barRole;
    }

    /**
     * @param value The BarRole property.
     */
    @IfcPropertyOrder(order = 7)
    public void setBarRole(IfcReinforcingBarRoleEnum value) {
        this.barRole = value;
    }

    /**
     * @return The BarSurface property.
     */
    @IfcPropertyOrder(order = 8)
    public IfcReinforcingBarSurfaceEnum getBarSurface() {
        return this.barSurface;
    }

    /**
     * @param value The BarSurface property.
     */
    @IfcPropertyOrder(order = 9)
    public void setBarSurface(IfcReinforcingBarSurfaceEnum value) {
        this.barSurface = value;
    }
}
