/*
 * Base for loaders that turn a stretch of a PSD stream into a Channel. A subclass only supplies
 * createDecoder; load then has the shared ChannelFactory build the channel around that decoder,
 * reads it and returns it. The descriptor pairs the channel id with the factory's id and the
 * decoder id, and is fixed at construction.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.channelloading;

import com.belvovio.metadata.internal.imaging.core.psd.ColorPalette;
import com.belvovio.metadata.internal.imaging.core.psd.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.channels.Channel;
import com.belvovio.metadata.internal.imaging.core.psd.internal.channels.ChannelDecoder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.channels.ChannelDescriptor;
import com.belvovio.metadata.internal.imaging.core.psd.internal.channels.ChannelFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.channels.IChannelLoader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.layerloading.PsdHeader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.types.TypeUtils;

abstract class ChannelLoader implements IChannelLoader
{
	private final ChannelDescriptor descriptor;
	private final ChannelFactory decoderFactory;

	/**
	 * decoderFactory must be non-null, because its getId is called before the field is assigned.
	 */
	protected ChannelLoader(short channelId, int decoderId, ChannelFactory decoderFactory)
	{
		this.descriptor = new ChannelDescriptor(channelId, decoderFactory.getId(), decoderId);
		this.decoderFactory = decoderFactory;
	}

	@Override
	public final ChannelDescriptor getDescriptor()
	{
		return this.descriptor;
	}

	/**
	 * Loads the channel.
	 *
	 * @param stream The stream.
	 * @param length The length.
	 * @param header The psd header.
	 * @param colorPalette The color palette.
	 * @return the loaded channel
	 */
	@Override
	public final Channel load(RandomAccessStream stream, long length, PsdHeader header, ColorPalette colorPalette)
	{
		// A new decoder is created on every call, so no two loaded channels share one.
		ChannelDecoder decoder = this.createDecoder(colorPalette);
		// Creation sits outside the try block, so a failure here leaves no channel to dispose.
		Channel channel = this.decoderFactory.create(stream, length, header, decoder);
		try
		{
			channel.read();
			return channel;
		}
		catch (RuntimeException e)
		{
			// On a read failure the channel is disposed only if it implements Disposable, and the
			// same exception is rethrown so callers still see the cause. Errors pass through
			// without disposal.
			Disposable disposableChannel = TypeUtils.castTo(channel, Disposable.class);
			if (disposableChannel != null)
			{
				disposableChannel.dispose();
			}
			throw e;
		}
	}

	/**
	 * Creates channel decoder.
	 *
	 * @param colorPalette The color palette.
	 * @return channel decoder.
	 */
	protected abstract ChannelDecoder createDecoder(ColorPalette colorPalette);
}
