/*
 * Packs ARGB pixels into 4-bit BMP data, mapping each pixel to its nearest palette index. With
 * compression 2 it builds a run-length stream of (count, byte) pairs per row and replaces the
 * output through setBuffer. Otherwise it writes two indexes per byte, high nibble first, into rows
 * that start at stride * y.
 */
package com.belvovio.metadata.internal.imaging.pixelwriters;

import com.belvovio.metadata.internal.codecs.common.imaging.ColorMap;
import com.belvovio.metadata.internal.codecs.common.imaging.ParagraphFormat;
import com.belvovio.metadata.internal.codecs.common.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.imaging.bmp.decoding.BitmapRowWriter;
import com.belvovio.metadata.internal.codecs.common.imaging.internal.bmpcodec.BmpInfoHeader;
import com.belvovio.metadata.internal.codecs.common.imaging.internal.bmpcodec.ScanLineInfo;
import com.belvovio.metadata.internal.codecs.common.imaging.internal.collections.ByteList;
import com.belvovio.metadata.internal.codecs.common.imaging.internal.lang.MathHelper;

public class Indexed4Writer extends BitmapRowWriter {

    public Indexed4Writer(BmpInfoHeader info, ParagraphFormat paragraphFormat, ColorMap colorMap)
    {
        super(info, paragraphFormat, colorMap);
    }

    @Override
    protected void packRow(byte[] buffer, int[] pixels, DoubleIntPair size, ScanLineInfo scanLineInfo)
    {
        int height = size.getHeight();
        int width = size.getWidth();

        // Compression value 2 is the BMP RLE4 code.
        if (getFormat().getCompression() == 2)
            encodeRle4(buffer, pixels, scanLineInfo, height, width);
        else
        {
            ColorMap paletteSimple = getBufferedStream();
            for (int y = 0; y < height; y++)
            {
                int pixelOffset = y * width;
                int bmpOffset = scanLineInfo.getStride() * y;
                int remainingBits = scanLineInfo.getStartBit();
                int remainingWidth = width;
                while (remainingWidth > 0)
                {
                    // A byte holds two nibbles, so (8 - remainingBits) / 4 is 2 from bit 0 and 1
                    // from bit 4. So width 3 at start bit 0 fills one byte, then the high nibble
                    // of the next.
                    int min = MathHelper.min(remainingWidth, (8 - remainingBits) / 4);
                    byte value = buffer[bmpOffset];
                    for (int x = 0; x < min; x++)
                    {
                        int colorIndex = paletteSimple.getNearestColorIndex(pixels[pixelOffset++]);
                        // remainingBits 0 puts the index in the high nibble (shift 4);
                        // remainingBits 4 puts it in the low nibble (shift 0).
                        value |= (byte)((colorIndex & 0xF) << (4 - remainingBits));
                        remainingBits += 4;
                    }

                    remainingWidth -= min;
                    buffer[bmpOffset++] = value;

                    remainingBits = 0;
                }
            }
        }
    }

    private void encodeRle4(byte[] buffer, int[] pixels, ScanLineInfo scanLineInfo, int height, int width)
    {
        // Collects the encoded rows. Each new row is inserted at the front, so the final stream
        // lists the last row first.
        ByteList l4bR = new ByteList();
        for (int y = 0; y < height; y++)
        {
            int pixelOffset = y * width;
            int bmpOffset = scanLineInfo.getStride() * y;
            int remainingBits = scanLineInfo.getStartBit();
            int remainingWidth = width;
            // prevByte is the byte value of the run being counted, and ptr is its length in
            // pixels. result adds up the lengths already written for this row.
            byte prevByte = 0x00;
            int ptr = 0;
            int result = 0;
            ByteList tmpl = new ByteList();
            while (remainingWidth > 0)
            {
                int min = MathHelper.min(remainingWidth, (8 - remainingBits) / 4);
                // Each packed byte starts from buffer[bmpOffset], and the row's nibbles are ORed
                // into it.
                byte value = buffer[bmpOffset];
                for (int x = 0; x < min; x++)
                {
                    int colorIndex = getBufferedStream().getNearestColorIndex(pixels[pixelOffset++]);

                    value |= (byte) (((colorIndex & 0XF) << (4 - remainingBits)) & 0XFF);
                    remainingBits += 4;
                }
                // The row's first byte opens the run, so it never causes a write just by differing
                // from the starting zero.
                if (remainingWidth == width)
                    prevByte = value;
                remainingWidth -= min;
                // A run is written when the byte changes or once it reaches 128 pixels. The
                // current byte then starts a new run of its pixels.
                if (value != prevByte || ptr >= 127)
                {
                    tmpl.addAll(new byte[] { (byte) (ptr & 0XFF), prevByte });
                    result += ptr;
                    ptr = remainingBits / 4;
                    prevByte = value;
                }
                else
                {
                    // Extends the run by the pixels packed into this byte. For width 4, all index
                    // 3, and a zero starting byte, the byte 0x33 comes twice, and ptr goes to 2,
                    // then 4.
                    ptr += remainingBits / 4;
                }
                remainingBits = 0;
            }
            // The pending run is written, followed by the end-of-line pair 0x00 0x00. In the
            // example above the row becomes 04 33 00 00.
            if (result != width)
                tmpl.addAll(new byte[] { (byte) (ptr & 0xFF), prevByte, 0x00, 0x00 });
            else
                tmpl.addAll(new byte[] { 0x00, 0x00 });
            l4bR.insertAll(0, tmpl.toArray());
        }
        // 0x00 0x01 ends the bitmap after all rows.
        l4bR.addAll(new byte[] { 0x00, 0x01 });
        setBuffer(l4bR.toArray());

    }
}
