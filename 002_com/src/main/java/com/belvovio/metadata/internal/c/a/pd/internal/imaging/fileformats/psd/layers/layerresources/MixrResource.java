/*
 * Exposes a 44-byte adjustment block as typed fields: a 16-bit version at offset 0, a 16-bit
 * monochrome flag at offset 2, and four 10-byte channel records starting at offset 4. Each field
 * accessor reads or writes the raw data held by the base class, so the array must be at least 44
 * bytes long.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bytes.NumberBytes;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BytesWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BooleanConverter;

public final class MixrResource extends AdjustmentLayerResource {
    public static final int TYPE_TOOL_KEY = 1835628658;
    private static final int channelInfoLength = 10;

    public MixrResource() {
        setRawData(new byte[44]);
        // Each default record puts 100 in byte 2n+1 for channel n, so channel 0 gets 100 in its
        // first 16-bit field, channel 1 in its second, and so on.
        setChannelInfo(0, new byte[]{0, 100, 0, 0, 0, 0, 0, 0, 0, 0});
        setChannelInfo(1, new byte[]{0, 0, 0, 100, 0, 0, 0, 0, 0, 0});
        setChannelInfo(2, new byte[]{0, 0, 0, 0, 0, 100, 0, 0, 0, 0});
        setChannelInfo(3, new byte[]{0, 0, 0, 0, 0, 0, 0, 100, 0, 0});
    }

    public MixrResource(byte[] data) {
        // Data is stored without a length check; the accessors assume the 44-byte layout.
        setRawData(data);
    }

    @Override
    public int getKey() {
        return 1835628658;
    }

    @Override
    public int getLength() {
        return 0 + (getRawData() != null ? getRawData().length : 0);
    }

    @Override
    public int getPsdVersion() {
        return 4;
    }

    public final short getVersion() {
        return NumberBytes.toInt16(getRawData(), 0);
    }

    public final void setVersion(short value) {
        BytesWriter.bigEndian.writeInt16(value, getRawData(), 0);
    }

    public final boolean getMonochrome() {
        return BooleanConverter.toBoolean(Short.valueOf(NumberBytes.toInt16(getRawData(), 2)));
    }

    public final void setMonochrome(boolean value) {
        BytesWriter.bigEndian.writeInt16(value ? (short) 1 : (short) 0, getRawData(), 2);
    }

    public final byte[] getChannelInfo(int channel) {
        checkChannelIndex(channel);
        byte[] channelInfo = new byte[10];
        // Channel n starts at 4 + 10n, e.g. channel 2 covers bytes 24 to 33; the result is a fresh
        // copy.
        System.arraycopy(getRawData(), 4 + (10 * channel), channelInfo, 0, 10);
        return channelInfo;
    }

    public final void setChannelInfo(int channel, byte[] value) {
        checkChannelIndex(channel);
        System.arraycopy(value, 0, getRawData(), 4 + (10 * channel), 10);
    }

    private static void checkChannelIndex(int index) {
        if (index > 3) {
            throw new PsdImageArgumentException("Mixr resource has no more than 4 channels. Index of First channel is 0");
        }
    }
}
