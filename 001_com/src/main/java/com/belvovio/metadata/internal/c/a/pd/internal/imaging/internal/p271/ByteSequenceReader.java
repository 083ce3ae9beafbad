/*
 * Reads bytes one at a time, or as short ASCII strings, from a buffer that a subclass refills
 * through fillBuffer. All methods share the data array and the position cursor. The peek methods
 * read at position without moving it, and readChar moves it forward by one. refill asks for a new
 * buffer only once the current one has been used up.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p271;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.ArrayConcat;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public abstract class ByteSequenceReader {
    private byte[] data;
    private int position;

    /**
     * Turns the single byte at position into a char in the range 0 to 255. When no input is left,
     * it stores ValueConverter's default char and returns false.
     */
    public final boolean peekChar(char[] value) {

        if (!refill()) {
            value[0] = (Character) ValueConverter.createInstance(char.class);
            return false;
        }
        value[0] = (char) (data[position] & 0xFF);
        return true;
    }

    public final boolean peekString(int length, String[] value) {
        if (!refill()) {
            value[0] = (String) ValueConverter.createInstance(String.class);
            return false;
        }
        int dataLength = data.length - position;
        boolean refilled = false;
        byte[][] ref = new byte[][]{null};
        // If fewer than length bytes remain, asks the subclass for one more chunk and appends it
        // to data, so the string can span the old and new buffers. Bytes already consumed before
        // position stay in the array.
        if (dataLength < length && fillBuffer(ref)) {
            refilled = true;
        }
        byte[] ascii85data = ref[0];

        if (refilled) {
            data = ArrayConcat.concatBytes(data, ascii85data);
        }
        // Determine how many bytes we can read from the currently read data
        int bytesToRead = MathUtils.min(length, data.length - position);
        value[0] = CodePageEncoding.getAscii().getString(data, position, bytesToRead);
        // Position is never moved here. Returns false when the decoded string is empty, for
        // example when zero bytes were available.
        return !StringHelper.isNullOrEmpty(value[0]);
    }

    public final boolean readChar(char[] value) {
        if (!peekChar(value)) {
            value[0] = (Character) ValueConverter.createInstance(char.class);
            return false;
        }
        ++position;
        return true;
    }

    /**
     * Returns false if no input left.
     */
    protected abstract boolean fillBuffer(byte[][] ref);

    private boolean refill() {
        if (!isExhausted()) {
            return true;
        }
        // fillBuffer receives the current buffer, and its result replaces data even when it fails.
        // Position goes back to 0 only on success.
        byte[][] ref = new byte[][] {data};
        boolean failed = !fillBuffer(ref);
        data = ref[0];
        if (failed) {
            return false;
        }
        position = 0;
        return true;
    }

    private boolean isExhausted() {
        return data == null || position >= data.length;
    }
}
