/*
 * Holds a mixer resource as one byte array: a 4-byte header, then four 10-byte channel records,
 * where the record for index i starts at byte 4 + 10 * i. The channel getters and setters copy ten
 * bytes between the caller's array and this buffer, so callers never hold a view into it.
 */
package com.belvovio.metadata.internal.imaging.psd.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.PsdArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.binary.ArrayWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ArrayBuffer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ByteConverter;

/**
 * Data is a 4-byte header followed by four 10-byte channel records.
 */
public final class ChannelMixerResource extends RawResource {

    /**
     * Allocates 44 bytes (4 + 4 * 10) and gives each record a single 100, at byte 1, 3, 5 and 7
     * respectively; the header stays zero.
     */
    public ChannelMixerResource() {
        this.setData(new byte[44]);

        this.setChannel(0, new byte[]{0, 100, 0, 0, 0, 0, 0, 0, 0, 0});
        this.setChannel(1, new byte[]{0, 0, 0, 100, 0, 0, 0, 0, 0, 0});
        this.setChannel(2, new byte[]{0, 0, 0, 0, 0, 100, 0, 0, 0, 0});
        this.setChannel(3, new byte[]{0, 0, 0, 0, 0, 0, 0, 100, 0, 0});
    }

    /**
     * Keeps the given array as the buffer, without checking its length.
     */
    public ChannelMixerResource(byte[] data) {
        this.setData(data);
    }

    @Override
    public int getId() {
        return 0x6D697872;
    }

    @Override
    public int getLength() {
        int length = 0;
        if (this.getData() != null) {
            length += this.getData().length;
        }

        return length;
    }

    public final boolean isEnabled() {
        return ByteConverter.toBoolean(ArrayWriter.readShort(this.getData(), 2));
    }

    /**
     * Index 3 reads bytes 34 to 43, the last ten of the default 44.
     */
    public final byte[] getChannel(int index) {
        checkChannelIndex(index);
        byte[] Channel = new byte[10];
        ArrayBuffer.copy(this.getData(), 4 + 10 * index, Channel, 0, 10);
        return Channel;
    }

    public final void setChannel(int index, byte[] value) {
        checkChannelIndex(index);
        ArrayBuffer.copy(value, 0, this.getData(), 4 + 10 * index, 10);
    }

    private static void checkChannelIndex(int index) {
        if (index > 3) throw new PsdArgumentException("Mixr resource has no more than 4 channels. Index of First channel is 0");
    }
}
