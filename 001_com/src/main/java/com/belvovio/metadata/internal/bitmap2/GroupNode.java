/*
 * Holds a composite of drawing nodes together with an optional source node, a fill paint, a
 * transform, a parent link and an index. The static factories build a PathSink, store it through
 * setTransform and return the group. accept normally visits the children between beginGroup and
 * endGroup. When the visitor allows it, a pattern, stroke or fill-node paint is drawn instead: a
 * ShapeNode is built from the fill and the visitor sees only that wrapper.
 */
package com.belvovio.metadata.internal.bitmap2;

import com.belvovio.metadata.internal.engine.core.graphics.platform.system.TypeCast;
import com.belvovio.metadata.internal.engine.core.graphics.platform.system.drawing.Paint;
import com.belvovio.metadata.internal.engine.core.graphics.platform.system.drawing.Point2;
import com.belvovio.metadata.internal.engine.core.graphics.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.engine.core.graphics.platform.system.drawing.drawing2d.Matrix2D;
import com.belvovio.metadata.internal.engine.core.graphics.platform.system.drawing.drawing2d.PatternPaint;

public class GroupNode extends CompositeNode implements EmfMetafile {
    private SourceNode node;
    private Paint fill;
    private Matrix2D transform;
    private GroupNode parent;

    /**
     * Starts as the empty rectangle and is only used by accept, as the area for pattern and
     * fill-node shapes, so set it before visiting a group with such a fill.
     */
    private RectangleF bounds = RectangleF.getEmpty();
    private int index = 0;

    public GroupNode() {
    }
    public GroupNode(SourceNode node) {
        this.node = node;
    }

    /**
     * Stores the rectangle path as the transform, exactly as fromRectangle does.
     */
    public GroupNode(RectangleF rect) {
        this.setTransform(PathSink.fromRectangle(rect));
    }

    public SourceNode getNode() {
        return this.node;
    }
    public void setNode(SourceNode value) {
        this.node = value;
    }

    public Paint getFill() {
        return this.fill;
    }
    public void setFill(Paint value) {
        this.fill = value;
    }

    @Override
    public Matrix2D getTransform() {
        return this.transform;
    }

    public void setTransform(Matrix2D value) {
        this.transform = value;
    }

    @Override
    public GroupNode getParent() {
        return this.parent;
    }
    public void setParent(GroupNode value) {
        this.parent = value;
    }

    @Override
    public boolean hasNode() {
        return getNode() != null;
    }
    public int getIndex() {
        return index;
    }
    public void setIndex(int value) {
        index = value;
    }

    /**
     * Example: a non-Canvas visitor that does not skip wrapping, and a PatternPaint fill, give a
     * shape built over getBounds(); beginGroup, endGroup and the children are then never visited.
     */
    @Override
    public void accept(NodeVisitor visitor) throws Exception {
        // pattern, stroke and fill-node paints are drawn through a separate shape wrapper
        if (needsWrapping(visitor)) {
            Paint fill = getFill();
            if (fill != null &&
                    (fill instanceof PatternPaint && !(visitor instanceof Canvas) ||
                            fill instanceof StrokeBrush ||
                            fill instanceof FillNode)) {

                // Only three kinds pass the test above, so the final else always receives a
                // FillNode.
                ShapeNode fillNode;

                if (fill instanceof PatternPaint) {
                    fillNode = ShapeBuilder.buildFromPattern((PatternPaint)fill, getBounds());
                } else if (fill instanceof StrokeBrush) {
                    fillNode = ShapeBuilder.buildFromStroke((StrokeBrush)fill);
                } else {
                    fillNode = ShapeBuilder.buildFromFill((FillNode)fill, getBounds());
                }

                // The wrapper is owned by this group and stands in for it entirely; the return
                // below keeps the children from being drawn a second time.
                ShapeNode wrapper = new ShapeNode();
                wrapper.setOwner(this);

                // the fill shape takes this group's transform
                fillNode.setTransform(getTransform());
                wrapper.addShape(fillNode);

                wrapper.accept(visitor);
                return;
            }
        }

        // begin and end bracket the children visited by CompositeNode.accept, so the visitor sees
        // every child inside this group.
        visitor.beginGroup(this);
        super.accept(visitor);
        visitor.endGroup(this);
    }

    /**
     Creates a closed triangle group from three points.

     @param first
     @param second
     @param third
     @return
     */
    public static GroupNode fromThreePoints(Point2 first, Point2 second, Point2 third) {
        // The path is stored before its lines are added, which works because the group keeps the
        // same path object; the closed flag joins the third point back to the first.
        GroupNode group = new GroupNode();
        PathSink path = new PathSink();
        path.setClosed(true);
        group.setTransform(path);

        // build triangle
        path.addLines(new LineSegment(new float[] {first.getX(),first.getY(), second.getX(),second.getY(), third.getX(),third.getY()}));

        return group;
    }

