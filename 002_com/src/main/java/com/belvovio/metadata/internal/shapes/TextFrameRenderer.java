/*
 * Draws a text frame: drawContent draws the stroked path and text, fills the border and registers
 * a hyperlink, then renderBody works out the net flip and lays out the content. The constructor
 * sets canvas flag 4 when the element has text and its font is larger than 14. For the text pass
 * the path angle is negated while exactly one flip is set, and it is restored after drawing.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.office.shapes.common.graphics.BrushStyle;
import com.belvovio.metadata.internal.rendering.office.shapes.platform.system.TypeCast;
import com.belvovio.metadata.internal.rendering.office.shapes.platform.system.drawing.PlotArea;
import com.belvovio.metadata.internal.rendering.office.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.office.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.rendering.office.shapes.platform.system.drawing.drawing2d.Matrix;

class TextFrameRenderer extends ShapeBase2 {

    private boolean useLabel = false;

    TextFrameRenderer(ShapeOwner canvas, float width, float height, ShapeOptions pathStyle) throws Exception {
        super(canvas, width, height, pathStyle);
        // The test is strictly greater than, so a 14-point font leaves the flag unset and 15 sets
        // it.
        if (pathStyle.element.hasTextContent() && pathStyle.getTextFont().getSize() > 14)
            canvas.setFlag(4, true);
    }

    private void drawContent(ShapeOwner canvas, ShapeOptions pathStyle) throws Exception {
        prepare();
        RectangleF rc = pathStyle.getBoundsRect();
        int flag = 0;
        if (!pathStyle.getStrokeStyle().isEmpty()) {
            pathStyle.setStyle(createTransform(rc));

            PathCache path = pathStyle.getStrokeStyle().getRenderer().getCache();
            float angle = path.getAngle();
            // XOR makes the angle negative only when exactly one axis is flipped: a vertical flip
            // alone turns 30 into -30, while both flips keep 30.
            if (!needsFlip(pathStyle)) {
                path.setAngle((pathStyle.isFlipVertical() ^ pathStyle.isFlipHorizontal()) ? - angle : angle);
            }
            drawText(canvas, origin, offset, rc.getWidth(), rc.getHeight());
            // The original angle goes back into the shared path cache, so the negation affects
            // only this drawText call.
            path.setAngle(angle);
        }
        if (!pathStyle.getBorderStyle().isEmpty() && flag == 0) {
            // The offset and width are saved, zeroed while the brush is built, and written back
            // through setOffset and setWidth after the fill.
            int offsetX = pathStyle.getBorderStyle().getOffset(), lineWidth = pathStyle.getBorderStyle().getWidth();
            pathStyle.getBorderStyle().setOffset(0);
            pathStyle.getBorderStyle().setWidth(0);
            BrushStyle pen = TextRenderer.toBrushStyle(pathStyle.getBorderStyle());
            // A width of 0 or 1 fills a PlotArea built from int-truncated bounds, so a left of 4.8
            // becomes 4; wider borders use fillRect with the float bounds.
            if (lineWidth <= 1) {
                canvas.fill(pen, new PlotArea((int) pathStyle.getLeft(), (int) pathStyle.getTop(), (int) pathStyle.getWidth(), (int) pathStyle.getHeight()));
            }
            else {
                canvas.fillRect(pen, pathStyle.getLeft(), pathStyle.getTop(), pathStyle.getWidth(), pathStyle.getHeight());
            }
            pathStyle.getBorderStyle().setOffset(offsetX);
            pathStyle.getBorderStyle().setWidth(lineWidth);
        }
        HyperlinkInfo link = pathStyle.element.getHyperlink();
        // A link is added only when the link, its address and the hidden flag are all present or
        // set.
        if (link != null && link.getAddress() != null && pathStyle.hidden) {
            canvas.addLink(pathStyle.getBoundsRect(), link.getAddress());
        }
    }

    @Override
    GraphicsPath createTransform(RectangleF rc) {
        GraphicsPath path = new GraphicsPath();
        path.setBounds(rc);
        return path;
    }

    @Override
    void renderBody() throws Exception {
        drawContent(canvas, shapeContext);
        RectangleF rect = new RectangleF(shapeContext.getBoundsRect().getLocation(), shapeContext.getBoundsRect().getSize());
        boolean vflip = shapeContext.isFlipVertical(), hflip = shapeContext.isFlipHorizontal();
        // When visibleFlag is false, each ContainerNode ancestor toggles the flips, so two
        // vertically flipped ancestors cancel: a shape with vflip true and one flipped parent ends
        // with vflip false.
        if (!shapeContext.visibleFlag) {
            ContainerNode gp = TypeCast.as(shapeContext.element.getParent(), ContainerNode.class);
            while (gp != null) {
                vflip ^= gp.isFlipVertical();
                hflip ^= gp.isFlipHorizontal();
                gp = TypeCast.as(gp.getParent(), ContainerNode.class);
            }
        }
        float x = rect.getX() + rect.getWidth() / 2, y = rect.getY() + rect.getHeight() / 2;

        switch (TextRenderer.getFlipMode(vflip, hflip)) {
            case 2:
            case 4:
                // The matrix negates x and adds twice the centre, mirroring about the vertical
                // line through the centre; with x = 50, a point at 30 maps to 70.
                Matrix mx = new Matrix(-1, 0, 0, 1, 2 * x, 0);
                canvas.applyMatrix(mx);
                break;
        }
        // Layout runs after the mirror is applied, so flip modes 2 and 4 draw their laid-out
        // content reversed horizontally.
        applyLayout(rect);
    }
}
