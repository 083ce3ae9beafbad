/*
 * Decodes a progressive JPEG region in horizontal strips of whole MCU rows so the per-component
 * buffers fit a memory budget. processTile locks the frame's shared scan, registers itself as a
 * listener on the frame context, clips the region to the image and walks it strip by strip. For
 * each strip it checks estimateMemory against the limit, installs fresh byte buffers with
 * allocateBuffers and asks the context to decode. An OutOfMemoryError, whether thrown on purpose
 * after an over-budget estimate or raised by a real allocation, drops the buffers and retries the
 * same strip with half as many rows. clearBuffers takes a decoder's filled buffers, resamples
 * them, writes the pixels and frees them.
 */
package com.belvovio.metadata.internal.imaging.codec.core.internal.jpegprocessing;

import com.belvovio.metadata.internal.imaging.codec.core.internal.common.CodeBlock;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.imaging.codec.core.internal.tiles.ImageSource2;
import com.belvovio.metadata.internal.imaging.codec.core.internal.tiles.TileProcessor;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.imaging.codec.core.internal.exceptions.UnsupportedImageException;
import com.belvovio.metadata.internal.imaging.codec.core.internal.jpegls.BlockGeometry;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.ComponentInfo;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.FrameHeader;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.JpegImage;
import com.belvovio.metadata.internal.imaging.codec.core.internal.numerics.RoundingUtil;
import com.belvovio.metadata.internal.imaging.codec.core.internal.options.ColorModel2;
import com.belvovio.metadata.internal.imaging.codec.core.internal.options.ConversionOptions;
import com.belvovio.metadata.internal.imaging.codec.core.internal.options.FrameContext;
import com.belvovio.metadata.internal.imaging.codec.core.internal.options.MemoryBudget;
import com.belvovio.metadata.internal.imaging.codec.core.internal.options.RegionOptions;
import com.belvovio.metadata.internal.imaging.codec.core.internal.diagnostics.Log;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.jpeg.decoder.JpegProgressiveDecoder;

import java.awt.image.BufferedImage;

public class JpegStripProcessor extends ConverterBase<JpegProgressiveDecoder> implements TileProcessor {
    public JpegStripProcessor(JpegProgressiveDecoder converter, ImageSource2 source, FrameContext context, ConversionOptions targetFormat, RegionOptions sourceRegion, JpegImage targetRegion, BufferedImage target) {
        super(converter, source, context, targetFormat, sourceRegion, targetRegion, target);
    }

    public final void onBlock(Object buffer, int bufferLength, IntRect block) {
    }

