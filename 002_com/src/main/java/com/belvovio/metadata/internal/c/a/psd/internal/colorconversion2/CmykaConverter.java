/*
 * Decodes interleaved CMYK pixels that carry a fifth alpha byte into packed ARGB ints. It uses the
 * same subtractive CMYK-to-RGB formula as the plain CMYK decoder but takes the top byte from the
 * stored alpha. A non-null profile stream makes every decode call throw, so output is produced
 * only when the converter was built without one.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.psd.core.StreamReader;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.c.a.psd.internal.utils.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.psd.system.io.ByteStream;

public class CmykaConverter extends BitPackedRowReader {
    private final int bytesPerPixel;
    private ByteStream iccProfile = null;

    public CmykaConverter(ByteStream pal, int bitsPerPixel, int width2, int height2, StreamReader reader) {
        super(bitsPerPixel, width2, height2, reader.getOptions());
        // Each pixel reads five bytes, so the stride must be at least five, which means
        // bitsPerPixel of 40 or more.
        this.bytesPerPixel = bitsPerPixel / 8;
        this.iccProfile = pal;
    }

    @Override
    protected void decodeSegment(Object destination, int[] offset, ByteBuffer2 byteBuffer2, int offset2, int length, int pixelCount) {
        int[] int32Array = TypeUtils.castTo(destination, int[].class);
        if (this.iccProfile != null) {
            // The exception is raised before any pixel is written, so the destination and
            // offset[0] are left untouched.
            throw new NotSupportedException("Conversion CMYKA to RGBA using ICC color profile is not supported at the moment.");
        }
        for (int i = 0; i < pixelCount; i++) {
            int c0 = byteBuffer2.getByte(offset2) & 255;
            int m0 = byteBuffer2.getByte(offset2 + 1) & 255;
            int y0 = byteBuffer2.getByte(offset2 + 2) & 255;
            int k0 = byteBuffer2.getByte(offset2 + 3) & 255;
            // The alpha from byte 4 is stored as is and not applied to the colors. For example,
            // C=M=Y=0 and K=255 with alpha 128 gives 0x80000000.
            int32Array[offset[0]++] = ((byteBuffer2.getByte(offset2 + 4) & 255) << 24) | (((255 - c0) * (255 - k0)) / 255 << 16) | (((255 - m0) * (255 - k0)) / 255 << 8) | ((255 - y0) * (255 - k0)) / 255;
            offset2 += this.bytesPerPixel;
        }
    }
}
