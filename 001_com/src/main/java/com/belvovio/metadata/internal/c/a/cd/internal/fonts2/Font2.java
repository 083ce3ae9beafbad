/*
 * Holds a font's names and metric values, which callers fill through the setters and
 * load(TableReader), and measures text with them. Widths come from the ShapeFactory set with
 * setFactory, one advance per character, and are scaled by unitsPerEm. The glyph-bound queries
 * share one CmapLookup created on first use. Each of them first passes every character through
 * that lookup and takes its glyph map while holding the lock on this object. It then reads the map
 * outside the lock. The factory and unitsPerEm must be set before any measuring call, or the call
 * fails or returns NaN or Infinity.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fonts2;

import com.belvovio.metadata.internal.components.shared.drawing.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.components.shared.drawing.internal.collections.HelperMap;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.Streams;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.arrays.ByteBuffer2;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;

public class Font2 {
    private String fontName;
    private String familyName;
    private String styleName;
    private String fullName;
    private ShapeFactory factory;
    private CmapLookup lookup;
    private int size;
    private int unitsPerEm;
    private int ascender;
    private int descender;
    private int weight;
    private int slant;
    private int maxWidth;
    private int stemWidth;
    private int capHeight;
    private int xHeight;
    private int minWidth;
    private int leading;
    private int underlinePos;
    private int underlineThick;
    private int ascentMetric;
    private int descentMetric;
    private int avgWidth;
    private float scale;
    private AbsFunction absFunction;
    private String[] names;
    private byte[] data;
    private short flags;
    private short hintA = 0;
    private short hintB = 0;
    private boolean isEmbedded;
    private boolean isOtf;
    private boolean isSubset;
    private CmapTable cmapTable;

    /**
     * Created once, with false as its second argument, and cached. The measuring methods call this
     * inside synchronized(this) so they all share the one instance.
     */
    public final CmapLookup getLookup() {
        if (lookup == null) {
            lookup = new CmapLookup(this, false);
        }

        return lookup;
    }

    public String getFontName() {
        return fontName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getStyleName() {
        return styleName;
    }

    public String getFullName() {
        return fullName;
    }

    /**
     * Returns null when no AbsFunction is set. If the AbsFunction is a NameProvider, its name is
     * used; otherwise buildFileName makes one.
     */
    public String getFileName() {
        if (absFunction == null) return null;
        return TypeConverter.isInstanceOf(absFunction, NameProvider.class) ? ((NameProvider) absFunction).getFileName() : buildFileName();
    }

    public ShapeFactory getFactory() {
        return factory;
    }

    public void setFactory(ShapeFactory value) {
        factory = value;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int value) {
        size = value;
    }

    public int getUnitsPerEm() {
        return unitsPerEm;
    }

    public void setUnitsPerEm(int value) {
        unitsPerEm = value;
    }

    public int getAscender() {
        return ascender;
    }

    public void setAscender(int value) {
        ascender = value;
    }

    public int getDescender() {
        return descender;
    }

    public void setDescender(int value) {
        descender = value;
    }

    /**
     * Plain sum of the stored values: ascender 800 and descender 200 give 1000, while a stored
     * descender of -200 would give 600.
     */
    public int getLineHeight() {
        return ascender + descender;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int value) {
        weight = value;
    }

    public int getSlant() {
        return slant;
    }

    public void setSlant(int value) {
        slant = value;
    }

    public int getStemWidth() {
        return stemWidth;
    }

    public void setStemWidth(int value) {
        stemWidth = value;
    }

    public int getCapHeight() {
        return capHeight;
    }

    public void setCapHeight(int value) {
        capHeight = value;
    }

    public int getXHeight() {
        return xHeight;
    }

    public void setXHeight(int value) {
        xHeight = value;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(int value) {
        minWidth = value;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int value) {
        maxWidth = value;
    }

    public int getLeading() {
        return leading;
    }

    public void setLeading(int value) {
        leading = value;
    }

    public int getUnderlinePos() {
        return underlinePos;
    }

    public void setUnderlinePos(int value) {
        underlinePos = value;
    }

    public int getUnderlineThick() {
        return underlineThick;
    }

    public void setUnderlineThick(int value) {
        underlineThick = value;
    }

    public int getAscentMetric() {
        return ascentMetric;
    }

    public void setAscentMetric(int value) {
        ascentMetric = value;
    }

    public int getDescentMetric() {
        return descentMetric;
    }

    public void setDescentMetric(int value) {
        descentMetric = value;
    }

    public int getAvgWidth() {
        return avgWidth;
    }

    public void setAvgWidth(int value) {
        avgWidth = value;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float value) {
        scale = value;
    }

    /**
     * Measures the whole string through the range overload; null text throws when its length is
     * read.
     */
    public float measure(String text, float size) {
        return measure(text, 0, text.length(), size);
    }

    /**
     * Sums factory advances in font units and scales the total with double arithmetic. Only the
     * last character may use its glyph's maxX, when that is larger than its advance. If the last
     * character's glyph index is negative, nothing is added for it. Example: advances 500 and 600,
     * with a last glyph of maxX 650, give 1150 units; size 12 at 1000 units per em gives 13.8.
     */
    public final double measureScaled(String text, double size) {
        CmapLookup lookup;
        HelperMap map;
        int unitWidth = 0;
        // The lock covers creating the lookup, touching each character and fetching the glyph map.
        // The loop below reads that map without the lock.
        synchronized (this) {
            lookup = getLookup();
            for (int i = 0; i < text.length(); i++) {
                lookup.getGlyphIndex((char) text.charAt(i));
            }

            map = (HelperMap)lookup.getGlyphs();
        }

        for (int e = 0; e < text.length(); e++) {
            GlyphMetrics metrics = factory.getMetrics((char) text.charAt(e));
            if (e == text.length() - 1) {
                // the last glyph may reach past its advance width
                int glyphIndex = lookup.getGlyphIndex((char) text.charAt(e));
                if (glyphIndex >= 0) {
                    GlyphEntry glyphEntry = (GlyphEntry) map.getItem(Integer.valueOf(glyphIndex));
                    unitWidth += null == glyphEntry ? metrics.getWidth() : MathUtils.max(glyphEntry.getMaxX(), metrics.getWidth());
                }
            } else {
                unitWidth += metrics.getWidth();
            }
        }

        // Empty text gives 0. With unitsPerEm 0 the result is NaN or Infinity.
        return (double)unitWidth * size / getUnitsPerEm();
    }

    /**
     * The end is clamped to the text length but startIndex is not checked, so a negative start
     * throws. Example: "Hello" with start 3 and length 10 clamps the end to 5 and sums two
     * advances. If startIndex + length overflows to a negative end, the loop is skipped and the
     * result is 0.
     */
    public float measure(String text, int startIndex, int length, float size) {
        int total = 0;
        int endIndex = startIndex + length;
        if (endIndex > text.length()) {
            endIndex = text.length();
        }

        for (int i = startIndex; i < endIndex; i++) {
            total += advanceOf(text.charAt(i));
        }

        // The summed unit total is passed as the first argument of toUnits.
        return toUnits((float)total, size);
    }

    public float measure(char code, float size) {
        return toUnits((float)advanceOf(code), size);
    }

    private int advanceOf(char code) {
        return factory.getMetrics(code).getWidth();
    }

    /**
     * Returns the largest maxY among glyphs found in the map. It starts at -1, so it returns -1
     * when no glyph is found or when every found maxY is below -1.
     */
    public final short getMaxY(String text) {
        CmapLookup lookup;
        HelperMap map;
        short max = -1;
        synchronized (this) {
            lookup = getLookup();

            for (int i = 0; i < text.length(); i++) {
                lookup.getGlyphIndex((char) text.charAt(i));
            }

            map = (HelperMap)lookup.getGlyphs();
        }

        for (int i = 0; i < text.length(); i++) {
            int glyphIndex = lookup.getGlyphIndex((char) text.charAt(i));
            if (glyphIndex >= 0) {
                GlyphEntry glyphEntry = (GlyphEntry) map.getItem(Integer.valueOf(glyphIndex));
                if (null != glyphEntry) {
                    if (glyphEntry.getMaxY() > max) {
                        max = glyphEntry.getMaxY();
                    }
                }
            }
        }

        return max;
    }

    /**
     * Returns Short.MAX_VALUE when no character has a glyph entry, including for empty text.
     */
    public final short getMinY(String text) {
        CmapLookup lookup;
        HelperMap map;
        short min = Short.MAX_VALUE;
        synchronized (this) {
            lookup = getLookup();

            for (int i = 0; i < text.length(); i++) {
                lookup.getGlyphIndex((char) text.charAt(i));
            }

            map = (HelperMap)lookup.getGlyphs();
        }

        for (int i = 0; i < text.length(); i++) {
            int glyphIndex = lookup.getGlyphIndex((char) text.charAt(i));
            if (glyphIndex >= 0) {
                GlyphEntry glyphEntry = (GlyphEntry) map.getItem(Integer.valueOf(glyphIndex));
                if (null != glyphEntry && glyphEntry.getMinY() < min) {
                    min = glyphEntry.getMinY();
                }
            }
        }

        return min;
    }

    /**
     * minX and maxX act as output slots and need at least one element each. A negative glyph index
     * zeroes both slots and returns false. A missing map entry returns false and leaves both slots
     * unchanged.
     */
    public final boolean tryGetMetrics(char code, short[] minX, short[] maxX) {
        CmapLookup lookup;
        HelperMap map;
        synchronized (this) {
            lookup = getLookup();
            lookup.getGlyphIndex(code);
            map = (HelperMap)lookup.getGlyphs();
        }

        int glyphIndex = lookup.getGlyphIndex(code);
        if (glyphIndex < 0) {
            minX[0] = 0;
            maxX[0] = 0;
            return false;
        } else {
            GlyphEntry glyphEntry = (GlyphEntry) map.getItem(Integer.valueOf(glyphIndex));
            if (null == glyphEntry) {
                return false;
            } else {
                minX[0] = glyphEntry.getMinX();
                maxX[0] = glyphEntry.getMaxX();
                return true;
            }
        }
    }

    /**
     * Computes fontPt * x / unitsPerEm in float. For example, 1750 units at x 12 with 1000 units
     * per em gives 21. An x of 0 makes the divisor infinite and the result 0.
     */
    public float toUnits(float fontPt, float x) {
        return fontPt / ((float)unitsPerEm / x);
    }

    /**
     * hasName iterates the array stored here. Calling hasName before load throws
     * NullPointerException because names is still null.
     */
    public void load(TableReader tableReader) {
        fontName = tableReader.getName(1);
        familyName = tableReader.getName(2);
        styleName = tableReader.getName(4);
        fullName = tableReader.findName(6);
        names = tableReader.getNames(1);
    }

    /**
     * Compares each loaded name with Streams.stringsEqual and stops at the first match.
     */
    public boolean hasName(String name) {
        for (String s : names) {
            if (Streams.stringsEqual(s, name)) {
                return true;
            }
        }
        return false;
    }

    // outline fonts carry both the glyf and the loca table
    final boolean hasOutlines() {
        // The checker is built from the current AbsFunction and selects the font by styleName
        // before testing tables.
        TableChecker tableChecker = new TableChecker(getAbsFunction());
        tableChecker.selectFont(styleName);
        try {
            tableChecker.requireTable("glyf", styleName);
            tableChecker.requireTable("loca", styleName);
            // Only InvalidOperationException turns into false; any other exception from the
            // checker propagates.
            return true;
        } catch (InvalidOperationException e) {
            return false;
        }
    }

    CmapTable getCmapTable() {
        return cmapTable;
    }

    void setCmapTable(CmapTable value) {
        cmapTable = value;
    }

    public boolean isEmbedded() {
        return isEmbedded;
    }

    void setEmbedded(boolean value) {
        isEmbedded = value;
    }

    public boolean isOtf() {
        return isOtf;
    }

    void setOtf(boolean value) {
        isOtf = value;
    }

    public boolean isSubset() {
        return isSubset;
    }

    void setSubset(boolean value) {
        isSubset = value;
    }

    public AbsFunction getAbsFunction() {
        return absFunction;
    }

    public void setAbsFunction(AbsFunction value) {
        absFunction = value;
    }

    public boolean hasSymbolSubtable() {
        // Throws NullPointerException if setCmapTable has not been called.
        boolean hasSymbol =  cmapTable.hasSymbolSubtable();
        return hasSymbol;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] value) {
        data = value;
    }

    public short getFlags() {
        return flags;
    }

    public void setFlags(short value) {
        flags = value;
    }

    // builds an id-style file name from the font name hash and the style
    private String buildFileName() {
        byte[] nameBytes = new byte[16];
        Streams.writeInt(fontName.hashCode(), nameBytes, 0);
        Streams.writeInt(size, nameBytes, 4);
        String id = new ByteBuffer2(nameBytes).toString("D");
        String ext = isOtf ? "otf" : "ttf";
        return StringHelper.format("{0}.{1}", new Object[]{id, ext});
    }

    public short getHintA() {
        return hintA;
    }

    public void setHintA(short hintA) {
        this.hintA = hintA;
    }

    public short getHintB() {
        return hintB;
    }

    public void setHintB(short hintB) {
        this.hintB = hintB;
    }
}
