/*
 * Draws a preset shape from static vertex, path and segment tables plus two adjustment values read
 * from the path style's connector items. buildGeometry stores those values in adjustValues and
 * wraps them with the tables in an AutoShapeGeometry on a 21600-unit grid. A ShapeRenderer of type
 * 39 then draws it using the style's position, outline, shadow, rotation and flips.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.NumberConverter;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.AnglePair;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.RectangleF;

import java.util.ArrayList;

class ArrowShape2 extends ShapeBase {
    final static AnglePair[] arrowVertices = new AnglePair[]{
            new AnglePair(0, 0),
            new AnglePair(Integer.MIN_VALUE, 0),
            new AnglePair(-2147483647, -2147483646),
            new AnglePair(-2147483647, -2147483645),
            new AnglePair(-2147483647, -2147483644),
            new AnglePair(-2147483643, -2147483642),
            new AnglePair(-2147483641, -2147483642),
            new AnglePair(-2147483640, -2147483642),
            new AnglePair(21600, -2147483639),
            new AnglePair(21600, 21600)
    };
    final static int[] arrowPaths = new int[]{8195, 32768};
    /**
     * The entries here refer to kinds 327 and 328, the same item kinds buildGeometry reads into
     * the two adjustment values.
     */
    final static AdjustmentGuide[] arrowSegments = new AdjustmentGuide[]
            {
                    new AdjustmentGuide(8193, 327, 1, 2),
                    new AdjustmentGuide(8192, 327, 0, 0),
                    new AdjustmentGuide(8193, 328, 1, 4),
                    new AdjustmentGuide(8193, 328, 1, 2),
                    new AdjustmentGuide(8193, 328, 3, 4),
                    new AdjustmentGuide(24578, 327, 1031, 0),
                    new AdjustmentGuide(8192, 328, 0, 0),

                    new AdjustmentGuide(8194, 327, 21600, 0),
                    new AdjustmentGuide(8194, 1031, 21600, 0),
                    new AdjustmentGuide(8194, 328, 21600, 0)

            };
    final static AnglePair[] arrowGuides = new AnglePair[]{};

    /**
     * Keeps the two adjustment values between calls and starts as {0, 0}. It is replaced only when
     * the connector has items, so a call with an empty item list reuses whatever the previous call
     * stored.
     */
    private int[] adjustValues = {0, 0};

    ArrowShape2(ShapeOwner p, float originX, float originY, ShapeStyle style) {
        super(p, originX, originY, style);
    }

    @Override
    void buildGeometry() throws Exception {
        int coordSizeBaseValue = 21600;
        int sweepAngle = Integer.MIN_VALUE;
        int startAngle = Integer.MIN_VALUE;
        int xRadius = (int) this.pathStyle.getLeft();
        int yRadius = (int) this.pathStyle.getTop();
        int offsetX = (int) this.pathStyle.getX();
        int offsetY = (int) this.pathStyle.getY();
        RectangleF rectangleF = new RectangleF(xRadius, yRadius, offsetX, offsetY);
        int adjVal1 = 0;
        int adjVal2 = 0;


        // Items of kind 327 feed the first value and items of kind 328 the second. A later item of
        // the same kind overwrites an earlier one, and other kinds are ignored. Example: items
        // [327 → 5400, 328 → 8100] give {5400, 8100}, and [327 → 5400] alone gives {5400, 0}
        // because the missing value keeps its local default of 0.
        ArrayList<GuideValue> list = this.pathStyle.connector.items;
        if (list.size() > 0) {
            for (GuideValue gv : list) {
                if (gv.getKind() == 327)
                    adjVal1 = NumberConverter.toInt(gv.getValue());
                if (gv.getKind() == 328)
                    adjVal2 = NumberConverter.toInt(gv.getValue());
            }

            this.adjustValues = new int[]{adjVal1, adjVal2};
        }

        // The segment table and the current adjustValues both go into the geometry, so the drawn
        // outline follows the adjustments. The vertex and guide tables stay fixed.
        AutoShapeGeometry geometry = new AutoShapeGeometry(arrowVertices, arrowPaths, arrowSegments, this.adjustValues, null, coordSizeBaseValue, coordSizeBaseValue, startAngle, sweepAngle, arrowGuides);
        ShapeRenderer box = new ShapeRenderer(39, xRadius, yRadius, offsetX, offsetY, this.pathStyle.getBorder().getOutlineWidth(), this.pathStyle.getBorder().getOutlineColor(), this.pathStyle.getShadow().getShadowDistance(), geometry);
        box.setRotation(this.pathStyle.getRotation());
        box.setFlipVertical(this.pathStyle.isFlippedVertical());
        box.setFlipHorizontal(this.pathStyle.isFlipped());
        box.render(this.canvas, this.pathStyle, rectangleF);
    }

}
