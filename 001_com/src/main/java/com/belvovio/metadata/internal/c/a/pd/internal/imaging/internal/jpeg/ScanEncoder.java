/*
 * Encodes samples into the scan bitstream. Regular samples become Golomb-style codes with
 * context-adaptive parameters, and runs of matching samples become run-length bits. The run
 * methods also overwrite the row buffers with the values a decoder would reconstruct, so later
 * predictions use reconstructed samples rather than the originals. The run index, the contexts,
 * the bit writer and imageInfo come from EntropyCoderFactory and change across calls, so samples
 * must be encoded in order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.MathUtils;

public class ScanEncoder extends EntropyCoderFactory {
    public ScanEncoder(EntropyCoder codec, ImageInfo options, ScanSource pixelSource) {
        super(codec, options, pixelSource);
    }

    @Override
    protected int encodeSample(int component, int pixel, int predicted) {
        // Calculate prediction error, correct bias and update the context:
        int quantizedGradient = ContextUtils.quantizeGradient(component);
        // The sign of the quantized gradient is applied both to the context index and to the error
        // below, so mirrored gradients share one context.
        ContextModel context = contexts[applySign(component, quantizedGradient)];
        int k = context.getK();
        int predictor = getCoder().wrapToRange(predicted + applySign(context.getA(), quantizedGradient));
        int error = getCoder().mapErrorValue(applySign(pixel - predictor, quantizedGradient));
        // The mapped error is XORed with a context correction selected by k and the bias before it
        // is written as a Golomb code.
        int code = error ^ context.getCorrection(k | getCoder().getBias());
        this.encodeGolombCode(k, getMappedErrorValue(code), getCoder().getMaxValue());
        context.update(error, getCoder().getBias(), getCoder().getMode());

        int reconstructed = getCoder().reconstructValue(predictor, applySign(error, quantizedGradient));
        // isRunPixel doubles as the equality check: the reconstructed value must match the
        // original within the coder's tolerance.
        Trace.assertCondition(getCoder().isRunPixel(reconstructed, pixel), "The reconstructed pixel is not equal to actual pixel.");
        return reconstructed;
    }

    /**
     * Returns how many samples were consumed: the run length, plus one when the run ends before
     * the row does. For example, with 5 samples left and 3 matches, it codes a run of 3, codes the
     * fourth sample separately and returns 4. index must leave at least one sample, since the loop
     * checks the count only after its first step.
     */
    @Override
    protected int encodeRun(int component, byte[] row, int index) {
        // Initialize run parameters:
        int remainder = imageInfo.getComponentWidths()[component] - index;
        int currentIndex = this.getCurrentIndex() + index;
        int previousIndex = this.getPreviousIndex() + index;
        // The sample to the left of the run's start is the value that the run repeats.
        byte runPixel = row[currentIndex - 1];

        // Find current run length:
        int runLength = 0;
        do {
            // Overwrite the samples of the run with the run value while measuring it:
            if (!getCoder().isRunPixel((row[currentIndex + runLength] & 0xFF), (runPixel & 0xFF))) {
                break;
            }

            row[currentIndex + runLength] = runPixel;

            runLength++;
        }
        while (runLength != remainder);

        encodeRunLength(runLength, runLength == remainder);
        if (runLength != remainder) {
            row[currentIndex + runLength] = (byte) reconstructPixel(row[currentIndex + runLength] & 0xFF, runPixel & 0xFF, row[previousIndex + runLength] & 0xFF);
            this.incrementRunIndex();
            runLength++;
        }

        return runLength;
    }

    @Override
    protected int encodeRunInterleaved(byte[][] rows, int index) {
        // Initialize run parameters:
        int remainder = imageInfo.getWidth() - index;
        int currentIndex = this.getCurrentIndex() + index;
        int previousIndex = this.getPreviousIndex() + index;

        // Find current run length:
        int runLength = 0;
        int componentCount = imageInfo.getComponentCount();
        do {
            // The run is measured simultaneously for all components and the first mismatch breaks the current run for all other components as well:
            boolean isRunValue = true;
            EntropyCoder codec = getCoder();
            for (int i = 0; i < componentCount; i++) {
                byte[] row = rows[i];
                byte runPixel = row[currentIndex - 1];
                if (!codec.isRunPixel((row[currentIndex + runLength] & 0xFF), runPixel & 0xFF)) {
                    isRunValue = false;
                    break;
                }
            }

            if (!isRunValue) {
                break;
            }

            for (int i = 0; i < componentCount; i++) {
                // Each component's sample is replaced by its own left neighbour only after all
                // components have matched at this position.
                rows[i][currentIndex + runLength] = rows[i][currentIndex - 1];
            }
        }
        while (++runLength != remainder);

        this.encodeRunLength(runLength, runLength == remainder);
        if (runLength != remainder) {
            // Terminating pixels are coded separately for all components, all of them have to be reconstructed before the index advances:
            for (int i = 0; i < componentCount; i++) {
                byte[] row = rows[i];
                byte runPixel = row[currentIndex - 1];
                row[currentIndex + runLength] = (byte) reconstructPixel(row[currentIndex + runLength] & 0xFF, runPixel & 0xFF, row[previousIndex + runLength] & 0xFF);
            }
            this.incrementRunIndex();
            runLength++;
        }

        return runLength;
    }

    /**
     * Each full chunk of 2^runOrder[runIndex] samples emits one 1 bit and calls decrementRunIndex.
     * For example, order 2 consumes 4 samples per bit. If the line has not ended, the leftover
     * count is written in order+1 bits; because it is smaller than 2^order, the leading bit is 0.
     * At the end of a line a single 1 bit marks a leftover partial chunk and nothing is written
     * when none is left.
     */
    private void encodeRunLength(int runLength, boolean isEndOfLine) {
        ScanBitWriter bitStream = (ScanBitWriter) bitWriter;
        while (runLength >= (1 << runOrder[getRunIndex()])) {
            bitStream.writeOnes(1);
            runLength -= 1 << runOrder[getRunIndex()];
            this.decrementRunIndex();
        }

        if (isEndOfLine) {
            if (runLength > 0) {
                bitStream.writeOnes(1);
            }
        } else {
            bitStream.writeBits(runLength, runOrder[getRunIndex()] + 1);
        }
    }

    private int reconstructPixel(int pixel, int runPixel, int previousPixel) {
        int componentDifference;
        EntropyCoder codec = getCoder();
        // The run value is the predictor when it is close enough to the previous line's sample:
        if (imageInfo.getInterleaveMode() != 2
                && (MathUtils.abs(runPixel - previousPixel) <= codec.getBias())) {
            componentDifference = codec.mapErrorValue(pixel - runPixel);
            this.encodeErrorValue(errorContexts[1], componentDifference);
            return codec.reconstructValue(runPixel, componentDifference);
        } else {
            componentDifference = codec.mapErrorValue((pixel - previousPixel) * ContextUtils.sign(previousPixel - runPixel));
            this.encodeErrorValue(errorContexts[0], componentDifference);
            return codec.reconstructValue(previousPixel, componentDifference * ContextUtils.sign(previousPixel - runPixel));
        }
    }

    private void encodeErrorValue(ErrorContext context, int value) {
        int k = context.getK();
        int map = context.computeEmErrVal(value, k);
        // Maps the signed error to a non-negative value; the assertion below checks that
        // computeErrVal inverts this mapping.
        int emErrVal = 2 * MathUtils.abs(value) - context.getRiType() - map;

        Trace.assertCondition(value == context.computeErrVal(emErrVal + context.getRiType(), k), "The condition errVal == ctx.ComputeErrVal(emErrVal + ctx.RItype, k) is violated.");

        // The Golomb limit shrinks by the current run order plus one; for example, a maximum value
        // of 32 with order 2 gives 29.
        this.encodeGolombCode(k, emErrVal, getCoder().getMaxValue() - runOrder[getRunIndex()] - 1);
        context.update(value, emErrVal);
    }

    /**
     * Writes the value's high part in unary and its low k bits in binary. For example, k=2 and
     * value 13 give unary 3, written as 0001, then binary 1, written as 01.
     */
    private void encodeGolombCode(int k, int value, int limit) {
        ScanBitWriter bitStream = (ScanBitWriter) bitWriter;

        // Split the value into the unary and the binary part of the code:
        int unary = value >> k;
        int binary = value & ((1 << k) - 1);

        // Values whose unary part reaches the limit are written in the escape form.
        if (unary < limit - this.getCoder().getCount() - 1) {
            // Long unary prefixes are split so that no single writeBits call exceeds 31 bits. For
            // example, unary 40 writes 20 zeros and then 20 zeros with a terminating one.
            if (unary + 1 > 31) {
                bitStream.writeBits(0, (unary / 2));
                unary -= unary / 2;
            }
            bitStream.writeBits(1, unary + 1);
            bitStream.writeBits(binary, k);
        } else {
            // The escape form writes limit - count bits ending in a 1, split at 31, followed by
            // value - 1 in count bits. With limit 32 and count 8, that is 23 zeros and a one, then
            // 8 bits.
            if (limit - this.getCoder().getCount() > 31) {
                bitStream.writeBits(0, 31);
                bitStream.writeBits(1, limit - this.getCoder().getCount() - 31);
            } else {
                bitStream.writeBits(1, limit - this.getCoder().getCount());
            }
            bitStream.writeBits((value - 1) & ((1 << this.getCoder().getCount()) - 1), this.getCoder().getCount());
        }
    }
}
