/*
 * Models a layered PSD image as five sections (color-mode header, color data, image resources,
 * layer and mask info, image data) plus the layer array they carry, and exposes editing, resizing
 * and saving over them. Instances come from a file, stream, raster image or blank size through
 * initFromSource or initBlank, or from already parsed sections through the private constructor
 * behind create. Pixel edits go to each layer, or to the flattened pixels when needsFlattening
 * reports an indexed, duotone or layerless image. saveData writes the sections in a fixed order
 * and then streams the composite pixels. Shared state is guarded by lockObject and layerLock,
 * usually taken in that order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IPartialArgb32PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IPsdColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Image;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageResizeSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.LoadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PixelDataFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RasterCachedImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.GlobalLayerMaskInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.Layer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.LayerGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.LayerMaskData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.TextLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.adjustmentlayers.AdjustmentLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.adjustmentlayers.BrightnessContrastLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.adjustmentlayers.ChannelMixerLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.adjustmentlayers.CurvesLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.adjustmentlayers.ExposureLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.adjustmentlayers.HueSaturationLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.adjustmentlayers.LevelsLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.adjustmentlayers.PhotoFilterLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.LayerSectionResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.LuniResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.LyidResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.Txt2Resource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.VectorPathDataResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.resources.FixedPointDecimal;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.resources.IccProfileResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.resources.ResolutionInfoResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.resources.XmpResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imagefilters.filteroptions.FilterOptionsBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageloadoptions.PsdLoadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions.PsdOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filling.UnknownLayerResourceLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.LayerPixelReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.ImageLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.TransformLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.IccProfileDetector;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.ImageDataSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.EffectsResourceLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.ILayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.ILayeredImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.PixelLoadState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.Argb32Writer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.WriterContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.PsdPixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.PixelFormatInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.VectorPathTransformer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.CompositeLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.BlendingLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.AffineMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palettes.PaletteBlockBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sections.ColorData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sections.ColorModeSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sections.ImageDataSection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sections.ImageResources;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sections.LayerAndMaskInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.Int32Formatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.BitUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.snapshots.PixelSnapshots;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.AdjustmentLayerFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.PixelLayerFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.TextLayerFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.sources.StreamSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp.XmpPacketWrapper;

import java.io.InputStream;
import java.util.Iterator;

public final class PsdImage extends RasterCachedImage implements ILayeredImage {
    /**
     * Version given to every constructor that takes no explicit version; it later feeds
     * PaletteBlockBuilder.build, ImageResources.writeTo and LayerAndMaskInfo.writeTo through the
     * version field.
     */
    public static final int DEFAULT_VERSION = 6;
    /**
     * Fallback monitor that getSyncRoot2 returns when the image has no data stream container, so
     * construction and saving still have one object to synchronize on.
     */
    private final Object syncLock = new Object();
    /**
     * Guards reads and rewrites of the layer array in isFlatten, addLayerGroup, rotate, crop, the
     * resize methods and the per-layer filters. Where both locks are needed, the code takes
     * lockObject first and layerLock inside it, and new code should keep that order.
     */
    public final Object layerLock = new Object();
    public static final String ENCODING_NAME = "Windows-1251";
    /**
     * Set only by the private constructor from PsdLoadOptions. When true, the image-data loader is
     * installed directly as the data loader instead of a PixelSnapshot of this image.
     */
    public boolean readOnlyMode;

    private ColorModeSource header;
    private ColorData colorData;
    private ImageResources imageResources;
    private LayerAndMaskInfo layerAndMaskInfo;

    private ImageDataSection imageData;

    private int version;

    /**
     * Holds isCompactPalette of the palette last passed to applyPalette. saveData compares it with
     * the current palette and re-applies the palette when the two disagree, so the resource blocks
     * and color data match what will be written.
     */
    private boolean compactPalette;

    /**
     * Filled lazily with the first layer by getActiveLayer. setActiveLayer accepts only null or a
     * layer whose container is this image.
     */
    private Layer activeLayer;

    /**
     * The private constructor fills these from an embedded ICC resource that matches the color
     * mode, with a generated fallback for the other space. The RGB and CMYK profiles are handed to
     * imageData.createLoader, and releaseManagedResources disposes only the CMYK stream, and only
     * when its dispose flag is set.
     */
    private StreamSource rgbColorProfile;
    private StreamSource cmykColorProfile;
    private StreamSource grayColorProfile;

    /**
     * Creates PsdImage instance from the specified file.
     */
    public PsdImage(String filename) {
        // Defaults are color mode 3, 8 bits per channel, 4 channels, DEFAULT_VERSION and
        // compression 0. Modes 2 and 8 are not involved, so no palette is required here.
        this(filename, (short) 3, (short) 8, (short) 4, DEFAULT_VERSION, (short) 0);
    }

    public PsdImage(String filename, short colorMode, short bitsPerChannel, short channelsCount, int version, short compression) {
        // The file is wrapped in an ImageDataSource. initFromSource disposes that source itself if
        // setup fails before it is installed as the data loader.
        initFromSource(new ImageDataSource(filename), colorMode, bitsPerChannel, channelsCount, version, compression);
    }

    /**
     * Creates PsdImage instance from supplied raw data
     *
     * @param data data
     */
    public PsdImage(InputStream data) {
        // Adapts the java.io stream to the library Stream type and then uses the same defaults as
        // the file constructor.
        this(Stream.fromJava(data));
    }

    /**
     * Creates PsdImage instance from supplied raw data.
     *
     * @param data raw data
     */
    PsdImage(Stream data) {
        this(data, (short) 3, (short) 8, (short) 4, DEFAULT_VERSION, (short) 0);
    }

    public PsdImage(InputStream data, short colorMode, short bitsPerChannel, short channelsCount, int version, short compression) {
        this(Stream.fromJava(data), colorMode, bitsPerChannel, channelsCount, version, compression);
    }

    PsdImage(Stream data, short colorMode, short bitsPerChannel, short channelsCount, int version, short compression) {
        // Same path as the file constructor, with the stream wrapped in an ImageDataSource instead
        // of a file name.
        initFromSource(new ImageDataSource(data), colorMode, bitsPerChannel, channelsCount, version, compression);
    }


    /**
     * Creates PsdImage instance from supplied image.
     *
     * @param image .
     */
    public PsdImage(RasterImage image) {
        this(image, (short) 3, (short) 8, (short) 4, DEFAULT_VERSION, (short) 0);
    }

    public PsdImage(RasterImage image, short colorMode, short bitsPerChannel, short channelsCount, int version, short compression) {
        // The raster image becomes the pixel source. Its palette is read for indexed and duotone
        // modes and is set on this image afterwards.
        initFromSource(new ImageDataSource(image), colorMode, bitsPerChannel, channelsCount, version, compression);
    }

    /**
     * Creates Psd image with specified size
     *
     * @param width  .
     * @param height .
     */
    public PsdImage(int width, int height) {
        // Creates an empty canvas with no palette, using color mode 3 and 4 channels, so the
        // palette check in initBlank does not apply.
        this(width, height, null, (short) 3, (short) 8, (short) 4, DEFAULT_VERSION, (short) 0);
    }


    public PsdImage(int width, int height, IColorPalette palette, short colorMode, short bitsPerChannel, short channelsCount, int version, short compression) {
        // initBlank installs no data loader. Pixels come only from the PsdPixelLoader it sets, and
        // layers exist only after one of the add methods is called.
        initBlank(width, height, palette, colorMode, bitsPerChannel, channelsCount, version, compression);
    }

    /**
     * Creates PsdImage instance from constituent parts.
     *
     * @param header           Header
     * @param colorData        ColorData
     * @param imageResources   ImageResources
     * @param layerAndMaskInfo LayerAndMaskInfo
     * @param imageData        ImageData
     * @param palette          Palette
     * @param version          Version
     * @param loadOptions      Load options
     * @param copyOnLoad       Indicates whether the image data loader is used directly
     */
    private PsdImage(ColorModeSource header,
                     ColorData colorData,
                     ImageResources imageResources,
                     LayerAndMaskInfo layerAndMaskInfo,
                     ImageDataSection imageData,
                     IColorPalette palette,
                     int version,
                     LoadOptions loadOptions,
                     boolean copyOnLoad) {
        super(palette);

        // Every section must be non-null; each missing one raises ArgumentNullException naming it
        // before any field is assigned.
        if (header == null) {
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

        this.header = header;
        this.colorData = colorData;
        this.imageResources = imageResources;
        this.layerAndMaskInfo = layerAndMaskInfo;
        // Load options reach the layer section before getLayers is called just below, so layer
        // reading can already see them.
        this.layerAndMaskInfo.setLoadOptions(loadOptions);
        this.imageData = imageData;
        this.version = version;

        // Pixels are decoded through PsdPixelLoader rather than raw data. The data loader chosen
        // at the end of the constructor is set separately.
        setPixelLoader(new PsdPixelLoader(this));
        setUseRawData(false);

        // Each layer gets this image as its container before setActiveLayer runs. Without that
        // step setActiveLayer would throw, because it rejects a layer whose container is another
        // image.
        Layer[] layers = this.layerAndMaskInfo.getLayers();
        if (layers.length > 0) {
            for (int x = 0; x < layers.length; x++) {
                layers[x].setContainer(this);
            }

            setActiveLayer(layers[0]);
        }

        // extraction of embedded profile (if any)
        if (this.imageResources != null && this.imageResources.getBlocks() != null) {
            // Each resource block is checked. An ICC profile is kept only when it fits the color
            // mode: mode 4 needs a CMYK profile and gets an RGB fallback, mode 3 needs RGB and
            // gets a CMYK fallback, and mode 1 needs gray and gets an RGB fallback. A profile that
            // does not match leaves the fields unchanged. For XMP blocks, the last one seen
            // becomes xmpData.
            for (ResourceBlock resourceBlock : this.imageResources.getBlocks()) {
                IccProfileResource iccProfileResource = TypeHelper.as(resourceBlock, IccProfileResource.class);
                if (iccProfileResource != null) {
                    MemoryStream profile = iccProfileResource.getProfileStream();

                    short colorMode = this.header.getColorMode();

                    // only color profile for the color mode received
                    if (colorMode == 4 && IccProfileDetector.isCmykProfile(profile)) {
                        this.cmykColorProfile = new StreamSource(profile);
                        this.rgbColorProfile = EffectsResourceLoader.createRgbFallback();
                    } else if (colorMode == 3 && IccProfileDetector.isRgbProfile(profile)) {
                        this.rgbColorProfile = new StreamSource(profile);
                        this.cmykColorProfile = EffectsResourceLoader.createCmykFallback();
                    } else if (colorMode == 1 && IccProfileDetector.isGrayProfile(profile)) {
                        this.grayColorProfile = new StreamSource(profile);
                        this.rgbColorProfile = EffectsResourceLoader.createRgbFallback();
                    }

                } else {
                    XmpResource xmpResource = TypeHelper.as(resourceBlock, XmpResource.class);
                    if (xmpResource != null) {
                        this.xmpData = xmpResource.getXmpData();
                    }
                }
            }
        }

        // The profiles found above are passed in here, so profile extraction must run first. A
        // null result leaves the data loader unset in both branches below.
        PixelLoadState loadState = this.imageData.createLoader(this.cmykColorProfile, this.rgbColorProfile, loadOptions);
        this.readOnlyMode=false;

        // Only PsdLoadOptions carries the read-only flag. Any other LoadOptions, or null, leaves
        // readOnlyMode false.
        if (loadOptions != null && TypeHelper.isInstance(loadOptions, PsdLoadOptions.class))
        {
            readOnlyMode = ((PsdLoadOptions)loadOptions).getReadOnlyMode();
        }

        // The loader from the image-data section is used as is when copyOnLoad or read-only is
        // requested. Otherwise the data loader becomes a PixelSnapshot of this image, which reads
        // the pixels through the layers.
        if (copyOnLoad || this.readOnlyMode) {
            if (loadState != null) {
                setDataLoader(loadState);
            }
        } else {
            if (loadState != null) {
                setDataLoader(new PixelSnapshots.PixelSnapshot(this));
            }
        }
    }

    /**
     * XMP raw data
     */
    @Override
    public XmpPacketWrapper getXmpData() {

        // Reads under lockObject. saveData writes whatever value is here as an XmpResource block,
        // replacing any block with the same ID.
        synchronized (lockObject) {
            return this.xmpData;
        }
    }

    @Override
    public void setXmpData(XmpPacketWrapper value) {


        synchronized (lockObject) {
            this.xmpData = value;
        }
    }

    /**
     * Gets file format as bit flags
     */
    @Override
    public long getFileFormat() {
        // Constant flag value returned for every instance, independent of the image's content.
        return 64L;
    }

    /**
     * Gets a value indicating whether current instance has alpha.
     */
    @Override
    public boolean hasAlpha() {
        // When layers exist, the answer depends only on them: true as soon as one layer has alpha,
        // otherwise false, whatever the channel count. Without layers, the header decides.
        Layer[] layers = getLayerArray();

        if (layers != null && layers.length > 0) {
            for (Layer layer : layers) {
                if (layer.hasAlpha()) {
                    return true;
                }
            }

            return false;
        }

        short colorMode = header.getColorMode();
        short channelsCount = header.getChannelsCount();

        // An extra channel beyond the base count means alpha. Mode 3 with 4 channels gives true
        // and with 3 gives false, mode 4 needs 5 or more, mode 1 needs 2 or more, and any other
        // mode gives false.
        if (colorMode == 3 && channelsCount > 3) {
            return true;
        }

        if (colorMode == 4 && channelsCount > 4) {
            return true;
        }

        return colorMode == 1 && channelsCount > 1;
    }

    /**
     * Vertical DPI
     */
    @Override
    public double getVerticalResolution() {

        synchronized (lockObject) {
            // Uses the first ResolutionInfoResource. Without one the getter returns 72.0, while
            // the setter below throws instead.
            ResolutionInfoResource res = getResolutionInfo();
            if (res != null) {
                return res.getVDpi().toDouble();
            }
        }

        return 72.0d;
    }

    /**
     * Vertical DPI
     */
    @Override
    public void setVerticalResolution(double value) {

        synchronized (lockObject) {
            ResolutionInfoResource res = getResolutionInfo();
            if (res == null) {
                // No resolution resource is created on demand, so images without one cannot have
                // their DPI changed.
                throw new PsdImageException("ResolutionInfo resource not found and can not set proper resolution");
            }


            // The double is stored as a FixedPointDecimal, so reading it back returns the
            // fixed-point value rather than the exact double.
            res.setVDpi(new FixedPointDecimal(value));
        }
    }

    /**
     * Horizontal DPI
     */
    @Override
    public double getHorizontalResolution() {

        synchronized (lockObject) {
            ResolutionInfoResource res = getResolutionInfo();
            if (res != null) {
                return res.getHDpi().toDouble();
            }
        }

        return 72.0d;
    }

    /**
     * Horizontal DPI
     */
    @Override
    public void setHorizontalResolution(double value) {

        synchronized (lockObject) {
            ResolutionInfoResource res = getResolutionInfo();
            if (res == null) {
                throw new PsdImageException("ResolutionInfo resource not found and can not set proper resolution");
            }


            // Same conversion as the vertical setter; both values live in the one resource found
            // by getResolutionInfo.
            res.setHDpi(new FixedPointDecimal(value));
        }
    }

    public StreamSource getRgbColorProfile() {

        synchronized (lockObject) {
            return this.rgbColorProfile;
        }
    }

    public void setRgbColorProfile(StreamSource value) {

        synchronized (lockObject) {
            this.rgbColorProfile = value;
        }
    }

    public StreamSource getCmykColorProfile() {

        synchronized (lockObject) {
            return this.cmykColorProfile;
        }
    }

    public void setCmykColorProfile(StreamSource value) {

        synchronized (lockObject) {
            this.cmykColorProfile = value;
        }
    }

    public StreamSource getGrayColorProfile() {

        synchronized (lockObject) {
            return this.grayColorProfile;
        }
    }

    public void setGrayColorProfile(StreamSource value) {

        synchronized (lockObject) {
            this.grayColorProfile = value;
        }
    }

    /**
     * Color mode constant
     */
    public short getColorMode() {

        synchronized (lockObject) {
            // The header is the single source of the color mode; setColorMode writes through to
            // it.
            return header.getColorMode();
        }
    }

    public void setColorMode(short value) {

        synchronized (lockObject) {
            // After the header changes, every AdjustmentLayer is removed from the layer array.
            // setLayers runs only if at least one was removed.
            header.setColorMode(value);
            removeAdjustmentLayers();
        }
    }

    public short getCompression() {

        synchronized (lockObject) {
            // Compression is kept on the image-data section, not the header, and createPsdOptions
            // reads it from here.
            return imageData.getCompression();
        }
    }

    public int getChannelsCount() {

        synchronized (lockObject) {
            return header.getChannelsCount();
        }
    }

    public int getBitsPerChannel() {

        synchronized (lockObject) {
            return header.getBitsPerChannel();
        }
    }

    public ResourceBlock[] getImageResources() {

        synchronized (lockObject) {
            // Returns what ImageResources.getBlocks returns. saveData and applyPalette replace the
            // whole array through setBlocks rather than editing entries.
            return imageResources.getBlocks();
        }
    }

    public void setImageResources(ResourceBlock[] value) {

        synchronized (lockObject) {
            imageResources.setBlocks(value);
        }
    }

    /**
     * PSD version number
     */
    public int getVersion() {

        synchronized (lockObject) {
            return this.version;
        }
    }

    public void setVersion(int value) {

        synchronized (lockObject) {
            // This field, not the header's version, is what saveData passes to the resource and
            // layer writers. createPsdOptions reports header.getVersion() instead.
            this.version = value;
        }
    }

    /**
     * Width
     */
    @Override
    public int getWidth() {
        // Not synchronized and not checked for disposal. After releaseManagedResources sets header
        // to null, this call throws.
        return header.getWidth();
    }

    /**
     * Height
     */
    @Override
    public int getHeight() {
        return header.getHeight();
    }

    /**
     * Gets the bits per pixel.
     */
    @Override
    public int getBitsPerPixel() {
        int bitsPerPixel;

        synchronized (lockObject) {
            ColorModeSource Header = this.header;
            // Product of channel count and bits per channel before alignment: 4 channels of 8 bits
            // give 32, and 3 channels of 16 bits give 48. The product is then passed to
            // BitUtils.alignUp with 32.
            bitsPerPixel = (Header.getChannelsCount() * Header.getBitsPerChannel());
            bitsPerPixel = BitUtils.alignUp(bitsPerPixel, 32);
        }

        return bitsPerPixel;
    }

    /**
     * Returns raw representation of layers
     */
    public Layer[] getLayerArray() {
        // Returns null when the layer section is absent, as after releaseManagedResources. Callers
        // that loop must handle null.
        return layerAndMaskInfo != null ? layerAndMaskInfo.getLayers() : null;
    }

    public void setLayerArray(Layer[] layers) {
        // The layer section takes the new array first. A null array with image data still present
        // reinstalls the plain image-data loader, built without load options.
        if (layerAndMaskInfo != null) {
            layerAndMaskInfo.setLayers(layers);
        }

        if (layers == null && imageData != null) {
            setDataLoader(imageData.createLoader(cmykColorProfile, rgbColorProfile, null));
        }
    }

    public Layer[] getLayers() {

        synchronized (lockObject) {
            return this.getLayerArray();
        }
    }

    public void setLayers(Layer[] value) {

        synchronized (lockObject) {
            this.setLayerArray(value);

            // A non-empty array calls setDimensions with the current size, which changes no size
            // but installs a fresh PixelSnapshot so the composite is read from the new layers.
            // Null or empty arrays skip this.
            if (value != null && value.length > 0) {

                this.setDimensions(getWidth(), getHeight());
            }
        }
    }

    /**
     * Contains layer resources
     */
    public LayerResource[] getGlobalLayerResources() {

        synchronized (lockObject) {
            return layerAndMaskInfo.getGlobalResources();
        }
    }

    public void setGlobalLayerResources(LayerResource[] value) {

        synchronized (lockObject) {
            layerAndMaskInfo.setGlobalResources(value);
        }
    }

    public GlobalLayerMaskInfo getGlobalLayerMaskInfo() {

        synchronized (lockObject) {
            return layerAndMaskInfo.getGlobalLayerMaskInfo();
        }
    }

    public boolean hasTransparencyData() {

        synchronized (lockObject) {
            return layerAndMaskInfo.hasTransparencyData();
        }
    }

    public void setTransparencyData(boolean value) {

        synchronized (lockObject) {
            layerAndMaskInfo.setTransparencyData(value);
        }
    }

    /**
     * The active layer.
     */
    public Layer getActiveLayer() {

        synchronized (lockObject) {
            // Throws once disposed. If no layer was chosen, the first layer becomes active; with
            // no layers at all, a PsdImageException is raised rather than null returned.
            checkDisposed();

            if (activeLayer == null) {
                Layer[] layers = layerAndMaskInfo.getLayers();

                if (layers.length > 0) {
                    activeLayer = layers[0];
                } else {
                    throw new PsdImageException("There is no active layer and no layers in image. " +
                            "Please note: indexed and duatone psd images do not contain layers at all.");
                }
            }

            return activeLayer;
        }
    }

    public void setActiveLayer(Layer value) {

        synchronized (lockObject) {
            checkDisposed();

            // Null clears the active layer, and getActiveLayer then falls back to the first layer
            // again.
            if (value != null && value.getContainer() != this) {
                throw new PsdImageException("The active layer cannot be set as it belongs to another image.");
            }

            activeLayer = value;
        }
    }

    /**
     * Indicates whether this instance has at most one layer
     */
    public boolean isFlatten() {

        synchronized (lockObject) {
            synchronized (layerLock) {
                // Both locks are taken, lockObject first. Zero or one layer counts as flat; a null
                // array returns false.
                Layer[] layers = this.getLayerArray();
                if (layers != null) {
                    return ((layers.length == 1) || (layers.length == 0));
                }

                return false;
            }
        }
    }

    /**
     * Returns true if any of the layers reports true.
     */
    @Override
    public boolean isChanged() {
        // Goes through getLayers, so it reads under lockObject. The result is true if any one
        // layer reports a change; an empty array gives false.
        Layer[] layers = getLayers();
        for (Layer layer : layers) {
            if (layer.isChanged()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Gets LayerAndMaskInfo section
     */
    public LayerAndMaskInfo getLayerAndMaskInfo() {

        synchronized (lockObject) {
            return this.layerAndMaskInfo;
        }
    }

    /**
     * Gets the header.
     */
    public ColorModeSource getHeader() {
        return header;
    }

    public void setHeader(ColorModeSource value) {
        header = value;
    }

    public Object getSyncRoot2() {
        // Saving and initialization synchronize on the data stream container's root when one
        // exists, so they share a lock with other users of that stream, and on syncLock otherwise.
        return getDataStreamContainer() != null ? getDataStreamContainer().getSyncRoot() : this.syncLock;
    }

    @Override
    public ILayer[] getLayerItems() {
        // Exposes the same array as getLayers under the layered-image interface.
        return this.getLayers();
    }

    @Override
    public PixelDataFormat getRawDataFormat() {
        return header.getRawDataFormat();
    }

    /**
     * Adds specified layer to the end of the layers array
     *
     * @param layer the layer.
     */
    public final void addLayer(Layer layer) {
        // insertLayer may first add a Background layer built from the current pixels when the
        // image has none.
        insertLayer(layer);
    }

    /**
     * Merges given layers into one
     *
     * @param mergedTo     the merged to.
     * @param layersToApply the layers to apply.
     * @return merged layer
     */
    public final Layer mergeLayers(Layer mergedTo, Layer layersToApply) {
        // Delegates to layersToApply.mergeLayerTo and returns mergedTo. Neither layer is removed
        // from the layer array here.
        layersToApply.mergeLayerTo(mergedTo);
        return mergedTo;
    }

    /**
     * Flattens the full image
     */
    public final void flattenImage() {
        // Works in four stages: capture the composite, build a white background layer, blend the
        // capture onto it, then replace all layers with that one.
        Rectangle imageRect = getBounds();

        // memorizing image
        ImageLoader imageLoader = new ImageLoader(this);
        // Reads the current composite of the whole bounds through an ImageLoader of this image
        // before any layer changes, so the result reflects every existing layer.
        IPartialArgb32PixelLoader resultImageSaver = new LayerPixelReader(this, imageLoader);
        TransformLoader.applyTo(imageRect, resultImageSaver);

        // creating flat layer
        Layer backgroundLayer = createBackgroundLayer(maxLayerId());
        // The new layer takes the id from maxLayerId. It is attached to this image and sized to
        // the full bounds before it is filled.
        backgroundLayer.setContainer(this);
        backgroundLayer.resizeToRectangle(imageRect);

        // colorizing legacy layer with white
        UnknownLayerResourceLoader colorizer = new UnknownLayerResourceLoader(backgroundLayer, Color.getWhite().toArgb());
        // Fills the whole background with opaque white, so transparent areas of the composite end
        // up white after blending.
        TransformLoader.applyTo(backgroundLayer.getBounds(), colorizer);

        // flattening
        IPartialArgb32PixelLoader[] fillers = new IPartialArgb32PixelLoader[]
                {
                        new BlendingLoader(this, imageRect, 1852797549L, (byte) 255),
                        new ImageLoader(backgroundLayer)
                };

        CompositeLoader flatteningLoader = new CompositeLoader(fillers);

        LayerPixelReader flatteningHelper = new LayerPixelReader(backgroundLayer, flatteningLoader);

        TransformLoader.applyTo(imageRect, flatteningHelper);

        // disposing old layers
        Iterator<Layer> enumerator = new List<Layer>(getLayers()).iterator();

        try {
            while (enumerator.hasNext()) {
                enumerator.next().dispose();
            }
        } finally {
            if (TypeHelper.is(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        // updating layer set
        this.setLayers(new Layer[]
                {
                        backgroundLayer
                });

        // locking the flattened layer
        backgroundLayer.setLayerLock(2);
    }

    public final Layer addRegularLayer() {
        // The id is one more than the largest Lyid value, or 2 for an image without layers. The
        // layer is named from it, so id 5 gives "Layer 5", and covers the full canvas.
        int id = cachePixels();

        Layer layer = createNamedLayer(id, StringUtils.concat(new String[]{"Layer ", Int32Formatter.toString(id)}), getWidth(), getHeight());

        insertLayer(layer);

        return layer;
    }

    public final TextLayer addTextLayer(String text, Rectangle bounds) {
        // The factory receives the layer section, the text and the bounds. The id comes from
        // cachePixels, as for pixel layers.
        TextLayer result = TextLayerFactory.create
                (
                cachePixels(),
                layerAndMaskInfo,
                text,
                bounds
                );

        insertLayer(result);

        // updateText runs only after insertLayer, so the text layer already has this image as its
        // container.
        result.updateText(text);

        return result;
    }

    public final CurvesLayer addCurvesAdjustmentLayer() {
        int id = cachePixels();

        // Adjustment layers are built from the header, so their settings follow the image's
        // current color mode.
        CurvesLayer layer = AdjustmentLayerFactory.createCurves(header, id);

        insertLayer(layer);

        return layer;
    }

    public final ExposureLayer addExposureAdjustmentLayer() {
        // Defaults are exposure 0, offset 0 and gamma correction 1; the shorter overloads fill in
        // the same values.
        return addExposureAdjustmentLayer(0f, 0f, 1f);
    }

    public final ExposureLayer addExposureAdjustmentLayer(float exposure) {
        return addExposureAdjustmentLayer(exposure, 0f, 1f);
    }

    public final ExposureLayer addExposureAdjustmentLayer(float exposure, float offset) {
        return addExposureAdjustmentLayer(exposure, offset, 1f);
    }

    public final ExposureLayer addExposureAdjustmentLayer(float exposure, float offset, float gammaCorrection) {
        int id = cachePixels();

        ExposureLayer layer = AdjustmentLayerFactory.createExposure
                (
                        header,
                        id,
                        exposure,
                        offset,
                        gammaCorrection
                );

        insertLayer(layer);

        return layer;
    }


    public final HueSaturationLayer addHueSaturationAdjustmentLayer() {
        int id = cachePixels();

        HueSaturationLayer layer = AdjustmentLayerFactory.createHueSaturation(header, id);

        insertLayer(layer);

        return layer;
    }

    public final LevelsLayer addLevelsAdjustmentLayer() {
        int id = cachePixels();

        LevelsLayer layer = AdjustmentLayerFactory.createLevels(header, id);

        insertLayer(layer);

        return layer;
    }

    public final PhotoFilterLayer addPhotoFilterLayer(Color filtercolor) {
        int id = cachePixels();

        PhotoFilterLayer layer = AdjustmentLayerFactory.createPhotoFilter(header, id);
        // A clone of the caller's color is stored, so the layer does not share that Color
        // instance.
        layer.setColor(filtercolor.Clone());

        insertLayer(layer);

        return layer;
    }

    public final ExposureLayer addExposureLayer() {
        // Same defaults as addExposureAdjustmentLayer: exposure 0, offset 0, gamma correction 1.
        return addExposureLayer(0f, 0f, 1f);
    }

    public final ExposureLayer addExposureLayer(float exposure) {
        return addExposureLayer(exposure, 0f, 1f);
    }

    public final ExposureLayer addExposureLayer(float exposure, float offset) {
        return addExposureLayer(exposure, offset, 1f);
    }

    public final ExposureLayer addExposureLayer(float exposure, float offset, float gammaCorrection) {
        int id = cachePixels();

        ExposureLayer layer = AdjustmentLayerFactory.createExposure
                (
                        header,
                        id,
                        exposure,
                        offset,
                        gammaCorrection
                );

        insertLayer(layer);

        return layer;
    }

    public final ChannelMixerLayer addChannelMixerAdjustmentLayer() {
        int id = cachePixels();

        ChannelMixerLayer layer = AdjustmentLayerFactory.createChannelMixer(header, id);

        insertLayer(layer);

        return layer;
    }

    public final BrightnessContrastLayer addBrightnessContrastAdjustmentLayer(int brightness, int contrast) {
        int id = cachePixels();

        // Brightness and contrast are passed to the factory unchanged; this method checks no
        // range.
        BrightnessContrastLayer layer = AdjustmentLayerFactory.createBrightnessContrast(header, id, brightness, contrast);

        insertLayer(layer);

        return layer;
    }


    public LayerGroup addLayerGroup(String name, int index, boolean expanded) {
        // Inserts two LayerGroup entries at index and returns the first. The index must satisfy 0
        // <= index <= length-1, so a group cannot be placed after the last layer or into an image
        // without layers. Only the bounds check runs before the groups are built; the array is
        // read again under layerLock.
        Layer[] currentLayers = getLayerArray();

        if (!((index < 0) || (currentLayers == null) || (index > (currentLayers.length - 1)))) {
        } else {
            throw new PsdImageException("Index must be in bounds of Layers count");
        }

        // The first entry carries a LuniResource named "</Layer group>", a LayerSectionResource of
        // type 3 with subtype 0, the same raw name and flags 24.
        LayerGroup gropStart = LayerGroup.fromPsdImage(this);
        gropStart.setResources(new LayerResource[2]);

        LuniResource endName = new LuniResource();
        endName.setName("</Layer group>");

        LayerSectionResource groupStart = new LayerSectionResource();
        groupStart.setSectionType(3);
        groupStart.setSubtype(0);

        gropStart.getResources()[0] = endName;
        gropStart.getResources()[1] = groupStart;

        gropStart.setRawName("</Layer group>");

        gropStart.setFlags((byte) 24);

        // The second entry carries the caller's name both as its LuniResource and its raw name,
        // with section type 1 when expanded and 2 otherwise.
        LayerGroup gropEnd = LayerGroup.fromPsdImage(this);
        gropEnd.setResources(new LayerResource[2]);

        LuniResource groupName = new LuniResource();
        groupName.setName(name);


        LayerSectionResource groupEnd = new LayerSectionResource();
        groupEnd.setSectionType(expanded ? 1 : 2);
        groupEnd.setSubtype(0);

        gropEnd.getResources()[0] = groupName;
        gropEnd.getResources()[1] = groupEnd;

        gropEnd.setRawName(name);

        gropEnd.setFlags((byte) 24);


        synchronized (layerLock) {
            Layer[] layers = getLayerArray();
            Layer[] updated = new Layer[layers.length + 2];

            // Layers before index keep their places, the two groups take index and index+1, and
            // the rest shift up by two. For example [A, B, C] with index 1 becomes [A, first,
            // second, B, C].
            System.arraycopy(layers, 0, updated, 0, index);

            updated[index] = gropStart;
            updated[index + 1] = gropEnd;

            // Both group entries are made fully opaque before the new array is stored.
            gropStart.setOpacity(((byte) 255));
            gropEnd.setOpacity(((byte) 255));

            if ((layers.length - index) >= 0) {
                System.arraycopy(layers, index, updated, (index + 2), (layers.length - index));
            }

            setLayerArray(updated);
        }

        return gropStart;
    }

    /**
     * Rotates this instance on a specified angle
     *
     * @param angle the angle in degrees
     */
    @Override
    public void rotate(float angle) {

        // Runs as a batch under lockObject, and flushCache runs in finally even on error. Layers
        // with empty bounds are not rotated. The canvas grows to the largest rotated layer but
        // never below the current header size, so a 100x50 image whose layer becomes 112x112 ends
        // 112x112.
        synchronized (lockObject) {
            try {
                beginBatch();
                checkDisposed();

                synchronized (layerLock) {
                    Layer[] layers = this.getLayerArray();

                    if ((layers != null) && (layers.length > 0)) {
                        int maxWidth = (int) header.getWidth();
                        int maxHeight = (int) header.getHeight();

                        for (Layer layer : layers) {
                            Rectangle layerBounds = layer.getBounds();

                            if (!layerBounds.isEmpty()) {
                                layer.rotate(angle);

                                if (layer.getWidth() > maxWidth) {
                                    maxWidth = layer.getWidth();
                                }

                                if (layer.getHeight() > maxHeight) {
                                    maxHeight = layer.getHeight();
                                }
                            }
                        }

                        // setDimensions is reached only when layers exist. For a layerless image
                        // this override changes nothing.
                        setDimensions(((int) maxWidth), ((int) maxHeight));
                    }
                }
            } finally {
                flushCache();
            }
        }
    }


    /**
     * Rotates this image on a specified angle
     *
     * @param angle    The rotation angle, in degrees
     * @param autoSize Enables or disables auto-resizing, when the resulting image is larger than the original one
     * @param bckColor Specifies the background color for a rotated image
     */
    @Override
    public void rotate(float angle, boolean autoSize, Color bckColor) {

        // Unlike the one-argument overload, this takes no lockObject and no batch, and it also
        // rotates layers with empty bounds. The canvas is sized the same way, from the largest
        // layer and never smaller than the header.
        checkDisposed();

        synchronized (layerLock) {
            Layer[] layers = this.getLayerArray();

            if ((layers != null) && (layers.length > 0)) {
                int maxWidth = (int) header.getWidth();
                int maxHeight = (int) header.getHeight();

                for (Layer layer : layers) {
                    layer.rotate(angle, autoSize, bckColor);

                    if (layer.getWidth() > maxWidth) {
                        maxWidth = layer.getWidth();
                    }

                    if (layer.getHeight() > maxHeight) {
                        maxHeight = layer.getHeight();
                    }
                }

                setDimensions(((int) maxWidth), ((int) maxHeight));
            }
        }
    }

    /**
     * Crops this instance inside specified bounds
     *
     * @param cropRect - cropping rectangle
     */
    @Override
    public void crop(Rectangle cropRect) {

        // Each non-empty layer that is not a LayerGroup is shifted by minus the crop origin, then
        // its mask, vector paths and text transform are adjusted. The canvas size then becomes the
        // crop size.
        checkDisposed();

        synchronized (lockObject) {
        synchronized (layerLock) {
            Layer[] layers = this.getLayerArray();

            if ((layers != null) && (layers.length > 0)) {
                for (Layer layer : layers) {
                    Rectangle layerBounds = layer.getBounds();

                    if (!layerBounds.isEmpty()) {
                        if (!(layer instanceof LayerGroup)) {
                            synchronized (lockObject) {
                                try {
                                    setBatching(true);
                                    // Edges move by the crop origin: a layer with left 30 and top
                                    // 20 cropped at (10, 5) ends with left 20 and top 15, and its
                                    // width and height are unchanged.
                                    layer.setTop(layer.getTop() - cropRect.getY());
                                    layer.setBottom(layer.getBottom() - cropRect.getY());
                                    layer.setRight(layer.getRight() - cropRect.getX());
                                    layer.setLeft(layer.getLeft() - cropRect.getX());

                                    // These run before setDimensions, so the vector and text
                                    // transforms still see the canvas size from before the crop.
                                    offsetLayerMask(layer, cropRect);
                                    applyVectorPaths(layer, cropRect);
                                    applyTextTransform(layer, cropRect);
                                } finally {
                                    endBatch(true);
                                }
                            }

                            setDimensions(cropRect.getWidth(), cropRect.getHeight());
                        }
                    }
                }
            }
        }
        }
    }

    /**
     * Proportionally scales this image on specified height
     *
     * @param newHeight      New image height
     * @param settings       Resize settings
     */
    @Override
    public void resizeHeightProportionally(int newHeight, ImageResizeSettings settings) {
        // Every layer is resized to newHeight. The canvas height becomes newHeight, and its width
        // becomes the largest of the header width and each layer's new width.
        checkDisposed();

        synchronized (layerLock) {
            Layer[] layers = this.getLayerArray();

            if ((layers != null) && (layers.length > 0)) {
                int maxWidth = (int) header.getWidth();

                for (Layer layer : layers) {
                    layer.resizeHeightProportionally(newHeight, settings);

                    if (layer.getWidth() > maxWidth) {
                        maxWidth = layer.getWidth();
                    }
                }

                setDimensions(((int) maxWidth), newHeight);
            }
        }
    }

    /**
     * Proportionally scales this image on specified height
     *
     * @param newHeight      New image height
     * @param resizeType     The filtering algorithm to use for scaling
     */
    @Override
    public void resizeHeightProportionally(int newHeight, int resizeType) {
        // Same sizing rule as the ImageResizeSettings overload, with the filter type passed to
        // each layer instead.
        checkDisposed();

        synchronized (layerLock) {
            Layer[] layers = this.getLayerArray();

            if ((layers != null) && (layers.length > 0)) {
                int maxWidth = (int) header.getWidth();

                for (Layer layer : layers) {
                    layer.resizeHeightProportionally(newHeight, resizeType);

                    if (layer.getWidth() > maxWidth) {
                        maxWidth = layer.getWidth();
                    }
                }

                setDimensions(((int) maxWidth), newHeight);
            }
        }
    }


    /**
     * Proportionally scales this image on specified width
     *
     * @param newWidth       New width
     * @param settings       Resize settings
     */
    @Override
    public void resizeWidthProportionally(int newWidth, ImageResizeSettings settings) {
        // Every layer is resized to newWidth. The canvas width becomes newWidth, and its height
        // becomes the largest of the header height and each layer's new height.
        checkDisposed();

        synchronized (layerLock) {
            Layer[] layers = this.getLayerArray();

            if ((layers != null) && (layers.length > 0)) {
                int maxHeight = (int) header.getHeight();

                for (Layer layer : layers) {
                    layer.resizeWidthProportionally(newWidth, settings);

                    if (layer.getHeight() > maxHeight) {
                        maxHeight = layer.getHeight();
                    }
                }

                setDimensions(newWidth, ((int) maxHeight));
            }
        }
    }


    /**
     * Proportionally scales this image on specified width
     *
     * @param newWidth       New width
     * @param resizeType     The filtering algorithm to use for scaling
     */
    @Override
    public void resizeWidthProportionally(int newWidth, int resizeType) {
        // Same sizing rule as the ImageResizeSettings overload, with the filter type passed to
        // each layer.
        checkDisposed();

        synchronized (layerLock) {
            Layer[] layers = this.getLayerArray();

            if ((layers != null) && (layers.length > 0)) {
                int maxHeight = (int) header.getHeight();

                for (Layer layer : layers) {
                    layer.resizeWidthProportionally(newWidth, resizeType);

                    if (layer.getHeight() > maxHeight) {
                        maxHeight = layer.getHeight();
                    }
                }

                setDimensions(newWidth, ((int) maxHeight));
            }
        }
    }

    @Override
    public void dither(int method, int bitsPerPixel, IColorPalette palette) {

        // Runs as a batch under lockObject, with flushCache in finally, so the cache is cleared
        // even on the early returns.
        synchronized (lockObject) {
            try {
                beginBatch();
                checkDisposed();

                synchronized (layerLock) {
                    // Indexed, duotone and layerless images are dithered as a whole by the base
                    // class after the cache is flushed. Other images dither each layer separately.
                    if (this.needsFlattening()) {
                        flushCache();
                        super.dither(method, bitsPerPixel, palette);

                        return;
                    }

                    Layer[] layers = this.getLayerArray();

                    if (layers == null) {
                        return;
                    }

                    for (Layer layer : layers) {
                        layer.dither(method, bitsPerPixel, palette);
                    }
                }
            } finally {
                flushCache();
            }
        }
    }

    /**
     * Binarizes the image using Otsu global binarization algorithm
     */
    @Override
    public void binarizeOtsu() {
        // Same two-way split as dither, but under layerLock only and without a batch or a final
        // cache flush.
        checkDisposed();

        synchronized (layerLock) {
            Layer[] layers = this.getLayerArray();

            if (this.needsFlattening()) {
                flushCache();
                super.binarizeOtsu();

                return;
            }

            if (layers == null) {
                return;
            }

            for (Layer layer : layers) {
                layer.binarizeOtsu();
            }
        }
    }

    /**
     * Binarizes the image with local Bradley thresholding algorithm
     *
     * @param brightness         Brightness boundary
     * @param scale              Pre-scaling value
     */
    @Override
    public void binarizeBradley(double brightness, int scale) {
        // Each layer receives the same brightness and scale. Indexed, duotone and layerless images
        // go through the base implementation instead.
        checkDisposed();

        synchronized (layerLock) {
            Layer[] layers = this.getLayerArray();

            if (this.needsFlattening()) {
                flushCache();
                super.binarizeBradley(brightness, scale);

                return;
            }

            if (layers == null) {
                return;
            }

            for (Layer layer : layers) {
                layer.binarizeBradley(brightness, scale);
            }
        }
    }


    /**
     * Binarizes the image with local Bradley thresholding algorithm
     *
     * @param brightness Brightness boundary
     */
    @Override
    public void binarizeBradley(double brightness) {
        // Delegates with a scale of -1, taking the same flattening or per-layer path.
        binarizeBradley(brightness, -1);
    }

    /**
     * Adjusts the brightness.
     */
    @Override
    public void adjustBrightness(int brightness) {
        // The layer array is read before the flattening test but used only on the per-layer path.
        checkDisposed();

        synchronized (layerLock) {
            Layer[] layers = this.getLayerArray();

            if (this.needsFlattening()) {
                flushCache();
                super.adjustBrightness(brightness);

                return;
            }

            if (layers == null) {
                return;
            }

            for (Layer layer : layers) {
                layer.adjustBrightness(brightness);
            }
        }
    }

    /**
     * Adjusts the gamma, the gamma value is applied to each component (R, G, B) in the same way.
     *
     * @param gamma Gamma value
     */
    @Override
    public void adjustGamma(float gamma) {
        // needsFlattening is checked before the layer array is read; the same single gamma goes to
        // each layer.
        checkDisposed();

        synchronized (layerLock) {
            if (this.needsFlattening()) {
                flushCache();
                super.adjustGamma(gamma);

                return;
            }

            Layer[] layers = this.getLayerArray();

            if (layers == null) {
                return;
            }

            for (Layer layer : layers) {
                layer.adjustGamma(gamma);
            }
        }
    }

    /**
     * Adjusts the contrast.
     */
    @Override
    public void adjustContrast(float contrast) {
        // Contrast follows the same split: the base class for indexed, duotone or layerless
        // images, each layer otherwise.
        checkDisposed();

        synchronized (layerLock) {
            if (this.needsFlattening()) {
                flushCache();
                super.adjustContrast(contrast);

                return;
            }

            Layer[] layers = this.getLayerArray();

            if (layers == null) {
                return;
            }

            for (Layer layer : layers) {
                layer.adjustContrast(contrast);
            }
        }
    }

    /**
     * Adjusts the gamma.
     *
     * @param gammaR Gamma for the R component
     * @param gammaG Gamma for the G component
     * @param gammaB Gamma for the B component
     */
    @Override
    public void adjustGamma(float gammaR, float gammaG, float gammaB) {
        // Each layer receives all three per-channel gammas together.
        checkDisposed();

        synchronized (layerLock) {
            if (this.needsFlattening()) {
                flushCache();
                super.adjustGamma(gammaR, gammaG, gammaB);

                return;
            }

            Layer[] layers = this.getLayerArray();

            if (layers == null) {
                return;
            }

            for (Layer layer : layers) {
                layer.adjustGamma(gammaR, gammaG, gammaB);
            }
        }
    }

    /**
     * Binarizes the image with fixed thresholding algorithm
     *
     * @param threshold Threshold value
     */
    @Override
    public void binarizeFixed(byte threshold) {
        // The same threshold is applied to each layer independently, so layers are binarized
        // separately rather than as a composite.
        checkDisposed();

        synchronized (layerLock) {
            if (this.needsFlattening()) {
                flushCache();
                super.binarizeFixed(threshold);

                return;
            }

            Layer[] layers = this.getLayerArray();

            if (layers == null) {
                return;
            }

            for (Layer layer : layers) {
                layer.binarizeFixed(threshold);
            }
        }
    }

    /**
     * Converts the image to grayscale.
     */
    @Override
    public void grayscale() {
        // Each layer is converted on its own. The header's color mode is not changed here.
        checkDisposed();

        synchronized (layerLock) {
            if (this.needsFlattening()) {
                flushCache();
                super.grayscale();

                return;
            }

            Layer[] layers = this.getLayerArray();

            if (layers == null) {
                return;
            }

            for (Layer layer : layers) {
                layer.grayscale();
            }
        }
    }

    /**
     * Filters the image with a chosen filter.
     *
     * @param rectangle Area to filter
     * @param options  Filter options
     */
    @Override
    public void filter(Rectangle rectangle, FilterOptionsBase options) {

        // Batched under lockObject like dither. The same image-space rectangle is passed unchanged
        // to each layer.
        synchronized (lockObject) {
            try {
                beginBatch();
                checkDisposed();

                synchronized (layerLock) {
                    if (this.needsFlattening()) {
                        flushCache();
                        super.filter(rectangle, options);

                        return;
                    }

                    Layer[] layers = this.getLayerArray();

                    if (layers == null) {
                        return;
                    }

                    for (Layer layer : layers) {
                        layer.filter(rectangle, options);
                    }
                }
            } finally {
                flushCache();
            }
        }
    }

    /**
     * Replaces color within color distance
     */
    @Override
    public void replaceColor(int searchedColor, byte nSensitivity, int newColor) {
        // No flattening branch: the call goes straight to each layer from getLayers, so a
        // layerless image is left unchanged.
        checkDisposed();

        Layer[] layers = this.getLayers();

        for (Layer IPixelsImage : layers) {
            IPixelsImage.replaceColor(searchedColor, nSensitivity, newColor);
        }
    }

    /**
     * Replaces non-transparent colors of the image.
     */
    @Override
    public void replaceNonTransparentColors(int newColor) {
        // Like replaceColor, the call reaches only the layers; pixels of a layerless image are
        // untouched.
        checkDisposed();

        Layer[] layers = this.getLayers();

        for (Layer IPixelsImage : layers) {
            IPixelsImage.replaceNonTransparentColors(newColor);
        }
    }

    /**
     * Gets the first layer, or this image when there are no layers.
     */
    @Override
    public Image getFirstImage() {
        // Returns the first layer, so callers get layer pixels rather than the composite whenever
        // any layer exists.
        Layer[] layers = this.getLayers();

        if ((layers != null) && (layers.length > 0)) {
            return layers[0];
        } else {
            return this;
        }
    }

    /**
     * Removes the Txt2 global layer resource of the image
     */
    public void removeTxt2Resource() {
        // The loop keeps the index of the last Txt2Resource found, and only that one entry is
        // dropped. The rest keep their order in a shorter array.
        LayerResource[] resources = this.getGlobalLayerResources();


        if (resources != null) {
            int index = -1;

            for (int idx = 0; idx < resources.length; idx++) {
                if (TypeHelper.isInstance(resources[idx], Txt2Resource.class)) {
                    index = idx;
                }
            }

            if (index != -1) {
                LayerResource[] updatedResources = new LayerResource[resources.length - 1];

                int newIndex = 0;
                for (int idx = 0; idx < resources.length; idx++) {
                    if (idx != index) {
                        updatedResources[newIndex++] = resources[idx];
                    }
                }

                this.setGlobalLayerResources(updatedResources);
            }
        }
    }

    public static PsdImage create
            (
                    ColorModeSource header,
                    ColorData colorData,
                    ImageResources imageResources,
                    LayerAndMaskInfo layerAndMaskInfo,
                    ImageDataSection imageData,
                    IColorPalette palette,
                    int version,
                    LoadOptions loadOptions,
                    boolean copyOnLoad) {
        // Public entry to the private constructor for callers that have already parsed every
        // section.
        return new PsdImage(header, colorData, imageResources, layerAndMaskInfo, imageData, palette, version,
                loadOptions, copyOnLoad);
    }

    public PsdOptions createPsdOptions() {
        // The palette is copied before the header check, so a null header still fails after that
        // step. The version comes from the header, and compression from the image-data section.
        PsdOptions options = new PsdOptions();

        options.setPalette(getPalette());

        if (header == null) {
            throw new NullReferenceException("Can not get correct options, as header is not initialized");
        }

        options.setChannelBitsCount(header.getBitsPerChannel());
        options.setChannelsCount(header.getChannelsCount());
        options.setColorMode(header.getColorMode());
        options.setVersion(header.getVersion());
        options.setCompressionMethod(this.getCompression());
        options.setResources(this.getImageResources());

        return options;
    }

    @Override
    protected void releaseManagedResources() {
        // Layers are disposed first. The CMYK stream is disposed only when the profile asks for
        // it, but the profile is always detached.
        Layer[] layers = getLayerArray();
        if (layers != null) {
            for (Layer layer : layers) {
                layer.dispose();
            }
        }

        if (this.cmykColorProfile != null) {
            if (this.cmykColorProfile.getDisposeStream())
            {
                this.cmykColorProfile.getStream().dispose();
            }
            this.cmykColorProfile.setStream(null);
            this.cmykColorProfile = null;
        }

        // imageData is cleared before setLayerArray(null), so that call does not build a new
        // image-data loader during release.
        imageData = null;

        this.setLayerArray((Layer[]) null);

        colorData = null;
        header = null;
        imageResources = null;
        layerAndMaskInfo = null;

        // The cache is flushed after all sections are dropped and before the base class frees its
        // own resources.
        this.flushCache();

        super.releaseManagedResources();
    }


    @Override
    protected void saveData(Stream byteStream) {
        // Everything runs under getSyncRoot2, after updateMetadata, so metadata changes are in the
        // resources before they are written.
        synchronized (getSyncRoot2()) {
            this.updateMetadata();

            StreamContainer sc = new StreamContainer(byteStream);
            try {
                synchronized (sc.getSyncRoot()) {
                    IColorPalette palette = this.getPalette();

                    // A palette whose compact flag differs from the last applied one is applied
                    // again. This rebuilds the palette resource blocks and the color-data entries
                    // before they are written.
                    if ((palette != null) && (this.compactPalette != palette.isCompactPalette())) {
                        applyPalette(palette);
                    }

                    // Current XMP data replaces any resource block with the same ID; without XMP
                    // data the existing blocks are written unchanged.
                    if (this.xmpData != null) {
                        XmpResource xmpBlock = new XmpResource();
                        xmpBlock.setXmpData(this.xmpData);
                        this.setImageResources(replaceResourceBlock(this.getImageResources(), xmpBlock, true));
                    }

                    ColorModeSource Header = this.header;
                    // Sections are written in a fixed order: header, color data, resources, then
                    // layer and mask info using this.version, then the image-data section. The
                    // pixel data follows them.
                    Header.writeTo(sc);
                    this.colorData.writeTo(sc);
                    this.imageResources.writeTo(sc, this.version);
                    this.layerAndMaskInfo.writeTo(sc, this.version, Header.getBitsPerChannel(), palette, Header, -1);

                    this.imageData.writeTo(sc);

                    // pixels
                    WriterContext ctx = Argb32Writer.create(new PixelFormatInfo(Header.getColorMode(),
                            this.imageData.getCompression(), Header.getBitsPerChannel()),
                            sc, sc.getPosition(), Header, this.getPalette());

                    try {
                        PixelSnapshots.Writer pixelWriter = new PixelSnapshots.Writer(this, ctx);
                        // The composite over the full bounds is pushed through
                        // PixelSnapshots.Writer. Afterwards the stream is cut to the writer's
                        // length, so nothing left over from a longer earlier save remains.
                        this.loadPartialArgb32Pixels(this.getBounds(), pixelWriter);

                        sc.setLength(ctx.getLength());
                    } finally {
                        if (ctx != null) {
                            ctx.dispose();
                        }
                    }
                }
            } finally {
                // The StreamContainer is closed in finally even if writing fails. The writer
                // context is disposed in its own inner finally first.
                sc.close();
            }
        }
    }

    @Override
    protected void setCachedSize(int width, int height) {
        // Only the header's width and height change. Layers and loaders are left as they are,
        // unlike setDimensions.
        header.setWidth(width);
        header.setHeight(height);
    }

    @Override
    protected void changePalette(IColorPalette previous, IColorPalette palette) {
        // The new palette goes into resources and color data before the base class records the
        // change.
        applyPalette(palette);
        super.changePalette(previous, palette);
    }


    public static ResourceBlock[] replaceResourceBlock(ResourceBlock[] resources, ResourceBlock resourceBlock,
                                                boolean replaceTheSame) {
        // When replaceTheSame is true, every existing block with the new block's ID is dropped;
        // the new block is always appended at the end. For example IDs [10, 20, 30] with a new 20
        // give [10, 30, new 20]. With false, the list keeps [10, 20, 30] and adds the new 20.
        if (resources == null) {
            throw new ArgumentNullException("resources");
        }

        List list = new List();

        if (resourceBlock != null) {
            for (ResourceBlock source : resources) {
                if (!replaceTheSame || (resourceBlock.getID() != source.getID())) {
                    list.addItem(source);
                }
            }

            list.addItem(resourceBlock);
        }

        return (ResourceBlock[]) list.toArray(new ResourceBlock[0]);
    }


    private void offsetLayerMask(Layer layer, Rectangle rectangle) {
        // The mask rectangle moves by minus the crop origin, matching the shift applied to the
        // layer edges in crop.
        LayerMaskData layerMask = layer.getLayerMaskData();
        if (layerMask != null) {
            Rectangle bounds = layerMask.getBounds();

            bounds.offset(-rectangle.getLeft(), -rectangle.getTop());

            layerMask.setBounds(bounds);
        }
    }

    private void applyVectorPaths(Layer layer, Rectangle rectangle) {
        // Iterates over a clone of the resource array. Each vector path resource is transformed
        // with the current canvas width and height, which crop still has at the old size here.
        for (LayerResource r : layer.getResources().clone()) {
            if (TypeHelper.isInstance(r, VectorPathDataResource.class)) {
                (new VectorPathTransformer
                        (
                                ((VectorPathDataResource) r),
                                getWidth(),
                                getHeight()
                        )
                ).apply(rectangle);
            }
        }
    }

    private void applyTextTransform(Layer layer, Rectangle rectangle) {
        TextLayer textLayer = TypeHelper.as(layer, TextLayer.class);
        if (textLayer == null) {
            return;
        }

        // The matrix starts from the canvas centre using integer division, so a 101x50 canvas
        // gives (50, 25). It is multiplied by the text's current transform, offset by the crop
        // rectangle, and stored back as an array.
        AffineMatrix matrix = new AffineMatrix(getWidth() / 2, getHeight() / 2);

        matrix.multiply(textLayer.getTransformMatrix().clone());
        matrix.offset(rectangle.Clone());

        textLayer.setTransformMatrix(matrix.toArray());
    }

    // returns the id for a new layer
    private int cachePixels() {
        // Returns 2 for an image with no layers, otherwise maxLayerId plus one. Lyid values 3 and
        // 7 give 8.
        int id = 1;

        Layer[] layers = getLayers();

        if (layers.length > 0) {
            id = maxLayerId();
        }

        return id + 1;
    }

    private void insertLayer(Layer layer) {
        // Works on a copy of the layer array and stores a new array at the end. The array is then
        // replaced in one step rather than changed in place.
        List<Layer> layers = new List<Layer>
                (
                        layerAndMaskInfo.getLayers()
                );

        if (layers.isEmpty()) {
            // The first insertion into a layerless image adds a Background layer with id 1 holding
            // the current pixels. loadPixels runs before the pixel loader is switched, so it still
            // reads the original source.
            Layer baseLayer = createBaseLayer();
            Color[] pixels = loadPixels(getBounds());

            baseLayer.savePixels(getBounds(), pixels);
            baseLayer.setContainer(this);

            layers.addItem(baseLayer);

            // From now on the image's pixels are rendered from its layers through a PixelSnapshot.
            setPixelLoader(new PixelSnapshots.PixelSnapshot(this));
        }

        layer.setContainer(this);
        layers.addItem(layer);
        // The new layer always goes last, after any Background created above.
        layerAndMaskInfo.setLayers(layers.toArray(new Layer[0]));
    }

    private Layer createBaseLayer() {
        // The base layer always gets id 1, whatever ids other layers carry.
        return createBackgroundLayer(1);
    }

    private Layer createBackgroundLayer(int id) {
        return createNamedLayer(id, "Background", getWidth(), getHeight(), false);
    }

    private Layer createNamedLayer(int id, String name, int width, int height) {
        return createNamedLayer(id, name, width, height, false);
    }

    private Layer createNamedLayer(int id, String name, int width, int height, boolean flatten) {
        // Every factory-made layer starts at the origin (0, 0) with the given size and gets the
        // layer section for shared settings.
        return PixelLayerFactory.create(id, layerAndMaskInfo, name, new Rectangle(0, 0, width, height), flatten);
    }


    // indexed (2) and duotone (8) images, and images without layers, are processed as a whole
    private boolean needsFlattening() {
        Layer[] layers = getLayerArray();

        return (header.getColorMode() == 2 || header.getColorMode() == 8) ||
                (layers == null) || (layers.length == 0);
    }

    private void initFromSource(ImageDataSource imageDataSource, short colorMode, short bitsPerChannel, short channelsCount, int version, short compression) {
        // Raw data is disabled before any section exists, so pixels are decoded through loaders.
        setUseRawData(false);

        // Stays true until the source is installed as the data loader. Any earlier exception, such
        // as a missing palette or a failed header validation, disposes the source in finally.
        boolean sourceDisposed = true;

        try {
            synchronized (this.getSyncRoot2()) {
                IColorPalette srcPalette = imageDataSource.getImage().getPalette();
                IColorPalette palette = null;

                // Modes 2 and 8 require the source image to have a palette. The check happens
                // before any section is built.
                if (colorMode == 2 || colorMode == 8) {
                    if (srcPalette == null) {
                        throw new PsdImageException("Cannot create a new indexed or duotone PSD image while palette is not specified.");
                    }
                }

                palette = srcPalette;

                ColorModeSource Header = header = new ColorModeSource();
                Header.setBitsPerChannel(bitsPerChannel);
                Header.setChannelsCount(channelsCount);
                Header.setColorMode(colorMode);
                Header.setHeight(((int) imageDataSource.getImage().getHeight()));
                Header.setWidth(((int) imageDataSource.getImage().getWidth()));
                // Validation runs only after bits, channels, mode and size are all set, because
                // the header is checked as a whole.
                Header.validate();

                this.colorData = new ColorData();

                // For modes 2 and 8 the palette is converted to PSD form; its raw entries fill the
                // color data and it is used for the resource blocks.
                if (colorMode == 2 || colorMode == 8) {
                    IPsdColorPalette psdPalette = PaletteBlockBuilder.toPsdPalette(srcPalette);

                    this.colorData.setRawEntries(psdPalette.getRawEntries());

                    palette = psdPalette;
                }

                this.imageResources = new ImageResources();
                // Resource blocks start from the fresh section's blocks and are rebuilt for the
                // palette and version.
                this.imageResources.setBlocks(
                        ((List) PaletteBlockBuilder.build(
                                this.imageResources.getBlocks(),
                                palette,
                                version)
                        ).toArray(new ResourceBlock[0])
                );

                this.layerAndMaskInfo = new LayerAndMaskInfo();

                this.imageData = new ImageDataSection();
                this.imageData.setCompression(compression);

                this.version = version;

                // The source now feeds pixels directly. From here on it belongs to this image, not
                // to the finally block.
                setDataLoader(imageDataSource);

                // The image palette is set from the source image's own palette, not the converted
                // PSD palette used for the color data.
                this.setPalette(imageDataSource.getImage().getPalette());

                sourceDisposed = false;
            }
        } finally {
            if (sourceDisposed) {
                imageDataSource.dispose();
            }
        }
    }


    /**
     * Returns 2 when the layer section or its array is missing. Otherwise it returns the largest
     * Lyid value, or 0 when no layer has one.
     */
    private int maxLayerId() {
        if (layerAndMaskInfo == null) {
            return 2;
        }

        Layer[] layers = layerAndMaskInfo.getLayers();

        if (layers == null) {
            return 2;
        }

        int maxId = 0;

        for (Layer layer : layers) {
            for (LayerResource res : layer.getResources()) {
                // Only the first LyidResource of each layer counts, because the inner loop breaks
                // at it.
                if (TypeHelper.isInstance(res, LyidResource.class)) {
                    maxId = BitUtils.maxOf(maxId, ((LyidResource) res).getValue());

                    break;
                }
            }
        }

        return maxId;
    }

    private void removeAdjustmentLayers() {
        // Walks the copy backwards so each removal does not shift entries still to be visited.
        // setLayers runs only when the count changed, which avoids a needless pixel-loader
        // refresh.
        Layer[] layers = getLayers();
        List list = new List(layers);

        for (int idx = list.size() - 1; idx >= 0; --idx) {
            Layer layer = (Layer) list.get_Item(idx);
            if (TypeHelper.isInstance(layer, AdjustmentLayer.class)) {
                list.removeItem(layer);
            }
        }

        if (layers.length != list.size()) {
            setLayers((Layer[]) list.toArray(new Layer[0]));
        }
    }

    private void setDimensions(int width, int height) {

        // Header size and pixel loader change inside one batch under lockObject. endBatch(true)
        // runs even if the loader swap fails, and the new PixelSnapshot renders at the new size.
        synchronized (lockObject) {
            try {
                this.setBatching(true);

                header.setWidth(width);
                header.setHeight(height);

                this.setPixelLoader(new PixelSnapshots.PixelSnapshot(this));
            } finally {
                this.endBatch(true);
            }
        }
    }


    private void initBlank(int width, int height, IColorPalette palette, short colorMode, short bitsPerChannel, short channelsCount, int version, short compression) {

        // Same palette rule and header setup as initFromSource, but no data source exists, so
        // nothing needs disposing on failure.
        synchronized (this.getSyncRoot2()) {
            if (colorMode == 2 || colorMode == 8) {
                if (palette == null) {
                    throw new PsdImageException("Cannot create a new indexed or duotone PSD image while palette is not specified.");
                }
            }

            IColorPalette returnedPalette = palette;

            ColorModeSource Header = header = new ColorModeSource();
            Header.setBitsPerChannel(bitsPerChannel);
            Header.setChannelsCount(channelsCount);
            Header.setColorMode(colorMode);
            Header.setHeight(height);
            Header.setWidth(width);
            Header.validate();

            // The loader is set right after the header is validated, before color data and
            // resources are built.
            this.setPixelLoader(new PsdPixelLoader(this));

            this.colorData = new ColorData();

            if (colorMode == 2 || colorMode == 8) {
                // As in initFromSource, modes 2 and 8 store the converted palette's raw entries,
                // and that converted palette builds the resource blocks.
                IPsdColorPalette psdPalette = PaletteBlockBuilder.toPsdPalette(palette);

                this.colorData.setRawEntries(psdPalette.getRawEntries());

                returnedPalette = psdPalette;
            }

            this.imageResources = new ImageResources();
            this.imageResources.setBlocks(((List) PaletteBlockBuilder.build(this.imageResources.getBlocks(), returnedPalette, version))
                    .toArray(new ResourceBlock[0]));

            this.layerAndMaskInfo = new LayerAndMaskInfo();

            this.imageData = new ImageDataSection();
            this.imageData.setCompression(compression);

            this.version = version;
        }
    }


    private ResolutionInfoResource getResolutionInfo() {
        ResolutionInfoResource res = null;

        // Returns the first ResolutionInfoResource among the blocks, or null when none exists. It
        // takes no lock itself; the resolution accessors call it under lockObject.
        for (ResourceBlock resBlock : imageResources.getBlocks()) {
            if (TypeHelper.isInstance(resBlock, ResolutionInfoResource.class)) {
                res = (ResolutionInfoResource) resBlock;

                break;
            }
        }

        return res;
    }


    private void applyPalette(IColorPalette palette) {
        // A null palette leaves compactPalette unchanged and clears the color data to an empty
        // array. A non-null palette records its compact flag for saveData's comparison.
        IPsdColorPalette psdPalette = null;

        if (palette != null) {
            psdPalette = PaletteBlockBuilder.toPsdPalette(palette);
            compactPalette = palette.isCompactPalette();
        }

        List result = PaletteBlockBuilder.build(imageResources.getBlocks(), psdPalette, version);
        byte[] rawEntries = psdPalette == null ? new byte[0] : psdPalette.getRawEntries();

        // Resource blocks and color data are replaced together, so both always describe the same
        // palette.
        imageResources.setBlocks(((List) result).toArray(new ResourceBlock[0]));
        colorData.setRawEntries(rawEntries);
    }
}
