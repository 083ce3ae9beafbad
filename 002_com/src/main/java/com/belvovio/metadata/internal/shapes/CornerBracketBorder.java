/*
 * Draws a scroll-like border from five separately built paths: a body outline and four curl
 * pieces, laid out for one of four directions held in the path style. drawBorder builds every part
 * with buildCornerPath from the style's left, top, width and height, and makes a pen for each
 * part. It strokes the parts when a line is set and fills them when a fill is set, then hands off
 * to the base class through completeDrawing. The curl size comes from the style's first adjust
 * guide scaled against the shorter side, so all five parts share one measure and line up.
 * Directions 2, 3 and 4 place the same pieces as direction 1, mirrored top to bottom, both ways,
 * or left to right.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.drawing.shapes.runtime.common.NumberConverter;
import com.belvovio.metadata.internal.imaging.drawing.shapes.runtime.common.graphics.RectangleF;
import com.belvovio.metadata.internal.imaging.drawing.shapes.runtime.common.graphics.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.graphics.pen.BrushStyle;
import com.belvovio.metadata.internal.imaging.drawing.shapes.runtime.common.graphics.Pen;

/**
 * Relies on the base class for pathStyle, graphics and completeDrawing; the constructor only
 * forwards its arguments.
 */
class CornerBracketBorder extends ShapeBase {
    CornerBracketBorder(ShapeOwner options, float x, float y, ShapeStyle shapeOptions) {
        super(options, x, y, shapeOptions);
    }

    /**
     * Each part gets its own pen because the pen factory takes the path as input; pens are created
     * even when the line is empty, but they are only used when it is not.
     */
    @Override
    void drawBorder() throws Exception {
        float left = this.pathStyle.getLeft();
        float top = this.pathStyle.getTop();
        float width = this.pathStyle.getWidth();
        float height = this.pathStyle.getHeight();
        RectangleF frame = new RectangleF(left, top, width, height);
        BrushStyle fillBrush = BrushFactory.createBrush(this.pathStyle.getFill());
        GraphicsPath path = this.buildCornerPath(left, top, width, height, 0);
        Pen pen = BrushFactory.createPen(this.pathStyle.getLine(), path);
        GraphicsPath path1 = this.buildCornerPath(left, top, width, height, 1);
        Pen pen1 = BrushFactory.createPen(this.pathStyle.getLine(), path1);
        GraphicsPath path2 = this.buildCornerPath(left, top, width, height, 2);
        // Parts 2 and 4 get a pen from createScaledPen with factors 0.8 and 0, instead of the
        // plain pen used for parts 0, 1 and 3, so their strokes differ from the rest of the
        // outline.
        Pen pen2 = BrushFactory.createScaledPen(this.pathStyle.getLine(), path2, 0.8F, 0.0F);
        GraphicsPath path3 = this.buildCornerPath(left, top, width, height, 3);
        Pen pen3 = BrushFactory.createPen(this.pathStyle.getLine(), path3);
        GraphicsPath path4 = this.buildCornerPath(left, top, width, height, 4);
        Pen pen4 = BrushFactory.createScaledPen(this.pathStyle.getLine(), path4, 0.8F, 0.0F);
        // Strokes go in the order body, 1, 3, 2, 4, so the two pieces drawn with scaled pens are
        // painted last and sit on top where parts overlap.
        if (!this.pathStyle.getLine().isEmpty()) {
            this.graphics.drawPath(pen, path);
            this.graphics.drawPath(pen1, path1);
            this.graphics.drawPath(pen3, path3);
            this.graphics.drawPath(pen2, path2);
            this.graphics.drawPath(pen4, path4);
        }

        // The fill pass runs after the strokes and paints over them where they overlap; a set fill
        // with an empty line gives filled shapes with no outline.
        if (!this.pathStyle.getFill().isEmpty()) {
            this.graphics.fillPath(fillBrush, path);
            this.graphics.fillPath(fillBrush, path1);
            this.graphics.fillPath(fillBrush, path2);
            this.graphics.fillPath(fillBrush, path3);
            this.graphics.fillPath(fillBrush, path4);
        }

        // Reached after both passes whether or not anything was drawn, so the base class finishes
        // every border the same way.
        super.completeDrawing();
    }

