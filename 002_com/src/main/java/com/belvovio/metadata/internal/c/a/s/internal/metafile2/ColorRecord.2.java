/*
 * Wraps a single ArgbColor on top of an object record, adding it to the base record's text form,
 * equality and hash.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.imaging.ArgbColor;
import com.belvovio.metadata.internal.ported.library.core.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.ported.library.core.ms.System.StringHelper;

public class ColorRecord extends ObjectRecord {
    private ArgbColor color;

    public ColorRecord(EmfRecord source) {
        super(source);
    }

    public final ArgbColor getColor() {
        return color;
    }

    public final void setColor(ArgbColor value) {
        color = value;
    }

    /**
     * Reads the colour through its getter, while equalsFields and hashCode read the field
     * directly.
     */
    public String toString() {
        return StringHelper.format("{0}, Color: {1}", super.toString(), getColor());
    }

    protected final boolean equalsFields(ColorRecord other) {
        return super.equalsBaseFields(other) && ObjectUtil.equalObjects(color, other.color);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }

        if (ObjectUtil.classOf(obj) != ObjectUtil.classOf(this)) {
            return false;
        }

        return equalsFields((ColorRecord) obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null colour contributes 0, so a record with no colour and one whose colour hashes to 0
        // hash alike; equals still separates them.
        result = (result * 397) ^ (color == null ? 0 : color.hashCode());
        return result;
    }
}
