/*
 * Contract for loading one structure from a stream, with canLoad letting a caller test whether
 * this loader handles it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;

public interface IOSTypeStructureLoader
{
    boolean canLoad(StreamContainer container);

    OSTypeStructure load(StreamContainer container);
}
