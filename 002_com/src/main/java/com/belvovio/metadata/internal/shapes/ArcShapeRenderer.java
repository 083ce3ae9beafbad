/*
 * Draws one preset shape from fixed tables. The render method reads up to three adjustment values
 * from the shape's guide list and stores them in segmentSizes. It then passes them, together with
 * the static point, flag, command, bounds and angle tables, to an AutoShapeGeometry. A
 * ShapeRenderer built with the code 107, the shape's integer position and size, its insets and its
 * fill mode draws that geometry onto the inherited graphics object. The graphics state is saved
 * first and restored last, with ShapeBase.finish called in between.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.runtime.system.drawing.AnglePair;
import com.belvovio.metadata.internal.shapes.runtime.system.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.runtime.system.drawing.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.shapes.runtime.system.NumberConverter;

/**
 * Only render is overridden. The geometry tables are static and shared by every instance, while
 * segmentSizes belongs to each instance and is replaced on each render where the shape has guides.
 */
class ArcShapeRenderer extends ShapeBase {
    /**
     * Passed unchanged as the last AutoShapeGeometry argument; nothing in this class reads its
     * entries.
     */
    static final AnglePair[] ARC_ANGLES = new AnglePair[]{new AnglePair(10800, -2147483552), new AnglePair(2700, -2147483560), new AnglePair(10800, 21600), new AnglePair(18900, -2147483560)};
    static ArcBounds[] ARC_BOUNDS = new ArcBounds[]{new ArcBounds(-2147483643, -2147483564, -2147483632, -2147483555)};
    /**
     * Starts as 5400, 5400, 18900, the same triple render falls back to. When the shape has no
     * guides, render reuses whatever this field holds, including values stored by an earlier
     * render of the same instance.
     */
    private int[] segmentSizes = new int[]{5400, 5400, 18900};
    /**
     * Handed to AutoShapeGeometry together with segmentSizes; each entry carries four ints, and
     * this class never indexes the table itself.
     */
    static final AdjustmentGuide[] PATH_COMMANDS = new AdjustmentGuide[]{new AdjustmentGuide(24576, 1103, 1061, 0), new AdjustmentGuide(8193, 327, 1, 3), new AdjustmentGuide(24576, 1024, 1063, 0), new AdjustmentGuide(8193, 327, 2, 3), new AdjustmentGuide(40960, 1030, 0, 1072), new AdjustmentGuide(8192, 327, 0, 0), new AdjustmentGuide(24576, 1053, 1061, 0), new AdjustmentGuide(24576, 1053, 1102, 0), new AdjustmentGuide(8192, 327, 2700, 0), new AdjustmentGuide(24576, 1081, 1102, 0), new AdjustmentGuide(40960, 1033, 0, 1082), new AdjustmentGuide(8192, 1063, 21600, 0), new AdjustmentGuide(57345, 1086, 1086, 1071), new AdjustmentGuide(24576, 1042, 1088, 0), new AdjustmentGuide(32768, 21600, 0, 1025), new AdjustmentGuide(32768, 21600, 0, 1027), new AdjustmentGuide(32768, 21600, 0, 327), new AdjustmentGuide(32768, 21600, 0, 1032), new AdjustmentGuide(24576, 1036, 1061, 0), new AdjustmentGuide(8192, 327, 900, 0), new AdjustmentGuide(24576, 1031, 1093, 0), new AdjustmentGuide(8192, 327, 1800, 0), new AdjustmentGuide(24576, 1048, 1100, 0), new AdjustmentGuide(8192, 327, 2700, 0), new AdjustmentGuide(24576, 1097, 1102, 0), new AdjustmentGuide(24576, 1048, 1061, 0), new AdjustmentGuide(32768, 21600, 0, 1043), new AdjustmentGuide(32768, 21600, 0, 1045), new AdjustmentGuide(32768, 21600, 0, 1047), new AdjustmentGuide(57345, 1069, 1069, 1071), new AdjustmentGuide(8193, 1091, 2, 3), new AdjustmentGuide(24576, 1053, 1094, 0), new AdjustmentGuide(8193, 1092, 1, 3), new AdjustmentGuide(32768, 21600, 0, 1056), new AdjustmentGuide(32768, 21600, 0, 1054), new AdjustmentGuide(24576, 1102, 1055, 0), new AdjustmentGuide(8192, 1102, 0, 0), new AdjustmentGuide(32768, 21600, 0, 1062), new AdjustmentGuide(24576, 1102, 1103, 0), new AdjustmentGuide(24577, 1064, 1065, 1), new AdjustmentGuide(16385, 10800, 1066, 1), new AdjustmentGuide(8192, 1067, 0, 1), new AdjustmentGuide(24577, 1103, 1, 5400), new AdjustmentGuide(32768, 1, 0, 1068), new AdjustmentGuide(8193, 1025, 1, 10800), new AdjustmentGuide(32768, 1, 0, 1070), new AdjustmentGuide(8193, 327, 1, 10800), new AdjustmentGuide(32769, 1, 1, 1103), new AdjustmentGuide(24577, 1073, 1074, 1), new AdjustmentGuide(24577, 1075, 1066, 1), new AdjustmentGuide(40960, 1069, 0, 1076), new AdjustmentGuide(32768, 10800, 0, 327), new AdjustmentGuide(32768, 1, 0, 1077), new AdjustmentGuide(8193, 1027, 1, 10800), new AdjustmentGuide(57345, 1079, 1079, 1071), new AdjustmentGuide(32768, 1, 0, 1080), new AdjustmentGuide(8193, 1032, 1, 10800), new AdjustmentGuide(24576, 1078, 1061, 0), new AdjustmentGuide(24577, 1083, 1084, 1), new AdjustmentGuide(24577, 1085, 1066, 1), new AdjustmentGuide(40960, 1079, 0, 1069), new AdjustmentGuide(32768, 10800, 0, 1032), new AdjustmentGuide(32768, 1, 0, 1087), new AdjustmentGuide(1, 2700, 1, 10800), new AdjustmentGuide(8193, 1102, 1, 2), new AdjustmentGuide(32768, 1, 0, 1090), new AdjustmentGuide(8193, 1054, 1, 10800), new AdjustmentGuide(8192, 327, 5400, 0), new AdjustmentGuide(8192, 327, 21600, 0), new AdjustmentGuide(24577, 1073, 1, -12), new AdjustmentGuide(24577, 1073, 1095, 1), new AdjustmentGuide(40960, 1089, 0, 1069), new AdjustmentGuide(8193, 1043, 1, 10800), new AdjustmentGuide(57345, 1098, 1098, 1071), new AdjustmentGuide(32768, 1, 0, 1099), new AdjustmentGuide(8193, 1047, 1, 10800), new AdjustmentGuide(24577, 1101, 1066, -12), new AdjustmentGuide(32768, 10800, 0, 1047), new AdjustmentGuide(32768, 21600, 0, 328), new AdjustmentGuide(32768, 21600, 0, 329), new AdjustmentGuide(32768, 21600, 0, 1024), new AdjustmentGuide(32768, 21600, 0, 1026), new AdjustmentGuide(32768, 21600, 0, 1028), new AdjustmentGuide(32768, 21600, 0, 1030), new AdjustmentGuide(32768, 21600, 0, 1031), new AdjustmentGuide(32768, 21600, 0, 1033), new AdjustmentGuide(32768, 21600, 0, 1034), new AdjustmentGuide(32768, 21600, 0, 1035), new AdjustmentGuide(32768, 21600, 0, 1037), new AdjustmentGuide(32768, 21600, 0, 1044), new AdjustmentGuide(32768, 21600, 0, 1046), new AdjustmentGuide(32768, 21600, 0, 1048), new AdjustmentGuide(32768, 21600, 0, 1049), new AdjustmentGuide(32768, 21600, 0, 1053), new AdjustmentGuide(32768, 21600, 0, 1055), new AdjustmentGuide(32768, 21600, 0, 1059), new AdjustmentGuide(32768, 21600, 0, 1060)};
    static final int[] PATH_FLAGS = new int[]{8193, 2, 8193, 2, 24576, 32768, 8193, 2, 8193, 2, 24576, 32768, 8193, 2, 24576, 32770, 8193, 2, 24576, 32770, 8194, 1, 8194, 1, 24576, 32768};
    /**
     * The point, flag and command tables are given to AutoShapeGeometry exactly as declared here.
     */
    static final AnglePair[] PATH_POINTS = new AnglePair[]{new AnglePair(0, -2147483568), new AnglePair(-2147483647, -2147483567), new AnglePair(-2147483645, -2147483566), new AnglePair(-2147483643, -2147483565), new AnglePair(-2147483643, -2147483564), new AnglePair(-2147483640, -2147483563), new AnglePair(-2147483643, -2147483562), new AnglePair(-2147483647, -2147483561), new AnglePair(0, 0), new AnglePair(2700, -2147483560), new AnglePair(0, -2147483568), new AnglePair(21600, -2147483568), new AnglePair(-2147483634, -2147483567), new AnglePair(-2147483633, -2147483566), new AnglePair(-2147483632, -2147483565), new AnglePair(-2147483632, -2147483564), new AnglePair(-2147483631, -2147483563), new AnglePair(-2147483632, -2147483562), new AnglePair(-2147483634, -2147483561), new AnglePair(21600, 0), new AnglePair(18900, -2147483560), new AnglePair(21600, -2147483568), new AnglePair(-2147483643, -2147483564), new AnglePair(-2147483629, -2147483559), new AnglePair(-2147483627, -2147483558), new AnglePair(-2147483625, -2147483557), new AnglePair(-2147483625, -2147483556), new AnglePair(-2147483643, -2147483564), new AnglePair(-2147483632, -2147483564), new AnglePair(-2147483622, -2147483559), new AnglePair(-2147483621, -2147483558), new AnglePair(-2147483620, -2147483557), new AnglePair(-2147483620, -2147483556), new AnglePair(-2147483632, -2147483564), new AnglePair(-2147483643, -2147483555), new AnglePair(-2147483618, -2147483554), new AnglePair(-2147483616, 21600), new AnglePair(10800, 21600), new AnglePair(-2147483615, 21600), new AnglePair(-2147483614, -2147483554), new AnglePair(-2147483632, -2147483555), new AnglePair(-2147483632, -2147483564), new AnglePair(-2147483614, -2147483553), new AnglePair(-2147483615, -2147483552), new AnglePair(10800, -2147483552), new AnglePair(-2147483616, -2147483552), new AnglePair(-2147483618, -2147483553), new AnglePair(-2147483643, -2147483564), new AnglePair(-2147483643, -2147483555)};

