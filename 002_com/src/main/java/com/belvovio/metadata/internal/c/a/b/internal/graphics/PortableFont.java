/*
 * Wraps a java.awt.Font together with settings the AWT font does not carry: unit, char set,
 * vertical flag, requested size and name. The family-based constructor validates size, unit and
 * style support, then initialize converts the size to unit 2 and derives the AWT font from the
 * family's font for that style. The copy-with-style constructor, deriveFont2 and deriveSized build
 * new instances from an existing one, mostly through a shallow clone. After dispose, getFont
 * throws, and so does every method that reads the AWT font through it, including equals, hashCode,
 * getStyle and toString.
 */
package com.belvovio.metadata.internal.c.a.b.internal.graphics;

import com.belvovio.metadata.internal.array.CloseableIterator;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.array.DeepCloneable;
import com.belvovio.metadata.internal.array.EnumHelper;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.array.PortedClass;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.config.CompatibilitySettings;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.fontfallback.FontResolver;
import com.belvovio.metadata.internal.rendering.transform.DpiProvider;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.rendering.FontAttributes;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

@PortedClass
public final class PortableFont implements DeepCloneable, CloseableIterator, Cloneable {
    /**
     * Unit code for size; 3 unless a constructor or deriveSized sets another. Unit 2 is the one
     * AWT font sizes use.
     */
    private int unit = 3;
    private final GdiFontFamily family;
    private String name = null;
    private float size = 0.0f;
    private Font font;

    private byte gdiCharSet = 1;
    private boolean vertical = false;
    private boolean disposed = false;

    /**
     * Copies the metadata fields and derives the AWT font with the new style applied to the
     * original's attributes. The original must not be disposed.
     */
    public PortableFont(PortableFont orignal, int newStyle) {
        this.font = orignal.getFont().deriveFont(FontAttributes.applyStyle(orignal.getFont().getAttributes(), newStyle, true));
        this.unit = orignal.unit;
        this.family = orignal.family;
        this.gdiCharSet = orignal.gdiCharSet;
        this.name = orignal.getName();
        this.vertical = orignal.isVertical();
        this.size = orignal.size;
    }

    public PortableFont(GdiFontFamily family, float emSize) {
        this(family, emSize, 0, 3, (byte) 1, false);
    }

    public static PortableFont fromFamilyName(String familyName, float emSize, int fontStyle) {
        // A name starting with '@' makes the font vertical.
        return new PortableFont(familyName, emSize, fontStyle, 3, (byte)1, PortableFont.isVerticalName(familyName));
    }

    public PortableFont(GdiFontFamily family, float emSize, int fontStyle, int unit, byte gdiCharSet, boolean gdiVerticalFont) {
        if (family == null) {
            throw new ArgumentNullException("family");
        }
        this.family = family;
        this.initialize(this.family, emSize, fontStyle, unit, gdiCharSet, gdiVerticalFont, false);
    }

    public PortableFont(String familyName, float emSize, int fontStyle, int unit, byte gdiCharSet, boolean gdiVerticalFont) {
        this(FontResolver.resolveFamily(familyName), emSize, fontStyle, unit, gdiCharSet, gdiVerticalFont);
    }

    public boolean isBold2() {
        return this.getFont().isBold();
    }

    public GdiFontFamily getFamily() {
        return this.family;
    }

    public byte getGdiCharSet() {
        return this.gdiCharSet;
    }

    public boolean isVertical() {
        return this.vertical;
    }

    public boolean isItalic2() {
        return this.getFont().isItalic();
    }

    public String getName() {
        return this.name;
    }

    public float getSize() {
        return this.size;
    }

