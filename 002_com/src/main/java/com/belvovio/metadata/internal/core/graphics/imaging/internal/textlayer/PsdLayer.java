package com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer;

import com.belvovio.metadata.internal.core.graphics.imaging.AlphaImage;
import com.belvovio.metadata.internal.core.graphics.imaging.ColorMap;
import com.belvovio.metadata.internal.core.graphics.imaging.LoadSettings;
import com.belvovio.metadata.internal.core.graphics.imaging.OffsetStream;
import com.belvovio.metadata.internal.streams2.RasterImage;
import com.belvovio.metadata.internal.core.graphics.imaging.Rectangle2;
import com.belvovio.metadata.internal.core.graphics.imaging.ResourceEntry;
import com.belvovio.metadata.internal.core.graphics.imaging.ResourceRegistry;
import com.belvovio.metadata.internal.core.graphics.imaging.Size;
import com.belvovio.metadata.internal.core.graphics.imaging.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.core.graphics.imaging.imageoptions.Report;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.common.BitConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.common.CompositeSource;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.common.ImageRenderer;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.common.SurfaceSource;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.arrays.ByteString;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.arrays.Convert;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.arrays.ResultCallback;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.TypeDescriptor;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.raster.LayerSource;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.raster.RasterHandle;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.resources.FillSink;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.resources.LayerHolder;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.resources.LayerInfo;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.resources.NameBlock;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.resources.OpacityBlock;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.resources.SectionDividerBlock;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.resources.TableRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.header.ImageHeader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.layerbinding.LayerBinder;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.text.EncodingHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.internal.pixelformat.ContainerUtil;
import com.belvovio.metadata.internal.imaging.internal.pixelformat.PsdImage;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;
import com.belvovio.metadata.internal.core.graphics.imaging.system.collections.Generic.ObjectList;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

public class PsdLayer extends RasterImage implements Cloneable {
    //region Fields

    private final Object syncRoot = new Object();
    private final String uniqueId = ByteString.newId().toString();

    //region Active
    private boolean needsRefresh = false;
    private Size canvasSize = new Size();
    private int top;
    private int left;
    private int bottom;
    private int right;

    private ChannelInformation[] channels;
    private ResourceBlockBase[] resources;
    private String name = StringHelper.empty;
    private long typeKey = 0x6E6F726DL;

    private byte flags;
    private byte flagA;
    private byte flagB;
    private byte flagC;
    private LayerMaskData layerMask;
    private AdditionalInfo additionalInfo;
    private Report options;
    private ImageHeader header;
    //endregion

    //region Service
    private ColorMap container;
    private RasterHandle raster;
    //endregion
    //endregion

    //region Constructors

    /**
     * Initializes a new instance of the PsdLayer class.
     */
    public PsdLayer() {
        this(createDefaultHeader(), null, null);
        setFlags((byte) 0xFF);
        setChannels(createChannels(new byte[0], new byte[0], new byte[0]));
        resetChannels();
        canvasSize = new Size();
    }

    /**
     * Initializes a new instance of the <see cref="PsdLayer" /> class.
     *
     * @param alphaImage    The alpha image.
     * @param disposeSource if set to <c>true</c> [dispose source].
     */
    public PsdLayer(AlphaImage alphaImage, boolean disposeSource) {
        this(createDefaultHeader(), alphaImage.getColorMap(), null);
        try {
            LayerBinder.bind(this, StringHelper.empty, alphaImage.getFrame());
            alphaImage.getFrame().getSize().copyTo(canvasSize);
            final SurfaceSource source = new SurfaceSource(this);
            final CompositeSource composite = new CompositeSource(alphaImage, source);
            ImageRenderer.render(alphaImage.getFrame(), composite);
        } finally {
            if (disposeSource) alphaImage.dispose();
        }
    }

    public PsdLayer(Stream2 stream) {
        this(loadFromStream(stream), true);
    }

    private PsdLayer(ImageHeader header, ColorMap container, LayerSet inputSet) {
        this.header = header;
        this.container = container;
        setDataLoader(new RasterWriter(this, container, header));
        setTransformer(new LayerTransformer(this, inputSet));

        this.resources = new ResourceBlockBase[0];
    }
    //endregion

