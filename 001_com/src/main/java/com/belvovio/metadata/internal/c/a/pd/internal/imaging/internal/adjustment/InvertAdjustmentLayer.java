/*
 * Inverts the colour channels of packed ARGB pixels in place and keeps alpha. The layer requires
 * an InvertResource among its resource blocks but reads no settings from it. applyAdjustment
 * records the bounds, saves the pixels, then calls invertPixels.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.FillNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.InvertResource;
import com.belvovio.metadata.internal.imaging.internal.raster.PixelResult;

public class InvertAdjustmentLayer extends BaseAdjustmentLayer
{
	private InvertResource invertResource;

	public InvertAdjustmentLayer(FillNode layer, ResourceBlock[] resources)
	{
		super(layer, null, resources);
		setResources(resources);
		resolveResource(resources);
	}

	@Override
	public PixelResult<int[], Rectangle2> applyAdjustment(Rectangle2 boundsRectangle, int[] sourcePixels, Point2 topLeft, Point2 bottomRight)
	{
		setRight(bottomRight.getX());
		setLeft(topLeft.getX());
		setTop(topLeft.getY());
		setBottom(bottomRight.getY());
		// The pixels are saved before inversion changes them.
		saveArgb32Pixels(new Rectangle2(0, 0, boundsRectangle.getWidth(), boundsRectangle.getHeight()), sourcePixels);

		invertPixels(sourcePixels);
		return new PixelResult<int[], Rectangle2>(sourcePixels, boundsRectangle.Clone());
	}

	/**
	 * Public and static, so it works in place on any pixel array without a layer; an empty array
	 * is left as is.
	 */
	public static void invertPixels(int[] argbPixels)
	{
		byte r = 0, g = 0, b = 0, a = 0;
		for (int index = 0; index < argbPixels.length; index++)
		{
			byte[] tempVar = new byte[]
				{
					r
				};
			byte[] tempVar2 = new byte[]
				{
					g
				};
			byte[] tempVar3 = new byte[]
				{
					b
				};
			byte[] tempVar4 = new byte[]
				{
					a
				};
			ColorConverter.unpackArgb(argbPixels[index], tempVar, tempVar2, tempVar3, tempVar4);
			r = tempVar[0];
			g = tempVar2[0];
			b = tempVar3[0];
			a = tempVar4[0];
			// Bitwise NOT on a byte equals 255 minus its unsigned value: 48 becomes 207 and 0
			// becomes 255.
			argbPixels[index] = ColorConverter.packArgb((byte) ~r, (byte) ~g, (byte) ~b, a);
		}
	}

	private void resolveResource(ResourceBlock[] resources)
	{
		// Only presence matters: the last match is kept, and a missing one disposes the layer and
		// throws.
		for (ResourceBlock block : resources)
		{
			if (ValueConverter.isInstanceOf(block, InvertResource.class))
			{
				this.invertResource = (InvertResource) block;
			}
		}
		if (invertResource == null)
		{
			dispose();
			throw new ImagingException(
				"Cannot create an Invert Adjustment Layer without NvrtResource");
		}
	}

}
