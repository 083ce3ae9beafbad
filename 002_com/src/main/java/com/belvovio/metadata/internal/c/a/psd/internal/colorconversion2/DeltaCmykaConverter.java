/*
 * Decodes delta-coded CMYK rows with a fifth alpha channel, where each byte is a difference from
 * the same channel of the previous pixel in the row. Running sums for all five channels persist in
 * fields between calls. onRowStart zeroes them, decodeSegment rebuilds pixels and writes packed
 * ints, and onSegment advances the sums over pixels that produce no output. Without a profile,
 * each pixel is turned into ARGB; with one, the four rebuilt color bytes are packed raw. The pixel
 * stride comes from packedBytesPerPixel on the base reader.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.psd.core.StreamReader;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.c.a.psd.internal.utils.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.system.io.ByteStream;

public class DeltaCmykaConverter extends AlphaRowReader {
    /**
     * These are the running channel values for the current row, widened with & 255 when read back.
     */
    private byte cyan;
    private byte magenta;
    private byte yellow;
    private byte black;
    private byte alpha;
    private ByteStream iccProfile = null;

    public DeltaCmykaConverter(ByteStream pal, int bitsPerPixel2, int width2, int height2, StreamReader reader) {
        super(pal, bitsPerPixel2, width2, height2, reader.getOptions());
        this.iccProfile = pal;
    }

    @Override
    protected void decodeSegment(Object destination, int[] offset, ByteBuffer2 byteBuffer2, int offset2, int length, int pixelCount) {
        int[] int32Array = TypeUtils.castTo(destination, int[].class);
        // Each channel is stored as a delta to the previous pixel of the row.
        int cyan = this.cyan & 255;
        int magenta = this.magenta & 255;
        int yellow = this.yellow & 255;
        int black = this.black & 255;
        if (this.iccProfile != null) {
            for (int i = 0; i < pixelCount; i++) {
                // Deltas wrap modulo 256 after the add. For example, 200 plus 100 gives 44.
                cyan = (byte) ((byteBuffer2.getByte(offset2) & 255) + cyan) & 255;
                magenta = (byte) ((byteBuffer2.getByte(offset2 + 1) & 255) + magenta) & 255;
                yellow = (byte) ((byteBuffer2.getByte(offset2 + 2) & 255) + yellow) & 255;
                black = (byte) ((byteBuffer2.getByte(offset2 + 3) & 255) + black) & 255;
                // The profile path packs the rebuilt C, M, Y and K raw with cyan in the top byte.
                // The alpha byte is neither read nor accumulated here.
                int32Array[offset[0]++] = (cyan << 24) | (magenta << 16) | (yellow << 8) | black;
                offset2 += this.packedBytesPerPixel;
            }
        } else {
            int alpha = this.alpha & 255;
            for (int i = 0; i < pixelCount; i++) {
                cyan = (byte) ((byteBuffer2.getByte(offset2) & 255) + cyan) & 255;
                magenta = (byte) ((byteBuffer2.getByte(offset2 + 1) & 255) + magenta) & 255;
                yellow = (byte) ((byteBuffer2.getByte(offset2 + 2) & 255) + yellow) & 255;
                black = (byte) ((byteBuffer2.getByte(offset2 + 3) & 255) + black) & 255;
                alpha = (byte) ((byteBuffer2.getByte(offset2 + 4) & 255) + alpha) & 255;
                // A zero running alpha writes a fully transparent zero pixel, which also keeps the
                // division below from dividing by zero.
                if (alpha == 0) {
                    int32Array[offset[0]++] = 0;
                } else {
                    // The product is divided by alpha rather than 255, so the result can exceed
                    // 255 when alpha is small. For example, C=0 and K=0 with alpha 128 gives
                    // 255*255/128 = 508, which the checks below cap at 255.
                    int red = ((255 - cyan) * (255 - black)) / alpha;
                    int green = ((255 - magenta) * (255 - black)) / alpha;
                    int blue = ((255 - yellow) * (255 - black)) / alpha;
                    if (red > 255) {
                        red = 255;
                    }
                    if (green > 255) {
                        green = 255;
                    }
                    if (blue > 255) {
                        blue = 255;
                    }
                    int32Array[offset[0]++] = (alpha << 24) | (red << 16) | (green << 8) | blue;
                }
                offset2 += this.packedBytesPerPixel;
            }
            // Alpha is saved only on this path, because only this path accumulates it.
            this.alpha = (byte) alpha;
        }
        // The sums are saved so the next segment of the same row continues from them.
        this.cyan = (byte) cyan;
        this.magenta = (byte) magenta;
        this.yellow = (byte) yellow;
        this.black = (byte) black;
    }

    @Override
    protected void onSegment(ByteBuffer2 byteBuffer2, int offset, int length, int pixelCount) {
        // Keeps all five sums current across pixels that are skipped, using the same byte offsets
        // and stride as decodeSegment.
        int cyan = this.cyan & 255;
        int magenta = this.magenta & 255;
        int yellow = this.yellow & 255;
        int black = this.black & 255;
        int alpha = this.alpha & 255;
        int offset2 = offset;
        for (int i = 0; i < pixelCount; i++) {
            cyan = (byte) ((byteBuffer2.getByte(offset2) & 255) + cyan) & 255;
            magenta = (byte) ((byteBuffer2.getByte(offset2 + 1) & 255) + magenta) & 255;
            yellow = (byte) ((byteBuffer2.getByte(offset2 + 2) & 255) + yellow) & 255;
            black = (byte) ((byteBuffer2.getByte(offset2 + 3) & 255) + black) & 255;
            alpha = (byte) ((byteBuffer2.getByte(offset2 + 4) & 255) + alpha) & 255;
            offset2 += this.packedBytesPerPixel;
        }
        this.cyan = (byte) cyan;
        this.magenta = (byte) magenta;
        this.yellow = (byte) yellow;
        this.black = (byte) black;
        this.alpha = (byte) alpha;
    }

    @Override
    protected void onRowStart() {
        // Zeroing at each row makes the first pixel's bytes absolute channel values.
        this.black = (byte) 0;
        this.cyan = (byte) 0;
        this.magenta = (byte) 0;
        this.yellow = (byte) 0;
        this.alpha = (byte) 0;
    }
}
