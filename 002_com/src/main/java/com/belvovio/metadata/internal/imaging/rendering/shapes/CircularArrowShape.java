/*
 * Renders an autoshape by turning up to three connector guide values into adjust values, building
 * an AutoShapeGeometry from the fixed static tables plus those values, and handing it to a
 * ShapeRenderer. The adjustValues field starts at the constructor defaults and is replaced only
 * when draw sees at least one guide value, so a later draw with no guide values reuses whatever an
 * earlier one stored. draw brackets the rendering between graphics.saveState and
 * graphics.restoreState, so its mode change is undone once the shape and afterDraw are finished.
 */
package com.belvovio.metadata.internal.imaging.rendering.shapes;

import com.belvovio.metadata.internal.imaging.rendering.shapes.framework.system.Convert;
import com.belvovio.metadata.internal.imaging.rendering.shapes.framework.system.drawing.AnglePair;
import com.belvovio.metadata.internal.imaging.rendering.shapes.framework.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.rendering.shapes.framework.system.drawing.drawing2d.GraphicsState;

class CircularArrowShape extends ShapeBase {
    /**
     * The static tables are shared by every instance and passed unchanged into each
     * AutoShapeGeometry; adjustValues is the only geometry input that varies per shape.
     */
    static final AnglePair[] ADJUST_LIMITS = {new AnglePair(-2147483645, -2147483645), new AnglePair(-2147483628, -2147483628), new AnglePair(-2147483629, -2147483630), new AnglePair(-2147483631, -2147483632), new AnglePair(0, 0), new AnglePair(21600, 21600), new AnglePair(-2147483639, -2147483640), new AnglePair(-2147483637, -2147483638), new AnglePair(-2147483624, -2147483625), new AnglePair(-2147483617, -2147483618), new AnglePair(-2147483619, -2147483620)};
    static final int[] PATH_FLAGS = {41988, 42244, 3, 24576, 32768};
    static final AnglePair[] GUIDE_LIMITS = {new AnglePair(-2147483598, -2147483599), new AnglePair(-2147483606, -2147483605), new AnglePair(-2147483596, -2147483597), new AnglePair(-2147483624, -2147483625), new AnglePair(-2147483617, -2147483618), new AnglePair(-2147483619, -2147483620)};
    static final AdjustmentGuide[] GUIDES = {new AdjustmentGuide(8192, 327, 0, 0), new AdjustmentGuide(8192, 328, 0, 0), new AdjustmentGuide(8192, 329, 0, 0), new AdjustmentGuide(32768, 10800, 0, 329), new AdjustmentGuide(16393, 10800, 327, 0), new AdjustmentGuide(16394, 10800, 327, 0), new AdjustmentGuide(16393, 10800, 328, 0), new AdjustmentGuide(16394, 10800, 328, 0), new AdjustmentGuide(8192, 1028, 10800, 0), new AdjustmentGuide(8192, 1029, 10800, 0), new AdjustmentGuide(8192, 1030, 10800, 0), new AdjustmentGuide(8192, 1031, 10800, 0), new AdjustmentGuide(24585, 1026, 327, 0), new AdjustmentGuide(24586, 1026, 327, 0), new AdjustmentGuide(24585, 1026, 328, 0), new AdjustmentGuide(24586, 1026, 328, 0), new AdjustmentGuide(8192, 1036, 10800, 0), new AdjustmentGuide(8192, 1037, 10800, 0), new AdjustmentGuide(8192, 1038, 10800, 0), new AdjustmentGuide(8192, 1039, 10800, 0), new AdjustmentGuide(32768, 21600, 0, 1027), new AdjustmentGuide(16393, 13500, 328, 0), new AdjustmentGuide(16394, 13500, 328, 0), new AdjustmentGuide(8192, 1045, 10800, 0), new AdjustmentGuide(8192, 1046, 10800, 0), new AdjustmentGuide(8192, 329, 0, 2700), new AdjustmentGuide(24585, 1049, 328, 0), new AdjustmentGuide(24586, 1049, 328, 0), new AdjustmentGuide(8192, 1050, 10800, 0), new AdjustmentGuide(8192, 1051, 10800, 0), new AdjustmentGuide(24576, 1058, 1060, 0), new AdjustmentGuide(24576, 1059, 1061, 0), new AdjustmentGuide(24585, 1063, 328, 0), new AdjustmentGuide(24586, 1063, 328, 0), new AdjustmentGuide(8192, 1056, 10800, 0), new AdjustmentGuide(8192, 1057, 10800, 0), new AdjustmentGuide(24585, 1065, 1062, 0), new AdjustmentGuide(24586, 1065, 1062, 0), new AdjustmentGuide(8206, 328, 90, 0), new AdjustmentGuide(32768, 10800, 0, 1064), new AdjustmentGuide(8193, 1027, 1, 2), new AdjustmentGuide(8192, 1064, 2700, 0), new AdjustmentGuide(24578, 1041, 1033, 0), new AdjustmentGuide(24578, 1040, 1032, 0), new AdjustmentGuide(24578, 1024, 1080, 0), new AdjustmentGuide(16393, 10800, 1068, 0), new AdjustmentGuide(16394, 10800, 1068, 0), new AdjustmentGuide(24585, 1026, 1068, 0), new AdjustmentGuide(24586, 1026, 1068, 0), new AdjustmentGuide(8192, 1069, 10800, 0), new AdjustmentGuide(8192, 1070, 10800, 0), new AdjustmentGuide(8192, 1071, 10800, 0), new AdjustmentGuide(8192, 1072, 10800, 0), new AdjustmentGuide(40960, 1025, 0, 1024), new AdjustmentGuide(8206, 0, 360, 0), new AdjustmentGuide(40966, 1077, 0, 1078), new AdjustmentGuide(24576, 1025, 1079, 0)};
    static final ArcBounds[] ARCS = {new ArcBounds(3200, 3200, 18400, 18400)};
    /**
     * Three adjust values in the order draw fills them: slot 0 from a kind-327 guide, slot 1 from
     * kind 328, slot 2 from kind 329, or from any other kind when it is the only value.
     */
    private int[] adjustValues;

