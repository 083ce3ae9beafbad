/*
 * Holds a small image as width and height bytes plus an optional data array, and converts it to
 * and from one byte array whose first two bytes are width and height. DocumentHeader copies a
 * thumbnail by a round trip through toBytes and the byte-array constructor. Equality and hashing
 * cover width, height and every data byte.
 */
package com.belvovio.metadata.internal.core.api.imaging.internal.header;

import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.imaging.internal.io.ByteBuilder;
import com.belvovio.metadata.internal.core.api.imaging.internal.lang.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.core.api.imaging.internal.lang.ByteFormatter;
import com.belvovio.metadata.internal.core.api.imaging.internal.lang.DeepCloneable;
import com.belvovio.metadata.internal.core.api.imaging.internal.lang.IntFormatter;
import com.belvovio.metadata.internal.core.api.imaging.internal.lang.StringHelper;
import com.belvovio.metadata.internal.core.api.imaging.internal.util.ArrayCopy;

public class Thumbnail implements DeepCloneable {

    private final Object bytesLock = new Object();
    private byte[] data = null;
    private byte height = 0;
    private byte width = 0;

    @SuppressWarnings("unused")
    public Thumbnail() {
    }

    @SuppressWarnings("unused")
    public Thumbnail(byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException("imageBytes");
        }
        // At least width and height are required; a two-byte input leaves data null, while longer
        // input copies the remaining bytes into a new array.
        if (bytes.length < 2) {
            throw new ArgumentException2(StringHelper.concat(new String[]{"imageBytes.length must be >= ", IntFormatter.format(2), "."}));
        }

        width = bytes[0];
        height = bytes[1];
        if (bytes.length > 2) {
            data = ArrayCopy.copy(bytes, 2, bytes.length - 2);
        }
    }

    /**
     * Unlike the byte-array constructor, this one keeps the given array by reference and takes
     * width and height as separate arguments.
     */
    public Thumbnail(byte width, byte height, byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException("imageBytes");
        }

        this.width = width;
        this.height = height;
        data = bytes;
    }

    /**
     * Returns the stored array itself, so changes the caller makes affect equality and hashing.
     */
    public final byte[] getData() {
        synchronized (this.bytesLock) {
            return this.data;
        }
    }

    public final byte getHeight() {
        return this.height;
    }

    public final byte getWidth() {
        return this.width;
    }

    /**
     * Two nulls are equal and one null is not; otherwise width, height and data must all match.
     */
    public static boolean areEqual(Thumbnail fl, Thumbnail fr) {
        if (AnnotationTypeMatcher.referenceEquals(fl,(Thumbnail)null)) {
            return AnnotationTypeMatcher.referenceEquals(fr,(Thumbnail)null);
        }

        if (AnnotationTypeMatcher.referenceEquals(fr,(Thumbnail)null)) {
            return AnnotationTypeMatcher.referenceEquals(fl,(Thumbnail)null);
        }

        return fl.sameAs(fr);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj instanceof Thumbnail)) {
            return this.sameAs((Thumbnail)obj);
        }
        return false;
    }

    public final boolean sameAs(Thumbnail thumb) {
        if (this.width == thumb.width && this.height == thumb.height && ArrayCopy.areEqual(this.data,thumb.data)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 391 plus the width hash, then adds the height and then each data byte in
        // order; null data adds nothing, so it hashes the same as empty data.
        int hash = (17 * 23) + ByteFormatter.getHashCode(this.width);
        hash = (hash * 23) + ByteFormatter.getHashCode(this.height);
        synchronized (this.bytesLock) {
            if (this.data != null) {
                for (byte b : this.data) {
                    hash = (hash * 23) + ByteFormatter.getHashCode(b);
                }
            }
        }
        return hash;
    }

    public final Thumbnail copy() {
        return new Thumbnail(this.width, this.height, new ByteBuilder().append(this.data).toArray());
    }

    public final byte[] toBytes() {
        // Width, height, then data: the layout that the byte-array constructor reads back.
        return new ByteBuilder().append(this.width, this.height, this.data).toArray();
    }

    @Override
    public Object deepClone() {
        return copy();
    }
}
