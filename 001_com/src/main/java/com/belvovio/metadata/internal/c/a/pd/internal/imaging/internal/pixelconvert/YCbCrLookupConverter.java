/*
 * Converts planar Y, Cb and Cr bytes into interleaved B, G, R bytes. Each pixel adds luma to the
 * precomputed fixed-point chroma terms of YCbCrTables. A shared range table then turns each
 * integer sum into the output byte.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.operators.Operators;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sampling.SampleRangeTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tables.SharedTables;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Converts planar YCbCr samples to interleaved BGR pixels using fixed-point lookup tables.
 */
public class YCbCrLookupConverter extends RasterWriter {

    /**
     * Fetched once from SharedTables; its offset is added to every lookup index in fillPixels.
     */
    private final SampleRangeTable table;

    public YCbCrLookupConverter(int width, int height, BufferedImage output) {
        super(width, height, output);
        this.table = SharedTables.getSharedTable();
    }

    @Override
    protected void fillPixels(byte[][] planes, int step) {
        int tableBias = this.table.getOffset();
        byte[] table = this.table.getTable();
        byte[] args = ((DataBufferByte)this.image.getRaster().getDataBuffer()).getData();
        int planeIndex = 0, bufferIndex = 0;

        for (int i = 0; i < this.height; i++) {
            for (int j = 0; j < this.width; j++) {
                // Masking gives 0..255, which both indexes the 256-entry chroma tables and adds
                // directly into each sum.
                short y = (short) (planes[0][planeIndex] & 0xFF);
                short cb = (short) (planes[1][planeIndex] & 0xFF);
                short cr = (short) (planes[2][planeIndex] & 0xFF);

                // The blue and red terms are already whole units, while the two green terms stay
                // scaled by 2^13 and are shifted once after being added. Example: y 100, cb 128
                // and cr 128 give terms 0, (4096 + 0) >> 13 = 0 and 0, so all three bytes come
                // from table[tableBias + 100].
                args[bufferIndex++] = table[tableBias + y + YCbCrTables.blueCbTable[cb]]; //b
                args[bufferIndex++] = table[tableBias + y + Operators.shiftRight(YCbCrTables.greenCbTable[cb] + YCbCrTables.greenCrTable[cr], YCbCrTables.SHIFT)]; //g
                args[bufferIndex++] = table[tableBias + y + YCbCrTables.redCrTable[cr]]; //r

                planeIndex++;
            }

            planeIndex += step - this.width;
        }
    }
}
