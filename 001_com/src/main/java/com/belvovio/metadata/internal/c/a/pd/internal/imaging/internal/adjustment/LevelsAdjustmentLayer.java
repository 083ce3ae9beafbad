/*
 * Applies a Levels adjustment to packed pixels in place, with settings from a LayerResourceBlock
 * whose child 0 holds the master levels and whose later children hold per-channel levels. The
 * header's color mode decides how many channels exist and whether the master applies; construction
 * caches that count in maxChannelIndex. Each pixel is split into channel bytes, and each channel
 * gets its own levels. For RGB and CMYK only, the master levels follow. The pixel is then repacked
 * with its original alpha.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.FillNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.LayerResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.LevelsAdjustment;
import com.belvovio.metadata.internal.imaging.internal.raster.PixelResult;

public class LevelsAdjustmentLayer extends BaseAdjustmentLayer
{
	private LayerResourceBlock levelsResource;

	/**
	 * Highest channel index valid for getChannel: -1 when levels are unsupported, 0 for grayscale
	 * and duotone, 2 for LAB, 2 for RGB, 3 for CMYK.
	 */
	private int maxChannelIndex;

	LevelsAdjustmentLayer(FillNode layer, ResourceBlock[] resources)
	{
		super(layer, null, resources);
		setResources(resources);
		resolveResource(resources);

		// Runs once here; getChannel, checkChannelIndex and applyAdjustment all rely on the cached
		// value.
		computeMaxChannelIndex();
	}

	public static LevelsAdjustmentLayer create(FillNode fillLayer, ResourceBlock[] resources)
	{
		return new LevelsAdjustmentLayer(fillLayer, resources);
	}

	public final LevelsAdjustment getMasterLevels()
	{
		// Null for modes without a master; applyAdjustment tests the same condition before using
		// it, so the null never reaches applyChannelLevels.
		return isMultiChannelMode() ? levelsResource.getChild(0) : null;
	}

	public final LevelsAdjustment getChannel(int channelIndex)
	{
		checkChannelIndex(channelIndex);

		// Offset by one because child 0 is the master: channel 0 maps to child 1.
		return levelsResource.getChild(channelIndex + 1);
	}

	@Override
	public PixelResult<int[], Rectangle2> applyAdjustment(Rectangle2 boundsRectangle, int[] sourcePixels, Point2 size, Point2 position)
	{
		// For unsupported modes maxChannelIndex is -1, so both arrays are empty and no channel is
		// adjusted.
		byte[] rgba = new byte[maxChannelIndex + 1];
		LevelsAdjustment[] channels = new LevelsAdjustment[maxChannelIndex + 1];
		for (int index = 0; index < channels.length; index++)
		{
			channels[index] = getChannel(index);
		}

		LevelsAdjustment masterChannel = getMasterLevels();
		boolean isMasterVisible = isMultiChannelMode();

		for (int index = 0; index < sourcePixels.length; index++)
		{
			byte[][] tempVar = new byte[][]
				{
					rgba
				};
			setColor(sourcePixels[index], tempVar);
			rgba = tempVar[0];

			// Per-channel levels are applied first, then the master levels on top of them.
			for (int channel = 0; channel <= maxChannelIndex; channel++)
			{
				rgba[channel] = applyChannelLevels(rgba[channel], channels[channel]);
			}
			if (isMasterVisible)
			{
				for (int channel = 0; channel <= maxChannelIndex; channel++)
				{
					rgba[channel] = applyChannelLevels(rgba[channel], masterChannel);
				}
			}
			// Alpha comes from the original pixel, not from rgba.
			sourcePixels[index] = toArgb2(rgba, (byte) ((sourcePixels[index] >> 24)&0xff));
		}

		return new PixelResult<int[], Rectangle2>(sourcePixels, boundsRectangle.Clone());
	}

	/**
	 * @param color        Current color's component.
	 * @param levelChannel Levels of the matching color component.
	 */
	private static byte applyChannelLevels(byte color, LevelsAdjustment levelChannel)
	{
		if (levelChannel == null)
		{
			throw new ArgumentNullException("levelChannel");
		}

		// Input is normalised by the shadow-to-highlight span. It is then raised to 1/midtone and
		// scaled to the output span.
		double result =
			MathUtils.pow(
				MathUtils.min(
					255.0,
					MathUtils.max(
						0.0,
						(((double) (color & 0xff) - levelChannel.getInputShadow())/
						 (levelChannel.getInputHighlight() - levelChannel.getInputShadow())))),
				1.0f/levelChannel.getMidtone())*(levelChannel.getOutputHighlight() - levelChannel.getOutputShadow())
			  + levelChannel.getOutputShadow();

		// With input and output spans 0..255, channel 128 normalises to 0.502. Midtone 1 gives
		// about 128, and midtone 2 gives sqrt(0.502)*255, about 180.7. The result is clamped to
		// the output span before conversion.
		return ValueConverter.doubleToByteMasked(MathUtils.min(levelChannel.getOutputHighlight(), MathUtils.max(levelChannel.getOutputShadow(), result)));
	}

	private boolean isMultiChannelMode()
	{
		final short colorModeSign = getHeader().getColorMode();
		return colorModeSign == 4
			   ||
			   colorModeSign == 3; // only CMYK and RGB have a master channel
	}

	private void checkChannelIndex(int channelIndex)
	{
		// Only indices above the maximum are checked, and color modes outside the switch fall
		// through without throwing.
		if (channelIndex > maxChannelIndex)
		{
			switch (getHeader().getColorMode())
			{
				case 0: // Bitmap
				case 2: // Indexed
				case 7: // Multichannel
					throw new ImagingException(
						"Levels Adjustment layer is not supported in the Bitmap, Indexed and Multichannel Color Modes");
				case 1:
					throw new ArgumentOutOfRangeException("For Grayscale Color mode available only 1 channel: Gray");
				case 9:
					throw new ArgumentOutOfRangeException("For LAB Color mode available only 3 channels: Lightness, A and B");
				case 3:
					throw new ArgumentOutOfRangeException("For RGB Color mode available only 4 channels: RGB, R, G and B");
				case 4:
					throw new ArgumentOutOfRangeException("For CMYK Color mode available only 5 channels: CMYK, C, M, Y and K");
				case 8:
					throw new ArgumentOutOfRangeException("For Duotone Color mode available only 1 channel: Monotone");
			}
		}
	}

	private void computeMaxChannelIndex()
	{
		// Color modes not listed keep the field's default of 0, so applyAdjustment handles them as
		// one channel.
		switch (getHeader().getColorMode())
		{
			case 0: // Bitmap
			case 2: // Indexed
			case 7: // Multichannel
				this.maxChannelIndex = -1;
				break;
			case 1:
			case 8:
				this.maxChannelIndex = 0;
				break;
			case 3:
				this.maxChannelIndex = 2;
				break;
			case 9:
				this.maxChannelIndex = 2;
				break;
			case 4:
				this.maxChannelIndex = 3;
				break;
			// color modes 5 and 6 are not handled
		}
	}

	private void resolveResource(ResourceBlock[] resources)
	{
		for (ResourceBlock block : resources)
		{
			// The last matching block wins; none disposes the layer and throws.
			if (ValueConverter.isInstanceOf(block, LayerResourceBlock.class))
			{
				this.levelsResource = (LayerResourceBlock) block;
			}
		}
		if (levelsResource == null)
		{
			dispose();
			throw new ImagingException(
				"Can not create Levels Adjustment Layer without LevlResource");
		}
	}
}
