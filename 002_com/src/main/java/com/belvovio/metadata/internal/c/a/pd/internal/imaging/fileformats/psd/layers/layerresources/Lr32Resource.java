/*
 * Holds the layer array of a 32-bit channel layer block together with the length given at
 * construction. getLength reports that stored length instead of measuring the layers. save throws
 * NotImplementedException on every call, so an instance can hold layers but cannot be written.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.Layer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.ILayerContainer;

/**
 * 32 bit channel layer data for PSD files
 */
public class Lr32Resource extends LayerResource implements ILayerContainer
{
	public static final int TYPE_TOOL_KEY = 1282552626;
	/**
	 * Layers
	 */
	private Layer[] layers;
    /**
     * Length of data
     */
    private final int dataLength;
	/**
	 * Initializes a new instance of the {@link Lr32Resource}
	 *
	 * @param dataLength Data length.
	 */
	public Lr32Resource(int dataLength)
	{
		this.dataLength = dataLength;
	}

	@Override
	public int getKey()
	{
		return TYPE_TOOL_KEY;
	}

	@Override
	public Layer[] getLayers()
	{
		return this.layers;
	}

	@Override
	public void setLayers(Layer[] value)
	{
		this.layers = value;
	}

	@Override
	public int getLength()
	{
		return this.dataLength;
	}

	@Override
	public int getPsdVersion()
	{
		return 5;
	}

	@Override
	public int getSignature()
	{
		return 943868237;
	}

	@Override
	public void save(StreamContainer container, int psdVersion)
	{
		// The exception is thrown before the header is written, so nothing reaches the container.
		throw new NotImplementedException("Saving of 32 bit channels is not implemented");
	}
}
