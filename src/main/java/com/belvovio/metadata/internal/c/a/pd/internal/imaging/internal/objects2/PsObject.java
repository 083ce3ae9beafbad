/*
 * Base for value objects that carry an indirect flag and an integer precision.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2;

public abstract class PsObject extends PsEntity {
    private boolean indirect;
    /**
     * Starts at 3; setPrecision stores any int without checking it.
     */
    private int precision = 3;

    protected PsObject() {
    }

    public final boolean isIndirect() {
        return indirect;
    }

    public final void setIndirect(boolean value) {
        indirect = value;
    }

    public final int getPrecision() {
        return precision;
    }

    public final void setPrecision(int value) {
        precision = value;
    }
}
