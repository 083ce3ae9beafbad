/*
 * Enlarges one component's plane by whole-number factors in both directions. Each sample is
 * repeated across the row, and each finished row is copied down into the following rows before the
 * next source row is read. The new buffer replaces planes[0][componentIndex].
 */
package com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.samplers;

import com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.BufferHelper;
import com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegComponent;

public class VerticalUpsampler implements Upsampler {
    private final JpegComponent component;
    private final int componentIndex;
    private final int maxHorizontalSampling;
    private final int maxVerticalSampling;

    public VerticalUpsampler(JpegComponent component, int componentIndex, int maxHorizontalSampling, int maxVerticalSampling) {
        this.component = component;
        this.componentIndex = componentIndex;
        this.maxHorizontalSampling = maxHorizontalSampling;
        this.maxVerticalSampling = maxVerticalSampling;
    }

    @Override // com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.samplers.Upsampler
    public void upsample(byte[][][] planes) {
        // These are integer ratios of the maxima to this component's factors, e.g. max 2x2 over
        // 1x1 gives 2 and 2. A ratio that does not divide evenly is truncated.
        int horizontalScale = this.maxHorizontalSampling / (this.component.getHorizontalSamplingFactor() & 255);
        int verticalScale = this.maxVerticalSampling / (this.component.getVerticalSamplingFactor() & 255);
        int blocksPerLine = this.component.blocksPerLine;
        // Source rows are read with the same stride as output rows, so only the first
        // blocksPerLine * 8 bytes of each source row are used.
        int lineLength = blocksPerLine * horizontalScale * 8;
        int bufferLineLength = blocksPerLine * horizontalScale * 8;
        int lineCount = planes[0][this.componentIndex].length / bufferLineLength;
        byte[] result = new byte[bufferLineLength * lineCount];
        int sourceLine = 0;
        for (int line = 0; line < lineCount; line++) {
            int offset = 0;
            for (int x = 0; x < blocksPerLine * 8; x++) {
                byte value = planes[0][this.componentIndex][(sourceLine * lineLength) + x];
                // Each sample is repeated horizontalScale times.
                for (int repeat = horizontalScale; repeat > 0; repeat--) {
                    result[(line * lineLength) + offset] = value;
                    offset++;
                }
            }
            if (verticalScale > 1) {
                // copy the finished line into the following lines
                for (int copy = 1; copy < verticalScale; copy++) {
                    BufferHelper.blockCopy(result, line * lineLength, result, (line + 1) * lineLength, blocksPerLine * 8 * horizontalScale);
                    line++;
                }
            }
            // Counts source rows only, one for each group of verticalScale output rows.
            sourceLine++;
        }
        planes[0][this.componentIndex] = result;
    }
}
