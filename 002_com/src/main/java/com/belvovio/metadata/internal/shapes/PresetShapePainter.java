/*
 * Paints a preset auto-shape by handing fixed geometry tables to AutoShapeGeometry and drawing the
 * result through ShapeRenderer. The tables are shared static data, and the only per-shape input to
 * the geometry is a single adjust value taken from the first guide of the path style. paint saves
 * the canvas state first and restores it only after finishPaint, so the option it sets and
 * whatever the renderer changes do not outlast this shape. The painter never reads the tables
 * itself. It passes them, with a 21600 by 21600 coordinate box, straight to the geometry.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.drawing.shapes.common.system.NumberConverter;
import com.belvovio.metadata.internal.office.drawing.shapes.common.system.graphics.AnglePair;
import com.belvovio.metadata.internal.office.drawing.shapes.common.system.graphics.RectangleF;
import com.belvovio.metadata.internal.office.drawing.shapes.common.system.graphics.advanced.GraphicsState;

class PresetShapePainter extends ShapeBase {
    /**
     * The first pair is an ordinary range. Every later entry is passed to the geometry unchanged.
     */
    static final AnglePair[] guideRanges = {
                new AnglePair(0, 10800),
                new AnglePair(-2147483644, -2147483640),
                new AnglePair(-2147483644, -2147483639),
                new AnglePair(-2147483638, -2147483637),
                new AnglePair(-2147483636, -2147483635),
                new AnglePair(-2147483634, -2147483633),
                new AnglePair(-2147483632, -2147483631),
                new AnglePair(-2147483630, -2147483629),
                new AnglePair(-2147483628, -2147483627),
                new AnglePair(-2147483626, -2147483625),
                new AnglePair(-2147483624, -2147483623),
                new AnglePair(-2147483622, -2147483621),
                new AnglePair(-2147483620, -2147483619),
                new AnglePair(-2147483618, -2147483617),
                new AnglePair(-2147483616, -2147483615),
                new AnglePair(-2147483614, -2147483613),
                new AnglePair(-2147483612, -2147483611),
                new AnglePair(-2147483610, -2147483609),
                new AnglePair(-2147483608, -2147483607),
                new AnglePair(-2147483606, -2147483605),
                new AnglePair(-2147483604, -2147483603),
                new AnglePair(-2147483602, -2147483601),
                new AnglePair(-2147483600, -2147483599),
                new AnglePair(-2147483598, -2147483597),
                new AnglePair(Integer.MIN_VALUE, Integer.MIN_VALUE),
                new AnglePair(-2147483647, -2147483647)
                  };

    /**
     * Nine groups of three codes, in which the first eight groups are identical and only the first
     * code of the last group differs. The geometry interprets them.
     */
    static final int[] segmentTypes = {
        2, 24576, 32768,
        2, 24576, 32768,
        2, 24576, 32768,
        2, 24576, 32768,
        2, 24576, 32768,
        2, 24576, 32768,
        2, 24576, 32768,
        2, 24576, 32768,
        41730, 24576, 32768
    };

    /**
     * These four points are the midpoints of the edges of the 21600 by 21600 box passed to the
     * geometry: top, left, bottom and right.
     */
    static final AnglePair[] anchorPoints = {
                new AnglePair(10800, 0),
                new AnglePair(0, 10800),
                new AnglePair(10800, 21600),
                new AnglePair(21600, 10800)
    };

    /**
     * This table is read only by AutoShapeGeometry. Changing an entry changes the drawn outline,
     * not anything in this class.
     */
    static final AdjustmentGuide[] pathDefinitions = {
            new AdjustmentGuide(8192, 327, 0, 0),
            new AdjustmentGuide(32768, 21600, 0, 327),
            new AdjustmentGuide(8192, 327, 0, 2700),
            new AdjustmentGuide(8193, 1026, 5080, 7425),
            new AdjustmentGuide(8192, 1027, 2540, 0),
            new AdjustmentGuide(32768, 10125, 0, 327),
            new AdjustmentGuide(8193, 1029, 2120, 7425),
            new AdjustmentGuide(8192, 1030, 210, 0),
            new AdjustmentGuide(16384, 10800, 1031, 0),
            new AdjustmentGuide(32768, 10800, 0, 1031),
            new AdjustmentGuide(129, 0, 10800, 450),
            new AdjustmentGuide(130, 0, 10800, 450),
            new AdjustmentGuide(24705, 1028, 1032, 450),
            new AdjustmentGuide(24706, 1028, 1032, 450),
            new AdjustmentGuide(24705, 1028, 1033, 450),
            new AdjustmentGuide(24706, 1028, 1033, 450),
            new AdjustmentGuide(129, 0, 10800, 900),
            new AdjustmentGuide(130, 0, 10800, 900),
            new AdjustmentGuide(24705, 1028, 1032, 900),
            new AdjustmentGuide(24706, 1028, 1032, 900),
            new AdjustmentGuide(24705, 1028, 1033, 900),
            new AdjustmentGuide(24706, 1028, 1033, 900),
            new AdjustmentGuide(129, 0, 10800, 1350),
            new AdjustmentGuide(130, 0, 10800, 1350),
            new AdjustmentGuide(24705, 1028, 1032, 1350),
            new AdjustmentGuide(24706, 1028, 1032, 1350),
            new AdjustmentGuide(24705, 1028, 1033, 1350),
            new AdjustmentGuide(24706, 1028, 1033, 1350),
            new AdjustmentGuide(129, 0, 10800, 1800),
            new AdjustmentGuide(130, 0, 10800, 1800),
            new AdjustmentGuide(24705, 1028, 1032, 1800),
            new AdjustmentGuide(24706, 1028, 1032, 1800),
            new AdjustmentGuide(24705, 1028, 1033, 1800),
            new AdjustmentGuide(24706, 1028, 1033, 1800),
            new AdjustmentGuide(129, 0, 10800, 2250),
            new AdjustmentGuide(130, 0, 10800, 2250),
            new AdjustmentGuide(24705, 1028, 1032, 2250),
            new AdjustmentGuide(24706, 1028, 1032, 2250),
            new AdjustmentGuide(24705, 1028, 1033, 2250),
            new AdjustmentGuide(24706, 1028, 1033, 2250),
            new AdjustmentGuide(129, 0, 10800, 2700),
            new AdjustmentGuide(130, 0, 10800, 2700),
            new AdjustmentGuide(24705, 1028, 1032, 2700),
            new AdjustmentGuide(24706, 1028, 1032, 2700),
            new AdjustmentGuide(24705, 1028, 1033, 2700),
            new AdjustmentGuide(24706, 1028, 1033, 2700),
            new AdjustmentGuide(129, 0, 10800, 3150),
            new AdjustmentGuide(130, 0, 10800, 3150),
            new AdjustmentGuide(24705, 1028, 1032, 3150),
            new AdjustmentGuide(24706, 1028, 1032, 3150),
            new AdjustmentGuide(24705, 1028, 1033, 3150),
            new AdjustmentGuide(24706, 1028, 1033, 3150),
            new AdjustmentGuide(8321, 327, 10800, 450),
            new AdjustmentGuide(8321, 327, 10800, 2250)
    };

    /**
     * This field holds one value, which paint overwrites on every call. It is an array because
     * AutoShapeGeometry takes adjust values as int[].
     */
    private int[] adjustValues = { 5400};

    /**
     * A single text rectangle, built from two pairs, is handed to the geometry unchanged.
     */
    static final ArcBounds[] textRects = {
                    new ArcBounds(
                            new AnglePair(-2147483596, -2147483596),
                            new AnglePair(-2147483595, -2147483595)
                )
    };

    PresetShapePainter(RenderContext renderContext, float left, float top, ShapeStyle shapeStyle) {
        super(renderContext, left, top, shapeStyle);
    }

    @Override
    void paint() throws Exception {
        // The bounds are truncated to int, so a left of 10.7 becomes 10 and fractional sizes are
        // lost before rendering.
        int left = (int) (pathStyle.getLeft());
        int top = (int) (pathStyle.getTop());
        int width = (int) (pathStyle.getWidth());
        int height = (int) (pathStyle.getHeight());

        RectangleF boundsRect = new RectangleF(left, top, width, height);

        // The saved state is restored at the very end, after finishPaint, so finishPaint still
        // runs under the option set below.
        GraphicsState savedState = Canvas.save();

        Canvas.setOption(4, true);

        int avs = 0;

        // Only the first guide counts, and any further guides are ignored.
        if (this.pathStyle.guides.values.size() > 0) {
            int value = NumberConverter.toInt(((GuideValue) this.pathStyle.guides.values.get(0)).getValue());
            this.adjustValues = new int[] { value};
        } else {
            // Resetting to 5400 keeps a value from an earlier paint on this instance out of a
            // style that has no guides.
            this.adjustValues = new int[] { 5400};
        }

        // The box is 21600 by 21600, and the geometry scales it to the pixel bounds given to the
        // renderer.
        AutoShapeGeometry geometry = new AutoShapeGeometry(
                guideRanges,
                segmentTypes,
                pathDefinitions,
                this.adjustValues,
                textRects,
                21600,
                21600,
                Integer.MIN_VALUE,
                Integer.MIN_VALUE,
                anchorPoints);
        // The renderer captures the line color when it is constructed, so the white substitute
        // must be set before that. The change is written into the path style's line and stays
        // there after paint returns.
        if (this.pathStyle.getLine().hasNoColor()) {
            this.pathStyle.getLine().setColor(DrawingColor.getWhite());
        }
        // The fill color, opacity and line color are read here once. Later changes to the style do
        // not reach this renderer.
        final ShapeRenderer shapeRenderer = new ShapeRenderer(
                183,
                left,
                top,
                width,
                height,
                this.pathStyle.getFill().getColor(),
                this.pathStyle.getFill().getOpacity(),
                this.pathStyle.getLine().getColor(),
                geometry);
        // The transform must be set before render, which is when the geometry is drawn into the
        // bounds.
        shapeRenderer.setTransform(this.pathStyle.getTransform());
        shapeRenderer.render(Canvas, pathStyle, boundsRect);

        super.finishPaint();

        Canvas.restore(savedState);
    }
}
