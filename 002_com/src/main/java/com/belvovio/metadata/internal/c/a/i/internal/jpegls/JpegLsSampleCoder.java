/*
 * Encodes JPEG-LS samples through the codec inherited from JpegLsCodec, which must be a
 * BitStreamEncoder because it is cast to one. decodeSample codes one sample in regular mode with a
 * residual context's Golomb parameter and bias. decodeRun and decodeRunMulti measure a run of
 * samples matching the left neighbour, code its length through encodeRunPixels and runLengthTable,
 * then code the interrupting sample with codeResidual and a run context. The reconstructed values
 * are returned or stored in the line buffer, and encodeMappedValue writes each residual as a
 * length-limited Golomb code.
 */
package com.belvovio.metadata.internal.c.a.i.internal.jpegls;

import com.belvovio.metadata.internal.c.a.i.internal.diagnostics.Log;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;

public class JpegLsSampleCoder extends JpegLsCodec {


    public JpegLsSampleCoder(ContextModel model, ScanParameters parameters, ScanCodec codec) {
        super(model, parameters, codec);
    }

    @Override
    protected int decodeSample(int context, int pixElement2, int prediction) {
        // The residual context is chosen by quantizing the context value with its bit length; k is
        // that context's Golomb parameter.
        int bitCount = MathUtil.bitLength(context);
        ResidualContext rctx = residualContexts[quantize(context, bitCount)];
        int k = rctx.getK();

        int corrector = rctx.getBias();

        corrector = quantize(corrector, bitCount);
        // The context bias, quantized the same way, corrects the prediction before the context
        // model's reduce is applied.
        prediction += corrector;
        prediction = getContextModel().reduce(prediction);

        // Residual of the actual sample against the corrected prediction, quantized, then mapped
        // by the context model.
        int error = pixElement2 - prediction;
        error = quantize(error, bitCount);
        error = getContextModel().toMapped(error);

        // The written value is the context's correction for k OR near, XORed with the error and
        // remapped by mapErrorValue; the model's range is passed as the length limit.
        encodeMappedValue(k, mapErrorValue(rctx.getCorrection(k | getContextModel().getNear()) ^ error), getContextModel().getRange());
        // Context statistics change only after the value is written.
        rctx.update(error, getContextModel().getNear(), getContextModel().getResetThreshold());
        // This value, rebuilt from the prediction and the quantized error rather than taken from
        // the input, is what gets returned.
        int reconstructed = getContextModel().fromMapped(prediction, quantize(error, bitCount));

        Log.check(getContextModel().isSameValue(reconstructed, pixElement2), "The reconstructed pixel is not equal to actual pixel.");
        return reconstructed;
    }

    @Override
    protected int decodeRun(int componentIndex, byte[] buffer, int offset) {
        // Samples left in this component's line: its shiftX entry minus offset.
        int pixCount = parameters.getShiftX()[componentIndex] - offset;
        int index = getCurrentLineOffset() + offset;
        int upIndex = getPreviousLineOffset() + offset;

        // ra is the left neighbour; matching samples are overwritten with it, so the buffer holds
        // the coded values.
        byte ra = buffer[index - 1];
        int runHits = 0;
        // Stops at the first sample not matching ra, or at the line end: with ra 100 and samples
        // 100, 100, 97 where 97 does not match, runHits is 2.
        while (getContextModel().isSameValue(buffer[index + runHits] & 0xFF, ra & 0xFF)) {
            buffer[index + runHits] = ra;
            if (++runHits == pixCount)
                break;
        }

        // A run that reaches the line end has no interrupting sample.
        boolean allSamePixels = runHits == pixCount;
        encodeRunPixels(runHits, allSamePixels);

        if (allSamePixels)
            return runHits;

        int ix = index + runHits;
        // rb is the sample above the interrupting one; codeResidual returns its reconstructed
        // value.
        int rb = buffer[upIndex + runHits] & 0xFF;
        buffer[ix] = (byte) codeResidual(buffer[ix] & 0xFF, ra & 0xFF, rb);
        // After an interrupted run the run index steps back once; the result counts the run plus
        // the interrupting sample.
        decrementRunIndex();
        return runHits + 1;
    }

    @Override
    protected int decodeRunMulti(byte[][] buffer, int offset) {
        // Same scheme as decodeRun, but across every component at once, with xScale as the line
        // length.
        int pixCount = parameters.getXScale() - offset;
        int index = getCurrentLineOffset() + offset;
        int upIndex = getPreviousLineOffset() + offset;

        int runHits = 0;
        int numberOfComponents = parameters.getComponentCount();
        do {
            boolean allSame = true;
            ContextModel contextModel = getContextModel();
            for (int i = 0; i < numberOfComponents; i++) {
                byte[] buf = buffer[i];
                byte ra = buf[index - 1];
                // A position joins the run only if every component matches its own left neighbour;
                // index - 1 stays fixed, so ra is the same for the whole run.
                if (!contextModel.isSameValue(buf[index + runHits] & 0xFF, ra & 0xFF)) {
                    allSame = false;
                    break;
                }
            }

            if (!allSame)
                break;

            for (int i = 0; i < numberOfComponents; i++) {
                byte[] buf = buffer[i];
                buf[index + runHits] = buf[index - 1];
            }

            if (++runHits == pixCount)
                break;
        }
        while (true);

        boolean allSamePixels = runHits == pixCount;
        encodeRunPixels(runHits, allSamePixels);

        if (allSamePixels)
            return runHits;

        int ix = index + runHits;
        // Each component's interrupting sample is coded separately, but the run index steps back
        // only once.
        for (int i = 0; i < numberOfComponents; i++) {
            byte[] buf = buffer[i];
            byte ra = buf[index - 1];
            int rb = buf[upIndex + runHits] & 0xFF;

            buf[ix] = (byte) codeResidual(buf[ix] & 0xFF, ra & 0xFF, rb);
        }

        decrementRunIndex();

        return runHits + 1;
    }

