package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palettes.PaletteHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.GlobalMaskInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.PsdLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.LayerGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.LayerManager;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.TextLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.LayerResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.BlendingProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.LayerMaskData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.VectorPathCropper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.TextTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.Txt2ParsedResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.LayerNameResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.BlockResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.LayerInfoResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SystemFonts;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.PixelPipeline;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.PixelSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DrawingUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ColorProfileChecker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.SourceImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.PsdPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ColorTables;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.CompositeSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ScanWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ResolutionResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.FixedPointValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.RotationResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.IccProfileResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.XmpResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.LayerStateResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.FillProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.TypeCheck;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.TextLayerFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.AdjustmentLayerFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.LayerFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment.CurvesAdjustmentLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment.ExposureAdjustmentLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment.HueSaturationAdjustmentLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment.ColorBalanceAdjustmentLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment.LevelsAdjustmentLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment.PhotoFilterLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment.ChannelAdjustmentLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment.SizedAdjustmentLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment.InvertAdjustmentLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment.BlackWhiteLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment.BaseAdjustmentLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loading.LicenseState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pipeline.callbacks.ResizeCallback;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pipeline.callbacks.SavePixelsProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.speciallayers.GlobalResourceLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ResizeSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ExportOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RasterImage3;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageSaveOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.xmp2.ColorMapData;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.profiles.ColorProfile;
import com.belvovio.metadata.internal.c.a.pd.internal.disposal.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.FilterOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.vectors.VectorPathResource;

import java.io.InputStream;
import java.util.Iterator;

/**
 * Represents Adobe photoshop PSD format.
 */
public final class PsdImage extends RasterImage3 {
    /**
     * Public so layer-level code can take the same monitor as the structural edits below (group
     * insertion, rotate, crop, the proportional resizes), which read and replace the layer array
     * under it.
     */
    public final Object layersLock = new Object();
    /**
     * Fallback monitor for getLockObject when no data stream container is attached, as with images
     * built from width and height.
     */
    private final Object lock = new Object();
    /**
     * The default encoding name.
     */
    public static final String DEFAULT_ENCODING_NAME = "Windows-1251";
    private boolean useRawData;
    /**
     * The name starts as the family of the system default font, not as a file name.
     */
    private String name = SystemFonts.defaultFont().getFamilyName();
    private LayerManager imageRenderer;
    private SmartObjectLayerManager dataContext;
    private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock header;
    private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.ColorModeData colorData;
    private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.ImageResourcesSection imageResources;
    private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.PsdImageWriter layerAndMaskInfo;
    private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.ImageDataSection imageData;
    private int paletteFlags;
    private boolean compactPalette;
    private PsdLayer activeLayer;
    private ColorProfile primaryOverlay;
    private ColorProfile secondaryOverlay;
    private ColorProfile tertiaryOverlay;
    public static final int DEFAULT_BITS_PER_CHANNEL = 6;

    /**
     * Initializes a new instance of the {@link PsdImage} class.
     *
     * @param filePath The file path.
     */
    public PsdImage(String filePath) {
        // Every overload without explicit settings falls back to color mode 3, 8 bits per channel,
        // 4 channels, palette flags 6 and compression 0.
        this(filePath, (short) 3, (short) 8, (short) 4, 6, (short) 0);
    }

    /**
     * Initializes a new instance of the {@link PsdImage} class.
     * @param filePath The image file path.
     * @param colorMode The color mode.
     * @param bitsPerChannel The bits per channel.
     * @param channelCount The channel count.
     * @param paletteFlags The palette flags.
     * @param compression The compression method.
     */
    public PsdImage(String filePath, short colorMode, short bitsPerChannel, short channelCount, int paletteFlags, short compression) {
        // The path is wrapped as a source image and its pixels become this image's source; no PSD
        // parsing happens on this path.
        SourceImage image = new SourceImage(filePath);
        this.initializeFromSource(image, colorMode, bitsPerChannel, channelCount, paletteFlags, compression);
    }

    /**
     * Initializes a new instance of the {@link PsdImage} class.
     * @param stream The source data stream to create the image instance from.
     */
    public PsdImage(InputStream stream) {
        this(DataStream.fromJava(stream));
    }

    /**
     * Initializes a new instance of the {@link PsdImage} class.
     *
     * @param dataStream The custom {@link DataStream} data stream.
     */
    PsdImage(DataStream dataStream) {
        this(dataStream, (short) 3, (short) 8, (short) 4, 6, (short) 0);
    }

    /**
     * Initializes a new instance of the {@link PsdImage} class.
     *
     * @param stream The image data stream.
     * @param colorMode The color mode.
     * @param bitsPerChannel The bits per channel.
     * @param channelCount The channel count.
     * @param paletteFlags The palette flags.
     * @param compression The compression method.
     */
    public PsdImage(InputStream stream, short colorMode, short bitsPerChannel, short channelCount, int paletteFlags, short compression) {
        this(DataStream.fromJava(stream), colorMode, bitsPerChannel, channelCount, paletteFlags, compression);
    }

    /**
     * Initializes a new instance of the {@link PsdImage} class.
     *
     * @param dataStream The stream.
     * @param colorMode The color mode.
     * @param bitsPerChannel The bits per channel.
     * @param channelCount The channel count.
     * @param paletteFlags The palette flags.
     * @param compression The compression method.
     */
    PsdImage(DataStream dataStream, short colorMode, short bitsPerChannel, short channelCount, int paletteFlags, short compression) {
        SourceImage image = new SourceImage(dataStream);
        this.initializeFromSource(image, colorMode, bitsPerChannel, channelCount, paletteFlags, compression);
    }

    /**
     * Initializes a new instance of the {@link PsdImage} class.
     *
     * @param imageSource The source.
     */
    public PsdImage(ImageSource imageSource) {
        this(imageSource, (short) 3, (short) 8, (short) 4, 6, (short) 0);
    }

    /**
     * Initializes a new instance of the {@link PsdImage} class.
     *
     * @param imageSource The source.
     * @param colorMode The color mode.
     * @param bitsPerChannel The bits per channel.
     * @param channelCount The channel count.
     * @param paletteFlags The palette flags.
     * @param compression The compression method.
     */
    public PsdImage(ImageSource imageSource, short colorMode, short bitsPerChannel, short channelCount, int paletteFlags, short compression) {
        SourceImage image = new SourceImage(imageSource);
        this.initializeFromSource(image, colorMode, bitsPerChannel, channelCount, paletteFlags, compression);
    }

    /**
     * Initializes a new instance of the {@link PsdImage} class.
     *
     * @param width The image width.
     * @param height The image height.
     */
    public PsdImage(int width, int height) {
        this(width, height, null, (short) 3, (short) 8, (short) 4, 6, (short) 0);
    }

    /**
     * Initializes a new instance of the {@link PsdImage} class.
     *
     * @param width The image width.
     * @param height The image height.
     * @param palette The color palette.
     * @param colorMode The color mode.
     * @param bitsPerChannel The bits per channel.
     * @param channelCount The channel count.
     * @param paletteFlags The palette flags.
     * @param compression The compression method.
     */
    public PsdImage(int width, int height, Palette palette, short colorMode, short bitsPerChannel, short channelCount, int paletteFlags, short compression) {
        // Builds an empty document of the given size; color modes 2 and 8 require a non-null
        // palette here.
        initializeImage(width, height, palette, colorMode, bitsPerChannel, channelCount, paletteFlags, compression);
    }

    /**
     * Initializes a new instance of the {@link PsdImage} class. For internal usage.
     *
     * @param psdHeader The PSD file header.
     * @param colorData The color data.
     * @param imageResources The image resources.
     * @param layerAndMaskInfo The image layer and mask information.
     * @param imageData The image data.
     * @param palette The color palette.
     * @param paletteFlags The palette flags.
     * @param loadOptions The load options.
     * @param useSequencedRead The use sequenced read flag.
     */
    private PsdImage(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock psdHeader, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.ColorModeData colorData, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.ImageResourcesSection imageResources, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.PsdImageWriter layerAndMaskInfo, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.ImageDataSection imageData, Palette palette, int paletteFlags, LoadOptions2 loadOptions, boolean useSequencedRead) {
        // Only the palette goes to the base class; every PSD section is assigned by
        // initializeParts, which rejects nulls.
        super(palette);
        this.initializeParts(psdHeader, colorData, imageResources, layerAndMaskInfo, imageData, paletteFlags, loadOptions, useSequencedRead);
    }

    /**
     * Gets the XMP data.
     */
    @Override
    public ColorMapData getXmpData() {
        synchronized (syncRoot) {
            return this.xmpData;
        }
    }

    /**
     * Sets the XMP data.
     */
    @Override
    public void setXmpData(ColorMapData value) {
        synchronized (syncRoot) {
            this.xmpData = value;
        }
    }

    /**
     * Gets the file format of the image.
     */
    @Override
    public long getFileFormat() {
        // Fixed format identifier reported for every PSD instance, whatever its color mode or
        // layers.
        return 64L;
    }

