/*
 * Holds a flags word and a length-prefixed byte payload. It is read from a buffer and written back
 * in the same layout, padded to word alignment on write.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.io.IOException;

final class RawDataRecord extends MetafileRecord2 {
     // Creates Raw Data Record;

    public RawDataRecord() {
    }

    // Constant type;
    final static short STRUCT_VERSION = 15;
     // Binary data;
    byte[] payload;
     // Flags;
    short flags;

    @Override
    public void read(byte[] buffer, int offset,    int size)    throws MetafileException, IOException {
        flags = BinaryCodec.readShort(buffer, offset);
        offset = offset + 2;
        // The length is read unsigned, so up to 65535 bytes are copied, and the buffer must hold
        // that many bytes after the four header bytes.
        int length = BinaryCodec.readUnsignedShort(buffer, offset);
        offset = offset + 2;
        payload = new byte[(length)];
        for (int i = 0; i < payload.length; i +=  1) {
            payload[i] = buffer[offset];
            offset = offset + 1;
        }
    }

    @Override
    public int getRecordType(){
         // 0x0626;
        return 1574;
    }

    @Override
    public int getSize(){
        // Counts the two header shorts plus the payload, passed through alignToWord so that it
        // matches the offset write returns.
        return BinaryCodec.alignToWord((payload.length + 4));
    }

     // Writes flags, length and binary data;

    @Override
    public int write(byte[] dst, int offset){
        BinaryCodec.writeShort(dst, offset, flags);
        offset = offset + 2;
        BinaryCodec.writeShort(dst, offset, (short) payload.length);
        offset = offset + 2;
        System.arraycopy(payload, 0, dst, offset, payload.length);
        return BinaryCodec.alignToWord(offset + payload.length);
    }
}
