/*
 * Models one layer record of a PsdImage: its edges, colour channels, blending bytes, mask, extra
 * layer info and a list of resource blocks, plus pixel operations from the raster base class. Most
 * accessors lock syncRoot. Fill opacity, display name, timestamp, index and effects live in
 * resource blocks, which are created on first write and found by exact runtime type. computeLength
 * and getExtraDataLength must count the same bytes that writeTo emits, including the 4-byte
 * padding of the name and of each resource. Replacing resources through setResources, addResource
 * or removeResource rebinds the effects tracker to the container's layer info when the layer has a
 * container.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ReferencePointResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.LayerNameResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.PixelPipeline;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.PixelSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DrawingUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.CompositeSource;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageGraphics;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DescriptorRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ExportOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RasterImage3;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.rendering.ImageRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.raster.RasterBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.PsdImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.LayerInitializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.FillNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.EncodingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects.EffectCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects.ChangeEvent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ValueDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.TimestampResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.SectionTypeResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.LayerEffects;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.LayerInfoResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.OpacityResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ShortValueResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ResourceGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compositing.sources.SelfLayerSource;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Extends RasterImage3, so a layer can be drawn into, rendered and saved like a standalone raster;
 * duplicate goes through cloneObject.
 */
public class PsdLayer extends RasterImage3 implements Cloneable {
    /**
     * Format version
     */
    private static final int FORMAT_VERSION = 1;

    /**
     * Length of the fixed part of the layer record
     */
    public static final int BASE_HEADER_LENGTH = 34;

    /**
     * Blend mode signature
     */
    public static final int SIGNATURE = 0x3842494D; // "8BIM"

    /**
     * Same text as the literal prefix that getDisplayName puts before a group's stored name and
     * that setDisplayName strips off again.
     */
    private static final String LAYER_GROUP_PREFIX = "Layer group: ";

    ///<summary>
    ///PSD header
    ///</summary>
    private FillNode header;

    ///<summary>
    ///Palette to load pixels
    ///</summary>
    private Palette loader;

    /// <summary>
    /// Save / load operation synchronizer
    /// </summary>
    private final Object lockObject = new Object();

    ///<summary>
    ///Identifier for correct equalities
    ///</summary>
    private final String uid = ByteFormatter.createId().toString();

    /**
     * When set, the next getOrCreateTracker call rebinds the existing tracker to the current
     * effects resource; the flag is cleared only once an effects resource is found.
     */
    private boolean needsRefresh = false;

    /**
     * Layer top
     */
    private int top;

    /**
     * Layer left
     */
    private int left;

    /**
     * Layer bottom
     */
    private int bottom;

    /**
     * Layer right
     */
    private int right;

    /**
     * Width and height the channel arrays were last laid out for; resizeChannels compares it to
     * getSize() to decide whether the byte arrays must be laid out again.
     */
    private Size2 size = new Size2();

    /**
     * Channels
     */
    private ChannelData[] channels;

    /**
     * Layer resources
     */
    private ResourceBlock[] resources;

    /**
     * Plain name that writeTo writes as a Pascal string; getDisplayName returns it only when the
     * layer has no name resource.
     */
    private String name = StringHelper.empty;

    /**
     * Blend mode key
     */
    private long stamp = 0x6E6F726D; // "norm"

    /**
     * Opacity
     */
    private byte opacity;

    /**
     * Clipping
     */
    private byte clipping;

    /**
     * Flags
     */
    private byte flags;

    /**
     * Blend flags
     */
    private byte blendFlags;

    /**
     * When set, its data size is counted in getExtraDataLength and it writes itself in writeTo;
     * otherwise 4 zero bytes take its place. setApplyMask validates before storing it, setMask
     * does not.
     */
    private ImageHeader mask;
    /**
     * Extra layer info written right after the mask, or 4 zero bytes when null; its data size is
     * part of the extra length.
     */
    private AdditionalLayerInfo layerInfo;
    /**
     * Supplies bits per pixel and the format version used by saveData; disposed and cleared in
     * releaseManagedResources.
     */
    private ImageRenderer renderer;

    /**
     * Built lazily by getOrCreateTracker and bound to this layer's effects resource and to the
     * container's layer-info resource.
     */
    private EffectCollection changeTracker;

    /// <summary>
    /// Initializes new empty instance of the <see cref="PsdLayer"/> class.
    /// </summary>
    public PsdLayer() {
        // Starts from a version 3 header with no palette; the colour arrays are empty, so the
        // generated alpha channel is empty too.
        this(createEmptyHeader(), null, null);
        setOpacity((byte) 255);
        // Channels must exist before commitChannelData, because that method iterates the channels
        // array and a null array would throw.
        setChannels(createChannels(new byte[0], new byte[0], new byte[0]));
        commitChannelData();
        // Resets the remembered layout size to a fresh Size2, which resizeChannels compares
        // against.
        size = new Size2();
    }

    public PsdLayer(ImageSource image) {
        // Keeps the source image open, so the caller still has to dispose it.
        this(image, false);
    }

    /**
     * Copies every pixel of the source into a new layer: LayerInitializer receives the source
     * bounds, the remembered size is taken from them, and a pipeline draws from the image into a
     * PixelSource over this layer. With disposeSafe set, the finally block disposes the source
     * even when drawing throws.
     */
    public PsdLayer(ImageSource image, boolean disposeSafe) {
        this(createEmptyHeaderForDataStream(), image.getPalette(), null);
        try {
            LayerInitializer.initialize(this, StringHelper.empty, image.getBounds().Clone());
            // Recording the size here makes the first getChannels call compare against the same
            // dimensions, so freshly initialized channels are not laid out again.
            image.getBounds().getSize().CloneTo(this.size);
            final PixelSource rasterSource = new PixelSource(this);
            final PixelPipeline pipeline = new PixelPipeline(image, rasterSource);
            DrawingUtils.draw(image.getBounds().Clone(), pipeline);
        } finally {
            if (disposeSafe) {
                image.dispose();
            }
        }
    }

    public PsdLayer(com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream dataStream) {
        // Passes true, so the image decoded from the stream is disposed once its pixels have been
        // copied into the layer.
        this(load(dataStream), true);
    }

    /**
     * Builds an opaque RGB layer from three planar byte arrays laid out row by row over the
     * bounds; createChannels adds an alpha channel filled with 255.
     */
    public PsdLayer(Rectangle2 bounds, byte[] redChannel, byte[] greenChannel, byte[] blueChannel, String name) {
        this(createEmptyHeaderForLayer(), null, null);
        if (redChannel == null || greenChannel == null || blueChannel == null) {
            throw new ImageFormatException("Byte arrays can not be empty");
        }
        // Each array needs one byte per pixel: bounds 4 wide and 3 high require exactly 12 bytes
        // in each of red, green and blue.
        if (bounds.getWidth() * bounds.getHeight() != redChannel.length || bounds.getWidth() * bounds.getHeight() != greenChannel.length || bounds.getWidth() * bounds.getHeight() != blueChannel.length) {
            throw new ImageFormatException("Byte arrays length must equal bounds dimensions (bounds.Width * bounds.Height)");
        }

        // The edges are assigned directly, so the setter side effects (modified flag,
        // reference-point sync) do not run here.
        this.top = bounds.getTop();
        this.bottom = bounds.getBottom();
        this.left = bounds.getLeft();
        this.right = bounds.getRight();
        this.setChannels(createChannels(redChannel, greenChannel, blueChannel));
        // Records the current size so that the first getChannels call keeps the arrays just
        // created.
        this.getSize().CloneTo(this.size);
        this.setClipping((byte) 0);
        // setName rejects null and validates the Pascal string, so a bad name throws after the
        // channels have already been set.
        this.setName(name);
        this.setOpacity((byte) 255);
        this.commitChannelData();
    }

    ///<summary>
    ///Initializes a new instance with the specified header and palette.
    ///</summary>
    public PsdLayer(FillNode image, Palette loader) {
        this(image, loader, null);
    }

    /**
     * Every constructor ends here: it wires a RasterImageLoader over the header and palette, and a
     * LayerTransformer that gets the optional group index.
     */
    private PsdLayer(FillNode image, Palette loader, LayerGroupIndex layerGroupIndex) {
        this.header = image;
        this.loader = loader;
        setDataLoader(new RasterImageLoader(this, loader, image));
        setLayerTransformer(new LayerTransformer(this, layerGroupIndex));
    }

