/*
 * Represents a Type 1 font program on a FontSource, whose FontInfo supplies the name, the glyph
 * name map and the glyph entries. The char map and glyph table are created on first request.
 * Glyphs are looked up either by name, which is resolved to an index, or directly by index.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

import com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter;

public class Type1FontProgram extends FontProgram {
    private FontInfo info;
    private Type1GlyphTable glyphTable;
    private Type1CharMap charMap;
    private FontSource source;
    private CharStringReader glyphSubstitutions;
    private com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<Double> glyphWidths;

    private Object fontLock;

    private Object glyphLock;

    private Object tableLock;

    private Object charMapLock;

    public Type1FontProgram(FontSource source) {
        fontLock = new Object();
        glyphLock = new Object();
        tableLock = new Object();
        charMapLock = new Object();

        info = new FontInfo();
        glyphSubstitutions = new CharStringReader();
        this.source = source;

        glyphWidths = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<>();
    }

    public FontInfo getInfo() {
        return info;
    }

    public final com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<Double> getGlyphWidths() {
        return glyphWidths;
    }

    @Override
    public int getFontType() {
        return 1;
    }

    @Override
    public String getName() {
        return getInfo().getName();
    }

    @Override
    public CharMap getCharMap() {
        // Double-checked creation: the outer test skips locking once the map exists, and the inner
        // one under charMapLock stops two threads from both creating it.
        if (charMap == null) {
            synchronized (charMapLock) {
                if (charMap == null) {
                    charMap = new Type1CharMap(this);
                }
            }
        }

        return charMap;
    }

    @Override
    public GlyphTableBase getGlyphTable() {
        // Created once on demand in the same double-checked way, guarded by tableLock.
        if (glyphTable == null) {
            synchronized (tableLock) {
                if (glyphTable == null) {
                    glyphTable = new Type1GlyphTable(this);
                }
            }
        }

        return glyphTable;
    }

    public GlyphSource getGlyphByName(String glyphName) {
        GlyphSource value = null;
        // Returns null for an unknown name; a known name is converted to an int index first.
        if (getInfo().getLocaleMap().nameSet.containsKey(glyphName)) {
            value = getGlyphByIndex(TypeConverter.checkNotNull(getInfo().getLocaleMap().nameSet.get_Item(glyphName), int.class));
        }
        return value;
    }

    public final GlyphSource getGlyphByIndex(int glyphIndex) {
        // The index is used directly as an array index, so an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        GlyphEntry glyphEntry = getInfo().getLocaleMap().glyphEntries[glyphIndex];

        GlyphSource result = new GlyphSource();

        GlyphStream glyphStream = new GlyphStream(getInfo().getStreamInfo().getData());
        glyphStream.setHandler(new AttributeList(glyphStream, this, result));
        try {

            // glyphSubstitutions is one reader shared by all calls. Its offset is set to this
            // glyph's entry, and it is reset in the finally block either way.
            glyphSubstitutions.setOffset(glyphEntry.getOffset());
            glyphStream.setHandler(glyphSubstitutions);

        } finally {
            glyphSubstitutions.reset();
        }

        return result;
    }

    @Override
    public GlyphSource getGlyph(GlyphRef glyphRef) {
        // A name reference is tried first, then an index reference; any other reference type is
        // rejected.
        Rgb4BitPaletteConverter nameRef = TypeConverter.castTo(glyphRef, Rgb4BitPaletteConverter.class);
        if (nameRef != null) {
            return getGlyphByName(nameRef.getName());
        }

        GlyphIndexRef indexRef = TypeConverter.castTo(glyphRef, GlyphIndexRef.class);
        if (indexRef != null) {
            return getGlyphByIndex(indexRef.getIndex());
        }

        throw new UnsupportedException("Integer Glyph ID is not supported for this font type.");
    }

    @Override
    public FontSource getSource() {
        return source;
    }

    @Override
    public Subset getSubset() {
        // Instances that are also a ShapeStyle refuse subsetting, and all others get a new
        // InputSource2 over this program.
        if (TypeConverter.isInstanceOf(this, ShapeStyle.class)) {
            throw new SubsetNotSupportedException("Requested font type subsetting is not supported.");
        }

        return new InputSource2(this);
    }
}
