/*
 * Holds a PSD document in memory, built either from parsed sections through create or from scratch
 * through the public constructors. The header, color mode data, image resources, layer and mask
 * information, and image data stay in fields as shared state. Resolution, palette, layer and
 * resource accessors read and rewrite that state, mostly under stateLock, while rendering and
 * pixel edits hold renderLock. Layers enter through addLayer or setLayers, which attach ownership,
 * assign transform ids and names, and rebuild the render source. saveToStream writes the sections
 * back in file order and then encodes the pixels through a codec.
 */
package com.belvovio.metadata.internal.psd.fileformats.psd;

import com.belvovio.metadata.internal.imaging.engine.psd.Brush;
import com.belvovio.metadata.internal.psd.core.BrushSource;
import com.belvovio.metadata.internal.imaging.engine.psd.CodeBlock;
import com.belvovio.metadata.internal.imaging.engine.psd.Color;
import com.belvovio.metadata.internal.imaging.engine.psd.ColorPalette;
import com.belvovio.metadata.internal.imaging.engine.psd.DoubleIntPair;
import com.belvovio.metadata.internal.psd.core.ImageOptionsBase;
import com.belvovio.metadata.internal.imaging.engine.psd.IndexedPalette;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.imaging.engine.psd.StreamReader;
import com.belvovio.metadata.internal.imaging.engine.psd.coreexceptions.imageformats.PsdException;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.FillLayer;
import com.belvovio.metadata.internal.psd.fileformats.psd.layers.Layer;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.LayerEffect;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.LayerGroup;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.QrCodeLocator;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.SmartObjectLayer;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.animation.AnimationTimeline;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.layerresources.DocumentSettingsResource;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.layerresources.LayerNameResource;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.layerresources.TransformResource;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.layerresources.TypeToolResource;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.layerresources.linkresources.SmartObjectLinkResource;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.layerresources.vectorpaths.VectorPathResource;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.smartobjects.SmartObject;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.rawcolor.RawColor;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.resources.DocumentPart;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.resources.MathUtil2;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.resources.QrSymbol;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.resources.ResolutionValue;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.resources.Rgb4BitPaletteConverter;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.resources.VersionInfoResource;
import com.belvovio.metadata.internal.imaging.engine.psd.imageloadoptions.LoadOptions;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.animation.AnimationFrameConverter;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.codecs.BitCodec;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.codecs.BitCodecInfo;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.codecs.BitCodecRegistry;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.codecs.IdGenerator;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.codecs.LayerRenderTask;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.codecs.PsdDataProvider;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.common.MathUtil;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.common.NumberFormatter;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.common.StringFormatter;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.common.SystemArray;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.factories.PaletteResolver;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.factories.PropertySetter;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.factories.ResourceFactory;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.layerloading.ColorModeData;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.layerloading.ImageDataSection;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.layerloading.ImageResources;
import com.belvovio.metadata.internal.c.a.psd.internal.layerloading.LayerWriter;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.layerloading.PsdHeader;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.layerloading.ResolutionSource;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.render.layers.LayerGroupRenderer;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.render.layers.PsdRenderSource;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.rendering.CodecRenderSource;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ColorIndexReplacer;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.rendering.ExtensionList;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.rendering.ImageSourceFactory;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.rendering.ImageTypeChecker;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.runtime.PublicName;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.transforms.MatrixTransform;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.transforms.PathRenderer;
import com.belvovio.metadata.internal.imaging.engine.psd.sources.StreamSource;
import com.belvovio.metadata.internal.imaging.engine.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.imaging.engine.psd.system.io.ByteStream;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;
import com.belvovio.metadata.internal.imaging.engine.psd.xmp.XmpMetadata;

/**
 * Extends Brush, so pixel access, caching, data sources, disposal and the stateLock monitor come
 * from the base type. This class supplies the PSD sections that those mechanisms render from and
 * save to.
 */
public final class PsdImage extends Brush {

    /**
     * Monitor held by applyTransform, adjustBrightness and adjustContrast for the whole operation.
     * stateLock is taken inside it per step, so long pixel edits do not run at the same time as
     * each other.
     */
    public final Object renderLock = new Object();
    /**
     * Raw data mode
     */
    private boolean rawDataMode;

    /**
     * Monitor that getSyncRoot5 returns when the image has no source stream, such as an image made
     * by the public constructors.
     */
    private final Object fallbackLock = new Object();

    /**
     * Built at the end of initialize from this image and the global info of the layer and mask
     * section.
     */
    private QrCodeLocator pathInfo;

    /**
     * The smart object provider.
     */
    private ModuleContext smartObjectProvider;

    /**
     * PSD header.
     */
    private PsdHeader header;

    /**
     * Color mode data section
     */
    private ColorModeData colorData;

    /**
     * Image resources section
     */
    private ImageResources imageResources;

    /**
     * Layer and mask information section
     */
    private LayerWriter layerAndMaskInfo;

    /**
     * Image data section.
     */
    private ImageDataSection imageData;

    /**
     * Compression type in image resource section.
     */
    private int compression;

    /**
     * The name.
     */
    private String name = generateId();

    /**
     * Indicates the mode of palette: true - compact, false - full (256).
     */
    private boolean compactPalette;

    /**
     * Sources handed to imageData.loadImageData. initialize fills them from a resource stream that
     * matches the color mode and pairs it with a default source of the other kind.
     */
    private StreamSource primarySource;
    private StreamSource secondarySource;
    private StreamSource tertiarySource;

    /**
     * Set to the first loaded layer in initialize; setActiveLayer rejects a layer owned by another
     * image.
     */
    private Layer activeLayer;

    /**
     * Stays null until getAnimation is first called; saveToStream applies the timeline only when
     * it has been created.
     */
    private AnimationTimeline animation = null;

    /**
     * Value reported through the resolution source installed on the header in initialize. It is
     * separate from the DPI values kept in the image resources.
     */
    public double resolution;

    private RawColor rawColor;

    public PsdImage(int width, int height)
    {
        // Defaults to color mode 3 (RGB in this class's checks), 8 bits per channel, 4 channels,
        // compression 6, image compression method 0 and no palette.
        this(width, height, null, (short) 3, (short) 8, (short) 4, (int) 6, (short) 0);
    }

    public PsdImage(int width, int height, ColorPalette palette, short colorMode, short bitsPerChannel, short channelCount,
            int compression, short imageCompressionMethod)
    {
        // Builds a fresh header, color data, resources, an empty layer section and image data.
        // Color modes 2 and 8 need a non-null palette or a PsdException is thrown.
        initializeNew(width, height, palette, colorMode, bitsPerChannel, channelCount, compression, imageCompressionMethod);
    }

