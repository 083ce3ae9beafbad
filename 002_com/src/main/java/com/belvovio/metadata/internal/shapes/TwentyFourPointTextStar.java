/*
 * Builds a twenty-four-pointed star outline inside the given bounds and draws its label in a box
 * shrunk by the star's inset. buildPath takes the inner depth from the first guide of the
 * PresetGeometryContext geometry, or a default, and stores it in the inset field. renderLabel
 * reads that field, so it must run after buildPath or the box is not shrunk. The text rectangle,
 * line, font, alignment and insets all come from PresetGeometryContext.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.rendering.shapes.platform.core.NumberConverter;
import com.belvovio.metadata.internal.imaging.rendering.shapes.platform.core.drawing.PointF;
import com.belvovio.metadata.internal.imaging.rendering.shapes.platform.core.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.rendering.shapes.platform.core.drawing.drawing2d.GraphicsPath;

class TwentyFourPointTextStar extends ShapeBase {

    /**
     * This is the inner ellipse's vertical radius from the latest buildPath call; it stays 0 until
     * buildPath has run.
     */
    private float inset = 0.f;

    TwentyFourPointTextStar(RenderContext2 renderContext, float x, float y, ShapeStyle shapeStyle) {
        super(renderContext, x, y, shapeStyle);

    }

    @Override
    GraphicsPath buildPath(RectangleF bounds) {
        float x = bounds.getX();
        float y = bounds.getY();
        float w = bounds.getWidth();
        float h = bounds.getHeight();
        float amount = 0;
        // amount is (h / 2) * (1 - guide / 10800); with the default factor, h = 96 gives 37.
        if (PresetGeometryContext.geometry.guides.size() > 0) {
            amount = (float) ((h / 2) * (1 - ((NumberConverter.toFloat(((GuideValue) PresetGeometryContext.geometry.guides.get(0)).getValue()) / 10800.0f))));
        } else
            amount = (float) ((h / 2) * 0.7708333f);

        inset = amount;

        double deg = 15.0;
        float w2 = w;
        // This reduces to 2 * inset, and w3 keeps the inner ellipse in the outer one's
        // proportions.
        float h2 = (float)(h - 2.0f * ((bounds.getHeight() / 2.0f) - inset));
        float w3 = ((h2 * w2) / h);

        GraphicsPath graphicsPath = new GraphicsPath();
        PointF[] pathPoints = new PointF[3];

        // Each step adds outer vertex -> inner vertex -> next outer vertex.
        for (int i = 0; i < 24; i++) {
            // Step 23 ends at 360 degrees, on the first vertex, which closes the outline.
            pathPoints[0] = new PointF(((int) (x + (w2 / 2) + Math.cos(AngleMath.toRadians(i * deg)) * (w2 / 2))),
                    ((int) (y + (h / 2) + (-Math.sin(AngleMath.toRadians(i * deg)) * (h / 2)))));
            pathPoints[2] = new PointF(((int) (x + (w2 / 2) + Math.cos(AngleMath.toRadians((i + 1) * deg)) * (w2 / 2))),
                    ((int) (y + (h / 2) + (-Math.sin(AngleMath.toRadians((i + 1) * deg)) * (h / 2)))));
            pathPoints[1] = new PointF(((int) (x + (w2 / 2) + Math.cos(AngleMath.toRadians(7.5 + (i * deg))) * (w3 / 2))),
                    ((int) (y + (h / 2) + (-Math.sin(AngleMath.toRadians(7.5 + (i * deg))) * (h2 / 2)))));

            graphicsPath.addLine(pathPoints[0], pathPoints[1]);
            graphicsPath.addLine(pathPoints[1], pathPoints[2]);
        }

        return graphicsPath;
    }

    @Override
    void renderLabel() throws Exception {
        // This clears any transform left on Graphics, so the label is placed in untransformed
        // coordinates.
        Graphics.resetTransform();

        RectangleF rect = PresetGeometryContext.getTextRect();
        // Together with the inset / 2 shift below, this trims inset from the box and centres it: a
        // 200 x 150 box with inset 37 becomes 163 x 113, moved 18.5 right and down.
        rect.setWidth(rect.getWidth() - inset);
        rect.setHeight(rect.getHeight() - inset);


        if (!PresetGeometryContext.getLine().isNone())
            rect.inflate(-(PresetGeometryContext.getLine().getWidth() / 2.0f), -(PresetGeometryContext.getLine().getWidth() / 2.0f));

        float gap = BrushFactory.measureIndent(PresetGeometryContext.getFont().getSize());

        // The indent gap applies only when the matching side inset truncates to 0: codes 257 or
        // 512 move the left edge, and 528 or 259 trim the width.
        if ((PresetGeometryContext.getTextAlignment() == 257
                || PresetGeometryContext.getTextAlignment() == 512) && (int) PresetGeometryContext.getTextInsets().getLeft() == 0) {
            rect.setX(rect.getX() + gap);
        } else if ((PresetGeometryContext.getTextAlignment() == 528
                || PresetGeometryContext.getTextAlignment() == 259) && (int) PresetGeometryContext.getTextInsets().getRight() == 0) {

            rect.setWidth( (rect.getWidth() - gap));
        }

        rect.setX(rect.getX() + (float) PresetGeometryContext.getTextInsets().getLeft()
                + inset / 2.0f);
        rect.setY(rect.getY() + (float) PresetGeometryContext.getTextInsets().getTop() + inset / 2.0f);

        // Keep the text box at least one font line high, centred on the original box.
        int minHeight = PresetGeometryContext.getFont().getHeight();

        if (rect.getHeight() < minHeight) {
            // For example, a 10-high box with a 16-high font moves up 3 and becomes 16 high.
            float delHeight = ((float) (minHeight - rect.getHeight()) / 2.0f);
            rect = new RectangleF(rect.getX(), rect.getY() - delHeight, rect.getWidth(), minHeight);
        }

        // A text that is a single newline draws nothing.
        if (PresetGeometryContext.getText().equals("\n"))
            return;
        BrushFactory.drawText(Graphics, PresetGeometryContext, rect, PresetGeometryContext.getText(),
                PresetGeometryContext.getTextFormat(),
                PresetGeometryContext.getFont(), PresetGeometryContext.getTextBrush(),
                PresetGeometryContext.getTextAlignment(), PresetGeometryContext.getTextDirection());
    }
}
