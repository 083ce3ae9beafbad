/*
 * Wraps a mixer channel's raw bytes as five 16-bit slots: indexes 0 to 3 sit at byte offsets 0, 2,
 * 4 and 6, and the constant at offset 8. Subclasses read and write these slots through
 * readConstant and writeConstant, which share the same index check. Writes also enforce the -200
 * to 200 range and raise onChanged after the bytes are stored.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.adjustmentlayers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p214.ChannelChangeArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.ChangeListener;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Event;

public abstract class MixerChannel {
    /**
     * Raised when a channel changed.
     */
    public final Event<ChangeListener<ChannelChangeArgs>> onChanged = new Event<ChangeListener<ChannelChangeArgs>>() {
        {
            // Runs during field initialization, before the constructor body, and stores a
            // dispatcher for this event in listener. Because listener is declared later without an
            // initializer, it is not reset afterwards.
            MixerChannel.this.listener = new ChannelChangeDispatcher(this);
        }
    };

    protected MixerChannel(byte[] rawData) {
        this.rawData = rawData;
    }

    ChangeListener<ChannelChangeArgs> listener;


    /**
     * The correction constant value for mixer channel mapped from -200% up to +200%.
     */
    public final short getConstant() {
        return readConstant(4);
    }

    public final void setConstant(short value) {
        writeConstant(4, value);
    }

    private byte[] rawData;

    public final byte[] getRawData() {
        return rawData;
    }

    public final void setRawData(byte[] value) {
        rawData = value;
    }

    /**
     * Slot index n maps to byte offset 2n, so index 4 reads bytes 8 and 9 and rawData needs at
     * least 10 bytes.
     */
    protected final short readConstant(int index) {
        checkIndex(index);
        return BitConverter.toInt16(rawData, index * 2);
    }

    /**
     * Validation comes before the copy, so a rejected value leaves rawData unchanged, and the
     * listener is notified only after the new bytes are in place. For example, 201 throws, while
     * 200 and -200 are stored.
     */
    protected final void writeConstant(int index, short value) {
        checkIndex(index);
        validateCorrection(value);
        System.arraycopy(BitConverter.getBytes(value), 0, rawData, 2 * index, 2);
        notifyChanged(value);
    }

    private void validateCorrection(short value) {
        if (value > 200 || value < -200) {
            throw new PsdImageArgumentException("Correction in value can not be more than +200% and less than -200%");
        }
    }

    private void checkIndex(int index) {
        if (index > 4) {
            throw new PsdImageArgumentException("Channel contains not more than 4 colors in each channel and 2 bytes of constant");
        }
    }

    private void notifyChanged(short value) {
        if (listener != null) {
            listener.invoke(this, new ChannelChangeArgs(value));
        }
    }
}
