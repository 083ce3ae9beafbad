/*
 * Turns plotter-style drawing commands into a tree of rendering nodes. While a path is open,
 * drawing commands append segments to pathSegments; otherwise they wrap their geometry in a
 * PathNode, style it through applyGraphicsState and add it to currentObject, the Canvas2 group
 * whose matrix maps plotter units onto the page. applyTransform builds that group from the anchor,
 * scale, origin, clip and rotation state, and it is rebuilt after changes to orientation,
 * rotation, mapping, clip or line style; resetState first drops the old group if nothing was drawn
 * into it. Text is laid out by labelHandler, whose cursor syncCurrentPoint copies back into
 * currentPoint. A closed path is split into figures by endPath, gathered into pendingClip by
 * closePath, and emitted only when fillOrClip runs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.hpgl;

import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.drawing.Pen;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.ArcSegment2;
import com.belvovio.metadata.internal.foundation.rendering.BezierCurve2;
import com.belvovio.metadata.internal.foundation.rendering.BezierSegment2;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;
import com.belvovio.metadata.internal.foundation.rendering.PathFigure;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.text.MatrixFormatter;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;
import com.belvovio.metadata.internal.pcl.document.ArcSegment;
import com.belvovio.metadata.internal.pcl.document.Color;
import com.belvovio.metadata.internal.pcl.document.PclFont;
import com.belvovio.metadata.internal.pcl.document.PclTextRun;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.FontHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.HPGLFontHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.PCLCalculator;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Each Canvas2 in the inherited objects list is one transform group, and ApsNode children hold the
 * drawn paths and glyph runs.
 */
public class PclPathPainter extends HpglCanvas<Canvas2, ApsNode> {
    protected HPGLFontHelper fontHelper;
    /**
     * Figures split out of pathSegments by endPath; closePath moves them into one node and clears
     * the list, and beginPath clears it too.
     */
    protected List<PathFigure> subpaths = new ArrayList<>();
    /**
     * Set by closePath only when at least one figure was collected; fillOrClip does nothing while
     * it is null and does not clear it, so a second call without a new path adds the same node
     * again.
     */
    protected PathNode pendingClip;

    public PclPathPainter(ComposerContext composer) {
        super(composer);
        fontHelper = new HPGLFontHelper(composer, this);
        // Every text method below goes through this layout object, which is bound to this painter.
        labelHandler = new RotatedTextLayout(this);
    }

    @Override
    public void setShadingEnabled(boolean isShadingEnabled, float[] shadingPattern) {
        super.setShadingEnabled(isShadingEnabled, shadingPattern);
        // The shading pattern is then handled by setDashPattern below as a list of x,y pairs.
        setDashPattern(shadingPattern);
    }

    @Override
    public void setDashPattern(float[] values) {
        super.setDashPattern(values);
        // A null or empty array does nothing beyond the super call.
        if (values == null || values.length == 0)
            return;
        // The array is replaced by the result of padToEven, and the loops below read it in x,y
        // pairs.
        values = padToEven(values);
        float[] polyline;
        // In an open, committed path the polyline holds only the given points, since the path
        // already has its start; otherwise the current point is placed first, making the array two
        // longer.
        if (pathOpen && pathCommitted) {
            polyline = new float[values.length];
            // With clipEnabled each pair is an offset from the previous point, e.g. current
            // (10,10) and values {5,0,0,5} give (15,10),(15,15), leaving the current point at
            // (15,15); otherwise the pairs are absolute and the last pair becomes the current
            // point.
            if (clipEnabled) {
                for (int i = 0; i < values.length; i += 2) {
                    polyline[i] = currentPoint.x + values[i];
                    polyline[i + 1] = currentPoint.y + values[i + 1];
                    currentPoint.x = polyline[i];
                    currentPoint.y = polyline[i + 1];
                }
            } else {
                System.arraycopy(values, 0, polyline, 0, values.length);
                currentPoint.x = values[values.length - 2];
                currentPoint.y = values[values.length - 1];
            }
            // Clearing the flag makes the next polyline in the same open path take the else branch
            // and begin at the current point again.
            pathCommitted = false;
        } else {
            polyline = new float[values.length + 2];
            polyline[0] = currentPoint.x;
            polyline[1] = currentPoint.y;
            if (clipEnabled) {
                for (int i = 0; i < values.length; i += 2) {
                    polyline[i + 2] = currentPoint.x + values[i];
                    polyline[i + 2 + 1] = currentPoint.y + values[i + 1];
                    currentPoint.x = polyline[i + 2];
                    currentPoint.y = polyline[i + 2 + 1];
                }
            } else {
                System.arraycopy(values, 0, polyline, 2, values.length);
                currentPoint.x = values[values.length - 2];
                currentPoint.y = values[values.length - 1];
            }
        }
        // Geometry is emitted only when shading is enabled; without it, only the current point
        // moves and labels may still be drawn. In an open path the polyline joins the pending
        // segments, otherwise it becomes a standalone stroked path.
        if (shadingEnabled) {
            PolyLineSegment polyLineSegment = new PolyLineSegment(polyline);
            if (pathOpen) {
                pathSegments.add(polyLineSegment);
            } else {
                PathFigure figure = new PathFigure();
                figure.appendNode(polyLineSegment);
                PathNode path = new PathNode();
                path.addChild((ApsNode) figure);
                applyGraphicsState(path, false, null);
                currentObject.addChild((ApsNode) path);
            }
        }
        // In character mode with a label character above space, that character is laid out once
        // for each pair, at the position taken straight from values.
        if (charMode && labelChar > ' ') {
            String str = String.valueOf(labelChar);
            PclFont labelFont = textFont;
            // The symbol font is used whenever paint is disabled, the same choice drawText makes.
            if (!paintEnabled) {
                labelFont = symbolFont;
            }
            // The size is divided by scaleY and anisoScaleY to offset the vertical scale that the
            // group matrix applies to every child.
            PclFont font = new PclFont(getComposer().getFontFactory().createFont(labelFont.getName(), labelFont.getSize() / scaleY / anisoScaleY, labelFont.getStyleFlags()));
            applyPaint(font);
            for (int i = 0; i < values.length; i += 2) {
                PclTextRun labelRun = (PclTextRun) labelHandler.layout(str, values[i], values[i + 1], font).get(0);
                currentObject.addChild(labelRun.render(this));
            }
        }
    }