    /**
     * Gets a value indicating whether the image has an alpha channel.
     */
    @Override
    public boolean hasAlpha() {
        // With layers present, alpha depends only on the layers, and the header channel count is
        // ignored.
        PsdLayer[] layers = this.getLayerArray();
        if (layers.length > 0) {
            for (PsdLayer layer : layers) {
                if (layer.hasAlpha()) {
                    return true;
                }
            }
            return false;
        } else {
            // A flat image has alpha when it carries more channels than its color mode needs: more
            // than 3 in mode 3, more than 4 in mode 4, more than 1 in mode 1. Any other mode
            // reports no alpha.
            short colorMode = this.header.getColorMode();
            short channelCount = this.header.getChannelCount();
            if (colorMode == 3 && channelCount > 3) {
                return true;
            } else if (colorMode == 4 && channelCount > 4) {
                return true;
            } else if (colorMode == 1 && channelCount > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets the vertical resolution of the image in dpi.
     *
     * @return the vertical resolution of the image in dpi.
     */
    @Override
    public double getVerticalResolution() {
        synchronized (syncRoot) {
            // One-element array used as an out parameter for tryGetResource.
            ResolutionResource[] resourceHolder = {null};
            boolean fl = !this.imageResources.tryGetResource(ResolutionResource.class, resourceHolder);
            ResolutionResource resolutionResource = resourceHolder[0];
            // With no resolution resource the image reports 72 dpi.
            return !fl ? resolutionResource.getVerticalResolution().getValue() : 72.0;
        }
    }

    /**
     * Sets the vertical resolution of the image in dpi.
     *
     * @param value The value.
     */
    @Override
    public void setVerticalResolution(double value) {
        synchronized (syncRoot) {
            ResolutionResource[] resourceHolder = {null};
            boolean fl = !this.imageResources.tryGetResource(ResolutionResource.class, resourceHolder);
            ResolutionResource resolutionResource = resourceHolder[0];
            if (fl) {
                // The setter does not create a missing resolution resource, so it fails on images
                // without one, while the getter quietly returns 72.
                throw new ImageFormatException("ResolutionInfo resource not found and can not set proper resolution");
            }

            resolutionResource.setVerticalResolution(new FixedPointValue(value));
        }
    }

    /**
     * Gets the horizontal resolution of the image in dpi.
     *
     * @return the horizontal resolution of the image in dpi.
     */
    @Override
    public double getHorizontalResolution() {
        synchronized (syncRoot) {
            ResolutionResource[] resourceHolder = {null};
            boolean fl = !this.imageResources.tryGetResource(ResolutionResource.class, resourceHolder);
            ResolutionResource resolutionResource = resourceHolder[0];
            // With no resolution resource the image reports 72 dpi.
            return !fl ? resolutionResource.getHorizontalResolution().getValue() : 72.0;
        }
    }

    /**
     * Sets the horizontal resolution of the image in dpi.
     *
     * @param value The value.
     */
    @Override
    public void setHorizontalResolution(double value) {
        synchronized (syncRoot) {
            ResolutionResource[] resourceHolder = {null};
            boolean fl = !this.imageResources.tryGetResource(ResolutionResource.class, resourceHolder);
            ResolutionResource resolutionResource = resourceHolder[0];
            if (fl) {
                // The setter does not create a missing resolution resource, so it fails on images
                // without one.
                throw new ImageFormatException("ResolutionInfo resource not found and can not set proper resolution");
            }

            resolutionResource.setHorizontalResolution(new FixedPointValue(value));
        }
    }

    /**
     * Gets the primary overlay color profile.
     */
    public ColorProfile getPrimaryOverlay() {
        synchronized (syncRoot) {
            return primaryOverlay;
        }
    }

    /**
     * Sets the primary overlay color profile.
     */
    public void setPrimaryOverlay(ColorProfile value) {
        synchronized (syncRoot) {
            primaryOverlay = value;
        }
    }

    /**
     * Gets the secondary overlay color profile.
     */
    public ColorProfile getSecondaryOverlay() {
        synchronized (syncRoot) {
            return secondaryOverlay;
        }
    }

    /**
     * Sets the secondary overlay color profile.
     */
    public void setSecondaryOverlay(ColorProfile value) {
        synchronized (syncRoot) {
            secondaryOverlay = value;
        }
    }

    /**
     * Gets the tertiary overlay color profile.
     */
    public ColorProfile getTertiaryOverlay() {
        synchronized (syncRoot) {
            return tertiaryOverlay;
        }
    }

    /**
     * Sets the tertiary overlay color profile.
     */
    public void setTertiaryOverlay(ColorProfile value) {
        synchronized (syncRoot) {
            tertiaryOverlay = value;
        }
    }

    /**
     * Gets the color mode.
     */
    public short getColorMode() {
        synchronized (syncRoot) {
            return header.getColorMode();
        }
    }

    /**
     * Sets the color mode.
     */
    public void setColorMode(short value) {
        synchronized (syncRoot) {
            header.setColorMode(value);
            // After a color mode change every adjustment layer is dropped, because those layers
            // are created against the header's mode.
            this.removeAdjustmentLayers();
        }
    }

    /**
     * Gets the compression method.
     */
    public short getCompression() {
        synchronized (syncRoot) {
            return imageData.getCompression();
        }
    }

    /**
     * Gets the image channel count.
     */
    public int getChannelCount() {
        synchronized (syncRoot) {
            return header.getChannelCount();
        }
    }

    /**
     * Gets the bits per channel.
     */
    public int getBitsPerChannel() {
        synchronized (syncRoot) {
            return header.getBitsPerChannel();
        }
    }

    /**
     * Gets the image resources.
     */
    public ImageResource[] getImageResources()
    {
        synchronized (syncRoot) {
            return imageResources.getResources();
        }
    }

    /**
     * Sets the image resources.
     */
    public void setImageResources(ImageResource[] value)
    {
        synchronized (syncRoot) {
            imageResources.setResources(value);
        }
    }

    /**
     * Gets the palette flags.
     */
    public int getPaletteFlags() {
        synchronized (syncRoot) {
            return paletteFlags;
        }
    }

    /**
     * Sets the palette flags.
     */
    public void setPaletteFlags(int value) {
        synchronized (syncRoot) {
            paletteFlags = value;
        }
    }

    /**
     * Gets the image width.
     *
     * @return the image width.
     */
    @Override
    public int getWidth() {
        return this.header.getWidth();
    }

    /**
     * Gets the image height.
     *
     * @return the image height.
     */
    @Override
    public int getHeight() {
        return this.header.getHeight();
    }

    /**
     * Gets the bits per pixel.
     *
     * @return the bits per pixel.
     */
    @Override
    public int getBitsPerPixel() {
        synchronized (syncRoot) {
            // The result is the channel count times the bits per channel, capped at 32; the name
            // bytesPerRow stands as written.
            int bytesPerRow = MathUtils.min(this.header.getChannelCount() * this.header.getBitsPerChannel(), 32);
            return bytesPerRow;
        }
    }

    /**
     * Gets or sets the image layers.
     */
    public PsdLayer[] getLayers() {
        synchronized (syncRoot) {
            return this.getLayerArray();
        }
    }

    /**
     * Gets or sets the image layers.
     */
    public void setLayers(PsdLayer[] value) {
        synchronized (syncRoot) {
            this.setLayerArray(value);
            // Only a non-empty layer set resizes the header and reattaches the resize loader; null
            // or empty leaves the size alone.
            if (value != null && value.length > 0) {
                this.setSize(this.getWidth(), this.getHeight());
            }
        }
    }

    /**
     * Gets the layer resources.
     */
    public LayerResource[] getLayerResources() {
        synchronized (syncRoot) {
            return this.layerAndMaskInfo.getImageResources();
        }
    }

    /**
     * Sets the layer resources.
     */
    public void setLayerResources(LayerResource[] value) {
        synchronized (syncRoot) {
            this.layerAndMaskInfo.setImageResources(value);
        }
    }

    /**
     * Gets the global layer mask information.
     */
    public GlobalMaskInfo getGlobalMaskInfo() {
        synchronized (syncRoot) {
            return this.layerAndMaskInfo.getGlobalMask();
        }
    }

    /**
     * Gets a value indicating whether the image has global layer mask information.
     */
    public boolean hasGlobalMaskInfo() {
        synchronized (syncRoot) {
            return this.layerAndMaskInfo.isAbsoluteAlpha();
        }
    }

    /**
     * Sets the global mask information flag.
     */
    public void setGlobalMaskInfoFlag(boolean value) {
        synchronized (syncRoot) {
            this.layerAndMaskInfo.setAbsoluteAlpha(value);
        }
    }

    /**
     * Gets or sets the active layer.
     */
    public PsdLayer getActiveLayer() {
        synchronized (syncRoot) {
            verifyNotDisposed();
            // The first layer becomes active lazily. An image without layers throws here instead
            // of returning null.
            if (this.activeLayer == null) {
                PsdLayer[] layers = this.layerAndMaskInfo.getLayers();
                if (layers.length > 0) {
                    this.activeLayer = layers[0];
                } else {
                    throw new ImageFormatException("There is no active layer and no layers in image. Please note: indexed and duatone PSD images do not contain layers at all.");
                }
            }

            return this.activeLayer;
        }
    }

    /**
     * Gets or sets the active layer.
     */
    public void setActiveLayer(PsdLayer value) {
        synchronized (syncRoot) {
            verifyNotDisposed();
            // A layer can only be active in the image that contains it. Null is accepted and
            // clears the selection.
            if (value != null && value.getContainer() != this) {
                throw new ImageFormatException("The active layer cannot be set as it belongs to another image.");
            }

            activeLayer = value;
        }
    }

    /**
     * Gets a value indicating whether the image has single or no layers. Single layers images are considered as 'flat'
     * images. This function does not flatten the image, it just checks available layer count.
     */
    public boolean hasSingleOrNoLayers() {
        synchronized (syncRoot) {
            synchronized (layersLock) {
                PsdLayer[] layers = getLayerArray();
                // True for zero or one layer. This only counts the layers and flattens nothing.
                return layers.length == 1 || layers.length == 0;
            }
        }
    }

    /**
     * Gets the specific pixel format of the raw data, known by the particular imaging format.
     *
     * @return the raw data format.
     */
    @Override
    public PixelFormat2 getRawDataFormat() {
        return header.getPixelFormat();
    }

    /**
     * Gets a value indicating raw data rotation angle
     */
    public final int getRotationAngle() {
        // Reads the rotation resource through a one-element out array.
        RotationResource[] resourceHolder = {null};
        boolean fl = this.imageResources.tryGetResource(RotationResource.class, resourceHolder);
        RotationResource rotationResource = resourceHolder[0];
        if (fl) {
            return rotationResource.getAngle();
        }

        // With no rotation resource the reported angle is 90, not 0.
        return 90;
    }

    /**
     * Sets a value indicating raw data rotation angle
     *
     * @param value Rotation value (0..359)
     */
    public final void setRotationAngle(int value) {
        // Accepts 0 to 359 inclusive. An in-range value is silently dropped when the image has no
        // rotation resource.
        if (value >= 0 && value <= 359) {
            RotationResource[] resourceHolder = {null};
            boolean fl = this.imageResources.tryGetResource(RotationResource.class, resourceHolder);
            RotationResource rotationResource = resourceHolder[0];
            if (fl) {
                rotationResource.setAngle(value);
            }
        } else {
            throw new ArgumentOutOfRangeException("value", "Value must be in range between 0 and 359.");
        }
    }

    /**
     * Gets image renderer for this instance
     */
    public final LayerManager getImageRenderer() {
        return this.imageRenderer;
    }

    /**
     * Gets image data context for this instance
     */
    public final SmartObjectLayerManager getDataContext() {
        return dataContext;
    }

    /**
     * Gets the array of layers.
     */
    public final PsdLayer[] getLayerArray() {
        // Returns an empty array after release, when the layer section is null, so callers can
        // loop without a null check.
        return this.layerAndMaskInfo != null ? this.layerAndMaskInfo.getLayers() : new PsdLayer[0];
    }

    /**
     * Sets the array of layers.
     */
    public final void setLayerArray(PsdLayer[] value) {
        if (this.layerAndMaskInfo != null) {
            this.layerAndMaskInfo.setLayers(value);
        }

        // Clearing the layers (null) switches pixel loading back to the flat image data. The two
        // overlay profiles are passed in the same order as in initializeParts.
        if (value == null && this.imageData != null) {
            this.setDataLoader(imageData.load(secondaryOverlay, primaryOverlay, null));
        }
    }

    /**
     * Gets a value indicating whether this instance has been modified since last save.
     */
    @Override
    public boolean isModified() {
        // True as soon as any layer reports a change. Changes to the flat pixels or to the header
        // are not counted here.
        for (PsdLayer layer : this.getLayers()) {
            if (layer.isModified()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets the layer and mask information.
     */
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.PsdImageWriter getLayerAndMaskInfo() {
        synchronized (syncRoot) {
            return layerAndMaskInfo;
        }
    }

    /**
     * Gets or sets the image name.
     *
     * @return the image name.
     */
    public final String getName() {
        synchronized (this.getLockObject()) {
            return this.name;
        }
    }

    /**
     * Sets the image name.
     */
    public final void setName(String value) {
        synchronized (this.getLockObject()) {
            this.name = value;
        }
    }

    /**
     * Gets or sets the PSD image header.
     */
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock getHeader() {
        return header;
    }

    public void setHeader(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock value) {
        header = value;
    }

    /**
     * Gets the lock object for synchronization purposes.
     */
    public Object getLockObject() {
        // Images backed by a stream lock on the container's sync root, so they share its monitor
        // with the stream I/O in saveData.
        return this.getDataStreamContainer() != null ? this.getDataStreamContainer().getSyncRoot() : lock;
    }

    /**
     * Gets a value indicating whether image uses raw mode data
     */
    public final boolean isRawDataUsed() {
        return useRawData;
    }

    /**
     * Adds new layer to image
     *
     * @param layer The layer to add.
     */
    public final void addLayer(PsdLayer layer) {
        this.addLayerInternal(layer);
    }

    /**
     * Links two layers together
     *
     * @param baseLayer The base layer.
     * @param layerToLink The layer linked to the base layer.
     * @return The base layer.
     */
    public final PsdLayer linkLayers(final PsdLayer baseLayer, final PsdLayer layerToLink) {
        // The call goes on layerToLink with baseLayer as the argument, and baseLayer is what gets
        // returned.
        layerToLink.mergeWith(baseLayer);

        return baseLayer;
    }

    /**
     * Flattens all layers into one
     */
    public final void flattenLayers() {
        // Renders the composite of all current layers into this image's pixels before any layer is
        // replaced.
        Rectangle2 dstRect = this.getBounds();

        PixelSource source = new PixelSource(this);
        DrawingUtils.process(dstRect, new PixelPipeline(this, source));

        // The new background takes the highest existing layer id; with no layers getLayerMaxIndex
        // gives 2.
        PsdLayer layer = createBackgroundLayerAt(this.getLayerMaxIndex());
        layer.setContainer(this);
        layer.setBounds(dstRect);
        FillProcessor fillProcessor = new FillProcessor(layer, Color2.getWhite().toArgb());
        // Fills the new layer with white first, so transparent areas of the composite come out
        // white rather than clear.
        DrawingUtils.process(layer.getBounds(), fillProcessor);

        // 1852797549 is the 'norm' blend mode key
        PixelProcessor[] processors = {new BlendingProcessor(this, dstRect, 1852797549L, (byte) -1), new PixelSource(layer)};
        CompositeSource composite = new CompositeSource(processors);
        DrawingUtils.process(dstRect, new PixelPipeline(layer, composite));

        // Old layers are disposed only after their pixels have been composited, because the blend
        // above still reads them.
        Iterator iterator = new ObjectList<>(this.getLayers()).iterator();
        try {
            while (iterator.hasNext()) {
                ((PsdLayer) iterator.next()).dispose();
            }
        } finally {
            if (TypeCheck.as(iterator, Disposable.class) != null) {
                ((Disposable) iterator).dispose();
            }
        }

        // The single white-based layer becomes the only layer; setLayers also resets the size and
        // the loader.
        this.setLayers(new PsdLayer[]{layer});
        // Flags are set after the layer is attached.
        layer.setFlags(2);
    }

    /**
     * Creates a new layer and adds it to the image.
     */
    public final PsdLayer createLayer() {
        final int layerIndex = this.nextLayerIndex();
        // Default name is "Layer " followed by the new id, for example "Layer 5" when the highest
        // existing id is 4.
        PsdLayer layer = createLayerNamed(layerIndex, StringHelper.concatAll(new String[]{"Layer ", IntFormatter.format(layerIndex)}), this.getWidth(), this.getHeight());
        this.addLayerInternal(layer);

        return layer;
    }

    /**
     * Creates new text layer, attaches it to the image and populates it with requested data
     *
     * @param text The layer text.
     * @param layerBounds The layer bounds.
     * @return The created text layer.
     */
    public final TextLayer createNamedLayer(String text, Rectangle2 layerBounds) {
        int layerIndex = this.nextLayerIndex();
        // The text layer is built with the layer section so it can read shared layer data; its
        // name is set to the text after it is attached.
        TextLayer layer = TextLayerFactory.buildTextLayer(layerIndex, this.layerAndMaskInfo, text, layerBounds);
        this.addLayerInternal(layer);
        layer.setName(text);

        return layer;
    }

    public final CurvesAdjustmentLayer createDataLayer() {
        final int layerIndex = this.nextLayerIndex();
        CurvesAdjustmentLayer layer = AdjustmentLayerFactory.createCurvesLayer(header, layerIndex);
        this.addLayerInternal(layer);
        return layer;
    }

    public final ExposureAdjustmentLayer createDefaultFillLayer() {
        // Defaults passed as 0, 0 and 1 to the exposure layer factory.
        return createFillLayerWithBlue(0f, 0f, 1f);
    }

    /**
     * Keeps the other two defaults at 0 and 1.
     */
    public final ExposureAdjustmentLayer createFillLayerWithRed(float value) {
        return createFillLayerWithBlue(value, 0f, 1f);
    }

    /**
     * Keeps the last default at 1.
     */
    public final ExposureAdjustmentLayer createFillLayerWithGreen(float redValue, float greenValue) {
        return createFillLayerWithBlue(redValue, greenValue, 1f);
    }

    /**
     * All create* helpers follow the same order: take the next id, build with the header, then
     * attach. Attaching to a layerless image first inserts a background layer.
     */
    public final ExposureAdjustmentLayer createFillLayerWithBlue(float redValue, float greenValue, float blueValue) {
        int layerIndex = this.nextLayerIndex();
        ExposureAdjustmentLayer layer = AdjustmentLayerFactory.createExposureLayer(header, layerIndex, redValue, greenValue, blueValue);
        this.addLayerInternal(layer);
        return layer;
    }

    public final HueSaturationAdjustmentLayer createHueSaturationLayer() {
        final int layerIndex = this.nextLayerIndex();
        HueSaturationAdjustmentLayer layer = AdjustmentLayerFactory.createHueSaturationLayer(header, layerIndex);
        this.addLayerInternal(layer);
        return layer;
    }

    public final ColorBalanceAdjustmentLayer createAdjustmentLayer() {
        final int layerIndex = this.nextLayerIndex();
        ColorBalanceAdjustmentLayer layer = AdjustmentLayerFactory.createColorBalanceLayer(header, layerIndex);
        this.addLayerInternal(layer);
        return layer;
    }

    public final LevelsAdjustmentLayer createLevelsLayer() {
        final int layerIndex = this.nextLayerIndex();
        LevelsAdjustmentLayer layer = AdjustmentLayerFactory.createLevelsLayer(header, layerIndex);
        this.addLayerInternal(layer);
        return layer;
    }

    public final PhotoFilterLayer createColorFillLayer(Color2 color) {
        final int layerIndex = this.nextLayerIndex();
        PhotoFilterLayer layer = AdjustmentLayerFactory.createPhotoFilterLayer(header, layerIndex);
        // The color is set before attachment, so the layer already has it when applyLayerPosition
        // runs.
        layer.setColor(color);
        this.addLayerInternal(layer);
        return layer;
    }

    public final ChannelAdjustmentLayer createShapeLayer() {
        final int layerIndex = this.nextLayerIndex();
        ChannelAdjustmentLayer layer = AdjustmentLayerFactory.createChannelLayer(header, layerIndex);
        this.addLayerInternal(layer);
        return layer;
    }

    public final SizedAdjustmentLayer createLayerWithSize(int width, int height) {
        final int layerIndex = this.nextLayerIndex();
        SizedAdjustmentLayer layer = AdjustmentLayerFactory.createSizedLayer(header, layerIndex, width, height);
        this.addLayerInternal(layer);
        return layer;
    }

    public final InvertAdjustmentLayer createTextLayer() {
        final int layerIndex = this.nextLayerIndex();
        InvertAdjustmentLayer layer = AdjustmentLayerFactory.createInvertLayer(header, layerIndex);
        this.addLayerInternal(layer);
        return layer;
    }

    public final BlackWhiteLayer createSmartLayer() {
        final int layerIndex = this.nextLayerIndex();
        BlackWhiteLayer layer = AdjustmentLayerFactory.createBlackWhiteLayer(header, layerIndex);
        this.addLayerInternal(layer);
        return layer;
    }

    /**
     * Creates a group of layers (opening and closing layer) and inserts it at the given index.
     *
     * @param groupName The group name.
     * @param layerIndex The insertion index.
     * @param expanded Whether the group is expanded.
     * @return The opening layer of the group.
     */
    public LayerGroup createGroupedLayers(final String groupName, final int layerIndex, boolean expanded) {
        PsdLayer[] layers = this.getLayerArray();
        // layerIndex may equal the layer count, which appends the group at the end.
        if (layerIndex < 0 || layerIndex > layers.length) {
            throw new ImageFormatException("Index must be in bounds of Layers count");
        }

        // A group is a pair of layers, an opening one and a closing one, that are inserted next to
        // each other.
        LayerGroup[] groupLayers = LayerGroup.createGroupPair(groupName, expanded, header, getPalette(), layerAndMaskInfo);

        // Stays true until the new array is stored, so a failure in between closes both group
        // layers instead of leaking them.
        boolean removeLayers = true;
        try {
            LayerGroup openG = groupLayers[0];
            LayerGroup closeG = groupLayers[1];

            openG.setContainer(this);
            closeG.setContainer(this);

            synchronized (layersLock) {
                // Re-reads the layers under the lock, because the bounds check above ran before
                // the lock was taken.
                PsdLayer[] oldLayers = this.getLayerArray();
                PsdLayer[] layersList = new PsdLayer[oldLayers.length + 2];
                // Layout: old[0..index), open, close, old[index..). For example, with 3 layers and
                // index 1 the result is old0, open, close, old1, old2.
                System.arraycopy(oldLayers, 0, layersList, 0, layerIndex);
                layersList[layerIndex] = openG;
                layersList[layerIndex + 1] = closeG;
                if (oldLayers.length - layerIndex >= 0) {
                    System.arraycopy(oldLayers, layerIndex, layersList, layerIndex + 2, oldLayers.length - layerIndex);
                }
                this.setLayerArray(layersList);
            }

            removeLayers = false;

            return groupLayers[0];
        }
        finally {
            if (removeLayers) {
                groupLayers[0].close();
                // The closing layer can be null if creating the pair did not complete.
                if (groupLayers[1] != null)
                    groupLayers[1].close();
            }
        }
    }

    /**
     * Rotates the image.
     *
     * @param angle Angle of rotation in degrees.
     */
    @Override
    public void rotate(float angle) {
        synchronized (syncRoot) {
            try {
                this.beginUpdate();
                // An empty background color is used for the areas the rotation leaves uncovered.
                this.rotate(angle, true, Color2.getEmpty().Clone());
            } finally {
                this.endUpdate();
            }
        }
    }

    /**
     * Rotates the image.
     *
     * @param angle Angle of rotation in degrees.
     * @param adjustSize Adjust dimenstions of resulting image accordingly to rotation.
     * @param backgroundColor Color of background for the blank areas.
     */
    @Override
    public void rotate(float angle, boolean adjustSize, final Color2 backgroundColor) {
        this.verifyNotDisposed();
        synchronized (layersLock) {
            PsdLayer[] layers = getLayerArray();

            // Images without layers are left untouched by this override.
            if (layers.length > 0) {
                if (getTransformer() != null) {
                    getTransformer().rotate(angle, adjustSize, backgroundColor.Clone());
                } else {
                    rotateInternal(angle, adjustSize, backgroundColor, false);
                }

                // The canvas grows to the largest layer after rotation and never shrinks below its
                // previous size.
                int maxWidth = header.getWidth();
                int maxHeight = header.getHeight();

                for (PsdLayer copyLayer : layers) {
                    maxWidth = Math.max(copyLayer.getWidth(), maxWidth);
                    maxHeight = Math.max(copyLayer.getHeight(), maxHeight);
                }
                setSize(maxWidth, maxHeight);
            }
        }
    }

    /**
     * Crops the image and its layers to the given rectangle.
     *
     * @param r The crop rectangle.
     */
    @Override
    public void crop(Rectangle2 r) {
        this.verifyNotDisposed();
        synchronized (syncRoot) {
        synchronized (layersLock) {
            PsdLayer[] layers = this.getLayerArray();
            if (layers.length > 0) {
                for (PsdLayer copyLayer : layers) {
                    synchronized (syncRoot) {
                        try {
                            beginChange(true);
                            // Empty and group layers keep their coordinates; groups have no pixels
                            // of their own.
                            if (copyLayer.getBounds().isEmpty() || TypeCheck.is(copyLayer, LayerGroup.class)) {
                                continue;
                            }

                            // Layer edges move by the crop origin. Layers that now sit partly or
                            // wholly outside are not clipped here.
                            copyLayer.setTop(copyLayer.getTop() - r.getY());
                            copyLayer.setBottom(copyLayer.getBottom() - r.getY());
                            copyLayer.setRight(copyLayer.getRight() - r.getX());
                            copyLayer.setLeft(copyLayer.getLeft() - r.getX());
                            this.applyLayerOffset(copyLayer, r.Clone());
                            this.offsetVectorLayers(copyLayer, r.Clone());
                            this.offsetTransformLayers(copyLayer, r.Clone());
                            // The pivot is set to the crop origin so later transforms line up with
                            // the cropped canvas.
                            RasterTransformer.setPivotPoint(copyLayer, r.getLocation().Clone());
                        } finally {
                            endChange(true);
                        }
                    }
                }
                // Image-level vector paths are cropped once, after all layers, using the size from
                // before the crop.
                this.offsetLayerObjects(r.Clone());
                // The new size is applied last, because the path croppers above read getWidth and
                // getHeight.
                this.setSize(r.getWidth(), r.getHeight());
            }
        }
        }
    }

    /**
     * Re-encodes the image with the given save options and reloads its parts from the result.
     *
     * @param options The save options.
     */
    public final void saveTo(ImageSaveOptions options) {
        MemoryStream2 tempStream = new MemoryStream2();
        try {
            // Re-encodes the whole image into memory; the buffer is released only when that write
            // fails.
            this.saveToStream(tempStream, options, this.getBounds());
        }
        catch (RuntimeException e) {
            tempStream.dispose();
            throw e;
        }

        // Rewind so the reload starts at the beginning of the buffer.
        tempStream.seek(0L, 0);
        // The container takes over the buffer (ownership flag true) and becomes this image's data
        // source below.
        StreamContainer srcStream = StreamContainer.create(tempStream, 0L, true);
        // The temporary image is loaded from the same buffer; its sections are taken over, not
        // copied.
        PsdImage srcImage = (PsdImage) (Image2.load(tempStream));
        try {

            synchronized (syncRoot) {
                try {
                    beginChange(true);
                    this.setDataStreamContainer(srcStream);
                    // Current layers are disposed before they are replaced by the reloaded ones.
                    for (PsdLayer layerToDispose : this.getLayerArray()) {
                        layerToDispose.dispose();
                    }

                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.ImageDataSection d = srcImage.imageData;
                    // Image data is pointed at the long-lived container, because srcImage is
                    // closed at the end.
                    d.setDataStream(srcStream);
                    // Cleared so XMP is read again from the reloaded resources inside
                    // initializeParts.
                    this.xmpData = null;
                    // Sequenced read is used exactly when the reloaded file has no layers.
                    initializeParts(srcImage.header, srcImage.colorData, srcImage.imageResources, srcImage.layerAndMaskInfo, d, srcImage.paletteFlags, null, srcImage.layerAndMaskInfo.getLayers().length == 0);

                    // Detached from srcImage so closing it does not release sections now owned by
                    // this image.
                    srcImage.layerAndMaskInfo = null;
                    srcImage.imageData = null;
                    srcImage.imageResources = null;
                } finally {
                    endChange(true);
                }
            }
        } finally {
            srcImage.close();
        }
    }

    /**
     * Resizes the image.
     *
     * @param width The new width.
     * @param height The new height.
     * @param resizeType The resize type.
     */
    @Override
    public void resize(int width, int height, int resizeType) {
        try {
            synchronized (syncRoot) {
                try {
                    // The transformer is used when one is set; otherwise the base resize runs.
                    if (getTransformer() != null) {
                        getTransformer().resize(width, height, resizeType);
                    } else {
                        resizeInternal(width, height, resizeType);
                    }
                    markChanged(true);
                } finally {
                    markChanged(true);
                }
            }
        } finally {
            endChange(true);
        }
    }

    /**
     * Resizes the image proportionally according to a new height value.
     *
     * @param newHeight New height value
     * @param settings The settings.
     */
    @Override
    public void resizeHeightProportionally(int newHeight, ResizeSettings settings) {
        this.verifyNotDisposed();
        synchronized (layersLock) {
            PsdLayer[] layers = this.getLayerArray();
            if (layers.length > 0) {
                int width = this.header.getWidth();
                // Every layer is resized. The canvas width becomes the widest of the old width and
                // all layer widths, and the height is set to newHeight.
                for (PsdLayer psdLayer : layers) {
                    psdLayer.resizeHeightProportionally(newHeight, settings);
                    if (psdLayer.getWidth() > width) {
                        width = psdLayer.getWidth();
                    }
                }
                this.setSize(width, newHeight);
            }
        }
    }

    /**
     * Resizes the image proportionally according to a new height value.
     *
     * @param newHeight The new height value.
     * @param resizeType The resize type.
     */
    @Override
    public void resizeHeightProportionally(int newHeight, int resizeType) {
        this.verifyNotDisposed();
        synchronized (layersLock) {
            PsdLayer[] layers = this.getLayerArray();
            if (layers.length > 0) {
                // Same sizing rule as above: the canvas width never drops below the old width.
                int width = this.header.getWidth();
                for (PsdLayer psdLayer : layers) {
                    psdLayer.resizeHeightProportionally(newHeight, resizeType);
                    if (psdLayer.getWidth() > width) {
                        width = psdLayer.getWidth();
                    }
                }

                this.setSize(width, newHeight);
            }
        }
    }

    /**
     * Resizes the image proportionally according to a new width value.
     *
     * @param newWidth The new width value.
     * @param settings The settings.
     */
    @Override
    public void resizeWidthProportionally(int newWidth, ResizeSettings settings) {
        this.verifyNotDisposed();
        synchronized (layersLock) {
            PsdLayer[] layers = this.getLayerArray();
            if (layers.length > 0) {
                // The canvas height becomes the tallest of the old height and all layer heights,
                // and the width is set to newWidth.
                int maxHeight = this.header.getHeight();
                for (PsdLayer psdLayer : layers) {
                    psdLayer.resizeWidthProportionally(newWidth, settings);
                    if (psdLayer.getHeight() > maxHeight) {
                        maxHeight = psdLayer.getHeight();
                    }
                }

                this.setSize(newWidth, maxHeight);
            }
        }
    }

    /**
     * Resizes the image proportionally according to a new width value.
     *
     * @param newWidth The new width value.
     * @param resizeType The resize type.
     */
    @Override
    public void resizeWidthProportionally(int newWidth, int resizeType) {
        this.verifyNotDisposed();
        synchronized (layersLock) {
            PsdLayer[] layers = this.getLayerArray();
            if (layers.length > 0) {
                // Same sizing rule as above: the canvas height never drops below the old height.
                int maxHeight = this.header.getHeight();
                for (PsdLayer psdLayer : layers) {
                    psdLayer.resizeWidthProportionally(newWidth, resizeType);
                    if (psdLayer.getHeight() > maxHeight) {
                        maxHeight = psdLayer.getHeight();
                    }
                }

                this.setSize(newWidth, maxHeight);
            }
        }
    }

    @Override
    public void dither(int bitsPerPixel, int method, Palette paletteOut) {
        synchronized (syncRoot) {
            try {
                this.beginUpdate();
                this.verifyNotDisposed();
                synchronized (layersLock) {
                    // Indexed, duotone or layerless images are dithered as a whole, with the
                    // paletteOut argument.
                    if (this.isFlatOrUnsupported()) {
                        this.endUpdate();
                        super.dither(bitsPerPixel, method, paletteOut);
                        return;
                    }
                    // For layered images each layer is processed on its own; there is no
                    // recomposite here.
                    for (PsdLayer copyLayer : this.getLayerArray()) {
                        copyLayer.dither(bitsPerPixel, method, paletteOut);
                    }
                }
            } finally {
                this.endUpdate();
            }
        }
    }

    @Override
    public void binarizeOtsu() {
        this.verifyNotDisposed();
        synchronized (layersLock) {
            // Whole-image fallback for indexed, duotone or layerless images; otherwise each layer
            // is processed.
            if (this.isFlatOrUnsupported()) {
                this.endUpdate();
                super.binarizeOtsu();
                return;
            }
            for (PsdLayer copyLayer : this.getLayerArray()) {
                copyLayer.binarizeOtsu();
            }
        }
    }

    @Override
    public void binarizeBradley(double threshold, int windowSize) {
        this.verifyNotDisposed();
        synchronized (layersLock) {
            if (this.isFlatOrUnsupported()) {
                this.endUpdate();
                super.binarizeBradley(threshold, windowSize);
                return;
            }
            for (PsdLayer copyLayer : this.getLayerArray()) {
                copyLayer.binarizeBradley(threshold, windowSize);
            }
        }
    }

    @Override
    public void binarizeBradley(double threshold) {
        // -1 is passed on as the window size.
        this.binarizeBradley(threshold, -1);
    }

    @Override
    public void adjustBrightness(int brightness) {
        this.verifyNotDisposed();
        synchronized (layersLock) {
            // Whole-image fallback for indexed, duotone or layerless images; otherwise each layer
            // is processed.
            if (this.isFlatOrUnsupported()) {
                this.endUpdate();
                super.adjustBrightness(brightness);
                return;
            }
            for (PsdLayer copyLayer : this.getLayerArray()) {
                copyLayer.adjustBrightness(brightness);
            }
        }
    }

    @Override
    public void adjustGamma(float gamma) {
        this.verifyNotDisposed();
        synchronized (layersLock) {
            if (this.isFlatOrUnsupported()) {
                this.endUpdate();
                super.adjustGamma(gamma);
                return;
            }
            for (PsdLayer copyLayer : this.getLayerArray()) {
                copyLayer.adjustGamma(gamma);
            }
        }
    }

    @Override
    public void adjustContrast(float contrast) {
        this.verifyNotDisposed();
        synchronized (layersLock) {
            if (this.isFlatOrUnsupported()) {
                this.endUpdate();
                super.adjustContrast(contrast);
                return;
            }
            for (PsdLayer copyLayer : this.getLayerArray()) {
                copyLayer.adjustContrast(contrast);
            }
        }
    }

    @Override
    public void adjustGamma(float redGamma, float greenGamma, float blueGamma) {
        this.verifyNotDisposed();
        synchronized (layersLock) {
            if (this.isFlatOrUnsupported()) {
                this.endUpdate();
                super.adjustGamma(redGamma, greenGamma, blueGamma);
                return;
            }
            for (PsdLayer copyLayer : this.getLayerArray()) {
                copyLayer.adjustGamma(redGamma, greenGamma, blueGamma);
            }
        }
    }

    @Override
    public void binarizeFixed(byte threshold) {
        this.verifyNotDisposed();
        synchronized (layersLock) {
            if (this.isFlatOrUnsupported()) {
                this.endUpdate();
                super.binarizeFixed(threshold);
                return;
            }
            for (PsdLayer copyLayer : this.getLayerArray()) {
                copyLayer.binarizeFixed(threshold);
            }
        }
    }

    /**
     *  Converts an image to grayscale using the luminosity method.
     */
    @Override
    public void grayscale() {
        this.verifyNotDisposed();
        synchronized (layersLock) {
            if (this.isFlatOrUnsupported()) {
                this.endUpdate();
                super.grayscale();
                return;
            }
            for (PsdLayer copyLayer : this.getLayerArray()) {
                copyLayer.grayscale();
            }
        }
    }

    @Override
    public void filter(Rectangle2 rectangle, FilterOptions filterType) {
        synchronized (syncRoot) {
            try {
                this.beginUpdate();
                this.verifyNotDisposed();
                synchronized (layersLock) {
                    // Whole-image fallback for indexed, duotone or layerless images; otherwise
                    // each layer gets the same rectangle.
                    if (this.isFlatOrUnsupported()) {
                        this.endUpdate();
                        super.filter(rectangle.Clone(), filterType);
                        return;
                    }
                    for (PsdLayer copyLayer : this.getLayerArray()) {
                        copyLayer.filter(rectangle.Clone(), filterType);
                    }
                }
            } finally {
                this.endUpdate();
            }
        }
    }

    @Override
    public void replaceColor(int originalColor, byte tolerance, int newColor) {
        this.verifyNotDisposed();
        // Only layers are processed; on a layerless image this does nothing.
        for (PsdLayer copyLayer : this.getLayers()) {
            copyLayer.replaceColor(originalColor, tolerance, newColor);
        }
    }

    @Override
    public void replaceNonTransparentColors(int newColor) {
        this.verifyNotDisposed();
        // Only layers are processed; on a layerless image this does nothing.
        for (PsdLayer copyLayer : this.getLayers()) {
            copyLayer.replaceNonTransparentColors(newColor);
        }
    }

    /**
     * Creates save options matching the current image settings.
     */
    public final ImageSaveOptions createPaletteOptions() {
        ImageSaveOptions result = new ImageSaveOptions();
        result.setPalette(this.getPalette());
        // The palette is copied before the header check, but every header-based value needs the
        // header, which is null after release.
        if (header == null) {
            throw new NullReferenceException("Can not get correct options, as header is not initialized");
        }
        result.setBitsPerChannel(header.getBitsPerChannel());
        result.setChannelCount(header.getChannelCount());
        result.setColorMode(header.getColorMode());
        result.setSize((int)header.getSize());
        result.setCompression(getCompression());
        result.setResources(this.getImageResources());
        return result;
    }

    /**
     * Creates the PsdImage instance using its parts.
     *
     * @param header The header resource part.
     * @param colorData The color data part.
     * @param imageResources The image resources part.
     * @param layerAndMaskInfo The layer and mask information.
     * @param imageData The image data.
     * @param palette The palette.
     * @param paletteFlags The palette flags.
     * @param loadOptions The load options.
     * @param useSequencedRead The use sequenced read flag.
     * @return The initialized PSD image.
     */
    public static PsdImage createFromParts(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock header, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.ColorModeData colorData, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.ImageResourcesSection imageResources, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.PsdImageWriter layerAndMaskInfo, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.ImageDataSection imageData, Palette palette, int paletteFlags, LoadOptions2 loadOptions, boolean useSequencedRead) {
        return new PsdImage(header, colorData, imageResources, layerAndMaskInfo, imageData, palette, paletteFlags, loadOptions, useSequencedRead);
    }

    /**
     * Merges the updated resource into the resource list.
     *
     * @param resources The resources.
     * @param updatedResource The resource to add.
     * @param uniqueOnly Whether resources with the same id are replaced.
     * @return The merged resources; empty when no resource to add is given.
     */
    public static ImageResource[] mergeResources(ImageResource[] resources, ImageResource updatedResource, boolean uniqueOnly) {
        // A null list is rejected even when no updated resource is given.
        if (resources == null) {
            throw new ArgumentNullException("resources");
        }

        ObjectList list = new ObjectList<>();
        // Without an updated resource the result is empty, not a copy of the input.
        if (updatedResource != null) {
            for (ImageResource resource : resources) {
                // With uniqueOnly, every entry sharing the new resource's id is dropped, so
                // duplicates are removed too. The new resource always goes last.
                if (uniqueOnly) {
                    if (updatedResource.getResourceId() != resource.getResourceId()) {
                        list.addItem(resource);
                    }
                } else {
                    list.addItem(resource);
                }
            }

            list.addItem(updatedResource);
        }

        return (ImageResource[])list.toArray(new ImageResource[0]);
    }

    /**
     * Initializes the PSD image with its parts.
     */
    public final void initializeParts(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock psdHeader, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.ColorModeData colorData, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.ImageResourcesSection imageResources, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.PsdImageWriter layerAndMaskInfo, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.ImageDataSection imageData, int paletteFlags, LoadOptions2 loadOptions, boolean useSequencedRead) {
        // All five sections are required; a missing one throws before any field is changed.
        if (psdHeader == null) {
            throw new ArgumentNullException("psdHeader");
        }

        if (colorData == null) {
            throw new ArgumentNullException("colorData");
        }

        if (imageResources == null) {
            throw new ArgumentNullException("imageResources");
        }

        if (layerAndMaskInfo == null) {
            throw new ArgumentNullException("layerAndMaskInfo");
        }

        if (imageData == null) {
            throw new ArgumentNullException("imageData");
        }

        // Set fields
        this.header = psdHeader;
        this.colorData = colorData;
        this.imageResources = imageResources;
        this.layerAndMaskInfo = layerAndMaskInfo;
        // Load options are given to the layer section before its layers are used below.
        this.layerAndMaskInfo.setProgress(loadOptions);
        this.imageData = imageData;
        this.paletteFlags = paletteFlags;
        // A fresh transformer is created each time, including when saveTo reloads.
        this.setTransformer(new RasterTransformer(this));
        this.setUseRawData(false);
        this.dataContext = SmartObjectLayerManager.create(this);

        if (this.layerAndMaskInfo.getLayers().length > 0) {
            for (int i = 0; i < this.layerAndMaskInfo.getLayers().length; i++) {
                // Each layer's container is set before one of them is made active, because
                // setActiveLayer rejects layers from other images.
                this.layerAndMaskInfo.getLayers()[i].setContainer(this);
            }

            this.setActiveLayer(this.layerAndMaskInfo.getLayers()[0]);
        }

        // sets overlay color profiles
        if (this.imageResources != null && this.imageResources.getResources() != null) {
            IccProfileResource[] profileHolder = {null};
            boolean fl = this.imageResources.tryGetResource(IccProfileResource.class, profileHolder);
            IccProfileResource colorProfileResource = profileHolder[0];
            if (fl) {
                MemoryStream2 profileStream = colorProfileResource.getDataStream();
                short colorMode = this.header.getColorMode();

                // The embedded profile is used only when it matches the color mode (4 with CMYK, 3
                // with RGB, 1 with gray), paired with a fallback profile. A mismatched profile
                // leaves the overlays as they were.
                if (colorMode == 4 && ColorProfileChecker.isCmyk(profileStream)) {
                    secondaryOverlay = new ColorProfile(profileStream);
                    primaryOverlay = ColorTables.getCmykFallbackProfile();
                } else if (colorMode == 3 && ColorProfileChecker.isRgb(profileStream)) {
                    primaryOverlay = new ColorProfile(profileStream);
                    secondaryOverlay = ColorTables.getRgbFallbackProfile();
                } else if (colorMode == 1 && ColorProfileChecker.isGray(profileStream)) {
                    tertiaryOverlay = new ColorProfile(profileStream);
                    primaryOverlay = ColorTables.getCmykFallbackProfile();
                }
            }

            // read XMP metadata if it exists
            XmpResource[] xmpHolder = {null};
            // XMP from the resources replaces any XMP already held; without the resource the old
            // value stays.
            boolean hasXmp = this.imageResources.tryGetResource(XmpResource.class, xmpHolder);
            XmpResource xmpResource = xmpHolder[0];
            if (hasXmp) {
                this.xmpData = xmpResource.getXmpData();
            }
        }

        // The loader is built with the overlays chosen above, so the profile selection has to come
        // first.
        ImageDataLoader loader = this.imageData.load(secondaryOverlay, primaryOverlay, loadOptions);

        useRawData = false;
        if (loadOptions != null) {
            if (TypeCheck.is(loadOptions, LicenseState.class)) {
                // Raw mode can only be enabled through LicenseState load options; any other
                // options leave it off.
                useRawData = ((LicenseState) loadOptions).isRawDataEnabled();
            }
        }

        // Sequenced or raw reads use the section loader directly; otherwise a resize callback is
        // attached, which renders from the layers. Neither happens when the section returned no
        // loader.
        if (useSequencedRead || useRawData) {
            if (loader != null) {
                this.attachLoader(loader);
            }
        }
        else if (loader != null) {
            attachLoader(new ResizeCallback(this));
        }

        // The renderer is created last, once the layers and their containers are in place.
        imageRenderer = new LayerManager(this, getLayerAndMaskInfo().getLayerInfo());
    }

    /**
     * Returns the first layer if there are layers, otherwise the image itself.
     */
    @Override
    public Image2 getExportSource() {
        PsdLayer[] layers = this.getLayers();
        if (layers.length > 0) {
            // A layered image exports its first layer; a flat image exports itself.
            return layers[0];
        }
        return this;
    }

    /**
     * Removes the parsed text engine resource from the layer resources.
     */
    public final void removeTxt2ParsedResource() {
        if (getLayerResources() != null) {
            int foundIndex = -1;
            // The scan does not stop early, so with duplicates only the last matching resource is
            // removed.
            for (int i = 0; i < getLayerResources().length; i++) {
                if (TypeCheck.is(getLayerResources()[i], Txt2ParsedResource.class)) {
                    foundIndex = i;
                }
            }

            if (foundIndex != -1) {
                LayerResource[] resources = new LayerResource[getLayerResources().length - 1];
                int count = 0;
                for (int i = 0; i < getLayerResources().length; i++) {
                    if (i != foundIndex) {
                        resources[count++] = getLayerResources()[i];
                    }
                }
                setLayerResources(resources);
            }
        }
    }

    /**
     * Passes the state to all layers and to the base image.
     */
    @Override
    public void updateState(Object state) {
        // Layers receive the state before the base image does.
        for (PsdLayer layer : getLayers()) {
            layer.updateState(state);
        }
        super.updateState(state);
    }

    /**
     * Inserts a layer at the specified position in the image.
     *
     * @param index	The zero-based index at which layer should be inserted.
     * @param layer	The image layer instance.
     */
    public final void insertLayer(int index, PsdLayer layer) {
        // May insert a background layer first, which shifts the index: index 0 then lands before
        // the old pixels as a layer.
        ObjectList list = this.prepareLayerList(layer);
        list.insertItem(index, layer);
        this.layerAndMaskInfo.setLayers((PsdLayer[])list.toArray(new PsdLayer[0]));
    }

    /**
     * Inserts a layer after the specified layer.
     */
    public final void insertLayerAfter(PsdLayer prevLayer, PsdLayer layer) {
        synchronized (syncRoot) {
            PsdLayer[] arr = this.getLayerArray();

            for (int i = 0, n = arr.length; i < n; i++) {
                // Only the first match counts. The lock is released before the exception below,
                // which is thrown only when nothing matched.
                if (ObjectHelper.areEqual(arr[i], prevLayer)) {
                    this.insertLayer(i + 1, layer);
                    return;
                }
            }
        }
        throw new ImageFormatException(StringHelper.concatAll(new String[]{"Layer ", prevLayer.getName(), " is not found."}));
    }

    @Override
    protected Image2 getImage2Export(ExportOptions exportOptions, Rectangle2 rectangle, PixelLoader pixelLoader) {
        // Export always uses this image itself; the options, rectangle and loader arguments are
        // not used.
        return this;
    }

    /**
     * Unloads managed resources.
     */
    @Override
    protected void releaseManagedResources() {
        // Layers are closed while the layer section still exists; setLayerArray(null) below would
        // otherwise find nothing to close.
        for (PsdLayer layer : this.getLayerArray()) {
            layer.close();
        }

        this.imageData = null;
        // Runs after imageData is set to null, so no flat-data loader is attached during release.
        this.setLayerArray((PsdLayer[])null);
        this.colorData = null;
        this.header = null;
        this.imageResources = null;
        this.layerAndMaskInfo = null;
        this.endUpdate();
        super.releaseManagedResources();
    }

    /**
     * Saves image data to a data stream.
     *
     * @param stream The stream.
     */
    @Override
    protected void saveData(DataStream stream) {
        synchronized (this.getLockObject()) {
            // Metadata is refreshed under the image lock before anything is written.
            updateMetadata();

            StreamContainer tempStream = new StreamContainer(stream);
            try {
                synchronized (tempStream.getSyncRoot()) {
                    // copy the source stream as is when raw data is kept
                    if (this.header.isRawData()) {
                        StreamContainer imageDataStream = this.getDataStreamContainer();
                        if (imageDataStream != null) {
                            imageDataStream.setPosition(0L);
                            ScanWriter.copy(imageDataStream, tempStream);
                            return;
                        }
                    }

                    Palette palette = this.getPalette();
                    // The palette is written again only when its compactness changed since the
                    // last palette update.
                    if (palette != null && compactPalette != palette.isCompactPalette()) {
                        updatePalette(palette);
                    }

                    if (this.xmpData != null) {
                        XmpResource metadata = new XmpResource();
                        metadata.setXmpData(this.xmpData);
                        // XMP replaces any earlier XMP resource with the same id instead of adding
                        // a second one.
                        this.setImageResources(mergeResources(this.getImageResources(), metadata, true));
                    }
                    // update layer info resource
                    LayerStateResource[] resourceHolder = {null};
                    imageResources.tryGetResource(LayerStateResource.class, resourceHolder);
                    LayerStateResource resource = resourceHolder[0];
                    // A layer state resource is added only when there are layers and none exists;
                    // an existing one is refreshed.
                    if (layerAndMaskInfo.getLayerInfo().getCount() > 0 && resource == null) {
                        resource = new LayerStateResource();
                        resource.setLayerInfo(layerAndMaskInfo);
                        imageResources.addResource(resource);
                    }

                    if (resource != null) {
                        resource.update();
                    }

                    // write all parts
                    this.header.writeTo(tempStream);
                    this.colorData.write(tempStream);
                    this.imageResources.write(tempStream, this.paletteFlags);
                    this.layerAndMaskInfo.write(tempStream, this.header.getBitsPerChannel(), palette, this.header, -1);
                    this.imageData.writeData(tempStream);

                    // write the pixel data
                    ImageDataHandler imageDataHandler = CodecRegistry.decode(new ColorKey(this.header.getColorMode(), this.imageData.getCompression(), this.header.getBitsPerChannel()), tempStream, tempStream.getPosition(), this.header, this.getPalette());
                    try	{
                        SavePixelsProcessor processor = new SavePixelsProcessor(this.getLayers(), this.getBounds(), this.header, imageDataHandler, this);
                        try	{
                            processor.setProgressReporter(this.getProgressHandler());
                            // Pixels are produced from the layers and streamed to the encoder; the
                            // stream is then cut to the encoded length so no stale tail remains.
                            loadPartialArgb32Pixels(this.getBounds(), processor);
                            tempStream.setLength(imageDataHandler.getLength());
                        }
                        finally	{
                            processor.dispose();
                        }
                    }
                    finally	{
                        if (imageDataHandler != null)
                            imageDataHandler.dispose();
                    }
                }
            }
            finally	{
                tempStream.close();
            }
        }
    }

    @Override
    protected void updateDimensions(int width, int height) {
        // Only the header changes; the loader is left as it is, unlike setSize.
        header.setWidth(width);
        header.setHeight(height);
    }

    @Override
    protected void onPaletteChanged(Palette oldPalette, Palette newPalette) {
        // Resources and color data are rebuilt before the base class handles the change.
        this.updatePalette(newPalette);
        super.onPaletteChanged(oldPalette, newPalette);
    }

    /**
     * Moves the layer mask bounds by the crop rectangle origin.
     */
    private void applyLayerOffset(PsdLayer layer, Rectangle2 rectangle) {
        synchronized (syncRoot) {
            try {
                beginChange(true);
                LayerMaskData maskData = layer.getMaskData();
                if (maskData != null) {
                    Rectangle2 maskBounds = maskData.getBounds().Clone();
                    // Mask bounds are kept in canvas coordinates, so they move with the crop
                    // origin.
                    maskBounds.offset(-rectangle.getLeft(), -rectangle.getTop());
                    maskData.setBounds(maskBounds.Clone());
                }
            } finally {
                endChange(true);
            }
        }
    }

    /**
     * Crops the vector paths stored in the layer resources.
     */
    private void offsetVectorLayers(PsdLayer layer, Rectangle2 rectangle) {
        synchronized (syncRoot) {
            try {
                beginChange(true);
                // Iterates over a copy of the resource array, so changes made by the cropper
                // cannot disturb the loop.
                for (LayerResource resource : (LayerResource[]) layer.getResources().clone()) {
                    if (TypeCheck.is(resource, VectorPathResource.class)) {
                        new VectorPathCropper((VectorPathResource) resource, getWidth(), getHeight()).crop(rectangle.Clone());
                    }
                }
            } finally {
                endChange(true);
            }
        }
    }

    /**
     * Crops the vector paths stored in the image resources.
     */
    private void offsetLayerObjects(Rectangle2 rectangle) {
        synchronized (syncRoot) {
            try {
                beginChange(true);
                for (ImageResource resource : getImageResources()) {
                    if (TypeCheck.is(resource, VectorPathResource.class)) {
                        new VectorPathCropper((VectorPathResource) resource, getWidth(), getHeight()).crop(rectangle.Clone());
                    }
                }
            } finally {
                endChange(true);
            }
        }
    }

    /**
     * Adjusts the transform matrix of a text layer to the crop rectangle.
     */
    private void offsetTransformLayers(PsdLayer layer, Rectangle2 rectangle) {
        synchronized (syncRoot) {
            try {
                beginChange(true);
                TextLayer textLayer = TypeCheck.as(layer, TextLayer.class);
                if (textLayer == null) {
                    return;
                }
                // The transform is centered on the canvas size from before the crop, because
                // setSize runs after all layers.
                TextTransform transform = new TextTransform(getWidth() / 2, getHeight() / 2);
                // A cloned matrix is used so the layer's own array is not touched until the result
                // is set back.
                transform.setMatrix((double[]) textLayer.getTransformMatrix().clone());
                transform.crop(rectangle);
                textLayer.setTransformMatrix(transform.getMatrix());
            } finally {
                endChange(true);
            }
        }
    }

    /**
     * Updates the palette.
     */
    private void updatePalette(Palette palette) {
        PsdPalette nonIndexedPalette = null;
        if (palette != null) {
            nonIndexedPalette = PaletteHelper.convertPalette(palette);
            // The compactness is recorded so saveData can tell when it changes.
            compactPalette = palette.isCompactPalette();
        }

        ObjectList list = PaletteHelper.buildResourceList(imageResources.getResources(), nonIndexedPalette, paletteFlags);
        // Without a palette the color data becomes empty.
        byte[] colorData = (nonIndexedPalette == null) ? new byte[0] : nonIndexedPalette.toBytes();

        imageResources.setResources((ImageResource[])list.toArray(new ImageResource[0]));
        this.colorData.setData(colorData);
    }

    /**
     * Creates the background layer.
     */
    protected final PsdLayer createBackgroundLayer() {
        // Background layers created this way always get id 1.
        return createBackgroundLayerAt(1);
    }

    /**
     * Creates the background layer with index.
     */
    private PsdLayer createBackgroundLayerAt(int layerIndex) {
        return createConfiguredLayer(layerIndex, "Background", getWidth(), getHeight(), false);
    }

    /**
     * Creates the layer with a name.
     */
    protected static PsdLayer createLayerNamed(final int layerIndex, final String name, int width, int height) {
        return createConfiguredLayer(layerIndex, name, width, height, false);
    }

    /**
     * Creates the configured layer.
     */
    private static PsdLayer createConfiguredLayer(final int layerIndex, final String name, int width, int height, boolean isBackground) {
        // The layer covers the full given size, positioned at the origin.
        return LayerFactory.createLayer(layerIndex, name, new Rectangle2(0, 0, width, height), isBackground);
    }

    /**
     * Checks whether an operation applies to the whole image instead of the layers:
     * indexed or duotone color mode, or no layers.
     */
    private boolean isFlatOrUnsupported() {
        PsdLayer[] layers = this.getLayerArray();
        // Modes 2 and 8 are treated as whole-image only, whatever their layers.
        return this.header.getColorMode() == 2 || this.header.getColorMode() == 8 ||
                layers.length == 0;
    }

    /**
     * Initializes image data from the given source. For internal usage.
     *
     * @param image The source.
     * @param colorMode The color mode.
     * @param bitsPerChannel The bits per channel.
     * @param channelCount The channel count.
     * @param paletteFlags The palette flags.
     * @param compression The compression method.
     */
    private void initializeFromSource(SourceImage image, short colorMode, short bitsPerChannel, short channelCount, int paletteFlags, short compression) {
        // Set defaults
        this.setUseRawData(false);

        boolean fl = true;
        try {
            synchronized (this.getLockObject()) {
                Palette palette = image.getImage().getPalette();
                // Modes 2 and 8 need the source palette.
                if ((colorMode == 2 || colorMode == 8) && palette == null) {
                    throw new ImageFormatException("Cannot create a new indexed or duotone PSD image while palette is not specified.");
                }

                // Header
                this.header = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock();
                header.setBitsPerChannel(bitsPerChannel);
                header.setChannelCount(channelCount);
                header.setColorMode(colorMode);
                header.setHeight(image.getImage().getHeight());
                header.setWidth(image.getImage().getWidth());
                // Normalization runs after all header fields are set, so it sees the final values.
                header.normalize();

                // Color data
                colorData = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.ColorModeData();
                if (colorMode == 2 || colorMode == 8) {
                    PsdPalette psdPalette = PaletteHelper.convertPalette(palette);
                    colorData.setData(psdPalette.toBytes());
                    // Resources are built from the converted palette, while setPalette below is
                    // given the source's original palette.
                    palette = psdPalette;
                }

                // Image resources
                this.imageResources = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.ImageResourcesSection();
                this.imageResources.setResources((ImageResource[]) PaletteHelper.buildResourceList(this.imageResources.getResources(), palette, paletteFlags).toArray(new ImageResource[0]));

                // Layer and mask info
                layerAndMaskInfo = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.PsdImageWriter();

                // Image Data
                this.imageData = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.ImageDataSection();
                this.imageData.setCompression(compression);

                // Set dependant values
                this.paletteFlags = paletteFlags;
                // On success the source image belongs to this instance; on failure it is disposed
                // in the finally block.
                this.setSource(image);
                this.setPalette(image.getImage().getPalette());

                fl = false;
            }
        }
        finally {
            if (fl)
                image.dispose();
        }
    }

    /**
     * Gets the highest layer id among the layers, or 2 when there are no layers.
     */
    private int getLayerMaxIndex() {
        if (layerAndMaskInfo != null && layerAndMaskInfo.getLayers().length != 0) {
            int result = 0;
            // Only the first id resource of each layer counts. Layers without one add nothing, so
            // the result can be 0.
            for (PsdLayer psdLayer : layerAndMaskInfo.getLayers()) {
                if (psdLayer.getResources() != null) {
                    for (LayerResource resource : psdLayer.getResources()) {
                        if (TypeCheck.is(resource, BlockResource.class)) {
                            result = MathUtils.max(result, ((BlockResource) resource).getIndex());
                            break;
                        }
                    }
                }
            }
            return result;
        }
        // 2 is used when there are no layers.
        return 2;
    }

    /**
     * Removes adjustment layers form the image.
     */
    private void removeAdjustmentLayers() {
        boolean layerRemoved = false;
        ObjectList layers = new ObjectList<>(SystemArray.wrap(getLayers()));
        // Iterates backwards so removing items does not skip the following entry.
        for (int i = layers.size() - 1; i >= 0; i--) {
            PsdLayer psdLayer = (PsdLayer)layers.get_Item(i);
            if (TypeCheck.is(psdLayer, BaseAdjustmentLayer.class)) {
                layers.removeItem(psdLayer);
                layerRemoved = true;
            }
        }

        // Layers are replaced only when something was removed, which avoids an unneeded resize.
        if (layerRemoved) {
            this.setLayers((PsdLayer[])layers.toArray(new PsdLayer[0]));
        }
    }

    /**
     * Sets the width and height of the PSD image and the callback.
     */
    private void setSize(int width, int height) {
        synchronized (syncRoot) {
            try {
                beginChange(true);
                this.header.setWidth(width);
                this.header.setHeight(height);
                // A new resize callback is attached so the pixels are rebuilt from the layers at
                // the new size.
                attachLoader(new ResizeCallback(this));
            } finally {
                endChange(true);
            }
        }
    }

    /**
     * Initializes image data for given settings. For internal usage.
     *
     * @param width The image width.
     * @param height The image height.
     * @param palette The color palette.
     * @param colorMode The color mode.
     * @param bitsPerChannel The bits per channel.
     * @param channelCount The channel count.
     * @param paletteFlags The palette flags.
     * @param compression The compression method.
     */
    private void initializeImage(int width, int height, Palette palette, short colorMode, short bitsPerChannel, short channelCount, int paletteFlags, short compression) {
        synchronized (this.getLockObject()) {
            if ((colorMode == 2 || colorMode == 8) && palette == null) {
                throw new ImageFormatException("Cannot create a new indexed or duotone PSD image while palette is not specified.");
            }
            Palette nonIndexedPalette = palette;

            // Header
            this.header = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock();
            header.setBitsPerChannel(bitsPerChannel);
            header.setChannelCount(channelCount);
            header.setColorMode(colorMode);
            header.setHeight(height);
            header.setWidth(width);
            header.normalize();
            // Only this construction path sets the transformer here; the source-based path relies
            // on initializeParts for it.
            this.setTransformer(new RasterTransformer(this));

            // Color data
            colorData = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.ColorModeData();
            if (colorMode == 2 || colorMode == 8) {
                PsdPalette psdPalette = PaletteHelper.convertPalette(palette);
                colorData.setData(psdPalette.toBytes());
                nonIndexedPalette = psdPalette;
            }

            // Image resources
            this.imageResources = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.ImageResourcesSection();
            this.imageResources.setResources((ImageResource[]) PaletteHelper.buildResourceList(this.imageResources.getResources(), nonIndexedPalette, paletteFlags).toArray(new ImageResource[0]));

            // Layer and mask info
            layerAndMaskInfo = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.PsdImageWriter();

            // Image Data
            this.imageData = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.ImageDataSection();
            this.imageData.setCompression(compression);

            // Set dependant values
            this.paletteFlags = paletteFlags;
        }
    }

    /**
     * Gets the next layer index.
     */
    private int nextLayerIndex() {
        final int maxIndex;
        // Without layers the next id is 2, because id 1 is taken by the background that
        // prepareLayerList adds.
        if (this.getLayers().length > 0) {
            maxIndex = this.getLayerMaxIndex();
        }
        else {
            maxIndex = 1;
        }

        // For example, layers whose highest id is 7 give 8.
        return maxIndex + 1;
    }

    /**
     * Adds a layer to the end of the image layers.
     */
    private void addLayerInternal(PsdLayer layer) {
        ObjectList layerList = this.prepareLayerList(layer);
        layerList.addItem(layer);
        // Writes the layer section directly, so the size and loader stay as they are, unlike
        // setLayers.
        this.layerAndMaskInfo.setLayers((PsdLayer[])layerList.toArray(new PsdLayer[0]));
    }

    /**
     * Prepares the layer list; an image without layers gets a background layer with its pixels first.
     */
    private ObjectList<PsdLayer> prepareLayerList(PsdLayer layer) {
        ObjectList layerList = new ObjectList<>(SystemArray.wrap(this.layerAndMaskInfo.getLayers()));
        // The first added layer forces the flat pixels into a background layer, so they are not
        // lost once rendering switches to layers.
        if (layerList.isEmpty()) {
            PsdLayer background = this.createBackgroundLayer();
            Rectangle2 layerRectangle = this.getBounds();
            background.savePixels(layerRectangle, this.loadPixels(layerRectangle));
            background.setContainer(this);
            layerList.addItem(background);
            // From now on pixels are rendered from the layers.
            this.attachLoader(new ResizeCallback(this));
        }

        // The container is set before ids are assigned, because resource updates may need the
        // image.
        layer.setContainer(this);
        this.applyLayerPosition(layer);
        return layerList;
    }

    /**
     * Assigns a layer id and a default name to the layer when they are missing.
     */
    private void applyLayerPosition(PsdLayer layer) {
        int layerIndex = -1;
        BlockResource[] idHolder = {null};
        boolean hasId = layer.tryGetResource(BlockResource.class, idHolder);
        BlockResource idResource = idHolder[0];
        if (hasId) {
            layerIndex = idResource.getIndex();
            // Ids of 0 or below are replaced with the next free id. A layer with no id resource
            // keeps -1 and is named "New layer".
            if (layerIndex <= 0) {
                int nextIndex = nextLayerIndex();
                layerIndex = nextIndex;
                idResource.setIndex(nextIndex);
            }
        }

        LayerNameResource[] nameHolder = {null};
        // Only an existing but empty name is filled; a missing name resource is left out.
        boolean hasEmptyName = layer.tryGetResource(LayerNameResource.class, nameHolder)
                && StringHelper.isNullOrEmpty(nameHolder[0].getName());
        LayerNameResource nameResource = nameHolder[0];
        if (hasEmptyName) {
            String layerName;
            if (layerIndex <= 0) {
                layerName = "New layer";
            } else {
                layerName = StringHelper.concatAll(new String[]{"Layer ", IntFormatter.format(layerIndex)});
            }
            nameResource.setName(layerName);
        }

        GlobalResourceLayer resourceLayer = TypeCheck.as(layer, GlobalResourceLayer.class);
        if (resourceLayer != null) {
            // Global resource layers need a layer info entry in the image's layer resources before
            // they update theirs.
            ensureLayerInfoResource();
            resourceLayer.updateResources();
        }
    }

    /**
     * Adds a layer info resource to the layer resources if there is none.
     */
    private void ensureLayerInfoResource() {
        synchronized (syncRoot) {
            LayerResource[] resources = getLayerResources();
            if (resources == null) {
                resources = new LayerResource[0];
            }
            for (LayerResource resource : resources) {
                // At most one layer info resource is kept; an existing one is left as it is.
                if (resource instanceof LayerInfoResource) {
                    return;
                }
            }

            LayerInfoResource infoResource = new LayerInfoResource();
            infoResource.setHeader(header);
            LayerResource[] extended = new LayerResource[resources.length + 1];
            // Appends the new resource after all existing ones, keeping their order.
            for (int i = 0; i < extended.length; i++) {
                if (i < resources.length) {
                    extended[i] = resources[i];
                } else {
                    extended[i] = infoResource;
                }
            }
            setLayerResources(extended);
        }
    }
}
