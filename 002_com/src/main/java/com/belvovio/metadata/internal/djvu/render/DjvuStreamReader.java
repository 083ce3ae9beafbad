/*
 * Reads DjVu data from a stream. It adds a big-endian 24-bit reader and byte-swapped versions of
 * the base class's readShort and readInt. It also reads zero-terminated and UTF-8 strings and
 * builds in-memory substreams. The constructor hands the base class an ImageStreamReader in either
 * case, which substreamAt relies on for its lock.
 */
package com.belvovio.metadata.internal.djvu.render;

import com.belvovio.metadata.internal.embedded.graphics.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.embedded.graphics.imaging.internal.readers.BinaryReader;
import com.belvovio.metadata.internal.c.a.i.internal.streams.ImageStreamReader;
import com.belvovio.metadata.internal.embedded.graphics.imaging.internal.text.Encoding;
import com.belvovio.metadata.internal.embedded.graphics.imaging.internal.text.NumberStringBuilder;
import com.belvovio.metadata.internal.embedded.graphics.imaging.internal.wrappers.StreamWrapper;
import com.belvovio.metadata.internal.embedded.graphics.imaging.system.io.ByteStream;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

public class DjvuStreamReader extends BinaryReader {

    private static Stream2 wrapStream(Stream2 input) {
        if (!ObjectConverter.isType(input, ImageStreamReader.class))
            return new ImageStreamReader(input);
        else
            return input;
    }

    public DjvuStreamReader(Stream2 input) {
        super(wrapStream(input));
    }

    public long getPosition3() {
        return getBaseStream().getPosition();
    }

    public void setPosition3(long value) {
        // Seeks only when the position differs.
        if (getPosition3() != value)
            getBaseStream().setPosition(value);
    }

    public DjvuStreamReader substream(int size) {
        // Reads size bytes now, advancing this reader, and serves them from memory.
        return new DjvuStreamReader(new StreamWrapper(new ByteStream(readBytes(size))));
    }

    public DjvuStreamReader duplicate() {
        // Wraps the same base stream rather than copying its bytes.
        return new DjvuStreamReader(new StreamWrapper(getBaseStream()));
    }

    /**
     * Reads bytes until a zero byte, which is consumed but not added; each byte becomes the char
     * with the same value, 0 to 255.
     */
    public String readCString() {
        final NumberStringBuilder sb = new NumberStringBuilder();
        while (true) {
            final byte ch = readSByte();
            if (ch != 0)
                sb.append((char) (ch & 0xFF));
            else
                break;
        }
        return sb.toString();
    }

    public int readInt24() {
        // Three bytes, most significant first: 01 02 03 gives 0x010203.
        return ((readByte() & 0xFF) << 16) | ((readByte() & 0xFF) << 8) | (readByte() & 0xFF);
    }

    public short readInt16() {
        short u16 = readShort();
        // Swaps the two bytes of the value readShort returns: 0x1234 becomes 0x3412.
        return (short) (((u16 >>> 8) & 0xFF) | ((u16 & 0xFF) << 8));
    }

    public int readInt32() {
        int u32 = readInt();
        // Reverses all four bytes: 0x11223344 becomes 0x44332211.
        return (((u32 >> 24) & 0xFF)) | (((u32 >> 16) & 0xFF) << 8) | (((u32 >> 8) & 0xFF) << 16) | ((u32 & 0xFF) << 24);
    }

    public String readString(int length) {
        byte[] str = readBytes(length);

        return Encoding.getUtf8().getString(str, 0, str.length);
    }

    public DjvuStreamReader substreamAt(long offset, int size) {
        // The lock keeps other readers sharing this sync root from moving the position between the
        // seek, the read and the restore. This reader's position ends up where it was.
        synchronized (((ImageStreamReader) getBaseStream()).getSyncRoot()) {
            final long tempPosition = getPosition3();
            setPosition3(offset);
            final ByteStream substream = new ByteStream(readBytes(size));
            setPosition3(tempPosition);
            return new DjvuStreamReader(new StreamWrapper(substream));
        }
    }

    @Override
    public void setClosed(boolean value) {
        super.setClosed(value);
    }
}
