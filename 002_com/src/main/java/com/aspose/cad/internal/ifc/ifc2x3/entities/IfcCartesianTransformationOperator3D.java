package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hn.c;
import com.aspose.cad.internal.hp.b;

/// <summary>
/// IfcCartesianTransformationOperator3D
/// </summary>
public class IfcCartesianTransformationOperator3D extends IfcCartesianTransformationOperator
        implements b {
    ///    <summary>
    /// <para>Axis 3</para> </summary>
    /// <remarks>
    /// <para>Direction cosines of third axis</para> </remarks>
    private IfcDirection axis3;

    @com.aspose.cad.internal.hk.b(a = 0)
    public final IfcDirection getAxis3() {
        return this.axis3;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public final void setAxis3(IfcDirection value) {
        this.axis3 = value;
    }

    ///    <summary>
    /// Returns Z axis applicable on specific cartesian transformation operator class.
    ///</summary>
    ///<returns>Vector3D object, containing info about Z axis.</returns>
    @com.aspose.cad.internal.hk.b(a = 2)
    public final c getZAxis() {
        // A null axis3 falls back to +Z (0,0,1). When it is set, at least three direction ratios
        // are required.
        return getAxis3() == null
                ? new c(0, 0, 1.0)
                : new c(getAxis3().getDirectionRatios().get_Item(0), getAxis3().getDirectionRatios().get_Item(1),
                getAxis3().getDirectionRatios().get_Item(2));
    }
}
