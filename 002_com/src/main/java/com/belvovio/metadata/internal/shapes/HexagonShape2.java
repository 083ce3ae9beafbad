/*
 * Draws a hexagon by describing it to an AutoShapeGeometry on a 21600-unit grid and letting a
 * ShapeRenderer draw it into a rectangle sized from the path style. Three adjustment values
 * default to 10800 and are overridden by guide values whose ids are 327, 328 or 329. Rotation and
 * both flip flags are copied to the renderer before it draws.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.drawing.core.NumberConverter;
import com.belvovio.metadata.internal.shapes.drawing.core.geometry.AnglePair;
import com.belvovio.metadata.internal.shapes.drawing.core.geometry.RectangleF;

import java.util.ArrayList;

class HexagonShape2 extends ShapeBase {

    /// Path vertices.
    static final AnglePair[] hexagonPoints = new AnglePair[]{new AnglePair(0, 0), new AnglePair(-2147483648, 0), new AnglePair(-2147483648, -2147483647), new AnglePair(-2147483646, -2147483647), new AnglePair(-2147483646, 21600), new AnglePair(21600, 21600)};
    /// Path segment flags.
    static final int[] hexagonFlags = new int[]{5, 32768};
    /// Adjustment guides.
    static final AdjustmentGuide[] hexagonProperties = new AdjustmentGuide[]{new AdjustmentGuide(8192, 327, 0, 0), new AdjustmentGuide(8192, 328, 0, 0), new AdjustmentGuide(8192, 329, 0, 0)};

    /**
     * This field is kept between draws. It is replaced only when the guide list is non-empty, so
     * an empty list reuses whatever values the previous draw stored, which are the three defaults
     * on first use.
     */
    private int[] adjustments = new int[]{10800, 10800, 10800};

    static final AnglePair[] noPoints = new AnglePair[]{};

    HexagonShape2(ShapeOwner shape, float originX, float originY, ShapeStyle pathStyle) {
        super(shape, originX, originY, pathStyle);
    }

    @Override
    void drawShape() throws Exception {
        int m_X = 1;
        int m_Y = 1;
        // The cast truncates the float size, so a width of 120.9 becomes 120; the rectangle starts
        // at (1, 1).
        int m_Width = (int) pathStyle.getWidth();
        int m_Height = (int) pathStyle.getHeight();
        RectangleF rect = new RectangleF(m_X, m_Y, m_Width, m_Height);

        ArrayList<GuideValue> guides = pathStyle.connector.guideValues;
        // default adjustment values
        int adj1 = 10800;
        int adj2 = 10800;
        int adj3 = 10800;

        // custom adjustment values
        if (guides.size() > 0) {
            // Ids other than 327, 328 and 329 are ignored. If an id repeats, the last value in the
            // list is kept, and an id absent from a non-empty list keeps 10800.
            for (GuideValue p : guides) {
                if (p.getId() == 327) {
                    adj1 = NumberConverter.toInt(p.getValue());
                }
                if (p.getId() == 328) {
                    adj2 = NumberConverter.toInt(p.getValue());
                }
                if (p.getId() == 329) {
                    adj3 = NumberConverter.toInt(p.getValue());
                }
            }

            adjustments = new int[]{adj1, adj2, adj3};
        }

        AutoShapeGeometry autoshape = new AutoShapeGeometry(
                hexagonPoints,
                hexagonFlags,
                hexagonProperties,
                adjustments,
                null,
                21600,
                21600, // width and height of the bounding box
                Integer.MIN_VALUE, Integer.MIN_VALUE,
                noPoints
        );

        ShapeRenderer shapeRenderer = new ShapeRenderer(
                36,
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

        // draw the shape
        shapeRenderer.draw(canvas, pathStyle, rect);
    }
}
