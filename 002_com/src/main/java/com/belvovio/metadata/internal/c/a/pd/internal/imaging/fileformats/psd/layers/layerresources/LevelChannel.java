/*
 * Wraps a 10-byte record of five 16-bit fields that are read and written in place through
 * IntegerBytes: input shadow at offset 0, input highlight at 2, output shadow at 4, output
 * highlight at 6 and the raw input midtone at 8. Each setter returns early when the value is
 * unchanged, then checks the range and the shadow/highlight gap, overwrites its two bytes and
 * calls raiseChanged. Callers are therefore told about every real edit and about no other call.
 * The midtone is exposed both as a raw short and as a float, which is the raw value divided by
 * 100.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.IntegerBytes;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.ChangeListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.ChannelEventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.Int32Formatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Event;

public class LevelChannel {

    /**
     * Whoever passed this array in still shares it, and getData returns it as is, so every setter
     * writes into this same array.
     */
    private byte[] data;
    ChangeListener handler;
    /**
     * The anonymous Event's instance initializer assigns the outer handler field, passing the
     * event object itself. The handler is therefore set when this field initializer runs, before
     * the constructor body.
     */
    public final Event<ChangeListener> changed =  new Event<ChangeListener>() {{   handler = new LevelChannelHandler(this);}};

    /**
     * The array is neither copied nor checked, but the getters and setters need at least 10 bytes.
     */
    LevelChannel(byte[] data) {

        this.data = data;
    }

    public final short getInputShadowLevel() {
        return IntegerBytes.toShort(data, 0);
    }

    public final void setInputShadowLevel(short value) {
        // An equal value returns before validation, so it raises no exception and no change event.
        if (value == getInputShadowLevel()) {
            return;
        }

        validateLevel(value);
        // Shadow must stay at least 2 below highlight: with a highlight of 255, the largest shadow
        // allowed is 253.
        if (value > getInputHighlightLevel() - 2)
            throw new ArgumentOutOfRangeException(StringUtils.concat(new String[]{"Input Shadow Level can be set only in range from 0 to ", Int32Formatter.format(getInputHighlightLevel() - 2)}));

        ArrayHelper.copy(IntegerBytes.toBytes(value), 0, data, 0, 2);
        raiseChanged();
    }

    public final short getInputHighlightLevel() {
        return IntegerBytes.toShort(data, 2);
    }

    public final void setInputHighlightLevel(short value) {
        if (value == getInputHighlightLevel()) {
            return;
        }

        validateLevel(value);
        // This mirrors the shadow rule: with a shadow of 10, the smallest highlight allowed is 12.
        if (value < getInputShadowLevel() + 2)
            throw new ArgumentOutOfRangeException(StringUtils.concat(new String[]{"Input Highlight Level can be set only in range from ", Int32Formatter.format(getInputShadowLevel() + 2), " to 255"}));

        ArrayHelper.copy(IntegerBytes.toBytes(value), 0, data, 2, 2);
        raiseChanged();
    }

    public final float getInputMidtoneLevel() {
        return getInputMidtoneRaw() / 100.0F;
    }

    public final void setInputMidtoneLevel(float value) {
        // The float range maps onto the raw range 1 to 999. For example, 1.5 becomes round(150.0)
        // = 150, and 0.01 becomes 1.
        if (value < 0.01f || value > 9.99f)
            throw new ArgumentOutOfRangeException("Input Midtone Level can be set only in range from 0.01 to 9.99");
        // The equality check, storage and change event are all handled by setInputMidtoneRaw.
        setInputMidtoneRaw(TypeHelper.castToShort(MathHelper.round(value * 100.0F)));
    }

    public final short getOutputShadowLevel() {
        return IntegerBytes.toShort(data, 4);
    }

    public final void setOutputShadowLevel(short value) {
        if (value == getOutputShadowLevel()) {
            return;
        }

        validateLevel(value);

        // The output pair follows the same 2-step gap as the input pair, checked against the
        // stored output highlight.
        if (value > getOutputHighlightLevel() - 2)
            throw new ArgumentOutOfRangeException(StringUtils.concat(new String[]{"Output Shadow Level can be set only in range from 0 to ",
                    Int32Formatter.format(getOutputHighlightLevel() - 2)}));

        ArrayHelper.copy(IntegerBytes.toBytes(value), 0, data, 4, 2);
        raiseChanged();
    }

    public final short getOutputHighlightLevel() {
        return IntegerBytes.toShort(data, 6);
    }

    public final void setOutputHighlightLevel(short value) {
        if (value == getOutputHighlightLevel()) {
            return;
        }

        validateLevel(value);
        if (value < getOutputShadowLevel() + 2)
            throw new ArgumentOutOfRangeException(StringUtils.concat(new String[]{"Output Highlight Level can be set only in range from ",
                    Int32Formatter.format(getOutputShadowLevel() + 2), " to 255"}));

        ArrayHelper.copy(IntegerBytes.toBytes(value), 0, data, 6, 2);
        raiseChanged();
    }

    public final short getInputMidtoneRaw() {
        return IntegerBytes.toShort(data, 8);
    }

    public final void setInputMidtoneRaw(short value) {
        if (value == getInputMidtoneRaw()) {
            return;
        }

        // This check runs only after the equality test and limits the raw value to 1..999, which
        // getInputMidtoneLevel reads back as 0.01..9.99.
        if (value < 1 || value > 999)
            throw new ArgumentOutOfRangeException("Input Midtone Level can be set only in range from 1 to 999");

        ArrayHelper.copy(IntegerBytes.toBytes(value), 0, data, 8, 2);
        raiseChanged();
    }

    public final byte[] getData() {
        return data;
    }

    private void raiseChanged() {
        // This is called only after the bytes are written, so anything that reads getData here
        // sees the new value.
        if (this.handler != null)
            this.handler.onChanged(this, ChannelEventArgs.Empty);
    }

    private void validateLevel(short value) {
        if (value < 0 || value > 255)
            throw new ArgumentOutOfRangeException("Level can be set only in range from 0 to 255");
    }
}
