/*
 * Static helpers that turn GDI-style shape parameters into ClipPath objects. Each call creates a
 * new path, adds one or more Figures, and fills them with arc segments from ArcBuilder, straight
 * PointSegments, or point lists passed to Figure's factory methods. Nothing is kept between calls.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.drawops;

import com.belvovio.metadata.internal.codecs.image.psd.internal.paths.ArcBuilder;
import com.belvovio.metadata.internal.codecs.image.psd.internal.paths.ArcSegment;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.ClipPath;
import com.belvovio.metadata.internal.codecs.image.psd.internal.paths.Figure;
import com.belvovio.metadata.internal.codecs.image.psd.internal.paths.PointSegment;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.SizeF;

final class PathBuilder {
  /**
   * The closed flag is passed straight to the single figure.
   */
  static ClipPath createPolyline(PointF[] points, boolean closed) {
    ClipPath path = new ClipPath();
    path.addFigure(Figure.fromPoints(points, closed));
    return path;
  }

  /**
   * Adds one figure per inner array, all with the same closed flag. An empty outer array gives a
   * path with no figures.
   */
  static ClipPath createPolylines(PointF[][] polylines, boolean closed) {
    ClipPath path = new ClipPath();

    PointF[][] lines = polylines;
    for (PointF[] points : lines) {
      path.addFigure(Figure.fromPoints(points, closed));
    }

    return path;
  }

  /**
   * Builds the one figure with Figure.fromPolygon rather than from a point list with a closed
   * flag.
   */
  static ClipPath createPolygon(PointF[] points) {
    ClipPath path = new ClipPath();
    path.addFigure(Figure.fromPolygon(points));
    return path;
  }

  /**
   * Uses ArcBuilder's instance buildArc and adds no straight segments, unlike createPie and
   * createArc, which use buildSegment with mode 1.
   */
  static ClipPath createChord(RectangleF bounds, PointF start, PointF end) {
    ClipPath path = new ClipPath();
    Figure figure = new Figure();
    path.addFigure(figure);
    figure.addSegment(new ArcBuilder().buildArc(bounds, start, end));
    return path;
  }

  /**
   * The pie is the arc followed by lines from the arc's end point to the bounds centre and back to
   * its start point, all in one figure.
   */
  static ClipPath createPie(RectangleF bounds, PointF start, PointF end) {
    ClipPath path = new ClipPath();
    Figure figure = new Figure();
    path.addFigure(figure);
    ArcSegment arc = ArcBuilder.buildSegment(bounds, start, end, 1);
    figure.addSegment(arc);
    PointSegment line = new PointSegment();
    line.getPoints().addItem(arc.getEndPoint());
    // The centre is the midpoint of the bounds. For example, left 0, right 100, top 0 and bottom
    // 50 give (50, 25).
    line.getPoints().addItem(new PointF((bounds.getLeft() + bounds.getRight()) / 2.0F, (bounds.getTop() + bounds.getBottom()) / 2.0F));
    line.getPoints().addItem(arc.getStartPoint());
    figure.addPointSegment(line);
    return path;
  }

  /**
   * Adds the arc followed by a point segment that holds only the arc's end point.
   */
  static ClipPath createArc(RectangleF bounds, PointF start, PointF end) {
    ClipPath path = new ClipPath();
    Figure figure = new Figure();
    path.addFigure(figure);
    ArcSegment arc = ArcBuilder.buildSegment(bounds, start, end, 1);
    figure.addSegment(arc);
    PointSegment line = new PointSegment();
    line.getPoints().addItem(arc.getEndPoint());
    figure.addPointSegment(line);
    return path;
  }

  // Edges and corner arcs, clockwise starting with the top edge.
  static ClipPath createRoundedRect(RectangleF rect, SizeF cornerSize) {
    ClipPath path = new ClipPath();
    Figure figure = new Figure();
    path.addFigure(figure);
    // Edges are inset by half the corner size. For example, a 20 by 10 corner insets them by 10
    // horizontally and by 5 vertically, and each corner arc uses the full 20 by 10 box at its
    // corner.
    SizeF halfCorner = new SizeF(cornerSize.getWidth() / 2.0F, cornerSize.getHeight() / 2.0F);
    PointSegment topEdge = new PointSegment();
    topEdge.getPoints().addItem(new PointF(rect.getLeft() + halfCorner.getWidth(), rect.getTop()));
    topEdge.getPoints().addItem(new PointF(rect.getRight() - halfCorner.getWidth(), rect.getTop()));
    figure.addPointSegment(topEdge);
    ArcBuilder arcBuilder = new ArcBuilder();
    // Each corner arc starts where the previous edge ends and ends where the next edge begins.
    figure.addSegment(arcBuilder.buildArc(new RectangleF(rect.getRight() - cornerSize.getWidth(), rect.getTop(), cornerSize.getWidth(), cornerSize.getHeight()), new PointF(rect.getRight() - halfCorner.getWidth(), rect.getTop()), new PointF(rect.getRight(), rect.getTop() + halfCorner.getHeight())));
    PointSegment rightEdge = new PointSegment();
    // After the top edge, each straight edge holds only its end point.
    rightEdge.getPoints().addItem(new PointF(rect.getRight(), rect.getBottom() - halfCorner.getHeight()));
    figure.addPointSegment(rightEdge);
    figure.addSegment(arcBuilder.buildArc(new RectangleF(rect.getRight() - cornerSize.getWidth(), rect.getBottom() - cornerSize.getHeight(), cornerSize.getWidth(), cornerSize.getHeight()), new PointF(rect.getRight(), rect.getBottom() - halfCorner.getHeight()), new PointF(rect.getRight() - halfCorner.getWidth(), rect.getBottom())));
    PointSegment bottomEdge = new PointSegment();
    bottomEdge.getPoints().addItem(new PointF(rect.getLeft() + halfCorner.getWidth(), rect.getBottom()));
    figure.addPointSegment(bottomEdge);
    figure.addSegment(arcBuilder.buildArc(new RectangleF(rect.getLeft(), rect.getBottom() - cornerSize.getHeight(), cornerSize.getWidth(), cornerSize.getHeight()), new PointF(rect.getLeft() + halfCorner.getWidth(), rect.getBottom()), new PointF(rect.getLeft(), rect.getBottom() - halfCorner.getHeight())));
    PointSegment leftEdge = new PointSegment();
    leftEdge.getPoints().addItem(new PointF(rect.getLeft(), rect.getTop() + halfCorner.getHeight()));
    figure.addPointSegment(leftEdge);
    figure.addSegment(arcBuilder.buildArc(new RectangleF(rect.getLeft(), rect.getTop(), cornerSize.getWidth(), cornerSize.getHeight()), new PointF(rect.getLeft(), rect.getTop() + halfCorner.getHeight()), new PointF(rect.getLeft() + halfCorner.getWidth(), rect.getTop())));
    return path;
  }

  /**
   * The whole ellipse is one ArcSegment built from the bounds.
   */
  static ClipPath createEllipse(RectangleF bounds) {
    ClipPath path = new ClipPath();
    Figure figure = new Figure();
    path.addFigure(figure);
    figure.addSegment(new ArcSegment(bounds));
    return path;
  }
}
