/*
 * Does the same window-cropping as the ARGB tile resampler, but for 64-bit pixels held in long
 * arrays. The resize type fixes where a target-sized window sits in the source. Incoming source
 * rectangles are copied into a background-filled tile buffer, and each completed tile goes to a
 * downstream LongPixelProcessor in target coordinates. The long overload of resample does all the
 * work; the int overload only throws. Calls must come in row order, with the last one reaching the
 * source's bottom-right corner, so that the final tiles get flushed.
 */
package com.belvovio.metadata.internal.c.a.i.internal.resampling;

import com.belvovio.metadata.internal.engine.graphics.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.engine.graphics.imaging.LongPixelProcessor;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.engine.graphics.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.engine.graphics.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.buffer.proxy.BufferBase;
import com.belvovio.metadata.internal.buffer.proxy.BufferSegment;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.engine.graphics.imaging.internal.utils.ObjectConverter;
import com.belvovio.metadata.internal.engine.graphics.imaging.system.Disposable;

import java.util.Arrays;
import java.util.Iterator;

public class LongTileResampler extends ResamplerBase implements LongPixelProcessor {
    /**
     * Window in source coordinates, always target-sized; its origin comes from the resize type and
     * can be negative when the target is larger than the source.
     */
    private final DoubleIntPair targetRegion;
    private final long backgroundColor;
    /**
     * One tile of 64-bit pixels in tile-local, row-major layout; null after the final tile, which
     * turns later calls into no-ops.
     */
    private BufferBase<Long> tileBuffer;
    /**
     * Tile in source coordinates; empty means a new tile must be derived on the next pass.
     */
    private DoubleIntPair currentTile;
    /**
     * Tile shifted into target coordinates for handing downstream.
     */
    private DoubleIntPair currentTileInTarget;
    /**
     * Top-left corner, in source coordinates, of the next tile.
     */
    private int currentX;
    private int currentY;

    public LongTileResampler(int resizeType, int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, long backgroundColor, LongPixelProcessor sourceSampler, ImageOptions bufferFactory) {
        super(sourceWidth, sourceHeight, targetWidth, targetHeight, sourceSampler, bufferFactory);
        this.currentTile = new DoubleIntPair();
        this.currentTileInTarget = new DoubleIntPair();
        DoubleIntPair tileRect = new DoubleIntPair(0, 0, this.getTargetWidth(), this.getTargetHeight());
        // The first buffer is asked for at full target size and is filled with the background
        // colour before any pixels arrive.
        this.tileBuffer = this.getBufferFactory().createBuffer(Long.TYPE, tileRect, true);
        this.backgroundColor = backgroundColor;
        this.fillBackground(backgroundColor);
        switch (resizeType) {
            case 1:
                this.targetRegion = new DoubleIntPair(0, 0, this.getTargetWidth(), this.getTargetHeight());
                break;
            case 2:
                this.targetRegion = new DoubleIntPair(this.getSourceWidth() - this.getTargetWidth(), 0, this.getTargetWidth(), this.getTargetHeight());
                break;
            case 3:
                this.targetRegion = new DoubleIntPair(this.getSourceWidth() - this.getTargetWidth(), this.getSourceHeight() - this.getTargetHeight(), this.getTargetWidth(), this.getTargetHeight());
                break;
            case 4:
                this.targetRegion = new DoubleIntPair(0, this.getSourceHeight() - this.getTargetHeight(), this.getTargetWidth(), this.getTargetHeight());
                break;
            case 5:
                // Centre placement, e.g. source 100x80 and target 60x40 give origin (20,20).
                this.targetRegion = new DoubleIntPair((this.getSourceWidth() - this.getTargetWidth()) / 2, (this.getSourceHeight() - this.getTargetHeight()) / 2, this.getTargetWidth(), this.getTargetHeight());
                break;
            default:
                throw new ArgumentException2("resizeType", "The resize type is not supported.");
        }

        this.currentX = this.targetRegion.getLeft();
        this.currentY = this.targetRegion.getTop();
    }

    @Override
    public void resample(DoubleIntPair rect, int[] values, Point2 point, Point2 size) {
        // This resampler accepts only long pixels, so int input is rejected.
        throw new NotSupportedException2();
    }