    @Override
    public void drawText(String str) {
        PclFont style = textFont;
        if (!paintEnabled) {
            style = symbolFont;
        }
        float textX = currentPoint.x;
        float textY = currentPoint.y;
        // Unlike the other font setups, drawText also enlarges the size by 1.05 before offsetting
        // the scale, e.g. size 12 with scaleY 2 and anisoScaleY 1 gives 12 * 1.05 / 2 = 6.3.
        style = new PclFont(getComposer().getFontFactory().createFont(style.getName(), style.getSize() * 1.05f / scaleY / anisoScaleY, style.getStyleFlags()));
        applyPaint(style);
        java.util.List runs = labelHandler.layout(str, textX, textY, style);
        if (runs.size() > 0) {
            Iterator iterator = runs.iterator();
            while (iterator.hasNext()) {
                PclTextRun run = (PclTextRun) iterator.next();
                // A vertical run is split by layoutRotatedChars into one run per character,
                // starting at the run's own position, and each is rendered separately.
                if (run.isVertical()) {
                    List vertRuns = RotatedTextLayout.layoutRotatedChars(run, new Point2D.Float(run.getX(), run.getY()));
                    Iterator iterator1 = vertRuns.iterator();
                    while (iterator1.hasNext()) {
                        PclTextRun vRun = (PclTextRun) iterator1.next();
                        currentObject.addChild(vRun.render(this));
                    }
                } else {
                    GlyphRun glyphRun = run.render(this);
                    currentObject.addChild(glyphRun);
                }
            }
            // The current point follows the label cursor only when layout produced at least one
            // run.
            syncCurrentPoint();
        }

    }

    @Override
    public void moveTo(float dx, float dy) {
        // A zero move returns before any text is laid out.
        if (dx == 0f && dy == 0f)
            return;
        // Text is laid out at the old cursor position before the cursor is advanced, and then the
        // current point follows the cursor.
        drawText(null);
        labelHandler.advanceCursor(dx, dy);
        syncCurrentPoint();
    }

    @Override
    public void flush() {
        // drawText(null) runs only when the label handler has no cursor yet; afterwards the cursor
        // moves to a new line and the current point follows it.
        if (labelHandler.getCursor() == null) {
            drawText(null);
        }
        labelHandler.advanceLine();
        syncCurrentPoint();
    }

    @Override
    public void setFont(PclFont font, boolean isTextFont) {
        super.setFont(font, isTextFont);
        // The layout font is rebuilt only while a cursor exists, and it is chosen by the
        // isTextFont argument rather than by paintEnabled.
        if (labelHandler.getCursor() != null) {
            PclFont style = textFont;
            if (!isTextFont) {
                style = symbolFont;
            }
            PclFont specifiedFont = new PclFont(getComposer().getFontFactory().createFont(style.getName(), style.getSize() / scaleY / anisoScaleY, style.getStyleFlags()));
            labelHandler.setDocument(specifiedFont);
        }
    }