    ///<summary>
    ///Gets resources.
    ///</summary>
    ///<value></value>
    public final ResourceBlock[] getResources() {
        // Returns the field itself, not a copy; changes should go through setResources,
        // addResource or removeResource so that the hook and the layer-info rebinding run.
        synchronized (syncRoot) {
            return this.resources;
        }
    }

    ///<summary>
    ///Sets resources.
    ///</summary>
    ///<value>The resources.</value>
    public final void setResources(ResourceBlock[] value) {
        synchronized (syncRoot) {
            this.resources = value;
            // The hook runs before the container check, so it fires for a detached layer too.
            this.onResourcesChanged();
            // A detached layer has no layer-info resource to look up, so rebinding the effects
            // tracker is skipped.
            if ((getContainer()) == null) {
                return;
            }
            // attachLayerInfo returns at once when the layer has no effects resource.
            attachLayerInfo(findLayerInfoResource());
        }
    }

    /**
     * Alpha is recognised by channel id -1, the id createChannels gives its alpha channel; a null
     * channel array counts as no alpha.
     */
    @Override
    public boolean hasAlpha() {
        synchronized (syncRoot) {
            if ((this.channels) == null) {
                return false;
            }

            for (ChannelData channel : this.channels) {
                if (channel.getChannelId() == -1) {
                    return true;
                }
            }

            return false;
        }
    }

    public final String getName() {
        synchronized (syncRoot) {
            return this.name;
        }
    }

    /**
     * Only the plain field changes; a name resource, when present, keeps its own text and still
     * wins in getDisplayName.
     */
    public final void setName(String value) {
        synchronized (syncRoot) {
            if ((value) == null) {
                throw new ArgumentNullException("value");
            }
            StreamStringHelper.validatePascalString(value);
            this.name = value;
        }
    }

    ///<summary>
    /// Gets the layer effects (lazy-loaded).
    ///</summary>
    ///<returns></returns>
    public final EffectCollection getOrCreateTracker() {
        // On the first call an enabled effects resource is created if none exists and added
        // through addResource, which replaces the resource array and may rebind layer info. The
        // tracker is then bound to the effects resource and to the container's layer-info
        // resource, which is null for a detached layer.
        if ((this.changeTracker) == null) {
            LayerEffects layerEffects = this.getEffectsResource();
            if ((layerEffects) == null) {
                layerEffects = LayerEffects.create();
                layerEffects.setEnabled(true);
                this.addResource(layerEffects);
            }
            changeTracker = EffectCollection.create(layerEffects, findLayerInfoResource());
            // The listener holds the layer weakly, so the tracker's listener list does not keep
            // the layer reachable; each change event swaps the container's layer-info resource for
            // the sender.
            changeTracker.changed.add(new WeakOwnerListener(this));
        } else if (this.needsRefresh) {
            final LayerEffects layerEffects = this.getEffectsResource();
            if ((layerEffects) != null) {
                this.changeTracker.setResource(layerEffects, findLayerInfoResource());
                this.needsRefresh = false;
            }
        }
        return this.changeTracker;
    }

    // Human readable layer name
    public final String getDisplayName() {
        synchronized (syncRoot) {
            LayerNameResource nameResource = null;

            nameResource = this.getNameResource();

            // A name resource, when present, takes precedence over the plain name field.
            if ((nameResource) != null) {
                // Group layers get special text: a divider whose count is 3 shows a fixed
                // end-of-group label, and any other group shows its stored name after the group
                // prefix, for example "Layer group: Trees".
                boolean isLayerGroup = (ValueConverter.isInstanceOf(this, LayerGroup.class));
                String nameText = nameResource.getName();

                if (isLayerGroup) {
                    final ValueDescriptor descWrapper = this.getSectionDividerResource();
                    if ((descWrapper) != null && descWrapper.getCount() == 3) {
                        nameText = "<End of layer group> (Service PSD layer)";
                    } else {
                        nameText = StringHelper.concatAll("Layer group: ", nameResource.getName());
                    }
                }

                // strip a trailing null character
                if (nameText.length() > 2 && StringHelper.equalsNullSafe(StringHelper.substring(nameText, nameText.length() - 2, 2), "\0")) {
                    nameText = StringHelper.substring(nameText, 0, nameText.length() - 1);
                }
                return nameText;
            }
            // With no name resource, the field set by setName or assignName is returned as is.
            return this.name;
        }
    }

    /**
     * Undoes the display decoration of getDisplayName, so text read back with the group prefix can
     * be written again without the prefix doubling: "Layer group: Trees" stores "Trees".
     */
    public final void setDisplayName(String value) {
        if ((value) == null) {
            throw new ArgumentNullException("value");
        }
        synchronized (syncRoot) {
            StreamStringHelper.validatePascalString(value);
            LayerNameResource nameResource = null;
            nameResource = this.getNameResource();
            // Without a name resource only the field changes; no resource is created.
            if ((nameResource) == null) {
                this.name = value;
                return;
            }
            if (ValueConverter.isInstanceOf(this, LayerGroup.class)) {
                ValueDescriptor descWrapper = this.getSectionDividerResource();
                // For the end-of-group divider the fixed label replaces whatever text the caller
                // passed.
                if ((descWrapper) != null && (descWrapper.getCount() == 3)) {
                    value = "<End of layer group> (Service PSD layer)";
                } else if (StringHelper.startsWith(value, "Layer group: ")) {
                    value = StringHelper.substringFrom(value, 0 + "Layer group: ".length());
                }
            }
            nameResource.setName(value);
            // The resource and the field are both updated, so getName and getDisplayName agree
            // afterwards.
            this.name = value;
        }
    }

    ///<summary>
    ///Gets effective fill opacity of .psd layer.
    ///</summary>
    ///<value></value>
    public final int getFillOpacity() {
        synchronized (syncRoot) {
            final OpacityResource fillResource = (OpacityResource) (getFillResource());
            // Turns the stored byte 0..255 into a percentage: a byte of 51 gives 51/255*100 = 20.
            // With no fill resource the layer counts as fully filled, 100.
            return ((fillResource) == null) ? 100 : TypeConverter.toInt32(((fillResource.getOpacity() & 0xFF) / (double) 0xFF) * 100);
        }
    }

    ///<summary>
    ///Sets effective fill opacity of .psd layer.
    ///</summary>
    ///<value></value>
    public final void setFillOpacity(int value) {
        synchronized (syncRoot) {
            if (value < 0 || value > 100) {
                throw new ImagingException("Fill opacity can be only in the range from 0 to 100");
            }
            OpacityResource fillResource = (OpacityResource) (getFillResource());
            // A missing resource already reads as 100, so setting 100 needs no new resource.
            if ((fillResource) == null) {
                if (value == 100) {
                    return;
                }
                fillResource = new OpacityResource();
                this.addResource(fillResource);
            }
            // Percent to byte: 20 gives 0.2*255 = 51.
            fillResource.setOpacity(ValueConverter.doubleToByteMasked((value / (double) 100) * 0xFF));
            // A full fill is stored as the absence of the resource, which is the getter's default
            // of 100.
            if (((fillResource.getOpacity() & 0xFF) == 0xFF)) {
                this.removeResource(fillResource);
            }
        }
    }

    /// <summary>
    /// Gets timestamp (<see cref="TimestampResource.Value" /> proxy)
    /// </summary>
    public final DateTimeValue getTimestamp() {
        // Without a timestamp resource a fixed default DateTimeValue is returned, never null.
        final TimestampResource timestampRes = getTimestampResource();
        if ((timestampRes) != null) {
            return timestampRes.getValue();
        }
        return new DateTimeValue(1970, 1, 1, 0, 0, 0, 1L);
    }

    /// <summary>
    /// Sets timestamp (<see cref="TimestampResource.Value" /> proxy)
    /// </summary>
    public final void setTimestamp(DateTimeValue value) {
        // A layer with no resource array ignores the call instead of creating one.
        if ((this.resources) == null) {
            return;
        }
        TimestampResource stamp = getTimestampResource();
        // A missing resource is created and appended through addResource; the value is assigned to
        // it either way.
        if ((stamp) == null) {
            stamp = new TimestampResource();
            stamp.setValue(value);
            this.addResource(stamp);
        }
        stamp.setValue(value);
    }

