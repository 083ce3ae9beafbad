/*
 * Renders a region of a RenderSource into a RegionWriter tile by tile, converting pixel data to a
 * target pixel format along the way. The constructor fixes the target settings and takes
 * background and stride from the load options. renderRegion checks a size limit, clears the source
 * cache and opens the region on the source. It then either passes tiled data through unchanged, or
 * builds a ScanlineBuffer around a converter and feeds each tile through it before writing. The
 * converter chosen depends on whether the source and target pixel formats differ and on the
 * source's pixel-format code.
 */
package com.belvovio.metadata.internal.jpeg3;

import com.belvovio.metadata.internal.imaging.codec.core.BitUtils;
import com.belvovio.metadata.internal.imaging.codec.core.LoadOptions2;
import com.belvovio.metadata.internal.imaging.codec.core.Point2;
import com.belvovio.metadata.internal.imaging.codec.core.RawDataSettings2;
import com.belvovio.metadata.internal.imaging.codec.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.codec.core.RegionWriter;
import com.belvovio.metadata.internal.imaging.codec.core.SeekableStream;
import com.belvovio.metadata.internal.imaging.codec.core.internal.Exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.imaging.codec.core.internal.arrays.ArrayFactory;
import com.belvovio.metadata.internal.imaging.codec.core.internal.arrays.ElementBuffer;
import com.belvovio.metadata.internal.imaging.codec.core.internal.converters.BaseFilter;
import com.belvovio.metadata.internal.imaging.codec.core.internal.converters.CmykToRgbConverter;
import com.belvovio.metadata.internal.imaging.codec.core.internal.converters.FilterFactory;
import com.belvovio.metadata.internal.imaging.codec.core.internal.converters.IndexedToRgbConverter;
import com.belvovio.metadata.internal.imaging.codec.core.internal.converters.RgbConverter;
import com.belvovio.metadata.internal.imaging.codec.core.internal.rendering.RenderSource;
import com.belvovio.metadata.internal.imaging.codec.core.internal.tiles.Tile;
import com.belvovio.metadata.internal.imaging.codec.core.internal.tiles.TileSet;
import com.belvovio.metadata.internal.imaging.codec.core.internal.lang.ColorMath;
import com.belvovio.metadata.internal.imaging.codec.core.internal.raster.BufferUtils;
import com.belvovio.metadata.internal.imaging.codec.core.internal.raster.DefaultStreams;
import com.belvovio.metadata.internal.imaging.codec.core.internal.raster.PartialProcessor;
import com.belvovio.metadata.internal.imaging.codec.core.internal.raster.Pen;
import com.belvovio.metadata.internal.imaging.codec.core.internal.raster.StreamUtils;
import com.belvovio.metadata.internal.imaging.codec.core.system.Disposable;
import com.belvovio.metadata.internal.imaging.codec.core.system.io.Stream2;

import java.util.Arrays;
import java.util.Iterator;

public class RasterRenderer implements PartialProcessor{

        /**
         * Supplies the settings, tile set, scale and cache, and receives the region begin and end
         * calls.
         */
        private final RenderSource source;

        /**
         * Receives every converted or passed-through block through writeRegion.
         */
        private final RegionWriter target;

        /**
         * Chooses the input and output streams given to the indexed and CMYK converters.
         */
        private final Pen options;

        /**
         * Holds the target settings; these are the source's own settings when the constructor gets
         * no target frame.
         */
        private final RawDataSettings2 sourceFrame;

        /**
         * One-element byte buffer shared by every ScanlineBuffer this instance creates.
         */
        private final ElementBuffer<Byte> byteBuffer;

        /**
         * Fixed at construction; it is true only when a target frame was given and its
         * pixel-format code differs from the source's.
         */
        private final boolean pixelFormatDiffers;

        /**
         * Background passed to every converter; it stays null without load options.
         */
        private Object background;

        /**
         * Stride passed to every converter; it stays 0 without load options.
         */
        private int stride;

        public RasterRenderer(RenderSource source, RegionWriter target, RawDataSettings2 sourceFrame, Pen options, LoadOptions2 loadOptions) {
            this.source = source;
            this.target = target;
            this.options = options;
            // Without a target frame the source settings serve as the target, so
            // createRowConverter takes the RgbConverter branch.
            if (sourceFrame == null) {
                this.sourceFrame = this.source.getSourceSettings();
                pixelFormatDiffers = false;
            } else {
                this.sourceFrame = sourceFrame;
                pixelFormatDiffers = this.source.getSourceSettings().getPixelFormat().getPixelFormat() != sourceFrame.getPixelFormat().getPixelFormat();
            }
            if (loadOptions != null) {
                loadBackground(loadOptions);
                loadStride(loadOptions);
            }
            byteBuffer = ArrayFactory.create(byte.class, 1);
        }

