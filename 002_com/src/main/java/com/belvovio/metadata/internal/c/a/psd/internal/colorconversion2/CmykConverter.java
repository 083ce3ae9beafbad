/*
 * Decodes interleaved 8-bit CMYK pixel runs into packed 32-bit ints, one per pixel, written into
 * the destination array at a shared cursor. When a profile stream is present, the four channel
 * bytes are packed unchanged with cyan in the top byte, so they can be converted later. When there
 * is none, each pixel becomes opaque RGB through the subtractive formula.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.psd.core.StreamReader;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.c.a.psd.internal.utils.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.system.io.ByteStream;

public class CmykConverter extends BitPackedRowReader {
    protected final int bytesPerPixel;
    private ByteStream iccProfile;

    public CmykConverter(ByteStream pal, int bitsPerPixel, int width2, int height2, StreamReader reader) {
        super(bitsPerPixel, width2, height2, reader.getOptions());
        // This is the byte stride between pixels in the source buffer. A 40-bit pixel gives 5, so
        // any bytes past the first four are stepped over.
        this.bytesPerPixel = bitsPerPixel / 8;
        this.iccProfile = pal;
    }

    @Override
    protected void decodeSegment(Object destination, int[] offset, ByteBuffer2 byteBuffer2, int offset2, int length, int pixelCount) {
        int[] int32Array = TypeUtils.castTo(destination, int[].class);
        if (this.iccProfile != null) {
            for (int i = 0; i < pixelCount; i++) {
                // offset[0] is advanced in place, so the caller sees where the next segment
                // continues. The shifts put cyan in the top byte and black in the low byte.
                int32Array[offset[0]++] = ((byteBuffer2.getByte(offset2) & 255) << 24) | ((byteBuffer2.getByte(offset2 + 1) & 255) << 16) | ((byteBuffer2.getByte(offset2 + 2) & 255) << 8) | (byteBuffer2.getByte(offset2 + 3) & 255);
                offset2 += this.bytesPerPixel;
            }
            return;
        }
        for (int i = 0; i < pixelCount; i++) {
            int c0 = byteBuffer2.getByte(offset2) & 255;
            int m0 = byteBuffer2.getByte(offset2 + 1) & 255;
            int y0 = byteBuffer2.getByte(offset2 + 2) & 255;
            int k0 = byteBuffer2.getByte(offset2 + 3) & 255;
            // Each channel is (255 - ink) * (255 - black) / 255 with integer division, and alpha
            // is forced to 255. For example, C=0, M=128, Y=255, K=51 gives R=204, G=101, B=0.
            int32Array[offset[0]++] = 0xff000000 | (((255 - c0) * (255 - k0)) / 255 << 16) | (((255 - m0) * (255 - k0)) / 255 << 8) | ((255 - y0) * (255 - k0)) / 255;
            offset2 += this.bytesPerPixel;
        }
    }
}
