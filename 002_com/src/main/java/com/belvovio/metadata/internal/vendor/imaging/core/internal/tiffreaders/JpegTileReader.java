/*
 * Decodes a TIFF image whose strips are each a separate JPEG stream and delivers the pixels of a
 * requested region to a sink. decodeRegion hands a TileWriter to RegionWalker, which calls
 * writeRegion for each sub-region. Each call visits every strip offset in order, decodes the JPEG
 * stored there and places it directly below the previous strip. It then renders only the part that
 * overlaps the region. Optional shared JPEG tables supply Huffman and quantization tables to every
 * strip's decode, and the TIFF stream's position is saved before the walk and put back afterwards.
 */
package com.belvovio.metadata.internal.vendor.imaging.core.internal.tiffreaders;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.common.ImageDataOptions;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.common.Photometric;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.common.RegionWalker;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.common.Rectangle2;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.common.StreamSource;
import com.belvovio.metadata.internal.imaging.jpeg.ByteSink;
import com.belvovio.metadata.internal.imaging.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.imaging.jpeg.QuantTable;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.jpegcodec.JpegDecoder;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.jpegcodec.JpegImage;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.jpegoptions.JpegDecodeOptions;
import com.belvovio.metadata.internal.c.a.e.internal.jpeg.JpegScanDecoder;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.processing.FrameWriter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.processing.IntPixelSink;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.streams.TiffStream;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.tiffcodec.StripConverter;
import com.belvovio.metadata.internal.tiff.options.TiffOptions;
import com.belvovio.metadata.internal.vendor.imaging.core.system.io.MemoryStream;

public class JpegTileReader extends StripConverter {
    /**
     * Shared JPEG tables blob, or null; when null, each strip is decoded with no preset Huffman or
     * quantization tables.
     */
    private byte[] jpegTables;


    public JpegTileReader(TiffOptions options, int width, int height) {
        super(options, width, height);
    }


    public void setJpegTables(byte[] value) {
        this.jpegTables = value;
    }

    @Override
    public void decodeRegion(TiffStream source, Rectangle2 region, IntPixelSink sink) {
        // The writer captures the tables here, so setJpegTables must be called before decodeRegion
        // for them to take effect.
        TileWriter tiffFrameWriter = new TileWriter(this, source, sink, jpegTables);
        RegionWalker.walk(region.copy(), tiffFrameWriter);
    }

    private static class TileWriter implements FrameWriter {
        private final IntPixelSink sink;
        private final TiffStream stream;
        private final int photometric;
        private final byte[] tables;
        /**
         * Start offset of each strip's JPEG stream, in the order the strips stack from the top of
         * the image.
         */
        private final long[] offsets;

        public TileWriter(JpegTileReader reader, TiffStream source, IntPixelSink sink, byte[] tables) {
            this.stream = source;
            this.sink = sink;
            this.tables = tables;
            this.offsets = reader.getOptions().getStripOffsets();
            this.photometric = reader.getOptions().getPhotometric();
        }


        @Override
        public void writeRegion(Rectangle2 region) {
            // Saved so the caller's stream position survives the seeks to each strip.
            long position = this.stream.getPosition();
            // Each strip is a separate JPEG stream; strips are stacked vertically
            int y = 0;
            for (int i = 0; i < this.offsets.length; i++) {
                this.stream.setPosition(this.offsets[i]);
                // Fresh options for each strip, so settings made for one strip never carry into
                // the next.
                JpegDecodeOptions jdo = new JpegDecodeOptions();
                jdo.setColorSpace(Photometric.of(this.photometric));
                if (this.tables != null) {
                    // Huffman and quantization tables are each read from their own stream over the
                    // whole blob, so both parsers start at its first byte.
                    HuffmanTable[] huffmanTables = JpegScanDecoder.readHuffmanTables(new ByteSink(new MemoryStream(this.tables)));
                    QuantTable[] quantTables = JpegScanDecoder.readQuantTables(new ByteSink(new MemoryStream(this.tables)));

                    jdo.setHuffmanTables(huffmanTables);
                    jdo.setQuantTables(quantTables);
                }
                StreamSource streamHolder = new StreamSource(this.stream.getStream());
                try {
                    // Every strip is decoded, even one outside the region, because its height is
                    // needed to find the row where the next strip starts.
                    JpegImage jpeg = JpegDecoder.decode(streamHolder, jdo);
                    Rectangle2 bounds = new Rectangle2(0, y, jpeg.getWidth(), jpeg.getHeight());
                    // Wraps the caller's sink with this strip's origin (0, y).
                    IntPixelSink offsetSink = new OffsetSink(new ImageDataOptions(0, y), this.sink);
                    if (bounds.intersects(region.copy())) {
                        Rectangle2 imageRegion = Rectangle2.intersect(bounds.copy(), region.copy()).copy();
                        // Converts image rows to strip-local rows: with 16-row strips and a region
                        // covering rows 20 to 29, the second strip has y = 16, so it renders its
                        // own rows 4 to 13.
                        Rectangle2 jpegRegion = new Rectangle2(imageRegion.getX(), imageRegion.getOrigin().getY() - y, imageRegion.getWidth(), imageRegion.getHeight());
                        jpeg.getRenderer().render(jpegRegion.copy(), offsetSink);
                    }
                    y += jpeg.getHeight();
                } finally {
                    if (streamHolder != null) {
                        // Releases the stream wrapper even when decoding throws.
                        streamHolder.dispose();
                    }
                }
            }
            // Restores the position saved before the first strip was read.
            this.stream.setPosition(position);
        }


        // Moves everything written through it by the strip's origin
        private static class OffsetSink implements IntPixelSink {
            private final ImageDataOptions origin;
            private final IntPixelSink sink;

            public OffsetSink(ImageDataOptions origin, IntPixelSink sink) {
                // Copies the origin into an object of its own, so later changes to the caller's
                // object do not move this sink.
                this.origin = new ImageDataOptions();
                origin.copyTo(this.origin);
                this.sink = sink;
            }

            @Override
            public void write(Rectangle2 region, int[] imageData, ImageDataOptions imageOrigin, ImageDataOptions imageSize) {
                // The region location, image origin and image size are all replaced with copies of
                // the stored origin before the call is forwarded to the wrapped sink.
                region.setLocation(this.origin.copy());
                imageOrigin.set(this.origin.copy());
                imageSize.set(this.origin.copy());
                this.sink.write(region.copy(), imageData, imageOrigin.copy(), imageSize.copy());
            }
        }
    }
}
