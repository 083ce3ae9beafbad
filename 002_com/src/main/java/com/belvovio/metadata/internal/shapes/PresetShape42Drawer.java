/*
 * Draws preset shape 42 from eight path points and six adjustment values, which AutoShapeGeometry
 * combines on a 21600 by 21600 grid with the segment, connection-site and text tables. drawShape
 * takes bounds, adjustments, border, shadow and rotation from pathStyle. It saves the canvas,
 * renders through ShapeRenderer, calls finishShape and then restores the canvas. Stored
 * adjustments, when present, overwrite the adjustValues field for this and later draws.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.office.shapes.common.system.NumberConverter;
import com.belvovio.metadata.internal.imaging.office.shapes.common.system.drawing.AnglePair;
import com.belvovio.metadata.internal.imaging.office.shapes.common.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.office.shapes.common.system.drawing.drawing2d.GraphicsState;

class PresetShape42Drawer extends ShapeBase {
    /**
     * The first five points stay within 0 to 21600, the extent given to AutoShapeGeometry as the
     * grid size.
     */
    static final AnglePair[] pathPoints = new AnglePair[] {
        new AnglePair(0, 0),
        new AnglePair(21600, 0),
        new AnglePair(21600, 21600),
        new AnglePair(0, 21600),
        new AnglePair(0, 0),
        new AnglePair(Integer.MIN_VALUE, -2147483647),
        new AnglePair(-2147483646, -2147483645),
        new AnglePair(-2147483644, -2147483643) };

    static final int[] pathSegments = new int[] { 4, 24576, 32784, 2, 43520, 32768 };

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
     * The six defaults match adj0 to adj5 in drawShape, which read ids 327 to 332 in that order.
     */
    private int[] adjustValues = new int[] {
        -10080, 24300, -3600, 4050, -1800, 4050 };

    static final ArcBounds[] textRects = new ArcBounds[] { new ArcBounds(0, 0, 21600, 21600) };

    PresetShape42Drawer(ShapeOwner owner, float width, float height, ShapeStyle shapeStyle) {
        super(owner, width, height, shapeStyle);
    }

    @Override
    void drawShape() throws Exception {
        int x = (int) pathStyle.getLeft();
        int y = (int) pathStyle.getTop();
        int w = (int) pathStyle.getX();
        int h = (int) pathStyle.getY();
        RectangleF rectangle = new RectangleF(x, y, w, h);

        // Saving before setFlag scopes that flag and the rendering changes to the matching restore
        // at the end.
        GraphicsState state = canvas.save();
        canvas.setFlag(4, true);

        Iterable<GuideValue> adjusts = pathStyle.connector.adjustments;

        int adj0 = -10080;
        int adj1 = 24300;
        int adj2 = -3600;
        int adj3 = 4050;
        int adj4 = -1800;
        int adj5 = 4050;
        
        // Stored adjustment values replace the defaults above.
        if (pathStyle.connector.adjustments.size() > 0) {
            // Ids 327 to 332 map to adj0 to adj5, while 333, 334 and unknown ids are skipped.
            // Because every match overwrites, the last value for a repeated id is the one kept.
            for (GuideValue val : adjusts) {
                if (val.getId() == 327) adj0 = NumberConverter.toInt(val.getValue());
                if (val.getId() == 328) adj1 = NumberConverter.toInt(val.getValue());
                if (val.getId() == 329) adj2 = NumberConverter.toInt(val.getValue());
                if (val.getId() == 330) adj3 = NumberConverter.toInt(val.getValue());
                if (val.getId() == 331) adj4 = NumberConverter.toInt(val.getValue());
                if (val.getId() == 332) adj5 = NumberConverter.toInt(val.getValue());
            }
            // This array is built only when at least one adjustment is stored, and ids that are
            // absent keep their default, so a list holding only 329 = 500 yields -10080, 24300,
            // 500, 4050, -1800, 4050.
            adjustValues = new int[] { adj0, adj1, adj2, adj3, adj4, adj5 };
        }

        AutoShapeGeometry g = new AutoShapeGeometry(
            pathPoints, pathSegments, adjustProperties, adjustValues,
            textRects, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, connectionSites);

        // The default brush is written back into pathStyle's shadow, and that same brush is then
        // read for the renderer.
        if (pathStyle.getShadow().isEmpty()) {
            pathStyle.getShadow().setBrush(Brush.getDefault());
        }

        ShapeRenderer result = new ShapeRenderer(
            42, x, y, w, h,
            pathStyle.getBorder().getColor(), pathStyle.getBorder().getWidth(),
            pathStyle.getShadow().getBrush(), g);

        result.setRotation(pathStyle.getRotation());
        // The rectangle passed here uses the truncated int bounds, not the original float values.
        result.render(canvas, pathStyle, rectangle);
        super.finishShape();
        canvas.restore(state);
    }
}
