/*
 * Base class for TIFF strip decoders whose strips need decompression. A subclass supplies setup,
 * which binds it to the strip stream, and decodeStrip, which fills a buffer with up to a given
 * number of decoded bytes. decode hands a FrameDecodeTask to RegionProcessor. For each rectangle,
 * the task walks the output pixels in order: it opens a strip through StripStreamReader whenever
 * the converter reaches the current strip's byte boundary, then decodes into a buffer one strip's
 * rows in size and converts the bytes to pixels. A decode failure either throws or, when the fill
 * mode is non-zero, paints the rest of that strip with the fill colour and moves on to the next
 * strip.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.tiff;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.geometry2.ByteArrayAllocator;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.geometry2.DecodeResult;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.ImageBounds;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.PixelOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.geometry2.RegionProcessor;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.io.TiffStreamWriter2;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.memory.IntArrayFactory;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.pipeline.PixelDataSink;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.pipeline.RegionHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.pixels.PixelConverter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.rational.LookupTableFactory;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.rational.MetafileRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.sizing.SizeCalculator;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.strips.StripStreamReader;

abstract class TiffStripDecoder extends MetafileRecord {
    /**
     * Shared by every subclass and instance. Zero or less disables the size check in handle.
     */
    private static int maxPixelCount;
    private int bitDepth;
    private final PixelOptions fillSource;
    private boolean lsbFirst;
    private int planarIndex;
    private int samplesPerPixel;
    private int stripRows;

    /**
     * Must write at most length bytes into buffer and report how many it wrote, together with a
     * success flag and any error text.
     */
    protected abstract DecodeResult decodeStrip(byte[] buffer, int length);

    /**
     * Called each time a new strip is opened, after StripStreamReader has moved to it, so the
     * subclass reads from that strip.
     */
    protected abstract void setup(StripStreamReader stripReader);

    public TiffStripDecoder(SizeCalculator c, int i, int s, PixelOptions p) {
        super(c, i, s);
        this.fillSource = p;
    }

    public static int getMaxPixelCount() {
        return maxPixelCount;
    }

    public static void setMaxPixelCount(int value) {
        maxPixelCount = value;
    }

    public int getBitDepth() {
        return this.bitDepth;
    }

    public void setBitDepth(int i) {
        this.bitDepth = i;
    }

    public boolean isLsbFirst() {
        return this.lsbFirst;
    }

    public void setLsbFirst(boolean lsbFirst) {
        this.lsbFirst = lsbFirst;
    }

    public int getSamplesPerPixel() {
        return this.samplesPerPixel;
    }

    public void setSamplesPerPixel(int i) {
        this.samplesPerPixel = i;
    }

    public int getStripRows() {
        return this.stripRows;
    }

    public void setStripRows(int i) {
        this.stripRows = i;
    }

    public int getPlanarIndex() {
        return this.planarIndex;
    }

    public void setPlanarIndex(int i) {
        this.planarIndex = i;
    }

    @Override
    public void decode(TiffStreamWriter2 reader, Rectangle2 destRect, PixelDataSink sink) {
        FrameDecodeTask renderTask = new FrameDecodeTask(this, reader, sink, destRect.copy());
        RegionProcessor.process(destRect.copy(), renderTask);
    }

    private static class FrameDecodeTask implements RegionHandler {
        /**
         * A private copy of the target rectangle, handed as a further copy to every converter that
         * gets created.
         */
        private final Rectangle2 scratch = new Rectangle2();
        private final PixelDataSink callback;
        private final int bytesPerRow;
        private final PixelOptions fallbackSource;
        private final TiffStripDecoder decoder;
        private final StripStreamReader strip;
        /**
         * Number of decoded bytes in the current strip, and so the converter position at which the
         * next strip has to be opened.
         */
        private int nextBoundary;
        private PixelConverter decompressor;
        private final int[][] lookupTables;
        /**
         * Rows above this are treated as belonging to a failed strip and get the fill colour.
         */
        private int rowPosition;
        /**
         * Forces a new strip to be opened on the next decode step, even if the byte boundary has
         * not been reached.
         */
        private boolean needsRefill;
        private final int unitsPerRow;

        public FrameDecodeTask(TiffStripDecoder owner, TiffStreamWriter2 reader, PixelDataSink sink, Rectangle2 destRect) {
            destRect.copyTo(this.scratch);
            this.callback = sink;
            this.decoder = owner;
            long[] tiffStrips = owner.getOptions().getStripOffsets();
            this.unitsPerRow = owner.getRowsPerStrip();
            int bits = owner.getOptions().getBitsPerPixel();
            this.bytesPerRow = ((owner.getWidth() * bits) + 7) / 8;
            this.strip = new StripStreamReader(reader.getStream(), owner.getOptions(), owner.getHeight(), tiffStrips.length, this.unitsPerRow);
            this.lookupTables = LookupTableFactory.create(owner.getOptions());
            this.fallbackSource = owner.fillSource;
        }

        @Override
        public void handle(Rectangle2 destRect) {
            int bytesRead;
            int endCount = destRect.getWidth() * destRect.getHeight();
            if (TiffStripDecoder.maxPixelCount > 0 && endCount > TiffStripDecoder.maxPixelCount) {
                throw new OutOfMemoryException();
            }
            int i = 0;
            int[] output = IntArrayFactory.allocate(endCount);
            // Sized for one strip's worth of decoded rows, and reused for every decodeStrip call
            // in this rectangle.
            byte[] compressedRows = ByteArrayAllocator.allocate((long) (this.bytesPerRow * this.unitsPerRow));
            try {
                while (i < endCount) {
                    // The output index gives the image row. For example, width 50, top 10 and
                    // index 120 give row 12.
                    int y = (i / destRect.getWidth()) + destRect.getTop();
                    if (y < this.rowPosition) {
                        // rows of a corrupt strip are filled with the fill colour
                        if (this.decompressor != null) {
                            int[] refI = {i};
                            this.decompressor.writePending(output, refI);
                            i = refI[0];
                            if (i == endCount) {
                                continue;
                            }
                        }
                        // rowPosition only moves past 0 after a failure handled in fill mode, so
                        // the fill options are present whenever this branch runs.
                        int blankColor = this.fallbackSource.getFillColor();
                        // Fills to the end of the strip holding row y, or to the end of the
                        // output, whichever is nearer.
                        int left = MathUtils.min(((this.strip.getStripEndRow(y) - destRect.getTop()) * destRect.getWidth()) - i, endCount - i);
                        int x = 0;
                        while (x < left) {
                            output[i] = blankColor;
                            x++;
                            i++;
                        }
                        // The rows after the filled strip come from a newly opened strip.
                        this.needsRefill = true;
                    } else {
                        int initialRead = 0;
                        boolean isLastStrip = false;
                        if (this.decompressor != null) {
                            initialRead = this.decompressor.getPosition();
                            isLastStrip = this.decompressor.isComplete();
                        }
                        // A new strip is opened after a fill, or when the converter has used up
                        // the current strip's bytes and does not report completion.
                        if (this.needsRefill || (initialRead == this.nextBoundary && !isLastStrip)) {
                            int blockSize = this.strip.openStrip(y);
                            // setup has to follow openStrip so the subclass binds to the strip
                            // that was just opened, and a fresh converter is created for it.
                            this.decoder.setup(this.strip);
                            this.decompressor = this.decoder.createConverter(this.decoder.getOptions(), this.lookupTables, this.scratch.copy());
                            // The value openStrip returns is subtracted from the image height, so
                            // the last strip's boundary covers only the rows that remain. For
                            // example, height 100, 16 rows per strip and a return of 96 give 4
                            // rows' worth of bytes.
                            this.nextBoundary = this.bytesPerRow * MathUtils.min(this.decoder.getHeight() - blockSize, this.unitsPerRow);
                            this.decompressor.start(blockSize);
                            this.needsRefill = false;
                        }
                        int[] refI2 = {i};
                        this.decompressor.writePending(output, refI2);
                        i = refI2[0];
                        if (i < endCount) {
                            // The request is capped by the buffer size and by the strip boundary.
                            // For example, with a 480-byte buffer and a boundary of 1200, position
                            // 0 asks for 480 and position 960 asks for 240.
                            int sourceLength = MathUtils.min(this.decompressor.getPosition() + compressedRows.length, this.nextBoundary);
                            DecodeResult decodeResult = this.decoder.decodeStrip(compressedRows, sourceLength - this.decompressor.getPosition()).copy();
                            bytesRead = decodeResult.byteCount;
                            refI2[0] = i;
                            // Bytes from a failed decode are still converted, so the part that
                            // decoded before the error reaches the output.
                            this.decompressor.convert(compressedRows, bytesRead, output, refI2);
                            i = refI2[0];
                            if (!decodeResult.success) {
                                if (this.fallbackSource == null || this.fallbackSource.getFillMode() == 0) {
                                    throw new InvalidOperationException(StringHelper.concat(new String[]{"TiffImageException: The strip ", IntFormatter.format(this.strip.getCurrentStrip()), " has corrupt data and cannot be decoded. Error: ", decodeResult.error}));
                                }
                                // Fills through to the end of the failing strip, then opens the
                                // next one.
                                this.rowPosition = this.strip.getStripEndRow(y);
                                this.needsRefill = true;
                            }
                        }
                    }
                }
                this.callback.write(destRect.copy(), output, destRect.getLocation().copy(), new ImageBounds(destRect.getRight(), destRect.getBottom()));
            } catch (OutOfMemoryError ex) {
                throw new OutOfMemoryException("FrameworkException: Fatal error", ex);
            }
        }
    }
}
