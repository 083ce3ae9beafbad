/*
 * Turns a polyline segment into LaTeX \Line commands written to the external stream. writeElement
 * rejects fewer than two points, then sends elements whose attribute is a SegmentFlags to the
 * inherited writeClosedCurve and all others to writePolyLineSegments. writePolyLineSegments draws
 * one line for each pair of neighboring points. createNode gives the base class a LatexNode
 * holding the segment's point list.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latex3;

import com.belvovio.metadata.internal.c.a.pd.internal.nodes.LatexNode;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.LatexHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.writers.BaseLatexWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.context.WriterContext;
import com.belvovio.metadata.internal.c.a.pd.internal.segments.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.segments.Glue;
import com.belvovio.metadata.internal.c.a.pd.internal.segments.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.segments.SegmentFlags;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

import java.util.List;

/// <summary>
/// Represents the latex writer for polyline primitive.
/// </summary>

public final class PolyLineLatexWriter extends BaseLatexWriter {

    /// <summary>
    /// Initializes a new instance of the <see cref="PolyLineLatexWriter"/> class.
    /// </summary>
    /// <param name="context">The writer context.</param>

    public PolyLineLatexWriter(WriterContext context) {
        super(context);
    }

    @Override
    public void writeElement(Box element) {
        // At least two points are required, which also ensures that points.get(0) exists and that
        // prevX and prevY are set from real points in writePolyLineSegments.
        if (((Glue) element).getPoints().size() < 2) {
            throw new IllegalArgumentException("ApsPolyLineSegment should contains more then one point!");
        }

        if ((element.getAttribute() != null) && element.getAttribute() instanceof SegmentFlags) {
            writeClosedCurve(element);
        } else {
            writePolyLineSegments(element);
        }
    }

    @Override
    protected LatexNode createNode(Box element, int index) {
        // The element is expected to be a Glue; the node is created with argument 0 and receives
        // the list returned by getPoints.
        Glue segment = ValueConverter.castTo(element, Glue.class);
        LatexNode node = new LatexNode(0);
        node.setIndex(index);

        node.setPoints(segment.getPoints());
        return node;
    }

    private void writePolyLineSegments(Box element) {
        String colorTag = toColorCommand(LatexHelper.getPaintColor(element, 1));
        List<PointF2> points = ((Glue) element).getPoints();

        int index = 0;
        // The -1 starting values are never emitted, because the first loop pass overwrites them
        // before any line is written.
        float prevX = -1.0f;
        float prevY = -1.0f;
        TextBuilder sb = new TextBuilder();
        TextBuilder sb2 = new TextBuilder();

        for (PointF2 point : points) {
            float x = point.x;
            float y = point.y;

            // The first point only seeds prevX and prevY, and each later point closes one segment.
            // Points (0,0), (1,1), (2,0) give \Line(0,0)(1,1)\Line(1,1)(2,0).
            if ((index++) == 0) {
                prevX = x;
                prevY = y;
                continue;
            }

            // The color command is repeated before each line rather than written once for the
            // whole polyline.
            if (colorTag != null) {
                sb.append(StringHelper.concat(new String[]{"\\color{", colorTag, "}"}));
            }

            sb.append("\\Line(").append(FloatHelper.formatFloat(prevX, "0.######", LatexHelper.defaultOptions)).append(",").append(FloatHelper.formatFloat(prevY, "0.######", LatexHelper.defaultOptions)).append(")").append("(").append(FloatHelper.formatFloat(x, "0.######", LatexHelper.defaultOptions)).append(",").append(FloatHelper.formatFloat(y, "0.######", LatexHelper.defaultOptions)).append(")");

            prevX = x;
            prevY = y;

            // sb holds only the current line and is emptied after it is copied into sb2, which
            // collects the full output.
            sb2.append(sb.toString());
            sb.setLength(0);
        }

        // Draw line to close curve if closed attribute exist
        SegmentFlags attr = ValueConverter.castTo(element.getAttribute(), SegmentFlags.class);
        // The closing line runs from the first point to the last one, for example \Line(0,0)(2,0)
        // for the points above, and it has no color prefix of its own.
        if (attr != null && attr.isClosed()) {
            sb.append("\\Line").append("(").append(FloatHelper.formatFloat(points.get(0).x, "0.######", LatexHelper.defaultOptions)).append(",").append(FloatHelper.formatFloat(points.get(0).y, "0.######", LatexHelper.defaultOptions)).append(")").append("(").append(FloatHelper.formatFloat(prevX, "0.######", LatexHelper.defaultOptions)).append(",").append(FloatHelper.formatFloat(prevY, "0.######", LatexHelper.defaultOptions)).append(")");
        }

        sb2.append(sb.toString());
        sb.setLength(0);

        // Everything is written in one call once all lines are built.
        this.externalStream.write(sb2.toString());
    }
}
