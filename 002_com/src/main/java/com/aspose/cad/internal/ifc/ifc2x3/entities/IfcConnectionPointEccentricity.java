package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLengthMeasure;

/** <summary>Geometric connection information that provides the offset of a connection point relative to the defined connection input geometry.</summary>
 */
public class IfcConnectionPointEccentricity extends IfcConnectionPointGeometry implements b
{
    /** <summary>X offset of this connection point</summary>
     * @see IfcLengthMeasure IfcLengthMeasure
     */
    private IfcLengthMeasure eccentricityInX;
    /** <summary>Y offset of this connection point</summary>
     * @see IfcLengthMeasure IfcLengthMeasure
     */
    private IfcLengthMeasure eccentricityInY;
    /** <summary>Z offset of this connection point</summary>
     * @see IfcLengthMeasure IfcLengthMeasure
     */
    private IfcLengthMeasure eccentricityInZ;

    /**
     * Each offset may be null when no value was assigned. The annotation indexes for X, Y and Z
     * continue from 0, separately from the inherited point attributes.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcLengthMeasure getEccentricityInX()
    {
        return eccentricityInX;
    }

    /**
     * Stores the value as given, with no range or unit check.
     */
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setEccentricityInX(IfcLengthMeasure value)
    {
        eccentricityInX = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcLengthMeasure getEccentricityInY()
    {
        return eccentricityInY;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setEccentricityInY(IfcLengthMeasure value)
    {
        eccentricityInY = value;
    }

    /**
     * The Z offset comes last, at index 4 for the getter and 5 for the setter, and a caller must
     * not assume it is present.
     */
    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcLengthMeasure getEccentricityInZ()
    {
        return eccentricityInZ;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setEccentricityInZ(IfcLengthMeasure value)
    {
        eccentricityInZ = value;
    }

}
