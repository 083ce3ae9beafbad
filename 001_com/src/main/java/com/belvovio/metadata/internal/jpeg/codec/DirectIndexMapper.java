/*
 * Index mapper for exact coding. isWithin requires equality, wrapIndex sign-extends the low
 * getCount() bits of a difference, combineIndex masks a sum with getMask(), and clampToRange
 * forces a value into [0, mask]. The constructor sets step 0 and derives the size, offset and a
 * limit of 64 from the precision.
 */
package com.belvovio.metadata.internal.jpeg.codec;

import com.belvovio.metadata.internal.arrays.MathUtils;

public class DirectIndexMapper extends IndexMapper
{
    public DirectIndexMapper(int precision)
    {
        this.setStep(0);
        this.setBits(precision);
        this.setShift(precision);
        this.setCount(1 << this.getCount());
        this.setSize(this.getPeriod() - 1);
        this.setOffset(2 * (precision + MathUtils.max(8, precision)));
        this.setLimit(64);
    }

    @Override
    public int toIndex(int diff)
    {
        return this.wrapIndex(diff);
    }

    @Override
    public boolean isWithin(int x, int y)
    {
        return x == y;
    }

    @Override
    public int wrapIndex(int diff)
    {
        // Sign-extends the low getCount() bits; for example, with 8, a difference of 200 becomes
        // -56.
        return (diff << (32 - this.getCount())) >> (32 - this.getCount());
    }

    @Override
    public int combineIndex(int current, int bias)
    {
        return this.getMask() & (current + bias);
    }

    @Override
    public int clampToRange(int position)
    {
        // Values already inside the mask are kept, negatives become 0, and larger values become
        // the mask. For example, with mask 255, -3 gives 0 and 300 gives 255.
        return ((position & this.getMask()) == position) ? position : ((~(position >> 31)) & this.getMask());
    }
}
