package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.adjustmentlayers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.CurvResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.CurvesManager;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.results.AdjustmentResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colormodes.ColorModeSource;

/** 
 Represents a class for Curves Adjustment.
*/
public class CurvesLayer extends AdjustmentLayer
{
	private CurvResource curvResource;

	CurvesLayer(ColorModeSource colorMode, LayerResource[] resources)
	{
		// The constructor runs the base setup first, so a rejected mode or a missing curves
		// resource must still go through dispose in the finally block.
		super(colorMode, null, resources);
		boolean needDispose = true;
		try
		{
			switch (colorMode.getColorMode())
			{
				case 0:
				case 2:
				case 7:
					throw new PsdImageArgumentException("Curves Adjustment layer not supported in the Bitmap, Indexed and Multichannel Color Modes");
				default:
					// Clearing needDispose is the last step, so any throw before it, including
					// from setCurvResource, leaves needDispose true and disposes the layer.
					setResources(resources);
					setCurvResource(resources);
					needDispose = false;
					break;
			}
		}
		finally
		{
			if (needDispose)
			{
				dispose();
			}
		}
	}

	/** 
	 Create, initialize and return an instance of Layer.
	 
	 @param colorMode PSD document&#39;s Image Color Mode.
	 @param resources The layer resources.
	 @return An instance of Layer.
	*/
	public static CurvesLayer create(ColorModeSource colorMode, LayerResource[] resources)
	{
		return new CurvesLayer(colorMode, resources);
	}

	/** 
	 Gets a value indicating whether curve manager is discrete.
	 
	*/
	public final boolean isDiscreteManagerUsed()
	{
		return curvResource.isDataStoredDiscretely();
	}

	public final void setDiscreteManagerUsed(boolean value)
	{
		// Skips the resource call when the storage mode already matches.
		if (value == curvResource.isDataStoredDiscretely())
		{
			return;
		}
		curvResource.setDataStoredDiscretely(value);
	}

	/** 
	 Gets a value indicating whether curve manager is continuous.
	 
	*/
	public final boolean isContinuousManagerUsed()
	{
		return !isDiscreteManagerUsed();
	}

	public final void setContinuousManagerUsed(boolean value)
	{
		setDiscreteManagerUsed(!value);
	}

	/** 
	 The Curve Manager.
	 
	*/
	public final CurvesManager getCurvesManager()
	{
		return curvResource.getCurveManager();
	}

	/** 
	 Applies the curves adjustment to the specified pixels.
	 
	 @param layerRect The layer rectangle.
	 @param imgArr The color array which needed to adjust.
	 @param firstCorner The first corner point.
	 @param secondCorner The second corner point.
	 @return Adjustment Result.
	*/
	@Override
	public AdjustmentResult<int[], Rectangle> applyAdjustment(Rectangle layerRect, int[] imgArr, Point firstCorner, Point secondCorner)
	{
		// Works on imgArr in place and returns the same array with a copy of the rectangle. For
		// each pixel, each colour channel goes through its own table (index chan + 1) and then
		// through the composite table (index 0). The alpha byte is read from bits 24 to 31 of the
		// original pixel.
		byte[][] luts = getLookupTables();

		int maxChannelCount = getCurvesManager().getMaxChannelCount();
		// One buffer is reused for every pixel. The lookup tables need at least maxChannelCount
		// entries.
		byte[] imageRgba = new byte[maxChannelCount];
		for (int i = 0; i < imgArr.length; i++)
		{
			byte[][] tempRef_imageRgba = new byte[][] {imageRgba};
					unpackChannels(imgArr[i], tempRef_imageRgba);
			imageRgba = tempRef_imageRgba[0];
			for (int chan = 0; chan < maxChannelCount - 1; chan++) // Last chan is the Alpha
			{
				// The mask turns the signed byte into an index from 0 to 255.
				imageRgba[chan] = luts[chan + 1][imageRgba[chan] & 255]; //RGB chan
				imageRgba[chan] = luts[0][imageRgba[chan] & 255]; //Composite chan
			}
			imgArr[i] = packChannels(imageRgba, (byte)((imgArr[i] >> 24) & 255));
		}

		return new AdjustmentResult<int[], Rectangle>(imgArr, layerRect.Clone());
	}

	private byte[][] getLookupTables()
	{
		return curvResource.getCurveManager().getLookupTables();
	}

	private void setCurvResource(LayerResource[] resources)
	{
		// If several curves resources are present, the last one wins. Throws when there is none.
		for (LayerResource it : resources)
		{
			if (it instanceof CurvResource)
			{
				curvResource = (CurvResource)it;
			}
		}
		if (curvResource == null)
		{
			throw new PsdImageArgumentException("Can not create Curves Adjustment Layer without LevlResource");
		}
	}
}
