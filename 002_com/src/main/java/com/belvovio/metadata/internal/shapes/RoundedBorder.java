/*
 * Draws a shape made of five separate GraphicsPath pieces of lines and arcs, with curve sizes
 * scaled to the shorter side of the shape's frame, and then passes a text area to the base class.
 * The constructor seeds innerRect with the full frame. buildPath asks sidePath for pieces 0 to 4,
 * then strokes and fills them according to the context's line and fill settings. Building piece 0
 * also replaces innerRect, so it has to happen before setTextBounds reads that field. The
 * context's direction value (1 to 4) picks one of four largely mirrored layouts.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.NumberConverter;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.Pen;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.graphics.pen.BrushStyle;

/**
 * Adds one piece of state to the base class: the text rectangle, which sidePath piece 0 rewrites
 * while buildPath runs.
 */
class RoundedBorder extends ShapeBase2 {

    /**
     * Text bounds later passed to setTextBounds. The constructor sets them, and sidePath piece 0
     * replaces them again when direction is 1 to 4.
     */
    private RectangleF innerRect = new RectangleF();

    /**
     * Seeds innerRect with the whole frame at the given origin and the options' size, so a
     * direction outside 1 to 4 still gets text bounds covering the full shape.
     */
    RoundedBorder(RenderContext2 context, float xOL, float yOt, ShapeOptions vectorShapeOptions) throws Exception {
        super(context, xOL, yOt, vectorShapeOptions);
        this.innerRect = new RectangleF(xOL, yOt, vectorShapeOptions.getSize().getWidth(), vectorShapeOptions.getSize().getHeight());
    }

    /**
     * Builds the pieces from the context's frame, strokes and fills them on this.graphics, and
     * sets the text bounds last, because building piece 0 rewrites innerRect.
     */
    @Override
    void buildPath() throws Exception {
        final float x = this.shapeContext.getX();
        final float y = this.shapeContext.getY();
        final float width = this.shapeContext.getWidth();
        final float height = this.shapeContext.getHeight();
        final RectangleF rect = new RectangleF(x, y, width, height);
        final GraphicsPath path = new GraphicsPath();
        // This bounding rectangle only goes to createPen and is never drawn.
        path.addRectangle(rect);
        final Pen borderPen = TextRenderer.createPen(this.shapeContext.getLine(), path);
        final BrushStyle borderBrush = TextRenderer.createBrush(this.shapeContext.getFill());
        // Piece 0 has to be built before setTextBounds at the end. Each of the five calls
        // recomputes the same radius from the same frame.
        final GraphicsPath path2 = sidePath(x, y, width, height, 0);
        final GraphicsPath path3 = sidePath(x, y, width, height, 1);
        final GraphicsPath path4 = sidePath(x, y, width, height, 2);
        final GraphicsPath path5 = sidePath(x, y, width, height, 3);
        final GraphicsPath path6 = sidePath(x, y, width, height, 4);
        // Outlines are skipped when the line setting is empty. Pieces are stroked in the order 0,
        // 1, 3, 2, 4.
        if (!this.shapeContext.getLine().isEmpty()) {
            this.graphics.drawPath(borderPen, path2);
            this.graphics.drawPath(borderPen, path3);
            this.graphics.drawPath(borderPen, path5);
            this.graphics.drawPath(borderPen, path4);
            this.graphics.drawPath(borderPen, path6);
        }
        // The fill pass runs after every outline, so where a filled piece overlaps a stroked one,
        // the fill is painted on top.
        if (!this.shapeContext.getFill().isEmpty()) {
            this.graphics.fillPath(borderBrush, path2);
            this.graphics.fillPath(borderBrush, path3);
            this.graphics.fillPath(borderBrush, path4);
            this.graphics.fillPath(borderBrush, path5);
            this.graphics.fillPath(borderBrush, path6);
        }
        // For directions 1 to 4 this is the rectangle computed by piece 0; otherwise it is the
        // constructor's full frame.
        super.setTextBounds(this.innerRect);
    }

