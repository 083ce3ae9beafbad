/*
 * Serializes a VectorPath into a compact path-data string as a PathVisitor: buildPathData starts a
 * fresh TextBuilder, writes an F 1 prefix when the fill mode is 1, and lets path.accept drive the
 * overridden callbacks. beginFigure arms firstSegment so the figure's first point becomes an M
 * command; later points become L, Bezier curves become C, and a closed figure ends with Z. The
 * writer and flag are instance state, so one instance cannot build two paths at once.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.packaging;

import com.belvovio.metadata.internal.shared.engine.core.internal.raster.NumberFormatter;
import com.belvovio.metadata.internal.drawing.path.BezierSegment;
import com.belvovio.metadata.internal.libs.dotnet.xps.internal.paths.PathVisitor;
import com.belvovio.metadata.internal.drawing.path.PolyLineSegment;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.encoding.TextBuilder;

public class PathDataWriter extends PathVisitor {
    private TextBuilder writer;
    private boolean firstSegment;

    public String buildPathData(final VectorPath path) {
        writer = new TextBuilder();
        if (path.getFillMode() == 1) {
            writer.append("F 1 ");
        }
        path.accept(this);
        return writer.toString();
    }

    @Override
    public void beginFigure(PolyPath figure) {
        firstSegment = true;
    }

    @Override
    public void endFigure(final PolyPath figure) {
        if (figure.isClosed()) {
            // Z is written without a trailing space, so the next figure's M follows it directly.
            writer.append("Z");
        }
    }

    @Override
    public void writeSegments(final PolyLineSegment segments) {
        // An empty point list returns before clearing firstSegment, so the next segment of the
        // figure still opens with M.
        if (segments.getPoints().size() <= 0) {
            return;
        }
        int index = 0;
        if (this.firstSegment) {
            this.moveTo((Vector3D) segments.getPoints().get_Item(index));
            index++;
            this.firstSegment = false;
        }
        for (int i = index; i < segments.getPoints().size(); ++i) {
            this.lineTo((Vector3D) segments.getPoints().get_Item(i));
        }
    }

    @Override
    public void writeBezier(final BezierSegment bezier) {
        if (this.firstSegment) {
            this.moveTo(bezier.getCurve().getStartPoint());
            this.firstSegment = false;
        } else {
            // A Bezier after earlier segments first draws an L to its own start point, so the
            // curve begins there even if the previous segment ended elsewhere.
            this.lineTo(bezier.getCurve().getStartPoint());
        }
        this.curveTo(bezier.getCurve().getFirstControlPoint(), bezier.getCurve().getSecondControlPoint(), bezier.getCurve().getEndPoint());
    }

    private void moveTo(final Vector3D point) {
        writer.append("M");
        this.writePoint(point);
    }

    private void lineTo(final Vector3D point) {
        writer.append("L");
        this.writePoint(point);
    }

    private void curveTo(final Vector3D... points) {
        writer.append("C");
        for (int i = 0; i < points.length; ++i) {
            this.writePoint(points[i]);
        }
    }

    /**
     * Each point becomes formatted X, a comma, formatted Y and a space; that space is the
     * separator that lets the next command letter follow without one.
     */
    private void writePoint(final Vector3D point) {
        writer.append(NumberFormatter.format(point.getX4()));
        writer.append(",");
        writer.append(NumberFormatter.format(point.getY4()));
        writer.append(" ");
    }
}
