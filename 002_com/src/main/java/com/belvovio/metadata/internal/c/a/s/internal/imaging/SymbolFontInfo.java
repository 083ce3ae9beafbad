/*
 * Holds a font record's charset, ascent, descent, weight, flags, eight panose bytes, name and
 * extra bytes. It turns them into drawing fonts or text metrics through FontFactory. Every
 * conversion copies the fields into a FontDescriptor via toDescriptor, which takes the font name
 * as a parameter. toFont may first swap a symbol-font name for the default family name when
 * panoseProportion is not 2, while toDefaultFont and toStyle pass the stored name unchanged.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imaging;

import com.belvovio.metadata.internal.c.a.s.internal.drawing.Font;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.FontFamily;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.FontFactory;
import com.belvovio.metadata.internal.c.a.s.internal.metafile.RecordValueBase;
import com.belvovio.metadata.internal.c.a.s.internal.fontresolve.TextMetrics;
import com.belvovio.metadata.internal.c.a.s.internal.typography.descriptors.FontDescriptor;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class SymbolFontInfo extends RecordValueBase {

    private short charset;
    private short ascent;
    private short descent;
    private short weight;
    private short flags;
    private byte panoseFamily;
    private byte panoseSerif;
    private byte panoseWeight;
    private byte panoseProportion;
    private byte panoseContrast;
    private byte panoseStroke;
    private byte panoseArmStyle;
    private byte panoseLetterform;
    /**
     * Stored and exposed only; toDescriptor does not copy it.
     */
    private byte[] extraData;
    private String fontName;
    /**
     * Seven names that replaceSymbolFont maps to the default family.
     */
    private static final String[] SYMBOL_FONTS = {"Wingdings", "Webdings", "Wingdings 2", "Wingdings 3", "Symbol", "Marlett", "MT Extra"};

    public final short getCharset() {
        return this.charset;
    }

    public final void setCharset(short s2) {
        this.charset = s2;
    }

    public final short getAscent() {
        return this.ascent;
    }

    public final void setAscent(short s2) {
        this.ascent = s2;
    }

    public final short getDescent() {
        return this.descent;
    }

    public final void setDescent(short s2) {
        this.descent = s2;
    }

    public final short getWeight() {
        return this.weight;
    }

    public final void setWeight(short s2) {
        this.weight = s2;
    }

    public final short getFlags() {
        return this.flags;
    }

    public final void setFlags(short s2) {
        this.flags = s2;
    }

    public final byte getPanoseFamily() {
        return this.panoseFamily;
    }

    public final void setPanoseFamily(byte b) {
        this.panoseFamily = b;
    }

    public final byte getPanoseSerif() {
        return this.panoseSerif;
    }

    public final void setPanoseSerif(byte b) {
        this.panoseSerif = b;
    }

    public final byte getPanoseWeight() {
        return this.panoseWeight;
    }

    public final void setPanoseWeight(byte b) {
        this.panoseWeight = b;
    }

    public final byte getPanoseProportion() {
        return this.panoseProportion;
    }

    public final void setPanoseProportion(byte b) {
        this.panoseProportion = b;
    }

    public final byte getPanoseContrast() {
        return this.panoseContrast;
    }

    public final void setPanoseContrast(byte b) {
        this.panoseContrast = b;
    }

    public final byte getPanoseStroke() {
        return this.panoseStroke;
    }

    public final void setPanoseStroke(byte b) {
        this.panoseStroke = b;
    }

    public final byte getPanoseArmStyle() {
        return this.panoseArmStyle;
    }

    public final void setPanoseArmStyle(byte b) {
        this.panoseArmStyle = b;
    }

    public final byte getPanoseLetterform() {
        return this.panoseLetterform;
    }

    public final void setPanoseLetterform(byte b) {
        this.panoseLetterform = b;
    }

    public final String getFontName() {
        return this.fontName;
    }

    public final void setFontName(String str) {
        this.fontName = str;
    }

    public final byte[] getExtraData() {
        return this.extraData;
    }

    public final void setExtraData(byte[] bArr) {
        this.extraData = bArr;
    }

    // Symbol fonts are replaced by the default font family.
    private static String replaceSymbolFont(String str) {
        for (String str2 : SYMBOL_FONTS) {
            // Compares with StringHelper using mode 3; the first matching name returns the default
            // family's name.
            if (StringHelper.equalsComparison(str2, str, (short) 3)) {
                return FontFamily.getDefault().getName();
            }
        }
        // With no match the input comes back unchanged, so names outside the list pass straight
        // through.
        return str;
    }

    /**
     * For example, a name from SYMBOL_FONTS with panoseProportion 0 yields a font of the default
     * family, while with panoseProportion 2 the stored name is kept.
     */
    public final Font toFont(boolean z) {
        String fontName = getFontName();
        if (getPanoseProportion() != 2) {
            fontName = replaceSymbolFont(fontName);
        }
        return createFont(fontName);
    }

    /**
     * Skips replaceSymbolFont, so a symbol-font name reaches the factory unchanged.
     */
    public final Font toDefaultFont() {
        return createFont(getFontName());
    }

    /**
     * Looks up metrics with the stored name, also without symbol replacement.
     */
    public final TextMetrics toStyle() {
        return FontFactory.findFontEntry(toDescriptor(getFontName(), this));
    }

    /**
     * Shared by toFont and toDefaultFont so that both build the descriptor the same way.
     */
    private Font createFont(String str) {
        return FontFactory.createFontFromContext(toDescriptor(str, this));
    }

    /**
     * Static so that the name can differ from the record's own; every other descriptor field comes
     * from the given record.
     */
    private static FontDescriptor toDescriptor(String str, SymbolFontInfo symbolFontInfo) {
        FontDescriptor fontDescriptor = new FontDescriptor();
        fontDescriptor.charset = symbolFontInfo.getCharset();
        fontDescriptor.ascent = symbolFontInfo.getAscent();
        fontDescriptor.descent = symbolFontInfo.getDescent();
        fontDescriptor.weight = symbolFontInfo.getWeight();
        fontDescriptor.flags = symbolFontInfo.getFlags();
        fontDescriptor.panoseFamily = symbolFontInfo.getPanoseFamily();
        fontDescriptor.panoseSerif = symbolFontInfo.getPanoseSerif();
        fontDescriptor.panoseWeight = symbolFontInfo.getPanoseWeight();
        fontDescriptor.panoseProportion = symbolFontInfo.getPanoseProportion();
        fontDescriptor.panoseContrast = symbolFontInfo.getPanoseContrast();
        fontDescriptor.panoseStroke = symbolFontInfo.getPanoseStroke();
        fontDescriptor.panoseArmStyle = symbolFontInfo.getPanoseArmStyle();
        fontDescriptor.panoseLetterform = symbolFontInfo.getPanoseLetterform();
        // Taking the name from the parameter lets toFont substitute the default family.
        fontDescriptor.fontName = str;
        return fontDescriptor;
    }
}