    //region Properties

    /// <summary>
    /// Gets or sets the content information of the resource block list.
    /// </summary>
    /// <value>
    /// The content information of the resource block.
    /// </value>
    public final ResourceBlockBase[] getResources() {
        synchronized (syncLock) {
            return this.resources;
        }
    }

    public final void setResources(ResourceBlockBase[] value) {
        synchronized (syncLock) {
            this.resources = value;
            onResourcesChanged();
            if (getContainerImage() == null) return;
            applyResource(getLayerResource());
        }
    }

    @Override
    public boolean hasAlpha() {
        synchronized (syncLock) {
            if (this.channels == null) return false;
            for (final ChannelInformation tempVar : this.channels) {
                if (tempVar.getChannelId() == -1) return true;
            }
            return false;
        }
    }

    public final String getName() {
        synchronized (syncLock) {
            return this.name;
        }
    }

    public final void setName(String value) {
        synchronized (syncLock) {
            if (value == null) throw new ArgumentNullException("value");
            ContainerUtil.checkPascalLength(value);
            this.name = value;
        }
    }

    public final RasterHandle getRaster() {
        if (this.raster == null) {
            LayerInfo tempVar = findLayerInfo();
            LayerInfo layerInfo = (tempVar != null) ? tempVar : LayerInfo.create();
            if (tempVar == null) {
                layerInfo.setHeader(getHeader());
                layerInfo.setAutoCreated(true);
                addResource(layerInfo);
            }
            this.raster = RasterHandle.create(layerInfo, getLayerResource());
            this.raster.onChanged.add(new WeakListener(this));
        } else if (this.needsRefresh) {
            LayerInfo layerInfo = findLayerInfo();
            if (layerInfo != null) {
                this.raster.update(layerInfo, getLayerResource());
                this.needsRefresh = false;
            }
        }
        return this.raster;
    }

    public final String getDisplayName() {
        synchronized (syncLock) {
            NameBlock group = findGroupResource();
            String baseName = (group == null) ? this.name : group.getName();
            if (group == null) return baseName;
            boolean isGroup = ObjectConverter.isInstanceOf(this, LayerGroup.class);
            String name = group.getName();
            if (isGroup) {
                SectionDividerBlock sectionDividerBlock = findSectionResource();
                boolean endOfGroup = (sectionDividerBlock != null) && (sectionDividerBlock.getSectionType() == 3);
                name = (endOfGroup) ? "<End of layer group> (Service PSD layer)" : StringHelper.concatAll(new String[]{"Layer group: ", group.getName()});
            }

            if (name.length() > 2) {
                if (StringHelper.equalsOrdinal(StringHelper.substring(name, name.length() - 1, 1), "\u0000")) {
                    name = StringHelper.substring(name, 0, name.length() - 1);
                }
            }
            return name;
        }
    }

    /**
     * Opacity of the layer from the OpacityBlock resource if exist.
     */
    public final int getOpacity() {
        synchronized (syncLock) {
            OpacityBlock opacity = findOpacityResource();
            if (opacity == null) return 0x64;
            else {
                int tempVar1 = (opacity.getOpacity() & 0xFF);
                Double num1 = (double) tempVar1 / 255;
                Double num2 = num1 * 100;

                Double tempVar2 = num2;
                return Convert.toInt32(tempVar2);
            }
        }
    }

    public final int getTop() {
        synchronized (syncLock) {
            return this.top;
        }
    }

    public final void setTop(int value) {
        synchronized (syncLock) {
            this.top = value;
            setModified(true);
            notifyChanged();
        }
    }

    public final int getLeft() {
        synchronized (syncLock) {
            return this.left;
        }
    }

    public final void setLeft(int value) {
        synchronized (syncLock) {
            this.left = value;
            setModified(true);
            notifyChanged();
        }
    }

    public final int getBottom() {
        synchronized (syncLock) {
            return this.bottom;
        }
    }

    public final void setBottom(int value) {
        synchronized (syncLock) {
            this.bottom = value;
            setModified(true);
        }
    }

    public final int getRight() {
        synchronized (syncLock) {
            return this.right;
        }
    }

