/*
 * Reads the text properties of a RIFF INFO list into a RiffInfoPackage that carries the metadata
 * type given to the constructor. readInfoPackage asks findChunks for LIST chunks with the INFO tag
 * and takes the popped entry. It moves the stream past that entry's header and reads sub-chunks
 * back to back until the position reaches an end computed from the list length. Each sub-chunk
 * that has data is stored as a string under its four-character id.
 */
package com.belvovio.metadata.core;

/**
 * Reads a structure of RIFF chunks
 */
class RiffInfoLoader extends RiffChunkReader {
    /**
     * Kept only to tag each package that readInfoPackage creates.
     */
    private final MetadataType metadataType;

    public RiffInfoLoader(com.belvovio.metadata.internal.c.a.ms.e.g.p stream, com.belvovio.metadata.internal.c.a.ms.e.m.r encoding, ByteOrder byteOrder, String propertyPrefix, MetadataType metadataType) {
        super(stream, encoding, byteOrder, propertyPrefix);
        this.metadataType = metadataType;
    }

    /**
     * Searches RIFF chunks and reads their data
     */
    public final RiffInfoPackage readInfoPackage() {
        RiffInfoPackage infoPackage = new RiffInfoPackage(this.metadataType);
        com.belvovio.metadata.internal.c.a.ms.e.a.a.o listStack = this.findChunks("LIST", 1, "INFO");
        if (listStack.size() > 0) {
            RiffChunk listChunk = (RiffChunk) listStack.pop();

            getStream().setPosition(listChunk.getOffset() + listChunk.getHeaderLength());
            long streamEnd = getStream().getPosition() + com.belvovio.metadata.internal.c.a.ms.lang.c.W(listChunk.getLength(), 10);
            while (getStream().getPosition() < streamEnd) {
                // Read the next info chunk
                long offset = getStream().getPosition();
                // The id and then the length must be read in this order, because together they
                // form the sub-chunk header that comes ahead of its data.
                String chunkId = getEncoding().readString(getStream(), 4);
                long length = getEncoding().readUInt32(getStream(), 4);

                RiffChunk infoChunk = readChunk(offset, chunkId, length);
                // Add the new info property to the collection
                if (infoChunk.getData() != null && infoChunk.getData().length > 0) {
                    // Truncate null terminator character
                    int stringLength = com.belvovio.metadata.internal.c.a.ms.lang.c.U(Byte.valueOf(infoChunk.getData()[infoChunk.getData().length - 1]), 6) == 0 ? infoChunk.getData().length - 1 : infoChunk.getData().length;

                    infoPackage.put(chunkId, getEncoding().getDefaultEncoding().x(infoChunk.getData(), 0, stringLength));
                }

                // Property values in INFO LIST chunks should always be word (2 byte) aligned
                if (!PaddingHelper.isEven(com.belvovio.metadata.internal.c.a.ms.lang.c.W(length, 10))) {
                    getStream().setPosition(getStream().getPosition() + 1L);
                }
            }
        }
        // When no INFO list is found, the package comes back with nothing put into it, not null.
        return infoPackage;
    }
}
