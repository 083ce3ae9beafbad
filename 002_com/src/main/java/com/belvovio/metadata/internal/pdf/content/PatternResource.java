/*
 * Turns brushes into PDF pattern resources and writes each pattern's dictionary header and matrix.
 * The constructor gives every pattern its own resource writer and a ContentWriter whose output
 * target is the pattern itself. createBrush wraps brush types 1 and 2 directly in a TilingPattern.
 * For types 3 and 4 it rasterizes the brush into an image, wraps the bytes in a StreamPaint, and
 * registers that with the document's pattern collection, using a matrix that places the image back
 * at the brush's coordinates. writeMatrix combines a subclass's own matrix with the default matrix
 * captured at construction.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.ported.graphics.engine.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.drawing.LinearGradientBrush;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.drawing.Matrix;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.drawing.PathGradientBrush;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.errors.InvalidBrushException;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.geometry.PointF;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.geometry.RectF;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.imaging.Cloner;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.imaging.PaintConverter;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.imaging.RasterCanvas;
import com.belvovio.metadata.internal.codec.transform.RasterImage;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.numbers.MathOps;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.paint.Brush;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.paint.FunctionShading;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.paint.Paint2;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.paint.PatternPaint;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.paint.ShapePaint;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.paint.StreamPaint;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.pdf.AxisElement;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.pdf.DocumentContext;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.pdf.PdfWriter;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.pdf.Rgb4BitPaletteConverter;
import com.belvovio.metadata.internal.ported.graphics.engine.internal.shapes.LineShape;
import com.belvovio.metadata.internal.c.a.s.internal.paths.PathData;
import com.belvovio.metadata.internal.ported.graphics.engine.ms.System.Disposable;
import com.belvovio.metadata.internal.ported.graphics.engine.ms.System.MathHelper;

import java.util.Iterator;

/**
 * Represents pattern PDF resource.
 */
public abstract class PatternResource extends AxisElement {
    /**
     * PDF resource writer for writing pattern content.
     */
    protected Rgb4BitPaletteConverter resourceWriter;

    /**
     * PDF content stream writer for writing stroke content.
     */
    protected ContentWriter strokeWriter;

    /**
     * Default graphics matrix taken through copy() at construction; writeMatrix multiplies it into
     * the subclass matrix, so later changes to the document default do not reach this pattern.
     */
    private final Paint2 baseMatrix;

    /**
     * Initializes a new instance of the {@link PatternResource} class.
     *
     * @param document PDF document.
     */
    public PatternResource(DocumentContext document) {
        super(document);
        // The stroke writer below gets this resource writer and this pattern as its content
        // target, so anything written through strokeWriter lands in the pattern's own content.
        this.resourceWriter = new Rgb4BitPaletteConverter(document);
        this.strokeWriter = new ContentWriter(this.context, this.resourceWriter, this);
        this.baseMatrix = this.context.getGraphics().getResources().getDefaultMatrix().copy();
    }

    @Override
    public int getResourceType() {
        // Resource type code for patterns; TransparencyState reports 3 for comparison.
        return 2;
    }

    /**
     * Writes pattern to PDF document.
     *
     * @param writer PDF writer.
     */
    @Override
    public void write(PdfWriter writer) {
        // Write header
        writer.writeProperty("/Type", "/Pattern");
        // Only the two header entries are written here; the pattern type value comes from the
        // subclass.
        writer.writeProperty("/PatternType", getPatternType());
    }

    /**
     * Returns pattern type.
     *
     * @return Pattern type.
     */
    protected abstract int getPatternType();

    /**
     * Returns optional matrix attached to pattern resource.
     *
     * @return Matrix or null.
     */
    protected abstract Paint2 getMatrix();

