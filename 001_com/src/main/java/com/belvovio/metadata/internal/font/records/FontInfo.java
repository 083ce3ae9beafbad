/*
 * Turns a FontDescriptor into AWT fonts and text flags for drawing on a Canvas2. initialize maps
 * the descriptor to TextAttribute values and resolves the family through FontFamilyResolver. It
 * derives the font from a 16-point Font2 base, optionally rescales width from font metrics, and
 * keeps a rotated copy when the rotation is noticeable. applyTo sets one of the two fonts on the
 * canvas graphics. The getters expose underline, strikeout, spacing and antialiasing choices to
 * callers.
 */
package com.belvovio.metadata.internal.font.records;

import com.belvovio.metadata.internal.shaded.drawing.imaging.internal.fonts.Font2;
import com.belvovio.metadata.internal.shaded.drawing.imaging.internal.fonts.FontFamily;
import com.belvovio.metadata.internal.shaded.drawing.imaging.internal.lookup.FontFamilyResolver;
import com.belvovio.metadata.internal.shaded.drawing.imaging.internal.render.Canvas2;
import com.belvovio.metadata.internal.shaded.drawing.imaging.internal.shapes.ShapeFactory;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.HashMap;

public final class FontInfo implements ShapeFactory
{
    String familyName;
    int charset;
    Font font;
    Font rotatedFont;
    float spacing;
    boolean underlined;
    boolean strikeout;
    boolean nonAntialiased = false;
    boolean antialiased = false;
    boolean clearType = false;
    
    /**
     * Weight ranges map as follows: below 300 extra light, 300–399 demilight, 400–499 regular,
     * 500–599 medium, 600–699 demibold, 700–799 bold, 800–899 extra bold, 900 and up ultra bold.
     * For example, 650 gives WEIGHT_DEMIBOLD, and negative values fall into extra light.
     */
    static Float toWeight(final int weight) {
        if (weight < 400) {
            if (weight < 300) {
                return TextAttribute.WEIGHT_EXTRA_LIGHT;
            }
            return TextAttribute.WEIGHT_DEMILIGHT;
        }
        else if (weight < 700) {
            if (weight < 500) {
                return TextAttribute.WEIGHT_REGULAR;
            }
            if (weight < 600) {
                return TextAttribute.WEIGHT_MEDIUM;
            }
            return TextAttribute.WEIGHT_DEMIBOLD;
        }
        else {
            if (weight < 800) {
                return TextAttribute.WEIGHT_BOLD;
            }
            if (weight < 900) {
                return TextAttribute.WEIGHT_EXTRABOLD;
            }
            return TextAttribute.WEIGHT_ULTRABOLD;
        }
    }
    
    public FontInfo(final Canvas2 canvas, final FontHeader fontHeader) {
        this.initialize(canvas, fontHeader.descriptor, fontHeader);
    }
    
    public FontInfo(final Canvas2 canvas, final FontDescriptor fontDescriptor) {
        this.initialize(canvas, fontDescriptor, null);
    }
    
