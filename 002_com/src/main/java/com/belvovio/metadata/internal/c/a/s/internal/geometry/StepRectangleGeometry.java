/*
 * Outlines a three-headed arrow with heads pointing left, up and right, joined by shafts that meet
 * near the bottom. Three adjustments are clamped in order, each limit depending on the one before.
 * They are then scaled by the shorter side to give the shaft half-width, the head half-width and
 * the head depth. The text rectangle covers the horizontal shaft, narrowed at each end.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

import com.belvovio.metadata.internal.core.rendering.shapes.ms.System.MathFunctions;

public class StepRectangleGeometry extends AdjustableShape {
    public StepRectangleGeometry(SourceShape sourceShape) { super(sourceShape); }

    @Override
    public GeometryBuilder createGeometry() {
        // adj2 is clamped first because it bounds the others: adj1 may reach 2·adj2 and adj3 may
        // reach (100000−2·adj2)/2. The defaults of 25000 give limits of 50000 and 25000, so none
        // is cut.
        double adjust2 = pin(0.0, getAdjustments().getValue("adj2"), 50000.0);
        double maxAdjust1 = multiplyDivide(adjust2, 2.0, 1.0);
        double adjust1 = pin(0.0, getAdjustments().getValue("adj1"), maxAdjust1);
        double maxAdjust3 = multiplyDivide(addSubtract(100000.0, 0.0, maxAdjust1), 1.0, 2.0);
        double adjust3 = pin(0.0, getAdjustments().getValue("adj3"), maxAdjust3);
        // With 400 by 400 and the defaults, offset3 (100) is the head depth, offset2 (100) the
        // head half-width and offset1 (50) the shaft half-width, since adj1 is divided by 200000.
        double offset3 = multiplyDivide(MathFunctions.min(this.getShape().getSize().getHeight(), this.getShape().getSize().getWidth()), adjust3, 100000.0);
        double offset2 = multiplyDivide(MathFunctions.min(this.getShape().getSize().getHeight(), this.getShape().getSize().getWidth()), adjust2, 100000.0);
        double left2 = addSubtract(this.getShape().getSize().getWidth() / 2.0, 0.0, offset2);
        double right2 = addSubtract(this.getShape().getSize().getWidth() / 2.0, offset2, 0.0);
        double offset1 = multiplyDivide(MathFunctions.min(this.getShape().getSize().getHeight(), this.getShape().getSize().getWidth()), adjust1, 200000.0);
        double left1 = addSubtract(this.getShape().getSize().getWidth() / 2.0, 0.0, offset1);
        double right1 = addSubtract(this.getShape().getSize().getWidth() / 2.0, offset1, 0.0);
        double right3 = addSubtract(this.getShape().getSize().getWidth(), 0.0, offset3);
        double doubleOffset2 = multiplyDivide(MathFunctions.min(this.getShape().getSize().getHeight(), this.getShape().getSize().getWidth()), adjust2, 50000.0);
        double bottom2 = addSubtract(this.getShape().getSize().getHeight(), 0.0, doubleOffset2);
        // The side heads are centred at pointY = h − offset2, which is 300 in the example, and the
        // shaft spans top1 250 to bottom1 350.
        double pointY = addSubtract(this.getShape().getSize().getHeight(), 0.0, offset2);
        double top1 = addSubtract(pointY, 0.0, offset1);
        double bottom1 = addSubtract(pointY, offset1, 0.0);
        // textLeft scales offset3 by offset1/offset2, so the text starts where the slanted head
        // edge lies one shaft half-width from the centre line: 50 in the example, with textRight
        // 350.
        double textLeft = multiplyDivide(offset1, offset3, offset2);
        double textRight = addSubtract(this.getShape().getSize().getWidth(), 0.0, textLeft);
        GeometryBuilder path = new GeometryBuilder(this.getShape());
        path.addPath(this.getShape().getSize().getWidth(), this.getShape().getSize().getHeight(), 0, false, true);
        // The outline starts at the left tip, climbs the left head and shaft to the top tip at
        // (w/2, 0), comes down to the right tip at (w, pointY), then returns along the shaft's
        // bottom edge.
        path.moveTo(0.0, pointY);
        path.lineTo(offset3, bottom2);
        path.lineTo(offset3, top1);
        path.lineTo(left1, top1);
        path.lineTo(left1, offset3);
        path.lineTo(left2, offset3);
        path.lineTo(this.getShape().getSize().getWidth() / 2.0, 0.0);
        path.lineTo(right2, offset3);
        path.lineTo(right1, offset3);
        path.lineTo(right1, top1);
        path.lineTo(right3, top1);
        path.lineTo(right3, bottom2);
        path.lineTo(this.getShape().getSize().getWidth(), pointY);
        path.lineTo(right3, this.getShape().getSize().getHeight());
        path.lineTo(right3, bottom1);
        path.lineTo(offset3, bottom1);
        path.lineTo(offset3, this.getShape().getSize().getHeight());
        path.closePath();
        path.setTextRectangle(new TextRectangle(textLeft, top1, textRight, bottom1));
        return path;
    }

    @Override
    protected void addDefaultAdjustments(AdjustmentList.Builder builder) {
        builder.add("adj1", 25000.0);
        builder.add("adj2", 25000.0);
        builder.add("adj3", 25000.0);
    }
}
