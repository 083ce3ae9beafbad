/*
 * Decodes rows whose three channels are stored as per-row running deltas: each pixel adds its
 * bytes to sums that onRowStart clears, and the sums are treated as Lab and converted through
 * RgbPixelReader.labToRgb. copyRun advances the same sums without writing output, so pixels
 * skipped left of the requested region still shape the colours that follow. The sums persist
 * between fillPixels calls within a row, so a row split across input chunks keeps decoding
 * correctly.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class DeltaRgbPixelReader extends RgbPixelReader {
    /**
     * Running channel sums for the current row, carried between calls and wrapping modulo 256.
     */
    private byte redSum;
    private byte greenSum;
    private byte blueSum;

    public DeltaRgbPixelReader(int bitsPerPixel, int width, int height, Rectangle2 rectangle) {
        super(bitsPerPixel, width, height, rectangle.copy());
    }

    @Override // com.belvovio.metadata.internal.c.a.i.internal.raster.RgbPixelReader, com.belvovio.metadata.internal.c.a.i.internal.raster.PackedPixelReader
    protected void fillPixels(Object colors, int[] colorIndex, ByteSource bytes, int offset, int shift, int pixelCount) {
        int[] target = ObjectConverter.coerceTo(colors, int[].class);
        int red = this.redSum & 255;
        byte green = this.greenSum;
        byte blue = this.blueSum;
        for (int index = 0; index < pixelCount; index++) {
            // Sums wrap at 256: a sum of 250 plus a delta of 10 gives 4.
            int nextRed = 255 & (red + (bytes.byteAt(offset) & 255));
            // The running first channel, 0..255, is scaled to 0..100 lightness; e.g. 128 gives 0.5
            // + 50.2 = 50.7 before conversion.
            byte lightness = ObjectConverter.doubleToUnsignedByte(0.5d + ((100.0d * nextRed) / 255.0d));
            // Green and blue stay signed bytes, so labToRgb receives them as -128..127.
            green = (byte) ((green & 255) + (bytes.byteAt(offset + 1) & 255));
            blue = (byte) ((blue & 255) + (bytes.byteAt(offset + 2) & 255));
            target[colorIndex[0]] = super.labToRgb(lightness, green, blue);
            colorIndex[0] = colorIndex[0] + 1;
            offset += this.bytesPerPixel;
            red = nextRed;
        }
        this.redSum = (byte) red;
        this.greenSum = green;
        this.blueSum = blue;
    }

    @Override // com.belvovio.metadata.internal.c.a.i.internal.raster.RgbPixelReader, com.belvovio.metadata.internal.c.a.i.internal.raster.PackedPixelReader
    protected void onRowStart() {
        // Called by the base decoder before a row's first pixel, so deltas restart from zero on
        // each row.
        this.redSum = (byte) 0;
        this.greenSum = (byte) 0;
        this.blueSum = (byte) 0;
    }

    @Override // com.belvovio.metadata.internal.c.a.i.internal.raster.RgbPixelReader, com.belvovio.metadata.internal.c.a.i.internal.raster.PackedPixelReader
    protected void copyRun(ByteSource bytes, int offset, int shift, int pixelCount) {
        // Same accumulation as fillPixels but without output, used for pixels that lie left of the
        // region.
        int red = this.redSum & 255;
        int green = this.greenSum & 255;
        int blue = this.blueSum & 255;
        for (int index = 0; index < pixelCount; index++) {
            int nextRed = 255 & (red + (bytes.byteAt(offset) & 255));
            green = 255 & (green + (bytes.byteAt(offset + 1) & 255));
            blue = 255 & (blue + (bytes.byteAt(offset + 2) & 255));
            offset += this.bytesPerPixel;
            red = nextRed;
        }
        this.redSum = (byte) red;
        this.greenSum = (byte) green;
        this.blueSum = (byte) blue;
    }
}