    /**
     * Initializes a new instance of the <see cref="PsdImage"/> class.
     *
     * @param psdHeader The PSD header.
     * @param colorData The color mode data.
     * @param imageResources The image resources.
     * @param layerAndMaskInfo The layer and mask information.
     * @param imageData The image data.
     * @param palette The palette.
     * @param compression The compression.
     * @param loadOptions Loading options.
     * @param packedImage if set to <c>true</c> [packed image].
     */
    private PsdImage(PsdHeader psdHeader, ColorModeData colorData,
            ImageResources imageResources,
            LayerWriter layerAndMaskInfo,
            ImageDataSection imageData, ColorPalette palette,
            int compression, LoadOptions2 loadOptions, boolean packedImage)
    {
        // The palette goes to the base type before initialize, so the base container is set before
        // the sections are wired in.
        super(palette);

        initialize(psdHeader, colorData, imageResources, layerAndMaskInfo, imageData, compression, loadOptions, packedImage);
    }

    @Override
    public XmpMetadata getXmpData() {
        // Guarded by stateLock so a reader sees a value that setXmpData has finished writing.
        // saveToStream copies this value into a resource before writing.
        synchronized (stateLock) {
            return this.xmpData;
        }
    }

    @Override
    public void setXmpData(XmpMetadata value) {
        synchronized (stateLock) {
            this.xmpData = value;
        }
    }

    /**
     * Gets the file format enumeration value, which corresponds to the current image file
     * format.
     *
     * @return The image file format.
     */
    @Override
    public long getFileFormat() {
        // Fixed code that identifies this format to callers of the base API.
        return 64L;
    }

    /**
     * Indicates whether this image has an alpha channel.
     *
     * @return <c>true</c> if this image has an alpha channel; otherwise, <c>false</c>.
     */
    @Override
    public boolean hasAlpha() {
        // when the image has layers, the result depends on the layers' alpha channels
        Layer[] layers = this.getLayers();
        // With layers present the answer comes only from the layers: the first layer with alpha
        // returns true, otherwise false. Extra header channels are then ignored.
        if (layers != null && layers.length > 0) {
            for (int i = 0; i < layers.length; i++) {
                if (layers[i].hasAlpha()) {
                    return true;
                }
            }
            return false;
        } else {
            // RGB with an extra channel
            if (header.getColorMode() == 3
                    && header.getChannelCount() > 3) {
                return true;
            }

            // CMYK with an extra channel
            if (header.getColorMode() == 4
                    && header.getChannelCount() > 4) {
                return true;
            }

            // grayscale with an extra channel
            if (header.getColorMode() == 1
                    && header.getChannelCount() > 1) {
                return true;
            }

            return false;
        }
    }

    /**
     * Gets the vertical resolution (in DPI) of the image.
     *
     * @return Image vertical resolution.
     */
    @Override
    public double getVerticalResolution() {
        // Looks up the resolution resource without creating it, so an image without one reports 72
        // DPI and gains no resource from a read.
        synchronized (getLockObject()) {
            Rgb4BitPaletteConverter[] resTemp = { null };
            if (imageResources.tryGetResource(resTemp)) {
                Rgb4BitPaletteConverter res = resTemp[0];
                return res.getVerticalResolution().getValue();
            }

            return 72.0;
        }
    }

    /**
     * Sets the vertical resolution (in DPI) of the image.
     *
     * @param value Image vertical resolution.
     */
    @Override
    public void setVerticalResolution(double value) {

        synchronized (stateLock) {
            // getResolutionResource adds the resource when it is missing, so setting a resolution
            // always leaves one in the resource list.
            Rgb4BitPaletteConverter res = getResolutionResource();
            res.setVerticalResolution(new ResolutionValue(value));
        }
    }

    /**
     * Gets the horizontal resolution (in DPI) of the image.
     *
     * @return Image horizontal resolution.
     */
    @Override
    public double getHorizontalResolution() {
        // Same lookup as getVerticalResolution; a missing resource yields 72 DPI and is not added.
        synchronized (getLockObject()) {
            Rgb4BitPaletteConverter[] resTemp = { null };
            if (imageResources.tryGetResource(resTemp)) {
                Rgb4BitPaletteConverter res = resTemp[0];
                return res.getHorizontalResolution().getValue();
            }

            return 72.0;
        }
    }

    /**
     * Sets the horizontal resolution (in DPI) of the image.
     *
     * @param value Image horizontal resolution.
     */
    @Override
    public void setHorizontalResolution(double value) {
        synchronized (stateLock) {
            // Creates the resolution resource if it is absent, then replaces only the horizontal
            // value.
            Rgb4BitPaletteConverter res = getResolutionResource();
            res.setHorizontalResolution(new ResolutionValue(value));
        }
    }

    /**
     * Locks through getLockObject, which is stateLock, the same monitor the other two source
     * getters use directly.
     */
    public final StreamSource getPrimarySource() {
        synchronized (getLockObject()) {
            return this.primarySource;
        }
    }

    public final StreamSource getSecondarySource() {
        synchronized (stateLock) {
            return this.secondarySource;
        }
    }

    public final StreamSource getTertiarySource() {
        synchronized (stateLock) {
            return this.tertiarySource;
        }
    }

    public final short getColorMode() {
        synchronized (stateLock) {
            return this.getHeader().getColorMode();
        }
    }

    /**
     * Reads the method stored in the image data section, not the resource compression kept in the
     * compression field.
     */
    public final short getImageCompression() {
        synchronized (stateLock) {
            return this.imageData.getCompressionMethod();
        }
    }

    /**
     * Gets number of channels.
     */
    public final int getChannelCount() {
        synchronized (stateLock) {
            return this.getHeader().getChannelCount();
        }
    }

    /**
     * Gets image resources.
     */
    public final ImageResource[] getResources() {
        // Delegates to the image resources section; setResources replaces the whole array at once.
        synchronized (stateLock) {
            return imageResources.getResources();
        }
    }

    public final void setResources(ImageResource[] value) {
        synchronized (stateLock) {
            imageResources.setResources(value);
        }
    }

    /**
     * Gets value of compression used in image resource section.
     */
    public final int getCompression() {
        synchronized (stateLock) {
            return compression;
        }
    }

    /**
     * Gets the width of the image.
     *
     * @return Image width, in pixels.
     */
    @Override
    public int getWidth() {
        // Width and height read the header without locking; setSize and updateDimensions are the
        // methods that change them.
        return this.getHeader().getWidth();
    }

    /**
     * Gets the height of the image.
     *
     * @return Image height, in pixels.
     */
    @Override
    public int getHeight() {
        return this.getHeader().getHeight();
    }

    /**
     * Gets the pixel depth, in bits-per-pixel, of the image.
     *
     * @return Pixel depth, in bits-per-pixel, of the image.
     */
    @Override
    public int getBitsPerPixel() {
        synchronized (stateLock) {
            // Capped at 32. For example, 4 channels at 8 bits give 32, and 4 channels at 16 bits
            // give 64, which is reported as 32.
            return MathUtil.min(this.getHeader().getChannelCount() * this.getHeader().getBitsPerChannel(), 32);
        }
    }

