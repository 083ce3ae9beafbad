/*
 * Decodes strips that each hold a separate JPEG stream and writes the pixels that fall inside a
 * requested region to a PixelSink. decode hands a PredictorRowReader to
 * ImageAreaProcessor.processPartial. For each region, the reader walks the strip offsets in order
 * and parses each strip's JPEG, using tables from tileData when it is set. It stacks the strips
 * vertically by their decoded heights and decodes only each strip's overlap with the region.
 * PredictorRowWriter moves strip-local coordinates back to image coordinates before passing them
 * on.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.BitMasks;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ImageAreaProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.OffsetStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.BigEndianWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.HuffmanTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.QuantTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg4.ProgressiveJpegDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.ByteStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegsettings.JpegOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.DecoderOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pipeline.IRegionConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pipeline.PixelSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders3.JpegData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders3.JpegParser;
import com.belvovio.metadata.internal.imaging.internal.tiff.RasterDecoder;

/**
 * Represents an imaging strip, which contains JPEG-compressed data.
 */
public class PredictorStrip extends RasterDecoder {
    /**
     * Bytes from which Huffman and quantization tables are read for every strip; null means no
     * tables are preset in the JPEG options.
     */
    private byte[] tileData;

    /**
     * Initializes a new instance of the {@link PredictorStrip} class.
     *
     * @param options Decoding options.
     * @param width The width in pixels.
     * @param height The height in pixels.
     */
    public PredictorStrip(DecoderOptions options, int width, int height) {
        super(options, width, height);
    }

    /**
     * Gets the data holding the JPEG tables.
     *
     * @return Value of the tile data.
     */
    public byte[] getTileData() {
        return tileData;
    }

    /**
     * Sets the data holding the JPEG tables.
     *
     * @param value Sets value of the {@link #tileData}.
     */
    public void setTileData(byte[] value) {
        this.tileData = value;
    }

    /**
     * Decodes the specified compressed data.
     *
     * @param compressedData The compressed data.
     * @param area The area.
     * @param sink The result image.
     */
    @Override
    public void decode(ByteStreamReader compressedData, Rectangle2 area, PixelSink sink) {
        // tileData is read here, so setTileData takes effect only if called before decode.
        PredictorRowReader tilePixelReader = new PredictorRowReader(this, compressedData, sink, this.tileData);
        ImageAreaProcessor.processPartial(area.copy(), tilePixelReader);
    }

    private static class PredictorRowReader implements IRegionConsumer {
        private final PixelSink sink;
        private final ByteStreamReader reader;
        private final long[] offsets;
        private final byte[] predictorData;
        /**
         * Row length from the options; decode turns it into a bit mask through BitMasks.forBits.
         */
        private final int rowLength;

        public PredictorRowReader(PredictorStrip decoder, ByteStreamReader reader, PixelSink sink, byte[] predictorData) {
            this.reader = reader;
            this.sink = sink;
            this.predictorData = predictorData;
            this.offsets = decoder.getOptions().getStripOffsets();
            this.rowLength = decoder.getOptions().getRowLength();
        }

        @Override
        public void decode(Rectangle2 region) {
            // Saved so that the stream position can be restored after all strips are walked.
            long initialPosition = reader.getPosition();
            // Image row where the current strip begins; strips are stacked top to bottom in offset
            // order.
            int currentRow = 0;

            // Seek to each strip offset
            for (int offsetIdx = 0; offsetIdx < this.offsets.length; offsetIdx++) {
                // Every strip is parsed for every region, even strips outside it, because a
                // strip's row span is known only after its height is parsed.
                reader.setPosition(this.offsets[offsetIdx]);

                // Decode JPEG segments
                JpegOptions settings = new JpegOptions();
                settings.setMask(BitMasks.forBits(rowLength));
                if (this.predictorData != null) {
                    // The tables are parsed again for each strip, each from its own stream over
                    // the same bytes, so reading one set does not move the other's position.
                    HuffmanTable[] huffmanTables = ProgressiveJpegDecoder.readHuffmanTables(new BigEndianWriter(new MemoryStream2(this.predictorData)));
                    QuantTable[] quantTables = ProgressiveJpegDecoder.readQuantTables(new BigEndianWriter(new MemoryStream2(this.predictorData)));
                    settings.setHuffmanTables(huffmanTables);
                    settings.setQuantTables(quantTables);
                }

                // Disposed in the finally block, even when parsing throws.
                OffsetStream body = new OffsetStream(reader.getStream());

                try {
                    JpegData jpegData = JpegParser.parseJpeg(body, settings);
                    // The strip's area in image coordinates: full JPEG width from column 0, rows
                    // starting at currentRow.
                    Rectangle2 jpegArea = new Rectangle2(
                            0,
                            currentRow,
                            jpegData.getWidth(),
                            jpegData.getHeight());
                    // The writer adds (0, currentRow) to every write, so strip-local rows land on
                    // image rows.
                    PredictorRowWriter listener = new PredictorRowWriter(new Point2(0, currentRow), sink);

                    if (jpegArea.intersectsWith(region.copy())) {
                        jpegArea = Rectangle2.intersect(jpegArea.copy(), region.copy()).copy();
                        // Shifts the overlap into strip-local rows: currentRow 64 and an overlap
                        // at y 70 with height 10 give local y 6.
                        Rectangle2 partitionRegion = new Rectangle2(
                                jpegArea.getX(),
                                jpegArea.getLocation().getY() - currentRow,
                                jpegArea.getWidth(),
                                jpegArea.getHeight());
                        jpegData.getImageData().decode(partitionRegion.copy(), listener);
                    }

                    // Advances whether or not the strip overlapped the region; strips of 64 rows
                    // start at 0, 64, 128.
                    currentRow += jpegData.getHeight();
                } finally {
                    if (body != null) {
                        body.dispose();
                    }
                }
            }

            reader.setPosition(initialPosition);
        }

        /**
         * Forwards writes after shifting them by the strip's starting point.
         */
        private static class PredictorRowWriter implements PixelSink {
            private final Point2 buffer = new Point2();
            private final PixelSink downstream;

            public PredictorRowWriter(Point2 start, PixelSink downstream) {
                start.copyTo(this.buffer);
                this.downstream = downstream;
            }

            @Override
            public void write(Rectangle2 area, int[] samples, Point2 sourceWindowPosition, Point2 targetPosition) {
                // The shift changes the passed objects in place; copies of them are then
                // forwarded.
                area.offset(this.buffer.copy());
                sourceWindowPosition.offsetBy(this.buffer.copy());
                targetPosition.offsetBy(this.buffer.copy());
                this.downstream.write(area.copy(), samples, sourceWindowPosition.copy(), targetPosition.copy());
            }
        }
    }
}
