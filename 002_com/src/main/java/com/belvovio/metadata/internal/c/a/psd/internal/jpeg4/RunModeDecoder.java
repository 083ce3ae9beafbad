package com.belvovio.metadata.internal.c.a.psd.internal.jpeg4;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.diagnostics.AssertionHelper;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.system.MathUtil;

/// <summary>
/// Encodes samples into the output bit stream.
/// </summary>
public class RunModeDecoder extends ScanCodec {
    /// <summary>
    /// Initializes a new instance of the <see cref="RunModeDecoder"/> class.
    /// </summary>
    /// <param name="input">The coding parameters.</param>
    /// <param name="info">The frame parameters.</param>
    /// <param name="rm">The bit stream.</param>
    public RunModeDecoder(MemoryStream input, ModuleContext info, Cell rm) {
        super(input, info, rm);
    }

    /// <inheritdoc/>
    @Override
    protected int predictValue(int k, int aInit, int bInit) {
        // Determines the index of the component and contexts.
        int s = QrSymbol.getSign(k);
        // Sign folding must match predictValue in RegularModeDecoder, which reverses these steps.
        int cInt = negateIfNegative(k, s);

        com.belvovio.metadata.internal.imaging.formats.psd.internal.jpeg4.Component ctx = contexts[cInt];

        int ctxIndex = ctx.getGolombParameter();

        // Predicts the pixel value.
        int px = getFrameParams().correctPrediction(bInit + negateIfNegative(ctx.getBias(), s));

        // Computes the error value.
        int errVal = getFrameParams().quantizeError(negateIfNegative(aInit - px, s));

        // Encodes the error value and updates the context.
        writeGolombCode(ctxIndex, mapSignedValue(ctx.getErrorCorrection(ctxIndex | getFrameParams().getNear()) ^ errVal),
            getFrameParams().getLimit());
        // Updated with the uncorrected error, which is the same value the decoder passes to
        // ctx.update.
        ctx.update(errVal, getFrameParams().getNear(), getFrameParams().getReset());

        // Reconstructs the value.
        int value = getFrameParams().reconstruct(px, negateIfNegative(errVal, s));

        // Check if value is calculated correctly.
        AssertionHelper.check(getFrameParams().isNear(value, aInit),
            "The reconstructed pixel is not equal to actual pixel.");

        return value;
    }

    /// <inheritdoc/>
    @Override
    protected int skipZeroRun(int k, byte[] row, int xPos) {
        int maxRunLength = geometry.getComponentWidths()[k] - xPos;

        int curRowBaseX = getCurRowBase() + xPos;
        int prevRowBaseX = getPrevRowBase() + xPos;

        // Gets the left sample.
        byte ra = row[curRowBaseX - 1];

        int runLength = 0;

        // Skips the run.
        while (getFrameParams().isNear(row[curRowBaseX + runLength] & 0xff,
            ra & 0xff)) {
            row[curRowBaseX + runLength] = ra;
            runLength++;

            // Stops when run is at the end of a row:
            if (runLength == maxRunLength) {
                break;
            }
        }

        boolean endOfLine = (runLength == maxRunLength);

        // Encodes the run length.
        encodeRunLength(runLength, endOfLine);

        // In case if run is complete or run is at the end exits from run.
        if (endOfLine) {
            // A run reaching the row end gets no interruption sample and no run index decrement,
            // as in the decoder.
            return runLength;
        }

        // Reconstruct next pixel.
        byte rb = row[prevRowBaseX + runLength];
        // The interruption sample is encoded and replaced by its reconstruction.
        row[curRowBaseX + runLength] = (byte) encodeSample(
            row[curRowBaseX + runLength] & 0xff, ra & 0xff, rb & 0xff);
        decrementRunIndex();

        return runLength + 1;
    }

    /// <inheritdoc/>
    @Override
    protected int skipZeroRunPlanar(byte[][] rows, int xPos) {
        int maxRunLength = geometry.getWidth() - xPos;

        int curRowBaseX = getCurRowBase() + xPos;
        int prevRowBaseX = getPrevRowBase() + xPos;

        // Skips the run.
        int runLength = 0;
        int ncomp = geometry.getComponentCount();

        while (true) {
            boolean skipScan = true;
            MemoryStream frameInfo = getFrameParams();

            for (int k = 0; k < ncomp; k++) {
                byte[] tileRow = rows[k];
                byte ra = tileRow[curRowBaseX - 1];

                // The run continues only while every component is near its own left neighbour.
                if (frameInfo.isNear(tileRow[curRowBaseX + runLength] & 0xff,
                    ra & 0xff)) {
                    continue;
                } else {
                    skipScan = false;
                    break;
                }
            }

            if (skipScan) {
                // Writes the sample.
                for (int k = 0; k < ncomp; k++) {
                    byte[] tileRow = rows[k];
                    tileRow[curRowBaseX + runLength] = tileRow[curRowBaseX - 1];
                }

                runLength++;

                // Stops when run is at the end of a row:
                if (runLength == maxRunLength) {
                    break;
                }
            } else {
                // Stops when run is complete.
                break;
            }
        }

        boolean endOfLine = (runLength == maxRunLength);

        // Encodes the run length.
        encodeRunLength(runLength, endOfLine);

        // In case if run is complete or run is at the end exits from run.
        if (endOfLine) {
            return runLength;
        }

        // Reconstruct next pixel.
        for (int k = 0; k < ncomp; k++) {
            byte[] tileRow = rows[k];

            byte ra = tileRow[curRowBaseX - 1];
            byte rb = tileRow[prevRowBaseX + runLength];

            tileRow[curRowBaseX + runLength] = (byte) encodeSample(
                tileRow[curRowBaseX + runLength] & 0xff, ra & 0xff,
                rb & 0xff);
        }

        decrementRunIndex();

        return runLength + 1;
    }