    // Writes a 1 bit per full run segment, then the length of the remainder.
    private void encodeRunPixels(int pixelCount, boolean endOfLine) {
        BitStreamEncoder encoder = (BitStreamEncoder) codec;
        // Each full segment of 2^entry pixels writes a 1 and advances the run index: with entry 2,
        // 6 pixels write one 1 and leave 2 for the next entry.
        while (pixelCount >= (1 << runLengthTable[getRunIndex()])) {
            encoder.writeOnes(1);
            pixelCount = pixelCount - (1 << runLengthTable[getRunIndex()]);
            incrementRunIndex();
        }

        // At the line end a leftover partial segment takes one more 1 and no length.
        if (endOfLine) {
            if (pixelCount > 0)
                encoder.writeOnes(1);
        } else {
            // Otherwise the leftover, below 2^entry, goes in entry + 1 bits, so its leading 0 ends
            // the run of 1s.
            encoder.writeBits(pixelCount, runLengthTable[getRunIndex()] + 1);
        }
    }

    private int codeResidual(int x, int ra, int rb) {
        int error;
        byte type;

        ContextModel contextModel = getContextModel();
        // Two interruption types. When stride is 2, or ra and rb differ by more than near, the
        // sample is predicted from rb with the sign flipped by sign(rb - ra), using run context 0;
        // for ra 10, rb 20 and near 0 the error is toMapped((x - 20) * 1). Otherwise it is
        // predicted from ra using context 1, and either way the reconstructed sample is returned.
        if (parameters.getStride() == 2 || MathHelper.abs(ra - rb) > contextModel.getNear()) {
            error = contextModel.toMapped((x - rb) * MathUtil.sign(rb - ra));

            type = 0;
            codeErrorValue(runContexts[type], error);
            return contextModel.fromMapped(rb, error * MathUtil.sign(rb - ra));
        }

        error = contextModel.toMapped(x - ra);
        type = 1;
        codeErrorValue(runContexts[type], error);
        return contextModel.fromMapped(ra, error);
    }

    private void codeErrorValue(RunModeContext context, int error) {
        int k = context.getK();
        // The mapped value is 2|error| minus the run type minus the context's computeMappedError
        // term; the check confirms that computeErrVal inverts it.
        int predictedErrVal = context.computeMappedError(error, k);
        int mappedErrVal = 2 * MathHelper.abs(error) - context.getRunType() - predictedErrVal;
        Log.check(error == context.computeErrVal(mappedErrVal + context.getRunType(), k), "The condition errVal == ctx.ComputeErrVal(emErrVal + ctx.RItype, k) is violated.");

        // The length limit passed on is reduced by the current run-length entry plus one.
        encodeMappedValue(k, mappedErrVal, getContextModel().getRange() - runLengthTable[getRunIndex()] - 1);
        context.update(error, mappedErrVal);
    }

    private void encodeMappedValue(int k, int mappedError, int limit) {
        BitStreamEncoder encoder = (BitStreamEncoder) codec;
        // highBits is the unary part: k 2 and mappedError 13 give 3, written as 0001 and followed
        // by the low bits 01.
        int highBits = mappedError >> k;

        // Quotients at or above this threshold take the escape code instead.
        int quotientBits = limit - getContextModel().getLimit() - 1;
        if (highBits < quotientBits) {
            // writeBits takes fewer than 32 bits, so a long unary prefix first writes half of its
            // zeros separately.
            if (highBits + 1 > 31) {
                encoder.writeBits(0, highBits / 2);
                highBits -= highBits / 2;
            }

            encoder.writeBits(1, highBits + 1);
            encoder.writeBits(mappedError & ((1 << k) - 1), k);
        } else {
            // Escape code: limit - getLimit() bits of zeros ending in a 1, split in two when
            // longer than 31, then mappedError - 1 in getLimit() bits.
            if (limit - getContextModel().getLimit() > 31) {
                encoder.writeBits(0, 31);
                encoder.writeBits(1, limit - getContextModel().getLimit() - 31);
            } else
                encoder.writeBits(1, limit - getContextModel().getLimit());

            encoder.writeBits((mappedError - 1) & ((1 << getContextModel().getLimit()) - 1), getContextModel().getLimit());
        }
    }
}
