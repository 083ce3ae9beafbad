/*
 * Draws chart text and shapes by routing calls to four painters that all share one PainterContext
 * built in the constructor. Static helpers turn styled text into a PlaceholderShape and hand it to
 * the model's own ShapeRenderer. The text path runs from placeShape or placeLabel through
 * createShape and styleShapeText, then through rotateBounds to size the box, and ends in
 * renderText. renderLinkedShape builds stroke and fill brushes for a path and sends a cloned path
 * to renderConnector. finish is passed on to the shared context.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.internal.types.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.tablestyles.internal.v3.ColorValue;
import com.belvovio.metadata.internal.tablestyles.internal.v3.Font2;
import com.belvovio.metadata.internal.tablestyles.internal.v3.PointF;
import com.belvovio.metadata.internal.tablestyles.internal.v3.RectF;

class ShapeRenderer {
    /**
     * Created once in the constructor and handed to every painter, so all four draw against the
     * same model and scale.
     */
    private final PainterContext renderContext;
    private final TextPainter textPainter;
    private final ShapePainter connectorPainter;
    private final OutlineRenderer arrowPainter;
    private final ShapeRenderer4 fillPainter;

    public ShapeRenderer(ChartModel4 model, float scale, boolean smoothing) {
        this.renderContext = new PainterContext(model, scale, smoothing);
        this.textPainter = new TextPainter(this.renderContext);
        this.connectorPainter = new ShapePainter(this.renderContext);
        this.arrowPainter = new OutlineRenderer(this.renderContext);
        this.fillPainter = new ShapeRenderer4(this.renderContext);
    }

    public final boolean renderText(RectF bounds, PlaceholderShape shape, float factor) {
        // Passes a copy of bounds rather than the caller's rectangle, and returns whatever the
        // text painter reports.
        return this.textPainter.renderShape(bounds.copy(), shape, factor);
    }

    /**
     * Like the other render methods, this hands the painter bounds.copy(). Fill, effect and path
     * are passed through as given.
     */
    public final void renderConnector(RectF bounds, FillStyle fill, EffectStyle effect, GraphicsPath path, float offset, float scale) {
        this.connectorPainter.drawPath(bounds.copy(), fill, effect, path, offset, scale);
    }

    public final void renderArrow(RectF bounds, FillStyle fill, EffectStyle effect, GraphicsPath path, float offset, float scale, OutlineOptions options) {
        this.arrowPainter.drawOutline(bounds.copy(), fill, effect, path, offset, scale, options);
    }

    public final void renderFill(RenderRequest request, RectF bounds, FillStyle fill) {
        this.fillPainter.render(request, bounds.copy(), fill);
    }

    public final void finish() {
        this.renderContext.finish();
    }

    /**
     * Pushes the flag to each of the four painters one by one. The context set up in the
     * constructor is not called here.
     */
    public final void setSmoothing(boolean enabled) {
        this.textPainter.setSmoothing(enabled);
        this.connectorPainter.setSmoothing(enabled);
        this.arrowPainter.setSmoothing(enabled);
        this.fillPainter.setSmoothing(enabled);
    }

    /**
     * Nothing is drawn when the style has no text. Only width and height are rounded; x and y keep
     * their fractions. The entry's rotation sizes the box and is then applied to the shape
     * negated. The boolean returned by renderText is dropped.
     */
    static void placeShape(ElementStyle style, XmlEntry entry, ChartModel4 model, float factor) {
        if (StringHelper.isNullOrEmpty(style.getText())) {
            return;
        }
        RectF bounds = style.getBounds().copy();
        bounds.setWidth((float)MathHelper.round(bounds.getWidth()));
        bounds.setHeight((float)MathHelper.round(bounds.getHeight()));
        PlaceholderShape shape = createShape(style.getText(), style.getFont(), style.getColor().copy(), style.getAlignment(), style.getFontAlignment(), model);
        RectF rotated = rotateBounds(bounds.copy(), entry.getRotation()).copy();
        shape.setX(rotated.getX());
        shape.setY(rotated.getY());
        shape.setWidth(rotated.getWidth());
        shape.setHeight(rotated.getHeight());
        shape.setRotation(-entry.getRotation());
        // With no override, or one whose fill type is -1, the shape keeps the fill type 0 that
        // createShape set.
        if (entry.getFillOverride() != null && entry.getFillOverride().getFillType() != -1) {
            ((BorderFormat2) shape.getFillFormat()).assign(entry.getFillOverride());
        }

        // The outline follows the same rule: a null override or a style of -1 keeps the line fill
        // type 0 set in createShape.
        if (entry.getLineOverride() != null && entry.getLineOverride().getStyle() != -1) {
            ((BrushStyle) shape.getLineFormat()).assign(entry.getLineOverride());
        }
        // The model's whole bounds are passed as the drawing area; the shape's own position comes
        // from the rotated box set above.
        model.getShapeRenderer().renderText(model.getBounds().copy().copy(), shape, factor);
    }

    static void placeLabel(RectF bounds, String text, int rotation, Font2 font, ColorValue color, int alignment, int fontAlignment, ChartModel4 model, float factor) {
        // Widths and heights under 1 are raised to 1 on the caller's own rectangle, before any
        // copy is made, so a 0.4 by 0 box becomes 1 by 1.
        if (bounds.getWidth() < 1.0f) {
            bounds.setWidth(1.0f);
        }

        if (bounds.getHeight() < 1.0f) {
            bounds.setHeight(1.0f);
        }

        PlaceholderShape shape = createShape(text, font, color.copy(), alignment, fontAlignment, model);
        // Rotation is handled as in placeShape, but here the size is not rounded and no fill or
        // line overrides are applied.
        RectF rotated = rotateBounds(bounds.copy(), rotation).copy();
        shape.setX(rotated.getX());
        shape.setY(rotated.getY());
        shape.setWidth(rotated.getWidth());
        shape.setHeight(rotated.getHeight());
        shape.setRotation(-rotation);
        model.getShapeRenderer().renderText(model.getBounds().copy().copy(), shape, factor);
    }

    /**
     * Only absolute rotations of exactly 0, 15 and 90 change anything. Every other angle, 45 for
     * example, falls to the default and returns the box unchanged. absInt makes a negative angle
     * share the case of its positive value.
     */
    private static RectF rotateBounds(RectF bounds, int rotation) {
        float y;
        float height;
        float x;
        float width;
        switch (MathHelper.absInt(rotation)) {
            case 0:
            default:
                x = bounds.getX();
                y = bounds.getY();
                width = bounds.getWidth();
                height = bounds.getHeight();
                break;
            case 15:
                // For 15 degrees, radians is about 0.2618, sin about 0.2588 and cos about 0.9659.
                // A 100 by 20 box then gives a width of about 101.77 and a height of about 45.20,
                // while x and y stay the same.
                double radians = (double)(MathHelper.absInt(rotation)) / 180.0 * 3.141592653589793;
                float sin = (float)MathHelper.abs(MathHelper.sin(radians));
                float cos = (float)MathHelper.abs(MathHelper.cos(radians));
                float rotatedWidth = bounds.getWidth() * cos + bounds.getHeight() * sin;
                float rotatedHeight = bounds.getWidth() * sin + bounds.getHeight() * cos;
                x = bounds.getX();
                y = bounds.getY();
                width = MathHelper.max(bounds.getWidth(), rotatedWidth);
                height = MathHelper.max(rotatedHeight, rotatedHeight);
                break;
            case 90:
                // Swaps width and height about the box center, then sets both sides to the longer
                // one. A box at 0,0 sized 100 by 20 has center 50,10, swaps to 40,-40 sized 20 by
                // 100, and is returned as 40,-40 sized 100 by 100.
                PointF center = new PointF(bounds.getX() + bounds.getWidth() / 2.0f, bounds.getY() + bounds.getHeight() / 2.0f);
                RectF swapped = new RectF(center.getX() - bounds.getHeight() / 2.0f, center.getY() - bounds.getWidth() / 2.0f, bounds.getHeight(), bounds.getWidth());
                x = swapped.getX();
                y = swapped.getY();
                width = MathHelper.max(swapped.getHeight(), swapped.getWidth());
                height = MathHelper.max(swapped.getHeight(), swapped.getWidth());
                break;
        }

        return new RectF(x, y, width, height);
    }

    /**
     * Builds the shape under the model's shape owner and merges any extra paragraphs into the
     * first, so at most one paragraph remains. It then styles the text and sets both the shape
     * fill and the outline fill to type 0.
     */
    public static PlaceholderShape createShape(String text, Font2 font, ColorValue color, int alignment, int fontAlignment, ChartModel4 model) {
        PlaceholderShape shape = new PlaceholderShape(model.getShapeOwner());
        shape.setShapeType(5);
        shape.setText(text);
        int count = shape.getTextFrame().getParagraphs().getCount();
        if (count > 1) {
            // Join the text of all following paragraphs onto the first one and drop the rest.
            String tail = StringHelper.empty;
            // Example: for paragraphs a, b and c the tail becomes bc, which StringHelper.append
            // then adds to the first paragraph's text.
            for (int i = 1; i < count; ++i) {
                tail = StringHelper.concat(tail, shape.getTextFrame().getParagraphs().getParagraph(i).getText());
            }

            shape.getTextFrame().getParagraphs().getParagraph(0).setText(StringHelper.append(shape.getTextFrame().getParagraphs().getParagraph(0).getText(), tail));
            // Removes from the last index downward, so the indices still to be removed stay valid
            // while the count shrinks.
            while (shape.getTextFrame().getParagraphs().getCount() > 1) {
                shape.getTextFrame().getParagraphs().removeAt(shape.getTextFrame().getParagraphs().getCount() - 1);
            }

        }
        styleShapeText(shape, font, color.copy(), alignment, fontAlignment);
        shape.getFillFormat().setFillType((byte)0);
        shape.getLineFormat().getFillFormat().setFillType((byte)0);
        return shape;
    }

    /**
     * Fills in only the values a paragraph leaves unset, marked by -1, null or NaN, taking them
     * from the font and the two alignment arguments. The run fill is the exception: it is always
     * set to fill type 1, with the given color as its solid fill color.
     */
    private static void styleShapeText(PlaceholderShape shape, Font2 font, ColorValue color, int alignment, int fontAlignment) {
        FontReference fontReference = new FontReference(font.getFontFamily().getName());
        ColorValue textColor = color.copy();
        Iterator iterator = shape.getTextFrame().getParagraphs().getEnumerator();
        try {
            while (iterator.hasNext()) {
                Paragraph2 paragraph = (Paragraph2)iterator.next();
                // A bullet type of -1 becomes 0; any other bullet type is kept.
                if (paragraph.getParagraphFormat().getBullet().getBulletType() == -1) {
                    paragraph.getParagraphFormat().getBullet().setBulletType((byte)0);
                }

                RunFormat runFormat = paragraph.getParagraphFormat().getDefaultRunFormat();
                runFormat.getFillFormat().setFillType((byte)1);
                ((AlphaColor)runFormat.getFillFormat().getSolidFillColor()).setColor(textColor.copy());
                if (runFormat.getLatinFont() == null) {
                    runFormat.setLatinFont(fontReference);
                }

                if (runFormat.getEastAsianFont() == null) {
                    runFormat.setEastAsianFont(fontReference);
                }

                if (DoubleChecks.isNaN(runFormat.getFontHeight())) {
                    runFormat.setFontHeight(font.getSize());
                }

                if (runFormat.getFontBold() == -1) {
                    runFormat.setFontBold(font.isBold() ? (byte)1 : (byte)0);
                }

                if (runFormat.getFontItalic() == -1) {
                    runFormat.setFontItalic(font.isItalic() ? (byte)1 : (byte)0);
                }

                if (runFormat.getFontUnderline() == -1) {
                    // Underline maps true to 2 and false to 0, unlike bold and italic, which use 1
                    // and 0.
                    runFormat.setFontUnderline((byte)(font.isUnderline() ? 2 : 0));
                }

                ParagraphSpacing format = paragraph.getParagraphFormat();
                if (format.getAlignment() == -1) {
                    format.setAlignment(alignment);
                }

                if (format.getFontAlignment() == -1) {
                    format.setFontAlignment(fontAlignment);
                }

            }
        }
        finally {
            // Disposes the iterator only when it implements Disposable, and does so even if
            // styling a paragraph throws.
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }

        }
        // After the paragraphs are styled, the body's rotation angle is cleared to NaN. Its
        // margins are combined with Margins.DEFAULT and written back.
        ShapeTextProperties properties = (ShapeTextProperties)shape.getTextBody().getBodyProperties();
        properties.setRotationAngle(Float.NaN);
        Margins margins = properties.getBounds().combine(Margins.DEFAULT.copy()).copy();
        properties.setBounds(margins);
    }

    /**
     * Builds the stroke effect from lineColor using the outline's stroke width, and gives it a
     * brush from the line's own fill format. The interior fill is built from fillColor. The
     * drawing box is the model's position raised by its offset, at the model's width and height.
     */
    static void renderLinkedShape(ColorValue lineColor, ColorValue fillColor, ChartModel4 model, GraphicsPath path, BrushStyle lineFormat, BorderFormat2 fillFormat, float factor, float scale) {
        EffectStyle effect = ChartRenderHelper.createMarkerStyle(lineColor.copy(), lineFormat, model, (float)lineFormat.getStroke().getWidth());
        effect.fillBrush = ChartRenderHelper.createLineFillBrush(lineColor.copy(), (LineFillFormat)lineFormat.getFillFormat(), model, factor, path);
        FillStyle fill = ChartRenderHelper.createFillBrush(fillColor.copy(), fillFormat, model, factor, path);
        RectF bounds = new RectF(model.getPosition().getX(), model.getPosition().getY() - model.getPosition().getOffset(), model.getWidth(), model.getHeight());
        // The painter receives a deep clone rather than the caller's path. The finally block
        // disposes the clone even when rendering throws.
        GraphicsPath pathCopy = (GraphicsPath)path.deepClone();
        try {
            model.getShapeRenderer().renderConnector(bounds.copy(), fill, effect, pathCopy, 0.0f, scale);
        }
        finally {
            if (pathCopy != null) {
                pathCopy.dispose();
            }

        }
    }
}
