/*
 * Models one slice of a three-dimensional elliptical pie: an elliptical sector on a top face, a
 * copy of that sector moved down by a depth, and the rim and side faces between them, all painted
 * through a PageList renderer. Every public constructor goes through initialize, which stores the
 * raw ellipse-parameter angles and the base color, builds the pen and then calls setGeometry.
 * setGeometry converts the angles, rebuilds the brushes, edge points and both flat side faces, and
 * reshape reruns it. renderLayers paints the rim strips between 180 and 360 degrees, then the side
 * faces, then the rim strips between 0 and 180 degrees. splitAt cuts a slice in two, while
 * getClippedBounds and computeMidPoint serve layout.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.internal.v3.Brush;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush2;
import com.belvovio.metadata.internal.tablestyles.internal.v3.ColorValue;
import com.belvovio.metadata.internal.tablestyles.internal.v3.Graphics;
import com.belvovio.metadata.internal.tablestyles.internal.v3.PointF;
import com.belvovio.metadata.internal.tablestyles.internal.v3.RectF;
import com.belvovio.metadata.internal.tablestyles.internal.runtime.ChartRendererBase;
import com.belvovio.metadata.internal.tablestyles.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.GraphicsPath;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.LinearGradientBrush;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.PaletteStops;
import com.belvovio.metadata.internal.tablestyles.internal.util.Hashing;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;

/**
 * Satisfies DeepCloneable through duplicate, which rebuilds a slice from the constructor inputs
 * instead of copying each field.
 */
class ArcSegment implements DeepCloneable, Disposable {
    /**
     * Starts at zero and changes only through setLineWidth. splitAt stores the parent slice's
     * sweep angle here, createOutlinePaths compares it with 360, and createInnerPath uses it as an
     * arc sweep.
     */
    private float lineWidth;
    /**
     * splitAt sets this on both halves, and drawSegment then shades each rim strip with an extra
     * path from createInnerPath.
     */
    boolean isSplit = false;
    boolean isClosed = false;

    /**
     * Rectangle of the top ellipse. The bottom ellipse uses the same rectangle moved down by
     * thickness.
     */
    protected RectF bounds = new RectF();
    protected float thickness;
    /**
     * Polar angle of the start point on the rim, derived in setGeometry from rawStartAngle and
     * kept in [0, 360).
     */
    protected float startAngle;
    /**
     * Polar sweep, kept in [0, 360]. A raw sweep that is a multiple of 180 is copied without
     * conversion.
     */
    protected float sweepAngle;
    /**
     * Angles exactly as the caller passed them. pointOnArc reads the rim points from these, and
     * duplicate and splitAt pass them to new slices.
     */
    private float rawStartAngle;
    private float rawSweepAngle;
    /**
     * Base color before lighting. initBrushes is fed from here, and every copy made by duplicate
     * or splitAt receives it.
     */
    private ColorValue matrix = ColorValue.EMPTY.cloneColor();
    private int segmentType = 0;
    /**
     * Lighting mode given at construction. It is only read to hand the same mode to copies.
     */
    private int quality = 0;
    /**
     * innerBrush fills the rim strips between 180 and 360 degrees and some side faces. arcBrush
     * fills the strips between 0 and 180. startBrush and endBrush fill the side faces.
     */
    protected Brush innerBrush = null;
    protected Brush shadowBrush = null;
    protected Brush startBrush = null;
    protected Brush endBrush = null;
    protected Brush arcBrush = null;
    /**
     * Pen handed to every PlotArea.draw call. Its width is passed to copies.
     */
    protected Brush2 path = null;
    protected PointF centerPoint = new PointF();
    /**
     * Despite its name, topCenter holds the center moved down by the depth, which is the center of
     * the bottom ellipse.
     */
    protected PointF topCenter = new PointF();
    /**
     * Rim points at the start and end angles on the top ellipse. The Bottom variants are the same
     * points moved down by the depth.
     */
    protected PointF outerStartPoint = new PointF();
    protected PointF outerStartBottom = new PointF();
    protected PointF outerEndPoint = new PointF();
    protected PointF outerEndBottom = new PointF();
    /**
     * Flat side faces along the start and end radii. PlotArea.EMPTY stands for a face that has
     * been switched off.
     */
    protected PlotArea startGradient = PlotArea.EMPTY;
    protected PlotArea endGradient = PlotArea.EMPTY;
    private String name;
    private boolean disposed = false;
    /**
     * May be null. strokeOutline, strokeOutlineCopy and drawSegment then draw nothing.
     */
    private PageList renderer = null;

    @Override
    public Object deepClone() {
        return this.duplicate();
    }

    protected ArcSegment() {
    }

    /**
     * The constructors differ only in how the rectangle and renderer are supplied, and all of them
     * delegate to initialize.
     */
    public ArcSegment(float left, float top, float width, float height, float depth, float startAngle, float sweepAngle, ColorValue color, int segmentType, int lightingMode, float lineWidth, PageList renderer) {
        this.initialize(left, top, width, height, depth, startAngle, sweepAngle, color.cloneColor(), segmentType, lightingMode, lineWidth, renderer);
    }

