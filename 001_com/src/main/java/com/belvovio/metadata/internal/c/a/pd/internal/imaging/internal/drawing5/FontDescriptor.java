/*
 * Turns a logical font record, with or without its extended wrapper, into a java.awt Font and a
 * copy of it rotated by the record's angle, and keeps the decoration flags and the charset beside
 * them. Both record constructors go through apply, which builds a TextAttribute map and derives
 * the font from a 16-point portable font of the chosen family. applyToGraphics then puts one of
 * the two fonts on the renderer's graphics.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FontFamily;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.PortableFont;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontfallback.FontHelper2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.GraphicsRenderer;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.Map;

/**
 * This class encapsulates a font descriptor, which is a really MS Windows thing.
 * Here it is ruthlessly simplified.
 *
 */
public final class FontDescriptor implements DeepCloneable {
    /**
     * Family codes sit in the upper four bits of pitchAndFamily, and FAMILY_MASK clears the low
     * four bits before the switch in apply, so 0x31 yields FAMILY_MONO.
     */
    static final int FAMILY_MASK = 0xF0;
    static final int FAMILY_DEFAULT = 0;
    static final int FAMILY_SERIF = 1 << 4;
    static final int FAMILY_SANS = 2 << 4;
    static final int FAMILY_MONO = 3 << 4;
    static final int FAMILY_SCRIPT = 4 << 4;
    static final int FAMILY_DECORATIVE = 5 << 4;

    /**
     * Values of the record's kind field that set the underline, strikethrough or outline flag; any
     * other kind leaves all three false.
     */
    static final int KIND_UNDERLINE = 3;
    static final int KIND_STRIKETHROUGH = 4;
    static final int KIND_OUTLINE = 5;

    /**
     * Face name used for the font: the record's faceName, else the renderer's choice, else a
     * generic name taken from the pitch and family bits.
     */
    String family;
    /**
     * Low eight bits of the record's charset, or 1 for fonts from the basic constructor.
     */
    int charset;

    /**
     * Maps a numeric font weight to a TextAttribute weight constant.
     */
    static Float mapWeight(int normWeight) {
        // Picks a band by hundreds, so 450 is below 700 and below 500 and gives WEIGHT_REGULAR,
        // and 650 gives WEIGHT_DEMIBOLD; anything under 300, negatives included, gives
        // WEIGHT_EXTRA_LIGHT, and anything from 900 up gives WEIGHT_ULTRABOLD.
        if (normWeight < 400) {
            if (normWeight < 300) {
                return TextAttribute.WEIGHT_EXTRA_LIGHT;
            } else { // assume 300
                return TextAttribute.WEIGHT_DEMILIGHT;
            }
        } else if (normWeight < 700) {
            if (normWeight < 500) {
                return TextAttribute.WEIGHT_REGULAR;
            } else if (normWeight < 600) {
                return TextAttribute.WEIGHT_MEDIUM;
            } else { // assume 600
                return TextAttribute.WEIGHT_DEMIBOLD;
            }
        } else { // assume weight >= 700
            if (normWeight < 800) {
                return TextAttribute.WEIGHT_BOLD;
            } else if (normWeight < 900) {
                return TextAttribute.WEIGHT_EXTRABOLD;
            } else {
                return TextAttribute.WEIGHT_ULTRABOLD;
            }
        }
    }

    /**
     * font is the upright font; rotatedFont is that font turned by the record's angle, or the very
     * same object when the angle is within 0.05 degrees of zero.
     */
    Font font;
    Font rotatedFont;

    /**
     * Escapement divided by ten for record fonts, zero for fonts from the basic constructor.
     */
    float size;

    /**
     * underlined and strikeout come from the record's underline and strikeOut fields, while the
     * next three come from its kind code; the two sets are kept apart and have separate getters.
     */
    boolean underlined, strikeout;
    boolean underline = false;
    boolean strikethrough = false;
    boolean outline = false;

    /**
     * Create a font descriptor for rendering
     */
    public FontDescriptor(GraphicsRenderer dev, ExtLogFont rag) {
        // Reads the font from the wrapper's logFont and passes the wrapper along as well.
        apply(dev, rag.logFont, rag);
    }

    /**
     * Create a font descriptor for rendering
     */
    public FontDescriptor(GraphicsRenderer dev, LogFont a) {
        apply(dev, a, null);
    }