    @Override
    public void enablePaint() {
        super.enablePaint();
        if (labelHandler.getCursor() != null) {
            // Enabling paint switches the layout to the text font, matching the font drawText
            // picks when paint is on.
            PclFont style = new PclFont(getComposer().getFontFactory().createFont(textFont.getName(), textFont.getSize() / scaleY / anisoScaleY, textFont.getStyleFlags()));
            labelHandler.setDocument(style);
        }
    }

    @Override
    public void disablePaint() {
        super.disablePaint();
        if (labelHandler.getCursor() != null) {
            // Disabling paint switches the layout to the symbol font, as drawText does when paint
            // is off.
            PclFont style = new PclFont(getComposer().getFontFactory().createFont(symbolFont.getName(), symbolFont.getSize() / scaleY / anisoScaleY, symbolFont.getStyleFlags()));
            labelHandler.setDocument(style);
        }
    }

    @Override
    public void setOrientation(int value) {
        super.setOrientation(value);
        // An orientation of 0, or having no point yet, resets the current point to the origin.
        if (value == 0 || currentPoint == null) {
            currentPoint = new Point2D.Float(0, 0);
        }
        // Without an anchor, it is placed at the page cursor one line spacing lower; an anchor
        // that already exists sets anchorSet, which makes setRotation use the anchor-based
        // offsets.
        if (anchor == null) {
            anchor = new Point2D.Float(getComposer().getPageState().getCursorX(), getComposer().getPageState().getCursorY() + getComposer().getPageState().getLineSpacing());
        } else {
            anchorSet = true;
        }
        // A width of -1 means unset and is filled from the anchor to the right edge of the page.
        if (width == -1) {
            setWidth(PCLCalculator.getPageWidth(getComposer().getPageState()) - anchor.x);
        }
        // A height of -1 is filled from the font baseline minus the anchor's y and the descent.
        if (height == -1) {
            if (anchor == null)
                setHeight(getComposer().getPageState().getFontMetrics().getBaseline() - anchor.y - getComposer().getPageState().getFontMetrics().getDescent());
            else {
                setHeight(getComposer().getPageState().getFontMetrics().getBaseline() - anchor.y - getComposer().getPageState().getFontMetrics().getDescent());
            }
        }
        // Order matters: updateGeometry derives corners and clip bounds, every earlier group is
        // discarded, and applyTransform then builds the single fresh group whose matrix the next
        // step inverts.
        updateGeometry();
        objects.clear();
        applyTransform();
        // For a non-zero orientation, the page's current point is mapped through the inverse of
        // the new group matrix into plotter units; a matrix that cannot be inverted, such as one
        // with a zero scale, ends in a RuntimeException.
        if (value != 0 && (value == 0 || currentPoint != null)) {
            currentPoint = getComposer().getPageState().getCurrentPoint();
            AffineTransform invTrans = MatrixFormatter.toAffineTransform(currentObject.getMatrix());
            try {
                invTrans.invert();
            } catch (NoninvertibleTransformException e) {
                throw new RuntimeException("Exception caught: ", e);
            }
            currentPoint = (Point2D.Float) invTrans.transform(currentPoint, new Point2D.Float());
        } else {
            currentPoint = new Point2D.Float(0, 0);
        }
    }

    @Override
    public List<Canvas2> getObjects() {
        // An empty trailing group is removed first, so callers receive only groups that hold
        // drawings.
        resetState();
        return super.getObjects();
    }

    @Override
    protected void updateGeometry() {
        // A unit size of -1 means unset; otherwise the existing scale is multiplied, so repeated
        // calls compound, e.g. width 200 and unitWidth 100 double scaleX.
        if (unitWidth != -1)
            scaleX *= (width / unitWidth);
        if (unitHeight != -1)
            scaleY *= (height / unitHeight);
        // The drawing area runs from the anchor to the right by width and down by height, so
        // bottomLeft lies height below the anchor.
        bottomLeft = new Point2D.Float(anchor.x, anchor.y + height);
        topRight = new Point2D.Float(anchor.x + width, anchor.y);

        // Orientations below 2 put the origin at the top-left of the plotter space; the others put
        // it at (0, height) with a zero-height extent. Origin and extent are filled only when
        // null, so values set earlier are kept.
        if (orientation < 2) {
            if (origin == null) {
                origin = new Point2D.Float(0, 0);
            }
            if (extent == null) {
                extent = new Point2D.Float(width, height);
            }

            // Clip bounds are in plotter units, so page width and height are divided by the
            // scales.
            clipBounds = new Rectangle2D.Float(0, 0, width / scaleX, height / scaleY);
        } else {
            if (origin == null) {
                origin = new Point2D.Float(0, height);
            }
            if (extent == null) {
                extent = new Point2D.Float(width, 0);
            }

            clipBounds = new Rectangle2D.Float(0, height / scaleY, width / scaleX, 0);
        }

    }

