/*
 * Decodes TIFF image data stored as JPEG streams, one per strip offset, stacked top to bottom. For
 * each handled region, TileDecoder seeks to every offset, parses that stream's JPEG header,
 * optionally preloaded with Huffman and quantisation tables from sourceBytes, and decodes only the
 * part overlapping the region. OffsetRowSink moves the decoded rows back into image coordinates,
 * and the stream position is restored once the region is done.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.tiff;

import com.belvovio.metadata.internal.imaging.shared.core.internal.codec.DecompressorBase;
import com.belvovio.metadata.internal.imaging.shared.core.internal.common.ImageBounds;
import com.belvovio.metadata.internal.imaging.shared.core.internal.common.PhotometricHelper;
import com.belvovio.metadata.internal.imaging.shared.core.internal.common.Rectangle2;
import com.belvovio.metadata.internal.imaging.shared.core.internal.common.RegionProcessor;
import com.belvovio.metadata.internal.imaging.shared.core.internal.common.StreamContainer;
import com.belvovio.metadata.internal.imaging.shared.core.internal.headers.JpegHeader;
import com.belvovio.metadata.internal.imaging.shared.core.internal.jpeg.ByteSource;
import com.belvovio.metadata.internal.imaging.shared.core.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.imaging.shared.core.internal.jpeg.QuantizationTable;
import com.belvovio.metadata.internal.imaging.shared.core.internal.jpegreader.JpegScanDecoder;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.tiffoptions.SizeCalculator;
import com.belvovio.metadata.internal.imaging.shared.core.internal.parser.JpegHeaderData;
import com.belvovio.metadata.internal.imaging.shared.core.internal.parser.JpegParser;
import com.belvovio.metadata.internal.imaging.shared.core.internal.pixels.PixelDataSink;
import com.belvovio.metadata.internal.imaging.shared.core.internal.pixels.RegionHandler;
import com.belvovio.metadata.internal.imaging.shared.core.internal.streams.TiffStreamWriter2;
import com.belvovio.metadata.internal.imaging.shared.core.system.io.MemoryStream;

public class TileStreamDecoder extends DecompressorBase {
    /**
     * Optional bytes holding shared Huffman and quantisation tables; when set before decompress,
     * both table sets are read from them into every stream's header.
     */
    private byte[] sourceBytes;

    public TileStreamDecoder(SizeCalculator sizes, int bpp, int cmp) {
        super(sizes, bpp, cmp);
    }

    public byte[] getSourceBytes() {
        return sourceBytes;
    }

    public void setSourceBytes(byte[] sourceBytes1) {
        this.sourceBytes = sourceBytes1;
    }

    @Override
    public void decompress(TiffStreamWriter2 output, Rectangle2 rect, PixelDataSink sink) {
        TileDecoder td = new TileDecoder(this, output, sink, sourceBytes);
        RegionProcessor.process(rect.copy(), td);
    }

    private static class TileDecoder implements RegionHandler {
        private final PixelDataSink sink;
        private final TiffStreamWriter2 output;
        private final long[] offsets;
        private final byte[] data;
        private final int photometric;

        public TileDecoder(TileStreamDecoder decompressor, TiffStreamWriter2 output, PixelDataSink sink, byte[] data) {
            this.output = output;
            this.sink = sink;
            this.data = data;
            this.offsets = decompressor.getTiffOptions().getStripOffsets();
            this.photometric = decompressor.getTiffOptions().getPhotometric();
        }

        @Override
        public void handle(Rectangle2 rect) {
            long originalPos = output.getPosition();

            int pixelY = 0;
            // Every header is parsed even when its stream lies outside the region, because pixelY,
            // the sum of the heights of the earlier streams, places the next one.
            for (int i = 0; i < offsets.length; i++) {
                HuffmanTable[] huffmanTables;
                QuantizationTable[] quantTables;
                output.seek(offsets[i]);
                JpegHeader header = new JpegHeader();
                header.setColorType(PhotometricHelper.convert(photometric));
                if (data != null) {
                    // Each table reader gets its own MemoryStream, so both start reading at the
                    // beginning of data.
                    huffmanTables = JpegScanDecoder.readHuffmanTables(new ByteSource(new MemoryStream(data)));
                    quantTables = JpegScanDecoder.readQuantTables(new ByteSource(new MemoryStream(data)));
                    header.setHuffmanTables(huffmanTables);
                    header.setQuantizationTables(quantTables);
                }
                StreamContainer cacheFile = new StreamContainer(output.getStream());
                try {

                    JpegHeaderData info = JpegParser.parseHeaderData(cacheFile, header);
                    // Segments always start at column 0 and span the stream's full width.
                    Rectangle2 segment = new Rectangle2(0, pixelY, info.getWidth(), info.getHeight());
                    OffsetRowSink segmentSink = new OffsetRowSink(new ImageBounds(0, pixelY), sink);

                    if (segment.intersects(rect.copy())) {
                        Rectangle2 ro = Rectangle2.intersect(segment.copy(), rect.copy()).copy();
                        // Example: with 16-row streams, the second segment covers rows 16 to 31; a
                        // region over rows 20 to 23 becomes a tile at rows 4 to 7 of that stream,
                        // and segmentSink adds 16 back when writing.
                        Rectangle2 tile = new Rectangle2(ro.getX(), ro.getLocation().getY() - pixelY, ro.getWidth(), ro.getHeight());
                        info.getFrame().decode(tile.copy(), segmentSink);
                    }
                    pixelY += info.getHeight();
                } finally {
                    if (cacheFile != null) {
                        cacheFile.dispose();
                    }
                }
            }

            // Restores the position saved on entry, so the caller finds the stream where it left
            // it.
            output.seek(originalPos);
        }

        /**
         * Forwards pixel writes after shifting the rectangle, origin and bounds by the segment's
         * top-left corner, turning stream-local rows into image rows.
         */
        private static class OffsetRowSink implements PixelDataSink {
            private final PixelDataSink sink;
            private final ImageBounds origin = new ImageBounds();

            public OffsetRowSink(ImageBounds origin, PixelDataSink sink) {
                origin.copyTo(this.origin);
                this.sink = sink;
            }

            @Override
            public void writePixels(Rectangle2 rect, int[] buffer, ImageBounds origin, ImageBounds bounds) {
                rect.offsetByPoint(this.origin.copy());

                origin.offset(this.origin.copy());
                bounds.offset(this.origin.copy());
                sink.writePixels(rect.copy(), buffer, origin.copy(), bounds.copy());
            }
        }
    }
}
