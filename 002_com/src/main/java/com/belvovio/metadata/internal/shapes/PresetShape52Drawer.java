/*
 * Draws preset shape 52 from eleven path points, nine segment entries and eight adjustment values,
 * which AutoShapeGeometry combines on a 21600 by 21600 grid. drawShape takes bounds, adjustments,
 * border, shadow and rotation from pathStyle. It renders through ShapeRenderer between a canvas
 * save and restore, and calls finishShape before the restore. When adjustments are stored they
 * overwrite the adjustValues field, and that field is reused on later draws.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.office.shapes.common.system.NumberConverter;
import com.belvovio.metadata.internal.imaging.office.shapes.common.system.drawing.AnglePair;
import com.belvovio.metadata.internal.imaging.office.shapes.common.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.office.shapes.common.system.drawing.drawing2d.GraphicsState;

class PresetShape52Drawer extends ShapeBase {
    /**
     * The last two points reuse the same first value and pair it with 0 and 21600, the grid's top
     * and bottom edges.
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
        new AnglePair(-2147483642, -2147483641),
        new AnglePair(-2147483642, 0),
        new AnglePair(-2147483642, 21600) };

    static final int[] pathSegments = new int[] { 4, 24576, 32768, 3, 43520, 32768, 1, 43520, 32803 };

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
     * These eight defaults follow ids 327 to 334 in adjustProperties order, the same order in
     * which drawShape assigns adj0 to adj7.
     */
    private int[] adjustValues = new int[] {
        23400, 24400, 25200, 21600, 25200, 4050, 23400, 4050 };

    static final ArcBounds[] textRects = new ArcBounds[] { new ArcBounds(0, 0, 21600, 21600) };

    PresetShape52Drawer(ShapeOwner owner, float width, float height, ShapeStyle shapeStyle) {
        super(owner, width, height, shapeStyle);
    }

    @Override
    void drawShape() throws Exception {
        // Truncating casts turn a left of 7.9 into 7, and both the renderer and the rectangle use
        // these int values.
        int x = (int) pathStyle.getLeft();
        int y = (int) pathStyle.getTop();
        int w = (int) pathStyle.getX();
        int h = (int) pathStyle.getY();
        RectangleF rectangle = new RectangleF(x, y, w, h);

        // The state is saved before setFlag, so the flag and any rendering changes are undone by
        // the restore at the end.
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
            // Ids 327 to 334 fill adj0 to adj7, other ids are skipped, and a repeated id keeps its
            // last value because each match overwrites the previous one.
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
            // This step runs only for a non-empty list. Absent ids keep their defaults, so storing
            // only 330 = 10000 yields 23400, 24400, 25200, 10000, 25200, 4050, 23400, 4050.
            adjustValues = new int[] { adj0, adj1, adj2, adj3, adj4, adj5, adj6, adj7 };
        }

        // The geometry takes whatever adjustValues holds at this point, which is either the
        // field's prior contents or the array just built.
        AutoShapeGeometry g = new AutoShapeGeometry(
            pathPoints, pathSegments, adjustProperties, adjustValues,
            textRects, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, connectionSites);

        // An empty shadow receives the default brush in pathStyle itself, so the change outlasts
        // this draw.
        if (pathStyle.getShadow().isEmpty()) {
            pathStyle.getShadow().setBrush(Brush.getDefault());
        }

        // The shadow brush is read after the fill-in above, so it is never the empty one.
        ShapeRenderer result = new ShapeRenderer(
            52, x, y, w, h,
            pathStyle.getBorder().getColor(), pathStyle.getBorder().getWidth(),
            pathStyle.getShadow().getBrush(), g);

        // finishShape follows render but comes before restore, so both run under the same saved
        // canvas settings.
        result.setRotation(pathStyle.getRotation());
        result.render(canvas, pathStyle, rectangle);
        super.finishShape();
        canvas.restore(state);
    }
}