    @Override
    protected void applyTransform() {
        // Each call creates a new group and appends it to objects; earlier groups remain unless
        // resetState removed them.
        currentObject = new Canvas2();
        float originX = origin.x;
        float originY = origin.y;
        // A clip rectangle with a negative minimum shifts the origin so those coordinates land
        // inside the area, e.g. minX -50 with scaleX 2 and anisoScaleX 1 adds 100 to originX;
        // without one, a negative origin is clamped to 0.
        if (clipRect != null) {
            if (clipRect.getMinX() < 0)
                originX -= ((float) clipRect.getMinX()) * scaleX * anisoScaleX;
            if (clipRect.getMinY() < 0)
                originY -= ((float) clipRect.getMinY()) * scaleY * anisoScaleY;
        } else {
            if (origin.x < 0)
                originX = 0f;
            if (origin.y < 0)
                originY = 0f;
        }
        float dx = bottomLeft.x + originX;
        // The origin is subtracted in y because the y scale below is negative.
        float dy = bottomLeft.y - originY;
        float sx = scaleX * anisoScaleX;
        // The negative y scale flips the axis so plotter y grows upward from bottomLeft.
        float sy = -scaleY * anisoScaleY;
        Matrix2 rot = new Matrix2();
        // Rotation about (halfWidth, offsetY), the translation to the origin and the scale are
        // combined into one matrix shared by the group and the transform field.
        rot.rotate(-rotation, new PointF2(this.halfWidth, this.offsetY));

        Matrix2 trans = new Matrix2();
        trans.translate(dx, dy);
        rot.multiply(trans, 1);

        Matrix2 scale = new Matrix2();
        scale.scale(sx, sy);
        rot.multiply(scale);

        currentObject.setMatrix(rot);
        // setMapping reads this matrix's scales before it rebuilds the group.
        transform = rot;

        if (clipRegion != null) {
            // The clip region becomes a rectangle PathNode and, since the group is new, its first
            // child.
            PathNode clip = PathNode.fromRectangle(new RectangleF2((float) clipRegion.getMinX(), (float) clipRegion.getMinY(), (float) clipRegion.getWidth(), (float) clipRegion.getHeight()));
            currentObject.addChild(clip);
        }

        objects.add(currentObject);
    }

    protected void resetState() {
        // A group that received drawings is kept so its content stays under its own matrix; only
        // an empty one is removed.
        if (currentObject != null && currentObject.getChildCount() == 0)
            objects.remove(currentObject);
    }

    /**
     * Maps the current point through the group matrix into page coordinates and returns a new
     * point; currentPoint itself is not changed.
     */
    public Point2D.Float currentPosition() {

        PointF2[] points = new PointF2[] {
                new PointF2(currentPoint.x, currentPoint.y)
        };

        currentObject.getMatrix().transform(points);
        return new Point2D.Float(points[0].getX(), points[0].getY());
    }

    @Override
    public void beginPath() {
        super.beginPath();
        // Leftover figures and clip from an earlier path are cleared, so they cannot be emitted
        // with the new one.
        subpaths.clear();
        pendingClip = null;
    }

    @Override
    public void endPath() {
        super.endPath();

        // With no pending segments, subpaths is left as it was.
        if (pathSegments.size() < 1)
            return;

        PathFigure acc = new PathFigure();

        // Runs of plain segments are gathered into closed figures, while a PathFigure element ends
        // the current run and is kept whole, e.g. [line, bezier, circle, line] gives {line,
        // bezier}, the circle, then {line}.
        for (ApsNode segment : pathSegments) {
            if (segment instanceof PathFigure) {
                if (acc.getSegmentCount() > 0) {
                    acc.setClosed(true);
                    subpaths.add(acc);
                    acc = new PathFigure();
                }
                subpaths.add((PathFigure) segment);
            } else {
                acc.appendNode(segment);
            }
        }

        if (acc.getSegmentCount() > 0) {
            acc.setClosed(true);
            subpaths.add(acc);
        }

        // Clearing the segments lets the next path start empty.
        pathSegments.clear();
    }

    @Override
    public void closePath() {
        super.closePath();
        // endPath fills subpaths, and all of its figures are combined into a single node.
        endPath();

        PathNode node = new PathNode();

        for (PathFigure subpath : subpaths) {
            node.addChild((ApsNode) subpath);
        }

        subpaths.clear();

        // An empty node leaves any earlier pendingClip in place.
        if (node.getChildCount() > 0)
            pendingClip = node;
    }

