/*
 * Doubles a component row both ways with weighted blending: each output sample weights the nearer
 * source sample and row by 3 and the farther ones by 1. upsample walks the source rows in order,
 * and for each one upsampleRows writes a pair of output rows from that row and the row before it;
 * the first pair uses row 0 for both. Source and result rows are laid out at the output row
 * length, which is twice the component's blocksPerLine * 8 samples.
 */
package com.belvovio.metadata.internal.imaging.core.runtime.internal.upsampling;

import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.ComponentInfo;

class FancyUpsampler1x2 implements RowUpsampler {
    private final ComponentInfo component;
    private final int componentIndex;

    public FancyUpsampler1x2(ComponentInfo component, int componentIndex) {
        this.component = component;
        this.componentIndex = componentIndex;
    }

    @Override
    public final byte[] upsample(byte[] source, int width, int height) {
        // Output row length, also used as the stride for source rows, of which only the first half
        // is read.
        int rowLength = component.blocksPerLine * 8 * 2;
        int rowCount = source.length / rowLength;
        byte[] result = new byte[rowLength * rowCount];
        int sourceRow = 0;
        int targetRow = 0;
        // One-element holder through which upsampleRows writes; nothing in the shown code replaces
        // the array it holds, so current ends as result.
        byte[][] output = {result};
        upsampleRows(source, sourceRow, sourceRow, rowLength, output, targetRow);
        byte[] current = output[0];
        sourceRow++;
        targetRow += 2;
        while (targetRow < rowCount) {
            output[0] = current;
            upsampleRows(source, sourceRow, sourceRow - 1, rowLength, output, targetRow);
            current = output[0];
            targetRow += 2;
            sourceRow++;
        }
        return current;
    }

    private void upsampleRows(byte[] source, int nearRow, int farRow, int rowLength, byte[][] output, int targetRow) {
        // Both passes read the same rows with the same weights, so the two output rows written at
        // targetRow and targetRow + 1 hold equal values.
        for (int pass = 0; pass < 2; pass++) {
            int outIndex = 0;
            int inIndex = 0;
            // Vertical blend at a fourfold scale, 3 * near + far; the horizontal 3:1 step adds
            // another factor of 4, hence the shift by 4. Example: near 100 and far 100 give 400,
            // and (400 * 4 + 8) >> 4 = 100.
            int first = 3 * (source[nearRow * rowLength + inIndex] & 0xff) + (source[farRow * rowLength + inIndex] & 0xff);
            inIndex++;
            int second = 3 * (source[nearRow * rowLength + inIndex] & 0xff) + (source[farRow * rowLength + inIndex] & 0xff);
            inIndex++;
            output[0][rowLength * targetRow + outIndex] = (byte) (first * 4 + 8 >> 4);
            outIndex++;
            output[0][rowLength * targetRow + outIndex] = (byte) (first * 3 + second + 7 >> 4);
            outIndex++;
            int previous = first;
            int current = second;
            // Runs blocksPerLine * 8 - 2 times, so with the two leading inputs each pass reads
            // blocksPerLine * 8 samples and writes twice that many.
            for (int column = 1; column < component.blocksPerLine * 8 - 1; column++) {
                int next = 3 * (source[nearRow * rowLength + inIndex] & 0xff) + (source[farRow * rowLength + inIndex] & 0xff);
                inIndex++;
                // The +8 and +7 rounding terms alternate between the left and right output of each
                // input sample.
                output[0][rowLength * targetRow + outIndex] = (byte) (current * 3 + previous + 8 >> 4);
                outIndex++;
                output[0][rowLength * targetRow + outIndex] = (byte) (current * 3 + next + 7 >> 4);
                outIndex++;
                previous = current;
                current = next;
            }
            output[0][rowLength * targetRow + outIndex] = (byte) (current * 3 + previous + 8 >> 4);
            outIndex++;
            output[0][rowLength * targetRow + outIndex] = (byte) (current * 4 + 7 >> 4);
            targetRow++;
        }
    }
}