        /**
         * Process region in tiles.
         * @param region The region.
         */
        @Override
        public void renderRegion(Rectangle2 region)
        {
            // A positive BufferUtils sequence caps the region at that many bytes, counting four
            // per pixel. A 100 by 100 region needs 40000 and fails against a limit of 30000; zero
            // or less disables the check.
            if (BufferUtils.getSequence() > 0 && region.getWidth() * region.getHeight() * 4 > BufferUtils.getSequence())
            {
                throw new InvalidOperationException2();
            }
            // Cached data is dropped before each region, and beginRegion is called before any tile
            // is read; endRegion follows the writes.
            source.getContext().getCache().clear();
            source.beginRegion(region);
            if (source.isTiled())
            {
                // In the tiled case the whole tile set's data goes to the target in one write,
                // with no pixel conversion. The width is divided by the scale, so 64 with a scale
                // of 2 gives 32.
                Rectangle2 tileRect = new Rectangle2(
                        region.getLeft() + source.getTileSet().getBounds().getLeft(),
                        region.getTop() + source.getTileSet().getBounds().getTop(),
                        source.getTileSet().getBounds().getWidth() / source.getScale(),
                        source.getTileSet().getBounds().getHeight());
                target.writeRegion(tileRect, (byte[]) source.getTileSet().getData(), tileRect.getOrigin(), new Point2(tileRect.getRight(), tileRect.getBottom()));
            }
            else
            {
                // The region doubles as the clip, so createRowConverter's work rectangle starts at
                // the origin.
                renderTiles(source.getTileSet(), source.getScale(), region, region);
            }
            source.endRegion();
        }

        private void loadBackground(LoadOptions2 loadOptions)
        {
            background = loadOptions.getBackground();
        }

        private void loadStride(LoadOptions2 loadOptions)
        {
            stride = loadOptions.getStride();
        }