    /**
     * Returns piece i of the outline for the context's direction. Piece 0 is the main body and
     * records the text area; pieces 1 to 4 are smaller details. Any i above 3 is treated as piece
     * 4. A direction outside 1 to 4 matches no case and yields an empty path.
     */
    private GraphicsPath sidePath(float x, float y, float width, float height, int i) {
        final GraphicsPath path = new GraphicsPath();
        float innerGap = 0.0f;
        float radius;
        // The radius is a fraction of the shorter side of the context's frame (the same values
        // buildPath passes in), expressed in units of 1/100000. The fraction is the first adjust
        // value if one exists, otherwise 13630. For a 200 by 100 frame the default gives 13630 *
        // 100 / 100000 = 13.63, and an adjust value of 25000 gives 25.
        if (this.shapeContext.getGeometry() != null) {
            if (this.shapeContext.getGeometry().adjustValues.size() > 0) {
                radius = NumberConverter.toFloat(this.shapeContext.getGeometry().adjustValues.get(0)) * ((this.shapeContext.getWidth() > this.shapeContext.getHeight()) ? this.shapeContext.getHeight() : this.shapeContext.getWidth()) / 100000.0f;
            } else {
                radius = 13630f * ((this.shapeContext.getWidth() > this.shapeContext.getHeight()) ? this.shapeContext.getHeight() : this.shapeContext.getWidth()) / 100000.0f;
            }
        } else {
            radius = 13630f * ((this.shapeContext.getWidth() > this.shapeContext.getHeight()) ? this.shapeContext.getHeight() : this.shapeContext.getWidth()) / 100000.0f;
        }
        // A zero, negative or NaN radius is replaced by 0.001, so every arc still has a positive
        // bounding box.
        if (!(radius > 0.0f)) radius = 0.001f;
        // part 0 also sets the inner rectangle
        switch (this.shapeContext.direction) {
            // Each arc takes a bounding box plus start and sweep angles in degrees, and a negative
            // sweep turns the opposite way. Inside one figure each new segment is joined to the
            // previous end point. startFigure keeps the next segments apart, and closeFigure joins
            // the last point back to the first.
            case 4:
                // The body runs along y + radius, around a half arc on the right, back along y +
                // height - radius and up the left edge, passing a half-size arc near the top
                // right. With radius 13.63 on a 200 by 100 frame, the text area becomes (x, y +
                // 13.63, 186.37, 72.74).
                if (i == 0) {
                    path.addArc(x, y, radius, radius, 180f, -90);
                    path.addLine(x + (radius / 2), y + radius, x + width - (radius / 2), y + radius);
                    path.addArc(x + width - radius, y + radius, radius, radius, 270f, 180);
                    path.addLine(x + width - (radius / 2), y + 2 * radius, x + width - (radius / 2), y + 1.5f * radius);
                    path.addArc(x + width - radius, y + 1.25f * radius, radius / 2, radius / 2, 0f, -180);
                    path.addLine(x + width - radius, y + height - radius, x + (radius / 2), y + height - radius);
                    path.addArc(x, y + height - 2 * radius, radius, radius, 90f, 90);
                    path.addLine(x, y + height - 1.5f * radius, x, y + (radius / 2));
                    this.innerRect = new RectangleF(x, y + radius, width - radius, height - 2 * radius);
                } else if (i == 1) {
                    path.addArc(x + (radius / 2), y + 0.25f * radius, radius / 2, radius / 2, 180f, -180);
                    path.startFigure();
                    path.addLine(x + radius, y + (radius / 2), x + radius, y + radius);
                    path.addLine(x + radius, y + radius, x + (radius / 2), y + radius);
                    path.addLine(x + (radius / 2), y + radius, x + (radius / 2), y + (radius / 2));
                } else if (i == 2) {
                    path.addArc(x + (radius / 2), y + 0.25f * radius, radius / 2, radius / 2, 180f, -180);
                    path.addArc(x, y, radius, radius, 0f, -270);
                } else if (i == 3) {
                    path.addLine(x + width, y + 1.5f * radius, x + width, y + height - (radius / 2));
                    path.addArc(x + width - radius, y + height - radius, radius, radius, 0f, 180);
                    path.addLine(x + width - radius, y + height - (radius / 2), x + width - radius, y + 1.5f * radius);
                    path.startFigure();
                    path.addArc(x + width - radius, y + radius, radius, radius, 180f, -180);
                } else {
                    path.addArc(x + width - radius, y + 1.25f * radius, radius / 2, radius / 2, 0f, -180);
                    path.addArc(x + width - radius, y + radius, radius, radius, 180f, -90);
                    path.closeFigure();
                }
                break;
            // Vertical mirror of direction 4. The details sit at the bottom, measured up from y +
            // height.
            case 3:
                if (i == 0) {
                    path.addArc(x, y + height - radius, radius, radius, 180f, 90);
                    path.addLine(x + (radius / 2), y + height - radius, x + width - (radius / 2), y + height - radius);
                    path.addArc(x + width - radius, y + height - 2 * radius, radius, radius, 90f, -180);
                    path.addLine(x + width - (radius / 2), y + height - 2 * radius, x + width - (radius / 2), y + height - 1.5f * radius);
                    path.addArc(x + width - radius, y + height - 1.75f * radius, radius / 2, radius / 2, 0f, 180);
                    path.addLine(x + width - radius, y + radius, x + (radius / 2), y + radius);
                    path.addArc(x, y + radius, radius, radius, 270f, -90);
                    path.addLine(x, y + 1.5f * radius, x, y + height - (radius / 2));
                    // Same text area as direction 4: the full left edge, a width short by radius
                    // and a height short by two radii.
                    this.innerRect = new RectangleF(x, y + radius, width - radius, height - 2 * radius);
                } else if (i == 1) {
                    path.addArc(x + 0.5f * radius, y + height - 0.75f * radius, radius / 2, radius / 2, 180f, 180);
                    path.startFigure();
                    path.addLine(x + radius, y + height - (radius / 2), x + radius, y + height - radius);
                    path.addLine(x + radius, y + height - radius, x + (radius / 2), y + height - radius);
                    path.addLine(x + radius / 2, y + height - radius, x + radius / 2, y + height - radius / 2);
                } else if (i == 2) {
                    path.addArc(x + (radius / 2), y + height - 0.75f * radius, radius / 2, radius / 2, 180f, 180);
                    path.addArc(x, y + height - radius, radius, radius, 0f, 270);
                } else if (i == 3) {
                    path.addLine(x + width, y + height - 1.5f * radius, x + width, y + (radius / 2));
                    path.addArc(x + width - radius, y, radius, radius, 0f, -180);
                    path.addLine(x + width - radius, y + (radius / 2), x + width - radius, y + height - (1.5f * radius));
                    path.startFigure();
                    path.addArc(x + width - radius, y + height - 2 * radius, radius, radius, 180f, 180);
                } else {
                    path.addArc(x + width - radius, y + height - 1.75f * radius, radius / 2, radius / 2, 0f, 180);
                    path.addArc(x + width - radius, y + height - 2 * radius, radius, radius, 180f, 90);
                    path.closeFigure();
                }
                break;
            // Horizontal mirror of direction 3, with the details at the bottom left and bottom
            // right. In piece 2 a short vertical line joins the arcs' figure.
            case 2:
                if (i == 0) {
                    path.addArc(x + width - radius, y + height - radius, radius, radius, 0f, -90);
                    path.addLine(x + width - (radius / 2), y + height - radius, x + (radius / 2), y + height - radius);
                    path.addArc(x, y + height - 2 * radius, radius, radius, 90f, 180);
                    path.addLine(x + (radius / 2), y + height - 2 * radius, x + (radius / 2), y + height - 1.5f * radius);
                    path.addArc(x + (radius / 2), y + height - 1.75f * radius, radius / 2, radius / 2, 180f, -180);
                    path.addLine(x + radius, y + radius, x + width - radius / 2, y + radius);
                    path.addArc(x + width - radius, y + radius, radius, radius, 270f, 90);
                    path.addLine(x + width, y + 1.5f * radius, x + width, y + height - (radius / 2));
                    // Starting at x + radius with width - radius, the text area ends exactly at
                    // the frame's right edge, x + width.
                    this.innerRect = new RectangleF(x + radius, y + radius, width - radius, height - 2 * radius);
                } else if (i == 1) {
                    path.addArc(x + width - radius, y + height - 0.75f * radius, radius / 2, radius / 2, 180f, 180);
                    path.startFigure();
                    path.addLine(x + width - (radius / 2), y + height - (radius / 2), x + width - (radius / 2), y + height - radius);
                    path.addLine(x + width - (radius / 2), y + height - radius, x + width - radius, y + height - radius);
                    path.addLine(x + width - radius, y + height - radius, x + width - radius, y + height - (radius / 2));
                } else if (i == 2) {
                    path.addArc(x + width - radius, y + height - 0.75f * radius, radius / 2, radius / 2, 0f, -180);
                    path.addArc(x + width - radius, y + height - radius, radius, radius, 180f, -270);
                    path.addLine(x + width - (radius / 2), y + height - radius, x + width - (radius / 2), y + height - (radius / 2));
                } else if (i == 3) {
                    path.addLine(x, y + height - 1.5f * radius, x, y + radius / 2);
                    path.addArc(x, y, radius, radius, 180f, 180);
                    path.addLine(x + radius, y + (radius / 2), x + radius, y + height - 1.5f * radius);
                    path.startFigure();
                    path.addArc(x, y + height - 2 * radius, radius, radius, 0f, -180);
                } else {
                    path.addArc(x + (radius / 2), y + height - 1.75f * radius, radius / 2, radius / 2, 180f, -180);
                    path.addArc(x, y + height - 2 * radius, radius, radius, 0f, -90);
                    path.closeFigure();
                }
                break;
            // Horizontal mirror of direction 4, with the top details at the right.
            case 1:
                if (i == 0) {
                    path.addArc(x + width - radius, y, radius, radius, 0f, 90);
                    path.addLine(x + width - radius / 2, y + radius, x + radius / 2, y + radius);
                    path.addArc(x, y + radius, radius, radius, 270f, -180);
                    path.addLine(x + radius / 2, y + 2 * radius, x + radius / 2, y + 1.5f * radius);
                    path.addArc(x + 0.5f * radius, y + 1.25f * radius, radius / 2, radius / 2, 180f, 180);
                    path.addLine(x + radius, y + height - radius, x + width - radius / 2, y + height - radius);
                    path.addArc(x + width - radius, y + height - 2 * radius, radius, radius, 90f, -90);
                    path.addLine(x + width, y + height - 1.5f * radius, x + width, y + radius / 2);
                    // Shifted right by only radius / 2, so the text area spans from x + radius / 2
                    // to x + width - radius / 2.
                    this.innerRect = new RectangleF(x + radius / 2, y + radius, width - radius, height - 2 * radius);
                } else if (i == 1) {
                    path.addArc(x + width - radius, y + 0.25f * radius, radius / 2, radius / 2, 180f, -180);
                    path.startFigure();
                    path.addLine(x + width - radius / 2, y + radius / 2, x + width - radius / 2, y + radius);
                    path.addLine(x + width - radius / 2, y + radius, x + width - radius, y + radius);
                    path.addLine(x + width - radius, y + radius, x + width - radius, y + radius / 2);
                } else if (i == 2) {
                    path.addArc(x + width - radius, y + 0.25f * radius, radius / 2, radius / 2, 0f, 180);
                    path.addArc(x + width - radius, y, radius, radius, 180f, 270);
                    // In this direction piece 2 ends with a separate short line that is not joined
                    // to its arcs.
                    path.startFigure();
                    path.addLine(x + width - radius / 2, y + radius, x + width - radius / 2, y + radius / 2);
                } else if (i == 3) {
                    path.addLine(x + radius, y + 1.5f * radius, x + radius, y + height - radius / 2);
                    path.addArc(x, y + height - radius, radius, radius, 0f, 180);
                    path.addLine(x, y + height - radius / 2, x, y + 1.5f * radius);
                    path.startFigure();
                    path.addArc(x, y + radius, radius, radius, 180f, -180);
                } else {
                    path.addArc(x + 0.5f * radius, y + 1.25f * radius, radius / 2, radius / 2, 180f, 180);
                    path.addArc(x, y + radius, radius, radius, 0f, 90);
                    path.closeFigure();
                }
                break;
        }
        // Directions outside 1 to 4 arrive here with nothing added, so the caller's drawPath and
        // fillPath calls draw nothing for them.
        return path;
    }
}
