/*
 * Gives typed access to a levels adjustment stored as five big-endian 16-bit values inside a
 * caller-supplied byte array: input shadow at offset 0, input highlight at 2, output shadow at 4,
 * output highlight at 6 and midtone at 8. Getters decode straight from the array, and setters
 * validate, write back into it and then fire a change notification through changeNotifier, which
 * relays to every listener in changeEvent. No copy is kept, so the array passed in and the one
 * getData returns are the same storage.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeEventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.IntegerCollection;

/**
 Levels Adjustment
 */
public class LevelsAdjustment {
    /**
     * Must hold at least 10 bytes, because the accessors read offsets 0 through 9.
     */
    private final byte[] levelsData;

    ChangeListener<ChangeEventArgs> changeNotifier;
    /**
     * Constructing this collection runs its initializer, which sets changeNotifier to a relay over
     * this same collection; that happens during field initialization, before the constructor body
     * runs, so notifications work from the start.
     */
    final IntegerCollection<ChangeListener<ChangeEventArgs>> changeEvent = new IntegerCollection<ChangeListener<ChangeEventArgs>>() {
        {
            changeNotifier = new LevelsChangeRelay(this);
        }
    };

    /**
     Initializes the LevelsAdjustment.
     */
    public LevelsAdjustment(byte[] levelsData) {
        this.levelsData = levelsData;
    }

    /**
     Input Shadow Level (0-255)
     */
    public final short getInputShadow() {
        return BigEndianConverter.readInt16(this.levelsData, 0);
    }

    public final void setInputShadow(short value) {
        // An unchanged value returns before any validation or notification, so listeners hear only
        // real changes.
        if (value == this.getInputShadow())
            return;

        validateLevel(value);

        // Shadow must stay at least 2 below highlight: with highlight 255 the largest accepted
        // shadow is 253, and 254 throws.
        if (value > this.getInputHighlight() - 2)
            throw new ArgumentOutOfRangeException(StringHelper.concatAll(new String[]{
                    "Input Shadow Level can be set only in range from 0 to ",
                    IntFormatter.format(this.getInputHighlight() - 2)}));

        System.arraycopy(BigEndianConverter.toBytes(value), 0, this.levelsData,
                0, 2);
        //notify only if values were actually changed.
        notifyChanged();
    }

    /**
     Input Highlight Level (0x0 - 0xFF)
     */
    public final short getInputHighlight() {
        return BigEndianConverter.readInt16(this.levelsData, 2);
    }

    public final void setInputHighlight(short value) {
        if (value == this.getInputHighlight())
            return;

        validateLevel(value);

        // Mirror of the shadow rule: with shadow 10 the smallest accepted highlight is 12.
        if (value < this.getInputShadow() + 2)
            throw new ArgumentOutOfRangeException(StringHelper.concatAll(new String[]{
                    "Input Highlight Level can be set only in range from ",
                    IntFormatter.format(this.getInputShadow() + 2), " to 255"}));

        System.arraycopy(BigEndianConverter.toBytes(value), 0, this.levelsData,
                2, 2);
        notifyChanged();
    }

    /**
     Input Midtone Level (0.01 - 9.99)
     */
    public final float getMidtone() {
        // The stored short is in hundredths: a stored 125 reads as 1.25.
        return this.getMidtoneValue() / (float) 100;
    }

    public final void setMidtone(float value) {
        if (value < 0.01f || value > 9.99f)
            throw new ArgumentOutOfRangeException(
                    "Input Midtone Level can be set only in range from 0.01 to 9.99");

        // Rounds to hundredths before storing, so 1.234 becomes 123; the short setter then applies
        // its own 1 to 999 check and its own unchanged-value test.
        this.setMidtoneValue((short) (int) MathUtils.round(value * 100));
    }

    /**
     Output Shadow Level (0x0 - 0xFF)
     */
    public final short getOutputShadow() {
        return BigEndianConverter.readInt16(this.levelsData, 4);
    }

    public final void setOutputShadow(short value) {
        if (value == this.getOutputShadow())
            return;

        validateLevel(value);

        // Same 2-step gap as the input pair, checked against the current output highlight.
        if (value > this.getOutputHighlight() - 2)
            throw new ArgumentOutOfRangeException(StringHelper.concatAll(new String[]{
                    "Output Shadow Level can be set only in range from 0 to ",
                    IntFormatter.format(this.getOutputHighlight() - 2)}));

        System.arraycopy(BigEndianConverter.toBytes(value), 0, this.levelsData,
                4, 2);
        notifyChanged();
    }

    /**
     Output Highlight Level (0x0 - 0xFF)
     */
    public final short getOutputHighlight() {
        return BigEndianConverter.readInt16(this.levelsData, 6);
    }

    public final void setOutputHighlight(short value) {
        if (value == this.getOutputHighlight())
            return;

        validateLevel(value);

        if (value < this.getOutputShadow() + 2)
            throw new ArgumentOutOfRangeException(StringHelper.concatAll(new String[]{
                    "Output Highlight Level can be set only in range from ",
                    IntFormatter.format(this.getOutputShadow() + 2), " to 255"}));

        System.arraycopy(BigEndianConverter.toBytes(value), 0, this.levelsData,
                6, 2);
        notifyChanged();
    }

    public final short getMidtoneValue() {
        return BigEndianConverter.readInt16(this.levelsData, 8);
    }

    public final void setMidtoneValue(short value) {
        if (value == this.getMidtoneValue())
            return;

        // The equality test comes before this range check, so setting the value already stored
        // never throws, even when that value is out of range.
        if (value < 1 || value > 999)
            throw new ArgumentOutOfRangeException(
                    "Input Midtone Level can be set only in range from 1 to 999");

        System.arraycopy(BigEndianConverter.toBytes(value), 0, this.levelsData,
                8, 2);
        notifyChanged();
    }

    /**
     Gets the levels data buffer.
     */
    public final byte[] getData() {
        return this.levelsData;
    }

    private void notifyChanged() {
        // Copied to a local so the null check and the call see the same reference.
        ChangeListener<ChangeEventArgs> notifier = this.changeNotifier;
        if (notifier != null) {
            notifier.invoke(this, ChangeEventArgs.Empty);
        }
    }

    /**
     * Shared 0 to 255 check for the four level setters; it runs before the pairwise gap check, so
     * an out-of-range value gets this message first.
     */
    private static void validateLevel(short value) {
        if (value < 0 || value > 255)
            throw new ArgumentOutOfRangeException(
                    "Level can be set only in range from 0 to 255");
    }
}
