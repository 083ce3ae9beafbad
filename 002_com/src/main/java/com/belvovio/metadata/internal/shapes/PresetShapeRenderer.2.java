/*
 * Renders a preset shape by handing it to a generic ShapeRenderer. drawShape() builds an
 * AutoShapeGeometry from fixed static tables plus one value taken from the shape's first adjust
 * value. It substitutes white when the fill has no colour, then passes the geometry, position,
 * size, line and fill settings to the renderer. All of this happens inside a saved graphics state.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.common.shapes.platform.system.NumberConverter;
import com.belvovio.metadata.internal.rendering.common.shapes.platform.system.drawing.AnglePair;
import com.belvovio.metadata.internal.rendering.common.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.common.shapes.platform.system.drawing.drawing2d.GraphicsState;

class PresetShapeRenderer extends ShapeBase {
    PresetShapeRenderer(RenderContext2 graphHelp, float x, float y, ShapeStyle shContext) {
        super(graphHelp, x, y, shContext);
    }

    /**
     * Holds the single value handed to the geometry; drawShape replaces it on every call, so it
     * carries nothing from one draw to the next.
     */
    private int[] arcAngles = {1800};

    /**
     * The vertex, segment, guide and path tables are static and shared by all instances, and every
     * geometry built in drawShape receives these same arrays.
     */
    static final AnglePair[] presetVertices = {
            new AnglePair(0, 0),
            new AnglePair(10800, 0),
            new AnglePair(21600, -2147483645),
            new AnglePair(21600, -2147483647),
            new AnglePair(21600, -2147483646),
            new AnglePair(21600, -2147483644),
            new AnglePair(10800, 21600),
            new AnglePair(0, 21600),
            new AnglePair(0, 0),
            new AnglePair(0, 0),
            new AnglePair(10800, 0),
            new AnglePair(21600, -2147483645),
            new AnglePair(21600, -2147483647),
            new AnglePair(21600, -2147483646),
            new AnglePair(21600, -2147483644),
            new AnglePair(10800, 21600),
            new AnglePair(0, 21600)
    };

    static final int[] presetSegments = {8193, 1, 8193, 1, 24576, 32788, 8193, 1, 8193, 32768};

    static final AnglePair[] arrowVertices = {
            new AnglePair(0, 0),
            new AnglePair(0, 21600),
            new AnglePair(21600, 10800)
    };

    static final AdjustmentGuide[] presetGuides =
            {
                    new AdjustmentGuide(8193, 327, 1, 2),
                    new AdjustmentGuide(8192, 327, 0, 0),
                    new AdjustmentGuide(32768, 21600, 0, 327),
                    new AdjustmentGuide(8192, 1024, 0, 0),
                    new AdjustmentGuide(32768, 21600, 0, 1024),
            };
    static final ArcBounds[] presetPaths =
            new ArcBounds[]
                    {
                            new ArcBounds(new AnglePair(0, -2147483645),

                                    new AnglePair(15150, -2147483644))
                    };


    @Override
    void drawShape() throws Exception  {
        // Position and size are truncated to whole numbers, so a left of 10.7 becomes 10. They
        // come from presetContext, not from the x and y given to the constructor.
        int lT = (int) presetContext.getLeft();
        int tP = (int) presetContext.getTop();
        int rW = (int) presetContext.getWidth();
        int rH = (int) presetContext.getHeight();

        RectangleF r = new RectangleF(lT, tP, rW, rH);

        GraphicsState GS = graphics.save();

        graphics.setRenderingMode(4, true);

        if (presetContext.geometry.adjustValues.size() > 0) {
            // Only the first adjust value is used, converted with NumberConverter.toInt32, and any
            // further values are ignored.
            int ad1 = NumberConverter.toInt32(((ShapeAdjustValue) presetContext.geometry.adjustValues.get(0)).getValue());
            arcAngles = new int[]{ad1};
        } else {
            arcAngles = new int[]{1800}; // default value
        }

        AutoShapeGeometry geo = new AutoShapeGeometry(presetVertices, presetSegments, presetGuides, arcAngles, presetPaths, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, arrowVertices);
        // An empty fill colour is set to white on presetContext's own fill format, before
        // getColorValue is read for the renderer, so the change stays on the shape afterwards.
        if (presetContext.getFillFormat().isColorEmpty()) presetContext.getFillFormat().setColor(DrawingColor.getWhite());

        ShapeRenderer shRenderer = new ShapeRenderer(86, lT, tP, rW, rH,
                presetContext.getLineFormat().getLineColor(),
                presetContext.getLineFormat().getLineWidth(),
                presetContext.getFillFormat().getColorValue(),
                geo);

        shRenderer.setOptions(presetContext.getOptions());

        shRenderer.render(graphics, presetContext, r);

        super.completeDrawing();
        graphics.restore(GS);
    }
}
