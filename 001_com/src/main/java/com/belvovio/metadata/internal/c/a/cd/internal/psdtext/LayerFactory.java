/*
 * Builds preconfigured adjustment layers for a given ImageInfo. Each public method first assembles
 * a resource array: a named item "Layer1" with index 1, the eight-item tail from
 * ItemFactory.buildItemList(count), then one resource specific to the layer kind. It constructs
 * the layer from that array, then calls applyLayerDefaults and applyChannelData, so every returned
 * layer gets the same name, flags, visibility and four one-byte channels. The layer class each
 * method builds is fixed by its return type; for example, createColorLayer returns a
 * BlackAndWhiteLayer.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.psdtext;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.psd.warp.LabColorResource;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.psd.warp.GradientResource;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.psd.warp.InvertResource;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.psd.warp.DefaultResource;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.psd.warp.MetadataResource;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.psd.warp.HueResource;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.ColorBalance;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.psd.warp.ExposureResource;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.psd.warp.CurvesResource;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.psd.warp.ThreeFloatResource;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.psd.warp.SolidFillResource;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.image.ImageInfo;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.layers.ImageResource;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.layers.ChannelData;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.errors.ArgumentException2;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.adjustment.ExposureLayer;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.adjustment.CurvesLayer;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.adjustment.ColorBalanceLayer;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.adjustment.HueSaturationLayer;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.adjustment.BackgroundLayer;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.adjustment.InvertLayer;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.adjustment.PhotoFilterLayer;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.adjustment.RgbMixerLayer;
import com.belvovio.metadata.internal.c.a.cd.internal.adjustment.CmykMixerLayer;
import com.belvovio.metadata.internal.c.a.cd.internal.adjustment.ChannelMixerLayer;
import com.belvovio.metadata.internal.c.a.cd.internal.adjustment.BrightnessContrastLayer;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.adjustment.BlackAndWhiteLayer;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.adjustment.RasterAdjustmentLayer;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.system.collections.Generic.List;

public class LayerFactory {
    /**
     * Unlike the other creators, this uses buildCommonItems, which ends with MetadataResource and
     * DefaultResource rather than a single specific resource, giving 2 + 8 + 2 = 12 items.
     * Brightness and contrast are set on the constructed layer before the shared defaults are
     * applied.
     */
    public static BrightnessContrastLayer createSizedLayer(ImageInfo imageInfo, int count, int brightness, int contrast) {
        List<ImageResource> items = buildCommonItems(count);
        BrightnessContrastLayer layer = new BrightnessContrastLayer(imageInfo, items.toArray(new ImageResource[0]));
        layer.setBrightness(brightness);
        layer.setContrast(contrast);
        applyLayerDefaults(layer);
        applyChannelData(layer);
        return layer;
    }

    public static BackgroundLayer createBackgroundLayer(ImageInfo imageInfo, int count) {
        ImageResource[] items = buildPhotoFilterItems(count);
        BackgroundLayer layer = new BackgroundLayer(imageInfo, items);
        applyLayerDefaults(layer);
        applyChannelData(layer);
        return layer;
    }

    public static BlackAndWhiteLayer createColorLayer(ImageInfo imageInfo, int count) {
        ImageResource[] items = buildSolidItems(count);
        BlackAndWhiteLayer layer = new BlackAndWhiteLayer(imageInfo, items);
        applyLayerDefaults(layer);
        applyChannelData(layer);
        return layer;
    }

    public static CurvesLayer createFillLayer(ImageInfo imageInfo, int count) {
        // The color mode is checked while the items are built, so an unsupported mode throws
        // before any layer is constructed.
        ImageResource[] items = buildCurvesItems(count, imageInfo);
        CurvesLayer layer = new CurvesLayer(imageInfo, items);
        applyLayerDefaults(layer);
        applyChannelData(layer);
        return layer;
    }

    public static ChannelMixerLayer createChannelMixerLayer(ImageInfo imageInfo, int count) {
        // Items are built before the color mode is checked; a mode other than 3 or 4 throws
        // ArgumentException2 and no layer is returned. The declared type is ChannelMixerLayer, so
        // callers receive either RgbMixerLayer or CmykMixerLayer behind it.
        ImageResource[] items = buildGradientItems(count);
        ChannelMixerLayer layer;
        switch (imageInfo.getColorMode()) {
            case 3: // RGB
                layer = new RgbMixerLayer(imageInfo, items);
                break;
            case 4: // CMYK
                layer = new CmykMixerLayer(imageInfo, items);
                break;
            default:
                throw new ArgumentException2("Channel mixer layer can be created only with Rgb and Cmyk Color Modes");
        }
        // Both branches share the same defaults and channel setup, applied after the concrete
        // mixer is chosen.
        applyLayerDefaults(layer);
        applyChannelData(layer);
        return layer;
    }

    public static ColorBalanceLayer createColorBalanceLayer(ImageInfo imageInfo, int count, float cyanRed, float magentaGreen, float yellowBlue) {
        // The eleven-item array ends with ThreeFloatResource; the three floats are passed to the
        // layer setters with no range check in this method.
        ImageResource[] items = buildLevelsItems(count);
        ColorBalanceLayer layer = new ColorBalanceLayer(imageInfo, items);
        layer.setCyanRed(cyanRed);
        layer.setMagentaGreen(magentaGreen);
        layer.setYellowBlue(yellowBlue);
        applyLayerDefaults(layer);
        applyChannelData(layer);
        return layer;
    }

    public static PhotoFilterLayer createThresholdLayer(ImageInfo imageInfo, int count) {
        ImageResource[] items = buildVibranceItems(count);
        PhotoFilterLayer layer = new PhotoFilterLayer(imageInfo, items);
        applyLayerDefaults(layer);
        applyChannelData(layer);
        return layer;
    }

    public static HueSaturationLayer createLevelsLayer(ImageInfo imageInfo, int count) {
        ImageResource[] items = buildBrightnessItems(count);
        HueSaturationLayer layer = new HueSaturationLayer(imageInfo, items);
        applyLayerDefaults(layer);
        applyChannelData(layer);
        return layer;
    }

    public static ExposureLayer createExposureLayer(ImageInfo imageInfo, int count) {
        ImageResource[] items = buildExposureItems(count);
        ExposureLayer layer = new ExposureLayer(imageInfo, items);
        applyLayerDefaults(layer);
        applyChannelData(layer);
        return layer;
    }

    public static InvertLayer createInvertLayer(ImageInfo imageInfo, int count) {
        ImageResource[] items = buildChannelItems(count);
        InvertLayer layer = new InvertLayer(imageInfo, items);
        applyLayerDefaults(layer);
        applyChannelData(layer);
        return layer;
    }

    /**
     * Returns the list rather than an array; createSizedLayer converts it with toArray.
     */
    static List<ImageResource> buildCommonItems(int count) {
        List<ImageResource> list = new List<>();
        list.addRange(buildDefaultItems());
        list.addRange(ItemFactory.buildItemList(count));
        list.addItem(new MetadataResource());
        list.addItem(new DefaultResource());
        return list;
    }

    /**
     * Shares the shape of the other build*Items helpers: two default items, eight tail items and
     * one trailing resource, eleven in total. Here the trailing resource is a GradientResource,
     * and the array feeds createChannelMixerLayer.
     */
    static ImageResource[] buildGradientItems(int count) {
        List<ImageResource> list = new List<>();
        list.addRange(buildDefaultItems());
        list.addRange(ItemFactory.buildItemList(count));
        list.addItem(new GradientResource());
        return list.toArray(new ImageResource[0]);
    }

    static ImageResource[] buildBrightnessItems(int count) {
        List<ImageResource> list = new List<>();
        list.addRange(buildDefaultItems());
        list.addRange(ItemFactory.buildItemList(count));
        list.addItem(new HueResource());
        return list.toArray(new ImageResource[0]);
    }

    /**
     * Ends with a ColorBalance resource and feeds createInvertLayer.
     */
    static ImageResource[] buildChannelItems(int count) {
        List<ImageResource> list = new List<>();
        list.addRange(buildDefaultItems());
        list.addRange(ItemFactory.buildItemList(count));
        list.addItem(new ColorBalance());
        return list.toArray(new ImageResource[0]);
    }

    static ImageResource[] buildExposureItems(int count) {
        List<ImageResource> list = new List<>();
        list.addRange(buildDefaultItems());
        list.addRange(ItemFactory.buildItemList(count));
        list.addItem(new ExposureResource());
        return list.toArray(new ImageResource[0]);
    }

    /**
     * The only item builder that depends on ImageInfo: it picks the curve type from the color mode
     * before adding the CurvesResource. For example, an RGB image (mode 3) gets CurvesResource(4),
     * and a Lab image (mode 9) gets CurvesResource(3).
     */
    static ImageResource[] buildCurvesItems(int count, ImageInfo imageInfo) {
        List<ImageResource> list = new List<>();
        list.addRange(buildDefaultItems());
        list.addRange(ItemFactory.buildItemList(count));
        int curveType;

        // Modes 0, 2 and 7 are rejected with ArgumentException2. Any mode without a case, such as
        // 5, 6 or anything above 9, falls to the default branch and throws
        // ArgumentOutOfRangeException instead.
        switch (imageInfo.getColorMode()) {
            case 0: // Bitmap
            case 2: // Indexed
            case 7: // Multichannel
                throw new ArgumentException2("Curves Adjustment layer not supported in the Bitmap, Indexed and Multichannel Color Modes");
            case 1: // Grayscale
            case 8: // Duotone
                // Grayscale, Duotone and CMYK all map to the same curve type, 5.
                curveType = 5;
                break;
            case 3: // RGB
                curveType = 4;
                break;
            case 4: // CMYK
                curveType = 5;
                break;
            case 9: // Lab
                curveType = 3;
                break;
            default:
                throw new ArgumentOutOfRangeException("Unsupported Color Mode");
        }

        // Added last, so the CurvesResource is the eleventh item, at index 10, after the two
        // default items and the eight tail items.
        list.addItem(new CurvesResource(curveType));
        return list.toArray(new ImageResource[0]);
    }

    static ImageResource[] buildVibranceItems(int count) {
        List<ImageResource> list = new List<>();
        list.addRange(buildDefaultItems());
        list.addRange(ItemFactory.buildItemList(count));
        list.addItem(new LabColorResource());
        return list.toArray(new ImageResource[0]);
    }

    static ImageResource[] buildLevelsItems(int count) {
        List<ImageResource> list = new List<>();
        list.addRange(buildDefaultItems());
        list.addRange(ItemFactory.buildItemList(count));
        list.addItem(new ThreeFloatResource());
        return list.toArray(new ImageResource[0]);
    }

    /**
     * Ends with InvertResource and feeds createBackgroundLayer, not createInvertLayer.
     */
    static ImageResource[] buildPhotoFilterItems(int count) {
        List<ImageResource> list = new List<>();
        list.addRange(buildDefaultItems());
        list.addRange(ItemFactory.buildItemList(count));
        list.addItem(new InvertResource());
        return list.toArray(new ImageResource[0]);
    }

    static ImageResource[] buildSolidItems(int count) {
        List<ImageResource> list = new List<>();
        list.addRange(buildDefaultItems());
        list.addRange(ItemFactory.buildItemList(count));
        list.addItem(new SolidFillResource());
        return list.toArray(new ImageResource[0]);
    }

    /**
     * Builds new instances on each call. The name "Layer1" here matches the name
     * applyLayerDefaults sets on the layer, so changing one without the other makes the resource
     * name and the layer name differ.
     */
    private static List<ImageResource> buildDefaultItems() {
        List<ImageResource> list = new List<>();
        list.addItem(ItemFactory.createNamedItem("Layer1"));
        list.addItem(ItemFactory.createIndexedItem(1));
        return list;
    }

    /**
     * Called after construction and after any layer-specific setters; it sets only the flags, the
     * name, the layer flags and visibility.
     */
    private static void applyLayerDefaults(RasterAdjustmentLayer layer) {
        layer.setFlags(8);
        layer.setName("Layer1");
        // (byte) ~0 sets all eight bits, which is stored as -1 in the signed byte.
        layer.setLayerFlags((byte) ~0);
        layer.setVisible(true);
    }

    /**
     * Gives every adjustment layer the same four channels, ids -1, 0, 1 and 2, each with two
     * one-byte arrays regardless of image size. RectangleLayerFactory, by contrast, sizes each
     * array to width times height.
     */
    private static void applyChannelData(RasterAdjustmentLayer layer) {
        layer.setChannels(new ChannelData[] {
                new ChannelData((short) -1, new byte[1], new byte[1]),
                new ChannelData((short) 0, new byte[1], new byte[1]),
                new ChannelData((short) 1, new byte[1], new byte[1]),
                new ChannelData((short) 2, new byte[1], new byte[1]),
        });
    }
}
