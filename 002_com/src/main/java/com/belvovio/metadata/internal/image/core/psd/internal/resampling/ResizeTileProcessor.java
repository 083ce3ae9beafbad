/*
 * Collects incoming pixel rectangles into a tile buffer and draws each finished tile into a window
 * of the target image. The window is getTileWidth() by getTileHeight() and is anchored by the
 * resize type. Callers invoke render repeatedly with a rectangle and its pixels in row-major
 * order, and the tile, tileRect, tileOffset and the currentX/currentY cursor carry progress
 * between calls. Tiles advance left to right along the window and then down. Once the cursor
 * passes the window's bottom the tile is released, so later render calls return at once.
 */
package com.belvovio.metadata.internal.image.core.psd.internal.resampling;

import com.belvovio.metadata.internal.imaging.core.psd.ChangeListener;
import com.belvovio.metadata.internal.imaging.core.psd.ChangeSource;
import com.belvovio.metadata.internal.imaging.core.psd.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.BufferChunk;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.TileBuffer;

import java.util.Iterator;

public class ResizeTileProcessor extends TileProcessorBase {

    /**
     * Window inside the target area that receives the output; it is fixed in the constructor.
     */
    private final Rectangle2 target;
    /**
     * Buffer for the tile being filled; it is reallocated after each flush and is null once the
     * window is finished or disposed.
     */
    private TileBuffer tile;
    private Rectangle2 tileRect = new Rectangle2();
    /**
     * Same size as tileRect but measured from the window's top-left corner; buffer chunks are
     * clipped to it when drawing.
     */
    private Rectangle2 tileOffset = new Rectangle2();
    /**
     * Cursor at the top-left of the next tile to lay out, in target-area coordinates.
     */
    private int currentX;
    private int currentY;

    public ResizeTileProcessor(int resizeType, int sourceWidth, int sourceHeight, int tileWidth, int tileHeight,
                               ChangeListener listener, MemoryScope memory) {
        super(sourceWidth, sourceHeight, tileWidth, tileHeight, listener, memory);
        Rectangle2 tileBounds = new Rectangle2(0, 0, getTileWidth(), getTileHeight());
        this.tile = createTileBuffer().allocate(tileBounds, true);
        // Anchors the window: 1 top-left, 2 top-right, 3 bottom-right, 4 bottom-left, 5 centered;
        // any other value throws ArgumentException.
        switch (resizeType) {
            case 1: {
                this.target = new Rectangle2(0, 0, getTileWidth(), getTileHeight());
                break;
            }
            case 2: {
                this.target = new Rectangle2(getTargetWidth() - getTileWidth(), 0, getTileWidth(), getTileHeight());
                break;
            }
            case 3: {
                this.target = new Rectangle2(getTargetWidth() - getTileWidth(), getTargetHeight() - getTileHeight(), getTileWidth(), getTileHeight());
                break;
            }
            case 4: {
                this.target = new Rectangle2(0, getTargetHeight() - getTileHeight(), getTileWidth(), getTileHeight());
                break;
            }
            case 5: {
                // Centered: with target width 100 and tile width 60, the left edge is (100 - 60) /
                // 2 = 20; integer division drops an odd pixel.
                this.target = new Rectangle2((getTargetWidth() - getTileWidth()) / 2, (getTargetHeight() - getTileHeight()) / 2, getTileWidth(), getTileHeight());
                break;
            }
            default: {
                throw new ArgumentException("resizeType", "The resize type is not supported.");
            }
        }
        this.currentX = this.target.getLeft();
        this.currentY = this.target.getTop();
    }

