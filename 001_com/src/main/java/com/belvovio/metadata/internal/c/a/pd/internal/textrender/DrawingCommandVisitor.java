/*
 * Walks the figures of a glyph path and turns them into device path commands: moveTo for the first
 * point of each figure, lineTo and cubicBezierTo for the rest, and closePath where a figure is
 * closed. enterGlyph saves the graphic context, applies the glyph transform and walks the
 * geometry. exitGlyph strokes or fills, then restores the context under the same condition, so
 * each save is paired with a restore. The firstRun flag is shared between the shape visits of one
 * figure and is reset by enterFigure.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textrender;

import com.belvovio.metadata.internal.pdf.html.rendering.IDevice;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting2.MatrixFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.glyphs.GlyphPathVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.glyphs.GlyphPath;
import com.belvovio.metadata.internal.c.a.pd.internal.glyphs.PolyLineShape;
import com.belvovio.metadata.internal.c.a.pd.internal.glyphs.PathFigureShape;
import com.belvovio.metadata.internal.c.a.pd.internal.glyphs.BezierShape;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;

/**
 * Replays the figures of a glyph path as drawing commands on a device.
 */
public class DrawingCommandVisitor extends GlyphPathVisitor {
    private IDevice target;
    private boolean firstRun = true;
    /**
     * Chooses the paint step in exitGlyph: true strokes, false fills; the one-argument constructor
     * sets it to true.
     */
    private boolean closePath;

    public DrawingCommandVisitor(IDevice output) {
        this(output, true);

        this.target = output;
    }

    public DrawingCommandVisitor(IDevice output, boolean closePath) {
        this.target = output;

        this.closePath = closePath;
    }

    /**
     * Will be applied before walking the path elements.
     *
     * @param glyph the glyph path
     */
    @Override
    public void enterGlyph(GlyphPath glyph) {
        // Reads as geometry present OR (transform present AND not identity), since && binds
        // tighter than ||; exitGlyph tests the same condition before it restores.
        if ((glyph.getGeometry() != null) ||
                (glyph.getTransform() != null) && !glyph.getTransform().isIdentity())
            target.saveGraphicContext();
        // Apply the relative transformation matrix
        if ((glyph.getTransform() != null) && !glyph.getTransform().isIdentity()) {
            target.getGraphicContext().transform(MatrixFormatter.convert(glyph.getTransform()));
        }

        // Walk the figures and apply the fill rule
        if (glyph.getGeometry() != null &&
                (glyph.getGeometry().getFigureCount() != 0)) {
            glyph.getGeometry().accept(this);
            // The fill rule is set only after the figures have been emitted, and only for a
            // geometry with at least one figure.
            target.setFillRule(glyph.getGeometry().getFillRule());
        }
    }

    @Override
    public void exitGlyph(GlyphPath glyph) {
        if (closePath) {
            target.stroke();
        } else {
            target.fill(0);
        }

        // Restore the state saved before walking the path
        if ((glyph.getGeometry() != null) ||
                (glyph.getTransform() != null) && !glyph.getTransform().isIdentity()) {
            target.restoreGraphicContext();
        }
    }

    @Override
    public void enterFigure(PathFigureShape figure) {
        firstRun = true;
    }

    @Override
    public void exitFigure(PathFigureShape figure) {
        // Only close the path if the path was originally closed
        if (figure.isClosed()) {
            target.closePath();
        }
    }

    @Override
    public void visitPolyLine(PolyLineShape polyline) {
        // An empty polyline leaves firstRun untouched, so the next shape of the figure still
        // begins with moveTo.
        if (polyline.getPoints().size() <= 0) {
            return;
        }

        // si stays 1 when the figure already has a current point, so point 0 is drawn with lineTo;
        // after a moveTo it becomes 0 and the loop skips point 0. For points A, B, C the first
        // shape gives moveTo A, lineTo B, lineTo C, while a later shape gives lineTo A, B and C.
        int si = 1;

        if (firstRun) {
            target.moveTo(((PointF2) polyline.getPoints().get_Item(0)).copyPoint());
            firstRun = false;
            si = 0;
        }

        for (int i = 0; i < polyline.getPoints().size(); i++) {
            if (si != 0 || i != 0) {
                target.lineTo(((PointF2) polyline.getPoints().get_Item(i)).copyPoint());
            }
        }
    }

    @Override
    public void visitBezier(BezierShape data) {
        if (firstRun) {
            target.moveTo(data.getSegment().getStart().copyPoint());
            firstRun = false;
        } else {
            // Joins the current point to the curve start with a straight line before the curve
            // segment.
            target.lineTo(data.getSegment().getStart().copyPoint());
        }

        target.cubicBezierTo(
                data.getSegment().getControl1().copyPoint(),
                data.getSegment().getControl2().copyPoint(),
                data.getSegment().getEnd().copyPoint());
    }
}