    /**
     * Creates brush pattern resource.
     *
     * @param brush    Brush.
     * @param document PDF document.
     * @return Pattern resource.
     */
    public static PatternResource createBrush(Brush brush, DocumentContext document) {
        // Brush types 1 and 2 become tiling patterns without rasterizing, types 3 and 4 are drawn
        // into a raster image first, and any other type throws ColorProfileException.
        switch (brush.getBrushType()) {
            case 1:
                return new TilingPattern(document, (FunctionShading) brush);
            case 2:
                return new TilingPattern(document, (StreamPaint) brush);

            case 3: {
                // Pixel-area cap for the rasterized pattern image; larger bounds are scaled down
                // uniformly below.
                final long maximumArea = 0x40000;
                PatternPaint pattern = (PatternPaint) brush;

                RectF originalBounds = pattern.getBounds().toRectangle();
                RectF imageBounds = new RectF();

                Paint2 originalMatrix = pattern.getMatrix();

                float xScale;
                float yScale;
                if (originalBounds.getWidth() * originalBounds.getHeight() > maximumArea) {
                    // The uniform scale brings the area down to about the cap, e.g. 1024x1024
                    // bounds give sqrt(262144 / 1048576) = 0.5, so the image becomes 512x512 and
                    // its origin is scaled by 0.5 before flooring.
                    xScale = yScale = (float) MathHelper.sqrt(maximumArea / originalBounds.getWidth() / originalBounds.getHeight());
                    imageBounds = new RectF(
                            (float) MathHelper.floor(originalBounds.getX() * xScale),
                            (float) MathHelper.floor(originalBounds.getY() * yScale),
                            (float) MathHelper.ceil(originalBounds.getWidth() * xScale),
                            (float) MathHelper.ceil(originalBounds.getHeight() * yScale));
                } else {
                    // Rounds outward at scale 1: the origin is floored and the size is ceiled,
                    // e.g. x 10.5 and width 20.2 give x 10 and width 21.
                    imageBounds = new RectF(
                            (float) MathHelper.floor(originalBounds.getX()),
                            (float) MathHelper.floor(originalBounds.getY()),
                            (float) MathHelper.ceil(originalBounds.getWidth()),
                            (float) MathHelper.ceil(originalBounds.getHeight()));
                    xScale = yScale = 1;

                    double originalRotation = pattern.getRotation();

                    // If angle is not 90 degrees multiplies, then horizontal
                    // and vertical resolution will be different
                    if (pattern.getRotation() % 90 != 0) {
                        // Cleared before cloning so the clone's transform, measured next, carries
                        // no rotation that is not a multiple of 90 degrees.
                        pattern.setRotation(0);
                    }

                    LinearGradientBrush clonedPattern = (LinearGradientBrush) Cloner.cloneOf(pattern);
                    try {
                        // Get don't rotated image size
                        PointF[] points = {
                                new PointF(imageBounds.getLeft(), imageBounds.getBottom()),
                                new PointF(imageBounds.getRight(), imageBounds.getBottom())
                        };
                        // Measures the length of the bottom edge before and after the clone's
                        // transform; transformPoints updates the array in place, which is what
                        // lets newScale be read from the same points.
                        double oldScale = distance(points[0].copy(), points[1].copy());
                        clonedPattern.getTransform().transformPoints(points);

                        double newScale = distance(points[0].copy(), points[1].copy());
                        // When the transform stretches the edge, the image is widened to the
                        // stretched length, e.g. width 100 stretched by 2 gives width 200 and
                        // xScale 100 / 200 = 0.5, while yScale stays 1.
                        if (oldScale < newScale) {
                            imageBounds = new RectF(
                                    (float) MathHelper.floor(originalBounds.getX()),
                                    (float) MathHelper.floor(originalBounds.getY()),
                                    (float) MathHelper.ceil(newScale),
                                    (float) MathHelper.ceil(originalBounds.getHeight()));

                            xScale = originalBounds.getWidth() / imageBounds.getWidth();
                        }
                    } finally {
                        if (clonedPattern != null)
                            clonedPattern.dispose();
                    }

                    pattern.setRotation(originalRotation);
                }

                pattern.setBounds(imageBounds.toRectangle());

                RasterImage image = new RasterImage(
                        TypeConverter.toInt32(imageBounds.getWidth(), 13),
                        TypeConverter.toInt32(imageBounds.getHeight(), 13));
                try {
                    RasterCanvas canvas = new RasterCanvas(image);
                    try {
                        LinearGradientBrush clone = (LinearGradientBrush) Cloner.cloneOf(pattern);
                        try {
                            MemoryStream2 ms = new MemoryStream2();
                            try {
                                // Keeps the brush's transform as a Paint2, then resets the clone
                                // to an identity Matrix so the raster holds untransformed content
                                // and the kept transform goes into the pattern matrix instead.
                                Paint2 identityMatrix = PaintConverter.fromMatrix(clone.getTransform());
                                clone.setTransform(new Matrix());

                                // Shifts the bounds origin onto pixel 0,0 of the raster.
                                clone.translateTransform(-pattern.getBounds().getX(), -pattern.getBounds().getY());

                                // An image of exactly 1x1 pixels is left unfilled.
                                if (image.getWidth() != 1 || image.getHeight() != 1)
                                    canvas.getGraphics().fill(clone, 0, 0, image.getWidth(), image.getHeight());

                                // The encoded bytes become the pattern image, wrapped in a
                                // StreamPaint.
                                image.saveAs(ms, 5);
                                byte[] pngImage = ms.toArray();
                                StreamPaint temp = new StreamPaint(pngImage);

                                // Moves the raster to its bounds origin, undoes the raster scaling
                                // (1 / 0.5 stretches by 2 in the example above), removes the
                                // original origin and then adds the pattern bounds origin, all on
                                // top of the brush's own transform.
                                identityMatrix.translate(imageBounds.getX(), imageBounds.getY(), 1);
                                identityMatrix.scale(1 / xScale, 1 / yScale, 1);
                                identityMatrix.translate(-originalBounds.getX(), -originalBounds.getY(), 1);
                                identityMatrix.translate(pattern.getBounds().getX(), pattern.getBounds().getY(), 0);

                                temp.setMatrix(identityMatrix);

                                // Puts the caller's brush back to its original matrix and bounds
                                // so that rasterizing leaves it unchanged.
                                pattern.setMatrix(originalMatrix);
                                pattern.setBounds(originalBounds.toRectangle());

                                // The finally blocks below then dispose the stream, the clone, the
                                // canvas and the image in reverse order of creation, on both
                                // normal return and exception.
                                return document.getPatterns().createPattern(temp, identityMatrix.copy());
                            } finally {
                                ms.dispose();
                            }
                        } finally {
                            if (clone != null)
                                clone.dispose();
                        }
                    } finally {
                        canvas.dispose();
                    }
                } finally {
                    image.dispose();
                }
            }

            case 4: {
                ShapePaint shape = (ShapePaint) brush;
                float minimumX = shape.getBounds().getX();
                float minimumY = shape.getBounds().getY();
                float maximumX = shape.getBounds().getRight();
                float maximumY = shape.getBounds().getBottom();

                // Bounds are computed from the points only when the shape reports empty bounds;
                // the minimums start at Float.MAX_VALUE so the first point always replaces them.
                if (shape.getBounds().isEmpty()) {
                    minimumX = minimumY = Float.MAX_VALUE;
                    maximumX = maximumY = 0;

                    for (int s = 0; s < shape.getElements().size(); s++) {
                        // Elements that do not cast to PathData come back null and are skipped,
                        // and the same applies to non-LineShape items in each subpath.
                        PathData subPath = TypeConverter.castTo(shape.getElements().get(s), PathData.class);

                        if (null != subPath) {
                            for (int i = 0; i < subPath.size(); i++) {
                                LineShape line = TypeConverter.castTo(subPath.get(i), LineShape.class);

                                if (null != line) {
                                    Iterator iterator = line.getPoints().getIterator();
                                    try {
                                        while (iterator.hasNext()) {
                                            PointF pt = (PointF) iterator.next();
                                            if (pt.getX() < minimumX)
                                                minimumX = pt.getX();

                                            if (pt.getX() > maximumX)
                                                maximumX = pt.getX();

                                            if (pt.getY() < minimumY)
                                                minimumY = pt.getY();

                                            if (pt.getY() > maximumY)
                                                maximumY = pt.getY();
                                        }
                                    } finally {
                                        // The iterator is disposed only when it implements
                                        // Disposable.
                                        if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                                            ((Disposable) iterator).dispose();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // A shape with no extent along either axis cannot be rasterized and is rejected.
                if (maximumX == minimumX || maximumY == minimumY)
                    throw new InvalidBrushException(brush);

                RasterImage image = new RasterImage(
                        TypeConverter.toInt32(maximumX - minimumX, 13),
                        TypeConverter.toInt32(maximumY - minimumY, 13));
                try {
                    RasterCanvas canvas = new RasterCanvas(image);
                    try {
                        PathGradientBrush fillContext = (PathGradientBrush) Cloner.cloneOf(shape);
                        try {
                            MemoryStream2 ms = new MemoryStream2();
                            try {
                                // Keeps the shape brush's transform and resets it to identity, as
                                // in the type 3 branch.
                                Paint2 matrix = PaintConverter.fromMatrix(fillContext.getTransform());
                                fillContext.setTransform(new Matrix());

                                // Moves the minimum corner onto pixel 0,0 so the fill rectangle
                                // starting at that corner covers the whole image.
                                canvas.translate(-minimumX, -minimumY);
                                canvas.getGraphics().fill(fillContext, new RectF(minimumX, minimumY, image.getWidth(), image.getHeight()));

                                image.saveAs(ms, 5);
                                byte[] pngImage = ms.toArray();
                                StreamPaint temp = new StreamPaint(pngImage);

                                // Places the image back at the shape's minimum corner, e.g. a
                                // minimum of (10, 20) adds a translation of (10, 20) to the brush
                                // transform.
                                matrix.translate(minimumX, minimumY);
                                temp.setMatrix(matrix);

                                // Unlike the type 3 branch, the matrix is passed on itself rather
                                // than as a copy.
                                return document.getPatterns().createPattern(temp, matrix);
                            } finally {
                                ms.dispose();
                            }
                        } finally {
                            if (fillContext != null)
                                fillContext.dispose();
                        }
                    } finally {
                        canvas.dispose();
                    }
                } finally {
                    image.dispose();
                }
            }
            default:
                throw new ColorProfileException("Unsupported brush type.");
        }
    }

    /**
     * Euclidean distance, e.g. (0, 0) to (3, 4) gives 5.
     */
    private static double distance(PointF p1, PointF p2) {
        double diffX = p1.getX() - p2.getX();
        double diffY = p1.getY() - p2.getY();
        return MathHelper.sqrt(diffX * diffX + diffY * diffY);
    }

    /**
     * Writes pattern matrix to PDF stream writer.
     *
     * @param writer PDF stream writer.
     */
    protected final void writeMatrix(PdfWriter writer) {
        Paint2 matrix;

        // With no subclass matrix a uniform scale from MathOps.scaleFactor is written; otherwise a
        // copy of the subclass matrix is combined with the base matrix, so the object returned by
        // getMatrix is not modified.
        if (getMatrix() == null) {
            // Get scale factor
            float scaleFactor = (float) MathOps.scaleFactor(1);
            matrix = new Paint2(scaleFactor, 0, 0,
                    scaleFactor, 0, 0);
        } else {
            matrix = this.getMatrix().copy();
            matrix.multiply(this.baseMatrix, 1);
        }

        writer.writeProperty("/Matrix", matrix);
    }
}