    ///<summary>
    ///Gets the index of the layer
    ///</summary>
    public final short getLayerIndex() {
        final ShortValueResource idres = getLayerIdResource();
        // 0 when the layer has no id resource.
        return ((idres) == null) ? 0 : idres.getValue();
    }

    ///<summary>
    ///Sets the index of the layer
    ///</summary>
    public final void setLayerIndex(short value) {
        // As with the timestamp, a null resource array makes the call a no-op.
        if ((this.resources) == null) {
            return;
        }

        ShortValueResource idres = getLayerIdResource();
        if ((idres) == null) {
            idres = new ShortValueResource();
            this.addResource(idres);
        }
        idres.setValue(value);
    }

    ///<summary>
    ///Gets the top.
    ///</summary>
    ///<value>The top.</value>
    public final int getTop() {
        synchronized (syncRoot) {
            return this.top;
        }
    }

    ///<summary>
    ///Sets the top.
    ///</summary>
    ///<value>The top.</value>
    public final void setTop(int value) {
        // Moving the top or left edge also syncs the reference-point resource through markChanged;
        // the height changes with it, since height is bottom - top.
        synchronized (syncRoot) {
            this.top = value;
            setModified(true);
            markChanged();
        }
    }

    ///<summary>
    ///Gets the left.
    ///</summary>
    ///<value>The left.</value>
    public final int getLeft() {
        synchronized (syncRoot) {
            return this.left;
        }
    }

    ///<summary>
    ///Sets the left.
    ///</summary>
    ///<value>The left.</value>
    public final void setLeft(int value) {
        synchronized (syncRoot) {
            this.left = value;
            setModified(true);
            markChanged();
        }
    }

    ///<summary>
    ///Gets the bottom.
    ///</summary>
    ///<value>The bottom.</value>
    public final int getBottom() {
        synchronized (syncRoot) {
            return this.bottom;
        }
    }

    ///<summary>
    ///Sets the bottom.
    ///</summary>
    ///<value>The bottom.</value>
    public final void setBottom(int value) {
        // Only the modified flag is set here: the reference point follows left and top, so moving
        // the bottom or right edge does not touch it.
        synchronized (syncRoot) {
            this.bottom = value;
            setModified(true);
        }
    }

    ///<summary>
    ///Gets the right.
    ///</summary>
    ///<value>The right.</value>
    public final int getRight() {
        synchronized (syncRoot) {
            return this.right;
        }
    }

    ///<summary>
    ///Sets the right.
    ///</summary>
    ///<value>The right.</value>
    public final void setRight(int value) {
        synchronized (syncRoot) {
            this.right = value;
            setModified(true);
        }
    }

    ///<summary>
    ///Gets the count of the channels.
    ///</summary>
    ///<value>The count channels.</value>
    public final int getChannelCount() {
        synchronized (syncRoot) {
            // Masked to 16 bits, the size that writeTo uses when it writes the count.
            return ((getChannels()) == null) ? 0 : getChannels().length & 0xFFFF;
        }
    }

    ///<summary>
    ///Gets the channels.
    ///</summary>
    ///<value>The channels.</value>
    public final ChannelData[] getChannels() {
        synchronized (syncRoot) {
            // Each read first lays the channel arrays out again if the layer size changed since
            // the last layout, so callers see arrays sized width*height.
            this.resizeChannels();
            return this.channels;
        }
    }

    ///<summary>
    ///Sets the channels.
    ///</summary>
    ///<value>The channels.</value>
    public final void setChannels(ChannelData[] value) {
        synchronized (syncRoot) {
            // The array is replaced without committing its data; the constructors call
            // commitChannelData afterwards.
            this.channels = value;
            this.setModified(true);
        }
    }

    ///<summary>
    ///Gets the signature.
    ///</summary>
    ///<value>The signature.</value>
    public final int getSignature() {
        synchronized (syncRoot) {
            return SIGNATURE;
        }
    }

    ///<summary>
    ///Gets the stamp.
    ///</summary>
    ///<value>The stamp.</value>
    public long getStamp() {
        // Blend mode key that writeTo writes and mergeWith passes to LayerCompositor.
        synchronized (syncRoot) {
            return this.stamp;
        }
    }

    ///<summary>
    ///Sets the stamp.
    ///</summary>
    ///<value>The stamp.</value>
    public void setStamp(long value) {
        synchronized (syncRoot) {
            this.stamp = value;
        }
    }

    ///<summary>
    ///Gets the opacity.
    ///</summary>
    ///<value>The opacity.</value>
    public final byte getOpacity() {
        synchronized (syncRoot) {
            return this.opacity;
        }
    }

    ///<summary>
    ///Sets the opacity.
    ///</summary>
    ///<value>The opacity.</value>
    public final void setOpacity(byte value) {
        synchronized (syncRoot) {
            // Raw 0..255 byte; getEffectiveOpacity combines it with the fill opacity.
            this.opacity = value;
        }
    }

    ///<summary>
    ///Gets the clipping.
    ///</summary>
    ///<value>The clipping.</value>
    public final byte getClipping() {
        synchronized (syncRoot) {
            return this.clipping;
        }
    }

    ///<summary>
    ///Sets the clipping.
    ///</summary>
    ///<value>The clipping.</value>
    public final void setClipping(byte value) {
        synchronized (syncRoot) {
            this.clipping = value;
        }
    }

    ///<summary>
    ///Gets the flags.
    ///</summary>
    ///<value>The flags.</value>
    public final byte getFlags() {
        synchronized (syncRoot) {
            return this.flags;
        }
    }

    ///<summary>
    ///Sets the flags.
    ///</summary>
    ///<value>The flags.</value>
    public final void setFlags(byte value) {
        synchronized (syncRoot) {
            // The bit with value 2 is the hidden bit read by isVisible; setSectionDividerType
            // adjusts the bits with values 8 and 1.
            this.flags = value;
        }
    }

    ///<summary>
    ///Gets the blend flags.
    ///</summary>
    ///<value>The blend flags.</value>
    public final byte getBlendFlags() {
        synchronized (syncRoot) {
            return this.blendFlags;
        }
    }

    ///<summary>
    ///Sets the blend flags.
    ///</summary>
    ///<value>The blend flags.</value>
    public final void setBlendFlags(byte value) {
        synchronized (syncRoot) {
            this.blendFlags = value;
        }
    }

    ///<summary>
    ///Gets the length.
    ///</summary>
    ///<returns></returns>
    public final int computeLength() {
        synchronized (syncRoot) {
            // Total record length: each channel adds its data length plus 6, and 4 more when the
            // header version is 2; then BASE_HEADER_LENGTH and the extra-data length are added.
            // Two channels of 100 bytes under a version 1 header give 212 + 34 + extra.
            int result = 0;

            if ((getChannelCount() & 0xFFFF) > 0) {
                for (ChannelData channel : this.channels) {
                    result += channel.getLength() + 6;
                    if (this.header.getVersion() == 2) {
                        result += 4;
                    }
                }
            }

            // Effects resources are refreshed before measuring, so getExtraDataLength counts their
            // updated lengths.
            this.flushPendingState();
            return result + BASE_HEADER_LENGTH + this.getExtraDataLength();
        }
    }

    ///<summary>
    ///Gets the length of the extra data.
    ///</summary>
    ///<returns></returns>
    public final int getExtraDataLength() {
        synchronized (syncRoot) {
            // A base of 9 bytes, plus the mask and layer-info sizes when present, the padded name,
            // and each resource with its header and padding, matching the order writeTo follows.
            int extraDataLength = 1 + 8;
            if ((getMask()) != null) {
                extraDataLength += getMask().getDataSize();
            }

            if ((getLayerInfo()) != null) {
                extraDataLength += getLayerInfo().getDataSize();
            }

            if ((getName()) != null) {
                int length = EncodingFactory.getEncoding("us-ascii").getByteCount(getName());

                // Name bytes plus the one-byte length prefix are padded to a multiple of 4: a
                // 4-character name gives 5, so 3 padding bytes are added and 7 is counted (the
                // prefix byte is part of the base 9); a 3-character name gives 4 and needs no
                // padding.
                if (((length + 1) % 4) != 0) {
                    length += 4 - ((length + 1) % 4);
                }
                extraDataLength += length;
            }

            if ((getResources()) != null) {
                for (ResourceBlock resource : getResources()) {
                    // The resource header size depends on the document header version. A resource
                    // of length 10 adds 2 padding bytes, the same padding writeTo writes after
                    // that block.
                    extraDataLength += resource.getLength() + resource.getHeaderSize(this.header.getVersion());
                    if ((resource.getLength() % 4) != 0) {
                        extraDataLength += (4 - (resource.getLength() % 4));
                    }
                }
            }
            return extraDataLength;
        }
    }

