/*
 * Walks a width by height grid, calling the action once per cell with an image cursor and a byte
 * cursor, then moves both cursors to their next row. Within a row the loop never advances either
 * cursor, so each action must read or write exactly the elements one cell uses, or the two buffers
 * fall out of step.
 */
package com.belvovio.metadata.internal.ms.core.System.Drawing.lockbits.v2.buffer;

public class DualBufferIterator {

    private int originX;
    private int originY;
    private int width;
    private int height;

    private ImageBufferCursor first;
    private ByteBufferCursor second;

    public DualBufferIterator(int originX, int originY, int width, int height,
                              ImageBufferCursor first, ByteBufferCursor second) {
        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;

        this.first = first;
        this.second = second;
    }

    public void forEachPair(DualBufferAction action) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                action.accept(first, second);
            }
            first.skipRow();
            second.skipRow();
        }
    }

    public interface DualBufferAction {
        void accept(ImageBufferCursor first, ByteBufferCursor second);
    }

}
