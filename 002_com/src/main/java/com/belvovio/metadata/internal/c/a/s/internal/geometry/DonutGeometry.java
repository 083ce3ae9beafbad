/*
 * Builds a ring: an outer loop across the bounds and an inner loop inset by a thickness taken from
 * the adjust value adj, with text in a box centered on the shape. buildGeometry draws each loop as
 * four quarter arcs and closes the outer loop before starting the inner one. setDefaultValues
 * supplies adj = 25000.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

import com.belvovio.metadata.internal.vendor.engine.core.ms.System.MathHelper;

public class DonutGeometry extends AdjustableShape {
    public DonutGeometry(ShapeSource sourceShape) {
        super(sourceShape);
    }

    @Override
    public GeometryBuilder buildGeometry() {
        double adj = pin(0, getAdjustValues().getValue("adj"), 50000);
        // Thickness is dr = min(h, w) * adj / 100000, with adj clamped to 0..50000 so dr never
        // exceeds half the smaller side; for 200 x 100 and adj 25000, dr = 25, giving inner radii
        // oxl = 75 and oyl = 25.
        double dr = multiplyDivide(MathHelper.min(getSourceShape().getSize().getHeight(), getSourceShape().getSize().getWidth()), adj, 100000);
        double oxl = addSubtract(getSourceShape().getSize().getWidth() / 2.0, 0, dr);
        double oyl = addSubtract(getSourceShape().getSize().getHeight() / 2.0, 0, dr);
        // corners
        double x1 = cosScaled(getSourceShape().getSize().getWidth() / 2.0, 2700000);
        double y1 = sinScaled(getSourceShape().getSize().getHeight() / 2.0, 2700000);

        double oxr = addSubtract(getSourceShape().getSize().getWidth() / 2.0, 0, x1);
        double oyr = addSubtract(getSourceShape().getSize().getWidth() / 2.0, x1, 0);
        double oyb = addSubtract(getSourceShape().getSize().getHeight() / 2.0, 0, y1);
        double oxt = addSubtract(getSourceShape().getSize().getHeight() / 2.0, y1, 0);

        // center
        double oxc = getSourceShape().getSize().getWidth() / 2.0;
        double oyc = getSourceShape().getSize().getHeight() / 2.0;
        GeometryBuilder geometryBuilder = new GeometryBuilder(getSourceShape());
        geometryBuilder.startPath(getSourceShape().getSize().getWidth(), getSourceShape().getSize().getHeight(), 0, false, true);
        geometryBuilder.moveTo(0, getSourceShape().getSize().getHeight() / 2.0); // outer
        geometryBuilder.arcTo(oyc, oxc, 180 * 60000, 90 * 60000);
        geometryBuilder.arcTo(oyc, oxc, 270 * 60000, 90 * 60000);
        geometryBuilder.arcTo(oyc, oxc, 0, 90 * 60000);
        geometryBuilder.arcTo(oyc, oxc, 90 * 60000, 90 * 60000);

        geometryBuilder.closePath();

        // The inner loop starts at its own left edge (dr, h/2) and sweeps negative quarter turns,
        // so it winds opposite to the outer loop; in the 200 x 100 example, that edge is at 100 -
        // 75 = 25.
        geometryBuilder.moveTo(dr, oyc); // inner
        geometryBuilder.arcTo(oyl, oxl, 180 * 60000, -90 * 60000);
        geometryBuilder.arcTo(oyl, oxl, 90 * 60000, -90 * 60000);
        geometryBuilder.arcTo(oyl, oxl, 0, -90 * 60000);
        geometryBuilder.arcTo(oyl, oxl, 270 * 60000, -90 * 60000);

        geometryBuilder.closePath();
        geometryBuilder.setTextBounds(new TextRectangle(oxr, oyb,
                oyr, oxt));
        return geometryBuilder;
    }


    @Override
    protected void setDefaultValues(AdjustValueList.Builder builder) {
        builder.addValue("adj", 25000.0);
    }
}
