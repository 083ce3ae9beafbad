package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.ifcattributes.IfcPropertyOrder;
import com.aspose.cad.internal.ifcmodel.IIfcEntity;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcParameterValue;

/**
 * Holds a basis surface, two parameter corners (U1, V1) and (U2, V2), and two sense flags. Values
 * are kept exactly as set. Nothing here checks that U1 differs from U2, or that the parameters
 * fall within the basis surface.
 */
public class IfcRectangularTrimmedSurface extends IfcBoundedSurface implements IIfcEntity {
    private IfcSurface basisSurface;
    private IfcParameterValue u1;
    private IfcParameterValue v1;
    private IfcParameterValue u2;
    private IfcParameterValue v2;
    /**
     * The sense flags are primitives and start false, so a sense that was never set reads the same
     * as an explicit false.
     */
    private boolean usense;
    private boolean vsense;

    /**
     * @return The BasisSurface property.
     */
    @IfcPropertyOrder(order = 0)
    public IfcSurface getBasisSurface() {
        return this.basisSurface;
    }

    /**
     * @param value The BasisSurface property.
     */
    @IfcPropertyOrder(order = 1)
    public void setBasisSurface(IfcSurface value) {
        this.basisSurface = value;
    }

    /**
     * @return The U1 property.
     */
    @IfcPropertyOrder(order = 2)
    public IfcParameterValue getU1() {
        return this.u1;
    }

    /**
     * @param value The U1 property.
     */
    @IfcPropertyOrder(order = 3)
    public void setU1(IfcParameterValue value) {
        this.u1 = value;
    }

    /**
     * @return The V1 property.
     */
    @IfcPropertyOrder(order = 4)
    public IfcParameterValue getV1() {
        return this.v1;
    }

    /**
     * @param value The V1 property.
     */
    @IfcPropertyOrder(order = 5)
    public void setV1(IfcParameterValue value) {
        this.v1 = value;
    }

    /**
     * @return The U2 property.
     */
    @IfcPropertyOrder(order = 6)
    public IfcParameterValue getU2() {
        return this.u2;
    }

    /**
     * @param value The U2 property.
     */
    @IfcPropertyOrder(order = 7)
    public void setU2(IfcParameterValue value) {
        this.u2 = value;
    }

    /**
     * @return The V2 property.
     */
    @IfcPropertyOrder(order = 8)
    public IfcParameterValue getV2() {
        return this.v2;
    }

    /**
     * @param value The V2 property.
     */
    @IfcPropertyOrder(order = 9)
    public void setV2(IfcParameterValue value) {
        this.v2 = value;
    }

    /**
     * The Usense property.
     *
     * @return The Usense value.
     */
    @IfcPropertyOrder(order = 10)
    public boolean getUsense() {
        return this.usense;
    }

    /**
     *
     * @param value The Usense property.
     */
    @IfcPropertyOrder(order = 11)
    public void setUsense(boolean value) {
        this.usense = value;
    }

    /**
     * The Vsense property.
     *
     * @return The Vsense value.
     */
    @IfcPropertyOrder(order = 12)
    public boolean getVsense() {
        return this.vsense;
    }

    /**
     *
     * @param value The Vsense property.
     */
    @IfcPropertyOrder(order = 13)
    public void setVsense(boolean value) {
        this.vsense = value;
    }
}
