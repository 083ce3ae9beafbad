/*
 * Turns the rows of one shape geometry into drawable figures on a PathBuilder and registers that
 * builder, plus any line-end cap builders, in a shared PathOutput. convertGeometry sets up
 * per-geometry state, then lets each row dispatch back through accept to the matching visit
 * method, which appends lines, Bézier curves, arcs or polylines to the current PathEvent figure.
 * The visits share a current point, reading it as their start and advancing it to their end, and
 * most of them first flush pending spline knots, so rows must be visited in geometry order. Open
 * paths get cap builders with their segment ends shortened to make room, a round radius fillets
 * line corners, and after the loop closed-rounded, rectangle and single-ellipse adjustments are
 * applied to the path.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.render.graphics.AngleUtil;
import com.belvovio.metadata.internal.visio.render.graphics.ArcBuilder;
import com.belvovio.metadata.internal.emf.context.CurveSegment;
import com.belvovio.metadata.internal.emf.context.NumberFormatter;
import com.belvovio.metadata.internal.visio.render.graphics.PathBuilder;
import com.belvovio.metadata.internal.visio.render.graphics.PathCommand;
import com.belvovio.metadata.internal.emf.context.PathEvent;
import com.belvovio.metadata.internal.visio.render.graphics.PathOutput;
import com.belvovio.metadata.internal.emf.context.PathSegments;
import com.belvovio.metadata.internal.visio.render.graphics.StrokeStyle;
import com.belvovio.metadata.internal.visio.render.graphics.Transform;
import com.belvovio.metadata.internal.visio.render.pdf.PdfFormat;
import com.belvovio.metadata.internal.text.support.DoubleMath;
import com.belvovio.metadata.internal.text.support.StringHelper;
import com.belvovio.metadata.internal.visio.system.core.TypeCast;
import com.belvovio.metadata.internal.collections.sorted.CollectionUtil;
import com.belvovio.metadata.internal.drawing.Matrix;
import com.belvovio.metadata.internal.drawing.PathPoint;
import com.belvovio.metadata.internal.drawing.Size;
import java.util.ArrayList;

class PathConverter extends TextLayoutBase
{
    /**
     * Source of the shape (type, hidden flag, children, document scale), its width and height for
     * relative rows, and the page whose bounds cull far-away lines.
     */
    private ShapeFormatting context;
    private PathSettings settings;
    private int counter = 0;
    /**
     * Pen position shared by all visit methods: each one reads it as the start of its segment and
     * leaves it at the row's end point, so visiting rows out of order breaks every following
     * segment.
     */
    private PathPoint currentPoint;
    /**
     * Figure that receives segments; visitMoveTo replaces it for every move, and convertGeometry
     * creates one up front when the geometry does not begin with a MoveTo.
     */
    private PathEvent figure;
    /**
     * Collection that receives the finished path and every non-empty cap builder created for open
     * line ends.
     */
    private PathOutput output;
    private PathBuilder path;
    /**
     * The rows of the geometry being converted, kept for neighbour lookups such as the previous
     * line, the last line and the first and final rows.
     */
    private MarkerRegistry segments;
    /**
     * Set by isClosed before any row is visited; caps are built only for open paths, and closed
     * paths drive the rounded start shift and the wrap-around corner lookup.
     */
    private boolean closed;
    /**
     * Only true when closed is also true and endsAtStart confirms the last LineTo or RelLineTo
     * returns to the first move.
     */
    private boolean closedSubpath;
    /**
     * Pending SplineKnot rows, kept in the order CollectionUtil.addSorted gives them; flushSpline
     * turns them into lines and clears the list.
     */
    private ArrayList knots = new ArrayList<>();
    /**
     * Latest SplineStart row; flushSpline reads its points, first and last knot values and degree,
     * so a knot must never be flushed before a start was visited.
     */
    private SplineStart splineStart;
    private Geom geometry;
    private PathPoint[] splinePoints;

    /**
     * Create the path object
     */
    public PathConverter(ShapeFormatting context, float rotation, double inflate, PathSettings settings, PathOutput output)
    {
        // Rotation and inflate are handed to TextLayoutBase; everything else this converter needs
        // is kept in the fields below.
        super(rotation, inflate);
        this.context = context;
        this.settings = settings;
        this.output = output;
    }

    /**
     * Builds the path from the rows of the geometry.
     *
     * @param geometry the geometry to convert
     * @param path the path that receives the figures
     */
    public void convertGeometry(Geom geometry, PathBuilder path) throws Exception
    {
        // For a shape whose type is 2, a geometry whose subpath count equals its total row count
        // produces nothing: the method returns before touching the path, the fields or the output.
        if (this.context.getShape().getType() == 2)
        {
            if (geometry.getPaths().getSubpaths().getCount() == geometry.getPaths().getCount())
            {
                return;
            }
        }

        // Stored before any visit because visitSplineKnot compares knot indices with this
        // geometry's row count.
        this.geometry = geometry;
        // Geometries matching isCircleGeom have their rows resynchronised from the shape through
        // ShapeGeometryHelper with a fresh evaluation context before any coordinate is read.
        if (isCircleGeom(geometry))
        {
            EvaluationContext evalContext = new EvaluationContext(this.context.getShape());
            new FormulaEvaluator(evalContext);
            ShapeGeometryHelper.syncGeometry(this.context.getShape(), geometry, evalContext);
        }

        // Every geometry starts from a new default point, so nothing carries over from a previous
        // call.
        this.currentPoint = new PathPoint();
        this.path = path;
        // Segments need a target figure; when the first row is a MoveTo, visitMoveTo creates it
        // instead, while a leading RelMoveTo gets this figure and then a second one from
        // visitMoveTo.
        if (!(geometry.getPaths().get(0) instanceof MoveTo))
        {
            this.figure = new PathEvent();
            this.path.addEvent(this.figure);
        }

        // closedSubpath is evaluated only for closed geometries and forced false otherwise, so the
        // rounded MoveTo shift and the wrap in findPreviousLine never apply to open paths.
        this.closed = this.isClosed(geometry);
        if (this.closed)
        {
            this.closedSubpath = this.endsAtStart(geometry);
        }
        else
        {
            this.closedSubpath = false;
        }

        path.setClosed(this.closedSubpath);
        path.setIsEllipse(this.isEllipse(geometry));

        // When the shape is hidden, rows whose index is 2 are skipped; rows whose flags equal 2
        // are skipped whatever the hidden state.
        boolean hidden = this.context.getShape().isHidden();

        this.segments = geometry.getPaths();
        for (PathSegment segment : (Iterable<PathSegment>) geometry.getPaths())
        {
            if ((hidden && segment.getIndex() == 2) || segment.getFlags() == 2)
            {
                continue;
            }

            if (segment instanceof SplineStart)
            {
                this.splinePoints = new PathPoint[geometry.getPaths().getCount()];
            }
            // accept calls back the visit method matching the row's concrete type, which appends
            // to this.figure and moves this.currentPoint.
            segment.accept(this);
        }

        // Move the first point of a closed rounded path onto the current end point
        if (this.closed && (geometry.getPaths().getCount() > 1) && (settings.getRoundRadius() > 0.0f)
                && (geometry.getPaths().get(0) instanceof MoveTo || geometry.getPaths().get(0) instanceof RelMoveTo)
                && (geometry.getPaths().get(1) instanceof LineTo || geometry.getPaths().get(1) instanceof RelLineTo)
        )
        {
            // this.figure is the last figure created, so for a path with several moves this edits
            // the first item of the final figure; its first point becomes the current end point
            // scaled by 72, e.g. (1, 0.5) becomes (72, 36).
            Object part = this.figure.getItems().get(0);
            if (part instanceof PathSegments)
            {
                ((PathSegments)part).getPoints().set(0,
                        new PathPoint(this.currentPoint.getX() * 72, this.currentPoint.getY() * 72));
            }
        }

        // The closed flag is copied onto the figure only when the path holds exactly one event;
        // multi-figure paths keep their figures open.
        if (this.path.count() == 1)
        {
            this.figure.setClosed(this.closed);
        }
        // The path is registered once even when the same builder is passed to several calls.
        if (!this.output.contains((Object)this.path))
        {
            this.output.add(this.path);
        }
        // A rectangle path with exactly four LineTo rows gets its rectangle from the fourth and
        // second line end points scaled by 72, e.g. (0, 0) and (2, 1) give the values 0, 0, 144,
        // 72; any other line count instead clears the closed flag.
        if (path.isRect())
        {
            if (geometry.getPaths().getLines().getCount() == 4)
            {
                path.setRect(new Matrix((float)geometry.getPaths().getLines().getLineAt(3).getX().getValue() * 72,
                        (float)geometry.getPaths().getLines().getLineAt(3).getY().getValue() * 72,
                        (float)geometry.getPaths().getLines().getLineAt(1).getX().getValue() * 72,
                        (float)geometry.getPaths().getLines().getLineAt(1).getY().getValue() * 72));
            }
            else
            {
                path.setClosed(false);
            }
        }
        // A circle path with a single item takes a deep copy of the geometry's first Ellipse row
        // as its ellipse.
        if (path.isCircle() && path.getItems().size() == 1)
        {
            path.setEllipse(new Ellipse());
            path.setEllipse((Ellipse)geometry.getPaths().getEllipses().getEllipseAt(0).deepClone());
        }
    }

    /**
     * Generic segment visits add nothing to the figure or the output.
     */
    @Override
    public void visitSegment(PathSegment segment)
    {

    }

    /**
     * Relative coordinates are fractions of the shape size: (0.5, 0.25) on a 4 by 2 shape becomes
     * the absolute move (2, 0.5); only X and Y are copied to the new row.
     */
    @Override
    public void visitRelMoveTo(RelMoveTo moveTo)
    {
        MoveTo newLine = new MoveTo();
        newLine.getX().setValue(moveTo.getX().getValue() * context.getWidth());
        newLine.getY().setValue(moveTo.getY().getValue() * context.getHeight());
        this.visitMoveTo(newLine);
    }

    /**
     * toAbsoluteLine keeps the row index, so visitLineTo's corner rounding and neighbour checks
     * still find this row's position.
     */
    @Override
    public void visitRelLineTo(RelLineTo lineTo)
    {
        this.visitLineTo(this.toAbsoluteLine(lineTo));
    }

    /**
     * End and control points are scaled by width and height, while the angle and the ratio are
     * copied unchanged before delegating to the absolute arc.
     */
    @Override
    public void visitRelEllipticalArcTo(RelEllipticalArcTo o)
    {
        EllipticalArcTo newArc = new EllipticalArcTo();
        newArc.getX().setValue(o.getX().getValue() * context.getWidth());
        newArc.getY().setValue(o.getY().getValue() * context.getHeight());
        newArc.getX1().setValue(o.getX1().getValue() * context.getWidth());
        newArc.getY1().setValue(o.getY1().getValue() * context.getHeight());
        newArc.getAngle().setValue(o.getAngle().getValue());
        newArc.getRatio().setValue(o.getRatio().getValue());
        this.visitEllipticalArcTo(newArc);
    }

    @Override
    public void visitRelQuadBezTo(RelQuadBezTo o)
    {
        // Pending knots are flushed first so the spline lines come before this curve and the curve
        // starts at the spline's last knot.
        if (knots.size() > 0)
        {
            this.flushSpline();
        }
        // Three points make a quadratic curve: current point, scaled control point, scaled end
        // point.
        this.figure.add(
                new CurveSegment(this.currentPoint,
                        new PathPoint((float)(o.getX1().getValue() * this.context.getWidth()),
                                (float)(o.getY1().getValue() * this.context.getHeight())),
                        new PathPoint((float)(o.getX().getValue() * this.context.getWidth()),
                                (float)(o.getY().getValue() * this.context.getHeight()))));
        // Advances the pen to the unshifted scaled end point so the next row starts where the
        // curve ends.
        this.currentPoint = new PathPoint((float)(o.getX().getValue() * this.context.getWidth()),
                (float)(o.getY().getValue() * this.context.getHeight()));
    }

    @Override
    public void visitRelCubBezTo(RelCubBezTo o)
    {
        if (knots.size() > 0)
        {
            this.flushSpline();
        }
        // Empty end coordinates are written back as 0 on the row itself, so the curve ends on the
        // shape's zero edge and later reads of the row see 0.
        if (o.getY().isEmpty())
            o.getY().setValue(0.0);
        if (o.getX().isEmpty())
            o.getX().setValue(0.0);

        // Four points make a cubic curve; the control points are scaled the same way as the end
        // point.
        this.figure.add(
                new CurveSegment(this.currentPoint,
                        new PathPoint((float)(o.getX1().getValue() * this.context.getWidth()),
                                (float)(o.getY1().getValue() * this.context.getHeight())),
                        new PathPoint((float)(o.getX2().getValue() * this.context.getWidth()),
                                (float)(o.getY2().getValue() * this.context.getHeight())),
                        new PathPoint((float)(o.getX().getValue() * this.context.getWidth()),
                                (float)(o.getY().getValue() * this.context.getHeight()))));

        this.currentPoint = new PathPoint((float)(o.getX().getValue() * this.context.getWidth()),
                (float)(o.getY().getValue() * this.context.getHeight()));
    }

    @Override
    public void visitMoveTo(MoveTo moveTo)
    {
        // Flushing here ends any spline before the new move, drawing it into the old figure.
        if (this.knots.size() > 0)
        {
            this.flushSpline();
        }

        // Every move starts a new PathEvent, so the following segments form a separate figure.
        this.figure = new PathEvent();
        this.path.addEvent(this.figure);

        float x = (float)moveTo.getX().getValue();
        float y = (float)moveTo.getY().getValue();

        // For a closed rounded subpath the start is pushed along the first line by the corner
        // radius, leaving room for the fillet drawn when the path returns to this corner.
        if (this.closedSubpath && this.settings.getRoundRadius() > 0.0f)
        {
            if (this.segments.getLines().getCount() > 0)
            {
                // lastLine is the line before the first one, which wraps to the final LineTo
                // because closedSubpath is true, and nextLine is the line before that.
                LineTo firstLine = this.segments.getLines().getLineAt(0);
                LineTo lastLine = this.findPreviousLine(firstLine);
                LineTo nextLine = this.findPreviousLine(lastLine);

                // A move sharing X with the first line is shifted in Y toward that line; e.g.
                // radius 0.2, move (0, 0), first line (0, 1), nextLine X 0.3: limitRadius gives
                // 0.2 and 0.15, so y becomes 0.15.
                if (moveTo.getX().getValue() == firstLine.getX().getValue())
                {
                    float radiusMoveTo = this.settings.getRoundRadius();
                    if (nextLine != null && firstLine != null)
                    {
                        radiusMoveTo = Math.min(this.limitRadius(firstLine.getY().getValue(), moveTo.getY().getValue()),
                                                this.limitRadius(nextLine.getX().getValue(), moveTo.getX().getValue()));
                    }

                    // The shift goes toward the first line's end, up when it lies above the move
                    // and down otherwise.
                    if (firstLine.getY().getValue() > moveTo.getY().getValue())
                    {
                        y += radiusMoveTo;
                    }
                    else
                    {
                        y -= radiusMoveTo;
                    }
                }
                else
                {
                    // The horizontal case mirrors the vertical one: the X distance to the first
                    // line and the Y distance to nextLine limit the radius, and x moves toward the
                    // first line.
                    if (moveTo.getY().getValue() == firstLine.getY().getValue())
                    {
                        float radiusMoveTo = this.settings.getRoundRadius();
                        if (nextLine != null && firstLine != null)
                        {
                            radiusMoveTo = Math.min(this.limitRadius(firstLine.getX().getValue(), moveTo.getX().getValue()),
                                                    this.limitRadius(nextLine.getY().getValue(), moveTo.getY().getValue()));
                        }
                        if (firstLine.getX().getValue() > moveTo.getX().getValue())
                        {
                            x += radiusMoveTo;
                        }
                        else
                        {
                            x -= radiusMoveTo;
                        }
                    }
                }
            }
        }

        // When the rows at positions index - 2 and index are both LineTo and the move sits on
        // their shared corner (same Y as the first, same X as the second), the move is drawn as a
        // line instead; visitLineTo then sets the current point, and the x and y shift above is
        // discarded.
        if (this.closedSubpath && moveTo.getIndex() > 2 && this.segments.getCurves().getCount() > 0)
        {
            PathSegment prevSegment = this.segments.get(moveTo.getIndex() - 2);
            PathSegment nextSegment = this.segments.get(moveTo.getIndex());

            if (prevSegment instanceof LineTo && nextSegment instanceof LineTo
                && moveTo.getY().getValue() == ((LineTo)prevSegment).getY().getValue()
                && moveTo.getX().getValue() == ((LineTo)nextSegment).getX().getValue())
            {
                LineTo newLine = new LineTo();
                newLine.getX().setValue(moveTo.getX().getValue());
                newLine.getY().setValue(moveTo.getY().getValue());
                this.visitLineTo(newLine);
                return;
            }
        }

        this.currentPoint = new PathPoint(x, y);
    }

    @Override
    public void visitLineTo(LineTo lineTo)
    {
        // Pending knots must become lines before this line, which starts at the spline's last
        // knot.
        if (this.knots.size() > 0)
        {
            this.flushSpline();
        }

        // end stays unshortened; the shortened copy is built below, and the pen is moved to end
        // only when no corner was rounded.
        PathPoint end = new PathPoint((float)lineTo.getX().getValue(), (float)lineTo.getY().getValue());

        // Skip lines that end far outside the page bounds
        if  (this.context.getPage() != null && ((Math.abs(end.getX()) > this.context.getPage().getPageSetup().getBounds().getMaxX().getValue() * 1000)
            || (Math.abs(end.getY()) > this.context.getPage().getPageSetup().getBounds().getMaxY().getValue() * 1000)))
        {
           // A culled line adds nothing and leaves the current point where it was, so the next
           // segment still starts from the previous end; e.g. with a page MaxX of 8.5, any |x|
           // above 8500 is culled.
           return;
        }

        // Cap builders are always created but reach the output only when applyCap put something
        // into them.
        PathBuilder startCapPath = new PathBuilder();
        PathBuilder endCapPath = new PathBuilder();

        float startShortenOffset = 0;
        float endShortenOffset = 0;

        // Closed paths get no caps and no shortening, so both offsets stay 0.
        if ((!this.closed))
        {
            // A start cap is drawn when this line begins at a path start found by startsSubpathAt,
            // or when the geometry is just a move and a line as judged by isSimpleCurve.
            if ((this.startsSubpathAt(lineTo) || this.isSimpleCurve()))
            {
                // Start cap is applied before the tangent transform
                startShortenOffset = this.applyCap(startCapPath, this.currentPoint, true);
                // The rotation pivots on the line start scaled by 72 and aligns the cap with the
                // direction from the current point to end.
                startCapPath.setTransform(this.tangentTransform(this.currentPoint, end, true));
                if (startCapPath.count() > 0)
                {
                    this.output.add(startCapPath);
                }
            }
            // An end cap is drawn when this line's end matches the last line row's end point, or
            // when the geometry is just a move and a line.
            if (this.isDuplicateEnd(lineTo) || this.isSimpleCurve())
            {
                endShortenOffset = this.applyCap(endCapPath, end, false);
                // Same direction as the start cap, but the pivot is end scaled by 72.
                endCapPath.setTransform(this.tangentTransform(this.currentPoint, end, false));
                if (endCapPath.count() > 0)
                {
                    this.output.add(endCapPath);
                }
            }
        }

        PathPoint pathStart, pathEnd;

        // Horizontal line: shorten the ends along the x axis
        if (Math.abs(this.currentPoint.getY() - end.getY()) < 1E-05)
        {
            // For right-to-left lines the signs flip so that both offsets still move the ends
            // inward.
            if (end.getX() >= this.currentPoint.getX())
            {
                pathStart = new PathPoint(this.currentPoint.getX() + startShortenOffset, this.currentPoint.getY());
                pathEnd = new PathPoint(end.getX() - endShortenOffset, end.getY());
            }
            else
            {
                pathStart = new PathPoint(this.currentPoint.getX() - startShortenOffset, this.currentPoint.getY());
                pathEnd = new PathPoint(end.getX() + endShortenOffset, end.getY());
            }
        }
        else
        {
            // In this branch Y always differs, so for these cap settings the start offset is
            // dropped on every non-horizontal line and the end offset is kept only when the line
            // is vertical.
            if (settings.getStartCap() == 13 || settings.getEndCap() == 13
                    || settings.getEndCap() == 39)
            {
                if (this.currentPoint.getX() != end.getX())
                {
                    endShortenOffset = 0;
                }
                if (this.currentPoint.getY() != end.getY())
                {
                    startShortenOffset = 0;
                }
            }
            // Non-horizontal lines are shortened along Y only, toward each other: from (2, 0) to
            // (2, 3) with offsets 0.1 and 0.2 the segment is (2, 0.1) to (2, 2.8); a slanted line
            // keeps its X values.
            float direction = this.currentPoint.getY() < end.getY() ? 1.0f : -1.0f;
            pathStart = new PathPoint(this.currentPoint.getX(), this.currentPoint.getY() + (direction * startShortenOffset));
            pathEnd = new PathPoint(end.getX(), end.getY() - direction * endShortenOffset);
        }

        // roundCorner reads the current point as the start of this line, so the shortened start
        // must be in place first.
        this.currentPoint = pathStart;

        if (this.settings.getRoundRadius() > 1E-05)
        {
            // When a fillet is drawn, roundCorner has already added the line up to the arc and
            // moved the pen to the arc end, so this line must not be added again.
            if (this.roundCorner(lineTo))
            {
                return;
            }
        }

        this.figure.addLine(pathStart, pathEnd);
        // The pen moves to the unshortened end, so the next segment starts at the true corner, not
        // the shortened one.
        this.currentPoint = end;
    }

    @Override
    public void visitArcTo(ArcTo arcTo)
    {

        if (this.knots.size() > 0)
        {
            this.flushSpline();
        }
        PathPoint end = new PathPoint((float)arcTo.getX().getValue(), (float)arcTo.getY().getValue());
        // Scaled by 72 for the end cap pivot, like the cap pivots in tangentTransform.
        PathPoint endPx = new PathPoint((float)arcTo.getX().getValue() * 72, (float)arcTo.getY().getValue() * 72);
        PathPoint start = this.currentPoint;

        PathBuilder startCap = new PathBuilder();
        PathBuilder endCap = new PathBuilder();
        // Caps are built here whether or not the path is closed; the checks at the end decide
        // whether they are output.
        float startShortenOffset = this.applyCap(startCap, start, true);
        float endShortenOffset = this.applyCap(endCap, end, false);

        float distance = distance(start, end);
        // A is the chord length and B the signed sweep, the bulge of the arc measured from the
        // chord midpoint; its sign picks the side the arc bulges to.
        float A = distance;
        float B = (float)arcTo.getSweep().getValue();

        // A zero or empty sweep, or a zero-length chord, falls through to a straight line.
        if (B != 0.0f && !arcTo.getSweep().isEmpty() && A != 0.0f)
        {
            // Calculate arc R
            float arcR = ((4.0f * B * B + A * A) / (8.0f * Math.abs(B)));
            PathPoint arcMid = midpoint(start, end);

            // 1. Transform to the coordinate system where the chord is centered at 0,0
                // 1.1. Translate to the middle of the chord
                // 1.2. Rotate the chord
                // 1.3. Mirror the X axis if B < 0
            Transform toCartesian = new Transform();
            // 1.1
            toCartesian.translate(-arcMid.getX(), -arcMid.getY());
            // 1.2
            float sinAngle = (end.getY() - start.getY()) / A;
            // Sine and cosine of the chord direction; A is non-zero here, so the divisions are
            // defined.
            float cosAngle = (end.getX() - start.getX()) / A;
            toCartesian.multiply(new Transform(
                        sinAngle, cosAngle,
                        -cosAngle, sinAngle,
                        0f, 0f
                    ),
                    1);
            // 1.3
            toCartesian.scale(B < 0 ? -1.0f : 1.0f, 1.0f, 1);

            PathPoint cStart = toCartesian.apply(start);
            PathPoint cEnd = toCartesian.apply(end);

            // 2. Calculate the bounds of the arc circle
            Matrix arcRect = new Matrix(new PathPoint(Math.abs(B) - 2*arcR, -arcR), new Size(2 * arcR, 2 * arcR));

            // The start angle begins a quarter turn from the X axis, the side chosen by the sign
            // of B, with a fixed extra offset once the bulge exceeds half the chord.
            double arcStartAngle = B < 0 ? 0.5f * Math.PI : -0.5f * Math.PI;
            if (Math.abs(B) > A / 2f)
            {
                arcStartAngle += 0.12566370614359174;
            }

            // Angle whose sine is (R - |B|) / R; when that ratio leaves asin's domain the result
            // is NaN and the method returns without drawing or moving the current point,
            // discarding both caps.
            double arcScaleX = Math.asin((arcR - Math.abs(B)) / arcR);
            if (Double.isNaN(arcScaleX))
            {
                return;
            }

            // Angle between X axis and chord
            double chordAngle;
            // Uses the absolute Y values of both ends, so the angle depends on their distance from
            // the X axis rather than on their signed positions.
            chordAngle = Math.asin((Math.abs(end.getY()) - Math.abs(start.getY())) / A);
            if (B < 0)
            {
                arcStartAngle = arcStartAngle - arcScaleX + chordAngle;
            }
            else
            {
                arcStartAngle = arcStartAngle + arcScaleX + chordAngle;
            }

            // The start cap is turned about the unscaled start point by the computed start angle
            // in degrees.
            startCap.setTransform(new Transform());
            startCap.getTransform().rotateAt((float)AngleUtil.toDegrees(arcStartAngle), start, 1);

            // The end cap angle is twice the chord angle minus the start angle, turned half a turn
            // more when the arc runs right to left or when it lands between 90 and 180 degrees
            // with a negative row Y.
            double arcEndAngle = 2 * Math.asin((Math.abs(end.getY()) - Math.abs(start.getY())) / A);
            arcEndAngle += -arcStartAngle;
            float endAngleDegress = (float)AngleUtil.toDegrees(arcEndAngle);
            if (start.getX() > end.getX() || endAngleDegress > 90 && endAngleDegress < 180 && arcTo.getY().getValue() < 0)
            {
                arcEndAngle += Math.PI;
            }
            endCap.setTransform(new Transform());
            endCap.getTransform().rotateAt((float)AngleUtil.toDegrees(arcEndAngle), endPx, 1);

            // The cap offsets shorten the arc along the local X axis, divided by cos(arcScaleX) to
            // account for the circle's slope near the ends.
            PathPoint cStartSh = new PathPoint(cStart.getX() + (float)(startShortenOffset / Math.cos(arcScaleX)), cStart.getY());
            PathPoint cEndSh = new PathPoint(cEnd.getX() + (float)(endShortenOffset / Math.cos(arcScaleX)), cEnd.getY());

            // 3. Calculate beziers for arc
            PathCommand[] bezs = (new ArcBuilder(arcRect, cStartSh, cEndSh)).toCurves();

            // 4. Calculate inverse matrix and transform bezier
            Transform backFromCartesian = new Transform(sinAngle, -cosAngle, cosAngle, sinAngle, 0f, 0f);

            // Undoes step 1 in reverse order: mirror back, rotate back, then translate back to the
            // chord midpoint.
            Transform allTransforms = new Transform();
            allTransforms.scale(B < 0 ? -1.0f : 1.0f, 1.0f, 1);
            allTransforms.multiply(backFromCartesian, 1);
            allTransforms.translate(arcMid.getX(), arcMid.getY(), 1);

            for (int i = 0; i < bezs.length; i++)
            {
                CurveSegment segment = new CurveSegment(bezs[i]);
                segment.transform(allTransforms);
                // Without a start offset a short line joins the exact start to the first curve,
                // closing any gap the curve approximation left; the last curve gets the same
                // treatment toward end.
                if (i == 0 && startShortenOffset == 0)
                {
                    this.figure.addLine(start, segment.getEndpoints().getFirst());
                }
                this.figure.add(segment);
                if (i == bezs.length - 1 && endShortenOffset == 0)
                {
                    this.figure.addLine(segment.getEndpoints().getLast(), end);
                }
            }
        }
        else
        {
            // The straight fallback is shortened along X only, whatever the line's slope.
            PathPoint lineStart = new PathPoint(start.getX() + startShortenOffset, start.getY());
            PathPoint lineEnd = new PathPoint(end.getX() - endShortenOffset, end.getY());
            this.figure.addLine(lineStart, lineEnd);
        }

        // The pen moves to the unshortened end, so the next row starts exactly at the arc's end
        // point.
        this.currentPoint = end;

        // The start cap is output only when this arc is the row at position 1, right after the
        // first row; the end cap only when it is the final row.
        if (this.segments.get(1).equals(arcTo) && startCap.count() > 0)
            this.output.add(startCap);
        if (this.segments.get(this.segments.getCount() - 1).equals(arcTo) && endCap.count() > 0)
            this.output.add(endCap);
    }

    @Override
    public void visitEllipticalArcTo(EllipticalArcTo ellipticalArcTo)
    {
        if (this.knots.size() > 0)
        {
            this.flushSpline();
        }
        PathPoint start = this.currentPoint;
        PathPoint startPx = new PathPoint(this.currentPoint.getX() * 72, this.currentPoint.getY() * 72);

        // Empty end coordinates are written back to the row as 0 before they are read, so later
        // reads of the row see 0 as well.
        if (ellipticalArcTo.getY().isEmpty())
        {
            ellipticalArcTo.getY().setValue(0.0);
        }
        if (ellipticalArcTo.getX().isEmpty())
        {
            ellipticalArcTo.getX().setValue(0.0);
        }

        PathPoint end = new PathPoint((float)ellipticalArcTo.getX().getValue(), (float)ellipticalArcTo.getY().getValue());
        PathPoint endPx = new PathPoint((float)ellipticalArcTo.getX().getValue() * 72, (float)ellipticalArcTo.getY().getValue() * 72);

        PathBuilder startCap = new PathBuilder();
        PathBuilder endCap = new PathBuilder();
        float startShortenOffset = 0;
        float endShortenOffset = 0;

        // Offsets are computed for both ends, but the caps are output only under the conditions
        // checked at the end of this method.
        startShortenOffset = this.applyCap(startCap, start, true);
        endShortenOffset = this.applyCap(endCap, end, false);

        // Construct arc by scaling circle

        //// Properties and derivative calculations ////
        PathPoint diameterPoint = new PathPoint((float)ellipticalArcTo.getX1().getValue(), (float)ellipticalArcTo.getY1().getValue());
        // The row angle is in radians; the transforms below take degrees.
        float arcRotationDegrees = (float)AngleUtil.toDegrees(ellipticalArcTo.getAngle().getValue());
        int arcInversion = 0;
        float arcVerticalScale = (float)ellipticalArcTo.getRatio().getValue();

        // An out of range ratio or collinear points give a straight line
        if (arcVerticalScale <= 0.0f || arcVerticalScale >= 1000.0f || isCollinear(start, diameterPoint, end))
        {
            PathPoint lineStart = new PathPoint(start.getX() + startShortenOffset, start.getY());
            PathPoint lineEnd = new PathPoint(end.getX() - endShortenOffset, end.getY());
            this.figure.addLine(lineStart, lineEnd);
        }
        else
        {
            // Rotating by the negative arc angle and scaling Y by the ratio turns the ellipse into
            // a circle, whose centre is the circumcentre of the three transformed points.
            Transform toLocalTransform = new Transform();
            toLocalTransform.rotate(-arcRotationDegrees);
            toLocalTransform.scale(1, arcVerticalScale, 1);
            PathPoint centralPoint = toLocalTransform.apply(start);
            PathPoint localCenter = intersectLines(centralPoint, toLocalTransform.apply(diameterPoint), toLocalTransform.apply(end));
            // Collinear transformed points make intersectLines divide by zero; when the centre's X
            // is NaN or its Y infinite the method returns without drawing or moving the pen.
            if (Float.isNaN(localCenter.getX()) || Float.isInfinite(localCenter.getY()))
            {
                return;
            }

            // A is the circle radius in local space and becomes the ellipse's X semi-axis; B = A /
            // ratio is its Y semi-axis, e.g. A = 1 and ratio 0.5 give B = 2.
            float A = distance(centralPoint, localCenter);
            float B = A / arcVerticalScale;

            //// Create arc ////
            Matrix arcRect = new Matrix(new PathPoint(-A, -B), new Size(2 * A, 2 * B));

            // Maps the local centre back: undo the Y scaling, then undo the rotation.
            Transform toEllipseTransform = new Transform();
            toEllipseTransform.scale(1.0f, 1.0f / arcVerticalScale);
            toEllipseTransform.rotate(arcRotationDegrees, 1);
            PathPoint ellipseCenter = toEllipseTransform.apply(localCenter);

            // Moves the origin to the ellipse centre and removes the arc rotation, so the three
            // points can be read as angles on an axis-aligned ellipse.
            toEllipseTransform = new Transform();
            toEllipseTransform.translate(-ellipseCenter.getX(), -ellipseCenter.getY());
            toEllipseTransform.rotate(-arcRotationDegrees, 1);
            PathPoint diameterPointEllipse = toEllipseTransform.apply(diameterPoint);
            PathPoint startPointEllipse = toEllipseTransform.apply(start);
            PathPoint endPointEllipse = toEllipseTransform.apply(end);

            // atan2 gives angles in (-π, π]; adding 2π puts all three in [0, 2π) so they can be
            // compared directly.
            double startPointEllipseAngle = Math.atan2(startPointEllipse.getY(), startPointEllipse.getX());
            if (startPointEllipseAngle < 0)
                startPointEllipseAngle += 2 * Math.PI;
            double endPointEllipseAngle = Math.atan2(endPointEllipse.getY(), endPointEllipse.getX());
            if (endPointEllipseAngle < 0)
                endPointEllipseAngle += 2 * Math.PI;
            double diameterPointEllipseAngle = Math.atan2(diameterPointEllipse.getY(), diameterPointEllipse.getX());
            if (diameterPointEllipseAngle < 0)
                diameterPointEllipseAngle += 2 * Math.PI;

            // Use diameter point to decide angle direction
            double curveSweep = endPointEllipseAngle - startPointEllipseAngle;
            // When the diameter point's angle is not between the start and end angles, the arc
            // goes the long way round: e.g. start 0, end π/2, diameter π gives a sweep of π/2 - 2π
            // = -3π/2.
            if ((diameterPointEllipseAngle > startPointEllipseAngle
                 && diameterPointEllipseAngle > endPointEllipseAngle)
                || (diameterPointEllipseAngle < startPointEllipseAngle
                    && diameterPointEllipseAngle < endPointEllipseAngle))
            {
                // Sweep the other way around
                if (curveSweep < 0)
                    curveSweep += 2 * Math.PI;
                else
                    curveSweep -= 2 * Math.PI;
            }

            // Caps alignment
            double[] startEndAngles = this.computeArcAngles(ellipticalArcTo);
            double startVectorAngle = startEndAngles[0];

            boolean forward = true;

            // When both the start tangent angle and the arc angle are positive, the direction used
            // to shorten the start is reversed.
            if (startVectorAngle > 0 && ellipticalArcTo.getAngle().getValue() > 0)
            {
                forward = false;
            }

            startCap.setTransform(new Transform());
            startCap.getTransform().rotateAt((float)AngleUtil.toDegrees(startVectorAngle), startPx, 1);

            double endVectorAngle = startEndAngles[1];
            endCap.setTransform(new Transform());
            endCap.getTransform().rotateAt((float)AngleUtil.toDegrees(endVectorAngle), endPx, 1);

            // One curve per started 45 degrees of sweep, e.g. 100 degrees gives 3; with more than
            // one curve and a start offset, the start angle is moved back and the sweep widened by
            // atan2(offset, distance to centre), e.g. offset 0.1 at distance 1 gives about 0.0997
            // rad.
            int curveCount = (int)(Math.abs(AngleUtil.toDegrees(curveSweep)) / 45) + 1;
            if (Math.min(curveCount, 8) > 1 && startShortenOffset > 0)
            {
                float centerDistance = distance(start, ellipseCenter);

                // When the end Y is exactly 0 the shift ignores forward and uses the positive
                // sign.
                if (end.getY() != 0)
                {
                    startPointEllipseAngle -= ((forward ? 1 : -1) * Math.atan2(startShortenOffset, centerDistance));
                    curveSweep += ((forward ? 1 : -1) * Math.atan2(startShortenOffset, centerDistance));
                }
                else
                {
                    startPointEllipseAngle -= Math.atan2(startShortenOffset, centerDistance);
                    curveSweep += Math.atan2(startShortenOffset, centerDistance);
                }
            }
            //// Create Bezier curves for arc ////
            PathCommand[] bezs = (new ArcBuilder(arcRect, AngleUtil.toDegrees(startPointEllipseAngle), AngleUtil.toDegrees(curveSweep))).toCurves();

            // Rotate then translate: the inverse of the centring transform used to measure the
            // angles.
            Transform fromEllipseTransform = new Transform();
            fromEllipseTransform.rotate(arcRotationDegrees, 1);
            fromEllipseTransform.translate(ellipseCenter.getX(), ellipseCenter.getY(), 1);

            // A single curve cannot be shortened through the angle, so its first point is moved by
            // the offset times the sine of the start tangent, with the Y part divided by the
            // ratio.
            if (bezs.length == 1 && startShortenOffset > 0)
            {
                PathPoint startPoint = new PathPoint(
                        bezs[0].getFirst().getX() - (forward ? 1 : -1) * (float)(startShortenOffset * Math.sin(startVectorAngle)),
                        bezs[0].getFirst().getY() + (forward ? 1 : -1) * (float)(startShortenOffset * Math.sin(startVectorAngle)
                                                                                 / arcVerticalScale));
                bezs[0].setFirst(startPoint);
            }

            for (int i = 0; i < bezs.length; i++)
            {
                CurveSegment segment = new CurveSegment(bezs[i]);
                segment.transform(fromEllipseTransform);
                this.figure.add(segment);
            }
        }

        // Set even when the arc fell back to a line, so the next row always starts at this row's
        // end point.
        this.currentPoint = end;

        // Caps are output only for open paths and only when this row's index equals the row count.
        if (!this.closed && arcInversion == 0 && ellipticalArcTo.getIndex() == this.segments.getCount())
        {
            if (startCap.count() > 0)
                this.output.add(startCap);
            if (endCap.count() > 0)
                this.output.add(endCap);
        }
    }

    /**
     * Rebuilds the same ellipse frame as visitEllipticalArcTo from the current point, which
     * therefore must not have moved yet, and returns the start and end tangent angles in radians,
     * arc rotation included; it does no NaN check of its own.
     */
    private double[] computeArcAngles(EllipticalArcTo ellipticalArcTo)
    {
        PathPoint start = this.currentPoint;
        PathPoint end = new PathPoint((float)ellipticalArcTo.getX().getValue(), (float)ellipticalArcTo.getY().getValue());
        PathPoint diameterPoint = new PathPoint((float)ellipticalArcTo.getX1().getValue(), (float)ellipticalArcTo.getY1().getValue());
        float arcRotationDegrees = (float)AngleUtil.toDegrees(ellipticalArcTo.getAngle().getValue());
        float arcVerticalScale = (float)ellipticalArcTo.getRatio().getValue();

        Transform toLocalTransform = new Transform();
        toLocalTransform.rotate(-arcRotationDegrees);
        toLocalTransform.scale(1, arcVerticalScale, 1);

        PathPoint localStart = toLocalTransform.apply(start);
        PathPoint localCenter = intersectLines(localStart, toLocalTransform.apply(diameterPoint), toLocalTransform.apply(end));

        float A = distance(localStart, localCenter);
        float B = A / arcVerticalScale;

        Transform toEllipseTransform = new Transform();
        toEllipseTransform.scale(1.0f, 1.0f / arcVerticalScale);
        toEllipseTransform.rotate(arcRotationDegrees, 1);
        PathPoint ellipseCenter = toEllipseTransform.apply(localCenter);

        toEllipseTransform = new Transform();
        toEllipseTransform.translate(-ellipseCenter.getX(), -ellipseCenter.getY());
        toEllipseTransform.rotate(-arcRotationDegrees, 1);
        PathPoint diameterPointEllipse = toEllipseTransform.apply(diameterPoint);
        PathPoint startPointEllipse = toEllipseTransform.apply(start);
        PathPoint endPointEllipse = toEllipseTransform.apply(end);

        // These angles stay in atan2's (-π, π] range, unlike the normalised ones in
        // visitEllipticalArcTo.
        double startPointEllipseAngle = Math.atan2(startPointEllipse.getY(), startPointEllipse.getX());
        double endPointEllipseAngle = Math.atan2(endPointEllipse.getY(), endPointEllipse.getX());
        double diameterPointEllipseAngle = Math.atan2(diameterPointEllipse.getY(), diameterPointEllipse.getX());

        // Use diameter point to decide angle direction
        boolean arcWindingDirection = false;
        // The winding is reversed when the three angles are in one of three cyclic orders: end >
        // start > diameter, diameter > end > start, or start > diameter > end.
        if (endPointEllipseAngle > startPointEllipseAngle
              && startPointEllipseAngle > diameterPointEllipseAngle
              || diameterPointEllipseAngle > endPointEllipseAngle
              && endPointEllipseAngle > startPointEllipseAngle
              || startPointEllipseAngle > diameterPointEllipseAngle
              && diameterPointEllipseAngle > endPointEllipseAngle)
        {
            arcWindingDirection = true;
        }

        // Calculate real start vector angle
        double startVectorAngle = Math.atan(A * A * startPointEllipse.getY()
                                                / (B * B * startPointEllipse.getX()));

        // atan only covers (-π/2, π/2), so points on the left half of the ellipse get a half turn
        // added or removed to face the right way.
        if (startPointEllipseAngle > Math.PI / 2)
            startVectorAngle += Math.PI;
        else if (startPointEllipseAngle < -Math.PI / 2)
            startVectorAngle -= Math.PI;

        // A quarter turn from the normal gives the tangent, its sign set by the winding direction.
        startVectorAngle += (arcWindingDirection ? -1 : 1) * Math.PI / 2;

        // Adds the arc rotation back in radians, giving the angle in the unrotated drawing frame.
        startVectorAngle += ellipticalArcTo.getAngle().getValue();

        // Calculate real end vector angle
        double endVectorAngle = Math.atan(A * A * endPointEllipse.getY()
                                              / (B * B * endPointEllipse.getX()));

        if (endPointEllipseAngle > Math.PI / 2)
            endVectorAngle += Math.PI;
        else if (endPointEllipseAngle < -Math.PI / 2)
            endVectorAngle -= Math.PI;

        endVectorAngle += (arcWindingDirection ? -1 : 1) * Math.PI / 2;

        endVectorAngle += ellipticalArcTo.getAngle().getValue();

        return new double[] { startVectorAngle, endVectorAngle };
    }

    @Override
    public void visitEllipse(Ellipse ellipse)
    {
        if (this.knots.size() > 0)
        {
            this.flushSpline();
        }

        PathPoint center = new PathPoint((float)ellipse.getX().getValue(), (float)ellipse.getY().getValue());
        PathPoint d1 = new PathPoint((float)ellipse.getX1().getValue(), (float)ellipse.getY1().getValue());
        PathPoint d2 = new PathPoint((float)ellipse.getX2().getValue(), (float)ellipse.getY2().getValue());

        // Semi-axes are the distances from the centre to the two axis points, so the ellipse is
        // axis-aligned whatever direction those points lie in.
        float a = distance(d1, center);
        float b = distance(d2, center);

        Matrix arcRect = new Matrix(new PathPoint(center.getX() - a, center.getY() - b), new Size(2 * a, 2 * b));

        // A full 0 to 360 degree arc; the current point is left unchanged by this row.
        ArcBuilder arc = new ArcBuilder(arcRect, 0.0, 360.0);
        // An ellipse with zero width and height adds nothing.
        if (arc.getSize().getWidth() == 0 && arc.getSize().getHeight() == 0)
        {
            return;
        }
        // When only one size is zero, a line is drawn from the first axis point to the second,
        // each moved by half of the builder's reported size.
        if (arc.getSize().getWidth() == 0 || arc.getSize().getHeight() == 0)
        {
            // A flat ellipse is drawn as a line
            PathPoint start = new PathPoint((float)ellipse.getX1().getValue(),
                    (float)ellipse.getY1().getValue() + arc.getSize().getHeight() / 2);
            PathPoint end = new PathPoint((float)ellipse.getX2().getValue() - arc.getSize().getWidth() / 2,
                    (float)ellipse.getY2().getValue() - arc.getSize().getHeight());

            this.figure.addLine(start, end);
        }
        else
        {
            this.figure.addArc(arc);
        }
    }

    @Override
    public void visitNurbsTo(NURBSTo o)
    {
        // Pending spline knots are not flushed here, so this curve starts from the current point
        // as it stands.
        PathPoint start = this.currentPoint;

        PathPoint end = new PathPoint((float)o.getX().getValue(),
                (float)o.getY().getValue());

        PathBuilder startCap = new PathBuilder();
        PathBuilder endCap = new PathBuilder();
        float startShortenOffset = 0;
        float endShortenOffset = 0;

        // Document scale factors applied to control-point columns whose flag below is 0.
        float scaleX = (float)this.context.getShape().getDocumentSettings().getScaleX().getValue();
        float scaleY = (float)this.context.getShape().getDocumentSettings().getScaleY().getValue();

        String nurbsFormulaValue = o.getNurbsFormula().getValue().trim();
        // A blank value falls back to the row's formula text.
        if (nurbsFormulaValue.length() == 0)
        {
            nurbsFormulaValue = o.getNurbsFormula().getFormula().getFormulaData().trim();
        }

        try
        {
            // Arguments between the six-character prefix and the closing character
            String[] data = StringHelper.splitChar(nurbsFormulaValue.substring(6, 6 + (nurbsFormulaValue.length() - 7)), ',');

            double x = o.getX().getValue();
            double y = o.getY().getValue();
            double x1 = o.getX1().getValue();
            double y1 = o.getY1().getValue();
            double x2 = o.getX2().getValue();
            double y2 = o.getY2().getValue();

            // data[0] ends up as the final knot value, data[1] is the degree, and data[2] and
            // data[3] decide whether the X and Y columns of the control points are scaled.
            double weight = NumberFormatter.parseDouble(data[0].trim());
            int nurbsDegree = PdfFormat.parseInt(data[1].trim());
            int firstKnotLast = PdfFormat.parseInt(data[2].trim());
            int lastKnotLast = PdfFormat.parseInt(data[3].trim());

            double colScaleX = 1;
            double colScaleY = 1;

            if (firstKnotLast == 0)
            {
                colScaleX = scaleX;
            }
            if (lastKnotLast == 0)
            {
                colScaleY = scaleY;
            }

            PointSequence curvePoints = new PointSequence();
            DoubleSequence knots = new DoubleSequence();
            DoubleSequence weights = new DoubleSequence();

            // The sequences are framed by the row's own values: knots start with X2 and end with
            // X1 then data[0], weights start with Y2 and end with Y1, and points run from the
            // current point to the row end point.
            knots.add(x2);
            weights.add(y2);
            curvePoints.add(Vector2.of(this.currentPoint.getX(), this.currentPoint.getY()));
            // Remaining arguments come in groups of four (x, y, knot, weight); integer division
            // ignores an incomplete trailing group, e.g. 12 values give two control points.
            for (int i = 0; i < (data.length - 4) / 4; i++)
            {
                double dataCurveX = NumberFormatter.parseDouble(data[4 + i * 4 + 0].trim());
                double dataCurveY = NumberFormatter.parseDouble(data[4 + i * 4 + 1].trim());
                double dataCurveknot = NumberFormatter.parseDouble(data[4 + i * 4 + 2].trim());
                double dataCurveWeight = NumberFormatter.parseDouble(data[4 + i * 4 + 3].trim());

                curvePoints.add(Vector2.of(dataCurveX * colScaleX, dataCurveY * colScaleY));
                knots.add(dataCurveknot);
                weights.add(dataCurveWeight);
            }

            knots.add(x1);
            knots.add(weight);
            weights.add(y1);
            curvePoints.add(Vector2.of(x, y));

            // For n control points the solver gets n + 2 points, n + 3 knots and n + 2 weights.
            double[][] splinePoints = CurveSolver.solve(curvePoints, knots, weights, nurbsDegree).getPoints();

            // Sampled points are joined by straight lines; a pair with a null entry on either side
            // is skipped, leaving a gap.
            for (int i = 0; i < splinePoints.length - 1; i++)
            {
                if (splinePoints[i] == null)
                {
                    continue;
                }
                if (splinePoints[i + 1] == null)
                {
                    continue;
                }
                this.figure.addLine(new PathPoint((float)splinePoints[i][0], (float)splinePoints[i][1]),
                        new PathPoint((float)splinePoints[i + 1][0], (float)splinePoints[i + 1][1]));
            }

            // Reached only when parsing and solving succeeded; any exception above leaves the pen
            // where it was and the lines added so far in the figure.
            this.currentPoint = end;

            if (!this.closed)
            {
                this.applyCap(startCap, start, true);
                if (startCap.count() > 0)
                {
                    // The start cap is aimed from the start at the third sampled point.
                    startCap.setTransform(this.tangentTransform(start, new PathPoint((float)splinePoints[2][0], (float)splinePoints[2][1]), true));
                    this.output.add(startCap);
                }

                this.applyCap(endCap, end, false);
                if (endCap.count() > 0)
                {
                    // The end cap is aimed from the sampled point whose position is the figure's
                    // item count minus 2, toward the end point.
                    endCap.setTransform(this.tangentTransform(new PathPoint((float)splinePoints[this.figure.count() - 2][0],
                                                                            (float)splinePoints[this.figure.count() - 2][1]), end, false));
                    this.output.add(endCap);
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public void visitPolylineTo(PolylineTo o) throws Exception
    {
        if (this.knots.size() > 0)
        {
            this.flushSpline();
        }
        // A row without a points formula is drawn as a straight line to its end point.
        if (o.getPointsFormula().isEmpty())
        {
            this.convertToLine(o);
            return;
        }

        PointData pointData = new PointData(2);

        // The formula's own parser is used when present; if it yields no values, the raw value is
        // parsed again as an XML expression.
        if (!o.getPointsFormula().getFormula().isEmpty() && o.getPointsFormula().getFormula().getParser() != null)
        {
            o.getPointsFormula().getFormula().getParser().parse();
            pointData = o.getPointsFormula().getFormula().getParser().getResult();
        }

        if (pointData.getValues() == null || pointData.getValues().length == 0)
        {
            ExpressionParser formulaParser = new XmlExpressionParser(new ExpressionItemFactoryXML(),
                    o.getPointsFormula().getValue());
            formulaParser.parse();
            pointData = formulaParser.getResult();
        }

        // Fewer than four values cannot hold a flag pair and a point, so the row becomes a
        // straight line.
        if (pointData.getValues() == null || pointData.getValues().length < 4)
        {
            this.convertToLine(o);
        }
        else
        {
            double[] coords = pointData.getValues();

            // Point 0 is the current point and the last slot is the row's end point; e.g. 8 values
            // give 5 points, with values 2 to 7 filling slots 1 to 3.
            PathPoint[] points = new PathPoint[(coords.length) / 2 + 1];
            int scaleX = coords[0] == 0 ? 1 : 0; // Scale by the shape width when the first x is 0
            int scaleY = coords[1] == 0 ? 1 : 0; // Scale by the shape height when the first y is 0

            points[0] = new PathPoint(this.currentPoint.getX(), this.currentPoint.getY());
            // The first value pair is used only for the scale flags and is never drawn.
            for (int i = 2; i < coords.length; i += 2)
            {
                float pointX = scaleX != 0 ? (float)coords[i] * context.getWidth() : (float)coords[i];
                float pointY = scaleY != 0 ? (float)coords[i + 1] * context.getHeight() : (float)coords[i + 1];
                points[i / 2] = new PathPoint(pointX, pointY);
            }
            // Grab the end point from the line data
            points[points.length - 1] = new PathPoint((float)o.getX().getValue(), (float)o.getY().getValue());
            this.figure.addPolyline(points);
            this.currentPoint = new PathPoint((float)o.getX().getValue(), (float)o.getY().getValue());

        }
    }

    /**
     * Samples the pending spline into straight lines: points run from the current point through
     * the SplineStart point and every knot's point, knots from the start's Y1 and X1 through every
     * knot's X1 to the start's X2, e.g. two knots give 4 points and 5 knot values, solved without
     * weights.
     */
    private void flushSpline()
    {
        PointSequence curvePoints = new PointSequence();
        DoubleSequence knotValues = new DoubleSequence(this.knots.size() + 3);
        double firstKnot = this.splineStart.getY1().getValue();
        double lastKnot = this.splineStart.getX2().getValue();
        int degree = this.splineStart.getDegree().getValue();

        SplineKnot lastPoint = (SplineKnot)this.knots.get(this.knots.size() - 1);
        PathPoint lastPointStruct = new PathPoint((float)lastPoint.getX().getValue(), (float)lastPoint.getY().getValue());

        knotValues.add(firstKnot);
        knotValues.add(this.splineStart.getX1().getValue());
        curvePoints.add(Vector2.of(this.currentPoint.getX(), this.currentPoint.getY()));
        curvePoints.add(Vector2.of(this.splineStart.getX().getValue(), this.splineStart.getY().getValue()));
        for (int i = 0; i < this.knots.size(); i++)
        {
            SplineKnot knot = (SplineKnot)this.knots.get(i);
            knotValues.add(knot.getX1().getValue());
            curvePoints.add(Vector2.of(knot.getX().getValue(), knot.getY().getValue()));
        }
        knotValues.add(lastKnot);

        double[][] splinePoints = CurveSolver.solve(curvePoints, knotValues, null, degree).getPoints();
        // Consecutive sampled points are joined only when both exist.
        for (int i = 0; i < splinePoints.length - 1; i++)
        {
            if (splinePoints[i] != null && splinePoints[i + 1] != null)
            {
                this.figure.addLine(new PathPoint((float)splinePoints[i][0], (float)splinePoints[i][1]),
                        new PathPoint((float)splinePoints[i + 1][0], (float)splinePoints[i + 1][1]));
            }
        }

        // The pen moves to the last knot's point and the list is emptied, so a second flush has
        // nothing to draw.
        this.currentPoint = lastPointStruct;
        this.knots.clear();
    }

    private void convertToLine(PolylineTo o)
    {
        // Only X and Y are copied; the new row keeps its default index.
        LineTo newLine = new LineTo();
        newLine.getX().setValue(o.getX().getValue());
        newLine.getY().setValue(o.getY().getValue());
        this.visitLineTo(newLine);
        return;
    }

    @Override
    public void visitSplineStart(SplineStart splineStart)
    {
        // A new start ends the previous spline before replacing the start row that flushSpline
        // reads.
        if (this.knots.size() > 0)
        {
            this.flushSpline();
        }
        this.splineStart = splineStart;
    }

    @Override
    public void visitSplineKnot(SplineKnot splineKnot)
    {
        // The knot is held until the spline ends: here when it is the geometry's last row,
        // otherwise when the next visit that flushes runs.
        CollectionUtil.addSorted(this.knots, splineKnot);
        // The last row of the geometry ends the spline
        if (splineKnot.getIndex() == this.geometry.getPaths().getCount())
        {
            this.flushSpline();
        }
    }

    /**
     * Caps the corner radius at half the distance between two coordinates: radius 0.2 with a
     * distance of 0.3 gives 0.15, with a distance of 1 it stays 0.2.
     */
    private float limitRadius(double a, double b)
    {
        float delta = (float)Math.abs((a - b));
        if (this.settings.getRoundRadius() > (delta / 2))
        {
            return (delta / 2);
        }
        else
        {
            return this.settings.getRoundRadius();
        }
    }

    private LineTo toAbsoluteLine(RelLineTo relLine)
    {
        LineTo newLine = new LineTo();
        newLine.getX().setValue(relLine.getX().getValue() * this.context.getWidth());
        newLine.getY().setValue(relLine.getY().getValue() * this.context.getHeight());
        // The index is kept so position-based lookups like roundCorner still find this row.
        newLine.setIndex(relLine.getIndex());

        return newLine;
    }

    /**
     * Returns the LineTo before the given one; for the first line, or one not in the list, a
     * closed subpath wraps to the last line, and otherwise the RelLineTo one index before the
     * matching relative row is converted to absolute, or null when there is none.
     */
    private LineTo findPreviousLine(LineTo baseline)
    {
        int index = this.segments.getLines().indexOf(baseline);
        if (index > 0)
        {
            return this.segments.getLines().getLineAt(index - 1);
        }
        else if (this.closedSubpath && this.segments.getLines().getCount() > 0)
        {
            return this.segments.getLines().getLineAt(this.segments.getLines().getCount() - 1);
        }
        else
        {
            LineTo prev = null;
            RelLineTo relLine = this.segments.getRelLines().findRelLineAt(baseline.getIndex());
            if (relLine != null)
            {
                index = relLine.getIndex();
                relLine = this.segments.getRelLines().findRelLineAt(index - 1);
                if (relLine != null)
                {
                    prev = toAbsoluteLine(relLine);
                }
            }

            return prev;
        }
    }

    /**
     * Draws a line from the current point to a fillet start and an arc around the corner at this
     * line's end, when a neighbouring line exists and the fillet fits on both legs; it returns
     * false to let the caller draw the plain line.
     */
    private boolean roundCorner(LineTo lineTo)
    {
        LineTo prevLine = null;
        PathSegment prevSegment = null;

        // The neighbour is the row at position index; past the end, a closed path takes the first
        // row among positions 0 to index - 2 that is not a move.
        int index = lineTo.getIndex();
        if (index < this.segments.getCount())
        {
            prevSegment = this.segments.get(index);
        }
        else if (this.closed)
        {
            for (int i = 0; i < index - 1; i++)
            {
                if (!(this.segments.get(i) instanceof MoveTo) && !(this.segments.get(i) instanceof RelMoveTo))
                {
                    prevSegment = this.segments.get(i);
                    break;
                }
            }
        }

        if (prevSegment instanceof LineTo)
        {
            prevLine = (LineTo)prevSegment;
        }
        else if (prevSegment instanceof RelLineTo)
        {
            prevLine = this.toAbsoluteLine((RelLineTo)prevSegment);
        }

        float radius = this.settings.getRoundRadius();

        if (radius > 0 && prevLine != null)
        {
            // M : this.currentPoint, P0 : lineTo, P1 : prevLine
            double distM_P0 = Math.sqrt(Math.pow((lineTo.getX().getValue() - this.currentPoint.getX()), 2) + Math.pow((lineTo.getY().getValue() - this.currentPoint.getY()), 2));
            double distP1_P0 = Math.sqrt(Math.pow((lineTo.getX().getValue() - prevLine.getX().getValue()), 2) + Math.pow((lineTo.getY().getValue() - prevLine.getY().getValue()), 2));

            // Directions from the corner P0 toward the line start M and toward the neighbour P1;
            // the difference, folded into 0 to π, is the corner angle, and angleCenter lies on its
            // bisector.
            double angleP0M = Math.atan2((this.currentPoint.getY() - lineTo.getY().getValue()), (this.currentPoint.getX() - lineTo.getX().getValue()));
            double angleP0P1 = Math.atan2((prevLine.getY().getValue() - lineTo.getY().getValue()), (prevLine.getX().getValue() - lineTo.getX().getValue()));

            double angleRotation = 0;
            double angleCenter = 0;
            boolean counterClockwise = false;
            if (angleP0P1 > angleP0M)
            {
                if ((angleP0P1 - angleP0M) > (Math.PI))
                {
                    counterClockwise = true;
                    angleRotation = 2 * Math.PI - (angleP0P1 - angleP0M);
                    angleCenter = angleP0M - angleRotation / 2d;
                }
                else
                {
                    counterClockwise = false;
                    angleRotation = angleP0P1 - angleP0M;
                    angleCenter = angleP0P1 - angleRotation / 2d;
                }
            }
            else
            {
                if ((angleP0M - angleP0P1) > (Math.PI))
                {
                    counterClockwise = false;
                    angleRotation = 2 * Math.PI - (angleP0M - angleP0P1);
                    angleCenter = angleP0P1 - angleRotation / 2d;
                }
                else
                {
                    counterClockwise = true;
                    angleRotation = angleP0M - angleP0P1;
                    angleCenter = angleP0M - angleRotation / 2d;
                }
            }

            // The fillet radius is limited so its tangent point stays on the incoming leg and uses
            // at most half the other leg: a right angle with radius 0.2 and legs of 1 gives
            // min(0.2, 1, 0.5) = 0.2.
            float fillet = (float)Math.min((float)Math.min(radius, distM_P0 * Math.tan(angleRotation / 2)), distP1_P0 * Math.tan(angleRotation / 2) / 2);
            if (fillet > 1E-4 && angleRotation > 1E-3)
            {
                // Calculate Arc center
                double baseline = Math.abs(fillet / Math.sin(angleRotation / 2));
                double distanceToArcStart = Math.sqrt(Math.pow(baseline, 2) - Math.pow(fillet, 2));

                double centerX = (double)lineTo.getX().getValue() + Math.cos(angleCenter) * baseline;
                double centerY = (double)lineTo.getY().getValue() + Math.sin(angleCenter) * baseline;

                double arcStartX = (double)lineTo.getX().getValue() + Math.cos(angleP0M) * distanceToArcStart;
                double arcStartY = (double)lineTo.getY().getValue() + Math.sin(angleP0M) * distanceToArcStart;
                PathPoint arcStart = new PathPoint((float)arcStartX, (float)arcStartY);

                double arcEndX = lineTo.getX().getValue() + Math.cos(angleP0P1) * distanceToArcStart;
                double arcEndY = lineTo.getY().getValue() + Math.sin(angleP0P1) * distanceToArcStart;
                PathPoint arcEnd = new PathPoint((float)arcEndX, (float)arcEndY);

                PathPoint corner = new PathPoint((float)lineTo.getX().getValue(), (float)lineTo.getY().getValue());
                PathPoint prevPoint = new PathPoint((float)prevLine.getX().getValue(), (float)prevLine.getY().getValue());

                // If either tangent point falls off its leg, within 1E-05, no fillet is drawn.
                if (!this.isPointOnSegment(this.currentPoint, corner, arcStart) ||
                    !this.isPointOnSegment(corner, prevPoint, arcEnd))
                {
                    return false;
                }

                Matrix arcRect = new Matrix(new PathPoint((float)centerX - fillet, (float)centerY - fillet), new Size(2 * fillet, 2 * fillet));
                double startAngle = AngleUtil.toDegrees(Math.atan2(arcStart.getY() - centerY, arcStart.getX() - centerX));
                // The arc turns through π minus the corner angle, 90 degrees for a right angle,
                // signed by the winding found above.
                double curveSweep = AngleUtil.toDegrees(Math.PI - angleRotation);
                ArcBuilder arc = new ArcBuilder(arcRect, startAngle, curveSweep * (counterClockwise ? 1 : -1));

                this.figure.addLine(this.currentPoint, arcStart);
                this.figure.addArc(arc);
                // The pen is left at the fillet's end on the next leg, so the following line
                // continues from there.
                this.currentPoint = arcEnd;
                return true;
            }
        }
        return false;
    }

    /**
     * True when l3 lies on the segment l1 to l2: its cross product is within 1E-05 of zero and it
     * sits in the segment's bounding box widened by 1E-05.
     */
    private boolean isPointOnSegment(PathPoint l1, PathPoint l2, PathPoint l3)
    {
        boolean isCollinear = Math.abs(this.crossProduct(l1, l2, l3)) <= 1E-05;
        boolean isWithinRange = Math.min(l1.getX(), l2.getX()) <= (l3.getX() + 1E-05)
            && l3.getX() <= (Math.max(l1.getX(), l2.getX()) + 1E-05)
            && Math.min(l1.getY(), l2.getY()) <= (l3.getY() + 1E-05)
            && l3.getY() <= (Math.max(l1.getY(), l2.getY()) + 1E-05);

        return isCollinear && isWithinRange;
    }

    private double crossProduct(PathPoint l1, PathPoint l2, PathPoint l3)
    {
        // Twice the signed area of the triangle l1, l2, l3; zero when the three points are
        // collinear.
        return (l2.getX() - l1.getX()) * (l3.getY() - l1.getY()) -
        (l3.getX() - l1.getX()) * (l2.getY() - l1.getY());
    }

    /**
     * Circumcentre of three points, where the perpendicular bisectors of p1p2 and p2p3 meet: e.g.
     * (1, 0), (0, 1), (-1, 0) give (0, 0); for collinear points the denominator is 0 and the
     * result is infinite or NaN.
     */
    private PathPoint intersectLines(PathPoint p1, PathPoint p2, PathPoint p3)
    {
        PathPoint m1 = midpoint(p1, p2);
        PathPoint m2 = midpoint(p2, p3);

        double a1 = p2.getX() - (double)p1.getX();
        double b1 = p2.getY() - (double)p1.getY();
        double c1 = a1 * m1.getX() + b1 * m1.getY();

        double a2 = p3.getX() - (double)p2.getX();
        double b2 = p3.getY() - (double)p2.getY();
        double c2 = a2 * m2.getX() + b2 * m2.getY();

        double denominator = a1 * b2 - a2 * b1;

        double x = (b2 * c1 - b1 * c2) / denominator;
        double y = (-a2 * c1 + a1 * c2) / denominator;

        return new PathPoint((float)x, (float)y);
    }

    private PathPoint midpoint(PathPoint p1, PathPoint p2)
    {
        return new PathPoint((p1.getX() + p2.getX()) / 2, (p1.getY() + p2.getY()) / 2);
    }

    private boolean isCollinear(PathPoint p1, PathPoint p2, PathPoint p3)
    {
        // Cross-multiplied slopes avoid dividing by zero on vertical segments; the test is an
        // exact float comparison.
        float slope1 = (p2.getY() - p1.getY()) * (p3.getX() - p2.getX());
        float slope2 = (p2.getX() - p1.getX()) * (p3.getY() - p2.getY());

        // Check if the slopes are equal (collinear)
        return slope1 - slope2 == 0;
    }

    private float distance(PathPoint p1, PathPoint p2)
    {
        return (float)Math.sqrt((p2.getX() - p1.getX()) * (p2.getX() - p1.getX()) + (p2.getY() - p1.getY()) * (p2.getY() - p1.getY()));
    }

    /**
     * Compares the first MoveTo with the end point of a final LineTo, EllipticalArcTo or ArcTo, or
     * a first RelMoveTo with a final RelLineTo, after rounding to 4 decimals; an empty geometry is
     * open and a geometry not starting with a move counts as closed.
     */
    private boolean isClosed(Geom geometry)
    {
        boolean closedFigure = false;
        if (geometry.getPaths().getCount() > 0)
        {
            // Any other final row type leaves these at Double.MAX_VALUE, so the comparison below
            // fails and the path counts as open.
            double x1 = Double.MAX_VALUE, y1 = Double.MAX_VALUE;

            MoveTo m1 = TypeCast.cast(geometry.getPaths().get(0), MoveTo.class);

            if (geometry.getPaths().get(geometry.getPaths().getCount() - 1) instanceof LineTo)
            {
                x1 = TypeCast.cast(geometry.getPaths().get(geometry.getPaths().getCount() - 1), LineTo.class).getX().getValue();
                y1 = TypeCast.cast(geometry.getPaths().get(geometry.getPaths().getCount() - 1), LineTo.class).getY().getValue();
            }
            else if (geometry.getPaths().get(geometry.getPaths().getCount() - 1) instanceof EllipticalArcTo)
            {
                x1 = TypeCast.cast(geometry.getPaths().get(geometry.getPaths().getCount() - 1), EllipticalArcTo.class).getX().getValue();
                y1 = TypeCast.cast(geometry.getPaths().get(geometry.getPaths().getCount() - 1), EllipticalArcTo.class).getY().getValue();
            }
            else if (geometry.getPaths().get(geometry.getPaths().getCount() - 1) instanceof ArcTo)
            {
                x1 = TypeCast.cast(geometry.getPaths().get(geometry.getPaths().getCount() - 1), ArcTo.class).getX().getValue();
                y1 = TypeCast.cast(geometry.getPaths().get(geometry.getPaths().getCount() - 1), ArcTo.class).getY().getValue();
            }

            // TypeCast.cast is treated as absent when it returns null, so a RelMoveTo first row is
            // handled here.
            if (m1 == null)
            {
                RelMoveTo rm1 = TypeCast.cast(geometry.getPaths().get(0), RelMoveTo.class);
                if (rm1 != null)
                {
                    if (geometry.getPaths().get(geometry.getPaths().getCount() - 1) instanceof RelLineTo)
                    {
                        x1 = TypeCast.cast(geometry.getPaths().get(geometry.getPaths().getCount() - 1), RelLineTo.class).getX().getValue();
                        y1 = TypeCast.cast(geometry.getPaths().get(geometry.getPaths().getCount() - 1), RelLineTo.class).getY().getValue();
                    }
                    closedFigure = DoubleMath.roundToDecimals(rm1.getX().getValue(), 4) == DoubleMath.roundToDecimals(x1, 4) &&
                    DoubleMath.roundToDecimals(rm1.getY().getValue(), 4) == DoubleMath.roundToDecimals(y1, 4);
                }
                else
                {
                    closedFigure = true;
                }
            }
            else
            {
                closedFigure = DoubleMath.roundToDecimals(m1.getX().getValue(), 4) == DoubleMath.roundToDecimals(x1, 4) &&
                DoubleMath.roundToDecimals(m1.getY().getValue(), 4) == DoubleMath.roundToDecimals(y1, 4);
            }
        }

        return closedFigure;
    }

    /**
     * True only when the first row is an Ellipse.
     */
    private boolean isEllipse(Geom geometry)
    {
        Ellipse e1 = (Ellipse)TypeCast.cast(geometry.getPaths().get(0), Ellipse.class);
        if (e1 == null)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Like isClosed but only for a final LineTo or RelLineTo, whose stored coordinates are
     * compared as they stand with the first MoveTo or RelMoveTo; any other combination returns
     * false.
     */
    private boolean endsAtStart(Geom geometry)
    {
        MoveTo m1 = TypeCast.cast(geometry.getPaths().get(0), MoveTo.class);
        RelMoveTo rm1 = TypeCast.cast(geometry.getPaths().get(0), RelMoveTo.class);
        double x1 = Double.MAX_VALUE, y1 = Double.MAX_VALUE;

        if (m1 == null && rm1 == null)
        {
            return false;
        }

        if (geometry.getPaths().get(geometry.getPaths().getCount() - 1) instanceof LineTo)
        {
            double x2 = TypeCast.cast(geometry.getPaths().get(geometry.getPaths().getCount() - 1), LineTo.class).getX().getValue();
            double y2 = TypeCast.cast(geometry.getPaths().get(geometry.getPaths().getCount() - 1), LineTo.class).getY().getValue();

            if (m1 != null)
            {
                return DoubleMath.roundToDecimals(m1.getX().getValue(), 4) == DoubleMath.roundToDecimals(x2, 4) && DoubleMath.roundToDecimals(m1.getY().getValue(), 4) == DoubleMath.roundToDecimals(y2, 4);
            }
            else if (rm1 != null)
            {
                return DoubleMath.roundToDecimals(rm1.getX().getValue(), 4) == DoubleMath.roundToDecimals(x2, 4) && DoubleMath.roundToDecimals(rm1.getY().getValue(), 4) == DoubleMath.roundToDecimals(y2, 4);
            }
        }
        else if (geometry.getPaths().get(geometry.getPaths().getCount() - 1) instanceof RelLineTo)
        {
            double x2 = TypeCast.cast(geometry.getPaths().get(geometry.getPaths().getCount() - 1), RelLineTo.class).getX().getValue();
            double y2 = TypeCast.cast(geometry.getPaths().get(geometry.getPaths().getCount() - 1), RelLineTo.class).getY().getValue();

            if (m1 != null)
            {
                return DoubleMath.roundToDecimals(m1.getX().getValue(), 4) == DoubleMath.roundToDecimals(x2, 4) && DoubleMath.roundToDecimals(m1.getY().getValue(), 4) == DoubleMath.roundToDecimals(y2, 4);
            }
            else if (rm1 != null)
            {
                return DoubleMath.roundToDecimals(rm1.getX().getValue(), 4) == DoubleMath.roundToDecimals(x2, 4) && DoubleMath.roundToDecimals(rm1.getY().getValue(), 4) == DoubleMath.roundToDecimals(y2, 4);
            }
        }

        return false;
    }

    private boolean isCircleGeom(Geom geom)
    {
        // Shape with four children whose geometry has five rows, four of them lines
        if (geom.getRangeY().getValue() == 2 && context.getShape().getChildren().getCount() == 4
            && geom.getPaths() != null && geom.getPaths().getCount() == 5 && geom.getPaths().getLines().getCount() == 4)
        {
            return true;
        }
        return false;
    }

    /**
     * A line ending at (0, 0), other than the row with index 0, never counts; otherwise true when
     * the current point equals a MoveTo whose index is 1, or the stored coordinates of any
     * RelMoveTo.
     */
    private boolean startsSubpathAt(LineTo line)
    {
        if (line.getX().getValue() == 0 && line.getY().getValue() == 0 && line.getIndex() != 0)
        {
            return false;
        }

        for (MoveTo moveTo : (Iterable<MoveTo>) this.segments.getMoveTos())
        {
            if (this.currentPoint.getX() == (float)moveTo.getX().getValue()
                && this.currentPoint.getY() == (float)moveTo.getY().getValue()
                && moveTo.getIndex() == 1)
                return true;
        }

        for (RelMoveTo moveTo : (Iterable<RelMoveTo>) this.segments.getRelMoveTos())
        {
            if (this.currentPoint.getX() == (float)moveTo.getX().getValue() && this.currentPoint.getY() == (float)moveTo.getY().getValue()) return true;
        }
        return false;
    }

    /**
     * Compares the line's end with the last RelLineTo, scaled, when any relative lines exist,
     * otherwise with the last LineTo; any line sharing that end point also matches.
     */
    private boolean isDuplicateEnd(LineTo line)
    {
        if (this.segments.getRelLines().getCount() > 0)
        {
            LineTo lastLine = this.toAbsoluteLine(this.segments.getRelLines().getRelLineAt(this.segments.getRelLines().getCount() - 1));
            return (lastLine.getX().getValue() == line.getX().getValue() && lastLine.getY().getValue() == line.getY().getValue());
        }
        else if (this.segments.getLines().getCount() > 0)
        {
            LineTo lastLine = this.segments.getLines().getLineAt(this.segments.getLines().getCount() - 1);
            return (lastLine.getX().getValue() == line.getX().getValue() && lastLine.getY().getValue() == line.getY().getValue());
        }

        return false;
    }

    /**
     * True for exactly a move and a line, or for longer geometries when every row from position 2
     * on has flags 2, the rows convertGeometry skips, so only the first two rows are drawn.
     */
    private boolean isSimpleCurve()
    {
        if (this.segments.getCount() < 2)
            return false;
        if (this.segments.getCount() == 2)
        {
            if (!(this.segments.get(0) instanceof MoveTo) || !(this.segments.get(1) instanceof LineTo))
                return false;
        }
        else if (this.segments.getCount() > 2)
        {
            for (int i = 2; i < this.segments.getCount(); i++)
            {
                if (this.segments.get(i).getFlags() != 2)
                    return false;
            }

        }
        return true;
    }

    /**
     * Returns the distance by which the segment end must be shortened for the cap, or 0 when the
     * path has no stroke or the cap setting for that end is 0.
     */
    private float applyCap(PathBuilder target, PathPoint center, boolean start)
    {
        if (this.path.getStroke() == null
            || (this.settings.getStartCap() == 0 && start)
            || (this.settings.getEndCap() == 0 && !start))
            return 0.0f;

        // The cap stroke keeps the path colour, uses the path width divided by the inherited
        // AngleRange, and has its dash set to 0.
        float circleDiameter = this.path.getStroke().getWidth() / (float)AngleRange;
        target.setStroke(new StrokeStyle(this.path.getStroke().getColor(), (float)circleDiameter));
        target.getStroke().setDash(0);

        return Strings.applyCaps(target, center, this.settings, start, (float)AngleRange);
    }

    /**
     * Rotation aligning a cap with the direction from start to end, pivoting on the chosen end
     * scaled by 72: start (0, 0) and end (0, 1) give 90 degrees about (0, 0) when atStart is true.
     */
    private Transform tangentTransform(PathPoint start, PathPoint end, boolean atStart)
    {
        Transform transform = new Transform();
        PathPoint reference = atStart ? new PathPoint(start.getX() * 72, start.getY() * 72) : new PathPoint(end.getX() * 72, end.getY() * 72);
        double angle;
        double deltaX = end.getX() - start.getX();
        double deltaY = end.getY() - start.getY();

        angle = Math.atan2(deltaY, deltaX);

        transform.rotateAt((float)AngleUtil.toDegrees(angle), reference);
        return transform;
    }
}
