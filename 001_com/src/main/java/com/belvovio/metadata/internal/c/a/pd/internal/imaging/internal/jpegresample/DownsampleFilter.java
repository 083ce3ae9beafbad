/*
 * Halves a block of elementCount-wide rows in place, in two passes: the pairs in each row are
 * summed into its first half, then the sums of each pair of rows are added and divided by 4 with
 * truncation into the block's first rows. Each write index is at or below the indexes it reads, so
 * no pending input is overwritten.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegresample;

public class DownsampleFilter implements ShortFilter {
    @Override
    public final void filter(short[] inputData, int offset, int length, int elementCount) {
        // width holds the row count here; the result covers elementCount / 2 columns of width / 2
        // rows.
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
            for (int i = 0; i < filterLength; i++) {
                inputData[lineIndexTo + i] = (short) ((inputData[lineIndexFrom + i] + inputData[lineIndexFrom + elementCount + i]) >> 2);
            }

            lineIndexTo += elementCount;
            lineIndexFrom += elementCount << 1;
        }
    }
}
