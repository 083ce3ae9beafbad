/*
 * Halves each elementCount-wide row of a block in place by averaging neighboring pairs into the
 * row's first half, with a bias alternating 0, 1 that restarts on each row.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegresample;

public class HorizontalRoundedFilter implements ShortFilter {
    @Override
    public final void filter(short[] inputData, int offset, int length, int elementCount) {
        int height = length / elementCount;
        int width = elementCount >> 1;

        int lineIndexFrom = offset;
        for (int j=0; j < height; j++) {
            int addConstant = 0;
            int index2 = 0;
            for (int i = 0; i < width; i++) {
                // Write index i never passes read index 2i, so no unread pair is overwritten; a
                // pair summing to 7 gives 3 with bias 0 and 4 with bias 1.
                inputData[lineIndexFrom + i] =(short)((inputData[lineIndexFrom + index2] +
                        inputData[lineIndexFrom + index2 + 1] + addConstant) >> 1);

                addConstant = addConstant ^ 0x1; // value change from 0 to 1 and vice versa
                index2 += 2;
            }
            lineIndexFrom += elementCount;
        }
    }
}
