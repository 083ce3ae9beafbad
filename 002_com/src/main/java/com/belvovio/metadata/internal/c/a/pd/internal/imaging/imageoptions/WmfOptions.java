package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions;

/**
 * The Image options for exporting into wmf format
 **/
public class WmfOptions extends MetafileOptions {
    public WmfOptions() {

    }

    /**
     * No fields of its own; the clone copies only what MetafileOptions holds.
     */
    protected WmfOptions(WmfOptions options) {
        super(options);
    }

    @Override
    protected Object createClone() {
        return new WmfOptions(this);
    }
}
