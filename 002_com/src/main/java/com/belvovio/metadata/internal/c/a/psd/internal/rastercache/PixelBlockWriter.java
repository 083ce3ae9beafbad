/*
 * Moves pixels between a CachedRaster and its callers in rectangular blocks. It uses the raster's
 * in-memory buffer when one exists, and otherwise the raster's stream of 4 bytes per pixel in
 * row-major order. writePixels stores incoming pixels. createCallback returns a RegionDrawer,
 * whose renderRegion calls renderBlocks. renderBlocks splits a region into bands whose byte size
 * fits an int, reads each band from the cache, applies the raster palette and passes the pixels to
 * the target listener. Read failures become DeferredError objects: with throwOnError set they
 * throw at once; otherwise renderBlocks stops and returns the error, and RegionDrawer throws it.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.rastercache;

import com.belvovio.metadata.internal.psd.core.BrushSource;
import com.belvovio.metadata.internal.psd.core.ChangeListener;
import com.belvovio.metadata.internal.psd.core.ChangeSource;
import com.belvovio.metadata.internal.psd.core.ClipMode;
import com.belvovio.metadata.internal.psd.core.ColorPalette;
import com.belvovio.metadata.internal.psd.core.DitheringFilter;
import com.belvovio.metadata.internal.psd.core.IRawFrameSource;
import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.RenderException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.PixelRun;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.PixelCopy;
import com.belvovio.metadata.internal.imaging.core.psd.internal.helpers.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.PaletteColorMatcher;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rendering.RegionLimits;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.GenericList;

import java.util.Iterator;

public final class PixelBlockWriter {
    /**
     * True makes each DeferredError throw from its constructor; false lets it travel back to the
     * caller first.
     */
    private final boolean throwOnError;
    private final CachedRaster raster;

    PixelBlockWriter(boolean throwOnError, CachedRaster raster) {
        this.throwOnError = throwOnError;
        this.raster = raster;
    }

    IRawFrameSource createCallback() {
        return new RegionDrawer(this);
    }

    public PixelBlockWriter.DeferredError renderBlocks(Rectangle2 region, ChangeListener target) {
        PixelBlockWriter.DeferredError error = null;
        // The pixel count is an int and the byte size a long. The count turns negative on int
        // overflow, and the loop below treats that as too large as well.
        int count = region.getWidth() * region.getHeight();
        long size = (long)region.getWidth() * region.getHeight() * 4L;
        int step = MathUtil.min(4, region.getHeight());
        int blockHeight = region.getHeight();
        int blockWidth = region.getWidth();
        int top = blockHeight;
        boolean tiled = false;
        GenericList<Rectangle2> tiles = new GenericList<>();

        // Split the region into horizontal bands until each band's byte size fits into an int.
        while(count < 0 || size > 2147483647L) {
            tiled = true;
            // step doubles, starting from min(4, height), and the band height is height/step. For
            // example, a 40000 x 20000 region (3.2e9 bytes) needs one pass: step 8, top 2500,
            // 400,000,000 bytes per band.
            step = MathUtil.min(step * 2, blockHeight);
            top = blockHeight / step;
            count = blockWidth * top;
            size = (long)blockWidth * (long)top * 4L;
        }

        if (tiled) {
            for(int i = 0; i < step; ++i) {
                tiles.addItem(new Rectangle2(region.getX(), region.getY() + i * top, blockWidth, top));
            }

            // Rows left over by the integer division go into one extra band. With height 20001 and
            // 8 bands of 2500 rows, a 1-row tail starts at y + 20000.
            int tail = blockHeight - top * step;
            if (tail > 0) {
                tiles.addItem(new Rectangle2(region.getX(), region.getY() + top * step, blockWidth, tail));
            }
        } else {
            tiles.addItem(region.copy());
        }

        // Bands are rendered top to bottom, and the first returned error stops the loop.
        Iterator iterator = tiles.iterator();

        try {
            while(iterator.hasNext()) {
                Rectangle2 tile = (Rectangle2)iterator.next();
                error = this.renderTile(tile, target);
                if (error != null) {
                    break;
                }
            }
        } finally {
            ((Disposable)iterator).dispose();
        }

        return error;
    }

    public void writePixels(Rectangle2 region, int[] colorData) {
        int width = this.raster.getWidth();
        // Incoming pixels are clipped by BrushSource.trimRegion against the raster size, and the
        // clipped bounds set the target offsets.
        Rectangle2 bounds = BrushSource.trimRegion(region, colorData, width, this.raster.getHeight());
        int sx = bounds.getLeft();
        int ex = bounds.getRight();
        int sy = bounds.getTop();
        int segmentWidth = bounds.getWidth();
        int segmentHeight = bounds.getHeight();
        PixelBuffer targetBuffer = this.raster.getPixelData();
        // Full-width rows are contiguous in the raster, so one copy starting at row sy covers them
        // all; here segmentWidth equals the raster width.
        if (sx == 0 && ex == width) {
            if (targetBuffer != null) {
                PixelBuffer.writeRange(colorData, 0L, targetBuffer, (long)sy * (long)segmentWidth, segmentWidth * segmentHeight);
            } else {
                this.writeRows(colorData, segmentWidth * segmentHeight * 4, sy, segmentWidth);
            }
        } else if (targetBuffer != null) {
            // Partial-width rows are copied one at a time, and the destination advances by a full
            // raster row each time. For example, with width 100, sx 10 and sy 5, copying starts at
            // pixel 510, then 610.
            long destOfs = (long)sy * (long)width + (long)sx;

            for(long py = 0L; py < (long)segmentHeight; ++py) {
                PixelBuffer.writeRange(colorData, py * (long)segmentWidth, targetBuffer, destOfs, (long)segmentWidth);
                destOfs += (long)width;
            }
        } else {
            this.writeBlock(colorData, sx, sy, segmentWidth, segmentHeight);
        }

    }

    /**
     * Replaces each pixel in place with the ARGB color of the palette entry that
     * PaletteColorMatcher picks as nearest.
     */
    private static void applyPalette(int[] colorData, ColorPalette palette) {
        PaletteColorMatcher matcher = new PaletteColorMatcher(palette);
        int i = 0;
        for(int length = colorData.length; i < length; ++i) {
            colorData[i] = palette.getArgb32Color(matcher.getNearestColorIndex(colorData[i]));
        }

    }

    private PixelBlockWriter.DeferredError renderTile(Rectangle2 region, ChangeListener target) {
        PixelBlockWriter.DeferredError error = null;
        int pixelCount = region.getWidth() * region.getHeight();
        // A positive RegionLimits.getMaxPixels caps the block size, while zero means no cap. An
        // oversized block yields an error of kind 0, which throws OutOfMemoryError.
        if (RegionLimits.getMaxPixels() > 0 && pixelCount > RegionLimits.getMaxPixels()) {
            return new PixelBlockWriter.DeferredError("", 0, this.throwOnError);
        } else {
            // Temporary buffer shaped like the region, released in the outer finally. Each of its
            // runs is filled and delivered to the target before the next run is read.
            PixelBuffer buffer = this.raster.getTileSource().createIntStream(region);

            try {
                Iterator iterator = buffer.runs(false).iterator();

                try {
                    while(iterator.hasNext()) {
                        PixelRun run = (PixelRun)iterator.next();
                        error = null;
                        int sx = run.bounds.getLeft();
                        int sy = run.bounds.getTop();
                        int segmentHeight = run.bounds.getHeight();
                        int segmentWidth = run.bounds.getWidth();
                        int[] colorData = run.getPixels();
                        // The four paths of writePixels, in reverse: full-width runs are read
                        // contiguously and partial runs row by row, from the memory buffer when
                        // present and from the stream otherwise.
                        if (sx == 0 && segmentWidth == this.raster.getWidth()) {
                            if (this.raster.getPixelData() != null) {
                                PixelBuffer.readRange(this.raster.getPixelData(), (long)sy * (long)segmentWidth, colorData, 0L, (long)segmentWidth * (long)segmentHeight);
                            } else {
                                int length = segmentWidth * segmentHeight * 4;
                                // A one-element array carries an error out of the helper, which
                                // sets it only on a short read.
                                PixelBlockWriter.DeferredError[] deferredError = new PixelBlockWriter.DeferredError[]{error};
                                this.readRows(colorData, length, sy, segmentWidth, deferredError);
                                error = deferredError[0];
                            }
                        } else if (this.raster.getPixelData() != null) {
                            long srcOfs = (long)sy * (long)this.raster.getWidth() + (long)sx;
                            for(long py = 0L; py < (long)segmentHeight; ++py) {
                                PixelBuffer.readRange(this.raster.getPixelData(), srcOfs, colorData, py * (long)segmentWidth, (long)segmentWidth);
                                srcOfs += (long)this.raster.getWidth();
                            }
                        } else {
                            PixelBlockWriter.DeferredError[] deferredError = new PixelBlockWriter.DeferredError[]{error};
                            this.readBlock(colorData, sx, sy, segmentWidth, segmentHeight, deferredError);
                            error = deferredError[0];
                        }

                        if (error != null) {
                            break;
                        }

                        // The palette is applied after reading, so the target receives
                        // nearest-palette colors whenever the raster has a palette.
                        if (this.raster.getPalette() != null) {
                            applyPalette(colorData, this.raster.getPalette());
                        }

                        target.onRegion(run.bounds, colorData, new ChangeSource(sx, sy), new ChangeSource(sx + segmentWidth, sy + segmentHeight));
                    }
                } finally {
                    if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable)iterator).dispose();
                    }

                }

                return error;
            } finally {
                buffer.dispose();
            }
        }
    }

    private void writeRows(int[] colorData, int length, int sy, int segmentWidth) {
        byte[] buffer = new byte[MathUtil.min(1048576, length)];
        // Byte offset of the first row. The caller passes the full raster width as segmentWidth,
        // so this equals sy*width*4.
        long offset = (long)sy * (long)segmentWidth * 4L;
        RandomAccessStream source = this.raster.getSource();
        source.seek(offset, 0);
        int idx = 0;

        int count;
        // Copies in chunks of up to 1048576 bytes; idx counts bytes, and idx/4 is the matching
        // pixel index in colorData.
        for(int remaining = length; remaining > 0; remaining -= count) {
            count = MathUtil.min(1048576, remaining);
            PixelCopy.converter.copy(colorData, idx / 4, buffer, 0, count);
            source.write(buffer, 0, count);
            idx += count;
        }

    }

    private void writeBlock(int[] colorData, int sx, int sy, int segmentWidth, int segmentHeight) {
        byte[] buffer = new byte[segmentWidth * 4];
        RandomAccessStream source = this.raster.getSource();

        for(int y = 0; y < segmentHeight; ++y) {
            PixelCopy.converter.copy(colorData, y * segmentWidth, buffer, 0, buffer.length);
            // Each row is sought separately because partial rows are not adjacent in the stream:
            // pixel (x, y) starts at byte (y*width + x)*4.
            source.seek(((long)(sy + y) * (long)this.raster.getWidth() + (long)sx) * 4L, 0);
            source.write(buffer, 0, buffer.length);
        }

    }

    private void readRows(int[] colorData, int length, int sy, int segmentWidth, PixelBlockWriter.DeferredError[] outError) {
        byte[] buffer = new byte[MathUtil.min(1048576, length)];
        long offset = (long)sy * (long)segmentWidth * 4L;
        RandomAccessStream source = this.raster.getSource();
        source.seek(offset, 0);
        int idx = 0;

        int count;
        for(int remaining = length; remaining > 0; remaining -= count) {
            count = MathUtil.min(1048576, remaining);
            // A short read means the stream holds less than expected. A kind-1 error is recorded,
            // or thrown at once when throwOnError is set, and the copy stops.
            if (source.read(buffer, 0, count) != count) {
                outError[0] = new PixelBlockWriter.DeferredError("Cannot read the cached color data. Cannot continue execution.", 1, this.throwOnError);
                break;
            }

            PixelCopy.converter.copy(buffer, 0, colorData, idx / 4, count);
            idx += count;
        }

    }

    private void readBlock(int[] colorData, int sx, int sy, int segmentWidth, int segmentHeight, PixelBlockWriter.DeferredError[] outError) {
        byte[] buffer = new byte[segmentWidth * 4];
        RandomAccessStream source = this.raster.getSource();
        int width = this.raster.getWidth();

        for(int y = 0; y < segmentHeight; ++y) {
            source.seek(((long)(sy + y) * (long)width + (long)sx) * 4L, 0);
            // As in readRows, a short row read records or throws a kind-1 error and ends the loop.
            if (source.read(buffer, 0, buffer.length) != buffer.length) {
                outError[0] = new PixelBlockWriter.DeferredError("Cannot read the cached color data. Cannot continue execution.", 1, this.throwOnError);
                break;
            }

            PixelCopy.converter.copy(buffer, 0, colorData, y * segmentWidth, buffer.length);
        }

    }

    /**
     * Exposes renderBlocks as a frame source for LayerCompositor. Only renderRegion is supported,
     * and it throws any error that renderBlocks returns.
     */
    private static class RegionDrawer implements IRawFrameSource {
        private final PixelBlockWriter owner;

        RegionDrawer(PixelBlockWriter owner) {
            this.owner = owner;
        }

        @Override
        public final boolean isRawDataAvailable() {
            return false;
        }

        @Override
        public final DitheringFilter createEmptyInfo() {
            throw new NotSupportedException();
        }

        @Override
        public void renderRegion(Rectangle2 region, ChangeListener target) {
            PixelBlockWriter.DeferredError error = this.owner.renderBlocks(region, target);
            if (error != null) {
                error.throwError();
            }

        }

        @Override
        public void rejectRender(Rectangle2 region, DitheringFilter buffer, ClipMode clip) {
            throw new NotSupportedException();
        }
    }

    public static class DeferredError {
        private final String message;
        private final int kind;

        DeferredError(String message, int kind, boolean throwOnError) {
            this.message = message;
            this.kind = kind;
            // Throwing from the constructor makes the error surface inside the loop that detects
            // it, while the enclosing finally blocks still dispose iterators and buffers.
            if (throwOnError) {
                this.throwError();
            }

        }

        void throwError() {
            // Kind 1 is used for failed cache reads and throws RenderException; any other kind
            // throws OutOfMemoryError.
            if (this.kind == 1) {
                throw new RenderException(this.message);
            } else {
                throw new OutOfMemoryError(this.message);
            }
        }
    }
}
