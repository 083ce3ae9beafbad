/*
 * Decodes CMYK pixels by handing byte reading to a ColorTransform, which returns the four channel
 * bytes of one pixel and the next read position. With a profile stream the bytes are packed raw
 * with cyan highest; without one they are converted to opaque RGB by the subtractive formula.
 * Skipped segments and row starts are forwarded to the transform, so any per-row state it keeps
 * stays in step with the decoder.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.psd.core.StreamReader;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.c.a.psd.internal.utils.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.strip.ColorTransform;
import com.belvovio.metadata.internal.c.a.psd.system.io.ByteStream;

public class ProfiledCmykaConverter extends BitPackedRowReader {
    private final ColorTransform colorTransform;
    private ByteStream iccProfile = null;

    public ProfiledCmykaConverter(ByteStream pal, int bitsPerPixel2, int width2, int height2, StreamReader reader, ColorTransform transform) {
        super(bitsPerPixel2, width2, height2, reader.getOptions());
        this.colorTransform = transform;
        this.iccProfile = pal;
    }

    @Override
    protected void decodeSegment(Object destination, int[] offset, ByteBuffer2 byteBuffer2, int offset2, int length, int pixelCount) {
        int[] int32Array = TypeUtils.castTo(destination, int[].class);
        if (this.iccProfile != null) {
            for (int i = 0; i < pixelCount; i++) {
                // The transform hands back the next read position in position[0].
                int[] position = {offset2};
                // readPixel decides how many bytes a pixel uses, so the stride is taken from
                // position[0] rather than being fixed here.
                byte[] data = this.colorTransform.readPixel(byteBuffer2, position);
                offset2 = position[0];
                int32Array[offset[0]++] = ((data[0] & 255) << 24) | ((data[1] & 255) << 16) | ((data[2] & 255) << 8) | (data[3] & 255);
            }
            return;
        }
        for (int i = 0; i < pixelCount; i++) {
            int[] position = {offset2};
            byte[] cmyk = this.colorTransform.readPixel(byteBuffer2, position);
            offset2 = position[0];
            byte c = cmyk[0];
            byte m = cmyk[1];
            byte y = cmyk[2];
            byte k = cmyk[3];
            // Operator precedence makes each term (255 - ink) * (255 - black) / 255 before the
            // shift. For example, C=255 and K=0 gives red 0.
            int32Array[offset[0]++] = 0xff000000 | (255 - (c & 255)) * (255 - (k & 255)) / 255 << 16
                    | (255 - (m & 255)) * (255 - (k & 255)) / 255 << 8
                    | (255 - (y & 255)) * (255 - (k & 255)) / 255;
        }
    }

    @Override
    protected void onSegment(ByteBuffer2 byteBuffer2, int offset, int length, int pixelCount) {
        // Lets the transform move past pixels that produce no output, passing it the segment
        // length as well as the pixel count.
        this.colorTransform.skipPixels(byteBuffer2, offset, length, pixelCount);
    }

    @Override
    protected void onRowStart() {
        // Resets the transform's state at each row, before any segment of that row is read.
        this.colorTransform.reset();
    }
}
