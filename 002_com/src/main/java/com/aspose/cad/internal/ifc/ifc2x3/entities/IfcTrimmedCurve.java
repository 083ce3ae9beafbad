/*
 * Builds drawable geometry for a curve trimmed at two ends. getDrawItems handles two basis-curve
 * classes: for a line it emits one item between two trim points, and for a circle it emits an arc
 * whose start and end angles come from calculateTrimAngle. That helper prefers a parameter value
 * in the trim list and otherwise derives the angle of a trim point around the circle centre.
 * getParameterValue and getTrimPoint both delegate to tryGetTrimValue, which scans a trim list for
 * the first entry of a requested class. When neither class check passes, the result is empty.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.aq;
import com.aspose.cad.internal.F.bD;
import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.fb.o;
import com.aspose.cad.internal.hn.a_2;
import com.aspose.cad.internal.hn.c;
import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcTrimmingPreference;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLengthMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcParameterValue;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcTrimmingSelect;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

import java.util.Iterator;

/**
 * Entity class
 */
public class IfcTrimmedCurve extends IfcBoundedCurve implements b {


    private IfcCurve basisCurve;
    /**
     * Each trim list may hold several IfcTrimmingSelect entries; lookups pick by class and take
     * the first match, so order only matters among entries of the same class.
     */
    private i<IfcTrimmingSelect> trim1;
    private i<IfcTrimmingSelect> trim2;
    /**
     * Decides which trim gives the arc's start: true takes trim1 as start and trim2 as end, and
     * false swaps them.
     */
    private boolean senseAgreement;
    private IfcTrimmingPreference masterRepresentation;

    @Override
    @com.aspose.cad.internal.hk.b(a = 0)
    public i<d> getDrawItems() {
        i<d> result = new i<d>();
        if (com.aspose.cad.internal.eL.d.b(getBasisCurve(), IfcLine.class)) {
            IfcCartesianPoint point1 = (IfcCartesianPoint) com.aspose.cad.internal.eL.d.c(IfcCartesianPoint.class);
            IfcCartesianPoint point2 = (IfcCartesianPoint) com.aspose.cad.internal.eL.d.c(IfcCartesianPoint.class);
            IfcCartesianPoint[] point1ref = new IfcCartesianPoint[]{point1};
            IfcCartesianPoint[] point2ref = new IfcCartesianPoint[]{point2};

            // One-element arrays serve as out parameters, since Java cannot pass a local by
            // reference; the found values are copied back into point1 and point2 right after the
            // calls.
            boolean p1IsPoint = this.<IfcCartesianPoint>tryGetTrimValue(IfcCartesianPoint.class, getTrim1(), point1ref);
            // Because of &&, trim2 is searched only when trim1 held a point; otherwise point2ref
            // keeps its initial element and nothing is drawn.
            boolean p2IsPoint = p1IsPoint && this.<IfcCartesianPoint>tryGetTrimValue(IfcCartesianPoint.class, getTrim2(), point2ref);
            point1 = point1ref[0];
            point2 = point2ref[0];
            if (p1IsPoint && p2IsPoint) {
                // Only coordinates 0 and 1 of each point are read, so any third coordinate is
                // ignored.
                result.addItem(new com.aspose.cad.internal.hn.b(((IfcLengthMeasure) point1.getCoordinates().get_Item(0)).getValue(), ((IfcLengthMeasure) point1.getCoordinates().get_Item(1)).getValue(), ((IfcLengthMeasure) point2.getCoordinates().get_Item(0)).getValue(), ((IfcLengthMeasure) point2.getCoordinates().get_Item(1)).getValue()));
            }
        }
        // This is a separate if rather than an else, so the circle check runs even after the line
        // check.
        if (com.aspose.cad.internal.eL.d.b(getBasisCurve(), IfcCircle.class)) {
            IfcCircle circle = (IfcCircle) getBasisCurve();
            // When d.a returns null for the placement, the circle contributes nothing.
            IfcAxis2Placement2D pl2d = (IfcAxis2Placement2D) com.aspose.cad.internal.eL.d.a(circle.getPosition().getValue(), IfcAxis2Placement2D.class);
            if (pl2d != null) {
                c center = new c(((IfcLengthMeasure) pl2d.getLocation().getCoordinates().get_Item(0)).getValue(), ((IfcLengthMeasure) pl2d.getLocation().getCoordinates().get_Item(1)).getValue());
                // Without a reference direction the x axis defaults to (1, 0); otherwise the first
                // two direction ratios are used as stored, with no normalising here.
                c vx = pl2d.getRefDirection() == null ? new c(1, 0) : new c(((Double) pl2d.getRefDirection().getDirectionRatios().get_Item(0)).doubleValue(), ((Double) pl2d.getRefDirection().getDirectionRatios().get_Item(1)).doubleValue());
                // vy takes vx's components in swapped order with the new first one negated, so the
                // default (1, 0) gives (0, 1); vz is fixed at (0, 0, 1).
                c vy = new c(-vx.b(), vx.a());
                c vz = new c(0, 0, 1);
                double startAngle = calculateTrimAngle(getSenseAgreement() ? getTrim1() : getTrim2(), center, vx, vy, vz);
                double endAngle = calculateTrimAngle(getSenseAgreement() ? getTrim2() : getTrim1(), center, vx, vy, vz);
                // The arc is built around the origin with the circle's radius, then given the
                // three axes and moved to the placement centre at z = 0.
                a_2 arc = new a_2(0, 0, circle.getRadius().getValue().getValue(), startAngle, endAngle);
                arc.a(vx, vy, vz);
                arc.c(new c(center.a(), center.b(), 0));
                result.addItem(arc);
            }
        }
        return result;
    }

