/*
 * Converts raster rows between packed bytes and an unpacked form that holds one 0 or 1 per byte.
 * bytesToBitValues expands packed bytes into that form. The scaling, tiling, interleaving and
 * nibble-widening routines work on the unpacked values. packRowBits and packRowBitsWithDepth then
 * pack them back into rows padded to whole bytes. Every bit group is moved by writing its values
 * as a digit string and parsing it in base 2. Nothing is shared between calls.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fontcache;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.convert.ConvertHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.system.ByteHelper;
import com.belvovio.metadata.internal.arrays.CharHelper;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.TextBuilder;

/**
 * Holds no state; each method builds a new array, except that the scaling methods may return their
 * input unchanged.
 */
public final class BitRowConverter {
    /**
     * Expects exactly width*height unpacked values and packs each row into ceil(width/8) bytes,
     * with the first pixel in the high bit. For width 10, each row gets 2 bytes, and the second
     * byte is b8 b9 followed by six zero bits.
     */
    public static byte[] packRowBits(byte[] rawData, int width, int height) {
        if (rawData.length != width * height) {
            throw new ArgumentException("Row data length isn't equal width*height.");
        }
        int rawRowWidthInBytes = width / 8;
        if (rawRowWidthInBytes * 8 < width) {
            rawRowWidthInBytes++;
        }
        byte[] encodedRawRows = new byte[rawRowWidthInBytes * height];
        // Taken only when width is a multiple of 8, so every byte gets exactly eight values and no
        // padding is needed.
        if (rawRowWidthInBytes == width / 8) {
            for (int i = 0; i < rawData.length; i += width) {
                for (int j = 0; j < width; j += 8) {
                    TextBuilder sb = new TextBuilder();
                    for (int k = 0; k < 8; k++) {
                        sb.append(rawData[i + j + k]);
                    }
                    // The output index is the row number (i/width) times the bytes per row, plus
                    // the byte position within that row.
                    encodedRawRows[(i / width * rawRowWidthInBytes) + (j / 8)] = (byte) NumericConverter.parse(sb.toString(), 2);
                }
            }
        } else {
            for (int i2 = 0; i2 < rawData.length; i2 += width) {
                for (int j2 = 0; j2 < width; j2 += 8) {
                    TextBuilder sb2 = new TextBuilder();
                    for (int k2 = j2; k2 < Math.min(j2 + 8, width); k2++) {
                        sb2.append(rawData[i2 + k2]);
                    }
                    // Pads a short final group on the right, so the leftover pixels land in the
                    // high bits of the last byte.
                    for (int k3 = sb2.length(); k3 < 8; k3++) {
                        sb2.append((byte) 0);
                    }
                    encodedRawRows[(i2 / width * rawRowWidthInBytes) + (j2 / 8)] = (byte) NumericConverter.parse(sb2.toString(), 2);
                }
            }
        }
        return encodedRawRows;
    }

    // Smallest multiplier that makes the row width a multiple of 32 bits.
    private static int getByteAlignFactor(int rawWidth) {
        // Width 12 gives 8 (96 bits), width 24 gives 4, width 32 gives 1, and width 0 returns 1 at
        // once.
        int nWidth = 1;
        while ((rawWidth * nWidth) % 8 != 0 || rawWidth * nWidth % 32 != 0) {
            nWidth++;
        }
        return nWidth;
    }

