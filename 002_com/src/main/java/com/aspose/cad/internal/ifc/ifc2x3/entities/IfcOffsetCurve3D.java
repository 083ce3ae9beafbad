/*
 * Stores a basis curve, an offset distance, a reference direction and a self-intersection flag,
 * and builds draw items by moving the basis curve's items. getDrawItems asks the basis curve for
 * its items and scales the unit vector from normalizeRefDirection by the distance. It then adds
 * that shift to both end points of every item that converts to hn.b. Items that do not convert are
 * dropped, and selfIntersect plays no part in the result.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hn.c;
import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLengthMeasure;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcOffsetCurve3D extends IfcCurve implements b {
    private IfcCurve basisCurve;
    private IfcLengthMeasure distance;
    private IfcDirection refDirection;
    private Boolean selfIntersect;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcCurve getBasisCurve() {
        return this.basisCurve;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setBasisCurve(IfcCurve value) {
        this.basisCurve = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcLengthMeasure getDistance() {
        return this.distance;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setDistance(IfcLengthMeasure value) {
        this.distance = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public Boolean getSelfIntersect() {
        return this.selfIntersect;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setSelfIntersect(Boolean value) {
        this.selfIntersect = value;
    }

    /**
     * The refDirection accessors carry numbers 6 and 7 although the field is declared third,
     * because they come after the selfIntersect pair.
     */
    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcDirection getRefDirection() {
        return this.refDirection;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setRefDirection(IfcDirection value) {
        this.refDirection = value;
    }

    @Override
    @com.aspose.cad.internal.hk.b(a = 8)
    public i<d> getDrawItems() {
        i<d> result = new i<d>();
        // The basis curve, distance and reference direction must all be set before this call, as
        // each is dereferenced directly.
        i<d> basisItems = this.getBasisCurve().getDrawItems();
        c nDir = this.normalizeRefDirection();
        double offset = this.getDistance().getValue();
        // Example: direction ratios (3, 0, 4) normalize to (0.6, 0, 0.8), and a distance of 10
        // gives a shift of (6, 0, 8), so a point (1, 2, 3) becomes (7, 2, 11).
        double dx = nDir.a() * offset;
        double dy = nDir.b() * offset;
        double dz = nDir.c() * offset;

        // Shift every line segment of the basis curve by the distance along the reference direction
        for (d item : basisItems) {
            com.aspose.cad.internal.hn.b seg = com.aspose.cad.internal.eL.d.a(item, com.aspose.cad.internal.hn.b.class);

            // When the conversion yields null the item is skipped, so only convertible items reach
            // the result, each as a newly built object rather than the original.
            if (seg != null) {
                c s = seg.a();
                c e = seg.b();

                result.add(new com.aspose.cad.internal.hn.b(
                    s.a() + dx, s.b() + dy, s.c() + dz,
                    e.a() + dx, e.b() + dy, e.c() + dz));
            }
        }

        return result;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    private c normalizeRefDirection() {
        // Only the first three direction ratios are read, each cast to Double and unboxed, so the
        // list needs at least three entries.
        double x = (Double) this.getRefDirection().getDirectionRatios().get(0);
        double y = (Double) this.getRefDirection().getDirectionRatios().get(1);
        double z = (Double) this.getRefDirection().getDirectionRatios().get(2);
        // Dividing each component by the vector length gives a unit vector, so the distance alone
        // decides how far items move, whatever the scale of the stored ratios.
        double invMag = 1.0
                / Math.sqrt(x * x + y * y + z * z);
        return new c(x * invMag, y * invMag, z * invMag);
    }
}
