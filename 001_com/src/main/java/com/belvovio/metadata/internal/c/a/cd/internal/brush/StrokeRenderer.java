package com.belvovio.metadata.internal.c.a.cd.internal.brush;

import com.belvovio.metadata.internal.imaging.drawing.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.conversion2.Ref;
import com.belvovio.metadata.internal.shared.common.drawing.internal.geometry.GeometryUtils;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.geometry.MatrixHelper;
import com.belvovio.metadata.internal.shared.common.drawing.internal.geometry.NativePath;
import com.belvovio.metadata.internal.shared.common.drawing.internal.geometry.StrokeShapeFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.LineDecoration;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.LinearGradientPaint2;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.paths.Matrix;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.PathData;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.PenState;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.paths.RoundedPaint;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.paths.SolidBrush;
import com.belvovio.metadata.internal.c.a.cd.internal.util.GraphicsUtils;

import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * Its only fields are the renderer it draws through and a fixed half-pixel translation;
 * Graphics2D, transforms, resolutions, render mode and fill mode are read from the renderer on
 * each call, so results depend on the renderer's state at that moment.
 */
class StrokeRenderer {
    private final DefaultRenderer renderer;
    // Half-pixel shift applied to filled shapes in high-quality render modes.
    private final AffineTransform halfPixelOffset = AffineTransform.getTranslateInstance(0.5, 0.5);

