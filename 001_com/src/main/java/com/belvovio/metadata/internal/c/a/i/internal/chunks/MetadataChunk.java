/*
 * Records where the metadata body starts during parse and skips it, then decodes it into
 * DjvuMetadata on the first getMetadata call, through a substream of the chunk's size.
 */
package com.belvovio.metadata.internal.c.a.i.internal.chunks;

import com.belvovio.metadata.internal.imaging.raster2.fileformats.djvu.DjvuDocument;
import com.belvovio.metadata.internal.imaging.raster2.internal.chunktypes.ChunkType;
import com.belvovio.metadata.internal.imaging.raster2.internal.io.DataStream;
import com.belvovio.metadata.internal.imaging.raster2.internal.metadata.DjvuMetadata;

public class MetadataChunk extends DjvuChunk {
    private DjvuMetadata metadata;
    private long dataOffset;

    public MetadataChunk() {
    }

    public MetadataChunk(DataStream stream, DjvuChunk parent, DjvuDocument document) {
        super(stream, parent, document);
    }

    @Override
    public int getChunkType() {
        return ChunkType.ojY;
    }

    /**
     * A null result is not cached, so after a failed load every call tries again.
     */
    public DjvuMetadata getMetadata() {
        if (this.metadata == null) {
            this.metadata = loadMetadata();
        }

        return this.metadata;
    }

    @Override
    protected void parse(DataStream stream) {
        this.dataOffset = stream.getPosition();
        stream.setPosition(stream.getPosition() + getSize());
    }

    private DjvuMetadata loadMetadata() {
        // Any RuntimeException, including the NullPointerException when the weakly held stream is
        // gone, ends in null instead of reaching the caller.
        try {
            final DataStream stream = getStream().createSubStream(this.dataOffset, getSize());
            try {
                final DjvuMetadata metadataTemp = new DjvuMetadata();
                metadataTemp.load(stream);

                return metadataTemp;
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        } catch (RuntimeException ignored) {
        }

        return null;
    }
}
