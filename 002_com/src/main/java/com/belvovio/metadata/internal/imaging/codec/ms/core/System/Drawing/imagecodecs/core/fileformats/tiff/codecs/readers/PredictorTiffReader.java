/*
 * Decodes TIFF strips into int pixel buffers one region at a time, with subclasses supplying how a
 * strip is prepared (initStrip) and how its bytes are read (readStripChunk). decode builds a
 * PredictorStripDecoder and passes it, with the frame rectangle, to RegionDispatcher.process. For
 * each region the decoder fills its buffer row by row: it creates a fresh PixelDecoder at the
 * start of each strip, reads chunks no larger than one strip, and decodes them into the buffer. In
 * recovery mode a failed chunk makes the rest of that strip be filled with the fill color, and
 * decoding starts again at the next strip. The decoder, its byte limit and the restart flags
 * persist between regions.
 */
package com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.readers;

import com.belvovio.metadata.internal.imaging.codec.ms.System.IntegerHelper;
import com.belvovio.metadata.internal.imaging.codec.ms.System.MathHelper;
import com.belvovio.metadata.internal.imaging.codec.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.imaging.codec.ms.System.MarkerRegistry;
import com.belvovio.metadata.internal.imaging.codec.ms.System.StringHelper;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.PixelBufferAllocator;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.ByteArrayAllocator;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.DataRecoveryOptions;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.ImageData;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.Point;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffCodecFactory;

abstract class PredictorTiffReader extends com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffFrameReader {
    private final DataRecoveryOptions recoveryOptions;
    private int top;
    private int predictor;
    private int samplesPerPixel;
    private int lastRow;
    /**
     * A positive value caps how many pixels one region may request. Zero or less turns the check
     * off.
     */
    private static int maxPixelCount;

    public PredictorTiffReader(com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffOptions options, int width, int height, DataRecoveryOptions recoveryOptions) {
        super(options, width, height);
        this.recoveryOptions = recoveryOptions;
    }

    public void setTop(int value) {
        this.top = value;
    }

    public void setPredictor(int predictor) {
        this.predictor = predictor;
    }

    public void setLastRow(int row) {
        this.lastRow = row;
    }

    public void setSamplesPerPixel(int samplesPerPixel) {
        this.samplesPerPixel = samplesPerPixel;
    }

    @Override
    public void decode(com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffDataStream tiffStream, Rectangle frameContext, com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.interfaces.RawPixelRegion pixelRegion) {
        PredictorStripDecoder decoder = new PredictorStripDecoder(this, tiffStream, pixelRegion, frameContext.copy());
        com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.RegionDispatcher.process(frameContext.copy(), decoder);
    }

    /**
     * Called before a new decoder is created for the strip that holds the current row. It readies
     * the shared StripTracker for reading.
     */
    protected abstract void initStrip(com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.ccitt.StripTracker stripTracker);

    /**
     * Fills buffer with up to length bytes of the current strip. The result gives the bytes read,
     * a success flag and an error message.
     */
    protected abstract ImageData readStripChunk(byte[] buffer, int length);

    private static class PredictorStripDecoder implements com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.interfaces.RegionDecoder {
        private final PredictorTiffReader reader;
        private final com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.interfaces.RawPixelRegion output;
        private final com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.ccitt.StripTracker stripState;
        private final Rectangle frameContext = new Rectangle();
        private final int bytesPerRow;
        private final int rowsPerStrip;
        /**
         * These tables are built once from the options and passed to every decoder this object
         * creates.
         */
        private final int[][] codeTables;
        private final DataRecoveryOptions recoveryOptions;
        /**
         * The decoder is null until the first strip starts and is replaced at each strip boundary
         * or after a failure.
         */
        private com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.PixelDecoder decoder;
        /**
         * This is the byte count of the current strip: how many bytes the current decoder may be
         * given in total.
         */
        private int decoderLimit;
        private boolean needsRestart;
        /**
         * Rows below this value lie in a strip that failed and are filled instead of decoded. It
         * starts at 0, so only a failure in recovery mode makes it matter.
         */
        private int resumeRow;

        public PredictorStripDecoder(PredictorTiffReader reader, com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffDataStream tiffStream, com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.interfaces.RawPixelRegion output, Rectangle frameContext) {
            frameContext.copyTo(this.frameContext);
            this.output = output;
            this.reader = reader;
            long[] stripOffsets = reader.getTiffOptions().getStripOffsets();
            this.rowsPerStrip = reader.getRowsPerStrip();
            int bitsPerPixel = this.reader.getTiffOptions().getBitsPerPixel();
            // The row length is rounded up to whole bytes. For example, width 10 at 1 bit per
            // pixel gives 2 bytes.
            this.bytesPerRow = (this.reader.getWidth() * bitsPerPixel + 7) / 8;
            this.stripState = new com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.ccitt.StripTracker(tiffStream.getStream(), reader.getTiffOptions(), this.reader.getHeight(), stripOffsets.length, this.rowsPerStrip);
            this.codeTables = TiffCodecFactory.createColorTable(this.reader.getTiffOptions());
            this.recoveryOptions = reader.recoveryOptions;
        }

