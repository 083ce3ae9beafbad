/*
 * Draws one shape by feeding static path tables and six adjust values into a ShapeGeometry2 and
 * rendering it with a ShapeDrawCommand tagged 45. drawShape reads integer bounds, saves the
 * graphics state and enables option 4. Property ids 327 to 332 may override the six defaults. It
 * gives an empty fill the default color, draws the geometry with the shape's rotation, draws the
 * text and restores the state. Only adjustValues varies per instance, and the other tables are
 * static and shared.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.colors.common.util.Base64Encoder;
import com.belvovio.metadata.internal.colors.common.util.geometry.PathPoint;
import com.belvovio.metadata.internal.colors.common.util.geometry.RectF;
import com.belvovio.metadata.internal.colors.common.util.geometry.drawing.GraphicsState;

class ShapeLayout45 extends RectShapeBase {
    /**
     * The first five points trace the corners of the 21600 by 21600 frame back to the origin, and
     * five further entries follow for the later path commands.
     */
    final static PathPoint[] pathVertices = new PathPoint[]
            {new PathPoint(0, 0), new PathPoint(21600, 0), new PathPoint(21600, 21600), new PathPoint(0, 21600), new PathPoint(0, 0), new PathPoint(-2147483648, -2147483647), new PathPoint(-2147483646, -2147483645), new PathPoint(-2147483644, -2147483643), new PathPoint(-2147483644, 0), new PathPoint(-2147483644, 21600)};

    final static int[] pathCommands = new int[]
            {4, 24576, 32784, 2, 43520, 32768, 1, 43520, 32803};

    /**
     * There is one handle at each edge midpoint, in the order top, left, bottom, right.
     */
    final static PathPoint[] adjustHandles = new PathPoint[]
            {new PathPoint(10800, 0), new PathPoint(0, 10800), new PathPoint(10800, 21600), new PathPoint(21600, 10800), new PathPoint(-2147483648, -2147483647)};

    final static PropertyDescriptor[] shapeProperties = {
            new PropertyDescriptor(8192, 327, 0, 0), new PropertyDescriptor(8192, 328, 0, 0), new PropertyDescriptor(8192, 329, 0, 0),
            new PropertyDescriptor(8192, 330, 0, 0), new PropertyDescriptor(8192, 331, 0, 0), new PropertyDescriptor(8192, 332, 0, 0),
            new PropertyDescriptor(8192, 333, 0, 0), new PropertyDescriptor(8192, 334, 0, 0)};

    /**
     * There are six defaults, one for each of ids 327 to 332, kept in the same order as the locals
     * in drawShape. drawShape replaces them whenever any property is present.
     */
    private int adjustValues[] = new int[]{-10080, 24300, -3600, 4050, -1800, 4050};

    /// Text Rectangles
    final static TextRectangle[] textRectangles = new TextRectangle[]
            {new TextRectangle(0, 0, 21600, 21600)};

    ShapeLayout45(ShapeContainer container, float offsetX, float offsetY, RectShapeType shapeType) {
        super(container, offsetX, offsetY, shapeType);
    }

    @Override
    void drawShape() throws Exception {
        // Truncation toward zero applies, so a height of 40.5 becomes 40.
        int left = (int) shape.getLeft();
        int top = (int) shape.getTop();
        int width = (int) shape.getWidth();
        int height = (int) shape.getHeight();
        RectF rect = new RectF(left, top, width, height);
        // The state is saved before option 4 is set, so the restore below removes it along with
        // any changes made while drawing.
        GraphicsState graphicsState = graphics.save();
        graphics.setOption(4, true);
        // Handle Shape Properties
        Iterable pVals = shape.propertyTable.values;
        int adjust1 = -10080;
        int adjust2 = 24300;
        int adjust3 = -3600;
        int adjust4 = 4050;
        int adjust5 = -1800;
        int adjust6 = 4050;
        // Six ids are matched, from 327 to 332, and ids 333 and 334 are ignored here. The last
        // duplicate wins, and any id not found keeps its default, so with only 329 present adjust1
        // stays -10080.
        if (shape.propertyTable.values.size() > 0) {
            for (PropertyValue prop : (Iterable<PropertyValue>) pVals) {
                if (prop.getId() == 327) {
                    adjust1 = Base64Encoder.toInt(prop.getValue());
                }

                if (prop.getId() == 328) {
                    adjust2 = Base64Encoder.toInt(prop.getValue());
                }

                if (prop.getId() == 329) {
                    adjust3 = Base64Encoder.toInt(prop.getValue());
                }

                if (prop.getId() == 330) {
                    adjust4 = Base64Encoder.toInt(prop.getValue());
                }

                if (prop.getId() == 331) {
                    adjust5 = Base64Encoder.toInt(prop.getValue());
                }

                if (prop.getId() == 332) {
                    adjust6 = Base64Encoder.toInt(prop.getValue());
                }
            }
            // The array order must follow the id order 327 to 332 so that each value reaches the
            // right adjust slot in the geometry.
            adjustValues = new int[]{adjust1, adjust2, adjust3, adjust4, adjust5, adjust6};
        }
        ShapeGeometry2 geometry = new ShapeGeometry2(pathVertices, pathCommands, shapeProperties, adjustValues, textRectangles, 21600, 21600, (int) 0x80000000, (int) 0x80000000, adjustHandles);
        // This mutates the shape's own fill, so the default color remains after drawing. It has to
        // come before getBrush is called.
        if (shape.getFill().isEmpty()) {
            shape.getFill().setColor(Color2.getDefault());
        }
        ShapeDrawCommand drawer = new ShapeDrawCommand(45, left, top, width, height, shape.getLine().getColor(), shape.getLine().getWidth(), shape.getFill().getBrush(), geometry);
        drawer.setRotation(shape.getRotation());
        drawer.draw(graphics, shape, rect);
        // The text is drawn last, over the geometry and while option 4 is still set.
        super.drawText();
        graphics.restore(graphicsState);
    }
}
