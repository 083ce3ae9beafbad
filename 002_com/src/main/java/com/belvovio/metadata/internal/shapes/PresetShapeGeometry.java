/*
 * Draws a fixed preset outline from static tables and three integer adjustment values.
 * buildPathLayout truncates the shape's float position and size to integers. It chooses the
 * adjustment values from the guide list in the geometry context, using the list's length and each
 * entry's type code. It then hands the values, the static tables and the constants 21600, 21600,
 * 10800 and 10800 to AutoShapeGeometry. A ShapeRenderer draws that geometry into the rectangle,
 * the base class draws the text, and the graphics state saved at the start is restored at the end.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.render.core.shapes.platform.system.drawing.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.render.core.shapes.platform.system.drawing.AnglePair;
import com.belvovio.metadata.internal.render.core.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.render.core.shapes.platform.system.NumberConverter;

/**
 * Subclass of ShapeBase whose tables are static and shared by every instance; only adjustValues
 * belongs to each instance.
 */
class PresetShapeGeometry extends ShapeBase
{
    /**
     * pathBounds, angleRanges, pathSegments, pathCommands and textBoxes are passed unchanged to
     * AutoShapeGeometry on every call to buildPathLayout. Because they are static, every instance
     * shares them, and since textBoxes is not final, reassigning it would change every shape of
     * this class.
     */
    static final AnglePair[] pathBounds = new AnglePair[] { new AnglePair(0, Integer.MIN_VALUE), new AnglePair(-2147483647, -2147483646), new AnglePair(-2147483645, -2147483644), new AnglePair(-2147483643, -2147483642), new AnglePair(-2147483643, -2147483641), new AnglePair(-2147483640, -2147483639), new AnglePair(-2147483643, -2147483638), new AnglePair(-2147483647, -2147483637), new AnglePair(0, 21600), new AnglePair(2700, -2147483635), new AnglePair(0, Integer.MIN_VALUE), new AnglePair(21600, Integer.MIN_VALUE), new AnglePair(-2147483634, -2147483646), new AnglePair(-2147483633, -2147483644), new AnglePair(-2147483632, -2147483642), new AnglePair(-2147483632, -2147483641), new AnglePair(-2147483631, -2147483639), new AnglePair(-2147483632, -2147483638), new AnglePair(-2147483634, -2147483637), new AnglePair(21600, 21600), new AnglePair(18900, -2147483635), new AnglePair(21600, Integer.MIN_VALUE), new AnglePair(-2147483643, -2147483641), new AnglePair(-2147483629, -2147483628), new AnglePair(-2147483627, -2147483626), new AnglePair(-2147483625, -2147483624), new AnglePair(-2147483625, -2147483623), new AnglePair(-2147483643, -2147483641), new AnglePair(-2147483632, -2147483641), new AnglePair(-2147483622, -2147483628), new AnglePair(-2147483621, -2147483626), new AnglePair(-2147483620, -2147483624), new AnglePair(-2147483620, -2147483623), new AnglePair(-2147483632, -2147483641), new AnglePair(-2147483643, -2147483619), new AnglePair(-2147483618, -2147483617), new AnglePair(-2147483616, 0), new AnglePair(10800, 0), new AnglePair(-2147483615, 0), new AnglePair(-2147483614, -2147483617), new AnglePair(-2147483632, -2147483619), new AnglePair(-2147483632, -2147483641), new AnglePair(-2147483614, -2147483613), new AnglePair(-2147483615, -2147483612), new AnglePair(10800, -2147483612), new AnglePair(-2147483616, -2147483612), new AnglePair(-2147483618, -2147483613), new AnglePair(-2147483643, -2147483641), new AnglePair(-2147483643, -2147483619) };
    static final AnglePair[] angleRanges = new AnglePair[] { new AnglePair(10800, 0), new AnglePair(2700, -2147483635), new AnglePair(10800, -2147483612), new AnglePair(18900, -2147483635) };
    static final AdjustmentGuide[] pathSegments = new AdjustmentGuide[] { new AdjustmentGuide(24576, 329, 1061, 0), new AdjustmentGuide(8193, 327, 1, 3), new AdjustmentGuide(24576, 1024, 1063, 0), new AdjustmentGuide(8193, 327, 2, 3), new AdjustmentGuide(40960, 1030, 0, 1072), new AdjustmentGuide(8192, 327, 0, 0), new AdjustmentGuide(24576, 1053, 1061, 0), new AdjustmentGuide(24576, 1053, 328, 0), new AdjustmentGuide(8192, 327, 2700, 0), new AdjustmentGuide(24576, 1081, 328, 0), new AdjustmentGuide(40960, 1033, 0, 1082), new AdjustmentGuide(8192, 1063, 21600, 0), new AdjustmentGuide(57345, 1086, 1086, 1071), new AdjustmentGuide(24576, 1042, 1088, 0), new AdjustmentGuide(32768, 21600, 0, 1025), new AdjustmentGuide(32768, 21600, 0, 1027), new AdjustmentGuide(32768, 21600, 0, 327), new AdjustmentGuide(32768, 21600, 0, 1032), new AdjustmentGuide(24576, 1036, 1061, 0), new AdjustmentGuide(8192, 327, 900, 0), new AdjustmentGuide(24576, 1031, 1093, 0), new AdjustmentGuide(8192, 327, 1800, 0), new AdjustmentGuide(24576, 1048, 1100, 0), new AdjustmentGuide(8192, 327, 2700, 0), new AdjustmentGuide(24576, 1097, 328, 0), new AdjustmentGuide(24576, 1048, 1061, 0), new AdjustmentGuide(32768, 21600, 0, 1043), new AdjustmentGuide(32768, 21600, 0, 1045), new AdjustmentGuide(32768, 21600, 0, 1047), new AdjustmentGuide(57345, 1069, 1069, 1071), new AdjustmentGuide(8193, 1091, 2, 3), new AdjustmentGuide(24576, 1053, 1094, 0), new AdjustmentGuide(8193, 1092, 1, 3), new AdjustmentGuide(32768, 21600, 0, 1056), new AdjustmentGuide(32768, 21600, 0, 1054), new AdjustmentGuide(24576, 328, 1055, 0), new AdjustmentGuide(8192, 328, 0, 0), new AdjustmentGuide(32768, 21600, 0, 1062), new AdjustmentGuide(24576, 328, 329, 0), new AdjustmentGuide(24577, 1064, 1065, 1), new AdjustmentGuide(16385, 10800, 1066, 1), new AdjustmentGuide(8192, 1067, 0, 1), new AdjustmentGuide(24577, 329, 1, 5400), new AdjustmentGuide(32768, 1, 0, 1068), new AdjustmentGuide(8193, 1025, 1, 10800), new AdjustmentGuide(32768, 1, 0, 1070), new AdjustmentGuide(8193, 327, 1, 10800), new AdjustmentGuide(32769, 1, 1, 329), new AdjustmentGuide(24577, 1073, 1074, 1), new AdjustmentGuide(24577, 1075, 1066, 1), new AdjustmentGuide(40960, 1069, 0, 1076), new AdjustmentGuide(32768, 10800, 0, 327), new AdjustmentGuide(32768, 1, 0, 1077), new AdjustmentGuide(8193, 1027, 1, 10800), new AdjustmentGuide(57345, 1079, 1079, 1071), new AdjustmentGuide(32768, 1, 0, 1080), new AdjustmentGuide(8193, 1032, 1, 10800), new AdjustmentGuide(24576, 1078, 1061, 0), new AdjustmentGuide(24577, 1083, 1084, 1), new AdjustmentGuide(24577, 1085, 1066, 1), new AdjustmentGuide(40960, 1079, 0, 1069), new AdjustmentGuide(32768, 10800, 0, 1032), new AdjustmentGuide(32768, 1, 0, 1087), new AdjustmentGuide(1, 2700, 1, 10800), new AdjustmentGuide(8193, 328, 1, 2), new AdjustmentGuide(32768, 1, 0, 1090), new AdjustmentGuide(8193, 1054, 1, 10800), new AdjustmentGuide(8192, 327, 5400, 0), new AdjustmentGuide(8192, 327, 21600, 0), new AdjustmentGuide(24577, 1073, 1, -12), new AdjustmentGuide(24577, 1073, 1095, 1), new AdjustmentGuide(40960, 1089, 0, 1069), new AdjustmentGuide(8193, 1043, 1, 10800), new AdjustmentGuide(57345, 1098, 1098, 1071), new AdjustmentGuide(32768, 1, 0, 1099), new AdjustmentGuide(8193, 1047, 1, 10800), new AdjustmentGuide(24577, 1101, 1066, -12), new AdjustmentGuide(32768, 10800, 0, 1047) };
    static final int[] pathCommands = new int[] { 8193, 2, 8193, 2, 24576, 32768, 8193, 2, 8193, 2, 24576, 32768, 8193, 2, 24576, 32770, 8193, 2, 24576, 32770, 8194, 1, 8194, 1, 24576, 32768 };
    static ArcBounds[] textBoxes = new ArcBounds[] { new ArcBounds(-2147483643, -2147483619, -2147483632, -2147483641) };
    /**
     * These defaults remain when the guide list is empty. When guides are present the field is
     * replaced by a new array rather than edited in place, so it holds exactly three values
     * whenever AutoShapeGeometry receives it.
     */
    private int[] adjustValues = new int[] { 5400, 16200, 2700 };

