/*
 * Cuts a target-sized window out of a stream of ARGB source pixels and hands it on, one tile at a
 * time, to the downstream sampler. The window's origin in source coordinates is fixed by the
 * resize type: top-left, top-right, bottom-right, bottom-left or centred. Each resample call
 * copies whatever part of the incoming rectangle falls inside the current tile into a
 * background-filled buffer. Once no more source pixels can reach that tile, the buffer goes out in
 * target coordinates and the cursor moves to the next tile. Calls are expected to arrive in row
 * order, with the last one reaching the source's bottom-right corner.
 */
package com.belvovio.metadata.internal.c.a.i.internal.resampling;

import com.belvovio.metadata.internal.engine.graphics.imaging.ClutBase;
import com.belvovio.metadata.internal.engine.graphics.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.engine.graphics.imaging.IntPixelSink;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.engine.graphics.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.buffer.proxy.BufferSegment;
import com.belvovio.metadata.internal.engine.graphics.imaging.internal.buffers.IntBufferProxy;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.engine.graphics.imaging.internal.utils.ObjectConverter;
import com.belvovio.metadata.internal.engine.graphics.imaging.system.Disposable;

import java.util.Arrays;
import java.util.Iterator;

public class ArgbTileResampler extends ResamplerBase {
    /**
     * Window in source coordinates that becomes the output: its size is always the target size,
     * only its origin depends on the resize type, and it may extend past the source edges.
     */
    private final DoubleIntPair targetRegion;
    private final ClutBase backgroundColor;
    /**
     * Pixels of the current tile, stored row-major in tile-local coordinates with the tile's width
     * as the row stride; set to null once the last tile is released, after which resample does
     * nothing.
     */
    private IntBufferProxy tileBuffer;
    /**
     * Tile being filled, in source coordinates; an empty rectangle means the next pass must derive
     * a new tile from the cursor and the buffer's bounds.
     */
    private DoubleIntPair currentTile;
    /**
     * Same tile shifted by the window origin, i.e. where it lands in the target image; it is the
     * region passed downstream.
     */
    private DoubleIntPair currentTileInTarget;
    /**
     * Cursor holding the top-left corner, in source coordinates, of the next tile to build.
     */
    private int currentX;
    private int currentY;

    public ArgbTileResampler(int resizeType, int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, ClutBase backgroundColor, IntPixelSink sourceSampler, ImageOptions bufferFactory) {
        super(sourceWidth, sourceHeight, targetWidth, targetHeight, sourceSampler, bufferFactory);
        this.currentTile = new DoubleIntPair();
        this.currentTileInTarget = new DoubleIntPair();
        DoubleIntPair tileRect = new DoubleIntPair(0, 0, this.getTargetWidth(), this.getTargetHeight());
        // The first buffer is requested at the full target size; the first tile's size is later
        // read back from this buffer's bounds.
        this.tileBuffer = this.getBufferFactory().createIntStream(tileRect, true);
        this.backgroundColor = backgroundColor;
        // Pre-filling means any part of the window outside the source keeps the background colour.
        // This needs tileBuffer to be assigned first.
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
                // Centred example: source 100x80 and target 60x40 give origin (20,20), so the
                // window spans x 20..80 and y 20..60. A target larger than the source gives a
                // negative origin; integer division truncates toward zero, so (50-60)/2 is -5.
                this.targetRegion = new DoubleIntPair((this.getSourceWidth() - this.getTargetWidth()) / 2, (this.getSourceHeight() - this.getTargetHeight()) / 2, this.getTargetWidth(), this.getTargetHeight());
                break;
            default:
                throw new ArgumentException2("resizeType", "The resize type is not supported.");
        }

