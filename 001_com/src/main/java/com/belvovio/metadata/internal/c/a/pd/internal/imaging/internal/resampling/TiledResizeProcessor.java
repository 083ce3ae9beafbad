/*
 * Cuts a destination-sized window out of the source image, anchored at a corner or centred
 * depending on resizeType, and streams it to the next processor without using the scale factors.
 * Incoming source strips are copied into a tile buffer from the memory scope. When the current
 * strip reaches a tile's bottom-right corner, the tile's segments are passed on, the
 * nextLeft/nextTop cursor advances and a new buffer is allocated. Once no pixels remain, the
 * buffer is released and later calls do nothing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resampling;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.BufferSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

import java.util.Iterator;

/**
 A resize algorithm that takes a specified tile of the resized image and passes its' scanlines to the next processor.
 */
public class TiledResizeProcessor extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resampling.ResizeProcessor {

    /**
     * Window in source coordinates with the destination's size; type 5 with source 100x80 and
     * destination 40x20 gives (30, 30, 40, 20).
     */
    private final com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2 targetRegion;

    /**
     * Source-space top-left corner of the next tile to fill; it moves left to right, then down the
     * window.
     */
    private int nextLeft;
    private int nextTop;
    /**
     * Current tile storage; null after the last tile or after disposal, which turns process into a
     * no-op.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.IntBuffer2 tileBuffer;
    /**
     * Current tile in source coordinates; empty means the next tile must be laid out from
     * nextLeft/nextTop before copying.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2 tileBounds = new com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2();
    /**
     * The same tile shifted into window coordinates, used to clip buffer segments before they are
     * handed on.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2 tileLocalBounds = new com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2();

    public TiledResizeProcessor(int resizeType, int sourceWidth, int sourceHeight, int destWidth, int destHeight, com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor nextProcessor, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope context) {
        super(sourceWidth, sourceHeight, destWidth, destHeight, nextProcessor, context);


        com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2 firstTile = new com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2(0, 0, this.getDestWidth(), this.getDestHeight());
        // The first buffer is requested at full destination size; its actual bounds decide the
        // tile shape in process.
        this.tileBuffer = this.getContext().allocateBuffer(firstTile, true);
        switch (resizeType) {
            case 1:
                this.targetRegion = new Rectangle2(0, 0, this.getDestWidth(), this.getDestHeight());
                break;
            case 2:
                this.targetRegion = new Rectangle2(this.getSourceWidth() - this.getDestWidth(), 0, this.getDestWidth(), this.getDestHeight());
                break;
            case 3:
                this.targetRegion = new Rectangle2(this.getSourceWidth() - this.getDestWidth(), this.getSourceHeight() - this.getDestHeight(), this.getDestWidth(), this.getDestHeight());
                break;
            case 4:
                this.targetRegion = new Rectangle2(0, this.getSourceHeight() - this.getDestHeight(), this.getDestWidth(), this.getDestHeight());
                break;
            case 5:
                this.targetRegion = new Rectangle2((this.getSourceWidth() - this.getDestWidth()) / 2, (this.getSourceHeight() - this.getDestHeight()) / 2, this.getDestWidth(), this.getDestHeight());
                break;
            default:
                throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException("resizeType", "The resize type is not supported.");
        }

        // Tiling starts at the window's top-left corner.
        this.nextLeft = this.targetRegion.getLeft();
        this.nextTop = targetRegion.getTop();
    }

    /**
     Process pixel array.

     @param targetBounds The image region to process.
     @param sourcePixels The input pixels.
     */
    @Override
    public void process(
            com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2 targetBounds,
            int[] sourcePixels,
            com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2 sourceOffset,
            com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2 sourceStride) {
        if (this.tileBuffer != null) {
            boolean processedSomething;
            // Repeats so that one incoming strip can complete and emit several tiles in turn.
            do {
                processedSomething = false;
                if (this.tileBounds.isEmpty()) {
                    int tileRight = this.nextLeft + this.tileBuffer.getBounds().getWidth();
                    // A buffer as wide as the whole window, starting at its left edge, holds a
                    // block of rows clipped at the window bottom; otherwise the tile is one row
                    // from nextLeft, clipped at the window's right edge.
                    if (this.nextLeft == this.targetRegion.getLeft() && tileRight == this.targetRegion.getRight()) {
                        int tileBottom = this.nextTop + this.tileBuffer.getBounds().getHeight();
                        if (tileBottom > this.targetRegion.getBottom()) {
                            tileBottom = this.targetRegion.getBottom();
                        }

                        this.tileBounds = new Rectangle2(this.nextLeft, this.nextTop, this.tileBuffer.getBounds().getWidth(), tileBottom - this.nextTop);
                    } else {
                        if (tileRight > this.targetRegion.getRight()) {
                            tileRight = this.targetRegion.getRight();
                        }

                        this.tileBounds = new Rectangle2(this.nextLeft, this.nextTop, tileRight - this.nextLeft, 1);
                    }

                    this.tileLocalBounds = new Rectangle2(this.tileBounds.getLeft() - this.targetRegion.getLeft(), this.tileBounds.getTop() - this.targetRegion.getTop(), this.tileBounds.getWidth(), this.tileBounds.getHeight());
                }

                // Copy the overlap of strip and tile: for strip (0, 10, 100, 5) and tile (20, 8,
                // 40, 6) the overlap is (20, 10, 40, 4). It is read from strip offset nextX 20,
                // nextY 0 and written to tile rows 2-5, starting at index 2 * 40 = 80.
                com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2 sourceRegion = com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2.intersect(targetBounds, this.tileBounds);
                if (sourceRegion.getWidth() > 0 && sourceRegion.getHeight() > 0) {
                    com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2 offset = sourceRegion.getLocation();
                    int nextX = offset.getX() - targetBounds.getLeft();
                    int nextY = offset.getY() - targetBounds.getTop();
                    sourceRegion.offset(-this.tileBounds.getLeft(), -this.tileBounds.getTop());
                    int bottom = sourceRegion.getBottom();
                    int top = sourceRegion.getTop();
                    int width = targetBounds.getWidth();
                    int left = sourceRegion.getLeft();
                    int right = sourceRegion.getRight();
                    int maxWidth = this.tileLocalBounds.getWidth();

                    int i;
                    int row;
                    for (int y = sourceRegion.getTop(); y < bottom; ++y) {
                        // The strip index uses the strip's width as row stride; the tile index
                        // uses the tile's width.
                        i = nextX + (nextY + y - top) * width;

                        for (row = left; row < right; ++row) {
                            this.tileBuffer.setInt(row + y * maxWidth, sourcePixels[i++]);
                        }
                    }
                }

                // Emit only when the tile, clipped to the source image, ends within this strip's
                // right and bottom edges, or lies wholly outside the image; otherwise wait for
                // later strips.
                com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2 mapedBounds = com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2.intersect(new Rectangle2(0, 0, this.getSourceWidth(), this.getSourceHeight()), this.tileBounds);
                if (mapedBounds.getWidth() == 0 || mapedBounds.getHeight() == 0 || mapedBounds.getRight() <= targetBounds.getRight() && mapedBounds.getBottom() <= targetBounds.getBottom()) {

                    // Each buffer segment is clipped to the tile's window-space bounds before
                    // being passed on.
                    Iterator iterator = this.tileBuffer.getRegions(true).iterator();

                    try {
                        while (iterator.hasNext()) {
                            BufferSegment segment = (BufferSegment) iterator.next();
                            Rectangle2 localRegion = Rectangle2.intersect(segment.bounds.Clone(), this.tileLocalBounds);
                            if (!localRegion.isEmpty()) {
                                this.getNextProcessor().process(localRegion, segment.getInts(), localRegion.getLocation(), new Point2(localRegion.getRight(), localRegion.getBottom()));
                            }
                        }
                    } finally {
                        // The iterator is disposed when it is disposable, even if the next
                        // processor throws.
                        if (ValueConverter.isEnumeratorOf(iterator, com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable.class)) {
                            ((com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable) iterator).dispose();
                        }
                    }

                    // Advance by the tile width; at the window's right edge, wrap back to its left
                    // and move down by the tile height.
                    this.nextLeft += this.tileBounds.getWidth();
                    if (this.nextLeft == this.targetRegion.getRight()) {
                        this.nextTop += this.tileBounds.getHeight();
                        this.nextLeft = this.targetRegion.getLeft();
                    }

                    // Mark the tile as consumed so the next pass lays out a new one.
                    com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2.getEmpty().CloneTo(this.tileBounds);
                    Rectangle2 nextTileBounds;
                    // Size the next buffer to the remaining work: the rest of the window below
                    // nextTop at the left edge, or the rest of the current row otherwise.
                    if (this.nextLeft == this.targetRegion.getLeft()) {
                        nextTileBounds = new Rectangle2(0, 0, this.targetRegion.getWidth(), this.targetRegion.getBottom() - this.nextTop);
                    } else {
                        nextTileBounds = new Rectangle2(0, 0, this.targetRegion.getRight() - this.nextLeft, 1);
                    }

                    if (nextTileBounds.getWidth() > 0 && nextTileBounds.getHeight() > 0) {
                        this.releaseTiles();
                        this.tileBuffer = this.getContext().allocateBuffer(nextTileBounds, true);
                        // Continue in this call only if the next tile starts inside the current
                        // strip, or if this strip reaches the bottom-right corner of the source
                        // image.
                        processedSomething = this.nextTop < targetBounds.getBottom() && this.nextLeft < targetBounds.getRight() || targetBounds.getBottom() == this.getSourceHeight() && targetBounds.getRight() == this.getSourceWidth();
                    } else {
                        // Nothing is left to fill; releasing sets tileBuffer to null, which ends
                        // this call and all later ones.
                        this.releaseTiles();
                    }
                }
            } while (processedSomething);
        }

    }

    @Override
    protected void releaseManagedResources() {
        // Release the tile buffer before the base class frees its own resources.
        this.releaseTiles();
        super.releaseManagedResources();
    }

    /**
     * Nulling the field after disposal makes a second call do nothing.
     */
    private void releaseTiles() {
        if (this.tileBuffer != null) {
            this.tileBuffer.dispose();
            this.tileBuffer = null;
        }

    }
}