    @Override
    public final void processTile(IntRect targetRegion) {
        // The try/finally removes the listener added below even when decoding fails or a
        // single-row OutOfMemoryError is re-thrown.
        try {
            FrameHeader frameHeader = context.getFrameHeader();
            // Holding the scan's lock for the whole strip loop stops other callers from resetting
            // or decoding the same shared scan while this region is in progress.
            synchronized (frameHeader.getScan().getLock()) {
                frameHeader.getScan().reset();
                context.addListener(this);

                context.processMarkers(frameHeader.getScan(), targetRegion.copy(), -1, -1, -1, false);
                context.prepareScanPosition();

                // clip the region to the image and compute the MCU-aligned strip dimensions
                IntRect.intersect(
                    new IntRect(0, 0, frameHeader.getFrameInfo().getWidth() & 0x0ffff, frameHeader.getFrameInfo().getHeight() & 0x0ffff),
                    targetRegion.copy()
                ).copyTo(targetRegion);
                // The image width is rounded up to whole MCUs. For example, width 100 with maximum
                // horizontal sampling 2 gives 16-pixel MCUs and a width of 112. The & 0x0ffff
                // masks read width and height as unsigned 16-bit values.
                int mcu8Width = RoundingUtil.roundUp(frameHeader.getFrameInfo().getWidth() & 0x0ffff, 8 * frameHeader.getFrameInfo().getMaxHorizontalSampling());
                // This is the height of one MCU row in pixels; maximum vertical sampling 2 gives
                // 16.
                int mcu8Height = 8 * frameHeader.getFrameInfo().getMaxVerticalSampling();
                // This is the index of the image's last MCU row: height 100 with 16-pixel rows
                // gives ceil(6.25) - 1 = 6. It is passed unchanged to the memory estimate and to
                // every decode call.
                int mcu8StripLastIndex = RoundingUtil.ceilDiv(frameHeader.getFrameInfo().getHeight() & 0x0ffff, mcu8Height) - 1;

                // compute buffer strip bounds
                int currentStripTop = targetRegion.getTop();
                int currentStripBottom = targetRegion.getBottom();
                // These are the first and last MCU rows the clipped region touches. Top 20 and
                // bottom 70 with 16-pixel rows give rows 1 to 4, so the first attempt covers 4
                // rows. lastStripLastIndex keeps 4 as the upper bound for every later strip.
                int currentStripFirstIndex = targetRegion.getTop() / mcu8Height;
                int currentStripLastIndex = RoundingUtil.ceilDiv(targetRegion.getBottom(), mcu8Height) - 1;
                final int lastStripLastIndex = currentStripLastIndex;
                int currentStripHeight = currentStripLastIndex - currentStripFirstIndex + 1;

                // split the conversion region into strips to save memory
                IntRect stripTargetRegion = new IntRect();
                // A failed pass leaves currentStripTop unchanged, so the loop retries the same top
                // with a smaller strip. Only a successful pass advances it.
                while (currentStripTop < targetRegion.getBottom()) {
                    try {
                        // compute strip conversion region
                        stripTargetRegion.setX(targetRegion.getLeft());
                        stripTargetRegion.setY(currentStripTop);
                        stripTargetRegion.setWidth(targetRegion.getWidth());
                        stripTargetRegion.setHeight(currentStripBottom - currentStripTop);

                        // allocate buffers
                        if (MemoryBudget.limit() > 0) {
                            long estimatedBytes = estimateMemory(currentStripFirstIndex, currentStripLastIndex, mcu8StripLastIndex, mcu8Width, mcu8Height, stripTargetRegion.copy());
                            if (estimatedBytes > MemoryBudget.limit()) {
                                // Over budget with more than one MCU row halves the strip and retries;
                                // a strip of one row cannot be split further, so it only logs a
                                // warning and goes on.
                                if (currentStripFirstIndex != currentStripLastIndex)
                                    // a single-row strip only warns instead of failing
                                    throw new OutOfMemoryError();
                                CodeBlock.warn("WARNING: The memory limit {0} bytes is not enough to allocate a JPEG DCT processing buffer {1}x{2} and related structures which require {3} bytes.",
                                    MemoryBudget.limit(),
                                    mcu8Width,
                                    mcu8Height,
                                    estimatedBytes
                                );
                            }
                        }
                        // The source region always spans the full MCU-aligned width and whole MCU
                        // rows starting at the strip's first row, while destinationRegion gets
                        // only the clipped pixel rows. transformBuffers later resamples with these
                        // source dimensions.
                        sourceRegion = new IntRect(0, currentStripFirstIndex * mcu8Height, mcu8Width, currentStripHeight * mcu8Height);
                        stripTargetRegion.copyTo(destinationRegion);
                        // Allocation comes after the budget check, so a real OutOfMemoryError from
                        // these arrays takes the same halving path as the deliberate one.
                        allocateBuffers(currentStripHeight, mcu8Width, mcu8Height);

                        // render to the target converter
                        context.resetAndDecode(currentStripFirstIndex, currentStripLastIndex, mcu8StripLastIndex, stripTargetRegion.copy());
                    } catch (OutOfMemoryError ignored) {
                        // Dropping the component arrays before the retry frees their memory for
                        // the smaller allocation that follows.
                        if (context.getBlockData() != null) {
                            for (int i = 0; i < frameHeader.getFrameInfo().getComponents().length; ++i)
                                if (context.getBlockData()[i] != null)
                                    context.getBlockData()[i] = null;
                        }
                        if (currentStripHeight > 1) {
                            // reduce the strip height
                            currentStripHeight >>= 1; // /= 2;

                            // adjust strip bounds, keeping upper bounds unchanged
                            currentStripLastIndex = currentStripFirstIndex + currentStripHeight - 1;
                            // Halving from the same first row can only shrink the range, so the
                            // new last row can never pass lastStripLastIndex.
                            Log.check(currentStripLastIndex <= lastStripLastIndex);
                            // For example, 4 rows starting at row 1 halve to 2, so the strip ends
                            // at row 2 with bottom min(3 * 16, 70) = 48. continue then retries
                            // from the unchanged top.
                            currentStripBottom = MathUtil.min((currentStripLastIndex + 1) * mcu8Height, targetRegion.getBottom());
                            continue;
                        }
                        // re-throw the exception
                        throw ignored;
                    }
                    // continue with the next strip
                    currentStripTop = currentStripBottom;

                    // adjust strip bounds, reset height to the initial value
                    if (currentStripTop < targetRegion.getBottom()) {
                        // currentStripHeight is not restored here, so a height reduced by an
                        // earlier failure carries over to later strips. Continuing the example,
                        // top 48 gives row 3 and last row 3 + 2 - 1 = 4.
                        currentStripFirstIndex = currentStripTop / mcu8Height;
                        currentStripLastIndex = currentStripFirstIndex + currentStripHeight - 1;
                        // The final strip is clamped to the region's last row and its row count is
                        // recomputed, so buffers are never sized past the region.
                        if (currentStripLastIndex > lastStripLastIndex) {
                            currentStripLastIndex = lastStripLastIndex;
                            currentStripHeight = lastStripLastIndex - currentStripFirstIndex + 1;
                        }
                        // In the example, the bottom is min(5 * 16, 70) = 70, which equals the
                        // region bottom, so the loop ends after this strip.
                        currentStripBottom = MathUtil.min((currentStripLastIndex + 1) * mcu8Height, targetRegion.getBottom());
                    }
                }
            }
        } finally {
            context.removeListener(this);
        }

    }