    /**
     Creates a closed ellipse group inscribed in the rectangle.
     The ellipse is built from cubic Bezier segments.

     @param rect
     @return
     */
    public static GroupNode fromEllipse(RectangleF rect) {
        // Bezier handle length relative to the full width and height
        final float KAPPA = 0.2761424f;

        GroupNode group = new GroupNode();
        PathSink path = new PathSink();
        path.setClosed(true);
        group.setTransform(path);

        // relative handle
        Point2 handle = new Point2(rect.getWidth() * KAPPA, (rect.getHeight() * KAPPA));
        Point2 center = new Point2((rect.getX() + rect.getWidth() / 2.0f), (rect.getY() + rect.getHeight() / 2.0f));
        // 13 points: segment end points and Bezier control points,
        // starting and ending at the middle of the left side
        Point2[] points = new Point2[13];
        // Indices 0, 3, 6, 9 and 12 are the segment ends: left middle, top centre, right middle,
        // bottom centre and left middle again. The points between them are control points.
        for (int i = 0; i < 13; i++) {
            points[i] = new Point2();
        }

        // construct ellipse points
        points[0].setX(rect.getX());
        points[1].setX(rect.getX());
        points[11].setX(rect.getX());
        points[12].setX(rect.getX());

        points[5].setX(rect.getRight());
        points[6].setX(rect.getRight());
        points[7].setX(rect.getRight());

        points[2].setX(center.getX() - handle.getX());
        points[10].setX(center.getX() - handle.getX());
        points[4].setX(center.getX() + handle.getX());
        points[8].setX(center.getX() + handle.getX());
        points[3].setX(center.getX());
        points[9].setX(center.getX());

        points[2].setY(rect.getY());
        points[3].setY(rect.getY());
        points[4].setY(rect.getY());

        points[8].setY(rect.getBottom());
        points[9].setY(rect.getBottom());
        points[10].setY(rect.getBottom());

        points[7].setY(center.getY() + handle.getY());
        points[11].setY(center.getY() + handle.getY());

        points[1].setY(center.getY() - handle.getY());
        points[5].setY(center.getY() - handle.getY());

        points[0].setY(center.getY());
        points[12].setY(center.getY());
        points[6].setY(center.getY());

        // populate 4 cubic Bezier segments sharing their end points
        for (int i = 0; i < 12; i += 3) {
            RectangleF2 bezier = new RectangleF2();
            bezier.setStart(points[i + 0]);
            bezier.setControl1(points[i + 1]);
            bezier.setControl2(points[i + 2]);
            bezier.setEnd(points[i + 3]);
            path.addCurve(new CubicSegment(bezier));
        }

        return group;
    }

    /**
     Creates a rectangle group.

     @param rect
     @return
     */
    public static GroupNode fromRectangle(RectangleF rect) {
        GroupNode group = new GroupNode();
        group.setTransform(PathSink.fromRectangle(rect));
        return group;
    }

    /**
     Creates a group whose path is built from two points.

     @param first
     @param second
     @return
     */
    public static GroupNode fromCorners(Point2 first, Point2 second) {
        GroupNode group = new GroupNode();
        group.setTransform(PathSink.fromPointPair(first, second));
        return group;
    }

    /**
     Creates a group whose path is built from a sequence of points.
     */
    public static GroupNode fromPoints(Point2[] points, boolean closed) {
        GroupNode group = new GroupNode();
        group.setTransform(PathSink.fromPointArray(points, closed));
        return group;
    }

    /**
     * Only the last child decides the result. A nested group is checked recursively, and an empty
     * group or any other child type gives false.
     */
    public boolean isClosed() {
        if (getChildCount() == 0) {
            return false;
        }

        Node2 last = getChild(getChildCount() - 1);

        // the last child is either a path or a nested group
        PathSink path = TypeCast.as(last, PathSink.class);

        if (path != null) {
            return path.isClosed();
        } else{
            GroupNode group = TypeCast.as(last, GroupNode.class);
            if (group != null) {
                // recursive
                return group.isClosed();
            }
        }
        return false;
    }

    public RectangleF getBounds() {
        return this.bounds;
    }

    public void setBounds(RectangleF value) {
        this.bounds = value;
    }

    /**
     * Canvas visitors, and visitors that report skipsWrapping, draw the fill directly through the
     * normal group visit.
     */
    private boolean needsWrapping(NodeVisitor visitor) {
        return !(visitor instanceof Canvas)
                && !visitor.skipsWrapping();
    }

}
