/*
 * Exposes a single boolean resource under its own key as the knockout flag. Both accessors
 * delegate to the inherited value, and the default constructor sets it to false.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

/**
 * Knockout Setting
 */
public class KnkoResource extends BooleanResource {
    /**
     * Knockout Setting
     */
    public final static int TYPE_TOOL_KEY = 0x6B6E6B6F;

    public KnkoResource(boolean value) {
        super(value);
    }

    public KnkoResource() {
        this(false);
    }

    public KnkoResource(byte[] data) {
        super(data);
    }

    /**
     * Indicates whether a knockout is to be performed.
     */
    public final boolean getKnockout() {
        return getValue();
    }

    public final void setKnockout(boolean value) {
        setValue(value);
    }

    @Override
    public int getKey() {
        return TYPE_TOOL_KEY;
    }
}
