package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPointOrVertexPoint;

/** <summary>Geometric connection information describing the common point defined at two connected elements.
 * The point is used for single point based connection definitions.
 * </summary>
 * @see IfcPointOrVertexPoint IfcPointOrVertexPoint
 */
public class IfcConnectionPointGeometry extends IfcConnectionGeometry implements b {
    /** <summary>The location of the connection point defined on the relating element. The IfcPointOrVertexPoint may either be
     * an IfcVertexPoint or an IfcPoint.
     * </summary>
     * @see IfcPointOrVertexPoint IfcPointOrVertexPoint
     */
    private IfcPointOrVertexPoint pointOnRelatingElement;
    /** <summary>The location of the connection point defined on the related element. The IfcPointOrVertexPoint may either be
     * an IfcVertexPoint or an IfcPoint.
     * </summary>
     * @see IfcPointOrVertexPoint IfcPointOrVertexPoint
     */
    private IfcPointOrVertexPoint pointOnRelatedElement;

    /**
     * Either a vertex point or a plain point may be returned, and it is null when nothing was
     * assigned.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcPointOrVertexPoint getPointOnRelatingElement() {
        return pointOnRelatingElement;
    }

    /**
     * Stores the reference as given, with no check on its type or location.
     */
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPointOnRelatingElement(IfcPointOrVertexPoint value) {
        pointOnRelatingElement = value;
    }

    /**
     * The related point is kept separately from the relating point and may also be null.
     */
    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcPointOrVertexPoint getPointOnRelatedElement() {
        return pointOnRelatedElement;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setPointOnRelatedElement(IfcPointOrVertexPoint value) {
        pointOnRelatedElement = value;
    }
}
