/*
 * Builds the outline of a shape whose top and bottom edges are each two Bezier waves, and
 * createPath returns it. buildWavePath reads up to two connector adjustment values: an amplitude
 * as a share of height, and a horizontal shift centred on 10800 as a share of width, both over
 * 21600. The shift shortens each wave run and offsets the top and bottom runs in opposite
 * directions. The branch is chosen by the sign of the shift and by whether the two flip flags
 * match.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.render.shapes.platform.system.NumberConverter;
import com.belvovio.metadata.internal.imaging.render.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.imaging.render.shapes.platform.system.drawing.RectangleF;

class WavyEdgeShape extends ShapeBase
{
     WavyEdgeShape( ShapeOwner owner,  float left,  float top,  ShapeStyle pathStyle)
    {
        super(owner, left, top, pathStyle);
    }

    @Override
    GraphicsPath createPath(RectangleF originalRect)
    {
        // The rectangle argument is not used; the path is built from the style's left and top,
        // with its X and Y as width and height.
        return buildWavePath(this.pathStyle.getLeft(), this.pathStyle.getTop(), this.pathStyle.getX(),
            this.pathStyle.getY());
    }

    public GraphicsPath buildWavePath( float left,  float top,  float width,
             float height)
    {
        GraphicsPath path = new GraphicsPath();
        float adj1 = 0;
        float adj2 = 0;

        // Defaults are an amplitude of 2880/21600 of height, e.g. 40 on a height of 300, and no
        // shift.
        float op1 = height * 2880 / 21600;
        float op2 = width * 0 / 21600;

        // The item count picks the source: a single item is the amplitude when its property id is
        // 327 and the shift otherwise, two items are amplitude then shift, and any other count
        // keeps the defaults.
        switch (this.pathStyle.connector.items.size())
        {
            case 1:
				if(((AdjustValue) pathStyle.connector.items.get(0)).getPropertyId() == 327)
				{
					op1 = height * NumberConverter.toSingle(((AdjustValue) this.pathStyle.connector.items.get(0)).getValue())/ 21600;
					op2 = width * 0/ 21600;
				}
				else
				{
					op1 = height * 2880/ 21600;
					// The shift is centred on 10800: 16200 on a width of 216 gives 216 * (16200 -
					// 10800) / 21600 = 54, and values below 10800 give a negative shift.
					op2 = width * (NumberConverter.toSingle(((AdjustValue) this.pathStyle.connector.items.get(0)).getValue()) - 10800)/ 21600;
				}
                break;
            case 2:
                op1 = height * NumberConverter.toSingle(((AdjustValue) this.pathStyle.connector.items.get(0)).getValue()) / 21600;
                op2 = width * (NumberConverter.toSingle(((AdjustValue) this.pathStyle.connector.items.get(1)).getValue()) - 10800) / 21600;
                break;
            default:
                break;
        }

        // Each wave run spans the width less twice the shift's size; with width 216 and shift 54,
        // r2 = 108, and the two runs are offset from each other by 2 * 54 = 108.
        float r2 = width - (2 * Math.abs(op2));

        // Equal flip flags use the first branch; when exactly one flag is set, the runs are
        // mirrored.
        if (this.pathStyle.isFlippedVertical() == this.pathStyle.isFlipped())
        {
            // A non-negative shift puts the top run against the left edge and the bottom run
            // against the right; a negative shift swaps them.
            if (op2 >= 0)
            {
                // The control points lie 3*op1 above and 3*op1 below the edge line (top - 2*op1
                // and top + 4*op1 around top + op1), which gives a crest and a trough in each half
                // run.
                path.addBezier(left, top + op1, left + (r2 / 4), top - (2 * op1), left + (1 * r2 / 4), top + (4 * op1), left + (r2 / 2), top + op1);
                path.addBezier(left + (1 * r2 / 2), top + op1, left + (1 * r2 / 2) + (r2 / 4), top - (2 * op1), left + (1 * r2 / 2) + (1 * r2 / 4), top + (4 * op1), left + r2, top + op1);

                // The bottom run is drawn right to left, so the path runs on from the end of the
                // top run, and closeFigure adds the last side line back to the start.
                path.addBezier(left + width, top + height - op1, left + (2 * Math.abs(op2)) + (3 * r2 / 4), top + height + (2 * op1), left + (2 * Math.abs(op2)) + (3 * r2 / 4), top + height - (4 * op1), left + (2 * Math.abs(op2)) + (r2 / 2), top + height - op1);
                path.addBezier(left + (2 * Math.abs(op2)) + (r2 / 2), top + height - op1, left + (2 * Math.abs(op2)) + (1 * r2 / 4), top + height + (2 * op1), left + (2 * Math.abs(op2)) + (1 * r2 / 4), top + height - (4 * op1), left + (2 * Math.abs(op2)), top + height - op1);
                path.closeFigure();
            }
            else
            {
                path.addBezier(left + (2 * Math.abs(op2)), top + op1, left + (2 * Math.abs(op2)) + (r2 / 4), top - (2 * op1), left + (2 * Math.abs(op2)) + (1 * r2 / 4), top + (4 * op1), left + (2 * Math.abs(op2)) + (r2 / 2), top + op1);
                path.addBezier(left + (2 * Math.abs(op2)) + (1 * r2 / 2), top + op1, left + (2 * Math.abs(op2)) + (1 * r2 / 2) + (r2 / 4), top - (2 * op1), left + (2 * Math.abs(op2)) + (1 * r2 / 2) + (1 * r2 / 4), top + (4 * op1), left + width, top + op1);

                path.addBezier(left + r2, top + height - op1, left + (3 * r2 / 4), top + height + (2 * op1), left + (3 * r2 / 4), top + height - (4 * op1), left + (r2 / 2), top + height - op1);
                path.addBezier(left + (r2 / 2), top + height - op1, left + (1 * r2 / 4), top + height + (2 * op1), left + (1 * r2 / 4), top + height - (4 * op1), left, top + height - op1);
                path.closeFigure();
            }
        }
        else
        {
            if (op2 >= 0)
            {
                // In the mirrored case with a non-negative shift, the top run sits on the right
                // and is drawn leftward, while the bottom run starts at the left edge.
                path.addBezier(left + width, top + op1, left + (2 * Math.abs(op2)) + (3 * r2 / 4), top - (2 * op1), left + (2 * Math.abs(op2)) + (3 * r2 / 4), top + (4 * op1), left + (2 * Math.abs(op2)) + (2 * r2 / 4), top + op1);
                path.addBezier(left + (2 * Math.abs(op2)) + (1 * r2 / 2), top + op1, left + (2 * Math.abs(op2)) + (1 * r2 / 4), top - (2 * op1), left + (2 * Math.abs(op2)) + (1 * r2 / 4), top + (4 * op1), left + (2 * Math.abs(op2)), top + op1);

                path.addBezier(left, top + height - op1, left + (r2 / 4), top + height + (2 * op1), left + (r2 / 4), top + height - (4 * op1), left + (r2 / 2), top + height - op1);
                path.addBezier(left + (r2 / 2), top + height - op1, left + (3 * r2 / 4), top + height + (2 * op1), left + (3 * r2 / 4), top + height - (4 * op1), left + r2, top + height - op1);
                path.closeFigure();
            }
            else
            {
                // In the mirrored case with a negative shift, the top run sits at the left and the
                // bottom run ends at the right edge.
                path.addBezier(left + r2, top + op1, left + (3 * r2 / 4), top - (2 * op1), left + (3 * r2 / 4), top + (4 * op1), left + (2 * r2 / 4), top + op1);
                path.addBezier(left + (2 * r2 / 4), top + op1, left + (1 * r2 / 4), top - (2 * op1), left + (1 * r2 / 4), top + (4 * op1), left, top + op1);

                path.addBezier(left + (2 * Math.abs(op2)), top + height - op1, left + (2 * Math.abs(op2)) + (r2 / 4), top + height + (2 * op1), left + (2 * Math.abs(op2)) + (r2 / 4), top + height - (4 * op1), left + (2 * Math.abs(op2)) + (2 * r2 / 4), top + height - op1);
                path.addBezier(left + (2 * Math.abs(op2)) + (2 * r2 / 4), top + height - op1, left + (2 * Math.abs(op2)) + (3 * r2 / 4), top + height + (2 * op1), left + (2 * Math.abs(op2)) + (3 * r2 / 4), top + height - (4 * op1), left + width, top + height - op1);
                path.closeFigure();
            }
        }

        return path;
    }
}
