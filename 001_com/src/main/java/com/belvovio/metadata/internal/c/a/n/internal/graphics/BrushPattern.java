/*
 * Turns brushes into PDF pattern objects and writes the pattern dictionary entries that all
 * patterns share. The static create method picks a path by brush type. Colored and image brushes
 * become TilingPattern objects directly. Linear gradient and drawing brushes are first drawn into
 * a bitmap, which is wrapped in an ImageBrush carrying the original transform and passed to the
 * document's pattern factory. Subclasses supply the paint type and the pattern matrix, and
 * writeMatrix combines that matrix with the page transform captured when the pattern was
 * constructed.
 */
package com.belvovio.metadata.internal.c.a.n.internal.graphics;

import com.belvovio.metadata.internal.core.render.pdf.internal.brushes.Brush;
import com.belvovio.metadata.internal.core.render.pdf.internal.brushes.ColoredBrush;
import com.belvovio.metadata.internal.core.render.pdf.internal.brushes.DrawingBrush;
import com.belvovio.metadata.internal.core.render.pdf.internal.brushes.ImageBrush;
import com.belvovio.metadata.internal.core.render.pdf.internal.brushes.LinearGradientBrushData;
import com.belvovio.metadata.internal.core.render.pdf.internal.brushes.Matrix2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.core.render.pdf.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing2d.Renderer;
import com.belvovio.metadata.internal.c.a.n.internal.drawing2d.TransformMatrix;
import com.belvovio.metadata.internal.c.a.n.internal.drawing2d.Visual;
import com.belvovio.metadata.internal.text.foundation.NumericUtils;
import com.belvovio.metadata.internal.bitmap3.BrushConverter;
import com.belvovio.metadata.internal.bitmap3.Graphics2;
import com.belvovio.metadata.internal.bitmap3.MatrixUtils;
import com.belvovio.metadata.internal.bitmap3.RasterImage2;
import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.PdfContentStream;
import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.PdfDocument;
import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.PdfResources;
import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.PdfWriter;
import com.belvovio.metadata.internal.core.render.pdf.internal.runtime.Arithmetic;
import com.belvovio.metadata.internal.drawing2.BrushNotSupportedException;
import com.belvovio.metadata.internal.drawing2.PathNode;
import com.belvovio.metadata.internal.drawing2.PolylineNode;
import com.belvovio.metadata.internal.c.a.n.internal.text.ByteStream;
import com.belvovio.metadata.internal.arrays2.MathUtils;

public abstract class BrushPattern extends PdfContentStream {
    /**
     * Euclidean distance between two points, used below to measure how far a transform stretches
     * an edge; for (0,0) and (3,4) it returns 5.
     */
    static double distance(PointF2 p1, PointF2 p2) {
        double x = p1.getX() - p2.getX();
        double y = p1.getY() - p2.getY();
        return MathUtils.sqrt((x * x) + (y * y));
    }

    protected PdfResources resources;
    protected StrokeWriter contentWriter;
    /**
     * Page transform read when the pattern is constructed; writeMatrix multiplies every non-null
     * subclass matrix by it.
     */
    private final Matrix2 baseMatrix;

    public BrushPattern(PdfDocument document) {
        super(document);
        this.resources = new PdfResources(document);
        // The resources are created first because the writer is built with them, and pdfDocument
        // is only usable after the superclass constructor has run.
        this.contentWriter = new StrokeWriter(pdfDocument, resources, this);
        baseMatrix = pdfDocument.getPageContext().getPage().getTransform().copy();
    }

    @Override
    public int getKind() {
        return 2;
    }

    @Override
    public void onWriteStart(PdfWriter writer) {
        // The /PatternType entry takes the subclass's getPaintType value, so the subclass decides
        // which PDF pattern type is declared.
        writer.writeNameEntry("/Type", "/Pattern");
        writer.writeEntry("/PatternType", getPaintType());
    }

