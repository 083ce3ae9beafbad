/*
 * Reads an exact number of bytes from a Stream and can decode them as text with an Encoding fixed
 * at construction. readString goes through readBytes, so both share the same length check: a short
 * read raises InvalidDataException and never returns a partial result.
 */
package com.belvovio.metadata.internal.imaging.codecs.common.internal.text;

import com.belvovio.metadata.internal.imaging.codecs.common.internal.io.Stream;
import com.belvovio.metadata.internal.imaging.codecs.common.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.codecs.common.internal.errors.InvalidDataException;
import com.belvovio.metadata.internal.imaging.codecs.common.internal.ms.System.Text.Encoding;

public class TextStreamReader {
    private final Encoding encoding;

    public TextStreamReader(Encoding encoding) {
        if (encoding == null) {
            throw new ArgumentNullException("encoding");
        }

        this.encoding = encoding;
    }

    public final byte[] readBytes(Stream input, int length) {
        if (input == null) {
            throw new ArgumentNullException("input");
        }

        byte[] buffer = new byte[length];
        // A single read call must return all length bytes; a call that returns fewer is treated as
        // bad data, with no retry.
        if (input.read(buffer, 0, length) != buffer.length) {
            throw new InvalidDataException("Invalid bytes count.");
        }

        return buffer;
    }

    public final String readString(Stream input, int length) {
        if (input == null) {
            throw new ArgumentNullException("input");
        }

        byte[] buffer = readBytes(input, length);
        return encoding.getString(buffer, 0, buffer.length);
    }
}
