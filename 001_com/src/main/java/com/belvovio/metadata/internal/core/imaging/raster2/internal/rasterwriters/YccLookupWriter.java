/*
 * Turns three planes into three bytes per pixel using the precomputed YccTables and a byte lookup
 * segment. Plane 0 picks the base index, plane 1 supplies the blue and part of the green offset,
 * and plane 2 supplies the red and the rest of the green. Bytes are written blue, green, red.
 */
package com.belvovio.metadata.internal.core.imaging.raster2.internal.rasterwriters;

import com.belvovio.metadata.internal.core.imaging.raster2.internal.fixedpoint.FixedMath;
import com.belvovio.metadata.internal.core.imaging.raster2.internal.encoding.SegmentFactory;
import com.belvovio.metadata.internal.jpeg4.Segment;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * The Class YccLookupWriter.
 */
public class YccLookupWriter extends RasterWriter {
    /**
     * The lookup.
     */
    private final Segment lookup;

    /**
     * Instantiates a new ycc lookup writer.
     *
     * @param width  the width
     * @param height the height
     * @param image  the image
     */
    public YccLookupWriter(int width, int height, BufferedImage image) {
        super(width, height, image);
        this.lookup = SegmentFactory.create();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.belvovio.metadata.internal.core.imaging.raster2.internal.rasterwriters.
     * RasterWriter#writeRows(byte[][], int)
     */
    @Override
    protected void writeRows(byte[][] buffer, int step) {
        // Every lookup index starts at the segment length, then adds the plane 0 value and a
        // signed chroma offset.
        int c = lookup.getLength();
        int inputIndex = 0;
        int outputIndex = 0;
        short r;
        short g;
        short b;

        byte[] lut = lookup.getData();
        int lutPointer;

        byte[] pixels = ((DataBufferByte) this.image.getRaster().getDataBuffer()).getData();

        for (int i = 0; i < this.height; i++) {
            for (int j = 0; j < this.width; j++) {
                r = (short) (buffer[0][inputIndex] & 0xFF);
                g = (short) (buffer[1][inputIndex] & 0xFF);
                b = (short) (buffer[2][inputIndex] & 0xFF);
                lutPointer = c + (int) r;

                // When plane 1 and plane 2 are both 128, all table offsets are 0 and every output
                // byte is lut[c + plane 0].
                pixels[outputIndex++] = lut[lutPointer + YccTables.cbToBlue[g]];
                // The green tables hold unshifted 13-bit fixed-point products, so their sum is
                // shifted here. With both chroma values at 128, (4096 + 0) >> 13 gives 0.
                pixels[outputIndex++] = lut[lutPointer + FixedMath.shiftRight((YccTables.cbToGreen[g]
                        + YccTables.crToGreen[b]), 13)];
                pixels[outputIndex++] = lut[lutPointer + YccTables.crToRed[b]];

                inputIndex++;
            }

            // The row padding of step − width samples is skipped.
            inputIndex += step - this.width;
        }
    }
}
