/*
 * Abstract base for the GIF block loaders: each subclass checks a block's leading bytes in canLoad
 * and parses the block in load, while this class only stores the progress handler that a caller
 * sets and reads back through the final accessors.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gifloaders;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.AliasMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.BlockLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.core.ProgressEventHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.Block;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.Disposable;

public abstract class GifBlockLoader implements BlockLoader, Disposable {
    /**
     * Null until setProgressEventHandler is called; the image descriptor loader hands the whole
     * loader to its LZW decoder.
     */
    private ProgressEventHandler progressEventHandler;

    @Override
    public abstract boolean canLoad(DataStream streamContainer);

    @Override
    public abstract Block load(DataStream streamContainer, Palette globalPalette);

    @Override
    @AliasMarker
    public final ProgressEventHandler getProgressEventHandler() {
        return this.progressEventHandler;
    }

    @Override
    @AliasMarker
    public final void setProgressEventHandler(ProgressEventHandler value) {
        this.progressEventHandler = value;
    }
}