    public final ImageHeader getMask() {
        synchronized (syncRoot) {
            return this.mask;
        }
    }

    public final void setMask(ImageHeader value) {
        synchronized (syncRoot) {
            this.mask = value;
        }
    }

    public final AdditionalLayerInfo getLayerInfo() {
        synchronized (syncRoot) {
            return this.layerInfo;
        }
    }

    public final void setLayerInfo(AdditionalLayerInfo value) {
        synchronized (syncRoot) {
            this.layerInfo = value;
        }
    }

    @Override
    public int getBitsPerPixel() {
        synchronized (syncRoot) {
            // A disposed layer throws before the renderer is reached.
            verifyNotDisposed();
            return getRenderer().getBitsPerPixel();
        }
    }

    ///<summary>
    ///Gets the height.
    ///</summary>
    ///<value>The height.</value>
    @Override
    public int getHeight() {
        synchronized (syncRoot) {
            // Example: top 10 and bottom 40 give a height of 30.
            return this.bottom - this.top;
        }
    }

    ///<summary>
    ///Gets the width.
    ///</summary>
    ///<value>The width.</value>
    @Override
    public int getWidth() {
        synchronized (syncRoot) {
            return this.right - this.left;
        }
    }

    ///<summary>
    ///Gets the renderer.
    ///</summary>
    ///<value></value>
    public final ImageRenderer getRenderer() {
        synchronized (syncRoot) {
            return this.renderer;
        }
    }

    ///<summary>
    ///Gets or sets the value indicating whether this <see cref="PsdLayer"/> is the visible layer.
    ///</summary>
    ///<value>
    ///  <c>true</c> if visible; otherwise, <c>false</c>.
    ///</value>
    public final boolean isVisible() {
        synchronized (syncRoot) {
            // A set bit with value 2 means hidden: flags 0x0A is hidden, 0x08 is visible.
            return (flags & 0xFF & 2) == 0;
        }
    }

    public final void setVisible(boolean value) {
        synchronized (syncRoot) {
            final int bitFlag = 2; // 10
            if (!value) {
                flags |= (byte) (bitFlag & 0xFF);
            } else {
                // Clearing keeps the other bits: hidden flags 0x0A become 0x08 when the layer is
                // made visible.
                flags = (byte) (flags & 0xFF & ~(byte) (bitFlag & 0xFF));
            }
        }
    }