    public final void setRight(int value) {
        synchronized (syncLock) {
            this.right = value;
            setModified(true);
        }
    }

    /**
     * Gets the number of channels.
     */
    public final int getChannelCount() {
        synchronized (syncLock) {
            int result = 0;
            if (getChannels() != null)
                result = (getChannels().length & 0xffff);
            return result;
        }
    }

    /**
     * Gets the content information of the channels.
     */
    public final ChannelInformation[] getChannels() {
        synchronized (syncLock) {
            resizeChannels();
            return this.channels;
        }
    }

    /**
     * Sets the content information of the channels.
     */
    public final void setChannels(ChannelInformation[] value) {
        synchronized (syncLock) {
            this.channels = value;
            setModified(true);
        }
    }

    /**
     * Gets the uint32_t signature for layer header, must be '8BIM'(0x3842494D)
     */
    public final int getSignature() {
        synchronized (syncLock) {
            return 0x3842494D;
        }
    }

    /**
     * Gets the Key value of layer
     */
    public long getTypeKey() {
        synchronized (syncLock) {
            return this.typeKey;
        }
    }

    /**
     * Gets or sets information parameters of the layer
     */
    public final byte getFlags() {
        synchronized (syncLock) {
            return this.flags;
        }
    }

    public final void setFlags(byte value) {
        synchronized (syncLock) {
            this.flags = value;
        }
    }

    public final byte getFlagA() {
        synchronized (syncLock) {
            return this.flagA;
        }
    }

    public final byte getFlagB() {
        synchronized (syncLock) {
            return this.flagB;
        }
    }

    public final void setFlagB(int value) {
        synchronized (syncLock) {
            this.flagB = (byte) value;
        }
    }

    public final byte getFlagC() {
        synchronized (syncLock) {
            return this.flagC;
        }
    }

    /**
     * Size of the data
     */
    public final int getDataSize() {
        synchronized (syncLock) {
            int dataSize = 0;
            if ((getChannelCount() & 0xffff) > 0) {
                for (ChannelInformation tempVar : this.channels) {
                    dataSize += 6 + tempVar.getLength();
                    if (header.getVersion() == 2) //PSB
                        dataSize += 4;
                }
            }
            invalidateCache();
            // Fixed part of the layer record
            return dataSize + 34 + getHeaderSize();
        }
    }

    /**
     * Gets the size of the header.
     */
    public final int getHeaderSize() {
        synchronized (syncLock) {
            int headerSize = 2 + 1 + 1 + 1 + 4;
            if (getLayerMask() != null) {
                headerSize += getLayerMask().getLength();
            }
            if (getAdditionalInfo() != null)
                headerSize += getAdditionalInfo().getLength();
            if (getName() != null) {
                int num4 = EncodingHelper.getEncoding("us-ascii").getByteCount(getName());

                if ((num4 + 1) % 4 != 0)
                    num4 += 4 - ((num4 + 1) % 4);
                headerSize += num4;
            }
            if (getResources() != null) {
                for (final ResourceBlockBase resourceBlock : getResources()) {
                    headerSize += resourceBlock.getLength() + resourceBlock.getHeaderLength(header.getVersion());
                    int pad = resourceBlock.getLength() % 4;
                    if (pad != 0)
                        headerSize += 4 - pad;
                }
            }
            return headerSize;
        }
    }

    /**
     * Gets or sets the EnclosingLayerMaskInformation instance.
     */
    public final LayerMaskData getLayerMask() {
        synchronized (syncLock) {
            return this.layerMask;
        }
    }

    public final void setLayerMask(LayerMaskData value) {
        synchronized (syncLock) {
            this.layerMask = value;
        }
    }

    /**
     * Gets the AdditionalLayerInformation instance.
     */
    public final AdditionalInfo getAdditionalInfo() {
        synchronized (syncLock) {
            return this.additionalInfo;
        }
    }

    @Override
    public int getBitsPerPixel() {
        synchronized (syncLock) {
            verifyNotDisposed();

            if (getOptions() != null)
                return getOptions().getChannelBitsCount();

            if (getContainerImage() != null && ObjectConverter.isInstanceOf(getContainerImage(), PsdImage.class))
                return getContainerImage().getBitsPerPixel();

            return 0x20;
        }
    }

