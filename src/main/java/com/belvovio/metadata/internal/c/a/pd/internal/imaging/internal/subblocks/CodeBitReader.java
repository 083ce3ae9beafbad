/*
 * Yields row indices from 0 to limit minus 1 in GIF interlace order, one per call; the first limit
 * calls return each index once.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.subblocks;

public class CodeBitReader {
    private final int limit;
    private int position;
    private int base;
    private int stage;

    public CodeBitReader(int limit) {
        this.limit = limit;
        this.stage = 1;
    }

    /**
     * When a stage's next index reaches limit, the reader moves to the next stage and restarts
     * counting from the current position; for example, limit 5 gives 0, 4, 2, 1, 3.
     */
    public final int nextCode() {
        int bitPosition;
        while (true) {
            bitPosition = bitPosition();
            if (bitPosition <= this.limit - 1) {
                break;
            }

            this.stage++;
            this.base = this.position;
        }
        this.position++;
        return bitPosition;
    }

    // Four stages: every 8th from 0, every 8th from 4, every 4th from 2, every 2nd from 1
    private int bitPosition() {
        switch (this.stage) {
            case 1:
                return this.position * 8;
            case 2:
                return 4 + (this.position - this.base) * 8;
            case 3:
                return 2 + (this.position - this.base) * 4;
            default:
                return 1 + (this.position - this.base) * 2;
        }
    }
}
