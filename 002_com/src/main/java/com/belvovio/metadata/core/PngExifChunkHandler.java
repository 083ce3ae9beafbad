/*
 * Reads, replaces and removes the Exif data of a PNG stream, which is kept in eXIf chunks, using
 * the chunk lookup, delete and write operations of PngChunkReader. Reading uses only the first
 * eXIf chunk. Writing first deletes every eXIf chunk and then inserts one new chunk straight after
 * the IHDR chunk.
 */
package com.belvovio.metadata.core;

final class PngExifChunkHandler extends PngChunkReader implements ExifAccessor  {
    public PngExifChunkHandler(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        super(stream);
    }

    @Override
    public final ExifPackage getExifPackage() {
        com.belvovio.metadata.internal.c.a.ms.e.a.a.l<PngChunk> chunks = this.readChunksByType("eXIf");
        if (chunks.size() > 0) {
            PngChunk chunk = chunks.get_Item(0);
            // Parsing starts at getEndOffset, the same offset the text reader seeks to before it
            // reads a chunk's data.
            ExifWriter reader = new ExifWriter(this.getStream(), chunk.getEndOffset());

            return reader.readExifPackage();
        }
        return null;
    }

    @Override
    public final byte[] getExifBytes() {
        return null;
    }

    @Override
    public final void setExifPackage(ExifPackage exifPackage) {
        this.removeExifChunks();

        com.belvovio.metadata.internal.c.a.ms.e.a.a.l<PngChunk> chunks = this.readChunksByType("IHDR");
        PngChunk headChunk = chunks.get_Item(0);

        // The new package is always serialized little-endian.
        byte[] exifBytes = ExifWriter.toBytes(exifPackage, ByteOrder.LittleEndian);
        this.writeChunk(headChunk.getOffset() + headChunk.getTotalSize(), "eXIf", exifBytes);
    }

    @Override
    public final void removeExifChunks() {
        com.belvovio.metadata.internal.c.a.ms.e.a.a.l<PngChunk> chunks = this.readChunksByType("eXIf");
        if (chunks.size() > 0) {
            this.deleteChunk(chunks.get_Item(0));
            if (chunks.size() > 1) {
                // Each call deletes one chunk and then recurses, so the chunk list is read again
                // after every delete and its offsets stay current.
                this.removeExifChunks();
            }
        }
    }
}
