/*
 * Places an object on a grid through two virtual grid intersections, one for the location and one
 * for the reference direction, on top of the object placement superclass. Both are plain
 * references that the setters store as given, and either stays null until it is set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcGridPlacement extends IfcObjectPlacement implements b {
    private IfcVirtualGridIntersection placementLocation;
    private IfcVirtualGridIntersection placementRefDirection;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcVirtualGridIntersection getPlacementLocation() {
        return placementLocation;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPlacementLocation(IfcVirtualGridIntersection value) {
        this.placementLocation = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcVirtualGridIntersection getPlacementRefDirection() {
        return placementRefDirection;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setPlacementRefDirection(IfcVirtualGridIntersection value) {
        this.placementRefDirection = value;
    }
}
