/*
 * Holds an extent as two length measures, one along X and one along Y. Each has a plain getter and
 * setter with no validation, so either value stays null until its setter is called.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLengthMeasure;

public class IfcPlanarExtent extends IfcGeometricRepresentationItem implements b {
    private IfcLengthMeasure sizeInX;
    private IfcLengthMeasure sizeInY;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcLengthMeasure getSizeInX() {
        return sizeInX;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setSizeInX(IfcLengthMeasure value) {
        sizeInX = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcLengthMeasure getSizeInY() {
        return sizeInY;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setSizeInY(IfcLengthMeasure value) {
        sizeInY = value;
    }
}
