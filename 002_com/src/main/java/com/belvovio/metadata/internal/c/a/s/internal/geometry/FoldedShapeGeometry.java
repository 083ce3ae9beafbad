/*
 * Builds a shape from three subpaths over the frame: a closed rectangle covering the whole frame,
 * then two open line segments started with different beginPath arguments. The first line is
 * vertical at xM2, which comes from adj2 against the width. The second runs from (xM2, yM1) to
 * (xM4, yM3), where adj1 and adj3 scale against the height and adj4 against the width.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

public class FoldedShapeGeometry extends Rgb4BitPaletteConverter {

    public FoldedShapeGeometry(ShapeContext shapeContext) {
        super(shapeContext);
    }


    @Override
    public GeometryBuilder buildPath() {

        double yM1 = mulDiv(getShapeContext().getFrameSize().getHeight(), getGuides().getGuide("adj1"), 100000f);
        double xM2 = mulDiv(getShapeContext().getFrameSize().getWidth(), getGuides().getGuide("adj2"), 100000f);
        double yM3 = mulDiv(getShapeContext().getFrameSize().getHeight(), getGuides().getGuide("adj3"), 100000f);
        double xM4 = mulDiv(getShapeContext().getFrameSize().getWidth(), getGuides().getGuide("adj4"), 100000f);

        GeometryBuilder builder = new GeometryBuilder(getShapeContext());
        builder.beginPath(getShapeContext().getFrameSize().getWidth(), getShapeContext().getFrameSize().getHeight(), 0, false, false);
        builder.moveTo(0.0, 0.0);
        builder.lineTo(getShapeContext().getFrameSize().getWidth(), 0.0);
        builder.lineTo(getShapeContext().getFrameSize().getWidth(), getShapeContext().getFrameSize().getHeight());
        builder.lineTo(0.0, getShapeContext().getFrameSize().getHeight());
        // Only this rectangle is closed; the two line subpaths after it are left open.
        builder.closePath();
        builder.beginPath(getShapeContext().getFrameSize().getWidth(), getShapeContext().getFrameSize().getHeight(), 5, false, true);
        builder.moveTo(xM2, 0.0);
        builder.lineTo(xM2, getShapeContext().getFrameSize().getHeight());
        builder.beginPath(getShapeContext().getFrameSize().getWidth(), getShapeContext().getFrameSize().getHeight(), 5, false, true);
        builder.moveTo(xM2, yM1);
        builder.lineTo(xM4, yM3);
        builder.setTextRectangle(new Rectangle2(0.0, 0.0, getShapeContext().getFrameSize().getWidth(), getShapeContext().getFrameSize().getHeight()));

        return builder;
    }

    @Override
    protected void defineAdjustments(ShapeGuideList.Builder collection) {
        collection.define("adj1", 18750.0D);
        // The defaults for adj2, adj3 and adj4 lie outside the 0 to 100000 span of the divisor
        // used in buildPath, and buildPath applies no clamping to any guide.
        collection.define("adj2", -8333D);
        collection.define("adj3", 112500D);
        collection.define("adj4", -38333D);
    }
}
