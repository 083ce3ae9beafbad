/*
 * Holds a width-by-height raster of 32-bit pixel values in one of three stores and copies
 * rectangular regions into and out of it. The first constructor picks the store in initialize: a
 * cache stream when the cache manager's type is 1, otherwise an int array or a byte array as
 * storageMode allows, with a cache stream when neither is allocated. The second constructor takes
 * an existing int array. savePixels writes a region into whichever store is set. The nested
 * CachedPixelSource, installed as the pixel data source, reads regions back, optionally snaps them
 * to the palette, and passes them on. All three stores share one row-major layout, so pixel (x, y)
 * sits at index y*width+x, or at four times that as a byte offset.
 */
package com.belvovio.metadata.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.fileformats.internal;

import com.belvovio.metadata.internal.ported.dotnet.ms.System.IO.Stream2;
import com.belvovio.metadata.internal.ported.dotnet.ms.System.MathHelper;
import com.belvovio.metadata.internal.ported.dotnet.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.ported.dotnet.ms.System.MarkerRegistry;
import com.belvovio.metadata.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.BufferAllocator;
import com.belvovio.metadata.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.BufferLimits;
import com.belvovio.metadata.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.ByteArrayConverter;
import com.belvovio.metadata.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.CacheManager;
import com.belvovio.metadata.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.PaletteColorMatcher;
import com.belvovio.metadata.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.exceptions.ImageLoadException;
import com.belvovio.metadata.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.interfaces.RawPixelRegion;
import com.belvovio.metadata.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.interfaces.RawDataHandler;
import com.belvovio.metadata.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.interfaces.PixelDataSource;
import com.belvovio.metadata.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.interfaces.ColorPalette;
import com.belvovio.metadata.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.OwnedBlock;
import com.belvovio.metadata.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.ModuleMapper;
import com.belvovio.metadata.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.RasterImage;
import com.belvovio.metadata.internal.ported.dotnet.ms.core.System.Drawing.imagecodecs.core.PixelBuffer;

final public class HybridPixelBuffer extends RasterImage {

     private final int width;

     private final int height;

     /**
      * One int per pixel, row-major; null when another store is used.
      */
     private int[] intBuffer;

     /**
      * Four bytes per pixel, written by ByteArrayConverter; used only when intBuffer is null.
      */
     private byte[] byteBuffer;

     // In-memory storage that may be allocated: 0 for the int buffer, 1 for the byte buffer.
     private static int storageMode;

    /**
     * Allocates storage sized for width*height pixels before installing the reader that depends on
     * it.
     */
    public HybridPixelBuffer(int width, int height) {
        this.width = width;
        this.height = height;
        this.initialize();
        this.setPixelDataSource(new HybridPixelBuffer.CachedPixelSource(this));
    }

    /**
     * The given array becomes the store as is, without initialize, so no cache stream is set up;
     * it must hold at least width*height values for region offsets to stay in range.
     */
    public HybridPixelBuffer(int width, int height, int[] intBuffer) {
        this.width = width;
        this.height = height;
        this.intBuffer = intBuffer;
        this.setPixelDataSource(new HybridPixelBuffer.CachedPixelSource(this));
    }

    @Override
    public final int getWidth() {
        return this.width;
    }

    @Override
    public final int getHeight() {
        return this.height;
    }

    /**
     * Caching controls and stream saving are not offered by this buffer, and each of these methods
     * throws.
     */
    @Override
    public final boolean isCached() {
        throw new NotSupportedException();
    }

    @Override
    public final void cacheData() {
        throw new NotSupportedException();
    }

    @Override
    protected final void saveTo(Stream2 stream) {
        throw new NotSupportedException();
    }

