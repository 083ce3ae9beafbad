/*
 * Halves a block of elementCount-wide rows in place like a 2x2 box average: the pairs in each row
 * are summed into its first half, then the sums of each pair of rows are divided by 4 into the
 * block's first rows. The vertical pass adds a bias that alternates 1, 2 along each output row and
 * restarts at 1 on each row.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegresample;

public class RoundedDownsampleFilter implements ShortFilter {

    @Override
    public final void filter(short[] inputData, int offset, int length, int elementCount) {
        int width = length / elementCount;
        int filterLength = elementCount >> 1;

        int filteredLength = width / 2;
        int lineIndex = offset;
        int sampleIndex;
        for (int index = 0; index < width; index++) {
            int processedIndex = 0;
            sampleIndex = 0;
            while (processedIndex < filterLength) {
                inputData[lineIndex + processedIndex] = (short) (inputData[lineIndex + sampleIndex] + inputData[lineIndex + sampleIndex + 1]);
                processedIndex++;
                sampleIndex += 2;
            }

            lineIndex += elementCount;
        }

        int lineIndexTo = offset;
        int lineIndexFrom = offset;
        for (int index = 0; index < filteredLength; index++) {
            int addControl = 1;
            for (int i = 0; i < filterLength; i++) {
                // Example: rows 10, 11 and 12, 13 give sums 21 and 25; 46 plus bias 1 is 47 >> 2 =
                // 11, and 46 plus bias 2 is 48 >> 2 = 12.
                inputData[lineIndexTo + i] = (short)((inputData[lineIndexFrom + i] + inputData[lineIndexFrom + elementCount + i] + addControl) >> 2);
                addControl = addControl ^ 0x3; // flip add control between 1 and 2 (aka alternating 1, 2, 1, 2)
            }

            lineIndexTo += elementCount;
            lineIndexFrom += elementCount << 1;
        }
    }
}
