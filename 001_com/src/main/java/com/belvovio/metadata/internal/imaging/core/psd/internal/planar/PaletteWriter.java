/*
 * Converts three planar channels into interleaved bytes through the YccTables lookups, using the
 * pooled chunk data as a range-limiting table.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.planar;

import com.belvovio.metadata.internal.imaging.core.psd.internal.bits.FixedPoint;
import com.belvovio.metadata.internal.imaging.psd.internal.jpeg.ChunkData;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rows.ChunkPool;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class PaletteWriter extends PlanarWriter {
    private final ChunkData chunk = ChunkPool.acquire();

    public PaletteWriter(int width, int height, BufferedImage image) {
        super(width, height, image);
    }

    @Override protected void fill(byte[][] data, int offset) {
        // The chunk length is the base index into the chunk data, and each channel's index is base
        // plus the first plane value plus a chroma term.
        int colorIndex = chunk.getLength();
        byte[] colorPaletteData = chunk.getData();
        byte[] target = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        int source = 0;
        int index = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                short y2 = (short) (data[0][source] & 0xFF);
                short cb = (short) (data[1][source] & 0xFF);
                short cr = (short) (data[2][source] & 0xFF);
                // Chroma terms are negative for plane values below 128 (cbBlue reaches -227 at 0),
                // so the data must have entries on both sides of the base. Bytes are written in
                // blue, green, red order.
                target[index++] = colorPaletteData[colorIndex + y2 + YccTables.cbBlue[cb]];
                // The green terms are kept in 13-bit fixed point, so their sum is shifted right by
                // 13 with rounding before it is used as an index.
                target[index++] = colorPaletteData[colorIndex + y2 + FixedPoint.roundShift(YccTables.cbGreen[cb] + YccTables.crGreen[cr], 13)];
                target[index++] = colorPaletteData[colorIndex + y2 + YccTables.crRed[cr]];
                source++;
            }
            source += offset - width;
        }
    }
}