    @Override
    public void beginLabel(char terminator) {
        super.beginLabel(terminator);
        labelHandler.setAnchorCode(5);
    }

    @Override
    public void endLabel() {
        super.endLabel();
        labelHandler.setAnchorCode(1);
    }

    @Override
    public void fillOrClip(boolean fill, FillRule rule) {
        if (pendingClip == null)
            return;

        // The rule is applied only when filling; a stroke ignores it.
        applyGraphicsState(pendingClip, fill, rule);

        currentObject.addChild((ApsNode) pendingClip);
    }

    @Override
    public void drawRectangle(float x, float y, boolean relCoord, boolean fill) {
        super.drawRectangle(x, y, relCoord, fill);

        // An open path is closed first, so its figures become pendingClip rather than being drawn
        // here.
        if (pathOpen) {
            closePath();
        }

        RectangleF2 rect;
        // The min calls normalise negative sizes, e.g. in relative mode current (10,10) with x -4
        // and y 6 gives the rectangle (6,10,4,6); in absolute mode the corners are the current
        // point and (x,y). The current point does not move.
        if (relCoord) {
            float rectX = Math.min(currentPoint.x, currentPoint.x + x);
            float rectY = Math.min(currentPoint.y, currentPoint.y + y);
            rect = new RectangleF2(rectX, rectY, Math.abs(x), Math.abs(y));
        } else {
            float rectX = Math.min(currentPoint.x, x);
            float rectY = Math.min(currentPoint.y, y);
            float rectWidth = Math.abs(x - currentPoint.x);
            float rectHeight = Math.abs(y - currentPoint.y);
            rect = new RectangleF2(rectX, rectY, rectWidth, rectHeight);
        }

        PathNode path = PathNode.fromRectangle(rect);
        applyGraphicsState(path, fill, null);
        currentObject.addChild((ApsNode) path);
    }


    @Override
    public void addArc(float angle, float span, float radius, boolean fill) {
        super.addArc(angle, span, radius, fill);

        if (pathOpen) {
            closePath();
        }

        // The code uses abs(angle) as the radius, span as the start angle and radius as the sweep.
        // A start of 360 or more is reduced, e.g. 450 becomes 90; negative values are kept.
        if (span >= 360) {
            span %= 360;
        }

        // The first arc point comes from PCLCalculator for the start angle and the signed angle
        // argument, before the 180-degree turn below is applied to a negative value.
        float dx = currentPoint.x + PCLCalculator.getCircleX(span, angle);
        float dy = currentPoint.y + PCLCalculator.getCircleY(span, angle);

        if (angle < 0)
            span += 180;

        float arcRadius = Math.abs(angle);

        PathNode path = new PathNode();
        PathFigure figure = new PathFigure();
        path.addChild((ApsNode) figure);

        // The wedge is a line out from the centre, the arc, then a line back from the last arc
        // point, so it forms a closed pie.
        RectangleF2 rect = new RectangleF2(currentPoint.x - arcRadius, currentPoint.y - arcRadius, 2 * arcRadius, 2 * arcRadius);
        // This ArcSegment is used only for its points, whose last pair gives the arc's end for the
        // closing line; ArcSegment2 supplies the curve that is drawn.
        ArcSegment arc = new ArcSegment(currentPoint.x, currentPoint.y, Math.abs(arcRadius), span, span + radius);
        float[] bezierPoints = arc.getPoints();

        ArcSegment2 segment = new ArcSegment2(rect, span, radius);

        figure.appendLine(new PointF2(currentPoint.x, currentPoint.y), new PointF2(dx, dy));
        figure.appendAll(segment);
        figure.appendLine(new PointF2(bezierPoints[bezierPoints.length - 2], bezierPoints[bezierPoints.length - 1]), new PointF2(currentPoint.x, currentPoint.y));

        figure.setClosed(true);

        applyGraphicsState(path, fill, null);
        currentObject.addChild((ApsNode) path);
    }

    @Override
    public void drawCircle(float radius, float aspectRatio) {
        super.drawCircle(radius, aspectRatio);

        // The bounding square is centred on the current point, and the current point does not
        // move.
        float diameter = 2 * radius;
        RectangleF2 rect = new RectangleF2(currentPoint.x - radius, currentPoint.y - radius, diameter, diameter);
        ArcSegment2 arc = new ArcSegment2(rect);

        PathFigure figure = new PathFigure();
        figure.appendAll(arc);
        figure.setClosed(true);

        // In an open path the whole circle is queued as a figure, which endPath keeps as its own
        // subpath.
        if (pathOpen) {
            pathSegments.add(figure);
        } else {
            PathNode path = new PathNode();
            path.addChild((ApsNode) figure);
            applyGraphicsState(path, false, null);
            currentObject.addChild((ApsNode) path);
        }
    }

