/*
 * Holds the coordinate-space settings that geometric representations share, on top of the
 * representation context superclass; the geometric sub-context in this package extends it further.
 * Each accessor pair stores or returns a single field with no check.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcAxis2Placement;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcDimensionCount;

public class IfcGeometricRepresentationContext extends IfcRepresentationContext implements b {
    /**
     * A wrapper type from the types package rather than a raw int, and null until set.
     */
    private IfcDimensionCount coordinateSpaceDimension;
    /**
     * A primitive double, so unlike every other field here it is never null and reads 0.0 until
     * setPrecision is called.
     */
    private double precision;
    private IfcAxis2Placement worldCoordinateSystem;
    /**
     * An entity reference rather than a types-package wrapper; null when no true north has been
     * set.
     */
    private IfcDirection trueNorth;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcDimensionCount getCoordinateSpaceDimension() {
        return coordinateSpaceDimension;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setCoordinateSpaceDimension(IfcDimensionCount value) {
        this.coordinateSpaceDimension = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public double getPrecision() {
        return precision;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setPrecision(double value) {
        this.precision = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcAxis2Placement getWorldCoordinateSystem() {
        return worldCoordinateSystem;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setWorldCoordinateSystem(IfcAxis2Placement value) {
        this.worldCoordinateSystem = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcDirection getTrueNorth() {
        return trueNorth;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setTrueNorth(IfcDirection value) {
        this.trueNorth = value;
    }
}