    public AnimationTimeline getAnimation() {
        // Built lazily from the current image on first use and cached; the cached timeline is not
        // rebuilt when layers change afterwards.
        if (animation == null) {
            animation = AnimationFrameConverter.createTimeline(this);
        }

        return animation;
    }

    /**
     * Gets Layers.
     *
     * @return the Layers.
     */
    public final Layer[] getLayers() {
        // Returns null, not an empty array, once the layer section is gone after release.
        return layerAndMaskInfo != null ? layerAndMaskInfo.getLayers() : null;
    }

    /**
     * Package-level setter that does not attach layers or rebuild the render source; setLayers
     * wraps it to do that.
     */
    final void setLayersInternal(Layer[] value) {
        if (layerAndMaskInfo != null) {
            layerAndMaskInfo.setLayers(value);
        }

        // Clearing the layers falls back to the flat image data. It is reloaded from the secondary
        // and primary sources and becomes the data source.
        if (value == null && imageData != null) {
            this.assignDataSource(
                    imageData.loadImageData(this.secondarySource, this.primarySource, (LoadOptions2) null));
        }
    }

    public final Layer[] getLayerSnapshot() {
        synchronized (stateLock) {
            Layer[] layers = getLayers();
            return layers;
        }
    }

    public final void setLayers(Layer[] value) {
        synchronized (stateLock) {
            setLayersInternal(value);

            // Each new layer gets this image as owner plus its transform id and name. setSize is
            // then called with the unchanged size only to install a new PsdRenderSource over the
            // new layers.
            if (value != null && value.length > 0) {
                for (Layer layer : value) {
                    attachLayer(layer);
                }

                setSize(getWidth(), getHeight());
            }
        }

    }

    /**
     * Gets or sets the layer resources.
     *
     * @return the layer resources.
     */
    public final LayerResource[] getLayerResources() {
        synchronized (stateLock) {
            // Throws if the layer section has been released, because layerAndMaskInfo is then
            // null.
            return layerAndMaskInfo.getLayerResources();
        }
    }

    /**
     * Sets an array of layer resources.
     *
     * @param value The layer resource array.
     */
    public final void setLayerResources(LayerResource[] value) {
        synchronized (stateLock) {
            layerAndMaskInfo.setLayerResources(value);
        }
    }

    /**
     * Sets the active layer.
     *
     * @param value The active layer.
     */
    public final void setActiveLayer(Layer value) {
        synchronized (stateLock) {
            // Rejects calls on a disposed image before the ownership check.
            verifyNotDisposed();

            // null is accepted and clears the active layer. A layer whose owner is another image
            // is refused, so the active layer always belongs to this image or is null.
            if (value != null && value.getOwner() != this) {
                throw new PsdException("The active layer cannot be set as it belongs to another image.");
            }

            this.activeLayer = value;
        }
    }

    /**
     * Gets or sets r and g and b color channels.
     *
     * @return the RGB color channels
     */
    public final RawColor getRawColor() {
        // Plain field access without locking.
        return this.rawColor;
    }

    public final void setRawColor(RawColor value) {
        this.rawColor = value;
    }

    /**
     * Gets the layer and mask information section metadata.
     *
     * @return Metadata which contains the information about Layers in the image source.
     */
    public final LayerWriter getLayerAndMaskInfo() {
        synchronized (stateLock) {
            return this.layerAndMaskInfo;
        }
    }

    /**
     * Gets or sets the name.
     *
     * @return the name.
     */
    public final String getName() {
        // Uses the source stream's monitor when there is one, so the name is guarded by the same
        // lock that saveToStream holds.
        synchronized (getSyncRoot5()) {
            return this.name;
        }
    }

    final void setName(String value) {
        synchronized (getSyncRoot5()) {
            this.name = value;
        }
    }

    public final PsdHeader getHeader() {
        return header;
    }

    final void setHeader(PsdHeader value) {
        this.header = value;
    }

    public final Object getSyncRoot5() {
        // A loaded image shares its source stream's monitor; a new image without a source uses
        // fallbackLock.
        return this.getSource() != null ? this.getSource().getSyncRoot() : this.fallbackLock;
    }

    @Override
    public CodeBlock getCodeBlock() {
        // Requires the header, so it fails after release clears it.
        return this.header.getCodeBlock();
    }

    /**
     * Get Image Resource version
     */
    public final int getResourceVersion() {
        // Reads the version resource when present; otherwise the fixed value 30 is returned.
        VersionInfoResource[] resTemp = { null };
        if (imageResources.tryGetResource(resTemp)) {
            VersionInfoResource res = resTemp[0];
            return res.getVersion();
        }

        return 30;
    }

    @PublicName(name = "SmartObjectProvider")
    public final ModuleContext getSmartObjectProvider() {
        return smartObjectProvider;
    }

    /**
     * Adds the layer.
     *
     * @return the added layer.
     */
    public final Layer addLayer() {
        // Ids come from nextLayerIndex. With existing layers whose highest transform id is 4, the
        // new layer gets id 5 and the name "Layer 5", sized to the whole image.
        int newLayerId = this.nextLayerIndex();
        Layer layer = this.createLayer(newLayerId,
                StringFormatter.concat(new String[] { "Layer ", NumberFormatter.toString(newLayerId) }),
                this.getWidth(), this.getHeight());

        // Appending can also create a background layer first when the image has no layers yet (see
        // prepareLayerList).
        this.appendLayer(layer);

        return layer;
    }