    /**
     * Initializes this descriptor from a logical font structure.
     *
     * @param dev The renderer used for the family lookup and for getFontMetrics().
     * @param a   The logical font.
     * @param rag The extended logical font, or null.
     */
    private void apply(GraphicsRenderer dev, LogFont a, ExtLogFont rag) {
        float angle;

        // Example: escapement 0 and orientation 900 give a size of 0 and an angle of 90 degrees.
        size = a.escapement / 10F;
        // The angle stays in degrees and is turned into radians where the rotated font is made.
        angle = (float) (a.orientation - a.escapement) / 10F;

        switch (a.kind) {
            case KIND_UNDERLINE:
                underline = true;
                break;
            case KIND_STRIKETHROUGH:
                strikethrough = true;
                break;
            case KIND_OUTLINE:
                outline = true;
                break;
        }

        // map and set family
        Map<TextAttribute, Object> attributes = new HashMap<>();
        Float L = null;

        // Masking keeps only the low eight bits, so a charset of -1 becomes 255.
        this.charset = a.charSet & 0xFF;
        this.family = a.faceName;

        // A null face name asks the renderer for a family that suits the charset and the record's
        // family hint; an empty answer then goes on to the generic mapping below.
        if (family == null) {
            family = dev.resolveFontFamily(this.charset, a.familyHint);
        }

        if ("".equals(family)) {
            String fontFamilyName = "";
            switch (a.pitchAndFamily & FAMILY_MASK) {
                case FAMILY_MONO:
                    fontFamilyName = "monospaced";
                    break;
                case FAMILY_SERIF:
                    fontFamilyName = "serif";
                    break;
                case FAMILY_SANS:
                    fontFamilyName = "sansserif";
                    break;
                case FAMILY_SCRIPT:
                    fontFamilyName = "script";
                    break;
                case FAMILY_DECORATIVE:
                    fontFamilyName = "decorative";
                    break;
                case FAMILY_DEFAULT:
                default:
                    fontFamilyName = "";
                    break;
            }

            // Default or unknown codes leave the family empty; this FAMILY entry is later replaced
            // by the resolved family's name, so the generic name matters as the input to that
            // lookup.
            attributes.put(TextAttribute.FAMILY, fontFamilyName);
            this.family = fontFamilyName;
        } else {
            attributes.put(TextAttribute.FAMILY, family);
        }

        // set size
        if (a.height > 0) {
            // A positive height is divided by 1.2, so 24 gives 20; a negative height is used as
            // its absolute value, so -12 gives 12; a zero height adds no SIZE entry, and the
            // derived font keeps the 16-point size of the base font.
            L = a.height / 1.2F;
        } else if (a.height < 0) {
            L = (float) -a.height;
        }

        if (null != L) {
            attributes.put(TextAttribute.SIZE, L);
        }

        int style = 0;

        // set weight
        if (a.weight != 0) {
            // A weight of zero adds no WEIGHT entry, so the base font's weight stays.
            attributes.put(TextAttribute.WEIGHT, mapWeight(a.weight));
            if (a.weight >= 600) {
                style |= Font.BOLD;
            }
        }

        // set italics
        if (a.italic != 0) {
            attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
            style |= Font.ITALIC;
        } else {
            attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        }

        attributes.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);

        // copy underlined
        this.underlined = a.underline != 0;
        if (underlined) {
            style |= 4;
        }

        // copy strikeout
        this.strikeout = a.strikeOut != 0;
        if (strikeout) {
            style |= 8;
        }

        // The family is looked up once more through the font helper, and a 16-point portable font
        // of the result is the base the map is applied to; its name replaces the FAMILY entry so
        // the derived font uses the family the helper returned.
        FontFamily fontFamily = FontHelper2.createFamilyOrDefault(family);
        PortableFont portableFont = new PortableFont(fontFamily, 16.0f);

        // assign face
        attributes.put(TextAttribute.FAMILY, fontFamily.getName());

        // derive font
        this.font = portableFont.getFont().deriveFont(attributes);

        // scale font by average char width if width was specified
        if (a.width != 0 && L != null) {
            // Runs only when both width and height are given: the WIDTH attribute is the requested
            // width over the mean of the advances from getWidths, so a width of 10 against a mean
            // of 8 stretches glyphs by 1.25, and the font is derived again with the grown map.
            int[] widths = dev.getGraphics().getFontMetrics(this.font).getWidths();
            float average = 0F;
            for (int i = 0; i < widths.length; i++) {
                average += widths[i];
            }
            average /= widths.length;
            attributes.put(TextAttribute.WIDTH, a.width / average);
            this.font = this.font.deriveFont(attributes);
        }

        // Angles within 0.05 degrees of zero reuse the upright font, so rotatedFont and font are
        // then the same object.
        if (Math.abs(angle) > 0.05) {
            this.rotatedFont = this.font.deriveFont(java.awt.geom.AffineTransform.getRotateInstance(Math.toRadians(angle)));
        } else {
            this.rotatedFont = this.font;
        }
    }

    /**
     * Constructor for basic fonts.
     *
     * @param aFamily The families name
     * @param aStyle  The family style, e.g. Font.PLAIN
     * @param aSize   The font size
     */
    public FontDescriptor(String aFamily, int aStyle, int aSize) {
        // No record is read: size stays zero, charset becomes 1, every decoration flag keeps its
        // false default, and both font fields point to one Font built from the family, style and
        // size.
        size = 0F;

        this.rotatedFont = this.font = PortableFont.create(aFamily, aSize, aStyle).getFont();
        this.family = aFamily;
        this.charset = 1;
    }

    /**
     * Apply font to dev context
     */
    public void applyToGraphics(GraphicsRenderer dev, int baseLine) {
        // A baseLine of 2 selects the rotated font; every other value selects the upright one.
        Font font = baseLine == 2 ? this.rotatedFont : this.font;
        dev.getGraphics().setFont(font);
    }

    public String getFamily() {
        return family;
    }

    public int getCharset() {
        return charset;
    }

    public Font getFont() {
        return font;
    }

    public Font getRotatedFont() {
        return rotatedFont;
    }

    public float getSize() {
        return size;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public boolean isStrikeout() {
        return strikeout;
    }

    public boolean isUnderline() {
        return underline;
    }

    public boolean isStrikethrough() {
        return strikethrough;
    }

    public boolean isOutline() {
        return outline;
    }


    public Object deepClone() {
        // The basic constructor builds a fresh font from family, style and point size, but both
        // fonts are then replaced by this descriptor's own Font objects, so the clone shares them
        // and keeps the rotation that the constructor alone would not give.
        FontDescriptor res = new FontDescriptor(family, font.getStyle(), font.getSize());
        res.charset = charset;
        res.size = size;
        res.underlined = underlined;
        res.strikeout = strikeout;

        res.underline = underline;
        res.strikethrough = strikethrough;
        res.outline = outline;

        res.font = font;
        res.rotatedFont = rotatedFont;
        return res;
    }
}