    private void initialize(final Canvas2 canvas, final FontDescriptor fontDescriptor, final FontHeader fontHeader) {
        // Spacing and rotation are in tenths: weight 20 gives spacing 2.0, and escapement 900 with
        // weight 0 gives a 90-degree rotation.
        this.spacing = fontDescriptor.weight / 10.0f;
        final float rotation = (fontDescriptor.escapement - fontDescriptor.weight) / 10.0f;
        // Only quality values 3, 4 and 5 set a flag; any other value leaves all three false.
        switch (fontDescriptor.quality) {
            case 3: {
                this.nonAntialiased = true;
                break;
            }
            case 4: {
                this.antialiased = true;
                break;
            }
            case 5: {
                this.clearType = true;
                break;
            }
        }
        final HashMap<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
        // Masking keeps the charset byte in 0..255 instead of a negative value.
        this.charset = (fontDescriptor.charSet & 0xFF);
        // A null faceName, as left by readCompact's raw path, is decoded by the canvas from
        // rawFaceName using the charset.
        if ((this.familyName = fontDescriptor.faceName) == null) {
            this.familyName = canvas.decodeFaceName(this.charset, fontDescriptor.rawFaceName);
        }
        if (!"".equals(this.familyName)) {
            attributes.put(TextAttribute.FAMILY, this.familyName);
        }
        else {
            // no face name: fall back to a generic family from the pitch and family bits
            String familyName = "";
            // Only high nibbles 0x10 to 0x50 pick a generic family; any other value keeps the
            // empty name.
            switch (fontDescriptor.pitchAndFamily & 0xF0) {
                case 16: {
                    familyName = "serif";
                    break;
                }
                case 32: {
                    familyName = "sansserif";
                    break;
                }
                case 48: {
                    familyName = "monospaced";
                    break;
                }
                case 64: {
                    familyName = "script";
                    break;
                }
                case 80: {
                    familyName = "decorative";
                    break;
                }
            }
            attributes.put(TextAttribute.FAMILY, familyName);
            this.familyName = familyName;
        }
        Float size = null;
        // A positive height becomes height / 1.2 (24 gives 20), and a negative height becomes its
        // absolute value (-12 gives 12). Zero sets no size, leaving the 16-point base size.
        if (fontDescriptor.height > 0) {
            size = fontDescriptor.height / 1.2f;
        }
        else if (fontDescriptor.height < 0) {
            size = (float)(-fontDescriptor.height);
        }
        if (size != null) {
            attributes.put(TextAttribute.SIZE, size);
        }
        int styleFlags = 0;
        // The weight comes from orientation, and zero adds no weight attribute.
        if (fontDescriptor.orientation != 0) {
            attributes.put(TextAttribute.WEIGHT, toWeight(fontDescriptor.orientation));
            if (fontDescriptor.orientation >= 600) {
                styleFlags |= 0x1;
            }
        }
        if (fontDescriptor.italic != 0) {
            attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
            styleFlags |= 0x2;
        }
        else {
            attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        }
        attributes.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);
        this.underlined = (fontDescriptor.underline != 0);
        if (this.underlined) {
            styleFlags |= 0x4;
        }
        this.strikeout = (fontDescriptor.strikeOut != 0);
        if (this.strikeout) {
            styleFlags |= 0x8;
        }
        // The resolved family's name replaces the requested one in the attributes, so the final
        // font uses whatever family the resolver returns.
        final FontFamily family = FontFamilyResolver.resolve(this.familyName);
        final Font2 baseFont = new Font2(family, 16.0f);
        attributes.put(TextAttribute.FAMILY, family.getName());
        this.font = baseFont.toAwtFont().deriveFont(attributes);
        // Only runs when a size was set. The requested width is divided by the mean of the
        // metrics' widths, e.g. width 10 with a mean of 8 sets WIDTH to 1.25.
        if (fontDescriptor.width != 0 && size != null) {
            // scale the width relative to the average glyph width
            final int[] widths = canvas.getGraphics().getFontMetrics(this.font).getWidths();
            float widthSum = 0.0f;
            for (int i = 0; i < widths.length; ++i) {
                widthSum += widths[i];
            }
            final float averageWidth = widthSum / widths.length;
            attributes.put(TextAttribute.WIDTH, fontDescriptor.width / averageWidth);
            this.font = this.font.deriveFont(attributes);
        }
        // Rotations of 0.05 degrees or less reuse the unrotated font, so rotatedFont is never null
        // after initialize.
        if (Math.abs(rotation) > 0.05) {
            this.rotatedFont = this.font.deriveFont(AffineTransform.getRotateInstance(Math.toRadians(rotation)));
        }
        else {
            this.rotatedFont = this.font;
        }
    }
    
    /**
     * Builds a plain font with no rotation and zero spacing, and sets charset to 1. deepClone uses
     * this constructor and then overwrites its fields.
     */
    public FontInfo(final String familyName, final int style, final int size) {
        this.spacing = 0.0f;
        this.rotatedFont = (this.font = Font2.create(familyName, size, style).toAwtFont());
        this.familyName = familyName;
        this.charset = 1;
    }
    
    /**
     * Mode 2 selects the rotated font; any other mode selects the unrotated one.
     */
    public void applyTo(final Canvas2 canvas, final int mode) {
        Font font;
        if (mode == 2) {
            font = this.rotatedFont;
        }
        else {
            font = this.font;
        }
        canvas.getGraphics().setFont(font);
    }
    
    public String getFamilyName() {
        return this.familyName;
    }
    
    public int getCharset() {
        return this.charset;
    }
    
    public Font getFont() {
        return this.font;
    }
    
    public Font getRotatedFont() {
        return this.rotatedFont;
    }
    
    public float getSpacing() {
        return this.spacing;
    }
    
    public boolean isUnderlined() {
        return this.underlined;
    }
    
    public boolean isStrikeout() {
        return this.strikeout;
    }
    
    public boolean isNonAntialiased() {
        return this.nonAntialiased;
    }
    
    public boolean isAntialiased() {
        return this.antialiased;
    }
    
    public boolean isClearType() {
        return this.clearType;
    }
    
    @Override
    public Object deepClone() {
        // The fonts and flags of the new instance are replaced below, so the AWT Font objects are
        // shared with this instance, not rebuilt.
        final FontInfo fontInfo = new FontInfo(this.familyName, this.font.getStyle(), this.font.getSize());
        fontInfo.charset = this.charset;
        fontInfo.spacing = this.spacing;
        fontInfo.underlined = this.underlined;
        fontInfo.strikeout = this.strikeout;
        fontInfo.nonAntialiased = this.nonAntialiased;
        fontInfo.antialiased = this.antialiased;
        fontInfo.clearType = this.clearType;
        fontInfo.font = this.font;
        fontInfo.rotatedFont = this.rotatedFont;
        return fontInfo;
    }
}
