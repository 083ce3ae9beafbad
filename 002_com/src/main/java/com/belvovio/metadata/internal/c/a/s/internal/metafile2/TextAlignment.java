package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

/**
 * TextAlignment object holds a text alignment mode.
 *
 */
public class TextAlignment extends ObjectRecord {
    /**
     * The alignment mode is kept as a long so that an unsigned 32-bit value stays non-negative.
     */
    private long textAlignmentMode;

    public TextAlignment(EmfRecord parent) {
        super(parent);
    }

    /**
     * Specifies the text alignment.
     */
    public final long getTextAlignmentMode() {
        return this.textAlignmentMode;
    }

    public final void setTextAlignmentMode(long value) {
        this.textAlignmentMode = value;
    }

    /**
     * Returns a string that represents the current object.
     */
    @Override
    public String toString() {
        // The base record's text comes first, followed by the mode.
        return StringHelper.format("{0}, TextAlignmentMode: {1}", super.toString(), getTextAlignmentMode());
    }

    /**
     * Equal only when the base fields and the mode match.
     */
    protected final boolean equalsFields(TextAlignment other) {
        return super.equalsFields(other)
               && this.textAlignmentMode == other.textAlignmentMode;
    }

    /**
     * Determines whether the specified object is equal to the current object.
     *
     * @param obj The object to compare with the current object.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) return false;
        if (ObjectUtil.referenceEquals(this, obj)) return true;
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this)) return false;
        return this.equalsFields((TextAlignment) obj);
    }

    /**
     * Hash code.
     *
     * @return Hash code value
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        // The cast drops the high 32 bits. This is consistent with equals, because equal modes
        // give equal hashes.
        result = (result * 397) ^ ((int) this.textAlignmentMode);
        return result;
    }
}
