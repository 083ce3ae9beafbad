/*
 * Draws a horizontal scroll from five separate paths: a centre band, two rolled ends and two
 * folds, then places text inside the band. render builds each part with buildPath. It strokes the
 * parts when the line format is not empty, fills them when the fill format is not empty, and draws
 * the text last. buildPath recomputes insetX and insetY from the preset geometry on every call.
 * The call for location 0 also stores the text area in textRect, which renderText reads, so it
 * must run before renderText.
 */
package com.belvovio.metadata.internal.imaging.rendering.shapes;

import com.belvovio.metadata.internal.imaging.rendering.shapes.compat.system.NumberConverter;
import com.belvovio.metadata.internal.imaging.rendering.shapes.compat.system.drawing.Pen;
import com.belvovio.metadata.internal.imaging.rendering.shapes.compat.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.rendering.shapes.compat.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.imaging.rendering.shapes.painting.brushes.Brush;

class ScrollBoxShape extends ShapeBase2 {

    ScrollBoxShape(RenderContext2 renderContext, float fontSize, float baseSize, ShapeOptions options) throws Exception {
        super(renderContext, fontSize, baseSize, options);
        // Field initializers run after super() returns and before this line, so this value
        // replaces the empty rectangle declared below. It lasts until buildPath(…, 0) replaces it
        // with the band's area.
        textRect = new RectangleF(fontSize, baseSize, options.getBounds().getWidth(), options.getBounds().getHeight());
    }

    /**
     * Horizontal and vertical insets. buildPath rewrites them on each call, so they only hold the
     * last call's results.
     */
    private float insetX = 0;
    private float insetY = 0;
    private RectangleF textRect =new RectangleF();

    @Override
    void render() throws Exception {
        float x1 = shapeContext.getX();
        float y1 = shapeContext.getY();
        float x2 = shapeContext.getShapeWidth();
        float y2 = shapeContext.getShapeHeight();
        // This rectangle path only serves to create the two pens; it is never drawn.
        RectangleF rect = new RectangleF(x1, y1, x2, y2);
        GraphicsPath pth = new GraphicsPath();
        pth.addRectangle(rect);
        // The band and both ends are stroked with this plain pen; the two folds use the shaded pen
        // below.
        Pen pen_16 = TextRenderer.createPen(shapeContext.getLineFormat(), pth);

        Pen pen_17 = TextRenderer.createShadedPen(shapeContext.getLineFormat(), pth);

        Brush brush = TextRenderer.createBrush(shapeContext.getFillFormat());

        // Location 0 is built first, which also sets textRect before renderText runs at the end.
        GraphicsPath sp16 = this.buildPath(x1, y1, x2, y2, 0);
        GraphicsPath sp17 = this.buildPath(x1, y1, x2, y2, 1);
        GraphicsPath sp18 = this.buildPath(x1, y1, x2, y2, 2);
        GraphicsPath sp19 = this.buildPath(x1, y1, x2, y2, 3);
        GraphicsPath sp20 = this.buildPath(x1, y1, x2, y2, 4);

        // Outlines are drawn before fills, so where a fill overlaps a stroke the fill is painted
        // on top.
        if (!shapeContext.getLineFormat().isEmpty()) {
            graphics.drawPath(pen_16, sp16);
            graphics.drawPath(pen_16, sp17);
            graphics.drawPath(pen_16, sp18);
            graphics.drawPath(pen_17, sp19);
            graphics.drawPath(pen_17, sp20);
        }
        if (!shapeContext.getFillFormat().isEmpty()) {
            graphics.fillPath(brush, sp16);
            graphics.fillPath(brush, sp17);
            graphics.fillPath(brush, sp18);
            graphics.fillPath(brush, sp19);
            graphics.fillPath(brush, sp20);
        }
        // Runs after all parts are painted so the text sits above them, inside the textRect set by
        // buildPath(…, 0).
        this.renderText();
    }


