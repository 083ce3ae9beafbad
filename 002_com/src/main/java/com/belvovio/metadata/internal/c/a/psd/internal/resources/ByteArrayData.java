/*
 * Exposes a byte array as an AxisElement: each openStream call wraps the array in a fresh
 * ByteStream, hasData reports whether an array was given, and two instances are equal when they
 * are of the same class and hold equal array contents.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.resources;

import com.belvovio.metadata.internal.imaging.core.psd.system.io.ByteStream;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;

import java.util.Arrays;

public class ByteArrayData extends AxisElement {
    private final byte[] data;

    public ByteArrayData(byte[] data) {
        this.data = data;
    }

    @Override
    public Stream2 openStream() {
        return new ByteStream(data);
    }

    @Override
    public boolean hasData() {
        return data != null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ByteArrayData that = (ByteArrayData) o;

        return Arrays.equals(data, that.data);
    }

    @Override
    public int hashCode() {
        // A null array hashes to 0, and two nulls compare as equal in Arrays.equals.
        return data != null ? Arrays.hashCode(data) : 0;
    }
}
