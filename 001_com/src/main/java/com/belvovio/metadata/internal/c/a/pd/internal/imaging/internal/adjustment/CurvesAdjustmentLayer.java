/*
 * Implements a curves adjustment that maps color channels through lookup tables from a
 * DualModeDataDescriptor resource, whose flag picks the current data set. Construction rejects
 * bitmap, indexed and multichannel headers and disposes the layer whenever setup throws.
 * applyAdjustment converts each ARGB pixel into the header's channel bytes with setColor. It then
 * passes each mapped channel through its own table and then through table 0, and rebuilds the
 * pixel with toArgb2 using the source alpha.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.FillNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.CurveResourceBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DualModeDataDescriptor;
import com.belvovio.metadata.internal.imaging.internal.raster.PixelResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.formats.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle;

public class CurvesAdjustmentLayer extends BaseAdjustmentLayer
{
    private DualModeDataDescriptor curvesResource;
    
    CurvesAdjustmentLayer(FillNode header, ResourceBlock[] blocks)
    {
        super(header, null, blocks);
		// Stays true until the resources load, so the finally block disposes the layer if the mode
		// check throws or loadResources fails.
		boolean shouldDispose = true;
		try
        {
        switch (header.getColorMode())
        {
            case 0: // bitmap
            case 2: // indexed
            case 7: // multichannel
				throw new ImagingException("Curves Adjustment layer not supported in the Bitmap, Indexed and Multichannel Color Modes");
            default:
                setResources(blocks);
                loadResources(blocks);
                shouldDispose = false;
                break;
        }
        
		}
        finally
        {
            if (shouldDispose)
            {
                dispose();
            }
        }
    }

    public static CurvesAdjustmentLayer create(FillNode header, ResourceBlock[] blocks)
    {
        return new CurvesAdjustmentLayer(header, blocks);
    }

    /**
     * Reports whether the secondary data set is in use; syncReferencePoint returns the opposite.
     */
    public final boolean flushPendingState()
    {
        return curvesResource.isUsingSecondary();
    }

    /**
     * The resource is written only when the flag actually changes.
     */
    public final void setInverted(boolean value)
    {
        if (value == curvesResource.isUsingSecondary())
        {
            return;
        }

        curvesResource.setUseSecondary(value);
    }

    public final boolean syncReferencePoint()
    {
        return !flushPendingState();
    }

    public final void setNotInverted(boolean value)
    {
    	setInverted(!value);
    }

    public final CurveResourceBase getLayerIdResource()
    {
        return curvesResource.getCurrentData();
    }

    @Override
    public PixelResult<int[], Rectangle> applyAdjustment(Rectangle bounds, int[] data, Point gradientStartPoint, Point gradientEndPoint)
    {
        byte[][] curves = getLookupTables();
        if (curves.length == 0)
        {
            throw new ImageFormatException("Quantity of channels for Curves Map can not be 0");
        }
        
        // colorParts is sized by the data set's channel count and reused for every pixel; setColor
        // writes three bytes, or four in CMYK, so the count must be at least that.
        int channelCount = getLayerIdResource().getChannelCount();
        byte[] colorParts = new byte[channelCount];
        for (int i = 0; i < data.length; i++)
        {
            byte[][] colorParts2 = {colorParts};
			setColor(data[i], colorParts2);
            colorParts = colorParts2[0];
            // per-channel curve first, then the composite curve
            for (int j = 0; j < channelCount - 1; j++)
            {
                colorParts[j] = curves[j + 1][colorParts[j] & 0xff];
                colorParts[j] = curves[0][colorParts[j] & 0xff];
            }

            // Alpha is taken from the top byte of the source pixel.
            data[i] = toArgb2(colorParts, (byte)((data[i] >> 24) & 0xff));
        }
        return new PixelResult<int[], Rectangle>(data, bounds.Clone());
    }

    private byte[][] getLookupTables()
    {
    	return curvesResource.getCurrentData().getLookupTables();
    }

    /**
     * The last DualModeDataDescriptor wins; a throw here leaves shouldDispose true, so the
     * constructor disposes the layer.
     */
    private void loadResources(ResourceBlock[] blocks)
    {
        for (ResourceBlock block : blocks)
        {
			if(block instanceof DualModeDataDescriptor) {
				curvesResource = (DualModeDataDescriptor)block;
			}
        }

        if (curvesResource == null)
        {
            throw new ImagingException("Can not create Curves Adjustment Layer without LevlResource");
        }
    }
}
