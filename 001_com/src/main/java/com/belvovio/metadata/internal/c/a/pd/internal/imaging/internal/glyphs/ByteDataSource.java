/*
 * Wraps a byte array as a font source. Streams are opened over the array. The source counts as
 * valid, with one face, whenever the array is non-null, and equality and hashing follow the
 * array's contents rather than its identity.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs;

import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

import java.util.Arrays;

public class ByteDataSource extends FontSource {
    private final byte[] data;

    public final byte[] getData() {
        return this.data;
    }

    public ByteDataSource(byte[] data) {
        this.data = data;
    }

    @Override
    public  DataStream openStream() {
        return new MemoryStream2(this.data);
    }

    @Override
    public int getFaceCount() {
        return this.isValid() ? 1 :0;
    }

    @Override
    public boolean isValid() {
        return this.data != null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ByteDataSource that = (ByteDataSource) o;
        return Arrays.equals(data, that.data);
    }

    @Override
    public int hashCode() {
        // A null array hashes to 0, which stays consistent with equals, where two null arrays
        // compare equal through Arrays.equals.
        int result = 0;
        if(data != null) {
            result = Arrays.hashCode(data);
        }
        return result;
    }
}
