/*
 * Holds one font's names, metrics and glyph lookup, and turns glyph advance widths into sizes at a
 * given point size. Metrics are plain fields set from outside through setters. loadNames fills the
 * names from a NameTable, and the name getters and hasAlternateName read them back. Measuring goes
 * through the cmap field, and toPixels scales font units by unitsPerEm. getMaxGlyphId builds a
 * GlyphMapper over this font and reads the outlines it substitutes. getFileName uses the glyph
 * set's own name when it has one; otherwise it derives a name from the family-name hash and the
 * font index.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.DataDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap;

public class FontDescriptor {
    private boolean bold;
    private boolean cff;
    private boolean italic;
    /**
     * Directory type the font was read from. isSymbolic and GlyphMapper's cmap-table preload both
     * read it, so it must be set through setFontDirectoryType before either is used.
     */
    private FontDirectory fontType;
    /**
     * Every name-1 record taken by loadNames, in the name table's value order. It is null until
     * loadNames runs, so hasAlternateName needs loadNames first.
     */
    private String[] aliases;
    private String familyNameText;
    private String subfamilyNameText;
    private String uniqueIdText;
    private String postScriptNameText;
    /**
     * Glyph lookup used by every measuring method and by GlyphMapper. It is null until setCmap is
     * called, and measuring before then throws a NullPointerException.
     */
    private GlyphCache cmap;
    private int fontIndex;
    /**
     * Design units per em, used as the divisor in toPixels. A zero value makes the float division
     * give infinite or NaN results.
     */
    private int unitsPerEm;
    private int ascent;
    private int descent;
    private int xHeight;
    private int capHeight;
    private int flags;
    private int minX;
    private int minY;
    private int maxX;
    private int maxY;
    private int stemV;
    private int stemH;
    private int typoAscender;
    private int typoDescender;
    private int typoLineGap;
    private int winAscent;
    private float pointSize;
    private GlyphSet glyphSet;
    private byte[] fontData;

    private short fsType;

    private short fsSelection = 0;
    private short weightClass = 0;

    public String getFamilyName() {
        return familyNameText;
    }

    public String getSubfamilyName() {
        return subfamilyNameText;
    }

    public String getUniqueId() {
        return uniqueIdText;
    }

    public String getPostScriptName() {
        return postScriptNameText;
    }

    /**
     * Returns null when there is no glyph set. A NamedFont supplies its own name, and any other
     * glyph set gets a generated name from buildFileName.
     */
    public String getFileName() {
        if (glyphSet == null) {
            return null;
        }

        return ValueConverter.isInstanceOf(glyphSet, NamedFont.class)
                ? ((NamedFont) glyphSet).getName()
                : buildFileName();
    }

    public GlyphCache getCmap() {
        return cmap;
    }

    public void setCmap(GlyphCache value) {
        cmap = value;
    }

    public int getFontIndex() {
        return fontIndex;
    }

    public void setFontIndex(int value) {
        fontIndex = value;
    }

    public int getUnitsPerEm() {
        return unitsPerEm;
    }

    public void setUnitsPerEm(int value) {
        unitsPerEm = value;
    }

    public int getAscent() {
        return ascent;
    }

    public void setAscent(int value) {
        ascent = value;
    }

    public int getDescent() {
        return descent;
    }

    public void setDescent(int value) {
        descent = value;
    }

    /**
     * Adds ascent and descent exactly as stored, with no sign change, so the meaning of the sum
     * depends on the sign the caller stored in descent.
     */
    public int getHeight() {
        return ascent + descent;
    }

    public int getXHeight() {
        return this.xHeight;
    }

    public void setXHeight(int value) {
        xHeight = value;
    }

    public int getCapHeight() {
        return capHeight;
    }

    public void setCapHeight(int value) {
        capHeight = value;
    }

    public int getMinX() {
        return minX;
    }

    public void setMinX(int value) {
        minX = value;
    }

    public int getMinY() {
        return minY;
    }

    public void setMinY(int value) {
        minY = value;
    }

    public int getMaxX() {
        return maxX;
    }

    public void setMaxX(int value) {
        maxX = value;
    }

    public int getMaxY() {
        return maxY;
    }

    public void setMaxY(int value) {
        maxY = value;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int value) {
        flags = value;
    }

    public int getStemV() {
        return stemV;
    }

    public void setStemV(int value) {
        stemV = value;
    }

    public int getStemH() {
        return stemH;
    }

    public void setStemH(int value) {
        stemH = value;
    }

    public int getTypoAscender() {
        return typoAscender;
    }

    public void setTypoAscender(int value) {
        typoAscender = value;
    }

    public int getTypoDescender() {
        return typoDescender;
    }

    public void setTypoDescender(int value) {
        typoDescender = value;
    }

    public int getTypoLineGap() {
        return typoLineGap;
    }

    public void setTypoLineGap(int value) {
        typoLineGap = value;
    }

    public int getWinAscent() {
        return winAscent;
    }

    public void setWinAscent(int value) {
        winAscent = value;
    }

    public float getPointSize() {
        return pointSize;
    }

    public void setPointSize(float value) {
        pointSize = value;
    }

    public boolean isBold() {
        return bold;
    }

    /**
     * Package-private, like setCff and setItalic, so only code in this package can set the style
     * flags.
     */
    void setBold(boolean value) {
        bold = value;
    }

    public boolean isCff() {
        return cff;
    }

    void setCff(boolean value) {
        cff = value;
    }

    public boolean isItalic() {
        return italic;
    }

    void setItalic(boolean value) {
        italic = value;
    }

    public GlyphSet getGlyphSet() {
        return glyphSet;
    }

    public void setGlyphSet(GlyphSet value) {
        glyphSet = value;
    }

    /**
     * Delegates to the font directory type, so it throws a NullPointerException when none has been
     * set.
     */
    public boolean isSymbolic() {
        return this.fontType.isSymbolic();
    }

    public byte[] getFontData() {
        return fontData;
    }

    public void setFontData(byte[] value) {
        fontData = value;
    }

    public short getFsType() {
        return fsType;
    }

    public void setFsType(short value) {
        fsType = value;
    }

    public short getWeightClass() {
        return weightClass;
    }

    public void setWeightClass(short value) {
        weightClass = value;
    }

    public short getFsSelection() {
        return fsSelection;
    }

    public void setFsSelection(short value) {
        fsSelection = value;
    }

    /**
     * Measures the whole string; s must not be null.
     */
    public float measureString(String s, float fontSize) {
        return measureSubstring(s, 0, s.length(), fontSize);
    }

    /**
     * Only the end is clamped. start must lie within the string or charAt throws, and a negative
     * count leaves the sum at 0. Example: for "abc" with start 1 and count 5, end becomes 3, and
     * the advances of 'b' and 'c' are summed before a single conversion to pixels.
     */
    public float measureSubstring(String s, int start, int count, float fontSize) {
        // Make sure the substring is within the string.
        int end = start + count;
        if (end > s.length())
            end = s.length();

        // Add up the advance width of each glyph in the substring.
        int sum = 0;
        for (int index = start; index < end; index++)
            sum += getGlyphAdvance(s.charAt(index));
        return toPixels(sum, fontSize);
    }

    public float measureChar(char c, float size) {
        return toPixels(getGlyphAdvance(c), size);
    }

    /**
     * The advance is in font units; callers convert it with toPixels.
     */
    private int getGlyphAdvance(char c) {
        return cmap.getGlyphOrDefault(c).getAdvanceWidth();
    }

    /**
     * The first pass registers every character with the mapper, so getSubstitutedGlyphs sees the
     * full set of glyphs. The second pass repeats the lookups, now answered from the mapper's char
     * cache, and keeps the largest outline getMaxY as a short. Characters the mapper rejects with
     * -1 are skipped, so an empty string, or one with only rejected characters, returns -1.
     */
    public final short getMaxGlyphId(String s) {
        GlyphMapper mapper = new GlyphMapper(this, false);
        for (int i = 0; i < s.length(); i++) {
            mapper.getGlyphIndex(s.charAt(i));
        }
        ObjectMap substituted = mapper.getSubstitutedGlyphs();

        short maxId = -1;
        for (int i = 0; i < s.length(); i++) {
            int glyphIndex = mapper.getGlyphIndex(s.charAt(i));
            if (glyphIndex >= 0) {
                GlyphOutline outline =
                        (GlyphOutline) substituted.get(
                                glyphIndex);
                if (outline.getMaxY() > maxId)
                    maxId = outline.getMaxY();
            }
        }

        return maxId;
    }

    /**
     * Divides by font units per pixel, which equals value * size / unitsPerEm. Example: with
     * unitsPerEm 2048 and size 12, an advance of 1024 gives 1024 / (2048 / 12) = 6.0.
     */
    public float toPixels(float value, float size) {
        return value / ((float) unitsPerEm / size);
    }

    /**
     * Names 1, 2 and 4 are required, and getRequiredName throws InvalidOperationException if one
     * is absent. The fields are assigned in order, so a throw leaves the earlier fields updated
     * and the later ones unchanged. Name 6 is optional and can leave the PostScript name null.
     */
    public void loadNames(NameTable names) {
        familyNameText = names.getRequiredName(1);

        subfamilyNameText = names.getRequiredName(2);

        uniqueIdText = names.getRequiredName(4);

        postScriptNameText = names.getName(6);

        aliases = names.getAllNames(1);
    }

    /**
     * Compares name against every name-1 record with DataDecoder.isMatch and returns on the first
     * match.
     */
    public boolean hasAlternateName(String name) {
        for (String alias : aliases) {
            if (DataDecoder.isMatch(alias, name))
                return true;
        }
        return false;
    }

    FontDirectory getFontDirectoryType() {
        return fontType;
    }

    void setFontDirectoryType(FontDirectory value) {
        fontType = value;
    }

    /**
     * Needs familyNameText, so loadNames must have run first. The buffer, formatted with
     * ByteFormatter's "D" format, becomes the base name. The extension is otf for CFF fonts and
     * ttf otherwise. Two fonts with the same family-name hash and index get the same name.
     */
    private String buildFileName() {
        byte[] bytes = new byte[16];// family name hash and font index, rest zero
        DataDecoder.putInt(familyNameText.hashCode(), bytes, 0);
        DataDecoder.putInt(fontIndex, bytes, 4);
        String s = new ByteFormatter(bytes).format("D");
        String s1 = cff ? "otf" : "ttf";
        return StringHelper.format("{0}.{1}", new Object[]{s, s1});
    }
}