    /// <summary>
    /// Encodes runLength data.
    /// </summary>
    /// <param name="runLength">The count of symbols in run.</param>
    /// <param name="endOfLine">Indicated whether the run is ended.</param>
    private void encodeRunLength(int runLength, boolean endOfLine) {
        BitWriter output = (BitWriter) rowWriter;

        // Writes a 1 for each full segment of 2^J samples and moves to the next run index after
        // each one.
        while (runLength >= (1 << levelIndexTable[getRunIndex()])) {
            output.writeOnes(1);

            runLength -= (1 << levelIndexTable[getRunIndex()]);

            incrementRunIndex();
        }

        if (endOfLine) {
            // Write a one bit for the incomplete run at the end of the line.
            if (runLength > 0) {
                // A partial run at the row end is marked by a single 1 with no length; the decoder
                // clips it to the remaining width.
                output.writeOnes(1);
            }
        } else {
            // Write zero bit plus binary sequence to indicate end of input run
            // in this row segment.
            output.writeBits(runLength, levelIndexTable[getRunIndex()] + 1);
        }
    }

    /// <summary>
    /// Encodes sample in the run mode.
    /// </summary>
    /// <param name="rx">The value of the sample.</param>
    /// <param name="ra">The value of the sample at the left side.</param>
    /// <param name="rb">The value of the sample at the above.</param>
    /// <returns>The encoded value.</returns>
    private int encodeSample(int rx, int ra, int rb) {
        MemoryStream frameInfo = getFrameParams();
        int px;
        int errVal;

        // This branch choice has to match decodeContextByte.
        if ((geometry.getInterleaveMode() == 2) ||
            (MathUtil.abs(ra - rb) > frameInfo.getNear())) {
            // Computes the error value.
            errVal = rx - rb;
            errVal = frameInfo.quantizeError(errVal * QrSymbol.getSignFactor(rb - ra));

            // Encodes the error value and reconstructs the value.
            encodeGolombValue(runContexts[0], errVal);
            px = frameInfo.reconstruct(rb, errVal * QrSymbol.getSignFactor(rb - ra));
        } else {
            // Computes the error value.
            errVal = rx - ra;
            errVal = frameInfo.quantizeError(errVal);

            // Encodes the error value and reconstructs the value.
            encodeGolombValue(runContexts[1], errVal);
            px = frameInfo.reconstruct(ra, errVal);
        }

        return px;
    }

    /// <summary>
    /// Encodes the golomb value for run mode pixels.
    /// </summary>
    /// <param name="ctx">The context model.</param>
    /// <param name="value">The error value.</param>
    private void encodeGolombValue(Image2 ctx, int value) {
        int k = ctx.getGolombParameter();
        int emErrVal = ctx.computeMap(value, k);
        // The decoder adds the run interruption type back before calling computeErrorValue.
        int errVal = 2 * MathUtil.abs(value) - ctx.getRunInterruptionType() - emErrVal;

        // Checks that the decoder-side mapping gives back the original error.
        AssertionHelper.check(value == ctx.computeErrorValue(
            errVal + ctx.getRunInterruptionType(), k),
            "The condition errVal == ctx.ComputeErrVal(emErrVal + ctx.RItype, k) is violated.");
        // The limit is reduced by J + 1, the same as in decodeGolombValue.
        writeGolombCode(k, errVal, getFrameParams().getLimit() - levelIndexTable[getRunIndex()] - 1);
        ctx.update(value, errVal);
    }

    /// <summary>
    /// Writes golomb code.
    /// </summary>
    /// <param name="k">The Golomb parameter.</param>
    /// <param name="value">The error value.</param>
    /// <param name="limit">The limit for unary part of code.</param>
    private void writeGolombCode(int k, int value, int limit) {
        BitWriter output = (BitWriter) rowWriter;

        // Splits the lower and higher bits.
        int highBits = value >> k;

        // Lower bits will be encoded using binary encoding.
        if (highBits < limit - getFrameParams().getQbpp() - 1) {
            // writeBits takes fewer than 32 bits. Example: highBits = 40 writes 20 zeros, then 20
            // zeros and a one.
            if (highBits + 1 > 31) {
                output.writeBits(0, highBits / 2);

                highBits -= highBits / 2;
            }

            output.writeBits(1, highBits + 1);
            // With k = 0 this writes nothing; writeBits accepts a count of 0.
            output.writeBits(value & ((1 << k) - 1), k);
        } else {
            // Escape code: limit - qbpp - 1 zeros and a one, split when longer than 31 bits.
            if (limit - getFrameParams().getQbpp() > 31) {
                output.writeBits(0, 31);
                output.writeBits(1, limit - getFrameParams().getQbpp() - 31);
            } else {
                output.writeBits(1, limit - getFrameParams().getQbpp());
            }

            // value - 1 in qbpp bits; contextIndex adds the 1 back.
            output.writeBits(value - 1 & ((1 << getFrameParams().getQbpp()) - 1),
                getFrameParams().getQbpp());
        }
    }
}
