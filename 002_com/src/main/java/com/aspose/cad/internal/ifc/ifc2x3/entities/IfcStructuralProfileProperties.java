/*
 * Carries sixteen cross-section properties for structural analysis on top of the general profile
 * properties, each as a typed measure with one getter and one setter. The class computes nothing,
 * and no value is derived from another. The section moduli, for example, are not compared with the
 * moments of inertia or with each other. Each field is null until its setter runs and holds
 * whatever reference it was last given, null included.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcAreaMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLengthMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcMomentOfInertiaMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcSectionModulusMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcWarpingConstantMeasure;

/**
 * General IfcProfileProperties class for use with the structural analysis
 * applications. It also includes all properties and parameters that are
 * required to describe a singly symmetric general cross section. They follow
 * the same recommendations as IfcStructuralSteelProfileProperties. It provides
 * a way of identifying generic cross sections for use in structural analysis as
 * well as for representing cross sections.
 */
public class IfcStructuralProfileProperties extends IfcGeneralProfileProperties implements b {

    /**
     * torsionalConstantX and the three moment-of-inertia fields share IfcMomentOfInertiaMeasure.
     * The compiler will therefore accept one passed in place of another, and only the setter name
     * tells them apart.
     */
    private IfcMomentOfInertiaMeasure torsionalConstantX;
    private IfcMomentOfInertiaMeasure momentOfInertiaYZ;
    private IfcMomentOfInertiaMeasure momentOfInertiaY;
    private IfcMomentOfInertiaMeasure momentOfInertiaZ;
    /**
     * warpingConstant has its own IfcWarpingConstantMeasure type, distinct from the inertia
     * measures above.
     */
    private IfcWarpingConstantMeasure warpingConstant;
    /**
     * In each shear pair the Z field is declared first, and the annotation numbers follow
     * declaration order. As a result getShearCentreZ is 10 and getShearCentreY is 12.
     */
    private IfcLengthMeasure shearCentreZ;
    private IfcLengthMeasure shearCentreY;
    /**
     * Shear deformation areas are IfcAreaMeasure, the same type the steel subclass uses for its
     * own shear areas. shearDeformationAreaY and the subclass's shearAreaY are therefore separate
     * fields that can hold different values.
     */
    private IfcAreaMeasure shearDeformationAreaZ;
    private IfcAreaMeasure shearDeformationAreaY;
    /**
     * The five section moduli all use IfcSectionModulusMeasure. Here Y is declared before Z, the
     * opposite of the shear fields, so the getters are numbered 18 for maximum Y, 20 for minimum
     * Y, 22 for maximum Z and 24 for minimum Z.
     */
    private IfcSectionModulusMeasure maximumSectionModulusY;
    private IfcSectionModulusMeasure minimumSectionModulusY;
    private IfcSectionModulusMeasure maximumSectionModulusZ;
    private IfcSectionModulusMeasure minimumSectionModulusZ;
    private IfcSectionModulusMeasure torsionalSectionModulus;
    /**
     * The two centre-of-gravity coordinates are lengths in X and Y, while the shear centre above
     * uses Y and Z.
     */
    private IfcLengthMeasure centreOfGravityInX;
    private IfcLengthMeasure centreOfGravityInY;

