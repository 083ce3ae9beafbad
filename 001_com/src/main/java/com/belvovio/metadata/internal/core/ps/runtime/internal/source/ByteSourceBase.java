/*
 * Serves bytes from an in-memory array, together with a read position. A null array counts as
 * length 0, so reads report end of data until a subclass supplies bytes. Subclasses refill the
 * data by replacing buffer and position directly.
 */
package com.belvovio.metadata.internal.core.ps.runtime.internal.source;

import com.belvovio.metadata.internal.core.ps.runtime.internal.lang.ArrayHelper;
import com.belvovio.metadata.internal.core.ps.runtime.internal.lang.StringConcat;

public abstract class ByteSourceBase extends PositionedSource {

    /**
     * Both fields are protected so subclasses can swap in a new block and reset the position after
     * each refill.
     */
    protected byte[] buffer = null;
    protected int position = 0;

    @Override
    public int getPosition() {
        return this.position;
    }

    @Override
    public void setPosition(int value) {
        this.position = value;
    }

    @Override
    public int getLength() {
        return this.buffer == null ? 0 : this.buffer.length;
    }

    protected ByteSourceBase() {
    }

    @Override
    public boolean tryReadString(int length, String[] value) {
        // value is cleared first, so a failed read leaves null rather than an old string.
        value[0] = null;
        boolean flag = canRead(length);
        if (flag) {
            char[] chs = new char[length];
            for (int i = 0; i < length; i++)
                chs[i] = (char) (this.buffer[this.position + i] & 255);
            value[0] = StringConcat.newString(chs);
        }
        return flag;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        // available limits the copy to the bytes left, so asking for 10 with 4 remaining copies 4
        // and returns 4.
        int cnt = available(count);
        if (cnt > 0)
            ArrayHelper.copy(this.buffer, this.position, buffer, offset, cnt);
        return cnt;
    }

    @Override
    public int readByte() {
        // Returns the byte as 0 to 255 and advances, or -1 at the end. Because bytes are masked,
        // -1 can never be confused with data.
        return hasMore() ? this.buffer[this.position++] & 255 : -1;
    }

    @Override
    public int peekByte() {
        // Same as readByte but leaves the position where it is.
        return hasMore() ? this.buffer[this.position] & 255 : -1;
    }
}
