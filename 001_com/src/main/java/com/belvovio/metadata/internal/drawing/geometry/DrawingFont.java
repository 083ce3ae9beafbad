package com.belvovio.metadata.internal.drawing.geometry;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.SerializableType;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.FontAttributes;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.UnitConverter;
import com.belvovio.metadata.internal.c.a.s.internal.settings.CompatFlags;
import com.belvovio.metadata.internal.c.a.s.internal.families.FamilyResolver;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

/**
 * Font implementation based on java.awt.Font with TextAttribute usage.
 */
@SerializableType
public final class DrawingFont implements EmfRecord, Disposable, Cloneable {
    /**
     * Unit codes as used here: 3 is the default, the AWT size is expressed in unit 2, unit 1 is
     * rejected, and line spacing is computed from unit 4.
     */
    private int unit;
    private final FontFamilyInfo family;
    private float emSize;
    private byte charSet;
    private String name;
    private boolean gdiMode;
    private java.awt.Font nativeFont;
    private String fontKey;
    private boolean disposed = false;

    public DrawingFont(DrawingFont sourceFont, int style) {

        // Defaults are set first; every field except the final family is then overwritten from the
        // source font.
        this.unit = 3;
        this.emSize = 0f;
        this.name = null;
        this.charSet = (byte) 1;
        this.gdiMode = false;

        // Throws if the source font has been disposed.
        java.awt.Font font = sourceFont.getNativeFont();

        // The style is applied to the source's own attributes, so size and other attributes carry
        // over.
        this.nativeFont = font.deriveFont(FontAttributes.applyStyle(font.getAttributes(), style, true));
        this.unit = sourceFont.unit;
        this.family = sourceFont.family;
        this.charSet = sourceFont.charSet;
        this.name = sourceFont.getName();
        this.gdiMode = sourceFont.isGdiMode();
        this.emSize = sourceFont.emSize;
    }

    /**
     * Initializes a new instance of the DrawingFont class with the specified family and
     * emSize.
     *
     * @param family DrawingFontFamily that represents the FontFamily of this DrawingFont.
     * @param emSize Floating-point value that represents the em-size of this DrawingFont.
     */
    public DrawingFont(FontFamilyInfo family, float emSize) {
        this(family, emSize, 0, 3, (byte) 1, false);
    }

    /**
     * Creates font with given name and size.
     *
     * @param name   Name for new font.
     * @param emSize Font size.
     */
    public DrawingFont(String name, float emSize) {
        // A name starting with '@' marks a GDI vertical font.
        this(name, emSize, 0, 3, (byte) 1, hasVerticalPrefix(name));
    }

    public static DrawingFont create(FontFamilyInfo family, float emSize, int style) {
        return new DrawingFont(family, emSize, style, 3, (byte) 1, false);

    }

    public static DrawingFont createFromName(String familyName, float emSize, int style) {
        return new DrawingFont(familyName, emSize, style, 3, (byte) 1, hasVerticalPrefix(familyName));
    }

    public DrawingFont(String familyName, float emSize, int unit) {
        this(familyName, emSize, 0, unit, (byte) 1, hasVerticalPrefix(familyName));
    }

    public DrawingFont(FontFamilyInfo family, float emSize, int style, int unit) {
        this(family, emSize, style, unit, (byte) 1, false);
    }

    public DrawingFont(String familyName, float emSize, int style, int unit) {
        this(familyName, emSize, style, unit, (byte) 1, hasVerticalPrefix(familyName));
    }

    public DrawingFont(FontFamilyInfo family, float emSize, int style, int unit, byte charSet) {
        this(family, emSize, style, unit, charSet, false);
    }

    public DrawingFont(String familyName, float emSize, int style, int unit, byte charSet) {
        this(familyName, emSize, style, unit, charSet, hasVerticalPrefix(familyName));
    }

    /**
     * Initializes a new instance of Font with the specified attributes.
     *
     * @param family     FontFamily of this DrawingFont.
     * @param emSize     Float value that represents the em size, in the given unit, of this DrawingFont.
     * @param style      FontSile enum values.
     * @param unit       Parameter value that represents the unit of measure for this DrawingFont.
     * @param charSet    Byte value that specifies the GDI character set to use for this font.
     * @param gdiVerticalFont true if the font is a vertical font; otherwise, false.
     */
    public DrawingFont(FontFamilyInfo family, float emSize, int style, int unit, byte charSet, boolean gdiVerticalFont) {
        this.unit = 3;
        this.emSize = 0f;
        this.name = null;
        this.charSet = (byte) 1;
        this.gdiMode = false;

        // Checked before initialize, which dereferences family.
        if (family == null) {
            throw new ArgumentException2("family");
        }

        this.family = family;
        initialize(this.family, emSize, style, unit, charSet, gdiVerticalFont, false);
    }

