/*
 * Encodes samples even though its overridden hooks are named decode. Each hook reads the original
 * values, writes codes through the source, which must be a BitStreamWriter, and stores the
 * reconstructed value back into the row. decodeRow works on one component and decodeColumns on all
 * components together. Each counts a run of samples within the mapper's tolerance of the left
 * neighbour, writes the run with encodeRunLength, then codes the sample that broke the run through
 * decodeContext, encodeWithTable and encodeBits. The run index kept by the superclass (getRun,
 * incrementRun, decrementRun) selects BUCKET_INDEX entries across calls.
 */
package com.belvovio.metadata.internal.jpeg.codec;

import com.belvovio.metadata.internal.arrays.MathUtils;

public class ContextModelCoder extends PredictiveCodec
{
    public ContextModelCoder(IndexMapper bitState, CodecParameters header, StreamCoder coder)
    {
        super(bitState, header, coder);
    }

    @Override
    protected int decodeSymbol(int index, int baseValue, int prediction)
    {
        int bits = BitMath.bitLength(index);
        ContextModel contextModel = this.contexts[this.contextIndex(index, bits)];
        int bitCount = contextModel.getShift();
        // The prediction is corrected by the context model's state and clamped into the sample
        // range.
        int ctx = this.getBitState().clampToRange(prediction + this.contextIndex(contextModel.getState(), bits));
        // The residual of the actual value against the corrected prediction, mapped through the
        // index mapper.
        int val = this.getBitState().toIndex(this.contextIndex(baseValue - ctx, bits));
        this.encodeBits(bitCount, this.mapValue(contextModel.mix(bitCount | this.getBitState().getRadius()) ^ val), this.getBitState().getMaxBits());
        // The model is updated with the residual it just coded, so later samples in this context
        // see it.
        contextModel.update(val, this.getBitState().getRadius(), this.getBitState().getExtra());
        // Returns the reconstructed value, not the input, so later predictions use the same values
        // a decoder would.
        return this.getBitState().combineIndex(ctx, this.contextIndex(val, bits));
    }

    @Override
    protected int decodeRow(int component, byte[] bits, int start)
    {
        // The samples left in this component's row from start on; index-1 must hold the sample to
        // the left.
        int count = this.header.getItemsA()[component] - start;
        int index = this.getCurRowOffset() + start;
        int curr = this.getPrevRowOffset() + start;
        byte result = bits[index - 1];
        int runLength = 0;

        // Run samples are overwritten with the left value, so near-equal values become the exact
        // values a decoder rebuilds.
        while (this.getBitState().isWithin(bits[index + runLength] & 0xFF, result & 0xFF))
        {
            bits[index + runLength] = result;
            if (++runLength == count)
            {
                break;
            }
        }

        // The flag is true when the run reached the end of the row, which changes how the
        // remainder is written.
        this.encodeRunLength(runLength, runLength == count);
        if (runLength == count)
        {
            return runLength;
        }

        // The breaking sample is coded from its left neighbour and the sample above, and replaced
        // by its reconstruction.
        bits[index + runLength] = (byte)this.decodeContext(bits[index + runLength] & 0xFF, result & 0xFF, bits[curr + runLength] & 0xFF);
        this.decrementRun();
        // Counts the breaking sample too; for example, 10 remaining and a run of 3 returns 4.
        return runLength + 1;
    }

    @Override
    protected int decodeColumns(byte[][] rows, int start)
    {
        int count = this.header.getWidth() - start;
        int index = this.getCurRowOffset() + start;
        int curr = this.getPrevRowOffset() + start;
        int runLength = 0;

        do
        {
            boolean matches = true;
            IndexMapper bitState = this.getBitState();

            // The run continues only while every component stays within tolerance of its own left
            // sample.
            for (int i = 0; i < this.header.getCount(); i++)
            {
                byte[] buffer = rows[i];
                byte result = buffer[index - 1];
                if (!bitState.isWithin(buffer[index + runLength] & 0xFF, result & 0xFF))
                {
                    matches = false;
                    break;
                }
            }

            if (!matches)
            {
                break;
            }

            // A matching position copies the left value into every component.
            for (int j = 0; j < this.header.getCount(); j++)
            {
                byte[] row = rows[j];
                row[index + runLength] = row[index - 1];
            }
        }
        while (++runLength != count);

        this.encodeRunLength(runLength, runLength == count);
        if (runLength == count)
        {
            return runLength;
        }

        // Each component's breaking sample is coded separately against its own left and above
        // samples.
        for (int j = 0; j < this.header.getCount(); j++)
        {
            byte[] row = rows[j];
            byte previous = row[index - 1];
            row[index + runLength] = (byte)this.decodeContext(row[index + runLength] & 0xFF, previous & 0xFF, row[curr + runLength] & 0xFF);
        }

        this.decrementRun();
        return runLength + 1;
    }

