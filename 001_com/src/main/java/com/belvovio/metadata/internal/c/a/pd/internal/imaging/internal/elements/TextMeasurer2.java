package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FontOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.PortableFont;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.TextColor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TrueTypeFontMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.EntryCache;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.ObjectList;

public abstract class TextMeasurer2 {

    private final GraphicsCanvas engine;

    protected TextMeasurer2() {
        // Uses a 1x1 bitmap only as a surface for measuring text; nothing is drawn.
        engine = GraphicsCanvas.forBitmap(new Bitmap(1, 1));
        engine.setClipRegion(Color2.getDefault());
    }

    /**
     * Measures the specified text.
     *
     * @param text The text string.
     * @param font The font.
     * @return Measured size of text string.
     */
    public SizeF2 measure(String text, PortableFont font) {
        // Both state values are set before every measurement, so each call starts from the same
        // state.
        this.engine.setIntStateD(3);
        this.engine.setIntStateH(4);
        return this.engine.getFontMetricsSizeFormatted(text, font, 1000, FontOptions.getDefaultOptions());
    }

    /**
     * Measures the specified text.
     *
     * @param text The text string.
     * @param style The text style.
     * @return Measured size of text string.
     */
    public SizeF2 measureWithStyle(String text, TrueTypeFontMetrics style) {
        // A fresh font cache is made for each call and disposed afterward, so wrapping long text
        // repeats the font lookup for every character.
        final EntryCache his = new EntryCache();
        try {
            return measure(text, FontFactory.findFont(style, his));
        } finally {
            his.dispose();
        }
    }

    /**
     * Wraps text onto multiple lines.
     *
     * @param text The text.
     * @param width The width.
     * @param color The color.
     * @param style The text style.
     * @return Array of text lines fitting into the width.
     */
    protected TextLine[] wrapLines(String text, float width, TextColor color, TrueTypeFontMetrics style) {
        final ObjectList<TextLine> lines = new ObjectList<>();
        // Empty text yields an empty array. Each pass consumes at least one character, which
        // guarantees the loop ends.
        while (text.length() > 0) {
            String directLine = StringHelper.empty;
            int symbols = 0;
            // Width is checked before appending, so the last character added can push the line
            // past the width; one character is always taken, even when it is wider than the width.
            while ((symbols == 0 || measureWithStyle(directLine, style).getWidth() < width) && symbols != text.length()) {
                directLine = StringHelper.concat2(directLine, CharUtils.charToString(text.charAt(symbols++)));
            }

            // Trimming affects only the stored line; the characters removed from the text are
            // counted from the untrimmed line.
            lines.addItem(new TextLine(color, style, StringHelper.trim(directLine), this));
            // Removes exactly the characters placed on this line, so no text is skipped or
            // repeated.
            text = StringHelper.removeRange(text, 0, symbols);
        }
        return lines.toArray(new TextLine[0]);
    }

    /**
     * Wraps the specified text lines.
     *
     * @param text  The text.
     * @param width The width.
     * @param color The color.
     * @param style The style.
     * @return wrapped rows.
     */
    public abstract TextLine[] wrap(final String text, final float width, final TextColor color, final TrueTypeFontMetrics style);


    /**
     * Fits a single line in the specified width.
     *
     * @param line  The text line.
     * @param width The width.
     * @return Fitted text.
     */
    public abstract String fitText(TextLine line, float width);
}
