/*
 * Mutable value holder for a byte buffer, width, height and label, with field-wise copy, equality
 * and hashing; instances produced by copy, clone or Clone refer to the source's byte array instead
 * of duplicating it.
 */
package com.belvovio.metadata.internal.thirdparty.platform.ms.core.System.Drawing.imagecodecs.core;

import com.belvovio.metadata.internal.thirdparty.platform.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.thirdparty.platform.ms.lang.MemberwiseCloneBase;

import java.util.Arrays;

public class ImageData extends MemberwiseCloneBase {
    public byte[] bytes;
    public int width;
    public int height;
    public String label;

    /**
     * <p>
     * Copies self instance data to the given ImageData object.</p>
     */
    public void copyTo(ImageData target) {
        // Assigns the array reference, so writes through either object's bytes are seen by both.
        target.bytes = bytes;
        target.width = width;
        target.height = height;
        target.label = label;
    }

    /**
     * <p>
     * Creates new ImageData object and initializes it by self instance data.</p>
     * 
     */
    public ImageData copy() {
        ImageData copy = new ImageData();
        copyTo(copy);
        return copy;
    }

    /**
     * <p>
     * Creates new ImageData object and initializes it by self instance data.</p>
     * 
     */
    @Override
    public Object clone() {
        return copy();
    }

    private boolean valuesEqual(ImageData rhs) {
        return (ObjectUtils.equals(rhs.bytes, bytes) && rhs.width == width) && rhs.height == height && ObjectUtils.equals(rhs.label, label);
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof ImageData)) {
            return false;
        }
        return valuesEqual((ImageData) obj);
    }

    @Override
    public int hashCode() {
        // Combines the content hash of bytes, width, height and label with multiplier 31; for
        // example null bytes, width 4, height 3 and a null label give 31 * (31 * 4 + 3) = 3937.
        return (31 * (31 * (31 * (bytes != null ? Arrays.hashCode(bytes) : 0) + width) + height) + ((label != null) ? label.hashCode() : 0));
    }

    @Override
    public Object Clone() {
        return copy();
    }    

    @Override
    public void CloneTo(Object target) {
        // A target that is not an ImageData causes a ClassCastException.
        copyTo((ImageData) target);
    }
}