    /**
     * The result sums three byte estimates for MCU rows currentStripFirstIndex to
     * currentStripLastIndex. They are the coefficient buffers, per-component MCU row storage, and
     * the sample strip plus an optional copy for colour conversion.
     */
    private long estimateMemory(int currentStripFirstIndex, int currentStripLastIndex, int mcu8StripLastIndex, int mcu8Width, int mcu8Height, IntRect stripTargetRegion) {
        FrameHeader frameHeader = context.getFrameHeader();
        // processing buffer
        long result = 0;
        int stripHeight = currentStripLastIndex - currentStripFirstIndex + 1;
        // This term matches allocateBuffers, which uses one byte per pixel of the MCU-aligned
        // strip for each component. For example, 2 rows x 112 x 16 x 3 components gives 10752
        // bytes.
        long bytesRequiredForCoeffs = (long) stripHeight * mcu8Width * mcu8Height * frameHeader.getFrameInfo().getComponents().length;
        result += bytesRequiredForCoeffs;

        // MCU rows
        long bytesRequiredForMcuRows = 0;
        {
            int bhArray = ObjectConverter.sizeOfTypeCode(7);
            int sizeOfIntBh = bhArray * 8;
            for (int componentIndex = 0; componentIndex < frameHeader.getFrameInfo().getComponents().length; componentIndex++) {
                ComponentInfo frameComponent = frameHeader.getFrameInfo().getComponents()[componentIndex];
                // Each component adds its row count times its sampling factors times the frame's
                // MCU count, scaled by 8 times the element size from sizeOfTypeCode(7).
                int bytesRequiredPerMcuRowPerComponent =
                    stripHeight *
                        (frameComponent.getVerticalSampling() & 0x0ff) *
                        (frameHeader.getMcuCount() * (frameComponent.getHorizontalSampling() & 0x0ff)) *
                        sizeOfIntBh;
                bytesRequiredForMcuRows += bytesRequiredPerMcuRowPerComponent;
            }
        }
        result += bytesRequiredForMcuRows;

        // strip buffer
        IntRect srcStripTopLeftRect = BlockGeometry.blockRect(currentStripFirstIndex, mcu8StripLastIndex, frameHeader.getFrameInfo().getMaxVerticalSampling(), stripTargetRegion.copy()).copy();
        IntRect srcStripBottomRightRect = BlockGeometry.blockRect(currentStripLastIndex, mcu8StripLastIndex, frameHeader.getFrameInfo().getMaxVerticalSampling(), stripTargetRegion.copy()).copy();
        IntRect stripSourceRegion = new IntRect(srcStripTopLeftRect.getX(), srcStripTopLeftRect.getY(), srcStripBottomRightRect.getWidth(), srcStripBottomRightRect.getBottom() - srcStripTopLeftRect.getTop());
        long bhArray2 = (long) stripSourceRegion.getWidth() * stripSourceRegion.getHeight() * frameHeader.getFrameInfo().getComponents().length * ObjectConverter.sizeOfTypeCode(6);
        long bytesRequiredForConverter = 0;
        if (needsConversion) {
            ColorModel2 jpegColorModel = context.getFrameContext().getColorModel();
            // The conversion copy scales the strip size by the ratio of sample sizes, multiplying
            // before dividing. A 1000-byte strip with target size 4 and JPEG size 1 gives 4000.
            bytesRequiredForConverter = targetFormat.getColorModel().getSampleSize() * bhArray2 / jpegColorModel.getSampleSize();
        }
        result += bhArray2 + bytesRequiredForConverter;
        return result;
    }

