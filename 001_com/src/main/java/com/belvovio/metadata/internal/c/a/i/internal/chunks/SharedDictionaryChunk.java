/*
 * Skips its dictionary body during parse and keeps its start position; getDictionary decodes and
 * caches a new DjvuDictionary, while load decodes the same bytes, uncached, into a dictionary the
 * caller supplies.
 */
package com.belvovio.metadata.internal.c.a.i.internal.chunks;

import com.belvovio.metadata.internal.imaging.raster2.fileformats.djvu.DjvuDocument;
import com.belvovio.metadata.internal.imaging.raster2.internal.chunktypes.ChunkType;
import com.belvovio.metadata.internal.imaging.raster2.internal.dictionary.DjvuDictionary;
import com.belvovio.metadata.internal.imaging.raster2.internal.io.DataStream;

public class SharedDictionaryChunk extends DjvuChunk {
    private DjvuDictionary dictionary;
    private long dataOffset;

    public SharedDictionaryChunk() {
    }

    /**
     * Package-private so DjvuChunk.create can build it from a stream; the public no-arg
     * constructor reads nothing.
     */
    SharedDictionaryChunk(DataStream stream, DjvuChunk parent, DjvuDocument document) {
        super(stream, parent, document);
    }

    @Override
    public int getChunkType() {
        return ChunkType.okb;
    }

    public DjvuDictionary getDictionary() {
        if (this.dictionary == null) {
            this.dictionary = loadDictionary();
        }
        return this.dictionary;
    }

    /**
     * Reopens the body on every call and lets load errors propagate; the caller's object is filled
     * and returned.
     */
    public DjvuDictionary load(DjvuDictionary dict) {
        final DataStream stream = getStream().createSubStream(this.dataOffset, getSize());
        try {
            dict.load(stream);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }

        return dict;
    }

    @Override
    protected void parse(DataStream stream) {
        this.dataOffset = stream.getPosition();
        stream.setPosition(stream.getPosition() + getSize());
    }

    /**
     * Returns null when the stream has been collected or decoding throws a RuntimeException;
     * getDictionary does not cache null, so later calls retry.
     */
    private DjvuDictionary loadDictionary() {
        if (getStream() == null) {
            return null;
        }

        final DataStream stream = getStream().createSubStream(this.dataOffset, getSize());
        try {
            final DjvuDictionary dictTemp = new DjvuDictionary();
            try {
                dictTemp.load(stream);
            } catch (RuntimeException ignored) {
                return null;
            }

            return dictTemp;
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }
}
