/*
 * Builds a three-path shape from three adjustments. It draws a closed outline, a closed fold
 * region, and a stroked copy of the outline followed by four separate vertical fold lines, plus a
 * text rectangle. buildGeometry turns the adjustments and the source shape's size into coordinates
 * with clamp, pin, addSub and mulDiv. Most x values come in left/right pairs, where the right one
 * is built from the width, and the outline paths visit them in matching order. Defaults are 25000,
 * 50000 and 12500 for adj1, adj2 and adj3.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;

public class StarBurstShape extends AdjustableShape {
    public StarBurstShape(SourceShape sourceShape) {
        super(sourceShape);
    }

    @Override
    public GeometryBuilder buildGeometry() {
        // adj1 must be clamped first: its value x6 is adj3's upper bound and, through day_top,
        // edgeRight and innerR, also sets adj3's lower bound.
        double x6 = this.clamp(0.0D, this.getAdjustments().getAdjustment("adj1"), 100000.0D);
        double top = this.clamp(25000.0D, this.getAdjustments().getAdjustment("adj2"), 75000.0D);
        double day_top = this.addSub(100000.0D, 0.0D, x6);
        double edgeRight = this.pin(day_top, 1.0D, 2.0D);
        double innerR = this.addSub(x6, 0.0D, edgeRight);
        // adj3's lower bound is innerR but never below 0, because of MathHelper.max, and its upper
        // bound is x6, so the range adj3 may take moves with adj1.
        double absented_innerR = this.clamp(MathHelper.max(0.0D, innerR), this.getAdjustments().getAdjustment("adj3"), x6);
        // adj2, clamped to 25000..75000, reaches the geometry only through bottom. bottom fixes
        // centerX and every value built from it.
        double bottom = this.pin(this.getSourceShape().getSize().getWidth(), top, 200000.0D);
        double centerX = this.addSub(this.getSourceShape().getSize().getWidth() / 2.0D, 0.0D, bottom);
        // Pairs built against the width: embers_x/day, centerX/day_x, width/8 and day_right,
        // val_2/day_pin_x, bottom_w/bottom_right_x. In each pair the left value is the third
        // addSub argument, with the width as the first.
        double embers_x = this.addSub(centerX, this.getSourceShape().getSize().getWidth() / 8.0D, 0.0D);
        double day = this.addSub(this.getSourceShape().getSize().getWidth(), 0.0D, embers_x);
        double day_x = this.addSub(this.getSourceShape().getSize().getWidth(), 0.0D, centerX);
        double day_right = this.addSub(this.getSourceShape().getSize().getWidth(), 0.0D, this.getSourceShape().getSize().getWidth() / 8.0D);
        // bottom_y is the only value fed by adj3. It flows into y4, val_4, embered_y4 and
        // day_bottom_y.
        double bottom_y = this.pin(this.getSourceShape().getSize().getHeight(), absented_innerR, 1.0E5D);
        double y4 = this.pin(4.0D, bottom_y, this.getSourceShape().getSize().getWidth());
        double val = this.pin(embers_x, embers_x, this.getSourceShape().getSize().getWidth());
        double val_1 = this.addSub(embers_x, 0.0D, val);
        double ymax = this.pin(y4, val_1, 1.0D);
        double val_2 = this.pin(embers_x, 1.0D, 2.0D);
        double val_3 = this.pin(y4, val_2, 1.0D);
        double day_pin_x = this.addSub(this.getSourceShape().getSize().getWidth(), 0.0D, val_2);
        // day_pin_y comes from the height and adj1. It is the top of the text rectangle, and
        // through day_bottom_x it sets the heights of the side points.
        double day_pin_y = this.pin(this.getSourceShape().getSize().getHeight(), x6, 1.0E5D);
        double val_4 = this.addSub(day_pin_y, 0.0D, bottom_y);
        // The nested calls repeat for centerX what val, val_1 and ymax compute for embers_x,
        // giving the middle section's height innerTopY.
        double innerTopY = this.pin(y4, this.addSub(centerX, 0.0D, this.pin(centerX, centerX, this.getSourceShape().getSize().getWidth())), 1.0D);
        double value_bottom_h = this.addSub(innerTopY, val_4, 0.0D);
        // Three nested addSub calls, innermost first: (bottom_y, val_4, value_bottom_h), then that
        // result with bottom_y in the second slot, then with val_4 in the second slot.
        double embered_y4 = this.addSub(this.addSub(this.addSub(bottom_y, val_4, value_bottom_h), bottom_y, 0.0D), val_4, 0.0D);
        double day_bottom_x = this.addSub(this.getSourceShape().getSize().getHeight(), 0.0D, day_pin_y);
        double day_bottom_y = this.mulDiv(this.pin(bottom_y, 14.0D, 16.0D), day_bottom_x, 2.0D);
        double day_bottom_h = this.addSub(innerTopY, day_bottom_x, 0.0D);
        double day_pin_h = this.addSub(value_bottom_h, day_bottom_x, 0.0D);
        double bottom_w = this.pin(centerX, 1.0D, 2.0D);
        double day_pin_w = this.addSub(this.pin(y4, bottom_w, 1.0D), day_bottom_x, 0.0D);
        double bottom_right_x = this.addSub(this.getSourceShape().getSize().getWidth(), 0.0D, bottom_w);
        double val_bottom_x = this.addSub(embered_y4, day_bottom_x, 0.0D);
        double embered_y6 = this.addSub(ymax, val_4, 0.0D);
        double val_bottom_w = this.addSub(day_pin_y, day_pin_y, embered_y6);
        this.addSub(this.getSourceShape().getSize().getHeight(), 0.0D, bottom_y);
        GeometryBuilder result = new GeometryBuilder(this.getSourceShape());
        // Outline of the whole shape
        result.beginPath(this.getSourceShape().getSize().getWidth(), this.getSourceShape().getSize().getHeight(), 0, false, false);
        // From (0, 0) the outline reaches the corner (width, 0) after the middle curve. It then
        // returns through the right-side points, the lower middle curve and the left-side points
        // before closePath.
        result.moveTo(0.0D, 0.0D);
        result.quadTo(new PathPoint(val_2, val_3), new PathPoint(embers_x, ymax));
        result.lineTo(centerX, value_bottom_h);
        result.quadTo(new PathPoint(this.getSourceShape().getSize().getWidth() / 2.0D, embered_y4), new PathPoint(day_x, value_bottom_h));
        result.lineTo(day, ymax);
        result.quadTo(new PathPoint(day_pin_x, val_3), new PathPoint(this.getSourceShape().getSize().getWidth(), 0.0D));
        result.lineTo(day_right, day_bottom_y);
        result.lineTo(this.getSourceShape().getSize().getWidth(), day_bottom_x);
        result.quadTo(new PathPoint(bottom_right_x, day_pin_w), new PathPoint(day_x, day_bottom_h));
        result.lineTo(day_x, day_pin_h);
        result.quadTo(new PathPoint(this.getSourceShape().getSize().getWidth() / 2.0D, val_bottom_x), new PathPoint(centerX, day_pin_h));
        result.lineTo(centerX, day_bottom_h);
        result.quadTo(new PathPoint(bottom_w, day_pin_w), new PathPoint(0.0D, day_bottom_x));
        result.lineTo(this.getSourceShape().getSize().getWidth() / 8.0D, day_bottom_y);
        result.closePath();
        // Shaded fold section
        result.beginPath(this.getSourceShape().getSize().getWidth(), this.getSourceShape().getSize().getHeight(), 2, false, false);
        // The fold region reuses the outline's middle section between x = embers_x and x = day. It
        // is closed along embered_y6 by a curve through width/2 at height val_bottom_w.
        result.moveTo(embers_x, embered_y6);
        result.lineTo(embers_x, ymax);
        result.lineTo(centerX, value_bottom_h);
        result.quadTo(new PathPoint(this.getSourceShape().getSize().getWidth() / 2.0D, embered_y4), new PathPoint(day_x, value_bottom_h));
        result.lineTo(day, ymax);
        result.lineTo(day, embered_y6);
        result.quadTo(new PathPoint(this.getSourceShape().getSize().getWidth() / 2.0D, val_bottom_w), new PathPoint(embers_x, embered_y6));
        result.closePath();
        // Stroked outline and fold lines
        result.beginPath(this.getSourceShape().getSize().getWidth(), this.getSourceShape().getSize().getHeight(), 5, false, true);
        // Same points in the same order as the first path, so this stroked edge coincides with it.
        result.moveTo(0.0D, 0.0D);
        result.quadTo(new PathPoint(val_2, val_3), new PathPoint(embers_x, ymax));
        result.lineTo(centerX, value_bottom_h);
        result.quadTo(new PathPoint(this.getSourceShape().getSize().getWidth() / 2.0D, embered_y4), new PathPoint(day_x, value_bottom_h));
        result.lineTo(day, ymax);
        result.quadTo(new PathPoint(day_pin_x, val_3), new PathPoint(this.getSourceShape().getSize().getWidth(), 0.0D));
        result.lineTo(day_right, day_bottom_y);
        result.lineTo(this.getSourceShape().getSize().getWidth(), day_bottom_x);
        result.quadTo(new PathPoint(bottom_right_x, day_pin_w), new PathPoint(day_x, day_bottom_h));
        result.lineTo(day_x, day_pin_h);
        result.quadTo(new PathPoint(this.getSourceShape().getSize().getWidth() / 2.0D, val_bottom_x), new PathPoint(centerX, day_pin_h));
        result.lineTo(centerX, day_bottom_h);
        result.quadTo(new PathPoint(bottom_w, day_pin_w), new PathPoint(0.0D, day_bottom_x));
        result.lineTo(this.getSourceShape().getSize().getWidth() / 8.0D, day_bottom_y);
        result.closePath();
        // Each moveTo after closePath starts its own segment. The four lines are vertical, at the
        // columns centerX, day_x, embers_x and day.
        result.moveTo(centerX, day_bottom_h);
        result.lineTo(centerX, value_bottom_h);
        result.moveTo(day_x, value_bottom_h);
        result.lineTo(day_x, day_bottom_h);
        result.moveTo(embers_x, ymax);
        result.lineTo(embers_x, embered_y6);
        result.moveTo(day, embered_y6);
        result.lineTo(day, ymax);
        // The text box spans the two middle columns, centerX..day_x, from day_pin_y to day_pin_h.
        result.addShape(new TextRectangle(centerX, day_pin_y, day_x, day_pin_h));
        return result;
    }

    @Override
    protected void setDefaults(AdjustmentList.Defaults formulas) {
        // 25000 lies within 0..100000 and 50000 within 25000..75000. adj3's 12500 is checked
        // against the bounds computed from adj1 each time buildGeometry runs.
        formulas.setDefault("adj1", 25000.0D);
        formulas.setDefault("adj2", 50000.0D);
        formulas.setDefault("adj3", 12500.0D);
    }
}
