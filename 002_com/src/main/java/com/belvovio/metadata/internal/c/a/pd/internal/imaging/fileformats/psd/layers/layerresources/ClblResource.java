package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

/**
 * 
 * Blend clipped elements Layer Resource.
 */
public class ClblResource extends BooleanResource {
    /**
     *  Type-tool key definition of this <b>Layer Resource</b>.
     */
    public static final int TYPE_TOOL_KEY = 0x636C626C; // 'clbl'

    
    /**
     * Initializes a new instance of the {@link ClblResource} class.
     *
     * @param value The value this <b>BooleanResource</b> holds.
     */
    public ClblResource(boolean value) {
        super(value);
    }
    /**
     * By default, clipped elements are not blended.
     */
    public ClblResource() {
        this(false);
    }

    /**
     * The data must be exactly 4 bytes; BooleanResource reads only the first one.
     */
    public ClblResource(byte[] data)
    {
        super(data);
    }
    /**
     *  Gets a value indicating whether to blend clipped layers as group.
     */
    public final boolean getBlendClippedElements() {
        return this.getValue();
    }

    public final void setBlendClippedElements(boolean value) {
        this.setValue(value);
    }

    /**
     *  Gets the key of this <b>LayerResource</b>.
     */
    @Override
    public int getKey() {
        return TYPE_TOOL_KEY;
    }
}