    /**
     * Applies the transform.
     *
     * @param rectangle The rectangle.
     */
    @Override
    public void applyTransform(StreamReader rectangle) {
        // Checked before taking renderLock, so a disposed image fails without waiting on the lock.
        verifyNotDisposed();
        synchronized (renderLock) {
            // Images without layers are left unchanged, including their size.
            if (getLayers() != null && getLayers().length > 0) {
                for (int i = 0; i < getLayers().length; i++) {
                    synchronized (stateLock) {
                        try {
                            // Each layer is processed inside its own stateLock section and enter
                            // and leave operation pair, so other state users can run between
                            // layers.
                            enterOperation(true);
                            Layer currentLayer = getLayers()[i];

                            // Layers with empty bounds are skipped entirely and keep their
                            // coordinates.
                            if (currentLayer.getBoundsRectangle() != null && currentLayer.getBoundsRectangle().isEmpty()) {
                                continue;
                            }

                            // Groups are not moved themselves; only leaf layers are shifted.
                            if (!TypeUtils.isInstanceOf(currentLayer, LayerGroup.class)) {
                                // Moves the layer into the new coordinate space. For a rectangle
                                // at x 10 and y 20, a layer with top 30 and left 15 moves to top
                                // 10 and left 5, and bottom and right shift by the same amounts.
                                currentLayer.setTop(currentLayer.getTop() - rectangle.getY());
                                currentLayer.setBottom(currentLayer.getBottom() - rectangle.getY());
                                currentLayer.setRight(currentLayer.getRight() - rectangle.getX());
                                currentLayer.setLeft(currentLayer.getLeft() - rectangle.getX());

                                // Effect bounds, vector paths and smart object matrices are
                                // shifted by the same rectangle so they stay aligned with the
                                // moved layer.
                                offsetLayerContent(currentLayer, rectangle);
                                applyVectorPathsToLayer(currentLayer, rectangle);
                                applyTransformToFilter(currentLayer, rectangle);

                                // Shifts the layer's stored content by the rectangle's location
                                // after its bounds have already moved.
                                PsdDataProvider
                                        .shiftLayer(currentLayer, rectangle.getLocation());
                            }
                        } finally {
                            leaveOperation(true);
                        }
                    }
                }

                // Image-level vector paths are shifted once after all layers, still using the old
                // width and height for the path renderer.
                applyVectorPathsToResources(rectangle);

                // The size changes last, because the steps above read getWidth and getHeight and
                // expect the size before the transform.
                setSize(rectangle.getWidth(), rectangle.getHeight());
            }
        }
    }

    /**
     * Adjusts brightness.
     *
     * @param brightness The brightness.
     */
    @Override
    public void adjustBrightness(int brightness) {
        verifyNotDisposed();
        synchronized (renderLock) {
            // Flat images change the composite pixels through the base type after dropping cached
            // data; layered images forward the change to every layer instead.
            if (isFlatImage()) {
                // Cleared first so the base adjustment does not work from stale cached pixels.
                clearCache();
                super.adjustBrightness(brightness);
            } else {
                Layer[] layers = this.getLayers();
                // getLayers is not empty here, because isFlatImage returned false.
                for (Layer layer : layers) {
                    layer.adjustBrightness(brightness);
                }
            }
        }
    }

    /**
     * Adjusts contrast.
     *
     * @param contrast The contrast.
     */
    @Override
    public void adjustContrast(float contrast) {
        verifyNotDisposed();
        synchronized (renderLock) {
            // Same flat versus layered split as adjustBrightness.
            if (this.isFlatImage()) {
                clearCache();
                super.adjustContrast(contrast);
            } else {
                Layer[] layers = this.getLayers();
                for (Layer layer : layers) {
                    layer.adjustContrast(contrast);
                }
            }
        }
    }

    @Override
    public void setResolution(double dpiX, double dpiY) {
        // Each setter takes stateLock on its own, so the two values are not written as one atomic
        // step.
        this.setHorizontalResolution(dpiX);
        this.setVerticalResolution(dpiY);
    }

    /**
     * Creates a PSD image from the specified sections.
     *
     * @param psdHeader The PSD header.
     * @param colorData The color mode data.
     * @param imageResources The image resources.
     * @param layerAndMaskInfo The layer and mask information.
     * @param imageData The image data.
     * @param pallete The pallete.
     * @param compression The compression.
     * @param loadOptions Loading options.
     * @param packedImage if set to <c>true</c> [packed image].
     */
    public static PsdImage create(PsdHeader psdHeader, ColorModeData colorData,
            ImageResources imageResources,
            LayerWriter layerAndMaskInfo,
            ImageDataSection imageData, ColorPalette pallete,
            int compression, LoadOptions2 loadOptions, boolean packedImage) {

        // Only path to the loading constructor; every section argument is checked for null in
        // initialize.
        return new PsdImage(psdHeader, colorData, imageResources, layerAndMaskInfo, imageData, pallete, compression,
                loadOptions, packedImage);
    }

    public static ImageResource[]
            replaceResource(ImageResource[] resources,
                    ImageResource resource, boolean replaceExisting) {
        // A null resource leaves the list empty, so the result is then an empty array rather than
        // a copy of the input.
        if (resources == null) {
            throw new ArgumentNullException("resources");
        }

        GenericList list = new GenericList();
        if (resource != null) {
            for (ImageResource t : resources) {
                // With replaceExisting, every entry sharing the new resource's id is dropped.
                // Without it all entries are kept, so duplicates of the id can follow.
                if (!replaceExisting || resource.getId() != t.getId()) {
                    list.addItem(t);
                }
            }

            // The new resource is always placed last in the result.
            list.addItem(resource);
        }

        return (ImageResource[]) list
                .toArray(new ImageResource[0]);
    }

    /**
     * Removes the thumbnail resource.
     */
    public final void removeThumbnailResource() {
        // Removes only the last layer resource that is a TypeToolResource; earlier ones of that
        // type stay.
        if (getLayerResources() != null) {
            int indexToRemove = -1;
            for (int i = 0; i < this.getLayerResources().length; i++) {
                if (TypeUtils.isInstanceOf(this.getLayerResources()[i], TypeToolResource.class)) {
                    indexToRemove = i;
                }
            }

            if (indexToRemove != -1) {
                // Builds an array one shorter that skips the chosen index, then stores it through
                // setLayerResources.
                LayerResource[] tempArr = new LayerResource[this.getLayerResources().length - 1];
                int j = 0;
                for (int i = 0; i < this.getLayerResources().length; i++) {
                    if (i != indexToRemove) {
                        tempArr[j++] = this.getLayerResources()[i];
                    }
                }

                this.setLayerResources(tempArr);
            }
        }
    }

    @Override
    public void setTag(Object value) {
        // Layers get the tag before the base type, so every layer and the image end up holding the
        // same value.
        Layer[] layers = this.getLayerSnapshot();
        for (Layer layer : layers) {
            layer.setTag(value);
        }

        super.setTag(value);
    }

    /**
     * Prepares this image for export.
     *
     */
    @Override
    protected BrushSource prepareExport(ImageOptionsBase exportOptions, StreamReader exportRect) {
        if (exportOptions != null) {
            // The image name becomes the export format string; the same instance is returned as
            // the export source.
            this.setName(exportOptions.getFormat());
        }

        return this;
    }

    /**
     * Releases managed resources of the <see cref="PsdImage"/>.
     */
    @Override
    protected void releaseManagedResources() {
        // Layers are disposed while the layer section still exists, because the fields are cleared
        // afterwards.
        if (getLayers() != null) {
            Layer[] layers = this.getLayers();
            for (int j = 0; j < layers.length; j++) {
                layers[j].dispose();
            }
        }

        // imageData is cleared before setLayersInternal(null), so that call skips the reload of
        // flat image data it would otherwise start.
        this.imageData = null;
        setLayersInternal((Layer[]) null);
        this.colorData = null;
        this.setHeader(null);
        this.setHeader(null);
        this.imageResources = null;
        this.layerAndMaskInfo = null;
        // Clears cached pixels before the base type releases its own resources.
        this.clearCache();
        super.releaseManagedResources();
    }