    /**
     * Initializes a new instance of Font with the specified attributes.
     *
     * @param familyName      String representation of the FontFamily of this DrawingFont.
     * @param emSize          Float value that represents the em size, in the given unit, of this DrawingFont.
     * @param style           FontSile enum values.
     * @param unit            Parameter value that represents the unit of measure for this DrawingFont.
     * @param charSet         Byte value that specifies the GDI character set to use for this font.
     * @param gdiVerticalFont true if the font is a vertical font; otherwise, false.
     */
    public DrawingFont(String familyName, float emSize, int style, int unit, byte charSet, boolean gdiVerticalFont) {
        this(FamilyResolver.resolve(familyName), emSize, style, unit, charSet, gdiVerticalFont);
    }

    DrawingFont(String familyName, float emSize, String fontKey) {
        this(familyName, emSize);
        this.fontKey = fontKey;
    }


    public boolean isBold5() {
        return getNativeFont().isBold();
    }

    public FontFamilyInfo getFamily() {
        return this.family;
    }

    public byte getCharSet() {
        return this.charSet;
    }

    public boolean isGdiMode() {
        return this.gdiMode;
    }

    public int getHeight() {
        // Rounds up, so any fractional line spacing adds a whole unit.
        return (int) Math.ceil(getLineSpacing());
    }

    public boolean isItalic5() {
        return getNativeFont().isItalic();
    }

    public String getName() {
        return this.name;
    }

    public float getEmSize() {
        return this.emSize;
    }

    public float getSizeInUnit() {
        return (unit == 3) ? getEmSize() : (float) UnitConverter.convert(getUnit(), 3, getEmSize());
    }