    /**
     * Copies a region of pixels, packed row after row with regionWidth values per row, into the
     * store at the region's place.
     */
    @Override
    protected void savePixels(FrameContext frameInfo, int[] pixels) {
        (OwnedBlock.create(frameInfo.getRectangle(), pixels, this.width, this.height)).check(frameInfo);
        int left = frameInfo.getLeft();
        int right = frameInfo.getRight();
        int top = frameInfo.getTop();
        int regionWidth = frameInfo.getWidth();
        int regionHeight = frameInfo.getHeight();
        // A region spanning the full width is one contiguous run in the store, so it is copied in
        // one block, and right then equals the row length. Example: width 100, top 20, height 5
        // copies 500 values to index 2000, or byte offset 8000.
        if (left == 0 && right == this.width) {
            if (this.intBuffer != null) {
                System.arraycopy(pixels, 0, this.intBuffer, top * right, right * regionHeight);
            } else if (this.byteBuffer != null) {
                int pixelCount = right * regionHeight;
                int offset = top * right * 4;

                for(int i = 0; i < pixelCount; ++i) {
                    ByteArrayConverter.writeInt32(pixels[i], this.byteBuffer, offset);
                    offset += 4;
                }
            } else {
                int remaining = right * regionHeight * 4;
                // The chunk size comes from the length the allocator actually returned, not from
                // the request.
                byte[] buffer = BufferAllocator.allocate(remaining);
                // Rounding down to a multiple of 4 keeps each chunk to whole pixels: a 10-byte
                // buffer gives 8, two pixels per chunk, and fewer than 4 bytes gives 0 and stops
                // the save.
                int bufferSize = buffer.length / 4 * 4;
                if (bufferSize == 0) {
                    throw new MarkerRegistry("The buffer allocated is too small to continue partial saving.");
                }

                int position = top * right * 4;
                int chunk;

                for(int pixelIndex = 0; remaining > 0; position += chunk) {
                    chunk = MathHelper.min(bufferSize, remaining);

                    for(int i = 0; i < chunk; i += 4) {
                        ByteArrayConverter.writeInt32(pixels[pixelIndex++], buffer, i);
                    }

                    // Each chunk seeks to its absolute offset before writing, so the stream's
                    // earlier position does not matter.
                    this.getCacheStream().seek(position, 0);
                    this.getCacheStream().write(buffer, 0, chunk);
                    remaining -= chunk;
                }
            }
        } else if (this.intBuffer != null) {
            // Partial-width regions go row by row, starting at top*width+left and stepping one
            // full image row per region row. Example: width 100, left 10, top 20, regionWidth 30
            // copies rows to 2010, 2110, and so on.
            int offset = top * this.width + left;

            for(int row = 0; row < regionHeight; ++row) {
                System.arraycopy(pixels, row * regionWidth, this.intBuffer, offset, regionWidth);
                offset += this.width;
            }
        } else if (this.byteBuffer != null) {
            int pixelIndex = 0;

            for(int row = 0; row < regionHeight; ++row) {
                int offset = ((top + row) * this.width + left) * 4;

                for(int column = 0; column < regionWidth; ++column) {
                    ByteArrayConverter.writeInt32(pixels[pixelIndex++], this.byteBuffer, offset);
                    offset += 4;
                }
            }
        } else {
            // The buffer is requested for one region row; a row larger than the buffer is split
            // into several chunks, each written at its own offset.
            int rowBytes = regionWidth * 4;
            byte[] buffer = BufferAllocator.allocate(rowBytes);
            int bufferSize = buffer.length / 4 * 4;
            if (bufferSize == 0) {
                throw new MarkerRegistry("The buffer allocated is too small to continue partial saving.");
            }

            int pixelIndex = 0;

            for(int row = 0; row < regionHeight; ++row) {
                int position = ((top + row) * this.width + left) * 4;
                int remaining = rowBytes;

                while(remaining > 0) {
                    int chunk = MathHelper.min(remaining, bufferSize);

                    for(int i = 0; i < chunk; i += 4) {
                        ByteArrayConverter.writeInt32(pixels[pixelIndex++], buffer, i);
                    }

                    this.getCacheStream().seek(position, 0);
                    this.getCacheStream().write(buffer, 0, chunk);
                    position += chunk;
                    remaining -= chunk;
                }
            }
        }

    }

