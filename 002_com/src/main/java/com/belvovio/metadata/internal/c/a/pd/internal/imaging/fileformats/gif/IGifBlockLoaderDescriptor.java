package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.gif;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;

/**
 * findDescriptor rewinds the container before each canLoad and again before load. A canLoad
 * implementation may therefore read ahead without restoring the position.
 */
public interface IGifBlockLoaderDescriptor {
    /**
     * Determines whether this loader can load an specific formatted data.
     *
     * @param container The Imaging Stream Container.
     */
    boolean canLoad(StreamContainer container);

    /**
     * Load gif image block from source container.
     *
     * @param container The Imaging Stream Container.
     */
    IGifBlock load(StreamContainer container, IColorPalette palette);
}