    private void encodeRunLength(int completedPixels, boolean completedLine)
    {
        BitStreamWriter coder = (BitStreamWriter)this.source;
        // Each full bucket of 2^BUCKET_INDEX[run] samples writes one 1 bit and advances the run
        // index. For example, with entry 2, a run of 5 writes a 1 for 4 samples and leaves 1.
        while (completedPixels >= (1 << BUCKET_INDEX[this.getRun()]))
        {
            coder.writeBits(1);
            completedPixels -= (1 << BUCKET_INDEX[this.getRun()]);
            this.incrementRun();
        }

        if (completedLine)
        {
            // At the end of a row, a partial bucket costs one more 1 bit and no length.
            if (completedPixels > 0)
            {
                coder.writeBits(1);
            }
        }
        else
        {
            // Mid-row, the remainder is below 2^entry, so writing it in entry+1 bits begins with a
            // 0 terminator. For example, entry 2 and remainder 1 writes 001.
            coder.writeBitsCount(completedPixels, BUCKET_INDEX[this.getRun()] + 1);
        }
    }

    private int decodeContext(int pixel, int curr, int prev)
    {
        IndexMapper bitState = this.getBitState();
        // Except in sample-interleaved mode, when left and above differ by at most the radius, the
        // left value predicts with model 1; otherwise the above value predicts with model 0.
        if ((this.header.getBits() != 2) && MathUtils.abs(curr - prev) <= bitState.getRadius())
        {
            int error = bitState.toIndex(pixel - curr);
            this.encodeWithTable(this.golombModels[1], error);
            return bitState.combineIndex(curr, error);
        }

        // The residual is multiplied by BitMath.signFactor(prev - curr) before coding, and again
        // on reconstruction, so both sides use the same sign.
        int error = bitState.toIndex((pixel - prev) * BitMath.signFactor(prev - curr));
        this.encodeWithTable(this.golombModels[0], error);
        return bitState.combineIndex(prev, error * BitMath.signFactor(prev - curr));
    }

    private void encodeWithTable(GolombModel contextMatrix, int value)
    {
        int bitCount = contextMatrix.getShift();
        int count = contextMatrix.countFor(value, bitCount);
        // Folds the signed residual into a non-negative number using twice its magnitude, less the
        // model's step and count.
        int remaining = 2 * MathUtils.abs(value) - contextMatrix.getStep() - count;
        // The code-length limit shrinks by the current run bucket entry plus one.
        this.encodeBits(bitCount, remaining, this.getBitState().getMaxBits() - BUCKET_INDEX[this.getRun()] - 1);
        contextMatrix.update(value, remaining);
    }

    private void encodeBits(int bitCount, int remaining, int limit)
    {
        BitStreamWriter bin = (BitStreamWriter)this.source;
        // The high part is written in unary and the low bitCount bits plainly.
        int rem = remaining >> bitCount;
        if (rem < limit - this.getBitState().getBitCount() - 1)
        {
            // writeBitsCount takes at most 31 bits per call, so a long unary prefix is split into
            // two runs of zeros.
            if (rem + 1 > 31)
            {
                bin.writeBitsCount(0, rem / 2);
                rem -= rem / 2;
            }

            // Writes rem zeros followed by a terminating 1.
            bin.writeBitsCount(1, rem + 1);
            bin.writeBitsCount(remaining & (1 << bitCount) - 1, bitCount);
        }
        else
        {
            // Escape code: limit-q-1 zeros and a 1 (q being the mapper's bit count), then
            // remaining-1 in q bits. Zero runs past 31 are again split.
            if (limit - this.getBitState().getBitCount() > 31)
            {
                bin.writeBitsCount(0, 31);
                bin.writeBitsCount(1, limit - this.getBitState().getBitCount() - 31);
            }
            else
            {
                bin.writeBitsCount(1, limit - this.getBitState().getBitCount());
            }

            bin.writeBitsCount((remaining - 1) & (1 << this.getBitState().getBitCount()) - 1, this.getBitState().getBitCount());
        }
    }
}
