/*
 * Describes a T-shaped profile by its dimensions and turns them into 2D drawing items.
 * getDrawItems reads the stored measures and uses 0 for any unset radius or slope. It traces the
 * left half of the outline from the top-left corner down to the web foot and has each left-half
 * piece mirrored. It then adds the bottom web edge and the top flange edge as single lines. The
 * other members are plain accessors; centreOfGravityInY is stored but the drawing code never reads
 * it.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bD;
import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPlaneAngleMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcTShapeProfileDef extends IfcParameterizedProfileDef implements b {
    // Outline of the T profile centred on the origin; the left half is mirrored about the Y axis.
    @Override
    @com.aspose.cad.internal.hk.b(a = 0)
    public i<d> getDrawItems() {
        // Items are added in outline order, left half first, so each piece starts where the one
        // before it ends.
        i<d> retList = new i<d>();
        // Depth, flange width, web thickness and flange thickness are read without a null check,
        // so all four must be set before this method runs.
        double depth = getDepth().getValue().getValue();
        double flangeWidth = getFlangeWidth().getValue().getValue();
        double webThickness = getWebThickness().getValue().getValue();
        double flangeThickness = getFlangeThickness().getValue().getValue();
        // Unset radii count as 0, which puts each arc's centre on the corner it would otherwise
        // round.
        double filletRadius = getFilletRadius() == null ? 0 : getFilletRadius().getValue().getValue();
        double flangeEdgeRadius = getFlangeEdgeRadius() == null ? 0 : getFlangeEdgeRadius().getValue().getValue();
        double webEdgeRadius = getWebEdgeRadius() == null ? 0 : getWebEdgeRadius().getValue().getValue();
        // Slopes are read with a single getValue and converted from degrees to radians before
        // being passed to bD.i; an unset slope counts as 0.
        double flangeSlope = getFlangeSlope() == null ? 0 : getFlangeSlope().getValue();
        double webSlope = getWebSlope() == null ? 0 : getWebSlope().getValue();
        // ft is the vertical offset of the flange underside at its outer end, scaled from the
        // straight run between the edge rounding and the root fillet. It is added to the outer
        // end's y, while the root end stays at top - flangeThickness.
        double ft = ((flangeWidth - webThickness) / 2 - filletRadius - flangeEdgeRadius) *
                bD.i(flangeSlope * Math.PI / 180);
        // wt is the horizontal shift of the web face at its foot, scaled from the web's straight
        // run below the flange and fillet. It moves each foot inward and shortens the bottom edge
        // by 2*wt.
        double wt = (depth - flangeThickness - filletRadius - webEdgeRadius) * bD.i(webSlope * Math.PI / 180);
        // The outline is centred on the origin: for depth 200 and flange width 100, left = -50,
        // bottom = -100, and the top edge lies at y = 100.
        double left = -flangeWidth / 2;
        double bottom = -depth / 2;
        // Left flange end: runs down from the top-left corner to the height of the flange edge
        // arc's centre.
        retList.addRange(this.getXMirrorLines(left, bottom + depth, left, bottom + depth - (flangeThickness - flangeEdgeRadius) + ft, 0));
        // Flange edge rounding, centred flangeEdgeRadius to the right of the left end, joining
        // that end to the flange underside.
        retList.addRange(this.getXMirrorArcs(left + flangeEdgeRadius, bottom + depth - (flangeThickness - flangeEdgeRadius) + ft, flangeEdgeRadius, 180, 270, 0));
        // Flange underside, from the end of the edge arc to the start of the root fillet; its two
        // ends differ in y only by ft.
        retList.addRange(this.getXMirrorLines(left + flangeEdgeRadius, bottom + depth - flangeThickness + ft, -webThickness / 2 - filletRadius, bottom + depth - flangeThickness, 0));
        // Root fillet: its centre sits filletRadius left of the web face and filletRadius below
        // the flange underside, so the quarter arc meets the end of the underside line and the
        // start of the web line.
        retList.addRange(this.getXMirrorArcs(-webThickness / 2 - filletRadius, bottom + depth - flangeThickness - filletRadius, filletRadius, 0, 90, 0));
        // Web face, from below the fillet down to the height of the web edge arc's centre, shifted
        // inward by wt at the foot.
        retList.addRange(this.getXMirrorLines(-webThickness / 2, bottom + depth - flangeThickness - filletRadius, -webThickness / 2 + wt, bottom + webEdgeRadius, 0));
        // Web foot rounding, centred webEdgeRadius above the bottom and webEdgeRadius inside the
        // shifted web face.
        retList.addRange(this.getXMirrorArcs(-webThickness / 2 + webEdgeRadius + wt, bottom + webEdgeRadius, webEdgeRadius, 180, 270, 0));
        // The bottom edge spans both halves between the two web foot arcs, so it is added once
        // with getLine and not mirrored.
        retList.addItem(this.getLine(-webThickness / 2 + webEdgeRadius + wt, bottom,
                +webThickness / 2 - webEdgeRadius - wt, bottom));
        // The top edge runs the full flange width at y = bottom + depth and is also added once.
        retList.addItem(this.getLine(left, bottom + depth, (left + flangeWidth), bottom + depth));
        return retList;
    }

    /**
     * The a values on the annotations run consecutively from 0 in declaration order, starting with
     * getDrawItems and then each getter and setter.
     */
    @com.aspose.cad.internal.hk.b(a = 1)
    public final IfcPositiveLengthMeasure getDepth() {
        return depth;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public final void setDepth(IfcPositiveLengthMeasure value) {
        depth = value;
    }


    /**
     * Overall height; the drawn profile spans y from -depth/2 to +depth/2.
     */
    private IfcPositiveLengthMeasure depth;

    @com.aspose.cad.internal.hk.b(a = 3)
    public final IfcPositiveLengthMeasure getFlangeWidth() {
        return flangeWidth;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public final void setFlangeWidth(IfcPositiveLengthMeasure value) {
        flangeWidth = value;
    }


    /**
     * Full flange width; the outline spans x from -flangeWidth/2 to +flangeWidth/2.
     */
    private IfcPositiveLengthMeasure flangeWidth;

    @com.aspose.cad.internal.hk.b(a = 5)
    public final IfcPositiveLengthMeasure getWebThickness() {
        return webThickness;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public final void setWebThickness(IfcPositiveLengthMeasure value) {
        webThickness = value;
    }


    /**
     * Total web thickness, split evenly on both sides of x = 0.
     */
    private IfcPositiveLengthMeasure webThickness;

    @com.aspose.cad.internal.hk.b(a = 7)
    public final IfcPositiveLengthMeasure getFlangeThickness() {
        return flangeThickness;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public final void setFlangeThickness(IfcPositiveLengthMeasure value) {
        flangeThickness = value;
    }


    /**
     * Measured down from the top edge of the profile.
     */
    private IfcPositiveLengthMeasure flangeThickness;

    @com.aspose.cad.internal.hk.b(a = 9)
    public final IfcPositiveLengthMeasure getFilletRadius() {
        return filletRadius;
    }

    @com.aspose.cad.internal.hk.b(a = 10)
    public final void setFilletRadius(IfcPositiveLengthMeasure value) {
        filletRadius = value;
    }


    /**
     * Optional; a null value is drawn as radius 0.
     */
    private IfcPositiveLengthMeasure filletRadius;

    @com.aspose.cad.internal.hk.b(a = 11)
    public final IfcPositiveLengthMeasure getFlangeEdgeRadius() {
        return flangeEdgeRadius;
    }

    @com.aspose.cad.internal.hk.b(a = 12)
    public final void setFlangeEdgeRadius(IfcPositiveLengthMeasure value) {
        flangeEdgeRadius = value;
    }


    private IfcPositiveLengthMeasure flangeEdgeRadius;

    @com.aspose.cad.internal.hk.b(a = 13)
    public final IfcPositiveLengthMeasure getWebEdgeRadius() {
        return webEdgeRadius;
    }

    @com.aspose.cad.internal.hk.b(a = 14)
    public final void setWebEdgeRadius(IfcPositiveLengthMeasure value) {
        webEdgeRadius = value;
    }


    private IfcPositiveLengthMeasure webEdgeRadius;

    @com.aspose.cad.internal.hk.b(a = 15)
    public final IfcPlaneAngleMeasure getWebSlope() {
        return webSlope;
    }

    @com.aspose.cad.internal.hk.b(a = 16)
    public final void setWebSlope(IfcPlaneAngleMeasure value) {
        webSlope = value;
    }


    /**
     * Optional angle in degrees; null is treated as 0.
     */
    private IfcPlaneAngleMeasure webSlope;

    @com.aspose.cad.internal.hk.b(a = 17)
    public final IfcPlaneAngleMeasure getFlangeSlope() {
        return flangeSlope;
    }

    @com.aspose.cad.internal.hk.b(a = 18)
    public final void setFlangeSlope(IfcPlaneAngleMeasure value) {
        flangeSlope = value;
    }


    /**
     * Optional angle in degrees, converted to radians before use; null is treated as 0.
     */
    private IfcPlaneAngleMeasure flangeSlope;

    @com.aspose.cad.internal.hk.b(a = 19)
    public final IfcPositiveLengthMeasure getCentreOfGravityInY() {
        return centreOfGravityInY;
    }

    @com.aspose.cad.internal.hk.b(a = 20)
    public final void setCentreOfGravityInY(IfcPositiveLengthMeasure value) {
        centreOfGravityInY = value;
    }


    /**
     * Not used by getDrawItems, so changing it leaves the drawn outline unchanged.
     */
    private IfcPositiveLengthMeasure centreOfGravityInY;
}