    @Override
    public int getHeight() {
        synchronized (syncLock) {
            return this.bottom - this.top;
        }
    }

    @Override
    public int getWidth() {
        synchronized (syncLock) {
            return this.right - this.left;
        }
    }

    public final Report getOptions() {
        synchronized (syncLock) {
            return this.options;
        }
    }

    public final boolean isVisible() {
        synchronized (syncLock) {
            return (this.flagB & 0xFF & 0x02) == 0;
        }
    }

    public final void setVisible(boolean value) {
        synchronized (syncLock) {
            if (!value)
                this.flagB = (byte) (this.flagB & 0xFF | (0x02 & 0xFF));
            else
                this.flagB = (byte) (this.flagB & 0xFF & ((byte) ~(0x02 & 0xFF) & 0xFF));
        }
    }

    public boolean isAllVisible() {
        Iterator iterator = getChildLayers().getIterator();
        while (iterator.hasNext()) {
            if (!((PsdLayer) iterator.next()).isVisible())
                return false;
        }
        return true;
    }

    public final Rectangle2 getBounds() {
        synchronized (syncLock) {
            return new Rectangle2(getLeft(), getTop(), getWidth(), getHeight());
        }
    }

    public final void setBounds(Rectangle2 value) {
        synchronized (syncLock) {
            this.left = value.getLeft();
            this.top = value.getTop();
            this.right = value.getRight();
            this.bottom = value.getBottom();
            setModified(true);
            notifyChanged();
        }
    }

    public final ImageHeader getHeader() {
        synchronized (syncLock) {
            return this.header;
        }
    }

    public final void setHeader(ImageHeader value) {
        if (value == null) throw new ArgumentNullException("value");
        synchronized (syncLock) {
            this.header = value;
            RasterWriter tempVar = ObjectConverter.castTo(getDataLoader(), RasterWriter.class);
            RasterWriter rasterWriter = (tempVar != null) ? tempVar : null;
            if (rasterWriter != null) {
                rasterWriter.setColorMode(value);
            }
        }
    }

    public final byte getEffectiveOpacity() {
        synchronized (syncLock) {
            Double num = (getFlags() & 0xff) / 255.0;
            Double tempVar = (getOpacity() / 100.0);
            return ObjectConverter.doubleToUnsignedByte((num * tempVar * 255.0));
        }
    }

    public final ColorMap getContainer() {
        synchronized (syncLock) {
            return this.container;
        }
    }

    /**
     * Gets the object for synchronized access.
     */
    public final Object getSyncRoot4() {
        return this.getStreamContainer() != null ? this.getStreamContainer().getSyncRoot() : this.syncRoot;
    }

    /**
     * Id for mapping with resource ident
     */
    public final String getUniqueId() {
        return this.uniqueId;
    }

    //endregion

    //region Methods

    /**
     * Creates a copy of the current layer.
     *
     * @return The copy of the layer.
     */
    public final PsdLayer copy() {
        return (PsdLayer) cloneInternal();
    }

    @Override
    public void save(Stream2 stream, LoadSettings loadSettings, Rectangle2 frame) {
        verifyExportable();
        super.save(stream, loadSettings, frame);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;

        if (getClass() != obj.getClass())
            return false;
        else {
            PsdLayer tmpL = (PsdLayer) obj;
            if (tmpL.channels != null && channels != null) {
                if (tmpL.channels.length != channels.length)
                    return false;
            } else if ((tmpL.channels == null && channels != null) || (tmpL.channels != null && channels == null)) {
                return false;
            }

            if (tmpL.resources != null && resources != null) {
                if (tmpL.resources.length != resources.length)
                    return false;
            } else if ((tmpL.resources == null && resources != null) || (tmpL.resources != null && resources == null)) {
                return false;
            }

            return tmpL.getFrame().equals(getFrame()) && StringHelper.equalsOrdinal(tmpL.getDisplayName(), getDisplayName());
        }
    }