    private void initialize() {
        // Total size in pixels; the stream and byte-array paths need four times this many bytes.
        var pixelCount = this.width * this.height;
        // Cache type 1 skips the arrays entirely and keeps all pixels in a cache stream.
        if (CacheManager.getCacheType() == 1) {
            this.setCacheStream(CacheManager.createCacheStream(pixelCount * 4));
        } else {
            try {
                if (storageMode != 0) {
                    throw new MarkerRegistry();
                }

                this.intBuffer = new int[pixelCount];
            } catch (OutOfMemoryError error) {
                // Running out of memory leaves intBuffer null, which sends the code on to the
                // byte-array attempt.
                this.intBuffer = null;
            }

            if (this.intBuffer == null) {
                var byteCount = pixelCount * 4;

                try {
                    // The byte array is tried only when storageMode is 1; that check or a failed
                    // allocation leaves byteBuffer null.
                    if (storageMode != 1) {
                        throw new MarkerRegistry();
                    }

                    this.byteBuffer = new byte[byteCount];
                } catch (OutOfMemoryError | MarkerRegistry error) {
                    this.byteBuffer = null;
                }

                // With neither array available, pixels go to a cache stream of byteCount bytes.
                if (this.byteBuffer == null) {
                    this.setCacheStream(CacheManager.createCacheStream(byteCount));
                }
            }
        }

    }

    /**
     * Reads regions back out of the owner's store, mirroring savePixels branch for branch with the
     * same offsets, so a region that is saved and then loaded comes back in the same packed order.
     */
    private static class CachedPixelSource implements PixelDataSource {
        private final HybridPixelBuffer owner;

        public CachedPixelSource(HybridPixelBuffer owner) {
            this.owner = owner;
        }

        /**
         * No raw form is offered: this returns false and both raw-data methods throw, leaving
         * loadPixels as the read path.
         */
        @Override
        public boolean isRawDataAvailable() {
            return false;
        }

        @Override
        public PixelBuffer getRawData() {
            throw new NotSupportedException();
        }

