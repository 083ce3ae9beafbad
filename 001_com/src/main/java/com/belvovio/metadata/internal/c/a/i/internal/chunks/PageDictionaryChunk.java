/*
 * Skips the dictionary body during parse, keeping its start in dataOffset, and decodes it into a
 * DjvuDictionary on the first getDictionary call; setDictionary replaces the cached value.
 */
package com.belvovio.metadata.internal.c.a.i.internal.chunks;

import com.belvovio.metadata.internal.imaging.raster2.fileformats.djvu.DjvuDocument;
import com.belvovio.metadata.internal.imaging.raster2.internal.chunktypes.ChunkType;
import com.belvovio.metadata.internal.imaging.raster2.internal.dictionary.DjvuDictionary;
import com.belvovio.metadata.internal.imaging.raster2.internal.io.DataStream;

public class PageDictionaryChunk extends DjvuChunk {
    private DjvuDictionary dictionary;
    private long dataOffset;

    public PageDictionaryChunk(DataStream stream, DjvuChunk parent, DjvuDocument document) {
        super(stream, parent, document);
    }

    @Override
    public int getChunkType() {
        return ChunkType.oka;
    }

    public DjvuDictionary getDictionary() {
        if (this.dictionary == null) {
            this.dictionary = this.loadDictionary();
        }

        return this.dictionary;
    }

    /**
     * Compares through getDictionary, so setting a value on a chunk not yet loaded first decodes
     * the stored dictionary, and any load error propagates.
     */
    public final void setDictionary(DjvuDictionary value) {
        if (this.getDictionary() != value) {
            this.dictionary = value;
        }
    }

    @Override
    protected void parse(DataStream stream) {
        this.dataOffset = stream.getPosition();
        stream.setPosition(stream.getPosition() + this.getSize());
    }

    /**
     * Load errors and a collected stream are not caught here, so they reach the caller of
     * getDictionary or setDictionary.
     */
    private DjvuDictionary loadDictionary() {
        final DataStream stream = getStream().createSubStream(this.dataOffset, getSize());
        try {
            final DjvuDictionary dictTemp = new DjvuDictionary();
            dictTemp.load(stream);

            return dictTemp;
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }
}
