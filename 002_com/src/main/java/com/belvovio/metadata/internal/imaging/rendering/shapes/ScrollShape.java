/*
 * Draws a horizontal scroll as five separate paths: a centre band, two rolled ends and two folds.
 * Its proportions come from the shape record's property list, in 1/21600 units. drawShape builds
 * each part with buildPath and gives each its own pen, shaded for the two folds. It strokes the
 * parts if the line is not empty, fills them if the fill is not empty, and then has the base class
 * draw the text. buildPath recomputes insetX and insetY from the properties on every call, so all
 * five parts share the same proportions.
 */
package com.belvovio.metadata.internal.imaging.rendering.shapes;

import com.belvovio.metadata.internal.imaging.rendering.shapes.compat.system.NumberConverter;
import com.belvovio.metadata.internal.imaging.rendering.shapes.compat.system.drawing.Pen;
import com.belvovio.metadata.internal.imaging.rendering.shapes.compat.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.rendering.shapes.compat.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.imaging.rendering.shapes.painting.brushes.Brush;

class ScrollShape extends ShapeBase {

    /**
     * Insets rewritten by every buildPath call; between calls they hold the last call's results
     * only.
     */
    private float insetX = 0;
    private float insetY = 0;

    ScrollShape(RenderContext2 renderContext, float left, float top, ShapeStyle style) {
        super(renderContext, left, top, style);
    }

    @Override
    void drawShape() throws Exception {
        float x1 = this.presetContext.getLeft();
        float y1 = this.presetContext.getTop();
        float x2 = this.presetContext.getWidth();
        float y2 = this.presetContext.getHeight();
        RectangleF rect = new RectangleF(x1, y1, x2, y2);
        // A single brush is made and reused to fill all five parts.
        Brush brush = BrushFactory.createBrush(this.presetContext.getFill());

        GraphicsPath sp16 = this.buildPath(x1, y1, x2, y2, 0);
        // Each part gets a pen built from its own path. The two folds use createShadedPen with the
        // fixed arguments 0.8 and 0, the others a plain pen.
        Pen pen_16 = BrushFactory.createPen(this.presetContext.getLine(), sp16);
        GraphicsPath sp17 = this.buildPath(x1, y1, x2, y2, 1);
        Pen pen_17 = BrushFactory.createPen(this.presetContext.getLine(), sp17);
        GraphicsPath sp18 = this.buildPath(x1, y1, x2, y2, 2);
        Pen pen_18 = BrushFactory.createPen(this.presetContext.getLine(), sp18);
        GraphicsPath sp19 = this.buildPath(x1, y1, x2, y2, 3);
        Pen pen_19 = BrushFactory.createShadedPen(this.presetContext.getLine(), sp19, 0.8f, 0f);
        GraphicsPath sp20 = this.buildPath(x1, y1, x2, y2, 4);
        Pen pen_20 = BrushFactory.createShadedPen(this.presetContext.getLine(), sp20, 0.8f, 0f);

        // Outlines come first and fills second, so a fill is painted over the inner side of any
        // overlapping stroke.
        if (!this.presetContext.getLine().isEmpty()) {
            this.graphics.drawPath(pen_16, sp16);
            this.graphics.drawPath(pen_17, sp17);
            this.graphics.drawPath(pen_18, sp18);
            this.graphics.drawPath(pen_19, sp19);
            this.graphics.drawPath(pen_20, sp20);
        }
        if (!this.presetContext.getFill().isEmpty()) {
            this.graphics.fillPath(brush, sp16);
            this.graphics.fillPath(brush, sp17);
            this.graphics.fillPath(brush, sp18);
            this.graphics.fillPath(brush, sp19);
            this.graphics.fillPath(brush, sp20);
        }
        // Text is drawn last so it lies above the filled scroll.
        super.drawShapeText();
    }

