package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcCurveOrEdgeCurve;

/** <summary>Geometric connection information describing the line of intersection where two elements shall be connected.
 * Remarks: The geometric information may reference two different geometric representations or one common geometric representation.
 * Formal Propositions:
 * WR1 : Both referenced curves shall exist in the 3D space or in the 2D space
 * WR2 : The curve on the relating element shall be defined in the object placement coordinate system of the relating element.
 * WR3 : The curve on the related element shall be defined in the object placement coordinate system of the related element.</summary>
 * @see IfcCurveOrEdgeCurve IfcCurveOrEdgeCurve
 */
public class IfcConnectionCurveGeometry extends IfcConnectionGeometry implements b {
    /** <summary>The curve of the connection on the relating element.</summary>
     * @see IfcCurveOrEdgeCurve IfcCurveOrEdgeCurve
     */
    private IfcCurveOrEdgeCurve curveOnRelatingElement;
    /** <summary>The curve of the connection on the related element.</summary>
     * @see IfcCurveOrEdgeCurve IfcCurveOrEdgeCurve
     */
    private IfcCurveOrEdgeCurve curveOnRelatedElement;

    /**
     * The annotation index orders this attribute first; the indexes 0 to 3 follow the attribute
     * order of the entity.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcCurveOrEdgeCurve getCurveOnRelatingElement() {
        return curveOnRelatingElement;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setCurveOnRelatingElement(IfcCurveOrEdgeCurve value) {
        curveOnRelatingElement = value;
    }

    /**
     * Returns null until a curve is assigned, since the field has no default.
     */
    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcCurveOrEdgeCurve getCurveOnRelatedElement() {
        return curveOnRelatedElement;
    }

    /**
     * The relating and related curves are independent fields, and neither setter touches the
     * other.
     */
    @com.aspose.cad.internal.hk.b(a = 3)
    public void setCurveOnRelatedElement(IfcCurveOrEdgeCurve value) {
        curveOnRelatedElement = value;
    }
}
