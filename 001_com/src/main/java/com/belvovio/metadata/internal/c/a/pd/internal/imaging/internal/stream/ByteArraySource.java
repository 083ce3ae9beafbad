/*
 * An in-memory ByteSource that reads from a byte array up to a logical length, keeping its own
 * read position. Every read, seek, tell and end check is forwarded to an attached delegate when
 * one is present; only the array-backed path uses position and length. Seeks clamp the position to
 * the range from 0 to length.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stream;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArrayCopy;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;

public class ByteArraySource extends ByteSource {
    /**
     * Backing bytes; only the first length bytes are readable.
     */
    private byte[] data;
    /**
     * Next byte to read, an offset into data.
     */
    private long position;
    /**
     * Logical end of readable data; it can be smaller than data.length.
     */
    private long length;

    public ByteArraySource(byte[] data, long length) {
        this.data = data;
        this.length = length;
        position = 0;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }


    @Override
    public boolean hasData() {
        // True only for a non-null, non-empty array, regardless of length or position.
        return (data != null) && (data.length > 0);
    }

    @Override
    public int readBlock(byte[][] content, long blockSize, long blockCount) {
        if (delegate != null) {
            // The delegate does the reading and its result is returned.
            return delegate.readBlock(content, blockSize, blockCount);
        }

        // Bytes wanted, clamped to what remains. Example: blockSize 4, blockCount 3, length 10,
        // position 0 gives 12, clamped to 10.
        long readSz = blockSize * blockCount;
        if (readSz > length - position) {
            readSz = length - position;
        }

        // At the end, or with a zero block size, nothing is read and content[0] is left untouched.
        if (readSz < 1) {
            return 0;
        }

        // content[0] is resized to exactly the bytes read, so callers get an array of that length.
        if (content[0] == null) {
            content[0] = new byte[(int) readSz];
        } else {
            content[0] = ArrayCopy.resize(content[0], (int) readSz);
        }

        System.arraycopy(data, (int) position, content[0], 0, (int) readSz);
        position += readSz;
        // Returns the number of blocks touched, rounded up: in the example above (10 + 3) / 4 = 3.
        return (int) ((readSz + blockSize - 1L) / ((blockSize > 0L) ? blockSize : 1L));
    }

    @Override
    public int seek(long offset, long origin) {
        if (delegate != null) {
            return delegate.seek(offset, origin);
        }

        // Origin 0 is from the start, 1 from the current position and 2 from the end; any other
        // origin leaves the position unchanged.
        switch ((int) origin) {
            case 0:
                // Negative offsets from the start clamp to 0.
                if (offset < 0L) {
                    position = 0L;
                } else if (-1 - offset > length) {
                    position = length;
                } else {
                    position = offset;
                }

                break;
            case 1:
                // Moving back past the start clamps to 0; moving forward past length clamps to
                // length.
                if (offset < 0L) {
                    if (-1 - offset >= position) {
                        position = 0L;
                    } else {
                        position += offset;
                    }
                } else if (offset > 0L) {
                    if (offset + position > length) {
                        position = length;
                    } else {
                        position += offset;
                    }
                }

                break;
            case 2:
                // Any positive offset from the end lands exactly at length.
                if (offset > 0L) {
                    position = length;
                } else if (-1 - offset > length) {
                    position = 0L;
                } else {
                    position = length + offset;
                }

                break;
        }

        // Always returns 0, whatever the origin or clamping.
        return 0;
    }

    @Override
    public long tell() {
        if (delegate != null) {
            return delegate.tell();
        }

        return position;
    }

    @Override
    public long size() {
        // Reports the array length even when a delegate is attached.
        return length;
    }

    @Override
    public int readByte() {
        if (delegate != null) {
            return delegate.readByte();
        }

        if (position >= length) {
            return -1;
        }

        // Returns the byte as 0 to 255, so -1 is reserved for end of data.
        return data[(int) (position++)] & 0xFF;
    }

    @Override
    public String readLine(String[] line, int maxSize2, DataStream context) {
        if (delegate != null) {
            return delegate.readLine(line, maxSize2, context);
        }

        // Reads up to and including the next '\n', or to length, however large maxSize2 is; bytes
        // become chars one by one. Example: data "ab\ncd" from position 0 with maxSize2 10 returns
        // "ab\n" plus '\0', leaving position at 3.
        long begin = position;
        long end = begin;
        TextBuilder stringBuilder = new TextBuilder();
        int size2 = 0;

        while (end < length) {
            stringBuilder.append((char) (data[(int) end] & 0xFF));

            if ((char) (data[(int) end] & 0xFF) == '\n') {
                break;
            } else {
                end++;
            }

            size2++;
        }

        if (end < length) {
            // Steps past the newline so the next read starts on the following line.
            end++;
        }

        // maxSize2 only decides whether a '\0' terminator is appended, based on the count of chars
        // before the newline.
        if (size2 < maxSize2) {
            stringBuilder.append('\0');
        }

        position = end;
        line[0] = stringBuilder.toString();
        return line[0];
    }

    @Override
    public boolean isEndOfStream() {
        if (delegate != null) {
            return delegate.isEndOfStream();
        }

        // True once position reaches the logical length, not the array size.
        return position >= length;
    }
}
