/*
 * Holds one generic font resource: its family, its raw bytes, and its glyphs, kept both as an
 * ordered list and as a map from character code to glyph. Each constructor sets only an id or a
 * name, optionally with a size, and leaves the other fields at their defaults.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.printerfonts;

import java.util.List;
import java.util.Map;

public class PaperSize<H extends FontBase, C extends GlyphData> {

    protected H family;
    protected byte[] rawData;
    protected List<C> glyphs;
    /**
     * Neither collection is created here. glyphs must be supplied through setGlyphs and
     * glyphsByCode assigned before addGlyph, getGlyph or replaceMissingWithSpace, or those calls
     * throw NullPointerException.
     */
    protected Map<Integer, C> glyphsByCode;

    private int id;
    private String name;
    private int size;
    private int glyphCount;
    private boolean landscape = false;

    public PaperSize(H family, int id) {
        this.family = family;
        this.id = id;
    }

    public PaperSize(H family, String name) {
        this.family = family;
        this.name = name;
    }

    public PaperSize(H family, String name, int size) {
        this.family = family;
        this.name = name;
        this.size = size;
    }

    public FontBase getFamily() {
        return family;
    }

    public List<C> getGlyphs() {
        return glyphs;
    }

    public void setGlyphs(List<C> glyphs) {
        this.glyphs = glyphs;
    }

    public GlyphData getGlyph(int glyphIndex) {
        return glyphsByCode.get(glyphIndex);
    }

    /**
     * Null glyphs are still stored in both collections but are not counted, so getGlyphCount can
     * be less than the list size.
     */
    public void addGlyph(C glyph, int glyphIndex) {
        glyphs.add(glyph);
        glyphsByCode.put(glyphIndex, glyph);
        if (glyph != null) {
            glyphCount++;
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    public byte[] getRawData() {
        return rawData;
    }

    public void setRawData(byte[] data) {
        rawData = data;
    }

    public int getGlyphCount() {
        return glyphCount;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public boolean isLandscape() {
        return landscape;
    }

    /**
     * Rewrites the array in place and returns the same array; with a glyph only for code 65, "AB"
     * becomes "A ". A code mapped to a null glyph counts as present.
     */
    public char[] replaceMissingWithSpace(char[] original) {
        for (int i = 0; i < original.length; i++) {
            if (!glyphsByCode.containsKey((int) original[i])) {
                original[i] = '\u0020';
            }
        }
        return original;
    }
}
