/*
 * Base for byte sources that know their position and total length. It derives hasMore, canRead,
 * available and unread from three abstract accessors.
 */
package com.belvovio.metadata.internal.core.ps.runtime.internal.source;

import com.belvovio.metadata.internal.core.ps.runtime.internal.lang.MathUtils;

public abstract class PositionedSource implements ByteReader {

    @Override
    public abstract int getPosition();

    @Override
    public abstract void setPosition(int value);

    @Override
    public abstract int getLength();

    public boolean hasMore() {
        return canRead(1);
    }

    public boolean canRead(int length) {
        int len = getLength();
        // The check tests that the last requested byte exists. With length 10 and position 7, a
        // request for 3 checks 9 < 10 and succeeds, while a request for 4 checks 10 < 10 and
        // fails. A request for 0 or 1 checks a single byte.
        return len > 0 && getPosition() + MathUtils.max(0, length - 1) < len;
    }

    public int available(int length) {
        int diff = getLength() - getPosition();
        // A zero or negative request returns everything left. Otherwise the result is the smaller
        // of the request and the remainder.
        return length > 0 ? MathUtils.min(length, diff) : diff;
    }

    @Override
    public final int unreadByte() {
        return unread(1);
    }

    public final int unread(int count) {
        // Negative counts are treated as 0, so the position never moves forward.
        int position = getPosition() - MathUtils.max(0, count);
        setPosition(position);
        return position;
    }
}
