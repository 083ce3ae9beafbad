/*
 * Defines preset shape 23, whose path is two separate open figures, each made of two cubic curves.
 * buildPath reads adj1 and adj2 through clamp and combines them with the source shape's width and
 * height using pin, addSub, addDiv and mulDiv. The resulting coordinates feed one GeometryPath.
 * createCopy copies both adjustment values into a new instance, and copyObject returns that copy.
 * setDefaults supplies 6250 for adj1 and 0 for adj2.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;

public class ChordShape extends PresetShape {
    @Override
    public int getShapeId() {
        return 23;
    }

    @Override
    public TextWarpShape createCopy() {
        ChordShape clone = new ChordShape();
        // Only adj1 and adj2 are carried over because they are the only adjustment keys buildPath
        // reads.
        clone.getAdjustments().setAdjustment("adj1", this.getAdjustments().getAdjustment("adj1"));
        clone.getAdjustments().setAdjustment("adj2", this.getAdjustments().getAdjustment("adj2"));
        return clone;
    }

    @Override
    public GeometryPath buildPath() {
        // adj1 reaches only vertical values, through xd2 and the height. adj2 reaches only
        // horizontal values, through p and q and the width.
        double adj1 = this.clamp(0.0D, this.getAdjustments().getAdjustment("adj1"), 12500.0D);
        double adj2 = this.clamp(-10000.0D, this.getAdjustments().getAdjustment("adj2"), 10000.0D);
        double xd2 = this.pin(this.getSourceShape().getSize().getHeight(), adj1, 1.0E5D);
        // th0_y offsets the control heights. It goes into the third addSub slot for ith0_x and the
        // second slot for iith0_x around xd2, and the same pattern around xdMinusd2 gives the
        // lower figure's control heights.
        double th0_y = this.pin(xd2, 10.0D, 3.0D);
        double ith0_x = this.addSub(xd2, 0.0D, th0_y);
        double iith0_x = this.addSub(xd2, th0_y, 0.0D);
        // xdMinusd2 is the lower figure's baseline, built from the full height with xd2 in the
        // third slot.
        double xdMinusd2 = this.addSub(this.getSourceShape().getSize().getHeight(), 0.0D, xd2);
        double xdm_th0_x = this.addSub(xdMinusd2, 0.0D, th0_y);
        double xdm_iith0_x = this.addSub(xdMinusd2, th0_y, 0.0D);
        double p = this.pin(this.getSourceShape().getSize().getWidth(), adj2, 1.0E5D);
        double q = this.pin(this.getSourceShape().getSize().getWidth(), adj2, 50000.0D);
        double r1 = MathHelper.sqrt(p);
        double qd4_y = this.addDiv(q, 0.0D, q);
        double gd = this.addSub(0.0D, 0.0D, qd4_y);
        double qd4_xr = this.addDiv(q, q, 0.0D);
        double hd = this.addSub(this.getSourceShape().getSize().getWidth(), 0.0D, qd4_xr);
        double gPlus2gd3 = this.mulDiv(qd4_y, hd, 6.0D);
        double qd8 = this.addSub(gd, gPlus2gd3, 0.0D);
        double gPlus_two_g_dd3 = this.mulDiv(qd4_y, hd, 3.0D);
        double qd8_1 = this.addSub(gd, gPlus_two_g_dd3, 0.0D);
        double gdd2 = this.mulDiv(gd, hd, 2.0D);
        double qd8_2 = this.addSub(gdd2, gPlus2gd3, 0.0D);
        double qd8_3 = this.mulDiv(qd8_2, hd, 2.0D);
        double qd4_xl = this.addSub(0.0D, qd4_xr, 0.0D);
        double qd4 = this.addSub(this.getSourceShape().getSize().getWidth(), qd4_y, 0.0D);
        double qd8_4 = this.addSub(qd4_xl, gPlus2gd3, 0.0D);
        double qd8_5 = this.addSub(qd4_xl, gPlus_two_g_dd3, 0.0D);
        double gddd2 = this.mulDiv(qd4_xl, qd4, 2.0D);
        double qd8_6 = this.addSub(gddd2, gPlus2gd3, 0.0D);
        double gddddd2 = this.mulDiv(qd8_6, qd4, 2.0D);
        this.addSub(this.getSourceShape().getSize().getWidth(), 0.0D, r1);
        this.addSub(this.getSourceShape().getSize().getWidth() / 2.0D, p, 0.0D);
        // The upper figure starts at (gd, xd2) and its curves end at gdd2 and hd on that same
        // height. The lower figure repeats the pattern at xdMinusd2, going from qd4_xl through
        // gddd2 to qd4.
        GeometryPath geometry = new GeometryPath(this.getSourceShape().getSize().getWidth(), this.getSourceShape().getSize().getHeight(), 0, false, true);
        geometry.startFigure();
        geometry.setStartPoint(gd, xd2);
        geometry.cubicTo(new PathPoint(qd8, ith0_x), new PathPoint(qd8_1, iith0_x), new PathPoint(gdd2, xd2));
        geometry.cubicTo(new PathPoint(qd8_2, ith0_x), new PathPoint(qd8_3, iith0_x), new PathPoint(hd, xd2));
        // The second figure is opened with its own startFigure before its start point is set, so
        // its curves do not continue from the end point hd.
        geometry.startFigure();
        geometry.setStartPoint(qd4_xl, xdMinusd2);
        geometry.cubicTo(new PathPoint(qd8_4, xdm_th0_x), new PathPoint(qd8_5, xdm_iith0_x), new PathPoint(gddd2, xdMinusd2));
        geometry.cubicTo(new PathPoint(qd8_6, xdm_th0_x), new PathPoint(gddddd2, xdm_iith0_x), new PathPoint(qd4, xdMinusd2));
        return geometry;
    }

    @Override
    protected void setDefaults(AdjustmentList.Defaults formulas) {
        // Both defaults lie inside the bounds passed to clamp in buildPath, which are 0..12500 for
        // adj1 and -10000..10000 for adj2.
        formulas.setDefault("adj1", 6250.0D);
        formulas.setDefault("adj2", 0.0D);
    }

    @Override
    public Object copyObject() {
        return this.createCopy();
    }
}
