/*
 * Describes a displacement as three translational components typed as length measures and three
 * rotational components typed as plane angle measures. The class only stores them. The
 * translational accessors take a = 0 to 5 and the rotational ones a = 6 to 11, for example
 * getRotationalDisplacementRY at 8 and its setter at 9.
 * IfcStructuralLoadSingleDisplacementDistortion extends this class and restarts at 0 for its own
 * pair.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLengthMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPlaneAngleMeasure;

public class IfcStructuralLoadSingleDisplacement extends IfcStructuralLoadStatic implements b {
    /**
     * Translational components are independent nullable fields, so any subset may be set.
     */
    private IfcLengthMeasure displacementX;
    private IfcLengthMeasure displacementY;
    private IfcLengthMeasure displacementZ;
    /**
     * The rotational components use a plane angle type, which keeps them from being mixed up with
     * the length fields above.
     */
    private IfcPlaneAngleMeasure rotationalDisplacementRX;
    private IfcPlaneAngleMeasure rotationalDisplacementRY;
    private IfcPlaneAngleMeasure rotationalDisplacementRZ;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcLengthMeasure getDisplacementX() {
        return displacementX;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setDisplacementX(final IfcLengthMeasure value) {
        displacementX = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcLengthMeasure getDisplacementY() {
        return displacementY;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setDisplacementY(final IfcLengthMeasure value) {
        displacementY = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcLengthMeasure getDisplacementZ() {
        return displacementZ;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setDisplacementZ(final IfcLengthMeasure value) {
        displacementZ = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcPlaneAngleMeasure getRotationalDisplacementRX() {
        return rotationalDisplacementRX;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setRotationalDisplacementRX(final IfcPlaneAngleMeasure value) {
        rotationalDisplacementRX = value;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public IfcPlaneAngleMeasure getRotationalDisplacementRY() {
        return rotationalDisplacementRY;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public void setRotationalDisplacementRY(final IfcPlaneAngleMeasure value) {
        rotationalDisplacementRY = value;
    }

    @com.aspose.cad.internal.hk.b(a = 10)
    public IfcPlaneAngleMeasure getRotationalDisplacementRZ() {
        return rotationalDisplacementRZ;
    }

    @com.aspose.cad.internal.hk.b(a = 11)
    public void setRotationalDisplacementRZ(final IfcPlaneAngleMeasure value) {
        rotationalDisplacementRZ = value;
    }
}