    /**
     * Serves as a hash function for a particular type.
     *
     * @return A hash code for the current <see cref="T:System.Object" />.
     */
    @Override
    public int hashCode() {
        int hashCode = getFrame().hashCode() ^ getDisplayName().hashCode();
        if (channels != null)
            hashCode ^= Arrays.hashCode(channels);
        if (resources != null)
            hashCode ^= Arrays.hashCode(resources);
        return hashCode;
    }

    /**
     * Validates and sets the mask of the current layer.
     * <param name="mask">The mask of the layer.</param>
     */
    public final void applyMask(LayerMaskData mask) {
        if (mask != null) {
            if (mask.getData() == null)
                throw new ImageFormatException("Invalid layer mask parameter (ImageData). Value must be set.");
            if (mask.getRight() < mask.getLeft())
                throw new ImageFormatException("Invalid layer mask parameter (right, left) bounds");
            if (mask.getBottom() < mask.getTop())
                throw new ImageFormatException("Invalid layer mask parameter (bottom, top) bounds");
            if (((mask.getBottom() - mask.getTop()) * (mask.getRight() - mask.getLeft())) != mask.getData().length)
                throw new ImageFormatException("Invalid layer mask parameter (ImageData). Mask data bytes length should be equal MaskRectangle.Width * MaskRectangle.Height properties.");
        }
        {
            ChannelMaskInfo layerMask = ObjectConverter.castTo(mask, ChannelMaskInfo.class);
            if (layerMask != null) {
                if (layerMask.getUserMaskData() == null)
                    throw new ImageFormatException("Invalid layer mask parameter (UserMaskData). Value must be set.");
                if (layerMask.getEnclosingRight() < layerMask.getEnclosingLeft())
                    throw new ImageFormatException("Invalid layer mask parameter (EnclosingRight, EnclosingLeft) bounds");
                if (layerMask.getEnclosingBottom() < layerMask.getEnclosingTop())
                    throw new ImageFormatException("Invalid layer mask parameter (EnclosingBottom, EnclosingTop) bounds");
                if ((layerMask.getUserMaskRectangle().getHeight() * layerMask.getUserMaskRectangle().getWidth()) != layerMask.getUserMaskData().length)
                    throw new ImageFormatException("Invalid layer mask parameter (UserMaskData). Mask data bytes length should be equal UserMaskRectangle.Width * UserMaskRectangle.Height properties.");
            }
        }
        setLayerMask(mask);
        LayerTransformer.writeChannels(this);
    }

    public static int getBytesPerRow(int bitsPerChannel, int width) {
        int bytesPerRow = 0;
        switch (bitsPerChannel) {
            case 8:
            case 1: {
                bytesPerRow = width;
                break;
            }
            case 16: {
                bytesPerRow = width * 2;
                break;
            }
            case 24: {
                bytesPerRow = width * 3;
                break;
            }
            case 32: {
                bytesPerRow = width * 4;
                break;
            }
        }
        return bytesPerRow;
    }

    //endregion

    //region Implementation

    public final void applyResource(FillSink block) {
        LayerInfo geometryResource = findLayerInfo();
        if (geometryResource == null) return;
        getRaster().update(geometryResource, block);
    }

    public final ObjectList<PsdLayer> getChildLayers() {
        ObjectList<PsdLayer> layers = new ObjectList<>();

        if ((getContainerImage() == null) || ((PsdImage) getContainerImage()).getLayerAndMaskInfo() == null)
            return layers;
        synchronized (syncLock) {
            PsdLayer[] layersSet = ((PsdImage) getContainerImage()).getLayerAndMaskInfo().getLayers();
            SectionDividerBlock[] tRef1 = {null};
            for (int index = layersSet.length - 1; index >= 0; index--) {
                PsdLayer layer = layersSet[index];
                if (layer.tryGetResource(SectionDividerBlock.class, tRef1) && (tRef1[0].getSectionType() == 3 || tRef1[0].getSectionType() == 1 || tRef1[0].getSectionType() == 2)) {
                } else tRef1[0] = null;
                SectionDividerBlock resource = tRef1[0];
                if (resource != null) {
                    final boolean isGroup = resource.getSectionType() == 1 || resource.getSectionType() == 2;
                    if (isGroup) layers.addItem(layer);
                    else if (layers.size() > 0) layers.removeAt(layers.size() - 1);
                }
                if (StringHelper.equalsOrdinal(layer.uniqueId, this.uniqueId)) break;
            }
            return layers;
        }
    }