    /**
     * Saves this instance to the specified stream.
     *
     * @param stream The stream.
     */
    @Override
    protected void saveToStream(Stream2 stream) {
        // Holds the source-stream monitor (or fallbackLock) for the whole save, so the name and
        // the sections cannot change between writes.
        synchronized (this.getSyncRoot5()) {
            // Brings metadata up to date before any section is written.
            this.updateMetadata();

            // The raw stream is wrapped for writing, and the wrapper is disposed in the finally
            // block below.
            DoubleIntPair destinationStream = new DoubleIntPair(stream);
            try {
                synchronized (destinationStream.getSyncRoot()) {
                    // An image that can be saved raw is copied from its original source.
                    if (this.getHeader().canSaveRaw() && this.getSource() != null) {
                        this.getSource().setPosition(0L);
                        ExtensionList.copy(this.getSource(), destinationStream);
                        return;
                    }

                    ColorPalette pallete = this.getContainer();
                    // Re-applies the palette when its compact mode no longer matches, which
                    // rebuilds the palette resources and color table before they are written.
                    if (pallete != null && this.compactPalette != pallete.isCompactPalette()) {
                        this.setPaletteInternal(pallete);
                    }

                    // XMP is stored as a resource that replaces any resource with the same id, so
                    // only one XMP entry is written.
                    if (this.xmpData != null) {
                        DocumentPart documentPart = new DocumentPart();
                        documentPart.setXmpData(xmpData);
                        this.setResources(replaceResource(this.getResources(), documentPart, true));
                    }

                    QrSymbol[] qrSymbolTemp = { null };
                    this.imageResources.tryGetResource(qrSymbolTemp);
                    QrSymbol qrSymbol = qrSymbolTemp[0];
                    // A resource linking the layer section is added when global layer info exists
                    // and none is present, and it is updated before the resources are written.
                    if (this.layerAndMaskInfo.getGlobalInfo().getCount() > 0 && qrSymbol == null) {
                        qrSymbol = new QrSymbol();
                        qrSymbol.setLayerInfo(this.layerAndMaskInfo);

                        this.imageResources.addResource(qrSymbol);
                    }

                    if (qrSymbol != null) {
                        qrSymbol.update();
                    }

                    // Update animation data before the image is saved
                    if (this.animation != null) {
                        // Setting the frames to their own value and applying the timeline writes
                        // animation edits back into the image before serialization.
                        this.getAnimation().setFrames(this.getAnimation().getFrames());
                        this.getAnimation().apply(this);
                    }
                    // Write header
                    this.getHeader().write(destinationStream);

                    // Save color mode data
                    this.colorData.write(destinationStream);

                    // Save Image resources
                    this.imageResources.write(destinationStream, this.compression);

                    // Save Layers and mask information
                    this.layerAndMaskInfo.write(destinationStream, this.getHeader().getBitsPerChannel(), pallete,
                            this.getHeader(), -1);

                    // The sections must stay in this order: the file layout is sequential, and the
                    // codec below starts at the stream position reached after the image data
                    // header.
                    this.imageData.write(destinationStream);
                    // write image data
                    BitCodec codec = BitCodecRegistry.createCodec(
                            new BitCodecInfo(this.getHeader().getColorMode(),
                                    this.imageData.getCompressionMethod(), this.getHeader().getBitsPerChannel()),
                            destinationStream, destinationStream.getPosition(),
                            this.getHeader(), this.getContainer());

                    // The codec is disposed even when writing pixels fails.
                    try {
                        writeImageData(destinationStream, codec);
                    } finally {
                        if (codec != null) {
                            codec.dispose();
                        }
                    }
                }
            } finally {
                destinationStream.dispose();
            }
        }
    }

    /**
     * Write image data
     *
     * @param destinationStream DoubleIntPair
     * @param codec BitCodec
     */
    private void writeImageData(DoubleIntPair destinationStream, BitCodec codec) {
        // Not cached means composite pixels are encoded straight from this image. Otherwise each
        // layer group is rendered through the codec.
        if (!isCached()) {
            CodecRenderSource renderSource = new CodecRenderSource(this, getBoundsRectangle(),
                    codec, this.getContainer(), true);

            try {
                // With a transparent color, pixels matching the default color are replaced by the
                // pixel cache color on their way to the render source.
                if (this.hasTransparentColor()) {
                    ColorIndexReplacer imageSourceAction = new ColorIndexReplacer(
                            getDefaultColor().toArgb(), getPixelCache().toArgb(), renderSource);

                    processRegion(getBoundsRectangle(), imageSourceAction);
                } else {
                    processRegion(getBoundsRectangle(), renderSource);
                }

                // Pushes buffered output to the codec before the render source is disposed.
                renderSource.flush();
            } finally {
                if (renderSource != null) {
                    renderSource.dispose();
                }
            }
        } else {
            LayerGroupRenderer layerImageAction = new LayerGroupRenderer(
                    this.getLayerSnapshot(), this.getBoundsRectangle(), this.getHeader(),
                    codec, this);

            try {
                // The renderer needs the owner object before it processes the region.
                layerImageAction.attachOwner(this.getOwnerObject());
                processRegion(getBoundsRectangle(), layerImageAction);

                // Cuts the stream to the length the codec reports, which drops any data past what
                // the codec wrote.
                destinationStream.setLength(codec.getLength());
            } finally {
                if (layerImageAction != null) {
                    layerImageAction.dispose();
                }
            }
        }
    }

    @Override
    protected void updateDimensions(int width, int height) {
        // Base type hook: new dimensions go into the header, which getWidth and getHeight read.
        header.setWidth(width);
        header.setHeight(height);
    }

    @Override
    protected void onContainerSet(ColorPalette oldValue, ColorPalette newValue) {
        // Palette resources and color mode data are updated before the base type is notified.
        setPaletteInternal(newValue);
        super.onContainerSet(oldValue, newValue);
    }

    protected final void appendLayer(Layer layer) {
        // Index -1 appends at the end, because insertLayerAt only inserts for indexes from 0 to
        // the list size.
        insertLayerAt(layer, -1);
    }

    private static String generateId() {
        // Initial value of the name field for each new instance.
        return IdGenerator.getInstance().nextId();
    }

    private void insertLayerAt(Layer layer, int atIndex) {
        // Also attaches the layer and may add a background layer, so the list can hold one more
        // entry than before.
        GenericList listLayers = prepareLayerList(layer);

        // Smart objects are registered in the document's link resource before they are added to
        // the list.
        if (TypeUtils.isInstanceOf(layer, SmartObject.class)) {
            linkSmartObject((SmartObject) layer);
        }

        // An index equal to the size appends; any other out-of-range value also appends instead of
        // throwing.
        if (atIndex >= 0 && atIndex <= listLayers.size()) {
            listLayers.insertItem(atIndex, layer);
        } else {
            listLayers.addItem(layer);
        }

        // The whole array is replaced in one assignment after the list is built.
        layerAndMaskInfo.setLayers((Layer[]) listLayers.toArray(new Layer[0]));
    }

