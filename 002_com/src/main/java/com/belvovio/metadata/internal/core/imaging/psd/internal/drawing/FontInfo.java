/*
 * Turns a text style into AWT fonts for drawing. The style-based constructors go through init,
 * which fills a TextAttribute map from the style (family, size, weight, posture, kerning),
 * resolves the family through FontResolver and derives the font from a 16-point base face. It may
 * then stretch the width to a target average character width and derive a rotated copy. Callers
 * then use applyFont to put the plain or rotated font on the context's Graphics, while the getters
 * expose the case and line flags.
 */
package com.belvovio.metadata.internal.core.imaging.psd.internal.drawing;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.DeepCloneable;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.FontFace;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.FontFamily;
import com.belvovio.metadata.internal.c.a.psd.internal.fontfallback.FontResolver;
import com.belvovio.metadata.internal.core.imaging.psd.internal.rendering.RenderContext;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.Map;

public final class FontInfo implements DeepCloneable {

    String familyName;
    int charset;
    Font font;
    Font rotatedFont;
    float leading;
    boolean underline;
    boolean strikethrough;
    boolean allCaps = false, smallCaps = false, subscript = false;

    /**
     * Picks the band the weight falls in: 250 gives WEIGHT_EXTRA_LIGHT, 450 gives WEIGHT_REGULAR,
     * 650 gives WEIGHT_DEMIBOLD, and 900 or more gives WEIGHT_ULTRABOLD.
     */
    static Float toWeight(int cpWeight) {
        if (cpWeight < 400)
            if (cpWeight < 300)
                return TextAttribute.WEIGHT_EXTRA_LIGHT;
            else
                return TextAttribute.WEIGHT_DEMILIGHT;
        else if (cpWeight < 700)
            if (cpWeight < 500)
                return TextAttribute.WEIGHT_REGULAR;
            else if (cpWeight < 600)
                return TextAttribute.WEIGHT_MEDIUM;
            else
                return TextAttribute.WEIGHT_DEMIBOLD;
        else if (cpWeight < 800)
            return TextAttribute.WEIGHT_BOLD;
        else if (cpWeight < 900)
            return TextAttribute.WEIGHT_EXTRABOLD;
        else
            return TextAttribute.WEIGHT_ULTRABOLD;
    }

    /**
     * Initializes a new instance of the FontInfo class.
     */
    public FontInfo(RenderContext ctx, TextLayerInfo tl) {
        init(ctx, tl.style, tl);
    }

    /**
     * Initializes a new instance of the FontInfo class.
     */
    public FontInfo(RenderContext ctx, TextStyle style) {
        init(ctx, style, null);
    }

    private void init(RenderContext ctx, TextStyle style, TextLayerInfo tl) {
        // Both values are stored in tenths: leading 120 becomes 12, and rotation 450 with leading
        // 0 gives a skew of 45 degrees.
        leading = style.leading / 10f;
        float skew = (style.rotation - style.leading) / 10f;
        // Case modes other than 3, 4 and 5 leave all three flags false.
        switch (style.caseMode) {
            case 3: allCaps = true; break;
            case 4: smallCaps = true; break;
            case 5: subscript = true; break;
        }

        Map<TextAttribute, Object> attributes = new HashMap<>();
        // Masking reads the charset as an unsigned byte, so a stored -128 becomes 128.
        charset = style.charset & 0xff;
        familyName = style.faceName;
        // With no face name, the context picks a family from the charset and the style's family
        // value.
        if (familyName == null)
            familyName = ctx.resolveFamilyName(charset, style.family);
        if (!"".equals(familyName))
            attributes.put(TextAttribute.FAMILY, familyName);
        else {
            String fallbackFamily;
            // The high nibble of the classification picks a generic family. Any other nibble gives
            // an empty name, which is still passed to FontResolver below.
            switch (style.classification & 0xF0) { // classification
                case 0x10: fallbackFamily = "serif"; break;
                case 0x20: fallbackFamily = "sansserif"; break;
                case 0x30: fallbackFamily = "monospaced"; break;
                case 0x40: fallbackFamily = "script"; break;
                case 0x50: fallbackFamily = "decorative"; break;
                default: fallbackFamily = ""; break;
            }
            attributes.put(TextAttribute.FAMILY, fallbackFamily);
            familyName = fallbackFamily;
        }

        Float size = null;
        // A positive size is divided by 1.2, so 24 becomes 20. A negative size is taken as its
        // absolute value, so -12 becomes 12. Zero leaves SIZE unset, which also skips the width
        // scaling below.
        if (style.size > 0)
            size = style.size / 1.2f;
        else if (style.size < 0)
            size = -(float) style.size;
        if (size != null)
            attributes.put(TextAttribute.SIZE, size);

        int attrs = 0;
        // A weight of 0 leaves WEIGHT unset, so the base face's weight applies. Weights of 600 and
        // above also set the bold bit.
        if (style.weight != 0) {
            attributes.put(TextAttribute.WEIGHT, toWeight(style.weight));
            if (style.weight >= 600)
                attrs |= 1;
        }
        if (style.italic != 0) {
            attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
            attrs |= 2;
        } else
            attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        attributes.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);

