/*
 * Decodes an image whose strips are each a self-contained JPEG stream. For every region handed out
 * by RegionIterator, the visitor walks all strip offsets in order and parses a JPEG frame at each
 * one. It stacks the frame heights to find each strip's top row. Pixels in the overlap between a
 * strip and the region are loaded and shifted back into image coordinates before they reach the
 * sink. Table bytes supplied through setData are parsed into quantization and Huffman tables for
 * every strip.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiffstrip;

import com.belvovio.metadata.internal.c.a.i.internal.imagecore.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.imagecore.BitDepth;
import com.belvovio.metadata.internal.c.a.i.internal.imagecore.BoundedStream;
import com.belvovio.metadata.internal.c.a.i.internal.imagecore.RegionIterator;
import com.belvovio.metadata.internal.c.a.i.internal.imagecore.Size;
import com.belvovio.metadata.internal.c.a.i.internal.jpegcodec.FrameHeader;
import com.belvovio.metadata.internal.c.a.i.internal.jpegcodec.FrameParser;
import com.belvovio.metadata.internal.c.a.i.internal.jpegdata.ByteSink;
import com.belvovio.metadata.internal.c.a.i.internal.jpegdata.HuffmanTable;
import com.belvovio.metadata.internal.c.a.i.internal.jpegdata.QuantizationTable;
import com.belvovio.metadata.internal.c.a.i.internal.jpegoptions.JpegOptions;
import com.belvovio.metadata.internal.c.a.i.internal.jpegtables.JpegScanDecoder;
import com.belvovio.metadata.internal.c.a.i.internal.pixelio.PixelSink;
import com.belvovio.metadata.internal.c.a.i.internal.pixelio.RegionSink;
import com.belvovio.metadata.internal.c.a.i.internal.streams.StreamContext;
import com.belvovio.metadata.internal.c.a.i.internal.tiffcore.ConverterBase;
import com.belvovio.metadata.internal.tiff.options2.TiffOptions;
import com.belvovio.metadata.internal.streams2.system.io.ByteStream;

public class StripDataReader extends ConverterBase {
    /**
     * Table bytes shared by all strips. While null, each strip's own stream must provide its
     * tables.
     */
    private byte[] data;

    public StripDataReader(TiffOptions options, int width, int height) {
        super(options, width, height);
    }

    /**
     * Must be called before decode for the tables to be used, because the visitor captures this
     * array when it is built.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public void decode(StreamContext stream, ArrayEntry area, PixelSink sink) {
        StripDataReader.StripDecodeVisitor visitor = new StripDataReader.StripDecodeVisitor(this, stream, sink, this.data);
        RegionIterator.iterate(area.copyEntry(), visitor);
    }

    private static class StripDecodeVisitor implements RegionSink {
        private final StreamContext stream;
        private final PixelSink sink;
        private final long[] offsets;
        private final byte[] tables;
        private final int photometric;

        public StripDecodeVisitor(StripDataReader reader, StreamContext stream, PixelSink sink, byte[] tables) {
            this.stream = stream;
            this.sink = sink;
            this.tables = tables;
            // Strip offsets and photometric value are read once per decode call and reused for
            // every region.
            this.offsets = reader.getOptions().getStripOffsets();
            this.photometric = reader.getOptions().getPhotometric();
        }

        @Override
        public void visit(ArrayEntry area) {
            // The walk moves the shared stream, so its position is saved here and put back after
            // the last strip.
            long savedPosition = this.stream.getPosition();
            // The top row of the current strip, built up from frame heights. This assumes the
            // offsets list the strips from top to bottom.
            int top = 0;

            // each strip is a separate JPEG stream; strips are stacked vertically
            for(int index = 0; index < this.offsets.length; ++index) {
                // Every strip is parsed even when it lies outside the region, because its height
                // is needed to place the strips below it.
                this.stream.setPosition(this.offsets[index]);
                JpegOptions options = new JpegOptions();
                options.setColorType(BitDepth.fromValue(this.photometric));
                if (this.tables != null) {
                    // The quantization and Huffman tables are read from separate streams over the
                    // same bytes, so each read starts at the beginning of the table data.
                    QuantizationTable[] quantizationTables = JpegScanDecoder.readQuantizationTables(new ByteSink(new ByteStream(this.tables)));
                    options.setQuantizationTables(quantizationTables);
                    HuffmanTable[] huffmanTables = JpegScanDecoder.readHuffmanTables(new ByteSink(new ByteStream(this.tables)));
                    options.setHuffmanTables(huffmanTables);
                }

                // Wraps the stream at the strip offset; the finally block disposes it even when
                // the frame fails to parse.
                BoundedStream stripStream = new BoundedStream(this.stream.getStream());

                try {
                    FrameHeader frame = FrameParser.decodeFrame(stripStream, options);
                    ArrayEntry frameArea = new ArrayEntry(0, top, frame.getFrameWidth(), frame.getFrameHeight());
                    // The origin (0, top) is how far this strip's local coordinates must move to
                    // become image coordinates.
                    StripDataReader.StripDecodeVisitor.RegionRemapVisitor remapVisitor = new StripDataReader.StripDecodeVisitor.RegionRemapVisitor(new Size(0, top), this.sink);
                    // Strips that do not overlap the region are skipped, but their height still
                    // advances top.
                    if (frameArea.intersectsWith(area.copyEntry())) {
                        ArrayEntry overlap = ArrayEntry.intersect(frameArea.copyEntry(), area.copyEntry()).copyEntry();
                        // Converts the overlap into strip-local rows. Example: top = 16 and
                        // overlap y = 20 gives local y = 4.
                        ArrayEntry localArea = new ArrayEntry(overlap.getX(), overlap.getLocation().getYCoordinate() - top, overlap.getWidth(), overlap.getHeight());
                        frame.getRaster().loadPixels(localArea.copyEntry(), remapVisitor);
                    }

                    // The next strip starts directly below this one.
                    top += frame.getFrameHeight();
                } finally {
                    if (stripStream != null) {
                        stripStream.dispose();
                    }

                }
            }

            this.stream.setPosition(savedPosition);
        }

        // shifts strip-local coordinates back into image coordinates
        private static class RegionRemapVisitor implements PixelSink {
            /**
             * Keeps its own copy of the origin, so later changes to the caller's Size do not move
             * pixels.
             */
            private final Size origin = new Size();
            private final PixelSink target;

            public RegionRemapVisitor(Size origin, PixelSink target) {
                origin.copyInto(this.origin);
                this.target = target;
            }

            @Override
            public void writePixels(ArrayEntry area, int[] pixels, Size topLeft, Size bottomRight) {
                // Changes the passed area and corners in place, then forwards copies. Example:
                // local row 4 with origin (0, 16) becomes image row 20.
                area.offset(this.origin.copySize());
                topLeft.add(this.origin.copySize());
                bottomRight.add(this.origin.copySize());
                this.target.writePixels(area.copyEntry(), pixels, topLeft.copySize(), bottomRight.copySize());
            }
        }
    }
}
