/*
 * Exposes one Type 1 font's glyphs, looked up by name or by index in the character map held in its
 * FontState. A glyph is built by copying its entry's bytes into a shared buffer and running a
 * GrGlyphReader over them, whose callback fills a fresh GlyphInfo. The metrics and glyph
 * collection objects are created lazily on first request, each under its own lock. getGlyph
 * dispatches a GlyphId to the name path or the index path.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList;

public class Type1Font extends FontLoader2 {
    private FontState fontState;
    private GlyphCollectionImpl glyphCollection;
    private Type1FontMetrics glyphMetrics;
    private FontDescriptor fontInfo;
    /**
     * Scratch buffer shared by every glyph read on this font; it is only written, processed and
     * reset while glyphLock is held.
     */
    private ByteSource glyphBuffer;
    private ObjectList<Double> widths;
    private NameVector encodingVector;
    private NameVector charStrings;
    private Object fontLock;
    private Object glyphLock;
    private Object glyphCollectionLock;
    /// <summary>
    /// Lock for caching font metrics data
    /// </summary>
    private Object glyphMetricsLock;

    Type1Font(FontDescriptor fontInfo) {
        this.fontLock = new Object();
        this.glyphLock = new Object();
        this.glyphCollectionLock = new Object();
        this.glyphMetricsLock = new Object();
        this.fontState = new FontState();
        this.glyphBuffer = new ByteSource();
        this.fontInfo = fontInfo;
        this.widths = new ObjectList<Double>();
    }

    FontState getFontState() {
        return this.fontState;
    }

    ObjectList<Double> getWidths() {
        return this.widths;
    }

    @Override
    public FontFormat getFontType() {
        return FontFormat.Type1;
    }

    @Override
    public String getName() {
        return this.getFontState().getName();
    }

    @Override
    void setEncodingVector(NameVector encodingVector) {
        this.encodingVector = encodingVector;
    }

    @Override
    void setCharStrings(NameVector charStrings) {
        this.charStrings = charStrings;
    }

    @Override
    public int getGlyphCount() {
        return this.getFontState().getCmap().glyphs.length;
    }

    @Override
    public GlyphMetrics getGlyphMetrics() {
        // Double-checked creation: the outer test skips locking once the object exists, and the
        // inner test stops two racing threads from each building an instance.
        if (this.glyphMetrics == null) {
            synchronized (this.glyphMetricsLock) {
                if (this.glyphMetrics == null)
                    this.glyphMetrics = new Type1FontMetrics(this);
            }
        }
        return this.glyphMetrics;
    }

    public GlyphCollection getGlyphCollection() {
        if (this.glyphCollection == null) {
            synchronized (this.glyphCollectionLock) {
                if (this.glyphCollection == null)
                    this.glyphCollection = new GlyphCollectionImpl(this);
            }
        }
        return this.glyphCollection;
    }

    public GlyphInfo getGlyphByName(String name) {
        GlyphInfo glyph = null;
        // A name missing from the map yields null rather than an exception.
        if (this.getFontState().getCmap().glyphIndexes.containsKey(name))
            glyph = this.getGlyphByIndex(this.getFontState().getCmap().glyphIndexes.get_Item(name).intValue());
        return glyph;
    }

    public GlyphInfo getGlyphByIndex(long index) {
        // The index is narrowed to int; a value outside the glyphs array throws here, and getGlyph
        // turns that exception into null.
        final GlyphEntry entry = this.getFontState().getCmap().glyphs[(int) index];

        final GlyphInfo glyph = new GlyphInfo();
        GrGlyphReader reader = new GrGlyphReader(this.getFontState().getStream().getBuffer());
        reader.setCallback(new GlyphCallback(reader, this, glyph));

        // Because the buffer is shared per font, the lock serializes write and process across
        // threads; the finally reset empties it even when process throws, so the next glyph never
        // sees leftover bytes.
        synchronized (this.glyphLock) {
            try {
                {this.glyphBuffer.write(entry.getData());

                    reader.process(this.glyphBuffer);}
            } finally {
                this.glyphBuffer.reset();
            }
        }

        this.resourceGuard.release();
        return glyph;
    }

    @Override
    public GlyphInfo getGlyph(GlyphId glyphId) {
        GlyphNameId nameId = ObjectConverter.castTo(glyphId, GlyphNameId.class);
        // Any failure in either lookup, such as an out-of-range index, returns null instead of
        // propagating.
        try {
            if (nameId != null)
                return this.getGlyphByName(nameId.getName());
            else {
                IndexGlyphId indexId = ObjectConverter.castTo(glyphId, IndexGlyphId.class);
                if (indexId != null)
                    return this.getGlyphByIndex(indexId.getIndex());
            }
        } catch (Exception e) {
            return null;
        }
        // Reached only when the id is neither a name id nor an index id; it sits outside the try,
        // so this exception reaches the caller.
        throw new FontException("Integer Glyph ID is not supported for this font type.");
    }

    @Override
    public FontDescriptor getFontInfo() {
        return this.fontInfo;
    }
}
