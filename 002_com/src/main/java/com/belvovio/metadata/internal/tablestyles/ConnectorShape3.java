/*
 * Wraps a Shape with a style resolver and derives connector geometry from it: an adjusted
 * connector type, arrowhead anchor points built from the path segments and bounds, and the
 * distance and angle from a connected shape's center to this element's center. The three cast
 * accessors expose the same wrapped shape under different types. getDistance and getAngle both go
 * through getConnectedShape, so they depend on the wrapped shape casting to ConnectedShape. The
 * flipped flag is only stored and returned.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.core.drawing.shapes.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.drawing.shapes.ms.System.MathHelper;
import com.belvovio.metadata.internal.core.drawing.shapes.ms.System.SystemArray;

class ConnectorShape3 extends ElementInfo {
    private final Shape shape;

    public final ConnectedShape getConnectedShape() {
        return (ConnectedShape) TypeConverter.castAs(this.shape, ConnectedShape.class);
    }

    public final ConnectedNode getConnectedNode() {
        return (ConnectedNode) TypeConverter.castAs(this.shape, ConnectedNode.class);
    }

    public final ConnectedLink getConnectedLink() {
        return (ConnectedLink) TypeConverter.castAs(this.shape, ConnectedLink.class);
    }
    
    private boolean flipped;
    
    public final Shape getShape() {
        return this.shape;
    }

    /**
     * Replaces a base type of -1 or 1 with 6 only when the resolver's text frame is not vertical;
     * for example, base -1 with a horizontal frame gives 6, while base 1 with a vertical frame
     * stays 1.
     */
    @Override
    public int getConnectorType() {
        int connectorType = super.getConnectorType();
        if (!getStyleResolver().getTextFrame().isVertical() && (connectorType == -1 ||  connectorType == 1))
            connectorType = 6;
        return connectorType;
    }
    
    /**
     * Chooses one of three layouts and returns the points in left/right (or right/left) pairs
     * sharing one y value.
     */
    public final PointF[] getArrowheadPoints() {
        PointF center = getBounds().getCenter();
        if (hasTwoPoints()) {
            RectF[] segments = getPath().getSegments();
            // One or two segments give two or four points. The first pair sits at top + spacing +
            // first segment height − 4 and spans the first segment width + 4; with top 10, spacing
            // 2, height 20 and width 30 that is y = 28, x = center ± 17.
            if (segments.length <= 2) {
                PointF[] result = (PointF[]) (PointF[]) SystemArray
                .castArray(SystemArray
                        .createArray(TypeConverter.getTypeInfo(PointF.class), segments.length > 1 ? 4 : 2));
                float k = getPath().getSpacing();
                float firstHeight = ((RectF)segments[0]).getHeight();
                float top = getTop() + k + firstHeight - 4;
                float halfW = (((RectF)segments[0]).getWidth() + 4) / 2;
                result[0] = new PointF(center.getX() - halfW, top);
                result[1] = new PointF(center.getX() + halfW, top);
                if (segments.length > 1) {
                    // The second pair measures up from the bottom edge instead, using the last
                    // segment's width + 2.
                    top = getTop() + getHeight() - k - 4;
                    halfW = (((RectF)segments[segments.length - 1]).getWidth() + 2) / 2;
                    result[2] = new PointF(center.getX() - halfW, top);
                    result[3] = new PointF(center.getX() + halfW, top);
                }
                return result;
            }
            
            ItemList<PointF> arrowPoints = new ItemList<>();

            float totalHeight = 0;
            for (RectF segment : segments) {
                totalHeight += segment.getHeight();
            }

            // Three or more segments are stacked so that they are centered vertically on the
            // bounds center. Each segment's height is added before its points are placed, so three
            // segments of height 10 around center y 50 start at 35 and put pairs at 45, 55 and 65.
            float y = center.getY() - totalHeight / 2;
            for (RectF segment : segments) {
                float halfW = (segment.getWidth() + 2) / 2;

                y += segment.getHeight();

                arrowPoints.addItem(new PointF(center.getX() + halfW, y));
                arrowPoints.addItem(new PointF(center.getX() - halfW, y));
            }
            
            return (PointF[]) arrowPoints.toArray(new PointF[0]);
        }

        // Without two points, one pair spans the full width at half the height above center, but
        // never less than 4; a height of 6 gives an offset of max(4, 3) = 4.
        float halfH = MathHelper.max(4.0F, getHeight() / 2);
        return new PointF[] {
                new PointF(center.getX() - getWidth() / 2, center.getY() - halfH),
                new PointF(center.getX() + getWidth() / 2, center.getY() - halfH)
        };
    }

    
    
    /**
     * Initializes a new instance of the ConnectorShape3 class.
     * 
     * @param shape
     *            The shape.
     * @param styleResolver
     *            The style resolver.
     */
    public ConnectorShape3(Shape shape, ShapeStyleResolver styleResolver) {
        super(styleResolver, new ConnectorInfo(styleResolver));
        this.shape = shape;

    }
    
    /**
     * Euclidean distance between the two bounds centers.
     */
    public final double getDistance() {
        PointF cP = (PointF) getConnectedShape().getBounds().getCenter();
        PointF p = (PointF) getBounds().getCenter();
        return MathHelper.sqrt(MathHelper.pow(cP.getX() - p.getX(), 2) + MathHelper.pow(cP.getY() - p.getY(), 2));
    }
    
    /**
     * Converts atan2 of the center difference to degrees and moves negative results into 0–360; dx
     * = 0, dy = −1 gives −90, then 270.
     */
    public final double getAngle() {
        PointF cP = (PointF) getConnectedShape().getBounds().getCenter();
        PointF p = (PointF) getBounds().getCenter();
        double angle = MathHelper.atan2(p.getY() - cP.getY(), p.getX()- cP.getX()) * (180 / Math.PI);
        if (angle < 0)
            angle += 360;
        if (angle < 0)
            angle += 360;
        return angle;
    }
    
    public final boolean getFlipped() {
        return this.flipped;
    }
    public final void setFlipped(boolean value) {
        this.flipped = value;
    }
    
}
