/*
 * Lays out a preset shape by choosing three integer adjust values and passing them to an
 * AutoShapeGeometry, along with fixed vertex, path type, guide, arc and extra-vertex tables held
 * in static fields. The adjust values start as defaults set in the constructor. layoutShape
 * replaces them from the context's adjust list, matching entries by guide id or by position
 * depending on how many entries there are. It then gives an empty fill a white color, builds a
 * ShapeRenderer from the bounds, line format, fill color and geometry, sets the rotation and
 * renders, all between a save and a restore of the canvas state.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.compat.core.NumberConverter;

/**
 * Package-private; adjustValues is its only per-instance state, and everything else it passes to
 * the geometry is shared by all instances.
 */
class PresetShapeLayout extends ShapeBase {
    /**
     * The static tables are built once in the static initializer and this class never writes to
     * them; as static final arrays they are shared by every instance, so writing into one would
     * change the shape for all of them.
     */
    static final com.belvovio.metadata.internal.shapes.compat.core.drawing.AnglePair[] vertexPairs;
    static final int[] pathTypes;
    static final AdjustmentGuide[] pathSegments;
    /**
     * Holds the three adjust values in the slots that guide ids 327, 328 and 329 select, in that
     * order, and keeps its last contents between layoutShape calls.
     */
    private int[] adjustValues;
    static final ArcBounds[] arcSegments;
    static final com.belvovio.metadata.internal.shapes.compat.core.drawing.AnglePair[] extraVertices;

    static {
        vertexPairs = new com.belvovio.metadata.internal.shapes.compat.core.drawing.AnglePair[]{new com.belvovio.metadata.internal.shapes.compat.core.drawing.AnglePair(0, 0),
                new com.belvovio.metadata.internal.shapes.compat.core.drawing.AnglePair(43200, -2147483643),
                new com.belvovio.metadata.internal.shapes.compat.core.drawing.AnglePair(21600, 0),
                new com.belvovio.metadata.internal.shapes.compat.core.drawing.AnglePair(-2147483635, -2147483633),
                new com.belvovio.metadata.internal.shapes.compat.core.drawing.AnglePair(0, -2147483642),
                new com.belvovio.metadata.internal.shapes.compat.core.drawing.AnglePair(43200, -2147483634),
                new com.belvovio.metadata.internal.shapes.compat.core.drawing.AnglePair(-2147483635, -2147483633),
                new com.belvovio.metadata.internal.shapes.compat.core.drawing.AnglePair(21600, -2147483642),
                new com.belvovio.metadata.internal.shapes.compat.core.drawing.AnglePair(21600, 0),
                new com.belvovio.metadata.internal.shapes.compat.core.drawing.AnglePair(0, 0),
                new com.belvovio.metadata.internal.shapes.compat.core.drawing.AnglePair(43200, -2147483643),
                new com.belvovio.metadata.internal.shapes.compat.core.drawing.AnglePair(0, -2147483639),
                new com.belvovio.metadata.internal.shapes.compat.core.drawing.AnglePair(-2147483646, -2147483637),
                new com.belvovio.metadata.internal.shapes.compat.core.drawing.AnglePair(-2147483646, -2147483631),
                new com.belvovio.metadata.internal.shapes.compat.core.drawing.AnglePair(21600, -2147483629),
                new com.belvovio.metadata.internal.shapes.compat.core.drawing.AnglePair(-2147483646, -2147483630),
                new com.belvovio.metadata.internal.shapes.compat.core.drawing.AnglePair(-2147483646, -2147483632),
                new com.belvovio.metadata.internal.shapes.compat.core.drawing.AnglePair(0, -2147483642),
                new com.belvovio.metadata.internal.shapes.compat.core.drawing.AnglePair(43200, -2147483634),
                new com.belvovio.metadata.internal.shapes.compat.core.drawing.AnglePair(-2147483646, -2147483632),
                new com.belvovio.metadata.internal.shapes.compat.core.drawing.AnglePair(0, -2147483640),
                new com.belvovio.metadata.internal.shapes.compat.core.drawing.AnglePair(0, -2147483639)};
        pathTypes = new int[]{41732, 42244, 1, 24576, 32770, 41732, 4, 42244, 1, 24576, 32768};
        pathSegments = new AdjustmentGuide[]{new AdjustmentGuide(8192, 327, 0, 0),
                new AdjustmentGuide(8192, 328, 0, 0), new AdjustmentGuide(8192, 329, 0, 0),
                new AdjustmentGuide(32768, 21600, 0, 328), new AdjustmentGuide(32768, 21600, 0, 329),
                new AdjustmentGuide(24576, 327, 1027, 0), new AdjustmentGuide(57344, 328, 328, 1031),
                new AdjustmentGuide(8192, 327, 21600, 0), new AdjustmentGuide(24576, 1033, 1030, 0),
                new AdjustmentGuide(8193, 1029, 1, 2), new AdjustmentGuide(40975, 1028, 21600, 1033),
                new AdjustmentGuide(24576, 1034, 1033, 0), new AdjustmentGuide(24591, 1030, 1029, 21600),
                new AdjustmentGuide(32768, 21600, 0, 1036), new AdjustmentGuide(24576, 1029, 1030, 0),
                new AdjustmentGuide(8193, 1038, 1, 2), new AdjustmentGuide(24576, 1035, 1030, 0),
                new AdjustmentGuide(40960, 1035, 0, 1027), new AdjustmentGuide(24576, 1040, 1027, 0),
                new AdjustmentGuide(24576, 1039, 1033, 0), new AdjustmentGuide(8193, 327, 2, 7),
                new AdjustmentGuide(40960, 328, 0, 1044), new AdjustmentGuide(8193, 1030, 1, 2)};
        // A single ArcBounds entry, so the geometry receives exactly one arc record.
        arcSegments = new ArcBounds[]{new ArcBounds(2900, -2147483628, 18700, -2147483627)};
        extraVertices = new com.belvovio.metadata.internal.shapes.compat.core.drawing.AnglePair[]{
                new com.belvovio.metadata.internal.shapes.compat.core.drawing.AnglePair(0, -2147483633),
                new com.belvovio.metadata.internal.shapes.compat.core.drawing.AnglePair(-2147483646, -2147483630),
                new com.belvovio.metadata.internal.shapes.compat.core.drawing.AnglePair(21600, -2147483629),
                new com.belvovio.metadata.internal.shapes.compat.core.drawing.AnglePair(-2147483646, -2147483631),
                new com.belvovio.metadata.internal.shapes.compat.core.drawing.AnglePair(21600, -2147483626)};
    }

