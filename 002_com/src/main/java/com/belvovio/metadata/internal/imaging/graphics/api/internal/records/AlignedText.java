/*
 * Draws a string inside a rectangle with a given font and string format, using the brush the base
 * class passes to drawWithBrush. drawWithBrush builds a temporary TextFont for each call. If a
 * format flag is set, it moves the layout rectangle after measuring the first and last characters
 * with measureText. It then draws straight on the canvas or, when the format has trimming options,
 * through drawAlignedText and TextRenderer. equals and hashCode combine the base class result with
 * the bounds, font, format and text.
 */
package com.belvovio.metadata.internal.imaging.graphics.api.internal.records;

import com.belvovio.metadata.internal.streams2.AlphaImage;
import com.belvovio.metadata.internal.imaging.graphics.api.Font;
import com.belvovio.metadata.internal.imaging.graphics.api.RectangleF;
import com.belvovio.metadata.internal.streams2.SizeF;
import com.belvovio.metadata.internal.imaging.graphics.api.StringFormat;
import com.belvovio.metadata.internal.imaging.graphics.api.extensions.StringFormatConverter;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.converters.RectangleConverter;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.drawing2d.Matrix;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.StateHolder;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.fonts.FontCache;
import com.belvovio.metadata.internal.streams2.Brush2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Canvas;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.gdi.CharacterRange;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.gdi.RectangleF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Region;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.gdi.StringFormat2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.TextFont;
import com.belvovio.metadata.internal.imaging.internal.raster.RenderContext;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.text.RenderContextProvider;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.text.TextRenderer;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.utils.ObjectHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

public class AlignedText extends TableReader {
    /**
     * Final, so getBounds always returns the same instance and copyBoundsTo only changes its
     * values.
     */
    private final RectangleF bounds = new RectangleF();
    private Font font;
    private StringFormat format;
    private String text;

    public RectangleF getBounds() {
        return bounds;
    }

    /**
     * The argument is the source: its copyTo receives this record's bounds, so values flow into
     * the field, not out of it.
     */
    public void copyBoundsTo(RectangleF bounds) {
        bounds.copyTo(this.bounds);
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public StringFormat getFormat() {
        return format;
    }

    public void setFormat(StringFormat format) {
        this.format = format;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    protected void drawWithBrush(AlphaImage target, RasterImage resources, Canvas g, Brush2 pen) {
        // The font is built per call from the target's render context and disposed in the finally
        // block below, so no TextFont outlives one draw.
        TextFont textFont = FontCache.createFont(this.font, new RenderContextProvider() {
            @Override
            public RenderContext getRenderContext() {
                return target.getRenderContext();
            }
        });
        try {
            RectangleF2 textRect = RectangleConverter.toRectangleF(this.bounds);
            StringFormat2 stringFormat = StringFormatConverter.toInternal(this.format);
            // Remembered because the flagged branch changes the rendering mode; it is put back
            // after drawing.
            int savedState = g.getRenderingMode();
            // Only when the format is present and flag bit 0x8000 is set is the rectangle moved by
            // hand from measured extents; otherwise textRect and stringFormat reach drawString
            // unchanged.
            if (this.format != null && (this.format.getFormatFlags() & 0x8000) != 0) {
                g.setRenderingMode(4);
                RectangleF2 layout = measureText(this.text, textFont, textRect.getWidth(), textRect.getHeight(), g);
                switch (this.format.getAlignment()) {
                    case 0:
                        // Moves left by the measured left offset, e.g. x 10 with layout x 3 gives
                        // 7.
                        textRect.setX(textRect.getX() - layout.getX());
                        break;
                    case 1:
                        // The internal format is set to alignment 0, the same value as the first
                        // case, because the x position is now computed here.
                        stringFormat.setAlignment(0);
                        // Centres the measured width in the rectangle, then the next line takes
                        // off half the left offset; x 10, width 100, layout width 50 and layout x
                        // 3 give 35, then 33.5.
                        textRect.setX(textRect.getX() + textRect.getWidth() / 2.f - layout.getWidth() / 2.f);
                        textRect.setX(textRect.getX() - layout.getX() / 2.f);
                        break;
                    case 2:
                        stringFormat.setAlignment(0);
                        // Puts the measured span against the right edge: right 110, layout width
                        // 50 and layout x 3 give x 57.
                        textRect.setX(textRect.getRight() - layout.getWidth() - layout.getX());
                        break;
                    default:
                        throw new ArgumentException2();
                }
            }
            // Trimmed text goes through drawAlignedText with the bounds field itself, so the x
            // shift above applies only to the drawString path.
            if (this.format != null && !this.format.getTrimmingOptions().isEmpty()) {
                this.drawAlignedText(this.text, textFont, pen, this.bounds, g);
            } else {
                g.drawString(this.text, textFont, pen, textRect, stringFormat);
            }
            g.setRenderingMode(savedState);
        } finally {
            textFont.dispose();
        }
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AlignedText)) return false;
        if (!super.equals(o)) return false;

        AlignedText that = (AlignedText) o;

        if (!ObjectHelper.areEqual(bounds, that.bounds)) return false;
        if (!ObjectHelper.areEqual(font, that.font)) return false;
        if (!ObjectHelper.areEqual(format, that.format)) return false;
        return ObjectHelper.areEqual(text, that.text);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Multiplication binds tighter than XOR, so each step is (397 * result) ^ hash; result 1
        // with a bounds hash of 5 gives 392. Null fields add 0.
        result = 397 * result ^ bounds.hashCode();
        result = 397 * result ^ (font != null ? font.hashCode() : 0);
        result = 397 * result ^ (format != null ? format.hashCode() : 0);
        result = 397 * result ^ (text != null ? text.hashCode() : 0);
        return result;
    }

    // measures the area spanned by the first and the last character of the text
    private static RectangleF2 measureText(String text, TextFont textFont, float width, float height, Canvas g) {
        // Null or empty text yields an all-zero rectangle, so the alignment arithmetic sees zero
        // offset and zero width.
        if (StringHelper.isNullOrEmpty(text)) {
            return new RectangleF2(0, 0, 0, 0);
        }
        StringFormat2 fmt = new StringFormat2(16384);
        // Two ranges, the first and last character; for a one-character string both cover index 0.
        fmt.setMeasurableCharacterRanges(new CharacterRange[]{new CharacterRange(0, 1), new CharacterRange(text.length() - 1, 1)});
        Region[] regions = g.measureCharacterRanges(text, textFont, new RectangleF2(0, 0, width, height), fmt);
        // Merges the two regions so the bounds run from the first to the last character.
        regions[0].union(regions[1]);
        return regions[0].getBounds(g);
    }

    private void drawAlignedText(String text, TextFont textFont, Brush2 pen, RectangleF textRect, Canvas g) {
        // Saved first because the flagged branch below changes the transform; restoring afterwards
        // keeps it from reaching later draws.
        StateHolder state = g.save();
        SizeF shape = textRect.getSize();
        // With format flag bit 2 set, the size is swapped to height by width, and the transform
        // rotates 90 degrees about the top-left corner, then translates by the width.
        if ((this.format.getFormatFlags() & 2) != 0) {
            shape = new SizeF(textRect.getHeight(), textRect.getWidth());
            Matrix m = g.getTransform();
            m.rotateAt(90.0F, new PointF2(textRect.getX(), textRect.getY()));
            m.translate(textRect.getWidth(), 0.0F, 1);
            g.setTransform(m);
        }
        TextRenderer.drawString(g, text, textFont, textRect.getLocation(), shape, this.format, pen);
        g.restore(state);
    }
}
