/*
 * Holds the three variable parts of a TGA image payload: an identifier kept as a
 * FixedLengthString, the color map bytes and the image bytes. Each part has its own lock, so
 * reading or replacing one never waits on the others. The getters return the stored arrays
 * themselves, not copies. Equality and hashing go by content, and copy builds a new instance from
 * cloned arrays through the three-argument constructor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tgadata;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteHash;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fixedstrings.FixedLengthString;

/**
 * Represents the data of the TGA image.
 */
public class TgaImageData implements DeepCloneable {
    /**
     * Upper bound on the length passed to FixedLengthString when the identifier is set from text.
     */
    public static final int MAX_IMAGE_ID_LENGTH = 0xff;
    /**
     * One lock per field. hashCode and copy take these locks one after another, never nested, so
     * they do not read the three fields as a single snapshot.
     */
    private final Object idLock = new Object();
    private final Object colorMapLock = new Object();
    private final Object imageDataLock = new Object();
    /**
     * Null means no identifier: getImageId and getImageIdBytes then return null, and isImageIdText
     * returns false.
     */
    private FixedLengthString imageId;
    private byte[] colorMapData;
    private byte[] imageData;

    /**
     * Creates the TGA data.
     */
    public TgaImageData() {
    }

    /**
     * Creates the TGA data.
     *
     * @param imageId      The image identifier. The maximum length is 255 bytes.
     * @param colorMapData The color map data.
     * @param imageData    The image data.
     */
    public TgaImageData(String imageId, byte[] colorMapData, byte[] imageData) {
        // Goes through setImageId so the length limit also applies here; the two arrays below are
        // stored as given, not copied.
        setImageId(imageId);

        this.colorMapData = colorMapData;
        this.imageData = imageData;
    }


    /**
     * Gets or sets the color map data.
     * Thread safe.
     */
    public final byte[] getColorMapData() {
        synchronized (this.colorMapLock) {
            // Returns the stored reference, so changes a caller makes to the array also show in
            // this object's equality and hash.
            return this.colorMapData;
        }
    }

    public final void setColorMapData(byte[] value) {
        synchronized (this.colorMapLock) {
            this.colorMapData = value;
        }
    }

    /**
     * Gets or sets the image data.
     * Thread safe.
     */
    public final byte[] getImageData() {
        synchronized (this.imageDataLock) {
            return this.imageData;
        }
    }

    public final void setImageData(byte[] value) {
        synchronized (this.imageDataLock) {
            this.imageData = value;
        }
    }

    /**
     * Gets or sets the image identifier. The text is cut to at most 255 characters.
     * Thread safe.
     */
    public final String getImageId() {
        synchronized (this.idLock) {
            return this.imageId == null ? null : this.imageId.toString();
        }
    }

    public final void setImageId(String value) {
        synchronized (this.idLock) {
            if (value == null) {
                this.imageId = null;
            } else {
                // The length argument is the smaller of 255 and the text length: a 300-character
                // id gives 255, and a 10-character id gives 10.
                this.imageId = new FixedLengthString(value, MathUtils.min(MAX_IMAGE_ID_LENGTH, value.length()));
            }
        }
    }

    /**
     * Gets or sets the image identifier. The maximum length is 255 bytes.
     * Thread safe.
     */
    public final byte[] getImageIdBytes() {
        synchronized (this.idLock) {
            return this.imageId == null ? null : this.imageId.toBytes();
        }
    }

    public final void setImageIdBytes(byte[] value) {
        synchronized (this.idLock) {
            if (value == null) {
                this.imageId = null;
            } else {
                this.imageId = new FixedLengthString(value);
            }
        }
    }

    /**
     * Gets a value indicating whether [image identifier is text].
     * Thread safe.
     */
    public final boolean isImageIdText() {
        synchronized (this.idLock) {
            // A null identifier counts as not text; otherwise the answer comes from
            // FixedLengthString.isTerminated.
            return this.imageId == null ? false : this.imageId.isTerminated();
        }
    }

    /**
     * Two nulls are equal, and a null against a non-null is unequal; only when both are non-null
     * does matches compare contents.
     */
    public static boolean areEqual(TgaImageData a, TgaImageData b) {
        if (ObjectUtils.referenceEquals(a, null)) {
            return ObjectUtils.referenceEquals(b, null);
        }
        if (ObjectUtils.referenceEquals(b, null)) {
            return ObjectUtils.referenceEquals(a, null);
        }
        return a.matches(b);
    }

    public static boolean areNotEqual(TgaImageData a, TgaImageData b) {
        return !(areEqual(a, b));
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || obj instanceof TgaImageData && this.matches((TgaImageData) obj);
    }


    /**
     * other must not be null, since its fields are read directly; areEqual and equals screen out
     * null first. Identifier, color map and image bytes must all match by content.
     */
    public final boolean matches(TgaImageData other) {
        return FixedLengthString.equalNullable(this.imageId, other.imageId)
                && ArrayUtils.arrayEquals(this.colorMapData, other.colorMapData)
                && ArrayUtils.arrayEquals(this.imageData, other.imageData);
    }

    @Override
    public int hashCode() {
        // Starts at 17 and folds each part in by multiplying by 23 and adding; a null part is
        // skipped. With no identifier, no color map and image bytes {b}, the result is 17 * 23 +
        // ByteHash.hash(b) = 391 + ByteHash.hash(b).
        int hash = 17;

        synchronized (this.idLock) {
            if (this.imageId != null) {
                hash = 23 * hash + this.imageId.hashCode();
            }
        }

        synchronized (this.colorMapLock) {
            if (this.colorMapData != null) {
                for (byte value : this.colorMapData) {
                    hash = 23 * hash + ByteHash.hash(value);
                }
            }
        }

        synchronized (this.imageDataLock) {
            if (imageData != null) {
                for (byte value : imageData) {
                    hash = 23 * hash + ByteHash.hash(value);
                }
            }
        }

        return hash;
    }

    public final TgaImageData copy() {
        final String str;
        synchronized (this.idLock) {
            // The identifier is carried over in its text form and rebuilt by the constructor,
            // which applies the 255 limit again.
            str = this.imageId == null ? null : this.imageId.toString();
        }

        final byte[] colorMap;
        synchronized (this.colorMapLock) {
            // Each array is cloned under its own lock, so the copy shares no array with this
            // instance.
            colorMap = this.colorMapData == null ? null : this.colorMapData.clone();
        }

        final byte[] imageDataClone;
        synchronized (this.imageDataLock) {
            imageDataClone = this.imageData == null ? null : this.imageData.clone();
        }

        return new TgaImageData(str, colorMap, imageDataClone);
    }

    @Override
    public Object deepClone() {
        // Delegates to copy, so DeepCloneable callers get the same independent instance.
        return copy();
    }

}
