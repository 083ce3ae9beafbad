/*
 * Exposes a single boolean resource under its own key as the blend-interior-elements flag. Both
 * accessors delegate to the inherited getValue and setValue, and the byte-array constructor hands
 * the raw data to the base class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

public class InfxResource extends BooleanResource {
    /**
     * Blend Interior Elements.
     */
    public final static int TYPE_TOOL_KEY = 0x696E6678;

    public InfxResource(boolean value) {
        super(value);
    }

    /**
     * The default is false.
     */
    public InfxResource() {
        this(false);
    }

    public InfxResource(byte[] data) {
        super(data);
    }

    /**
     * Gets or sets a value indicating whether interior elements are blended.
     */
    public final boolean getBlendInteriorElements()
    {
        return getValue();
    }
    public final void setBlendInteriorElements(boolean value)
    {
        setValue(value);
    }

    @Override
    public int getKey()
    {
        return TYPE_TOOL_KEY;
    }
}
