package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

/// <summary>
/// IfcCartesianTransformationOperator3DnonUniform is an extension of entity IfcCartesianTransformationOperator3D with two scale factors 
/// in v and w directions of the defined (local) coordinate system.
///</summary>
public class IfcCartesianTransformationOperator3DnonUniform extends IfcCartesianTransformationOperator3D
        implements b {
    /**
     * Both extra scales default to 0 and are returned raw. No fallback to 1.0 or to the base scale
     * is applied.
     */
    private double scale2;
    private double scale3;

    ///    <summary>
    /// <para>Scale factor2</para> </summary>
    /// <remarks>
    /// <para>Second scaling in local Y.</para> </remarks>
    @com.aspose.cad.internal.hk.b(a = 0)
    public double getScale2() {
        return this.scale2;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setScale2(double value) {
        this.scale2 = value;
    }

    ///    <summary>
    /// <para>Scale factor3</para> </summary>
    /// <remarks>
    /// <para>Third scaling in local Z.</para> </remarks>
    @com.aspose.cad.internal.hk.b(a = 2)
    public double getScale3() {
        return this.scale3;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setScale3(double value) {
        this.scale3 = value;
    }
}
