/*
 * Adds a render mode, starting at 0, to the metafile rasterization options. The copy constructor
 * lets the base class copy its settings first and then copies the render mode, and createClone
 * uses that constructor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions;

/**
 * Options for rasterizing wmf images
 **/
public class WmfRasterizationOptions extends MetafileRasterizationOptions {
    private int renderMode;

    public WmfRasterizationOptions() {
        this.renderMode = 0;
    }

    public int getRenderMode() {
        return renderMode;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    protected WmfRasterizationOptions(WmfRasterizationOptions o)
    {
        super(o);
        this.renderMode = o.renderMode;
    }
    @Override
    protected Object createClone() {
        return new WmfRasterizationOptions(this);
    }
}
