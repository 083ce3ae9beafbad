/*
 * Concrete light source placed at a Cartesian point, with a positive radius and three attenuation
 * factors, each stored as an IfcReal. It is also the base of IfcLightSourceSpot, so field changes
 * here reach spot lights too. Accessors are annotated 0 to 9 in field order.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcReal;

public class IfcLightSourcePositional extends IfcLightSource implements b {
    private IfcCartesianPoint position;
    private IfcPositiveLengthMeasure radius;
    /**
     * The three attenuation terms are independent values with no defaults. An unset term stays
     * null rather than zero, so the field alone separates a missing term from an explicit 0.
     */
    private IfcReal constantAttenuation;
    private IfcReal distanceAttenuation;
    private IfcReal quadricAttenuation;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcCartesianPoint getPosition() {
        return this.position;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPosition(IfcCartesianPoint value) {
        this.position = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcPositiveLengthMeasure getRadius() {
        return this.radius;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setRadius(IfcPositiveLengthMeasure value) {
        this.radius = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcReal getConstantAttenuation() {
        return this.constantAttenuation;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setConstantAttenuation(IfcReal value) {
        this.constantAttenuation = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcReal getDistanceAttenuation() {
        return this.distanceAttenuation;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setDistanceAttenuation(IfcReal value) {
        this.distanceAttenuation = value;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public IfcReal getQuadricAttenuation() {
        return this.quadricAttenuation;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public void setQuadricAttenuation(IfcReal value) {
        this.quadricAttenuation = value;
    }
}
