/*
 * Draws preset shape 41 by passing static path, segment, connection-site and text-rectangle
 * tables, plus four adjustment values, to AutoShapeGeometry on a 21600 by 21600 grid. A
 * ShapeRenderer then renders that geometry with the style's border colour and width, shadow brush
 * and rotation. Everything runs inside one save/restore of the inherited canvas, and finishShape
 * is called before the restore.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.office.shapes.common.system.NumberConverter;
import com.belvovio.metadata.internal.imaging.office.shapes.common.system.drawing.AnglePair;
import com.belvovio.metadata.internal.imaging.office.shapes.common.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.office.shapes.common.system.drawing.drawing2d.GraphicsState;

class PresetShape41Drawer extends ShapeBase {
    static final AnglePair[] pathPoints = new AnglePair[] {
        new AnglePair(0, 0),
        new AnglePair(21600, 0),
        new AnglePair(21600, 21600),
        new AnglePair(0, 21600),
        new AnglePair(0, 0),
        new AnglePair(Integer.MIN_VALUE, -2147483647),
        new AnglePair(-2147483646, -2147483645) };

    static final int[] pathSegments = new int[] { 4, 24576, 32784, 1, 43520, 32768 };

    /**
     * The first four sites are the midpoints of the grid's edges; for example, 10800 is half of
     * 21600.
     */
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
     * The first default here is -8280, and drawShape starts from the same four numbers before
     * applying any stored values.
     */
    private int[] adjustValues = new int[] {
        -8280, 24300, -1800, 4050 };

    static final ArcBounds[] textRects = new ArcBounds[] { new ArcBounds(0, 0, 21600, 21600) };

    PresetShape41Drawer(ShapeOwner owner, float width, float height, ShapeStyle shapeStyle) {
        super(owner, width, height, shapeStyle);
    }

    @Override
    void drawShape() throws Exception {
        // The float-to-int casts drop fractions, so a width of 99.9 becomes 99.
        int x = (int) pathStyle.getLeft();
        int y = (int) pathStyle.getTop();
        int w = (int) pathStyle.getX();
        int h = (int) pathStyle.getY();
        RectangleF rectangle = new RectangleF(x, y, w, h);

        // The state is saved before setFlag, so the flag and any rendering changes last only until
        // restore.
        GraphicsState state = canvas.save();
        canvas.setFlag(4, true);

        Iterable<GuideValue> adjusts = pathStyle.connector.adjustments;

        int adj0 = -8280;
        int adj1 = 24300;
        int adj2 = -1800;
        int adj3 = 4050;
        
        // Stored adjustment values replace the defaults above.
        if (pathStyle.connector.adjustments.size() > 0) {
            // Ids 327 to 330 fill adj0 to adj3, any other id is ignored, and a later duplicate
            // overwrites an earlier one.
            for (GuideValue val : adjusts) {
                if (val.getId() == 327) adj0 = NumberConverter.toInt(val.getValue());
                if (val.getId() == 328) adj1 = NumberConverter.toInt(val.getValue());
                if (val.getId() == 329) adj2 = NumberConverter.toInt(val.getValue());
                if (val.getId() == 330) adj3 = NumberConverter.toInt(val.getValue());
            }
            // The field is rebuilt only when stored adjustments exist, so an empty list leaves its
            // current values in use.
            adjustValues = new int[] { adj0, adj1, adj2, adj3 };
        }

        AutoShapeGeometry g = new AutoShapeGeometry(
            pathPoints, pathSegments, adjustProperties, adjustValues,
            textRects, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, connectionSites);

        if (pathStyle.getShadow().isEmpty()) {
            pathStyle.getShadow().setBrush(Brush.getDefault());
        }

        ShapeRenderer result = new ShapeRenderer(
            41, x, y, w, h,
            pathStyle.getBorder().getColor(), pathStyle.getBorder().getWidth(),
            pathStyle.getShadow().getBrush(), g);

        result.setRotation(pathStyle.getRotation());
        result.render(canvas, pathStyle, rectangle);
        // finishShape is called before restore, so it runs under the same canvas settings as
        // render.
        super.finishShape();
        canvas.restore(state);
    }
}
