/*
 * Produces block indexes in four-pass interlaced order below passLimit. With passLimit 10 the
 * order is 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
 */
package com.belvovio.metadata.internal.imaging.common.raster.internal.interlace;

public class InterlacePassCounter {
    private final int passLimit;
    private int count;
    private int mark;
    private int pass;

    public InterlacePassCounter(int passLimit) {
        this.passLimit = passLimit;
        this.pass = 1;
    }

    public final int nextIndex() {
        int res = 0;
        while (true) {
            res = currentOffset();
            // An index past the limit moves to the next pass, and mark resets that pass's relative
            // count.
            if (res > passLimit - 1) {
                pass += 1;
                mark = count;
            } else {
                break;
            }
        }

        count += 1;
        return res;
    }

    // Pass 1: every 8th index from 0, pass 2: every 8th from 4, pass 3: every 4th from 2, then every 2nd from 1
    private int currentOffset() {
        switch (pass) {
            case 1:
                return count * 8;
            case 2:
                return 4 + (count - mark) * 8;
            case 3:
                return 2 + (count - mark) * 4;
            default:
                return 1 + (count - mark) * 2;
        }
    }
}
