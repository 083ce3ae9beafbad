/*
 * Groups line segments by orientation into three point lists and keeps a bounding rectangle that
 * grows as segments are added. A segment goes through addSegment, which files it by orientation
 * and then widens the bounds through updateBounds. overlaps uses those bounds, so a connector with
 * no segments yet accepts any segment. mergeFrom feeds another connector's segments through the
 * same path. render, connect and disconnect work on the lists, with connect linking the horizontal
 * and vertical lists to each other.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.paths;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;

public class Connector extends Shape2 {
    public Color2 transform = Color2.empty().toNative();
    /**
     * Each list is built with this connector as its owner and holds only the segments that
     * addSegment classifies into it.
     */
    private final PointList verticalSegments;
    private final PointList horizontalSegments;
    private final PointList otherSegments;
    /**
     * Union of the padded boxes of every added segment; a zero-width, zero-height value means
     * nothing has been added yet, which overlaps and updateBounds both test for.
     */
    private RectangleF2 bounds = new RectangleF2();

    public Connector() {
        RectangleF2.EMPTY.copyTo(this.bounds);
        this.verticalSegments = new PointList(this);
        this.horizontalSegments = new PointList(this);
        this.otherSegments = new PointList(this);
    }

    @Override
    public void render(GraphicsContext graphics, PointF2 origin) {
        // Each list gets its own copy of origin, so one list cannot shift the point the next list
        // draws from.
        getVerticalSegments().render(graphics, origin.copy());
        getHorizontalSegments().render(graphics, origin.copy());
        getOtherSegments().render(graphics, origin.copy());
    }

    public void mergeFrom(Connector connector) {
        // Every segment is classified again by addSegment, so the order of these calls only sets
        // insertion order, and the bounds grow to cover the other connector.
        addAll(connector.getHorizontalSegments());
        addAll(connector.getVerticalSegments());
        addAll(connector.getOtherSegments());
    }

    public void addAll(PointList currentList) {
        for (int i = 0; i < currentList.size(); ++i) {
            final LineSegment line = currentList.get(i);
            addSegment(line);
        }
    }

    public boolean overlaps(LineSegment segment) {
        // With empty bounds this returns true without testing geometry; otherwise the segment's
        // padded bounds are tested against a copy of this connector's bounds.
        return ((bounds.getWidth() == 0) && (bounds.getHeight() == 0)) || segment.intersectsRect(bounds.copy());
    }

    public void addSegment(LineSegment segment) {
        // Diagonal segments, and segments whose ends match within tolerance, are neither
        // horizontal nor vertical and go to the other list.
        if (segment.isHorizontal()) {
            getHorizontalSegments().add(segment);
        } else if (segment.isVertical()) {
            getVerticalSegments().add(segment);
        } else {
            getOtherSegments().add(segment);
        }
        updateBounds(segment);
    }

    public void updateBounds(LineSegment segment) {
        RectangleF2 add = new RectangleF2();

        if (segment.isHorizontal()) {
            // Example: a horizontal segment from (10,5) to (30,5) with width 2 gives x 8, y 3,
            // width 22 and height 2.
            add = new RectangleF2(segment.getLeftPoint().getX() - segment.getLineWidth(),
                    segment.getTopPoint().getY() - segment.getLineWidth(),
                    segment.getRightPoint().getX() - segment.getLeftPoint().getX() + segment.getLineWidth(),
                    segment.getLineWidth());
        } else if (segment.isVertical()) {
            add = new RectangleF2(segment.getLeftPoint().getX() - segment.getLineWidth(),
                    segment.getTopPoint().getY() - segment.getLineWidth(), segment.getLineWidth(),
                    segment.getBottomPoint().getY() - segment.getTopPoint().getY() + segment.getLineWidth());
        } else {
            RectangleF2.create(segment.getLeftPoint().getX() - segment.getLineWidth(),
                    segment.getTopPoint().getY() - segment.getLineWidth(),
                    segment.getRightPoint().getX() + segment.getLineWidth(),
                    segment.getBottomPoint().getY() + segment.getLineWidth()).copyTo(add);
        }

        if ((bounds.getWidth() == 0) && (bounds.getHeight() == 0)) {
            // The first segment's box replaces the empty bounds rather than being unioned with the
            // empty rectangle.
            bounds = add;
        } else {
            bounds = RectangleF2.union(bounds.copy(), add.copy());
        }
    }

    public void connect() {
        // Linking runs both ways: horizontals against verticals with flag true, then verticals
        // against horizontals with flag false.
        horizontalSegments.link(true, verticalSegments);
        verticalSegments.link(false, horizontalSegments);
    }

    public void disconnect() {
        // Only the two axis lists get linked flags set; otherSegments is left as it is.
        horizontalSegments.setLinked(true);
        verticalSegments.setLinked(false);
    }

    public PointList getVerticalSegments() {
        return verticalSegments;
    }

    public PointList getHorizontalSegments() {
        return horizontalSegments;
    }

    public PointList getOtherSegments() {
        return otherSegments;
    }

    public RectangleF2 getBounds() {
        return bounds;
    }
}
