/*
 * Wraps a BinaryReader with CFF primitive reads. Every read advances the one shared stream, so
 * callers must call them in the order the data is laid out. readIndex hands this reader to
 * CffIndex, which pulls its fields through these same methods.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fonts2;

import com.belvovio.metadata.internal.c.a.cd.internal.foundation.BinaryReader;

class CffReader {
    private final BinaryReader stream;

    CffReader(BinaryReader stream) {
        this.stream = stream;
    }

    // Read CARD8, 8-bit index type
    // Data in unsigned int range 0-255.
    short readCard8() {
        return (short) (this.stream.readUInt8() & 0xFF);
    }

    // Read INT, 16-bit object count.
    // Int data.
    int readInt() {
        return this.stream.readUInt16();
    }

    // Read OffSize, offset size type in bytes.
    // 1 ~ 4 bytes.
    short readOffSize() {
        return (short) (this.stream.readUInt8() & 0xFF);
    }

    // Read INDEX data offsets.
    // Length of offset.
    // Number of offsets to be read.
    // Offsets in specified size.
    int[] readOffsets(short offSize, int count) {
        // All count * offSize bytes are read in one call, then each offset is built big-endian,
        // shifting left 8 bits between bytes but not after the last; e.g. offSize 2 with bytes 01
        // 02 gives 0x0102 = 258. An offSize of 0 reads nothing and leaves every offset 0.
        int[] offsets = new int[count];
        byte[] raw = this.stream.readBytes(offSize * count);
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < offSize; j++) {
                offsets[i] |= raw[i * offSize + j] & 0xFF;
                if (offSize - j - 1 > 0)
                    offsets[i] <<= 8;
            }
        }
        return offsets;
    }

    // Gets the base stream.
    // The base stream.
    BinaryReader getStream() {
        return this.stream;
    }

    // Read INDEX table structure.
    // CFF table INDEX.
    CffIndex readIndex() {
        return new CffIndex(this);
    }
}
