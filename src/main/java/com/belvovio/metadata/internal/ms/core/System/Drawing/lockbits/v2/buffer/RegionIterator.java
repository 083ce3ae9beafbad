/*
 * Walks a width by height region and gives the action each cell's local coordinates, the same
 * coordinates offset by the origin, and the shared byte cursor. It then calls skipRow on the
 * cursor after each row.
 */
package com.belvovio.metadata.internal.ms.core.System.Drawing.lockbits.v2.buffer;

public class RegionIterator {

    private int originX;
    private int originY;
    private int width;
    private int height;

    private ByteBufferCursor buffer;

    public RegionIterator(int originX, int originY, int width, int height,
                          ByteBufferCursor buffer) {
        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;
        this.buffer = buffer;
    }

    public void forEachRegion(RegionAction action) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The action must advance the cursor itself, because this loop moves it only
                // through skipRow.
                action.accept(x, y, originX + x, originY + y, buffer);
            }
            buffer.skipRow();
        }
    }

    public interface RegionAction {
        void accept(int x, int y, int gx, int gy, ByteBufferCursor buffer);
    }

}