    public StrokeRenderer(DefaultRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * Passes checkScale as true so the oversized-path test runs once; strokeScaledDown re-enters
     * strokeCompound with false, which keeps the already reduced path from being tested and
     * reduced again.
     */
    public void strokePath(Pen pen, GraphicsPath path) {
        this.strokeCompound(pen, path, true);
    }

    /**
     * fillScaledDown returns true only after it has filled the path itself at one hundredth size;
     * otherwise the path is filled directly with the brush.
     */
    public void fillPath(TransformablePaint brush, GraphicsPath path) {
        if (!this.fillScaledDown(brush, path)) {
            this.fillWithBrush(brush, path);
        }

    }

    /**
     * A pen counts as compound only with an even number of at least two entries that is not
     * exactly {0, 1}, which is one band covering the whole width. For example {0, 0.25, 0.75, 1}
     * is compound, while {0, 1}, the odd-length {0, 0.5, 1} and a null array are not.
     */
    private boolean isCompound(Pen pen) {
        float[] compoundArray = pen.getCompoundArray();
        if (compoundArray != null && compoundArray.length > 1 && compoundArray.length % 2 != 1 && (compoundArray.length != 2 || compoundArray[0] != 0.0F || compoundArray[1] != 1.0F)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null pen or path skips every special case and reaches strokeSubpaths, which throws
     * ArgumentNullException. Compound pens on a two-point line, a right-angled four-point
     * rectangle or a two-band path are handled here; all other input is stroked by strokeSubpaths.
     */
    private void strokeCompound(Pen pen, GraphicsPath path, boolean checkScale) {
        if (path != null && pen != null) {
            // When the path was scaled down and redrawn, that nested call has already done all the
            // drawing, so nothing more happens here.
            if (checkScale && this.strokeScaledDown(pen, path)) {
                return;
            }

            if (this.isCompound(pen)) {
                // getLinePoints yields the two points only for a path of exactly two points on
                // which isNonEmpty returns false; otherwise the rectangle test runs next.
                FloatPoint[] points = getLinePoints(path);
                if (points == null) {
                    points = getRectanglePoints(path);
                    if (points != null) {
                        // With dash style 0 each side goes to the compound line code in the order
                        // 0-1, 1-2, 2-3, 3-0. The nonzero direction argument makes
                        // drawCompoundLine lengthen each band at both ends by penWidth times (0.5
                        // minus the band's start fraction), which is the distance of the band's
                        // start edge from the centre line, so bands of neighbouring sides reach
                        // into the corners.
                        if (pen.getDashStyle() == 0) {
                            this.strokeDashedLine(pen, points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY(), 1.5707963267948966);
                            this.strokeDashedLine(pen, points[1].getX(), points[1].getY(), points[2].getX(), points[2].getY(), 1.5707963267948966);
                            this.strokeDashedLine(pen, points[2].getX(), points[2].getY(), points[3].getX(), points[3].getY(), 1.5707963267948966);
                            this.strokeDashedLine(pen, points[3].getX(), points[3].getY(), points[0].getX(), points[0].getY(), 1.5707963267948966);
                            return;
                        }

                        // strokeCompoundRectangle returns false only when the pen reports no
                        // compound array; control then falls through to the two-band or
                        // strokeSubpaths handling below.
                        if (this.strokeCompoundRectangle(pen, points)) {
                            return;
                        }
                    }
                }

                float[] compoundArray = pen.getCompoundArray();
                // The two-band outline method needs exactly four compound entries with the first
                // at 0 and the last at 1; detected line or rectangle points skip the length check
                // but still need those end values.
                if ((points == null && compoundArray.length == 4 || points != null) && compoundArray[0] == 0.0F && compoundArray[compoundArray.length - 1] == 1.0F) {
                    // For detected points only the segment from the first to the second point is
                    // stroked, through strokeLine, which tries the compound band drawing for
                    // widths above 1.
                    if (points != null) {
                        this.strokeLineBetween(pen, points[0], points[1]);
                        return;
                    }

                    // Two bands: stroke each band separately along an outer and an inner copy of the path.
                    float outerWidth = compoundArray[1] * pen.getWidth();
                    // Band widths come from the compound fractions: with width 8 and {0, 0.25,
                    // 0.75, 1} the outer band is 0.25 * 8 = 2 and the inner band is (1 - 0.75) * 8
                    // = 2.
                    float innerWidth = (compoundArray[compoundArray.length - 1] - compoundArray[compoundArray.length - 2]) * pen.getWidth();
                    GraphicsPath original = (GraphicsPath) path.deepClone();
                    GraphicsPath widened = (GraphicsPath) path.deepClone();
                    Pen widenPen = (Pen) pen.deepClone();
                    // This width is twice the distance from the centre line to the band centres:
                    // continuing the example, 8 - (2 + 2) / 2 = 6, so the widened outline reaches
                    // 3 units to each side, where both band centres lie.
                    widenPen.setWidth(pen.getWidth() - (outerWidth + innerWidth) / 2.0F);
                    float scale = 1000.0F;
                    // The copy is enlarged 4 times, flattened at tolerance 0.25 (0.0625 in
                    // original units), enlarged 1000 times more and widened with a pen scaled by
                    // the same 4000, then shrunk by 0.25 / 1000; the net transform is identity, so
                    // widen runs on large coordinates while the result keeps the original size.
                    widened.transform(new Matrix(4.0F, 0.0F, 0.0F, 4.0F, 0.0F, 0.0F));
                    widened.flatten((Matrix) null, 0.25F);
                    widened.transform(new Matrix(scale, 0.0F, 0.0F, scale, 0.0F, 0.0F));
                    widenPen.setWidth(widenPen.getWidth() * scale * 4.0F);
                    widened.widen(widenPen);
                    widened.transform(new Matrix(0.25F / scale, 0.0F, 0.0F, 0.25F / scale, 0.0F, 0.0F));
                    // Only the bounding boxes of the widened and original paths are used, to set
                    // the scale of the outer and inner copies, so the original path needs a
                    // nonzero width and height.
                    Rectangle2D originalBounds = original.getBounds2D();
                    Rectangle2D widenedBounds = widened.getBounds2D();
                    GraphicsPath outerPath = (GraphicsPath) original.deepClone();
                    // The outer copy is scaled so its box matches the widened box, then moved back
                    // onto the original centre. Example: a 100 by 50 path whose widened box is 106
                    // by 56 is scaled by 1.06 and 1.12.
                    outerPath.transform(new Matrix((float) (widenedBounds.getWidth() / originalBounds.getWidth()), 0.0F, 0.0F, (float) (widenedBounds.getHeight() / originalBounds.getHeight()), 0.0F, 0.0F));
                    Rectangle2D outerBounds = outerPath.getBounds2D();
                    outerPath.transform(new Matrix(1.0F, 0.0F, 0.0F, 1.0F, (float) (originalBounds.getCenterX() - outerBounds.getCenterX()), (float) (originalBounds.getCenterY() - outerBounds.getCenterY())));
                    GraphicsPath innerPath = (GraphicsPath) original.deepClone();
                    // The inner copy shrinks by the amount the outer one grew: with the same
                    // numbers (200 - 106) / 100 = 0.94 and (100 - 56) / 50 = 0.88, giving a 94 by
                    // 44 box recentred on the original.
                    innerPath.transform(new Matrix((float) ((originalBounds.getWidth() * 2.0 - widenedBounds.getWidth()) / originalBounds.getWidth()), 0.0F, 0.0F, (float) ((originalBounds.getHeight() * 2.0 - widenedBounds.getHeight()) / originalBounds.getHeight()), 0.0F, 0.0F));
                    Rectangle2D innerBounds = innerPath.getBounds2D();
                    innerPath.transform(new Matrix(1.0F, 0.0F, 0.0F, 1.0F, (float) (originalBounds.getCenterX() - innerBounds.getCenterX()), (float) (originalBounds.getCenterY() - innerBounds.getCenterY())));
                    Pen outerPen = (Pen) pen.deepClone();
                    Pen innerPen = (Pen) pen.deepClone();
                    // Each copy gets the single full band {0, 1} and its own band width, so
                    // isCompound treats it as a plain pen in the drawing code that follows.
                    outerPen.setCompoundArray(new float[]{0.0F, 1.0F});
                    innerPen.setCompoundArray(new float[]{0.0F, 1.0F});
                    outerPen.setWidth(outerWidth);
                    innerPen.setWidth(innerWidth);
                    this.strokeSubpaths(outerPen, outerPath, false);
                    this.strokeSubpaths(innerPen, innerPath, false);
                    return;
                }
            }

            // Compound pens whose array matches none of the cases above are stroked as ordinary
            // pens.
            this.strokeSubpaths(pen, path, false);
            return;
        }

        this.strokeSubpaths(pen, path, false);
    }

    /**
     * Strokes a path with a private copy of the pen: dashed closed outlines are reshaped by
     * prepareOutline, paths of three or more points may have thin figures replaced by
     * splitCompoundPath, and figures are drawn together when no custom cap is set or one by one
     * through strokeWithArrows, so each open figure gets caps at its own ends. The renderer
     * transform read at entry is restored in the finally block even if drawing throws.
     */
    private void strokeSubpaths(Pen pen, GraphicsPath path, boolean strokeFullPathWithArrows) {
        if (pen == null) {
            throw new ArgumentNullException("Value of 'pen' cannot be null");
        } else if (path == null) {
            throw new ArgumentNullException("Value of 'path' cannot be null");
        } else {
            Matrix transform = this.renderer.getTransformMatrix();
            // Render modes 2 and 4 select the larger corner offsets in prepareOutline.
            boolean highQuality = this.renderer.getRenderMode() == 4 || this.renderer.getRenderMode() == 2;
            // prepareOutline may change caps and line join on the pen it gets, so it works on this
            // copy and the caller's pen stays as passed.
            Pen penCopy = (Pen) pen.deepClone();

            GraphicsPath preparedPath = prepareOutline(penCopy, path, highQuality);

            try {
                // With zero or one point there is nothing to split or cap, and the prepared path
                // is drawn as it is.
                if (preparedPath.getPath().getPointCount() < 2) {
                    this.drawShapePair(penCopy, preparedPath, preparedPath);
                    return;
                }
                if (preparedPath.getPath().getPointCount() >= 3) {
                    preparedPath = this.splitCompoundPath(preparedPath);
                }

                byte[] types = preparedPath.getPointTypes();
                // Sized to the point count, since there cannot be more figure starts than points.
                int[] figureStarts = new int[types.length];
                int figureCount = 0;
                int closedCount = 0;
                for (int i = 0; i < types.length; i++) {
                    // Type 0 is counted as a figure start and bit 128 as a close marker, so one
                    // start and one close marker mean a single closed figure.
                    if (types[i] == 0) {
                        figureStarts[figureCount++] = i;
                    }
                    if ((types[i] & 128) != 0) {
                        closedCount++;
                    }
                }

                // Only a single closed figure with pen alignment 1 is offset by half the pen width
                // through tryConvertToArrowOrRound.
                if (figureCount == 1 && closedCount == 1 && penCopy.getAlignment() == 1) {
                    preparedPath = tryConvertToArrowOrRound(preparedPath, penCopy.getWidth());
                }

                LineDecoration[] customCaps = penCopy.getCustomCaps();
                // The cap array is read as the start cap at index 0 and the end cap at index 1.
                if (customCaps[0] == null && customCaps[1] == null) {
                    this.drawShapePair(penCopy, preparedPath, preparedPath);
                } else if (figureCount == 1) {
                    this.strokeWithArrows(penCopy, preparedPath);
                } else {
                    FloatPoint[] points = preparedPath.getPoints();
                    for (int figure = 0; figure < figureCount; figure++) {
                        // A figure runs up to the next start index, and the last figure runs to
                        // the end of the type array.
                        int figureEnd = (figure == figureCount - 1) ? types.length : figureStarts[figure + 1];
                        int figureLength = figureEnd - figureStarts[figure];
                        byte[] figureTypes = new byte[figureLength];
                        FloatPoint[] figurePoints = new FloatPoint[figureLength];

                        for (int k = 0; k < figureLength; k++) {
                            figurePoints[k] = points[figureStarts[figure] + k].copy();
                            figureTypes[k] = types[figureStarts[figure] + k];
                        }

                        // Each figure becomes its own GraphicsPath, so strokeWithArrows judges it
                        // open or closed on its own and places caps at its own ends.
                        this.strokeWithArrows(penCopy, new GraphicsPath(figurePoints, figureTypes));
                    }
                }
            } finally {
                // Restores the renderer transform captured at entry, undoing anything caps or
                // nested drawing changed.
                this.renderer.restoreTransform(transform);
            }
        }
    }

    /**
     * Applies custom caps to an open figure and strokes the result. buildLineEnds returns a pair
     * of paths, and the end cap is built on the second path produced for the start cap, so both
     * caps apply in turn. Closed figures and figures with fewer than two points get no caps; with
     * no applicable cap both entries of parts are the same copy and drawShapePair strokes that
     * copy.
     */
    private void strokeWithArrows(Pen pen, GraphicsPath path) {
        if (path == null) {
            throw new ArgumentNullException("Value of 'path' cannot be null");
        } else {
            NativePath nativePath = path.getPath();
            boolean openFigure = !nativePath.isClosed() && nativePath.getPointCount() >= 2;
            LineDecoration[] caps = openFigure ? pen.getCustomCaps() : new LineDecoration[]{null, null};
            GraphicsPath pathCopy = (GraphicsPath) path.deepClone();
            GraphicsPath[] parts = new GraphicsPath[]{pathCopy, pathCopy};
            // A cap is used when the pen width is positive or the cap has a fill path; a
            // zero-width pen with a stroke-only cap draws the figure without it.
            if (caps[0] != null && (pen.getWidth() > 0.0F || caps[0].getFillPath() != null)) {
                parts = LineDecoration.buildLineEnds(pathCopy, pen.getEffectiveWidth(), caps[0], true);
            }

            if (caps[1] != null && (pen.getWidth() > 0.0F || caps[1].getFillPath() != null)) {
                parts = LineDecoration.buildLineEnds(parts[1], pen.getEffectiveWidth(), caps[1], false);
            }

            this.drawShapePair(pen, parts[0], parts[1]);
        }
    }

    /**
     * With custom caps the shape is turned into a GraphicsPath and goes through the full subpath
     * handling; otherwise it is stroked directly and flag becomes the compatibility switch of
     * drawShapePairInternal. A null pen reaches drawShapePairInternal and throws
     * ArgumentNullException.
     */
    void drawShape(Pen pen, Shape shape, boolean flag) {
        if (pen != null) {
            LineDecoration[] caps = pen.getCustomCaps();
            if (caps[0] != null || caps[1] != null) {
                PathData pathData = new PathData(StrokeShapeFactory.toNativePath(shape));
                this.strokeSubpaths(pen, new GraphicsPath(pathData.getPoints(), pathData.getPointTypes()), flag);
                return;
            }
        }

        this.drawShapePairInternal(pen, shape, null, false, flag);
    }

    /**
     * Same routing as drawShape, except that capped shapes go straight to strokeWithArrows without
     * dash preparation or figure splitting, and the compatibility switch is always false.
     */
    void drawShapeOutline(Pen pen, Shape shape) {
        if (pen != null) {
            LineDecoration[] caps = pen.getCustomCaps();
            if (caps[0] != null || caps[1] != null) {
                PathData pathData = new PathData(StrokeShapeFactory.toNativePath(shape));
                this.strokeWithArrows(pen, new GraphicsPath(pathData.getPoints(), pathData.getPointTypes()));
                return;
            }
        }

        this.drawShapePairOutline(pen, shape, null, false);
    }

    private void drawShapePair(Pen pen, Shape shape0, Shape shape1) {
        this.drawShapePairOutline(pen, shape0, shape1, false);
    }

    void drawShapePairOutline(Pen pen, Shape shape0, Shape shape1, boolean secondTransform) {
        this.drawShapePairInternal(pen, shape0, shape1, secondTransform, false);
    }

    /**
     * Picks the stroking technique for one shape and restores the renderer transform and
     * Graphics2D clip in its finally block. shape1, when not null, is the shape stroked and shape0
     * is the one later used for line ends; shapeKind is 0 for any path, 1 for a line, 2 for a
     * rectangle, 3 for an ellipse and -1 otherwise, with later checks overriding earlier ones.
     */
    private void drawShapePairInternal(Pen pen, Shape shape0, Shape shape1, boolean secondTransform, boolean enableCompatibilityMode) {
        if (pen == null) {
            throw new ArgumentNullException("Value of 'pen' cannot be null");
        } else {
            Shape target = shape1 == null ? shape0 : shape1;

            int shapeKind = target instanceof GraphicsPath ? 0 : (target instanceof GeneralPath ? 0 : (target instanceof Path2D ? 0 : -1));
            if (target instanceof Line2D) {
                shapeKind = 1;
            }

            if (target instanceof Rectangle2D) {
                shapeKind = 2;
            }

            if (target instanceof Ellipse2D) {
                shapeKind = 3;
            }

            // instanceof is false for null, so the kind checks above pass harmlessly and a null
            // target still throws here.
            if (target == null) {
                throw new ArgumentNullException("Value of 'shape' cannot be null");
            } else {
                // Clip and transform are captured first because the stroke methods below narrow
                // the clip and change transforms, and not all of that is undone inside them.
                Shape clip = this.renderer.getGraphics2D().getClip();
                Matrix transform = this.renderer.saveTransform();
                try {
                    int unit = 2;
                    GraphicsUtils.convertValue(unit, this.renderer.getHorizontalResolution(), this.renderer.getHorizontalScale());
                    GraphicsUtils.convertValue(unit, this.renderer.getHorizontalResolution(), this.renderer.getVerticalScale());
                    float[] elements = pen.getTransform().getElements();
                    // Only the first four pen transform elements are compared with identity.
                    // Non-solid brushes with such a pen, on anything except a GraphicsPath that
                    // has curves and more than two points, are stroked through Graphics2D by
                    // strokeShapeWithMode with caps; solid brushes, other pen transforms and
                    // curved paths go to the outline-filling strokeShape.
                    if (elements[0] == 1.0F && elements[1] == 0.0F && elements[2] == 0.0F && elements[3] == 1.0F
                            && !(pen.getBrush() instanceof SolidBrush)
                            && (!(target instanceof GraphicsPath) || !((GraphicsPath) target).hasCurves() || ((GraphicsPath) target).getPointCount() <= 2)) {
                        this.strokeShapeWithMode(pen, target, shape0, true, enableCompatibilityMode, shapeKind);
                    } else {
                        this.strokeShape(pen, shape0, shape1, secondTransform);
                    }
                } finally {
                    this.renderer.restoreTransform(transform);
                    this.renderer.getGraphics2D().setClip(clip);
                }

            }
        }
    }

    /**
     * Raises a modifiable pen's width to the user-space size of one device unit, rounded down to a
     * multiple of 0.5. pixelScale on the combined pen, graphics and device transforms gives that
     * size: under a combined scale of 0.4 it is 2.5, so a narrower pen becomes 2.5 wide; 1.3
     * rounds to 1, and anything below 0.5 gives 0, which leaves every non-negative width as it is.
     * Pens that are not modifiable are never changed.
     */
    private void ensureMinimumWidth(Pen pen, AffineTransform transform, AffineTransform deviceTransform) {
        if (pen.modifiable) {
            AffineTransform combined = deviceTransform;
            if (!pen.getTransform().isIdentity()) {
                // The transform is cloned before each concatenation so the instance passed in is
                // left untouched.
                combined = (AffineTransform) combined.clone();
                combined.preConcatenate(pen.getTransform().toAwt());
            }

            if (!transform.isIdentity()) {
                combined = (AffineTransform) combined.clone();
                combined.preConcatenate(transform);
            }

            float scale = pixelScale(combined, 1.0F);
            int whole = (int) scale;
            float minWidth = scale - whole < 0.5 ? whole : whole + 0.5F;

            if (minWidth > pen.getWidth()) {
                pen.setWidth(minWidth);
            }

        }
    }

    /**
     * Returns value divided by the largest stretch the transform applies to any direction. For
     * general scale or general transforms (type bits 36) with a determinant that is not negative,
     * the square root of the determinant is used instead.
     */
    private float pixelScale(AffineTransform transform, float value) {
        double factor;
        if ((transform.getType() & 36) != 0 && transform.getDeterminant() >= 0.0) {
            // For a general scale of 3 by 1 the determinant is 3 and the factor is sqrt(3), about
            // 1.73, not the larger stretch 3.
            factor = Math.sqrt(transform.getDeterminant());
        } else {
            double scaleX = transform.getScaleX();
            double shearX = transform.getShearX();
            double shearY = transform.getShearY();
            double scaleY = transform.getScaleY();
            // a, b and c are the coefficients of the squared length of a transformed unit vector,
            // and factor is the square root of its largest value. For a uniform scale of 2, a = c
            // = 4, b = 0, root = 0 and factor = 2, so a value of 1 becomes 0.5.
            double a = scaleX * scaleX + shearY * shearY;
            double b = 2.0 * (scaleX * shearX + shearY * scaleY);
            double c = shearX * shearX + scaleY * scaleY;
            double root = Math.sqrt(b * b + (a - c) * (a - c));
            factor = Math.sqrt((a + c + root) / 2.0);
        }

        return (float) ((double) value / factor);
    }

    /**
     * Strokes by building the outline of the stroke around the untransformed shape, mapping it to
     * device space and filling it with the pen's brush while Graphics2D is set to identity. When a
     * probe, measured from a zero-width stroke of a fixed rectangle, stays within the limit in
     * both directions, the shape is stroked by strokeShapeWithMode instead. Line ends are then
     * added on shape, and Graphics2D transform and stroke, plus the width of a modifiable pen, are
     * put back even on failure.
     */
    private void strokeShape(Pen pen, Shape shape, Shape shape1, boolean secondTransform) {
        Shape target = shape1 == null ? shape : shape1;
        Shape original = target;
        AffineTransform savedTransform = this.renderer.getGraphics2D().getTransform();
        Stroke savedStroke = this.renderer.getGraphics2D().getStroke();
        float width = pen.getWidth();

        try {
            // The outline is mapped to device coordinates explicitly, so Graphics2D must not apply
            // a transform of its own while it is painted.
            this.renderer.getGraphics2D().setTransform(Matrix.IDENTITY.toAwt());
            // Compound pens keep their band width; other pens may be widened to about one device
            // unit.
            if (!this.isCompound(pen)) {
                this.ensureMinimumWidth(pen, savedTransform, this.renderer.getAwtTransform());
            }

            AffineTransform deviceTransform = this.renderer.getAwtTransform();
            // The Graphics2D transform active at entry is folded into the device transform used
            // for the outline.
            if (!savedTransform.isIdentity()) {
                deviceTransform = (AffineTransform) deviceTransform.clone();
                deviceTransform.preConcatenate(savedTransform);
            }

            double area = pen.computeScaledArea(deviceTransform);
            boolean highQuality = this.renderer.getRenderMode() == 4;
            // Chooses the stroke mode from the pen's area under the device transform: at most
            // about 0.04 in render mode 4 gives mode 2, at most about 1 in any other render mode
            // gives mode 1, and anything larger gives 0. An area of 0.5 thus gives mode 1 in
            // render mode 2 but 0 in render mode 4.
            int strokeMode = area <= (highQuality ? 0.03999999538064003 : 1.000000001) ? (highQuality ? 2 : 1) : 0;
            Matrix deviceMatrix = Matrix.fromAwt(deviceTransform);
            AffineTransform identity = new Matrix().toAwt();
            boolean thin = false;
            boolean fillOutline = true;
            Shape untransformed = transformShape(target, identity);
            // The stroke outline is made around the untransformed shape and only then mapped with
            // the device matrix, so the pen width scales with the device transform along with the
            // shape.
            NativePath outline = (NativePath) StrokeShapeFactory.toNativePath(pen.createOutlineStroke(identity, null, strokeMode, secondTransform).createStrokedShape(untransformed)).createTransformedPath(deviceMatrix.toAwt());
            Shape outlineShape = StrokeShapeFactory.toShape(outline);
            // An empty outline skips the probe and keeps the defaults, which fill the outline.
            if (!outline.getPathIterator(null).isDone()) {
                // Measure how wide a stroke of this pen ends up on the device.
                GraphicsPath probe = new GraphicsPath();
                // sizeX and sizeY are read from fixed positions of the probe outline's coordinate
                // array, x values at indices 4 and 6 and y values at indices 1 and 3, after
                // scaling by the absolute first two device matrix elements.
                probe.addRectangle(new IntRectangle(1000, 1000, 1000, 1000));
                Shape probeShape = transformShape(probe, identity);
                Pen probePen = (Pen) pen.deepClone();
                probePen.setWidth(0);
                Shape probeOutline = probePen.createStroke(identity, null, strokeMode, secondTransform).createStrokedShape(probeShape);
                float[] elements = MatrixHelper.elements(deviceMatrix);
                float[] points = ((NativePath) StrokeShapeFactory.toNativePath(probeOutline).createTransformedPath(new Matrix(Math.abs(elements[0]), 0.0F, 0.0F, Math.abs(elements[1]), 0.0F, 0.0F).toAwt())).getPoints();
                float sizeX = Math.abs(points[4] - points[6]);
                float sizeY = Math.abs(points[3] - points[1]);
                // The limit is 0.5 when secondTransform is set and 0.75 otherwise; only both sizes
                // within the limit switch to the thin branch, and the second branch keeps the
                // default values.
                float limit = secondTransform ? 0.5F : 0.75F;
                if (sizeX <= limit && sizeY <= limit) {
                    thin = true;
                    fillOutline = false;
                } else if (sizeX <= limit || sizeY <= limit) {
                    thin = false;
                    fillOutline = true;
                }
            }

            // Thin strokes drop the pen transform and are drawn through Graphics2D without caps. A
            // width above 1 is cut to 1 only when width times each of the first two device matrix
            // elements, divided by the unit from convertValue, exceeds 1.25.
            if (thin && !fillOutline) {
                Pen thinPen = (Pen) pen.deepClone();
                thinPen.setTransform(new Matrix());
                float[] elements = MatrixHelper.elements(deviceMatrix);
                float unit = (float) GraphicsUtils.convertValue(1, this.renderer.getHorizontalResolution(), 1.0);
                if (thinPen.getWidth() > 1.0F && thinPen.getWidth() * elements[0] / unit > 1.25F && thinPen.getWidth() * elements[1] / unit > 1.25F) {
                    thinPen.setWidth(1.0F);
                }

                this.strokeShapeWithMode(thinPen, shape1 == null ? original : shape1, original, false, false, -1);
            } else {
                // Otherwise the device-space outline is filled, not drawn, with the pen's brush.
                this.paintShape(pen.getBrush(), outlineShape, thin, fillOutline);
            }

            // The width is put back before the line ends so caps are sized from the width the
            // caller set, not the raised minimum width.
            if (pen.modifiable) {
                pen.setWidth(width);
            }

            // Caps are placed on shape, the first shape passed in, not on the stroked target.
            LineDecoration.applyLineEnds(this.renderer, pen, pen.customStartCap, pen.customEndCap, StrokeShapeFactory.toShape(shape));
        } finally {
            this.renderer.getGraphics2D().setTransform(savedTransform);
            this.renderer.getGraphics2D().setStroke(savedStroke);
            if (pen.modifiable) {
                pen.setWidth(width);
            }

        }

    }

    /**
     * Strokes through Graphics2D. Solid brushes are first copied pixel by pixel by
     * renderPathToCache; pens without custom caps, transform or dashing that pass the thickness
     * test are then drawn directly as the device-space path, and all others get a Stroke, a
     * brush-specific transform and an optional tile clip. Graphics2D transform and stroke are
     * restored at the end, and a modifiable pen also gets its width and transform back, since
     * ensureMinimumWidth and applyBrushWrapMode change them. Every caller in this class arrives
     * through drawShapePairInternal, whose finally block restores the clip narrowed here.
     */
    private void strokeShapeWithMode(Pen pen, Shape shape, Shape shape1, boolean drawCaps, boolean enableCompatibilityMode, int shapeKind) {
        float width = pen.getWidth();
        Matrix penTransform = pen.getTransform();
        Stroke savedStroke = this.renderer.getGraphics2D().getStroke();
        AffineTransform savedTransform = this.renderer.getGraphics2D().getTransform();
        boolean solid = pen.getBrush() instanceof SolidBrush;
        if (solid) {
            // When drawCaps is set and shape is not null the target shape is used, otherwise the
            // caps shape; drawnShape below makes the same choice.
            this.renderPathToCache(pen, StrokeShapeFactory.toGraphicsPath(shape != null && drawCaps ? shape : shape1));
        }

        try {
            AffineTransform deviceTransform = this.renderer.getAwtTransform();
            Shape drawnShape = StrokeShapeFactory.toShape(shape != null && drawCaps ? shape : shape1);
            Shape capsShape = StrokeShapeFactory.toShape(shape1);
            // devicePath and tileShape start as separate deep copies of the same user-space path;
            // only devicePath is moved to device space, while tileShape stays in user space for
            // clipToTile.
            NativePath devicePath = (NativePath) StrokeShapeFactory.toNativePath(drawnShape).deepClone();
            Shape tileShape = StrokeShapeFactory.toShape((NativePath) devicePath.deepClone());
            // A texture brush with width exactly 1 keeps the path in user space; its device
            // transform is applied through Graphics2D in the direct-drawing branch instead.
            if (!(pen.getBrush() instanceof TextureBrush) || pen.getWidth() != 1.0F) {
                devicePath.transform(deviceTransform);
            }

            Shape deviceShape = StrokeShapeFactory.toShape(devicePath);
            boolean strokeNormally = true;
            // Direct drawing is only considered without custom caps, with an identity pen
            // transform and with dash style 0.
            if (pen.getCustomCaps()[0] == null && pen.getCustomCaps()[1] == null && pen.getTransform().isIdentity() && pen.getDashStyle() == 0) {
                // Hairline strokes are drawn directly as the transformed outline.
                Pen plainPen = pen.cloneWithoutCaps();
                plainPen.setStartCap(0);
                plainPen.setEndCap(0);
                // The pen's device thickness is measured by stroking a 10-unit horizontal line
                // from the origin with plain caps, mapping it to device space and taking its
                // height; a 0.5 pen under a scale of 2 measures about 1.
                NativePath sample = (NativePath) StrokeShapeFactory.toNativePath(plainPen.createStroke(null, 0, null).createStrokedShape(new GraphicsPath(new FloatPoint[]{new FloatPoint(0.0F, 0.0F), new FloatPoint(10.0F, 0.0F)}, new byte[]{0, 1}))).deepClone();
                sample.transform(deviceTransform);
                float sampleHeight = (float) StrokeShapeFactory.toShape(sample).getBounds2D().getHeight();
                float[] elements = MatrixHelper.elements(this.renderer.getTransformMatrix());
                float ratioX = plainPen.getWidth() / elements[0];
                // The hairline test needs a width of at most 1, the width divided by the first or
                // the second matrix element at most 1.0001, one of those elements equal to 1,
                // isPixelUnit true for the horizontal resolution and a vertical resolution of 1.
                boolean hairline = (plainPen.getWidth() / elements[1] <= 1.0001F || ratioX <= 1.0001F)
                        && (GraphicsUtils.compareDoubles(elements[0], 1.0) == 0 || GraphicsUtils.compareDoubles(elements[1], 1.0) == 0)
                        && plainPen.getWidth() <= 1.0F
                        && GraphicsUtils.isPixelUnit(this.renderer.getHorizontalResolution())
                        && GraphicsUtils.compareDoubles(this.renderer.getVerticalResolution(), 1.0) == 0;

                // The path is drawn directly when the measured thickness is above the pen width
                // but below 1.5, is at most 1, or the hairline test passes; width 1 under a scale
                // of 1.2 measures 1.2 and is drawn directly. For a solid brush the pixel copy made
                // above is then the only drawing of the stroke.
                if (plainPen.getWidth() < sampleHeight && sampleHeight < 1.5F || sampleHeight <= 1.0F || hairline) {
                    strokeNormally = false;
                    if (!solid) {
                        Paint paint = plainPen.getBrush().getPaint();
                        // For a width-1 texture brush, when isNonEmpty returns false, the clip is
                        // narrowed to the outline widened by 1.3, scaled by 1.0048 about its
                        // centre and moved 0.45 in x and y, with Graphics2D using the device
                        // transform. The narrowed clip stays in place; drawShapePairInternal
                        // restores it.
                        if (pen.getBrush() instanceof TextureBrush && pen.getWidth() == 1.0F) {
                            this.renderer.getGraphics2D().setTransform(deviceTransform);
                            GraphicsPath clipPath = GraphicsPath.fromShape(deviceShape);
                            if (!clipPath.isNonEmpty()) {
                                Rectangle2D bounds = clipPath.getBounds2D();
                                float centerX = (float) bounds.getCenterX();
                                float centerY = (float) bounds.getCenterY();
                                clipPath.widen(new Pen(Color2.getDefaultColor(), 1.3F));
                                // Moving the centre to the origin first makes the 1.0048 scale
                                // grow the clip about its own centre rather than about the origin.
                                clipPath.transform(new Matrix(1.0F, 0.0F, 0.0F, 1.0F, -centerX, -centerY));
                                clipPath.transform(new Matrix(1.0048F, 0.0F, 0.0F, 1.0048F, centerX + 0.45F, centerY + 0.45F));
                                this.renderer.getGraphics2D().clip(GraphicsPath.toShape(clipPath));
                            }
                        }

                        this.renderer.getGraphics2D().setPaint(paint);
                        this.renderer.getGraphics2D().draw(deviceShape);
                    }
                }
            }

            if (strokeNormally) {
                // The minimum width uses the Graphics2D transform from entry and the device
                // transform, so the Stroke created next already carries it.
                this.ensureMinimumWidth(pen, savedTransform, deviceTransform);
                // Runs before createStroke so any change it makes to the pen transform is in place
                // when the Stroke is built.
                int wrapMode = this.applyBrushWrapMode(pen);
                Stroke stroke = pen.createStroke(null, 0, this.renderer);
                this.renderer.getGraphics2D().setStroke(stroke);
                TransformablePaint brush = pen.getBrush();
                Ref<Shape> shapeRef = new Ref<>(drawnShape);
                // Gradient brushes are handled by transformShapeForPaint and texture brushes by
                // transformShapeForBrush, each setting the Graphics2D transform itself; any other
                // brush gets the device transform appended to the Graphics2D transform here. In
                // every case drawnShape is not mapped by the device transform itself; Graphics2D
                // applies it.
                if (!this.transformShapeForPaint(brush, shapeRef, deviceTransform, wrapMode, shapeKind) && !this.transformShapeForBrush(brush, shapeRef, deviceTransform, wrapMode, shapeKind)) {
                    this.renderer.getGraphics2D().transform(deviceTransform);
                }

                Shape finalShape = shapeRef.value;
                Paint paint = brush.getPaint();
                this.renderer.getGraphics2D().getClip();
                this.renderer.getGraphics2D().setPaint(paint);
                // The clip after setPaint is saved so the tile clip from clipToTile applies only
                // to this one draw call.
                Shape clip = this.renderer.getGraphics2D().getClip();

                try {
                    this.clipToTile(pen, brush, paint, stroke, tileShape, deviceTransform);
                    this.renderer.getGraphics2D().draw(finalShape);
                } finally {
                    this.renderer.getGraphics2D().setClip(clip);
                }
            }

            // Caps are drawn under the Graphics2D transform from entry and with the caller's
            // width, not the adjusted ones.
            if (drawCaps) {
                this.renderer.getGraphics2D().setTransform(savedTransform);
                if (pen.modifiable) {
                    pen.setWidth(width);
                }

                // capsShape comes from the shape1 argument, which drawShapePairInternal fills with
                // its first shape.
                LineDecoration.applyLineEnds(this.renderer, pen, pen.customStartCap, pen.customEndCap, capsShape);
            }
        } finally {
            this.renderer.getGraphics2D().setTransform(savedTransform);
            this.renderer.getGraphics2D().setStroke(savedStroke);
            if (pen.modifiable) {
                pen.setWidth(width);
                pen.setTransform(penTransform);
            }

        }

    }

    /**
     * Reads the wrap mode of a gradient or texture brush and, when it is not 4, multiplies the pen
     * transform by a copy of the brush matrix after reset. Only modifiable pens whose brush is
     * neither kind return 0 untouched; a non-modifiable pen with another brush gets wrap mode 0,
     * which is not 4, so its transform is still multiplied.
     */
    private int applyBrushWrapMode(Pen pen) {
        TransformablePaint brush = pen.getBrush();
        boolean gradient = brush instanceof LinearGradientPaint2;
        boolean texture = brush instanceof TextureBrush;
        if (!gradient && !texture && pen.modifiable) {
            return 0;
        } else {
            int wrapMode = 0;
            if (gradient) {
                wrapMode = ((LinearGradientPaint2) brush).getWrapMode();
            } else if (texture) {
                wrapMode = ((TextureBrush) brush).getWrapMode();
            }

            if (wrapMode != 4) {
                Matrix brushMatrix = brush.getMatrix().copy();
                brushMatrix.reset();
                pen.multiplyTransform(brushMatrix);
            }

            return wrapMode;
        }
    }

    /**
     * For a linear gradient brush, sets the Graphics2D transform to the brush matrix multiplied
     * with the device transform (order argument 1), replaces the shape with itself mapped by a
     * reset copy of the brush matrix and returns true. Wrap modes 1, 2 and 3 first translate the
     * brush by the top-left corner of its bounds, so the copies include that move. Any other brush
     * returns false and changes nothing.
     */
    private boolean transformShapeForPaint(TransformablePaint brush, Ref<Shape> shapeRef, AffineTransform transform, int wrapMode, int shapeKind) {
        if (brush instanceof LinearGradientPaint2) {
            if (wrapMode != 4) {
                if (wrapMode == 1 || wrapMode == 2 || wrapMode == 3) {
                    RectangleF2 bounds = ((LinearGradientPaint2) brush).getBounds();
                    brush.translate(bounds.getX(), bounds.getY());
                }

                Matrix shapeMatrix = brush.getMatrix().copy();
                Matrix graphicsMatrix = brush.getMatrix().copy();
                graphicsMatrix.multiply(Matrix.fromAwt(transform), 1);
                this.renderer.getGraphics2D().setTransform(graphicsMatrix.toAwt());
                graphicsMatrix.reset();
                shapeMatrix.reset();
                shapeRef.value = shapeMatrix.toAwt().createTransformedShape(shapeRef.value);
            } else if (wrapMode != 4) {
                if (wrapMode == 1 || wrapMode == 2 || wrapMode == 3) {
                    RectangleF2 bounds = ((LinearGradientPaint2) brush).getBounds();
                    brush.translate(bounds.getX(), bounds.getY());
                }

                Matrix shapeMatrix = brush.getMatrix().copy();
                this.renderer.getGraphics2D().setTransform(shapeMatrix.toAwt());
                shapeMatrix.reset();
                shapeRef.value = shapeMatrix.toAwt().createTransformedShape(shapeRef.value);
                this.renderer.getGraphics2D().transform(transform);
            } else {
                Matrix shapeMatrix = brush.getMatrix().copy();
                Matrix graphicsMatrix = brush.getMatrix().copy();
                graphicsMatrix.multiply(Matrix.fromAwt(transform), 1);
                this.renderer.getGraphics2D().setTransform(graphicsMatrix.toAwt());
                graphicsMatrix.reset();
                shapeMatrix.reset();
                shapeRef.value = shapeMatrix.toAwt().createTransformedShape(shapeRef.value);
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Texture counterpart of transformShapeForPaint: both wrap-mode branches set the Graphics2D
     * transform to the brush matrix multiplied with the device transform and map the shape by a
     * reset copy of the brush matrix, with no translation by bounds. Other brushes return false
     * without side effects.
     */
    private boolean transformShapeForBrush(TransformablePaint brush, Ref<Shape> shapeRef, AffineTransform transform, int wrapMode, int shapeKind) {
        if (brush instanceof TextureBrush) {
            if (wrapMode != 4) {
                Matrix shapeMatrix = brush.getMatrix().copy();
                Matrix graphicsMatrix = brush.getMatrix().copy();
                graphicsMatrix.multiply(Matrix.fromAwt(transform), 1);
                this.renderer.getGraphics2D().setTransform(graphicsMatrix.toAwt());
                graphicsMatrix.reset();
                shapeMatrix.reset();
                shapeRef.value = shapeMatrix.toAwt().createTransformedShape(shapeRef.value);
            } else {
                Matrix shapeMatrix = brush.getMatrix().copy();
                Matrix graphicsMatrix = brush.getMatrix().copy();
                graphicsMatrix.multiply(Matrix.fromAwt(transform), 1);
                this.renderer.getGraphics2D().setTransform(graphicsMatrix.toAwt());
                graphicsMatrix.reset();
                shapeMatrix.reset();
                shapeRef.value = shapeMatrix.toAwt().createTransformedShape(shapeRef.value);
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Applies only when the paint is a TexturePaint and the pen's gradient or texture brush has
     * wrap mode 4. The clip is intersected first with one tile, the gradient bounds or the texture
     * size placed at the origin, and then with the stroked user-space shape mapped by the reset
     * brush matrix, so drawing stays inside a single tile and inside the stroke. Both clip shapes
     * are read in the Graphics2D user space set by the transform helpers.
     */
    private void clipToTile(Pen pen, TransformablePaint brush, Paint paint, Stroke stroke, Shape shape, AffineTransform transform) {
        boolean gradient = pen.getBrush() instanceof LinearGradientPaint2;
        boolean texture = pen.getBrush() instanceof TextureBrush;
        if (paint instanceof TexturePaint && (gradient && ((LinearGradientPaint2) pen.getBrush()).getWrapMode() == 4 || texture && ((TextureBrush) pen.getBrush()).getWrapMode() == 4)) {
            GraphicsPath tile = new GraphicsPath();
            if (gradient) {
                tile.addRectangle(((LinearGradientPaint2) brush).getBounds());
            }

            if (texture) {
                tile.addRectangle(new RectangleF2(new FloatPoint(0.0F, 0.0F), ((TextureBrush) brush).getBounds().getSize()));
            }

            Matrix brushMatrix = brush.getMatrix();
            brushMatrix.reset();
            Shape tileShape = StrokeShapeFactory.toShape(tile);
            Shape stroked = stroke.createStrokedShape(shape);
            Shape transformed = brushMatrix.toAwt().createTransformedShape(stroked);
            this.renderer.getGraphics2D().clip(tileShape);
            this.renderer.getGraphics2D().clip(transformed);
        }
    }

    // Fills the brush into an off-screen bitmap and copies the pixels covered by the path.
    private void renderPathToCache(Pen pen, GraphicsPath path) {
        // Draws the stroke pixel by pixel: the path goes into a mask bitmap the size of the
        // target, the pen's brush is painted into a second bitmap of the same size, and each
        // target pixel whose mask alpha is nonzero receives the fill pixel. The mask is drawn with
        // a new Pen of the empty colour, not the caller's pen width. The work grows with the full
        // target area, not with the path size.
        float minX = (float) path.getBounds2D().getMinX();
        float minY = (float) path.getBounds2D().getMinY();
        int width = this.renderer.target.getWidth();
        int height = this.renderer.target.getHeight();
        BitmapImage2 mask = new BitmapImage2(width, height);
        GraphicsContext maskContext = GraphicsContext.create(mask);
        new PenState(this.renderer, null, false).apply(maskContext);
        maskContext.drawGeometry(new Pen(Color2.getEmptyColor()), path);
        BitmapImage2 fill = new BitmapImage2(width, height);
        GraphicsContext fillContext = GraphicsContext.create(fill);
        new PenState(this.renderer, null, false).apply(fillContext);
        // The painted rectangle starts at the rounded top-left of the path bounds and spans the
        // target size plus that offset plus 1; a minimum x of 10.4 gives x 10 and a width of
        // target width + 11.
        fillContext.strokePaintPen(pen.getBrush(), new IntRectangle(Math.round(minX), Math.round(minY), width + Math.round(minX) + 1, height + Math.round(minY) + 1));

        for (int x = 0; x < width; ++x) {
            for (int y = 0; y < height; ++y) {
                if (mask.getPixel(x, y).getAlpha() != 0) {
                    // A BitmapImage2 target is written directly; any other target gets a 1 by 1
                    // drawImage per covered pixel.
                    if (this.renderer.target instanceof BitmapImage2) {
                        ((BitmapImage2) this.renderer.target).setPixel(x, y, fill.getPixel(x, y));
                    } else {
                        this.renderer.drawImage(fill, new RectangleF2(x, y, 1.0F, 1.0F), new RectangleF2(x, y, 1.0F, 1.0F), fillContext.getStrokeJoin());
                    }
                }
            }
        }

    }

    /**
     * Fill only; the outline is not drawn.
     */
    void fillShape(TransformablePaint brush, Shape shape) {
        this.paintShape(brush, shape, false, true);
    }

    /**
     * Sets the brush as the Graphics2D paint and draws and/or fills the shape. For brushes other
     * than CachedFont and SolidBrush, the renderer's paint matrix is multiplied into the brush and
     * the unit scale for the renderer resolutions is folded in; CachedFont is painted through its
     * getPaint result and every other brush as the Paint itself. RoundedPaint brushes get
     * whole-number coordinates first.
     */
    private void paintShape(TransformablePaint brush, Shape shape, boolean draw, boolean fill) {
        Matrix savedMatrix = null;

        try {
            if (!(brush instanceof CachedFont) && !(brush instanceof SolidBrush) && !this.renderer.getPaintMatrix().isIdentity()) {
                savedMatrix = brush.getMatrix();
                brush.multiply(this.renderer.getPaintMatrix());
            }

            if (!(brush instanceof CachedFont) && !(brush instanceof SolidBrush)) {
                Matrix unitMatrix = Matrix.fromAwt(GraphicsUtils.concatenateUnitScale(brush.getMatrix().toAwt(), this.renderer.getHorizontalResolution(), this.renderer.getVerticalResolution()));
                if (unitMatrix.isTransformed()) {
                    brush.setMatrix(unitMatrix);
                }
            }

            if (brush instanceof CachedFont) {
                this.renderer.getGraphics2D().setPaint(brush.getPaint());
            } else {
                this.renderer.getGraphics2D().setPaint(brush);
            }

            if (brush instanceof RoundedPaint) {
                shape = this.roundCoordinates(shape);
            }

            if (draw) {
                this.renderer.getGraphics2D().draw(shape);
            }

            if (fill) {
                this.fillWithOffset(shape);
            }
        } finally {
            // Only the matrix saved before the paint-matrix multiply is restored; when the paint
            // matrix is identity no matrix was saved.
            if (savedMatrix != null) {
                brush.setMatrix(savedMatrix);
            }

        }

    }

    /**
     * Rounds every point with Math.round, so 3.5 becomes 4 and -2.5 becomes -2, and rebuilds the
     * path with the original point types.
     */
    private Shape roundCoordinates(Shape shape) {
        PathData pathData = GraphicsPath.fromShape(shape).getPathData();
        FloatPoint[] points = pathData.getPoints();

        for (FloatPoint point : points) {
            point.setX((float) Math.round(point.getX()));
            point.setY((float) Math.round(point.getY()));
        }

        return new GraphicsPath(points, pathData.getPointTypes()).getPath();
    }

    /**
     * Returns the converted shape as it is for a null or identity transform, otherwise a new
     * transformed shape.
     */
    public static Shape transformShape(Shape shape, AffineTransform transform) {
        Shape shape2 = StrokeShapeFactory.toShape(shape);
        if (transform != null && !transform.isIdentity()) {
            return transform.createTransformedShape(shape2);
        }

        return shape2;
    }

    // Very large paths under a tiny scale are filled scaled down by 100 to keep precision.
    private boolean fillScaledDown(TransformablePaint brush, GraphicsPath path) {
        // Fills a path wider or taller than 8000 units when the first or second device matrix
        // element is below 0.0002 in magnitude, by shrinking the path 100 times and scaling the
        // renderer up 100 times so device coordinates stay the same: a 20000-unit path becomes 200
        // units under a renderer scale 100 times larger. The brush matrix is scaled by 0.01 for
        // the fill and its saved copy put back, and the renderer transform is restored even if
        // filling fails.
        if (path != null && brush != null) {
            Rectangle2D bounds = path.getBounds2D();
            if (bounds.getWidth() > 8000.0 || bounds.getHeight() > 8000.0) {
                float[] elements = MatrixHelper.elements(Matrix.fromAwt(this.renderer.getAwtTransform()));
                if (Math.abs(elements[0]) < 0.0002F || Math.abs(elements[1]) < 0.0002F) {
                    GraphicsPath scaledPath = (GraphicsPath) path.deepClone();
                    Matrix savedTransform = this.renderer.getTransformMatrix();

                    try {
                        scaledPath.transform(new Matrix(0.01F, 0.0F, 0.0F, 0.01F, 0.0F, 0.0F));
                        this.renderer.scaleBy(100.0F, 100.0F);
                        Matrix brushMatrix = brush.getMatrix();
                        Matrix originalMatrix = brushMatrix.copy();
                        brushMatrix.scale(0.01F, 0.01F);

                        try {
                            brush.setMatrix(brushMatrix);
                            this.fillWithBrush(brush, scaledPath);
                        } finally {
                            brush.setMatrix(originalMatrix);
                        }
                    } finally {
                        this.renderer.restoreTransform(savedTransform);
                    }

                    return true;
                }
            }
        }

        return false;
    }

    // Very large paths under a tiny scale are stroked scaled down by 100 to keep precision.
    private boolean strokeScaledDown(Pen pen, GraphicsPath path) {
        // Stroke counterpart of fillScaledDown: under the same size and scale test it shrinks the
        // path 100 times, scales the renderer up 100 times and strokes with a cloned pen whose
        // width is divided by 100 (50 becomes 0.5) and whose brush matrix is scaled by 0.01.
        // strokeCompound gets checkScale false, so the reduced path is not tested again.
        if (path != null && pen != null) {
            Rectangle2D bounds = path.getBounds2D();
            if (bounds.getWidth() > 8000.0 || bounds.getHeight() > 8000.0) {
                float[] elements = MatrixHelper.elements(Matrix.fromAwt(this.renderer.getAwtTransform()));
                if (Math.abs(elements[0]) < 0.0002F || Math.abs(elements[1]) < 0.0002F) {
                    GraphicsPath scaledPath = (GraphicsPath) path.deepClone();
                    Matrix savedTransform = this.renderer.getTransformMatrix();
                    float width = pen.getWidth();

                    try {
                        scaledPath.transform(new Matrix(0.01F, 0.0F, 0.0F, 0.01F, 0.0F, 0.0F));
                        this.renderer.scaleBy(100.0F, 100.0F);
                        Pen scaledPen = (Pen) pen.deepClone();
                        scaledPen.setWidth(width / 100.0F);
                        TransformablePaint brush = scaledPen.getBrush();
                        Matrix brushMatrix = brush.getMatrix();
                        brushMatrix.scale(0.01F, 0.01F);
                        brush.setMatrix(brushMatrix);
                        scaledPen.setBrush(brush);
                        this.strokeCompound(scaledPen, scaledPath, false);
                    } finally {
                        this.renderer.restoreTransform(savedTransform);
                        // The width is reset on the caller's pen in every case; the divided width
                        // was only set on the clone.
                        pen.setWidth(width);
                    }

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Exactly two points with isNonEmpty false count as a line; anything else gives null.
     */
    private static FloatPoint[] getLinePoints(GraphicsPath path) {
        PathData pathData = path.getPathData();
        return pathData.getPoints().length == 2 && !path.isNonEmpty() ? pathData.getPoints() : null;
    }

    /**
     * Accepts four points with isNonEmpty false, opposite sides equal within 1e-4 and a right
     * angle at point 0 within 1e-4, returned in path order. For (0,0), (10,0), (10,5), (0,5) the
     * sides are 10, 10, 5 and 5 and the directions to points 1 and 3 differ by π/2.
     */
    private static FloatPoint[] getRectanglePoints(GraphicsPath path) {
        FloatPoint[] points = path.getPathData().getPoints();
        if (points.length == 4 && !path.isNonEmpty()
                && Math.abs(GeometryUtils.distance(points[0], points[1]) - GeometryUtils.distance(points[2], points[3])) < 1.0E-4
                && Math.abs(GeometryUtils.distance(points[0], points[3]) - GeometryUtils.distance(points[2], points[1])) < 1.0E-4
                && Math.abs(Math.abs(GeometryUtils.angle(points[0], points[1]) - GeometryUtils.angle(points[0], points[3])) - 1.5707963267948966) < 1.0E-4) {
            return new FloatPoint[]{points[0], points[1], points[2], points[3]};
        }

        return null;
    }

    /**
     * Draws a compound rectangle as one outline stroke limited by a clip built from the gaps
     * between bands. Each gap is a rectangle inset from the path by the distance between y and the
     * gap centre, widened by the gap width. For width 10, y 0 and {0, 0.3, 0.7, 1}, top is -5, the
     * gap starts at -2, is 4 wide and has inset 0, so it is a 4-unit band centred on the path.
     * Returns false only when the pen has no compound array.
     */
    private boolean strokeCompoundRectangle(Pen pen, FloatPoint[] points) {
        if (!pen.hasCompoundArray()) {
            return false;
        } else {
            float[] compoundArray = pen.getCompoundArray();
            double width = pen.getWidth();
            FloatPoint origin = points[0];
            float x = origin.getX();
            float y = origin.getY();
            float rectWidth = GeometryUtils.distance(x, y, points[1].getX(), points[1].getY());
            float rectHeight = GeometryUtils.distance(x, y, points[3].getX(), points[3].getY());
            double top = y - width / 2.0;
            double[] bandStarts = new double[compoundArray.length / 2];
            double[] bandWidths = new double[compoundArray.length / 2];
            double[] gapStarts = new double[compoundArray.length / 2 - 1];
            double[] gapWidths = new double[compoundArray.length / 2 - 1];

            for (int i = 0; i < compoundArray.length; i += 2) {
                bandStarts[i / 2] = top + compoundArray[i] * width;
                bandWidths[i / 2] = top + compoundArray[i + 1] * width - bandStarts[i / 2];
            }

            GraphicsPath outline = new GraphicsPath();
            outline.addRectangle(x + 0.5F, y + 0.75F, rectWidth, rectHeight + 0.0F);
            Pen outlinePen = pen.cloneWithoutCompoundArray();
            ClipPath previousClip = this.renderer.getPathFactory().createClipPath();
            ClipPath gapClip = this.renderer.getPathFactory().createClipPath();

            for (int i = 0; i < gapStarts.length; ++i) {
                gapStarts[i] = top + compoundArray[i * 2 + 1] * width;
                gapWidths[i] = top + compoundArray[i * 2 + 2] * width - gapStarts[i];
                float insetY = (float) (gapStarts[i] + gapWidths[i] / 2.0 - y);
                float insetX = insetY;
                GraphicsPath gap = new GraphicsPath();
                gap.addRectangle(x + insetX + 0.5F, y + insetY + 1.25F, rectWidth - 2.0F * insetX, rectHeight - 2.0F * insetY + 0.25F);
                gap.widen(new Pen(Color2.getDefaultColor(), (float) gapWidths[i]));
                gapClip.add(gap);
            }

            // The outline is drawn while the gap clip path is set on the renderer.
            this.renderer.setClipPath(gapClip);
            this.drawShapeOutline(outlinePen, outline);
            this.renderer.setClipPath(previousClip);
            return true;
        }
    }

    /**
     * Zero-length segments draw nothing; a null pen, a width of 1 or less, or a pen without
     * compound array gets one solid segment.
     */
    private void strokeDashedLine(Pen pen, float x1, float y1, float x2, float y2, double dir) {
        if (x1 == x2 && y1 == y2) {
            return;
        }

        if (pen == null || pen.getWidth() <= 1.0F || !this.drawCompoundLine(pen, x1, y1, x2, y2, dir)) {
            this.strokeSolidSegment(pen, x1, y1, x2, y2);
        }
    }

    /**
     * Draws the compound bands of a line with no end extension; returns false only when the pen
     * has no compound array, so the caller then draws a plain segment.
     */
    boolean strokeDashedLine(Pen pen, float x1, float y1, float x2, float y2) {
        return this.drawCompoundLine(pen, x1, y1, x2, y2, 0.0);
    }

    /**
     * Draws each band of a compound pen along the line as its own segment, then adds short
     * segments carrying the caps. Band offsets are computed along y from y1 and then turned at
     * right angles to the line direction, so the same offsets serve any angle. Custom caps shorten
     * a band or, when they cover it, suppress it. The Graphics2D clip is restored after the bands,
     * and the method returns true whenever the pen has a compound array.
     */
    private boolean drawCompoundLine(Pen pen, float x1, float y1, float x2, float y2, double dir) {
        if (!pen.hasCompoundArray()) {
            return false;
        }

        float[] compoundArr = pen.getCompoundArray();
        double penWidth = pen.getWidth();
        FloatPoint point1 = new FloatPoint(x1, y1);
        FloatPoint point2 = new FloatPoint(x2, y2);
        double direction = GeometryUtils.angle(point1, point2);
        float lineLength = GeometryUtils.distance(x1, y1, x2, y2);
        // top is the pen's upper edge on the y measure: y1 minus half the width.
        double top = y1 - penWidth / 2.0;
        double[] yStart = new double[compoundArr.length / 2];
        double[] yEnd = new double[compoundArr.length / 2];

        for (int i = 0; i < compoundArr.length; i += 2) {
            yStart[i / 2] = top + compoundArr[i] * penWidth;
            // yEnd holds each band's width, not its end. For width 10, y1 0 and {0, 0.25, 0.75,
            // 1}: top is -5, band 0 starts at -5 and is 2.5 wide, band 1 starts at 2.5 and is 2.5
            // wide.
            yEnd[i / 2] = top + compoundArr[i + 1] * penWidth - yStart[i / 2];
        }

        LineDecoration[] pair = pen.getCustomCaps();
        float[] matrixElements = MatrixHelper.elements(this.renderer.getTransformMatrix());
        float scale = MatrixHelper.scale(Matrix.fromAwt(GraphicsUtils.concatenateUnitScale(this.renderer.getTransformMatrix().toAwt(), this.renderer.getHorizontalResolution(), this.renderer.getVerticalResolution())));
        boolean nothingDrawn = true;
        Shape clipState = this.renderer.getGraphics2D().getClip();
        try {
            if (pen.getDashStyle() == 0 && (Math.abs(direction) == 0.0 || Math.abs(direction) == 3.141592653589793 || Math.abs(direction) == 1.5707963267948966)) {
                GraphicsPath linePath = new GraphicsPath();
                if (dir == 0.0) {
                    linePath.addLine(point1, point2);
                } else {
                    FloatPoint extendedEnd = GeometryUtils.offsetAlongAngle(point1, direction, lineLength + penWidth / 2.0 + 0.25099998712539673);
                    linePath.addLine(GeometryUtils.offsetAlongAngle(point2, direction + 3.141592653589793, lineLength + penWidth / 2.0 + 0.25099998712539673), extendedEnd);
                }

                Pen widePen = (Pen) pen.deepClone();
                widePen.setWidth(widePen.getWidth() + 0.75F);
                linePath.widen(widePen);
            }

            for (int i = 0; i < compoundArr.length; i += 2) {
                double startValue = yStart[i / 2];
                double offsetValue = yEnd[i / 2];
                // A band width with a fractional part above 0.1 is rounded to the nearest whole
                // number, so 2.5 becomes 3 while 2.05 stays 2.05.
                if (Math.abs(offsetValue - (int) offsetValue) > 0.1) {
                    offsetValue = (int) (offsetValue + 0.5);
                }

                Pen newPen = pen.cloneWithoutCaps();
                newPen.setWidth((float) offsetValue);
                // The band centre is start plus half the band width; with 2.5 rounded to 3 that is
                // -5 + 1.5 = -3.5. The start point moves from (x1, y1) at right angles to the line
                // by the centre's distance from y1, here 3.5, on the side chosen by the sign of
                // that difference, and the end point lies lineLength further along the line.
                FloatPoint bandCenter = new FloatPoint(x1, (float) (startValue + offsetValue / 2.0));
                FloatPoint yStartPoint = GeometryUtils.offsetAlongAngle(new FloatPoint(x1, (float) (top + penWidth / 2.0)), bandCenter.getY() < y1 ? direction - 1.5707963267948966 : direction + 1.5707963267948966, Math.abs(bandCenter.getY() - y1));
                FloatPoint yEndPoint = GeometryUtils.offsetAlongAngle(yStartPoint, direction, lineLength);

                try {
                    // Dash lengths are scaled by penWidth over the band width, so {3, 1} with pen
                    // width 10 and band width 2 becomes {15, 5}; if reading the pattern throws
                    // OutOfMemoryException, the band pen keeps the dashing it got from
                    // cloneWithoutCaps.
                    float[] dashPattern = pen.getDashPattern();
                    if (dashPattern != null && dashPattern.length > 0) {
                        for (int k = 0; k < dashPattern.length; ++k) {
                            dashPattern[k] = (float) (dashPattern[k] * penWidth / offsetValue);
                        }

                        newPen.setDashPattern(dashPattern);
                    }
                } catch (OutOfMemoryException e) {
                }

                // Band segments get cap 0 at both ends; the pen's own caps are drawn afterwards on
                // the short cap segments.
                newPen.setStartCap(0);
                newPen.setEndCap(0);
                // arr[0] and arr[1] hold the length taken by the start and end cap; once they add
                // up to lineLength the band is not drawn.
                float[] arr = new float[]{0.0F, 0.0F};
                if (pair[0] != null) {
                    // A cap without a stroke path is applied with buildLineEnds to the band's own
                    // line; an empty result means the cap takes the whole band, otherwise the band
                    // is trimmed to the returned points.
                    if (!pair[0].hasStrokePath()) {
                        GraphicsPath capLine = new GraphicsPath();
                        capLine.addLine(yStartPoint, yEndPoint);
                        GraphicsPath trimmed = LineDecoration.buildLineEnds(capLine, pen.getEffectiveWidth(), pair[0], true)[1];
                        if (trimmed.getPointCount() == 0) {
                            arr[0] = lineLength;
                        } else {
                            yStartPoint = trimmed.getPoints()[0];
                            yEndPoint = trimmed.getPoints()[1];
                        }
                    } else {
                        // A cap with a stroke path is scaled, rotated to the line direction plus a
                        // right angle and placed at the band start. If neither the start point nor
                        // any of its eight neighbours 0.001 away lies inside it, or the band end
                        // lies outside it, the start moves forward by the cap's line width times
                        // the cap scale; otherwise the cap covers the band.
                        Matrix capMatrix = LineDecoration.createScaleMatrix(matrixElements, scale, pen.getEffectiveWidth(), pair[0].hasStrokePath());
                        GraphicsPath capPath = (GraphicsPath) (pair[0].hasStrokePath() ? pair[0].getStrokePath().deepClone() : pair[0].getFillPath().deepClone());
                        capPath.transform(capMatrix);
                        capPath.transform(Matrix.fromAwt(AffineTransform.getRotateInstance(direction + 1.5707963267948966)));
                        capPath.transform(new Matrix(1.0F, 0.0F, 0.0F, 1.0F, yStartPoint.getX(), yStartPoint.getY()));
                        float delta = 0.001F;
                        if (!capPath.contains(yStartPoint.getX(), yStartPoint.getY()) && !capPath.contains(yStartPoint.getX() - delta, yStartPoint.getY() + delta)
                                && !capPath.contains(yStartPoint.getX() + delta, yStartPoint.getY() - delta) && !capPath.contains(yStartPoint.getX() + delta, yStartPoint.getY() + delta)
                                && !capPath.contains(yStartPoint.getX() - delta, yStartPoint.getY() - delta) && !capPath.contains(yStartPoint.getX() - delta, yStartPoint.getY())
                                && !capPath.contains(yStartPoint.getX() + delta, yStartPoint.getY()) && !capPath.contains(yStartPoint.getX(), yStartPoint.getY() + delta)
                                && !capPath.contains(yStartPoint.getX(), yStartPoint.getY() - delta) || !capPath.contains(yEndPoint.getX(), yEndPoint.getY())) {
                            arr[0] = pair[0].getLineWidth() * capMatrix.getElements()[0];
                            yStartPoint = GeometryUtils.offsetAlongAngle(yStartPoint, direction, arr[0]);
                        } else {
                            arr[0] = lineLength;
                        }
                    }
                } else if (pen.getStartCap() == 1) {
                    yStartPoint = GeometryUtils.offsetAlongAngle(yStartPoint, direction + 3.141592653589793, pen.getEffectiveWidth() / 2.0F);
                }

                // The end cap mirrors the start cap, with the cap turned a further half turn and
                // placed at the band end.
                if (pair[1] != null) {
                    if (!pair[1].hasStrokePath()) {
                        GraphicsPath capLine = new GraphicsPath();
                        capLine.addLine(yStartPoint, yEndPoint);
                        GraphicsPath trimmed = LineDecoration.buildLineEnds(capLine, pen.getEffectiveWidth(), pair[1], false)[1];
                        if (trimmed.getPointCount() == 0) {
                            arr[1] = lineLength;
                        } else {
                            yStartPoint = trimmed.getPoints()[0];
                            yEndPoint = trimmed.getPoints()[1];
                        }
                    } else {
                        Matrix capMatrix = LineDecoration.createScaleMatrix(matrixElements, scale, pen.getEffectiveWidth(), pair[1].hasStrokePath());
                        GraphicsPath capPath = (GraphicsPath) (pair[1].hasStrokePath() ? pair[1].getStrokePath().deepClone() : pair[1].getFillPath().deepClone());
                        capPath.transform(capMatrix);
                        capPath.transform(Matrix.fromAwt(AffineTransform.getRotateInstance(direction + 1.5707963267948966 + 3.141592653589793)));
                        capPath.transform(new Matrix(1.0F, 0.0F, 0.0F, 1.0F, yEndPoint.getX(), yEndPoint.getY()));
                        float delta = 0.001F;
                        if (!capPath.contains(yEndPoint.getX(), yEndPoint.getY()) && !capPath.contains(yEndPoint.getX() - delta, yEndPoint.getY() + delta)
                                && !capPath.contains(yEndPoint.getX() + delta, yEndPoint.getY() - delta) && !capPath.contains(yEndPoint.getX() + delta, yEndPoint.getY() + delta)
                                && !capPath.contains(yEndPoint.getX() - delta, yEndPoint.getY() - delta) && !capPath.contains(yEndPoint.getX() - delta, yEndPoint.getY())
                                && !capPath.contains(yEndPoint.getX() + delta, yEndPoint.getY()) && !capPath.contains(yEndPoint.getX(), yEndPoint.getY() + delta)
                                && !capPath.contains(yEndPoint.getX(), yEndPoint.getY() - delta) || !capPath.contains(yStartPoint.getX(), yStartPoint.getY())) {
                            arr[1] = pair[1].getLineWidth() * capMatrix.getElements()[0];
                            yEndPoint = GeometryUtils.offsetAlongAngle(yEndPoint, direction + 3.141592653589793, arr[1]);
                        } else {
                            arr[1] = lineLength;
                        }
                    }
                } else if (pen.getEndCap() == 1) {
                    yEndPoint = GeometryUtils.offsetAlongAngle(yEndPoint, direction, pen.getEffectiveWidth() / 2.0F);
                }

                if (arr[0] + arr[1] < lineLength) {
                    // With a nonzero dir both ends grow by penWidth * (0.5 - band start fraction):
                    // 5 for a band starting at 0 on a 10-wide pen, 2.5 for one starting at 0.25.
                    if (dir != 0.0) {
                        FloatPoint tmp = yEndPoint.copy();
                        double offset = penWidth * (0.5 - compoundArr[i]) * 1.0;
                        double length = GeometryUtils.distance(yStartPoint, yEndPoint);
                        yEndPoint = GeometryUtils.offsetAlongAngle(yStartPoint, direction, length + offset);
                        yStartPoint = GeometryUtils.offsetAlongAngle(tmp, direction + 3.141592653589793, length + offset);
                    }

                    this.strokeSolidSegment(newPen, yStartPoint.getX(), yStartPoint.getY(), yEndPoint.getX(), yEndPoint.getY());
                    nothingDrawn = false;
                }
            }
        } finally {
            // The clip is restored before the cap segments, so they are not limited by anything
            // set during the band drawing.
            this.renderer.getGraphics2D().setClip(clipState);
        }

        // A 2-unit segment from the line start carries the start cap alone; it is drawn when there
        // is a custom start cap, or when a band was drawn and the start cap is anything but 0, 16
        // or 1.
        if (pair[0] != null || !nothingDrawn && pen.getStartCap() != 0 && pen.getStartCap() != 16 && pen.getStartCap() != 1) {
            Pen capPen = pen.cloneWithoutCaps();
            capPen.setStartCap(pen.getStartCap());
            capPen.setEndCap(0);
            if (pair[0] != null) {
                capPen.setCustomStartCap(pen.getCustomStartCap());
            }

            FloatPoint capEnd = GeometryUtils.offsetAlongAngle(point1, direction, 2.0);
            this.strokeSolidSegment(capPen, x1, y1, capEnd.getX(), capEnd.getY());
        }

        // A 2-unit segment ending at (x2, y2) carries the end cap alone; it is drawn for a custom
        // end cap, or when a band was drawn, the start cap is neither 0 nor 16 and the end cap is
        // not 1.
        if (pair[1] != null || !nothingDrawn && pen.getStartCap() != 0 && pen.getStartCap() != 16 && pen.getEndCap() != 1) {
            Pen capPen = pen.cloneWithoutCaps();
            capPen.setStartCap(0);
            capPen.setEndCap(pen.getEndCap());
            if (pair[1] != null) {
                capPen.setCustomEndCap(pen.getCustomEndCap());
            }

            FloatPoint capStart = GeometryUtils.offsetAlongAngle(point1, direction, lineLength - 2.0F);
            this.strokeSolidSegment(capPen, capStart.getX(), capStart.getY(), x2, y2);
        }

        return true;
    }

    /**
     * The float-point, int-point and int-coordinate overloads all forward to strokeLine.
     */
    public void strokeLineBetween(Pen pen, FloatPoint start, FloatPoint end) {
        this.strokeLine(pen, start.getX(), start.getY(), end.getX(), end.getY());
    }

    public void strokeLineBetweenPoints(Pen pen, IntPoint start, IntPoint end) {
        this.strokeLine(pen, start.getX(), start.getY(), end.getX(), end.getY());
    }

    public void strokeLineInt(Pen pen, int x1, int y1, int x2, int y2) {
        this.strokeLine(pen, x1, y1, x2, y2);
    }

    /**
     * Math.round rounds halves up: 2.5 gives 3 and -2.5 gives -2.
     */
    private double roundValue(double value) {
        return Math.round(value);
    }

    /**
     * Skips zero-length lines. A negative width, or NaN since it also fails the >= 0 test, draws
     * the line as a chain of unit steps between rounded coordinates, each through drawShapeOutline
     * with the same pen. Other widths try the compound band drawing above width 1 and fall back to
     * one solid segment.
     */
    public void strokeLine(Pen pen, float x1, float y1, float x2, float y2) {
        if (x1 == x2 && y1 == y2) {
            return;
        }

        if (pen != null && !(pen.getWidth() >= 0.0F)) {
            // Negative widths are drawn pixel by pixel along the line.
            int swapped = 0;
            // Endpoints are swapped so the line runs towards increasing y.
            if (y2 < y1) {
                float swap = y2;
                y2 = y1;
                y1 = swap;
                swap = x1;
                x1 = x2;
                x2 = swap;
                swapped = 1;
            }

            float epsilon = 1.0E-4F;
            float dx = x2 - x1;
            float dy = y2 - y1;
            float absDx = Math.abs(dx);
            float absDy = Math.abs(dy);
            float signX = Math.signum(dx);
            float signY = Math.signum(dy);
            // A line shorter than 1e-4 on both axes draws nothing.
            if (absDy > epsilon || absDx > epsilon) {
                // Nearly horizontal lines get a 1-pixel stub at each end in the line's x direction
                // plus the rounded line; nearly vertical lines do the same along y.
                if (absDy < epsilon) {
                    this.drawShapeOutline(pen, new Line2D.Double(Math.round(x1), Math.round(y1), Math.round(x1 + signX), Math.round(y1)));
                    this.drawShapeOutline(pen, new Line2D.Double(Math.round(x1), Math.round(y1), Math.round(x2), Math.round(y2)));
                    this.drawShapeOutline(pen, new Line2D.Double(Math.round(x2), Math.round(y2), Math.round(x2 + signX), Math.round(y2)));
                } else if (absDx < epsilon) {
                    this.drawShapeOutline(pen, new Line2D.Double(Math.round(x1), Math.round(y1), Math.round(x1), Math.round(y1 + signY)));
                    this.drawShapeOutline(pen, new Line2D.Double(Math.round(x1), Math.round(y1), Math.round(x2), Math.round(y2)));
                    this.drawShapeOutline(pen, new Line2D.Double(Math.round(x2), Math.round(y2), Math.round(x2), Math.round(y2 + signY)));
                } else if (absDx <= absDy) {
                    // Steep lines step one column at a time in x. With dx 2 and dy 6 the ratio is
                    // 3, step is 6 / (6 + 2) = 0.75, each column starts at y1 + 2.25 * column
                    // rounded, and gets floor(2.25) = 2 unit segments plus one segment to the next
                    // column's start. When |dx| equals |dy|, step is 1 and each column gets one
                    // unit segment.
                    double step = absDy / (absDy + (absDy / absDx > 1.0F ? absDy / absDx - 1.0F : 0.0F));
                    for (int column = 0; column <= this.roundValue(absDx); column++) {
                        double y = this.roundValue(y1 + column * step * dy / absDx);
                        double x = this.roundValue(x1 + column * signX);
                        int segment;
                        for (segment = 0; segment < Math.floor(absDy * step / absDx); segment++) {
                            this.drawShapeOutline(pen, new Line2D.Double(x, y + segment * signY, x, y + (segment + 1) * signY));
                        }

                        double lastY = y + segment * signY;
                        if (column <= this.roundValue(absDx)) {
                            this.drawShapeOutline(pen, new Line2D.Double(x, lastY, x, this.roundValue(y1 + (column + 1) * step * dy / absDx)));
                        }
                    }
                } else {
                    // Mirror for shallow lines, stepping one row at a time in y with the roles of
                    // x and y swapped.
                    double step = absDx / (absDx + (absDx / absDy > 1.0F ? absDx / absDy - 1.0F : 0.0F));
                    for (int row = 0; row <= this.roundValue(absDy); row++) {
                        double x = this.roundValue(x1 + row * step * dx / absDy);
                        double y = this.roundValue(y1 + row * signY);
                        int segment;
                        for (segment = 0; segment < Math.floor(absDx * step / absDy); segment++) {
                            this.drawShapeOutline(pen, new Line2D.Double(x + segment * signX, y, x + (segment + 1) * signX, y));
                        }

                        double lastX = x + segment * signX;
                        if (row <= this.roundValue(absDy)) {
                            this.drawShapeOutline(pen, new Line2D.Double(lastX, y, this.roundValue(x1 + (row + 1) * step * dx / absDy), y));
                        }
                    }
                }
            }
            return;
        }

        // A null pen goes straight to strokeSolidSegment, where drawShape lets
        // drawShapePairInternal throw ArgumentNullException.
        if (pen == null || pen.getWidth() <= 1.0F || !this.strokeDashedLine(pen, x1, y1, x2, y2)) {
            this.strokeSolidSegment(pen, x1, y1, x2, y2);
        }
    }

    private void strokeSolidSegment(Pen pen, float x1, float y1, float x2, float y2) {
        this.strokeSegmentWidth(pen, x1, y1, x2, y2, false);
    }

    private void strokeSegmentWidth(Pen pen, float x1, float y1, float x2, float y2, boolean flag) {
        if (x1 != x2 || y1 != y2) {
            if (pen != null && pen.getWidth() > 1.0F) {
                // Widths above 1 are cut to whole numbers on a copy of the caller's pen.
                pen = (Pen) pen.deepClone();
                // For example 2.9 becomes 2 and 1.5 becomes 1; widths of 1 or less are passed on
                // unchanged.
                pen.setWidth((float) ((int) pen.getWidth()));
            }

            this.drawShape(pen, new Line2D.Float(x1, y1, x2, y2), flag);
        }
    }

    /**
     * Reshapes a closed dashed outline (dash style 5 or 2, more than two points) so its dash
     * sequence starts at a chosen point; other paths, and pens whose dash pattern throws
     * OutOfMemoryException, come back unchanged. The last point is put in front as a new figure
     * start and the old first point becomes a line point. When the path already ends on its first
     * point, the pen's join and possibly its caps and the close flag change too, and the new start
     * is pushed off along an averaged normal; strokeSubpaths passes its own pen copy.
     */
    static GraphicsPath prepareOutline(Pen pen, GraphicsPath graphicsPath, boolean highQuality) {
        if (pen.getDashStyle() != 5 && pen.getDashStyle() != 2 || !graphicsPath.getPath().isClosed() || graphicsPath.getPointCount() <= 2) {
            return graphicsPath;
        }

        try {
            pen.getDashPattern();
        } catch (OutOfMemoryException e) {
            return graphicsPath;
        }

        FloatPoint[] points = graphicsPath.getPoints();
        byte[] types = graphicsPath.getPointTypes();
        FloatPoint first = points[0];
        FloatPoint last = points[points.length - 1];
        FloatPoint[] newPoints;
        byte[] newTypes;
        // First and last points more than 1e-4 apart: the last point is prepended as the start,
        // giving last, first, ..., last.
        if (GeometryUtils.distance(first, last) > 1.0E-4) {
            newPoints = new FloatPoint[points.length + 1];
            newTypes = new byte[types.length + 1];

            for (int k = 0; k < points.length; ++k) {
                newPoints[k + 1] = points[k];
                newTypes[k + 1] = types[k];
            }

            newPoints[0] = last;
            newTypes[0] = 0;
            newTypes[1] = 1;
        } else {
            newPoints = new FloatPoint[points.length + 1];
            newTypes = new byte[types.length + 1];

            for (int k = 0; k < points.length; ++k) {
                newPoints[k + 1] = points[k];
                newTypes[k + 1] = types[k];
            }

            newPoints[0] = last;
            // normal is the mean of the direction from the first point to the second and the
            // direction from the last point to the one before it, plus a right angle.
            double normal = (GeometryUtils.angle(first, points[1]) + GeometryUtils.angle(last, points[points.length - 2])) / 2.0 + 1.5707963267948966;
            float[] dashPattern = pen.getDashPattern();
            float maxDash = 0.0F;

            for (float dash : dashPattern) {
                if (maxDash < dash) {
                    maxDash = dash;
                }
            }

            // When every dash is shorter than 1 and neither the second point's nor the last
            // point's type is 1 after masking off bit 128, the last point's close flag is cleared,
            // caps are set to 0 and join to 1, and the original points are returned with those
            // types.
            if (maxDash < 1.0F && (types[1] & 127 & 255) != 1 && (types[types.length - 1] & 127 & 255) != 1) {
                types[types.length - 1] = (byte) (types[types.length - 1] & 127 & 255);
                pen.setStartCap(0);
                pen.setEndCap(0);
                pen.setLineJoin(1);
                return new GraphicsPath(points, types);
            }

            pen.setLineJoin(1);
            // The new start point moves along the normal by at least 10: max(10, width - 1) in
            // high quality, max(10, width - 0.1) otherwise, and start and end points then shift by
            // -0.2 or -0.1 in x and y. A width of 20 gives 19 or 19.9; a width of 4 gives 10.
            if (highQuality) {
                float shift = 0.2F;
                double distance = Math.max(10.0F, pen.getWidth() - shift * 5.0F);
                newPoints[0] = GeometryUtils.offsetAlongAngle(newPoints[0], normal, distance);
                newPoints[0].setX(newPoints[0].getX() - shift);
                newPoints[0].setY(newPoints[0].getY() - shift);
                newPoints[newPoints.length - 1].setX(newPoints[newPoints.length - 1].getX() - shift);
                newPoints[newPoints.length - 1].setY(newPoints[newPoints.length - 1].getY() - shift);
            } else {
                float shift = 0.1F;
                double distance = Math.max(10.0F, pen.getWidth() - shift);
                newPoints[0] = GeometryUtils.offsetAlongAngle(newPoints[0], normal, distance);
                newPoints[0].setX(newPoints[0].getX() - shift);
                newPoints[0].setY(newPoints[0].getY() - shift);
                newPoints[newPoints.length - 1].setX(newPoints[newPoints.length - 1].getX() - shift);
                newPoints[newPoints.length - 1].setY(newPoints[newPoints.length - 1].getY() - shift);
            }

            newTypes[0] = 0;
            newTypes[1] = 1;
        }

        GraphicsPath result = new GraphicsPath(newPoints, newTypes);
        float[] dashPattern = pen.getDashPattern();
        float dashTotal = 0.0F;

        for (int i = 0; i < dashPattern.length; ++i) {
            dashTotal += dashPattern[i];
        }

        // The figure is closed again only when isNonEmpty is false, the line join is 2 and the
        // dash lengths add up to a whole number, such as {3, 1} with total 4.
        if (!result.isNonEmpty() && pen.getLineJoin() == 2 && GraphicsUtils.compareDoubles((double) dashTotal, (double) ((int) dashTotal)) == 0) {
            result.closeFigures();
        }

        return result;
    }

    /**
     * Only paths with curves and isNonEmpty true are split with release(false); each figure that
     * alignToAxis accepts is replaced, and the figures are joined into a new path only when at
     * least one changed, otherwise the same path object is returned.
     */
    private GraphicsPath splitCompoundPath(GraphicsPath path) {
        if (path.hasCurves() && path.isNonEmpty()) {
            GraphicsPath[] figures = path.release(false);
            boolean changed = false;

            for (int i = 0; i < figures.length; ++i) {
                Ref<GraphicsPath> figureRef = new Ref<>(figures[i]);
                if (this.alignToAxis(figureRef)) {
                    changed = true;
                    figures[i] = figureRef.value;
                }
            }

            if (!changed) {
                return path;
            } else {
                GraphicsPath combined = new GraphicsPath();

                for (GraphicsPath figure : figures) {
                    combined.addPath(figure, false);
                }

                return combined;
            }
        } else {
            return path;
        }
    }

    /**
     * Builds an open three-segment path along the start-end line: from the foot of the
     * perpendicular dropped from first onto that line, to start, to end, to the foot from last;
     * close adds a closing segment. With start (0,0), end (10,0) and first (3,5) the first foot is
     * (3,0).
     */
    private static GraphicsPath createArrowHead(FloatPoint start, FloatPoint end, FloatPoint first, FloatPoint last, boolean close) {
        double normal = GeometryUtils.angle(start, end) + 1.5707963267948966;
        FloatPoint headStart = GeometryUtils.lineIntersection(start, end, first, GeometryUtils.offsetAlongAngle(first, normal, 10.0));
        FloatPoint headEnd = GeometryUtils.lineIntersection(start, end, last, GeometryUtils.offsetAlongAngle(last, normal, 10.0));
        GraphicsPath result = new GraphicsPath();
        result.addLine(headStart, start);
        result.addLine(start, end);
        result.addLine(end, headEnd);
        if (close) {
            result.closeFigure();
        }

        return result;
    }

    /**
     * Replaces a figure whose bounding box is almost flat or almost thin by a straight path along
     * the box diagonal. The diagonal from bottom-left to top-right must lie within 0.0175 radians
     * of horizontal or vertical; a clone is then rotated back by that angle in degrees, mapped
     * with the renderer transform, and the figure is replaced only when the clone's box is under
     * 1.5 units wide or high. A 100 by 1 box has a diagonal about 0.01 radians off horizontal and
     * qualifies. Returns true only on replacement.
     */
    private boolean alignToAxis(Ref<GraphicsPath> pathRef) {
        GraphicsPath path = pathRef.value;
        if (!path.isNonEmpty()) {
            return false;
        } else {
            FloatPoint bottomLeft = new FloatPoint((float) path.getBounds2D().getMinX(), (float) path.getBounds2D().getMaxY());
            FloatPoint topRight = new FloatPoint((float) path.getBounds2D().getMaxX(), (float) path.getBounds2D().getMinY());
            FloatPoint first = path.getPoints()[0];
            FloatPoint last = path.getLastPoint();
            boolean closed = (path.getPointTypes()[path.getPointTypes().length - 1] & 128) != 0;
            GraphicsPath rotated = (GraphicsPath) path.deepClone();
            double angle = GeometryUtils.angle(bottomLeft, topRight);
            double tolerance = 0.0175F;
            if (angle <= tolerance && angle >= -tolerance || Math.abs(angle - 1.5707963267948966) <= tolerance || Math.abs(angle + 1.5707963267948966) <= tolerance) {
                Matrix rotation = new Matrix();
                rotation.rotate(-((float) Math.toDegrees(angle)));
                rotated.transform(rotation);
                rotated.transform(this.renderer.getTransformMatrix());
                RectangleF2 bounds = new RectangleF2((float) rotated.getBounds2D().getMinX(), (float) rotated.getBounds2D().getMinY(), (float) rotated.getBounds2D().getWidth(), (float) rotated.getBounds2D().getHeight());
                if (!(bounds.getWidth() < 1.5F) && !(bounds.getHeight() < 1.5F)) {
                    return false;
                } else {
                    pathRef.value = createArrowHead(bottomLeft, topRight, first, last, closed);
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Checks every pair of polygon edges, including the edge from the last point back to the
     * first, skipping pairs that share a vertex, and returns true at the first pair whose line
     * intersection lies between the endpoints of both edges. The work grows with the square of the
     * point count.
     */
    private static boolean hasSelfIntersection(FloatPoint[] points) {
        for (int i = 0; i < points.length; ++i) {
            for (int j = 0; j < points.length; ++j) {
                if (i != j && i != j + 1 && i != j - 1) {
                    int nextI = i < points.length - 1 ? i + 1 : 0;
                    int nextJ = j < points.length - 1 ? j + 1 : 0;
                    if (i != nextJ && j != nextI) {
                        FloatPoint intersection = GeometryUtils.lineIntersection(points[i], points[nextI], points[j], points[nextJ]);
                        if (intersection != null && GeometryUtils.isPointBetween(points[i], points[nextI], intersection) && GeometryUtils.isPointBetween(points[j], points[nextJ], intersection)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns the miter point of the two edges meeting at current. Both directions are moved into
     * [0, 2π) and corner = π - outgoing + incoming; the offset is (width / 2) / sin(corner / 2)
     * along incoming - corner / 2, negated for inward. A straight vertex (corner π) moves width /
     * 2 at right angles; a square corner with incoming 0, outgoing π/2 and width 4 moves 2√2,
     * about 2.83, along -π/4.
     */
    private static FloatPoint computeMiterPoint(FloatPoint previous, FloatPoint current, FloatPoint next, float width, boolean inward) {
        double incoming = GeometryUtils.angle(previous, current);
        double outgoing = GeometryUtils.angle(current, next);
        if (incoming < 0.0) {
            incoming += 6.283185307179586;
        }

        if (outgoing < 0.0) {
            outgoing += 6.283185307179586;
        }

        double corner = 3.141592653589793 - outgoing + incoming;
        double distance = width / 2.0F / Math.cos(1.5707963267948966 - corner / 2.0);
        if (inward) {
            distance = -distance;
        }

        return GeometryUtils.offsetAlongAngle(current, incoming - corner / 2.0, distance);
    }

    /**
     * Offsets every vertex of a single closed polygon by half the pen width, trying the inward
     * flag first and keeping that result when its perimeter is below the original's, otherwise
     * using the opposite offset. Paths with width 1 or less, fewer than three points, isOpen true,
     * isNonEmpty true or a self-intersection come back unchanged. A 10 by 10 square with width 4
     * becomes 6 by 6, perimeter 24 instead of 40.
     */
    private static GraphicsPath tryConvertToArrowOrRound(GraphicsPath path, float width) {
        if (!(width <= 1.0F) && path.getPointCount() >= 3 && !path.isOpen() && !path.isNonEmpty()) {
            FloatPoint[] points = path.getPoints();
            byte[] types = path.getPointTypes();
            if (hasSelfIntersection(points)) {
                return path;
            } else {
                FloatPoint[] offsetPoints = new FloatPoint[points.length];
                byte[] offsetTypes = new byte[types.length];

                for (int i = 0; i < offsetPoints.length; ++i) {
                    int previous = i > 0 ? i - 1 : offsetPoints.length - 1;
                    int next = i < offsetPoints.length - 1 ? i + 1 : 0;
                    offsetPoints[i] = computeMiterPoint(points[previous], points[i], points[next], width, true);
                    offsetTypes[i] = types[i];
                }

                float perimeter = GeometryUtils.pathLength(points, 0, points.length) + GeometryUtils.distance(points[points.length - 1], points[0]);
                GraphicsPath result;
                if (GeometryUtils.pathLength(offsetPoints, 0, offsetPoints.length) + GeometryUtils.distance(offsetPoints[offsetPoints.length - 1], offsetPoints[0]) < perimeter) {
                    result = new GraphicsPath(offsetPoints, offsetTypes);
                } else {
                    for (int i = 0; i < offsetPoints.length; ++i) {
                        int previous = i > 0 ? i - 1 : offsetPoints.length - 1;
                        int next = i < offsetPoints.length - 1 ? i + 1 : 0;
                        offsetPoints[i] = computeMiterPoint(points[previous], points[i], points[next], width, false);
                    }

                    result = new GraphicsPath(offsetPoints, offsetTypes);
                }

                return result;
            }
        } else {
            return path;
        }
    }

    /**
     * Fills a shape in device coordinates: the renderer's device transform, combined with any
     * Graphics2D transform when hasTransform is true, is applied to the shape itself, and
     * Graphics2D is set to identity for the fill in that case. Linear gradients whose
     * isTransformed is false have corners snapped up to whole device units in non-pixel units, and
     * with an identity device transform a fractional top-left moves to the nearest whole pixel.
     * Clip, both transforms and a changed brush matrix are restored afterwards.
     */
    void fillWithBrush(TransformablePaint brush, Shape shape) {
        if (brush == null) {
            throw new ArgumentNullException("Value of 'brush' cannot be null");
        } else if (shape == null) {
            throw new ArgumentNullException("Value of 'shape' cannot be null");
        } else {
            Shape clip = this.renderer.getGraphics2D().getClip();
            Matrix brushMatrix = brush.getMatrix();
            Shape target = StrokeShapeFactory.toShape(shape);
            Matrix savedTransform = this.renderer.getTransformMatrix();
            this.renderer.saveTransform();
            AffineTransform graphicsTransform = null;
            if (this.renderer.hasTransform()) {
                graphicsTransform = this.renderer.getGraphics2D().getTransform();
                AffineTransform deviceTransform = this.renderer.getAwtTransform();
                if (!graphicsTransform.isIdentity()) {
                    deviceTransform = (AffineTransform) deviceTransform.clone();
                    deviceTransform.preConcatenate(graphicsTransform);
                }

                Rectangle2D bounds = target.getBounds2D();
                int left = (int) bounds.getX();
                int top = (int) bounds.getY();
                boolean wholeX = GraphicsUtils.compareFloats((float) bounds.getX(), (float) left) == 0;
                boolean wholeY = GraphicsUtils.compareFloats((float) bounds.getY(), (float) top) == 0;
                if (deviceTransform.isIdentity() && brush instanceof CachedFont) {
                    if (this.renderer.getRenderMode() != 4 && this.renderer.getRenderMode() == 2) {
                    }
                } else if (brush instanceof LinearGradientPaint2 && !((LinearGradientPaint2) brush).isTransformed()) {
                    if (!GraphicsUtils.isPixelUnit(this.renderer.getHorizontalResolution())) {
                        // The path is divided by the unit size, mapped with the renderer transform
                        // when isTransformed is true, rounded up by ceilCoordinates, then mapped
                        // back and multiplied by the unit size again.
                        float unit = (float) GraphicsUtils.convertValue(1, this.renderer.getHorizontalResolution(), 1.0);
                        GraphicsPath unitPath = StrokeShapeFactory.toGraphicsPath(target);
                        unitPath.transform(new Matrix(1.0F / unit, 0.0F, 0.0F, 1.0F / unit, 0.0F, 0.0F));
                        if (this.renderer.getTransformMatrix().isTransformed()) {
                            unitPath.transform(this.renderer.getTransformMatrix());
                        }

                        GraphicsPath snapped = this.ceilCoordinates(unitPath);
                        if (this.renderer.getTransformMatrix().isTransformed()) {
                            Matrix inverse = this.renderer.getTransformMatrix();
                            inverse.reset();
                            snapped.transform(inverse);
                        }

                        snapped.transform(new Matrix(unit, 0.0F, 0.0F, unit, 0.0F, 0.0F));
                        target = StrokeShapeFactory.toShape(snapped);
                    }

                    boolean fractional = !(bounds.getX() == (float) left && bounds.getY() == (float) top);
                    // The offsets move the box origin to the nearest whole pixel: x 10.3 moves by
                    // -0.3 and x 10.6 by +0.4.
                    double offsetX = Math.round(bounds.getX()) - bounds.getX();
                    double offsetY = Math.round(bounds.getY()) - bounds.getY();
                    if (fractional && deviceTransform.isIdentity()) {
                        target = AffineTransform.getTranslateInstance(offsetX / deviceTransform.getScaleX(), offsetY / deviceTransform.getScaleY()).createTransformedShape(target);
                    }
                }

                target = transformShape(target, deviceTransform);
            } else {
                AffineTransform deviceTransform = this.renderer.getAwtTransform();
                if (!deviceTransform.isIdentity()) {
                    target = deviceTransform.createTransformedShape(target);
                }

                if (brush instanceof TextureBrush && ((TextureBrush) brush).getWrapMode() == 4 && this.renderer.getFillMode() == 4) {
                    ((TextureBrush) brush).setOpacity(this.renderer.getFillMode());
                }
            }

            // The shape is already in device space, so Graphics2D must not transform it a second
            // time.
            if (graphicsTransform != null) {
                this.renderer.getGraphics2D().setTransform(Matrix.IDENTITY.toAwt());
            }

            try {
                this.fillShape(brush, target);
            } finally {
                if (graphicsTransform != null) {
                    this.renderer.getGraphics2D().setTransform(graphicsTransform);
                }

                if (savedTransform != null) {
                    this.renderer.restoreTransform(savedTransform);
                }

                this.renderer.getGraphics2D().setClip(clip);
                // The brush matrix is set back only when fillShape or the branches above left a
                // different one.
                if (brushMatrix != null && !brushMatrix.equals(brush.getMatrix())) {
                    brush.setMatrix(brushMatrix);
                }

            }

        }
    }

    /**
     * Rounds every point up with Math.ceil, so 2.1 becomes 3 and -2.9 becomes -2; the loop runs
     * over the type array, which must be no longer than the point array.
     */
    private GraphicsPath ceilCoordinates(GraphicsPath path) {
        FloatPoint[] points = path.getPoints();
        byte[] types = path.getPointTypes();

        for (int i = 0; i < types.length; ++i) {
            points[i] = new FloatPoint((float) Math.ceil(points[i].getX()), (float) Math.ceil(points[i].getY()));
        }

        return new GraphicsPath(points, types);
    }

    /**
     * Fill modes 0, 1 and 3 under render mode 2 or 4 fill the shape shifted by half a pixel in
     * positive x and y; every other combination fills it where it is.
     */
    private void fillWithOffset(Shape shape) {
        int fillMode = this.renderer.getFillMode();
        int renderMode = this.renderer.getRenderMode();
        if ((fillMode == 0 || fillMode == 3 || fillMode == 1) && (renderMode == 4 || renderMode == 2)) {
            shape = this.halfPixelOffset.createTransformedShape(shape);
        }

        this.renderer.getGraphics2D().fill(shape);
    }
}
