/*
 * Decodes a region stored as a sequence of JPEG images, one per strip offset, stacked top to
 * bottom. decode passes a TileDecoder to LzwCompressor.forEachRow. Each write walks every strip
 * offset and reads the JPEG found there, using extra settings built from the photometric value and
 * the optional shared table data. Only the part of each image that overlaps the requested
 * rectangle is loaded. A ClipSink forwards those pixels with the image's vertical offset in place
 * of the positions the loader reports.
 */
package com.belvovio.metadata.internal.shaded.core.psd.internal.decoding;

import com.belvovio.metadata.internal.shaded.core.psd.internal.streams.ByteSource;
import com.belvovio.metadata.internal.shaded.core.psd.internal.jpegoptions.IfdBuilder;
import com.belvovio.metadata.internal.shaded.core.psd.internal.tiffoptions.TiffOptions;
import com.belvovio.metadata.internal.shaded.core.psd.internal.pixels.PixelLoadContext;
import com.belvovio.metadata.internal.shaded.core.psd.internal.pixels.RowWriter;
import com.belvovio.metadata.internal.shaded.core.psd.internal.loading.ImageReadResult;
import com.belvovio.metadata.internal.shaded.core.psd.internal.loading.PsdImageLoader;
import com.belvovio.metadata.internal.shaded.core.psd.internal.imaging.BitUtil;
import com.belvovio.metadata.internal.shaded.core.psd.internal.imaging.BoundedStream;
import com.belvovio.metadata.internal.shaded.core.psd.internal.imaging.ChannelList;
import com.belvovio.metadata.internal.shaded.core.psd.internal.imaging.LzwCompressor;
import com.belvovio.metadata.internal.shaded.core.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.shaded.core.psd.internal.jpeg.JpegOutputStream;
import com.belvovio.metadata.internal.shaded.core.psd.internal.jpegtables.ProgressiveJpegDecoder;
import com.belvovio.metadata.internal.shaded.core.psd.internal.tiff.LayerBase;
import com.belvovio.metadata.internal.shaded.core.psd.system.io.ByteStream;

/**
 * Decodes data in JPEG format.
 */
public class TileRegionDecoder extends LayerBase {
    /**
     * Optional shared JPEG table data; when it is null, no Huffman or quantization tables are
     * supplied to the reader.
     */
    private byte[] data;

    public TileRegionDecoder(TiffOptions options, int width, int height) {
        super(options, width, height);
    }

    public void setData(byte[] value) {
        this.data = value;
    }

    @Override
    public void decode(ByteSource source, PixelFormat rect, PixelLoadContext sink) {
        // The table data is captured here, so setData must be called before decode.
        TileDecoder converter = new TileDecoder(this, source, sink, this.data);
        LzwCompressor.forEachRow(rect.copy(), converter);
    }

    private static class TileDecoder implements RowWriter {
        private final PixelLoadContext context;
        private final ByteSource source;
        private final long[] offsets;
        private final byte[] jpegData;
        private final int photometric;

        public TileDecoder(
                TileRegionDecoder tiff,
                ByteSource source,
                PixelLoadContext context,
                byte[] jpegData) {
            this.source = source;
            this.context = context;
            this.jpegData = jpegData;

            // Read metadata
            this.offsets = tiff.getOptions().getStripOffsets();
            this.photometric = tiff.getOptions().getPhotometricInterpretation();
        }

        @Override
        public void write(PixelFormat rect) {
            // Saved so the caller's position is put back once every strip has been read without
            // error.
            long pos = this.source.getPosition();
            // Top row of the next image, equal to the sum of the heights of the images already
            // read.
            int offset = 0;
            // Every strip is read on every write, even strips outside the rectangle, because each
            // image's height is needed to place the images after it.
            for (int i = 0; i < this.offsets.length; i++) {
                this.source.setPosition(this.offsets[i]);
                IfdBuilder extras = new IfdBuilder();
                extras.setCompressionFlags(BitUtil.bitsOf(this.photometric));
                if (this.jpegData != null) {
                    // The Huffman and quantization tables are parsed from two separate streams
                    // over the same bytes, so each parse starts at the beginning of the data.
                    extras.setHuffmanTables(ProgressiveJpegDecoder.readHuffmanTables(new JpegOutputStream(new ByteStream(this.jpegData))));
                    extras.setQuantTables(ProgressiveJpegDecoder.readQuantTables(new JpegOutputStream(new ByteStream(this.jpegData))));
                }
                BoundedStream stream = new BoundedStream(this.source.getStream());
                try {
                    ImageReadResult img = PsdImageLoader.readImage(stream, extras);
                    // For example, two 16-row images get subareas starting at rows 0 and 16, and a
                    // rectangle covering rows 10 to 20 touches both.
                    PixelFormat subarea = new PixelFormat(0, offset, img.getWidth(), img.getHeight());
                    ClipSink sink = new ClipSink(new ChannelList(0, offset), this.context);
                    if (subarea.intersects(rect.copy())) {
                        PixelFormat clip = PixelFormat.intersect(subarea.copy(), rect.copy()).copy();
                        // Shifts the clipped area up by offset so it is expressed in the image's
                        // own rows.
                        PixelFormat fixed = new PixelFormat(clip.getX(), clip.getChannels().getX() - offset, clip.getWidth(), clip.getHeight());
                        img.getRowLoader().load(fixed.copy(), sink);
                    }
                    // Advanced even when the image lies outside the rectangle.
                    offset += img.getHeight();
                } finally {
                    // The stream is disposed even when reading the image fails.
                    if (stream != null) {
                        stream.dispose();
                    }
                }
            }
            this.source.setPosition(pos);
        }

        /**
         * Replaces the positions reported by the image loader with this image's fixed offset
         * before passing the pixels on.
         */
        private static class ClipSink implements PixelLoadContext {
            private final ChannelList channels = new ChannelList();
            private final PixelLoadContext next;

            public ClipSink(ChannelList offset, PixelLoadContext next) {
                this.channels.setFrom(offset);
                this.next = next;
            }

            @Override
            public void load(PixelFormat rect, int[] cmyk, ChannelList from, ChannelList to) {
                // The rectangle, start and end all receive the same offset point, overwriting the
                // values the loader set.
                rect.setChannels(this.channels.copy());
                from.assign(this.channels.copy());
                to.assign(this.channels.copy());
                this.next.load(rect.copy(), cmyk, from.copy(), to.copy());
            }
        }
    }
}
