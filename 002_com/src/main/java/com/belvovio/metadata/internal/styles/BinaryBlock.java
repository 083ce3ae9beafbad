/*
 * Reads and writes a byte block prefixed by a 16-bit length. read returns null when fewer than two
 * bytes remain; otherwise it reads the length and then that many bytes. write emits the same
 * length-then-bytes layout.
 */
package com.belvovio.metadata.internal.styles;

final class BinaryBlock extends BinaryBlockBase {

    BinaryBlock() {
    }

    BinaryBlock(byte[] data) {
        super(data);
    }

    static BinaryBlock read(com.belvovio.metadata.internal.office.document.model.internal.ByteReader chunkReader) throws Exception {
        if (! com.belvovio.metadata.internal.office.document.model.internal.TypeCaster.hasRemaining(chunkReader, 2))
            return null;

        byte[] data;
        data = chunkReader.readBytes(chunkReader.readInt16());
        return new BinaryBlock(data);
    }

    final void write(com.belvovio.metadata.internal.office.document.model.internal.BinaryReader chunkWriter) throws Exception {
        chunkWriter.writeInt16((short) getData().length);
        chunkWriter.writeBytes(getData());
    }
}
