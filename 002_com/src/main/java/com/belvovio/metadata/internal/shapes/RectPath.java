/*
 * Models one slice of an elliptical disc with a thickness: the top face lies in bounds, and the
 * lower face is the same ellipse moved down by depth. Constructors take angles as ellipse
 * parameters. initGeometry turns them into polar angles, finds the centre and rim points with
 * their lowered copies, and builds the fills for the chosen style and the two flat side faces.
 * paint draws the curved wall over 180–360 degrees, then the side faces in an order set by the
 * start angle, then the wall over 0–180. Each wall piece becomes GraphicsPaths for the host's fill
 * and stroke renderers, so nothing is painted without a host. split cuts a slice in two, giving
 * each half only its outer side face.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.thirdparty.vendor.charts.platform.system.Disposable;
import com.belvovio.metadata.internal.thirdparty.vendor.charts.platform.system.DisposeHelper;
import com.belvovio.metadata.internal.thirdparty.vendor.charts.platform.system.MathHelper;
import com.belvovio.metadata.internal.thirdparty.vendor.charts.platform.system.collections.ListUtil;
import com.belvovio.metadata.internal.thirdparty.vendor.charts.platform.system.drawing.ColorFill;
import com.belvovio.metadata.internal.thirdparty.vendor.charts.platform.system.drawing.Pen;
import com.belvovio.metadata.internal.thirdparty.vendor.charts.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.thirdparty.vendor.charts.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.graphics.brush.ColorBlend;
import com.belvovio.metadata.internal.graphics.brush.GradientBrush;
import com.belvovio.metadata.internal.thirdparty.vendor.charts.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.thirdparty.vendor.charts.rendering.graphics.BrushStyle;

import java.util.ArrayList;
import java.util.List;

class RectPath implements Disposable {
    protected RectangleF bounds;
    protected float depth;
    /**
     * Polar angle of startPoint as seen from center, in [0,360); the arc and pie calls take this
     * value, while rawStart is the parametric angle that pointOnEllipse uses.
     */
    protected float startAngle;
    /**
     * Polar span from startPoint to endPoint, kept in [0,360] by initGeometry, so startAngle +
     * sweepAngle can pass 360; the segment builders test that sum against 360, 540 and so on.
     */
    protected float sweepAngle;
    /**
     * Angles exactly as given to the constructor; copy, withStartOffset and the rim point
     * positions are computed from these, not from the converted pair.
     */
    private float rawStart;
    private float rawSweep;
    private Brush color = Brush.getEmpty();
    private int styleIndex = 0;
    /**
     * Holds the depthLevel argument; it tints the path colour and is passed on by copy and split.
     */
    private int alpha = 0;
    /**
     * Built by initFills from the untinted colour; depending on the style, the start, end and
     * centre fills may share one instance or stay null.
     */
    protected Pen baseFill = null;
    protected Pen lightFill = null;
    protected Pen startFill = null;
    protected Pen endFill = null;
    protected Pen centerFill = null;
    /**
     * Style handed to the side faces; it is replaced by one from the host's stroke renderer when a
     * host is given.
     */
    protected BrushStyle path = null;
    protected PointF center;
    /**
     * bottomCenter, startPointLow and endPointLow are center, startPoint and endPoint moved down
     * by depth, the corners on the lower face.
     */
    protected PointF bottomCenter;
    protected PointF startPoint;
    protected PointF startPointLow;
    protected PointF endPoint;
    protected PointF endPointLow;
    /**
     * Both faces start at the shared EMPTY face, so release and paint find an object before
     * createEdges runs; split sets one of them back to EMPTY.
     */
    protected EdgeFace startEdge = EdgeFace.EMPTY;
    protected EdgeFace endEdge = EdgeFace.EMPTY;
    private String tag;
    /**
     * Zero unless split sets it to the sweep of the slice that was cut; buildRingPath uses it as
     * an arc sweep, and buildArcPaths and buildSegmentList treat 360 as marking a half of a full
     * ellipse.
     */
    private float rotation;
    private boolean disposed = false;
    /**
     * Offset in degrees subtracted from the angles that drive the style 2 shading.
     */
    private static float gapAngle = 20.0F;
    private DataPoint2 host = null;
    /**
     * Set on the halves made by split; paintSegment then gives the fill renderer an extra ring
     * path.
     */
    boolean split = false;
    boolean reversed = false;

    protected RectPath() {
    }

    /**
     * The raw inputs are stored before initGeometry because the angle conversion and initFills
     * read them; the path gets the colour tinted by depthLevel, while the fills use the plain
     * colour.
     */
    public RectPath(float x, float y, float width, float height, float depth, float startAngle, float sweepAngle, Brush color, int styleIndex, int depthLevel) {
        this();

        this.rawStart = startAngle;
        this.rawSweep = sweepAngle;
        this.color = color;
        this.styleIndex = styleIndex;
        this.alpha = depthLevel;
        Brush tintedColor = ColourTintT.applyTint(depthLevel, color);
        this.path = new BrushStyle(tintedColor);
        this.path.setMode(2);

        this.initGeometry(x, y, width, height, depth);
    }

    /**
     * Builds the slice with its line width; then, if host is non-null, swaps the style for one
     * made by the host's stroke renderer.
     */
    public RectPath(float x, float y, float width, float height, float depth,
                    float startAngle, float sweepAngle, Brush color, int styleIndex,
                    int depthLevel, float lineWidth, DataPoint2 host) {
        this(x, y, width, height, depth, startAngle, sweepAngle, color, styleIndex, depthLevel, lineWidth);

        this.host = host;
        if (host != null) {
            // The style is made from the full ellipse of the bounds, not from the slice.
            RectangleF bounds = new RectangleF(x, y, width, height);
            GraphicsPath gp = new GraphicsPath();
            gp.addEllipse(bounds);

            // The style is created at a reduced scale when the host is scaled up to twice its size.
            double scale = host.getStrokeRenderer().getTransform().getScale();
            if (scale > 1.0D && scale <= 2.0D) {
                host.getStrokeRenderer().getTransform().setScale(0.5D);
            }

            this.path = host.getStrokeRenderer().createStyle(gp);
            // The original scale is put back whether or not it was lowered, so the host's
            // transform ends up as it was.
            host.getStrokeRenderer().getTransform().setScale(scale);
        }
    }

    public RectPath(RectangleF bounds, float depth,
                    float startAngle, float sweepAngle, Brush color, int styleIndex, int depthLevel,
                    float lineWidth, DataPoint2 host) {
        this(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), depth,
                startAngle, sweepAngle, color, styleIndex, depthLevel, lineWidth, host);
    }

    /**
     * Same as the base constructor, then sets the line width on the style that constructor
     * created.
     */
    public RectPath(float x, float y, float width, float height, float
            depth, float startAngle, float sweepAngle, Brush brush, int styleIndex,
                    int depthLevel, float lineWidth) {
        this(x, y, width, height, depth, startAngle, sweepAngle, brush, styleIndex, depthLevel);
        this.path.setWidth(lineWidth);
    }

    /**
     * Finalizer path: it passes false, so release only marks the object disposed and frees
     * nothing.
     */
    @Override
    protected void finalize() throws Exception {
        this.release(false);
    }

    /**
     * Frees everything owned and suppresses finalization, so finalize does not run release again.
     */
    @Override
    public void dispose() {
        this.release(true);
        DisposeHelper.suppressFinalize(this);
    }

    protected void release(boolean disposing) {
        // The disposed flag turns repeated calls into no-ops.
        if (!this.disposed) {
            if (disposing) {
                // disposeFills needs baseFill and lightFill to be set, which initFills does on
                // every geometry build.
                this.path.dispose();
                this.disposeFills();
                this.startEdge.dispose();
                this.endEdge.dispose();
            }

            this.disposed = true;
        }
    }

    /**
     * Rebuilds from rawStart and rawSweep, so angles and points are computed again rather than
     * shared. Rotation, tag and the split flag are not carried over, and both side faces are
     * created again.
     */
    public Object copy() {
        return new RectPath(this.getBounds(), this.getDepth(),
                this.rawStart, this.rawSweep, this.color, this.styleIndex,
                this.alpha, this.path.getWidth(), this.host);
    }

    /**
     * Same as copy but with the raw start moved by offset; for example, raw 30 with offset 15
     * gives a slice built from raw 45 with the same raw sweep.
     */
    public RectPath withStartOffset(float offset) {
        return new RectPath(this.getBounds(), this.getDepth(),
                this.rawStart + offset, this.rawSweep,
                this.color, this.styleIndex, this.alpha,
                this.path.getWidth(), this.host);
    }

    public float getStartAngle() {
        return this.startAngle;
    }

    public float getSweepAngle() {
        return this.sweepAngle;
    }

    public float getRotation() {
        return this.rotation;
    }

    public void setRotation(float value) {
        this.rotation = value;
    }

    /**
     * Wraps into [0,360): start 300 with sweep 100 gives 40.
     */
    public float getEndAngle() {
        return (this.startAngle + this.sweepAngle) % 360.0F;
    }

    float getRawStart() {
        return this.rawStart;
    }

    float getRawSweep() {
        return this.rawSweep;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(String value) {
        this.tag = value;
    }

    /**
     * Returns a point on the ellipse around center scaled by scaleFactor, and writes its
     * parametric angle, normalised to [0,360), into angleOut[0], which needs length at least one.
     * The radii are the full width and height times scaleFactor, so 0.5 lands on the rim.
     */
    public PointF computeLabelPoint(float scaleFactor, float[] angleOut) {
        PointF labelPoint = PointF.getEmpty();
        // At a sweep of 180 the chord midpoint is the centre itself, and beyond 180 it lies
        // opposite the slice, so the angle is taken as the parametric start plus half the sweep
        // instead.
        if (this.getSweepAngle() >= 180.0F) {
            angleOut[0] = this.toEllipseAngleY(this.getStartAngle()) + this.getSweepAngle() / 2.0F;
            labelPoint = this.pointOnEllipse(this.center.getX(), this.center.getY(), this.bounds.getWidth() * scaleFactor, this.bounds.getHeight() * scaleFactor, angleOut[0]);
        } else {
            float midX = (this.startPoint.getX() + this.endPoint.getX()) / 2.0F;
            float midY = (this.startPoint.getY() + this.endPoint.getY()) / 2.0F;
            double angleRad = Math.atan2(midY - this.center.getY(), midX - this.center.getX());
            // atan2 gives the polar angle of the chord midpoint; toEllipseAngleY turns it into the
            // parametric angle that pointOnEllipse expects, so the label lies on the ray from the
            // centre through that midpoint.
            angleOut[0] = this.toEllipseAngleY((float) (angleRad * 180.0D / 3.141592653589793D));
            labelPoint = this.pointOnEllipse(this.center.getX(), this.center.getY(), this.bounds.getWidth() * scaleFactor, this.bounds.getHeight() * scaleFactor, angleOut[0]);
        }

        // Java's % keeps the sign, so a negative result is raised by 360; the point was computed
        // earlier and is unaffected, since cos and sin repeat every 360.
        angleOut[0] %= 360.0F;
        if (angleOut[0] < 0.0F) {
            angleOut[0] += 360.0F;
        }

        return labelPoint;
    }

    RectangleF getBounds() {
        return this.bounds;
    }

    float getDepth() {
        return this.depth;
    }

    /**
     * The painting order sets what covers what: the 180–360 wall first, the side faces next, and
     * the 0–180 wall last.
     */
    void paint(ShapeOwner graphics) throws Exception {
        this.paintBaseSegments(graphics);
        // For starts strictly between 90 and 270 the end face is drawn before the start face;
        // otherwise the start face goes first.
        if (this.getStartAngle() > 90.0F && this.getStartAngle() < 270.0F) {
            this.paintEndEdge(graphics);
            this.paintStartEdge(graphics);
        } else {
            this.paintStartEdge(graphics);
            this.paintEndEdge(graphics);
        }

        this.paintCenterSegments(graphics);
    }

    /**
     * Cuts the slice at splitAngle into two slices with the same colour, style, depth level, width
     * and host, or returns one copy when splitAngle equals the start or end angle. On a circle,
     * where both conversions are identity, start 30 with sweep 200 split at 180 gives raw 30 with
     * sweep 150 and raw 180 with sweep 50.
     */
    RectPath[] split(float splitAngle) {
        if (this.getStartAngle() != splitAngle && this.getEndAngle() != splitAngle) {
            this.toEllipseAngleX(splitAngle);
            // toEllipseAngleY turns the polar start back into its parametric value, the form the
            // constructor expects.
            float rawFirstStart = this.toEllipseAngleY(this.getStartAngle());
            // Adding 360 before % keeps the sweep non-negative when splitAngle is below the start.
            float firstSweep = (splitAngle - rawFirstStart + 360.0F) % 360.0F;
            RectPath path1 = new RectPath(this.getBounds(), this.getDepth(), rawFirstStart, firstSweep, this.color, this.styleIndex, this.alpha, this.path.getWidth(), this.host);
            // Both halves keep the uncut sweep, which buildRingPath and buildArcPaths read.
            path1.setRotation(this.getSweepAngle());
            path1.split = true;
            // A cut full ellipse gets no side faces; otherwise the first half keeps only its start
            // face, so no face is drawn at the cut.
            if (this.getSweepAngle() == 360.0F) {
                path1.createEdges(false, false);
            } else {
                path1.createEdges(true, false);
            }

            float rawSecondStart = this.toEllipseAngleY(this.getEndAngle());
            float secondSweep = rawSecondStart - splitAngle;
            RectPath path2 = new RectPath(this.getBounds(), this.getDepth(), splitAngle, secondSweep, this.color, this.styleIndex, this.alpha, this.path.getWidth(), this.host);
            path2.setRotation(this.getSweepAngle());
            path2.split = true;
            // Likewise the second half keeps only its end face.
            if (this.getSweepAngle() == 360.0F) {
                path2.createEdges(false, false);
            } else {
                path2.createEdges(false, true);
            }

            return new RectPath[]{path1, path2};
        } else {
            RectPath clone = (RectPath) this.copy();
            return new RectPath[]{clone};
        }
    }

    /**
     * Recomputes geometry, fills and faces for new bounds and depth, keeping the raw angles and
     * colour.
     */
    void reset(float x, float y, float width, float height, float depth) {
        this.initGeometry(x, y, width, height, depth);
    }

    /**
     * The lighting factor falls from 0.9 to 0.5 across 90–180 and 270–360, and from 0.5 to 0.3
     * across 180–270 and 0–90. For example, start 135 gives 0.9 - 0.5 × 0.4 = 0.7. Starts in
     * [90,270] pass startFill; other starts pass baseFill.
     */
    void paintStartEdge(ShapeOwner graphics) throws Exception {
        if (this.startEdge != null) {
            float lightAmt = 0.5F;
            if (this.getStartAngle() >= 90.0F && this.getStartAngle() <= 270.0F) {
                if (this.getStartAngle() < 180.0F) {
                    lightAmt = 0.9F - (this.getStartAngle() - 90.0F) / 90.0F * 0.39999998F;
                } else {
                    lightAmt = 0.5F - (this.getStartAngle() - 180.0F) / 90.0F * 0.19999999F;
                }

                this.startEdge.paint(graphics, this.path, this.startFill, this.host, lightAmt);
            } else {
                if (this.getStartAngle() > 270.0F) {
                    lightAmt = 0.9F - (this.getStartAngle() - 270.0F) / 90.0F * 0.39999998F;
                } else {
                    lightAmt = 0.5F - this.getStartAngle() / 90.0F * 0.19999999F;
                }

                this.startEdge.paint(graphics, this.path, this.baseFill, this.host, lightAmt);
            }

        }
    }

    /**
     * Same lighting ramp as paintStartEdge, driven by the end angle, with the fills swapped: ends
     * in [90,270] pass baseFill, other ends pass endFill.
     */
    void paintEndEdge(ShapeOwner graphics) throws Exception {
        if (this.endEdge != null) {
            float lightAmt = 0.5F;
            if (this.getEndAngle() >= 90.0F && this.getEndAngle() <= 270.0F) {
                if (this.getEndAngle() < 180.0F) {
                    lightAmt = 0.9F - (this.getEndAngle() - 90.0F) / 90.0F * 0.39999998F;
                } else {
                    lightAmt = 0.5F - (this.getEndAngle() - 180.0F) / 90.0F * 0.19999999F;
                }

                this.endEdge.paint(graphics, this.path, this.baseFill, this.host, lightAmt);
            } else {
                if (this.getEndAngle() > 270.0F) {
                    lightAmt = 0.9F - (this.getEndAngle() - 270.0F) / 90.0F * 0.39999998F;
                } else {
                    lightAmt = 0.5F - this.getEndAngle() / 90.0F * 0.19999999F;
                }

                this.endEdge.paint(graphics, this.path, this.endFill, this.host, lightAmt);
            }

        }
    }

    /**
     * Paints the wall pieces lying in 0–180 degrees, passing centerFill with each.
     */
    void paintCenterSegments(ShapeOwner graphics) throws Exception {
        SweepSegment[] segments = this.buildBackSegments();
        int count = segments.length;

        for (int i = 0; i < count; ++i) {
            SweepSegment segment = segments[i];
            this.paintSegment(graphics, this.path, this.centerFill, segment.getStartAngle(), segment.getEndAngle(), segment.getStartPoint(), segment.getEndPoint());
        }

    }

    /**
     * Paints the wall pieces lying in 180–360 degrees, passing baseFill with each.
     */
    void paintBaseSegments(ShapeOwner graphics) throws Exception {
        SweepSegment[] segments = this.buildFrontSegments();
        int count = segments.length;

        for (int i = 0; i < count; ++i) {
            SweepSegment segment = segments[i];
            this.paintSegment(graphics, this.path, this.baseFill, segment.getStartAngle(), segment.getEndAngle(), segment.getStartPoint(), segment.getEndPoint());
        }

    }

    /**
     * Without a host nothing happens; with one, the pie of the slice goes to the fill renderer and
     * its outline to the stroke renderer.
     */
    void updatePaths(ShapeOwner graphics) throws Exception {
        Pen fill = this.baseFill;
        BrushStyle p = this.path;
        if (this.host != null) {
            GraphicsPath gp = new GraphicsPath();
            gp.addPie(this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), this.bounds.getHeight(), this.startAngle, this.sweepAngle);
            this.host.getFillRenderer().drawPath(gp);
        }

        if (this.host != null) {
            GraphicsPath gp = new GraphicsPath();
            float sweep = this.sweepAngle;
            // A full turn is added as a plain arc rather than a pie, so the outline is just the
            // rim.
            if (sweep == 360.0F) {
                gp.addArc(this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), this.bounds.getHeight(), this.startAngle, this.sweepAngle);
            } else {
                gp.addPie(this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), this.bounds.getHeight(), this.startAngle, this.sweepAngle);
            }

            this.host.getStrokeRenderer().drawPath(gp);
        }

    }

    /**
     * Like updatePaths, but it also asks the fill renderer for a fill of the pie. When the stroke
     * style's colour is fully transparent, it applies a width-1 style built from that fill instead
     * of drawing the outline.
     */
    void refreshPaths(ShapeOwner graphics) throws Exception {
        Pen fill = this.baseFill;
        BrushStyle p = this.path;
        Pen tileFill = null;
        GraphicsPath gp;
        float sweep;
        if (this.host != null) {
            gp = new GraphicsPath();
            gp.addPie(this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), this.bounds.getHeight(), this.startAngle, this.sweepAngle);
            tileFill = this.host.getFillRenderer().createFill(gp);
            this.host.getFillRenderer().drawPath(gp);
        }

        if (this.host != null) {
            gp = new GraphicsPath();
            sweep = this.sweepAngle;
            if (sweep == 360.0F) {
                gp.addArc(this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), this.bounds.getHeight(), this.startAngle, this.sweepAngle);
            } else {
                gp.addPie(this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), this.bounds.getHeight(), this.startAngle, this.sweepAngle);
            }

            Brush c = this.host.getStrokeRenderer().createStyle(gp).getColor();
            if (c.getA() != 0) {
                this.host.getStrokeRenderer().drawPath(gp);
            } else if (tileFill != null) {
                BrushStyle ts = new BrushStyle(tileFill, 1.0F);
                if (ts != null) {
                    ts.apply();
                }
            }

        }
    }

    // Bounding box of the slice: the key points plus every ellipse extreme the sweep passes.
    RectangleF computeBounds() {
        RectangleF rect = new RectangleF(this.startPoint.getX(), this.startPoint.getY(), 0.0F, 0.0F);
        // Each test adds an ellipse extreme the sweep reaches, at 0, 90, 180 and 270. Sums of 360,
        // 450, 540 and 630 catch sweeps that wrap past 0 and reach those extremes again; start 300
        // with sweep 100 (sum 400) adds only the right edge.
        if (this.startAngle == 0.0F || this.startAngle + this.sweepAngle >= 360.0F) {
            // The grown rectangle is read back from the array slot, so each call gets its own
            // one-element array.
            RectangleF[] rect2 = new RectangleF[]{rect};
            RectOps.includeX(rect2, this.bounds.getRight());
            rect = rect2[0];
        }

        if (this.startAngle <= 90.0F && this.startAngle + this.sweepAngle >= 90.0F || this.startAngle + this.sweepAngle >= 450.0F) {
            RectangleF[] rect2 = new RectangleF[]{rect};
            // The bottom extreme is lowered by depth so the box covers the lower face.
            RectOps.includeY(rect2, this.bounds.getBottom() + this.getDepth());
            rect = rect2[0];
        }

        if (this.startAngle <= 180.0F && this.startAngle + this.sweepAngle >= 180.0F || this.startAngle + this.sweepAngle >= 540.0F) {
            RectangleF[] rect2 = new RectangleF[]{rect};
            RectOps.includeX(rect2, this.bounds.getLeft());
            rect = rect2[0];
        }

        if (this.startAngle <= 270.0F && this.startAngle + this.sweepAngle >= 270.0F || this.startAngle + this.sweepAngle >= 630.0F) {
            RectangleF[] rect2 = new RectangleF[]{rect};
            RectOps.includeY(rect2, this.bounds.getTop());
            rect = rect2[0];
        }

        // The six key points are always included, which covers a slice that reaches no extreme at
        // all.
        RectangleF[] rect2 = new RectangleF[]{rect};
        RectOps.include(rect2, this.center);
        rect = rect2[0];
        rect2 = new RectangleF[]{rect};
        RectOps.include(rect2, this.bottomCenter);
        rect = rect2[0];
        rect2 = new RectangleF[]{rect};
        RectOps.include(rect2, this.startPoint);
        rect = rect2[0];
        rect2 = new RectangleF[]{rect};
        RectOps.include(rect2, this.startPointLow);
        rect = rect2[0];
        rect2 = new RectangleF[]{rect};
        RectOps.include(rect2, this.endPoint);
        rect = rect2[0];
        rect2 = new RectangleF[]{rect};
        RectOps.include(rect2, this.endPointLow);
        return rect2[0];
    }

    DataPoint2 getHost() {
        return this.host;
    }

    /**
     * Builds the fills from baseBrush: the base and lighter fills every time, then the start, end
     * and centre fills by style. Any other style value leaves those three as they were, which is
     * null on a first build.
     */
    protected void initFills(Brush baseBrush, int style) {
        this.baseFill = new ColorFill(baseBrush);
        this.lightFill = new ColorFill(ColourTransformT.changeBrightness(baseBrush, 0.3F));
        switch (style) {
            case 0:
                // Halves each RGB channel, so 200,100,50 becomes 100,50,25; one Pen is shared by
                // all three side fills.
                Brush dim = Brush.fromRgb((baseBrush.getR() & 255) / 2, (baseBrush.getG() & 255) / 2, (baseBrush.getB() & 255) / 2);
                Pen sideFill = new ColorFill(dim);
                this.startFill = sideFill;
                this.endFill = sideFill;
                this.centerFill = sideFill;
                break;
            case 1:
                Brush darker = ColourTransformT.changeBrightness(baseBrush, -0.3F);
                Pen darkFill = new ColorFill(darker);
                this.startFill = darkFill;
                this.endFill = darkFill;
                this.centerFill = darkFill;
                break;
            case 2:
                // The shading angles are start minus 200 and start plus sweep minus 20, each
                // wrapped once; start 30 gives 190. This needs the converted angles, which
                // initGeometry sets before calling here.
                double angle = (double) (this.startAngle - 180.0F - gapAngle);
                if (angle < 0.0D) {
                    angle += 360.0D;
                }

                this.startFill = this.createShadedFill(baseBrush, angle);
                angle = (double) (this.startAngle + this.sweepAngle - gapAngle);
                if (angle < 0.0D) {
                    angle += 360.0D;
                }

                this.endFill = this.createShadedFill(baseBrush, angle);
                // The centre gets a gradient, while start and end get their own shaded pens.
                this.centerFill = this.createGradientFill(baseBrush);
        }

    }

    /**
     * baseFill and lightFill are released unconditionally; the other three only when set.
     */
    protected void disposeFills() {
        this.baseFill.release();
        if (this.startFill != null) {
            this.startFill.release();
        }
        if (this.endFill != null) {
            this.endFill.release();
        }
        if (this.centerFill != null) {
            this.centerFill.release();
        }
        this.lightFill.release();
    }

    protected Pen createShadedFill(Brush baseBrush, double angle) {
        // Darkening is 0.3 × (1 - 0.8 cos angle): 0.06 at 0 degrees, 0.3 at 90 and 0.54 at 180; an
        // angle of 190 gives about 0.536.
        float shade = (float) (0.30000001192092896D * (1.0D - 0.8D * Math.cos(angle * 3.141592653589793D / 180.0D)));
        return new ColorFill(ColourTransformT.changeBrightness(baseBrush, -shade));
    }

    /**
     * Gradient over bounds with three stops: brightness -0.15 at 0, the base colour at 0.1 and
     * brightness -0.3 at 1.
     */
    protected Pen createGradientFill(Brush baseBrush) {
        ColorBlend cb = new ColorBlend();
        cb.setColors(new Brush[]{ColourTransformT.changeBrightness(baseBrush, -0.15F), baseBrush, ColourTransformT.changeBrightness(baseBrush, -0.3F)});
        cb.setPositions(new float[]{0.0F, 0.1F, 1.0F});
        GradientBrush lgb = new GradientBrush(this.bounds, Brush.getBlue(), Brush.getWhite(), 0);
        lgb.setColorBlend(cb);
        return lgb;
    }

    /**
     * Returns early with no host or when HostGuard says to skip. The value passed as sweepAngle is
     * the segment's end angle, and the builders compute the real sweep as sweepAngle - startAngle.
     * The wall band is filled first, then its outline paths are stroked.
     */
    protected void paintSegment(ShapeOwner graphics, BrushStyle path, Pen fill, float startAngle, float sweepAngle, PointF start, PointF end) throws Exception {
        if (this.host == null) {
            return;
        }

        if (HostGuard.shouldSkip(this.host)) {
            return;
        }

        // One-element array used as an out parameter; buildSegmentList puts the fill factors
        // there, one per returned path.
        ArrayList[] fills = new ArrayList[]{null};
        List segments = this.buildSegmentList(startAngle, sweepAngle, start, end, fills);
        ArrayList tileFills = fills[0];

        for (int i = 0; i < segments.size(); ++i) {
            GraphicsPath gp = (GraphicsPath) segments.get(i);
            float fillFactor = (Float) tileFills.get(i);
            // Halves from split also pass the ring path, which is built from the uncut sweep.
            if (this.split) {
                GraphicsPath gp1 = this.buildRingPath(startAngle, sweepAngle, start, end);
                this.host.getFillRenderer().fillPath(gp, fillFactor, gp1);
            } else {
                this.host.getFillRenderer().fillPath(gp, fillFactor);
            }
        }

        List arcPaths = this.buildArcPaths(startAngle, sweepAngle, start, end, this.getRotation());
        for (Object arcPath : arcPaths) {
            GraphicsPath gp = (GraphicsPath) arcPath;
            this.host.getStrokeRenderer().drawPath(gp);
        }

    }

    // Converts an angle on the circle into the matching angle on the ellipse of the bounds.
    protected float toEllipseAngleX(float angle) {
        // Scales cos and sin by width and height and takes the polar angle of that point; for
        // bounds 200 by 100, an input of 45 gives 26.57, while 0, 90, 180 and 270 map to
        // themselves.
        double x = this.bounds.getWidth() * Math.cos(angle * 3.141592653589793D / 180.0D);
        double y = this.bounds.getHeight() * Math.sin(angle * 3.141592653589793D / 180.0D);
        float ellipseAngle = (float) (Math.atan2(y, x) * 180.0D / 3.141592653589793D);
        // atan2 returns -180 to 180, so negative results are moved into [0,360).
        if (ellipseAngle < 0.0F) {
            ellipseAngle += 360.0F;
        }

        return ellipseAngle;
    }

    // Inverse of toEllipseAngleX: width and height swap roles.
    protected float toEllipseAngleY(float angle) {
        // With width and height swapped, 26.57 on the same 200 by 100 bounds comes back as 45.
        double x = this.bounds.getHeight() * Math.cos(angle * 3.141592653589793D / 180.0D);
        double y = this.bounds.getWidth() * Math.sin(angle * 3.141592653589793D / 180.0D);
        float ellipseAngle = (float) (Math.atan2(y, x) * 180.0D / 3.141592653589793D);
        if (ellipseAngle < 0.0F) {
            ellipseAngle += 360.0F;
        }

        return ellipseAngle;
    }

    /**
     * Parametric point: angle 0 gives cx + rx, and angle 90 gives cy + ry.
     */
    protected PointF pointOnEllipse(float cx, float cy, float rx, float ry, float angle) {
        double rad = angle * 3.141592653589793D / 180.0D;
        return new PointF(cx + (float) (rx * Math.cos(rad)), cy + (float) (ry * Math.sin(rad)));
    }

    /**
     * Order matters: bounds first, because the angle conversions read it; angles next, because
     * style 2 in initFills reads them; then fills and points.
     */
    private void initGeometry(float x, float y, float width, float height, float depth) {
        this.bounds = new RectangleF(x, y, width, height);
        this.depth = depth;
        this.startAngle = this.toEllipseAngleX(this.rawStart);
        this.sweepAngle = this.rawSweep;
        // Sweeps that are multiples of 180 keep the same polar span and are left as given; others
        // are the polar end minus the polar start. For bounds 200 by 100 with raw start 45 and
        // sweep 90, the end 135 becomes 153.43 and the start 26.57, giving a sweep of 126.87.
        if (this.sweepAngle % 180.0F != 0.0F) {
            this.sweepAngle = this.toEllipseAngleX(this.rawStart + this.rawSweep) - this.startAngle;
        }

        // A wrapped end gives a negative difference: raw start 300 with sweep 90 on the same
        // bounds gives 16.10 - 319.11 = -303.01, stored as 56.99.
        if (this.sweepAngle < 0.0F) {
            this.sweepAngle += 360.0F;
        }

        this.initFills(this.color, this.styleIndex);
        float centerX = x + (float) ((double) width / 2.0D);
        float centerY = y + (float) ((double) height / 2.0D);
        this.center = new PointF(centerX, centerY);
        this.bottomCenter = new PointF(centerX, centerY + depth);
        // Rim points are placed by the raw parametric angles, so their polar angles from center
        // are startAngle and the end of the sweep.
        this.startPoint = this.pointOnEllipse(centerX, centerY, width / 2.0F, height / 2.0F, this.rawStart);
        this.startPointLow = new PointF(this.startPoint.getX(), this.startPoint.getY() + depth);
        this.endPoint = this.pointOnEllipse(centerX, centerY, width / 2.0F, height / 2.0F, this.rawStart + this.rawSweep);
        this.endPointLow = new PointF(this.endPoint.getX(), this.endPoint.getY() + depth);
        this.updateEdges();
    }

    private void updateEdges() {
        this.createEdges(true, true);
    }

    private void createEdges(boolean createStart, boolean createEnd) {
        if (createStart) {
            this.startEdge = new EdgeFace(this.center, this.startPoint, this.startPointLow, this.bottomCenter, this.sweepAngle != 180.0F);
        } else {
            this.startEdge = EdgeFace.EMPTY;
        }

        if (createEnd) {
            this.endEdge = new EdgeFace(this.center, this.endPoint, this.endPointLow, this.bottomCenter, this.sweepAngle != 180.0F);
        } else {
            this.endEdge = EdgeFace.EMPTY;
        }

    }

    /**
     * Collects the part of the slice in 0–180 degrees as up to two pieces; the result is empty
     * when the sweep is zero or the slice lies wholly in 180–360.
     */
    private SweepSegment[] buildBackSegments() {
        List segments = new ArrayList();
        if (this.sweepAngle != 0.0F && (!(this.startAngle >= 180.0F) || !(this.startAngle + this.sweepAngle <= 360.0F))) {
            float endAngle;
            float startAngle;
            PointF endPoint;
            PointF startPoint;
            if (this.getStartAngle() < 180.0F) {
                startAngle = this.startAngle;
                startPoint = new PointF(this.startPoint.getX(), this.startPoint.getY());
                endAngle = this.getEndAngle();
                endPoint = new PointF(this.endPoint.getX(), this.endPoint.getY());
                // Clips at 180 and moves the end point to the left rim at the centre's height;
                // start 100 with sweep 200 gives the single piece 100–180.
                if (this.startAngle + this.sweepAngle > 180.0F) {
                    endAngle = 180.0F;
                    endPoint.setX(this.bounds.getX());
                    endPoint.setY(this.center.getY());
                }

                ListUtil.add(segments, new SweepSegment(startAngle, endAngle, startPoint, endPoint));
            }

            // A slice passing 360 wraps back into 0–180: this piece starts at 0 on the right rim
            // and ends at the end angle or at 180. Start 300 with sweep 100 gives 0–40.
            if (this.startAngle + this.sweepAngle > 360.0F) {
                startAngle = 0.0F;
                startPoint = new PointF(this.bounds.getRight(), this.center.getY());
                endAngle = this.getEndAngle();
                endPoint = new PointF(this.endPoint.getX(), this.endPoint.getY());
                if (endAngle > 180.0F) {
                    endAngle = 180.0F;
                    endPoint.setX(this.bounds.getLeft());
                    endPoint.setY(this.center.getY());
                }

                ListUtil.add(segments, new SweepSegment(startAngle, endAngle, startPoint, endPoint));
            }
        }

        SweepSegment[] result = new SweepSegment[segments.size()];
        ListUtil.copyTo(segments, result);
        return result;
    }

    /**
     * Collects the part of the slice in 180–360 degrees; the result is empty when the sweep is
     * zero or the slice ends at or before 180.
     */
    private SweepSegment[] buildFrontSegments() {
        List segments = new ArrayList();
        float startAngle;
        float endAngle;
        PointF startPoint;
        PointF endPoint;

        if (this.sweepAngle == 0.0F || this.startAngle >= 0.0F && this.startAngle + this.sweepAngle <= 180.0F || this.startAngle + this.sweepAngle <= 180.0F) {
            SweepSegment[] result = new SweepSegment[segments.size()];
            ListUtil.copyTo(segments, result);
            return result;
        }

        startAngle = this.startAngle;
        startPoint = new PointF(this.startPoint.getX(), this.startPoint.getY());
        endAngle = this.startAngle + this.sweepAngle;
        endPoint = new PointF(this.endPoint.getX(), this.endPoint.getY());
        // Starts below 180 are clipped to 180 on the left rim; start 100 with sweep 200 gives
        // 180–300.
        if (startAngle < 180.0F) {
            startAngle = 180.0F;
            startPoint.setX(this.bounds.getLeft());
            startPoint.setY(this.center.getY());
        }

        // The end here is the unwrapped sum, clipped to 360 on the right rim; start 300 with sweep
        // 100 gives 300–360, leaving 0–40 to buildBackSegments.
        if (endAngle > 360.0F) {
            endAngle = 360.0F;
            endPoint.setX(this.bounds.getRight());
            endPoint.setY(this.center.getY());
        }

        ListUtil.add(segments, new SweepSegment(startAngle, endAngle, startPoint, endPoint));
        // A sum above 540 means the slice wraps round past 180 again, so a second piece runs from
        // 180 to the wrapped end angle; start 200 with sweep 350 gives 200–360 and 180–190.
        if (this.startAngle < 360.0F && this.startAngle + this.sweepAngle > 540.0F) {
            startAngle = 180.0F;
            startPoint = new PointF(this.bounds.getLeft(), this.center.getY());
            endAngle = this.getEndAngle();
            endPoint = new PointF(this.endPoint.getX(), this.endPoint.getY());
            ListUtil.add(segments, new SweepSegment(startAngle, endAngle, startPoint, endPoint));
        }

        SweepSegment[] result = new SweepSegment[segments.size()];
        ListUtil.copyTo(segments, result);
        return result;
    }

    /**
     * Top arc from startAngle and lower arc back from the end angle, both spanning the stored
     * rotation, the uncut slice's sweep; start and end are not read.
     */
    private GraphicsPath buildRingPath(float startAngle, float sweepAngle, PointF start, PointF end) {
        GraphicsPath gp = new GraphicsPath();
        gp.addArc(this.bounds, startAngle, this.getRotation());
        gp.addArc(this.bounds.getX(), this.bounds.getY() + this.depth, this.bounds.getWidth(), this.bounds.getHeight(), sweepAngle, -this.getRotation());
        return gp;
    }

    /**
     * Closed band of the wall: top arc from start to end, down by depth at the end, lower arc
     * back, then up at the start.
     */
    private GraphicsPath buildSegmentPath(float startAngle, float sweepAngle, PointF start, PointF end) {
        GraphicsPath gp = new GraphicsPath();
        gp.addArc(this.bounds, startAngle, sweepAngle - startAngle);
        gp.addLine(end.getX() + 1.0E-4F, end.getY(), end.getX(), end.getY() + this.depth);
        gp.addArc(this.bounds.getX(), this.bounds.getY() + this.depth, this.bounds.getWidth(), this.bounds.getHeight(), sweepAngle, startAngle - sweepAngle);
        gp.addLine(start.getX() + 1.0E-4F, start.getY() + this.depth, start.getX(), start.getY());
        gp.closeFigure();
        return gp;
    }

    /**
     * Returns one band path and stores one fill factor at the same index in outFills[0].
     */
    private List buildSegmentList(float startAngle, float sweepAngle, PointF start, PointF end, ArrayList[] outFills) {
        outFills[0] = new ArrayList();
        float tileFill = 0.5F;
        ArrayList segments = new ArrayList();
        float midAngle = startAngle + (sweepAngle - startAngle) / 2.0F;
        // Except for halves of a full ellipse (rotation 360), and only on hosts whose depth
        // percent is under 50, the factor rises from 0.5 to 1.0 as the mid angle goes from 0 to
        // 180; a mid angle of 90 gives 0.75. Otherwise it stays 0.5.
        if (midAngle >= 0.0F && midAngle <= 180.0F && (double) this.getRotation() < 360.0D && this.getHost() != null && this.getHost().getChartSettings().getDepthPercent() < 50) {
            tileFill = 0.5F + midAngle / 180.0F * 0.5F;
        }

        GraphicsPath gp = this.buildSegmentPath(startAngle, sweepAngle, start, end);
        ListUtil.add(outFills[0], tileFill);
        ListUtil.add(segments, gp);
        return segments;
    }

    /**
     * Outline paths to stroke; in general this is a single open path around the band.
     */
    private ArrayList buildArcPaths(float startAngle, float sweepAngle, PointF start, PointF end, float rotation) {
        ArrayList result = new ArrayList();
        if (rotation != 360.0F) {
            GraphicsPath gp = new GraphicsPath();
            gp.addArc(this.bounds, startAngle, sweepAngle - startAngle);
            gp.addLine(end.getX(), end.getY(), end.getX(), end.getY() + this.depth);
            gp.addArc(this.bounds.getX(), this.bounds.getY() + this.depth, this.bounds.getWidth(), this.bounds.getHeight(), sweepAngle, startAngle - sweepAngle);
            gp.addLine(start.getX(), start.getY() + this.depth, start.getX(), start.getY());
            ListUtil.add(result, gp);
        } else {
            // For halves of a full ellipse the top and lower arcs are separate paths, and a
            // vertical line is added only at a start or end angle that rounds to a multiple of
            // 180, on the left or right rim.
            GraphicsPath gpx = new GraphicsPath();
            gpx.addArc(this.bounds, startAngle, sweepAngle - startAngle);
            ListUtil.add(result, gpx);
            gpx = new GraphicsPath();
            gpx.addArc(this.bounds.getX(), this.bounds.getY() + this.depth, this.bounds.getWidth(), this.bounds.getHeight(), sweepAngle, startAngle - sweepAngle);
            ListUtil.add(result, gpx);
            // The angle is rounded to one decimal before the int cast, so 179.96 counts as 180.
            if ((int) MathHelper.round(startAngle, 1) % 180 == 0) {
                gpx = new GraphicsPath();
                gpx.addLine(start.getX(), start.getY() + this.depth, start.getX(), start.getY());
                ListUtil.add(result, gpx);
            }

            if ((int) MathHelper.round(sweepAngle, 1) % 180 == 0) {
                gpx = new GraphicsPath();
                gpx.addLine(end.getX(), end.getY(), end.getX(), end.getY() + this.depth);
                ListUtil.add(result, gpx);
            }
        }

        return result;
    }
}
