/*
 * Turns a cubic Bezier segment into LaTeX picture text written to the external stream.
 * writeElement picks the route: an element whose attribute is a SegmentFlags goes to the inherited
 * writeClosedCurve, and any other goes to writeCurve, which emits one curve through a single
 * quadratic control point. createNode gives the base class a LatexNode holding the segment's four
 * points.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latex3;

import com.belvovio.metadata.internal.c.a.pd.internal.nodes.LatexNode;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.LatexHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.writers.BaseLatexWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.context.WriterContext;
import com.belvovio.metadata.internal.c.a.pd.internal.segments.BezierPoints;
import com.belvovio.metadata.internal.c.a.pd.internal.segments.BezierSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.segments.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.segments.SegmentFlags;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

/// <summary>
/// Represents a latex writer for the Bezier curve primitive.
/// </summary>

public final class BezierSegmentLatexWriter extends BaseLatexWriter {
    /// <summary>
    /// Initializes a new instance of the <see cref="BezierSegmentLatexWriter"/> class.
    /// </summary>
    /// <param name="context">The writer context.</param>

    public BezierSegmentLatexWriter(WriterContext context) {
        super(context);
    }

    @Override
    protected void writeElement(Box element) {
        // The attribute is checked for null first, so an element without flags always takes the
        // open-curve path.
        if ((element.getAttribute() != null) && ValueConverter.isInstanceOf(element.getAttribute(), SegmentFlags.class)) {
            writeClosedCurve(element);
        } else {
            writeCurve(element);
        }
    }

    @Override
    protected LatexNode createNode(Box element, int index) {
        // The element is expected to be a BezierSegment; its end, both controls and start are
        // copied from BezierPoints into a node created with argument 1 and tagged with the
        // caller's index.
        BezierSegment segment = ValueConverter.castTo(element, BezierSegment.class);
        LatexNode node = new LatexNode(1);
        node.setIndex(index);

        node.setEnd(segment.getPoints().getEnd());
        node.setControl2(segment.getPoints().getControl2());
        node.setControl1(segment.getPoints().getControl1());
        node.setStart(segment.getPoints().getStart());

        return node;
    }

    private void writeCurve(Box element) {
        // When the color command comes back null, no \color prefix is written for this curve.
        String colorTag = toColorCommand(LatexHelper.getPaintColor(element, 1));
        BezierPoints points = ((BezierSegment) element).getPoints();
        // Single control point of the quadratic curve that approximates the cubic one
        float midX = (3.0f * points.getControl1().x - points.getStart().x + 3.0f * points.getControl2().x - points.getEnd().x) / 4.0f;
        float midY = (3.0f * points.getControl1().y - points.getStart().y + 3.0f * points.getControl2().y - points.getEnd().y) / 4.0f;

        TextBuilder sb = new TextBuilder();
        if (colorTag != null) {
            sb.append(StringHelper.concat(new String[]{"\\color{", colorTag, "}"}));
        }

        // Emits three coordinate pairs in the order end, quadratic control, start, each number
        // formatted with the '0.######' pattern and LatexHelper.defaultOptions; the example above
        // gives (4,0)(2,3)(0,0).
        sb.append("").append("(").append(FloatHelper.formatFloat(points.getEnd().x, "0.######", LatexHelper.defaultOptions)).append(",").append(FloatHelper.formatFloat(points.getEnd().y, "0.######", LatexHelper.defaultOptions)).append(")").append("(").append(FloatHelper.formatFloat(midX, "0.######", LatexHelper.defaultOptions)).append(",").append(FloatHelper.formatFloat(midY, "0.######", LatexHelper.defaultOptions)).append(")").append("(").append(FloatHelper.formatFloat(points.getStart().x, "0.######", LatexHelper.defaultOptions)).append(",").append(FloatHelper.formatFloat(points.getStart().y, "0.######", LatexHelper.defaultOptions)).append(")");

        // Draw line to close curve if closed attribute exist
        SegmentFlags attr = ValueConverter.castTo(element.getAttribute(), SegmentFlags.class);
        // A straight \Line from the end back to the start is appended only when the attribute
        // casts to SegmentFlags and reports closed; a null cast result skips it.
        if (attr != null && attr.isClosed()) {
            sb.append("\\Line").append("(").append(FloatHelper.formatFloat(points.getEnd().x, "0.######", LatexHelper.defaultOptions)).append(",").append(FloatHelper.formatFloat(points.getEnd().y, "0.######", LatexHelper.defaultOptions)).append(")").append("(").append(FloatHelper.formatFloat(points.getStart().x, "0.######", LatexHelper.defaultOptions)).append(",").append(FloatHelper.formatFloat(points.getStart().y, "0.######", LatexHelper.defaultOptions)).append(")");
        }

        // All text is assembled first and written in one call, so nothing reaches the stream if
        // formatting throws partway.
        this.externalStream.write(sb.toString());
    }
}
