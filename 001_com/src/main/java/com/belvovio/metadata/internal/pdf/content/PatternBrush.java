/*
 * Base for brushes written as PDF pattern objects: it reports paint type 2, writes the /Type and
 * /PatternType entries, and writes a /Matrix entry derived from the subclass transform. Each
 * instance gets its own ShapeState and a StrokeWriter bound to it, plus a copy of the identity
 * matrix as base matrix. The static create method maps a brush's type number to a concrete
 * subclass, and a geometric test on eight Bezier items decides whether a type 4 brush becomes a
 * radial or an axial shading.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.rendering.engine.pdf.platform.system.drawing.FloatPoint;

public abstract class PatternBrush extends BrushBase {
    private final BrushPen baseMatrix;
    protected ShapeState resources;
    protected StrokeWriter writer;


    @Override
    public int getPaintType() {
        return 2;
    }

    public PatternBrush(RenderContext context) throws Exception {
        super(context);
        this.resources = new ShapeState(context);
        this.writer = new StrokeWriter(this.context, this.resources, this);
        // writeMatrix scales a copy of this matrix, so baseMatrix keeps the identity value set
        // here.
        this.baseMatrix = this.context.getHelper().getMatrixFactory().getIdentity().copy();
    }

    @Override
    public void writePatternEntries(PdfWriter writer) throws Exception {
        writer.writeName("/Type", "/Pattern");
        writer.writeEntry("/PatternType", this.getPatternType());
    }

    public static PatternBrush create(Brush brush, RenderContext context) throws Exception {
        // Types 1 and 2 both yield a SolidBrush, from a ColorBrush or a TextureBrush, type 3 an
        // AxialShading, and any other type throws. A type 4 brush that fails the rectangular test
        // becomes an axial shading built from its frame.
        switch (brush.getBrushType()) {
            case 1:
                return new SolidBrush(context, (ColorBrush) brush);

            case 2:
                return new SolidBrush(context, (TextureBrush) brush);

            case 3:
                return new AxialShading(context, (ShadingFrame) brush);

            case 4:
                if (isRectangular(brush)) {
                    return new RadialShading(context, (ShapeLabel) brush);
                }
                return new AxialShading(context, (ShadingFrame) ((ShapeLabel) brush).getFrame());
            default:
                throw new UnsupportedOperationException("Unsupported brush type.");
        }
    }

    private static BezierPath[] getCornerPoints(ShapeLabel brush) {
        // Returns the eight items only when the path holds exactly one item of exactly eight
        // items, all of them BezierPath instances; otherwise null.
        if (brush.getPath().getCount() == 1) {
            TextFormat path = (TextFormat) brush.getPath().getItem(0);

            if (path.getCount() == 8) {
                BezierPath[] result = new BezierPath[8];
                for (int i = 0; i < path.getCount(); i++) {
                    if (!(path.getItem(i) instanceof BezierPath)) {
                        return null;
                    }

                    result[i] = (BezierPath) path.getItem(i);
                }
                return result;
            }
        }

        return null;
    }

    private static boolean isRectangular(Brush brush) {
        BezierPath[] cornerPoints = PatternBrush.getCornerPoints((ShapeLabel) brush);
        if (cornerPoints == null || cornerPoints.length != 8) {
            return false;
        }

        // Item i is paired with item i + 4 for i from 0 to 3, using getPoints().zero() of each.
        // With pairs (0,5)/(10,5), (5,0)/(5,10), (10,5)/(0,5) and (5,10)/(5,0), every midpoint is
        // (5,5) and every distance 10, so the brush counts as rectangular.
        FloatPoint leftSide = PatternBrush.midpoint(cornerPoints[0].getPoints().zero(), cornerPoints[4].getPoints().zero());
        FloatPoint topSide = PatternBrush.midpoint(cornerPoints[1].getPoints().zero(), cornerPoints[5].getPoints().zero());
        FloatPoint rightSide = PatternBrush.midpoint(cornerPoints[2].getPoints().zero(), cornerPoints[6].getPoints().zero());
        FloatPoint bottomSide = PatternBrush.midpoint(cornerPoints[3].getPoints().zero(), cornerPoints[7].getPoints().zero());

        if (!(PatternBrush.pointsEqual(leftSide, topSide)
                && PatternBrush.pointsEqual(leftSide, rightSide)
                && PatternBrush.pointsEqual(leftSide, bottomSide))) {
            return false;
        }

        float widthA = PatternBrush.distance(cornerPoints[0].getPoints().zero(), cornerPoints[4].getPoints().zero());
        float widthB = PatternBrush.distance(cornerPoints[1].getPoints().zero(), cornerPoints[5].getPoints().zero());
        float widthC = PatternBrush.distance(cornerPoints[2].getPoints().zero(), cornerPoints[6].getPoints().zero());
        float widthD = PatternBrush.distance(cornerPoints[3].getPoints().zero(), cornerPoints[7].getPoints().zero());

        return PatternBrush.approxEqual(widthA, widthB)
                && PatternBrush.approxEqual(widthA, widthC)
                && PatternBrush.approxEqual(widthA, widthD);
    }

    private static boolean pointsEqual(FloatPoint a, FloatPoint b) {
        return PatternBrush.approxEqual(a.getX(), b.getX()) && PatternBrush.approxEqual(a.getY(), b.getY());
    }

    private static boolean approxEqual(float a, float b) {
        // The tolerance is absolute, so it is the same for large and small coordinates.
        return Math.abs(a - b) < 1E-6;
    }

    private static FloatPoint midpoint(FloatPoint a, FloatPoint b) {
        return new FloatPoint((a.getX() + b.getX()) / 2, (a.getY() + b.getY()) / 2);
    }

    private static float distance(FloatPoint a, FloatPoint b) {
        return (float) Math.sqrt(Math.pow(a.getX() - b.getX(), 2) + Math.pow(a.getY() - b.getY(), 2));
    }

    protected abstract int getPatternType();

    protected abstract BrushPen getTransform();

    protected void writeMatrix(PdfWriter writer) throws Exception {
        BrushPen matrix;

        // With no transform, writes a uniform scale of Units.scaleFactor(1.0) with no translation.
        if (this.getTransform() == null) {
            float scaleFactor = (float) Units.scaleFactor(1.0);
            matrix = new BrushPen(scaleFactor, 0, 0, scaleFactor, 0, 0);
        } else {
            // Otherwise the transform's copy is multiplied, with order argument 1, by the base
            // matrix's copy scaled by Units.inverseFactor(1.0) on both axes.
            matrix = this.getTransform().copy();

            BrushPen current = this.baseMatrix.copy();
            current.scale(
                    (float) Units.inverseFactor(1.0),
                    (float) Units.inverseFactor(1.0));

            matrix.multiply(current, 1);
        }

        writer.writeEntry("/Matrix", matrix);
    }
}
