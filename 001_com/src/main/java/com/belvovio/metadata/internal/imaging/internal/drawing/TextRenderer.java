/*
 * Draws an element's text one glyph at a time at stored per-character positions, and reports the
 * union of the drawn glyph boxes as the context bounds. The element transform, flipped on y, is
 * pushed before drawing and popped only after the bounds are set. A font is created from the
 * element's font record on every render.
 */
package com.belvovio.metadata.internal.imaging.internal.drawing;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharUtils;
import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.imaging.internal.colorconversion2.MatrixConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.imaging.internal.rendering.ElementRenderer;
import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ColorRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageGraphics;
import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.primitives.PointF2;
import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.primitives.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Scale2;
import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.shapes.ContentItem;
import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.utilities.RectangleUtils;

public class TextRenderer extends ElementRenderer<ContentItem> {

    public TextRenderer(ContentItem renderingObject) {
        super(renderingObject);
    }

    @Override
    public void render(RenderContext context) {
        String text = element.getText();
        // Returning before the push means no pop is owed.
        if (text == null)
            return;

        Matrix2 matrix = MatrixConverter.toMatrix(element.getTransform());
        // This y flip is undone for each point below by negating its y, so glyphs are placed at
        // their stored positions while being drawn in the flipped space.
        matrix.scale(1f, -1f, 0);

        context.pushTransform(matrix);
        ColorRecord font = element.getFont();

        context.setFont(FontFactory.getInstance().createFont(font.getName(), font.getSize(), font.getStyle()));
        RectangleF2 textBounds = RectangleF2.getEmpty();
        int length = text.length();
        // Positions are indexed by character index, so the array needs at least one entry per
        // character, skipped ones included.
        PointF2[] points = element.getCharPositions();

        // Each character is drawn separately at its own position, with the y axis flipped.
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            // Skipped characters are neither drawn nor counted in the bounds, so an all-blank
            // string leaves the bounds empty.
            if (CharUtils.isWhiteSpace(ch) || CharUtils.isControl(ch))
                continue;

            String character = StringHelper.substring(text, i, 1);

            PointF2 point = points[i].Clone();
            point.setY(-point.getY());
            context.drawString(character, point);
            // Each glyph box starts at its flipped draw point and takes the size measured for that
            // character alone; boxes at x 0 and x 10, each 8 wide, unite into one box 18 wide.
            Scale2 textSize = ImageGraphics.measureStringBounds(font, character);
            // The first drawn glyph seeds the bounds, and later glyphs are united into them in
            // place through CloneTo.
            if (textBounds.isEmpty()) {
                textBounds = new RectangleF2(point, textSize);
            } else {
                RectangleUtils.union(textBounds, new RectangleF2(point, textSize)).CloneTo(textBounds);
            }
        }

        // The bounds are set while the text transform is still pushed.
        context.setBounds(textBounds);
        context.popTransform();
    }
}
