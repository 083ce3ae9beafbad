package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

/// <summary>
/// IfcCartesianTransformationOperator2DnonUniform is a subtype of IfcCartesianTransformationOperator2D with a second scale factor 
/// for the v direction of the defined (local) coordinate system.
///</summary>
public class IfcCartesianTransformationOperator2DnonUniform extends IfcCartesianTransformationOperator2D
        implements b {
    /**
     * Defaults to 0. Unlike the base scale, no getter here maps 0 to 1.0.
     */
    private double scale2;

    ///    <summary>
    /// <para>Scale factor2</para> </summary>
    /// <remarks>
    /// <para>Second scaling in Y.</para> </remarks>
    @com.aspose.cad.internal.hk.b(a = 0)
    public double getScale2() {
        return this.scale2;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setScale2(double value) {
        this.scale2 = value;
    }
}