    public ArcSegment(RectF bounds, float depth, float startAngle, float sweepAngle, ColorValue color, int segmentType, int lightingMode, float lineWidth, PageList renderer) {
        this.initialize(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), depth, startAngle, sweepAngle, color.cloneColor(), segmentType, lightingMode, lineWidth, renderer);
    }

    public ArcSegment(float left, float top, float width, float height, float depth, float startAngle, float sweepAngle, ColorValue color, int segmentType, int lightingMode, float lineWidth) {
        this.initialize(left, top, width, height, depth, startAngle, sweepAngle, color.cloneColor(), segmentType, lightingMode, lineWidth, null);
    }

    /**
     * matrix and segmentType have to be set before setGeometry, because setGeometry calls
     * initBrushes, which reads both of them.
     */
    private void initialize(float left, float top, float width, float height, float depth, float startAngle, float sweepAngle, ColorValue color, int segmentType, int lightingMode, float lineWidth, PageList renderer) {
        this.rawStartAngle = startAngle;
        this.rawSweepAngle = sweepAngle;
        color.copyTo(this.matrix);
        this.segmentType = segmentType;
        this.quality = lightingMode;
        // Lighting is applied only to the pen color. The brushes are built from matrix, which was
        // filled before lighting.
        ColorValue adjustedColor = ColorLighting.applyLighting(lightingMode, color.cloneColor()).cloneColor();
        this.path = new Brush2(adjustedColor.cloneColor(), lineWidth);
        this.path.setLineJoin(2);
        this.setGeometry(left, top, width, height, depth);
        this.renderer = renderer;
        // When a renderer is given, the pen is rebuilt from the renderer's color, style entry and
        // width, replacing the lit pen created above.
        if (renderer != null) {
            RectF drawingBounds = new RectF(left, top, width, height);
            (new GraphicsPath()).addRectangleClosedF(drawingBounds.cloneRect());
            this.path = ChartRenderHelper.createPaint(renderer.getColor().cloneColor(), (BrushStyle)renderer.getStyleSettings().getStyleEntry().getValue(), renderer.getWidthSettings().getWidth(), 1.0F);
        }

    }

    @Override
    public final void dispose() {
        this.disposeResources(true);
        ObjectHelper.suppressFinalize(this);
    }

    /**
     * Recomputes everything derived from the rectangle, depth and raw angles. Both the
     * constructors and reshape pass through here.
     */
    private void setGeometry(float left, float top, float width, float height, float depth) {
        this.bounds = new RectF(left, top, width, height);
        this.thickness = depth;
        // Example: with a 200 by 100 rectangle, a raw start of 45 gives atan2(100·sin45,
        // 200·cos45) = atan2(70.7, 141.4) ≈ 26.57.
        this.startAngle = this.computeAngleFromX(this.rawStartAngle);
        this.sweepAngle = this.rawSweepAngle;
        // A sweep of 0, 180 or 360 is kept as given. Converting the end angle of a 360 sweep would
        // give the start angle back and produce a sweep of 0.
        if (this.sweepAngle % 180.0F != 0.0F) {
            this.sweepAngle = this.computeAngleFromX(this.rawStartAngle + this.rawSweepAngle) - this.startAngle;
        }

        // Example on a circle: a raw start of 330 with a sweep of 90 converts to 60 − 330 = −270,
        // which wraps to 90.
        if (this.sweepAngle < 0.0F) {
            this.sweepAngle += 360.0F;
        }

        // Case 2 of initBrushes reads startAngle and sweepAngle, so it has to run after they are
        // converted.
        this.initBrushes(this.matrix.cloneColor(), this.segmentType);
        float rx = width / 2.0F;
        float ry = height / 2.0F;
        float cx = left + rx;
        float cy = top + ry;
        this.centerPoint = new PointF(cx, cy);
        this.topCenter = new PointF(cx, cy + depth);
        // A parameter angle fed to pointOnArc yields the rim point whose polar angle is the
        // converted startAngle, so the points and the angles describe the same spot.
        pointOnArc(cx, cy, width / 2.0F, height / 2.0F, this.rawStartAngle).copyTo(this.outerStartPoint);
        this.outerStartBottom = new PointF(this.outerStartPoint.getX(), this.outerStartPoint.getY() + depth);
        pointOnArc(cx, cy, width / 2.0F, height / 2.0F, this.rawStartAngle + this.rawSweepAngle).copyTo(this.outerEndPoint);
        this.outerEndBottom = new PointF(this.outerEndPoint.getX(), this.outerEndPoint.getY() + depth);
        // Both side faces are rebuilt here, so a face that splitAt switched off comes back after
        // reshape.
        this.refreshGradients();
    }

    private void refreshGradients() {
        this.updateGradients(true, true);
    }

    /**
     * Each face is a PlotArea spanning the center, a rim point, that rim point moved down by the
     * depth, and the center moved down. The last argument is false only for a sweep of exactly
     * 180.
     */
    private void updateGradients(boolean left, boolean right) {
        if (left) {
            this.startGradient = new PlotArea(this.centerPoint.clonePoint(), this.outerStartPoint.clonePoint(), this.outerStartBottom.clonePoint(), this.topCenter.clonePoint(), this.sweepAngle != 180.0F);
        } else {
            this.startGradient = PlotArea.EMPTY;
        }

        if (right) {
            this.endGradient = new PlotArea(this.centerPoint.clonePoint(), this.outerEndPoint.clonePoint(), this.outerEndBottom.clonePoint(), this.topCenter.clonePoint(), this.sweepAngle != 180.0F);
        } else {
            this.endGradient = PlotArea.EMPTY;
        }

    }

    /**
     * Guarded by disposed, so resources are released at most once. A false needDispose only marks
     * the slice as disposed.
     */
    protected void disposeResources(boolean needDispose) {
        if (!this.disposed) {
            if (needDispose) {
                this.path.dispose();
                this.disposeBrushes();
                this.startGradient.dispose();
                this.endGradient.dispose();
            }

            this.disposed = true;
        }

    }

    /**
     * Passes the raw angles, so setGeometry derives the same converted values again. Name,
     * isSplit, the value set by setLineWidth and any face switched off by updateGradients are not
     * carried over.
     */
    public final ArcSegment duplicate() {
        return new ArcSegment(this.getBounds().cloneRect(), this.getThickness(), this.rawStartAngle, this.rawSweepAngle, this.matrix.cloneColor(), this.segmentType, this.quality, this.path.getWidth(), this.renderer);
    }

    public final float getStartAngle() {
        return this.startAngle;
    }

    public final float getSweepAngle() {
        return this.sweepAngle;
    }

    public final float getLineWidth() {
        return this.lineWidth;
    }

    public final void setLineWidth(float value) {
        this.lineWidth = value;
    }

    /**
     * Wraps past 360, for example a start of 300 with a sweep of 90 gives 390 % 360 = 30.
     */
    public final float getEndAngle() {
        return (this.startAngle + this.sweepAngle) % 360.0F;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    /**
     * Writes a parameter angle in [0, 360) to midAngle[0] and returns the point at that angle. The
     * radii are radiusFactor times the full width and height, so a factor of 0.5 lands on the rim.
     */
    public PointF computeMidPoint(float radiusFactor, float[] midAngle) {
        PointF midPoint = PointF.EMPTY.clonePoint();
        // From 180 degrees upward the chord midpoint lies on or beyond the center, away from the
        // slice, so half the sweep is added to the start's parameter angle.
        if (this.getSweepAngle() >= 180.0F) {
            midAngle[0] = this.computeAngleFromY(this.getStartAngle()) + this.getSweepAngle() / 2.0F;
            pointOnArc(this.centerPoint.getX(), this.centerPoint.getY(), radiusFactor * this.bounds.getWidth(), radiusFactor * this.bounds.getHeight(), midAngle[0]).copyTo(midPoint);
        } else {
            // For smaller slices the midpoint of the chord between the two rim points lies inside
            // the slice. Its polar angle from atan2, in degrees, is turned back into a parameter
            // angle.
            midAngle[0] = this.computeAngleFromY((float)(MathHelper.atan2((this.outerStartPoint.getY() + this.outerEndPoint.getY()) / 2.0F - this.centerPoint.getY(), (this.outerStartPoint.getX() + this.outerEndPoint.getX()) / 2.0F - this.centerPoint.getX()) * 180.0 / Math.PI));
            pointOnArc(this.centerPoint.getX(), this.centerPoint.getY(), radiusFactor * this.bounds.getWidth(), radiusFactor * this.bounds.getHeight(), midAngle[0]).copyTo(midPoint);
        }

        // Java's % keeps the sign, so a negative remainder is lifted by 360. For example, −30
        // becomes 330.
        midAngle[0] %= 360.0F;
        if (midAngle[0] < 0.0F) {
            midAngle[0] += 360.0F;
        }

        return midPoint;
    }

    final RectF getBounds() {
        return this.bounds;
    }

    final float getThickness() {
        return this.thickness;
    }

    /**
     * Later draws cover earlier ones. The 180–360 rim strips go first, then the side faces, then
     * the 0–180 strips drawn by drawInnerEdges.
     */
    final void renderLayers() {
        this.drawOuterEdges();
        // When the start lies between 90 and 270 the end face is painted first, so the start face
        // ends up on top; otherwise the order is reversed.
        if (this.getStartAngle() > 90.0F && this.getStartAngle() < 270.0F) {
            this.drawEndGradient();
            this.drawStartGradient();
        } else {
            this.drawStartGradient();
            this.drawEndGradient();
        }

        this.drawInnerEdges();
    }

    /**
     * Returns two slices cut at the given angle, which is used as a raw start for the second half.
     * If the angle equals the start or end angle, the result is a single duplicate.
     */
    final ArcSegment[] splitAt(float angle) {
        if (this.getStartAngle() != angle && this.getEndAngle() != angle) {
            float cutStartAngle = this.computeAngleFromY(this.getStartAngle());
            // The first half starts at the start's parameter angle, and its sweep runs to the cut,
            // wrapped into [0, 360). On a circle, start 30, sweep 120 and a cut at 90 give a sweep
            // of (90 − 30 + 360) % 360 = 60.
            ArcSegment segment1 = new ArcSegment(this.getBounds().cloneRect(), this.getThickness(), cutStartAngle, (angle - cutStartAngle + 360.0F) % 360.0F, this.matrix.cloneColor(), this.segmentType, this.quality, this.path.getWidth(), this.renderer);
            // Both halves record the parent's sweep, which createOutlinePaths checks against 360
            // to decide how to outline them.
            segment1.setLineWidth(this.getSweepAngle());
            segment1.isSplit = true;
            // Halves of a full circle get no side faces. Otherwise the first half keeps only its
            // start face and the second half only its end face, so no face is drawn at the cut.
            if (this.getSweepAngle() == 360.0F) {
                segment1.updateGradients(false, false);
            } else {
                segment1.updateGradients(true, false);
            }

            float cutEndAngle = this.computeAngleFromY(this.getEndAngle());
            // The sweep may come out negative: on a circle, start 300, sweep 120 and a cut at 330
            // give 60 − 330 = −270, which setGeometry turns into 90.
            ArcSegment segment2 = new ArcSegment(this.getBounds().cloneRect(), this.getThickness(), angle, cutEndAngle - angle, this.matrix.cloneColor(), this.segmentType, this.quality, this.path.getWidth(), this.renderer);
            segment2.setLineWidth(this.getSweepAngle());
            segment2.isSplit = true;
            if (this.getSweepAngle() == 360.0F) {
                segment2.updateGradients(false, false);
            } else {
                segment2.updateGradients(false, true);
            }

            return new ArcSegment[] { segment1, segment2 };
        } else {
            return new ArcSegment[] { this.duplicate() };
        }
    }

    /**
     * Rebuilds geometry, brushes and both side faces. Angles and colors stay unchanged.
     */
    final void reshape(float x, float y, float w, float h, float depth) {
        this.setGeometry(x, y, w, h, depth);
    }

    /**
     * The start face uses startBrush when the start lies strictly between 90 and 270, and
     * innerBrush otherwise.
     */
    final void drawStartGradient() {
        if (this.startGradient != null) {
            if (this.getStartAngle() > 90.0F && this.getStartAngle() < 270.0F) {
                this.startGradient.draw(this.path, this.startBrush, this.renderer);
            } else {
                this.startGradient.draw(this.path, this.innerBrush, this.renderer);
            }
        }

    }

    /**
     * The choice runs opposite to drawStartGradient: the end face uses innerBrush when the end
     * lies strictly between 90 and 270, and endBrush otherwise.
     */
    final void drawEndGradient() {
        if (this.endGradient != null) {
            if (this.getEndAngle() > 90.0F && this.getEndAngle() < 270.0F) {
                this.endGradient.draw(this.path, this.innerBrush, this.renderer);
            } else {
                this.endGradient.draw(this.path, this.endBrush, this.renderer);
            }
        }

    }

    /**
     * Fills the rim strips that getLeftRanges finds between 0 and 180 degrees, using arcBrush.
     */
    final void drawInnerEdges() {
        for (AngleRange range : this.getLeftRanges()) {
            this.drawSegment(this.path, this.arcBrush, range.getStartAngle(), range.getEndAngle(), range.getStartPoint().clonePoint(), range.getEndPoint().clonePoint());
        }

    }

    /**
     * Fills the rim strips that getRightRanges finds between 180 and 360 degrees, using
     * innerBrush.
     */
    final void drawOuterEdges() {
        for (AngleRange range : this.getRightRanges()) {
            this.drawSegment(this.path, this.innerBrush, range.getStartAngle(), range.getEndAngle(), range.getStartPoint().clonePoint(), range.getEndPoint().clonePoint());
        }

    }

    /**
     * Collects at most two ranges of the slice that fall between 0 and 180 degrees. One covers the
     * part before 180, and the other covers the part after the slice wraps past 360.
     */
    private AngleRange[] getLeftRanges() {
        ItemList<AngleRange> ranges = new ItemList<>();
        // Returns an empty array for a zero sweep, or when the whole slice lies between 180 and
        // 360.
        if (this.sweepAngle != 0.0F && (!(this.startAngle >= 180.0F) || !(this.startAngle + this.sweepAngle <= 360.0F))) {
            if (this.getStartAngle() < 180.0F) {
                float rangeLeftStartAngle = this.startAngle;
                PointF rangeLeftStartPoint = new PointF(this.outerStartPoint.getX(), this.outerStartPoint.getY());
                float rangeLeftEndAngle = this.getEndAngle();
                PointF rangeLeftEndPoint = new PointF(this.outerEndPoint.getX(), this.outerEndPoint.getY());
                // A range running past 180 is cut at 180 and ends at the leftmost point of the
                // ellipse. For example, start 150 with sweep 100 gives the range 150–180.
                if (this.startAngle + this.sweepAngle > 180.0F) {
                    rangeLeftEndAngle = 180.0F;
                    rangeLeftEndPoint.setX(this.bounds.getX());
                    rangeLeftEndPoint.setY(this.centerPoint.getY());
                }

                ranges.addItem(new AngleRange(rangeLeftStartAngle, rangeLeftEndAngle, rangeLeftStartPoint.clonePoint(), rangeLeftEndPoint.clonePoint()));
            }

            // For a slice that wraps, such as start 300 with sweep 120, this adds the range 0–60,
            // starting at the rightmost point of the ellipse.
            if (this.startAngle + this.sweepAngle > 360.0F) {
                float rangeRightStartAngle = 0.0F;
                PointF rangeRightStartPoint = new PointF(this.bounds.getRight(), this.centerPoint.getY());
                float rangeRightEndAngle = this.getEndAngle();
                PointF rangeRightEndPoint = new PointF(this.outerEndPoint.getX(), this.outerEndPoint.getY());
                if (rangeRightEndAngle > 180.0F) {
                    rangeRightEndAngle = 180.0F;
                    rangeRightEndPoint.setX(this.bounds.getLeft());
                    rangeRightEndPoint.setY(this.centerPoint.getY());
                }

                ranges.addItem(new AngleRange(rangeRightStartAngle, rangeRightEndAngle, rangeRightStartPoint.clonePoint(), rangeRightEndPoint.clonePoint()));
            }
        }

        return (AngleRange[]) ranges.toArray(new AngleRange[0]);
    }

    /**
     * Collects the parts of the slice between 180 and 360 degrees. The end angle of the first
     * range is taken before wrapping.
     */
    private AngleRange[] getRightRanges() {
        ItemList<AngleRange> ranges = new ItemList<>();
        float rangeRightStartPoint;
        float rangeRightEndAngle;
        // A range exists only when the slice reaches past 180 and is non-zero.
        if (this.sweepAngle != 0.0F && (!(this.startAngle >= 0.0F) || !(this.startAngle + this.sweepAngle <= 180.0F)) && this.startAngle + this.sweepAngle > 180.0F) {
            rangeRightStartPoint = this.startAngle;
            PointF rangeLeftStartPoint = new PointF(this.outerStartPoint.getX(), this.outerStartPoint.getY());
            rangeRightEndAngle = this.startAngle + this.sweepAngle;
            PointF rangeLeftEndPoint = new PointF(this.outerEndPoint.getX(), this.outerEndPoint.getY());
            // A start below 180 is raised to 180 at the leftmost point. For example, start 150
            // with sweep 100 gives the range 180–250.
            if (rangeRightStartPoint < 180.0F) {
                rangeRightStartPoint = 180.0F;
                rangeLeftStartPoint.setX(this.bounds.getLeft());
                rangeLeftStartPoint.setY(this.centerPoint.getY());
            }

            // An end past 360 is cut at 360 at the rightmost point. For example, start 300 with
            // sweep 120 gives 300–360.
            if (rangeRightEndAngle > 360.0F) {
                rangeRightEndAngle = 360.0F;
                rangeLeftEndPoint.setX(this.bounds.getRight());
                rangeLeftEndPoint.setY(this.centerPoint.getY());
            }

            ranges.addItem(new AngleRange(rangeRightStartPoint, rangeRightEndAngle, rangeLeftStartPoint.clonePoint(), rangeLeftEndPoint.clonePoint()));
            // A slice reaching past 540 wraps into the 180–360 band again, so a second range runs
            // from 180 to the wrapped end angle.
            if (this.startAngle < 360.0F && this.startAngle + this.sweepAngle > 540.0F) {
                rangeRightStartPoint = 180.0F;
                PointF rangeRightStartPoint1 = new PointF(this.bounds.getLeft(), this.centerPoint.getY());
                rangeRightEndAngle = this.getEndAngle();
                PointF rangeRightEndPoint = new PointF(this.outerEndPoint.getX(), this.outerEndPoint.getY());
                ranges.addItem(new AngleRange(rangeRightStartPoint, rangeRightEndAngle, rangeRightStartPoint1.clonePoint(), rangeRightEndPoint.clonePoint()));
            }
        }

        return (AngleRange[]) ranges.toArray(new AngleRange[0]);
    }

    /**
     * Fills the pie on the top ellipse and then strokes its outline. A full 360 sweep is stroked
     * as a bare arc rather than a pie.
     */
    final void strokeOutline() {
        GraphicsPath graphicsPath;
        if (this.renderer != null) {
            graphicsPath = new GraphicsPath();
            graphicsPath.addPie(this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), this.bounds.getHeight(), this.startAngle, this.sweepAngle);
            this.renderer.fillPath(graphicsPath);
        }

        if (this.renderer != null) {
            graphicsPath = new GraphicsPath();
            if (this.sweepAngle == 360.0F) {
                graphicsPath.addArc(this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), this.bounds.getHeight(), this.startAngle, this.sweepAngle);
            } else {
                graphicsPath.addPie(this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), this.bounds.getHeight(), this.startAngle, this.sweepAngle);
            }

            this.renderer.strokePath(graphicsPath);
        }

    }

    /**
     * Performs the same fill-then-stroke steps as strokeOutline.
     */
    final void strokeOutlineCopy() {
        GraphicsPath graphicsPath;
        if (this.renderer != null) {
            graphicsPath = new GraphicsPath();
            graphicsPath.addPie(this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), this.bounds.getHeight(), this.startAngle, this.sweepAngle);
            this.renderer.fillPath(graphicsPath);
        }

        if (this.renderer != null) {
            graphicsPath = new GraphicsPath();
            if (this.sweepAngle == 360.0F) {
                graphicsPath.addArc(this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), this.bounds.getHeight(), this.startAngle, this.sweepAngle);
            } else {
                graphicsPath.addPie(this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), this.bounds.getHeight(), this.startAngle, this.sweepAngle);
            }

            this.renderer.strokePath(graphicsPath);
        }

    }

    /**
     * Starts from a zero-size box at the start rim point. Each extreme of the ellipse that the
     * slice passes (0, 90, 180 or 270 degrees, or the same angle after one wrap) is passed to
     * ShapeBoundsAdjuster.
     */
    final RectF getClippedBounds() {
        RectF boundingBox = new RectF(this.outerStartPoint.getX(), this.outerStartPoint.getY(), 0.0F, 0.0F);
        // The slice touches 0 degrees when it starts there or reaches 360, so the right edge of
        // the rectangle is passed on.
        if (this.startAngle == 0.0F || this.startAngle + this.sweepAngle >= 360.0F) {
            RectF[] bb = new RectF[]{boundingBox};
            ShapeBoundsAdjuster.clampX(bb, this.bounds.getRight());
            bb[0].copyTo(boundingBox);
        }

        // The lowest point is on the bottom ellipse, so the depth is added to the rectangle's
        // bottom.
        if (this.startAngle <= 90.0F && this.startAngle + this.sweepAngle >= 90.0F || this.startAngle + this.sweepAngle >= 450.0F) {
            RectF[] bb = new RectF[]{boundingBox};
            ShapeBoundsAdjuster.clampY(bb, this.bounds.getBottom() + this.getThickness());
            bb[0].copyTo(boundingBox);
        }

        if (this.startAngle <= 180.0F && this.startAngle + this.sweepAngle >= 180.0F || this.startAngle + this.sweepAngle >= 540.0F) {
            RectF[] bb = new RectF[]{boundingBox};
            ShapeBoundsAdjuster.clampX(bb, this.bounds.getLeft());
            bb[0].copyTo(boundingBox);
        }

        if (this.startAngle <= 270.0F && this.startAngle + this.sweepAngle >= 270.0F || this.startAngle + this.sweepAngle >= 630.0F) {
            RectF[] bb = new RectF[]{boundingBox};
            ShapeBoundsAdjuster.clampY(bb, this.bounds.getTop());
            bb[0].copyTo(boundingBox);
        }

        // The six corner points of the two side faces go through fitInside in turn. The
        // one-element array lets the helper hand back a new rectangle, which is copied into
        // boundingBox.
        RectF[] bb = new RectF[]{boundingBox};
        ShapeBoundsAdjuster.fitInside(bb, this.centerPoint.clonePoint());
        bb[0].copyTo(boundingBox);
        bb = new RectF[]{boundingBox};
        ShapeBoundsAdjuster.fitInside(bb, this.topCenter.clonePoint());
        bb[0].copyTo(boundingBox);
        bb = new RectF[]{boundingBox};
        ShapeBoundsAdjuster.fitInside(bb, this.outerStartPoint.clonePoint());
        bb[0].copyTo(boundingBox);
        bb = new RectF[]{boundingBox};
        ShapeBoundsAdjuster.fitInside(bb, this.outerStartBottom.clonePoint());
        bb[0].copyTo(boundingBox);
        bb = new RectF[]{boundingBox};
        ShapeBoundsAdjuster.fitInside(bb, this.outerEndPoint.clonePoint());
        bb[0].copyTo(boundingBox);
        bb = new RectF[]{boundingBox};
        ShapeBoundsAdjuster.fitInside(bb, this.outerEndBottom.clonePoint());
        bb[0].copyTo(boundingBox);
        return boundingBox;
    }

    final PageList getRenderer() {
        return this.renderer;
    }

    /**
     * innerBrush and shadowBrush are built for every type. segmentType then chooses how the rim
     * and side-face brushes are made.
     */
    protected void initBrushes(ColorValue color, int segmentType) {
        this.innerBrush = new Graphics(color.cloneColor());
        this.shadowBrush = new Graphics(ColorUtils.changeBrightness(color.cloneColor(), 0.3F).cloneColor());
        switch(segmentType) {
            case 0:
                // Halves each channel, for example (200, 100, 50) becomes (100, 50, 25).
                ColorValue colorEdge = ColorValue.fromRgb((color.getRed() & 255) / 2, (color.getGreen() & 255) / 2, (color.getBlue() & 255) / 2).cloneColor();
                this.arcBrush = new Graphics(colorEdge.cloneColor());
                // In types 0 and 1 the rim and both faces share one brush object.
                this.startBrush = this.arcBrush;
                this.endBrush = this.arcBrush;
                break;
            case 1:
                this.arcBrush = new Graphics(ColorUtils.changeBrightness(color.cloneColor(), -0.3F).cloneColor());
                this.startBrush = this.arcBrush;
                this.endBrush = this.arcBrush;
                break;
            case 2:
                // Side faces are shaded by the direction they face.
                double startEdgeAngle = this.startAngle - 180.0F - 20.0F;
                if (startEdgeAngle < 0.0) {
                    startEdgeAngle += 360.0;
                }
                this.startBrush = this.createEdgeBrush(color.cloneColor(), startEdgeAngle);
                // Example: start 30 with sweep 60 gives 30 + 60 − 20 = 70. Values above 360 are
                // left as they are, since only the cosine of the angle is used.
                double endEdgeAngle = this.startAngle + this.sweepAngle - 20.0F;
                if (endEdgeAngle < 0.0) {
                    endEdgeAngle += 360.0;
                }
                this.endBrush = this.createEdgeBrush(color.cloneColor(), endEdgeAngle);
                this.arcBrush = this.createGradientBrush(color.cloneColor());
                break;
            default:
                break;
        }

    }

    protected final void disposeBrushes() {
        this.innerBrush.dispose();
        this.startBrush.dispose();
        this.endBrush.dispose();
        this.arcBrush.dispose();
        this.shadowBrush.dispose();
    }

    protected Brush createEdgeBrush(ColorValue color, double angle) {
        // Darkens by 0.3·(1 − 0.8·cos angle): 0 degrees gives −0.06, 180 gives −0.54, and 70 gives
        // about −0.218.
        return new Graphics(ColorUtils.changeBrightness(color.cloneColor(), -(float)(0.30000001192092896 * (1.0 - 0.8 * MathHelper.cos(angle * Math.PI / 180.0)))).cloneColor());
    }

    /**
     * Builds a linear gradient over bounds that runs from slightly darkened (−0.15) through the
     * base color to darkened (−0.3).
     */
    protected Brush createGradientBrush(ColorValue color) {
        PaletteStops paletteStops = new PaletteStops();
        paletteStops.setColors(new ColorValue[]{ColorUtils.changeBrightness(color.cloneColor(), -0.15F), color, ColorUtils.changeBrightness(color.cloneColor(), -0.3F)});
        // The base color sits at 10% of the gradient, so most of its length fades toward the
        // darker end.
        paletteStops.setPositions(new float[]{0.0F, 0.1F, 1.0F});
        LinearGradientBrush brush = LinearGradientBrush.create(this.bounds, ColorValue.getGradientStart(), ColorValue.getGradientEnd(), 0);
        brush.setPaletteStops((PaletteStops)paletteStops);
        return brush;
    }

    /**
     * Shades the rim band between the given angles and then strokes its outlines. Both steps do
     * nothing without a renderer.
     */
    protected final void drawSegment(Brush2 pen, Brush fillBrush, float startAngle, float endAngle, PointF arcStartPoint, PointF arcEndPoint) {
        // The same level of 0.5 is passed to both the single-path and the two-path shading call.
        float gradationLevel = 0.5F;
        if (this.renderer != null) {
            GraphicsPath graphicsPath = this.createSectorPath(startAngle, endAngle, arcStartPoint.clonePoint(), arcEndPoint.clonePoint());
            if (this.isSplit) {
                GraphicsPath graphicsPathInner = this.createInnerPath(startAngle, endAngle, arcStartPoint.clonePoint(), arcEndPoint.clonePoint());
                this.renderer.shadePaths(graphicsPath, graphicsPathInner, gradationLevel);
            } else {
                this.renderer.shadePath(graphicsPath, gradationLevel);
            }
        }

        if (this.renderer != null) {
            // The outline is built in createOutlinePaths, and the value from getLineWidth decides
            // whether it becomes one closed path or separate arcs and edges.
            ItemList<GraphicsPath> outlinePaths = this.createOutlinePaths(startAngle, endAngle, arcStartPoint.clonePoint(), arcEndPoint.clonePoint(), this.getLineWidth());
            Iterator iterator = outlinePaths.getIterator();

            try {
                while(iterator.hasNext()) {
                    GraphicsPath graphicsPath = (GraphicsPath)iterator.next();
                    this.renderer.strokePath(graphicsPath);
                }
            } finally {
                // The iterator is disposed in finally, so it is released even when a stroke
                // throws.
                if (TypeConverter.isIterator(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }

            }
        }

    }

    /**
     * Builds the top arc forward from startAngle and the bottom arc back from endAngle, both with
     * the sweep stored through setLineWidth.
     */
    private GraphicsPath createInnerPath(float startAngle, float endAngle, PointF arcStartPoint, PointF arcEndPoint) {
        GraphicsPath graphicsPath = new GraphicsPath();
        graphicsPath.addArcAtRectF(this.bounds.cloneRect(), startAngle, this.getLineWidth());
        graphicsPath.addArc(this.bounds.getX(), this.bounds.getY() + this.thickness, this.bounds.getWidth(), this.bounds.getHeight(), endAngle, -this.getLineWidth());
        return graphicsPath;
    }

    // Converts an ellipse parameter angle to the angle of the matching point on the ellipse.
    protected final float computeAngleFromX(float angle) {
        // Example: for a 200 by 100 rectangle and an angle of 45, fx = 141.4 and fy = 70.7, giving
        // about 26.57.
        double fx = this.bounds.getWidth() * MathHelper.cos(angle * Math.PI / 180.0);
        double fy = this.bounds.getHeight() * MathHelper.sin(angle * Math.PI / 180.0);
        float baseAngle = (float)(MathHelper.atan2(fy, fx) * 180.0 / Math.PI);
        if (baseAngle < 0.0F) {
            baseAngle += 360.0F;
        }

        return baseAngle;
    }

    // Converts the angle of a point on the ellipse back to the ellipse parameter angle.
    protected final float computeAngleFromY(float angle) {
        // Width and height swap places here, so 26.57 on a 200 by 100 rectangle gives atan2(89.4,
        // 89.4) = 45 again.
        double fx = this.bounds.getHeight() * MathHelper.cos(angle * Math.PI / 180.0);
        double fy = this.bounds.getWidth() * MathHelper.sin(angle * Math.PI / 180.0);
        float baseAngle = (float)(MathHelper.atan2(fy, fx) * 180.0 / Math.PI);
        if (baseAngle < 0.0F) {
            baseAngle += 360.0F;
        }

        return baseAngle;
    }

    /**
     * radiusX and radiusY are the half-axes of the ellipse. setGeometry passes half the width and
     * height, while computeMidPoint passes its factor times the full size.
     */
    protected final PointF pointOnArc(float centerX, float centerY, float radiusX, float radiusY, float startAngle) {
        return new PointF(centerX + (float)(radiusX * MathHelper.cos(startAngle * Math.PI / 180.0)), centerY + (float)(radiusY * MathHelper.sin(startAngle * Math.PI / 180.0)));
    }

    /**
     * Traces a closed band: the top arc from start to end, down the end edge by thickness, the
     * bottom arc back to start, and up the start edge.
     */
    private GraphicsPath createSectorPath(float startAngle, float endAngle, PointF arcStartPoint, PointF arcEndPoint) {
        GraphicsPath graphicsPath = new GraphicsPath();
        graphicsPath.addArcAtRectF(this.bounds.cloneRect(), startAngle, endAngle - startAngle);
        graphicsPath.addLine(arcEndPoint.getX(), arcEndPoint.getY(), arcEndPoint.getX(), arcEndPoint.getY() + this.thickness);
        graphicsPath.addArc(this.bounds.getX(), this.bounds.getY() + this.thickness, this.bounds.getWidth(), this.bounds.getHeight(), endAngle, startAngle - endAngle);
        graphicsPath.addLine(arcStartPoint.getX(), arcStartPoint.getY() + this.thickness, arcStartPoint.getX(), arcStartPoint.getY());
        return graphicsPath;
    }

    /**
     * Returns one closed band outline unless the value stored through setLineWidth is 360, meaning
     * the slice came from splitting a full circle.
     */
    private ItemList<GraphicsPath> createOutlinePaths(float startAngle, float endAngle, PointF arcStartPoint, PointF arcEndPoint, float lineWidth) {
        ItemList<GraphicsPath> paths = new ItemList<>();
        if (lineWidth != 360.0F) {
            GraphicsPath graphicsPath = new GraphicsPath();
            graphicsPath.addArcAtRectF(this.bounds.cloneRect(), startAngle, endAngle - startAngle);
            graphicsPath.addLine(arcEndPoint.getX(), arcEndPoint.getY(), arcEndPoint.getX(), arcEndPoint.getY() + this.thickness);
            graphicsPath.addArc(this.bounds.getX(), this.bounds.getY() + this.thickness, this.bounds.getWidth(), this.bounds.getHeight(), endAngle, startAngle - endAngle);
            graphicsPath.addLine(arcStartPoint.getX(), arcStartPoint.getY() + this.thickness, arcStartPoint.getX(), arcStartPoint.getY());
            paths.addItem(graphicsPath);
        } else {
            // For a piece of a full circle, the top and bottom arcs are stroked separately so the
            // cut seams get no vertical line.
            GraphicsPath graphicsPath1 = new GraphicsPath();
            graphicsPath1.addArcAtRectF(this.bounds.cloneRect(), startAngle, endAngle - startAngle);
            paths.addItem(graphicsPath1);
            GraphicsPath graphicsPath2 = new GraphicsPath();
            graphicsPath2.addArc(this.bounds.getX(), this.bounds.getY() + this.thickness, this.bounds.getWidth(), this.bounds.getHeight(), endAngle, startAngle - endAngle);
            paths.addItem(graphicsPath2);
            // A vertical edge is added only where an angle rounds to a multiple of 180, that is,
            // at the leftmost or rightmost point where the ellipse outline turns.
            double startAngleRem = MathHelper.round((double)startAngle, (short)1);
            if (TypeConverter.toInt32(Double.valueOf(startAngleRem), 14) % 180 == 0) {
                graphicsPath1 = new GraphicsPath();
                graphicsPath1.addLine(arcStartPoint.getX(), arcStartPoint.getY() + this.thickness, arcStartPoint.getX(), arcStartPoint.getY());
                paths.addItem(graphicsPath1);
            }

            double endAngleRem = MathHelper.round((double)endAngle, (short)1);
            if (TypeConverter.toInt32(Double.valueOf(endAngleRem), 14) % 180 == 0) {
                graphicsPath1 = new GraphicsPath();
                graphicsPath1.addLine(arcEndPoint.getX(), arcEndPoint.getY(), arcEndPoint.getX(), arcEndPoint.getY() + this.thickness);
                paths.addItem(graphicsPath1);
            }
        }

        return paths;
    }

    /**
     * Holds one rim range: its start and end angles and the matching rim points. getLeftRanges and
     * getRightRanges produce these, and drawSegment consumes them.
     */
    private static class AngleRange extends ChartRendererBase {
        private float startAngle;
        private float endAngle;
        private PointF startPoint;
        private PointF endPoint;

        public float getStartAngle() {
            return this.startAngle;
        }

        public float getEndAngle() {
            return this.endAngle;
        }

        public PointF getStartPoint() {
            return this.startPoint;
        }

        public PointF getEndPoint() {
            return this.endPoint;
        }

        public AngleRange() {
            this.startPoint = new PointF();
            this.endPoint = new PointF();
        }

        /**
         * Creates its own PointF objects and fills them through copyTo rather than keeping the
         * caller's references.
         */
        public AngleRange(float startAngle, float endAngle, PointF startPoint, PointF endPoint) {
            this.startPoint = new PointF();
            this.endPoint = new PointF();
            this.startAngle = startAngle;
            this.endAngle = endAngle;
            startPoint.copyTo(this.startPoint);
            endPoint.copyTo(this.endPoint);
        }

        /**
         * Writes this range's angles into target and copies the points into target's existing
         * PointF objects.
         */
        public void copyTo(AngleRange target) {
            target.startAngle = this.startAngle;
            target.endAngle = this.endAngle;
            this.startPoint.copyTo(target.startPoint);
            this.endPoint.copyTo(target.endPoint);
        }

        public AngleRange copy() {
            AngleRange target = new AngleRange();
            this.copyTo(target);
            return target;
        }

        /**
         * Both clone spellings return a new AngleRange made by copy.
         */
        @Override
        public Object clone() {
            return this.copy();
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public int hashCode() {
            return Hashing.combine(this.startAngle, this.endAngle, this.startPoint, this.endPoint);
        }

        private boolean isEqualTo(AngleRange other) {
            return other.startAngle == this.startAngle && other.endAngle == this.endAngle && ObjectUtil.areEqual(other.startPoint, this.startPoint) && ObjectUtil.areEqual(other.endPoint, this.endPoint);
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtil.referenceEquals(null, obj)) {
                return false;
            } else if (ObjectUtil.referenceEquals(this, obj)) {
                return true;
            } else if (!(obj instanceof AngleRange)) {
                return false;
            } else {
                AngleRange toCompare = (AngleRange)obj;
                return this.isEqualTo(toCompare);
            }
        }
    }
}