    // location: 0 = centre band (also sets the text area), 1 and 2 = left and right ends, 3 and 4 = left and right folds
    GraphicsPath buildPath(float x1, float y1, float x2, float y2, int location) {
        GraphicsPath shapePath = new GraphicsPath();
        if (shapeContext.getPresetGeometry() != null) {
            // The first adjust value sets insetY against the full height, the second sets insetX
            // against half the width, both in 1/100000; a single value keeps the default insetX.
            if (shapeContext.getPresetGeometry().adjustValues.size() > 0) {
                // E.g. values 25000 and 40000 on a 400 by 600 shape give insetY = 600 * 25000 /
                // 100000 = 150 and insetX = 200 * 40000 / 100000 = 80.
                insetY = shapeContext.getShapeHeight() * NumberConverter.toFloat(shapeContext.getPresetGeometry().adjustValues.get(0)) / 100000;
                insetX = shapeContext.getPresetGeometry().adjustValues.size() > 1
                        ? shapeContext.getShapeWidth() / 2 * NumberConverter.toFloat(shapeContext.getPresetGeometry().adjustValues.get(1)) / 100000
                        : shapeContext.getShapeWidth() / 2 * 50000 / 100000;
            } else {
                // Defaults: insetY is 0.16667 of the height and insetX a quarter of the width. The
                // same pair is used when there is no preset geometry at all.
                insetY = shapeContext.getShapeHeight() * 16667 / 100000;
                insetX = shapeContext.getShapeWidth() / 2 * 50000 / 100000;
            }
        } else {
            insetY = shapeContext.getShapeHeight() * 16667 / 100000;
            insetX = shapeContext.getShapeWidth() / 2 * 50000 / 100000;
        }

        // cornerSize1 is the width each rolled end takes from the side, cornerSize2 the y offset
        // of the band's lower edge, and cornerSize3 what is left below it. E.g. width 400 gives
        // insetX 100 and cornerSize1 100; height 600 gives insetY about 100 and cornerSize2 about
        // 500.
        float cornerSize1 = x2 / 2 - this.insetX;
        float cornerSize2 = y2 - this.insetY;
        float cornerSize3 = y2 - cornerSize2;

        if (location == 0) {
            // Arcs are 0.0555 of the width wide and cornerSize3/2 tall. Lines start 0.0277 in,
            // half an arc width, so they meet the arc ends. The first figure is the lower edge;
            // the second covers the right side, top edge and left side.
            shapePath.addArc(x1 + cornerSize1, y1 + cornerSize2, (x2 * 0.0555f), 0 + cornerSize3 / 2, 180, 90);
            shapePath.addLine(x1 + cornerSize1 + x2 * 0.0277f, y1 + cornerSize2, x1 + x2 - (x2 * 0.0277f) - cornerSize1, y1 + cornerSize2);
            shapePath.addArc(x1 + x2 - (x2 * 0.0555f) - cornerSize1, y1 + cornerSize2, (x2 * 0.0555f), 0 + cornerSize3 / 2, -90, 90);
            shapePath.startFigure();
            shapePath.addLine(x1 + x2 - cornerSize1, y1 + y2 - 3 * cornerSize3 / 4, x1 + x2 - cornerSize1, y1 + cornerSize3 / 4);
            shapePath.addArc(x1 + x2 - (x2 * 0.0555f) - cornerSize1, y1 + 0, (x2 * 0.0555f), 0 + cornerSize3 / 2, 0, -90);
            shapePath.addLine(x1 + x2 - cornerSize1 - x2 * 0.0277f, y1 + 0, x1 + cornerSize1 + x2 * 0.0277f, y1 + 0);
            shapePath.addArc(x1 + 0 + cornerSize1, y1 + 0, (x2 * 0.0555f), 0 + cornerSize3 / 2, 270, -90);
            shapePath.addLine(x1 + cornerSize1, y1 + cornerSize3 / 4, x1 + cornerSize1, y1 + y2 - 3 * cornerSize3 / 4);
            // The text area lies between the two ends, from the top down to the lower edge. With
            // the example above it is 400 - 2*100 = 200 wide and about 500 tall.
            textRect = new RectangleF(x1 + cornerSize1, y1, x2 - 2 * cornerSize1, cornerSize2);

        } else if (location == 1) {
            // Left end: a closed figure along the top of the end and down its inner edge, round
            // the small curl and across to a point at 0.125 of the width, then back to the start.
            shapePath.addLine(x1 + 0, y1 + cornerSize3, x1 + cornerSize1, y1 + cornerSize3);
            shapePath.addLine(x1 + 0 + cornerSize1, y1 + cornerSize3, x1 + 0 + cornerSize1, y1 + y2 - 3 * cornerSize3 / 4);
            shapePath.addArc(x1 + 0 + cornerSize1, y1 + 0 + cornerSize2, (x2 * 0.0555f), 0 + cornerSize3 / 2 ,  180,  -90);
            shapePath.addLine(x1 + 0 + cornerSize1 + x2 * 0.0277f, y1 + y2 - cornerSize3 / 2, x1 + 0 + cornerSize1 + x2 * 0.1f, y1 + y2 - cornerSize3 / 2);
            shapePath.addArc(x1 + cornerSize1 + x2 * 0.0722f, y1 + 0 + cornerSize2 + cornerSize3 / 2, x2 * 0.0555f, cornerSize3 / 2 ,  270f,  180f);
            shapePath.addLine(x1 + 0, y1 + y2, x1 + x2 * 0.125f, y1 + cornerSize3 + cornerSize2 / 2);
            shapePath.addLine(x1 + x2 * 0.125f, y1 + cornerSize3 + cornerSize2 / 2, x1 + 0, y1 + cornerSize3);

            shapePath.closeFigure();
        } else if (location == 2) {
            // Right end mirrors location 1, with its point at 7/8 of the width.
            shapePath.addLine(x1 + x2, y1 + cornerSize3, x1 + x2 - cornerSize1, y1 + cornerSize3);
            shapePath.addLine(x1 + x2 - cornerSize1, y1 + cornerSize3, x1 + x2 - cornerSize1, y1 + y2 - 3 * cornerSize3 / 4);
            shapePath.addArc(x1 + x2 - (x2 * 0.0555f) - cornerSize1, y1 + cornerSize2, x2 * 0.0555f, cornerSize3 / 2 ,  0,  90);

            shapePath.addArc(x1 + x2 - cornerSize1 - x2 * 0.1277f, y1 + cornerSize2 + cornerSize3 / 2, x2 * 0.0555f, cornerSize3 / 2 ,  270f,  -180f);
            shapePath.addLine(x1 + x2, y1 + y2, x1 + 0 + 7 * x2 / 8, y1 + cornerSize3 + cornerSize2 / 2);
            shapePath.addLine(x1 + 0 + 7 * x2/8 , y1 + cornerSize3 + cornerSize2 / 2, x1 + x2, y1 + cornerSize3);

            shapePath.closeFigure();
        } else if (location == 3) {
            // Left fold: two arcs plus a separate figure of two lines. Neither figure is closed,
            // so a stroke leaves them open.
            shapePath.addArc(x1 + cornerSize1, y1 + cornerSize2, (x2 * 0.0555f), 0 + cornerSize3 / 2,  270,  -180);
            shapePath.addArc(x1 + cornerSize1 + x2 * 0.0722f, y1 + cornerSize2 + cornerSize3 / 2, x2 * 0.0555f, cornerSize3 / 2 , 270f,  90f);

            shapePath.startFigure();
            shapePath.addLine(x1 + 0 + cornerSize1 + x2 * 0.1277f, y1 + y2 - cornerSize3 / 4, x1 + 0 + cornerSize1 + x2 * 0.1277f, y1 + cornerSize2);
            shapePath.addLine(x1 + 0 + cornerSize1 + x2 * 0.1277f, y1 + cornerSize2, x1 + 0 + cornerSize1 + x2 * 0.0277f, y1 + cornerSize2);

        } else {
            // Right fold mirrors location 3 about the centre, using the same 0.1277 and 0.0277
            // offsets measured from the right end.
            shapePath.addArc(x1 + x2 - (x2 * 0.0555f) - cornerSize1, y1 + cornerSize2, (x2 * 0.0555f), 0 + cornerSize3 / 2,  270,  180);

            shapePath.addArc(x1 + x2 - cornerSize1 - x2 * 0.1277f, y1 + cornerSize2 + cornerSize3 / 2, x2 * 0.0555f, cornerSize3 / 2 ,  270,  -90);
            shapePath.startFigure();
            shapePath.addLine(x1 + x2 - cornerSize1 - x2 * 0.1277f, y1 + y2 - cornerSize3 / 4, x1 + x2 - cornerSize1 - x2 * 0.1277f, y1 + cornerSize2);
            shapePath.addLine(x1 + x2 - cornerSize1 - x2 * 0.1277f, y1 + cornerSize2, x1 + x2 - cornerSize1 - x2 * 0.0277f, y1 + cornerSize2);
        }
        return shapePath;
    }

    @Override
    void renderText() throws Exception
    {super.renderTextIn(textRect);}
}
