package com.belvovio.metadata.internal.c.a.cd.internal.psd.warp;

import com.belvovio.metadata.internal.c.a.cd.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.endian.EndianConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.errors.ArgumentException2;
import com.belvovio.metadata.internal.arrays.NumericConverter;

public final class MixerResource extends RawDataResource {
    public static final int TYPE_CODE = 0x6d697872; // 'mixr'
    private static final int CHANNEL_SIZE = 10;

    public MixerResource() {
        setData(new byte[44]);
        setChannel(0, new byte[]{0, 100, 0, 0, 0, 0, 0, 0, 0, 0});
        setChannel(1, new byte[]{0, 0, 0, 100, 0, 0, 0, 0, 0, 0});
        setChannel(2, new byte[]{0, 0, 0, 0, 0, 100, 0, 0, 0, 0});
        setChannel(3, new byte[]{0, 0, 0, 0, 0, 0, 0, 100, 0, 0});
    }

    public MixerResource(byte[] data) {
        setData(data);
    }

    /**
     * Type of resource
     *
     * @return Type of resource
     */
    @Override
    public int getKey() {
        return TYPE_CODE;
    }

    @Override
    public int getLength() {
        int result = 0;

        if (getData() != null) {
            result += getData().length;
        }

        return result;
    }

    @Override
    public int getHeaderSize() {
        return 4;
    }

    /**
     * @return The first two bytes of Resource data that we do not know the purpose of (Version?)
     */
    public final short getFirstShort() {
        return ByteConverter.toInt16(getData(), 0);
    }

    /**
     * @param value The first two bytes of Resource data that we do not know the purpose of (Version?)
     */
    public final void setFirstShort(short value) {
        EndianConverter.BIG_ENDIAN.putShort(value, getData(), 0);
    }

    /**
     * The next two bytes of Resource data that we do not know the purpose of (Flag?)
     *
     * @return 1 if flag set, and 0 if it was not
     */
    public final boolean isFlagSet() {
        return NumericConverter.toBoolean(ByteConverter.toInt16(getData(), 2));
    }

    /**
     * The next two bytes of Resource data that we do not know the purpose of (Flag?)
     *
     * @param value 1 if flag set, and 0 if it was not
     */
    public final void setFlagSet(boolean value) {
        EndianConverter.BIG_ENDIAN.putShort((value) ? ((short) 1) : ((short) 0), getData(), 2);
    }

    /**
     * Gets a copy of the data of the channel.
     *
     * @param slot Index of the channel, from 0 to 3.
     * @return The channel data.
     */
    public final byte[] getChannel(int slot) {
        checkIndex(slot);
        byte[] result = new byte[CHANNEL_SIZE];
        System.arraycopy(getData(), 4 + CHANNEL_SIZE * slot, result, 0, CHANNEL_SIZE);
        return result;
    }

    /**
     * Copies the data of the channel into the resource.
     *
     * @param slot Index of the channel, from 0 to 3.
     * @param data The channel data.
     */
    public final void setChannel(int slot, byte[] data) {
        checkIndex(slot);
        System.arraycopy(data, 0, getData(), 4 + CHANNEL_SIZE * slot, CHANNEL_SIZE);
    }

    private static void checkIndex(int index) {
        if (index > 3) {
            throw new ArgumentException2("Mixr resource has no more than 4 channels. Index of First channel is 0");
        }
    }
}
