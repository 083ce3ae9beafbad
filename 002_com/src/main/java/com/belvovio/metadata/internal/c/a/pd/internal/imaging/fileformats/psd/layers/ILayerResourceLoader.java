/*
 * Lets a loader be asked whether it handles a resource key, then read that resource.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;

public interface ILayerResourceLoader
{
	boolean canLoad(StreamContainer streamContainer, int key);

	LayerResource load(StreamContainer streamContainer, int key);
}