    /**
     * Everything is forwarded to ShapeBase, which supplies the presetContext and graphics fields
     * that render uses.
     */
    ArcShapeRenderer(RenderContext2 context, float width, float height, ShapeStyle style) {
        super(context, width, height, style);
    }

    @Override
    void render() throws Exception {
        // Position and size are truncated to int, so an x of 10.7 becomes 10. The same truncated
        // values feed both rect and the ShapeRenderer.
        int left = (int) this.presetContext.getX();
        int top = (int) this.presetContext.getY();
        int width = (int) this.presetContext.getWidth();
        int height = (int) this.presetContext.getHeight();
        RectangleF rect = new RectangleF(left, top, width, height);
        // The state is saved before any change made here and restored only after finish, so all
        // drawing in this method happens between the two calls.
        GraphicsState state = this.graphics.save();
        this.graphics.setRenderHint(4, true);
        int value2;
        int value3;
        // All three start at 0; they stay 0 only on the two-guide path where no kind pair matches.
        int value1 = 0;
        value2 = 0;
        value3 = 0;
        // Adjustment values come from the shape's guides; missing ones keep their defaults.
        if (this.presetContext.shape.guides.size() > 0) {
            // The guide count picks the branch. Kinds decide placement for one or two guides; for
            // three guides only position matters.
            switch (this.presetContext.shape.guides.size()) {
                // A single guide is placed by its kind: 327 sets the first value, 328 the second,
                // and any other kind the third. For example, one guide of kind 328 with value 3000
                // gives {5400, 3000, 18900}.
                case 1:
                    if (((GuideValue) this.presetContext.shape.guides.get(0)).getKind() == 327) {
                        value1 = NumberConverter.toInt(((GuideValue) this.presetContext.shape.guides.get(0)).getValue());
                        value2 = 5400;
                        value3 = 18900;
                        break;
                    } else if (((GuideValue) this.presetContext.shape.guides.get(0)).getKind() == 328) {
                        value1 = 5400;
                        value2 = NumberConverter.toInt(((GuideValue) this.presetContext.shape.guides.get(0)).getValue());
                        value3 = 18900;
                        break;
                    } else {
                        value1 = 5400;
                        value2 = 5400;
                        value3 = NumberConverter.toInt(((GuideValue) this.presetContext.shape.guides.get(0)).getValue());
                        break;
                    }
                // Two guides are accepted only as the kind pairs (327, 328), (327, 329) or (328,
                // 329), in that order. A pair such as (328, 327) matches none of them, so the
                // values remain 0 and {0, 0, 0} is stored.
                case 2:
                    if (((GuideValue) this.presetContext.shape.guides.get(0)).getKind() == 327 && ((GuideValue) this.presetContext.shape.guides.get(1)).getKind() == 328) {
                        value1 = NumberConverter.toInt(((GuideValue) this.presetContext.shape.guides.get(0)).getValue());
                        value2 = NumberConverter.toInt(((GuideValue) this.presetContext.shape.guides.get(1)).getValue());
                        value3 = 18900;
                        break;
                    } else if (((GuideValue) this.presetContext.shape.guides.get(0)).getKind() == 327 && ((GuideValue) this.presetContext.shape.guides.get(1)).getKind() == 329) {
                        value1 = NumberConverter.toInt(((GuideValue) this.presetContext.shape.guides.get(0)).getValue());
                        value2 = 5400;
                        value3 = NumberConverter.toInt(((GuideValue) this.presetContext.shape.guides.get(1)).getValue());
                        break;
                    } else if (((GuideValue) this.presetContext.shape.guides.get(0)).getKind() == 328 && ((GuideValue) this.presetContext.shape.guides.get(1)).getKind() == 329) {
                        value1 = 5400;
                        value2 = NumberConverter.toInt(((GuideValue) this.presetContext.shape.guides.get(0)).getValue());
                        value3 = NumberConverter.toInt(((GuideValue) this.presetContext.shape.guides.get(1)).getValue());
                        break;
                    }
                    break;
                // Three guides are read by position alone and their kinds are not checked, so the
                // order of the list decides which value each guide sets.
                case 3:
                    value1 = NumberConverter.toInt(((GuideValue) this.presetContext.shape.guides.get(0)).getValue());
                    value2 = NumberConverter.toInt(((GuideValue) this.presetContext.shape.guides.get(1)).getValue());
                    value3 = NumberConverter.toInt(((GuideValue) this.presetContext.shape.guides.get(2)).getValue());
                    break;
                // With four or more guides, every guide value is ignored and the defaults are
                // used.
                default:
                    value1 = 5400;
                    value2 = 5400;
                    value3 = 18900;
                    break;
            }
            // A new array replaces the field rather than being written into. When there are no
            // guides this line is skipped, and the field keeps its current contents.
            this.segmentSizes = new int[]{value1, value2, value3};
        }
        // The 21600, 21600, 10800, 10800 arguments are fixed for this shape; segmentSizes is the
        // only input that changes from one render to the next.
        AutoShapeGeometry geometry = new AutoShapeGeometry(PATH_POINTS, PATH_FLAGS, PATH_COMMANDS, this.segmentSizes, ARC_BOUNDS, 21600, 21600, 10800, 10800, ARC_ANGLES);
        // A visible fill has its color overwritten with white before drawing, whatever color it
        // had before. An invisible fill is left untouched.
        if (this.presetContext.getFill().isVisible()) {
            this.presetContext.getFill().setColor(DrawingColor.getWhite());
        }
        // Insets and fill mode are read from the context at draw time. The connector renderer
        // builds the same call with 103 in place of 107.
        ShapeRenderer renderer = new ShapeRenderer(107, left, top, width, height, this.presetContext.getBounds().getLeftInset(), this.presetContext.getBounds().getTopInset(), this.presetContext.getFill().getFillMode(), geometry);
        // The options are set before render so they apply to this draw.
        renderer.setOptions(this.presetContext.getRenderOptions());
        renderer.render(this.graphics, this.presetContext, rect);
        // finish runs while the saved state is still held, and the restore follows it as the final
        // step.
        super.finish();
        this.graphics.restore(state);
    }
}
