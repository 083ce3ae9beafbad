/*
 * Creates adjustment and fill layers with a ready-made resource list and fixed default settings.
 * Every public create method follows the same order: build a resource array, construct the layer
 * from the given FillNode and that array, set any extra values, then apply the shared name, flags,
 * opacity and visibility and finally the four default channels. Each resource array is two local
 * defaults (a layer name and a raw resource), then the eight shared entries from
 * ResourceFactory.createDefaultResources, then the resources specific to the layer kind. The class
 * keeps no state, so each call returns freshly built objects.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ChannelData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment.BaseAdjustmentLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment.BlackWhiteLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment.ChannelAdjustmentLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment.ColorBalanceAdjustmentLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment.CurvesAdjustmentLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment.ExposureAdjustmentLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment.FillLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment.HueSaturationAdjustmentLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment.InvertAdjustmentLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment.LevelsAdjustmentLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment.PhotoFilterLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment.RgbMixerLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment.CmykMixerLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.BlackWhiteResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.BrightnessContrastResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.BrightnessContrastDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DualModeDataDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ExposureResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.HueSaturationResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.LayerResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ChunkResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.InvertResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.LabColor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ColorBalanceData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.FillNode;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public final class LayerFactory {
    private LayerFactory() {
    }

    /**
     * Unlike the other create methods, this one takes its resources from buildLayerResources,
     * which returns a list, so the list is turned into an array before FillLayer.create; width and
     * height go to the first and second values after creation and before the defaults.
     */
    public static FillLayer createFillLayer(FillNode fill, int bytesFromEnd, int width, int height) {
        FillLayer fillLayer = FillLayer.create(fill, (ResourceBlock[]) buildLayerResources(bytesFromEnd).toArray(new ResourceBlock[0]));
        fillLayer.setFirstValue(width);
        fillLayer.setSecondValue(height);
        applyDefaults(fillLayer);
        applyDefaultChannels(fillLayer);
        return fillLayer;
    }

    /**
     * The resource array is built before the layer because the constructor takes it; the layer
     * receives 11 resources: 2 local defaults, 8 shared ones and one InvertResource.
     */
    public static InvertAdjustmentLayer createInvertLayer(FillNode colorMode, int bytesFromEnd) {
        ResourceBlock[] resources = invertResources(bytesFromEnd);
        InvertAdjustmentLayer invertAdjustmentLayer = new InvertAdjustmentLayer(colorMode, resources);
        applyDefaults(invertAdjustmentLayer);
        applyDefaultChannels(invertAdjustmentLayer);
        return invertAdjustmentLayer;
    }

    public static BlackWhiteLayer createBlackWhiteLayer(FillNode colorMode, int bytesFromEnd) {
        ResourceBlock[] resources = blackWhiteResources(bytesFromEnd);
        BlackWhiteLayer blackWhiteLayer = new BlackWhiteLayer(colorMode, resources);
        applyDefaults(blackWhiteLayer);
        applyDefaultChannels(blackWhiteLayer);
        return blackWhiteLayer;
    }

    /**
     * curvesResources checks the node's color mode, so an unsupported mode throws before
     * CurvesAdjustmentLayer.create is reached.
     */
    public static CurvesAdjustmentLayer createCurvesLayer(FillNode colorMode, int bytesFromEnd) {
        ResourceBlock[] resources = curvesResources(bytesFromEnd, colorMode);
        CurvesAdjustmentLayer curvesAdjustmentLayer = CurvesAdjustmentLayer.create(colorMode, resources);
        applyDefaults(curvesAdjustmentLayer);
        applyDefaultChannels(curvesAdjustmentLayer);
        return curvesAdjustmentLayer;
    }

    /**
     * Returns the list rather than an array so callers can still add to it; it holds 12 entries:
     * the 2 local defaults, the 8 shared ones, then a BrightnessContrastResource and a
     * BrightnessContrastDescriptor in that order.
     */
    public static ObjectList<ResourceBlock> buildLayerResources(int bytesFromEnd) {
        ObjectList<ResourceBlock> result = new ObjectList<>();
        result.addRange(defaultResources());
        result.addRange(ResourceFactory.createDefaultResources(bytesFromEnd));
        result.addItem(new BrightnessContrastResource());
        result.addItem(new BrightnessContrastDescriptor());
        return result;
    }

    public static ChannelAdjustmentLayer createChannelMixerLayer(FillNode layers, int bytesFromEnd) {
        // The resource array is built before the color mode is checked, so it is discarded when
        // the mode is rejected.
        ResourceBlock[] resources = chunkResources(bytesFromEnd);
        ChannelAdjustmentLayer channelMixerLayer;
        // Only Rgb (3) and Cmyk (4) have a mixer layer class; every other mode throws
        // ImagingException, including modes that other methods of this factory accept.
        switch (layers.getColorMode()) {
            case 3: // Rgb
                channelMixerLayer = RgbMixerLayer.create(layers, resources);
                break;
            case 4: // Cmyk
                channelMixerLayer = CmykMixerLayer.create(layers, resources);
                break;
            default:
                throw new ImagingException("Channel mixer layer can be created only with Rgb and Cmyk Color Modes");
        }
        applyDefaults(channelMixerLayer);
        applyDefaultChannels(channelMixerLayer);
        return channelMixerLayer;
    }

    /**
     * The three float values go straight to the layer's setters after creation, with no range
     * check here; the defaults applied afterwards set only name, flags, opacity, visibility and
     * channels.
     */
    public static ExposureAdjustmentLayer createExposureLayer(FillNode colorMode, int bytesFromEnd, float exposure, float offset, float gammaCorrection) {
        ExposureAdjustmentLayer exposureAdjustmentLayer = ExposureAdjustmentLayer.create(colorMode, exposureResources(bytesFromEnd));
        exposureAdjustmentLayer.setExposure(exposure);
        exposureAdjustmentLayer.setOffset(offset);
        exposureAdjustmentLayer.setGammaCorrection(gammaCorrection);
        applyDefaults(exposureAdjustmentLayer);
        applyDefaultChannels(exposureAdjustmentLayer);
        return exposureAdjustmentLayer;
    }

    /**
     * Photo filter layers get the array that ends in a LabColor resource.
     */
    public static PhotoFilterLayer createPhotoFilterLayer(FillNode colorMode, int bytesFromEnd) {
        PhotoFilterLayer photoFilterLayer = PhotoFilterLayer.create(colorMode, labColorResources(bytesFromEnd));
        applyDefaults(photoFilterLayer);
        applyDefaultChannels(photoFilterLayer);
        return photoFilterLayer;
    }

    public static HueSaturationAdjustmentLayer createHueSaturationLayer(FillNode colorMode, int bytesFromEnd) {
        HueSaturationAdjustmentLayer adjustmentLayer = HueSaturationAdjustmentLayer.create(colorMode,
                hueSaturationResources(bytesFromEnd));
        applyDefaults(adjustmentLayer);
        applyDefaultChannels(adjustmentLayer);
        return adjustmentLayer;
    }

    public static ColorBalanceAdjustmentLayer createColorBalanceLayer(FillNode colorMode, int bytesFromEnd) {
        ResourceBlock[] resources = colorBalanceResources(bytesFromEnd);
        ColorBalanceAdjustmentLayer adjustmentLayer = new ColorBalanceAdjustmentLayer(colorMode, resources);
        applyDefaults(adjustmentLayer);
        applyDefaultChannels(adjustmentLayer);
        return adjustmentLayer;
    }

    /**
     * Levels layers get the array from layerResources, whose last entry is a LayerResourceBlock.
     */
    public static LevelsAdjustmentLayer createLevelsLayer(FillNode colorMode, int bytesFromEnd) {
        LevelsAdjustmentLayer levelsAdjustment = LevelsAdjustmentLayer.create(colorMode, layerResources(bytesFromEnd));
        applyDefaults(levelsAdjustment);
        applyDefaultChannels(levelsAdjustment);
        return levelsAdjustment;
    }

    /**
     * Each helper of this kind builds a new list the same way and differs only in its final entry,
     * giving 11 items: index 0 is the "Layer1" name resource, index 1 the raw resource, index 2
     * the BlockResource carrying bytesFromEnd, and index 10 here the HueSaturationResource.
     */
    public static ResourceBlock[] hueSaturationResources(int bytesFromEnd) {
        ObjectList<ResourceBlock> hueSaturationResources = new ObjectList<>();
        hueSaturationResources.addRange(defaultResources());
        hueSaturationResources.addRange(ResourceFactory.createDefaultResources(bytesFromEnd));
        hueSaturationResources.addItem(new HueSaturationResource());
        return hueSaturationResources.toArray(new ResourceBlock[0]);
    }

    /**
     * Array for color balance layers, ending in a ColorBalanceData entry.
     */
    public static ResourceBlock[] colorBalanceResources(int bytesFromEnd) {
        ObjectList<ResourceBlock> levelsResources = new ObjectList<>();
        levelsResources.addRange(defaultResources());
        levelsResources.addRange(ResourceFactory.createDefaultResources(bytesFromEnd));
        levelsResources.addItem(new ColorBalanceData());
        return levelsResources.toArray(new ResourceBlock[0]);
    }

    /**
     * Used by the channel mixer layers for both Rgb and Cmyk; the final ChunkResource is the same
     * type in either mode.
     */
    public static ResourceBlock[] chunkResources(int bytesFromEnd) {
        ObjectList<ResourceBlock> chunkResources = new ObjectList<>();
        chunkResources.addRange(defaultResources());
        chunkResources.addRange(ResourceFactory.createDefaultResources(bytesFromEnd));
        chunkResources.addItem(new ChunkResource());
        return chunkResources.toArray(new ResourceBlock[0]);
    }

    /**
     * Unlike the other helpers, this one depends on the node's color mode, which picks the
     * colorSpace passed to the final DualModeDataDescriptor.
     */
    public static ResourceBlock[] curvesResources(int bytesFromEnd, FillNode fill) {
        ObjectList<ResourceBlock> labColorResources = new ObjectList<>();
        labColorResources.addRange(defaultResources());
        labColorResources.addRange(ResourceFactory.createDefaultResources(bytesFromEnd));
        int colorSpace;
        // Modes 0, 2 and 7 are rejected with ImagingException; 1, 4 and 8 give colorSpace 5, 3
        // gives 4 and 9 gives 3; any other number, such as 5 or 6, reaches the default and throws
        // ArgumentOutOfRangeException instead. For example, a Cmyk node (mode 4) yields
        // DualModeDataDescriptor(5). The list is filled before the switch, so a rejected mode
        // discards it.
        switch (fill.getColorMode()) {
            case 0: // Bitmap
            case 2: // Indexed
            case 7: // Multichannel
                throw new ImagingException("Curves Adjustment layer not supported in the Bitmap, Indexed and Multichannel Color Modes");
            case 1:
            case 4:
            case 8:
                colorSpace = 5;
                break;
            case 3:
                colorSpace = 4;
                break;
            case 9:
                colorSpace = 3;
                break;
            default:
                throw new ArgumentOutOfRangeException("Unsupported Color Mode");
        }

        labColorResources.addItem(new DualModeDataDescriptor(colorSpace));
        return labColorResources.toArray(new ResourceBlock[0]);
    }

    /**
     * Used by createPhotoFilterLayer; the final entry is a LabColor.
     */
    public static ResourceBlock[] labColorResources(int bytesFromEnd) {
        ObjectList<ResourceBlock> labColorResources = new ObjectList<>();
        labColorResources.addRange(defaultResources());
        labColorResources.addRange(ResourceFactory.createDefaultResources(bytesFromEnd));
        labColorResources.addItem(new LabColor());
        return labColorResources.toArray(new ResourceBlock[0]);
    }

    /**
     * Used by createExposureLayer; the final entry is an ExposureResource.
     */
    public static ResourceBlock[] exposureResources(int bytesFromEnd) {
        ObjectList<ResourceBlock> exposureResources = new ObjectList<>();
        exposureResources.addRange(defaultResources());
        exposureResources.addRange(ResourceFactory.createDefaultResources(bytesFromEnd));
        exposureResources.addItem(new ExposureResource());
        return exposureResources.toArray(new ResourceBlock[0]);
    }

    public static ResourceBlock[] layerResources(int bytesFromEnd) {
        ObjectList<ResourceBlock> layerResources = new ObjectList<>();
        layerResources.addRange(defaultResources());
        layerResources.addRange(ResourceFactory.createDefaultResources(bytesFromEnd));
        layerResources.addItem(new LayerResourceBlock());
        return layerResources.toArray(new ResourceBlock[0]);
    }

    /**
     * Used by createInvertLayer; the final entry is an InvertResource.
     */
    public static ResourceBlock[] invertResources(int bytesFromEnd) {
        ObjectList<ResourceBlock> layerResources = new ObjectList<>();
        layerResources.addRange(defaultResources());
        layerResources.addRange(ResourceFactory.createDefaultResources(bytesFromEnd));
        layerResources.addItem(new InvertResource());
        return layerResources.toArray(new ResourceBlock[0]);
    }

    /**
     * Used by createBlackWhiteLayer; the final entry is a BlackWhiteResource.
     */
    public static ResourceBlock[] blackWhiteResources(int bytesFromEnd) {
        ObjectList<ResourceBlock> layerResources = new ObjectList<>();
        layerResources.addRange(defaultResources());
        layerResources.addRange(ResourceFactory.createDefaultResources(bytesFromEnd));
        layerResources.addItem(new BlackWhiteResource());
        return layerResources.toArray(new ResourceBlock[0]);
    }

    /**
     * Builds a fresh list on each call, so every layer gets its own name and raw resource objects;
     * the name "Layer1" matches the one applyDefaults assigns, and raw resource id 1 differs from
     * the 2 or 3 that LayerInitializer uses.
     */
    private static ObjectList<ResourceBlock> defaultResources() {
        ObjectList<ResourceBlock> defaultResources = new ObjectList<>();
        defaultResources.addItem(ResourceFactory.createLayerNameResource("Layer1"));
        defaultResources.addItem(ResourceFactory.createRawResource(1));
        return defaultResources;
    }

    /**
     * Called by every create method after construction and after any extra setters, so those
     * values are set before the shared defaults.
     */
    private static void applyDefaults(BaseAdjustmentLayer fillLayer) {
        fillLayer.setFlags((byte) 8);
        fillLayer.assignName("Layer1");
        // (byte) 255 wraps to -1 in Java's signed byte, so the setter receives the all-ones bit
        // pattern.
        fillLayer.setOpacity((byte) 255);
        fillLayer.setVisible(true);
    }

    /**
     * Replaces the channels with four new entries, ids -1, 0, 1 and 2, each holding two separate
     * one-byte arrays; the arrays stay one byte long whatever size the layer has, whereas
     * LayerInitializer sizes them by width times height.
     */
    private static void applyDefaultChannels(BaseAdjustmentLayer fillLayer) {
        fillLayer.setChannels(new ChannelData[]
        {
            new ChannelData((short)-1, new byte[1], new byte[1]),
            new ChannelData((short) 0, new byte[1], new byte[1]),
            new ChannelData((short)1, new byte[1], new byte[1]),
            new ChannelData((short)2, new byte[1], new byte[1]),
        });
    }
}