    // location: 0 = centre band, 1 and 2 = left and right ends, 3 and 4 = left and right folds
    GraphicsPath buildPath(float x1, float y1, float x2, float y2, int location) {
        GraphicsPath shapePath = new GraphicsPath();
        // With exactly two properties, the first sets insetY against the height and the second
        // sets insetX against a third of the width. E.g. values 10800 and 21600 on a 300 by 200
        // shape give insetY 100 and insetX 100.
        if (this.presetContext.shapeRecord.properties.size() == 2) {
            this.insetY = this.presetContext.getHeight() * NumberConverter.toFloat(((ShapeProperty) this.presetContext.shapeRecord.properties.get(0)).getValue()) / 21600;
            this.insetX = ((this.presetContext.getWidth() / 3) * NumberConverter.toFloat(((ShapeProperty) this.presetContext.shapeRecord.properties.get(1)).getValue())) / 21600;
        } else if (this.presetContext.shapeRecord.properties.size() == 1) {
            // With one property, its id chooses what it sets: 327 sets insetY, 328 sets insetX,
            // and the other inset keeps its default. Any other id leaves both at their defaults.
            if (((ShapeProperty) this.presetContext.shapeRecord.properties.get(0)).getId() == 327)
                this.insetY = this.presetContext.getHeight() * NumberConverter.toFloat(((ShapeProperty) this.presetContext.shapeRecord.properties.get(0)).getValue()) / 21600;
            else
                this.insetY = (this.presetContext.getHeight() * 5452) / 21600;

            if (((ShapeProperty) this.presetContext.shapeRecord.properties.get(0)).getId() == 328)
                this.insetX = ((this.presetContext.getWidth() / 3) * NumberConverter.toFloat(((ShapeProperty) this.presetContext.shapeRecord.properties.get(0)).getValue())) / 21600;
            else
                this.insetX = ((this.presetContext.getWidth() / 3) * 18753) / 21600;

        } else {
            // No properties, or more than two, use both defaults. E.g. height 21600 and width
            // 64800 give insetY 5452 and insetX 18753.
            this.insetY = (this.presetContext.getHeight() * 5452) / 21600;
            this.insetX = ((this.presetContext.getWidth() / 3) * 18753) / 21600;
        }

        // cornerSize1 is the width each end takes, cornerSize2 the y offset of the band's lower
        // edge, and cornerSize3 what remains below it. With the default example: cornerSize1 =
        // 32400 - 18753 = 13647, cornerSize2 = 16148, cornerSize3 = 5452.
        float cornerSize1 = x2 / 2 - this.insetX;
        float cornerSize2 = y2 - this.insetY;
        float cornerSize3 = y2 - cornerSize2;

        if (location == 0) {
            // Centre band: the lower edge with arcs at both ends, then a second figure for the
            // right side, top edge and left side. Unlike the scroll box, no text area is stored
            // here.
            shapePath.addArc(x1 + cornerSize1, y1 + cornerSize2, (x2 * 0.0555f), 0 + cornerSize3 / 2, 180, 90);
            shapePath.addLine(x1 + cornerSize1 + x2 * 0.0277f, y1 + cornerSize2, x1 + x2 - (x2 * 0.0277f) - cornerSize1, y1 + cornerSize2);
            shapePath.addArc(x1 + x2 - (x2 * 0.0555f) - cornerSize1, y1 + cornerSize2, (x2 * 0.0555f), 0 + cornerSize3 / 2, -90, 90);
            shapePath.startFigure();
            shapePath.addLine(x1 + x2 - cornerSize1, y1 + y2 - 3 * cornerSize3 / 4, x1 + x2 - cornerSize1, y1 + cornerSize3 / 4);
            shapePath.addArc(x1 + x2 - (x2 * 0.0555f) - cornerSize1, y1 + 0, (x2 * 0.0555f), 0 + cornerSize3 / 2, 0, -90);
            shapePath.addLine(x1 + x2 - cornerSize1 - x2 * 0.0277f, y1 + 0, x1 + cornerSize1 + x2 * 0.0277f, y1 + 0);
            shapePath.addArc(x1 + 0 + cornerSize1, y1 + 0, (x2 * 0.0555f), 0 + cornerSize3 / 2, 270, -90);
            shapePath.addLine(x1 + cornerSize1, y1 + cornerSize3 / 4, x1 + cornerSize1, y1 + y2 - 3 * cornerSize3 / 4);
        } else if (location == 1) {
            // Left end: a closed figure running down the inner edge, round the curl and across to
            // a point at 0.125 of the width, then back to the start.
            shapePath.addLine(x1 + 0, y1 + cornerSize3, x1 + cornerSize1, y1 + cornerSize3);
            shapePath.addLine(x1 + 0 + cornerSize1, y1 + cornerSize3, x1 + 0 + cornerSize1, y1 + y2 - 3 * cornerSize3 / 4);
            shapePath.addArc(x1 + 0 + cornerSize1, y1 + 0 + cornerSize2, (x2 * 0.0555f), 0 + cornerSize3 / 2, 180, -90);
            shapePath.addLine(x1 + 0 + cornerSize1 + x2 * 0.0277f, y1 + y2 - cornerSize3 / 2, x1 + 0 + cornerSize1 + x2 * 0.1f, y1 + y2 - cornerSize3 / 2);
            shapePath.addArc(x1 + cornerSize1 + x2 * 0.0722f, y1 + 0 + cornerSize2 + cornerSize3 / 2, x2 * 0.0555f, cornerSize3 / 2, 270f, 180f);
            shapePath.addLine(x1 + 0, y1 + y2, x1 + x2 * 0.125f, y1 + cornerSize3 + cornerSize2 / 2);
            shapePath.addLine(x1 + x2 * 0.125f, y1 + cornerSize3 + cornerSize2 / 2, x1 + 0, y1 + cornerSize3);
            shapePath.closeFigure();
        } else if (location == 2) {
            // Right end mirrors location 1, with its point at 7/8 of the width.
            shapePath.addLine(x1 + x2, y1 + cornerSize3, x1 + x2 - cornerSize1, y1 + cornerSize3);
            shapePath.addLine(x1 + x2 - cornerSize1, y1 + cornerSize3, x1 + x2 - cornerSize1, y1 + y2 - 3 * cornerSize3 / 4);
            shapePath.addArc(x1 + x2 - (x2 * 0.0555f) - cornerSize1, y1 + cornerSize2, x2 * 0.0555f, cornerSize3 / 2, 0, 90);
            shapePath.addArc(x1 + x2 - cornerSize1 - x2 * 0.1277f, y1 + cornerSize2 + cornerSize3 / 2, x2 * 0.0555f, cornerSize3 / 2, 270, -180);
            shapePath.addLine(x1 + x2, y1 + y2, x1 + 0 + 7 * x2 / 8, y1 + cornerSize3 + cornerSize2 / 2);
            shapePath.addLine(x1 + 0 + 7 * x2 / 8, y1 + cornerSize3 + cornerSize2 / 2, x1 + x2, y1 + cornerSize3);
            shapePath.closeFigure();
        } else if (location == 3) {
            // Left fold: two arcs plus a separate two-line figure, neither closed, so a stroke
            // leaves them open.
            shapePath.addArc(x1 + cornerSize1, y1 + cornerSize2, (x2 * 0.0555f), 0 + cornerSize3 / 2, 270, -180);
            shapePath.addArc(x1 + cornerSize1 + x2 * 0.0722f, y1 + cornerSize2 + cornerSize3 / 2, x2 * 0.0555f, cornerSize3 / 2, 270f, 90f);
            shapePath.startFigure();
            shapePath.addLine(x1 + 0 + cornerSize1 + x2 * 0.1277f, y1 + y2 - cornerSize3 / 4, x1 + 0 + cornerSize1 + x2 * 0.1277f, y1 + cornerSize2);
            shapePath.addLine(x1 + 0 + cornerSize1 + x2 * 0.1277f, y1 + cornerSize2, x1 + 0 + cornerSize1 + x2 * 0.0277f, y1 + cornerSize2);
        } else {
            // Right fold mirrors location 3, with its offsets measured from the right end.
            shapePath.addArc(x1 + x2 - (x2 * 0.0555f) - cornerSize1, y1 + cornerSize2, (x2 * 0.0555f), 0 + cornerSize3 / 2, 270, 180);
            shapePath.addArc(x1 + x2 - cornerSize1 - x2 * 0.1277f, y1 + cornerSize2 + cornerSize3 / 2, x2 * 0.0555f, cornerSize3 / 2, 270, -90);
            shapePath.startFigure();
            shapePath.addLine(x1 + x2 - cornerSize1 - x2 * 0.1277f, y1 + y2 - cornerSize3 / 4, x1 + x2 - cornerSize1 - x2 * 0.1277f, y1 + cornerSize2);
            shapePath.addLine(x1 + x2 - cornerSize1 - x2 * 0.1277f, y1 + cornerSize2, x1 + x2 - cornerSize1 - x2 * 0.0277f, y1 + cornerSize2);
        }
        return shapePath;
    }
}
