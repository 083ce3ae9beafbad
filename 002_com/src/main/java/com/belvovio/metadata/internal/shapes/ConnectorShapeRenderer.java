/*
 * Draws another preset shape in the same way as the arc renderer. render maps up to three guide
 * values onto segmentSizes, builds an AutoShapeGeometry from this class's static tables, forces a
 * visible fill to white, and draws through a ShapeRenderer with the code 103. The defaults here
 * are 13000, 19400 and 7200. The geometry receives Integer.MIN_VALUE in the two places where the
 * arc renderer passes 10800.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.runtime.system.drawing.AnglePair;
import com.belvovio.metadata.internal.shapes.runtime.system.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.runtime.system.drawing.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.shapes.runtime.system.NumberConverter;

/**
 * The tables are static and shared by every instance; only segmentSizes differs between instances.
 */
class ConnectorShapeRenderer extends ShapeBase {
    static final AnglePair[] FRAME_ANGLES = new AnglePair[]{new AnglePair(0, -2147483626), new AnglePair(-2147483646, -2147483631), new AnglePair(0, -2147483629), new AnglePair(-2147483646, -2147483630), new AnglePair(21600, -2147483633)};
    static final ArcBounds[] FRAME_BOUNDS = new ArcBounds[]{new ArcBounds(2900, -2147483628, 18700, -2147483627)};
    /**
     * These defaults match the fallbacks in render. With no guides, render reuses whatever this
     * field holds at that moment.
     */
    private int[] segmentSizes = new int[]{13000, 19400, 7200};
    static final AdjustmentGuide[] PATH_COMMANDS = new AdjustmentGuide[]{new AdjustmentGuide(8192, 327, 0, 0), new AdjustmentGuide(8192, 328, 0, 0), new AdjustmentGuide(8192, 329, 0, 0), new AdjustmentGuide(32768, 21600, 0, 328), new AdjustmentGuide(8192, 329, 0, 0), new AdjustmentGuide(24576, 327, 1027, 0), new AdjustmentGuide(57344, 328, 328, 1031), new AdjustmentGuide(8192, 327, 21600, 0), new AdjustmentGuide(24576, 1033, 1030, 0), new AdjustmentGuide(8193, 1029, 1, 2), new AdjustmentGuide(40975, 1028, 21600, 1033), new AdjustmentGuide(24576, 1034, 1033, 0), new AdjustmentGuide(24591, 1030, 1029, 21600), new AdjustmentGuide(32768, 21600, 0, 1036), new AdjustmentGuide(24576, 1029, 1030, 0), new AdjustmentGuide(8193, 1038, 1, 2), new AdjustmentGuide(24576, 1035, 1030, 0), new AdjustmentGuide(40960, 1035, 0, 1027), new AdjustmentGuide(24576, 1040, 1027, 0), new AdjustmentGuide(24576, 1039, 1033, 0), new AdjustmentGuide(8193, 327, 2, 7), new AdjustmentGuide(40960, 328, 0, 1044), new AdjustmentGuide(8193, 1030, 1, 2)};
    static final int[] PATH_FLAGS = new int[]{42244, 1, 41732, 1, 24576, 32770, 42244, 4, 41732, 24576, 32768};
    /**
     * Given to AutoShapeGeometry as declared, together with the flag and command tables.
     */
    static final AnglePair[] PATH_POINTS = new AnglePair[]{new AnglePair(-21600, 0), new AnglePair(21600, -2147483643), new AnglePair(0, 0), new AnglePair(21600, -2147483639), new AnglePair(21600, -2147483640), new AnglePair(-21600, -2147483642), new AnglePair(21600, -2147483634), new AnglePair(21600, -2147483640), new AnglePair(0, -2147483642), new AnglePair(0, 0), new AnglePair(-21600, 0), new AnglePair(21600, -2147483643), new AnglePair(-2147483636, -2147483633), new AnglePair(-2147483646, -2147483637), new AnglePair(-2147483646, -2147483631), new AnglePair(0, -2147483629), new AnglePair(-2147483646, -2147483630), new AnglePair(-2147483646, -2147483632), new AnglePair(-21600, -2147483642), new AnglePair(21600, -2147483634), new AnglePair(-2147483646, -2147483632), new AnglePair(-2147483636, -2147483633)};

    ConnectorShapeRenderer(RenderContext2 context, float width, float height, ShapeStyle style) {
        super(context, width, height, style);
    }

