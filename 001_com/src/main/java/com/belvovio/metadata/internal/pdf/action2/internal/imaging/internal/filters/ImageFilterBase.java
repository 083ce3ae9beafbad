/*
 * Receives processed pixel regions and writes them to a target image while giving subclasses a
 * view of the finished pixels. When a subclass supports tiling and regions arrive in parts,
 * process collects them in a tile buffer covering the bounds. Once the bottom-right region
 * arrives, it offers the buffer to the subclass through setTiles and onTileReady, saves each
 * buffer segment to the target and releases the buffer. Otherwise each region is offered as a
 * single frame item and saved directly. setTiles always runs before onTileReady, and both run
 * before the pixels are saved.
 */
package com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.filters;

import com.belvovio.metadata.internal.pdf.action2.internal.collections.Enumerable;
import com.belvovio.metadata.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.pdf.action2.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.pdf.action2.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.delegates.Functions;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.buffers.BufferSegment;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.buffers.IntBuffer2;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.linq.Enumerables;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.pixels.FrameItem;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.runtime.ValueConverter;
import com.belvovio.metadata.internal.pdf.action2.internal.system.Disposable;

import java.util.Iterator;

public abstract class ImageFilterBase extends DisposableBase implements PixelProcessor {
    private final ImageSource target;
    private final Rectangle2 bounds = new Rectangle2();
    private IntBuffer2 tiles;
    /**
     * Shared stateless converter turning buffer segments into FrameItem objects for getTiles.
     */
    private static final Functions.Func1Result<BufferSegment<Integer>, FrameItem> tileConverter = new Functions.Func1Result<BufferSegment<Integer>, FrameItem>() {
        @Override
        public FrameItem invoke(BufferSegment<Integer> region) {
            return ImageFilterBase.toFrameItem(region);
        }
    };

    protected ImageFilterBase(ImageSource target, Rectangle2 bounds) {
        this.target = target;
        bounds.CloneTo(this.bounds);
    }

    protected final ImageSource getTarget() {
        return target;
    }

    protected final Rectangle2 getBounds() {
        return bounds;
    }

    /**
     * Off by default, so regions go down the direct path unless a subclass opts in.
     */
    protected boolean supportsTiling() {
        return false;
    }

    /**
     * When true, pixels are still handed to setTiles but never written to the target.
     */
    protected boolean isTileOutputSkipped() {
        return false;
    }

    @Override
    public final void process(Rectangle2 region, final int[] pixels, Point2 firstPixel, Point2 lastPixel) {
        // The final part is the one whose right and bottom edges both meet the bounds. This
        // assumes parts arrive with that one last.
        boolean isFinalTile = (region.getRight() == bounds.getRight()) && (region.getBottom() == bounds.getBottom());
        // A region equal to the whole bounds takes the direct path even when tiling is supported.
        if (!Rectangle2.op_Equality(region, bounds) && supportsTiling()) {
            renderRegion(region, pixels);
            if (isFinalTile) {
                // The source reads the tiles field only when invoked. Since tiles is disposed and
                // cleared below, it serves during setTiles and onTileReady.
                setTiles(new Functions.Func0Result<Enumerable<FrameItem>>() {
                    public Enumerable<FrameItem> tiles() {
                        return getTiles();
                    }

                    @Override
                    public Enumerable<FrameItem> invoke() {
                        return tiles();
                    }
                });
                onTileReady();
                if (!isTileOutputSkipped()) {
                    // Writes every segment of the buffer, not just the last region, so all
                    // collected parts are saved together.
                    Iterator tileEnumerator = tiles.getRegions(true).iterator();
                    try {
                        while (tileEnumerator.hasNext()) {
                            BufferSegment tile = (BufferSegment) tileEnumerator.next();
                            target.saveArgb32Pixels(tile.bounds, tile.getInts());
                        }
                    } finally {
                        if (ValueConverter.isEnumeratorOf(tileEnumerator, Disposable.class))
                            ((Disposable) tileEnumerator).dispose();
                    }
                }
                tiles.dispose();
                tiles = null;
            }
        } else {
            // The single frame item wraps the caller's pixel array and region without copying
            // them.
            setTiles(new Functions.Func0Result<Enumerable<FrameItem>>() {
                public Enumerable<FrameItem> createTiles() {
                    ObjectList<FrameItem> list = new ObjectList<FrameItem>();
                    FrameItem tile = new FrameItem();
                    tile.setPixels(pixels);
                    tile.setBounds(region);
                    list.addItem(tile);
                    return list;
                }

                @Override
                public Enumerable<FrameItem> invoke() {
                    return createTiles();
                }
            });
            // Only the part that reaches the bottom-right corner triggers onTileReady. Earlier
            // parts are saved without notice.
            if (isFinalTile)
                onTileReady();
            if (!isTileOutputSkipped())
                target.saveArgb32Pixels(region, pixels);
        }
    }

    /**
     * Called with a lazy source of frame items before each save.
     */
    protected abstract void setTiles(Functions.Func0Result<Enumerable<FrameItem>> tileSource);

    /**
     * Hook that runs after setTiles once the final part is in; empty by default.
     */
    protected void onTileReady() {
    }

    @Override
    protected void releaseManagedResources() {
        if (tiles != null)
            tiles.dispose();
        super.releaseManagedResources();
    }

    // Copies the region's pixels into the tile buffer that covers the whole bounds.
    private void renderRegion(Rectangle2 region, int[] pixels) {
        if (tiles == null)
            tiles = target.getBufferSettings().createBuffer(bounds, true);
        int height = region.getHeight();
        int width = region.getWidth();
        int top = region.getTop();
        int bufferTop = bounds.getTop();
        int bufferWidth = bounds.getWidth();
        // A full-width region is contiguous in the buffer, so one copy suffices, starting at (top
        // − bounds top) × width.
        if ((region.getLeft() == bounds.getLeft()) && (width == bufferWidth))
            IntBuffer2.copyFromIntArray(pixels, 0L, tiles, (long) (top - bufferTop) * width, (long) width * height);
        else {
            int xOffset = region.getLeft() - bounds.getLeft();
            // Otherwise each row is copied to its own place. For bounds (0,0,100,50) and a region
            // at left 40, top 10, 20 wide, row 2 lands at (10+2)·100+40 = 1240. The long
            // arithmetic avoids int overflow on large buffers.
            for (int i = 0; i < height; i++)
                IntBuffer2.copyFromIntArray(pixels, (long) i * width, tiles, ((long) top + i - bufferTop) * bufferWidth + xOffset, width);
        }
    }

    private Enumerable<FrameItem> getTiles() {
        // Covers the whole buffer from offset 0 to its long size and maps each segment to a
        // FrameItem with its pixels and bounds.
        return Enumerables.cast((Class<BufferSegment<Integer>>) (Class<?>) BufferSegment.class, tiles.getRegions(0L, tiles.longSize(), false, false)).select(tileConverter);
    }

    private static FrameItem toFrameItem(BufferSegment<Integer> region) {
        return new FrameItem(region.getInts(), region.bounds);
    }
}
