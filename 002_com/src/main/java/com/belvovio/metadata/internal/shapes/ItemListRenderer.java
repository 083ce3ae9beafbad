/*
 * Renders a list-style form for a shape whose content carries an item list style. It draws a
 * filled, bordered frame, a subtitle with a rule beneath it, a right-aligned label, a footer, a
 * row of items side by side, and last a row with two arrow boxes and a counter box. drawShape runs
 * these steps in a fixed order and threads a running vertical position Y through them; each step
 * that returns a value gives the position below what it drew. prepareBounds must run first,
 * because it sets the bounds field that the subtitle, label, item and arrow steps read for the
 * right edge. All drawing happens between a save and a restore of the graphics state.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.graphics.pen.BrushStyle;
import com.belvovio.metadata.internal.imaging.vector.shapes.platform.system.StringHelper;
import com.belvovio.metadata.internal.imaging.vector.shapes.platform.system.drawing.ColorFill;
import com.belvovio.metadata.internal.imaging.vector.shapes.platform.system.drawing.Font;
import com.belvovio.metadata.internal.imaging.vector.shapes.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.imaging.vector.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.vector.shapes.platform.system.drawing.SizeF;
import com.belvovio.metadata.internal.imaging.vector.shapes.platform.system.drawing.TextFormat;
import com.belvovio.metadata.internal.imaging.vector.shapes.platform.system.drawing.drawing2d.ColorBlend;
import com.belvovio.metadata.internal.imaging.vector.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.imaging.vector.shapes.platform.system.drawing.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.imaging.vector.shapes.platform.system.drawing.drawing2d.LinearGradientBrush;

class ItemListRenderer extends ShapeRenderer {
    /**
     * Horizontal inset from both the left and right edges of bounds: X starts at bounds.x + 6, and
     * right-aligned content ends 6 short of bounds.right.
     */
    private float padding = 6.0f;
    /**
     * Vertical gap added after each text block and after the rule; the footer and the item row
     * each add two of them.
     */
    private float spacing = 5.0f;
    /**
     * Frame rectangle set by prepareBounds on each drawShape call; it is null until then, so the
     * helpers that read it must not run first.
     */
    private RectangleF bounds;

    ItemListRenderer(RenderContext2 context, float xOffset, float yOffset, ShapeOptions shapeOptions) throws Exception {
        super(context, xOffset, yOffset, shapeOptions);
    }

    /**
     * Builds a pen of the given color and width and also turns graphics flag 4 on, the same flag
     * drawShape sets after saving state.
     */
    BrushStyle createPen(DrawingColor color, float width) {
        BrushStyle pen = new BrushStyle(color, width);
        Graphics.setFlag(4, true);
        return pen;
    }

    @Override
    void drawShape() throws Exception {
        ItemListStyle style = shape.content.getItemListStyle();
        // Without an item list style, nothing is drawn and the graphics state is not saved or
        // changed.
        if (style == null) return;

        // The saved state is restored at the end, so the flag and any other state set while
        // drawing do not carry past this shape.
        GraphicsState g = Graphics.save();
        Graphics.setFlag(4, true);

        prepareBounds(style);

        // Подготовка координат
        float X = this.bounds.getX() + this.padding;
        // Example: a frame at (100, 50) gives X = 106 and Y = 55; X stays fixed while Y moves down
        // with each step.
        float Y = bounds.getY() + spacing;

        // Subtitle
        Y = drawSubtitle(style, X, Y);

        // Label
        drawRightLabel(style, Y);

        //Footer
        Y = drawFooter(style, X, Y);

        // Continuing the example, a subtitle 14 high puts the rule at 74 and returns 79. The label
        // and footer both start at 79, and a footer 12 high returns 79 + 12 + 10 = 101, where the
        // items begin.
        Y = layoutItems(style, X, Y);

        // The arrow row sits below the lowest item, at the position layoutItems returns.
        drawHeader(style, X, Y);

        Graphics.restore(g);
    }

    /**
     * Draws two gray outlined squares, one at x and one ending padding short of the right edge,
     * each holding a dark gray triangle, plus a counter box 2 units right of the left square.
     */
    private void drawHeader(ItemListStyle style, float x, float y) {
        // Draw Arrows.
        RectangleF a1Rect = new RectangleF(
                x, y,
                style.arrowBoxSize,
                style.arrowBoxSize);
        RectangleF a2Rect = new RectangleF(
                bounds.getRight() - padding - style.arrowBoxSize, y,
                style.arrowBoxSize,
                style.arrowBoxSize);
        GraphicsPath arrow = new GraphicsPath();
        arrow.addRectangle(a1Rect);
        arrow.addRectangle(a2Rect);
        BrushStyle p = createPen(DrawingColor.getGray(), 1);
        Graphics.drawPath(p, arrow);

        // Draw Arrows
        PointF pt1 = new PointF(x + style.arrowInset, y + style.arrowBoxSize / 2.0f);
        // With pt1 as the tip at mid-height, pt2 and pt3 form a base 5 units to its right,
        // spanning 4 above and 4 below, so this triangle points left.
        PointF pt2 = new PointF(x + style.arrowInset + 5, y - 4 + style.arrowBoxSize / 2.0f);
        PointF pt3 = new PointF(x + style.arrowInset + 5, y + 4 + style.arrowBoxSize / 2.0f);

        // pt4 to pt6 mirror pt1 to pt3 from the right box: the tip is arrowInset in from its outer
        // edge and the base is 5 toward the center, so the two triangles point away from each
        // other.
        PointF pt4 = new PointF(bounds.getRight() - padding - style.arrowInset, y + style.arrowBoxSize / 2.0f);
        PointF pt5 = new PointF(bounds.getRight() - padding - style.arrowInset - 5, y - 4 + style.arrowBoxSize / 2.0f);
        PointF pt6 = new PointF(bounds.getRight() - padding - style.arrowInset - 5, y + 4 + style.arrowBoxSize / 2.0f);

        GraphicsPath arrowHeads = new GraphicsPath();
        arrowHeads.addPolygon(new PointF[]{pt1, pt2, pt3});
        arrowHeads.addPolygon(new PointF[]{pt4, pt5, pt6});
        Graphics.fillPath(new ColorFill(DrawingColor.getDarkGray()), arrowHeads);

        // Draw count rectangle
        RectangleF r = new RectangleF(x + style.arrowBoxSize + 2, y, style.counterWidth, style.counterHeight);
        // The counter box is counterWidth by counterHeight, starts at the same y and reuses the
        // gray pen, 1 wide, of the arrow boxes.
        GraphicsPath titleRect = new GraphicsPath();
        titleRect.addRectangle(r);
        Graphics.drawPath(p, titleRect);
    }

    /**
     * Lays items out left to right, each shifted by the summed widths of the items before it.
     * Returns 2 * spacing below the lowest item bottom, or y + 10 when there are no items.
     */
    private float layoutItems(ItemListStyle style, float x, float y) {
        int itemsCount = style.items.size();

        // Height skipped for an item with no name; after each named item it becomes that item's
        // title height and carries over to later items.
        float h = 20f;

        float Y = y;
        for (int i = 0; i < itemsCount; i++) {
            ListItem item = (ListItem) style.items.get(i);
            // Example: widths 80, 60 and 90 put the third item at x + 140.
            float X = x + sumItemWidths(style, i);

            // Every item starts at the same top; drawItem moves it down below its texts.
            float[] height = {h};
            float[] top = {y};
            drawItem(height, item, X, top);
            h = height[0];
            float itemY = top[0];

            // Draw item background
            RectangleF rect = new RectangleF(X, itemY, item.width - style.itemGap, item.height);
            // The background starts where drawItem left off, below the item's texts, and is
            // narrowed by itemGap to leave a gap before the next item.
            GraphicsPath itemRect = new GraphicsPath();
            itemRect.addRectangle(rect);
            if (item.fill.isGradient()) {
                // Both gradient colors are resolved against the shape's color scheme; the blend
                // puts the start color at position 0 and the end color at 1.
                DrawingColor color1 = item.fill.startColor.resolve(shape.getColorScheme());
                DrawingColor color2 = item.fill.endColor.resolve(shape.getColorScheme());

                LinearGradientBrush gradient = new LinearGradientBrush(rect, color1,
                        color2, 1);
                ColorBlend blend = new ColorBlend();
                blend.setColors(new DrawingColor[]{color1, color2});
                blend.setPositions(new float[]{0, 1});
                gradient.setInterpolationColors(blend);
                Graphics.fillPath(gradient, itemRect);
            } else {
                Graphics.fillPath(new ColorFill(item.fill.getFillColor()), itemRect);
            }
            float itemBottom = itemY + item.height;
            // Compared with the running maximum, so Y ends up as the lowest item bottom.
            if (itemBottom > Y) {
                Y = itemBottom;
            }
        }
        // Example: item bottoms of 180 and 210 leave Y at 210, and the method returns 220.
        return Y + 2 * spacing;
    }

    // h and y are single-element arrays so that their new values reach the caller.
    private void drawItem(float[] h, ListItem item, float x, float[] y) {
        // Draw item name
        if (StringHelper.isNullOrEmpty(item.name)) {
            // Without a name, the name slot is skipped by the carried height plus spacing, and h
            // keeps its value.
            y[0] += (h[0] + spacing);
        } else {
            FontInfo2 fontInfo = item.nameStyle.getFont();
            Font nameFont = new Font(fontInfo.getName(),
                    (float) fontInfo.getSize(),
                    fontInfo.getStyle());
            SizeF titleSize = Graphics.measureString(item.name, nameFont, Integer.MAX_VALUE, TextFormat.getDefault());
            Graphics.drawString(item.name, nameFont, new ColorFill(fontInfo.getColor()), x, y[0]);
            // Example: y = 101 and a title 15 high move y to 121 and set h to 15; a description 12
            // high then moves y to 138.
            y[0] = y[0] + (titleSize.getHeight() + spacing);
            h[0] = titleSize.getHeight();
        }


        // Draw item description
        FontInfo2 fontInfo = item.descriptionStyle.getFont();
        Font textFont = new Font(fontInfo.getName(),
                (float) fontInfo.getSize(),
                fontInfo.getStyle());
        SizeF textSize = Graphics.measureString(item.description, textFont, Integer.MAX_VALUE, TextFormat.getDefault());
        // The description box runs from x to padding short of the frame's right edge, and its
        // height is measured without a width limit.
        Graphics.drawString(item.description, textFont, new ColorFill(fontInfo.getColor()),
                new RectangleF(x, y[0], bounds.getRight() - padding - x, textSize.getHeight()));
        y[0] += textSize.getHeight() + spacing;
    }

    /**
     * Draws the footer text at (x, y) and returns the position below it plus two spacings.
     */
    private float drawFooter(ItemListStyle style, float x, float y) {
        FontInfo2 fontInfo = style.footerStyle.getFont();
        Font footerFont = new Font(fontInfo.getName(),
                (float) fontInfo.getSize(),
                fontInfo.getStyle());
        SizeF footerSize = Graphics.measureString(style.footer, footerFont, Integer.MAX_VALUE, TextFormat.getDefault());
        Graphics.drawString(style.footer, footerFont, new ColorFill(fontInfo.getColor()), x, y);
        return y + (footerSize.getHeight() + 2 * spacing);
    }

    private void drawRightLabel(ItemListStyle style, float y) {
        FontInfo2 fontInfo = style.labelStyle.getFont();
        Font labelFont = new Font(fontInfo.getName(),
                (float) fontInfo.getSize(),
                fontInfo.getStyle());
        SizeF labelSize = Graphics.measureString(style.label, labelFont, Integer.MAX_VALUE, TextFormat.getDefault());
        // Right-aligned: the text ends padding short of the frame's right edge, so a label 50 wide
        // with bounds.right at 400 starts at 344.
        Graphics.drawString(style.label, labelFont, new ColorFill(fontInfo.getColor()),
                bounds.getRight() - padding - labelSize.getWidth(), y);
    }

    private float drawSubtitle(ItemListStyle style, float x, float y) {
        FontInfo2 fontInfo = style.subtitleStyle.getFont();
        Font subtitleFont = new Font(fontInfo.getName(),
                (float) fontInfo.getSize(),
                fontInfo.getStyle());
        SizeF subtitleSize = Graphics.measureString(style.subtitle, subtitleFont, Integer.MAX_VALUE, TextFormat.getDefault());
        Graphics.drawString(style.subtitle, subtitleFont, new ColorFill(fontInfo.getColor()), x, y);
        y = y + (subtitleSize.getHeight() + spacing);

        // The rule takes its color from border item 1 and its width from the shape's line width,
        // and spans from x to padding short of the right edge.
        DrawingColor pen = style.frame.getBorder().getItem(1).getColor();
        Graphics.drawLine(createPen(pen, shape.getLine().getWidth()),
                x, y,
                bounds.getRight() - padding, y);

        // Returns one spacing below the rule, which is where the label and footer start.
        return y + spacing;
    }

    /**
     * The frame takes its position from the shape's frame but its size from the style's width and
     * height.
     */
    private void prepareBounds(ItemListStyle style) throws Exception {
        // Draw Form
        bounds = new RectangleF(
                shape.getFrame().getX(),
                shape.getFrame().getY(),
                style.width,
                style.height);
        GraphicsPath g = new GraphicsPath();
        g.addRectangle(bounds);

        // Draw border
        DrawingColor pen = style.frame.getBorder().getItem(1).getColor();
        // The border is stroked 2 wide in the color of border item 1, then the same rectangle is
        // filled with the frame's fill color.
        Graphics.drawPath(createPen(pen, 2), g);

        // Fill form
        Graphics.fillPath(new ColorFill(style.frame.getFillColor()), g);
    }

    /**
     * Sums the widths of the items before index; index 0 gives 0.
     */
    private float sumItemWidths(ItemListStyle style, int index) {
        float width = 0;
        for (int i = 0; i < index; i++) {
            ListItem item = (ListItem) style.items.get(i);
            width += item.width;
        }
        return width;
    }
}
