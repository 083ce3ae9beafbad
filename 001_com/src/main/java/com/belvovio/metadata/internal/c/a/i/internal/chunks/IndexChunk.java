/*
 * Reads an index chunk in two stages: parse takes a header byte, a 16-bit entry count and one
 * 32-bit offset per entry, records where the remaining detail bytes start and skips them.
 * getEntries later reopens that region and fills sizes, flags, ids, names and titles into the same
 * IndexEntry objects.
 */
package com.belvovio.metadata.internal.c.a.i.internal.chunks;

import com.belvovio.metadata.internal.imaging.raster2.fileformats.djvu.DjvuDocument;
import com.belvovio.metadata.internal.imaging.raster2.internal.chunktypes.ChunkType;
import com.belvovio.metadata.internal.imaging.raster2.internal.index.IndexEntry;
import com.belvovio.metadata.internal.imaging.raster2.internal.io.DataStream;
import com.belvovio.metadata.internal.imaging.raster2.system.collections.Generic.ObjectList;

public class IndexChunk extends DjvuChunk {
    private IndexEntry[] entries;
    private long dataOffset;
    private int dataLength;
    private boolean entriesLoaded;
    private int version;
    private boolean bundled;

    public IndexChunk(DataStream stream, DjvuChunk parent, DjvuDocument document) {
        super(stream, parent, document);
    }

    @Override
    public int getChunkType() {
        return ChunkType.ojS;
    }

    private void setBundled(boolean value) {
        if (this.bundled != value) {
            this.bundled = value;
        }
    }

    private void setVersion(int value) {
        if (this.version != value) {
            this.version = value;
        }
    }

    /**
     * Loads details on the first call; entriesLoaded becomes true only after readEntryDetails
     * finishes, so a failed load is retried. The substream spans getSize() bytes from dataOffset,
     * of which dataLength are read.
     */
    public IndexEntry[] getEntries() {
        if (!this.entriesLoaded) {
            final DataStream stream = getStream().createSubStream(this.dataOffset, getSize());
            try {
                readEntryDetails(stream, this.entries.length, this.dataLength);
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }

        return this.entries;
    }

    @Override
    protected void parse(DataStream stream) {
        // The top bit marks a bundled index and the low 7 bits are the version; e.g. 0x81 gives
        // bundled true, version 1.
        int header = Byte.toUnsignedInt(stream.readByte());
        setBundled((header >>> 7) == 1);
        setVersion(header & 0x7F);
        readEntries(stream, stream.readUInt16());
    }

    private void readEntries(DataStream stream, int parts) {
        ObjectList<IndexEntry> items = new ObjectList<>();
        for (int i = 0; i < parts; i++) {
            int offset = stream.readInt32();
            items.addItem(new IndexEntry(offset));
        }

        // the rest of the chunk holds the entry details, which are read on demand
        this.dataOffset = stream.getPosition();
        this.entriesLoaded = false;
        // Since the body starts at offset + 12, this subtracts the body bytes already read from
        // the size; e.g. size 100 with 2 entries: 1 + 2 + 8 = 11 read, 89 remain.
        long remaining = getSize() - (stream.getPosition() - getOffset() - 12L);
        if (remaining < 0L || remaining > getSize()) {
            throw new IllegalArgumentException("Invalid index chunk length: " + remaining);
        }
        this.dataLength = (int) remaining;
        stream.setPosition(stream.getPosition() + this.dataLength);
        this.entries = items.toArray(new IndexEntry[0]);
    }

    /**
     * Details are stored column by column: all 24-bit sizes, then all flag bytes, then each
     * entry's zero-terminated id plus a name and title only where its flags call for them, so the
     * passes must keep this order.
     */
    private void readEntryDetails(DataStream stream, int parts, int length) {
        DataStream chunkStream = stream.readSubStream(length);
        for (int i = 0; i < parts; i++) {
            IndexEntry entry = entries[i];
            entry.setSize(chunkStream.readInt24());
        }

        for (int i = 0; i < parts; i++) {
            IndexEntry entry = entries[i];
            entry.setFlags(chunkStream.readByte());
        }

        for (int i = 0; i < parts; i++) {
            IndexEntry entry = entries[i];
            entry.setId(chunkStream.readZeroTerminatedString());
            if (entry.hasName()) {
                entry.setName(chunkStream.readZeroTerminatedString());
            }

            if (entry.hasTitle()) {
                entry.setTitle(chunkStream.readZeroTerminatedString());
            }
        }

        chunkStream.dispose();
        this.entriesLoaded = true;
    }
}