    public boolean isStrikeout() {
        try {
            // A missing attribute, another value or a failed cast all give false.
            if ((Boolean) this.getFont().getAttributes().get(TextAttribute.STRIKETHROUGH) != TextAttribute.STRIKETHROUGH_ON) {
                return false;
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Builds a bit mask: 1 bold, 2 italic, 4 underline, 8 strikeout, e.g. a bold underlined font
     * gives 5.
     */
    public int getStyle() {
        int style = 0;
        if (this.isBold2()) {
            style |= 1;
        }
        if (this.isItalic2()) {
            style |= 2;
        }
        if (this.isUnderline()) {
            style |= 4;
        }
        if (this.isStrikeout()) {
            style |= 8;
        }
        return style;
    }

    public boolean isUnderline() {
        try {
            // The Integer from the attribute map is compared by reference with UNDERLINE_ON. A
            // missing value or any exception gives false.
            if ((Integer) this.getFont().getAttributes().get(TextAttribute.UNDERLINE) != TextAttribute.UNDERLINE_ON) {
                return false;
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public int getUnit() {
        return this.unit;
    }


    public Object deepClone() {
        return this.cloneInternal();
    }

    /**
     * Drops the AWT font and marks the instance disposed; after this, getFont throws
     * ArgumentException.
     */
    public void dispose() {
        // Dispose of managed resources.
        this.font = null;

        // Set state flag indicating that object was disposed.
        disposed = true;
    }

    /**
     * Only the AWT fonts are compared, so unit, char set and vertical flag do not affect equality.
     */
    public boolean equals(Object other) {
        PortableFont otherFont = other instanceof PortableFont ? (PortableFont) other : null;
        return otherFont != null && this.getFont().equals(otherFont.getFont());
    }

     public int hashCode() {
         return this.getFont().hashCode();
     }

    public String toString() {
        return "[Font: Name=" + this.getName() + ", Size=" + this.getSize() + ", Style=" + this.getStyle() + ", Units=" + this.getUnit() + "]";
    }

    /**
     * Object.clone makes a field-by-field copy, so the clone shares the AWT font and family with
     * this instance.
     */
    protected Object cloneInternal() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
           throw new IllegalStateException(ex);
        }
    }

    /**
     * Gets base java internal font.
     */
    public Font getFont() {
        // Guards every access to the AWT font after dispose.
        if (this.disposed) {
            throw new ArgumentException("Parameter is invalid");
        }
        return this.font;
    }

    /**
     * A null font passes getFontOrNull but then fails on deepClone. The copy keeps the original's
     * size, unit and name fields, even when the attributes change size or family.
     */
    public static PortableFont deriveFont2(PortableFont font, Map attributes) {
        Font baseFont = PortableFont.getFontOrNull(font);
        PortableFont newFont = new PortableFont((PortableFont) font.deepClone(), font.getStyle());
        newFont.font = baseFont.deriveFont(attributes);
        return newFont;
    }

    /**
     * Sets size and unit on a shallow clone, then derives the AWT font from the field directly,
     * bypassing the disposed check in getFont.
     */
    public static PortableFont deriveSized(PortableFont font, float size, int unit) {
        PortableFont newFont = (PortableFont) font.deepClone();
        newFont.size = size;
        newFont.unit = unit;
        newFont.font = font.font.deriveFont(size);
        return newFont;
    }

    private static boolean isVerticalName(String familyName) {
        return familyName != null && familyName.length() > 0 && familyName.charAt(0) == '@';
    }

    private void initialize(GdiFontFamily family, float emSize, int fontStyle, int unit, byte gdiCharSet, boolean gdiVerticalFont, boolean reserved) {
        // Rejects NaN, infinite, zero and negative sizes before anything else is set.
        if (!Float.isNaN(emSize) && !Float.isInfinite(emSize) && !((double) emSize <= 0.0D)) {
            // Unit 1 is rejected outright.
            if (unit == 1) {
                throw new ArgumentException("Parameter 'unit' cannot be Graphics.Display");
            } else if (!family.hasGlyph(fontStyle) && !CompatibilitySettings.allowUnsupportedStyles) {
                throw new ArgumentException("Font '" + family.getFamilyName() + "' does not support style '" + EnumHelper.getName(FontStyle.class, fontStyle) + "'");
            } else {
                this.unit = unit;
                this.gdiCharSet = gdiCharSet;
                this.vertical = gdiVerticalFont;
                Map attributes = new HashMap();
                // Regular posture and weight are set first so that applyStyle on the next lines
                // can override them to match the requested style.
                attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
                attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
                this.size = emSize;
                double pixelSize = this.size;
                // The AWT font size is expressed in unit 2.
                if (this.unit != 2) {
                    // Converts the em size from its unit into unit 2, e.g. with unit 2 the size is
                    // used as given and no conversion runs.
                    pixelSize = DpiProvider.convert(this.unit, 2, this.size);
                }

                attributes.put(TextAttribute.SIZE, new Float(pixelSize));
                attributes = FontAttributes.applyStyle(attributes, fontStyle, false);
                this.font = family.getFont(fontStyle).deriveFont(attributes);
                // The name comes from the resulting AWT font, so it can differ from the family
                // name that was requested.
                this.name = this.font.getName();
            }
        } else {
            throw new ArgumentException("Parameter 'emSize' is invalid");
        }
    }

    public static Font getFontOrNull(PortableFont font) {
        if (font == null) {
            return null;
        }
        return font.getFont();
    }

}
