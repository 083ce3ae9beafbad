/*
 * Draws preset shape 47 from fixed outline tables plus four adjust values, which guides with ids
 * 327 to 330 on the style's connector can override. render saves the canvas state, turns on render
 * hint 4, and builds an AutoShapeGeometry from the static tables and the current adjust values. It
 * whitens an enabled shadow, then hands the geometry, border and shadow flags and rotation to a
 * ShapeRenderer tagged 47. The base body is drawn while the saved state is still active, and the
 * state is restored last.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.office.shapes.platform.system.NumberConverter;
import com.belvovio.metadata.internal.rendering.office.shapes.platform.system.drawing.AnglePair;
import com.belvovio.metadata.internal.rendering.office.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.office.shapes.platform.system.drawing.drawing2d.GraphicsState;

class PresetShape47Renderer extends ShapeBase {

    /**
     * Outline points lie in the 0 to 21600 square that matches the 21600 by 21600 extent passed to
     * the geometry in render.
     */
    static final AnglePair[] pathPoints = new AnglePair[] { new AnglePair(0, 0), new AnglePair(21600, 0), new AnglePair(21600, 21600), new AnglePair(0, 21600), new AnglePair(0, 0), new AnglePair(Integer.MIN_VALUE, - (Integer.MAX_VALUE - 0)),
            new AnglePair( - (Integer.MAX_VALUE - 1), - (Integer.MAX_VALUE - 2)) };
    static final int[] pathTypes = new int[] { 4, 24576, 32768, 1, 43520, 32768 };
    static final AnglePair[] textRectPoints = new AnglePair[] { new AnglePair(10800, 0), new AnglePair(0, 10800), new AnglePair(10800, 21600), new AnglePair(21600, 10800), new AnglePair(Integer.MIN_VALUE, - (Integer.MAX_VALUE - 0)) };

    static final AdjustmentGuide[] propertyDescriptors = new AdjustmentGuide[] { new AdjustmentGuide(8192, 327, 0, 0), new AdjustmentGuide(8192, 328, 0, 0), new AdjustmentGuide(8192, 329, 0, 0), new AdjustmentGuide(8192, 330, 0, 0), new AdjustmentGuide(8192, 331, 0, 0),
            new AdjustmentGuide(8192, 332, 0, 0), new AdjustmentGuide(8192, 333, 0, 0), new AdjustmentGuide(8192, 334, 0, 0) };

    /**
     * Defaults for the four guides, equal to the numbers render starts from; the field keeps
     * whatever render last stored, so it carries over between calls on one instance.
     */
    private int[] adjustValues = new int[] { -8280, 24300, -1800, 4050 };

    static final ArcBounds[] bounds = new ArcBounds[] { new ArcBounds(0, 0, 21600, 21600) };

    PresetShape47Renderer(ShapeOwner canvas, float width, float height, ShapeStyle pathStyle) {
        super(canvas, width, height, pathStyle);
    }

    @Override
    void render() throws Exception {
        // Each edge value is cast to int, dropping its fraction, so 10.7 becomes 10 for both the
        // ShapeRenderer and rc.
        int l = (int) pathStyle.getLeft(), t = (int) pathStyle.getTop(), r = (int) pathStyle.getX(), b = (int) pathStyle.getY();
        RectangleF rc = new RectangleF(l, t, r, b);

        GraphicsState pathState = canvas.save();
        {
            canvas.setRenderHint(4, true);
            Iterable<GuideValue> guides = pathStyle.connector.guides;
            int adj1 = -8280;
            int adj2 = 24300;
            int adj3 = -1800;
            int adj4 = 4050;
            // With no guides the field is left as it is; otherwise all four slots are rebuilt,
            // taking the default where no guide has that id, and a later guide with a repeated id
            // overwrites an earlier one.
            if (pathStyle.connector.guides.size() > 0) {
                for (GuideValue guide : guides) {
                    if (guide.getId() == 327) adj1 = NumberConverter.parse(guide.getValue());
                    if (guide.getId() == 328) adj2 = NumberConverter.parse(guide.getValue());
                    if (guide.getId() == 329) adj3 = NumberConverter.parse(guide.getValue());
                    if (guide.getId() == 330) adj4 = NumberConverter.parse(guide.getValue());
                }
                adjustValues = new int[] { adj1, adj2, adj3, adj4 };
            }

            AutoShapeGeometry geometry = new AutoShapeGeometry(pathPoints, pathTypes, propertyDescriptors, adjustValues, bounds, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, textRectPoints);
            if (pathStyle.getShadow().isEnabled()) {
                // This changes the style's own shadow, so the white colour stays after render
                // returns and is already in place when the shadow flags are read below.
                pathStyle.getShadow().setColor(DrawingColor.getWhite());
            }
            ShapeRenderer renderer = new ShapeRenderer(47, l, t, r, b, pathStyle.getBorder().getStyleCode(), pathStyle.getBorder().getWeight(), pathStyle.getShadow().getShadowFlags(), geometry);
            renderer.setRotation(pathStyle.getRotation());
            renderer.render(canvas, pathStyle, rc);
            super.renderBody();
        }
        canvas.restore(pathState);
    }
}
