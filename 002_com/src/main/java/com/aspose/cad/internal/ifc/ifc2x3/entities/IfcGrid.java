package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/**
 * This entity defines a user defined grid. The grid is defined by two or three base axes proceeding in different direction starting from a user defined origin.
 *
 */
public class IfcGrid extends IfcProduct implements b {
    /**
     * The three axis lists start null; each setter stores the list reference it is given.
     */
    private i<IfcGridAxis> uAxes;
    private i<IfcGridAxis> vAxes;
    private i<IfcGridAxis> wAxes;

    /**
     * U grid axes are pointing to the direction of the first axes defining the grid.
     *
     * @return List of IfcGridAxis
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public i<IfcGridAxis> getUAxes() {
        return uAxes;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setUAxes(i<IfcGridAxis> value) {
        this.uAxes = value;
    }

    /**
     * Each item type getter reports the same element type, whichever of the three lists it belongs
     * to.
     */
    @com.aspose.cad.internal.hk.b(a = 2)
    public bd getUAxesItemType() {
        // Returns the type even when the list is null, so it can be read before any axes are set.
        return d.a(IfcGridAxis.class);
    }

    /**
     * V grid axes are pointing to the direction of the second axes defining the grid.
     *
     * @return List of IfcGridAxis
     */
    @com.aspose.cad.internal.hk.b(a = 3)
    public i<IfcGridAxis> getVAxes() {
        return vAxes;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public void setVAxes(i<IfcGridAxis> value) {
        this.vAxes = value;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public bd getVAxesItemType() {
        return d.a(IfcGridAxis.class);
    }

    /**
     * W grid axes are pointing to the direction of the third axes defining the grid.
     *
     * @return List of IfcGridAxis
     */
    @com.aspose.cad.internal.hk.b(a = 6)
    public i<IfcGridAxis> getWAxes() {
        return wAxes;
    }

    /**
     * Null is kept as null; nothing checks whether a grid has two or three axis lists.
     */
    @com.aspose.cad.internal.hk.b(a = 7)
    public void setWAxes(i<IfcGridAxis> value) {
        this.wAxes = value;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public bd getWAxesItemType() {
        return d.a(IfcGridAxis.class);
    }
}