    /**
     * Trying to get resource from layer
     *
     * @param clazz   The resource type
     * @param res     The resource
     * @param <T>     Generic type parameter.
     * @return T instance
     */
    public final <T extends ResourceBlockBase> boolean tryGetResource(Class<T> clazz, T[] res) {
        res[0] = null;
        if (this.resources != null) {
            synchronized (syncLock) {
                for (final Object block : this.resources) {
                    res[0] = (T) ObjectConverter.castTo(block, clazz);
                    if (res[0] != null) {
                        break;
                    }
                }
            }
        }
        return res[0] != null;
    }

    public void onResourcesChanged() {

    }

    public final ResourceBlockBase findResource(TypeDescriptor td) {
        if (ObjectConverter.getTypeInfo(ResourceBlockBase.class).isEquivalentTo(td)) {
            for (ResourceBlockBase re : getResources()) if (td.isInstanceOf(re)) return re;
        }
        return null;
    }

    public final ResourceBlockBase getResourceById(int id) {
        if (resources != null) for (ResourceBlockBase res : resources) if (res.getId() == id) return res;
        return null;
    }

    public final void verifyExportable() {
        Rectangle2 frame = getFrame();
        if (frame.getBottom() == 0 || frame.getRight() == 0 || StringHelper.contains(this.name, "<Layer group>"))
            throw new ImageFormatException("Current layer can not be exported to raster format. This could be caused the reason: it is grouping layer.");
    }

    public final void setNameDirect(String value) {
        this.name = value;
    }

    public final int getRowBytes(int bitsPerChannel) {
        return getBytesPerRow(bitsPerChannel, getWidth());
    }

    public final void resetChannels() {
        for (ChannelInformation channel : this.channels) {
            if (channel != null) {
                channel.setSourceData(channel.getData());
            }
        }
    }

    /**
     * Writes the layer record.
     *
     * @param container            The stream container.
     * @param compatibilityVersion The version passed to the resource blocks.
     * @param rleCompression       Not used.
     */
    public final void writeData(OffsetStream container, int compatibilityVersion, int rleCompression) {
        if (container == null)
            throw new ArgumentNullException("streamContainer is empty");

        container.write(BitConverter.getBytes(this.top));
        container.write(BitConverter.getBytes(this.left));
        container.write(BitConverter.getBytes(this.bottom));
        container.write(BitConverter.getBytes(this.right));
        container.write(BitConverter.getUInt16Bytes(getChannelCount()));
        if ((getChannelCount() & 0xffff) > 0) {
            for (ChannelInformation tempVar : getChannels())
                tempVar.write(container, header.getVersion());
        }

        container.write(BitConverter.getBytes(getSignature()));
        container.write(BitConverter.getUInt32Bytes(getTypeKey()));
        container.writeByte(getFlags());
        container.writeByte(getFlagA());
        container.writeByte(getFlagB());
        container.writeByte(getFlagC());
        container.write(BitConverter.getBytes(getHeaderSize()));

        final int offsetIM = 4;
        if (getLayerMask() != null) {
            getLayerMask().write(container);
        } else {
            container.write(new byte[offsetIM]);
        }
        if (getAdditionalInfo() != null)
            getAdditionalInfo().write(container);
        else
            container.write(new byte[offsetIM]);

        // Write name
        int writeStringLength = ContainerUtil.writePascalString(container, this.name);
        if (writeStringLength % 4 != 0)
            container.write(new byte[4 - writeStringLength % 4]);

        // Write resources list
        if (getResources() != null) {
            for (ResourceBlockBase resourceBlock : getResources()) {
                int pad = resourceBlock.getLength() % 4;
                resourceBlock.write(container, compatibilityVersion);
                if (pad != 0)
                    container.write(new byte[4 - pad]);
            }
        }
    }

    public final FillSink getLayerResource() {
        PsdImage image = (PsdImage) getContainerImage();
        if (image != null && image.getAdditionalInfo() != null)
            for (ResourceBlockBase res : image.getAdditionalInfo())
                if (ObjectConverter.isInstanceOf(res, FillSink.class))
                    return (FillSink) res;
        return null;
    }

