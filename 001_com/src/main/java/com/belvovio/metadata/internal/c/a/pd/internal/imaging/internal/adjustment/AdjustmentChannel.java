/*
 * Wraps a byte array that holds 16-bit corrections in two-byte slots and reports each write to
 * listeners. Subclasses read and write slots through getCorrection and setCorrection, and slot 4
 * is the master correction. A write that passes validation stores two bytes and then calls
 * changeHandler. The changedEvent initializer points changeHandler at a ChannelChangeRelay, which
 * forwards the change to the listeners added to changedEvent.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.system.IntegerCollection;

public abstract class AdjustmentChannel {

    private byte[] data;
    ChangeListener<ChannelChangeArgs> changeHandler;
    /**
     * The instance initializer of this anonymous collection runs during field initialization,
     * before the constructor body, so changeHandler already relays to this collection when the
     * first setter is called.
     */
    public final IntegerCollection<ChangeListener<ChannelChangeArgs>> changedEvent = new IntegerCollection<ChangeListener<ChannelChangeArgs>>() {
        {
            changeHandler = new ChannelChangeRelay(this);
        }
    };

    protected AdjustmentChannel(byte[] data) {
        this.data = data;
    }

    public final short getMasterCorrection() {
        return getCorrection(4);
    }

    public final void setMasterCorrection(short value) {
        setCorrection(4, value);
    }

    /**
     * Returns the stored array itself, so writes made through it skip validation and notification.
     */
    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    protected final short getCorrection(int channel) {
        validateChannel(channel);
        // Slot n occupies bytes 2n and 2n+1, so the master slot 4 reads bytes 8 and 9.
        return BigEndianConverter.readInt16(data, channel * 2);
    }

    protected final void setCorrection(int channel, short value) {
        validateChannel(channel);
        validateCorrection(value);

        // Both checks run before the copy, so a rejected value changes neither the array nor the
        // listeners. For example, 250 throws, while 200 and -200 are stored.
        System.arraycopy(BigEndianConverter.toBytes(value), 0, data, 2 * channel, 2);
        notifyChanged(value);
    }

    private void validateCorrection(short value) {
        if (value > 200 || value < -200) {
            throw new ImagingException("Correction in value can not be more than +200% and less than -200%");
        }
    }

    private void validateChannel(int channel) {
        if (channel > 4) {
            throw new ImagingException("Channel contains not more than 4 colors in each channel and 2 bytes of constant");
        }
    }

    private void notifyChanged(short value) {
        if (changeHandler != null) {
            changeHandler.onChanged(this, new ChannelChangeArgs(value));
        }
    }
}
