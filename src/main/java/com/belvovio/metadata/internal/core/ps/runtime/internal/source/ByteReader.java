/*
 * Reading contract that builds on PositionTracker: bulk and single-byte reads, peek, a one-byte
 * unread, and string look-ahead.
 */
package com.belvovio.metadata.internal.core.ps.runtime.internal.source;

public interface ByteReader extends PositionTracker {

    int read(byte[] buf, int offset, int count);

    int readByte();

    int peekByte();

    int unreadByte();

    boolean tryReadString(int length, String[] value);
}
