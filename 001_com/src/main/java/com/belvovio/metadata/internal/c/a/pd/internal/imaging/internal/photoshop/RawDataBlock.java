/*
 * A resource block whose body is a byte array held as is: writeData emits the inherited header and
 * then those bytes unchanged, so subclasses must call setData first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public abstract class RawDataBlock extends ResourceBlock {
    private byte[] data;

    @Override
    public int getSignature() {
        // '8BIM'
        return 943868237;
    }

    protected final byte[] getData() {
        return data;
    }

    protected final void setData(byte[] value) {
        data = value;
    }

    @Override
    public void writeData(DataStream stream, int dataLength) {
        write(stream);
        stream.write(data);
    }
}
