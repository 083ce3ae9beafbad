/*
 * Turns a drawing brush into a PDF pattern object. The static create call picks a pattern by the
 * brush's type code. Solid and bitmap brushes become tiling patterns directly. Image and path
 * (gradient) brushes are first rendered into a raster bitmap, and that bitmap is handed to the
 * document's pattern manager as a bitmap brush. The transform on that bitmap brush maps the raster
 * back onto the original geometry. Subclasses supply the pattern type and matrix. This base class
 * writes the common dictionary entries and combines the subclass matrix with the page transform
 * captured at construction.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdfwriter;

import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.bridge.BrushConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.bridge.MatrixConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.bridge.RasterGraphics;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.bridge.RasterImage;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.drawing.BitmapSource;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.drawing.Brush;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.drawing.ImageBrush;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.drawing.Matrix;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.drawing.PathBrush;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.formats.ImageFormat;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.graphics.Bitmap;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Canvas;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.FloatHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.renderers.PathBuilder;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.GradientBrush;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.rendering.TextureBrush;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.rendering.TransformMatrix;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.units.Precision;
import com.belvovio.metadata.internal.thirdparty.imaging.core.system.io.ByteStream;

abstract class BrushPattern extends PdfObjectWriter {
    /**
     * Resources and painter belong to this pattern alone. The painter is built with this pattern
     * as its owner, so the content it emits refers to these resources rather than the page's.
     */
    protected PageResources resources;
    protected PdfPainter writer;
    /**
     * Snapshot of the current page's transform when the pattern is created. A pattern built before
     * the page transform changes keeps the older transform.
     */
    private final Matrix matrix;

    BrushPattern(PdfDocumentContext saveContext) {
        super(saveContext);
        resources = new PageResources(saveContext);
        writer = new PdfPainter(this.saveContext, resources, this);
        // Deep clone, so later changes to the page transform do not alter this snapshot.
        matrix = this.saveContext.getDocument().getCurrentPage().getTransform().deepClone();
    }

    @Override
    void writeTo(PdfDictionary dict) {
        // Common pattern entries. The pattern type number comes from the subclass, so each
        // subclass must return the value that matches the dictionary it writes.
        dict.putName("/Type", "/Pattern");
        dict.putInt("/PatternType", getPatternType());
    }

    /**
     * Type codes 1 and 2 build tiling patterns straight from the brush, 3 rasterizes an image
     * brush and 4 rasterizes a path brush. Any other code throws. Only the path case uses the
     * given matrix.
     */
    static BrushPattern create(Brush brush, PdfDocumentContext saveContext, Matrix matrix) {
        switch (brush.getType()) {
            case 1: {
                return new TilingPattern(saveContext, (SolidBrush) brush);
            }
            case 2: {
                return new TilingPattern(saveContext, (BitmapSource) brush);
            }
            case 3: {
                return createFromImage((ImageBrush) brush, saveContext);
            }
            case 4: {
                return createFromDrawing((PathBrush) brush, saveContext, matrix);
            }
            default: {
                throw new NotSupportedException2("Unsupported brush type.");
            }
        }
    }

    /**
     * Renders the gradient over the shape's bounding box into a PNG bitmap, then asks the pattern
     * manager for a pattern of that bitmap. The base matrix is passed through unchanged.
     */
    private static BrushPattern createFromDrawing(PathBrush brush, PdfDocumentContext saveContext, Matrix baseMatrix) {
        PathBuilder pathBuilder = new PathBuilder();
        brush.getShape().appendTo(pathBuilder);
        RectangleF bounds = pathBuilder.getPath().getBounds().toRectangleF();

        float[] scaleX = new float[1];
        float[] scaleY = new float[1];
        // Keeps the bitmap at least one pixel per side; the returned scales shrink it back when
        // drawn.
        RectangleF radialBounds = clampBounds(bounds, scaleX, scaleY);

        // Rounding up makes the bitmap cover fractional edges of the bounds.
        Bitmap radialImage = new Bitmap(
                ObjectConverter.toInt32(MathHelper.roundUp(radialBounds.getWidth())),
                ObjectConverter.toInt32(MathHelper.roundUp(radialBounds.getHeight())));
        try {
            Canvas g = Canvas.fromImage(radialImage);
            try {
                GradientBrush rb = (GradientBrush) BrushConverter.toRenderingBrush(brush);
                try {
                    ByteStream imageStream = new ByteStream();
                    try {
                        Matrix matrix = brush.getTransform().deepClone();
                        // The gradient is drawn untransformed; the brush's own transform is
                        // reapplied to the resulting bitmap instead, so it is not applied twice.
                        rb.setTransform(new TransformMatrix());
                        // Shifts the drawing so the bounds' top-left corner lands on pixel (0, 0)
                        // of the bitmap.
                        g.translateTransform(-bounds.getX(), -bounds.getY());
                        g.fillRectangle(rb, radialBounds.getX(), radialBounds.getY(), radialBounds.getWidth(), radialBounds.getHeight());
                        radialImage.save(imageStream, ImageFormat.getPng());
                        byte[] data = imageStream.toArray();
                        BitmapSource radialBmp = new BitmapSource(data);
                        // Moves the bitmap back to the bounds' position and scales it by the clamp
                        // factors. For example, a 0.5-unit-wide shape is drawn 10 pixels wide, and
                        // the 0.05 x-scale maps it back to 0.5 units.
                        matrix.translate(radialBounds.getX(), radialBounds.getY());
                        matrix.scale(scaleX[0], scaleY[0]);
                        radialBmp.setTransform(matrix);
                        radialBmp.setWrapMode(rb.getWrapMode());
                        return saveContext.getPatternManager().getPattern(radialBmp, baseMatrix);
                    } finally {
                        imageStream.dispose();
                    }
                } finally {
                    rb.dispose();
                }
            } finally {
                g.dispose();
            }
        } finally {
            radialImage.dispose();
        }
    }

    /**
     * Rasterizes an image brush over its rectangle and wraps the result as a bitmap brush. The
     * brush's bounds and rotation are changed temporarily while it is measured and rendered, and
     * are set back before returning.
     */
    private static BrushPattern createFromImage(ImageBrush brush, PdfDocumentContext saveContext) {
        RectangleF bounds = brush.getRectangle().toRectangleF();
        Matrix matrix = brush.getTransform();

        float scaleX = 1;
        float scaleY = 1;
        RectangleF radialBounds;

        // Scale down if the image area is too large.
        if (bounds.getWidth() * bounds.getHeight() > (256 * 1024)) {
            scaleY = scaleX = (float) MathHelper.sqrt((256 * 1024) / bounds.getWidth() / bounds.getHeight());
            radialBounds = new RectangleF(
                    (float) MathHelper.floor(bounds.getX() * scaleX),
                    (float) MathHelper.floor(bounds.getY() * scaleY),
                    (float) MathHelper.ceiling((double) (bounds.getWidth() * scaleX)),
                    (float) MathHelper.ceiling((double) (bounds.getHeight() * scaleY))
            );
        } else {
            radialBounds = new RectangleF(
                    (float) MathHelper.floor(bounds.getX()),
                    (float) MathHelper.floor(bounds.getY()),
                    (float) MathHelper.ceiling((double) bounds.getWidth()),
                    (float) MathHelper.ceiling((double) bounds.getHeight())
            );

            // Measure the transformed top edge with a non-right-angle rotation removed.
            double rotation = brush.getRotation();
            // Only rotations that are not multiples of 90 degrees are removed for the measurement;
            // the rotation is restored after it.
            if (brush.getRotation() % 90.0 != 0) {
                brush.setRotation(0);
            }

            TextureBrush transform = (TextureBrush) BrushConverter.toRenderingBrush(brush);
            try {
                PointF2[] pts = new PointF2[] {
                        new PointF2(radialBounds.getLeft(), radialBounds.getTop()),
                        new PointF2(radialBounds.getRight(), radialBounds.getTop()),
                };
                // Compares the top edge's length before and after the brush transform, to detect
                // horizontal stretching.
                double d1 = distance(pts[0], pts[1]);

                transform.getTransform().transformPoints(pts);

                double d2 = distance(pts[0], pts[1]);
                // When the transform lengthens the edge, the raster is widened to that length so
                // no detail is lost.
                if (d1 < d2) {
                    radialBounds = new RectangleF(
                            (float) MathHelper.floor(bounds.getX()),
                            (float) MathHelper.floor(bounds.getY()),
                            (float) MathHelper.ceiling(d2),
                            (float) MathHelper.ceiling((double) bounds.getHeight()));
                    // Below 1 in this case, for example 100/150 ≈ 0.667 when the edge grows from
                    // 100 to 150.
                    scaleX = bounds.getWidth() / radialBounds.getWidth();
                }
            } finally {
                transform.dispose();
            }

            brush.setRotation(rotation);
        }
        // The rendering brush is built after this call, so it fills exactly the raster bounds.
        brush.setBounds(radialBounds);

        float[] scaleW = new float[1];
        float[] scaleH = new float[1];
        // Bounds below one unit are raised again here, and the clamp scales fold into the earlier
        // scales.
        RectangleF clampedRadialBounds = clampBounds(radialBounds, scaleW, scaleH);

        scaleX *= scaleW[0];
        scaleY *= scaleH[0];

        // No rounding is applied here; both sizes are already whole numbers after floor/ceiling or
        // clamping.
        RasterImage radialImage = new RasterImage(
                ObjectConverter.toInt32(clampedRadialBounds.getWidth()),
                ObjectConverter.toInt32(clampedRadialBounds.getHeight()));
        try {
            RasterGraphics g = new RasterGraphics(radialImage);
            try {
                TextureBrush rb = (TextureBrush) BrushConverter.toRenderingBrush(brush);
                try {
                    ByteStream imageStream = new ByteStream();
                    try {
                        // The rendering brush's transform is kept for the bitmap, and the brush
                        // itself draws untransformed into the raster.
                        Matrix bitmapMatrix = MatrixConverter.toMatrix(rb.getTransform());
                        rb.setTransform(new TransformMatrix());
                        g.getCanvas().fillRectangle(rb, 0, 0, radialImage.getWidth(), radialImage.getHeight());
                        radialImage.save(imageStream, 5);
                        byte[] data = imageStream.toArray();
                        BitmapSource radialBmp = new BitmapSource(data);
                        // Applied in sequence: move to the raster origin, undo the downscale with
                        // the inverse scales, then offset by the original bounds' origin.
                        bitmapMatrix.translateOrdered(clampedRadialBounds.getX(), clampedRadialBounds.getY(), 1);
                        bitmapMatrix.scaleOrdered(1 / scaleX, 1 / scaleY, 1);
                        bitmapMatrix.translateOrdered(-bounds.getX(), -bounds.getY(), 1);
                        radialBmp.setTransform(bitmapMatrix);
                        // Reapplies the transform and bounds read at the start, undoing the
                        // earlier setBounds on the caller's brush.
                        brush.setTransform(matrix);
                        brush.setBounds(bounds);
                        // Unlike the drawing path, no base matrix is passed.
                        return saveContext.getPatternManager().getPattern(radialBmp, null);
                    } finally {
                        imageStream.dispose();
                    }
                } finally {
                    rb.dispose();
                }
            } finally {
                g.dispose();
            }
        } finally {
            radialImage.dispose();
        }
    }

    /**
     * Raises a width or height below the minimum allowed value to ten times that value,
     * and returns the compensating scale. NaN sizes become 1 and NaN positions 0.
     *
     * @param source bounds to adjust.
     * @param scaleX resulting scale.
     * @param scaleY resulting scale.
     */
    private static RectangleF clampBounds(RectangleF source, float[] scaleX, float[] scaleY) {
        final int MIN_ALLOWED_VALUE = 1;

        float w = MathHelper.abs(source.getWidth());
        float h = MathHelper.abs(source.getHeight());

        if (FloatHelper.isNaN(w)) {
            w = 1;
        }
        if (FloatHelper.isNaN(h)) {
            h = 1;
        }

        scaleX[0] = 1;
        scaleY[0] = 1;
        // A zero width gives a scale of 0 here, which is replaced by 1 below. Zero-sized bounds
        // become 10 units with no compensating scale.
        if (w < MIN_ALLOWED_VALUE) {
            scaleX[0] = w / (MIN_ALLOWED_VALUE * 10f);
            w = MIN_ALLOWED_VALUE * 10f;
        }
        if (h < MIN_ALLOWED_VALUE) {
            scaleY[0] = h / (MIN_ALLOWED_VALUE * 10f);
            h = MIN_ALLOWED_VALUE * 10;
        }

        // Prevents a zero scale, which would collapse the drawn pattern.
        scaleX[0] = scaleX[0] == 0 ? 1 : scaleX[0];
        scaleY[0] = scaleY[0] == 0 ? 1 : scaleY[0];

        float x = source.getX();
        float y = source.getY();

        if (FloatHelper.isNaN(x)) {
            x = 0;
        }
        if (FloatHelper.isNaN(y)) {
            y = 0;
        }

        return new RectangleF(x, y, w, h);
    }

    void writeMatrix(PdfDictionary dict) {
        Matrix patternMatrix;
        // Without a subclass matrix the pattern gets a uniform scale with no translation, and the
        // captured page transform is ignored.
        if (getMatrix() == null) {
            float s = (float) Precision.round(1.0);
            patternMatrix = new Matrix(s, 0, 0, s, 0, 0);
        } else {
            // Cloned, so combining it with the page transform does not change the subclass's
            // matrix.
            patternMatrix = getMatrix().deepClone();
            patternMatrix.multiply(matrix, 1);
        }
        dict.putMatrix("/Matrix", patternMatrix);
    }

    protected abstract int getPatternType();

    protected abstract Matrix getMatrix();

    @Override
    int getResourceKind() {
        // Pattern resource
        return 2;
    }

    /**
     * Euclidean distance between two points, used to measure edge lengths before and after
     * transformation.
     */
    private static double distance(PointF2 a, PointF2 b) {
        double dx = a.getX() - b.getX();
        double dy = a.getY() - b.getY();
        return MathHelper.sqrt((dx * dx) + (dy * dy));
    }
}