        /**
         * Builds one converter for the whole region, then converts and writes each tile in the
         * order that getTiles(true) yields them.
         */
        private void renderTiles(TileSet tiles, int scale, Rectangle2 region, Rectangle2 clip)
        {
            ScanlineBuffer scanline = createRowConverter(region, clip);
            Iterator iterator = tiles.getTiles(true).iterator();
            try
            {
                while (iterator.hasNext())
                {
                    Tile tile = (Tile) iterator.next();
                    // Tile bounds are relative to the region, so they are shifted by its top-left
                    // corner; the width is divided by the scale as in renderRegion.
                    Rectangle2 tileRect = new Rectangle2(
                            region.getLeft() + tile.bounds.getLeft(),
                            region.getTop() + tile.bounds.getTop(),
                            tile.bounds.getWidth() / scale,
                            tile.bounds.getHeight());
                    // The converter reads the tile data through a rectangle at the origin with the
                    // tile's size, so each tile is converted on its own.
                    byte[] rowBytes = scanline.readRow(tile.getData(), new Rectangle2(Point2.empty(), tileRect.getSize()));
                    target.writeRegion(tileRect, rowBytes, tileRect.getOrigin(), new Point2(tileRect.getRight(), tileRect.getBottom()));
                }
            }
            finally
            {
                // release the iterator if it holds resources
                if (ColorMath.isInstanceOf(iterator, Disposable.class))
                {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        private ScanlineBuffer createRowConverter(Rectangle2 region, Rectangle2 clip)
        {
            // The region is copied so that offsetting it by the clip's origin leaves the caller's
            // rectangle unchanged.
            Rectangle2 workRect = region.copy();
            workRect.offset(-clip.getX(), -clip.getY());
            BitUtils sourceFormat = source.getSourceSettings().getPixelFormat();
            BitUtils targetFormat = sourceFrame.getPixelFormat();
            // The intermediate format keeps the source's pixel-format code and caption but gives
            // every channel 8 bits, matching the one-byte-per-channel rows.
            int[] depths = new int[sourceFormat.getChannelsCount()];
            Arrays.fill(depths, 8);
            BitUtils intermediate = BitUtils.create(depths, sourceFormat.getPixelFormat(), sourceFormat.getCaption());
            if (pixelFormatDiffers)
            {
                // The intermediate format shares the source's code, so this tests the source
                // format for code 4.
                if (intermediate.getPixelFormat() == 4)
                {
                    Stream2 inputStream;
                    // The Pen's own streams are used only when they are set and direct mode is
                    // off; otherwise the default streams are used.
                    if ((options.getInputSource()) != null && !options.isDirect()) {
                        inputStream = options.getInputSource().toStream();
                    } else {
                        inputStream = DefaultStreams.getDefaultInput().toStream();
                    }

                    Stream2 outputStream;
                    if ((options.getOutputSource()) != null && !options.isDirect()) {
                        outputStream = options.getOutputSource().toStream();
                    } else {
                        outputStream = DefaultStreams.getDefaultOutput().toStream();
                    }

                    SeekableStream input = new SeekableStream(inputStream);
                    SeekableStream output = new SeekableStream(outputStream);
                    try
                    {
                        IndexedToRgbConverter converter = new IndexedToRgbConverter();
                        // The source row length is clip width times intermediate channels, and the
                        // target row length is work width times target channels. For a
                        // 100-pixel-wide clip with 3 channels, each is 300 bytes.
                        converter.setup(clip.getWidth(), clip.getHeight(), clip.getWidth() * intermediate.getChannelsCount(), null, intermediate, workRect, null, targetFormat, workRect.getWidth() * targetFormat.getChannelsCount(), 0, null, null, 0, background, stride);
                        // The converter runs before the ScanlineBuffer is built. The return value
                        // is formed before the finally block closes both wrapped streams, and they
                        // are also closed if run throws.
                        converter.run(input, output, true, true);
                        return new ScanlineBuffer(converter, targetFormat.getChannelsCount(), clip.getWidth(), this.byteBuffer);
                    }
                    finally
                    {
                        StreamUtils.closeStream(input);
                        StreamUtils.closeStream(output);
                    }
                }
                // Code 5 selects the CMYK converter, which is set up and run the same way as the
                // indexed one.
                if (sourceFormat.getPixelFormat() == 5)
                {
                    Stream2 inputStream;
                    if ((options.getInputSource()) != null && !options.isDirect()) {
                        inputStream = options.getInputSource().toStream();
                    } else {
                        inputStream = DefaultStreams.getDefaultInput().toStream();
                    }

                    Stream2 outputStream;
                    if ((options.getOutputSource()) != null && !options.isDirect()) {
                        outputStream = options.getOutputSource().toStream();
                    } else {
                        outputStream = DefaultStreams.getDefaultOutput().toStream();
                    }

                    SeekableStream input = new SeekableStream(inputStream);
                    SeekableStream output = new SeekableStream(outputStream);
                    try
                    {
                        CmykToRgbConverter cmyk = new CmykToRgbConverter();
                        cmyk.setup(clip.getWidth(), clip.getHeight(), clip.getWidth() * intermediate.getChannelsCount(), null, intermediate, workRect, null, targetFormat, workRect.getWidth() * targetFormat.getChannelsCount(), 0, null, null, 0, background, stride);
                        cmyk.run(input, output, true, true);
                        return new ScanlineBuffer(cmyk, targetFormat.getChannelsCount(), clip.getWidth(), byteBuffer);
                    }
                    finally
                    {
                        StreamUtils.closeStream(input);
                        StreamUtils.closeStream(output);
                    }
                }
                // Any other pair of differing formats gets a converter from FilterFactory, which
                // is the only branch given the target frame's source; this converter is not run
                // here.
                BaseFilter filter = FilterFactory.create(clip.getWidth(), clip.getHeight(), intermediate.getChannelsCount() * clip.getWidth(), null, intermediate, workRect, sourceFrame.getSource(), targetFormat, workRect.getWidth() * targetFormat.getChannelsCount(), 0, null, null, 0, background, stride);
                return new ScanlineBuffer(filter, targetFormat.getChannelsCount(), clip.getWidth(), byteBuffer);
            }
            else
            {
                // With matching formats, an RgbConverter is set up with the same row lengths and
                // returned without being run.
                BaseFilter filter = new RgbConverter();
                filter.setup(clip.getWidth(), clip.getHeight(), clip.getWidth() * intermediate.getChannelsCount(), null, intermediate, workRect, null, targetFormat, workRect.getWidth() * targetFormat.getChannelsCount(), 0, null, null, 0, background, stride);
                return new ScanlineBuffer(filter, targetFormat.getChannelsCount(), clip.getWidth(), byteBuffer);
            }
        }
}
