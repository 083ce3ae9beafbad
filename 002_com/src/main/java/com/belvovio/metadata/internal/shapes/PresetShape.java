/*
 * Paints a fixed preset outline through the generic autoshape geometry, feeding it static vertex,
 * command, guide-formula and guide-point tables plus two adjustment values. paintPreset reads up
 * to two guide entries from the style, chooses the two values by the formula ids those entries
 * carry, stores them in adjustValues, then builds the geometry and hands it to a ShapeRenderer.
 * The graphics state is saved before the flag is set and restored after rendering, and an empty
 * fill is given white before its colour is read.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.platform.system.NumberConverter;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.AnglePair;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.RectangleF;

class PresetShape extends ShapeBase {
    /**
     * The static tables are shared by every instance and passed to the geometry as they are; only
     * adjustValues differs from one paint to the next.
     */
    static final AnglePair[] vertexPoints = new AnglePair[]{new AnglePair(0, 0), new AnglePair(21600, 21600), new AnglePair(-2147483644, -2147483645),
            new AnglePair(-2147483646, -2147483645), new AnglePair(-2147483643, -2147483643), new AnglePair(-2147483642, -2147483642), new AnglePair(-2147483646, -2147483645), new AnglePair(-2147483644, -2147483645), new AnglePair(0, 0), new AnglePair(21600, 21600)};
    static final int[] commandCodes = new int[]{41988, 42244, 24576, 32768};
    static final AnglePair[] guidePoints = new AnglePair[]{new AnglePair(10800, -2147483633), new AnglePair(-2147483636, -2147483635), new AnglePair(10800, -2147483632), new AnglePair(-2147483634, -2147483635)};
    static final AdjustmentGuide[] guideFormulas = new AdjustmentGuide[]{new AdjustmentGuide(16394, 10800, 327, 0), new AdjustmentGuide(16393, 10800, 327, 0),
            new AdjustmentGuide(8192, 1024, 10800, 0), new AdjustmentGuide(8192, 1025, 10800, 0), new AdjustmentGuide(32768, 21600, 0, 1026), new AdjustmentGuide(32768, 10800, 0, 328),
            new AdjustmentGuide(16384, 10800, 328, 0), new AdjustmentGuide(24586, 1029, 327, 0), new AdjustmentGuide(24585, 1029, 327, 0), new AdjustmentGuide(24586, 1035, 327, 0),
            new AdjustmentGuide(24585, 1035, 327, 0), new AdjustmentGuide(16386, 10800, 328, 0), new AdjustmentGuide(8192, 1033, 10800, 0), new AdjustmentGuide(8192, 1034, 10800, 0),
            new AdjustmentGuide(32768, 21600, 0, 1036), new AdjustmentGuide(8198, 1024, 21600, 0), new AdjustmentGuide(57350, 1024, 1030, 1029)};
    /**
     * Starts at the same defaults paintPreset uses and is replaced only when the style has guide
     * values, so a paint without any reuses whatever the last paint stored here.
     */
    private int[] adjustValues = {11796480, 5400};

    PresetShape(RenderContext2 context, float x, float y, ShapeStyle pathStyle) {
        super(context, x, y, pathStyle);
    }

    @Override
    void paintPreset() throws Exception {
        // Each coordinate is truncated to a whole unit, so 10.9 becomes 10, and the truncated box
        // goes to both the renderer and the render call.
        int x = (int) pathStyle.getX();
        int y = (int) pathStyle.getY();
        int w = (int) pathStyle.getWidth();
        int h = (int) pathStyle.getHeight();
        RectangleF rect = new RectangleF(x, y, w, h);

        com.belvovio.metadata.internal.shapes.platform.system.drawing.drawing2d.GraphicsState saved = graphics.saveState();
        graphics.setFlag(4, true);
        int adjVal1 = 11796480;
        int adjVal2 = 5400;

        // Only one or two guide entries are read; with three or more both values fall back to
        // their defaults.
        if (pathStyle.preset.guideValues.size() > 0) {
            switch (pathStyle.preset.guideValues.size()) {
                case 1:
                    // A single entry sets the first value when its formula id is 327 and the
                    // second when it is 328; any other id keeps both defaults.
                    if (((ShapeProperty) pathStyle.preset.guideValues.get(0)).getFormula() == 327) {
                        adjVal1 = NumberConverter.toInt(((ShapeProperty) pathStyle.preset.guideValues.get(0)).getValue());
                        adjVal2 = 5400;
                    } else if (((ShapeProperty) pathStyle.preset.guideValues.get(0)).getFormula() == 328) {
                        adjVal1 = 11796480;
                        adjVal2 = NumberConverter.toInt(((ShapeProperty) pathStyle.preset.guideValues.get(0)).getValue());
                    }
                    break;
                case 2:
                    // With two entries the id pair picks the values: 327 then 328 take both in
                    // order, 327 then 329 take only the first, and 328 then 329 take the second
                    // value from the first entry; any other pair keeps both defaults.
                    if (((ShapeProperty) pathStyle.preset.guideValues.get(0)).getFormula() == 327 && ((ShapeProperty) pathStyle.preset.guideValues.get(1)).getFormula() == 328) {
                        adjVal1 = NumberConverter.toInt(((ShapeProperty) pathStyle.preset.guideValues.get(0)).getValue());
                        adjVal2 = NumberConverter.toInt(((ShapeProperty) pathStyle.preset.guideValues.get(1)).getValue());
                    } else if (((ShapeProperty) pathStyle.preset.guideValues.get(0)).getFormula() == 327 && ((ShapeProperty) pathStyle.preset.guideValues.get(1)).getFormula() == 329) {
                        adjVal1 = NumberConverter.toInt(((ShapeProperty) pathStyle.preset.guideValues.get(0)).getValue());
                        adjVal2 = 5400;
                    } else if (((ShapeProperty) pathStyle.preset.guideValues.get(0)).getFormula() == 328 && ((ShapeProperty) pathStyle.preset.guideValues.get(1)).getFormula() == 329) {
                        adjVal1 = 11796480;
                        adjVal2 = NumberConverter.toInt(((ShapeProperty) pathStyle.preset.guideValues.get(0)).getValue());
                    }
                    break;
                default:
                    adjVal1 = 11796480;
                    adjVal2 = 5400;
                    break;
            }
            // A fresh array is stored, so the field holds exactly two values after every branch.
            adjustValues = new int[]{adjVal1, adjVal2};
        }

        // The geometry is rebuilt on each paint, so it always sees the current adjustValues.
        AutoShapeGeometry geometry = new AutoShapeGeometry(vertexPoints, commandCodes, guideFormulas, adjustValues, null, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, guidePoints);
        if (pathStyle.getFill().isEmpty()) {
            pathStyle.getFill().setColor(DrawingColor.getWhite());
        }

        // Line width, cap style and fill colour are read here, after the white default is applied,
        // so an empty fill reaches the renderer as white.
        ShapeRenderer renderer = new ShapeRenderer(0x5F, x, y, w, h, pathStyle.getLine().getWidth(), pathStyle.getLine().getCapStyle(), pathStyle.getFill().getColor(), geometry);
        renderer.setTransform(pathStyle.getTransform());
        renderer.render(graphics, pathStyle, rect);
        // Restores the state saved before the flag was set, so the flag does not carry over to
        // whatever is drawn next.
        graphics.restoreState(saved);
    }
}