    private void linkSmartObject(SmartObject smartObject) {
        SmartObjectLinkResource smartLink = null;

        // Uses the first SmartObjectLinkResource among the image's layer resources; later ones are
        // not touched.
        for (LayerResource currentLayerResource : this.getLayerResources()) {
            if (TypeUtils.isInstanceOf(currentLayerResource, SmartObjectLinkResource.class)) {
                smartLink = (SmartObjectLinkResource) currentLayerResource;
                break;
            }
        }

        // When none exists, a new one is appended after the current layer resources.
        if (smartLink == null) {
            smartLink = new SmartObjectLinkResource();

            GenericList listResources = new GenericList();
            listResources.addRange(SystemArray.toList(this.getLayerResources()));
            listResources.addItem(smartLink);

            this.setLayerResources(
                    (LayerResource[]) listResources.toArray(new LayerResource[0]));
        }

        // Each call adds the object's link data, so linking the same object twice adds it twice.
        smartLink.addLink(smartObject.getLinkData());
    }

    private void offsetLayerContent(Layer layer, StreamReader delta) {
        synchronized (stateLock) {
            try {
                enterOperation(true);
                // Offset effect bounds
                LayerEffect effectSource = layer.getEffect();
                if (effectSource != null) {
                    StreamReader r = effectSource.getBounds();
                    // Moves the effect bounds by the negated left and top of the rectangle, the
                    // same shift applied to the layer edges.
                    r.offset(-delta.getLeft(), -delta.getTop());
                    effectSource.setBounds(r);
                }
            } finally {
                leaveOperation(true);
            }
        }
    }

    private void applyVectorPathsToLayer(Layer layer, StreamReader delta) {
        synchronized (stateLock) {
            try {
                enterOperation(true);
                // Iterates over a shallow copy of the resource array, so replacing the layer's
                // array during the loop does not affect iteration.
                LayerResource[] clone = (LayerResource[]) layer.getResources().clone();

                for (LayerResource layerResource : clone) {
                    if (TypeUtils.isInstanceOf(layerResource, VectorPathResource.class)) {
                        // Each VectorPathResource is processed by a PathRenderer built with the
                        // image's current, pre-resize size and then applied with the rectangle.
                        new PathRenderer(
                                (VectorPathResource) layerResource,
                                getWidth(), getHeight()).apply(delta);
                    }
                }
            } finally {
                leaveOperation(true);
            }
        }
    }

    private void applyVectorPathsToResources(StreamReader delta) {
        synchronized (stateLock) {
            try {
                enterOperation(true);

                // Same path handling as applyVectorPathsToLayer, applied to the image resources
                // instead of one layer.
                for (ImageResource imageResource : getResources()) {
                    if (TypeUtils.isInstanceOf(imageResource, VectorPathResource.class)) {
                        new PathRenderer(
                                (VectorPathResource) imageResource,
                                getWidth(), getHeight()).apply(delta);
                    }
                }
            } finally {
                leaveOperation(true);
            }
        }
    }

    private void applyTransformToFilter(Layer layer, StreamReader delta) {
        synchronized (stateLock) {
            try {
                enterOperation(true);

                SmartObjectLayer smartObjectLayer = TypeUtils.tryCast(layer,
                        SmartObjectLayer.class);
                // Only SmartObjectLayer instances carry a transform matrix; other layers return
                // here, and the finally block still leaves the operation.
                if (smartObjectLayer == null) {
                    return;
                }

                // The transform is centered on the image by integer division. For a 101 by 51
                // image the center is 50, 25.
                MatrixTransform transform = new MatrixTransform(getWidth() / 2,
                        getHeight() / 2);

                // Works on a copy of the matrix and writes the result back through the setter, so
                // the layer's array is changed only by setTransformMatrix.
                transform.setMatrix((double[]) smartObjectLayer.getTransformMatrix().clone());
                transform.apply(delta);

                smartObjectLayer.setTransformMatrix(transform.getMatrix());
            } finally {
                leaveOperation(true);
            }
        }
    }

    private int nextLayerIndex() {
        // An empty layer list yields 2. Otherwise the highest transform id plus one is returned,
        // for example ids 3 and 7 give 8.
        return (getLayerSnapshot().length > 0 ? getMaxLayerId() : 1) + 1;
    }

    private GenericList<Layer> prepareLayerList(Layer layer) {
        // Copies the current layers into a new list; the layer section is changed only later in
        // insertLayerAt.
        GenericList listLayers = new GenericList(
                SystemArray.toList(layerAndMaskInfo.getLayers()));

        // The PSD image should always consist of at least one layer, so a background layer
        // is created when the layer collection is empty
        if (layerAndMaskInfo.getLayers().length == 0) {
            // The current composite pixels over the full bounds are copied into a new "Background"
            // layer with id 1, so flat content survives the switch to layers.
            Layer backgroundLayer = createBackgroundLayer();

            Color[] pixels = loadPixels(this.getBoundsRectangle());

            backgroundLayer.savePixels(this.getBoundsRectangle(), pixels);

            backgroundLayer.setOwner(this);
            listLayers.addItem(backgroundLayer);

            // After a background layer exists, pixels come from the layers through a
            // PsdRenderSource instead of the old data source.
            this.assignDataSource(new PsdRenderSource(this));
        }

        // The new layer is attached after the background exists, so its id, taken from
        // nextLayerIndex, follows the existing ids.
        this.attachLayer(layer);

        return listLayers;
    }

    private void attachLayer(Layer layer) {
        // Smart objects are not given an owner or resources here; insertLayerAt links them through
        // the link resource instead.
        if (!TypeUtils.isInstanceOf(layer, SmartObject.class)) {
            layer.setOwner(this);
            initLayerResources(layer);
        }
    }

    protected final Layer createBackgroundLayer() {
        // The background always uses id 1 and the full image size.
        return createLayerWithBackgroundName(1);
    }

    private Layer createLayerWithBackgroundName(int layerId) {
        return createLayerCore(layerId, "Background", getWidth(), getHeight(), false);
    }

    protected final Layer createLayer(int layerId, String layerName, int width, int height) {
        return createLayerCore(layerId, layerName, width, height, false);
    }

    /**
     * Creates the layer.
     *
     * @param layerId The layer identifier.
     * @param layerName Name of the layer.
     * @param width The width.
     * @param height The height.
     * @return Layer.
     */
    private Layer createLayerCore(int layerId, String layerName, final int width, final int height,
            boolean isFullAlpha) {
        // Every layer helper creates a layer positioned at 0, 0 with the given size and
        // isFullAlpha false.
        return PropertySetter.createLayer(layerId, layerName,
                new StreamReader(0, 0, width, height), isFullAlpha);
    }