    @Override
    public void render(Rectangle2 rect, int[] state, ChangeSource sourceScan0, ChangeSource size) {
        // The tile is null after the whole window has been flushed or after disposal, so extra
        // calls do nothing.
        if (tile == null) {
            return;
        }
        boolean repeat;
        do {
            repeat = false;
            // Start a new tile: a full-width block when at the left edge, otherwise a single row.
            if (tileRect.isEmpty()) {
                // At the window's left edge, with a buffer spanning the full width, the tile is a
                // block of buffer-height rows clipped to the window bottom. Otherwise it is a
                // single row from currentX, as wide as the buffer and clipped to the window's
                // right edge.
                int nextRight = currentX + tile.getBounds().getWidth();
                if (currentX == target.getLeft() && nextRight == target.getRight()) {
                    int nextBottom = currentY + tile.getBounds().getHeight();
                    if (nextBottom > target.getBottom()) {
                        nextBottom = target.getBottom();
                    }
                    tileRect = new Rectangle2(currentX, currentY, tile.getBounds().getWidth(), nextBottom - currentY);
                } else {
                    if (nextRight > target.getRight()) {
                        nextRight = target.getRight();
                    }
                    tileRect = new Rectangle2(currentX, currentY, nextRight - currentX, 1);
                }
                // Example: a window at (20, 0) and tileRect (20, 5, 60, 1) give tileOffset (0, 5,
                // 60, 1).
                tileOffset = new Rectangle2(tileRect.getLeft() - target.getLeft(), tileRect.getTop() - target.getTop(), tileRect.getWidth(), tileRect.getHeight());
            }

            // Copy the overlapping part of the incoming pixels into the tile.
            Rectangle2 drawRect = Rectangle2.intersect(rect, tileRect);
            if (drawRect.getWidth() > 0 && drawRect.getHeight() > 0) {
                ChangeSource drawRectLocation = drawRect.getLocation();
                // startX and startY locate the overlap inside rect for indexing state; the overlap
                // is then shifted into tile-local coordinates.
                int startX = drawRectLocation.getX() - rect.getLeft();
                int startY = drawRectLocation.getY() - rect.getTop();
                drawRect.offset(-tileRect.getLeft(), -tileRect.getTop());
                int tileAvailRectLeft = drawRect.getLeft();
                int tileAvailRectRight = drawRect.getRight();
                int tileAvailRectTop = drawRect.getTop();
                int tileAvailRectBottom = drawRect.getBottom();
                int tileStride = rect.getWidth();
                int stride = tileOffset.getWidth();
                for (int y = drawRect.getTop(); y < tileAvailRectBottom; y++) {
                    // state is rect-wide and row-major. Example: rect (0, 0, 10, 4) and tileRect
                    // (2, 1, 5, 1) give startX 2, startY 1 and a local overlap of (0, 0, 5, 1), so
                    // row 0 copies state[12..16] into tile[0..4].
                    int index = startX + (y + startY - tileAvailRectTop) * tileStride;
                    for (int x = tileAvailRectLeft; x < tileAvailRectRight; x++) {
                        tile.set(x + y * stride, state[index++]);
                    }
                }
            }

            // Flush the tile to the target once all of it has been received.
            Rectangle2 availRect = Rectangle2.intersect(new Rectangle2(0, 0, getTargetWidth(), getTargetHeight()), tileRect);
            // The tile counts as complete when it lies wholly outside the target area, or when the
            // incoming rect reaches its clipped bottom-right corner; pixels above and to the left
            // must have arrived in earlier calls.
            if (availRect.getWidth() == 0 || availRect.getHeight() == 0
                    || availRect.getRight() <= rect.getRight() && availRect.getBottom() <= rect.getBottom()) {
                Iterator chunks = tile.getChunks(true).iterator();
                // The finally block disposes the chunk iterator even if a draw throws.
                try {
                    while (chunks.hasNext()) {
                        BufferChunk chunk = (BufferChunk) chunks.next();
                        Rectangle2 intersection = Rectangle2.intersect(chunk.bounds.getRect(), tileOffset);
                        if (!intersection.isEmpty()) {
                            getTarget().draw(intersection, chunk.getData(), intersection.getLocation(), new ChangeSource(intersection.getRight(), intersection.getBottom()));
                        }
                    }
                } finally {
                    if (TypeUtils.isIteratorOf(chunks, Disposable.class)) {
                        ((Disposable) chunks).dispose();
                    }
                }

                // Advance past the flushed tile; reaching the window's right edge wraps to its
                // left edge and moves down by the tile's height.
                currentX += tileRect.getWidth();
                if (currentX == target.getRight()) {
                    currentY += tileRect.getHeight();
                    currentX = target.getLeft();
                }

                // Hands the finished tile rectangle back to the Rectangle2 pool.
                Rectangle2.getPool().release(tileRect);
                Rectangle2 newTileRect;
                // At the left edge the next buffer covers every remaining window row; otherwise it
                // covers the rest of the current row. A zero or negative size means the window is
                // done.
                if (currentX == target.getLeft()) {
                    newTileRect = new Rectangle2(0, 0, target.getWidth(), target.getBottom() - currentY);
                } else {
                    newTileRect = new Rectangle2(0, 0, target.getRight() - currentX, 1);
                }

                if (newTileRect.getWidth() > 0 && newTileRect.getHeight() > 0) {
                    releaseTile();
                    this.tile = createTileBuffer().allocate(newTileRect, true);
                    // Loops again with the same input while the cursor still lies inside rect, or
                    // when rect reaches the full target size, so the remaining tiles are flushed
                    // in this call.
                    if ((currentY < rect.getBottom() && currentX < rect.getRight())
                            || (rect.getBottom() == getTargetHeight() && rect.getRight() == getTargetWidth())) {
                        repeat = true;
                    }
                } else {
                    // Nothing is left to fill, so the tile is dropped and later calls return
                    // early.
                    releaseTile();
                }
            }
        } while (repeat);
    }

    @Override
    protected void releaseManagedResources() {
        releaseTile();
        super.releaseManagedResources();
    }

    private void releaseTile() {
        // Calling this again after the tile is gone does nothing.
        if (tile != null) {
            tile.dispose();
            tile = null;
        }
    }
}
