/*
 * Parses a bitmap info header from a StreamByteReader into public fields and can write them back
 * out. It resets the stored header size to 40, so write emits one fixed layout, and it sizes the
 * palette or mask block that follows the header. read must run before write or getPaletteByteSize
 * for the fields to hold file values; otherwise the defaults apply.
 */
package com.belvovio.metadata.internal.tablestyles.internal.bmp;

import com.belvovio.metadata.internal.tablestyles.internal.streams.StreamByteReader;
import com.belvovio.metadata.internal.tablestyles.internal.streams.StreamByteWriter;

public class BmpInfoHeader {
    /**
     * Set only by the size-19 branch of read, whose fields are read but left at their defaults.
     */
    public boolean legacyHeader = false;
    public int headerSize = 40;
    public int width;
    public int height;
    public int planes;
    public int bitCount;
    public long compression;
    public long imageSize;
    public int xPixelsPerMeter;
    public int yPixelsPerMeter;
    public long colorsUsed;
    public long colorsImportant;

    public final void read(StreamByteReader bmpReader) {
        headerSize = bmpReader.readInt();
        switch (headerSize) {
            case 12: {
                // Rewritten to 40 so that a later write emits the 40-byte layout rather than the
                // short one it came from.
                headerSize = 40;
                // Masking keeps the 16-bit dimension unsigned, so 0xFFFF becomes 65535 rather than
                // -1.
                width = bmpReader.readShort() & 0xffff;
                height = bmpReader.readShort() & 0xffff;
                planes = bmpReader.readShort();
                bitCount = bmpReader.readShort();
                break;
            }
            case 19: {
                // The header fields are consumed but not kept.
                bmpReader.readInt();
                bmpReader.readInt();
                bmpReader.readShort();
                bmpReader.readShort();
                bmpReader.readLong();
                bmpReader.readLong();
                bmpReader.readInt();
                bmpReader.readInt();
                bmpReader.readLong();
                bmpReader.readLong();
                legacyHeader = true;
                break;
            }
            default: {
                width = bmpReader.readInt();
                height = bmpReader.readInt();
                planes = bmpReader.readShort();
                bitCount = bmpReader.readShort();
                compression = bmpReader.readLong();
                imageSize = bmpReader.readLong();
                xPixelsPerMeter = bmpReader.readInt();
                yPixelsPerMeter = bmpReader.readInt();
                colorsUsed = bmpReader.readLong();
                colorsImportant = bmpReader.readLong();
                // Larger headers carry extra fields after the 40-byte layout; skip them.
                for (int i = 40; i + 2 <= headerSize; i += 2) {
                    bmpReader.readShort();
                }
                if (headerSize > 40) {
                    headerSize = 40;
                }
                break;
            }
        }
    }

    /**
     * Writes the fields in the same order as read's default case; the long fields are narrowed to
     * int, keeping their low 32 bits.
     */
    public final void write(StreamByteWriter bmpWriter) {
        bmpWriter.writeInt(headerSize);
        bmpWriter.writeInt(width);
        bmpWriter.writeInt(height);
        bmpWriter.writeShort((short) planes);
        bmpWriter.writeShort((short) bitCount);
        bmpWriter.writeInt((int) compression);
        bmpWriter.writeInt((int) imageSize);
        bmpWriter.writeInt(xPixelsPerMeter);
        bmpWriter.writeInt(yPixelsPerMeter);
        bmpWriter.writeInt((int) colorsUsed);
        bmpWriter.writeInt((int) colorsImportant);
    }

    public final int getPaletteByteSize() {
        // With bitfield compression (3), three 4-byte color masks follow the header.
        if ((bitCount & 0xffff) == 32 || (bitCount & 0xffff) == 16 && (colorsUsed & 0xffffffffL) == 0) {
            return ((compression & 0xffffffffL) == 3) ? (3 * 4) : 0;
        }
        // 24-bit bitmaps have no palette.
        else if ((bitCount & 0xffff) == 24) {
            return 0;
        } else {
            // A zero colorsUsed means a full palette: bitCount 8 gives 1 << 8 = 256 entries, so
            // 1024 bytes.
            int colorCount = ((colorsUsed & 0xffffffffL) != 0) ? (int) colorsUsed : (1 << (bitCount & 0xffff));
            return colorCount * 4;
        }
    }
}
