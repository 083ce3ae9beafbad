/*
 * Draws a table-driven auto-shape: fixed point, command, guide, bound and anchor tables plus one
 * adjustment value go into an AutoShapeGeometry, and a ShapeRenderer paints it inside the style's
 * rectangle. drawShape saves the canvas state, sets the rendering mode, builds the geometry, gives
 * an empty shadow a white colour, renders, draws the base content and then restores the state.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.render.shapes.platform.system.NumberConverter;
import com.belvovio.metadata.internal.imaging.render.shapes.platform.system.drawing.AnglePair;
import com.belvovio.metadata.internal.imaging.render.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.render.shapes.platform.system.drawing.drawing2d.GraphicsState;

class CurvedShapeTemplate extends ShapeBase
{

    CurvedShapeTemplate( ShapeOwner owner,  float left,  float top,  ShapeStyle pathStyle)
    {
        super(owner, left, top, pathStyle);
    }

     /**
      * Point table passed unchanged to AutoShapeGeometry; its plain coordinates run from 0 to
      * 21600, matching the geometry width and height given in drawShape.
      */
     static final AnglePair[] pointOffsets =
    {
        new AnglePair(0x80000000,0),
        new AnglePair(0,0x80000001),
        new AnglePair(0,0x80000002),
        new AnglePair(0x80000000,21600),
        new AnglePair(0x80000003,21600),
        new AnglePair(21600,0x80000002),
        new AnglePair(21600,0x80000001),
        new AnglePair(0x80000003,0),
        new AnglePair(0x80000000,0),
        new AnglePair(0x80000000,0),
        new AnglePair(0,0x80000001),
        new AnglePair(0,0x80000002),
        new AnglePair(0x80000000,21600),
        new AnglePair(0x80000003,21600),
        new AnglePair(21600,0x80000002),
        new AnglePair(21600,0x80000001),
        new AnglePair(0x80000003,0),
    };
     /**
      * Command stream for AutoShapeGeometry; it is static and shared by every instance, so
      * changing it changes every shape of this kind.
      */
     static final int[] pathCommands =
    {
        0x0000A701,0x00000001,0x0000A801,0x00000001,
        0x0000A701,0x00000001,0x0000A801,0x00000001,
        0x00006000,0x00008114,0x0000A701,0x00000001,
        0x0000A801,0x00008000,0x0000A701,0x00000001,
        0x0000A801,0x00008000,
    };
     /**
      * Four anchor points at the edge midpoints of the 21600 square: top, left, bottom and right.
      */
     static final AnglePair[] anchorPoints =
    {
        new AnglePair(10800,0),
        new AnglePair(0,10800),
        new AnglePair(10800,21600),
        new AnglePair(21600,10800),
    };
     /**
      * Guide entries for AutoShapeGeometry; the trailing numbers count the entries from 1, and the
      * blank lines split them into groups of eight, four and four.
      */
     static final AdjustmentGuide[] pathSegments =
    {
        new AdjustmentGuide(0x6000, 0x0140, 0x0147, 0), // 1
        new AdjustmentGuide(0x6000, 0x0141, 0x0147, 0), // 2
        new AdjustmentGuide(0xA000, 0x0143, 0, 0x0147), // 3
        new AdjustmentGuide(0xA000, 0x0142, 0, 0x0147), // 4
        new AdjustmentGuide(0x2082, 0x0147, 0, 0x01C2), // 5
        new AdjustmentGuide(0x2000, 0x0404, 0, 0x2A30), // 6
        new AdjustmentGuide(0x8000, 0, 0, 0x0147), // 7
        new AdjustmentGuide(0xA000, 0x0406, 0, 0x0405), // 8

        new AdjustmentGuide(0xA000, 0x0140, 0, 0x0407), // 9
        new AdjustmentGuide(0xA000, 0x0141, 0, 0x0407), // 10
        new AdjustmentGuide(0x6000, 0x0142, 0x0407, 0), // 11
        new AdjustmentGuide(0x6000, 0x0143, 0x0407, 0), // 12

        new AdjustmentGuide(0xA000, 0x0140, 0, 0x0405), // 13
        new AdjustmentGuide(0xA000, 0x0141, 0, 0x0405), // 14
        new AdjustmentGuide(0x6000, 0x0142, 0x0405, 0), // 15
        new AdjustmentGuide(0x6000, 0x0143, 0x0405, 0), // 16
    };

     /**
      * Adjustment values handed to the geometry; drawShape replaces this array on every call in
      * both branches, so the initial value is never what gets rendered.
      */
     private int[] sweepAngles = { 0xE10 };

     /**
      * One bound entry pairing two points, passed unchanged to AutoShapeGeometry.
      */
     static final ArcBounds[] limitPoints =
    {
        new ArcBounds(new AnglePair(0x80000008,0x80000009), new AnglePair(0x8000000A, 0x8000000B)),
    };

    @Override
    void drawShape() throws Exception
    {
         // The style's position and size are truncated to int, so 12.9 becomes 12, and both the
         // geometry and the bounds use the truncated values.
         int left = (int)this.pathStyle.getLeft();
         int top = (int)this.pathStyle.getTop();
         int w = (int)this.pathStyle.getX();
         int h = (int)this.pathStyle.getY();
         RectangleF bounds = new RectangleF(left, top, w, h);

        // The state is saved before the rendering mode changes so that the restore at the end
        // undoes the mode.
        GraphicsState state = this.canvas.save();
        this.canvas.setRenderingMode(4, true);

             int cx = 0;
        // Only the first connector item is read as the adjustment value; any further items are
        // ignored, and with no items 1800 is used.
        if (this.pathStyle.connector.items.size() > 0)
        {
            cx = NumberConverter.toInt32(((AdjustValue) this.pathStyle.connector.items.get(0)).getValue());
            this.sweepAngles = new int[] { cx };
        }
        else
        {
            this.sweepAngles = new int[] { 1800 };
        }
        AutoShapeGeometry shapeGeometry = new AutoShapeGeometry(
            CurvedShapeTemplate.pointOffsets,
            CurvedShapeTemplate.pathCommands,
            CurvedShapeTemplate.pathSegments,
            this.sweepAngles,
            CurvedShapeTemplate.limitPoints,
            21600,
            21600,
            Integer.MIN_VALUE,
            Integer.MIN_VALUE,
            CurvedShapeTemplate.anchorPoints);

        // An empty shadow is given white before its colour is read for the renderer.
        if (pathStyle.getShadow().isEmpty())
        {
            pathStyle.getShadow().setColor(Brush.getWhite());
        }

        // The renderer gets shape id 185, the integer rectangle, border colour and width, shadow
        // colour and the geometry; rotation is set before render so it applies to this draw.
        ShapeRenderer shape185 = new ShapeRenderer(185, left, top, w, h, this.pathStyle.getBorder().getColor(), this.pathStyle.getBorder().getWidth(), this.pathStyle.getShadow().getColor(), shapeGeometry);
        shape185.setRotation(this.pathStyle.getRotation());
        shape185.render(this.canvas, this.pathStyle, bounds);

        // Content is drawn after the outline and before the restore, so it is painted on top under
        // the same rendering mode.
        super.drawContent();

        this.canvas.restore(state);
    }
}
