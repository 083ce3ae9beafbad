/*
 * Adapts a Stream2 to the byte source interface, so position, reads and peeks all go straight to
 * the stream. The length is read once, in the constructor, and cast to int, so later growth of the
 * stream is not seen by canRead or available.
 */
package com.belvovio.metadata.internal.core.ps.runtime.internal.source;

import com.belvovio.metadata.internal.core.ps.runtime.internal.lang.StringConcat;
import com.belvovio.metadata.internal.core.ps.runtime.system.io.Stream2;

public class StreamSource2 extends PositionedSource {

    private final Stream2 stream;
    private final int length;

    @Override
    public int getPosition() {
        return (int) this.stream.getPosition();
    }

    @Override
    public void setPosition(int value) {
        // The target is turned into an offset from the current position, so moving from 100 to 40
        // seeks by -60. No seek happens when the offset is zero.
        long diff = value - this.stream.getPosition();
        // seek relative to the current position
        if (diff != 0)
            this.stream.seek(diff, 1);
    }

    @Override
    public int getLength() {
        return this.length;
    }

    public StreamSource2(Stream2 stream) {
        this.stream = stream;
        this.length = (int) stream.getLength();
    }

    @Override
    public boolean tryReadString(int length, String[] value) {
        value[0] = null;
        // super.canRead checks against the length fixed at construction.
        boolean flag = super.canRead(length);
        if (flag) {
            char[] chars = new char[length];
            for (int i = 0; i < length; i++)
                chars[i] = (char) this.stream.readByte();
            // Reading and then rewinding by the same amount makes this a look-ahead that leaves
            // the stream position unchanged.
            super.unread(length);
            value[0] = StringConcat.newString(chars);
        }
        return flag;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        // The count is clamped to the bytes left. The stream's own return value is passed back.
        int cnt = available(count);
        if (cnt > 0)
            return this.stream.read(buffer, offset, cnt);
        return cnt;
    }

    @Override
    public int readByte() {
        return this.stream.readByte();
    }

    @Override
    public int peekByte() {
        // Peek reads one byte and rewinds only when a byte was actually read, so the position does
        // not move at end of stream.
        int b = this.stream.readByte();
        if (b >= 0)
            super.unreadByte();

        return b;
    }
}