    @Override
    void render() throws Exception {
        // The casts truncate toward zero, so a width of 99.9 becomes 99.
        int left = (int) this.presetContext.getX();
        int top = (int) this.presetContext.getY();
        int width = (int) this.presetContext.getWidth();
        int height = (int) this.presetContext.getHeight();
        RectangleF rect = new RectangleF(left, top, width, height);
        // Saved before the hint is set and restored only after finish, so all drawing here happens
        // between the two calls.
        GraphicsState state = this.graphics.save();
        this.graphics.setRenderHint(4, true);
        int value2;
        int value3;
        int value1 = 0;
        value2 = 0;
        value3 = 0;
        // Adjustment values come from the shape's guides; missing ones keep their defaults.
        if (this.presetContext.shape.guides.size() > 0) {
            switch (this.presetContext.shape.guides.size()) {
                // One guide is placed by its kind: 327 sets the first value, 328 the second, and
                // any other kind the third. For example, a guide of kind 329 with value 5000 gives
                // {13000, 19400, 5000}.
                case 1:
                    if (((GuideValue) this.presetContext.shape.guides.get(0)).getKind() == 327) {
                        value1 = NumberConverter.toInt(((GuideValue) this.presetContext.shape.guides.get(0)).getValue());
                        value2 = 19400;
                        value3 = 7200;
                        break;
                    } else if (((GuideValue) this.presetContext.shape.guides.get(0)).getKind() == 328) {
                        value1 = 13000;
                        value2 = NumberConverter.toInt(((GuideValue) this.presetContext.shape.guides.get(0)).getValue());
                        value3 = 7200;
                        break;
                    } else {
                        value1 = 13000;
                        value2 = 19400;
                        value3 = NumberConverter.toInt(((GuideValue) this.presetContext.shape.guides.get(0)).getValue());
                        break;
                    }
                // Only the ordered kind pairs (327, 328), (327, 329) and (328, 329) are matched.
                // Any other pair leaves all three values at 0, and that result is still stored
                // below.
                case 2:
                    if (((GuideValue) this.presetContext.shape.guides.get(0)).getKind() == 327 && ((GuideValue) this.presetContext.shape.guides.get(1)).getKind() == 328) {
                        value1 = NumberConverter.toInt(((GuideValue) this.presetContext.shape.guides.get(0)).getValue());
                        value2 = NumberConverter.toInt(((GuideValue) this.presetContext.shape.guides.get(1)).getValue());
                        value3 = 7200;
                        break;
                    } else if (((GuideValue) this.presetContext.shape.guides.get(0)).getKind() == 327 && ((GuideValue) this.presetContext.shape.guides.get(1)).getKind() == 329) {
                        value1 = NumberConverter.toInt(((GuideValue) this.presetContext.shape.guides.get(0)).getValue());
                        value2 = 19400;
                        value3 = NumberConverter.toInt(((GuideValue) this.presetContext.shape.guides.get(1)).getValue());
                        break;
                    } else if (((GuideValue) this.presetContext.shape.guides.get(0)).getKind() == 328 && ((GuideValue) this.presetContext.shape.guides.get(1)).getKind() == 329) {
                        value1 = 13000;
                        value2 = NumberConverter.toInt(((GuideValue) this.presetContext.shape.guides.get(0)).getValue());
                        value3 = NumberConverter.toInt(((GuideValue) this.presetContext.shape.guides.get(1)).getValue());
                        break;
                    }
                    break;
                // The kinds of the three guides are not checked; list order alone assigns the
                // values.
                case 3:
                    value1 = NumberConverter.toInt(((GuideValue) this.presetContext.shape.guides.get(0)).getValue());
                    value2 = NumberConverter.toInt(((GuideValue) this.presetContext.shape.guides.get(1)).getValue());
                    value3 = NumberConverter.toInt(((GuideValue) this.presetContext.shape.guides.get(2)).getValue());
                    break;
                // Four or more guides fall back to 13000, 19400, 7200 and ignore every guide
                // value.
                default:
                    value1 = 13000;
                    value2 = 19400;
                    value3 = 7200;
                    break;
            }
            // The field is replaced here only when at least one guide exists.
            this.segmentSizes = new int[]{value1, value2, value3};
        }
        // Unlike the arc renderer, this call passes Integer.MIN_VALUE for the two arguments after
        // the pair of 21600 values.
        AutoShapeGeometry geometry = new AutoShapeGeometry(PATH_POINTS, PATH_FLAGS, PATH_COMMANDS, this.segmentSizes, FRAME_BOUNDS, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, FRAME_ANGLES);
        // A visible fill is recolored white before drawing, and an invisible fill is left as it
        // is.
        if (this.presetContext.getFill().isVisible()) {
            this.presetContext.getFill().setColor(DrawingColor.getWhite());
        }
        ShapeRenderer renderer = new ShapeRenderer(103, left, top, width, height, this.presetContext.getBounds().getLeftInset(), this.presetContext.getBounds().getTopInset(), this.presetContext.getFill().getFillMode(), geometry);
        renderer.setOptions(this.presetContext.getRenderOptions());
        renderer.render(this.graphics, this.presetContext, rect);
        // finish is called before restore, so it still runs inside the saved state.
        super.finish();
        this.graphics.restore(state);
    }
}
