/*
 * Chooses an adjustment-layer class for a PSD layer by scanning its resources in order; the first
 * resource with a recognised type decides which layer is built. Each layer is created with the
 * whole resources array, not just the matching resource. When no resource is recognised the method
 * returns null, so callers must handle that result.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.layers;

import com.belvovio.metadata.internal.c.a.cd.internal.adjustment.BlackAndWhiteLayer;
import com.belvovio.metadata.internal.c.a.cd.internal.adjustment.BrightnessContrastLayer;
import com.belvovio.metadata.internal.c.a.cd.internal.adjustment.CmykMixerLayer;
import com.belvovio.metadata.internal.c.a.cd.internal.adjustment.CurvesLayer;
import com.belvovio.metadata.internal.c.a.cd.internal.adjustment.DescriptorAdjustmentLayer;
import com.belvovio.metadata.internal.c.a.cd.internal.adjustment.ExposureLayer;
import com.belvovio.metadata.internal.c.a.cd.internal.adjustment.HueSaturationLayer;
import com.belvovio.metadata.internal.c.a.cd.internal.adjustment.LevelsLayer;
import com.belvovio.metadata.internal.c.a.cd.internal.adjustment.PhotoFilterLayer;
import com.belvovio.metadata.internal.c.a.cd.internal.adjustment.PosterizeLayer;
import com.belvovio.metadata.internal.c.a.cd.internal.adjustment.RasterAdjustmentLayer;
import com.belvovio.metadata.internal.c.a.cd.internal.adjustment.RgbMixerLayer;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.BlackAndWhiteResource;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.BrightnessContrastResource;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.ChannelMixerResource;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.ColorResource;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.CurvesResource;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorBlockResource;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.ExposureResource;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.HueSaturationResource;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.LevelsResource;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.PosterizeResource;
import com.belvovio.metadata.internal.c.a.cd.internal.psdlayer.PsdFile;

public final class RasterReaderFactory
{
    private RasterReaderFactory()
    {
    }

    public static RasterAdjustmentLayer createReader(PsdFile psdLayer, ImageResource[] resources)
    {
        // A null array throws NullPointerException from this loop.
        for (ImageResource resource : resources)
        {
            // The checks below run in this order for each resource, so a resource that matches
            // more than one type, such as a subclass, takes the first match listed.
            if (TypeConverter.isInstanceOf(resource, LevelsResource.class))
            {
                return LevelsLayer.create(psdLayer, resources);
            }

            if (TypeConverter.isInstanceOf(resource, ChannelMixerResource.class))
            {
                // Colour mode 3 selects the RGB mixer and mode 4 the CMYK mixer. Any other mode
                // falls through to the remaining checks for the same resource and then to later
                // resources, so in other modes a channel mixer resource builds nothing on its own.
                switch (psdLayer.getColorMode())
                {
                    case 3:
                        return RgbMixerLayer.create(psdLayer, resources);
                    case 4:
                        return CmykMixerLayer.create(psdLayer, resources);
                    default:
                        break;
                }
            }

            if (TypeConverter.isInstanceOf(resource, HueSaturationResource.class))
            {
                return HueSaturationLayer.create(psdLayer, resources);
            }

            if (TypeConverter.isInstanceOf(resource, ColorResource.class))
            {
                return PhotoFilterLayer.create(psdLayer, resources);
            }

            if (TypeConverter.isInstanceOf(resource, PosterizeResource.class))
            {
                return PosterizeLayer.create(psdLayer, resources);
            }

            // Brightness/contrast, exposure and black-and-white layers are built with
            // constructors, while the others are built through static create methods.
            if (TypeConverter.isInstanceOf(resource, BrightnessContrastResource.class))
            {
                return new BrightnessContrastLayer(psdLayer, resources);
            }

            if (TypeConverter.isInstanceOf(resource, DescriptorBlockResource.class))
            {
                return DescriptorAdjustmentLayer.create(psdLayer, resources);
            }

            if (TypeConverter.isInstanceOf(resource, CurvesResource.class))
            {
                return CurvesLayer.create(psdLayer, resources);
            }

            if (TypeConverter.isInstanceOf(resource, ExposureResource.class))
            {
                return new ExposureLayer(psdLayer, resources);
            }

            if (TypeConverter.isInstanceOf(resource, BlackAndWhiteResource.class))
            {
                return new BlackAndWhiteLayer(psdLayer, resources);
            }
        }

        // Reached for an empty array, or when no resource matched a handled type.
        return null;
    }
}
