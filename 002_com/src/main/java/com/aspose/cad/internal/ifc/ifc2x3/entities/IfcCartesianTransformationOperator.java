package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hn.c;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLengthMeasure;

/// <summary>
/// Cartesian transformation operator defined by its axes, local origin and scale.
///</summary>
public class IfcCartesianTransformationOperator extends IfcGeometricRepresentationItem
        implements b {
    private IfcDirection axis1;
    private IfcDirection axis2;
    private IfcCartesianPoint localOrigin;
    private double scale;

    /// Returns X axis applicable on specific cartesian transformation operator class.
    ///<returns>Vector3D object, containing info about X axis.</returns>
    @com.aspose.cad.internal.hk.b(a = 0)
    public final c getXAxis() {
        // A null axis1 falls back to +X (1,0,0). When axis1 is set, its direction ratios must have
        // at least three entries, and they are used without normalising.
        return getAxis1() == null
                ? new c(1.0, 0, 0)
                : new c(getAxis1().getDirectionRatios().get_Item(0), getAxis1().getDirectionRatios().get_Item(1),
                getAxis1().getDirectionRatios().get_Item(2));
    }

    /// Returns Y axis applicable on specific cartesian transformation operator class.
    ///<returns>Vector3D object, containing info about Y axis.</returns>
    @com.aspose.cad.internal.hk.b(a = 1)
    public final c getYAxis() {
        // A null axis2 falls back to +Y (0,1,0). When it is set, at least three direction ratios
        // are required.
        return getAxis2() == null
                ? new c(0, 1.0, 0)
                : new c(getAxis2().getDirectionRatios().get_Item(0), getAxis2().getDirectionRatios().get_Item(1),
                getAxis2().getDirectionRatios().get_Item(2));
    }

    /// Returns the scale of the cartesian transformation operator.
    ///<returns>The scale, or 1.0 when no scale is specified (scale is 0).</returns>
    @com.aspose.cad.internal.hk.b(a = 2)
    public final double getScaleValue() {
        // A scale of 0 is treated as unset and becomes 1.0. Negative and other non-zero values
        // pass through unchanged.
        return getScale() == 0 ? 1.0 : getScale();
    }

    /// Returns 3D Vector object, containing placement info, applicable on specific cartesian transformation operator class.
    ///<returns>Vector3D object, containing the coordinates of the local origin.</returns>
    @com.aspose.cad.internal.hk.b(a = 3)
    public final c getPlacement() {
        // The local origin must be non-null and hold at least three coordinates, because index 2
        // is read even for 2D operators.
        return new c(getLocalOrigin().getCoordinates().get_Item(0).getValue(),
                getLocalOrigin().getCoordinates().get_Item(1).getValue(),
                getLocalOrigin().getCoordinates().get_Item(2).getValue());
    }

    ///    <summary>
    /// <para>Axis 1</para> </summary>
    /// <remarks>
    /// <para>Direction cosines of first axis</para> </remarks>
    @com.aspose.cad.internal.hk.b(a = 4)
    public final IfcDirection getAxis1() {
        return this.axis1;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public final void setAxis1(IfcDirection value) {
        this.axis1 = value;
    }

    ///    <summary>
    /// <para>Axis 2</para> </summary>
    /// <remarks>
    /// <para>Direction cosines of second axis</para> </remarks>
    @com.aspose.cad.internal.hk.b(a = 6)
    public final IfcDirection getAxis2() {
        return this.axis2;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public final void setAxis2(IfcDirection value) {
        this.axis2 = value;
    }

    ///    <summary>
    /// <para>Local origin</para> </summary>
    /// <remarks>
    /// <para>Offset for the local coordinate system</para> </remarks>
    @com.aspose.cad.internal.hk.b(a = 8)
    public final IfcCartesianPoint getLocalOrigin() {
        return this.localOrigin;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public final void setLocalOrigin(IfcCartesianPoint value) {
        this.localOrigin = value;
    }

    ///    <summary>
    /// <para>Scale factor</para> </summary>
    /// <remarks>
    /// <para>Scaling factor between the local and global coordinate systems.</para> </remarks>
    @com.aspose.cad.internal.hk.b(a = 10)
    public final double getScale() {
        return this.scale;
    }

    @com.aspose.cad.internal.hk.b(a = 11)
    public final void setScale(double value) {
        this.scale = value;
    }
}
