/*
 * Reads and writes a bitmap info header through binary stream readers and writers, and works out
 * the byte size of the color table that follows it. read accepts either the 12-byte form, whose
 * width and height are 16-bit, or the 40-byte form followed by optional extra bytes, which it
 * skips. Sizes of 12 and above 40 are stored as 40, so write always emits the 40-byte layout in
 * the same field order that read consumes. getColorCount combines bitCount, compression and
 * colorsUsed to size the table that sits between this header and the pixel data.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.thirdparty.engine.diagram.platform.system.io.BinaryStreamReader;
import com.belvovio.metadata.internal.thirdparty.engine.diagram.platform.system.io.BinaryStreamWriter;

/**
 * Represents the info header of a bitmap file.
 */
class BmpInfoHeader {
    int headerSize;

    int width;
    int height;

    int planes;
    int bitCount;

    long compression;
    long imageSize;

    int xPelsPerMeter;
    int yPelsPerMeter;

    long colorsUsed;
    long colorsImportant;

    /**
     * The default of 40 matches what write emits: 4 + 4 + 4 + 2 + 2 + 6 × 4 = 40 bytes.
     */
    BmpInfoHeader() {
        this.headerSize = 40;
    }

    void read(BinaryStreamReader reader) throws Exception {
        this.headerSize = reader.readInt();

        switch (this.headerSize) {
            // In the 12-byte form, width and height are masked with 0xFFFF so they are read as
            // unsigned 16-bit values. headerSize is rewritten to 40 so that a later write, which
            // always emits the long layout, declares the size it actually writes.
            case 12:
                this.headerSize = 40;
                this.width = (reader.readShort() & 0xFFFF);
                this.height = (reader.readShort() & 0xFFFF);
                this.planes = reader.readShort();
                this.bitCount = reader.readShort();
                break;

            default:
                this.width = reader.readInt();
                this.height = reader.readInt();
                this.planes = reader.readShort();
                this.bitCount = reader.readShort();
                this.compression = reader.readUnsignedInt();
                this.imageSize = reader.readUnsignedInt();
                this.xPelsPerMeter = reader.readInt();
                this.yPelsPerMeter = reader.readInt();
                this.colorsUsed = reader.readUnsignedInt();
                this.colorsImportant = reader.readUnsignedInt();
                // Larger headers carry extra fields after the 40-byte layout; skip them.
                for (int i = 40; i + 2 <= this.headerSize; i += 2) {
                    reader.readShort();
                }
                // The skipped fields are not kept, so the size is clamped to the 40 bytes that
                // write will produce.
                if (this.headerSize > 40) {
                    this.headerSize = 40;
                }
                break;
        }
    }

    /**
     * Long fields hold unsigned 32-bit values, so only their low 32 bits are written back.
     */
    void write(BinaryStreamWriter writer) throws Exception {
        writer.writeInt(this.headerSize);
        writer.writeInt(this.width);
        writer.writeInt(this.height);
        writer.writeShort((short) (this.planes & 0xFFFF));
        writer.writeShort((short) (this.bitCount & 0xFFFF));
        writer.writeInt((int) (this.compression & 0xFFFFFFFFL));
        writer.writeInt((int) (this.imageSize & 0xFFFFFFFFL));
        writer.writeInt(this.xPelsPerMeter);
        writer.writeInt(this.yPelsPerMeter);
        writer.writeInt((int) (this.colorsUsed & 0xFFFFFFFFL));
        writer.writeInt((int) (this.colorsImportant & 0xFFFFFFFFL));
    }

    // Size of the color table in bytes
    int getColorCount() {
        // && binds tighter than ||, so the colorsUsed == 0 test applies only to 16-bit images.
        // Under compression 3, those images and every 32-bit image get 12 bytes, which is three
        // 4-byte entries; otherwise they get none.
        if ((this.bitCount & 0xFFFF) == 32 || (this.bitCount & 0xFFFF) == 16 && (this.colorsUsed & 0xFFFFFFFFL) == 0) {
            switch ((int) (this.compression & 0xFFFFFFFFL)) {
                case 3:
                    return 12;

                default:
                    return 0;
            }
        } else if ((this.bitCount & 0xFFFF) == 24) {
            return 0;
        } else {
            // Each entry takes 4 bytes. The entry count is colorsUsed when it is set, and
            // 2^bitCount otherwise. For example, 8 bits with colorsUsed 0 gives 256 × 4 = 1024
            // bytes, and 4 bits with colorsUsed 10 gives 40 bytes.
            return ((this.colorsUsed & 0xFFFFFFFFL) != 0 ? (int) (this.colorsUsed & 0xFFFFFFFFL) : 1 << (this.bitCount & 0xFFFF)) * 4;
        }
    }
}
