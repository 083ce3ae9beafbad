/*
 * Turns a drawing brush into a PDF pattern object and writes the dictionary and matrix parts
 * common to all such patterns. The static createBrush dispatches on the brush kind. Hatch and
 * image brushes go straight into a tiling pattern. Gradient and group brushes are first drawn into
 * a raster bitmap, and that bitmap becomes an image handed to the document's pattern manager.
 * Subclasses supply the pattern type and the pattern matrix, and writeMatrix combines that matrix
 * with the page layout transform captured when the object was built.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pattern;

import com.belvovio.metadata.internal.c.a.cd.MatrixOrder;
import com.belvovio.metadata.internal.vendor.core.drawing.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.DpiConverter;
import com.belvovio.metadata.internal.vendor.core.drawing.internal.geometry.BrushBoundsException;
import com.belvovio.metadata.internal.drawing.path.PolyLineSegment;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Brush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Group;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.HatchBrush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Image2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.LinearGradientBrush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.shared.engine.core.internal.raster.ImageContext;
import com.belvovio.metadata.internal.vendor.core.drawing.internal.imaging.MatrixConverter;
import com.belvovio.metadata.internal.vendor.core.drawing.internal.imaging.PaintFactory;
import com.belvovio.metadata.internal.shared.engine.core.internal.raster.RasterImage2;
import com.belvovio.metadata.internal.vendor.core.drawing.internal.paint.GroupPaint;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.LinearGradientPaint2;
import com.belvovio.metadata.internal.vendor.core.drawing.internal.paint.PaintTransform;
import com.belvovio.metadata.internal.vendor.core.drawing.internal.render.BoundsDrawer;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.vendor.core.drawing.system.io.MemoryStream;

import java.util.Iterator;

abstract class PatternBrush extends PdfStreamObject {

    protected GraphicsState graphicsState;
    protected PaintOperators patternShader;
    /**
     * Page layout transform captured at construction and appended to the subclass pattern matrix
     * in writeMatrix.
     */
    private final Matrix2 baseMatrix;

    PatternBrush(PdfDocument document) {
        super(document);
        this.graphicsState = new GraphicsState(document);
        // The paint operators share this object's document and graphics state, so the state must
        // exist before they are created.
        this.patternShader = new PaintOperators(this.document, this.graphicsState, this);
        this.baseMatrix = this.document.getPageSettings().getLayout().getTransform().copy();
    }

    /**
     * Writes a dictionary to the stream.
     *
     * @param writer stream for write
     */
    @Override
    void writePatternDictionary(PdfWriter writer) {
        writer.putName("/Type", "/Pattern");
        // The number comes from the subclass, so each concrete pattern decides which PatternType
        // it declares.
        writer.putNumber("/PatternType", this.getPatternType());
    }

    /**
     * Initializes the Pdf pattern object by a drawing brush.
     *
     * @param brush        the brush to be converted into pdf object
     * @param document     associated document
     * @param parentMatrix matrix passed on for group brushes
     * @return pattern object fo the Pdf document
     */
    static PatternBrush createBrush(Brush brush, PdfDocument document, Matrix2 parentMatrix) {
        // Kinds 1 to 4 are cast to HatchBrush, Image2, LinearGradientBrush and Group. Any other
        // kind falls through to the NotSupportedException at the end.
        switch (brush.getKind()) {
            case 1: {
                return new TilingPatternBrush(document, (HatchBrush) brush);
            }

            case 2: {
                return new TilingPatternBrush(document, (Image2) brush);
            }

            case 3: {
                LinearGradientBrush gradient = (LinearGradientBrush) brush;
                RectangleF2 oldBounds = gradient.getRectangle().copy();
                Matrix2 oldMatrix = gradient.getTransform();
                PatternBrush patternBrush;

                // Caps the gradient bitmap at 512*512 = 262144 pixels of area. Larger gradients
                // are rendered at reduced resolution and scaled back up by the image matrix.
                float sizeLimit = 512.0f * 512.0f;
                float dx;
                float dy;
                RectangleF2 targetBounds;
                if (oldBounds.getWidth() * oldBounds.getHeight() > sizeLimit) {
                    // One uniform factor keeps the area within the limit. For example, a 1024 x
                    // 1024 gradient gives sqrt(262144/1024/1024) = 0.5, so the bitmap becomes 512
                    // x 512 with its origin floored to half the original.
                    dx = dy = (float) (MathUtils.sqrt(sizeLimit / oldBounds.getWidth() / oldBounds.getHeight()));
                    targetBounds = new RectangleF2((float) (MathUtils.floor(oldBounds.getX() * dx)), (float) (MathUtils.floor(oldBounds.getY() * dy)), (float) (MathUtils.ceiling((double) (oldBounds.getWidth() * dx))), (float) (MathUtils.ceiling((double) (oldBounds.getHeight() * dy))));
                } else {
                    // Small gradients keep their size, with the origin floored and the width and
                    // height rounded up to whole pixels. The scale stays at 1 unless the gradient
                    // vector check below widens the box.
                    targetBounds = new RectangleF2((float) (MathUtils.floor(oldBounds.getX())), (float) (MathUtils.floor(oldBounds.getY())), (float) (MathUtils.ceiling((double) oldBounds.getWidth())), (float) (MathUtils.ceiling((double) oldBounds.getHeight())));
                    dx = dy = 1.0f;
                    double oldAngle = gradient.getAngle();
                    // Angles that are not a multiple of 90 are set to 0 only while the paint is
                    // built for the measurement, and the original angle is put back afterwards.
                    if (gradient.getAngle() % 90 != 0) {
                        gradient.setAngle(0.0);
                    }

                    LinearGradientPaint2 paint = (LinearGradientPaint2) PaintFactory.create(gradient);
                    try {
                        // Test if a gradient vector is not in the box.
                        FloatPoint[] points = new FloatPoint[]{
                                new FloatPoint(targetBounds.getLeft(), targetBounds.getTop()),
                                new FloatPoint(targetBounds.getRight(), targetBounds.getTop())
                        };
                        double distanceBefore = distance(points[0].copy(), points[1].copy());
                        // The paint transform is applied to the top edge of the box, so its length
                        // before and after shows whether the gradient vector reaches past the box.
                        paint.getTransform().transformPoints(points);
                        double distanceAfter = distance(points[0].copy(), points[1].copy());

                        // If the transformed edge is longer, the bitmap is widened to cover it.
                        // For example, a width of 100 whose edge becomes 141.4 gives a target
                        // width of 142.
                        if (distanceBefore < distanceAfter) {
                            // enlarge pattern bounds
                            targetBounds = new RectangleF2((float) MathUtils.floor(oldBounds.getX()), (float) MathUtils.floor(oldBounds.getY()), (float) MathUtils.ceiling(distanceAfter), (float) MathUtils.ceiling((double) oldBounds.getHeight()));
                            // Only the horizontal factor changes here; in the example dx = 100 /
                            // 142, about 0.704, and the later 1/dx scale stretches the image back
                            // to the original width.
                            dx = oldBounds.getWidth() / targetBounds.getWidth();
                        }
                    } finally {
                        if (paint != null) {
                            paint.dispose();
                        }
                    }

                    gradient.setAngle(oldAngle);
                }

                // The gradient is pointed at the target box so the paint created next fills the
                // bitmap's own coordinate space.
                gradient.setRectangle(targetBounds.copy());

                MemoryStream stream;
                // Bitmap dimensions come from the target box, which has already been rounded up to
                // whole pixels.
                RasterImage2 bitmap = new RasterImage2(TypeConverter.toInt32(targetBounds.getWidth()), TypeConverter.toInt32(targetBounds.getHeight()));
                try {
                    ImageContext context = new ImageContext(bitmap);
                    try {
                        LinearGradientPaint2 paint = (LinearGradientPaint2) PaintFactory.create(gradient);
                        try {
                            stream = new MemoryStream();
                            try {

                                Matrix2 matrix = MatrixConverter.toMatrix(paint.getTransform());
                                // The paint's own transform is saved in matrix first and then
                                // cleared, so the bitmap holds the untransformed gradient and the
                                // transform is reapplied through the image matrix.
                                paint.setTransform(new PaintTransform());
                                context.getGraphics().fillRectangle(paint, 0, 0, bitmap.getWidth(), bitmap.getHeight());
                                bitmap.save(stream, 5);

                                byte[] source = stream.toArray();

                                Image2 image = new Image2(source);
                                // The three appended steps map bitmap pixels back to page space:
                                // move to the target origin, undo the dx/dy reduction, then remove
                                // the original origin offset.
                                matrix.translate(targetBounds.getX(), targetBounds.getY(), MatrixOrder.Append);
                                matrix.scale(1f / dx, 1f / dy, MatrixOrder.Append);
                                matrix.translate(-oldBounds.getX(), -oldBounds.getY(), MatrixOrder.Append);
                                image.setTransform(matrix);
                                // Puts back the caller's transform and rectangle, which were
                                // changed for rendering, before the pattern is created from the
                                // image.
                                gradient.setTransform(oldMatrix);
                                gradient.setRectangle(oldBounds.copy());

                                // Gradient patterns are created with no parent matrix. Only the
                                // group branch passes parentMatrix on.
                                patternBrush = document.getPatternManager().createPattern(image, null);
                            } finally {
                                stream.dispose();
                            }
                        } finally {
                            if (paint != null) {
                                paint.dispose();
                            }
                        }
                    } finally {
                        context.dispose();
                    }
                } finally {
                    bitmap.dispose();
                }

                return patternBrush;
            }

            case 4: {
                Group group = (Group) brush;
                // Running extremes of every point in PolyLineSegment segments of PolyPath
                // children; other child and segment types are skipped.
                float minX = Float.MAX_VALUE, maxX = 0, minY = Float.MAX_VALUE, maxY = 0;
                for (int i = 0; i < group.getChildren().getCount(); i++) {
                    PolyPath path = TypeConverter.as(group.getChildren().get(i), PolyPath.class);
                    if (null != path) {
                        for (int j = 0; j < path.getCount(); j++) {
                            PolyLineSegment segment = TypeConverter.as(path.getSegment(j), PolyLineSegment.class);
                            if (null != segment) {
                                Iterator iterator = segment.getPoints().iterator();
                                try {
                                    while (iterator.hasNext()) {
                                        Vector3D point = (Vector3D) iterator.next();
                                        if (point.getX4() < minX) minX = (float) point.getX4();
                                        if (point.getX4() > maxX) maxX = (float) point.getX4();
                                        if (point.getY4() < minY) minY = (float) point.getY4();
                                        if (point.getY4() > maxY) maxY = (float) point.getY4();
                                    }
                                } finally {
                                    // The iterator is disposed only when it implements Disposable,
                                    // and this happens even if reading a point throws.
                                    if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                                        ((Disposable) iterator).dispose();
                                    }
                                }
                            }
                        }
                    }
                }

                //Limit check
                if (maxX == minX || maxY == minY) {
                    // A group whose line points have no extent in X or in Y cannot give a usable
                    // pattern area, so it is rejected before any bitmap is allocated.
                    throw new BrushBoundsException(brush);
                }

                //Measure the bounds of the group
                BoundsDrawer drawer = new BoundsDrawer();
                // Drawing the children into a bounds drawer yields the rectangle whose size sets
                // the bitmap dimensions.
                group.getChildren().draw(drawer);
                PatternBrush patternBrush;

                RectangleF2 targetBounds = drawer.getContext().getGraphicsPath().getRectangle();

                RasterImage2 bitmap = new RasterImage2(TypeConverter.toInt32(targetBounds.getWidth()), TypeConverter.toInt32(targetBounds.getHeight()));
                try {
                    ImageContext context = new ImageContext(bitmap);
                    try {
                        GroupPaint patch = (GroupPaint) PaintFactory.create(group);
                        try {

                            MemoryStream stream = new MemoryStream();
                            try {

                                // The group's transform is taken before the paint transform is
                                // reset, and both are attached to the image afterwards.
                                Matrix2 matrix = group.getTransform().copy();
                                patch.setTransform(new PaintTransform());
                                context.getGraphics().fillRectangle(patch, 0, 0, bitmap.getWidth(), bitmap.getHeight());
                                bitmap.save(stream, 5);

                                Image2 image = new Image2(stream.toArray());
                                image.setTransform(matrix);
                                // The paint transform from the group paint is carried on the image
                                // so the pattern can reproduce the group placement.
                                image.setPaintTransform(patch.getTransform());
                                // Unlike gradients, group patterns pass the caller's parentMatrix
                                // to the pattern manager.
                                patternBrush = document.getPatternManager().createPattern(image, parentMatrix);
                            } finally {
                                if (stream != null) stream.dispose();
                            }
                        } finally {
                            if (patch != null) patch.dispose();
                        }
                    } finally {
                        if (context != null) context.dispose();
                    }
                } finally {
                    if (bitmap != null) bitmap.dispose();
                }
                return patternBrush;
            }
        }

        throw new NotSupportedException("Unsupported brush type.");
    }

    /**
     * Write matrix to the stream.
     *
     * @param writer stream for write
     */
    void writeMatrix(PdfWriter writer) {
        Matrix2 result;
        // Without a pattern matrix, a uniform scale of DpiConverter.convert(1.0) is written with
        // no translation. Otherwise the subclass matrix is followed by the page layout transform.
        if (this.getPatternMatrix() == null) {
            final float scale = (float) DpiConverter.convert(1.0);
            result = new Matrix2(scale, 0.0, 0.0, scale, 0.0, 0.0);
        } else {
            result = this.getPatternMatrix().copy();
            // The copy is what gets multiplied, so the matrix returned by getPatternMatrix is not
            // changed by the append.
            result.multiply(baseMatrix, MatrixOrder.Append);
        }

        writer.putMatrix("/Matrix", result);
    }

    protected abstract int getPatternType();

    protected abstract Matrix2 getPatternMatrix();

    @Override
    int getMinVersion() {
        return 2;
    }

    /**
     * Euclidean length between two points, used to compare the gradient box edge before and after
     * the paint transform.
     */
    private static double distance(FloatPoint a, FloatPoint b) {
        double dx = a.getX() - b.getX();
        double dy = a.getY() - b.getY();
        return MathUtils.sqrt(dx * dx + dy * dy);
    }
}
