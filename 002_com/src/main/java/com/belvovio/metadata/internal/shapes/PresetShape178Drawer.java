/*
 * Draws preset shape 178 by building an AutoShapeGeometry from fixed path, segment,
 * connection-site and text tables plus four adjustment values, on a 21600 by 21600 grid. It then
 * hands that geometry to a ShapeRenderer along with the style's border, shadow brush and rotation.
 * drawShape reads the bounds and adjustments from the inherited pathStyle and draws on the
 * inherited canvas between a save and a restore. It calls finishShape before restoring. The
 * adjustValues field is the only per-instance state, and it is replaced whenever stored
 * adjustments exist.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.office.shapes.common.system.NumberConverter;
import com.belvovio.metadata.internal.imaging.office.shapes.common.system.drawing.AnglePair;
import com.belvovio.metadata.internal.imaging.office.shapes.common.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.office.shapes.common.system.drawing.drawing2d.GraphicsState;

class PresetShape178Drawer extends ShapeBase {
    static final AnglePair[] pathPoints = new AnglePair[] {
        new AnglePair(0, 0),
        new AnglePair(21600, 0),
        new AnglePair(21600, 21600),
        new AnglePair(0, 21600),
        new AnglePair(0, 0),
        new AnglePair(Integer.MIN_VALUE, -2147483647),
        new AnglePair(-2147483646, -2147483645) };

    static final int[] pathSegments = new int[] { 4, 24576, 32784, 1, 43520, 32768 };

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
     * These defaults hold until a draw finds stored adjustments, and the four entries line up with
     * ids 327 to 330 as read in drawShape.
     */
    private int[] adjustValues = new int[] {
        -1800, 24300, -1800, 4050 };

    static final ArcBounds[] textRects = new ArcBounds[] { new ArcBounds(0, 0, 21600, 21600) };

    PresetShape178Drawer(ShapeOwner owner, float width, float height, ShapeStyle shapeStyle) {
        super(owner, width, height, shapeStyle);
    }

    @Override
    void drawShape() throws Exception {
        // Casting to int truncates toward zero, so a left of 10.7 becomes 10, and the same
        // truncated values build the rectangle given to render.
        int x = (int) pathStyle.getLeft();
        int y = (int) pathStyle.getTop();
        int w = (int) pathStyle.getX();
        int h = (int) pathStyle.getY();
        RectangleF rectangle = new RectangleF(x, y, w, h);

        GraphicsState state = canvas.save();
        canvas.setFlag(4, true);

        Iterable<GuideValue> adjusts = pathStyle.connector.adjustments;

        int adj0 = -1800;
        int adj1 = 24300;
        int adj2 = -1800;
        int adj3 = 4050;
        
        // Stored adjustment values replace the defaults above.
        if (pathStyle.connector.adjustments.size() > 0) {
            // Only ids 327 to 330 are read, so other ids are passed over. When an id repeats, the
            // last entry wins: 327 with 100 and then 200 leaves adj0 at 200.
            for (GuideValue val : adjusts) {
                if (val.getId() == 327) adj0 = NumberConverter.toInt(val.getValue());
                if (val.getId() == 328) adj1 = NumberConverter.toInt(val.getValue());
                if (val.getId() == 329) adj2 = NumberConverter.toInt(val.getValue());
                if (val.getId() == 330) adj3 = NumberConverter.toInt(val.getValue());
            }
            // With an empty list this step is skipped, so the field keeps what it already held.
            adjustValues = new int[] { adj0, adj1, adj2, adj3 };
        }

        AutoShapeGeometry g = new AutoShapeGeometry(
            pathPoints, pathSegments, adjustProperties, adjustValues,
            textRects, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, connectionSites);

        // This writes the default brush into the style's own shadow, so the change remains on
        // pathStyle after drawing.
        if (pathStyle.getShadow().isEmpty()) {
            pathStyle.getShadow().setBrush(Brush.getDefault());
        }

        ShapeRenderer result = new ShapeRenderer(
            178, x, y, w, h,
            pathStyle.getBorder().getColor(), pathStyle.getBorder().getWidth(),
            pathStyle.getShadow().getBrush(), g);

        result.setRotation(pathStyle.getRotation());
        result.render(canvas, pathStyle, rectangle);
        super.finishShape();
        canvas.restore(state);
    }
}