    private double calculateTrimAngle(i<IfcTrimmingSelect> trim, c center, c vx, c vy, c vz) {
        // A parameter value wins over a point whenever the list holds both, and it is returned
        // unchanged, with no unit conversion applied here.
        IfcParameterValue pv = getParameterValue(trim);
        if (pv != null) {
            return pv.getValue();
        }
        // Without a parameter value, a point is expected. Its first two coordinates minus the
        // centre form the offset from which the returned angle is derived.
        IfcCartesianPoint ip = getTrimPoint(trim);
        c locv = new c(((IfcLengthMeasure) ip.getCoordinates().get_Item(0)).getValue() - center.a(), ((IfcLengthMeasure) ip.getCoordinates().get_Item(1)).getValue() - center.b());
        com.aspose.cad.internal.hm.a_2.a(locv, vx, vy, vz);
        return o.a(bD.e(locv.b(), locv.a()));
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    private IfcParameterValue getParameterValue(i<IfcTrimmingSelect> trim) {
        // The seeded value is replaced inside tryGetTrimValue, so this returns whatever that call
        // leaves in the slot even when no entry matched; calculateTrimAngle treats null as "no
        // parameter value".
        IfcParameterValue pv = (IfcParameterValue) com.aspose.cad.internal.eL.d.c(IfcParameterValue.class);
        IfcParameterValue[] pvref = new IfcParameterValue[]{pv};
        this.<IfcParameterValue>tryGetTrimValue(IfcParameterValue.class, trim, pvref);
        return pvref[0];
    }

    private IfcCartesianPoint getTrimPoint(i<IfcTrimmingSelect> trim) {
        IfcCartesianPoint point = (IfcCartesianPoint) com.aspose.cad.internal.eL.d.c(IfcCartesianPoint.class);
        IfcCartesianPoint[] pointref = new IfcCartesianPoint[]{point};
        this.<IfcCartesianPoint>tryGetTrimValue(IfcCartesianPoint.class, trim, pointref);
        return pointref[0];
    }

    /**
     * Scans trim in order and returns true at the first entry whose getValue() passes the d.b
     * check for selectType, storing that value in pointref[0]; it returns false when none passes,
     * including for an empty list. pointref[0] is reset first, so a value the caller placed there
     * never survives a failed search.
     */
    private <T> boolean tryGetTrimValue(Class<T> selectType, i<IfcTrimmingSelect> trim, T[] pointref) {
        pointref[0] = (T) com.aspose.cad.internal.eL.d.c(selectType);
        Iterator iterator = trim.iterator();
        // The finally block runs the iterator check on the early true return, on the false return
        // and on any exception.
        try {
            while (iterator.hasNext()) {
                IfcTrimmingSelect sel = (IfcTrimmingSelect) iterator.next();
                if (com.aspose.cad.internal.eL.d.b(sel.getValue(), selectType)) {
                    pointref[0] = (T) sel.getValue();
                    return true;
                }
            }
            return false;
        } finally {
            // release the iterator if it is disposable
            if (com.aspose.cad.internal.eL.d.a(iterator, aq.class)) {
                ((aq) iterator).dispose();
            }
        }
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public final IfcCurve getBasisCurve() {
        return basisCurve;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public final void setBasisCurve(IfcCurve value) {
        basisCurve = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public final i<IfcTrimmingSelect> getTrim1() {
        return trim1;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public final void setTrim1(i<IfcTrimmingSelect> value) {
        trim1 = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public final bd getTrim1ItemType() {
        // Returns d.a applied to IfcTrimmingSelect, the element class trim1 is declared with;
        // getTrim2ItemType does the same for trim2.
        return com.aspose.cad.internal.eL.d.a(IfcTrimmingSelect.class);
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public final i<IfcTrimmingSelect> getTrim2() {
        return trim2;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public final void setTrim2(i<IfcTrimmingSelect> value) {
        trim2 = value;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public final bd getTrim2ItemType() {
        return com.aspose.cad.internal.eL.d.a(IfcTrimmingSelect.class);
    }

    @com.aspose.cad.internal.hk.b(a = 10)
    public final boolean getSenseAgreement() {
        return senseAgreement;
    }

    @com.aspose.cad.internal.hk.b(a = 11)
    public final void setSenseAgreement(boolean value) {
        senseAgreement = value;
    }

    @com.aspose.cad.internal.hk.b(a = 12)
    public final IfcTrimmingPreference getMasterRepresentation() {
        return masterRepresentation;
    }

    @com.aspose.cad.internal.hk.b(a = 13)
    public final void setMasterRepresentation(IfcTrimmingPreference value) {
        masterRepresentation = value;
    }
}
