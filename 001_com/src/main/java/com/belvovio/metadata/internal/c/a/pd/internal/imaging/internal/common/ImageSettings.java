/*
 * Holds the pixel bytes, dimensions, label and flag bits of an image, and builds copying, cloning
 * and equality on those five fields. copyTo assigns field by field, so a copy shares its source's
 * pixels array instead of duplicating it. Clone and CloneTo both go through copyTo.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;

import java.util.Objects;

public class ImageSettings extends CloneableBase {
    public byte[] pixels;

    public int width;

    public int height;

    public String label;

    public int flags;

    public void copyTo(ImageSettings target) {
        target.pixels = this.pixels;
        target.width = this.width;
        target.height = this.height;
        target.label = this.label;
        target.flags = this.flags;
    }

    public ImageSettings copy() {
        ImageSettings copy = new ImageSettings();
        copyTo(copy);
        return copy;
    }

    @Override
    public int hashCode() {
        // Hashes the value fields compared by equals, leaving out the pixels array.
        return Objects.hash(width, height, label, flags);
    }

    /**
     * Unlike hashCode, this also compares pixels, through ObjectUtils.equals.
     */
    private boolean sameFields(ImageSettings that) {
        return ObjectUtils.equals(that.pixels, pixels) && that.width == width
                && that.height == height && ObjectUtils.equals(that.label, label)
                && that.flags == flags;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageSettings)) return false;

        return sameFields((ImageSettings) o);
    }


    @Override
    public Object Clone() {
        return copy();
    }


    @Override
    public void CloneTo(Object target) {
        // target must be an ImageSettings; any other type fails the cast with ClassCastException.
        copyTo((ImageSettings) target);
    }
}
