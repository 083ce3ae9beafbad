package com.belvovio.metadata.internal.c.a.e.internal.memcache;

import com.belvovio.metadata.internal.vendor.imaging.core.system.ObjectBase;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.globalization.CultureInfo;

/**
 * Integer-based size utility.
 */
public class Size2 extends ObjectBase {
    private static final Size2 EMPTY;

    private int width;
    private int height;

    static {
        EMPTY = new Size2();
    }

    /**
     * Initializes a new empty size.
     */
    public Size2() {
    }

    /**
     * Initializes a new size using given parameters.
     *
     * @param width  Size width.
     * @param height Size height.
     */
    public Size2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Returns value of the width component of the size.
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * Returns value of the height component of the size.
     */
    public int getHeight() {
        return this.height;
    }

    @Override
    public boolean equals(Object obj) {
        if ((obj instanceof Size2) == false) {
            return false;
        }
        // Copies the other size before comparing. The result depends only on the two fields.
        Size2 other = ((Size2) obj).copy();
        return (((other.width == this.width) && (other.height == this.height)));
    }

    @Override
    public int hashCode() {
        // XOR ignores order, so 3x5 and 5x3 hash alike, while equal sizes always hash alike.
        return this.width ^ this.height;
    }

    @Override
    public String toString() {
        // Produces text such as {Width=3, Height=5} in the invariant culture.
        return StringHelper.formatWithProvider(CultureInfo.getInvariantCulture(), "{{Width={0}, Height={1}}}", this.width, this.height);
    }

    /**
     * The only way an existing Size2 changes after construction, since there are no setters.
     */
    public void copyTo(Size2 output) {
        output.width = this.width;
        output.height = this.height;
    }

    public Size2 copy() {
        Size2 output = new Size2();
        this.copyTo(output);
        return output;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
