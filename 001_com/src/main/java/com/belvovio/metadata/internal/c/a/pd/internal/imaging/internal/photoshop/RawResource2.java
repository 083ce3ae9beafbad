/*
 * Carries an opaque byte payload as a resource block whose signature and id are the two
 * constructor arguments. writeData writes either a long-format header, whose signature depends on
 * the version argument, or the base header. It then writes the payload as it is, with no padding.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;

public class RawResource2 extends ResourceBlock {
    private final int width;
    private final int height;
    private byte[] data;

    public RawResource2(int width, int height) {
        this.width = width;
        this.height = height;
        this.setLongFormat(height);
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }

    @Override
    public int getSignature() {
        return this.width;
    }

    @Override
    public int getId() {
        return this.height;
    }

    /**
     * A null payload counts as 0 bytes.
     */
    @Override
    public int getLength() {
        int size = 0;
        if (this.data != null) {
            size += this.data.length;
        }

        return size;
    }

    @Override
    public int getDataSize() {
        return 0;
    }

    @Override
    public void writeData(DataStream stream, int version) {
        if (this.isLongFormat()) {
            this.writeHeader2(stream, version);
        } else {
            this.write(stream);
        }

        {
            stream.write(this.data);
        }
    }

    private void writeHeader2(DataStream stream, int version) {
        int signature;
        // Version 2 selects 0x38423634. Every other version uses 0x3842494D, the value the other
        // blocks here return from getSignature.
        if (version == 2) {
            signature = 0x38423634;
        } else {
            signature = 0x3842494D;
        }

        this.writeHeader(stream, signature);
    }
}