    private boolean isFlatImage() {
        // indexed or duotone images, or images without layers
        return header.getColorMode() == 2
                || header.getColorMode() == 8
                || this.getLayers().length == 0;
    }

    private int getMaxLayerId() {
        // Without a layer section or layer array the method returns 2, so nextLayerIndex then
        // gives 3 when the snapshot has layers.
        if (layerAndMaskInfo == null || layerAndMaskInfo.getLayers() == null) {
            return 2;
        }

        int result = 0;
        // Each layer contributes the id of its first TransformResource; layers without one are
        // ignored, and the result is 0 when none have an id.
        for (Layer layer : layerAndMaskInfo.getLayers()) {
            if (layer.getResources() != null) {
                for (LayerResource resource : layer.getResources()) {
                    if (TypeUtils.isInstanceOf(resource, TransformResource.class)) {
                        result = MathUtil.max(result, ((TransformResource) resource).getLayerId());
                        break;
                    }
                }
            }
        }

        return result;
    }

    private void setSize(int width, int height) {
        synchronized (stateLock) {
            try {
                enterOperation(true);
                // Writes the new size into the header, then installs a fresh PsdRenderSource so
                // rendering uses the new dimensions and current layers.
                header.setWidth(width);
                header.setHeight(height);

                setDataSource(new PsdRenderSource(this));
            } finally {
                leaveOperation(true);
            }
        }
    }

