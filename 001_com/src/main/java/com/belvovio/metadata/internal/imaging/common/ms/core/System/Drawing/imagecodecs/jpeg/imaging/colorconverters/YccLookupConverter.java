/*
 * Turns three planar YCbCr bands into packed three-byte pixels, written in blue, green, red order
 * into the image's byte buffer. For each channel it adds a precomputed chroma offset from
 * YccTables to the luma. It then looks the sum up in the range table from
 * JpegDecodingController.createTables.
 */
package com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.jpeg.imaging.colorconverters;

import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegEncodingTables;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.encodingcontrollers.JpegDecodingController;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.JpegMath;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Converts decoded JPEG YCbCr bands to BGR-ordered pixels using precomputed
 * lookup tables and writes the output into a BufferedImage.
 */
public class YccLookupConverter extends ColorConverter {

    private final JpegEncodingTables Tables;

    public YccLookupConverter(int width, int height, BufferedImage input) {
        super(width, height, input);
        this.Tables = JpegDecodingController.createTables();
    }

    @Override
    protected void convertRows(byte[][] bands, int chroma_width) {
        // center shifts every index by the table's range offset, because chroma offsets are
        // negative for samples below 128. For example, cbToB[0] is -227.
        int center = this.Tables.getRangeOffset();
        byte[] range = this.Tables.getRangeTable();

        byte[] dest = ((DataBufferByte) this.image.getRaster().getDataBuffer()).getData();
        int i = 0;
        int o = 0;

        for (int y = 0; y < this.height; y += 1) {
            for (int x = 0; x < this.width; x += 1) {
                short Y = (short) (bands[0][i] & 255);
                short Cb = (short) (bands[1][i] & 255);
                short Cr = (short) (bands[2][i] & 255);

                dest[o++] = (byte) range[center + Y + YccTables.cbToB[Cb]]; // b
                // The green terms are still scaled by 2^13, so their sum is shifted back by 13
                // bits before luma is added.
                dest[o++] = (byte) range[center + Y + JpegMath.shiftRound(YccTables.cbToG[Cb] + YccTables.crToG[Cr], 13)]; // g
                dest[o++] = (byte) range[center + Y + YccTables.crToR[Cr]];
                i++;
            }
            // Skips the padding at the end of each band row.
            i += chroma_width - this.width;
        }
    }
}
