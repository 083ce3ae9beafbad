package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.eps;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageOptionsBase;

/**
 * Represents EPS image options.
 */
public class EpsOptions extends ImageOptionsBase {
    private int subType;

    /**
     * Gets EPS subType.
     *
     * @return The sub Type.
     */
    public int getSubType() {
        return subType;
    }

    /**
     * Sets EPS subType.
     *
     * @param value The sub Type.
     */
    public void setSubType(int value) {
        subType = value;
    }

    public EpsOptions() {
    }

    /**
     * Copy constructor used by createClone. The base copies its own state first, then subType is
     * copied so the clone keeps the same EPS type.
     */
    private EpsOptions(EpsOptions source) {
        super(source);
        this.subType = source.subType;
    }

    @Override
    protected Object createClone() {
        return new EpsOptions(this);
    }
}