    private void initialize(PsdHeader psdHeader, ColorModeData colorData,
            ImageResources imageResources,
            LayerWriter layerAndMaskInfo,
            ImageDataSection imageData, int compression,
            LoadOptions2 loadOptions, boolean packedImage)
    {
        // All five sections are required; any null stops construction before a field is assigned.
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

        this.setHeader(psdHeader);

        this.colorData = colorData;
        this.imageResources = imageResources;
        this.layerAndMaskInfo = layerAndMaskInfo;
        // Load options reach the layer section before the layers are used below.
        this.layerAndMaskInfo.setLoadOptions(loadOptions);
        this.imageData = imageData;
        this.compression = compression;

        // A PsdDataProvider serves pixels during setup; it is replaced further down once image
        // data has loaded.
        setDataSource(new PsdDataProvider(this));

        this.setUseRawData(false);

        smartObjectProvider = ModuleContext.create(this);

        // Every loaded layer, group or not, gets this image as owner, and the first becomes the
        // active layer. setActiveLayer accepts it because ownership is set first.
        if (this.layerAndMaskInfo.getLayers().length > 0) {
            for (int i = 0; i < this.layerAndMaskInfo.getLayers().length; i++)
            {
                if (TypeUtils.isInstanceOf(this.layerAndMaskInfo.getLayers()[i], LayerGroup.class)) {
                    ((LayerGroup) this.layerAndMaskInfo.getLayers()[i]).setOwner(this);
                } else {
                    this.layerAndMaskInfo.getLayers()[i].setOwner(this);
                }
            }

            setActiveLayer(this.layerAndMaskInfo.getLayers()[0]);
        }

        if (this.imageResources != null && this.imageResources.getResources() != null) {
            MathUtil2[] psdTemp = { null };
            boolean hasPSDImageResources = this.imageResources.tryGetResource(psdTemp);
            MathUtil2 psdImageResources = psdTemp[0];
            // A stored resource stream that matches the header's color mode becomes one of the
            // three sources. The other slot gets a default source so that loadImageData receives
            // both kinds.
            if (hasPSDImageResources) {
                ByteStream byteStream = psdImageResources.getData();
                // CMYK image with matching resource data
                if (getHeader().getColorMode() == 4
                        && ImageTypeChecker.isCmykThumbnail(byteStream)) {
                    this.secondarySource = new StreamSource(byteStream);
                    this.primarySource = ImageSourceFactory.createDefaultRgbSource();
                }
                // RGB image with matching resource data
                else if (getHeader().getColorMode() == 3
                        && ImageTypeChecker.isRgbThumbnail(byteStream)) {
                    this.primarySource = new StreamSource(byteStream);
                    this.secondarySource = ImageSourceFactory.createDefaultCmykSource();
                }
                // Grayscale image with matching resource data
                else if (getHeader().getColorMode() == 1
                        && ImageTypeChecker.isGrayscaleThumbnail(byteStream)) {
                    this.tertiarySource = new StreamSource(byteStream);
                    this.primarySource = ImageSourceFactory.createDefaultRgbSource();
                }
            }

            // read XMP data from the image resources, if present
            DocumentPart[] docPartTemp = { null };
            boolean hasXmpData = this.imageResources.tryGetResource(docPartTemp);
            DocumentPart docPart = docPartTemp[0];
            if (hasXmpData) {
                xmpData = docPart.getXmpData();
            }
        }

        // Loads pixel data from the chosen sources; the returned task may be null, and then the
        // PsdDataProvider remains the data source.
        LayerRenderTask task = this.imageData.loadImageData(this.secondarySource,
                this.primarySource, loadOptions);

        this.setRawDataMode(false);

        // Raw data mode is reset to false and then taken from LoadOptions only when the options
        // are of that type.
        if (loadOptions != null && TypeUtils.isInstanceOf(loadOptions, LoadOptions.class)) {
            this.setRawDataMode(((LoadOptions) loadOptions).isRawDataMode());
        }

        // Packed images and raw mode render straight from the loaded task; otherwise a
        // PsdRenderSource composes pixels from the layers.
        if (packedImage || this.isRawDataMode()) {
            if (task != null) {
                this.setDataSource(task);
            }
        } else {
            if (task != null) {
                this.setDataSource(new PsdRenderSource(this));
            }
        }

        this.pathInfo = QrCodeLocator.create(this,
                this.getLayerAndMaskInfo().getGlobalInfo());
        // The header gets its resolution through a callback that reads this image's public
        // resolution field at call time.
        this.getHeader().setResolutionSource(new ResolutionSource() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(this) + "Aspose.PSD.FileFormats.Psd.PsdImage.GetResolution()";
            }

            @Override
            public double getResolution() {
                return PsdImage.this.getResolution();
            }
        });
    }

    private void initializeNew(int width, int height, ColorPalette palette, short colorMode, short bitsPerChannel,
            short channelCount, int compression, short imageCompressionMethod)
    {
        synchronized (getSyncRoot5()) {
            // A palette is required for color modes 2 and 8 because their color table comes from
            // it.
            if ((colorMode == 2
                    || colorMode == 8)
                    && palette == null) {
                throw new PsdException(
                        "Cannot create a new indexed or duotone PSD image while palette is not specified.");
            }

            ColorPalette p = palette;

            setHeader(new PsdHeader());

            this.getHeader().setBitsPerChannel(bitsPerChannel);
            this.getHeader().setChannelCount(channelCount);
            this.getHeader().setColorMode(colorMode);
            this.getHeader().setHeight(height);
            this.getHeader().setWidth(width);
            // Defaults are filled in after the size, mode, depth and channel count are set.
            this.getHeader().initializeDefaults();

            setDataSource(new PsdDataProvider(this));

            this.colorData = new ColorModeData();
            // indexed and duotone images keep their palette in the color mode data
            if (colorMode == 2 || colorMode == 8) {
                final IndexedPalette eightBitPalette = PaletteResolver.toIndexedPalette(palette);
                this.colorData.setData(eightBitPalette.getRawEntries());
                p = eightBitPalette;
            }

            // default image resources
            this.imageResources = new ImageResources();
            // Builds the default resources from the palette, which may be null, and the resource
            // compression.
            this.imageResources.setResources(PaletteResolver
                    .buildResources(this.imageResources.getResources(), p, compression)
                    .toArray(new ImageResource[0]));

            // A new image starts with an empty layer section; the first addLayer then creates a
            // background layer from the composite pixels.
            this.layerAndMaskInfo = new LayerWriter();
            this.imageData = new ImageDataSection();
            this.imageData.setCompressionMethod(imageCompressionMethod);

            this.compression = compression;
        }
    }

    private void setPaletteInternal(ColorPalette palette) {
        IndexedPalette p = null;

        // A null palette clears the color table but leaves compactPalette at its previous value.
        if (palette != null) {
            p = PaletteResolver.toIndexedPalette(palette);
            this.compactPalette = palette.isCompactPalette();
        }

        // Resources are rebuilt from the current list with the indexed palette and stored before
        // the color data changes.
        GenericList resources = PaletteResolver
                .buildResources(this.imageResources.getResources(), p, this.compression);

        byte[] colorTable = (p == null) ? new byte[0] : p.getRawEntries();

        this.imageResources.setResources(
                (ImageResource[]) resources.toArray(new ImageResource[0]));

        this.colorData.setData(colorTable);
    }

    private void initLayerResources(Layer layer) {
        TransformResource transform[] = { null };
        // A layer without a transform resource gets one with id -1, which the next step replaces.
        boolean hasTransform = layer.tryGetResource(TransformResource.class, transform);
        if (hasTransform == false) {
            GenericList resources;
            if (layer.getResources() != null) {
                resources = new GenericList(SystemArray.toList(layer.getResources()));
            } else {
                resources = new GenericList();
            }

            transform[0] = ResourceFactory.createTransformResource(-1);
            resources.addItem(transform[0]);

            layer.setResources((LayerResource[]) resources.toArray(new LayerResource[0]));
        }

        // Any id of zero or less is replaced by the next free id, for example 8 when the highest
        // existing id is 7.
        if (transform[0].getLayerId() <= 0) {
            transform[0].setLayerId(this.nextLayerIndex());
        }

        LayerNameResource layerName[] = { null };
        boolean hasLayerName = layer.tryGetResource(LayerNameResource.class, layerName);
        String name;
        // Only a present but empty layer name is filled in, with "Layer " plus the id; a layer
        // without a name resource gets none.
        if (hasLayerName && StringFormatter.isNullOrEmpty(layerName[0].getLayerName())) {
            if (transform[0].getLayerId() <= 0) {
                name = "New layer";
            } else {
                name = StringFormatter
                        .concat(new String[] { "Layer ", NumberFormatter.toString(transform[0].getLayerId()) });
            }

            layerName[0].setLayerName(name);
        }

        FillLayer imageSolidColor;
        // Fill layers need a document settings resource at image level before their update runs.
        if ((imageSolidColor = (TypeUtils.tryCast(layer, FillLayer.class))) != null) {
            ensureLayerResource();

            imageSolidColor.update();
        }

        // A layer with bit depth 0 takes the image's bits per channel.
        if (layer.getHeader().getBitsPerChannel() == 0) {
            layer.getHeader().setBitsPerChannel(this.getHeader().getBitsPerChannel());
        }
    }

    private void ensureLayerResource() {
        synchronized (this.stateLock) {
            LayerResource[] appendedResources = this.getLayerResources();
            // A null resource array is treated as empty, so the settings resource becomes the only
            // entry.
            if (appendedResources == null) {
                appendedResources = new LayerResource[0];
            }

            // Stops at the first DocumentSettingsResource, so repeated calls never add a second
            // one.
            for (int i = 0; i < appendedResources.length; i++) {
                if (TypeUtils.tryCast(appendedResources[i], DocumentSettingsResource.class) != null) {
                    return;
                }
            }

            DocumentSettingsResource dataResource = new DocumentSettingsResource();
            // The settings are initialized from the current image header.
            dataResource.initialize(this.getHeader());

            // Copies the existing entries and puts the new resource last.
            LayerResource[] newAppendedResources = new LayerResource[appendedResources.length + 1];
            for (int i = 0; i < newAppendedResources.length; i++) {
                if (i < appendedResources.length) {
                    newAppendedResources[i] = appendedResources[i];
                } else {
                    newAppendedResources[i] = dataResource;
                }
            }

            this.setLayerResources(newAppendedResources);
        }
    }

    /**
     * Gets a value indicating whether this <see cref="PsdImage"/> is in raw data mode.
     *
     */
    public boolean isRawDataMode() {
        return rawDataMode;
    }

    /**
     * Sets a value indicating whether to use raw data mode.
     *
     */
    public void setRawDataMode(boolean value) {
        rawDataMode = value;
    }

    /**
     * Gets the lock object.
     *
     */
    public Object getLockObject() {
        // The same monitor as stateLock, so getVerticalResolution, getHorizontalResolution and
        // getPrimarySource lock like the other accessors.
        return this.stateLock;
    }

    /**
     * Gets the resolution
     *
     */
    private double getResolution() {
        // Backs the resolution source that initialize installs on the header.
        return resolution;
    }

    /**
     * Gets the resolution resource, adding a new one when missing.
     *
     */
    private Rgb4BitPaletteConverter getResolutionResource() {
        Rgb4BitPaletteConverter[] resTemp = { null };
        // Returns the existing resolution resource; callers change it in place.
        if (imageResources.tryGetResource(resTemp)) {
            Rgb4BitPaletteConverter res = resTemp[0];
            return res;
        }

        // A missing resource is created, appended to the image resources and returned, so later
        // reads find it.
        Rgb4BitPaletteConverter res = new Rgb4BitPaletteConverter();
        if (this.getResources() == null) {
            this.setResources(new ImageResource[] { res });
        } else {
            final GenericList resources = new GenericList(SystemArray.toList(this.getResources()));
            resources.addItem(res);
            this.setResources(
                    (ImageResource[]) resources
                            .toArray(new ImageResource[0]));
        }

        return res;
    }
}
