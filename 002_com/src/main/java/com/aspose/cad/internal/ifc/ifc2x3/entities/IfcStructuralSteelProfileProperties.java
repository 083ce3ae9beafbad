package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcAreaMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveRatioMeasure;

/**
 * Properties specific to steel and metallic profiles.<br><br>Even though the
 * interpretation of the various properties of a steel cross section is
 * generally independent of member alignment, i.e. whether a local or a global
 * Y-axis or U-axis is used, the definitions for arbitrarily curved sections
 * (IfcArbitraryCurveProfileDef) are related to the IfcCurve definition of the
 * profile. Therefore, the global Y-direction often has a special
 * interpretation. It is generally taken as the major bending axis. The
 * following additional data constraints are taken into account by the various
 * numerical values of the properties:<br>1. the Y-axis should be global and be
 * the major bending axis,</br>2. the Z-axis should be global and be the minor
 * bending axis.</br><br></br><br>Note: Rectangular and Circular profiles, which
 * are usually oriented by a local U-axis, cannot be used directly with the
 * IfcStructuralSteelProfileProperties, as the local orientation of the profile
 * affects the interpretation of the properties. However, the properties can be
 * defined for a particular local U-axis orientation, if a consistent
 * configuration is maintained for the particular use of the properties.</br>
 */
public class IfcStructuralSteelProfileProperties extends IfcStructuralProfileProperties implements b {

    /**
     * The shear areas are stored Z before Y, matching the Z-first order of the shear fields in the
     * parent class.
     */
    private IfcAreaMeasure shearAreaZ;
    private IfcAreaMeasure shearAreaY;
    /**
     * The plastic shape factors use the positive ratio type, so a valid value is above zero; the
     * setter itself does not enforce this.
     */
    private IfcPositiveRatioMeasure plasticShapeFactorY;
    private IfcPositiveRatioMeasure plasticShapeFactorZ;

    /**
     * The numbering restarts at 0 for these four fields; the parent's 32 accessors are numbered
     * separately within their own class.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcAreaMeasure getShearAreaZ() {
        return shearAreaZ;
    }

    /**
     * Each setter stores the reference as given, without checks, so passing null clears the
     * property.
     */
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setShearAreaZ(IfcAreaMeasure shearAreaZ) {
        this.shearAreaZ = shearAreaZ;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcAreaMeasure getShearAreaY() {
        return shearAreaY;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setShearAreaY(IfcAreaMeasure shearAreaY) {
        this.shearAreaY = shearAreaY;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcPositiveRatioMeasure getPlasticShapeFactorY() {
        return plasticShapeFactorY;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setPlasticShapeFactorY(IfcPositiveRatioMeasure plasticShapeFactorY) {
        this.plasticShapeFactorY = plasticShapeFactorY;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcPositiveRatioMeasure getPlasticShapeFactorZ() {
        return plasticShapeFactorZ;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setPlasticShapeFactorZ(IfcPositiveRatioMeasure plasticShapeFactorZ) {
        this.plasticShapeFactorZ = plasticShapeFactorZ;
    }
}
