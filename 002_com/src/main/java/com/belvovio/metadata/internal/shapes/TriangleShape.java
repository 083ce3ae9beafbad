/*
 * Draws a triangle from three fixed vertices on a 21600-unit grid through an AutoShapeGeometry and
 * a ShapeRenderer, sized by the path style and drawn from (0, 0).
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.drawing.core.geometry.AnglePair;
import com.belvovio.metadata.internal.shapes.drawing.core.geometry.RectangleF;

import java.util.ArrayList;

class TriangleShape extends ShapeBase {

    /// Path vertices.
    static final AnglePair[] trianglePoints = new AnglePair[]{new AnglePair(0, 0), new AnglePair(21600, 0), new AnglePair(21600, 21600)};
    /// Path segment flags.
    static final int[] triangleFlags = new int[]{2, 32768};
    static final AnglePair[] noPoints = new AnglePair[]{};

    TriangleShape(ShapeOwner shape, float originX, float originY, ShapeStyle pathStyle) {
        super(shape, originX, originY, pathStyle);
    }

    @Override
    void drawShape() throws Exception {
        // Unlike the pentagon and hexagon, the rectangle starts at (0, 0); the int casts truncate
        // the float width and height.
        int m_X = 0;
        int m_Y = 0;
        int m_Width = (int) pathStyle.getWidth();
        int m_Height = (int) pathStyle.getHeight();

        RectangleF rect = new RectangleF(m_X, m_Y, m_Width, m_Height);

        ArrayList<GuideValue> guides = pathStyle.connector.guideValues;
        // The guide and adjustment arguments are null, so, unlike the pentagon and hexagon,
        // nothing from the path style's guide values reaches the geometry.
        AutoShapeGeometry autoshape = new AutoShapeGeometry(
                trianglePoints,
                triangleFlags,
                null,
                null,
                null, 21600,
                21600, // width and height of the bounding box
                Integer.MIN_VALUE, Integer.MIN_VALUE,
                noPoints
        );

        ShapeRenderer shapeRenderer = new ShapeRenderer(
                33,
                m_X,
                m_Y,
                m_Width,
                m_Height,
                pathStyle.getBorder().getColor(),
                pathStyle.getBorder().getWeight(),
                pathStyle.getShadow().getColor(),
                autoshape
        );

        // Rotation and both flips are set on the renderer before draw is called.
        shapeRenderer.setRotation(pathStyle.getRotation());
        shapeRenderer.setFlippedVertical(pathStyle.isFlippedVertical());
        shapeRenderer.setFlipped(pathStyle.isFlipped());

        // draw the shape
        shapeRenderer.draw(canvas, pathStyle, rect);
    }
}
