/*
 * Index mapper for near-lossless coding with a tolerance radius. quotient divides differences by
 * 2r+1 with rounding, wrapIndex folds the result into a range centred on zero, combineIndex scales
 * an index back up and adds it to a position, and normalizeIndex wraps and clamps the sum into the
 * sample range. isWithin accepts values within the radius of a baseline.
 */
package com.belvovio.metadata.internal.jpeg.codec;

import com.belvovio.metadata.internal.arrays.MathUtils;

public class ModularIndexMapper extends IndexMapper
{
    public ModularIndexMapper(int peakValue, int step)
    {
        // Defaults the limit to 64, the same limit DirectIndexMapper uses.
        this(peakValue, step, 64);
    }

    public ModularIndexMapper(int peakValue, int step, int threshold)
    {
        this.setSize(peakValue);
        // The number of quantized levels. For example, peak 255 with step 2 gives (255+4)/5+1 =
        // 52.
        this.setCount((peakValue + 2 * step) / (2 * step + 1) + 1);
        this.setStep(step);
        this.setShift(ceilLog2(this.getPeriod()));
        this.setBits(ceilLog2(peakValue));
        this.setOffset(2 * (ceilLog2(peakValue) + MathUtils.max(8, ceilLog2(peakValue))));
        this.setLimit(threshold);
    }

    @Override
    public int toIndex(int value)
    {
        return this.wrapIndex(this.quotient(value));
    }

    @Override
    public int combineIndex(int currentPosition, int offset)
    {
        return this.normalizeIndex(currentPosition + this.scale(offset));
    }

    @Override
    public boolean isWithin(int value, int baseline)
    {
        return MathUtils.abs(value - baseline) <= this.getRadius();
    }

    @Override
    public int clampToRange(int value)
    {
        return ((value & this.getMask()) == value) ? value : ((~(value >> 31)) & this.getMask());
    }

    @Override
    public int wrapIndex(int index)
    {
        if (index < 0)
        {
            index += this.getPeriod();
        }
        // Folds the index into the period's signed half-range. For example, with period 52, 30
        // becomes -22, and -5 becomes 47 and then -5 again.
        if (index >= (this.getPeriod() + 1) / 2)
        {
            index -= this.getPeriod();
        }
        return index;
    }

    private int quotient(int diff)
    {
        // For example, with radius 2, a difference of 7 gives 9/5 = 1 and a difference of -7 gives
        // -9/5 = -1.
        if (diff > 0)
        {
            // Round the quotient.
            return (diff + this.getRadius()) / (2 * this.getRadius() + 1);
        }
        else
        {
            // Mirror image of the branch above, so the mapping stays symmetric.
            return -(-diff + this.getRadius()) / (2 * this.getRadius() + 1);
        }
    }

    private int scale(int index)
    {
        return index * (2 * this.getRadius() + 1);
    }

    private int normalizeIndex(int index)
    {
        // Sums that fall outside [-r, mask+r] are shifted by a whole period of scaled steps, then
        // clamped.
        if (index < -this.getRadius())
        {
            index += this.getPeriod() * (2 * this.getRadius() + 1);
        }
        else if (index > this.getMask() + this.getRadius())
        {
            index -= this.getPeriod() * (2 * this.getRadius() + 1);
        }
        return this.clampToRange(index);
    }
}
