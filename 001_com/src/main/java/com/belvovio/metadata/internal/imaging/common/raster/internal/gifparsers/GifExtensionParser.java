/*
 * Common base for the GIF block parsers. It joins the block-parser contract with a context
 * provider whose final getContext returns the private context field.
 */
package com.belvovio.metadata.internal.imaging.common.raster.internal.gifparsers;

import com.belvovio.metadata.internal.imaging.common.raster.ImageContext;

public abstract class GifExtensionParser implements com.belvovio.metadata.internal.imaging.common.raster.fileformats.gif.GifBlockParser, com.belvovio.metadata.internal.imaging.common.raster.internal.contexts.ContextProvider {
    private ImageContext context;

    @Override
    public final ImageContext getContext() {
        return this.context;
    }
}