        underline = style.underline != 0;
        if (underline) {
            attrs |= 0x04;
        }
        strikethrough = style.strikeout != 0;
        if (strikethrough) {
            attrs |= 0x08;
        }

        // The resolved family name overwrites the FAMILY entry set above. The 16-point size of the
        // base face only holds when no SIZE attribute was put in the map.
        FontFamily ff = FontResolver.resolveFamily(familyName);
        FontFace fface = new FontFace(ff, 16f);
        attributes.put(TextAttribute.FAMILY, ff.getName());
        font = fface.toAwtFont().deriveFont(attributes);
        if (style.transform != 0 && size != null) {
            // scale the width so the average character width matches the requested one
            int[] widths = ctx.getGraphics().getFontMetrics(font).getWidths();
            float avgCharWidth = 0;
            for (int ch = 0; ch < widths.length; ch++)
                avgCharWidth += widths[ch];
            // The width factor is the target width over the mean of getWidths. For example, a
            // transform of 6 with a mean of 8 gives WIDTH 0.75.
            avgCharWidth /= widths.length;
            attributes.put(TextAttribute.WIDTH, style.transform / avgCharWidth);
            font = font.deriveFont(attributes);
        }
        // Skews of 0.05 degrees or less reuse the plain font, so rotatedFont is never null after
        // init.
        if (Math.abs(skew) > 0.05)
            rotatedFont = font.deriveFont(AffineTransform.getRotateInstance(Math.toRadians(skew)));
        else
            rotatedFont = font;
    }

    /**
     * Builds a plain font with no case or line flags and leading 0. Charset is fixed at 1, and the
     * rotated font is the same object as the plain one.
     */
    public FontInfo(String familyName, int style, int size) {
        leading = 0;
        rotatedFont = font = FontFace.create(familyName, size, style).toAwtFont();
        this.familyName = familyName;
        charset = 1;
    }

    public void applyFont(RenderContext ctx, int textKind) {
        // Only text kind 2 uses the rotated font; every other kind uses the plain one.
        Font f = (textKind == 2) ? rotatedFont : font;
        ctx.getGraphics().setFont(f);
    }

    public String getFamilyName() {
        return familyName;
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

    public float getLeading() {
        return leading;
    }

    public boolean isUnderline() {
        return underline;
    }

    public boolean isStrikethrough() {
        return strikethrough;
    }

    public boolean isAllCaps() {
        return allCaps;
    }

    public boolean isSmallCaps() {
        return smallCaps;
    }

    public boolean isSubscript() {
        return subscript;
    }

    @Override
    public Object deepClone() {
        FontInfo copy = new FontInfo(familyName, font.getStyle(), font.getSize());
        copy.charset = charset;
        copy.leading = leading;
        copy.underline = underline;
        copy.strikethrough = strikethrough;
        copy.allCaps = allCaps;
        copy.smallCaps = smallCaps;
        copy.subscript = subscript;

        // The copy then takes the original Font objects, replacing those built by the name
        // constructor, so both instances share the same fonts.
        copy.font = font;
        copy.rotatedFont = rotatedFont;
        return copy;
    }
}
