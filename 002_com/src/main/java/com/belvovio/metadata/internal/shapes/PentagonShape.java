/*
 * Draws a pentagon through an AutoShapeGeometry on a 21600-unit grid and a ShapeRenderer. Two
 * adjustment values default to 10800 and are overridden by guide values with ids 327 and 328.
 * After the renderer gets the rotation and flip flags, a negative first value moves the drawing
 * rectangle to the right unless the shape is flipped vertically.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.drawing.core.NumberConverter;
import com.belvovio.metadata.internal.shapes.drawing.core.geometry.AnglePair;
import com.belvovio.metadata.internal.shapes.drawing.core.geometry.RectangleF;

import java.util.ArrayList;

class PentagonShape extends ShapeBase {
    /// Path vertices.
    static final AnglePair[] pentagonPoints = new AnglePair[]{new AnglePair(0, 0), new AnglePair(-2147483648, 0), new AnglePair(-2147483648, -2147483647), new AnglePair(21600, -2147483647), new AnglePair(21600, 21600)};
    /// Path segment flags.
    static final int[] pentagonFlags = new int[]{4, 32768};

    static final AdjustmentGuide[] pentagonProperties = new AdjustmentGuide[]{new AdjustmentGuide(8192, 327, 0, 0), new AdjustmentGuide(8192, 328, 0, 0)};
    /**
     * This field is replaced only when the guide list is non-empty, so an empty list reuses the
     * values from the previous draw.
     */
    private int[] adjustments = new int[]{10800, 10800};

    static final AnglePair[] noPoints = new AnglePair[]{};

    PentagonShape(ShapeOwner shape, float originX, float originY, ShapeStyle pathStyle) {
        super(shape, originX, originY, pathStyle);
    }

    @Override
    void drawShape() throws Exception {
        int m_X = 1;
        int m_Y = 1;
        int m_Width = (int) pathStyle.getWidth();
        int m_Height = (int) pathStyle.getHeight();

        ArrayList<GuideValue> guides = pathStyle.connector.guideValues;

        int adj1 = 10800;
        int adj2 = 10800;

        // If an id repeats, the last value in the list is kept; other ids are ignored.
        if (guides.size() > 0) {
            for (GuideValue p : guides) {
                if (p.getId() == 327) {
                    adj1 = NumberConverter.toInt(p.getValue());
                }

                if (p.getId() == 328) {
                    adj2 = NumberConverter.toInt(p.getValue());
                }
            }

            adjustments = new int[]{adj1, adj2};
        }

        AutoShapeGeometry autoshape = new AutoShapeGeometry(
                pentagonPoints,
                pentagonFlags,
                pentagonProperties,
                adjustments,
                null,
                21600,
                21600, // width and height of the bounding box
                Integer.MIN_VALUE, Integer.MIN_VALUE,
                noPoints
        );

        ShapeRenderer shapeRenderer = new ShapeRenderer(
                35,
                m_X,
                m_Y,
                m_Width,
                m_Height,
                pathStyle.getBorder().getColor(),
                pathStyle.getBorder().getWeight(),
                pathStyle.getShadow().getColor(),
                autoshape
        );

        shapeRenderer.setRotation(pathStyle.getRotation());
        shapeRenderer.setFlippedVertical(pathStyle.isFlippedVertical());
        shapeRenderer.setFlipped(pathStyle.isFlipped());

        // a negative first adjustment shifts the drawing to the right
        float px = 0;
        // The shift is the width times the size of adj1 over 21600, so a width of 200 and adj1 =
        // -5400 give px = -200 × -0.25 = 50. It reads the local adj1, which stays 10800 when the
        // list is empty.
        if (!pathStyle.isFlippedVertical() && 0 > adj1) {
            px = -m_Width * (adj1 / 21600f);
        }

        // Without a shift the rectangle starts at x = 0 rather than m_X, while y stays at 1.
        RectangleF rect = new RectangleF(px, m_Y, m_Width, m_Height);
        // draw the shape
        shapeRenderer.draw(canvas, pathStyle, rect);
    }
}
