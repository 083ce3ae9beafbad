package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hn.c;
import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hk.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLengthMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/** 
 An extruded area solid is defined by sweeping an area in the X-Y plane of the local placement coordinate system, positioned by the 2D placement attribute. The vector (in Z-direction to the profiles plane) provides the direction of the sweep and its length provides for the sweep distance. The Z-vector is defined by a rigid unit response since it conveys only direction information.
*/
public class IfcExtrudedAreaSolid extends com.aspose.cad.internal.ifc.ifc2x3.entities.IfcSweptAreaSolid implements com.aspose.cad.internal.hp.b
{
    /**
     * Rendering reads only the Z ratio of this direction, so extrusion is along the placement Z
     * axis.
     */
    private IfcDirection extrudedDirection;
    private IfcPositiveLengthMeasure depth;
    @Override
    @b(a = 0)
    public i<d> getDrawItems()
    {
        com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i<d> items = new com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i<d>();
        c origin = new c(((IfcLengthMeasure)getPosition().getLocation().getCoordinates().get_Item(0)).getValue(), ((IfcLengthMeasure)getPosition().getLocation().getCoordinates().get_Item(1)).getValue(), ((IfcLengthMeasure)getPosition().getLocation().getCoordinates().get_Item(2)).getValue());
        // The depth is positive by contract and is negated below when the direction points down.
        double extrusionDepth = getDepth().getValue().getValue();
        // Only an exact -1 flips the sign; a tilted or non-unit downward direction such as -0.8
        // extrudes upward.
        if(getExtrudedDirection().getDirectionRatios().get_Item(2) == -1)
        {
        	extrusionDepth = -extrusionDepth;
        }
        // Both axes are read once, before the loop, and reused for every corner point.
        c xAxis = getPosition().getXAxis();
        c zAxis = getPosition().getZAxis();
        for (d element : getSweptArea().getDrawItems())
        {
            for (com.aspose.cad.internal.hn.b edge : element.g())
            {
                // Each profile edge becomes a vertical quad in local space, e.g. edge (0,0)-(1,0)
                // with depth 3 gives corners at z=0 and z=3.
                c startBottom = new c(edge.a().a(), edge.a().b(), 0);
                c startTop = new c(edge.a().a(), edge.a().b(), extrusionDepth);
                c endBottom = new c(edge.b().a(), edge.b().b(), 0);
                c endTop = new c(edge.b().a(), edge.b().b(), extrusionDepth);
                com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i<c> points = new com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i<c>();
                points.add(startBottom);
                points.add(startTop);
                points.add(endBottom);
                points.add(endTop);
                // Rotate into the placement axes first, then translate by the origin; doing these
                // in the other order would rotate the offset as well.
                for (c point : points)
                {
                    point.a(xAxis, zAxis);
                    point.c(origin);
                }
                // The four edges close the quad in order bottom-up, across the top, down, then
                // back across the bottom.
                items.addItem(new com.aspose.cad.internal.hn.b(startBottom, startTop));
                items.addItem(new com.aspose.cad.internal.hn.b(startTop, endTop));
                items.addItem(new com.aspose.cad.internal.hn.b(endTop, endBottom));
                items.addItem(new com.aspose.cad.internal.hn.b(endBottom, startBottom));
            }
        }
        return items;
    }

    /**
     
     * 
     * The direction in which the swept profile is extruded to form the solid. It is given by a vector referenced from the coordinate system of the profile to be extruded.

    */
    @b(a = 1)
    public final IfcDirection getExtrudedDirection()
    {
        return extrudedDirection;
    }

    /**
     
     * 
     * The direction in which the swept profile is extruded to form the solid. It is given by a vector referenced from the coordinate system of the profile to be extruded.

    */
    @b(a = 2)
    public final void setExtrudedDirection(IfcDirection value)
    {
        extrudedDirection = value;
    }

    /**
     
     * 
     * The length of the solid, measured along the vector LENGTH, from the plane of the swept area. 0.0 < LENGTH .

    */
    @b(a = 3)
    public final IfcPositiveLengthMeasure getDepth()
    {
        return depth;
    }

    /**
     
     * 
     * The length of the solid, measured along the vector LENGTH, from the plane of the swept area. 0.0 < LENGTH .

    */
    @b(a = 4)
    public final void setDepth(IfcPositiveLengthMeasure value)
    {
        depth = value;
    }

}
