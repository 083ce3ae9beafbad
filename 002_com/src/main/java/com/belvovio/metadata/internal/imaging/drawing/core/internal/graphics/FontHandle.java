/*
 * Builds an AWT Font, plus a rotated copy, from a parsed logical-font record so that text can be
 * drawn on a Dimensions graphics context. configure turns the record's face name, height, weight,
 * italic, width and angle fields into a TextAttribute map. It resolves the family through
 * FontResolver and derives the font from a 16-point base face. applyFont later installs either the
 * upright or the rotated font on the graphics. The record's underline and strikeout settings, and
 * the effect flags chosen by its quality value, are kept as booleans for callers to query.
 */
package com.belvovio.metadata.internal.imaging.drawing.core.internal.graphics;

import com.belvovio.metadata.internal.imaging.drawing.core.internal.array.DeepCloneable;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.GdiFontFamily;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PortableFont;
import com.belvovio.metadata.internal.fontfallback.FontResolver;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.rendering.Dimensions;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.Map;

public final class FontHandle implements DeepCloneable {
    String fontName;
    int fontType;
    float sizeInPoints;
    boolean fontUnderline;
    boolean fontStrikeout;
    boolean fontOutline = false;
    boolean fontShadow = false;
    boolean fontFrame = false;

    /**
     * Maps a numeric weight onto the TextAttribute scale in steps of hundreds: below 300 is extra
     * light, 300–399 demilight, 400–499 regular, 500–599 medium, 600–699 demibold, 700–799 bold,
     * 800–899 extra bold, and 900 or more ultra bold; 650, for example, gives WEIGHT_DEMIBOLD.
     */
    static Float toTextWeight(int weight) {
        if (weight < 400) {
            if (weight < 300) return TextAttribute.WEIGHT_EXTRA_LIGHT;
            else return TextAttribute.WEIGHT_DEMILIGHT;
        } else if (weight < 700) {
            if (weight < 500) return TextAttribute.WEIGHT_REGULAR;
            else if (weight < 600) return TextAttribute.WEIGHT_MEDIUM;
            else return TextAttribute.WEIGHT_DEMIBOLD;
        } else if (weight < 800) {
            return TextAttribute.WEIGHT_BOLD;
        } else if (weight < 900) {
            return TextAttribute.WEIGHT_EXTRABOLD;
        } else return TextAttribute.WEIGHT_ULTRABOLD;
    }

    public FontHandle(Dimensions system, FontRecord fontRecord) {
        configure(system, fontRecord.logFont, fontRecord);
    }

    public FontHandle(Dimensions system, ModuleContext logFont) {
        configure(system, logFont, null);
    }

    private void configure(Dimensions system, ModuleContext logFont, FontRecord fontRecord) {
        // sizeInPoints is escapement in tenths, and the rotation angle in degrees is orientation
        // minus escapement, also in tenths; orientation 900 with escapement 0 gives a 90-degree
        // rotation.
        sizeInPoints = logFont.escapement / 10f;
        float amount = (logFont.orientation - logFont.escapement) / 10f;

        // Quality values 3, 4 and 5 each turn on one effect flag; any other value leaves all three
        // flags false.
        switch (logFont.quality) {
            case 3:
                fontOutline = true;
                break;
            case 4:
                fontShadow = true;
                break;
            case 5:
                fontFrame = true;
                break;
            default:
                break;
        }

        Map<TextAttribute, Object> attributes = new HashMap<>();

        fontType = ObjectConverter.toInt(logFont.charSet, 6);
        fontName = logFont.faceName;
        // A null face name is resolved from the character set and the raw font data, while an
        // empty name takes the generic fallback below.
        if (fontName == null)
            fontName = system.resolveFontName(fontType, logFont.fontData);

        if (!"".equals(fontName))
            attributes.put(TextAttribute.FAMILY, fontName);
        else // fall back to a generic family chosen by the pitch-and-family bits
        {
            // Only the high nibble counts, so pitchAndFamily 0x22 masks to 0x20 and picks
            // sansserif; an unlisted nibble leaves the name empty.
            switch (logFont.pitchAndFamily & 0xF0)
            {
                case 0x10: //ROMAN
                    fontName = "serif";
                    break;
                case 0x20: // SWISS
                    fontName = "sansserif";
                    break;
                case 0x30: // MODERN
                    fontName = "monospaced";
                    break;
                case 0x40: // SCRIPT
                    fontName = "script";
                    break;
                case 0x50: // DECORATIVE
                    fontName = "decorative";
                    break;
                default:
                    fontName = "";
                    break;
            }

            attributes.put(TextAttribute.FAMILY, fontName);
        }

        int style = 0;

        Float fontIdentifier = null; // font size; null when the record gives none
        // Positive heights are divided by 1.2 and negative ones negated, so 24 becomes 20 and -16
        // becomes 16; a zero height sets no SIZE, and the 16-point base size stays.
        if (logFont.height > 0)
            fontIdentifier = new Float(logFont.height / 1.2f);
        else if (logFont.height < 0)
            fontIdentifier = new Float(-logFont.height);

        if (fontIdentifier != null)
            attributes.put(TextAttribute.SIZE, fontIdentifier);

        // A zero weight adds no WEIGHT attribute, so the resolved face keeps its own weight.
        if (logFont.weight != 0) {
            attributes.put(TextAttribute.WEIGHT, toTextWeight(logFont.weight));

            if (logFont.weight >= 600)
                style = style | java.awt.Font.BOLD;
        }

        if (logFont.italic != 0) { // Italic
            attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
            style = style | java.awt.Font.ITALIC;
        } else attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);

