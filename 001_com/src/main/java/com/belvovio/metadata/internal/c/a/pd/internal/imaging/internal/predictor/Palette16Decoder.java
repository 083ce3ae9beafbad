/*
 * Maps 16-bit palette indices, one per two source bytes, to colors from a table indexed by the
 * whole index word. The byte order chosen at construction decides which byte is high. Output is
 * either one packed ARGB int per pixel or, when wideOutput is set, one long with 16 bits per
 * channel. No state is kept between calls.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public class Palette16Decoder extends PixelRowConverter {
    private final int[][] paletteTables;
    private final boolean littleEndian;
    private final boolean wideOutput;

    public Palette16Decoder(int bitsPerPixel, int width, int height, int[][] paletteTables, Rectangle2 bounds,
            int byteOrder, boolean wideOutput) {
        super(bitsPerPixel, width, height, bounds.Clone());
        this.paletteTables = paletteTables;
        // 18761 is the "II" (little-endian) byte order mark
        littleEndian = byteOrder == 18761;
        this.wideOutput = wideOutput;
    }

    @Override
    protected void convertRun(Object dst, int[] dstOffset, ByteStreamCollection rawData, int srcOffset, int bitOffset, int width) {
        int[][] table = paletteTables;
        boolean isLittleEndian = littleEndian;
        int indexWord;         
        if (wideOutput) {
            // dst must be a long[] in wide mode and an int[] otherwise.
            long[] dstCast = ValueConverter.toTypedObject(dst,long[].class);         
            for (int i = 0; i < width; ++i) {
                if (isLittleEndian) {
                    // Little endian takes the first byte as the low byte: bytes 0x34, 0x12 give
                    // index 0x1234, while big endian gives 0x3412.
                    indexWord = (rawData.readByte(srcOffset) & 255 | (rawData.readByte(srcOffset + 1) & 255) << 8) & '\uffff';
                } else{
                    indexWord = ((rawData.readByte(srcOffset) & 255) << 8 | rawData.readByte(srcOffset + 1) & 255) & '\uffff';
                }
                                
                // Indices range over 0..65535, so the table must have an entry for every index the
                // data uses. Only the first color of an entry is used.
                int[] palette = table[indexWord & '\uffff'];
                int a = palette[0] >> 24 & 255;
                int r = palette[0] >> 16 & 255;
                int g = palette[0] >> 8 & 255;
                int b = palette[0] & 255;
                // Each 8-bit channel is widened by repeating it, so 0xAB becomes 0xABAB. Alpha
                // lands in the top 16 bits, then red, green and blue, and an alpha of 128 or more
                // makes the long negative.
                dstCast[dstOffset[0]++] = (long)(a << 8 | a) << 48
                        | (long)(r << 8 | r) << 32
                        | (long)(g << 8 | g) << 16
                        | (long)(b << 8 | b);
                srcOffset += 2;
            }
        } else {
            int[] dstCast = ValueConverter.toTypedObject(dst,int[].class);
            for (int i = 0; i < width; ++i) {
                if (isLittleEndian) {
                    indexWord = (rawData.readByte(srcOffset) & 255 | (rawData.readByte(srcOffset + 1) & 255) << 8) & '\uffff';
                } else {
                    indexWord = ((rawData.readByte(srcOffset) & 255) << 8 | rawData.readByte(srcOffset + 1) & 255) & '\uffff';
                }
                
                int[] palette = table[indexWord & '\uffff'];
                dstCast[dstOffset[0]++] = palette[0];
                srcOffset += 2;
            }
        }
    }    
}
