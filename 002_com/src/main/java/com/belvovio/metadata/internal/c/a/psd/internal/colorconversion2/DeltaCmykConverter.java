/*
 * Decodes CMYK rows in which each channel byte is stored as a difference from the same channel of
 * the previous pixel. It rebuilds the running values and then packs or converts them as the plain
 * CMYK decoder does. The running sums live in four byte fields that persist across calls, so a row
 * may arrive as several segments. onRowStart clears the sums, decodeSegment continues from them,
 * and onSegment advances them over pixels that produce no output. Calls for one row must therefore
 * come in order, after onRowStart.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.psd.core.StreamReader;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.c.a.psd.internal.utils.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.system.io.ByteStream;

public class DeltaCmykConverter extends CmykConverter {
    /**
     * These hold the running channel values after the last handled pixel of the current row. They
     * are stored as bytes and widened with & 255 before use.
     */
    private byte cyan;
    private byte magenta;
    private byte yellow;
    private byte black;
    private ByteStream iccProfile;

    public DeltaCmykConverter(ByteStream pal, int bitsPerPixel2, int width2, int height2, StreamReader reader) {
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
                // Adding the delta and masking to 8 bits wraps modulo 256. For example, a running
                // value of 250 plus a stored 10 gives 4.
                cyan = (byte) ((byteBuffer2.getByte(offset2) & 255) + cyan) & 255;
                magenta = (byte) ((byteBuffer2.getByte(offset2 + 1) & 255) + magenta) & 255;
                yellow = (byte) ((byteBuffer2.getByte(offset2 + 2) & 255) + yellow) & 255;
                black = (byte) ((byteBuffer2.getByte(offset2 + 3) & 255) + black) & 255;
                // With a profile, the rebuilt channels are packed raw with cyan highest, for
                // conversion elsewhere.
                int32Array[offset[0]++] = (cyan << 24) | (magenta << 16) | (yellow << 8) | black;
                offset2 += this.bytesPerPixel;
            }
        } else {
            for (int i = 0; i < pixelCount; i++) {
                cyan = (byte) ((byteBuffer2.getByte(offset2) & 255) + cyan) & 255;
                magenta = (byte) ((byteBuffer2.getByte(offset2 + 1) & 255) + magenta) & 255;
                yellow = (byte) ((byteBuffer2.getByte(offset2 + 2) & 255) + yellow) & 255;
                black = (byte) ((byteBuffer2.getByte(offset2 + 3) & 255) + black) & 255;
                // This is the same subtractive conversion as the plain decoder, applied to the
                // reconstructed values rather than to the stored deltas.
                int32Array[offset[0]++] = 0xff000000 | (((255 - cyan) * (255 - black)) / 255 << 16) | (((255 - magenta) * (255 - black)) / 255 << 8) | ((255 - yellow) * (255 - black)) / 255;
                offset2 += this.bytesPerPixel;
            }
        }
        // Saving the sums lets the next segment of the same row continue from its last pixel
        // instead of from zero.
        this.cyan = (byte) cyan;
        this.magenta = (byte) magenta;
        this.yellow = (byte) yellow;
        this.black = (byte) black;
    }

    @Override
    protected void onRowStart() {
        // Each row starts from zero, so the first pixel's stored bytes are its absolute channel
        // values.
        this.cyan = (byte) 0;
        this.magenta = (byte) 0;
        this.yellow = (byte) 0;
        this.black = (byte) 0;
    }

    @Override
    protected void onSegment(ByteBuffer2 byteBuffer2, int offset, int length, int pixelCount) {
        // Advances the running sums over pixels that are not written out, so a later decoded
        // segment of the same row starts from correct values. It reads the same offsets and stride
        // that decodeSegment would.
        int cyan = this.cyan & 255;
        int magenta = this.magenta & 255;
        int yellow = this.yellow & 255;
        int black = this.black & 255;
        int offset2 = offset;
        for (int i = 0; i < pixelCount; i++) {
            cyan = (byte) ((byteBuffer2.getByte(offset2) & 255) + cyan) & 255;
            magenta = (byte) ((byteBuffer2.getByte(offset2 + 1) & 255) + magenta) & 255;
            yellow = (byte) ((byteBuffer2.getByte(offset2 + 2) & 255) + yellow) & 255;
            black = (byte) ((byteBuffer2.getByte(offset2 + 3) & 255) + black) & 255;
            offset2 += this.bytesPerPixel;
        }
        this.cyan = (byte) cyan;
        this.magenta = (byte) magenta;
        this.yellow = (byte) yellow;
        this.black = (byte) black;
    }
}