    @Override
    public void drawArcTo(float x, float y, float radius, float sweep, boolean isRelative) {
        super.drawArcTo(x, y, radius, sweep, isRelative);

        float newRadius;
        Point2D.Float newCenter;
        float startAngle;
        // Relative: the centre is the current point plus (x,y) and the radius is the length of
        // (x,y). Absolute: the centre is (x,y) and the radius is its distance from the current
        // point. Both add computeAngle to the absolute start angle, and the radius argument serves
        // as the sweep.
        if (isRelative) {
            newRadius = PCLCalculator.vectorLength(x, y);
            newCenter = new Point2D.Float(currentPoint.x + x, currentPoint.y + y);
            startAngle = PCLCalculator.angleBetween(newCenter.x, newCenter.y, currentPoint.x, currentPoint.y);
            startAngle = Math.abs(startAngle) + computeAngle(newCenter, currentPoint);

        } else {
            newRadius = PCLCalculator.pointDistance(x, currentPoint.x, y, currentPoint.y);
            newCenter = new Point2D.Float(x, y);
            startAngle = PCLCalculator.angleBetween(newCenter.x, newCenter.y, currentPoint.x, currentPoint.y);
            startAngle = Math.abs(startAngle) + computeAngle(newCenter, currentPoint);
        }

        float diameter = 2 * newRadius;
        RectangleF2 rect = new RectangleF2(newCenter.x - newRadius, newCenter.y - newRadius, diameter, diameter);

        ArcSegment2 segment = new ArcSegment2(rect, startAngle, radius);

        // In an open path the arc is split into Bezier segments, so endPath joins them with
        // neighbouring segments into one figure instead of a separate one.
        if (pathOpen) {
            BezierCurve2[] curves = segment.getCurves();
            for (int i = 0; i < curves.length; i++) {
                BezierCurve2 curve = curves[i];
                BezierSegment2 bezierSegment = new BezierSegment2(curve);
                pathSegments.add(bezierSegment);
            }
        } else {
            PathFigure figure = new PathFigure();

            figure.appendAll(segment);

            PathNode path = new PathNode();
            path.addChild((ApsNode) figure);
            applyGraphicsState(path, false, null);
            currentObject.addChild((ApsNode) path);
        }

        // The current point moves to the arc's end, at start angle plus sweep on the circle of
        // newRadius.
        currentPoint.x = newCenter.x + PCLCalculator.getCircleX(startAngle + radius, newRadius);
        currentPoint.y = newCenter.y + PCLCalculator.getCircleY(startAngle + radius, newRadius);
    }

    @Override
    public void drawArcThrough(float x1, float y1, float x2, float y2, float radius, boolean isRelative) {
        super.drawArcThrough(x1, y1, x2, y2, radius, isRelative);

        // Both points are made absolute before the centre is computed.
        if (isRelative) {
            x1 += currentPoint.x;
            y1 += currentPoint.y;
            // In relative mode the second point is also relative to the current point.
            x2 += currentPoint.x;
            y2 += currentPoint.y;
        }

        // center of the circle through the current point and both given points
        float slopeA = (y1 - currentPoint.y) / (x1 - currentPoint.x);
        float slopeB = (y2 - y1) / (x2 - x1);
        float dCenterX = ((slopeA * slopeB * (currentPoint.y - y2)) + (slopeB * (currentPoint.x + x1)) - (slopeA * (x1 + x2))) / (2 * (slopeB - slopeA));
        float dCenterY = -(1 / slopeB) * (dCenterX - (x1 + x2) / 2) + (y1 + y2) / 2;

        float startAngle = PCLCalculator.angleBetween(dCenterX, dCenterY, currentPoint.x, currentPoint.y);
        float endAngle = PCLCalculator.angleBetween(dCenterX, dCenterY, x2, y2);
        // The sweep is just the difference of the two angles returned by angleBetween, so its sign
        // follows their order.
        float sweepAngle = endAngle - startAngle;
        float arcRadius = PCLCalculator.pointDistance(dCenterX, currentPoint.x, dCenterY, currentPoint.y);

        float dDiameter = 2 * arcRadius;
        RectangleF2 rect = new RectangleF2(dCenterX - arcRadius, dCenterY - arcRadius, dDiameter, dDiameter);

        ArcSegment2 segment = new ArcSegment2(rect, startAngle, sweepAngle);

        // The current point ends at the second point whether the arc is queued or drawn.
        currentPoint.x = x2;
        currentPoint.y = y2;

        if (pathOpen) {
            BezierCurve2[] curves = segment.getCurves();
            for (int i = 0; i < curves.length; i++) {
                BezierCurve2 curve = curves[i];
                BezierSegment2 bezierSegment = new BezierSegment2(curve);
                pathSegments.add(bezierSegment);
            }
        } else {
            PathFigure figure = new PathFigure();
            figure.appendAll(segment);
            PathNode path = new PathNode();
            path.addChild((ApsNode) figure);
            applyGraphicsState(path, false, null);
            currentObject.addChild((ApsNode) path);
        }
    }