    public void notifyChanged() {
        syncPosition();
    }

    @Override
    protected void updateDimensions(int width, int height) {
        bottom = top + height;
        right = left + width;
    }

    @Override
    protected void saveData(final Stream2 stream) {
        verifyNotDisposed();

        OffsetStream offsetStream = new OffsetStream(stream);
        try {
            writeData(offsetStream, getOptions().getVersion(), getOptions().getChannelBitsCount());
        } finally {
            offsetStream.close();
        }
    }

    @Override
    protected void releaseManagedResources() {
        if (this.options != null)
            this.options.dispose();
        this.options = null;

        if (this.resources != null)
            for (ResourceBlockBase block : this.resources)
                if (ObjectConverter.castTo(block, LayerHolder.class) != null) {
                    LayerHolder holder = (LayerHolder) block;
                    if (holder != null && holder.getLayers() != null)
                        for (PsdLayer pl : holder.getLayers())
                            if (pl != null && !pl.isDisposed())
                                pl.dispose();
                }
        this.resources = null;
        this.channels = null;

        super.releaseManagedResources();
    }

    //endregion

    //region Private

    //region Constructors

    private static ImageHeader createDefaultHeader() {
        ImageHeader result = new ImageHeader();
        result.setColorMode((short) 0x03);
        return result;
    }

    //endregion

    //region Methods

