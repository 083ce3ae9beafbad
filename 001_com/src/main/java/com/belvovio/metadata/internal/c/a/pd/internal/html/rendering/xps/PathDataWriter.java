/*
 * Builds a path-geometry string by appending one-letter commands (M, L, C, Z), each followed by
 * its points written as "x,y " pairs, into one buffer kept for the writer's lifetime. Callers
 * issue drawing calls in path order, read the text with getPathData, and call clear to start over.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.formatting2.LocaleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

public class PathDataWriter {
    private final TextBuilder buffer = new TextBuilder();

    public void closePath() {
        buffer.append("Z");
    }

    public void moveTo(PointF2 point) {
        buffer.append("M");
        writePoint(point.copy());
    }

    public void lineTo(PointF2 point) {
        buffer.append("L");
        writePoint(point.copy());

    }

    /**
     * Traces top-left, top-right, bottom-right, bottom-left, then closes with Z instead of a
     * fourth line back, so any rectangle yields exactly the commands M L L L Z.
     */
    public void addRect(RectangleF2 rect) {
        moveTo(new PointF2(rect.getLeft(), rect.getTop()));
        lineTo(new PointF2(rect.getRight(), rect.getTop()));
        lineTo(new PointF2(rect.getRight(), rect.getBottom()));
        lineTo(new PointF2(rect.getLeft(), rect.getBottom()));
        closePath();
    }

    /**
     * Both control points are written before the end point, so the argument order fixes the order
     * of the three pairs in the output.
     */
    public void curveTo(PointF2 control1, PointF2 control2, PointF2 target) {
        buffer.append("C");
        writePoint(control1.copy());
        writePoint(control2.copy());
        writePoint(target.copy());
    }

    public void clear() {
        buffer.setLength(0);
        buffer.setCapacity(0);
    }

    /**
     * Reading does not reset the buffer, so later drawing calls keep extending the same path.
     */
    public String getPathData() {
        return buffer.toString();
    }

    // Writes a point as "x,y " into the path data.
    private void writePoint(PointF2 point) {
        buffer.append(LocaleFormatter.format(point.getX()));
        buffer.append(",");
        buffer.append(LocaleFormatter.format(point.getY()));
        buffer.append(" ");
    }
}
