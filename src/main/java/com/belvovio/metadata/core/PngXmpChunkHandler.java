/*
 * Reads, writes and removes an XMP packet stored in a PNG iTXt chunk whose keyword is
 * XML:com.adobe.xmp. findXmpChunkIn locates the first iTXt chunk whose data starts with that
 * keyword. readXmpPacket parses the text after a fixed-size header. setXmpPackage replaces any
 * existing chunk with one built by buildXmpChunkData and placed just after IHDR.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.legacy.InvalidFormatException;
import com.belvovio.metadata.legacy.XmpPacketWrapper;

import java.util.Iterator;

public final class PngXmpChunkHandler extends PngChunkReader implements Id3XmpAccessor {
    public PngXmpChunkHandler(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        super(stream);
    }

    @Override
    public final XmpPacketWrapper getXmpPackage() {
        return this.readXmpPacket();
    }

    @Override
    public final void setXmpPackage(XmpPacketWrapper xmp) {
        Throw.ifNull(xmp, "package", "Package could not be null");

        com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList<PngChunk> chunks = this.readAllChunks();
        // The first chunk must be IHDR, because the new chunk is written at the offset right after
        // it.
        PngChunk chunkIHDR = chunks.get_Item(0);
        if (!"IHDR".equals(chunkIHDR.getChunkType())) {
            throw new InvalidFormatException("The IHDR chunk is missing");
        }

        // Only the first matching chunk is deleted; if a file holds several, the others stay.
        PngChunk xmpChunk = this.findXmpChunkIn(chunks);
        if (xmpChunk != null) {
            this.deleteChunk(xmpChunk);
        }

        this.writeChunk(chunkIHDR.getOffset() + chunkIHDR.getTotalSize(), "iTXt", this.buildXmpChunkData(xmp));
    }

    @Override
    public final boolean removeXmpPacket() {
        PngChunk chunk = this.findXmpChunk();

        if (chunk != null) {
            this.deleteChunk(chunk);
            // The result tells whether an XMP chunk was found and deleted.
            return true;
        } else {
            return false;
        }
    }

    private byte[] buildXmpChunkData(XmpPacketWrapper xmp) {
        com.belvovio.metadata.internal.c.a.ms.e.g.MemoryStream ms = new com.belvovio.metadata.internal.c.a.ms.e.g.MemoryStream();
        try {
            // Keyword
            this.getStreamHelper().writeString(ms, "XML:com.adobe.xmp");
            // Each zero byte ends or fills one iTXt header field, so the header is the keyword
            // length plus 5 bytes, which is exactly what readXmpPacket skips.
            ms.writeByte((byte) 0);

            // Compression flag
            ms.writeByte((byte) 0);

            // Compression method
            ms.writeByte((byte) 0);

            // Language tag
            ms.writeByte((byte) 0);

            // Translated keyword
            ms.writeByte((byte) 0);

            // XMP
            this.getStreamHelper().writeString(ms, xmp.getXmlValue());

            // The XML is written last with no terminator, so its length is the data length minus
            // the header.
            return ms.toArray();
        } finally {
            if (ms != null) {
                ms.dispose();
            }
        }
    }

    private XmpPacketWrapper readXmpPacket() {
        XmpPacketWrapper pkg = null;

        PngChunk chunk = this.findXmpChunk();
        if (chunk != null) {
            // Data starts at getEndOffset; skipping the 17-character keyword and the 5 header
            // bytes lands on the XML, so 1022 data bytes leave 1000 to read as the packet.
            this.getStream().seek(chunk.getEndOffset() + "XML:com.adobe.xmp".length() + 5L, 0);
            int xmpLength = chunk.getDataLength() - "XML:com.adobe.xmp".length() - 5;
            String xmp = this.getStreamHelper().readString(this.getStream(), xmpLength);
            XmpPacketReader xmpParser = new XmpPacketReader(xmp);
            pkg = xmpParser.parse();
        }

        return pkg;
    }

    private PngChunk findXmpChunkIn(com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList<PngChunk> chunks) {
        Iterator iterator = chunks.getEnumerator();
        try {
            while (iterator.hasNext()) {
                PngChunk chunk = (PngChunk) iterator.next();
                // The stream is repositioned for every chunk before its type is checked, so the
                // search moves the shared stream position.
                this.getStream().seek(chunk.getEndOffset(), 0);
                if ("iTXt".equals(chunk.getChunkType())) {
                    // The keyword is compared only when more than its length remains in the stream
                    // after the data start.
                    if (this.getStream().getPosition() + "XML:com.adobe.xmp".length() < this.getStream().getLength()) {
                        if ("XML:com.adobe.xmp".equals(this.getStreamHelper().readString(this.getStream(), "XML:com.adobe.xmp".length()))) {
                            return chunk;
                        }
                    }
                }
            }
        } finally {
            if (com.belvovio.metadata.internal.c.a.ms.c.c.is(iterator,
                    com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
                ((com.belvovio.metadata.internal.c.a.ms.e.R) iterator).dispose();
            }
        }

        return null;
    }

    private PngChunk findXmpChunk() {
        return this.findXmpChunkIn(this.readAllChunks());
    }
}
