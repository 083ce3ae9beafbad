/*
 * Models an axis-aligned rectangle taken from a rendered path, with an optional fill and stroke,
 * and cuts one such box against another. Items are built from a four-point closed polyline node, a
 * plain rectangle, a whole page or another item. Their bounds feed lazily cached corners and
 * edges, which the geometry methods walk. getOverlap is the main entry: it counts how many corners
 * of the second box fall inside the first and dispatches to a splitter that returns rectangular
 * fragments of the second box, each copying that box's colors. render draws the fill first and
 * then the stroke, shifted by a drawing offset.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.paths;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ColorSource;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.foundation.drawing.Brush;
import com.belvovio.metadata.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.foundation.rendering.PathFigure;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.interop.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.layoututils.GeometryUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.layoututils.SampleStatistics;
import com.belvovio.metadata.internal.c.a.pd.internal.render.RenderUtils;

import java.util.LinkedList;
import java.util.List;

public class PathItem extends Shape2
{
    /**
     * Corners, edges, equality and rendering all read these bounds. getBounds hands out this
     * instance itself, so a caller that changes it changes the item.
     */
    private RectangleF2 bounds = new RectangleF2();
    /**
     * Each item owns its two color objects. The setters and copyColorsFrom write into them with
     * copyTo instead of replacing them.
     */
    private Color2 fillColor = Color2.DEFAULT.copy();
    private Color2 strokeColor = Color2.DEFAULT.copy();
    /**
     * render checks these flags. The setters switch them on, copyColorsFrom copies them, and the
     * node constructor sets filled only for a non-default color.
     */
    private boolean stroked;
    private boolean filled;
    /**
     * Optional group whose bounds tryMerge compares against. The copy constructor shares it by
     * reference.
     */
    private PathGroup style;
    /**
     * Lazy caches filled on first use by getEdges and getCorners. They are not rebuilt when the
     * bounds change afterwards.
     */
    private LineSegment[] edges;
    private PointF2[] corners;
    /**
     * Only tryMerge sets this, to the mean side error. render passes it to the stroke pen, and
     * getEdges uses it as each edge's line width.
     */
    private float rotation = 0;
    /**
     * Coordinate tolerance used by equals, and by extractBounds to decide whether a side moves
     * along an axis.
     */
    private static final float TOLERANCE = 0.01f;
    /**
     * Limit used by isTooSmall and as the mean-error cutoff in isNearRect. getOverlap applies the
     * same value as a literal.
     */
    public static final float MIN_SIZE = 3f;

    /**
     * Takes bounds and brush color from a path node. A node whose points do not form an
     * axis-aligned box gets empty bounds from extractBounds. The item counts as filled only when
     * the color differs from the default, so a non-solid brush leaves it unfilled and unstroked.
     */
    public PathItem(PathNode node)
    {
        extractBounds(node).copyTo(this.bounds);
        extractColor(node).copyTo(this.fillColor);
        if (Color2.differs(this.fillColor, Color2.DEFAULT))
            this.filled = true;
    }

    public PathItem(RectangleF2 rect)
    {
        rect.copyTo(this.bounds);
    }

    /**
     * Covers the whole page from the origin and is marked filled, with an empty color in place of
     * the default.
     */
    public PathItem(Page2 originPage)
    {
        this.bounds = new RectangleF2(0f, 0f, originPage.getWidth(), originPage.getHeight());
        this.filled = true;
        Color2.createEmpty().copyTo(this.fillColor);
    }

    /**
     * Copies colors, flags and bounds, and shares the style reference. Rotation and the corner and
     * edge caches are not carried over, so they are rebuilt from the copied bounds.
     */
    public PathItem(PathItem ritem)
    {
        this.copyColorsFrom(ritem);
        ritem.bounds.copyTo(this.bounds);
        this.style = ritem.getStyle();
    }

    /**
     * Works on a copy of the bounds moved back by the draw offset: bounds at (100,50) with offset
     * (20,10) draw at (80,40). Fill goes first so the stroke lands on top. Each color source and
     * pen is disposed in a finally block even if drawing throws.
     */
    @Override
    public void render(GraphicsContext context, PointF2 drawOffset)
    {
        RectangleF2 rect = this.getBounds().copy();
        rect.setX(rect.getX() - drawOffset.getX());
        rect.setY(rect.getY() - drawOffset.getY());
        if (this.isFilled())
        {
            ColorSource fillColorSource = new ColorSource(this.getFillColor().copy());
            try
            {
                context.fillRectangleWithSource(fillColorSource, rect.copy());
            }
            finally
            {
                if (fillColorSource != null)
                    fillColorSource.dispose();
            }
        }
        if (this.isStroked())
        {
            Pen strokePen = new Pen(this.getStrokeColor().copy(), this.getRotation());
            try
            {
                RenderUtils.paintRectangle(context, strokePen, rect.copy());
            }
            finally
            {
                if (strokePen != null)
                    strokePen.dispose();
            }
        }
    }

    /**
     * Copies both colors and both flags. Every splitter uses this to give each fragment the colors
     * of the box it was cut from.
     */
    public void copyColorsFrom(PathItem other)
    {
        other.getFillColor().copyTo(this.fillColor);
        this.filled = other.isFilled();
        other.getStrokeColor().copyTo(this.strokeColor);
        this.stroked = other.isStroked();
    }

    /**
     * Two items are equal when each side lies within TOLERANCE of the other's and both colors
     * match by RenderUtils.sameColor. An object that castTo cannot turn into a PathItem gives
     * false.
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;
        PathItem other = ValueConverter.castTo(obj, PathItem.class);
        if (other != null)
        {
            result = PathItem.nearlyEqual(getBounds().getLeft(), other.getBounds().getLeft()) &&
                    PathItem.nearlyEqual(getBounds().getRight(), other.getBounds().getRight()) &&
                    PathItem.nearlyEqual(getBounds().getTop(), other.getBounds().getTop()) &&
                    PathItem.nearlyEqual(getBounds().getBottom(), other.getBounds().getBottom()) &&
                    RenderUtils.sameColor(getStrokeColor().copy(), other.getStrokeColor().copy()) &&
                    RenderUtils.sameColor(getFillColor().copy(), other.getFillColor().copy());
        }
        return result;
    }

    @Override
    public int hashCode()
    {
        return this.bounds.hashCode() ^ this.strokeColor.hashCode() ^ this.fillColor.hashCode();
    }

    /**
     * Null-aware equality: two nulls are equal, while a null and a non-null are not.
     */
    public static boolean areEqual(PathItem ritem1, PathItem ritem2)
    {
        return ritem1 == null ? ritem2 == null : ritem1.equals(ritem2);
    }

    public static boolean notEqual(PathItem ritem1, PathItem ritem2)
    {
        return !PathItem.areEqual(ritem1, ritem2);
    }

    /**
     * Output goes in result[0], which is cleared first, so it stays null whenever no merge
     * happens. With a style present, the item merges when the mean absolute side difference is
     * under MIN_SIZE. Bounds (10,10,50,30) against style bounds (11,9,51,31) give errors 1,1,1,1
     * and a mean of 1. That yields an item built from the style, stroked with the style's fill
     * color, filled with this item's fill, with rotation 1. Without a style the result is false.
     */
    public boolean tryMerge(PathItem[] result)
    {
        boolean merged = false;
        result[0] = null;
        double meanError = 0d;
        double[] score = {meanError};
        boolean nearRect = this.getStyle() != null ? PathItem.isNearRect(this.getBounds().copy(), this.getStyle().getBounds().copy(), score) : false;
        meanError = score[0];
        if (nearRect)
        {
            result[0] = new PathItem(this.getStyle());
            result[0].rotation = (float)meanError;
            result[0].setStrokeColor(this.getStyle().getFillColor().copy());
            result[0].setFillColor(this.getFillColor().copy());
            merged = true;
        }
        return merged;
    }

    /**
     * This is a containment test. The union of both bounds equals other's bounds when this box
     * lies inside other, while a box that only partly overlaps widens the union and gives false.
     */
    public boolean intersects(PathItem other)
    {
        return RectangleF2.sameBounds(RectangleF2.union(this.getBounds().copy(), other.getBounds().copy()), other.getBounds());
    }

    /**
     * Inclusive on all four sides, so points on the border count as inside.
     */
    public boolean contains(PointF2 point)
    {
        return point.getX() >= this.getBounds().getLeft() && point.getX() <= this.getBounds().getRight() && point.getY() >= this.getBounds().getTop() && point.getY() <= this.getBounds().getBottom();
    }

    /**
     * Builds a fresh list, so callers can remove edges from it without touching the cached array.
     */
    public LineSegmentList getEdgeList()
    {
        LineSegmentList edges = new LineSegmentList();
        for (int i = 0; i < this.getEdges().length; i++)
        {
            edges.add(this.getEdges()[i]);
        }
        return edges;
    }

    /**
     * Returns null when the intersection of the two boxes is not more than 3 units in both width
     * and height. Otherwise the number of box2 corners inside box1 (inclusive) chooses how box2 is
     * cut, and zero-size fragments are dropped from the result.
     */
    public static PathList getOverlap(PathItem box1, PathItem box2)
    {
        PathList fragments = null;
        RectangleF2 rect = RectangleF2.intersect(box1.getBounds().copy(), box2.getBounds().copy()).copy();
        // Boxes that overlap in a strip 2 units wide leave fragments null, and removeDegenerate
        // accepts that null.
        if (rect.getWidth() > 3f && rect.getHeight() > 3f)
        {
            fragments = new PathList();
            List<PointF2> corners = new LinkedList<PointF2>();
            PointF2[] cornerPoints = box2.getCorners();
            // getCorners always holds four points, in the order top-left, top-right, bottom-right,
            // bottom-left.
            for (int i = 0; i < 4; i++)
            {
                if (isInside(cornerPoints[i].copy(), box1))
                    corners.add(cornerPoints[i].copy());
            }
            label0:
            switch (corners.size())
            {
                // No box2 corner lies inside box1, so box1 either lies within box2 or cuts across
                // its sides.
                case 0:
                    fragments = splitPair(box1, box2);
                    break;
                // One corner inside: box2 is quartered at that corner, and the quarter covered by
                // box1 is dropped.
                case 1:
                    fragments = splitByPoint(box1, box2, corners.get(0).copy());
                    break;
                // Two corners inside. If the first one sits on an edge of box1, box2 keeps only
                // the part beyond the side facing away. Otherwise it is cut along the box2 edges
                // that leave box1.
                case 2:
                {
                    if (box1.hasEdgeAt(corners.get(0).copy()))
                        fragments = buildTwoCornerResult(box1, box2, corners.get(0).copy(), corners.get(1).copy());
                    else
                        fragments = buildPerpendicularSplit(box1, box2, corners.get(0).copy(), corners.get(1).copy());
                    break label0;
                }
                // All four corners inside means box1 covers box2, so the empty list created above
                // is returned.
                case 4:
                    break;
                // Three corners of one axis-aligned box cannot lie inside another without the
                // fourth, so this count is reported as an error, as is any count the switch does
                // not list.
                case 3:
                    throw new ArgumentOutOfRangeException2("Please report exception. Bad box rotation angle.");
                default:
                    throw new ArgumentOutOfRangeException2("Please report exception. Non-box object found.");
            }
        }
        removeDegenerate(fragments);
        return fragments;
    }

    /**
     * Walks backwards so that a removal does not shift indexes still to be visited. A null list is
     * left alone.
     */
    private static void removeDegenerate(PathList recs)
    {
        if (recs != null)
            for (int i = recs.size() - 1; i >= 0; i--)
            {
                if (recs.get(i).getBounds().getWidth() == 0f || recs.get(i).getBounds().getHeight() == 0f)
                    recs.removeAt(i);
            }
    }

    /**
     * For two adjacent inside corners, removing the edges that start or end at either corner
     * leaves only the box2 side opposite their shared side. Any other remaining count throws. The
     * endpoints of box1's edges that run across that side are the candidates. The fragment spans
     * the side out to the candidate nearest its start point.
     */
    private static PathList buildTwoCornerResult(PathItem box1, PathItem box2, PointF2 pt1, PointF2 pt2)
    {
        LineSegmentList edges = box2.getEdgeList();
        edges.removeAll(box2.getEdgesAtPoint(pt1.copy()));
        edges.removeAll(box2.getEdgesAtPoint(pt2.copy()));
        if (edges.size() == 1)
        {
            // Two perpendicular box1 edges supply two endpoints each, filling the four slots.
            PointF2[] endPoints = (PointF2[])ManagedArray.unwrap(ManagedArray.createInstance(ValueConverter.getTypeInfo(PointF2.class), 4));
            for (int i = 0, next = 0; i < box1.getEdges().length; i++)
            {
                if (edges.get(0).isHorizontal() != box1.getEdges()[i].isHorizontal())
                {
                    box1.getEdges()[i].getStartPoint().copyTo(endPoints[next++]);
                    box1.getEdges()[i].getEndPoint().copyTo(endPoints[next++]);
                }
            }
            PathItem rect = new PathItem(PathItem.boundingRect3(edges.get(0).getEndPoint().copy(), edges.get(0).getStartPoint().copy(), PathItem.nearestCorner(edges.get(0).getStartPoint().copy(), endPoints).copy()).copy());
            rect.copyColorsFrom(box2);
            PathList resultset = new PathList(1);
            resultset.add(rect);
            return resultset;
        }
        else
            throw new InvalidOperationException2("Please report exception.");
    }

    /**
     * Asks every edge of this box through LineSegment.containsPoint. The result is false when none
     * contains the point.
     */
    public boolean hasEdgeAt(PointF2 pt)
    {
        boolean result = false;
        for (int i = 0; i < 4; i++)
        {
            if (this.getEdges()[i].containsPoint(pt.copy()))
            {
                result = true;
                break;
            }
        }
        return result;

    }

    /**
     * Smallest rectangle holding the three points. The inputs are copied into the list first.
     */
    public static RectangleF2 boundingRect3(PointF2 pt1, PointF2 pt2, PointF2 pt3)
    {
        List<PointF2> pts = new LinkedList<PointF2>();
        pts.add(pt1.copy());
        pts.add(pt2.copy());
        pts.add(pt3.copy());
        return PathItem.boundingRect(pts);
    }

    /**
     * Cuts the box into four quadrants that meet at center. The edges come top, right, bottom,
     * left, so newVal holds, in turn: top y, center x, top y, right x, center y, right x, bottom
     * y, center x, bottom y, left x, center y, left x. For bounds (0,0)-(10,8) and center (4,3),
     * the quadrants are (0,0,4,3), (4,0,10,3), (4,3,10,8) and (0,3,4,8), in that order.
     */
    public static PathList buildSubRects(PathItem box, PointF2 center)
    {
        PathList result = new PathList(4);
        LineSegment[] edges = box.getEdges();
        // Three values per edge, times four edges.
        float[] newVal = new float[12];
        int idx = 0;
        for (int i = 0; i < 4; i++)
        {
            if (edges[i].isHorizontal())
            {
                newVal[idx++] = edges[i].getLeftPoint().getY();
                newVal[idx++] = center.getX();
                newVal[idx++] = edges[i].getRightPoint().getY();
            }
            else
            {
                newVal[idx++] = edges[i].getTopPoint().getX();
                newVal[idx++] = center.getY();
                newVal[idx++] = edges[i].getBottomPoint().getX();
            }
        }
        result.add(new PathItem(RectangleF2.fromLTRB(newVal[11], newVal[0], newVal[1], newVal[10]).copy()));
        result.add(new PathItem(RectangleF2.fromLTRB(newVal[1], newVal[2], newVal[3], newVal[4]).copy()));
        result.add(new PathItem(RectangleF2.fromLTRB(newVal[7], newVal[4], newVal[5], newVal[6]).copy()));
        result.add(new PathItem(RectangleF2.fromLTRB(newVal[9], newVal[10], newVal[7], newVal[8]).copy()));
        for (int i = 0; i < result.size(); i++)
        {
            result.get(i).copyColorsFrom(box);
        }
        return result;
    }

    /**
     * Collects this box's edges that intersect line, and puts one point per edge in retPts[0].
     * Each point joins the line's fixed coordinate with the edge's start coordinate on the other
     * axis. That is the crossing point when the edge is perpendicular: a vertical line at x=5 and
     * an edge from (0,2) to (10,2) give (5,2). retPts[0] is null when nothing intersects, so
     * callers check the list size first.
     */
    public LineSegmentList findEdgesAtSide(LineSegment line, PointF2[][] retPts)
    {
        LineSegmentList result = new LineSegmentList();
        for (int i = 0; i < 4; i++)
        {
            if (this.getEdges()[i].intersects(line))
                result.add(this.getEdges()[i]);
        }
        retPts[0] = result.size() > 0 ? (PointF2[])ManagedArray.unwrap(ManagedArray.createInstance(ValueConverter.getTypeInfo(PointF2.class), result.size())) : null;
        for (int i = 0; i < result.size(); i++)
        {
            if (line.isVertical())
            {
                retPts[0][i].setX(line.getStartPoint().getX());
                retPts[0][i].setY(result.get(i).getStartPoint().getY());
            }
            else
            {
                retPts[0][i].setY(line.getStartPoint().getY());
                retPts[0][i].setX(result.get(i).getStartPoint().getX());
            }
        }
        return result;
    }

    /**
     * Returns the first edge that differs from edge by LineSegment.areEqual and has the same
     * orientation, which for a side of this box is the opposite side. A null input or no match
     * gives null.
     */
    public LineSegment findParallelEdge(LineSegment edge)
    {
        if (edge == null)
            return null;

        LineSegment result = null;
        for (int i = 0; i < 4; i++)
        {
            if (!LineSegment.areEqual(this.getEdges()[i], edge) && this.getEdges()[i].isVertical() == edge.isVertical())
            {
                result = this.getEdges()[i];
                break;
            }
        }
        return result;
    }

    /**
     * Two entries: first the edge starting at p, then the edge ending at p. Either entry is null
     * when no edge matches exactly.
     */
    public LineSegmentList getEdgesAtPoint(PointF2 p)
    {
        LineSegmentList edges = new LineSegmentList();
        LineSegment firstEdge = null;
        LineSegment secondEdge = null;
        LineSegment[] first = {firstEdge};
        LineSegment[] second = {secondEdge};
        this.findEdgesAt(p.copy(), first, second);
        edges.add(first[0]);
        edges.add(second[0]);
        return edges;
    }

    /**
     * Pass 0 looks for the edge whose start equals pt, and pass 1 for the edge whose end equals
     * it. The comparisons are exact float equality, so a point off by any amount leaves the slot
     * null. At a box corner, these are the two sides meeting there.
     */
    public void findEdgesAt(PointF2 pt, LineSegment[] first, LineSegment[] second)
    {
        first[0] = null;
        second[0] = null;
        for (int pass = 0; pass <= 1; pass++)
        {
            for (int i = 0; i < 4; i++)
            {
                if (pass == 0)
                {
                    if (this.getEdges()[i].getStartPoint().getY() == pt.getY() && this.getEdges()[i].getStartPoint().getX() == pt.getX()) {
                        first[0] = this.getEdges()[i];
                        break;
                    }
                }
                else
                {
                    if (this.getEdges()[i].getEndPoint().getY() == pt.getY() && this.getEdges()[i].getEndPoint().getX() == pt.getX()) {
                        second[0] = this.getEdges()[i];
                        break;
                    }
                }
            }
        }
    }

    /**
     * The same inclusive test as contains, in static form.
     */
    public static boolean isInside(PointF2 pt, PathItem box)
    {
        return pt.getX() >= box.getBounds().getLeft() && pt.getX() <= box.getBounds().getRight() && pt.getY() >= box.getBounds().getTop() && pt.getY() <= box.getBounds().getBottom();
    }

    /**
     * Only a brush of type 0 gives its color. Any other type gives the shared default, which the
     * node constructor then treats as unfilled.
     */
    public static Color2 extractColor(PathNode node)
    {
        return node.getBrush().getType() == 0 ? ((Brush)node.getBrush()).getColor().toNativeColor() : Color2.DEFAULT;
    }

    /**
     * Accepts a node with a type-0 brush, no pen, closed, and a single figure whose first segment
     * is a four-point polyline. Whether those points really form an axis-aligned box is left to
     * extractBounds.
     */
    public static boolean isBoxElement(PathNode node)
    {
        return node.getBrush() != null && node.getBrush().getType() == 0 && node.getPen() == null && node.isClosed() && node.getSubPathCount() == 1 && node.getSubPath(0) instanceof PathFigure && ((PathFigure)node.getSubPath(0)).getSegment(0) instanceof PolyLineSegment && ((PolyLineSegment)((PathFigure)node.getSubPath(0)).getSegment(0)).getPoints().size() == 4;
    }

    /**
     * Returns the bounding rectangle of the four polyline points when they form an axis-aligned
     * box, or an empty rectangle otherwise.
     */
    public static RectangleF2 extractBounds(PathNode node)
    {
        RectangleF2 result = RectangleF2.EMPTY.copy();
        PolyLineSegment seg = ValueConverter.castTo(ValueConverter.castTo(node.getSubPath(0), PathFigure.class).getSegment(0), PolyLineSegment.class);
        if (seg != null && seg.getPoints().size() == 4)
        {
            boolean ptsAreFormBox = true;
            boolean first = true;
            boolean newXDir = false;
            boolean newYDir = false;
            // An axis-aligned box moves along exactly one axis per side, alternating between axes.
            for (int i = 0; i < 4; i++)
            {
                // The fourth side closes the outline back to the first point.
                int nextIdx = i == 3 ? 0 : i + 1;
                boolean xDir = newXDir;
                boolean yDir = newYDir;
                newXDir = !GeometryUtil.isWithinTolerance((seg.getPoints().get(i)).getX(), (seg.getPoints().get(nextIdx)).getX(), (double)PathItem.TOLERANCE);
                newYDir = !GeometryUtil.isWithinTolerance((seg.getPoints().get(i)).getY(), (seg.getPoints().get(nextIdx)).getY(), (double)PathItem.TOLERANCE);
                // A side fails when it moves along both axes or neither, within TOLERANCE, or,
                // from the second side on, along the same axis as the side before.
                // (0,0),(10,0),(10,5),(0,5) moves x, y, x, y and passes.
                // (0,0),(10,0),(20,0),(20,5) fails at the second side, which repeats x.
                if (newXDir == newYDir || !first && (xDir && newXDir || yDir && newYDir))
                {
                    ptsAreFormBox = false;
                    break;
                }
                first = false;
            }
            if (ptsAreFormBox)
                PathItem.boundingRect(seg.getPoints()).copyTo(result);
        }
        return result;
    }

    /**
     * If box1 lies inside box2, the result is an empty list. Otherwise box2's edges crossed by
     * box1 are counted, and that count picks a one-side or two-side split of box2.
     */
    private static PathList splitPair(PathItem box1, PathItem box2)
    {
        if (box1.intersects(box2))
            return new PathList(0);
        LineSegmentList firstCandidates = null;
        LineSegmentList secondCandidates = null;
        PointF2[] pts = null;
        LineSegmentList[] candidates1 = {firstCandidates};
        LineSegmentList[] candidates2 = {secondCandidates};
        PointF2[][] points = {pts};
        return PathItem.buildBySplitCount(PathItem.countIntersectingEdges(box1, box2, candidates1, candidates2, points), box2, candidates1[0], candidates2[0], points[0]);
    }

    /**
     * candidates2 receives each box2 edge that some box1 edge intersects. candidates1 receives
     * those box1 edges, and points receives their crossing points in the same order. The return
     * value counts crossed box2 edges, not crossings. The points array has four slots.
     */
    private static byte countIntersectingEdges(PathItem box1, PathItem box2, LineSegmentList[] candidates1, LineSegmentList[] candidates2, PointF2[][] points)
    {
        candidates1[0] = new LineSegmentList();
        candidates2[0] = new LineSegmentList();
        points[0] = (PointF2[])ManagedArray.unwrap(ManagedArray.createInstance(ValueConverter.getTypeInfo(PointF2.class), 4));
        int pointIndex = 0;
        byte count = 0;
        for (int i = 0; i < box2.getEdges().length; i++)
        {
            PointF2[][] sidePoints = {null};
            LineSegmentList edges = box1.findEdgesAtSide(box2.getEdges()[i], sidePoints);
            PointF2[] pts = sidePoints[0];
            if (edges.size() != 0)
            {
                candidates2[0].add(box2.getEdges()[i]);
                ++count;
                for (int j = 0; j < edges.size(); j++)
                {
                    candidates1[0].add(edges.get(j));
                    pts[j].copyTo(points[0][pointIndex++]);
                }
            }
        }
        return count;
    }

    /**
     * level is the number of crossed edges: one or two select a splitter, and any other count
     * throws. The box passed in is the one being cut, which is box2 in getOverlap.
     */
    private static PathList buildBySplitCount(byte level, PathItem box1, LineSegmentList candidates1, LineSegmentList candidates2, PointF2[] points)
    {
        PathList result;
        switch (level)
        {
            case 1:
                result = PathItem.buildOneSplit(box1, candidates1, candidates2, points);
                break;
            case 2:
                result = PathItem.buildTwoSplit(box1, candidates2, points);
                break;
            default:
                throw new InvalidOperationException2("Please report exception");
        }
        return result;
    }

    /**
     * box1 here is the box being cut. It is entered through one side by the other box, whose two
     * edges cross that side. corners2 holds the endpoint of each crossing edge that lies inside
     * the cut box, and corners1 holds the two crossing points. The result is three rectangles: one
     * beside each end of the crossed side, and one along the opposite side.
     */
    private static PathList buildOneSplit(PathItem box1, LineSegmentList candidates1, LineSegmentList candidates2, PointF2[] points)
    {
        if (candidates1.size() == 2 && candidates2.size() == 1)
        {
            PathList resultSet = new PathList(3 & 255);
            PointF2[] corners1 = (PointF2[])ManagedArray.unwrap(ManagedArray.createInstance(ValueConverter.getTypeInfo(PointF2.class), 2));
            PointF2[] corners2 = (PointF2[])ManagedArray.unwrap(ManagedArray.createInstance(ValueConverter.getTypeInfo(PointF2.class), 2));
            for (int i = 0; i < 2; i++)
            {
                corners2[i] = box1.contains(candidates1.get(i).getStartPoint()) ? candidates1.get(i).getStartPoint() : candidates1.get(i).getEndPoint();
                points[i].copyTo(corners1[i]);
            }
            // Example: cut box (0,0)-(10,10) entered from below by (3,6)-(7,15). The crossings are
            // (7,10) and (3,10), with inside endpoints (7,6) and (3,6). That gives side pieces
            // (7,6)-(10,10) and (0,6)-(3,10), and the top piece (0,0)-(10,6).
            for (int i = 0; i < 2; i++)
            {
                // Each end of the crossed side leads to its nearest crossing point, and from there
                // to the nearest inside endpoint. Those three points bound one side piece.
                PointF2 start = i == 0 ? candidates2.get(0).getStartPoint() : candidates2.get(0).getEndPoint().copy();
                PointF2 nearest1 = PathItem.nearestCorner(start.copy(), corners1).copy();
                PointF2 nearest2 = PathItem.nearestCorner(nearest1.copy(), corners2).copy();
                PathItem rect = new PathItem(PathItem.boundingRect3(start.copy(), nearest1.copy(), nearest2.copy()).copy());
                rect.copyColorsFrom(box1);
                resultSet.add(rect);
            }
            LineSegment parallel = box1.findParallelEdge(candidates2.get(0));
            PointF2 opposite = parallel.getStartPoint().copy();
            // The opposite side is pushed toward the crossed side up to the depth of the
            // intrusion.
            if (parallel.isVertical())
                opposite.setX(corners2[0].getX());
            else
                opposite.setY(corners2[0].getY());
            PathItem rect = new PathItem(PathItem.boundingRect3(parallel.getStartPoint().copy(), parallel.getEndPoint().copy(), opposite.copy()).copy());
            rect.copyColorsFrom(box1);
            resultSet.add(rect);
            return resultSet;
        }
        else
            throw new ArgumentOutOfRangeException2("Please report exception.");
    }

    /**
     * Used when the other box crosses two sides of the cut box. Removing those two sides leaves
     * two edges, and each becomes a strip reaching to the crossing points nearest its ends.
     * Cutting (0,0)-(10,10) with (3,-5)-(7,15) gives (7,0)-(10,10) and (0,0)-(3,10).
     */
    private static PathList buildTwoSplit(PathItem box1, LineSegmentList candidates2, PointF2[] points)
    {
        if (candidates2.size() < 2)
            throw new ArgumentOutOfRangeException2("Please report exception.");
        PathList resultSet = new PathList();
        LineSegmentList box2Edges = box1.getEdgeList();
        box2Edges.remove(candidates2.get(0));
        box2Edges.remove(candidates2.get(1));
        for (int i = 0; i < 2; i++)
        {
            List<PointF2> corners = new LinkedList<PointF2>();
            corners.add(box2Edges.get(i).getStartPoint().copy());
            corners.add(PathItem.nearestCorner(box2Edges.get(i).getStartPoint().copy(), points).copy());
            corners.add(box2Edges.get(i).getEndPoint().copy());
            corners.add(PathItem.nearestCorner(box2Edges.get(i).getEndPoint().copy(), points).copy());
            PathItem rect = new PathItem(PathItem.boundingRect(corners).copy());
            rect.copyColorsFrom(box1);
            resultSet.add(rect);
        }
        return resultSet;
    }

    /**
     * Returns a copy of the point in others that is closest to pt1 by GeometryUtil.pointDistance.
     * On a tie the earlier point wins, and an empty array gives the origin.
     */
    private static PointF2 nearestCorner(PointF2 pt1, PointF2[] others)
    {
        PointF2 nearest = PointF2.Zero.copy();
        double dist = Double.POSITIVE_INFINITY;
        for (PointF2 pt2 : others)
        {
            double newDist = GeometryUtil.pointDistance(pt1.copy(), pt2.copy());
            if (newDist < dist)
            {
                pt2.copyTo(nearest);
                dist = newDist;
            }
        }
        return nearest;
    }

    private static boolean nearlyEqual(float num1, float num2)
    {
        return GeometryUtil.isWithinTolerance(num1, num2, (double)PathItem.TOLERANCE);
    }

    /**
     * Quarters box2 at the corner point and removes the first quadrant, searching from the end,
     * that lies inside box1. At most one is removed, so four quadrants remain if none matches.
     */
    private static PathList splitByPoint(PathItem box1, PathItem box2, PointF2 point)
    {
        PathList recs;
        recs = PathItem.buildSubRects(box2, point.copy());
        for (int i = recs.size() - 1; i >= 0; i--)
        {
            if (recs.get(i).intersects(box1))
            {
                recs.removeAt(i);
                break;
            }
        }
        return recs;
    }

    /**
     * For each inside corner, takes the box2 edge leaving that corner. If box1's edges cross it,
     * the edge's far endpoint and the first crossing point are recorded. Otherwise the edge
     * arriving at the corner is tried, and the method throws when neither is crossed. The
     * collected points bound the single fragment returned.
     */
    private static PathList buildPerpendicularSplit(PathItem box1, PathItem box2, PointF2 pt1, PointF2 pt2)
    {
        List<PointF2> corners = new LinkedList<PointF2>();
        for (int i = 0; i <= 1; i++)
        {
            PointF2 pt = i == 0 ? pt1 : pt2.copy();
            LineSegment firstEdge = null;
            LineSegment secondEdge = null;
            LineSegment[] candidates1st = {firstEdge};
            LineSegment[] candidates2nd = {secondEdge};
            box2.findEdgesAt(pt.copy(), candidates1st, candidates2nd);
            LineSegment tempFirst = candidates1st[0];
            LineSegment tempSecond = candidates2nd[0];
            PointF2[][] sidePoints = {null};
            LineSegmentList list = box1.findEdgesAtSide(tempFirst, sidePoints);
            PointF2[] pts = sidePoints[0];
            if (list.size() >= 1)
            {
                // The far endpoint is whichever end is not the corner itself, judged by
                // PointF2.isEqual.
                corners.add(PointF2.isEqual(tempFirst.getStartPoint(), pt) ? tempFirst.getEndPoint() : tempFirst.getStartPoint().copy());
                corners.add(pts[0].copy());
            }
            else
            {
                if (list.size() == 0)
                {
                    sidePoints[0] = pts;
                    list = box1.findEdgesAtSide(tempSecond, sidePoints);
                    pts = sidePoints[0];
                    if (list.size() >= 1)
                    {
                        corners.add(PointF2.isEqual(tempSecond.getStartPoint(), pt) ? tempSecond.getEndPoint() : tempSecond.getStartPoint().copy());
                        corners.add(pts[0].copy());
                    }
                    else
                        throw new InvalidOperationException2("Please report exception.");
                }
            }
        }
        PathItem rect = new PathItem(PathItem.boundingRect(corners).copy());
        rect.copyColorsFrom(box2);
        PathList resultSet = new PathList();
        resultSet.add(rect);
        return resultSet;
    }

    /**
     * Writes the mean absolute difference of the four sides to score[0], and accepts it only below
     * MIN_SIZE, so a mean of exactly 3 fails.
     */
    private static boolean isNearRect(RectangleF2 rect1, RectangleF2 rect2, double[] score)
    {
        List<Double> errors = new LinkedList<Double>();
        errors.add(Double.valueOf(MathHelper.abs(rect1.getLeft() - rect2.getLeft())));
        errors.add(Double.valueOf(MathHelper.abs(rect1.getRight() - rect2.getRight())));
        errors.add(Double.valueOf(MathHelper.abs(rect1.getTop() - rect2.getTop())));
        errors.add(Double.valueOf(MathHelper.abs(rect1.getBottom() - rect2.getBottom())));
        score[0] = SampleStatistics.mean(errors);
        return score[0] < (double)PathItem.MIN_SIZE;
    }

    /**
     * Requires at least three points. Returns the tightest rectangle from the minimum and maximum
     * x and y, and the infinite starting values give way to the first point.
     */
    private static RectangleF2 boundingRect(List<PointF2> pts)
    {
        if (pts.size() < 3)
            throw new ArgumentOutOfRangeException2("At least 3 points required to define rectangle.");
        float minX = Float.POSITIVE_INFINITY;
        float maxX = Float.NEGATIVE_INFINITY;
        float minY = Float.POSITIVE_INFINITY;
        float maxY = Float.NEGATIVE_INFINITY;
        PointF2 pt = new PointF2();
        for (int i = 0; i < pts.size(); i++)
        {
            pts.get(i).copyTo(pt);
            if (pt.getX() < minX)
                minX = pt.getX();
            if (pt.getX() > maxX)
                maxX = pt.getX();
            if (pt.getY() < minY)
                minY = pt.getY();
            if (pt.getY() > maxY)
                maxY = pt.getY();
        }
        return RectangleF2.fromLTRB(minX, minY, maxX, maxY);
    }

    public RectangleF2 getBounds()
    {
        return this.bounds;
    }

    public Color2 getFillColor()
    {
        return this.fillColor;
    }

    /**
     * Setting a color also switches its flag on, so render will draw it.
     */
    public void setFillColor(Color2 value)
    {
        value.copyTo(this.fillColor);
        this.filled = true;
    }

    public Color2 getStrokeColor()
    {
        return this.strokeColor;
    }

    public void setStrokeColor(Color2 value)
    {
        value.copyTo(this.strokeColor);
        this.stroked = true;
    }

    public boolean isStroked()
    {
        return this.stroked;
    }

    public boolean isFilled()
    {
        return this.filled;
    }

    /**
     * Always false here, which makes isTooSmall a pure size test.
     */
    public boolean isCurved()
    {
        return false;
    }

    public PathGroup getStyle()
    {
        return this.style;
    }

    public void setStyle(PathGroup value)
    {
        this.style = value;
    }

    /**
     * Built once, from the bounds at the first call. Later changes to the bounds are not
     * reflected.
     */
    public PointF2[] getCorners()
    {
        if (this.corners == null)
        {
            this.corners = (PointF2[])ManagedArray.unwrap(ManagedArray.createInstance(ValueConverter.getTypeInfo(PointF2.class), 4));
            this.corners[0].setX(this.getBounds().getLeft());
            this.corners[0].setY(this.getBounds().getTop());
            this.corners[1].setX(this.getBounds().getRight());
            this.corners[1].setY(this.getBounds().getTop());
            this.corners[2].setX(this.getBounds().getRight());
            this.corners[2].setY(this.getBounds().getBottom());
            this.corners[3].setX(this.getBounds().getLeft());
            this.corners[3].setY(this.getBounds().getBottom());
        }
        return this.corners;
    }

    /**
     * True when the width or height is at most MIN_SIZE: a 3 by 50 box is too small, while a 3.5
     * by 50 box is not.
     */
    public boolean isTooSmall()
    {
        return !this.isCurved() && (this.getBounds().getWidth() <= PathItem.MIN_SIZE || this.getBounds().getHeight() <= PathItem.MIN_SIZE);
    }

    /**
     * Draws a line through the middle of the box along its longer side, with the shorter side as
     * its width. Bounds (0,0,20,4) give width 4 and a line from (0,2) to (20,2). A square takes
     * the vertical branch.
     */
    public LineSegment createDragHandle()
    {
        PointF2 handleMin = this.getBounds().getLocation().copy();
        PointF2 handleMax = new PointF2();
        float width = 0;
        if (this.getBounds().getWidth() > this.getBounds().getHeight())
        {
            width = this.getBounds().getHeight();
            handleMin.setY(handleMin.getY() + width / 2);
            handleMax = new PointF2(this.getBounds().getRight(), handleMin.getY());
        }
        else
        {
            width = this.getBounds().getWidth();
            handleMin.setX(handleMin.getX() + width / 2);
            handleMax = new PointF2(handleMin.getX(), this.getBounds().getBottom());
        }
        LineSegment handle = new LineSegment(handleMin.copy(), handleMax.copy());
        handle.setColor(this.getFillColor().copy());
        handle.setSourcePath(this.sourcePath());
        handle.setLineWidth(width);
        return handle;
    }

    public float getRotation()
    {
        return this.rotation;
    }

    /**
     * Edge i joins corner i to corner i+1, wrapping at the last, which gives the top, right,
     * bottom and left sides in that order. Stroke color, rotation and source path are read at the
     * first call and kept, so later changes to them do not reach the cached edges.
     */
    public LineSegment[] getEdges()
    {
        if (this.edges == null)
        {
            int edgeCount = 4;
            this.edges = new LineSegment[edgeCount];
            for (int i = 0; i < edgeCount; i++)
            {
                int nextIdx = i < edgeCount - 1 ? i + 1 : 0;
                this.edges[i] = new LineSegment(this.getCorners()[i].copy(), this.getCorners()[nextIdx].copy());
                this.edges[i].setColor(this.getStrokeColor().copy());
                this.edges[i].setLineWidth(this.getRotation());
                this.edges[i].setSourcePath(this.sourcePath());
            }
        }
        return this.edges;
    }
}
