/*
 * Shared base for the GIF block loaders, joining the block-loader and load-options-provider
 * contracts; getLoadOptions returns the private loadOptions field and subclasses cannot override
 * it.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.gifloaders;

import com.belvovio.metadata.internal.imaging.core.psd.LoadOptions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.blocks.BlockLoader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.options.LoadOptionsProvider;

public abstract class GifBlockBase implements BlockLoader, LoadOptionsProvider {
    private LoadOptions loadOptions;

    @Override
    public final LoadOptions getLoadOptions() {
        return this.loadOptions;
    }
}
