/*
 * Abstract base for PDF font resources: it holds the requested style flags, the font metrics and
 * the font type, and converts metric values from font units into the 1000-unit glyph space used by
 * the descriptor getters. create chooses the concrete subclass from the font type. The constructor
 * builds the base font name from the metrics and requested style. Subclasses override writeStream
 * to supply font data and buildBaseFontName to change naming.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonts2;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.FontMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfResourceObject;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

public abstract class PdfFont extends PdfResourceObject {
    /**
     * Requested style bits: 1 asks for bold and 2 for italic, as read by isBold and isItalic.
     */
    private int flags;
    protected FontMetrics metrics;
    private int fontType;
    protected String baseFontName;
    protected boolean subset;

    protected PdfFont(PdfDocument document, int flags, FontMetrics metrics, int fontType) {
        super(document);
        this.flags = flags;
        this.metrics = metrics;
        this.fontType = fontType;

        // Built while subset still holds its default false; setSubset does not rebuild the name,
        // so a subclass that changes subset must call buildBaseFontName again.
        baseFontName = buildBaseFontName();
    }

    public void writeStream(Stream stream) {
    }

    /**
     * The encoder flags are passed only to composite fonts; the simple TrueType font does not
     * receive them.
     */
    public static PdfFont create(PdfDocument document, int flags, FontMetrics metrics, int fontType, int encoder) {
        switch (fontType) {
            case FontType.SIMPLE_TRUE_TYPE:
                return new SimpleTrueTypeFont(document, flags, metrics, fontType);
            case FontType.CID_FONT_TYPE0_OPEN_TYPE:
            case FontType.CID_FONT_TYPE0_TOP_DICT:
            case FontType.CID_FONT_TYPE2:
                return new CompositeFont(document, flags, metrics, fontType, encoder);
        }
        throw new InvalidOperationException("Unexpected font type.");
    }

    protected int scaleToGlyphUnits(int value) {
        // Integer division truncates; e.g. 1434 at 2048 units per em gives 1434000 / 2048 = 700.
        return value * 1000 / metrics.getUnitsPerEm();
    }

    public boolean isItalic() {
        // True only when italic is requested and the face's macStyle italic bit is clear, so an
        // already italic face gets no ',Italic' suffix.
        return (flags & 2) != 0 && (metrics.getMacStyle() & 2) == 0;
    }

    public boolean isBold() {
        return (flags & 1) != 0 && (metrics.getMacStyle() & 1) == 0;
    }

    public String getBaseFontName() {
        return baseFontName;
    }

    public int getDescent() {
        // Negated, so a metric descent of 410 at 2048 units per em is written as -200.
        return -scaleToGlyphUnits(metrics.getDescent());
    }

    public int getAscent() {
        return scaleToGlyphUnits(metrics.getAscent());
    }

    public int getCapHeight() {
        return scaleToGlyphUnits(metrics.getCapHeight());
    }

    public int getFlags() {
        // Uses the face's own macStyle, not the requested flags; e.g. a bold italic face gives 32
        // | 64 | 262144 = 262240.
        int value = 0;

        // Flag: Nonsymbolic (the font uses the standard Latin character set)
        value |= 1 << 5;

        // Flag: Italic (a skewed font)
        if ((metrics.getMacStyle() & 2) != 0) {
            value |= 1 << 6;
        }

        // Flag: Force bold (a font that looks heavier than usual.)
        if ((metrics.getMacStyle() & 1) != 0) {
            value |= 1 << 18;
        }

        return value;
    }

    RectangleF2 getFontBBox() {
        // Width and height are max minus min in font units, each scaled separately from the
        // origin.
        return new RectangleF2(scaleToGlyphUnits(metrics.getXMin()),
            scaleToGlyphUnits(metrics.getYMin()),
            scaleToGlyphUnits(metrics.getXMax() - metrics.getXMin()),
            scaleToGlyphUnits(metrics.getYMax() - metrics.getYMin()));
    }

    public float getItalicAngle() {
        return metrics.getItalicAngle();
    }

    @Override
    public int getResourceType() {
        return 1;
    }

    public int getFontType() {
        return fontType;
    }

    public boolean isSubset() {
        return subset;
    }

    public void setSubset(boolean value) {
        subset = value;
    }

    protected String getFontName() {
        // Falls back to the full name with spaces escaped as #20, the PDF name escape for a space.
        String name = metrics.getPostScriptName();
        if (name == null) {
            name = StringHelper.replace(metrics.getFullName(), " ", "#20");
        }

        return name;
    }

    protected String buildBaseFontName() {
        TextBuilder builder = new TextBuilder();
        // A resourceName and '+' prefix is added only when subset is false.
        if (!isSubset()) {
            builder.append(resourceName);
            builder.append("+");
        }

        builder.append(getFontName());

        // The suffix comes from isBold and isItalic, so only requested styles the face lacks are
        // named; e.g. bold requested on a regular face 'Sans' gives 'Sans,Bold'.
        if (isBold() && isItalic()) {
            builder.append(",BoldItalic");
        } else if (isBold()) {
            builder.append(",Bold");
        } else if (isItalic()) {
            builder.append(",Italic");
        }

        // Removes any remaining spaces, such as those in a PostScript name; spaces in a full name
        // have already become #20.
        return builder.replace(" ", StringHelper.Empty).toString();
    }
}