    @Override
    public void drawCurve(float[] values, boolean isRelative) {
        super.drawCurve(values, isRelative);
        // Fewer than six values, one cubic, are ignored.
        if (values.length < 6)
            return;

        padToEven(values);

        // Each group of six values is two control points and an end point, with the start taken
        // from the current point; extra values are ignored, e.g. 14 values give 2 curves.
        int bezierCount = values.length / 6;

        for (int i = 0; i < bezierCount; i++) {
            PointF2[] bezierPoints = new PointF2[4];
            bezierPoints[0] = new PointF2(currentPoint.x, currentPoint.y);

            // In relative mode all three points are offsets from that curve's start, and the
            // current point moves to the end so the next curve chains on.
            if (isRelative) {  // values[] are relative to the 1st bezier point
                for (int j = 0; j < 3; j++) {
                    bezierPoints[j + 1] = new PointF2(currentPoint.x + values[(i * 6) + j * 2], currentPoint.y + values[(i * 6) + j * 2 + 1]);
                }
                currentPoint.x = bezierPoints[3].getX();
                currentPoint.y = bezierPoints[3].getY();
            } else {  // values[] are absolute
                for (int j = 0; j < 3; j++) {
                    bezierPoints[j + 1] = new PointF2(values[i * 6 + j * 2], values[i * 6 + j * 2 + 1]);
                }
                currentPoint.x = values[i * 6 + 4];
                currentPoint.y = values[i * 6 + 5];
            }
            BezierSegment2 segment = new BezierSegment2(bezierPoints);

            if (pathOpen) {
                pathSegments.add(segment);
                // As in setDashPattern, adding to an open path clears pathCommitted.
                if (pathCommitted) {
                    pathCommitted = false;
                }
            } else {
                PathFigure figure = new PathFigure();
                figure.appendNode(segment);
                PathNode path = new PathNode();
                path.addChild((ApsNode) figure);
                applyGraphicsState(path, false, null);
                currentObject.addChild((ApsNode) path);
            }
        }
    }

    @Override
    public void setViewport(float[] points, boolean isVertical) {
        super.setViewport(points, isVertical);
        // A fill pattern that is already set is applied again through setLineSettings after the
        // viewport changes.
        if (fillPattern != null) {
            setLineSettings(fillPattern);
        }

    }

    @Override
    public void setClipRectFromArray(float[] values) {
        super.setClipRectFromArray(values);

        // The group is rebuilt so applyTransform can shift the origin for the new clip rectangle.
        resetState();
        applyTransform();
    }

    @Override
    public void setMapping(MappingSettings mapping) {
        // The old scales must be read before super.setMapping changes the state behind the matrix.
        float oldScaleX = transform.getScaleX();
        float oldScaleY = transform.getScaleY();
        // A point at (0,0) is not rescaled, since it maps to the origin under any scale.
        boolean originAtHome = currentPoint.x == 0 && currentPoint.y == 0; // whether the current point is at the origin

        super.setMapping(mapping);

        resetState();
        applyTransform();

        if (!originAtHome) {
            // The old-to-new ratio keeps the point at its page position when the matrix has no
            // rotation, e.g. old scaleX 2 and new 4 halve x.
            float dx = oldScaleX / transform.getScaleX();
            float dy = oldScaleY / transform.getScaleY();
            currentPoint = new Point2D.Float(currentPoint.x * dx, currentPoint.y * dy);
            if (previousPoint != null) {
                previousPoint = new Point2D.Float(previousPoint.x * dy, previousPoint.y * dy);
            }
        }
    }

    @Override
    public void resetMapping(MappingSettings mapping) {
        super.resetMapping(mapping);

        // The group is rebuilt so the reset mapping takes effect for later drawing.
        resetState();
        applyTransform();
    }

    @Override
    public void setLineStyleEnabled(boolean isLineStyleEnabled) {
        super.setLineStyleEnabled(isLineStyleEnabled);
        // The null check covers calls made before the first group exists.
        if (currentObject != null) {
            resetState();
            applyTransform();
        }
    }

