package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.LayerResource;

/**
 * The fill layer resource.
 */
public abstract class FillLayerResource extends LayerResource {
    /**
     * Returns the signature of this resource.
     */
    @Override
    public int getSignature() {
        // Shared by all fill layers; subclasses supply the key and the data.
        return 943868237; //8BIM
    }
}
