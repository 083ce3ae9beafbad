/*
 * Decodes rows of 8-bit YCbCr samples stored as horizontal differences and turns each pixel into
 * an opaque ARGB int through YCbCrRowBase's lookup table. Three byte fields hold the running sums
 * of a pixel's first, second and third sample. onRowStart zeroes them, copyRun advances them over
 * pixels it does not write, and fillPixels advances them while writing, so a row's pixels must
 * reach these methods in order.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.tiff.raster.DecodeParams;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class DeltaYCbCrRow extends YCbCrRowBase {
    private final int bytesPerPixel;
    private byte accumulatorRed;
    private byte accumulatorGreen;
    private byte accumulatorBlue;

    public DeltaYCbCrRow(int bitsPerPixel, int width, int height, Rectangle2 imageRectangle, DecodeParams decodeParams) {
        super(bitsPerPixel, width, height, imageRectangle.copy(), decodeParams);
        this.bytesPerPixel = bitsPerPixel / 8;
    }

	@Override
    protected void fillPixels(Object dataTarget, int[] bitPos, ByteSource rowBuffer, int startBitPos, int dataOffsetBits, int pixelCount) {
        int[] argbPixels = ObjectConverter.coerceTo(dataTarget, int[].class);
        // Masking with 255 turns the stored signed bytes back into sums in 0..255.
        int accR = this.accumulatorRed & 255;
        int accG = this.accumulatorGreen & 255;
        int accB = this.accumulatorBlue & 255;
        int[] table = this.lookupTable;

        for(int i = 0, pos = startBitPos; i < pixelCount; ++i) {
			// Each sum wraps modulo 256: 250 plus delta 10 is 260, which the byte cast and mask
			// reduce to 4.
			accR = (byte)((rowBuffer.getByte(pos) & 255) + accR) & 255;
			accG = (byte)((rowBuffer.getByte(pos + 1) & 255) + accG) & 255;
			accB = (byte)((rowBuffer.getByte(pos + 2) & 255) + accB) & 255;
			// accR indexes the Y sections (0, 256, 512), accG the Cb sections (1024, 1536) and
			// accB the Cr sections (768, 1280).
			int cR = table[accR + 0] + table[accB + 768] >> 16;
			int cG = table[accR + 256] + table[accG + 1024] + table[accB + 1280] >> 16;
			int cB = table[accR + 512] + table[accG + 1536] >> 16;
			if (cR < 0)
				cR = 0;
			else if (cR > 255)
				cR = 255;

			if (cG < 0)
				cG = 0;
			else if (cG > 255)
				cG = 255;

			if (cB < 0)
				cB = 0;
			else if (cB > 255)
				cB = 255;
			// The constant sets the top byte to 255, so every pixel written is fully opaque.
			argbPixels[bitPos[0]++] = -16777216 | cR << 16 | cG << 8 | cB;

			pos += this.bytesPerPixel;
        }

        this.accumulatorRed = (byte)accR;
        this.accumulatorGreen = (byte)accG;
        this.accumulatorBlue = (byte)accB;
    }

    @Override
    protected void copyRun(ByteSource rowBuffer, int startBitPos, int dataOffsetBits, int pixelCount) {
        int accR = this.accumulatorRed & 255;
        int accG = this.accumulatorGreen & 255;
        int accB = this.accumulatorBlue & 255;

        for(int i = 0, pos = startBitPos; i < pixelCount; ++i) {
			accR = (byte)((rowBuffer.getByte(pos) & 255) + accR) & 255;
			accG = (byte)((rowBuffer.getByte(pos + 1) & 255) + accG) & 255;
			accB = (byte)((rowBuffer.getByte(pos + 2) & 255) + accB) & 255;
			pos += this.bytesPerPixel;
        }

        this.accumulatorRed = (byte)accR;
        this.accumulatorGreen = (byte)accG;
        this.accumulatorBlue =(byte) accB;
    }

    @Override
    protected void onRowStart() {
        this.accumulatorRed = 0;
        this.accumulatorGreen = 0;
        this.accumulatorBlue = 0;
    }
}
