/*
 * Enlarges a component by whole-number factors through plain repetition; each factor is the
 * maximum sampling divided by the component's own. Every output row takes the first blocksPerLine
 * * 8 samples of one source row and repeats each one horizontally. The finished row is then
 * duplicated vertically before the next source row is read.
 */
package com.belvovio.metadata.internal.imaging.core.runtime.internal.upsampling;

import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.ComponentInfo;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.jpeg4.Image2;

class NearestUpsampler implements RowUpsampler {
    private final ComponentInfo component;
    private final int componentIndex;
    private final int maxHSampling;
    private final int maxVSampling;

    public NearestUpsampler(ComponentInfo component, int componentIndex, int maxHSampling, int maxVSampling) {
        this.component = component;
        this.componentIndex = componentIndex;
        this.maxHSampling = maxHSampling;
        this.maxVSampling = maxVSampling;
    }

    @Override
    public final byte[] upsample(byte[] source, int width, int height) {
        // Integer division; the registry builds this class only when both maxima divide evenly by
        // the component's factors. Example: maxima 2 and 2 with a 1x1 component give factors 2 and
        // 2; with blocksPerLine 3, rowLength is 48 and each 24-sample source row fills two
        // 48-sample output rows.
        int horizontalFactor = this.maxHSampling / (this.component.getHorizontalSampling() & 0xff);
        int verticalFactor = this.maxVSampling / (this.component.getVerticalSampling() & 0xff);
        int blocksPerLine = this.component.blocksPerLine;
        // Serves both as the output row length and as the stride for source rows.
        int rowLength = blocksPerLine * horizontalFactor * 8;
        int rowCount = source.length / rowLength;
        byte[] result = new byte[rowLength * rowCount];
        int sourceRow = 0;
        for (int row = 0; row < rowCount; row++) {
            int outIndex = 0;
            for (int column = 0; column < blocksPerLine * 8; column++) {
                byte sample = source[rowLength * sourceRow + column];
                // Each sample is repeated horizontalFactor times.
                for (int repeat = horizontalFactor; repeat > 0; repeat--) {
                    result[rowLength * row + outIndex] = sample;
                    outIndex++;
                }
            }
            if (verticalFactor > 1) {
                // Duplicate the row just written into the following rows.
                for (int copy = 1; copy < verticalFactor; copy++) {
                    Image2.copy(result, rowLength * row, result, rowLength * (row + 1), blocksPerLine * 8 * horizontalFactor);
                    // Advancing the outer loop's counter here makes the next iteration start after
                    // the copies, while sourceRow moves on by one per group.
                    row++;
                }
            }
            sourceRow++;
        }
        return result;
    }
}