        @Override
        public void decodeRegion(Rectangle frameContext) {
            int frameWidth = frameContext.getWidth();
            int frameHeight = frameContext.getHeight();
            int pixelCount = frameWidth * frameHeight;
            if (maxPixelCount > 0 && pixelCount > maxPixelCount) {
                throw new MarkerRegistry();
            }

            int[] buffer = PixelBufferAllocator.allocate(pixelCount);
            int pixelIndex = 0;
            // One input buffer holds a full strip's bytes. A single read never needs more than
            // that.
            byte[] inputBytes = ByteArrayAllocator.allocate(bytesPerRow * rowsPerStrip);

            try {
                while (pixelIndex < pixelCount) {
                    // The row comes from the pixel index, so the region always covers full rows of
                    // frameWidth pixels.
                    int currentRow = pixelIndex / frameWidth + frameContext.getTop();
                    if (currentRow < resumeRow) {
                        // rows of a corrupt strip are filled with the recovery color
                        if (decoder != null) {
                            int[] indexRef = {pixelIndex};
                            // Pixels the decoder already produced are written before filling. The
                            // loop ends if they complete the buffer.
                            decoder.flushPending(buffer, indexRef);
                            pixelIndex = indexRef[0];
                            if (pixelIndex == pixelCount) {
                                continue;
                            }
                        }

                        // resumeRow only rises above 0 in recovery mode with a nonzero mode, so
                        // recoveryOptions is non-null here.
                        int fillValue = recoveryOptions.getFillColor();
                        // The fill runs to the end of the current strip, or to the end of the
                        // buffer. For example, strip end row 32, top 20, width 10 and index 50
                        // give 120 - 50 = 70 pixels.
                        int fillCount = MathHelper.min((stripState.getStripEndRow(currentRow) - frameContext.getTop()) * frameWidth - pixelIndex, pixelCount - pixelIndex);
                        for (int i = 0; i < fillCount; ++i) {
                            buffer[pixelIndex++] = fillValue;
                        }

                        // After a fill, the next read starts a fresh decoder at the following
                        // strip.
                        needsRestart = true;
                    } else {
                        boolean canContinue = false;
                        int bytesConsumed = 0;
                        if (decoder != null) {
                            bytesConsumed = decoder.getBytesProcessed();
                            canContinue = decoder.canContinue();
                        }

                        // A new decoder is made after a failure, or when the current one has used
                        // its whole byte limit and cannot continue. On the first call the decoder
                        // is null and the limit is 0, so 0 == 0 with canContinue false also starts
                        // one.
                        if (needsRestart || bytesConsumed == decoderLimit && !canContinue) {
                            int rowStart = stripState.getStripStartRow(currentRow);
                            reader.initStrip(stripState);
                            decoder = reader.createDecoder(reader.getTiffOptions(), codeTables, this.frameContext.copy());
                            // The last strip may be shorter than rowsPerStrip. For example, height
                            // 100, rowsPerStrip 16 and rowStart 96 give 4 rows of bytes.
                            decoderLimit = MathHelper.min(reader.getHeight() - rowStart, rowsPerStrip) * bytesPerRow;
                            decoder.setStartRow(rowStart);
                            needsRestart = false;
                        }

                        int[] indexRef = {pixelIndex};
                        decoder.flushPending(buffer, indexRef);
                        pixelIndex = indexRef[0];
                        if (pixelIndex < pixelCount) {
                            // A read never goes past the strip's byte limit. For example, 300
                            // bytes done, a 512-byte buffer and a limit of 640 give min(812, 640)
                            // - 300 = 340 bytes.
                            int readLength = MathHelper.min(decoder.getBytesProcessed() + inputBytes.length, decoderLimit) - decoder.getBytesProcessed();
                            ImageData chunk = reader.readStripChunk(inputBytes, readLength).copy();
                            int dataSize = chunk.bytesRead;
                            indexRef[0] = pixelIndex;
                            // Bytes read before a failure are still decoded, so pixels recovered
                            // from a partial chunk are kept.
                            decoder.decode(inputBytes, dataSize, buffer, indexRef);
                            pixelIndex = indexRef[0];
                            if (!chunk.success) {
                                if (recoveryOptions == null || recoveryOptions.getDataRecoveryMode() == 0) {
                                    throw new InvalidOperationException(StringHelper.concat("TiffImageException: The strip ", IntegerHelper.toString(this.stripState.getCurrentStripIndex()), " has corrupt data and cannot be decoded. Error: ", chunk.errorMessage));
                                }

                                // In recovery mode the remaining rows of this strip are filled by
                                // the branch above, and a new decoder starts after them.
                                resumeRow = this.stripState.getStripEndRow(currentRow);
                                needsRestart = true;
                            }
                        }
                    }
                }

                // This is reached only once every pixel of the region is set, by decoding,
                // flushing or filling.
                output.savePixels(frameContext.copy(), buffer, frameContext.getLocation().copy(), new Point(frameContext.getRight(), frameContext.getBottom()));
            } catch (OutOfMemoryError error) {
                // Running out of memory while allocating or decoding is reported as a
                // MarkerRegistry with the original error attached.
                throw new MarkerRegistry("FrameworkException: Fatal error", error);
            }
        }
    }
}
