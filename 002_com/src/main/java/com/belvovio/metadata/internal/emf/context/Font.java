package com.belvovio.metadata.internal.emf.context;

import com.belvovio.metadata.internal.imaging.engine.core.text.support.NameNormalizer;
import com.belvovio.metadata.internal.text.support.StringHelper;
import com.belvovio.metadata.internal.imaging.engine.core.text.support.drawing.Rectangle;
import com.belvovio.metadata.internal.io.codec.DataStream;
import com.belvovio.metadata.internal.imaging.engine.core.text.support.strings.StringBuilderUtil;

/**
 * Base for embeddable fonts that expose face metrics scaled to a 1000-unit em and a name built
 * from the face, subset tag and synthetic style.
 */
public abstract class Font extends FontProgram {

    private int styleFlags;
    private int faceIndex;
    protected FontFace fontFace;
    protected String fontName;

    protected Font(FontResource fontResource, int styleFlags, FontFace fontFace, int faceIndex) {
        super(fontResource);
        this.styleFlags = styleFlags;
        this.fontFace = fontFace;
        this.faceIndex = faceIndex;
        // Called last because the name depends on styleFlags and fontFace, which must already be
        // set.
        buildFontName();
    }

    public void prepareRendering(DataStream codecStream) throws Exception {
    }

    /**
     * Creates a new font program instance.
     *
     * @param font   Font resource
     * @param styles Font styles
     * @param face   Font face
     * @return Font instance
     */
    public static Font create(FontResource font, int styles, FontFace face, int faceIndex) throws Exception {
        // Face indexes 0, 1 and 2 all map to StandardFont; any other value throws.
        switch (faceIndex) {
            case 0:
            case 1:
            case 2:
                return new StandardFont(font, styles, face, faceIndex);
            default:
                throw new IllegalStateException("Unexpected font type.");
        }
    }

    /**
     * Scales font units to a 1000-unit em using integer division, so results truncate toward zero.
     * Example: 1638 units with 2048 units per em gives 1638 * 1000 / 2048 = 799. A face reporting
     * zero units per em throws ArithmeticException.
     */
    protected int scaleToEm(int value) {
        return value * 1000 / fontFace.getUnitsPerEm();
    }

    /**
     * Italic is synthetic only when the requested style asks for it (bit 2) and the face itself is
     * not italic.
     */
    public boolean isSyntheticItalic() {
        return (styleFlags & 2) != 0 && (fontFace.getStyle() & 2) == 0;
    }

    public boolean isSyntheticBold() {
        return (styleFlags & 1) != 0 && (fontFace.getStyle() & 1) == 0;
    }

    /**
     * Gets the name for this font.
     */
    public String getFontName() {
        return fontName;
    }

    /**
     * Gets the descent of this font in the text space units.
     */
    public int getDescent() {
        // Negated so a descender stored below the baseline comes back as a positive value.
        return -scaleToEm(fontFace.getDescender());
    }

    /**
     * Gets the maximum height above the baseline reached by glyphs of this font.
     */
    public int getAscent() {
        return scaleToEm(fontFace.getAscender());
    }

    /**
     * Gets the height of a capital letter measured from the baseline of the text.
     */
    public int getCapHeight() {
        return scaleToEm(fontFace.getCapHeight());
    }

    /**
     * Gets a group of flags defining various characteristics of the described font.
     */
    public int getFlags() {
        // Bit 0x20 is always set; 64 is added for an italic face and 262144 for a bold face,
        // judged by the face style alone, not the requested style.
        return 0
                | 0x20
                | ((fontFace.getStyle() & 2) != 0 ? 64 : 0)
                | ((fontFace.getStyle() & 1) != 0 ? 262144 : 0);
    }

    /**
     * Gets the bounding rectangle of glyphs of this font in the text space units.
     */
    public Rectangle getBoundingBox() {
        // Width and height are scaled from the extents, not from the max corner, so the rectangle
        // is origin plus size.
        return new Rectangle(scaleToEm(fontFace.getXMin()), scaleToEm(fontFace.getYMin()), scaleToEm(fontFace.getXMax() - fontFace.getXMin()), scaleToEm(fontFace.getYMax() - fontFace.getYMin()));
    }

    /**
     * Gets the angle measured in degrees counterclockwise from the vertical path that specifies the slope at which the
     * glyphs of this font are handwritten.
     */
    public float getItalicAngle() {
        return fontFace.getItalicAngle();
    }

    /**
     * Gets font type.
     */
    @Override
    public int getFontType() {
        return 1;
    }

    public int getFaceIndex() {
        return faceIndex;
    }

    protected String getBaseFontName() {
        String fontName = fontFace.getPostScriptName();
        // Without a PostScript name the family name is used with spaces written as "#20".
        if (fontName == null) {
            fontName = StringHelper.replaceOrRemove(fontFace.getFamilyName(), " ", "#20");
        }
        return fontName;
    }

    protected void buildFontName() {
        StringBuilder builder = new StringBuilder();
        // The subset tag and "+" prefix are left out when the render settings disable subset tags.
        if (!renderContext.getSettings().isSubsetTagDisabled()) {
            builder.append(subsetTag);
            builder.append("+");
        }
        builder.append(getBaseFontName());
        // The combined check must come first, or a bold-italic font would get only ",Bold".
        if (isSyntheticBold() && isSyntheticItalic()) {
            builder.append(",BoldItalic");
        } else if (isSyntheticBold()) {
            builder.append(",Bold");
        } else if (isSyntheticItalic()) {
            builder.append(",Italic");
        }
        this.fontName = NameNormalizer.normalize(StringBuilderUtil.replace(builder, " ", ""));
    }
}