    /**
     * All four arguments go straight to ShapeBase.
     */
    PresetShapeGeometry(RenderContext2 renderContext, float x, float y, ShapeStyle style)
    {
        super(renderContext, x, y, style);
    }

    @Override
    void buildPathLayout() throws Exception {

        // Casting the float bounds to int drops the fraction toward zero; a width of 99.9 becomes
        // 99, so both the rectangle and the renderer get whole numbers.
        final int x = (int) geometryContext.getX();
        final int y = (int) geometryContext.getY();
        final int width = (int) geometryContext.getWidth();
        final int height = (int) geometryContext.getHeight();

        RectangleF rect = new RectangleF(x, y, width, height);
        // The state saved here is restored only after the renderer and the text are done, so the
        // option set next applies to all of that drawing.
        GraphicsState styledThen = graphics.save();
        graphics.setOption(4, true);
        // These locals reach adjustValues only inside the non-empty branch, so with no guides the
        // field keeps its previous values.
        int adj1 = 0;
        int adj2 = 0;
        int adj3 = 0;
        // The number of entries decides how many slots are read from the list, and each entry's
        // type code (327, 328 or 329) decides which slot it fills; any slot left unfilled takes
        // its default of 5400, 16200 or 2700.
        if (geometryContext.guides.items.size() > 0) {
            switch (geometryContext.guides.items.size()) {
                // A single entry fills one slot according to its type: 327 goes to adj1, 328 goes
                // to adj2, and any other type goes to adj3. For example, one entry of type 328
                // with value 10000 gives {5400, 10000, 2700}.
                case 1:
                    if (((AdjustmentValue) geometryContext.guides.items.get(0)).getType()==327) {
                        adj1 = NumberConverter.toInt(((AdjustmentValue) geometryContext.guides.items.get(0)).getValue());
                        adj2 = 16200;
                        adj3 = 2700;
                    }
                    else if (((AdjustmentValue) geometryContext.guides.items.get(0)).getType()==328) {
                        adj1 = 5400;
                        adj2 = NumberConverter.toInt(((AdjustmentValue) geometryContext.guides.items.get(0)).getValue());
                        adj3 = 2700;
                    }
                    else
                    {
                        adj1 = 5400;
                        adj2 = 16200;
                        adj3 = NumberConverter.toInt(((AdjustmentValue) geometryContext.guides.items.get(0)).getValue());

                    }
                    break;
                // Two entries are matched only in the ordered pairs 327 then 328, 327 then 329,
                // and 328 then 329, and the slot not named takes its default; for example, 327 at
                // 8000 with 329 at 3000 gives {8000, 16200, 3000}.
                case 2:
                    if (((AdjustmentValue) geometryContext.guides.items.get(0)).getType()==327 && ((AdjustmentValue) geometryContext.guides.items.get(1)).getType()==328) {
                        adj1 = NumberConverter.toInt(((AdjustmentValue) geometryContext.guides.items.get(0)).getValue());
                        adj2 = NumberConverter.toInt(((AdjustmentValue) geometryContext.guides.items.get(1)).getValue());
                        adj3 = 2700;
                    }
                    else if (((AdjustmentValue) geometryContext.guides.items.get(0)).getType()==327 && ((AdjustmentValue) geometryContext.guides.items.get(1)).getType()==329) {
                        adj1 = NumberConverter.toInt(((AdjustmentValue) geometryContext.guides.items.get(0)).getValue());
                        adj2 = 16200;
                        adj3 = NumberConverter.toInt(((AdjustmentValue) geometryContext.guides.items.get(1)).getValue());
                    }
                    else if (((AdjustmentValue) geometryContext.guides.items.get(0)).getType()==328 && ((AdjustmentValue) geometryContext.guides.items.get(1)).getType()==329) {
                        adj1 = 5400;
                        adj2 = NumberConverter.toInt(((AdjustmentValue) geometryContext.guides.items.get(0)).getValue());
                        adj3 = NumberConverter.toInt(((AdjustmentValue) geometryContext.guides.items.get(1)).getValue());
                    }
                    break;
                // With three entries the type codes are not checked, and the values are taken by
                // position.
                case 3:
                    adj1 = NumberConverter.toInt(((AdjustmentValue) geometryContext.guides.items.get(0)).getValue());
                    adj2 = NumberConverter.toInt(((AdjustmentValue) geometryContext.guides.items.get(1)).getValue());
                    adj3 = NumberConverter.toInt(((AdjustmentValue) geometryContext.guides.items.get(2)).getValue());
                    break;
                default:
                    // There is no expected value set for shape.
                    adj1 = 5400;
                    adj2 = 16200;
                    adj3 = 2700;
                    break;
            }
            adjustValues = new int[] { adj1, adj2, adj3 };
        }
        AutoShapeGeometry geometry = new AutoShapeGeometry(pathBounds, pathCommands, pathSegments,
                adjustValues, textBoxes, 21600, 21600, 10800, 10800, angleRanges);
        // When the fill settings report isSet, the background becomes white before getFillColor is
        // read for the renderer below.
        if (geometryContext.getFillSettings().isSet())
            geometryContext.getFillSettings().setBackground(DrawingColor.getWhite());
        // The renderer gets the truncated bounds, the text insets and width from the text
        // settings, the fill color, and the geometry built above.
        ShapeRenderer renderer = new ShapeRenderer(108, x, y, width, height,
                geometryContext.getTextSettings().getTextInsets(),
                geometryContext.getTextSettings().getTextWidth(), geometryContext.getFillSettings().getFillColor(),
                geometry);
        // The context style is set before render is called on the saved graphics.
        renderer.setStyle(geometryContext.getStyle());
        renderer.render(graphics, geometryContext, rect);
        // Text is drawn after the outline, so it lies on top of it, and before the saved state is
        // restored.
        super.drawText();
        graphics.restore(styledThen);
    }
}