    /**
     * Starts adjustValues at 13000, 19400 and 14400, the same defaults the switch in layoutShape
     * uses for any value it does not override.
     */
    PresetShapeLayout(RenderContext2 renderContext, float x, float y, ShapeStyle shapeType) {
        super(renderContext, x, y, shapeType);
        adjustValues = new int[]{13000, 19400, 14400};
    }

    /**
     * Computes the adjust values, builds the geometry and renders in one pass, inside a saved
     * canvas state.
     */
    @Override
    void layoutShape() throws Exception {
        // The casts to int give both rect and the ShapeRenderer whole-number bounds.
        int left = (int) presetContext.getLeft();
        int top = (int) presetContext.getTop();
        int width = (int) presetContext.getWidth();
        int height = (int) presetContext.getHeight();
        com.belvovio.metadata.internal.shapes.compat.core.drawing.RectangleF rect = new com.belvovio.metadata.internal.shapes.compat.core.drawing.RectangleF(left, top, width, height);
        com.belvovio.metadata.internal.shapes.compat.core.drawing.geometry.GraphicsState gs = canvas.save();
        // The hint is set after the save, so the restore at the end undoes it.
        canvas.setRenderingHint(4, true);
        // These locals reach adjustValues only when the list is non-empty; with an empty list the
        // field keeps its current contents.
        int adjValue1 = 0;
        int adjValue2 = 0;
        int adjValue3 = 0;
        // Guide ids 327, 328 and 329 select which of the three adjust values is overridden.
        if (presetContext.layoutInfo.adjustList.size() > 0) {
            // Example: one entry with id 328 and value 21000 gives {13000, 21000, 14400}.
            switch (presetContext.layoutInfo.adjustList.size()) {
                case 1:


                    if ((((GuideValue) this.presetContext.layoutInfo.adjustList.get(0)).getId()) == 327) {
                        adjValue1 = NumberConverter.toInt(((GuideValue) this.presetContext.layoutInfo.adjustList.get(0)).getValue());
                        adjValue2 = 19400;
                        adjValue3 = 14400;
                    } else if ((((GuideValue) this.presetContext.layoutInfo.adjustList.get(0)).getId()) == 328) {
                        adjValue1 = 13000;
                        adjValue2 = NumberConverter.toInt(((GuideValue) this.presetContext.layoutInfo.adjustList.get(0)).getValue());
                        adjValue3 = 14400;
                    } else {
                        adjValue1 = 13000;
                        adjValue2 = 19400;
                        adjValue3 = NumberConverter.toInt(((GuideValue) this.presetContext.layoutInfo.adjustList.get(0)).getValue());
                    }
                    break;


                case 2:
                    // Only three ordered pairs are matched, each with the lower id first; each
                    // entry's value goes to the slot its id names, and the remaining slot takes
                    // its default.
                    if ((((GuideValue) this.presetContext.layoutInfo.adjustList.get(0)).getId()) == 327 && (((GuideValue) this.presetContext.layoutInfo.adjustList.get(1)).getId()) == 328) {
                        adjValue1 = NumberConverter.toInt(((GuideValue) this.presetContext.layoutInfo.adjustList.get(0)).getValue());
                        adjValue2 = NumberConverter.toInt(((GuideValue) this.presetContext.layoutInfo.adjustList.get(1)).getValue());
                        adjValue3 = 14400;
                    } else if ((((GuideValue) this.presetContext.layoutInfo.adjustList.get(0)).getId()) == 327 && (((GuideValue) this.presetContext.layoutInfo.adjustList.get(1)).getId()) == 329) {
                        adjValue1 = NumberConverter.toInt(((GuideValue) this.presetContext.layoutInfo.adjustList.get(0)).getValue());
                        adjValue2 = 19400;
                        adjValue3 = NumberConverter.toInt(((GuideValue) this.presetContext.layoutInfo.adjustList.get(1)).getValue());
                    } else if ((((GuideValue) this.presetContext.layoutInfo.adjustList.get(0)).getId()) == 328 && (((GuideValue) this.presetContext.layoutInfo.adjustList.get(1)).getId()) == 329) {
                        adjValue1 = 13000;
                        adjValue2 = NumberConverter.toInt(((GuideValue) this.presetContext.layoutInfo.adjustList.get(0)).getValue());
                        adjValue3 = NumberConverter.toInt(((GuideValue) this.presetContext.layoutInfo.adjustList.get(1)).getValue());
                    }
                    break;

                // Three entries are taken by position and their ids are not checked, so entry 0
                // always becomes the first value whatever its id.
                case 3:
                    adjValue1 = NumberConverter.toInt(((GuideValue) this.presetContext.layoutInfo.adjustList.get(0)).getValue());
                    adjValue2 = NumberConverter.toInt(((GuideValue) this.presetContext.layoutInfo.adjustList.get(1)).getValue());
                    adjValue3 = NumberConverter.toInt(((GuideValue) this.presetContext.layoutInfo.adjustList.get(2)).getValue());

                    break;

                // With four or more entries the list is ignored and all three defaults are used.
                default:
                    adjValue1 = 13000;
                    adjValue2 = 19400;
                    adjValue3 = 14400;
                    break;

            }

            // A new array is assigned rather than written into, so an array handed to an earlier
            // AutoShapeGeometry is left unchanged by this class.
            this.adjustValues = new int[]{adjValue1, adjValue2, adjValue3};
        }
        // Only adjustValues differs between instances; every other argument is one of the static
        // tables or a fixed constant.
        AutoShapeGeometry autoShapeGeometry = new AutoShapeGeometry(PresetShapeLayout.vertexPairs, PresetShapeLayout.pathTypes, PresetShapeLayout.pathSegments, this.adjustValues, PresetShapeLayout.arcSegments, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, PresetShapeLayout.extraVertices);
        // An empty fill is given white before the renderer below reads the fill color through the
        // same getter.
        if (presetContext.getFillFormat().isEmpty()) {
            presetContext.getFillFormat().setColor(DrawingColor.getWhite());
        }
        ShapeRenderer shapeRender = new ShapeRenderer(102, left, top, width, height, presetContext.getLineFormat().getLineColor(), presetContext.getLineFormat().getLineWidth(), presetContext.getFillFormat().getColor(), autoShapeGeometry);
        // The rotation is set on the renderer before render is called, so the drawing uses it.
        shapeRender.setRotation(presetContext.getRotation());
        // rect carries the same whole-number bounds that were given to the ShapeRenderer
        // constructor.
        shapeRender.render(canvas, presetContext, rect);
        // finishLayout runs before the canvas state is restored, so it still sees the rendering
        // hint set above.
        super.finishLayout();
        canvas.restore(gs);
    }
}