    @Override
    public void setRotation(int value) {
        super.setRotation(value);
        float dx = 0f;
        float dy = 0f;

        // anchorSet, set by setOrientation when an anchor already existed, selects anchor-based
        // offsets; otherwise the page cursor and font metrics are used. A value other than 0, 90,
        // 180 or 270 leaves the offset at (0,0).
        if (anchorSet) {
            switch (value) {
                case 0:
                    dx = anchor.x;
                    dy = bottomLeft.y;
                    break;
                case 90:
                    dx = -anchor.x - halfExtent;
                    dy = getComposer().getPageState().getFontMetrics().getAscent() + getComposer().getPageState().getFontMetrics().getDescent();
                    break;
                case 180:
                    dx = anchor.x - getComposer().getPageState().getFontMetrics().getDescent();
                    dy = getComposer().getPageState().getFontMetrics().getBaseline() + anchor.y;
                    break;
                case 270:
                    dx = anchor.x + halfExtent;
                    dy = getComposer().getPageState().getFontMetrics().getBaseline() + anchor.y - halfExtent;
                    break;
            }
        } else {
            switch (value) {
                case 0:
                    dx = getComposer().getPageState().getCursorX();
                    dy = getComposer().getPageState().getCursorY() + getComposer().getPageState().getLineSpacing() + height;

                    break;
                case 90:
                    dx = -getComposer().getPageState().getFontMetrics().getTextWidth() - halfExtent;
                    dy = getComposer().getPageState().getCursorY() + getComposer().getPageState().getLineSpacing() + height + halfExtent;

                    break;
                case 180:
                    dx = -getComposer().getPageState().getFontMetrics().getTextWidth();
                    dy = getComposer().getPageState().getFontMetrics().getDescent() + getComposer().getPageState().getFontMetrics().getBaseline();

                    break;
                case 270:
                    dx = getComposer().getPageState().getFontMetrics().getTextWidth() + halfExtent;
                    dy = getComposer().getPageState().getFontMetrics().getDescent() + getComposer().getPageState().getFontMetrics().getBaseline() - halfExtent;

                    break;
            }

        }
        // applyTransform uses bottomLeft as the base of its translation.
        bottomLeft = new Point2D.Float(dx, dy);
        // The current group is removed only if it is empty, then rebuilt with the new offset.
        resetState();
        applyTransform();
    }

    protected void applyGraphicsState(PathNode path, boolean fill, FillRule rule) {
        // A fill colours the fill paint with the current pen colour and builds a pattern brush
        // using the current scales; a stroke gets its pen from createTextStyle.
        if (fill) {
            applyFillPaint(fillPaint);
            fillPaint.setColor(pen.getColor(pen.getCurrentPen()));
            path.setBrush(brushFactory.createPattern(fillPaint.getColor(), (Color) pen.getColor(pen.getCurrentPen()).clone(), getScaleX() * getAnisoScaleX(), getScaleY() * getAnisoScaleY()));
            if (rule != null)
                path.setFillRule(rule.ordinal());
        } else {
            path.setPen(createTextStyle(getCurrentPenStyle()));
        }
    }

    public Pen createTextStyle(Color color) {
        // The pen width is divided by the scale so it keeps its nominal width after group scaling;
        // abs keeps it positive under a mirrored x scale, e.g. width 0.35, scaleX 2, anisoScaleX
        // -1 gives 0.175.
        float penWidth = pen.getPenWidth(pen.getCurrentPen()) / scaleX / Math.abs(anisoScaleX);
        Pen style = new Pen(brushFactory.createBrush(color), penWidth);
        // The cap value is used for both alignment and end cap, and the miter limit is taken from
        // the line width.
        style.setAlignment(lineSettings.getCap().getValue());
        style.setEndCap(style.getAlignment());
        style.setLineJoin(lineSettings.getJoin().getValue());
        style.setMiterLimit(lineSettings.getWidth());
        if (clipPath != null) {
            // The dash pattern from clipPath is scaled by the pen width, and its angle is used as
            // the dash scale.
            float[] dashArray = PCLCalculator.scaleArray(clipPath.fromText(getTextExtent(), scaleX * Math.abs(anisoScaleX)), penWidth);
            if (clipPath.getMode() < 0)
                ;
            style.setDashArray(dashArray);
            style.setDashScale((float) clipPath.getAngle());
        }
        return style;
    }

    /**
     * The label handler must have a cursor here; with none, the dereference throws
     * NullPointerException.
     */
    protected void syncCurrentPoint() {
        currentPoint.x = labelHandler.getCursor().x;
        currentPoint.y = labelHandler.getCursor().y;
    }

    @Override
    public FontHelper getFontHelper() {
        return fontHelper;
    }

}
