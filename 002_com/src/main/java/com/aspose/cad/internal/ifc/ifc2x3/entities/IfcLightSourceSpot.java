/*
 * Extends the positional light with an orientation, a concentration exponent and two positive
 * plane angles for spread and beam width, on top of the point, radius and attenuation inherited
 * from IfcLightSourcePositional. Its annotation values restart at 0 even though the parent's
 * accessors already use 0 to 9.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositivePlaneAngleMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcReal;

public class IfcLightSourceSpot extends IfcLightSourcePositional implements b {
    private IfcDirection orientation;
    private IfcReal concentrationExponent;
    /**
     * Spread and beam width are separate fields of the same type, and nothing here relates one to
     * the other, so any ordering between them is left to whoever sets them.
     */
    private IfcPositivePlaneAngleMeasure spreadAngle;
    private IfcPositivePlaneAngleMeasure beamWidthAngle;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcDirection getOrientation() {
        return this.orientation;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setOrientation(IfcDirection value) {
        this.orientation = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcReal getConcentrationExponent() {
        return this.concentrationExponent;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setConcentrationExponent(IfcReal value) {
        this.concentrationExponent = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcPositivePlaneAngleMeasure getSpreadAngle() {
        return this.spreadAngle;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setSpreadAngle(IfcPositivePlaneAngleMeasure value) {
        this.spreadAngle = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcPositivePlaneAngleMeasure getBeamWidthAngle() {
        return this.beamWidthAngle;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setBeamWidthAngle(IfcPositivePlaneAngleMeasure value) {
        this.beamWidthAngle = value;
    }
}
