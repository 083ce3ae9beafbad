/*
 * Builds a layered outline from one "adj" inset. A first pass (mode 0, last flag false) traces the
 * closed body with rounded ends and a small curl at (l7, r2). A second pass (mode 2) repeats that
 * curl and adds one at (side, b1). A third pass (mode 5, last flag true) retraces the body and
 * adds open strokes. Every coordinate derives from side, its half r2 and its quarter r3, so the
 * passes line up only while they share these values.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

import com.belvovio.metadata.internal.core.api.shared.ms.System.MathHelper;

public class SingleAdjustGeometry extends AdjustableShape {
    public SingleAdjustGeometry(SourceShape sourceShape) {
        super(sourceShape);
    }

    @Override
    public GeometryBuilder buildGeometry() {
        // The adjustment is clamped to 0..25000 before use, so an out-of-range "adj" cannot push
        // the inner offsets past a quarter of the smaller side.
        double d = clamp(0.0, getAdjustments().getValue("adj"), 25000.0);
        // side is d/100000 of the smaller of height and width; at the default 12500 and a smaller
        // side of 200 it is 25.
        double side = scaleWithin(MathHelper.min(getSourceShape().getBounds().getHeight(), getSourceShape().getBounds().getWidth()), d, 100000.0);
        // r2 is half of side and r3 a quarter of it, which at side 25 gives 12.5 and 6.25; they
        // are the radii of every large and small arc below.
        double r2 = scaleWithin(side, 1.0, 2.0);
        double r3 = scaleWithin(side, 1.0, 4.0);
        // l0 is side plus r2 and l7 is twice side, both measured from the left or top, so with
        // side 25 they are 37.5 and 50.
        double l0 = interpolate(side, r2, 0.0);
        double l7 = interpolate(side, side, 0.0);
        // l2, l1, l4 and b1 measure inward from the right or bottom edge by side or r2; a 300
        // wide, 200 high bound with side 25 gives l2 275, l1 287.5, l4 175 and b1 187.5.
        double l2 = interpolate(getSourceShape().getBounds().getWidth(), 0.0, side);
        double l1 = interpolate(getSourceShape().getBounds().getWidth(), 0.0, r2);
        interpolate(l2, 0.0, r2);
        double l4 = interpolate(getSourceShape().getBounds().getHeight(), 0.0, side);
        double b1 = interpolate(getSourceShape().getBounds().getHeight(), 0.0, r2);
        
		GeometryBuilder builder = new GeometryBuilder(getSourceShape());
        
		builder.begin(getSourceShape().getBounds().getWidth(),
				getSourceShape().getBounds().getHeight(), 0, false, false);
        
		builder.moveTo(r2, getSourceShape().getBounds().getHeight());
        builder.arcTo(r2, r2, 5400000.0, -5400000.0);
        builder.lineTo(r2, b1);
        builder.arcTo(r3, r3, 5400000.0, -10800000.0);
        builder.lineTo(side, l4);
        builder.lineTo(side, r2);
        builder.arcTo(r2, r2, 10800000.0, 5400000.0);
        builder.lineTo(l1, 0.0);
        builder.arcTo(r2, r2, 16200000.0, 10800000.0);
        builder.lineTo(l2, side);
        builder.lineTo(l2, b1);
        builder.arcTo(r2, r2, 0.0, 5400000.0);
        builder.close();
        
		builder.moveTo(l7, r2);
        builder.arcTo(r2, r2, 0.0, 5400000.0);
        builder.arcTo(r3, r3, 5400000.0, 10800000.0);
        builder.close();

        
	    builder.begin(getSourceShape().getBounds().getWidth(),
	    		getSourceShape().getBounds().getHeight(), 2, false, false);
        builder.moveTo(l7, r2);
        builder.arcTo(r2, r2, 0.0, 5400000.0);
        builder.arcTo(r3, r3, 5400000.0, 10800000.0);
        builder.close();
        
        builder.moveTo(side, b1);
        builder.arcTo(r2, r2, 0.0, 16200000.0);
        builder.arcTo(r3, r3, 16200000.0, 10800000.0);
        builder.close();
        
        builder.begin(getSourceShape().getBounds().getWidth(),
        		getSourceShape().getBounds().getHeight(), 5, false, true);
        builder.moveTo(side, l4);
        builder.lineTo(side, r2);
        builder.arcTo(r2, r2, 10800000.0, 5400000.0);
        builder.lineTo(l1, 0.0);
        builder.arcTo(r2, r2, 16200000.0, 10800000.0);
        builder.lineTo(l2, side);
        builder.lineTo(l2, b1);
        builder.arcTo(r2, r2, 0.0, 5400000.0);
        builder.lineTo(r2, getSourceShape().getBounds().getHeight());
        builder.arcTo(r2, r2, 5400000.0, 10800000.0);
        builder.close();
        
        // None of these four subpaths is closed, so each is a separate open stroke starting at its
        // own moveTo.
        builder.moveTo(l0, 0.0);
        builder.arcTo(r2, r2, 16200000.0, 10800000.0);
        builder.arcTo(r3, r3, 5400000.0, 10800000.0);
        builder.lineTo(l7, r2);
        
        builder.moveTo(l2, side);
        builder.lineTo(l0, side);
        
        builder.moveTo(r2, l4);
        builder.arcTo(r3, r3, 16200000.0, 10800000.0);
        builder.lineTo(side, b1);
        
        builder.moveTo(r2, getSourceShape().getBounds().getHeight());
        builder.arcTo(r2, r2, 5400000.0, -5400000.0);
        builder.lineTo(side, l4);
        
        // The guide covers the inner area from side to l2 across and from side to b1 down.
        builder.addGuide(new ShapeRect(side, side, l2, b1));
        return builder;
    }

    @Override
	protected void defineDefaults(ParameterList.Builder builder) {
        // The default 12500 gives an inset of one eighth of the smaller dimension.
        builder.put("adj", 12500.0);
    }
}