        attributes.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);
        fontUnderline = logFont.underline != 0; //Underline
        // Underline and strikeout take bits 4 and 8, above the Font.BOLD and Font.ITALIC bits 1
        // and 2.
        if (fontUnderline)
            style = style | 4;

        fontStrikeout = logFont.strikeOut != 0; //Strikeout
        if (fontStrikeout)
            style = style | 8;

        // The resolved family name replaces any FAMILY value set above, so the generic names only
        // serve as input to FontResolver.
        GdiFontFamily family = FontResolver.resolveFamily(fontName);

        PortableFont face = new PortableFont(family, 16f);
        attributes.put(TextAttribute.FAMILY, family.getFamilyName());

        // deriveFont keeps the base face's values for any attribute missing from the map, which is
        // why SIZE may be left out.
        font = face.getFont().deriveFont(attributes);
        // The horizontal scale is the requested width divided by the mean advance of the font's
        // first 256 characters; width 10 with a mean of 8 gives WIDTH 1.25. This step is skipped
        // when the width is zero or no size was set.
        if (logFont.width != 0 && fontIdentifier != null)
        {
            int[] widths = system.getGraphics().getFontMetrics(font).getWidths();
            float avg = 0;
            for (int i = 0; i < widths.length; i++)
                avg += widths[i];

            avg /= widths.length;

            attributes.put(TextAttribute.WIDTH, new Float(logFont.width / avg));
            font = font.deriveFont(attributes);
        }

        // Angles within 0.05 degrees of zero share the upright font, so rotatedFont is always set
        // once configure finishes.
        if (Math.abs(amount) > 0.05)
            rotatedFont = font.deriveFont(AffineTransform.getRotateInstance(Math.toRadians(amount)));
        else rotatedFont = font;
    }

    /**
     * deepClone builds its copy with this constructor and then overwrites the type and point size
     * stored here; the fontType argument only reaches PortableFont.create.
     */
    public FontHandle(String fontName, int fontType, int emSize) {
        sizeInPoints = 0;
        rotatedFont = font = PortableFont.create(fontName, emSize, fontType).getFont();

        this.fontName = fontName;
        this.fontType = 1;
    }

    /**
     * Only the value 2 picks the rotated font; every other value uses the upright one.
     */
    public void applyFont(Dimensions system, int rotated) {
        java.awt.Font font;
        if (rotated == 2) {
            font = this.rotatedFont;
        } else {
            font = this.font;
        }
        system.getGraphics().setFont(font);
    }

    public String getFontName() {
        return fontName;
    }

    public int getFontType() {
        return fontType;
    }

    public java.awt.Font getFont() {
        return this.font;
    }

    public java.awt.Font getRotatedFont() {
        return this.rotatedFont;
    }

    public float getSizeInPoints() {
        return this.sizeInPoints;
    }

    public boolean isUnderline() {
        return fontUnderline;
    }

    public boolean isStrikeout() {
        return fontStrikeout;
    }

    public boolean isOutlined() {
        return fontOutline;
    }

    public boolean isShadowed() {
        return fontShadow;
    }

    public boolean isFramed() {
        return fontFrame;
    }

    @Override
    public Object deepClone(){
        // AWT Font objects are immutable, so the clone shares the same font and rotatedFont
        // instances rather than building new ones.
        FontHandle clone = new FontHandle(fontName, font.getStyle(), (int)font.getSize());

        clone.fontType = fontType;
        clone.sizeInPoints = sizeInPoints;
        clone.fontUnderline = fontUnderline;
        clone.fontStrikeout = fontStrikeout;
        clone.fontOutline = fontOutline;
        clone.fontShadow = fontShadow;
        clone.fontFrame = fontFrame;
        clone.font = font;
        clone.rotatedFont = rotatedFont;

        return clone;
    }

    java.awt.Font font;

    java.awt.Font rotatedFont;
}