    /**
     * Across the class the annotation value a runs from 0 to 31 with no gaps. Each getter is even
     * and its setter takes the next odd number, so getTorsionalConstantX is 0 and
     * setCentreOfGravityInY is 31. The steel subclass starts its own numbering at 0 again.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcMomentOfInertiaMeasure getTorsionalConstantX() {
        return torsionalConstantX;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setTorsionalConstantX(IfcMomentOfInertiaMeasure torsionalConstantX) {
        // Stores the reference unchanged, so a later change to the passed object is visible
        // through the getter.
        this.torsionalConstantX = torsionalConstantX;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcMomentOfInertiaMeasure getMomentOfInertiaYZ() {
        return momentOfInertiaYZ;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setMomentOfInertiaYZ(IfcMomentOfInertiaMeasure momentOfInertiaYZ) {
        this.momentOfInertiaYZ = momentOfInertiaYZ;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcMomentOfInertiaMeasure getMomentOfInertiaY() {
        return momentOfInertiaY;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setMomentOfInertiaY(IfcMomentOfInertiaMeasure momentOfInertiaY) {
        this.momentOfInertiaY = momentOfInertiaY;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcMomentOfInertiaMeasure getMomentOfInertiaZ() {
        return momentOfInertiaZ;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setMomentOfInertiaZ(IfcMomentOfInertiaMeasure momentOfInertiaZ) {
        this.momentOfInertiaZ = momentOfInertiaZ;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public IfcWarpingConstantMeasure getWarpingConstant() {
        return warpingConstant;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public void setWarpingConstant(IfcWarpingConstantMeasure warpingConstant) {
        this.warpingConstant = warpingConstant;
    }

    @com.aspose.cad.internal.hk.b(a = 10)
    public IfcLengthMeasure getShearCentreZ() {
        return shearCentreZ;
    }

    @com.aspose.cad.internal.hk.b(a = 11)
    public void setShearCentreZ(IfcLengthMeasure shearCentreZ) {
        this.shearCentreZ = shearCentreZ;
    }

    @com.aspose.cad.internal.hk.b(a = 12)
    public IfcLengthMeasure getShearCentreY() {
        return shearCentreY;
    }

    @com.aspose.cad.internal.hk.b(a = 13)
    public void setShearCentreY(IfcLengthMeasure shearCentreY) {
        this.shearCentreY = shearCentreY;
    }

    @com.aspose.cad.internal.hk.b(a = 14)
    public IfcAreaMeasure getShearDeformationAreaZ() {
        return shearDeformationAreaZ;
    }

    @com.aspose.cad.internal.hk.b(a = 15)
    public void setShearDeformationAreaZ(IfcAreaMeasure shearDeformationAreaZ) {
        this.shearDeformationAreaZ = shearDeformationAreaZ;
    }

    @com.aspose.cad.internal.hk.b(a = 16)
    public IfcAreaMeasure getShearDeformationAreaY() {
        return shearDeformationAreaY;
    }

    @com.aspose.cad.internal.hk.b(a = 17)
    public void setShearDeformationAreaY(IfcAreaMeasure shearDeformationAreaY) {
        this.shearDeformationAreaY = shearDeformationAreaY;
    }

    @com.aspose.cad.internal.hk.b(a = 18)
    public IfcSectionModulusMeasure getMaximumSectionModulusY() {
        return maximumSectionModulusY;
    }

    @com.aspose.cad.internal.hk.b(a = 19)
    public void setMaximumSectionModulusY(IfcSectionModulusMeasure maximumSectionModulusY) {
        this.maximumSectionModulusY = maximumSectionModulusY;
    }

    @com.aspose.cad.internal.hk.b(a = 20)
    public IfcSectionModulusMeasure getMinimumSectionModulusY() {
        return minimumSectionModulusY;
    }

    @com.aspose.cad.internal.hk.b(a = 21)
    public void setMinimumSectionModulusY(IfcSectionModulusMeasure minimumSectionModulusY) {
        this.minimumSectionModulusY = minimumSectionModulusY;
    }

    @com.aspose.cad.internal.hk.b(a = 22)
    public IfcSectionModulusMeasure getMaximumSectionModulusZ() {
        return maximumSectionModulusZ;
    }

    @com.aspose.cad.internal.hk.b(a = 23)
    public void setMaximumSectionModulusZ(IfcSectionModulusMeasure maximumSectionModulusZ) {
        this.maximumSectionModulusZ = maximumSectionModulusZ;
    }

    @com.aspose.cad.internal.hk.b(a = 24)
    public IfcSectionModulusMeasure getMinimumSectionModulusZ() {
        return minimumSectionModulusZ;
    }

    @com.aspose.cad.internal.hk.b(a = 25)
    public void setMinimumSectionModulusZ(IfcSectionModulusMeasure minimumSectionModulusZ) {
        this.minimumSectionModulusZ = minimumSectionModulusZ;
    }

    @com.aspose.cad.internal.hk.b(a = 26)
    public IfcSectionModulusMeasure getTorsionalSectionModulus() {
        return torsionalSectionModulus;
    }

    @com.aspose.cad.internal.hk.b(a = 27)
    public void setTorsionalSectionModulus(IfcSectionModulusMeasure torsionalSectionModulus) {
        this.torsionalSectionModulus = torsionalSectionModulus;
    }

    @com.aspose.cad.internal.hk.b(a = 28)
    public IfcLengthMeasure getCentreOfGravityInX() {
        return centreOfGravityInX;
    }

    @com.aspose.cad.internal.hk.b(a = 29)
    public void setCentreOfGravityInX(IfcLengthMeasure centreOfGravityInX) {
        this.centreOfGravityInX = centreOfGravityInX;
    }

    @com.aspose.cad.internal.hk.b(a = 30)
    public IfcLengthMeasure getCentreOfGravityInY() {
        // Returns null when setCentreOfGravityInY has not run, as every getter in this class does
        // for its own field.
        return centreOfGravityInY;
    }

    @com.aspose.cad.internal.hk.b(a = 31)
    public void setCentreOfGravityInY(IfcLengthMeasure centreOfGravityInY) {
        this.centreOfGravityInY = centreOfGravityInY;
    }
}