    // Indicates effective visibility, taking the enclosing groups into account
    public final boolean isEffectivelyVisible() {
        // A hidden layer returns false at once. A visible layer with a divider descriptor of count
        // 3 returns true without looking at groups. Otherwise every enclosing group from
        // getGroupedLayers must be visible too.
        final ValueDescriptor[] svcBox = new ValueDescriptor[]{null};
        if (!(isVisible() && (!tryGetResource(ValueDescriptor.class, svcBox) || svcBox[0].getCount() != 3))) {
            return isVisible();
        }
        Iterator iterator = getGroupedLayers().iterator();
        try {
            while (iterator.hasNext()) {
                if (!((PsdLayer) iterator.next()).isVisible()) {
                    return false;
                }
            }
            return true;
        } finally {
            // The iterator is disposed only when it implements Disposable; the finally block runs
            // on the early false and on the normal exit alike.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public final int getSectionDividerType() {
        // Found by id rather than by type and cast to SectionTypeResource; a missing resource
        // reads as type 0.
        ResourceBlock sectionTypeResource = (ResourceBlock) (getResourceById(0x6C737066)); // "lspf"
        if ((sectionTypeResource) != null) {
            return ((SectionTypeResource) sectionTypeResource).getType();
        }

        return 0;
    }

    public final void setSectionDividerType(int value) {
        SectionTypeResource sectionTypeResource = (SectionTypeResource) (getResourceById(0x6C737066)); // "lspf"
        if ((sectionTypeResource) != null) {
            sectionTypeResource.setType(value);
            // Type 0 clears the flag bit with value 8 and any other type sets it; the bit with
            // value 1 is then cleared in every case. With no resource of that id nothing changes,
            // flags included.
            if (value == 0) {
                byte flags = getFlags();
                flags &= (byte) ~8;
                setFlags(flags);
            } else {
                byte flags = getFlags();
                flags |= (byte) 8;
                setFlags(flags);
            }
            byte flags = getFlags();
            flags &= (byte) ~1;
            setFlags(flags);
        }
    }

    public final Rectangle2 getRectangle() {
        synchronized (syncRoot) {
            // Built from left, top and the derived width and height, so it always reflects the
            // current edges.
            return new Rectangle2(getLeft(), getTop(), getWidth(), getHeight());
        }
    }

    public final void setRectangle(Rectangle2 value) {
        synchronized (syncRoot) {
            // The edges are assigned directly, followed by one modified flag and a single
            // reference-point sync at the end.
            left = value.getLeft();
            top = value.getTop();
            right = value.getRight();
            bottom = value.getBottom();
            setModified(true);
            markChanged();
        }
    }

    ///<summary>
    ///Gets or sets the header.
    ///</summary>
    ///<value>The header.</value>
    public final FillNode getHeader() {
        synchronized (syncRoot) {
            return this.header;
        }
    }

    public final void setHeader(FillNode value) {
        if ((value) == null) {
            throw new ArgumentNullException("value");
        }
        synchronized (syncRoot) {
            this.header = value;
            // The new header reaches the loader only when the current data loader is a
            // RasterImageLoader; any other loader is left as it is.
            final RasterImageLoader imgLoader = ValueConverter.tryCast(getDataLoader(), RasterImageLoader.class);
            if ((imgLoader) != null) {
                imgLoader.setPalette(value);
            }
        }
    }

    public final byte getEffectiveOpacity() {
        synchronized (syncRoot) {
            // Layer opacity times fill percentage: opacity 255 with fill 50 gives 1.0*0.5*255 =
            // 127.5, which is then converted to a byte.
            return ValueConverter.doubleToByteMasked(((getOpacity() & 0xFF) / (double) 0xFF) * (getFillOpacity() / 100d) * 0xFF);
        }
    }

    public final Palette getDataLoader2() {
        synchronized (syncRoot) {
            return this.loader;
        }
    }

    public final void setDataLoader2(Palette value) {
        synchronized (syncRoot) {
            this.loader = value;
        }
    }

    public final Object getSyncRoot2() {
        // When attached, the layer shares the data stream container's lock, so layer code and
        // stream code synchronize on one object; a detached layer uses its own lock.
        return (getDataStreamContainer() != null) ? getDataStreamContainer().getSyncRoot() : this.lockObject;
    }

    ///<summary>
    ///Return unique identifier of the current <see cref="PsdLayer"/> instance
    ///</summary>
    ///<value>The uid.</value>
    public final String getUid() {
        return uid;
    }

    ///<summary>
    ///Returns Duplicated layer
    ///<returns>Layer</returns>
    ///</summary>
    public final PsdLayer duplicate() {
        // A clone failure surfaces as IllegalStateException from cloneObject.
        return (PsdLayer) (this.cloneObject());
    }

    @Override
    public void save(String filePath, ExportOptions exportOptions) {
        // Every save overload checks rasterizability first, so a group layer or a layer with zero
        // bottom or right edge throws before anything is written.
        ensureRasterizable();
        super.save(filePath, exportOptions);
    }

    @Override
    public void save(String filePath, boolean flushBeforeSave) {
        ensureRasterizable();
        super.save(filePath, flushBeforeSave);
    }

    @Override
    public void saveStream(com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream dataStream, ExportOptions exportOptions, Rectangle2 bounds) {
        ensureRasterizable();
        super.saveStream(dataStream, exportOptions, bounds);
    }

    @Override
    public void save(String filePath, ExportOptions exportOptions, Rectangle2 bounds) {
        ensureRasterizable();
        super.save(filePath, exportOptions, bounds);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality checks the exact class, that channel and resource arrays are both null or have
        // equal lengths, and then bounds and display name; channel bytes and resource contents are
        // not compared.
        if ((obj) == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }

        PsdLayer layer = (PsdLayer) obj;

        // check channels
        if ((layer.channels != null && this.channels != null) && layer.channels.length != channels.length) {
            return false;
        }
        if (((layer.channels) == null && (this.channels) != null) || (layer.channels != null && (this.channels) == null)) {
            return false;
        }

        // check resources
        if ((layer.resources != null && this.resources != null) && layer.resources.length != resources.length) {
            return false;
        }
        if (((layer.resources) == null && (this.resources) != null) || ((layer.resources) != null && (this.resources) == null)) {
            return false;
        }

        return layer.getBounds().equals(this.getBounds())
                && StringHelper.equalsNullSafe(layer.getDisplayName(), getDisplayName());
    }

    @Override
    public int hashCode() {
        // Combines bounds and display name with the array hashes of channels and resources when
        // those arrays are present.
        int hash = getBounds().hashCode() ^ getDisplayName().hashCode();
        if ((this.channels) != null) {
            hash ^= Arrays.hashCode(this.channels);
        }

        if ((this.resources) != null) {
            hash ^= Arrays.hashCode(this.resources);
        }

        return hash;
    }

    ///<summary>
    ///Validates and sets the layer mask.
    ///<param name="mask">Layer mask</param>
    ///</summary>
    public final void setApplyMask(ImageHeader mask) {
        // A null mask skips this first group of checks. Otherwise data must be present, edges
        // ordered, and the byte count equal to width*height: a mask from left 0 to right 4 and top
        // 0 to bottom 3 needs 12 bytes.
        if ((mask) != null) {
            if ((mask.getData()) == null) {
                throw new ImageFormatException("Invalid layer mask parameter (ImageData). Value must be filled.");
            }

            if (mask.getRight() < mask.getLeft()) {
                throw new ImageFormatException("Invalid layer mask parameter (right, left) bounds");
            }

            if (mask.getBottom() < mask.getTop()) {
                throw new ImageFormatException("Invalid layer mask parameter (bottom, top) bounds");
            }

            if (((mask.getBottom() - mask.getTop()) * (mask.getRight() - mask.getLeft())) != mask.getData().length) {
                throw new ImageFormatException(
                        "Invalid layer mask parameter (ImageData). Mask data bytes length should be equal MaskRectangle.Width * MaskRectangle.Height properties.");
            }
        }

        // A LayerHeader mask gets the same checks for its second rectangle and user data; the edge
        // checks use the Left2/Right2/Top2/Bottom2 values and the size check uses getBounds7.
        LayerHeader free = ValueConverter.tryCast(mask, LayerHeader.class);
        if ((free) != null) {
            if ((free.getData5()) == null) {
                throw new ImageFormatException("Invalid layer mask parameter (UserMaskData). Value must be filled.");
            }

            if (free.getRight2() < free.getLeft2()) {
                throw new ImageFormatException("Invalid layer mask parameter (EnclosingRight, EnclosingLeft) bounds");
            }

            if (free.getBottom2() < free.getTop2()) {
                throw new ImageFormatException("Invalid layer mask parameter (EnclosingBottom, EnclosingTop) bounds");
            }

            if ((free.getBounds7().getHeight() * free.getBounds7().getWidth()) != free.getData5().length) {
                throw new ImageFormatException(
                        "Invalid layer mask parameter (UserMaskData). Mask data bytes length should be equal UserMaskRectangle.Width * UserMaskRectangle.Height properties.");
            }
        }

        // The mask is stored before LayerTransformer.writeChannelInfo runs, so that call sees the
        // new mask.
        setMask(mask);
        LayerTransformer.writeChannelInfo(this);
    }

    /**
     * Composites this layer onto the given layer and leaves the result in the given layer, whose
     * bounds grow to the union of both rectangles; each pipeline here writes either into that
     * layer or into the temporary buffer.
     */
    public void mergeWith(PsdLayer layer) {
        Rectangle2 thisRect = this.getRectangle();
        Rectangle2 alienRect = layer.getRectangle();
        // For this layer at (10,10) with size 20x20 and the other at (0,0) with size 15x15, the
        // union is (0,0) with size 30x30.
        Rectangle2 overallBounds = Rectangle2.union(thisRect, alienRect);

        // Draw the original layer into the buffer for merging
        RasterBuffer buffer = new RasterBuffer(alienRect.getWidth(), alienRect.getHeight());
        try {
            PixelPipeline convertPipeline = new PixelPipeline(layer, new PixelSource(buffer));
            // The other layer's pixels are copied out first, because updateBounds clears its
            // channels when its bounds change.
            DrawingUtils.draw(buffer.getBounds(), convertPipeline);

            // Set the expected bounds for the layer
            layer.updateBounds(overallBounds);

            // Where the saved pixels go inside the grown layer; in the example above, (0,0).
            Point2 location = new Point2(
                    MathUtils.offsetValue(alienRect.getLeft() - overallBounds.getLeft()),
                    MathUtils.offsetValue(alienRect.getTop() - overallBounds.getTop()));

            // Push back the pixels into the layer
            PixelPipeline drawingPipeline = new PixelPipeline(buffer, new PixelSource(layer, location));
            DrawingUtils.draw(layer.getBounds(), drawingPipeline);

            // Now composite the layers together and push them back to the layer
            Rectangle2 newRect = new Rectangle2(thisRect.getLeft() - overallBounds.getLeft(),
                    thisRect.getTop() - overallBounds.getTop(), getWidth(), getHeight());

            // newRect is this layer's place in the grown layer: (10,10) with size 20x20 in the
            // example.
            PixelSource layerSource = new PixelSource(layer);
            ObjectList<PixelProcessor> layers = new ObjectList<>();
            layers.addItem(new SelfLayerSource(this));
            // When clipping is 1, an AlphaMaskedSource over the other layer joins the chain
            // between this layer's pixels and the offset step.
            if (((this.clipping) & 0xFF) == 1) {
                layers.addItem(new AlphaMaskedSource(layer, layer.getBounds()));
            }

            // The offset step moves this layer's pixels to newRect's top-left corner inside the
            // grown layer.
            layers.addItem(new OffsetStep(new Point2(newRect.getLeft(), newRect.getTop())));

            CompositeSource composite = new CompositeSource(layers.toArray(new PixelProcessor[0]));
            // Blending uses this layer's blend key and its effective opacity, so fill opacity
            // applies as well.
            LayerCompositor compositor = new LayerCompositor(composite, newRect, this.getStamp(), this.getEffectiveOpacity());

            CompositeSource rasterizer = new CompositeSource(new PixelProcessor[]{compositor, layerSource});
            PixelPipeline last = new PixelPipeline(layer, rasterizer);
            DrawingUtils.draw(layer.getBounds(), last);
        } finally {
            // The temporary buffer is closed even when a draw throws.
            buffer.close();
        }
    }

    public final void drawImage13(Point2 location, ImageSource sourceObj) {
        if (location.getX() < 0 || location.getY() < 0) throw new ImageFormatException("Location must be non-negative");

        int cW = getWidth(), cH = getHeight();
        // The layer grows to cover the source, capped at the header size: a 100x50 layer in a
        // 200x200 header that receives a 60x30 image at (80,0) becomes 140 wide and stays 50 high.
        int w = location.getX() + sourceObj.getWidth() > cW
                ? Math.min(location.getX() + sourceObj.getWidth(), header.getWidth()) : cW;
        int h = location.getY() + sourceObj.getHeight() > cH
                ? Math.min(location.getY() + sourceObj.getHeight(), header.getHeight()) : cH;

        // An empty layer is filled directly: its bounds become (0,0,w,h), the source's ARGB pixels
        // for that rectangle are split into three channels without alpha, and the layer is made
        // opaque and unclipped.
        if (cW == 0 && cH == 0) {
            setTop(0);
            setLeft(0);
            setBottom(h);
            setRight(w);

            PixelProcessor channelSplitter = new ChannelSplitter(this);
            sourceObj.loadPartialArgb32Pixels(new Rectangle2(left, top, w, h), channelSplitter);
            setClipping((byte) 0);
            setOpacity((byte) 255);

            commitChannelData();
            return;
        }

        if (h > cH || w > cW) {
            // Only growth triggers resize; a source that fits leaves the size unchanged.
            resize(w, h);
        }

        new ImageGraphics(this).drawImage(sourceObj, new Rectangle2(location.Clone(), new Size2(w - location.getX(), h - location.getY())));
        // After drawing, the layer is moved to the origin with the computed size.
        setTop(0);
        setLeft(0);
        setBottom(h);
        setRight(w);

        setModified(true);
    }

    public static PsdLayer create(FillNode image, Palette loader, LayerGroupIndex layerGroupIndex) {
        return new PsdLayer(image, loader, layerGroupIndex);
    }

    ///<summary>
    ///Computes row bytes.
    ///</summary>
    ///<param name="bpp">The BPP.</param>
    ///<returns></returns>
    public static int computeRowBytes(int bpp, int width) {
        // Bytes per row: 1-bit and 8-bit both give one byte per pixel, so width 10 at 24 bits
        // gives 30, and any unlisted bpp gives 0.
        int rowBytes = 0;
        switch (bpp) {
            case 1:
            case 8:
                rowBytes = width;
                break;
            case 16:
                rowBytes = width * 2;
                break;
            case 24:
                rowBytes = width * 3;
                break;
            case 32:
                rowBytes = width * 4;
                break;
        }
        return rowBytes;
    }

    public final void attachLayerInfo(LayerInfoResource texInfo) {

        final LayerEffects fx = getEffectsResource();

        // Without an effects resource there is nothing to bind; otherwise the tracker, created if
        // needed, is pointed at the effects and the given info.
        if ((fx) == null) {
            return;
        }

        getOrCreateTracker().setResource(fx, texInfo);
    }

    ///<summary>
    ///Returns the group layers enclosing the current layer
    ///</summary>
    public final ObjectList<PsdLayer> getGroupedLayers() {
        ObjectList<PsdLayer> groupedPsdLayers = new ObjectList<PsdLayer>();
        // A detached layer, or a container without layer-and-mask info, has no enclosing groups.
        if ((getContainer()) == null || ((PsdImage) (getContainer())).getLayerAndMaskInfo() == null) {
            return groupedPsdLayers;
        }
        synchronized (syncRoot) {
            PsdLayer[] layers = ((PsdImage) (getContainer())).getLayerAndMaskInfo().getLayers();
            // Walks the container's layers from last to first until it reaches this layer. A
            // descriptor count of 1 or 2 opens a group (pushed), and 3 closes one (the last opened
            // group is popped). For [end divider, this layer, group with count 1], index 2 pushes
            // the group and index 1 matches and stops, giving [group]. This layer is handled
            // before the id check, so a group opener includes itself.
            for (int i = layers.length - 1; i >= 0; i--) {
                PsdLayer layer = layers[i];
                ValueDescriptor[] svcBox = new ValueDescriptor[]{null};
                // Descriptors with any other count leave the list unchanged.
                boolean tryGetResource = (layer.tryGetResource(ValueDescriptor.class, svcBox)
                        && (svcBox[0].getCount() == 3 || svcBox[0].getCount() == 1 || svcBox[0].getCount() == 2))
                        ? true : false;
                ValueDescriptor svcLayer = svcBox[0];
                if (tryGetResource) {
                    if (svcLayer.getCount() == 1 || svcLayer.getCount() == 2) {
                        groupedPsdLayers.addItem(layer);
                    } else if (groupedPsdLayers.size() > 0) {
                        groupedPsdLayers.removeAt(groupedPsdLayers.size() - 1);
                    }
                }
                // The per-instance uid, not equals, identifies the stopping point.
                if (StringHelper.equalsNullSafe(layer.uid, this.uid)) {
                    break;
                }
            }
            return groupedPsdLayers;
        }
    }

    /**
     * Puts the first resource assignable to the class into value[0] and reports whether one was
     * found. value[0] is cleared first, and unlike findResourceByKey, subclasses also match.
     */
    public final <T extends ResourceBlock> boolean tryGetResource(Class<T> clazz, T[] value) {
        value[0] = null;
        if (this.resources != null) {
            synchronized (this.syncRoot) {
                for (ResourceBlock rblock : this.resources) {
                    value[0] = ValueConverter.<T>tryCast(rblock, clazz);
                    if ((value[0]) != null) {
                        break;
                    }
                }
            }
        }
        return (value[0]) != null;
    }

    /**
     * Hook that setResources calls after replacing the array; empty here.
     */
    public void onResourcesChanged() {
    }

    ///<summary>
    ///Returns first occurance of the resource of the specified type
    ///</summary>
    ///<param name="type"></param>
    public final ResourceBlock findResource(TypeDescriptor type) {
        // Only types assignable to ResourceBlock are searched; any other type gives null without a
        // scan.
        if (ValueConverter.getTypeDescriptor(ResourceBlock.class).isAssignableFrom(type)) {
            for (ResourceBlock potential : getResources()) {
                if (type.matches(potential)) {
                    return potential;
                }
            }
        }
        return null;
    }

    public final ResourceBlock getResourceById(int id) {
        // The first resource with a matching id, or null when there is none or the array is null.
        if ((this.resources) != null) {
            for (ResourceBlock res : this.resources) {
                if (res.getId() == id) {
                    return res;
                }
            }
        }

        return null;
    }

    ///<summary>
    ///Confirms the layer is rasterizable
    ///</summary>
    public final void ensureRasterizable() {
        // Bounds ending at 0 on the bottom or the right, or a name containing the group marker
        // text, mean the layer cannot be written as a raster.
        Rectangle2 bounds = getBounds().Clone();
        if ((bounds.getBottom() == 0x0) || (bounds.getRight() == 0x0) ||
                StringHelper.contains(this.name, "<Layer group>")) {
            throw new ImageFormatException("Current layer can not be exported to raster format. This could be caused the reason: it is grouping layer.");
        }
    }

    /**
     * Sets the field without the null check and Pascal-string validation that setName performs.
     */
    public final void assignName(String value) {
        this.name = value;
    }

    public final int getMaskRowBytes(int bpp) {
        // Uses the mask's own width, so a mask must be set.
        return computeRowBytes(bpp, mask.getRight() - mask.getLeft());
    }

    public final int getUserMaskRowBytes(int bpp) {
        // The mask must be a LayerHeader for the cast to succeed.
        return computeRowBytes(bpp, ((LayerHeader) mask).getRight2() - ((LayerHeader) mask).getLeft2());
    }

    public final int getRowBytes(int bpp) {
        return computeRowBytes(bpp, getWidth());
    }

    /**
     * When the rectangle changes, every channel gets zero-filled bytes of the new width*height and
     * the data loader is cleared, so the old pixels are lost; mergeWith redraws them afterwards.
     * Unchanged bounds leave the data as it was.
     */
    public void updateBounds(Rectangle2 newBounds) {
        // 1. remember old size and change bounds
        Rectangle2 oldBounds = getBounds().Clone();
        // setTop and setLeft also move the reference point.
        setTop(newBounds.getTop());
        setLeft(newBounds.getLeft());
        setBottom(newBounds.getBottom());
        setRight(newBounds.getRight());

        // 2. reset content if size was different
        if (Rectangle2.op_Inequality(getBounds(), oldBounds)) {
            for (int i = 0; i < getChannels().length; i++) {
                final byte[] data = new byte[getWidth() * getHeight()];
                getChannels()[i].resetData(data);
            }
            setDataLoader((DataLoader) null);
        }
    }

    public final int getBitmapRowBytes() {
        return getRowBytes(getBitsPerPixel());
    }

    ///<summary>
    ///Commits the current data of every channel into the channel.
    ///</summary>
    public final void commitChannelData() {
        // Requires a non-null channels array; null entries are skipped.
        for (ChannelData channel : channels) {
            if (channel != null) {
                channel.resetData(channel.getData());
            }
        }
    }

    ///<summary>
    ///Writes the layer and channel images to the stream
    ///</summary>
    ///<param name="streamContainer">StreamContainer to write the RasterImage to</param>
    ///<param name="version">The format version used to write the resources</param>
    public final void writeTo(StreamContainer streamContainer, int version, int compression) {
        // Layout in order: four edges, channel count, channel records, signature, blend key,
        // opacity, clipping, flags, blend flags, extra length, mask, layer info, padded name and
        // padded resources. Multi-byte values go through BigEndianConverter.
        if ((streamContainer) == null) {
            throw new ArgumentNullException("streamContainer is empty");
        }

        // 1.Write basic channel info
        streamContainer.write(BigEndianConverter.toBytes(this.top));
        streamContainer.write(BigEndianConverter.toBytes(this.left));
        streamContainer.write(BigEndianConverter.toBytes(this.bottom));
        streamContainer.write(BigEndianConverter.toBytes(this.right));

        // Two-byte count, the same value computeLength uses.
        streamContainer.write(BigEndianConverter.toBytes2(this.getChannelCount()));

        // Short circuit if we don't have any channel data here
        if ((getChannelCount() & 0xFFFF) > 0) {
            for (ChannelData channel : this.getChannels()) {
                // Channel records use the header's version; the version argument only goes to the
                // resources.
                channel.write(streamContainer, this.header.getVersion());
            }
        }

        // 2. Write blending options
        streamContainer.write(BigEndianConverter.toBytes(getSignature()));
        streamContainer.write(BigEndianConverter.toBytes3(getStamp()));
        streamContainer.writeByte(getOpacity());
        streamContainer.writeByte(getClipping());
        streamContainer.writeByte(getFlags());
        streamContainer.writeByte(getBlendFlags());
        // 3. Write extra data field
        streamContainer.write(BigEndianConverter.toBytes(getExtraDataLength()));

        // The extra length written just above must equal the bytes written from here to the end,
        // so any change here needs the same change in getExtraDataLength.
        if ((getMask()) != null) {
            getMask().writeTo(streamContainer);
        } else {
            // A missing mask, and likewise missing layer info, is written as 4 zero bytes.
            streamContainer.write(new byte[4]);
        }
        if ((getLayerInfo()) != null) {
            getLayerInfo().write(streamContainer);
        } else {
            streamContainer.write(new byte[4]);
        }

        // The name is padded to a multiple of 4 using the byte count that the writer returns.
        int pascalDataLength = StreamStringHelper.writePascalString(streamContainer, name);
        if ((pascalDataLength % 4) != 0) {
            streamContainer.write(new byte[4 - (pascalDataLength % 4)]);
        }

        if ((this.getResources()) != null) {
            for (ResourceBlock rsrc : this.getResources()) {
                // Padding comes from the data length, computed before writing: a length of 10 gets
                // 2 zero bytes after the block.
                int blockLength = rsrc.getLength() % 4;
                rsrc.writeData(streamContainer, version);
                if ((blockLength) != 0) {
                    streamContainer.write(new byte[4 - blockLength]);
                }
            }
        }
    }

    /**
     * The first LayerInfoResource among the container's layer resources; null for a detached layer
     * or when the container has none.
     */
    public final LayerInfoResource findLayerInfoResource() {
        PsdImage container = (PsdImage) (getContainer());
        if ((container) == null || (container.getLayerResources()) == null) {
            return null;
        }

        for (ResourceBlock entryBlob : container.getLayerResources()) {
            if (ValueConverter.isInstanceOf(entryBlob, LayerInfoResource.class)) {
                return (LayerInfoResource) entryBlob;
            }
        }

        return null;
    }

    /**
     * Runs after left or top move, and keeps the reference-point resource in step with them.
     */
    public void markChanged() {
        this.syncReferencePoint();
    }

    @Override
    protected void updateDimensions(int width, int height) {
        // The top-left corner stays fixed and the far edges move: top 5 with height 10 gives
        // bottom 15.
        this.bottom = this.top + height;
        this.right = this.left + width;
    }

    @Override
    protected void saveData(com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream streamContainer) {

        // A disposed layer throws before anything is written.
        verifyNotDisposed();

        StreamContainer container = new StreamContainer(streamContainer);
        try {
            // Resources are written with the renderer's format version, and its bits per pixel
            // goes into the compression argument.
            writeTo(container, getRenderer().getFormatVersion(), getRenderer().getBitsPerPixel());
        } finally {
            // The wrapper is closed even when writing throws.
            container.close();
        }
    }

    @Override
    protected void releaseManagedResources() {
        if ((renderer) != null) {
            renderer.dispose();
        }

        renderer = null;

        // Layers nested in group resources are disposed too, skipping any already disposed; the
        // arrays are then dropped before the base class releases its own state.
        if ((resources) != null) {
            for (ResourceBlock psdResource : resources) {
                ResourceGroup layerGroup = ValueConverter.tryCast(psdResource, ResourceGroup.class);
                if ((layerGroup) != null && (layerGroup.getLayers()) != null) {
                    for (PsdLayer layer : layerGroup.getLayers()) {
                        if ((layer) != null && !(layer.getDisposed())) {
                            layer.dispose();
                        }
                    }
                }
            }
        }

        resources = null;
        channels = null;
        super.releaseManagedResources();
    }

    /**
     * Registers each descriptor whose runtime type has no registered descriptor yet, so this
     * helper never registers a type twice.
     */
    private static void registerDescriptors(ImageDescriptor[] descriptors) {
        boolean found;
        for (ImageDescriptor descriptor : descriptors)
        {
            found = false;
            for (ImageDescriptor registered : DescriptorRegistry.getRegisteredDescriptors())
            {
                if (ObjectUtils.typeOf(registered) == ObjectUtils.typeOf(descriptor))
                {
                    found = true;
                    break;
                }
            }
            if (!found)
            {
                DescriptorRegistry.register(descriptor);
            }
        }
    }

    private static void unregisterDescriptors(ImageDescriptor[] descriptors)
    {
        // For each given descriptor, removes the first registered descriptor of the same runtime
        // type, which need not be the same instance.
        for (ImageDescriptor registered : descriptors)
        {
            for (ImageDescriptor current : DescriptorRegistry.getRegisteredDescriptors())
            {
                if (ObjectUtils.typeOf(current) == ObjectUtils.typeOf(registered))
                {
                    DescriptorRegistry.unregisterLoader(current);
                    break;
                }
            }
        }
    }

    /**
     * Decodes an image from the stream with the given descriptors registered only while decoding;
     * the finally block unregisters them even when decoding throws.
     */
    private static ImageSource load(com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream stream)
    {
        final ImageDescriptor[] svcs = new ImageDescriptor[0];
        try
        {
            registerDescriptors(svcs);
            return (ImageSource) loadImage(stream);
        }
        finally
        {
            unregisterDescriptors(svcs);
        }
    }

    /**
     * Builds four channels: red, green and blue with ids 0, 1 and 2, and an alpha channel with id
     * -1 that is as long as the red array and filled with 255.
     */
    private static ChannelData[] createChannels(byte[] r, byte[] g, byte[] b) {
        ChannelData[] result = new ChannelData[] {new ChannelData(), new ChannelData(), new ChannelData(), new ChannelData()};
        result[0].setData(r);
        result[1].setData(g);
        result[2].setData(b);
        for (int i = 0; i < result.length; i++) {
            result[i].setChannelId((short) i);
        }
        // alpha channel, fully opaque
        ChannelData alpha = result[3];
        // Overrides the id 3 that the loop above gave the alpha channel.
        alpha.setChannelId((short) -1);
        alpha.setData(new byte[r.length]);
        Arrays.fill(alpha.getData(), (byte) 255);
        return result;
    }

    /**
     * Lays the channel bytes out again when the pixel count has changed since the last layout,
     * keeping the overlapping top-left region. If a channel's data length does not match the old
     * size, the new size is recorded, and that channel and any after it are left as they are.
     */
    private void resizeChannels() {
        if (((this.channels) == null) || ((this.channels.length) == 0)) {
            return;
        }
        Size2 oldSize = this.size.Clone();
        Size2 newSize = this.getSize().Clone();
        int oldLength = oldSize.getWidth() * oldSize.getHeight();
        int newLength = newSize.getWidth() * newSize.getHeight();

        // Only the pixel count is compared, so a change from 10x20 to 20x10 keeps the arrays as
        // they are.
        if ((oldLength == newLength)) {
            return;
        }

        synchronized (syncRoot) {
            for (ChannelData channelData : this.channels) {
                if ((channelData) != null) {
                    if (((channelData.getData()) != null) && ((oldSize.getWidth() * oldSize.getHeight()) != channelData.getData().length)) {
                        newSize.CloneTo(this.size);
                        return;
                    }

                    byte[] oldData = channelData.getData();
                    byte[] newData = new byte[newLength];
                    if ((oldData) != null) {
                        int minWidth = Math.min(oldSize.getWidth(), newSize.getWidth());
                        int minHeight = Math.min(oldSize.getHeight(), newSize.getHeight());

                        // Copies row-major: from an old 4x3 to a new 2x5 the 2x3 overlap is
                        // copied, old index y*4+x going to y*2+x, and new rows 3 and 4 stay zero.
                        for (int x = 0; x < minWidth; x++) {
                            for (int y = 0; y < minHeight; y++) {
                                int oldIndex = y * oldSize.getWidth() + x;
                                if (oldIndex < oldData.length) {
                                    newData[y * newSize.getWidth() + x] = oldData[oldIndex];
                                }
                            }
                        }
                    }
                    channelData.setData(newData);
                }
            }
            // Committing and recording the size make the next call a no-op until the size changes
            // again.
            this.commitChannelData();
            newSize.CloneTo(this.size);
        }
    }

    /**
     * Swaps the container's first LayerInfoResource for the given object, which must be a
     * LayerInfoResource, and appends it at the end; the container gets a new array. Requires a
     * container.
     */
    private void replaceLayerInfo(Object layerInfo) {
        PsdImage container = (PsdImage) (getContainer());
        ObjectList<ResourceBlock> raRes = new ObjectList<ResourceBlock>(container.getLayerResources());
        for (ResourceBlock entryBlob : container.getLayerResources()) {
            if (ValueConverter.isInstanceOf(entryBlob, LayerInfoResource.class)) {
                raRes.removeItem(entryBlob);
                break;
            }
        }

        raRes.addItem((LayerInfoResource) layerInfo);
        container.setLayerResources(raRes.toArray(new ResourceBlock[0]));
    }

    public final void addResource(ResourceBlock value) {
        // Copy, change, set: replacing the array through setResources runs the change hook and the
        // layer-info rebinding.
        ObjectList<ResourceBlock> listOfResources = new ObjectList<ResourceBlock>(this.getResources());
        listOfResources.addItem(value);
        this.setResources(listOfResources.toArray(new ResourceBlock[0]));
    }

    public final void removeResource(ResourceBlock value) {
        // Same copy-and-set path as addResource.
        ObjectList<ResourceBlock> listOfResources = new ObjectList<ResourceBlock>(this.getResources());
        listOfResources.removeItem(value);
        this.setResources(listOfResources.toArray(new ResourceBlock[0]));
    }

    private void flushPendingState() {
        // Lets the effects resource update its nested resources before lengths are measured.
        LayerEffects fx = getEffectsResource();
        if ((fx) != null) {
            fx.refreshResources();
        }
    }

    /**
     * Moves the first reference-point resource to the layer's left and top; later reference points
     * and other resources are untouched.
     */
    private void syncReferencePoint() {
        if ((getResources()) == null) {
            return;
        }

        for (ResourceBlock resource : this.resources) {
            if (ValueConverter.isInstanceOf(resource, ReferencePointResource.class)) {
                ((ReferencePointResource) resource).setX((double) left);
                ((ReferencePointResource) resource).setY((double) top);
                return;
            }
        }
    }

    private ShortValueResource getLayerIdResource() {
        return (ShortValueResource) (findResourceByKey(ValueConverter.getTypeDescriptor(ShortValueResource.class)));
    }

    private TimestampResource getTimestampResource() {
        return (TimestampResource) (findResourceByKey(ValueConverter.getTypeDescriptor(TimestampResource.class)));
    }

    private OpacityResource getFillResource() {
        return (OpacityResource) (findResourceByKey(ValueConverter.getTypeDescriptor(OpacityResource.class)));
    }

    private LayerNameResource getNameResource() {
        return (LayerNameResource) (findResourceByKey(ValueConverter.getTypeDescriptor(LayerNameResource.class)));
    }

    private LayerEffects getEffectsResource() {
        return (LayerEffects) (findResourceByKey(ValueConverter.getTypeDescriptor(LayerEffects.class)));
    }

    private ValueDescriptor getSectionDividerResource() {
        return (ValueDescriptor) (findResourceByKey(ValueConverter.getTypeDescriptor(ValueDescriptor.class)));
    }

    /**
     * Matches exact runtime type only, so subclasses of the requested type are not returned; null
     * entries are skipped.
     */
    private ResourceBlock findResourceByKey(TypeDescriptor type) {
        if (this.resources != null) {
            //Retrieve the resource itself
            for (ResourceBlock resource : this.resources) {
                if ((resource) != null && (ObjectUtils.typeOf(resource) == type)) {
                    return resource;
                }
            }
        }
        return null;
    }

    /**
     * All three header factories produce a version 3 header, so computeLength adds no extra
     * channel bytes until setHeader installs a version 2 header.
     */
    private static FillNode createEmptyHeader() {
        FillNode emptyHeader = new FillNode();
        emptyHeader.setVersion((short) 3);
        return emptyHeader;
    }

    private static FillNode createEmptyHeaderForDataStream() {
        FillNode emptyHeader = new FillNode();
        emptyHeader.setVersion((short) 3);
        return emptyHeader;
    }

    private static FillNode createEmptyHeaderForLayer() {
        FillNode emptyHeader = new FillNode();
        emptyHeader.setVersion((short) 3);
        return emptyHeader;
    }

    /**
     * Wraps clone so callers need not handle CloneNotSupportedException.
     */
    protected Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Receives ARGB pixels and replaces the owner's channels with three planar arrays, dropping
     * alpha.
     */
    public static class ChannelSplitter implements PixelProcessor {

        private final PsdLayer owner;

        public ChannelSplitter(PsdLayer owner) {
            this.owner = owner;
        }

        @Override
        public final void process(Rectangle2 bounds, int[] values, Point2 location, Point2 alpha) {
            if ((owner) != null) {
                // The arrays are sized to the rectangle area; more values than width*height would
                // index past them.
                ChannelData[] channels = new ChannelData[] {new ChannelData(), new ChannelData(), new ChannelData()};
                byte[] rData = new byte[bounds.getWidth() * bounds.getHeight()];
                byte[] gData = new byte[bounds.getWidth() * bounds.getHeight()];
                byte[] bData = new byte[bounds.getWidth() * bounds.getHeight()];

                for (int i = 0; i < values.length; i++) {
                    // Example: 0xFF336699 splits into red 0x33, green 0x66 and blue 0x99; the top
                    // byte is discarded.
                    rData[i] = (byte) ((values[i] >> 16) & 0xFF);
                    gData[i] = (byte) ((values[i] >> 8) & 0xFF);
                    bData[i] = (byte) (values[i] & 0xFF);
                }

                channels[0].setData(rData);
                channels[1].setData(gData);
                channels[2].setData(bData);
                for (int i = 0; i < channels.length; i++) {
                    channels[i].setChannelId((short) i);
                }

                // Every channel is replaced, so an alpha channel that existed before is gone and
                // hasAlpha now returns false.
                owner.setChannels(channels);
            }
        }
    }

    /**
     * Lets the effects tracker notify the layer without the tracker keeping the layer reachable.
     */
    private static final class WeakOwnerListener extends ChangeListener<ChangeEvent> {

        private final WeakReference<PsdLayer> ownerRef;

        WeakOwnerListener(PsdLayer owner) {
            this.ownerRef = new WeakReference<PsdLayer>(owner);
        }

        @Override
        public void onNotify(Object sender, ChangeEvent args) {
            PsdLayer owner = ownerRef.get();
            if ((owner) != null) {
                // Does nothing once the layer has been collected.
                owner.replaceLayerInfo(sender);
            }
        }
    }
}