    CircularArrowShape(ShapeOwner shapeOwner, float f, float f2, ShapeStyle shapeStyle) {
        super(shapeOwner, f, f2, shapeStyle);
        // 11796480 is 180 degrees in 16.16 fixed point
        this.adjustValues = new int[]{11796480, 0, 5500};
    }

    @Override
    void draw() throws Exception {
        // The int casts truncate toward zero, so 10.9 becomes 10; the same truncated ints feed
        // both the rectangle and the renderer.
        int left = (int)pathStyle.getLeft();
        int top = (int)pathStyle.getTop();
        int x = (int)pathStyle.getX();
        int y = (int)pathStyle.getY();
        RectangleF rectangleF = new RectangleF(left, top, x, y);
        // Saved before setMode so the restoreState call at the end puts the earlier graphics mode
        // back.
        GraphicsState saveState = graphics.saveState();
        graphics.setMode(4, true);
        // The locals start at the constructor defaults, so any slot a case leaves unset keeps its
        // default.
        int i = 11796480;
        int i2 = 0;
        int i3 = 5500;
        // Map the supplied guide values onto the three adjust values
        if(pathStyle.connector.guideValues.size() > 0) {
            // With one value, its kind picks the slot, and any kind other than 327 or 328 lands in
            // the third slot; for example, a single kind-329 value of 7000 gives {11796480, 0,
            // 7000}.
            switch(pathStyle.connector.guideValues.size()){
                case 1:
                    if(((GuideValue) pathStyle.connector.guideValues.get(0)).getKind() == 327){
                        i = Convert.toInt(((GuideValue) pathStyle.connector.guideValues.get(0)).getValue());
                        i2 = 0;
                        i3 = 5500;
                    }
                    else if(((GuideValue) pathStyle.connector.guideValues.get(0)).getKind() == 328){
                        i = 11796480;
                        i2 = Convert.toInt(((GuideValue) pathStyle.connector.guideValues.get(0)).getValue());
                        i3 = 5500;
                    }
                    else {
                        i = 11796480;
                        i2 = 0;
                        i3 = Convert.toInt(((GuideValue) pathStyle.connector.guideValues.get(0)).getValue());
                    }
                    break;
                // Two values are accepted only as the ordered pairs 327/328, 327/329 or 328/329.
                // Any other pair, including a reversed one, falls through with all defaults, which
                // still overwrite adjustValues below.
                case 2:
                    if(((GuideValue) pathStyle.connector.guideValues.get(0)).getKind() == 327 && ((GuideValue) pathStyle.connector.guideValues.get(1)).getKind() == 328){
                        i = Convert.toInt(((GuideValue) pathStyle.connector.guideValues.get(0)).getValue());
                        i2 = Convert.toInt(((GuideValue) pathStyle.connector.guideValues.get(1)).getValue());
                        i3 = 5500;
                        break;
                    }
                    if((((GuideValue) pathStyle.connector.guideValues.get(0)).getKind() == 327 && ((GuideValue) pathStyle.connector.guideValues.get(1)).getKind() == 329)) {
                        i = Convert.toInt(((GuideValue) pathStyle.connector.guideValues.get(0)).getValue());
                        i2 = 0;
                        i3 = Convert.toInt(((GuideValue) pathStyle.connector.guideValues.get(1)).getValue());
                        break;
                    }
                    if((((GuideValue) pathStyle.connector.guideValues.get(0)).getKind() == 328 && ((GuideValue) pathStyle.connector.guideValues.get(1)).getKind() == 329)) {
                        i = 11796480;
                        i2 = Convert.toInt(((GuideValue) pathStyle.connector.guideValues.get(0)).getValue());
                        i3 = Convert.toInt(((GuideValue) pathStyle.connector.guideValues.get(1)).getValue());
                        break;
                    }
                    break;
                // Three values are taken by position, and their kinds are not checked.
                case 3:
                    i = Convert.toInt(((GuideValue) pathStyle.connector.guideValues.get(0)).getValue());
                    i2 = Convert.toInt(((GuideValue) pathStyle.connector.guideValues.get(1)).getValue());
                    i3 = Convert.toInt(((GuideValue) pathStyle.connector.guideValues.get(2)).getValue());
                    break;
                // More than three values resets every slot to its default.
                default:
                    i = 11796480;
                    i2 = 0;
                    i3 = 5500;
                    break;
            }
            // Reached for every non-empty list, so whatever an earlier draw stored is replaced;
            // with an empty list the previous array stays.
            adjustValues = new int[]{i,i2,i3};
        }
        // Built fresh on each draw from the static tables and the current adjustValues.
        AutoShapeGeometry autoShapeGeometry = new AutoShapeGeometry(ADJUST_LIMITS, PATH_FLAGS, GUIDES, adjustValues, ARCS, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, GUIDE_LIMITS);
        // This changes the shadow colour on pathStyle itself, so the white colour remains after
        // draw returns.
        if(pathStyle.getShadow().isVisible()) {
            pathStyle.getShadow().setColor(DrawingColor.getWhite());
        }
        // The shadow alpha is passed whether or not the shadow is visible.
        ShapeRenderer shapeRenderer = new ShapeRenderer(99, left, top, x, y, pathStyle.getBorder().getLineWidth(), pathStyle.getBorder().getLineStyle(), pathStyle.getShadow().getAlpha(), autoShapeGeometry);
        shapeRenderer.setRotation(pathStyle.getRotation());
        shapeRenderer.draw(graphics, pathStyle, rectangleF);
        // afterDraw runs while the mode set above is still active; restoreState comes last to undo
        // it.
        super.afterDraw();
        graphics.restoreState(saveState);
    }
}