    public boolean isStrikeout() {
        try {
            // getNativeFont throws after dispose; the catch turns that into false.
            Object tt = getNativeFont().getAttributes().get(TextAttribute.STRIKETHROUGH);

            return tt == TextAttribute.STRIKETHROUGH_ON;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Bits: 1 bold, 2 italic, 4 underline, 8 strikeout; e.g. bold and underlined gives 5. The bold
     * and italic checks still throw after dispose.
     */
    public int getStyle() {
        int rslt = 0;

        if (isBold5()) {
            rslt |= 1;
        }
        if (isItalic5()) {
            rslt |= 2;
        }

        if (isUnderline()) {
            rslt |= 4;
        }
        if (isStrikeout()) {
            rslt |= 8;
        }

        return rslt;
    }

    public boolean isUnderline() {
        try {
            Object tt = getNativeFont().getAttributes().get(TextAttribute.UNDERLINE);

            return tt == TextAttribute.UNDERLINE_ON;
        } catch (Exception e) {
            return false;
        }
    }

    public int getUnit() {
        return this.unit;
    }

    @Override
    public Object deepClone() {
        return cloneFont();
    }

    @Override
    public void dispose() {
        // After this, getNativeFont, equals, hashCode and getStyle throw.
        nativeFont = null;
        disposed = true;
    }

    @Override
    public boolean equals(Object obj) {

        // Equality and hash use only the AWT font, so emSize, unit, charSet and gdiMode are not
        // compared.
        DrawingFont f = obj instanceof DrawingFont ? (DrawingFont) obj : null;

        return (f != null) && (getNativeFont().equals(f.getNativeFont()));

    }

    @Override
    public int hashCode() {
        return getNativeFont().hashCode();
    }

    /**
     * Gets the line spacing of this DrawingFont at the default resolution.
     */
    public float getLineSpacing() {
        return scaleToUnit(UnitConverter.defaultDpi());
    }

    /**
     * Gets the line spacing of this Font in the current unit of a specified Canvas2 object.
     */
    public float getHeightInGraphics(Canvas2 graphics) {
        if (graphics == null) {
            throw new ArgumentException2("graphics");
        }

        float size = graphics.getPageScale();

        // the page scale is converted unless the page unit or the font unit excludes it
        int cgPageUnit = graphics.getPageUnit();
        if (cgPageUnit != 2 && cgPageUnit != 1 &&
                unit != 2 && unit != 0) {
            size = (float) UnitConverter.convert(2, graphics.getPageUnit(), graphics.getPageScale());
        }

        return scaleToUnit(size);
    }

    /**
     * Gets the line spacing of this DrawingFont for the given scale.
     */
    public float scaleToUnit(float dpi) {
        // Line spacing = (family line spacing / em height) * emSize in unit 4 * dpi. For example,
        // a ratio of 1.2, emSize 0.25 in unit 4 and dpi 96 give 28.8.
        return (float) (getUnitScale() * UnitConverter.convert(this.unit, 4, this.emSize) * dpi);
    }

    @Override
    public String toString() {
        return "[Font: Name=" + getName() + ", Size=" + getEmSize() + ", Style=" + getStyle() + ", Units=" + getUnit() + "]";
    }

    protected Object cloneFont() {
        try {
            // DrawingFont implements Cloneable, so Object.clone does not throw here. The copy is
            // shallow and shares the AWT font and family.
            return this.clone();
        } catch (CloneNotSupportedException e) {
            // This should never happen
            throw new IllegalStateException(e);
        }
    }

    public java.awt.Font getNativeFont() {
        if (disposed) {
            throw new ArgumentOutOfRangeException2("Parameter is invalid");
        }
        return this.nativeFont;
    }

    public static DrawingFont deriveWithAttributes(DrawingFont f, Map tt) {
        java.awt.Font nf = toNativeFont(f);
        // The copy keeps the source style. The AWT font is then replaced by one derived from tt,
        // while emSize, unit and name keep the source's values.
        DrawingFont F1 = new DrawingFont((DrawingFont) f.deepClone(), f.getStyle());
        F1.nativeFont = nf.deriveFont(tt);
        return F1;
    }


    public static DrawingFont deriveWithSize(DrawingFont f, float size, int unit) {
        DrawingFont f1 = (DrawingFont) f.deepClone();
        f1.emSize = size;
        f1.unit = unit;

        // The size goes to AWT as given, without the unit-2 conversion that initialize applies.
        f1.nativeFont = f.nativeFont.deriveFont(size);
        return f1;
    }

    private void initialize(FontFamilyInfo family, float emSize, int style, int unit, byte charSet, boolean gdiVerticalFont, boolean ignoreStyle) {
        // Rejects NaN, infinite, zero and negative sizes.
        if (Float.isNaN(emSize) || Float.isInfinite(emSize) || emSize <= 0.0) {
            throw new ArgumentOutOfRangeException2("Parameter 'emSize' is invalid");
        }

        if (unit == 1) {
            throw new ArgumentOutOfRangeException2("Parameter 'unit' cannot be Graphics.Display");
        }

        // An unsupported style is accepted only when CompatFlags.ignoreFontStyles is set.
        if (!family.isStyleAvailable(style) && !CompatFlags.ignoreFontStyles) {
            throw new ArgumentOutOfRangeException2("Font '" + family.key() + "' does not support style '" + EnumHelper.getName(RasterImage2.class, style) + "'");
        }


        this.unit = unit;
        this.charSet = charSet;
        this.gdiMode = gdiVerticalFont;


        // Starts from regular posture and weight so that only the style bits decide bold and
        // italic.
        Map mp = new HashMap();
        mp.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        mp.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);

        this.emSize = emSize;
        double esize = this.emSize;
        // AWT takes the size in unit 2, so other units are converted first; a unit-2 size is used
        // as given.
        if (this.unit != 2) {
            esize = UnitConverter.convert(this.unit, 2, this.emSize);
        }

        mp.put(TextAttribute.SIZE, new Float(esize));


        mp = FontAttributes.applyStyle(mp, style, false);

        java.awt.Font baseFont = family.getBaseFont(style);

        this.nativeFont = baseFont.deriveFont(mp);

        // The name is what AWT reports for the derived font, which can differ from the requested
        // family name.
        this.name = this.nativeFont.getName();

    }

    private static boolean hasVerticalPrefix(String fontName) {
        // Null or empty names are not vertical.
        return fontName != null
                && fontName.length() > 0
                && fontName.charAt(0) == '@';
    }

    private float getUnitScale() {
        return (float) ((double) getFamily().getLineSpacing(getStyle()) / getFamily().getEmHeight(getStyle()));
    }

    public static java.awt.Font toNativeFont(DrawingFont font) {
        if (font == null) return null;
        else return font.getNativeFont();
    }
}
