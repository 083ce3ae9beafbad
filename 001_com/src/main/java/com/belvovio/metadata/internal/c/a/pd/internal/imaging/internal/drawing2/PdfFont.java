/*
 * Base class for fonts written as PDF resources. It holds the style flags, the metrics and the
 * subtype, scales metric values to the 1000-unit glyph space used in descriptors, and builds the
 * font's PDF name once in the constructor. The static create method picks the concrete class from
 * the subtype. FontDescriptorWriter later reads the name, metrics and flags through the getters,
 * and prepare is the hook a subclass overrides to fill the embedded font-file stream.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public abstract class PdfFont extends PdfResource {
    private final int flags;
    private final int fontType;
    protected FontDescriptor metrics;
    protected String name;
    protected boolean complete;

    protected PdfFont(DocumentContext document, int flags, FontDescriptor metrics, int fontType) {
        super(document);
        this.flags = flags;
        this.metrics = metrics;
        this.fontType = fontType;
        // Must run after flags and metrics are assigned, because the name depends on both.
        this.name = buildFontName();
    }

    public void prepare(DataStream stream) {
    }

    /**
     * The composite CID subtypes become Type0Font, the only class that receives firstChar, and
     * simple TrueType becomes TrueTypeFont; any other value throws.
     */
    public static PdfFont create(DocumentContext document, int flags, FontDescriptor metrics, int fontType, int firstChar) {
        switch (fontType) {
            case FontSubtype.CID_TYPE0_TOP_DICT:
            case FontSubtype.CID_TYPE0_OPENTYPE:
            case FontSubtype.CID_TYPE2:
                return new Type0Font(document, flags, metrics, fontType, firstChar);
            case FontSubtype.SIMPLE_TRUETYPE:
                return new TrueTypeFont(document, flags, metrics, fontType);
        }
        throw new InvalidOperationException("Unexpected font type.");
    }

    /**
     * Integer division truncates toward zero: for example, 1638 font units at 2048 units per em
     * gives 1638000 / 2048 = 799. A units-per-em value of zero throws ArithmeticException.
     */
    protected int scaleToUnits(int units) {
        return units * 1000 / metrics.getUnitsPerEm();
    }

    /**
     * True only when the italic bit is set in the flags given at construction and clear in the
     * font index, which getFlags reads as the face already being italic.
     */
    public boolean isItalic() {
        return (flags & 2) != 0 && (metrics.getFontIndex() & 2) == 0;
    }

    public boolean isBold() {
        return (flags & 1) != 0 && (metrics.getFontIndex() & 1) == 0;
    }

    public String getName() {
        return name;
    }

    /**
     * The result is negated, so a positive descent in the metrics, for example 200 at 1000 units
     * per em, is written as -200.
     */
    public int getDescent() {
        return -scaleToUnits(metrics.getDescent());
    }

    public int getAscent() {
        return scaleToUnits(metrics.getAscent());
    }

    public int getCapHeight() {
        return scaleToUnits(metrics.getTypoLineGap());
    }

    public int getFlags() {
        // Descriptor flags: nonsymbolic, plus italic and force-bold taken from the font's own style
        return 0
                | 0x20
                | ((metrics.getFontIndex() & 2) != 0 ? 64 : 0)
                | ((metrics.getFontIndex() & 1) != 0 ? 262144 : 0);
    }

    public RectangleF2 getBoundingBox() {
        return new RectangleF2(
                scaleToUnits(metrics.getStemV()),
                scaleToUnits(metrics.getStemH()),
                scaleToUnits(metrics.getTypoAscender() - metrics.getStemV()),
                scaleToUnits(metrics.getTypoDescender() - metrics.getStemH()));
    }

    public float getItalicAngle() {
        return metrics.getPointSize();
    }

    @Override
    int getResourceKind() {
        return 1;
    }

    int getFontType() {
        return fontType;
    }

    boolean isComplete() {
        return complete;
    }

    void setComplete(boolean value) {
        complete = value;
    }

    protected String getBaseFontName() {
        String name = metrics.getPostScriptName();
        if (name == null) {
            name = StringHelper.replaceText(metrics.getUniqueId(), " ", "#20");
        }
        return name;
    }

    /**
     * Runs from the constructor while complete still holds false, so the resource name and a '+'
     * are always prefixed, and setComplete does not rebuild the name. For example, base name "My
     * Font" with bold and italic gives the prefix plus "MyFont,BoldItalic" once spaces are
     * stripped.
     */
    protected String buildFontName() {
        TextBuilder textBuilder = new TextBuilder();
        if (!complete) {
            textBuilder.append(resourceName);
            textBuilder.append("+");
        }
        textBuilder.append(getBaseFontName());
        if (isBold() && isItalic()) {
            textBuilder.append(",BoldItalic");
        } else if (isBold()) {
            textBuilder.append(",Bold");
        } else if (isItalic()) {
            textBuilder.append(",Italic");
        }
        return textBuilder.replace(" ", StringHelper.empty).toString();
    }
}
