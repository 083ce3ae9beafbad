/*
 * Carries an extension with any label byte and a raw payload. writeTo emits introducer 33 and the
 * label, then either passes the payload through the flag-0 data-block writer or, when data is
 * null, writes a single zero byte.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.gif3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.datablocks.DataBlockWriter;

public class RawExtension extends com.belvovio.metadata.internal.c.a.pd.internal.blocks.DxfHeaderKey {
    private byte label;
    private byte[] data;

    public RawExtension() {
    }

    /**
     * Stores the array reference without copying it or marking the object modified.
     */
    public RawExtension(byte label, byte[] data) {
        this.label = label;

        this.data = data;
    }

    public byte getLabel() {
        return this.label;
    }

    public void setLabel(byte value) {
        if ((this.label & 0xFF) != (value & 0xFF)) {
            this.label = value;
            setModified(true);
        }
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        // Reference comparison, so reassigning the same array leaves the modified flag alone.
        if (this.data != value) {
            this.data = value;
            setModified(true);
        }
    }

    @Override
    public void writeTo(com.belvovio.metadata.internal.c.a.pd.internal.streams.DataStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        stream.writeByte((byte) 33);
        stream.writeByte(this.label);

        if (this.data != null) {
            DataBlockWriter.forFlag(0).writeBlocks(this.data, stream);
        } else {
            // With no payload the extension is just three bytes: 33, the label and 0.
            stream.writeByte((byte) 0);
        }
    }
}
