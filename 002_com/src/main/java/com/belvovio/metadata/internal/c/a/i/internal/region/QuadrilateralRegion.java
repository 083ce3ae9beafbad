/*
 * Models a four-cornered area whose outline runs first, third, fourth, then second vertex, and
 * cuts it into TriangleSegment pieces at construction so that a point can be matched to one piece.
 * The constructor stores the corners and two paints, then buildSegments fills segments, which
 * findSegment later searches. contains uses only the outline, not the pieces. The first-second
 * side and the third-fourth side are treated as opposite edges that are stepped together.
 */
package com.belvovio.metadata.internal.c.a.i.internal.region;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.ArgbColor;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.FillStyle;
import com.belvovio.metadata.internal.c.a.i.internal.curves.CurveMath;
import com.belvovio.metadata.internal.c.a.i.internal.curves.LineSegment;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class QuadrilateralRegion
{
  public ArgbColor firstPaint;
  public PointF2 firstVertex;
  public LineSegment outerEdge;
  public ArgbColor secondPaint;
  public PointF2 secondVertex;
  public List<TriangleSegment> segments;
  private FillStyle outline;
  public PointF2 fourthVertex;
  public PointF2 thirdVertex;

  public QuadrilateralRegion(PointF2 firstVertex, PointF2 secondVertex, PointF2 thirdVertex, PointF2 fourthVertex, ArgbColor firstPaint, ArgbColor secondPaint)
  {
    this.segments = new ArrayList<>();
    this.outline = new FillStyle();
    this.outline.addLine(firstVertex, thirdVertex);
    this.outline.addLine(thirdVertex, fourthVertex);
    this.outline.addLine(fourthVertex, secondVertex);
    this.outline.addLine(secondVertex, firstVertex);
    this.firstVertex = firstVertex;
    this.secondVertex = secondVertex;
    this.thirdVertex = thirdVertex;
    this.fourthVertex = fourthVertex;
    this.firstPaint = firstPaint;
    this.secondPaint = secondPaint;
    // outerEdge is the third-to-fourth side, the edge opposite the first-second side.
    this.outerEdge = new LineSegment(thirdVertex, fourthVertex);
    buildSegments();
  }

  // Splits the quadrilateral into triangle strips of about one unit along the first edge
  private void buildSegments() {
        // A first side no longer than one unit collapses into one triangle, so segments never ends
        // up empty after construction.
        if (CurveMath.distance(this.firstVertex, this.secondVertex) <= 1.0) {
            PointF2 midPoint = CurveMath.midpoint(this.firstVertex, this.secondVertex);
            this.segments.add(new TriangleSegment(midPoint, this.thirdVertex, this.fourthVertex, this.firstPaint, this.secondPaint));
            return;
        }
        float width = (float) CurveMath.distance(this.firstVertex, this.secondVertex);
        // stepRatio scales the far side's step so both sides take the same number of steps; e.g. a
        // 4.5-unit first side and a 9-unit far side give stepRatio 2 and steps (int)5.5 = 5.
        float stepRatio = ((float) CurveMath.distance(this.thirdVertex, this.fourthVertex)) / width;
        int steps = (int) ((width * 1.0f) + 1.0f);
        PointF2 startPointA = this.firstVertex.copy();
        PointF2 startPointB = this.thirdVertex.copy();
        LineSegment segmentA = new LineSegment(this.firstVertex, this.secondVertex);
        LineSegment segmentB = new LineSegment(this.thirdVertex, this.fourthVertex);
        for (int i = 0; i < steps; i++) {
            PointF2 nextPointA = CurveMath.advancePoint(segmentA, startPointA, this.secondVertex, 1.0f);
            PointF2 nextPointB = CurveMath.advancePoint(segmentB, startPointB, this.fourthVertex, stepRatio);
            // Each piece joins the current point on the first side with the current and next
            // points on the far side; nextPointA only becomes the next start.
            this.segments.add(new TriangleSegment(startPointA, startPointB, nextPointB, this.firstPaint, this.secondPaint));
            startPointA = nextPointA;
            startPointB = nextPointB;
        }
    }

  public TriangleSegment findSegment(PointF2 point)
  {
    // Searching from the end means the most recently added piece wins where pieces overlap.
    ListIterator iterator = this.segments.listIterator(this.segments.size());
    while (iterator.hasPrevious())
    {
      TriangleSegment segment = (TriangleSegment)iterator.previous();
      if (segment.contains(point.getX(), point.getY()))
        return segment;
    }
    // No segment contains the point: take the one with the nearest edge
    TriangleSegment nearest = null;
    // Ties keep the earlier piece because the comparison is strict; the result is null only when
    // segments is empty.
    float nearestDistance = 0.0F;
    for (TriangleSegment segment : this.segments)
    {
      // Only firstEdge and secondEdge, the two edges meeting at the piece's first vertex, are
      // measured; thirdEdge is ignored.
      float distance = Math.min(segment.firstEdge.distanceTo(point), segment.secondEdge.distanceTo(point));
      if ((nearest == null) || (distance < nearestDistance))
      {
        nearest = segment;
        nearestDistance = distance;
      }
    }
    return nearest;
  }

  public boolean contains(double x, double y)
  {
    return this.outline.contains(x, y);
  }
}