    /**
     * Each component's array is replaced with the output of that component's own resampler at the
     * current sourceRegion size. It therefore depends on processTile having set sourceRegion for
     * the strip being written.
     */
    private void transformBuffers(byte[][] strip) {
        FrameHeader frameHeader = context.getFrameHeader();
        for (int i = 0; i < frameHeader.getFrameInfo().getComponents().length; ++i) {
            strip[i] = frameHeader.getFrameInfo().getComponents()[i].getResampler().resample(strip[i], sourceRegion.getWidth(), sourceRegion.getHeight());
        }
    }

    /**
     * Fresh coefficient arrays are installed on the context before each decode attempt. The array
     * always has 10 slots, but only the first slot per frame component is filled, each with
     * stripHeight * mcu8Width * mcu8Height bytes. The DC predictors are zeroed so a retried or
     * following strip does not inherit values from the previous attempt.
     */
    private void allocateBuffers(int stripHeight, int mcu8Width, int mcu8Height) {
        FrameHeader frameHeader = context.getFrameHeader();
        // allocate coefficient array
        int bufferLength = stripHeight * mcu8Width * mcu8Height;
        context.setBlockData(new byte[10][]);
        for (int i = 0; i < frameHeader.getFrameInfo().getComponents().length; ++i) {
            context.getBlockData()[i] = new byte[bufferLength];

            // reset DC predictor values to zeroes
            frameHeader.getFrameInfo().getComponents()[i].setDcPredictor(0);
        }
    }

    @Override
    public final void clearBuffers(Object buffer, int bufferLength) {
        // A buffer that does not coerce to a JpegProgressiveDecoder is ignored without any
        // writing.
        JpegProgressiveDecoder decoder = ObjectConverter.coerce(buffer, JpegProgressiveDecoder.class);
        if (decoder == null)
            return;
        // The finally clears the decoder's component arrays even if resampling or writing throws,
        // so the strip's memory is released either way.
        try {
            transformBuffers(decoder.getBlockData());
            writePixels(decoder.getBlockData());
        } finally {

            // cleanup allocated buffers
            for (int i = 0; i < decoder.getFrameHeader().getFrameInfo().getComponents().length; ++i) decoder.getBlockData()[i] = null;
        }
    }
}
