/*
 * Draws a cloud by passing fixed outline data to a generic geometry renderer. The arrays hold
 * vertices, segment codes, connection points and one text area. They are built once in the static
 * initializer and shared by every instance. drawCloud reads position and size from PathStyle and
 * saves the canvas state. It replaces a default fill before building the renderer, renders with
 * the style's rotation, and then restores the canvas.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.graphics.core.shapes.platform.system.drawing.AnglePair;
import com.belvovio.metadata.internal.graphics.core.shapes.platform.system.drawing.RectF;
import com.belvovio.metadata.internal.graphics.core.shapes.platform.system.drawing.rendering.GraphicsState;

class CloudShape extends ShapeBase {

    // outline vertices in the 21600 x 21600 shape coordinate space
    static final AnglePair[] vertices;
    /**
     * Codes passed unchanged to AutoShapeGeometry next to vertices, since both describe the same
     * outline path.
     */
    static final int[] segmentInfo = new int[]{
            2, 8208, 1, 8208, 1, 24576, 32772
    };
    /**
     * Four attachment points in shape units: top middle (10800, 2180), left (3090, 10800), bottom
     * (10800, 21600) and right (18490, 10800).
     */
    static final AnglePair[] connectionPoints;
    /**
     * A single text area spanning from (5080, 2540) to (16520, 13550) in shape units, so text sits
     * in the upper middle of the cloud.
     */
    static final ArcBounds[] textRects;

    static {
        // Some points fall slightly outside 0..21600, for example x = -9 and x = 21606. The last
        // point reaches y = 21602.
        vertices = new AnglePair[]{new AnglePair(10800, 21599), new AnglePair(321, 6886), new AnglePair(70, 6036), new AnglePair(-9, 5766), new AnglePair(-1, 5474), new AnglePair(2, 5192), new AnglePair(6, 4918), new AnglePair(43, 4641), new AnglePair(101, 4370), new AnglePair(159, 4103), new AnglePair(245, 3837), new AnglePair(353, 3582), new AnglePair(460, 3326), new AnglePair(591, 3077), new AnglePair(741, 2839), new AnglePair(892, 2598), new AnglePair(1066, 2369), new AnglePair(1253, 2155), new AnglePair(1443, 1938), new AnglePair(1651, 1732), new AnglePair(1874, 1543), new AnglePair(2097, 1351), new AnglePair(2337, 1174), new AnglePair(2587, 1014), new AnglePair(2839, 854), new AnglePair(3106, 708), new AnglePair(3380, 584), new AnglePair(3656, 459), new AnglePair(3945, 350), new AnglePair(4237, 264), new AnglePair(4533, 176), new AnglePair(4838, 108), new AnglePair(5144, 66), new AnglePair(5454, 22), new AnglePair(5771, 1), new AnglePair(6086, 3), new AnglePair(6407, 7), new AnglePair(6731, 35), new AnglePair(7048, 89), new AnglePair(7374, 144), new AnglePair(7700, 226), new AnglePair(8015, 335), new AnglePair(8344, 447), new AnglePair(8667, 590), new AnglePair(8972, 756), new AnglePair(9297, 932), new AnglePair(9613, 1135), new AnglePair(9907, 1363), new AnglePair(10224, 1609), new AnglePair(10504, 1900), new AnglePair(10802, 2169), new AnglePair(11697, 1363), new AnglePair(11971, 1116), new AnglePair(12304, 934), new AnglePair(12630, 756), new AnglePair(12935, 590), new AnglePair(13528, 450), new AnglePair(13589, 335), new AnglePair(13901, 226), new AnglePair(14227, 144), new AnglePair(14556, 89), new AnglePair(14872, 35), new AnglePair(15195, 7), new AnglePair(15517, 3), new AnglePair(15830, 0), new AnglePair(16147, 22), new AnglePair(16458, 66), new AnglePair(16764, 109), new AnglePair(17068, 177), new AnglePair(17365, 264), new AnglePair(17658, 349), new AnglePair(17946, 458), new AnglePair(18222, 584), new AnglePair(18496, 708), new AnglePair(18762, 854), new AnglePair(19015, 1014), new AnglePair(19264, 1172), new AnglePair(19504, 1349), new AnglePair(19730, 1543), new AnglePair(19950, 1731), new AnglePair(20158, 1937), new AnglePair(20350, 2155), new AnglePair(20536, 2369), new AnglePair(20710, 2598), new AnglePair(20861, 2839), new AnglePair(21010, 3074), new AnglePair(21143, 3323), new AnglePair(21251, 3582), new AnglePair(21357, 3835), new AnglePair(21443, 4099), new AnglePair(21502, 4370), new AnglePair(21561, 4639), new AnglePair(21595, 4916), new AnglePair(21600, 5192), new AnglePair(21606, 5474), new AnglePair(21584, 5760), new AnglePair(21532, 6036), new AnglePair(21478, 6326), new AnglePair(21366, 6603), new AnglePair(21282, 6887), new AnglePair(10802, 21602)};
        connectionPoints = new AnglePair[]{new AnglePair(10800, 2180), new AnglePair(3090, 10800), new AnglePair(10800, 21600), new AnglePair(18490, 10800)};
        textRects = new ArcBounds[]{new ArcBounds(new AnglePair(5080, 2540), new AnglePair(16520, 13550))};
    }

    CloudShape(ShapeOwner parentObject, float x, float y, ShapeStyle options) {
        super(parentObject, x, y, options);
    }

    @Override
    void drawCloud() throws Exception {
        // The float bounds are cast to int, so fractions are dropped: a left of 10.7 becomes 10.
        // The renderer and boundsF both receive these truncated values.
        int left = (int) PathStyle.getLeft();
        int top = (int) PathStyle.getTop();
        int width = (int) PathStyle.getWidth();
        int height = (int) PathStyle.getHeight();
        RectF boundsF = new RectF(left, top, width, height);
        // The saved state is restored at the end, so the option set next applies only while this
        // shape renders.
        GraphicsState old = Canvas.saveState();
        Canvas.setOption(4, true);
        // The extent is 21615 by 21602 rather than 21600 square, which matches vertices that reach
        // x = 21606 and y = 21602.
        AutoShapeGeometry shapeGeometry = new AutoShapeGeometry(vertices, segmentInfo, null, null, textRects, 21615, 21602, Integer.MIN_VALUE, Integer.MIN_VALUE, connectionPoints);
        // Setting the colour changes the style object itself, so the fill stays set after this
        // method returns.
        if (PathStyle.getFill().isDefault()) {
            PathStyle.getFill().setColor(Brush.getWhite());
        }

        // This must come after the default fill is replaced, because the fill colour is read here.
        ShapeRenderer builder = new ShapeRenderer(74, left, top, width, height, PathStyle.getLine().getColor(), PathStyle.getLine().getWeight(), PathStyle.getFill().getColor(), shapeGeometry);
        builder.setRotation(PathStyle.getRotation());
        builder.render(Canvas, PathStyle, boundsF);
        Canvas.restoreState(old);
    }
}
