/*
 * Measures and draws a text element through a PlaceholderShape that is created lazily on the first
 * measurement and kept in drawing. measureTextWithLayout sizes that shape to a bounding box and
 * lets the subclass fill it through initializeShape. It then fills still-unset run and paragraph
 * values from getTextBodyInfo and getParagraphStyle and returns the laid-out size. render reuses
 * the same shape, placing it at the element's center or top-left corner and drawing it within the
 * owner's rectangle. A measurement must therefore come first, and visible only gates drawing.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Font2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.tablestyles.ms.System.Encodings;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatUtils;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

import java.util.Iterator;

abstract class AbstractTextShape extends ShapeElement {

    private boolean visible = true;
    /**
     * Stays null until the first measurement, so render does nothing and getDrawing returns null
     * before one; applyStyles and getLayoutRects dereference it and need it set.
     */
    protected PlaceholderShape drawing;

    @Override
    protected void render() {
        if (this.drawing == null || !this.visible) {
            return;
        }

        // With a rotation the shape is centered on the element: a center x of 150 and a width of
        // 100 give X = 100. Without one it sits at the element's left and top.
        if (this.getRotation() != 0) {
            drawing.setX(getCenter().getX() - drawing.getWidth() / 2);
            drawing.setY(getCenter().getY() - drawing.getHeight() / 2);
        } else {
            drawing.setX(getLeft());
            drawing.setY(getTop());
        }

        ChartModel4 model = getOwner().getChartModel();
        RectF r = new RectF(getOwner().getLeft(), getOwner().getTop(), getOwner().getWidth(), getOwner().getHeight());
        // The scope covers the owner's rectangle while the frame draws and is released in the
        // finally block even when draw throws.
        LayoutScope scope = new LayoutScope(model);

        scope.setRect(r.getRect());
        try {
            drawing.getFrame().draw(model.getFirst(), model.getSecond(), CancelToken.getNone());
        } finally {
            scope.release();
        }

    }

    protected abstract Font2 getTextBodyInfo();

    protected abstract ColorValue getParagraphStyle();

    protected abstract float getRotation();

    protected abstract void initializeShape(PlaceholderShape shape);

    /**
     * Only the first paragraph's run format is touched. The kind is copied only when it is 1, and
     * underline and border only when they are not -1, which the code treats as unset.
     */
    protected final void applyStyles(LineFormatBase lineFormat) {
        if (lineFormat.getFill().getKind() == 1) {
            this.drawing.getTextFrame().getParagraphs().getParagraph(0).getParagraphFormat().getRunFormat()
                    .setKind((byte) 1);
        }
        if (lineFormat.getFill().getUnderline() != -1) {
            this.drawing.getTextFrame().getParagraphs().getParagraph(0).getParagraphFormat().getRunFormat()
                    .setUnderline(lineFormat.getFill().getUnderline());
        }
        if (lineFormat.getFill().getBorder().getWidth() != -1) {
            TypeConverter.castTo(this.drawing.getTextFrame().getParagraphs().getParagraph(0).getParagraphFormat()
                    .getRunFormat().getBorder(), BorderFormat2.class).copyFrom(lineFormat.getFill().getBorder());
        }
    }

    public final RectF[] getLayoutRects() {
        return LayoutCache.fromRects(this.drawing.getShapeProperties().layoutRects);
    }

    public final void setVisible(boolean value) {
        this.visible = value;
    }

    public final AxisLayoutResult measureText(String text, float boundingBoxWidth, float boundingBoxHeight) {
        return this.measureTextWithLayout(text, boundingBoxWidth, boundingBoxHeight, true);
    }

    protected final AxisLayoutResult measureTextWithLayout(String text, float boundingBoxWidth, float boundingBoxHeight, boolean autoSize) {
        if (this.drawing == null) {
            this.drawing = new PlaceholderShape(this.getOwner().getChartModel().getChart());
            this.drawing.setShapeKind(5);
        }

        // A NaN rotation counts as 0. At a normalized 90 degrees the box is swapped, so a 100 by
        // 20 box gives a shape 20 wide and 100 high. The shape is then turned by the negated
        // angle.
        float rotation = FloatUtils.isNaN(this.getRotation()) ? 0.0F : this.getRotation();
        this.drawing.setWidth(MathHelper.normalizeAngle(rotation) == 90.0F ? boundingBoxHeight : boundingBoxWidth);
        this.drawing.setHeight(MathHelper.normalizeAngle(rotation) == 90.0F ? boundingBoxWidth : boundingBoxHeight);
        this.drawing.setRotation(-rotation);
        this.drawing.setText(StringHelper.applyFormat(text, StringHelper.toEncoding(Encodings.getDefault())));
        // updateStyles only fills values still null, NaN or -1, so anything initializeShape sets
        // takes precedence over its defaults.
        this.initializeShape(this.drawing);
        this.updateStyles();
        // Layout is refreshed after styling so the rectangle union reflects the final fonts and
        // sizes.
        LayoutCache.update(this.drawing.getShapeProperties().layoutRects);
        RectF layout = GeometryUtils.unionBounds(this.getLayoutRects()).getRect();
        // The shape is still sized, styled and laid out, but the given box is returned as is.
        if (!autoSize) {
            return new AxisLayoutResult(boundingBoxWidth, boundingBoxHeight);
        }

        ShapeTextProperties textProps = (ShapeTextProperties) this.drawing.getShapeProperties().getTextProperties();
        // Padding widens the measured bounds, and a NaN sum skips that side only: a 60 by 12 union
        // with padding 4+4 and 2+2 becomes 68 by 16.
        float horizontalPadding = (float) (textProps.getPadding().left + textProps.getPadding().right);
        float verticalPadding = (float) (textProps.getPadding().top + textProps.getPadding().bottom);

        if (!FloatUtils.isNaN(horizontalPadding)) {
            layout.setWidth(layout.getWidth() + horizontalPadding);
        }

        if (!FloatUtils.isNaN(verticalPadding)) {
            layout.setHeight(layout.getHeight() + verticalPadding);
        }

        RotatedRect rotatedBounds = new RotatedRect(layout.getRect());
        // Type codes 3, 4, 5 and 6 use the bounds as they are; every other code swaps width and
        // height, both when resizing the shape and in the result. Either way the shape is laid out
        // again at the rounded size before the bounds are rotated for the returned size.
        boolean isVertical = textProps.getVerticalType() == 4 || textProps.getVerticalType() == 3 || textProps.getVerticalType() == 5 || textProps.getVerticalType() == 6;
        if (isVertical) {
            this.drawing.setWidth((float) MathHelper.round(rotatedBounds.getWidth()));
            this.drawing.setHeight((float) MathHelper.round(rotatedBounds.getHeight()));
            LayoutCache.update(this.drawing.getShapeProperties().layoutRects);
            rotatedBounds.rotate(rotation);
            return new AxisLayoutResult(rotatedBounds.getWidth(), rotatedBounds.getHeight());
        } else {
            this.drawing.setWidth((float) MathHelper.round(rotatedBounds.getHeight()));
            this.drawing.setHeight((float) MathHelper.round(rotatedBounds.getWidth()));
            LayoutCache.update(this.drawing.getShapeProperties().layoutRects);
            rotatedBounds.rotate(rotation);
            return new AxisLayoutResult(rotatedBounds.getHeight(), rotatedBounds.getWidth());
        }
    }

    static String formatString(Object value, String formatCode) {
        return NumberFormatter2.format(value, formatCode, false);
    }

    /**
     * For each paragraph, unset values (-1, null or NaN) take defaults from the subclass's font:
     * line spacing rule 0, the family name for both font names, the font size, 1 or 0 for bold and
     * italic, and 2 or 0 for underline. Alignment -1 becomes 1 and indent -1 becomes 2. Alpha and
     * color are overwritten every time.
     */
    private void updateStyles() {
        Font2 textBodyInfo = this.getTextBodyInfo();
        FontReference font = new FontReference(textBodyInfo.getFamily().getName());
        ColorValue foreColor = this.getParagraphStyle().getColor();
        Iterator iterator = this.drawing.getTextFrame().getParagraphs().iterator();
        try {
            while (iterator.hasNext()) {
                Paragraph2 paragraph = (Paragraph2) iterator.next();
                if (paragraph.getParagraphFormat().getLineSpacing().getRule() == -1) {
                    paragraph.getParagraphFormat().getLineSpacing().setRule((byte) 0);
                }

                RunFormat runFormat = paragraph.getParagraphFormat().getRunFormat();
                runFormat.getAlphaColor().setAlpha((byte) 1);
                ((AlphaColor) runFormat.getAlphaColor().getFill()).setColor(foreColor.getColor());
                if (runFormat.getFontName() == null) {
                    runFormat.setFontName(font);
                }

                if (runFormat.getFontNameAscii() == null) {
                    runFormat.setFontNameAscii(font);
                }

                if (DoubleUtils.isNaN(runFormat.getSize())) {
                    runFormat.setSize(textBodyInfo.getSize());
                }

                if (runFormat.getBold() == -1) {
                    runFormat.setBold(textBodyInfo.isBold() ? (byte) 1 : (byte) 0);
                }

                if (runFormat.getItalic() == -1) {
                    runFormat.setItalic(textBodyInfo.isItalic() ? (byte) 1 : (byte) 0);
                }

                if (runFormat.getUnderline() == -1) {
                    runFormat.setUnderline(textBodyInfo.isUnderline() ? (byte) 2 : (byte) 0);
                }

                ParagraphSpacing paragraphFormat = paragraph.getParagraphFormat();
                if (paragraphFormat.getAlignment() == -1) {
                    paragraphFormat.setAlignment(1);
                }

                if (paragraphFormat.getIndent() == -1) {
                    paragraphFormat.setIndent(2);
                }
            }
        } finally {
            // Disposable iterators are disposed even when the loop throws.
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // After the paragraphs, the text rotation is cleared to NaN and Margins.DEFAULT is added
        // on top of the current padding.
        ShapeTextProperties textProps = (ShapeTextProperties) this.drawing.getShapeProperties().getTextProperties();
        textProps.setRotation(Float.NaN);
        textProps.setPadding(textProps.getPadding().plus(Margins.DEFAULT.toRect()).toRect());
    }

    public final PlaceholderShape getDrawing() {
        return this.drawing;
    }
}
