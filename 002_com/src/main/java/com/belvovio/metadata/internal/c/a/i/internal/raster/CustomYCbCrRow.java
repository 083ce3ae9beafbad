/*
 * Converts pixels whose Y, Cb and Cr bytes come from a PaletteDecoder, not straight from the row,
 * into opaque ARGB ints using the 16.16 lookup table built by YCbCrRowBase. The decoder keeps
 * per-row state. onRowStart resets it, copyRun hands skipped pixels to its skip method, and
 * fillPixels pulls one decoded pixel per decode call.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.streams2.internal.reading.PaletteDecoder;
import com.belvovio.metadata.internal.tiff.raster.DecodeParams;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class CustomYCbCrRow extends YCbCrRowBase {
    private final PaletteDecoder paletteDecoder;

    public CustomYCbCrRow(int bitsPerSample, int columns, int rows, Rectangle2 bounds, DecodeParams decodeParams, PaletteDecoder paletteDecoder) {
        super(bitsPerSample, columns, rows, bounds.copy(), decodeParams);
        this.paletteDecoder = paletteDecoder;
    }

    @Override
    protected void fillPixels(Object dataTarget, int[] bitPos, ByteSource rowBuffer, int startBitPos, int dataOffsetBits, int pixelCount) {
        int[] argbPixels = ObjectConverter.coerceTo(dataTarget, int[].class);
        int[] table = this.lookupTable;

        // A one-element array lets decode move the read position. The loop never advances it
        // itself, so progress depends entirely on the decoder.
        int[] index = {startBitPos};
        for(int i = 0; i < pixelCount; ++i) {
			byte[] ycbcrAndAlpha = this.paletteDecoder.decode(rowBuffer, index);
			// Only the first three decoded entries are read, and the output alpha is always 255
			// whatever any further entry holds.
			byte cY = ycbcrAndAlpha[0];
			byte cCb = ycbcrAndAlpha[1];
			byte cCr = ycbcrAndAlpha[2];
			// Addition binds before the shift, so the two fixed-point terms are summed first and
			// only the sum is shifted down to an integer channel.
			int cR = table[(cY & 255) + 0] + table[(cCr & 255) + 768] >> 16;
			int cG = table[(cY & 255) + 256] + table[(cCb & 255) + 1024] + table[(cCr & 255) + 1280] >> 16;
			int cB = table[(cY & 255) + 512] + table[(cCb & 255) + 1536] >> 16;
			if (cR < 0) {
				cR = 0;
			} else if (cR > 255) {
				cR = 255;
			}

			if (cG < 0) {
				cG = 0;
			} else if (cG > 255) {
				cG = 255;
			}

			if (cB < 0) {
				cB = 0;
			} else if (cB > 255) {
				cB = 255;
			}

			int pixelValue = -16777216 | cR << 16 | cG << 8 | cB;
			argbPixels[bitPos[0]++] = pixelValue;
        }
    }

    @Override
    protected void onRowStart() {
        this.paletteDecoder.reset();
    }

    @Override
    protected void copyRun(ByteSource rowBuffer, int startBitPos, int dataOffsetBits, int pixelCount) {
        this.paletteDecoder.skip(rowBuffer, startBitPos, dataOffsetBits, pixelCount);
    }
}
