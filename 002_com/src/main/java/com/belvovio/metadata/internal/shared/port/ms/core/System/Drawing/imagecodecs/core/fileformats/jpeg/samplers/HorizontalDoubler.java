/*
 * Doubles the width of one component's plane: each sample of a row is written twice, side by side,
 * into a new buffer, and that buffer then replaces planes[0][componentIndex].
 */
package com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.samplers;

import com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegComponent;

public class HorizontalDoubler implements Upsampler {
    private final JpegComponent component;
    private final int componentIndex;

    public HorizontalDoubler(JpegComponent component, int componentIndex) {
        this.component = component;
        this.componentIndex = componentIndex;
    }

    @Override // com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.samplers.Upsampler
    public void upsample(byte[][][] planes) {
        // Output row width is twice the component's blocksPerLine * 8 samples. The source plane is
        // read with this same stride, so only the first half of each source row is used. Example:
        // blocksPerLine 2 gives 16 source samples and a 32-byte row.
        int lineLength = this.component.blocksPerLine * 8 * 2;
        // Integer division drops any trailing bytes that do not fill a whole row.
        int lineCount = planes[0][this.componentIndex].length / lineLength;
        byte[] result = new byte[lineLength * lineCount];
        int sourceLine = 0;
        for (int line = 0; line < lineCount; line++) {
            int offset = 0;
            // every source sample is written twice side by side
            for (int x = 0; x < this.component.blocksPerLine * 8; x++) {
                byte value = planes[0][this.componentIndex][(sourceLine * lineLength) + x];
                // Samples a, b become a, a, b, b.
                result[(line * lineLength) + offset] = value;
                result[(line * lineLength) + offset + 1] = value;
                offset += 2;
            }
            sourceLine++;
        }
        planes[0][this.componentIndex] = result;
    }
}
