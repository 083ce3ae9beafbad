/*
 * Holds a fixed-layout payload: a big-endian 16-bit channel count at offset 0, a 16-bit enabled
 * flag at offset 2, then four 10-byte channel records starting at offset 4. The accessors read and
 * write the backing array from RawDataBlock in place, except getChannel, which returns a new
 * array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.byteorder.ByteOrderSupport;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;

/**
 * Mixing Rate: The mixing rate for each spot channel in the color. There are 10 bytes of data for each spot channel.
 */
public final class ChunkResource extends RawDataBlock {

    public static final int ID = 0x6D697872; // 'mixr'
    private static final int CHANNEL_LENGTH = 10;

    public ChunkResource() {
	    // The array holds 44 bytes: the 4-byte header plus four 10-byte channels. A fresh Java
	    // array is zero-filled, so the count reads 0 and isEnabled reads false until they are set.
	    setData(new byte[4 + CHANNEL_LENGTH * 4]);
	    setChannel(0, new byte[CHANNEL_LENGTH]);
	    setChannel(1, new byte[CHANNEL_LENGTH]);
	    setChannel(2, new byte[CHANNEL_LENGTH]);
	    setChannel(3, new byte[CHANNEL_LENGTH]);
    }

    /**
     * The array is stored as given, so its length must cover every offset that is later accessed.
     */
    public ChunkResource(byte[] data) {
        this.setData(data);
    }

    @Override
    public int getId() {
        return ID;
    }

    @Override
    public int getLength() {
        int paddingBytes = 0;
        paddingBytes += this.getData() != null ? this.getData().length : paddingBytes;
        return paddingBytes;
    }

    @Override
    public int getDataSize() {
        return 4;
    }

    public final short getChannelCount() {
        return BigEndianConverter.readInt16(this.getData(), 0);
    }

    public final void setChannelCount(short value) {
        ByteOrderSupport.BIG_ENDIAN_CONVERTER.copyBytes(value, this.getData(), 0);
    }

    public final boolean isEnabled() {
        return TypeConverter.toBoolean(BigEndianConverter.readInt16(this.getData(), 2));
    }

    public final void setEnabled(boolean value) {
        ByteOrderSupport.BIG_ENDIAN_CONVERTER.copyBytes(value ? (short) 1 : (short) 0, this.getData(), 2);
    }

    public final byte[] getChannel(int index) {
        checkChannelIndex(index);
        byte[] result = new byte[CHANNEL_LENGTH];
	    // Channel i starts at byte 4 + 10*i; index 2, for example, covers bytes 24 through 33.
	    System.arraycopy(this.getData(), 4 + CHANNEL_LENGTH * index, result, 0, CHANNEL_LENGTH);
        return result;
    }

    public final void setChannel(int index, byte[] value) {
    	checkChannelIndex(index);
        // Copies exactly 10 bytes, so value must hold at least that many; any extra bytes are
        // ignored.
        System.arraycopy(value, 0, this.getData(), 4 + CHANNEL_LENGTH * index, CHANNEL_LENGTH);
    }

    private static void checkChannelIndex(int index) {
    	if (index > 3) {
            {
                throw new ImagingException("Mixr resource has no more than 4 channels. Index of First channel is 0");
            }
        }
    }
}
