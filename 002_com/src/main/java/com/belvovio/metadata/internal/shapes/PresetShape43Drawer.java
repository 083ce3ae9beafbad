/*
 * Draws preset shape 43 from nine path points and eight adjustment values, which AutoShapeGeometry
 * combines on a 21600 by 21600 grid with fixed segment, connection-site and text tables. drawShape
 * pulls bounds, adjustments, border, shadow and rotation from pathStyle. It works inside one
 * canvas save and restore, rendering through ShapeRenderer and calling finishShape before the
 * restore. The adjustValues field is overwritten whenever stored adjustments exist, and the new
 * values remain for later draws.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.office.shapes.common.system.NumberConverter;
import com.belvovio.metadata.internal.imaging.office.shapes.common.system.drawing.AnglePair;
import com.belvovio.metadata.internal.imaging.office.shapes.common.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.office.shapes.common.system.drawing.drawing2d.GraphicsState;

class PresetShape43Drawer extends ShapeBase {
    /**
     * Only the first five points are plain grid coordinates in the 0 to 21600 range.
     */
    static final AnglePair[] pathPoints = new AnglePair[] {
        new AnglePair(0, 0),
        new AnglePair(21600, 0),
        new AnglePair(21600, 21600),
        new AnglePair(0, 21600),
        new AnglePair(0, 0),
        new AnglePair(Integer.MIN_VALUE, -2147483647),
        new AnglePair(-2147483646, -2147483645),
        new AnglePair(-2147483644, -2147483643),
        new AnglePair(-2147483642, -2147483641) };

    static final int[] pathSegments = new int[] { 4, 24576, 32784, 3, 43520, 32768 };

    static final AnglePair[] connectionSites = new AnglePair[] {
        new AnglePair(10800, 0),
        new AnglePair(0, 10800),
        new AnglePair(10800, 21600),
        new AnglePair(21600, 10800),
        new AnglePair(Integer.MIN_VALUE, -2147483647) };

    static final AdjustmentGuide[] adjustProperties = new AdjustmentGuide[] {
        new AdjustmentGuide(8192, 327, 0, 0),
        new AdjustmentGuide(8192, 328, 0, 0),
        new AdjustmentGuide(8192, 329, 0, 0),
        new AdjustmentGuide(8192, 330, 0, 0),
        new AdjustmentGuide(8192, 331, 0, 0),
        new AdjustmentGuide(8192, 332, 0, 0),
        new AdjustmentGuide(8192, 333, 0, 0),
        new AdjustmentGuide(8192, 334, 0, 0) };

    /**
     * Eight defaults, one for each of ids 327 to 334 as listed in adjustProperties, and drawShape
     * repeats them as its starting values.
     */
    private int[] adjustValues = new int[] {
        23400, 24400, 25200, 21600, 25200, 4050, 23400, 4050 };

    static final ArcBounds[] textRects = new ArcBounds[] { new ArcBounds(0, 0, 21600, 21600) };

    PresetShape43Drawer(ShapeOwner owner, float width, float height, ShapeStyle shapeStyle) {
        super(owner, width, height, shapeStyle);
    }

    @Override
    void drawShape() throws Exception {
        // The (int) casts truncate, so bounds of 12.6 and 40.2 become 12 and 40 in both the
        // renderer and the rectangle.
        int x = (int) pathStyle.getLeft();
        int y = (int) pathStyle.getTop();
        int w = (int) pathStyle.getX();
        int h = (int) pathStyle.getY();
        RectangleF rectangle = new RectangleF(x, y, w, h);

        GraphicsState state = canvas.save();
        canvas.setFlag(4, true);

        Iterable<GuideValue> adjusts = pathStyle.connector.adjustments;

        int adj0 = 23400;
        int adj1 = 24400;
        int adj2 = 25200;
        int adj3 = 21600;
        int adj4 = 25200;
        int adj5 = 4050;
        int adj6 = 23400;
        int adj7 = 4050;
        
        // Stored adjustment values replace the defaults above.
        if (pathStyle.connector.adjustments.size() > 0) {
            // Each of ids 327 to 334 maps to adj0 to adj7, and unknown ids are ignored. A repeated
            // id keeps its final value, because each match simply reassigns.
            for (GuideValue val : adjusts) {
                if (val.getId() == 327) adj0 = NumberConverter.toInt(val.getValue());
                if (val.getId() == 328) adj1 = NumberConverter.toInt(val.getValue());
                if (val.getId() == 329) adj2 = NumberConverter.toInt(val.getValue());
                if (val.getId() == 330) adj3 = NumberConverter.toInt(val.getValue());
                if (val.getId() == 331) adj4 = NumberConverter.toInt(val.getValue());
                if (val.getId() == 332) adj5 = NumberConverter.toInt(val.getValue());
                if (val.getId() == 333) adj6 = NumberConverter.toInt(val.getValue());
                if (val.getId() == 334) adj7 = NumberConverter.toInt(val.getValue());
            }
            // The field is rebuilt only when at least one adjustment is stored, and missing ids
            // fall back to the defaults, so a list holding only 334 = 0 yields 23400, 24400,
            // 25200, 21600, 25200, 4050, 23400, 0.
            adjustValues = new int[] { adj0, adj1, adj2, adj3, adj4, adj5, adj6, adj7 };
        }

        AutoShapeGeometry g = new AutoShapeGeometry(
            pathPoints, pathSegments, adjustProperties, adjustValues,
            textRects, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, connectionSites);

        // Filling an empty shadow with the default brush alters pathStyle itself, not just this
        // draw.
        if (pathStyle.getShadow().isEmpty()) {
            pathStyle.getShadow().setBrush(Brush.getDefault());
        }

        ShapeRenderer result = new ShapeRenderer(
            43, x, y, w, h,
            pathStyle.getBorder().getColor(), pathStyle.getBorder().getWidth(),
            pathStyle.getShadow().getBrush(), g);

        // Rotation is set before render, so rendering uses it.
        result.setRotation(pathStyle.getRotation());
        result.render(canvas, pathStyle, rectangle);
        // finishShape runs before restore, under the same canvas settings that render used.
        super.finishShape();
        canvas.restore(state);
    }
}
