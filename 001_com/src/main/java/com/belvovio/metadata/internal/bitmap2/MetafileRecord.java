/*
 * Holds one record read in either of two header layouts. read() takes a 32-bit size counted in
 * 16-bit words plus a 16-bit type, while readEmfPlus() takes a 32-bit type and a 32-bit byte size.
 * Both clamp the payload to the bytes left in the stream and keep it as a byte array for the
 * caller to parse. A type of 0 marks the end, and readEmfPlus also forces that value when the
 * header is short or invalid.
 */
package com.belvovio.metadata.internal.bitmap2;

import com.belvovio.metadata.internal.ported.core.system.ErrorHelper;
import com.belvovio.metadata.internal.ported.core.system.runtime.common.io.BinaryReader;
import com.belvovio.metadata.internal.ported.core.system.runtime.common.io.DerStream;

public class MetafileRecord {

    private int dataSize;
    private long recordSize;
    private int type;
    private byte[] data;
    private boolean emfPlus = false;
    private BinaryReader embeddedReader;

    public void read(BinaryReader reader) throws Exception {
        recordSize = reader.readUInt32();
        type = reader.readUInt16() & 0xFFFF;
        // The size includes the 6-byte header of three words, so recordSize 5 leaves (5 - 3) * 2 =
        // 4 payload bytes; a value below 3 goes negative and is rejected.
        long size = ((recordSize & 0xFFFFFFFFL) - 3) * 2;
        if (size < 0) {
            throw ErrorHelper.create(18, "Image content has been corrupted.");
        }
        long remaining = reader.baseStream().getLength() - reader.baseStream().getPosition();
        // A truncated stream yields a shorter payload instead of a read past the end.
        if (size > remaining) {
            size = Math.max(remaining, 0L);
        }
        dataSize = (int)size;
        data = reader.readBytes(dataSize);
    }

    public void readEmfPlus(BinaryReader reader) throws Exception {
        // Fewer than 8 bytes left cannot hold both the type and the size, so the record is treated
        // as the end.
        if (reader.baseStream().getPosition() + 8 > reader.baseStream().getLength()) {
            type = 0;
            return;
        }
        type = (int)(reader.readUInt32() & 0xFFFFFFFFL);
        recordSize = reader.readUInt32();
        if ((recordSize & 0xFFFFFFFFL) < 8) {
            type = 0;
            return;
        }
        // Here the size counts bytes including the 8-byte header, so a size of 20 leaves 12
        // payload bytes.
        dataSize = (int)((recordSize & 0xFFFFFFFFL) - 8);
        if (dataSize > 0) {
            if (reader.baseStream().getPosition() + dataSize > reader.baseStream().getLength()) {
                dataSize = (int)(reader.baseStream().getLength() - reader.baseStream().getPosition());
            }
            data = reader.readBytes(dataSize);

            // Embedded emf+ file check.
            if (getType() == 0x46) {
                DerStream dataBase = new DerStream();
                dataBase.write(data, 0, getDataSize());
                // Writing moves the new stream's position past the data; stepping back by the size
                // puts the embedded reader at the first payload byte.
                dataBase.setPosition(dataBase.getPosition() - getDataSize());
                embeddedReader = new BinaryReader(dataBase);
                // The first 32-bit value is skipped, and the second is compared with a fixed
                // signature to set the flag.
                embeddedReader.readInt32();
                emfPlus = embeddedReader.readInt32() == 0x2B464D45;
            }
        }
    }

    public boolean isEnd() {
        return type == 0;
    }

    public boolean isEmfPlus() {
        return emfPlus;
    }

    public int getDataSize() {
        return dataSize;
    }

    public int getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }
}