    // Builds one part (0 = body, 1-4 = curl pieces) for the current direction.
    private GraphicsPath buildCornerPath(float x, float y, float width, float height, int corner) {
        GraphicsPath path = new GraphicsPath();
        float size = 0.0F;
        // Curl size: first guide value (2588 by default) in 1/21600 of the shorter side.
        if (this.pathStyle.geometry.adjustGuides.size() > 0) {
            // Example: a 200 by 100 shape with guide 5400 gives 5400 * 100 / 21600 = 25; with no
            // guide it gives 2588 * 100 / 21600, about 11.98. The size is read from the style's
            // width and height, not from the width and height arguments.
            size = NumberConverter.toFloat(((GuideValue) this.pathStyle.geometry.adjustGuides.get(0)).getValue()) * (this.pathStyle.getWidth() > this.pathStyle.getHeight() ? this.pathStyle.getHeight() : this.pathStyle.getWidth()) / 21600.0F;
        } else {
            size = 2588.0F * (this.pathStyle.getWidth() > this.pathStyle.getHeight() ? this.pathStyle.getHeight() : this.pathStyle.getWidth()) / 21600.0F;
        }

        // Directions other than 1 to 4 match no case, so the path comes back empty and nothing is
        // drawn or filled for it. Any corner value other than 0 to 3 falls to the last branch and
        // builds part 4.
        switch (this.pathStyle.direction) {
            case 1:
                if (corner == 0) {
                    path.addArc(x + width - size, y, size, size, 0.0F, 90.0F);
                    path.addLineSegment(x + width - size / 2.0F, y + size, x + size / 2.0F, y + size);
                    path.addArc(x, y + size, size, size, 270.0F, -180.0F);
                    path.addLineSegment(x + size / 2.0F, y + 2.0F * size, x + size / 2.0F, y + 1.5F * size);
                    path.addArc(x + 0.5F * size, y + 1.25F * size, size / 2.0F, size / 2.0F, 180.0F, 180.0F);
                    path.addLineSegment(x + size, y + height - size, x + width - size / 2.0F, y + height - size);
                    path.addArc(x + width - size, y + height - 2.0F * size, size, size, 90.0F, -90.0F);
                    path.addLineSegment(x + width, y + height - 1.5F * size, x + width, y + size / 2.0F);
                } else if (corner == 1) {
                    path.addArc(x + width - size, y + 0.25F * size, size / 2.0F, size / 2.0F, 180.0F, -180.0F);
                    path.startFigure();
                    path.addLineSegment(x + width - size / 2.0F, y + size / 2.0F, x + width - size / 2.0F, y + size);
                    path.addLineSegment(x + width - size / 2.0F, y + size, x + width - size, y + size);
                    path.addLineSegment(x + width - size, y + size, x + width - size, y + size / 2.0F);
                } else if (corner == 2) {
                    // Part 2 pairs the half-size arc with a 270-degree sweep of the full curl,
                    // then starts a new figure for the short stem at x + width - size / 2, so the
                    // stem is not joined to the end of the sweep.
                    path.addArc(x + width - size, y + 0.25F * size, size / 2.0F, size / 2.0F, 0.0F, 180.0F);
                    path.addArc(x + width - size, y, size, size, 180.0F, 270.0F);
                    path.startFigure();
                    path.addLineSegment(x + width - size / 2.0F, y + size, x + width - size / 2.0F, y + size / 2.0F);
                } else if (corner == 3) {
                    // Part 3 outlines the left-hand roll: down the inner line at x + size, around
                    // the bottom arc, back up the outer edge at x, then a separate half circle at
                    // y + size.
                    path.addLineSegment(x + size, y + 1.5F * size, x + size, y + height - size / 2.0F);
                    path.addArc(x, y + height - size, size, size, 0.0F, 180.0F);
                    path.addLineSegment(x, y + height - size / 2.0F, x, y + 1.5F * size);
                    path.startFigure();
                    path.addArc(x, y + size, size, size, 180.0F, -180.0F);
                } else {
                    // Part 4 joins the small half arc to a quarter of the full left curl and
                    // closes the figure, giving a closed region that the fill pass can paint.
                    path.addArc(x + 0.5F * size, y + 1.25F * size, size / 2.0F, size / 2.0F, 180.0F, 180.0F);
                    path.addArc(x, y + size, size, size, 0.0F, 90.0F);
                    path.closeFigure();
                }
                break;
            // Direction 2 repeats direction 1 mirrored top to bottom: offsets from y become
            // offsets from y + height, and arc sweeps change sign where the curve must bend the
            // other way.
            case 2:
                if (corner == 0) {
                    path.addArc(x + width - size, y + height - size, size, size, 0.0F, -90.0F);
                    path.addLineSegment(x + width - size / 2.0F, y + height - size, x + size / 2.0F, y + height - size);
                    path.addArc(x, y + height - 2.0F * size, size, size, 90.0F, 180.0F);
                    path.addLineSegment(x + size / 2.0F, y + height - 2.0F * size, x + size / 2.0F, y + height - 1.5F * size);
                    path.addArc(x + 0.5F * size, y + height - 1.75F * size, size / 2.0F, size / 2.0F, 180.0F, -180.0F);
                    path.addLineSegment(x + size, y + size, x + width - size / 2.0F, y + size);
                    path.addArc(x + width - size, y + size, size, size, 270.0F, 90.0F);
                    path.addLineSegment(x + width, y + 1.5F * size, x + width, y + height - size / 2.0F);
                } else if (corner == 1) {
                    path.addArc(x + width - size, y + height - 0.75F * size, size / 2.0F, size / 2.0F, 180.0F, 180.0F);
                    path.startFigure();
                    path.addLineSegment(x + width - size / 2.0F, y + height - size / 2.0F, x + width - size / 2.0F, y + height - size);
                    path.addLineSegment(x + width - size / 2.0F, y + height - size, x + width - size, y + height - size);
                    path.addLineSegment(x + width - size, y + height - size, x + width - size, y + height - size / 2.0F);
                } else if (corner == 2) {
                    path.addArc(x + width - size, y + height - 0.75F * size, size / 2.0F, size / 2.0F, 0.0F, -180.0F);
                    path.addArc(x + width - size, y + height - size, size, size, 180.0F, -270.0F);
                    path.addLineSegment(x + width - size / 2.0F, y + height - size, x + width - size / 2.0F, y + height - size / 2.0F);
                } else if (corner == 3) {
                    path.addLineSegment(x, y + height - 1.5F * size, x, y + size / 2.0F);
                    path.addArc(x, y, size, size, 180.0F, 180.0F);
                    path.addLineSegment(x + size, y + size / 2.0F, x + size, y + height - 1.5F * size);
                    path.startFigure();
                    path.addArc(x, y + height - 2.0F * size, size, size, 0.0F, -180.0F);
                } else {
                    path.addArc(x + 0.5F * size, y + height - 1.75F * size, size / 2.0F, size / 2.0F, 180.0F, -180.0F);
                    path.addArc(x, y + height - 2.0F * size, size, size, 0.0F, -90.0F);
                    path.closeFigure();
                }
                break;
            // Direction 3 is direction 1 turned both ways: the body starts at the bottom-left curl
            // and the roll sits at the right, above the bottom line.
            case 3:
                if (corner == 0) {
                    path.addArc(x, y + height - size, size, size, 180.0F, 90.0F);
                    path.addLineSegment(x + size / 2.0F, y + height - size, x + width - size / 2.0F, y + height - size);
                    path.addArc(x + width - size, y + height - 2.0F * size, size, size, 90.0F, -180.0F);
                    path.addLineSegment(x + width - size / 2.0F, y + height - 2.0F * size, x + width - size / 2.0F, y + height - 1.5F * size);
                    path.addArc(x + width - size, y + height - 1.75F * size, size / 2.0F, size / 2.0F, 0.0F, 180.0F);
                    path.addLineSegment(x + width - size, y + size, x + size / 2.0F, y + size);
                    path.addArc(x, y + size, size, size, 270.0F, -90.0F);
                    path.addLineSegment(x, y + 1.5F * size, x, y + height - size / 2.0F);
                } else if (corner == 1) {
                    path.addArc(x + 0.5F * size, y + height - 0.75F * size, size / 2.0F, size / 2.0F, 180.0F, 180.0F);
                    path.startFigure();
                    path.addLineSegment(x + size, y + height - size / 2.0F, x + size, y + height - size);
                    path.addLineSegment(x + size, y + height - size, x + size / 2.0F, y + height - size);
                    path.addLineSegment(x + size / 2.0F, y + height - size, x + size / 2.0F, y + height - size / 2.0F);
                } else if (corner == 2) {
                    path.addArc(x + size / 2.0F, y + height - 0.75F * size, size / 2.0F, size / 2.0F, 180.0F, 180.0F);
                    path.addArc(x, y + height - size, size, size, 0.0F, 270.0F);
                } else if (corner == 3) {
                    path.addLineSegment(x + width, y + height - 1.5F * size, x + width, y + size / 2.0F);
                    path.addArc(x + width - size, y, size, size, 0.0F, -180.0F);
                    path.addLineSegment(x + width - size, y + size / 2.0F, x + width - size, y + height - 1.5F * size);
                    path.startFigure();
                    path.addArc(x + width - size, y + height - 2.0F * size, size, size, 180.0F, 180.0F);
                } else {
                    path.addArc(x + width - size, y + height - 1.75F * size, size / 2.0F, size / 2.0F, 0.0F, 180.0F);
                    path.addArc(x + width - size, y + height - 2.0F * size, size, size, 180.0F, 90.0F);
                    path.closeFigure();
                }
                break;
            // Direction 4 is direction 1 mirrored left to right: the body starts at the top-left
            // curl and the roll sits at the right, below the top line.
            case 4:
                if (corner == 0) {
                    path.addArc(x, y, size, size, 180.0F, -90.0F);
                    path.addLineSegment(x + size / 2.0F, y + size, x + width - size / 2.0F, y + size);
                    path.addArc(x + width - size, y + size, size, size, 270.0F, 180.0F);
                    path.addLineSegment(x + width - size / 2.0F, y + 2.0F * size, x + width - size / 2.0F, y + 1.5F * size);
                    path.addArc(x + width - size, y + 1.25F * size, size / 2.0F, size / 2.0F, 0.0F, -180.0F);
                    path.addLineSegment(x + width - size, y + height - size, x + size / 2.0F, y + height - size);
                    path.addArc(x, y + height - 2.0F * size, size, size, 90.0F, 90.0F);
                    path.addLineSegment(x, y + height - 1.5F * size, x, y + size / 2.0F);
                } else if (corner == 1) {
                    path.addArc(x + 0.5F * size, y + 0.25F * size, size / 2.0F, size / 2.0F, 180.0F, -180.0F);
                    path.startFigure();
                    path.addLineSegment(x + size, y + size / 2.0F, x + size, y + size);
                    path.addLineSegment(x + size, y + size, x + size / 2.0F, y + size);
                    path.addLineSegment(x + size / 2.0F, y + size, x + size / 2.0F, y + size / 2.0F);
                } else if (corner == 2) {
                    path.addArc(x + size / 2.0F, y + 0.25F * size, size / 2.0F, size / 2.0F, 180.0F, -180.0F);
                    path.addArc(x, y, size, size, 0.0F, -270.0F);
                } else if (corner == 3) {
                    path.addLineSegment(x + width, y + 1.5F * size, x + width, y + height - size / 2.0F);
                    path.addArc(x + width - size, y + height - size, size, size, 0.0F, 180.0F);
                    path.addLineSegment(x + width - size, y + height - size / 2.0F, x + width - size, y + 1.5F * size);
                    path.startFigure();
                    path.addArc(x + width - size, y + size, size, size, 180.0F, -180.0F);
                } else {
                    path.addArc(x + width - size, y + 1.25F * size, size / 2.0F, size / 2.0F, 0.0F, -180.0F);
                    path.addArc(x + width - size, y + size, size, size, 180.0F, -90.0F);
                    path.closeFigure();
                }
        }

        // A new path is created on every call, so the five calls in drawBorder give five
        // independent paths.
        return path;
    }
}