        @Override
        public void loadPixels(FrameContext zoneInfo, RawPixelRegion rawRegion) {
            int pixelCount = zoneInfo.getWidth() * zoneInfo.getHeight();
            // A positive maximum from BufferLimits caps the region size; zero or less means no
            // cap.
            if (BufferLimits.getMaxPixelCount() > 0 && pixelCount > BufferLimits.getMaxPixelCount()) {
                throw new MarkerRegistry();
            } else {
                int left = zoneInfo.getLeft();
                int right = zoneInfo.getRight();
                int top = zoneInfo.getTop();
                int bottom = zoneInfo.getBottom();
                int regionHeight = zoneInfo.getHeight();
                int regionWidth = zoneInfo.getWidth();
                // The region is packed into a fresh array, regionWidth values per row.
                int[] pixels = new int[pixelCount];
                if (left == 0 && right == this.owner.width) {
                    if (this.owner.intBuffer != null) {
                        System.arraycopy(this.owner.intBuffer, top * right, pixels, 0, right * regionHeight);
                    } else if (this.owner.byteBuffer != null) {
                        int count = right * regionHeight;
                        int offset = top * right * 4;

                        for(int i = 0; i < count; ++i) {
                            pixels[i] = ByteArrayConverter.readInt32(this.owner.byteBuffer, offset);
                            offset += 4;
                        }
                    } else {
                        int remaining = right * regionHeight * 4;
                        // As in the save path, the buffer length actually returned sets the chunk
                        // size, rounded down to whole pixels.
                        byte[] buffer = BufferAllocator.allocate(remaining);
                        int bufferSize = buffer.length / 4 * 4;
                        if (bufferSize == 0) {
                            throw new MarkerRegistry("The buffer allocated is too small to continue partial loading.");
                        }

                        int position = top * right * 4;
                        int pixelIndex = 0;

                        while(remaining > 0) {
                            int chunk = MathHelper.min(remaining, bufferSize);
                            this.owner.getCacheStream().seek(position, 0);
                            // A short read means the cached bytes are missing, so loading stops
                            // with an ImageLoadException rather than returning partial pixels.
                            if (this.owner.getCacheStream().read(buffer, 0, chunk) != chunk) {
                                throw new ImageLoadException("Cannot read the cached color data. Cannot continue execution.");
                            }

                            // Narrowing the bound to this chunk makes the decode loop read only
                            // the bytes just filled. Only the last chunk can be shorter, so
                            // earlier chunk sizes are unchanged.
                            bufferSize = chunk;
                            position += chunk;
                            remaining -= chunk;

                            for(int i = 0; i < bufferSize; i += 4) {
                                pixels[pixelIndex++] = ByteArrayConverter.readInt32(buffer, i);
                            }
                        }
                    }
                } else if (this.owner.intBuffer != null) {
                    // Same row stepping as savePixels: start at top*width+left and advance one
                    // image row per region row.
                    int offset = top * this.owner.width + left;

                    for(int row = 0; row < regionHeight; ++row) {
                        System.arraycopy(this.owner.intBuffer, offset, pixels, row * regionWidth, regionWidth);
                        offset += this.owner.width;
                    }
                } else if (this.owner.byteBuffer != null) {
                    int pixelIndex = 0;

                    for(int row = 0; row < regionHeight; ++row) {
                        int offset = ((top + row) * this.owner.width + left) * 4;

                        for(int column = 0; column < regionWidth; ++column) {
                            pixels[pixelIndex++] = ByteArrayConverter.readInt32(this.owner.byteBuffer, offset);
                            offset += 4;
                        }
                    }
                } else {
                    int rowBytes = regionWidth * 4;
                    byte[] buffer = BufferAllocator.allocate(rowBytes);
                    int bufferSize = buffer.length / 4 * 4;
                    if (bufferSize == 0) {
                        throw new MarkerRegistry("The buffer allocated is too small to continue partial loading.");
                    }

                    int pixelIndex = 0;

                    for(int row = 0; row < regionHeight; ++row) {
                        // chunkLimit restarts at the full buffer size for each row, since the
                        // previous row's last chunk may have narrowed it.
                        int chunkLimit = bufferSize;
                        int position = ((top + row) * this.owner.width + left) * 4;
                        int remaining = rowBytes;

                        while(remaining > 0) {
                            int chunk = MathHelper.min(remaining, chunkLimit);
                            this.owner.getCacheStream().seek(position, 0);
                            if (this.owner.getCacheStream().read(buffer, 0, chunk) != chunk) {
                                throw new ImageLoadException("Cannot read the cached color data. Cannot continue execution.");
                            }

                            position += chunk;
                            remaining -= chunk;
                            chunkLimit = chunk;

                            for(int i = 0; i < chunkLimit; i += 4) {
                                pixels[pixelIndex++] = ByteArrayConverter.readInt32(buffer, i);
                            }
                        }
                    }
                }

                // With a palette set, each pixel is replaced before the region is handed on.
                if (this.owner.getPalette() != null) {
                    this.applyPalette(pixels);
                }

                // Passes the region rectangle, the packed pixels and the parent area to the
                // receiver.
                rawRegion.process(zoneInfo.getRectangle(), pixels, zoneInfo.getParent().getArea(), new ModuleMapper(right, bottom));
            }
        }

        @Override
        public void loadRawData(FrameContext frameInfo, PixelBuffer rawData, RawDataHandler handler) {
            throw new NotSupportedException();
        }

        /**
         * Replaces each color in place with the ARGB of its nearest palette entry, using one
         * matcher for the whole array.
         */
        private void applyPalette(int[] colorArray) {
            ColorPalette palette = this.owner.getPalette();
            PaletteColorMatcher colorMatcher = new PaletteColorMatcher(palette);

            for(int i = 0; i < colorArray.length; ++i) {
                int color = colorArray[i];
                int paletteIndex = colorMatcher.getNearestColorIndex(color);
                int paletteColor = palette.getArgb32Color(paletteIndex);
                colorArray[i] = paletteColor;
            }

        }
    }
}
