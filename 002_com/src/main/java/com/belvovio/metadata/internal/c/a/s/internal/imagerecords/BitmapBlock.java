/*
 * Serializes a bitmap record made of a header, an optional color table and the pixel bits.
 * writeBitmap writes all three back to back at the current stream position. writeInPlace instead
 * rewrites them inside a block that is already laid out, seeking by the stored offsets. The full
 * constructor sets those offsets and sizes. The no-argument constructor leaves every field at
 * zero, so writeInPlace then writes nothing.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imagerecords;

import com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.s.internal.common.RecordData;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.s.internal.records.CoreHeader;
import com.belvovio.metadata.internal.c.a.s.internal.records.InfoHeader;
import com.belvovio.metadata.internal.c.a.s.internal.records.ShaderSource;

public class BitmapBlock {
    /**
     * Absolute stream position that the other offsets and the block length are measured from.
     */
    private long startOffset;
    /**
     * Byte length of the whole block, compared with how far the stream already is past
     * startOffset.
     */
    private int headerSize;
    /**
     * Offset from startOffset where writeInPlace seeks before writing the header; it is read as
     * unsigned 32-bit.
     */
    private long pixelOffset;
    /**
     * Bytes reserved for the header plus the color table; zero makes writeInPlace skip writing.
     */
    private long pixelSize;
    /**
     * Offset from startOffset where writeInPlace writes the pixel bits.
     */
    private long fullSize;
    private long colorTableOffset;
    private int colorDepth;

    public BitmapBlock(long startOffset, int headerSize, long pixelOffset, long pixelSize, long fullSize, long colorTableOffset, int colorDepth) {
        this.startOffset = startOffset;
        this.headerSize = headerSize;
        this.pixelOffset = pixelOffset;
        this.pixelSize = pixelSize;
        this.fullSize = fullSize;
        this.colorTableOffset = colorTableOffset;
        this.colorDepth = colorDepth;
    }

    public BitmapBlock() {
    }

    // Rewrites header, color table and bits at their stored offsets, or skips to the end of the block when there is no header.
    public final void writeInPlace(BinaryWriter writer, RecordData recordData) {
        // Bytes left before the block end; for example, startOffset 100, headerSize 60 and
        // position 120 give 40. Only the final skip uses it.
        int position = (int) ((this.startOffset + this.headerSize) - writer.getStream().getPosition());
        // Acts only while the stream is still short of the block end; at or past it, nothing is
        // written and the stream is not moved.
        if (this.headerSize > writer.getStream().getPosition() - this.startOffset) {
            ShaderSource deviceIndependentBitmap = (ShaderSource) recordData;
            // Unsigned 32-bit view of pixelSize; a size of zero falls through to the skip.
            if ((this.pixelSize & 4294967295L) > 0) {
                writer.getStream().seek(this.startOffset + (this.pixelOffset & 4294967295L), 0);
                // A CoreHeader is written in the 12-byte form; anything else must cast to an
                // InfoHeader, written as 40 bytes, or the method throws.
                if (TypeConverter.isInstanceOf(deviceIndependentBitmap.getHeader(), CoreHeader.class)) {
                    CoreHeader header = TypeConverter.castTo(deviceIndependentBitmap.getHeader(), CoreHeader.class);
                    writer.writeUInt32(header.getSize() & 4294967295L);
                    writer.writeUInt16(header.getWidth() & 65535);
                    writer.writeUInt16(header.getHeight() & 65535);
                    writer.writeUInt16(header.getPlanes() & 65535);
                    writer.writeUInt16(header.getBitCount() & 65535);
                } else {
                    InfoHeader infoHeader = TypeConverter.castTo(deviceIndependentBitmap.getHeader(), InfoHeader.class);
                    if (infoHeader == null) {
                        throw new InvalidOperationException2("Unexpected DeviceIndependentBitmap Header");
                    }
                    writer.writeUInt32(infoHeader.getSize() & 4294967295L);
                    writer.writeInt32(infoHeader.getWidth());
                    writer.writeInt32(infoHeader.getHeight());
                    writer.writeUInt16(infoHeader.getPlanes() & 65535);
                    writer.writeUInt16(infoHeader.getBitCount() & 65535);
                    writer.writeUInt32(infoHeader.getCompression() & 4294967295L);
                    writer.writeUInt32(infoHeader.getImageSize() & 4294967295L);
                    writer.writeInt32(infoHeader.getXPelsPerMeter());
                    writer.writeInt32(infoHeader.getYPelsPerMeter());
                    writer.writeUInt32(infoHeader.getColorsUsed() & 4294967295L);
                    writer.writeUInt32(infoHeader.getColorsImportant() & 4294967295L);
                }
                // Writes the color table only when more than 3 reserved bytes remain after the
                // header. pixelSize 1064 with a 40-byte InfoHeader leaves 1024, so the table is
                // written; pixelSize 40 leaves 0, so it is not.
                if ((int) ((this.pixelSize & 4294967295L) - (writer.getStream().getPosition() - (this.startOffset + (this.pixelOffset & 4294967295L)) & 4294967295L)) > 3) {
                    writer.writeBytes(deviceIndependentBitmap.getColorTable());
                }
                // The bits go at fullSize from startOffset, wherever the color table ended, and
                // the method returns without the skip.
                writer.getStream().seek(this.startOffset + (this.fullSize & 4294967295L), 0);
                writer.writeBytes(deviceIndependentBitmap.getBits());
                return;
            }
            // Moves forward by the bytes left in the block, relative to the current position.
            writer.getStream().seek(position, 1);
        }
    }

    /**
     * Writes at the current position with no seeking. A header whose size field is 12 takes the
     * 12-byte short form, and any other size takes the 40-byte form. A null color table is left
     * out, while the bits are always written.
     */
    public final void writeBitmap(BinaryWriter writer, ShaderSource shaderSource) {
        if ((shaderSource.getHeader().getSize() & 4294967295L) == 12) {
            new HeaderWriter().write(writer, shaderSource.getHeader());
        } else {
            new BitmapInfoHeaderWriter().write(writer, shaderSource.getHeader());
        }
        if (shaderSource.getColorTable() != null) {
            writer.writeBytes(shaderSource.getColorTable());
        }
        writer.writeBytes(shaderSource.getBits());
    }
}