    /**
     * Throws unless the digit count is a multiple of 8; each output byte is parsed in base 2 from
     * the slice starting at i*8.
     */
    private static byte[] bitStringToBytes(TextBuilder bits) {
        if (bits.length() % 8 != 0) {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Invalid binary string for converting to bytes.");
        }
        byte[] bytes = new byte[bits.length() / 8];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) NumericConverter.parse(bits.substring(i * 8, 8), 2);
        }
        return bytes;
    }

    /**
     * With factor f from getByteAlignFactor, each unpacked source row of width values is repeated
     * f times side by side, giving a row of f*width bits, a multiple of 32. The block of height
     * rows is then stacked f times. For width 12, height 2 and f 8, each row is 12 bytes and the
     * result is 192 bytes.
     */
    public static Object[] unpackRowBits(byte[] rawData, int width, int height) {
        int nRealWidth = getByteAlignFactor(width) * width;
        int nRealHeight = getByteAlignFactor(width) * height;
        byte[] realRawData = new byte[(nRealWidth / 8) * nRealHeight];
        byte[] realRow = new byte[(nRealWidth / 8) * height];
        // i steps by whole widened rows, so i equals r*nRealWidth for row r.
        for (int i = 0; i < nRealWidth * height; i += nRealWidth) {
            TextBuilder sb = new TextBuilder();
            for (int j = 0; j < nRealWidth; j += width) {
                for (int k = 0; k < width; k++) {
                    // i divided by the factor equals r*width, the start of source row r; the j
                    // loop copies that same row f times.
                    sb.append(rawData[(i / getByteAlignFactor(width)) + k]);
                }
            }
            byte[] encodedRow = bitStringToBytes(sb);
            ByteHelper.copy(encodedRow, 0, realRow, i / 8, encodedRow.length);
        }
        // Copies the whole block of height rows, not each row, f times in sequence, giving
        // nRealHeight rows.
        for (int l = 0; l < getByteAlignFactor(width); l++) {
            ByteHelper.copy(realRow, 0, realRawData, l * realRow.length, realRow.length);
        }
        // The height is returned boxed alongside the data, so callers must cast both elements.
        return new Object[]{
                realRawData,
                nRealHeight
        };
    }

    /**
     * Like packRowBits, but each pixel contributes depth consecutive values. For width 3 and depth
     * 4, the 12 bits need 2 bytes per row, and the second byte carries 4 data bits and 4 zero
     * bits.
     */
    public static byte[] packRowBitsWithDepth(byte[] rawData, int width, int height, int depth) {
        if (rawData.length != width * height * depth) {
            throw new ArgumentException("Row data length isn't equal width*height.");
        }
        int rawRowWidthInBytes = (width * depth) / 8;
        if (((rawRowWidthInBytes * 8) / depth) < width) {
            rawRowWidthInBytes++;
        }
        byte[] encodedRawRows = new byte[rawRowWidthInBytes * height];
        // The byte count was not rounded up only when width*depth is a multiple of 8, so this
        // branch never pads.
        if (rawRowWidthInBytes == (width * depth) / 8) {
            for (int i = 0; i < rawData.length; i += width * depth) {
                for (int j = 0; j < width * depth; j += 8) {
                    TextBuilder sb = new TextBuilder();
                    for (int k = 0; k < 8; k++) {
                        sb.append(rawData[i + j + k]);
                    }
                    encodedRawRows[((i / (width * depth)) * rawRowWidthInBytes) + (j / 8)] = (byte) NumericConverter.parse(sb.toString(), 2);
                }
            }
        } else {
            for (int i2 = 0; i2 < rawData.length; i2 += width * depth) {
                for (int j2 = 0; j2 < width * depth; j2 += 8) {
                    TextBuilder sb2 = new TextBuilder();
                    for (int k2 = j2; k2 < Math.min(j2 + 8, width * depth); k2++) {
                        sb2.append(rawData[i2 + k2]);
                    }
                    for (int k3 = sb2.length(); k3 < 8; k3++) {
                        sb2.append((byte) 0);
                    }
                    encodedRawRows[((i2 / (width * depth)) * rawRowWidthInBytes) + (j2 / 8)] = (byte) NumericConverter.parse(sb2.toString(), 2);
                }
            }
        }
        return encodedRawRows;
    }

    public static byte[] bytesToBitValues(byte[] data) {
        return bytesToBitValues(data, 0);
    }

    // Expands each byte into eight 0/1 values, most significant bit first.
    public static byte[] bytesToBitValues(byte[] data, int offset) {
        // For byte 5 this yields 0,0,0,0,0,1,0,1. Values before offset are skipped, and an offset
        // equal to the length gives an empty array.
        byte[] result = new byte[(data.length - offset) * 8];
        int resultIndex = 0;
        for (int i = offset; i < data.length; i++) {
            // The binary string drops leading zeros, so the loop below first writes the missing
            // zeros to reach eight values.
            String byteBitirep = NumericConverter.toBaseString((data[i] & 255) & 255, 2);
            for (int j = 0; j < 8 - byteBitirep.length(); j++) {
                result[resultIndex] = 0;
                resultIndex++;
            }
            for (char c : StringHelper.toCharArray(byteBitirep)) {
                result[resultIndex] = ConvertHelper.toByte(CharHelper.getNumericValue(c));
                resultIndex++;
            }
        }
        return result;
    }

    /**
     * Scales a row-major grid of elements by repeating or skipping elements and rows. With 4
     * elements, width 2, height 2 and fx = fy = 2, each row [a,b] becomes [a,a,b,b] and is written
     * twice, giving 16 elements.
     */
    public static byte[] scaleBytes(byte[] data, int width, int height, float fx, float fy) {
        int resultLength = ConvertHelper.toInt(((float) data.length) * fx * fy);
        // Returns the input untouched when the scaled length does not divide evenly by the scaled
        // width or height.
        if (resultLength % (((float) width) * fx) != 0.0f || resultLength % (((float) height) * fy) != 0.0f) {
            return data;
        }
        byte[] result = new byte[resultLength];
        // Elements per row come from the data length, not from width, so width only takes part in
        // the divisibility check.
        int rawRowWidthInBytes = data.length / height;
        if (fy >= 1.0f) {
            for (int i = 0; i < height; i++) {
                byte[] encodedRawRow = new byte[ConvertHelper.toInt(((float) rawRowWidthInBytes) * fx)];
                if (fx >= 1.0f) {
                    for (int j = 0; j < rawRowWidthInBytes; j++) {
                        for (int k = 0; k < fx; k++) {
                            encodedRawRow[ConvertHelper.toInt(((float) j) * fx) + k] = data[(i * rawRowWidthInBytes) + j];
                        }
                    }
                } else {
                    // When shrinking, every round(1/fx)-th element is kept; fx 0.5 keeps elements
                    // 0, 2, 4 and so on.
                    for (int j2 = 0; j2 < rawRowWidthInBytes; j2 += ConvertHelper.toInt(1.0f / fx)) {
                        encodedRawRow[ConvertHelper.toInt(((float) j2) * fx)] = data[(i * rawRowWidthInBytes) + j2];
                    }
                }
                // Writes the scaled row fy times into consecutive output rows.
                for (int k2 = 0; k2 < fy; k2++) {
                    ByteHelper.copy(encodedRawRow, 0, result, ConvertHelper.toInt(i * rawRowWidthInBytes * fx * fy) + ConvertHelper.toInt(k2 * rawRowWidthInBytes * fx), encodedRawRow.length);
                }
            }
        } else {
            // Shrinking vertically keeps every round(1/fy)-th source row and places it at the
            // row's scaled offset.
            for (int i2 = 0; i2 < height; i2 += ConvertHelper.toInt(1.0f / fy)) {
                byte[] encodedRawRow2 = new byte[ConvertHelper.toInt(((float) rawRowWidthInBytes) * fx)];
                if (fx >= 1.0f) {
                    for (int j3 = 0; j3 < rawRowWidthInBytes; j3++) {
                        for (int k3 = 0; k3 < fx; k3++) {
                            encodedRawRow2[ConvertHelper.toInt(((float) j3) * fx) + k3] = data[(i2 * rawRowWidthInBytes) + j3];
                        }
                    }
                } else {
                    for (int j4 = 0; j4 < rawRowWidthInBytes; j4 += ConvertHelper.toInt(1.0f / fx)) {
                        encodedRawRow2[ConvertHelper.toInt(((float) j4) * fx)] = data[(i2 * rawRowWidthInBytes) + j4];
                    }
                }
                ByteHelper.copy(encodedRawRow2, 0, result, ConvertHelper.toInt(i2 * rawRowWidthInBytes * fx * fy), encodedRawRow2.length);
            }
        }
        return result;
    }

    /**
     * Expands data to bit values, scales them, and packs them into rows of the scaled width and
     * height. If the scaled bit count does not divide evenly, the original packed data is returned
     * instead.
     */
    public static byte[] scaleAndUnpackBytes(byte[] data, int width, int height, float xScale, float yScale) {
        byte[] bits = scaleBytes(bytesToBitValues(data), width, height, xScale, yScale);
        int resultLength = bits.length;
        if (resultLength % (((float) width) * xScale) != 0.0f || resultLength % (((float) height) * yScale) != 0.0f) {
            return data;
        }
        return packRowBits(bits, ConvertHelper.toInt(((float) width) * xScale), ConvertHelper.toInt(((float) height) * yScale));
    }

    /**
     * Repeats each row repeat times side by side, then stacks the whole block repeat times. For
     * row [a,b] with repeat 2, the result is a,b,a,b,a,b,a,b. column must hold at least
     * width*height values.
     */
    static byte[] tileBytes(byte[] column, int width, int height, int repeat) {
        byte[] tiled = new byte[(width * repeat) * (height * repeat)];
        for (int x = 0; x < repeat; x++) {
            for (int y = 0; y < height; y++) {
                for (int i = 0; i < repeat; i++) {
                    ByteHelper.copy(column, y * width, tiled, (((x * height) * width) * repeat) + ((y * width) * repeat) + (i * width), width);
                }
            }
        }
        return tiled;
    }

    /**
     * Turns each 2-bit value into a 4-bit nibble with two leading zeros, so every four bit values
     * become one byte. The values 1,1,0,1 become 00110001. rawRowDWidth is the number of bit
     * values per row.
     */
    private static byte[] widenNibbles(byte[] data, int rawRowDWidth) {
        byte[] result = new byte[data.length / 4];
        int codedRowDWidth = rawRowDWidth / 4;
        for (int i = 0; i < data.length; i += rawRowDWidth) {
            for (int j = 0; j < rawRowDWidth; j += 4) {
                TextBuilder sb = new TextBuilder();
                for (int k = 0; k < 4; k += 2) {
                    sb.append("0");
                    sb.append("0");
                    sb.append(data[i + j + k]);
                    sb.append(data[i + j + k + 1]);
                }
                result[(i / rawRowDWidth * codedRowDWidth) + (j / 4)] = (byte) NumericConverter.parse(sb.toString(), 2);
            }
        }
        return result;
    }

    /**
     * Turns each 3-bit value into a nibble with one leading zero, giving width/2 bytes per row.
     * The values 1,0,1,0,1,1 become 01010011.
     */
    static byte[] pack24BitRows(byte[] data, int width) {
        // Rejects an odd width, because two 3-bit pixels are packed per output byte and each row
        // must fill whole bytes.
        if (3 * data.length % 8 > 0 || (3 * width) % 6 > 0) {
            throw new ArgumentException("Raw data length doesn't correspond width and bpp.");
        }
        byte[] result = new byte[data.length / 6];
        int codedRowDWidth = (4 * width) / 8;
        for (int i = 0; i < data.length; i += width * 3) {
            for (int j = 0; j < width * 3; j += 6) {
                TextBuilder sb = new TextBuilder();
                for (int k = 0; k < 6; k += 3) {
                    sb.append("0");
                    sb.append(data[i + j + k]);
                    sb.append(data[i + j + k + 1]);
                    sb.append(data[i + j + k + 2]);
                }
                result[(i / (3 * width) * codedRowDWidth) + (j / 6)] = (byte) NumericConverter.parse(sb.toString(), 2);
            }
        }
        return result;
    }

    public static byte[] encodeNibbleRows(byte[] data, int offset, int rawRowDWidth) {
        return widenNibbles(bytesToBitValues(data, offset), rawRowDWidth);
    }

    public static byte[] encodeBitRows(byte[] data, int offset, int width) {
        return pack24BitRows(bytesToBitValues(data, offset), width);
    }

    /**
     * Each source row stores channelsCount planes of rowsTotal values one after another. The
     * output stores each pixel's channels together, in destChannelsCount slots, and leaves the
     * leading (destChannelsCount - channelsCount) slots zero. With one channel widened to two, row
     * [p0,p1] becomes [0,p0,0,p1].
     */
    private static byte[] interleaveBytes(byte[] data, int rowsTotal, int rowsBlocks, int channelsCount, int destChannelsCount) {
        int rowRealSize = rowsTotal * destChannelsCount;
        byte[] result = new byte[data.length + ((data.length / channelsCount) * (destChannelsCount - channelsCount))];
        for (int b = 0; b < rowsBlocks; b++) {
            for (int i = 0; i < rowsTotal; i++) {
                for (int j = 0; j < channelsCount; j++) {
                    result[(b * rowRealSize) + (i * destChannelsCount) + ((destChannelsCount - channelsCount) + j)] = data[(b * rowsTotal * channelsCount) + i + (j * rowsTotal)];
                }
            }
        }
        return result;
    }

    /**
     * Height is the bit count divided by width*channelbits. The planar bits are regrouped per
     * pixel, zero-padded to realchannelbits, and packed into rows of width*realchannelbits bits.
     */
    public static byte[] reshapeInterleaved(byte[] data, int offset, int width, int channelbits, int realchannelbits) {
        byte[] srcbits = bytesToBitValues(data, offset);
        int height = srcbits.length / width / channelbits;
        return packRowBitsWithDepth(interleaveBytes(srcbits, width, height, channelbits, realchannelbits), width, height, realchannelbits);
    }

    /**
     * Reverses the order within each group of three bytes, so [1,2,3,4,5,6] becomes [3,2,1,6,5,4].
     * The loop reads data[i + 2] for each group, so the length is expected to be a multiple of
     * three.
     */
    public static byte[] swapChannelOrder(byte[] data, int rawRowDWidth) {
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i += 3) {
            result[i] = data[i + 2];
            result[i + 1] = data[i + 1];
            result[i + 2] = data[i];
        }
        return result;
    }
}