        // Tiling starts at the window's top-left corner.
        this.currentX = this.targetRegion.getLeft();
        this.currentY = this.targetRegion.getTop();
    }

    @Override
    public void resample(DoubleIntPair rect, int[] values, Point2 offset, Point2 size) {
        // Loops so that one incoming rectangle can complete several tiles in turn. Each pass may
        // build a tile, copies the overlap, and flushes the tile if it is complete.
        if (this.tileBuffer != null) {
            boolean flag;
            do {
                flag = false;
                if (this.currentTile.isEmpty()) {
                    int tileRight = this.currentX + this.tileBuffer.getBounds().getWidth();
                    // A tile that starts at the window's left edge and is exactly as wide as the
                    // window becomes a band of whole rows, clipped at the window bottom. For
                    // example, buffer bounds 60x16 with window (20,20,60,40) give tile
                    // (20,20,60,16).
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

                        // Otherwise the tile is one row high and runs from the cursor to the
                        // buffer width or the window's right edge, whichever is nearer. For
                        // example, cursor x 52 with buffer width 32 and window right 80 gives
                        // width 28.
                        this.currentTile = new DoubleIntPair(this.currentX, this.currentY, tileRight - this.currentX, 1);
                    }

                    this.currentTileInTarget = new DoubleIntPair(this.currentTile.getLeft() - this.targetRegion.getLeft(), this.currentTile.getTop() - this.targetRegion.getTop(), this.currentTile.getWidth(), this.currentTile.getHeight());
                }
                {
                    // Only the overlap between the incoming rectangle and the tile is copied; an
                    // incoming rectangle that misses the tile copies nothing.
                    DoubleIntPair intersection = DoubleIntPair.intersect(rect, this.currentTile);
                    if (intersection.getWidth() > 0 && intersection.getHeight() > 0) {
                        Point2 location = intersection.getLocation();
                        int srcX = location.getX() - rect.getLeft();
                        int srcY = location.getY() - rect.getTop();
                        // Shifts the overlap into tile-local coordinates so that it can index the
                        // buffer directly; srcX and srcY were taken before the shift, relative to
                        // the incoming rectangle.
                        intersection.offset(-this.currentTile.getLeft(), -this.currentTile.getTop());
                        int bottom = intersection.getBottom();
                        int top = intersection.getTop();
                        int width = rect.getWidth();
                        int left = intersection.getLeft();
                        int right = intersection.getRight();
                        int tileWidth = this.currentTileInTarget.getWidth();
                        for (int y = top; y < bottom; ++y) {
                            // values is row-major with the incoming rectangle's width as its
                            // stride.
                            int srcPtr = srcX + (srcY + y - top) * width;

                            for (int x = left; x < right; ++x) {
                                this.tileBuffer.setValue(x + y * tileWidth, values[srcPtr++]);
                            }
                        }
                    }
                }
                {
                    // Part of the tile that actually lies on the source; an empty result means the
                    // tile is pure background and can be flushed at once.
                    DoubleIntPair remaining = DoubleIntPair.intersect(new DoubleIntPair(0, 0, this.getSourceWidth(), this.getSourceHeight()), this.currentTile);
                    // Once the incoming rectangle covers the rest of the tile, pass the tile on and advance to the next one.
                    if (remaining.getWidth() == 0 || remaining.getHeight() == 0 || remaining.getRight() <= rect.getRight() && remaining.getBottom() <= rect.getBottom()) {
                        // Sends every buffer segment that overlaps the tile's target rectangle to
                        // the downstream sampler. The sampler receives the rectangle's location,
                        // and its right/bottom corner as the size argument.
                        Iterator regionItr = this.tileBuffer.getFullRegion(true).iterator();

                        try {
                            while (regionItr.hasNext()) {
                                BufferSegment segment = (BufferSegment) regionItr.next();
                                DoubleIntPair sourceRegion = DoubleIntPair.intersect(segment.rect.copy(), this.currentTileInTarget);
                                if (!sourceRegion.isEmpty()) {
                                    int[] buffer = segment.asIntArray();
                                    this.getSourceSampler().resample(sourceRegion, buffer, sourceRegion.getLocation(), new Point2(sourceRegion.getRight(), sourceRegion.getBottom()));
                                }
                            }
                        } finally {
                            // The iterator is disposed in finally, so it is released even if the
                            // downstream sampler throws.
                            if (ObjectConverter.isIteratorOf(regionItr, Disposable.class)) {
                                ((Disposable) regionItr).dispose();
                            }
                        }

                        // Advances the cursor past the tile; reaching the window's right edge
                        // wraps it to the left edge, one tile height lower.
                        this.currentX += this.currentTile.getWidth();
                        if (this.currentX == this.targetRegion.getRight()) {
                            this.currentY += this.currentTile.getHeight();
                            this.currentX = this.targetRegion.getLeft();
                        }

                        // Clearing the tile makes the next pass derive a fresh one from the moved
                        // cursor.
                        DoubleIntPair.getEmpty().copyTo(this.currentTile);
                        DoubleIntPair nextTile;
                        if (this.currentX == this.targetRegion.getLeft()) {
                            // At the start of a row, the next buffer covers every remaining row at
                            // full width. Mid-row, it covers the rest of the current row only.
                            nextTile = new DoubleIntPair(0, 0, this.targetRegion.getWidth(), this.targetRegion.getBottom() - this.currentY);
                        } else {
                            nextTile = new DoubleIntPair(0, 0, this.targetRegion.getRight() - this.currentX, 1);
                        }

                        // A non-positive size means the cursor has passed the window's bottom, so
                        // the buffer is released and no tile follows.
                        if (nextTile.getWidth() > 0 && nextTile.getHeight() > 0) {
                            this.releaseTile();
                            this.tileBuffer = this.getBufferFactory().createIntStream(nextTile, true);
                            this.fillBackground(this.backgroundColor);
                            // Loops again if the new cursor still lies inside the incoming
                            // rectangle, which may hold pixels for the next tile. It also loops if
                            // this rectangle reaches the source's bottom-right corner, because no
                            // later call will arrive to flush the remaining tiles.
                            if (this.currentY < rect.getBottom() && this.currentX < rect.getRight() || rect.getBottom() == this.getSourceHeight() && rect.getRight() == this.getSourceWidth()) {
                                flag = true;
                            }
                        } else {
                            this.releaseTile();
                        }
                    }
                }
            } while (flag);
        }
    }

    @Override
    protected void releaseManagedResources() {
        // Releases the tile buffer before the base class releases its own resources.
        this.releaseTile();
        super.releaseManagedResources();
    }

    private void releaseTile() {
        // Safe to call more than once: the null check skips a buffer that is already released.
        if (this.tileBuffer != null) {
            this.tileBuffer.dispose();
            this.tileBuffer = null;
        }

    }

    private void fillBackground(ClutBase backgroundColor) {
        int argb = backgroundColor.toArgb();
        // When the colour converts to 0, no fill is done and the buffer keeps whatever the factory
        // put in it.
        if (argb != 0) {
            int count = this.tileBuffer.getLength();
            // Uses a bulk fill when the buffer exposes a backing array, and writes element by
            // element otherwise.
            if (!this.tileBuffer.hasArray()) {
                for (int i = 0; i < count; ++i) {
                    this.tileBuffer.setValue(i, argb);
                }
            } else {
                Arrays.fill((int[]) this.tileBuffer.getArray(), argb);
            }

        }
    }
}