    protected Object cloneInternal() {
        try {
            return clone();
        } catch (CloneNotSupportedException exception) {
            throw new IllegalStateException(exception);
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    //endregion

    //region Service

    private static AlphaImage loadFromStream(Stream2 stream) {
        ResourceEntry[] resources = new ResourceEntry[0];
        try {
            registerMissingResources(resources);
            return (AlphaImage) load(stream);
        } finally {
            unregisterResources(resources);
        }
    }

    private static void registerMissingResources(ResourceEntry[] resources) {
        for (ResourceEntry resource : resources) {
            boolean exist = false;
            for (ResourceEntry reg : ResourceRegistry.getEntries())
                if (AnnotationTypeMatcher.getTypeOf(reg) == AnnotationTypeMatcher.getTypeOf(resource)) {
                    exist = true;
                    break;
                }
            if (!exist) ResourceRegistry.register(resource);
        }
    }

    private static void unregisterResources(ResourceEntry[] resources) {
        for (ResourceEntry resource : resources) {
            for (ResourceEntry reg : ResourceRegistry.getEntries()) {
                if (AnnotationTypeMatcher.getTypeOf(reg) == AnnotationTypeMatcher.getTypeOf(resource)) {
                    ResourceRegistry.unregister(reg);
                    break;
                }
            }
        }
    }

    private static ChannelInformation[] createChannels(byte[] red, byte[] green, byte[] blue) {
        ChannelInformation[] result = {new ChannelInformation(), new ChannelInformation(), new ChannelInformation(), new ChannelInformation()};
        result[0].setData(red);
        result[1].setData(green);
        result[2].setData(blue);
        for (int index = 0; index < result.length; index++)
            result[index].setChannelId((short) index);

        ChannelInformation final1 = result[3];
        final1.setChannelId((short) -1);
        final1.setData(new byte[red.length]);
        Arrays.fill(final1.getData(), (byte) 0xFF);
        return result;
    }

    private void resizeChannels() {
        if (channels != null && channels.length != 0) {
            Size oldSize = canvasSize.deepClone();
            Size newSize = getSize().deepClone();
            int bufferLength = oldSize.getWidth() * oldSize.getHeight();
            if (bufferLength == newSize.getWidth() * newSize.getHeight()) return;

            synchronized (syncLock) {
                for (ChannelInformation channel : channels) {
                    if (channel == null) continue;
                    if (channel.getData() != null && (oldSize.getWidth() * oldSize.getHeight()) != channel.getData().length) {
                        newSize.copyTo(canvasSize);
                        return;
                    }
                    byte[] newcd = new byte[newSize.getWidth() * newSize.getHeight()];
                    byte[] cd = channel.getData();

                    if (cd != null) {
                        int xMax = Math.min(oldSize.getWidth(), newSize.getWidth());
                        int yMax = Math.min(oldSize.getHeight(), newSize.getHeight());
                        for (int x = 0; x < xMax; x++) {
                            for (int y = 0; y < yMax; y++) {
                                int oldInd = y * oldSize.getWidth() + x;
                                if (oldInd < cd.length)
                                    newcd[y * newSize.getWidth() + x] = cd[oldInd];
                            }
                        }
                    }
                    channel.setData(newcd);
                }

                resetChannels();
                newSize.copyTo(canvasSize);
            }
        }
    }

    private void refreshFromSource(Object sender) {
        PsdImage image = (PsdImage) getContainerImage();
        if (image.getAdditionalInfo() == null)
            image.setAdditionalInfo(new ResourceBlockBase[0]);

        for (ResourceBlockBase res : image.getAdditionalInfo()) {
            if (ObjectConverter.isInstanceOf(res, FillSink.class)) {
                ObjectList<ResourceBlockBase> remaining = new ObjectList<>(image.getAdditionalInfo());
                remaining.removeItem(res);
                image.setAdditionalInfo((ResourceBlockBase[]) remaining.toArray(new ResourceBlockBase[0]));
                break;
            }
        }

        LayerSource source = ObjectConverter.castTo(sender, LayerSource.class);
        if (source != null) {
            ObjectList<ResourceBlockBase> resourcesPref = new ObjectList<>(image.getAdditionalInfo());
            resourcesPref.addItem(source.getResource());
            image.setAdditionalInfo((ResourceBlockBase[]) resourcesPref.toArray(new ResourceBlockBase[0]));
        }
    }

    public final void addResource(ResourceBlockBase resource) {
        ResourceBlockBase[] old = this.getResources();
        ObjectList<ResourceBlockBase> list = old != null ? new ObjectList<>(old) : new ObjectList<ResourceBlockBase>();
        list.addItem(resource);
        setResources((ResourceBlockBase[]) list.toArray(new ResourceBlockBase[0]));
    }

    public final void removeResource(ResourceBlockBase resource) {
        ObjectList<ResourceBlockBase> list = new ObjectList<>(getResources());
        list.removeItem(resource);
        setResources((ResourceBlockBase[]) list.toArray(new ResourceBlockBase[0]));
    }

    //endregion

    //region Service

    private void invalidateCache() {
        LayerInfo geometry = findLayerInfo();
        if (geometry != null) geometry.invalidate();
    }

    private void syncPosition() {
        if (getResources() == null) return;

        for (final ResourceBlockBase record : resources) {
            if (ObjectConverter.isInstanceOf(record, TableRecord.class)) {
                ((TableRecord) record).setLeft(left);
                ((TableRecord) record).setTop(top);
                return;
            }
        }
    }

    private OpacityBlock findOpacityResource() {
        return (OpacityBlock) findResourceByType(ObjectConverter.getTypeInfo(OpacityBlock.class));
    }

    private NameBlock findGroupResource() {
        return (NameBlock) findResourceByType(ObjectConverter.getTypeInfo(NameBlock.class));
    }

    private LayerInfo findLayerInfo() {
        return (LayerInfo) findResourceByType(ObjectConverter.getTypeInfo(LayerInfo.class));
    }

    private SectionDividerBlock findSectionResource() {
        return (SectionDividerBlock) findResourceByType(ObjectConverter.getTypeInfo(SectionDividerBlock.class));
    }

    private ResourceBlockBase findResourceByType(TypeDescriptor td) {
        if (resources != null) {
            for (ResourceBlockBase re : resources)
                if (re != null && AnnotationTypeMatcher.getTypeOf(re) == td) return re;
        }
        return null;
    }

    //endregion

    //region Nested Types

    private static final class WeakListener extends ResultCallback<LayerSource> {
        private final WeakReference<PsdLayer> layerRef;

        WeakListener(PsdLayer layer) {
            this.layerRef = new WeakReference<>(layer);
        }

        @Override
        public void invoke(Object sender, LayerSource argument) {
            final PsdLayer layer = layerRef.get();
            if (layer != null) layer.refreshFromSource(sender);
        }
    }

    //endregion

    //endregion
}