    /**
     * Types 1 and 2 map straight to tiling patterns, and types 3 and 5 are rasterized first. Any
     * other type leaves the switch and reaches the UnsupportedOperationException at the end. Cases
     * 3 and 5 return from inside their try blocks, so neither falls through into the next case.
     */
    public static BrushPattern create(Brush b, PdfDocument document) {
        switch (b.getType()) {
            case 1: {
                // solid color brush
                return new TilingPattern(document, (ColoredBrush) b);
            }
            case 2: {
                // image brush
                return new TilingPattern(document, (ImageBrush) b);
            }
            case 3: {
                // linear gradient, rendered to a bitmap of at most 512 * 512 pixels in area
                int square = 512 * 512;

                LinearGradientBrushData brushData = (LinearGradientBrushData) b;
                FloatRectangle bounds = brushData.getRectangle().copy();
                FloatRectangle destination = new FloatRectangle();



                Matrix2 matrix = brushData.getTransform();
                float scaleY;
                float scaleX;
                // Large bounds shrink by one uniform factor: a 1024 by 512 rectangle has area
                // 524288 > 262144, so the factor is sqrt(262144 / 1024 / 512) ≈ 0.7071 and the
                // destination becomes ceil(724.08) = 725 by ceil(362.04) = 363 pixels. Because of
                // the rounding up, the area can slightly exceed the limit.
                if (bounds.getWidth() * bounds.getHeight() > square) {
                    scaleY = scaleX = (float) MathUtils.sqrt(square / bounds.getWidth() / bounds.getHeight());

                    destination = new FloatRectangle(
                            (float) MathUtils.floor(bounds.getX() * scaleX),
                            (float) MathUtils.floor(bounds.getY() * scaleY),
                            (float) MathUtils.ceiling((double) (bounds.getWidth() * scaleX)),
                            (float) MathUtils.ceiling((double) (bounds.getHeight() * scaleY))
                    );
                } else {
                    // Small bounds keep their size, rounded to whole pixels: x 10.5, y 3.2, width
                    // 100.4 and height 50.1 become 10, 3, 101 and 51.
                    destination = new FloatRectangle(
                            (float) MathUtils.floor(bounds.getX()),
                            (float) MathUtils.floor(bounds.getY()),
                            (float) MathUtils.ceiling((double) bounds.getWidth()),
                            (float) MathUtils.ceiling((double) bounds.getHeight())
                    );
                    scaleY = scaleX = 1;
                    // The angle is saved so it can be restored after the measurement below; an
                    // angle that is not a multiple of 90 is set to 0 only while the renderer's
                    // transform is read.
                    double angle = brushData.getAngle();

                    if (brushData.getAngle() % 90 != 0) {
                        brushData.setAngle(0.0);
                    }

                    // This renderer serves only to read its transform and is disposed in the
                    // finally block; a second renderer does the actual drawing.
                    Renderer renderer = (Renderer) BrushConverter.convert(brushData);
                    try {
                        final PointF2[] points = new PointF2[]{
                                new PointF2(destination.getLeft(), destination.getTop()),
                                new PointF2(destination.getRight(), destination.getTop())
                        };


                        // The top edge of the destination is measured before and after the
                        // transform; transformPoints rewrites the array in place, so the first
                        // length must be taken before it runs.
                        double preTransformLength = distance(points[0].copy(), points[1].copy());
                        renderer.getTransform().transformPoints(points);
                        double transformLength = distance(points[0].copy(), points[1].copy());

                        // If the transform lengthens that edge, the bitmap is widened to the
                        // transformed length and scaleX records the ratio: a 100-unit edge
                        // stretched to 200 gives a 200-pixel destination and scaleX = 100 / 200 =
                        // 0.5.
                        if (preTransformLength < transformLength) {
                            destination = new FloatRectangle(
                                    (float) MathUtils.floor(bounds.getX()),
                                    (float) MathUtils.floor(bounds.getY()),
                                    (float) MathUtils.ceiling(transformLength),
                                    (float) MathUtils.ceiling((double) bounds.getHeight())
                            );

                            scaleX = bounds.getWidth() / destination.getWidth();
                        }
                    } finally {
                        if (renderer != null) {
                            renderer.dispose();
                        }
                    }
                    brushData.setAngle(angle);
                }

                // The brush's rectangle is replaced by the pixel-aligned destination so that the
                // renderer fills the bitmap; the original bounds are set back before returning.
                brushData.setRectangle(destination.copy());
                // Width and height are already whole numbers from floor and ceiling, so the int
                // casts drop nothing.
                RasterImage2 image = new RasterImage2((int) destination.getWidth(), (int) destination.getHeight());
                try {
                    Graphics2 graphics2 = new Graphics2(image);
                    try {
                        Renderer renderer = (Renderer) BrushConverter.convert(brushData);
                        try {
                            ByteStream ms = new ByteStream();
                            try {
                                // The renderer's transform is taken off and replaced with an
                                // identity, so the gradient is drawn untransformed into the bitmap
                                // and the saved matrix goes onto the ImageBrush instead.
                                Matrix2 m = MatrixUtils.toMatrix(renderer.getTransform());
                                renderer.setTransform(new TransformMatrix());
                                graphics2.getContext().render(renderer, 0, 0, image.getWidth(), image.getHeight());
                                image.save(ms, 5);
                                byte[] b2 = ms.toArray();
                                ImageBrush ib = new ImageBrush(b2);
                                // After the renderer's transform, three steps are applied in this
                                // order: move to the destination origin, scale by 1/scaleX and
                                // 1/scaleY, then shift back by the original bounds origin. With
                                // scaleX ≈ 0.7071, the scale step enlarges by about 1.414.
                                m.translate(
                                        destination.getX(),
                                        destination.getY(),
                                        1
                                );

                                m.scale(
                                        1f / scaleX,
                                        1f / scaleY,
                                        1
                                );

                                m.translate(
                                        -bounds.getX(),
                                        -bounds.getY(),
                                        1
                                );

                                ib.setTransform(m);
                                // Sets the transform and rectangle back to the values read at
                                // entry, so the caller's brush keeps its own values.
                                brushData.setTransform(matrix);
                                brushData.setRectangle(bounds.copy());

                                return document.getPatternFactory().create(ib);
                            } finally {
                                if (ms != null) {
                                    ms.dispose();
                                }
                            }
                        } finally {
                            if (renderer != null) {
                                renderer.dispose();
                            }
                        }
                    } finally {
                        if (graphics2 != null) {
                            graphics2.dispose();
                        }
                    }
                } finally {
                    if (image != null) {
                        image.dispose();
                    }
                }

            }
            case 5: {
                // drawing brush, rendered to a bitmap covering the bounds of its polylines
                DrawingBrush brush = (DrawingBrush) b;

                // The maxima start at the lowest float, so points that are all negative still
                // give their true maximum.
                float minX = Float.MAX_VALUE;
                float minY = Float.MAX_VALUE;
                float maxX = -Float.MAX_VALUE;
                float maxY = -Float.MAX_VALUE;

                // Bounds come only from PolylineNode shapes inside PathNode children; tryCast
                // returns null for anything else, which is then skipped.
                for (int index = 0; index < brush.getChildren().getCount(); index++) {
                    PathNode path = Arithmetic.tryCast(brush.getChildren().getItem(index), PathNode.class);

                    if (null == path) {
                        continue;
                    }

                    for (int pk = 0; pk < path.getCount(); pk++) {
                        PolylineNode shape = Arithmetic.tryCast(path.getItem(pk), PolylineNode.class);

                        if (null == shape) {
                            continue;
                        }
                        for (PointF2 point : shape.getPoints()) {
                            if (point.getX() < minX) {
                                minX = point.getX();
                            }
                            if (point.getX() > maxX) {
                                maxX = point.getX();
                            }

                            if (point.getY() < minY) {
                                minY = point.getY();
                            }
                            if (point.getY() > maxY) {
                                maxY = point.getY();
                            }
                        }
                    }
                }


                // A zero-width or zero-height extent cannot be rasterized. This also covers a
                // brush with no points, where min stays above max.
                if (maxX <= minX || maxY <= minY) {
                    throw new BrushNotSupportedException(b);
                }

                // The extent is truncated to whole pixels: x from 2.5 to 10.9 gives a width of
                // (int) 8.4 = 8.
                RasterImage2 image = new RasterImage2((int) (maxX - minX), (int) (maxY - minY));
                try {
                    Graphics2 g = new Graphics2(image);
                    try {
                        Visual visual = (Visual) BrushConverter.convert(brush);
                        try {
                            ByteStream ms = new ByteStream();
                            try {
                                // As in the gradient case, the visual is drawn with an identity
                                // transform and its own transform moves onto the ImageBrush.
                                Matrix2 m = MatrixUtils.toMatrix(visual.getTransform());
                                visual.setTransform(new TransformMatrix());
                                g.getContext().render(visual, 0, 0, image.getWidth(), image.getHeight());
                                image.save(ms, 5);
                                byte[] b2 = ms.toArray();
                                ImageBrush ib = new ImageBrush(b2);
                                ib.setTransform(m);
                                return document.getPatternFactory().create(ib);
                            } finally {
                                if (ms != null) {
                                    ms.dispose();
                                }
                            }
                        } finally {
                            if (visual != null) {
                                visual.dispose();
                            }
                        }
                    } finally {
                        if (g != null) {
                            g.dispose();
                        }
                    }
                } finally {
                    if (image != null) {
                        image.dispose();
                    }
                }
            }
        }
        throw new UnsupportedOperationException("Unsupported brush type.");
    }

    /**
     * With no subclass matrix, the pattern gets a uniform scale equal to one unit converted by
     * NumericUtils.toPdfUnits. Otherwise the subclass matrix, taken through copy(), is multiplied
     * by the page transform captured at construction.
     */
    protected void writeMatrix(PdfWriter writer){
        Matrix2 matrix;
        if (getMatrix() == null) {
            float val = (float) NumericUtils.toPdfUnits(1.0);
            matrix = new Matrix2(val, 0, 0, val, 0,0);
        }
        else
        {
            matrix = getMatrix().copy();
            matrix.multiply(baseMatrix, 1);
        }
        writer.writeEntry("/Matrix", matrix);
    }


    /**
     * Value written as /PatternType by onWriteStart.
     */
    protected abstract int getPaintType();
    /**
     * Pattern-space matrix, or null to use writeMatrix's unit-scale default.
     */
    protected abstract Matrix2 getMatrix();
}
