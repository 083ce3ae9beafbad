/*
 * Serializes one channel index into a DataStream as four bytes: a big-endian short built from the
 * stored char, then the fixed bytes 0 and 1.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class ChannelIndex {
    private char channelIndex;

    public char getChannelIndex() {
        return this.channelIndex;
    }

    public void setChannelIndex(char value) {
        this.channelIndex = value;
    }

    /**
     * Masking with 0xFF keeps only the low byte, so an index of 0x0123 is written as 00 23. A null
     * stream is rejected before anything is written.
     */
    public void writeTo(DataStream streamContainer, int version) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        {
            // Save channel index
            streamContainer.write(BigEndianConverter.toBytes((short) (0xFF & this.channelIndex)));
        }
        streamContainer.write(new byte[]{0, 1});
    }

}