    @Override
    public final void resample(DoubleIntPair rect, long[] values, Point2 offset, Point2 size) {
        // Each pass of the loop may build a tile from the buffer bounds, copies the incoming
        // overlap, and flushes the tile when it is complete.
        if (this.tileBuffer != null) {
            boolean flag;
            do {
                flag = false;
                if (this.currentTile.isEmpty()) {
                    int tileRight = this.currentX + this.tileBuffer.getBounds().getWidth();
                    // Full-width tiles cover as many rows as the buffer height allows, clipped to
                    // the window bottom. Any other tile is a single row ending at the buffer width
                    // or the window's right edge.
                    if (this.currentX == this.targetRegion.getLeft() && tileRight == this.targetRegion.getRight()) {
                        int tileBottom = this.currentY + this.tileBuffer.getBounds().getHeight();
                        if (tileBottom > this.targetRegion.getBottom()) {
                            tileBottom = this.targetRegion.getBottom();
                        }

                        this.currentTile = new DoubleIntPair(this.currentX, this.currentY, this.tileBuffer.getBounds().getWidth(), tileBottom - this.currentY);
                    } else {
                        if (tileRight > this.targetRegion.getRight()) {
                            tileRight = this.targetRegion.getRight();
                        }

                        this.currentTile = new DoubleIntPair(this.currentX, this.currentY, tileRight - this.currentX, 1);
                    }

                    this.currentTileInTarget = new DoubleIntPair(this.currentTile.getLeft() - this.targetRegion.getLeft(), this.currentTile.getTop() - this.targetRegion.getTop(), this.currentTile.getWidth(), this.currentTile.getHeight());
                }

                // Copies only the overlap of the incoming rectangle and the tile. After the
                // offset, coordinates are tile-local, while srcX and srcY index the incoming
                // array, whose row stride is the incoming rectangle's width.
                DoubleIntPair intersection = DoubleIntPair.intersect(rect, this.currentTile);
                if (intersection.getWidth() > 0 && intersection.getHeight() > 0) {
                    Point2 location = intersection.getLocation();
                    int srcX = location.getX() - rect.getLeft();
                    int srcY = location.getY() - rect.getTop();
                    intersection.offset(-this.currentTile.getLeft(), -this.currentTile.getTop());
                    for (int y = intersection.getTop(); y < intersection.getBottom(); ++y) {
                        int srcPtr = srcX + (srcY + y - intersection.getTop()) * rect.getWidth();

                        for (int x = intersection.getLeft(); x < intersection.getRight(); ++x) {
                            this.tileBuffer.setElement(x + y * this.currentTileInTarget.getWidth(), values[srcPtr++]);
                        }
                    }
                }

                // The tile's share of the source bounds. It is copied into the intersection
                // object, which is reused for the completion test below.
                DoubleIntPair remaining = DoubleIntPair.intersect(new DoubleIntPair(0, 0, this.getSourceWidth(), this.getSourceHeight()), this.currentTile);
                remaining.copyTo(intersection);
                // The sampler stored by the constructor is a LongPixelProcessor, because that is
                // the constructor's parameter type.
                LongPixelProcessor sampler = (LongPixelProcessor) this.getSourceSampler();
                // Once the incoming rectangle covers the rest of the tile, pass the tile on and advance to the next one.
                if (intersection.getWidth() == 0 || intersection.getHeight() == 0 || intersection.getRight() <= rect.getRight() && intersection.getBottom() <= rect.getBottom()) {
                    // A single rectangle is reused for every segment, each one overwritten by
                    // copyTo.
                    DoubleIntPair sourceRegion = new DoubleIntPair();
                    Iterator regionItr = this.tileBuffer.getFullRegion(true).iterator();

                    try {
                        while (regionItr.hasNext()) {
                            BufferSegment segment = (BufferSegment) regionItr.next();
                            DoubleIntPair.intersect(segment.rect, this.currentTileInTarget).copyTo(sourceRegion);
                            if (!sourceRegion.isEmpty()) {
                                long[] buffer = segment.asLongArray();
                                // Hands each non-empty overlap of a buffer segment and the tile's
                                // target rectangle downstream. The second point passed is the
                                // overlap's right/bottom corner.
                                sampler.resample(sourceRegion, buffer, sourceRegion.getLocation(), new Point2(sourceRegion.getRight(), sourceRegion.getBottom()));
                            }
                        }
                    } finally {
                        // The iterator is disposed even if the downstream call throws.
                        if (ObjectConverter.isIteratorOf(regionItr, Disposable.class)) {
                            ((Disposable) regionItr).dispose();
                        }
                    }

                    // Moves the cursor right by the tile width; at the window's right edge it
                    // wraps to the left edge and drops by the tile height.
                    this.currentX += this.currentTile.getWidth();
                    if (this.currentX == this.targetRegion.getRight()) {
                        this.currentY += this.currentTile.getHeight();
                        this.currentX = this.targetRegion.getLeft();
                    }

                    DoubleIntPair.getEmpty().copyTo(this.currentTile);
                    DoubleIntPair nextTile;
                    // From the left edge the next buffer spans all remaining rows. Mid-row it
                    // spans the rest of that row, one pixel high; for example, cursor x 52 with
                    // window right 80 gives 28x1.
                    if (this.currentX == this.targetRegion.getLeft()) {
                        nextTile = new DoubleIntPair(0, 0, this.targetRegion.getWidth(), this.targetRegion.getBottom() - this.currentY);
                    } else {
                        nextTile = new DoubleIntPair(0, 0, this.targetRegion.getRight() - this.currentX, 1);
                    }

                    if (nextTile.getWidth() > 0 && nextTile.getHeight() > 0) {
                        this.releaseTile();
                        this.tileBuffer = this.getBufferFactory().createBuffer(Long.class, nextTile, true);
                        this.fillBackground(this.backgroundColor);
                        // Loops when the new cursor still falls inside the incoming rectangle, or
                        // when this rectangle reaches the source's bottom-right corner and the
                        // remaining tiles must be flushed now.
                        if (this.currentY < rect.getBottom() && this.currentX < rect.getRight() || rect.getBottom() == this.getSourceHeight() && rect.getRight() == this.getSourceWidth()) {
                            flag = true;
                        }
                    } else {
                        // Past the window bottom, the buffer is dropped for good.
                        this.releaseTile();
                    }
                }
            } while (flag);
        }
    }

    @Override
    protected void releaseManagedResources() {
        this.releaseTile();
        super.releaseManagedResources();
    }

    private void releaseTile() {
        // Does nothing if the buffer is already released.
        if (this.tileBuffer != null) {
            this.tileBuffer.dispose();
            this.tileBuffer = null;
        }

    }

    /**
     * Unlike the ARGB version, this always fills, including with 0. The bulk fill is bounded by
     * the buffer length rather than the whole backing array.
     */
    private void fillBackground(long backgroundColor) {
        int count = this.tileBuffer.getLength();
        if (!this.tileBuffer.hasArray()) {
            for (int i = 0; i < count; ++i) {
                this.tileBuffer.setElement(i, backgroundColor);
            }
        } else {
            Arrays.fill((long[]) this.tileBuffer.getArray(), 0, count, backgroundColor);
        }

    }
}
