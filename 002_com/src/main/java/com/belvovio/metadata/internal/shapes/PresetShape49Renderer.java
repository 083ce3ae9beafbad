/*
 * Draws preset shape 49 from fixed outline tables and eight adjust values, any of which a guide
 * with ids 327 to 334 on the style's connector can replace. render saves the canvas state, enables
 * render hint 4 and merges the guides over the defaults. It then builds an AutoShapeGeometry and
 * passes it, the bounds, border, shadow flags and rotation to a ShapeRenderer tagged 49. The base
 * body is drawn while the saved state holds, and the state is restored afterwards.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.office.shapes.platform.system.NumberConverter;
import com.belvovio.metadata.internal.rendering.office.shapes.platform.system.drawing.AnglePair;
import com.belvovio.metadata.internal.rendering.office.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.office.shapes.platform.system.drawing.drawing2d.GraphicsState;

class PresetShape49Renderer extends ShapeBase {

    static final AnglePair[] pathPoints = new AnglePair[] { new AnglePair(0, 0), new AnglePair(21600, 0), new AnglePair(21600, 21600), new AnglePair(0, 21600), new AnglePair(0, 0), new AnglePair(Integer.MIN_VALUE, - (Integer.MAX_VALUE - 0)),
            new AnglePair( - (Integer.MAX_VALUE - 1), - (Integer.MAX_VALUE - 2)), new AnglePair( - (Integer.MAX_VALUE - 3), - (Integer.MAX_VALUE - 4)), new AnglePair( - (Integer.MAX_VALUE - 5), - (Integer.MAX_VALUE - 6)) };
    static final int[] pathTypes = new int[] { 4, 24576, 32768, 3, 43520, 32768 };
    static final AnglePair[] textRectPoints = new AnglePair[] { new AnglePair(10800, 0), new AnglePair(0, 10800), new AnglePair(10800, 21600), new AnglePair(21600, 10800), new AnglePair(Integer.MIN_VALUE, - (Integer.MAX_VALUE - 0)) };

    static final AdjustmentGuide[] propertyDescriptors = new AdjustmentGuide[] { new AdjustmentGuide(8192, 327, 0, 0), new AdjustmentGuide(8192, 328, 0, 0), new AdjustmentGuide(8192, 329, 0, 0), new AdjustmentGuide(8192, 330, 0, 0), new AdjustmentGuide(8192, 331, 0, 0),
            new AdjustmentGuide(8192, 332, 0, 0), new AdjustmentGuide(8192, 333, 0, 0), new AdjustmentGuide(8192, 334, 0, 0) };

    /**
     * Eight defaults matching adj1 to adj8; several, such as 25200, lie beyond the 21600 extent
     * given to the geometry. The field keeps whatever render last stored, so values carry over
     * between calls.
     */
    private int[] adjustValues = new int[] { 23400, 24400, 25200, 21600, 25200, 4050, 23400, 4050 };

    static final ArcBounds[] bounds = new ArcBounds[] { new ArcBounds(0, 0, 21600, 21600) };

    PresetShape49Renderer(ShapeOwner canvas, float width, float height, ShapeStyle pathStyle) {
        super(canvas, width, height, pathStyle);
    }

    @Override
    void render() throws Exception {
        // The int casts drop fractions, so 12.6 becomes 12 in both the ShapeRenderer and rc.
        int l = (int) pathStyle.getLeft(), t = (int) pathStyle.getTop(), r = (int) pathStyle.getX(), b = (int) pathStyle.getY();
        RectangleF rc = new RectangleF(l, t, r, b);

        GraphicsState pathState = canvas.save();
        {
            canvas.setRenderHint(4, true);
            Iterable<GuideValue> guides = pathStyle.connector.guides;
            int adj1 = 23400;
            int adj2 = 24400;
            int adj3 = 25200;
            int adj4 = 21600;
            int adj5 = 25200;
            int adj6 = 4050;
            int adj7 = 23400;
            int adj8 = 4050;
            // Unlike shapes 47 and 48, every descriptor id from 327 to 334 is read here. An empty
            // list leaves the field unchanged; otherwise each slot falls back to its default, and
            // a repeated id takes the later guide.
            if (pathStyle.connector.guides.size() > 0) {

                for (GuideValue guide : guides) {
                    if (guide.getId() == 327) adj1 = NumberConverter.parse(guide.getValue());
                    if (guide.getId() == 328) adj2 = NumberConverter.parse(guide.getValue());
                    if (guide.getId() == 329) adj3 = NumberConverter.parse(guide.getValue());
                    if (guide.getId() == 330) adj4 = NumberConverter.parse(guide.getValue());
                    if (guide.getId() == 331) adj5 = NumberConverter.parse(guide.getValue());
                    if (guide.getId() == 332) adj6 = NumberConverter.parse(guide.getValue());
                    if (guide.getId() == 333) adj7 = NumberConverter.parse(guide.getValue());
                    if (guide.getId() == 334) adj8 = NumberConverter.parse(guide.getValue());
                }
                // Guide values go in exactly as parsed, with no clamping to the 0 to 21600 range
                // here.
                adjustValues = new int[] { adj1, adj2, adj3, adj4, adj5, adj6, adj7, adj8 };
            }

            AutoShapeGeometry geometry = new AutoShapeGeometry(pathPoints, pathTypes, propertyDescriptors, adjustValues, bounds, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, textRectPoints);
            if (pathStyle.getShadow().isEnabled()) {
                // This mutates the style's shadow, so the colour stays white after render and is
                // already set when the shadow flags are read.
                pathStyle.getShadow().setColor(DrawingColor.getWhite());
            }
            ShapeRenderer renderer = new ShapeRenderer(49, l, t, r, b, pathStyle.getBorder().getStyleCode(), pathStyle.getBorder().getWeight(), pathStyle.getShadow().getShadowFlags(), geometry);
            renderer.setRotation(pathStyle.getRotation());
            renderer.render(canvas, pathStyle, rc);
            // The body is drawn before restore, so the render hint and any canvas changes made
            // above still apply to it.
            super.renderBody();
        }
        canvas.restore(pathState);
    }
}
