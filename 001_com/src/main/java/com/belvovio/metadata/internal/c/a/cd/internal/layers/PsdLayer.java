/*
 * Models one layer of a layered raster document: its four edge coordinates, per-color channel byte
 * arrays, blend settings, flag bytes, name and a list of typed resource blocks, which writeData
 * serializes in a fixed field order. Constructors fill channels from raw arrays, from another
 * image's pixels or from a stream, while pixel decoding and saving are delegated to a region
 * decoder and a channel writer installed by the private constructor. Most state is guarded by the
 * inherited syncLock, and getChannels lazily reshapes channel data whenever the bounds' pixel
 * count differs from the cached size. Many properties read or create resource blocks, and resource
 * changes can pull a color space from the containing image into the group handle.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.layers;

import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.ByteBuffer2;
import com.belvovio.metadata.internal.arrays.ColorTable;
import com.belvovio.metadata.internal.arrays.EventHandler;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.TypeInfo2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Graphics2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageOptionsBase2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.LayerImageBase;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.LoaderDescriptor;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.LoaderRegistry;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.PixelDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.PixelDataSource;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.PixelProcessor;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.errors.ArgumentException2;
import com.belvovio.metadata.internal.c.a.cd.internal.groups.AbsFunction;
import com.belvovio.metadata.internal.c.a.cd.internal.groups.GroupHandle;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.LayerInitializer;
import com.belvovio.metadata.internal.c.a.cd.internal.pixels.PixelData;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.ColorSpaceResource;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.FillOpacityResource;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.LayerEffects;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.LayerNameResource;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.LinkedLayersResource;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.OffsetResource;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.PlainBlockResource;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.ProtectionFlagsResource;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.PsdLinkedResourceList;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.SectionDividerResource;
import com.belvovio.metadata.internal.c.a.cd.internal.psdlayer.ImageHeader;
import com.belvovio.metadata.internal.c.a.cd.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.rle.PsdImage;
import com.belvovio.metadata.internal.rle.PsdIoHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.text.Encoding;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

import java.lang.ref.WeakReference;

public class PsdLayer extends LayerImageBase implements Cloneable
{
    /**
     * Byte count of the fixed part of a record written by writeData: four 4-byte edges (16), the
     * 2-byte channel count, the 4-byte signature, the 4-byte blend mode, four single flag bytes
     * and the 4-byte extra-data length, giving 16+2+4+4+4+4 = 34. getLength adds channel entries
     * and extra data on top.
     */
    public final static int HEADER_SIZE = 34;
    
    /**
     * Four byte values packed big-endian into one int, the first in bits 24-31 and the last in
     * bits 0-7; writeData emits it through getSignature just before the blend mode.
     */
    public final static int BLOCK_SIGNATURE =  0x38 << 0x18 | 0x42 << 0x10 | 0x49 << 0x8 | 0x4D;
    
    private final static int FORMAT_VERSION = 1;
    
    public PsdLayer()
    {
        // Starts from a fresh header with no palette and no layout helper, then makes the opacity
        // byte fully opaque and installs four channels whose color arrays are empty, so the alpha
        // array built from the red length is empty too.
        this(createDefaultImageInfo(), null, null);
        setLayerFlags((byte)0xFF);
        setChannels(createChannels(new byte[0], new byte[0], new byte[0]));
        resetChannelData();
        this.size = new Size();
    }
    
    public PsdLayer(ColorTarget template)
    {
        this(template, false);
    }
    
    public PsdLayer(ColorTarget template, boolean disposeTemplate)
    {
        // Copies the template's palette and its pixels: bounds are initialized from the template,
        // its size is cloned into the cached size so resizeChannels sees no change, and
        // PixelProcessor streams the template's bounds through a source feeding a sink that writes
        // into this layer.
        this(createCopyImageInfo(), template.getImagePalette(), null);
        try
        {
            LayerInitializer.initialize(this, StringHelper.EMPTY, template.getImageBounds());
            template.getImageBounds().getSize().CloneTo(this.size);
            PixelDataSink sink = new PixelDataSink(this);
            PixelDataSource source = new PixelDataSource(template, sink);
            PixelProcessor.run(template.getImageBounds(), source);
        }
        finally
        {
            // The template is disposed here only when requested, and even if copying throws, so
            // ownership passes to this constructor only with disposeTemplate true.
            if (disposeTemplate)
            {
                template.dispose();
            }
        }
    }
    
    public PsdLayer(Stream imageStream)
    {
        // The image decoded from the stream is always handed over with disposeTemplate true, so it
        // is released once its pixels are copied or copying fails.
        this(loadImage(imageStream), true);
    }
    
    public PsdLayer(Rectangle bounds, byte[] redData, byte[] greenData, byte[] blueData,
        String name)
    {
        this(createLayerImageInfo(), null, null);
        // Null arrays are rejected first, then each array must hold exactly width times height
        // bytes; for 4x3 bounds each of red, green and blue needs 12 bytes, and an 11-byte array
        // throws before any field changes.
        if ((redData == null) || (greenData == null) || (blueData == null))
        {
            throw new PsdImageException("Byte arrays can not be empty");
        }
        else if ((bounds.getWidth() * bounds.getHeight() != redData.length)
            || (bounds.getWidth() * bounds.getHeight() != greenData.length)
            || (bounds.getWidth() * bounds.getHeight() != blueData.length))
        {
            throw new PsdImageException("Byte arrays length must equal bounds dimensions (bounds.Width * bounds.Height)");
        }
        else
        {
            // Edges are stored before the cached size is taken from getImageSize, keeping the
            // cached size and the channel arrays in agreement so the next getChannels finds no
            // size change to apply.
            this.top = bounds.getTop();
            this.bottom = bounds.getBottom();
            this.left = bounds.getLeft();
            this.right = bounds.getRight();
            setChannels(createChannels(redData, greenData, blueData));
            this.getImageSize().CloneTo(this.size);
            setClipping((byte)0x00);
            setName(name);
            setLayerFlags((byte)0xFF);
            resetChannelData();
        }
    }
    
    public PsdLayer(ImageHeader sourceImageInfo, IColorPalette sourcePalette)
    {
        this(sourceImageInfo, sourcePalette, null);
    }
    
    private PsdLayer(ImageHeader sourceImageInfo, IColorPalette sourcePalette, LayoutHelper layoutHelper)
    {
        super();
        
        // Every other constructor ends here. The decoder receives the same palette and header, and
        // the writer receives the layout helper, which is non-null only when passed through
        // create. Resources start as an empty array, so the finders and addResource work at once.
        this.imageInfo =  sourceImageInfo;
        this.palette = sourcePalette;
        this.setDataLoader(new PsdRegionDecoder(this, sourcePalette, sourceImageInfo));
        this.setDataSaver(new LayerChannelWriter(this, layoutHelper));
        this.resources = new ImageResource[0];
    }
    
    public final ImageResource[] getResources()
    {
        // Returns the live array, not a copy; changing its elements directly bypasses setResources
        // and its hooks, which is why addResource and removeResource build a new array instead.
        synchronized (this.syncLock)
        {
            return this.resources;
        }
    }
    
    public final void setResources(ImageResource[] value)
    {
        synchronized (this.syncLock)
        {
            // The hook and the color-space refresh run under the lock after the array is replaced;
            // a layer not yet in a container skips the refresh, since findColorSpace reads the
            // container's resource list.
            this.resources = value;
            this.onResourcesChanged();
            if (this.getContainer() == null)
            {
                return;
            }
            this.setColorSpace(this.findColorSpace());
        }
    }
    
    @Override
    public boolean isExtendedFormat()
    {
        synchronized (this.syncLock)
        {
            // Reports true as soon as any channel carries id -1, the id createChannels gives its
            // fourth channel; a null channel array counts as false. Reads the field directly, so
            // no resize is triggered.
            if (this.channels == null)
            {
                return false;
            }
            
            for (LayerChannel channel : this.channels)
            {
                if (channel.getId() == -1)
                {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    /**
     * Layer name.
     */
    public final String getName()
    {
        synchronized (this.syncLock)
        {
            return this.name;
        }
    }
    
    public final void setName(String value)
    {
        synchronized (this.syncLock)
        {
            // Null is rejected before validatePascalString is consulted, and the field is assigned
            // only after validation returns, so a value that validation rejects leaves the
            // previous name in place.
            if (value == null)
            {
                throw new ArgumentNullException("value");
            }
            
            PsdIoHelper.validatePascalString(value);
            this.name = value;
        }
    }
    
    /**
     * Lazily created by getGroupHandle from the layer's LayerEffects resource and the container's
     * color space, then cached and only updated afterwards.
     */
    private GroupHandle groupHandle;
    
    public final GroupHandle getGroupHandle()
    {
        // On first use a missing LayerEffects resource is created, bound to this layer's header,
        // enabled and added through addResource, so merely asking for the handle can add a
        // resource block and change getLength.
        if (this.groupHandle == null)
        {
            LayerEffects layerInfo = this.findLayerInfoResource();
            if (layerInfo == null)
            {
                layerInfo = LayerEffects.createDefault();
                layerInfo.setImageHeader(this.getImageInfo());
                layerInfo.setEnabled(true);
                this.addResource(layerInfo);
            }
            this.groupHandle = GroupHandle.create(layerInfo, this.findColorSpace());
            // The listener holds the layer through a weak reference, so the handle's subscription
            // alone does not keep this layer reachable.
            this.groupHandle.changed.add(new LayerListener(this));
        }
        else if (this.needsRefresh)
        {
            // Sync group parameters.
            LayerEffects layerInfo = this.findLayerInfoResource();
            // Re-sync happens only when needsRefresh is set and a LayerEffects resource exists;
            // the flag is cleared only after an update, so a missing resource keeps the request
            // pending.
            if (layerInfo != null)
            {
                this.groupHandle.update(layerInfo, this.findColorSpace());
                this.needsRefresh = false;
            }
        }
        
        return this.groupHandle;
    }
    
    private final static class LayerListener extends EventHandler<AbsFunction>
    {
        private final WeakReference<PsdLayer> layerRef;
        
        LayerListener(PsdLayer parent)
        {
            this.layerRef = new WeakReference<PsdLayer>(parent);
        }
        
        @Override
        public void invoke(Object sender, AbsFunction args)
        {
            // When the layer has already been collected the event is ignored; otherwise the sender
            // goes to attachLayerListener, which swaps the color-space entry in the container.
            PsdLayer layer = layerRef.get();
            if (layer != null)
            {
                layer.attachLayerListener(sender);
            }
        }
    }
    
    
    /**
     * Localized layer name
     */
    public final String getDisplayName()
    {
        synchronized (this.syncLock)
        {
            // Without a LayerNameResource the plain name field is returned unchanged, and neither
            // the group labels nor the trailing-character trim below apply.
            LayerNameResource nameResource = this.findNameResource();
            if (nameResource == null)
            {
                // Return default layer name if the name resource missed
                return this.name;
            }
            
            // If name was written in Additional Info then just return it.
            boolean isGroup = TypeConverter.isInstanceOf(this, LayerGroup.class);
            String layerName = nameResource.getName();
            if (isGroup)
            {
                // For a LayerGroup instance, a section divider of type 3 replaces the text with a
                // fixed end-of-group label; any other group gets the prefix that setDisplayName
                // strips again, so a stored 'Foo' is shown as 'Layer group: Foo'.
                SectionDividerResource groupInfo = this.findGroupResource();
                if ((groupInfo != null) && (groupInfo.getSectionType() == 3))
                {
                    layerName = "<End of layer group> (Service PSD layer)";
                }
                else
                {
                    layerName = StringHelper.concat(new String[] {"Layer group: ", nameResource.getName() });
                }
            }
            
            // Clear invalid trailing 0 x00 bytes from PSD layer names
            if (layerName.length() > 2 && StringHelper.areEqual(StringHelper.substring(layerName, layerName.length() - 2, 2), "\0"))
            {
                // Only names longer than two characters are examined, and a match removes exactly
                // one final character.
                layerName = StringHelper.substring(layerName, 0, layerName.length() - 1);
            }
            
            return layerName;
        }
    }
    
    public final void setDisplayName(String value)
    {
        // Null is rejected before the lock is taken, and validation runs on the value as given,
        // before any prefix is stripped.
        if (value == null)
            throw new ArgumentNullException("value");
        
        synchronized (this.syncLock)
        {
            String layerName = value;
            PsdIoHelper.validatePascalString(layerName);
            LayerNameResource nameResource = findNameResource();
            if (nameResource != null)
            {
                // Check the layer type.
                boolean isGroup = TypeConverter.isInstanceOf(this, LayerGroup.class);
                if (isGroup)
                {
                    SectionDividerResource groupInfo = this.findGroupResource();
                    if ((groupInfo != null) && (groupInfo.getSectionType() == 3))
                    {
                        layerName = "<End of layer group> (Service PSD layer)";
                    }
                    else if (StringHelper.startsWith(layerName, "Layer group: "))
                    {
                        layerName = StringHelper.substringFrom(layerName, "Layer group: ".length());
                    }
                }
                
                nameResource.setName(layerName);
            }
            
            this.name = layerName;
        }
    }
    
    /**
     * Fill opacity (0-100)
     */
    public final int getFillOpacity()
    {
        synchronized (this.syncLock)
        {
            // The stored value is a byte 0-255 scaled to percent, so 102 reads as 102/255*100 =
            // 40; a missing resource means the default of 100.
            FillOpacityResource opacityInfo = this.findOpacityResource();
            if (opacityInfo == null)
                return 100;
            else
                return NumericConverter.toInt32(Double.valueOf((opacityInfo.getValue() & 0xFF) / 255.0 * 100.0));
        }
    }
    
    public final void setFillOpacity(int value)
    {
        synchronized (this.syncLock)
        {
            // The range is checked before any resource is created or looked up, so an out-of-range
            // value changes nothing.
            if (value < 0 || value > 100)
            {
                throw new ArgumentException2("Fill opacity can be only in the range from 0 to 100");
            }
            
            FillOpacityResource opacityInfo = this.findOpacityResource();
            if (opacityInfo == null)
            {
                // Not specifies if value is 100 (equals default value)
                if (value == 100)
                {
                    return;
                }
                opacityInfo = new FillOpacityResource();
                this.addResource(opacityInfo);
            }
            
            // The percent is scaled back to a byte, e.g. 40 gives 40/100*255 = 102. A result of
            // 255 removes the block again, keeping full opacity represented by the block's
            // absence.
            opacityInfo.setValue(TypeConverter.toByteWrapped(value / 100.0 * 255.0));
            // Remove opacity resource record if it equals 255 (default value).
            if ((opacityInfo.getValue() & 0xFF) == 255)
            {
                this.removeResource(opacityInfo);
            }
        }
    }
    
    /**
     * Timestamp information resource
     */
    public final ColorTable getTimestamp()
    {
        // Not synchronized, unlike most getters here; a missing PsdLinkedResourceList yields a
        // newly built default value on every call rather than a shared instance.
        PsdLinkedResourceList timestampInfo = this.findTimestampResource();
        if (timestampInfo != null)
        {
            return timestampInfo.getTimestamp();
        }
        else
        {
            // Just return default timestamp if resource not found
            return new ColorTable(1970, 1, 1, 0, 0, 0, 1L);
        }
    }
    
    public final void setTimestamp(ColorTable value)
    {
        // A layer whose resources were nulled by releaseManagedResources silently ignores the
        // call. A new block receives the value before being added and again afterwards; an
        // existing block is updated in place without going through setResources.
        if (this.resources == null)
        {
            return;
        }
        
        PsdLinkedResourceList timestampInfo = this.findTimestampResource();
        // Create new resource if timestamp info missed in layer.
        if (timestampInfo == null)
        {
            timestampInfo = new PsdLinkedResourceList();
            timestampInfo.setTimestamp(value);
            this.addResource(timestampInfo);
        }
        timestampInfo.setTimestamp(value);
    }
    
    
    /**
     * Auxilary short resource
     */
    public final short getAuxShort()
    {
        // Returns 0 when no resource of exactly the PlainBlockResource type exists, because
        // findResourceByType does not match subclasses.
        PlainBlockResource shortInfo = this.findShortResource();
        if (shortInfo != null)
        {
            return shortInfo.getValue();
        }
        return 0;
    }
    
    public final void setAuxShort(short value)
    {
        // Like setTimestamp, ignored when resources are null; creating the block goes through
        // addResource, so setResources hooks run, while updating an existing block does not.
        if (this.resources == null)
        {
            return;
        }
        
        PlainBlockResource shortInfo = this.findShortResource();
        if (shortInfo == null)
        {
            shortInfo = new PlainBlockResource();
            this.addResource(shortInfo);
        }
        shortInfo.setValue(value);
    }
    
    /**
     * Top coordinate of the layer rectangle
     */
    public final int getTop()
    {
        synchronized (this.syncLock)
        {
            return this.top;
        }
    }
    
    public final void setTop(int value)
    {
        synchronized (this.syncLock)
        {
            // Changing top or left marks the layer modified and pushes the new top-left into the
            // first OffsetResource via onBoundsChanged; setBottom and setRight only mark it
            // modified, since syncPosition copies only left and top.
            this.top = value;
            this.setModified(true);
            this.onBoundsChanged();
        }
    }
    
    /**
     * Left coordinate of the layer rectangle
     */
    public final int getLeft()
    {
        synchronized (this.syncLock)
        {
            return this.left;
        }
    }
    
    public final void setLeft(int value)
    {
        synchronized (this.syncLock)
        {
            this.left = value;
            this.setModified(true);
            this.onBoundsChanged();
        }
    }
    
    /**
     * Bottom coordinate of the layer rectangle
     */
    public final int getBottom()
    {
        synchronized (this.syncLock)
        {
            return this.bottom;
        }
    }
    
    public final void setBottom(int value)
    {
        synchronized (this.syncLock)
        {
            this.bottom = value;
            this.setModified(true);
        }
    }
    
    /**
     * Right coordinate of the layer rectangle
     */
    public final int getRight()
    {
        synchronized (this.syncLock)
        {
            return this.right;
        }
    }
    
    public final void setRight(int value)
    {
        synchronized (this.syncLock)
        {
            this.right = value;
            this.setModified(true);
        }
    }
    
    /**
     * Number of channels in the layer
     */
    public final int getChannelCount()
    {
        synchronized (this.syncLock)
        {
            // Goes through getChannels, so reading the count can reshape channel data first; the
            // mask keeps the value in the 16-bit range that writeData emits as a short.
            return getChannels() != null ? (getChannels().length & 0xffff) : 0;
        }
    }
    
    /**
     * Channel collection
     */
    public final LayerChannel[] getChannels()
    {
        synchronized (this.syncLock)
        {
            // Every read reconciles the channel arrays with the current bounds before handing out
            // the live array, whereas setChannels stores the given array without resizing it.
            this.resizeChannels();
            return this.channels;
        }
    }
    
    public final void setChannels(LayerChannel[] value)
    {
        synchronized (this.syncLock)
        {
            this.channels = value;
            this.setModified(true);
        }
    }
    
    /**
     * Signature: always equal to 8BIM
     */
    public final int getSignature()
    {
        synchronized (this.syncLock)
        {
        }
        return BLOCK_SIGNATURE;
    }
    
    /**
     * Blend mode key
     */
    public long getBlendMode()
    {
        synchronized (this.syncLock)
        {
            return this.blendMode;
        }
    }
    
    public void setBlendMode(long value)
    {
        synchronized (this.syncLock)
        {
            this.blendMode = value;
        }
    }
    
    private long blendMode = 1852797549L;
    // 0x6E6F726D   "norm"
    
    /**
     * Layer opacity (0 - completely transparent; 255 - completely opaque)
     */
    public final byte getLayerFlags()
    {
        synchronized (this.syncLock)
        {
            return this.layerFlags;
        }
    }
    
    public final void setLayerFlags(byte value)
    {
        synchronized (this.syncLock)
        {
            this.layerFlags = value;
        }
    }
    
    /**
     * Used as an opacity byte: the default and rectangle constructors set it to 0xFF and
     * getAlphaByte scales it by fill opacity, while layers from the private constructor or create
     * start at 0.
     */
    private byte layerFlags;
    
    /**
     * Clipping (0 - base; 1 - non-base)
     */
    public final byte getClipping()
    {
        synchronized (this.syncLock)
        {
            return this.clipping;
        }
    }
    
    public final void setClipping(byte value)
    {
        synchronized (this.syncLock)
        {
            this.clipping = value;
        }
    }
    
    private byte clipping;
    
    /**
     * Layer flags bit field
     */
    public final byte getFlags()
    {
        synchronized (this.syncLock)
        {
            return this.flags;
        }
    }
    
    public final void setFlags(int value)
    {
        synchronized (this.syncLock)
        {
            // Only the low 8 bits of the int are kept, so 0x1FF stores 0xFF.
            this.flags = (byte)value;
        }
    }
    
    private byte flags;
    
    public final byte getExtraFlags()
    {
        synchronized (this.syncLock)
        {
            return this.extraFlags;
        }
    }
    
    public final void setExtraFlags(byte value)
    {
        synchronized (this.syncLock)
        {
            this.extraFlags = value;
        }
    }
    
    private byte extraFlags;
    
    /**
     * Extra data field length
     */
    public final int getLength()
    {
        synchronized (this.syncLock)
        {
            // Total record size: the 34-byte fixed part, each channel's getLength plus 6 bytes (4
            // more when the header version is 2), and getExtraDataLength. Two channels of length
            // 100 in version 1 give 34 + 2*106 plus the extra length.
            int layerSize = 0;
            if ((getChannelCount() & 0xffff) > 0)
            {
                for (LayerChannel channel : this.channels)
                {
                    layerSize += channel.getLength() + 6;
                    if (this.imageInfo.getVersion() == 2)
                    {
                        layerSize += 4;
                    }
                }
            }
            
            // Computing the length invalidates the LayerEffects resource, if any, before the
            // extra-data length is summed.
            this.invalidateLayerInfo();
            return HEADER_SIZE + layerSize + getExtraDataLength();
        }
    }
    
    /**
     * Extra data length.
     */
    public final int getExtraDataLength()
    {
        synchronized (this.syncLock)
        {
            int extraDataSize = 9;
            // Layer mask data length
            if (getLayerMask() != null)
            {
                extraDataSize += getLayerMask().getLength();
            }
            
            // Additional info data length
            if (getAdditionalInfo() != null)
            {
                extraDataSize += getAdditionalInfo().getLength();
            }
            
            // Name and name padding field length
            String layerName = getName();
            if (layerName != null)
            {
                // Name bytes are counted in US-ASCII and padded so that the count plus one is a
                // multiple of 4: 'Bg' counts 2, 3 is not divisible so 1 pad byte gives 3, while
                // 'Layer 1' counts 7 and needs none.
                int nameSize = Encoding.getEncoding("us-ascii").getByteCount(getName());
                if ((nameSize + 1) % 4 != 0)
                {
                    nameSize += 4 - (nameSize + 1) % 4;
                }
                
                extraDataSize += nameSize;
            }
            
            // Additional layer resources data
            if (getResources() != null)
            {
                for (ImageResource resource : getResources())
                {
                    // Each resource adds its header, whose length depends on the header version,
                    // and its data padded to 4 bytes, so 10 data bytes add 2 padding bytes.
                    // writeData pads with the same rule, so both must change together.
                    extraDataSize += resource.getDataLength() + resource.getHeaderLength(this.imageInfo.getVersion());
                    if (resource.getDataLength() % 4 != 0)
                    {
                        extraDataSize += 4 - resource.getDataLength() % 4;
                    }
                }
            }
            
            return extraDataSize;
        }
    }
    
    /**
     * Layer mask/adjustment layer data
     */
    public final LayerMaskData getLayerMask()
    {
        synchronized (this.syncLock)
        {
            return this.layerMask;
        }
    }
    
    public final void setLayerMask(LayerMaskData value)
    {
        synchronized (this.syncLock)
        {
            this.layerMask = value;
        }
    }
    
    private LayerMaskData layerMask;
    
    /**
     * Layer name
     */
    private String name = StringHelper.EMPTY;
    
    public final AdditionalLayerData getAdditionalInfo()
    {
        synchronized (this.syncLock)
        {
            return this.additionalInfo;
        }
    }
    
    public final void setAdditionalInfo(AdditionalLayerData value)
    {
        synchronized (this.syncLock)
        {
            this.additionalInfo = value;
        }
    }
    
    private AdditionalLayerData additionalInfo;
    
    @Override
    public int getBitsPerPixel()
    {
        synchronized (this.syncLock)
        {
            // Disposed layers are rejected before the pixel data is consulted.
            this.verifyNotDisposed();
            return this.getPixelData().getBitsPerPixel();
        }
    }
    
    @Override
    public int getHeight()
    {
        synchronized (this.syncLock)
        {
            // Height and width are derived from the edges on each call, so setting an edge
            // immediately changes them.
            return this.bottom - this.top;
        }
    }
    
    @Override
    public int getWidth()
    {
        synchronized (this.syncLock)
        {
            return this.right - this.left;
        }
    }
    
    private PixelData pixelData;
    
    public final PixelData getPixelData()
    {
        synchronized (this.syncLock)
        {
            return this.pixelData;
        }
    }
    
    public final boolean isVisible()
    {
        synchronized (this.syncLock)
        {
            // Bit 1 (value 2) of the flags byte set means hidden: flags 0x0A report false and 0x08
            // report true.
            return (this.flags & 0xFF & (0x01 << 1)) == 0;
        }
    }
    
    public final void setVisible(boolean value)
    {
        synchronized (this.syncLock)
        {
            int flag = 0x01 << 1;
            if (!value)
            {
                // Only bit 1 is toggled; the other flag bits are preserved.
                this.flags |= (byte)flag;
            }
            else
            {
                this.flags &= (byte)(~((byte)flag));
            }
        }
    }
    
    public boolean isGroupHidden()
    {
        // Returns false as soon as any layer from getChildren is not visible and true otherwise,
        // including when there are no children or no container.
        for (PsdLayer groupLayer : this.getChildren())
        {
            if (!groupLayer.isVisible())
                return false;
        }
        return true;
    }
    
    public final int getLayerColor()
    {
        // Reads the flags only from a resource registered under that numeric key; without one the
        // value is 0.
        ImageResource colorResource = this.findResourceById(1819504742);
        // lspf
        if (colorResource != null)
        {
            return ((ProtectionFlagsResource)colorResource).getFlags();
        }
        return 0;
    }
    
    public final void setLayerColor(int value)
    {
        // With no resource under that key the call does nothing. Otherwise the value is stored,
        // bit 3 of the flags byte is set for a nonzero value and cleared for zero, and bit 0 is
        // always cleared afterwards: flags 0x01 with value 5 end as 0x08.
        ImageResource colorResource = this.findResourceById(1819504742);
        // lspf
        if (colorResource != null)
        {
            ((ProtectionFlagsResource)colorResource).setFlags(value);
            if (value == 0)
            {
                this.setFlags((byte)(this.getFlags() & (~(0x01 << 3))));
            }
            else
            {
                this.setFlags((byte)(this.getFlags() | (0x01 << 3)));
            }
            this.setFlags((byte)(this.getFlags() & (~(0x01 << 0))));
        }
    }
    
    public final Rectangle getBounds()
    {
        synchronized (this.syncLock)
        {
            // Built from left, top, width and height, so edges left 10, top 20, right 110, bottom
            // 70 yield origin (10,20) and size 100x50.
            return new Rectangle(this.getLeft(), this.getTop(), this.getWidth(), this.getHeight());
        }
    }
    
    public final void setBounds(Rectangle value)
    {
        synchronized (this.syncLock)
        {
            // All four edges change together under one lock, followed by one modified flag and one
            // offset sync, rather than the separate syncs the individual setters would trigger.
            this.left = value.getLeft();
            this.top = value.getTop();
            this.right = value.getRight();
            this.bottom = value.getBottom();
            this.setModified(true);
            this.onBoundsChanged();
        }
    }
    
    public final ImageHeader getImageInfo()
    {
        synchronized (this.syncLock)
        {
            return this.imageInfo;
        }
    }
    
    public final void setImageInfo(ImageHeader value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }
        
        synchronized (this.syncLock)
        {
            this.imageInfo = value;
            // The new header is also pushed into the decoder when the installed loader is a
            // PsdRegionDecoder, so decoding uses the same header; other loaders are left alone.
            PsdRegionDecoder colorMapper = TypeConverter.cast(this.getDataLoader(), PsdRegionDecoder.class);
            if (colorMapper != null)
            {
                colorMapper.setColorMap(value);
            }
        }
    }
    
    private ImageHeader imageInfo;
    
    public final byte getAlphaByte()
    {
        synchronized (this.syncLock)
        {
            // Combines the opacity byte with fill opacity: 255 at 40% gives 255/255*0.4*255 = 102,
            // and 128 at 100% gives 128.
            return TypeConverter.toByteWrapped(((this.getLayerFlags() & 0xFF) / 255.0) * (this.getFillOpacity() / 100.0) * 255.0);
        }
    }
    
    public final IColorPalette getPalette()
    {
        synchronized (this.syncLock)
        {
            return palette;
        }
    }
    
    public final void setPalette(IColorPalette value)
    {
        synchronized (this.syncLock)
        {
            palette = value;
        }
    }
    
    private IColorPalette palette;
    
    public final Object getLockObject()
    {
        // Layers backed by a stream container lock on its sync root, so layers over the same
        // container share one lock; a detached layer uses its own private object, distinct from
        // syncLock.
        return this.getDataStreamContainer() != null ? this.getDataStreamContainer().getSyncRoot() : this.localLock;
    }
    
    private final Object localLock = new Object();
    
    public final String getUniqueId()
    {
        return uniqueId;
    }
    
    /**
     * Generated once per instance and used by getChildren to find this layer in the container's
     * layer list.
     */
    private final String uniqueId = ByteBuffer2.newId().toString();
    
    public final PsdLayer copy()
    {
        // Object.clone makes a shallow copy, so the copy carries the same uniqueId, channel array
        // and resource array as this layer.
        return (PsdLayer)this.cloneInternal();
    }
    
    private static final String LAYER_GROUP_PREFIX = "Layer group: ";
    
    @Override
    public void export(String filename, ImageOptionsBase2 options)
    {
        // Each export and save path first runs checkExportable, so refused layers throw before the
        // base class does any work.
        this.checkExportable();
        super.export(filename, options);
    }
    
    @Override
    public void save(String filename, boolean recursive)
    {
        this.checkExportable();
        super.save(filename, recursive);
    }
    
    @Override
    public void export(Stream stream, ImageOptionsBase2 imageOptionsBase, Rectangle rectangle)
    {
        this.checkExportable();
        super.export(stream, imageOptionsBase, rectangle);
    }
    
    @Override
    public void export(String filename, ImageOptionsBase2 options, Rectangle rectangle)
    {
        this.checkExportable();
        super.export(filename, options, rectangle);
    }
    
    @Override
    public boolean equals(Object obj)
    {
        // Equality looks only at class, whether channel and resource arrays are both null or have
        // equal lengths, the image bounds and the display name; channel bytes and resource
        // contents are not compared.
        if (obj == null)
            return false;
        else if (this.getClass() != obj.getClass())
            return false;
        
        PsdLayer other = (PsdLayer)obj;
        if (other.channels != null && this.channels != null && other.channels.length != this.channels.length)
            return false;
        else if (other.channels == null && this.channels != null)
            return false;
        if (other.channels != null && this.channels == null)
            return false;
        if (other.resources != null && this.resources != null && other.resources.length != this.resources.length)
            return false;
        else if (other.resources == null && this.resources != null)
            return false;
        if (other.resources != null && this.resources == null)
            return false;
        
        return other.getImageBounds().equals(getImageBounds()) && StringHelper.areEqual(other.getDisplayName(), this.getDisplayName());
    }
    
    @Override
    public int hashCode()
    {
        // Mixes the bounds and display-name hashes with element-wise Arrays.hashCode of the
        // channel and resource arrays, each XORed in only when the array is non-null.
        int hash = getImageBounds().hashCode() ^ getDisplayName().hashCode();
        if (this.channels != null)
        {
            hash ^= java.util.Arrays.hashCode(this.channels);
        }
        if (this.resources != null)
        {
            hash ^= java.util.Arrays.hashCode(this.resources);
        }
        return hash;
    }
    
    /**
     * When set, the next getGroupHandle call re-syncs the cached handle from the current
     * LayerEffects resource.
     */
    private boolean needsRefresh = false;
    
    public final void setLayerMaskChecked(LayerMaskData value)
    {
        // A null mask skips every check and clears the mask. Otherwise edges must be ordered and
        // the data length must match the area: left 2, right 6, top 1, bottom 4 require
        // (4-1)*(6-2) = 12 bytes.
        if (value != null)
        {
            if (value.getImageData() == null)
            {
                throw new PsdImageException("Invalid layer mask parameter (ImageData). Value must be filled.");
            }
            if (value.getRight() < value.getLeft())
            {
                throw new PsdImageException("Invalid layer mask parameter (right, left) bounds");
            }
            if (value.getBottom() < value.getTop())
            {
                throw new PsdImageException("Invalid layer mask parameter (bottom, top) bounds");
            }
            if ((value.getBottom() - value.getTop()) * (value.getRight() - value.getLeft()) != value.getImageData().length)
            {
                throw new PsdImageException("Invalid layer mask parameter (ImageData). Mask data bytes length should be equal MaskRectangle.Width * MaskRectangle.Height properties.");
            }
        }
        
        // A UserLayerMaskData gets further checks on its user data and enclosing edges, with the
        // user data length tied to the user mask rectangle's area.
        UserLayerMaskData userMask = TypeConverter.cast(value, UserLayerMaskData.class);
        if (userMask != null)
        {
            if (userMask.getUserMaskData() == null)
            {
                throw new PsdImageException("Invalid layer mask parameter (UserMaskData). Value must be filled.");
            }
            if (userMask.getEnclosingRight() < userMask.getEnclosingLeft())
            {
                throw new PsdImageException("Invalid layer mask parameter (EnclosingRight, EnclosingLeft) bounds");
            }
            if (userMask.getEnclosingBottom() < userMask.getEnclosingTop())
            {
                throw new PsdImageException("Invalid layer mask parameter (EnclosingBottom, EnclosingTop) bounds");
            }
            if (userMask.getUserMaskRectangle().getHeight() * userMask.getUserMaskRectangle().getWidth() != userMask.getUserMaskData().length)
            {
                throw new PsdImageException("Invalid layer mask parameter (UserMaskData). Mask data bytes length should be equal UserMaskRectangle.Width * UserMaskRectangle.Height properties.");
            }
        }
        
        // The mask is stored only after every check passes, and LayerChannelWriter.reindexChannels
        // then runs with the new mask in place.
        this.setLayerMask(value);
        LayerChannelWriter.reindexChannels(this);
    }
    
    public void mergeLayer(PsdLayer newLayer)
    {
        // Paints this layer onto newLayer, which grows to the union of both bounds. newLayer's
        // pixels are first copied into a buffer of its old size, because setBoundsAndResize zeroes
        // its channels when its bounds change; they are then written back at their offset inside
        // the union.
        Rectangle sourceRect = this.getBounds();
        Rectangle insertionRect = newLayer.getBounds();

        // Create rectangle covering both source and new layers
        Rectangle targetRect = Rectangle.union(sourceRect, insertionRect);

        // Save current layer into buffer layer with new dimensions
        MetafileRecord layerBuffer = new MetafileRecord(insertionRect.getWidth(), insertionRect.getHeight());
        try
        {
            // Create copy of source layer
            PixelDataSource storeSource = new PixelDataSource(newLayer, new PixelDataSink(layerBuffer));
            PixelProcessor.run(layerBuffer.getImageBounds(), storeSource);
            newLayer.setBoundsAndResize(targetRect);
            Point targetPos = new Point(MathUtils.toInt(insertionRect.getLeft() - targetRect.getLeft()),
                MathUtils.toInt(insertionRect.getTop() - targetRect.getTop()));
            PixelDataSource restoreSource = new PixelDataSource(layerBuffer, new PixelDataSink(newLayer, targetPos));
            PixelProcessor.run(layerBuffer.getImageBounds(), restoreSource);
            // Example: this layer at left 10, top 10, 20x20 and newLayer at 0,0, 15x15 give a
            // union from 0,0 to 30,30, a restore offset of (0,0), and this layer placed at (10,10)
            // within the union.
            Rectangle updatedLayerRect = new Rectangle(this.getLeft() - targetRect.getLeft(), this.getTop() - targetRect.getTop(),
                    this.getWidth(), this.getHeight());

            // create mask filter, connect
            PixelDataSink pixelSink = new PixelDataSink(newLayer);
            List<ImageDataSink> filterList = new List<ImageDataSink>();
            // The filter list holds this layer's mask filter, a ClipShape over newLayer's bounds
            // only when clipping is 1, and an offset to this layer's position in the union, in
            // that order.
            filterList.addItem(new com.belvovio.metadata.internal.c.a.cd.internal.masking.MaskFilters.LayerMaskFilter(this));
            // Use Clipping mask in merging layers
            if (clipping == 1)
            {
                filterList.addItem(new ClipShape(newLayer, newLayer.getImageBounds()));
            }

            filterList.addItem(new OffsetFilter(new Point(updatedLayerRect.getLeft(), updatedLayerRect.getTop())));
            CompositeSink rowSink = new CompositeSink(filterList.toArray(new ImageDataSink[0]));
            // The blend filter gets this layer's rectangle within the union, its blend mode and
            // the combined alpha from getAlphaByte; the final pass reads newLayer's pixels and
            // hands each block to both the blend filter and a sink writing back into newLayer.
            OpacityBlendFilter blendFilter = new OpacityBlendFilter(rowSink, updatedLayerRect, this.getBlendMode(), this.getAlphaByte());
            ImageDataSink[] sinks = new ImageDataSink[] {blendFilter, pixelSink};
            PixelDataSource outSource = new PixelDataSource(newLayer, new CompositeSink(sinks));
            // unpack pixels and apply it to layer.
            PixelProcessor.run(newLayer.getImageBounds(), outSource);
        }
        finally
        {
            // The buffer is closed in the finally block, so it is released even when a pixel pass
            // throws.
            layerBuffer.close();
        }
    }
    
    public final void drawImage(Point point, ColorTarget source)
    {
        if (point.getX() < 0 || point.getY() < 0)
        {
            throw new PsdImageException("Location must be non-negative");
        }
        
        int prevWidth = this.getWidth();
        int prevHeight = this.getHeight();
        int width = prevWidth;
        int height = prevHeight;
        // Calculate result size.
        if (point.getX() + source.getWidth() > prevWidth)
        {
            // Growth is capped by the header's canvas size: a 100x50 layer, a 200x200 header,
            // point (80,10) and a 50x60 source give width min(130,200) = 130 and height
            // min(70,200) = 70.
            width = Math.min(point.getX() + source.getWidth(), this.imageInfo.getWidth());
        }
        if (point.getY() + source.getHeight() > prevHeight)
        {
            height = Math.min(point.getY() + source.getHeight(), this.imageInfo.getHeight());
        }
        // Only a layer with both width and height zero takes the copy path; a single zero
        // dimension still goes through resize and drawing.
        boolean dimensionsEmpty = (prevWidth == 0) && (prevHeight == 0);
        
        // if layer does not have a canvas then we'll copy size and location from source image
        if (dimensionsEmpty)
        {
            this.setTop(0);
            this.setLeft(0);
            this.setBottom(height);
            this.setRight(width);
            PixelWriter plainWriter = new PixelWriter(this);
            // Pixels are loaded through PixelWriter, which replaces the channel array with three
            // color channels built from the loaded block, before clipping and the opacity byte are
            // reset and the channel data refreshed.
            source.loadPixels(new Rectangle(this.left, this.top, width, height), plainWriter);
            
            // Reset layer properties to default.
            this.setClipping((byte)0);
            this.setLayerFlags((byte)0xFF);
            this.resetChannelData();
        }
        
        if (!dimensionsEmpty)
        {
            // Resize current layer if required.
            if (height > prevHeight || width > prevWidth)
            {
                // The layer is resized only when it must grow; the source is drawn into the
                // rectangle from point to the new far corner, so parts beyond the canvas cap fall
                // outside it.
                this.resize(width, height);
            }
            
            // Use Graphics wrapper to draw the image
            Graphics2 g = new Graphics2(this);
            g.drawImage(source, new Rectangle(point, new Size(width - point.getX(), height - point.getY())));
            
            // Set new bounds
            this.setTop(0);
            this.setLeft(0);
            this.setBottom(height);
            this.setRight(width);
            this.setModified(true);
        }
    }
    
    public static PsdLayer create(ImageHeader sourceImageInfo, IColorPalette sourcePalette, LayoutHelper layoutHelper)
    {
        // The only public way to supply a LayoutHelper to the channel writer; the result leaves
        // channels unset and the opacity byte at 0.
        return new PsdLayer(sourceImageInfo, sourcePalette, layoutHelper);
    }
    
    public static class PixelWriter implements ImageDataSink
    {
        private final PsdLayer layer;
        
        public PixelWriter(PsdLayer layer)
        {
            super();
            this.layer = layer;
        }
        
        @Override
        public final void process(Rectangle rectangle, int[] pixelsData, Point origin, Point destination)
        {
            if (this.layer != null)
            {
                // Each call replaces the layer's channels with three new ones sized to the given
                // rectangle, so only the last block processed survives and no alpha channel with
                // id -1 remains.
                LayerChannel[] channels = new LayerChannel[]{new LayerChannel(), new LayerChannel(), new LayerChannel() };
                byte[] r = new byte[rectangle.getWidth() * rectangle.getHeight()];
                byte[] g = new byte[rectangle.getWidth() * rectangle.getHeight()];
                byte[] b = new byte[rectangle.getWidth() * rectangle.getHeight()];
                // pixelsData must not be longer than width times height. Red comes from bits
                // 16-23, green from 8-15 and blue from 0-7, and the top byte is dropped, so
                // 0x80FF4020 gives FF, 40 and 20.
                for (int i = 0; i < pixelsData.length; i++)
                {
                    r[i] = (byte)((pixelsData[i] >> 0x10) & 0xFF);
                    g[i] = (byte)((pixelsData[i] >> 8) & 0xFF);
                    b[i] = (byte)(pixelsData[i] & 0xFF);
                }

                channels[0].setData(r);
                channels[1].setData(g);
                channels[2].setData(b);
                for (int i = 0; i < channels.length; i++)
                {
                    channels[i].setId((short)i);
                }

                this.layer.setChannels(channels);
            }
        }
    }
    
    public final void setColorSpace(ColorSpaceResource value)
    {
        // Without a LayerEffects resource the color space is ignored; otherwise getGroupHandle,
        // which can create the handle first, is updated with the given value.
        LayerEffects layerInfo = this.findLayerInfoResource();
        if (layerInfo == null)
            return;
        this.getGroupHandle().update(layerInfo, value);
    }
    
    public final List<PsdLayer> getChildren()
    {
        List<PsdLayer> layers = new List<PsdLayer>();
        // The result is empty when there is no container or its layer-and-mask section is null;
        // the container is cast to PsdImage.
        if (this.getContainer() == null)
            return layers;
        if (((PsdImage)this.getContainer()).getLayerAndMaskInfo() == null)
            return layers;
        
        synchronized (this.syncLock)
        {
            PsdLayer[] containerLayers = ((PsdImage)this.getContainer()).getLayerAndMaskInfo().getLayers();
            // Walks the container's layers from last to first: a divider of type 1 or 2 pushes
            // that layer, type 3 pops the latest push, and the walk stops after processing the
            // layer whose uniqueId equals this one, so this layer itself can be pushed.
            for (int i = containerLayers.length - 1; i >= 0; i--)
            {
                PsdLayer layer = containerLayers[i];
                SectionDividerResource[] holder = {null};
                boolean isSectionDivider = layer.findResource(SectionDividerResource.class, holder);
                boolean isLayerGroupBegins = (isSectionDivider) && ((holder[0].getSectionType() == 3) || (holder[0].getSectionType() == 1) || (holder[0].getSectionType() == 2));
                SectionDividerResource section = holder[0];
                if (isLayerGroupBegins)
                {
                    boolean isClosedGroup = (section.getSectionType() == 1 || section.getSectionType() == 2);
                    if (isClosedGroup)
                    {
                        layers.addItem(layer);
                    }
                    else if (layers.size() > 0)
                    {
                        layers.removeAt(layers.size() - 1);
                    }
                }
                
                // if current layer is the source layer then break.
                if (StringHelper.areEqual(layer.uniqueId, this.uniqueId))
                {
                    break;
                }
            }
            
            return layers;
        }
    }
    
    public final <T extends ImageResource> boolean findResource(Class<T> resourceType, T[] acceptedItem)
    {
        // The out slot is cleared first, so a false return always leaves it null; the first
        // resource for which TypeConverter.cast returns non-null is kept.
        acceptedItem[0] = null;
        if (this.resources != null)
        {
            synchronized (this.syncLock)
            {
                for (ImageResource resource : this.resources)
                {
                    acceptedItem[0] = TypeConverter.cast(resource, resourceType);
                    if (acceptedItem[0] != null)
                    {
                        break;
                    }
                }
            }
        }
        return acceptedItem[0] != null;
    }
    
    public void onResourcesChanged()
    {
    }
    
    public final ImageResource findResourceByKey(TypeInfo2 resourceTypeKey)
    {
        // Scans only when the key describes ImageResource or a subtype, and matches with
        // isInstance so subclasses count; any other key returns null without scanning.
        if (TypeConverter.getTypeInfo(ImageResource.class).isAssignableFrom(resourceTypeKey))
        {
            for (ImageResource resource : this.getResources())
            {
                if (resourceTypeKey.isInstance(resource))
                    return resource;
            }
        }
        return null;
    }
    
    public final ImageResource findResourceById(int resourceId)
    {
        // Compares each resource's getKey with the numeric id and returns the first match; a null
        // array yields null.
        if (this.resources != null)
        {
            for (ImageResource resource : this.resources)
            {
                if (resource.getKey() == resourceId)
                    return resource;
            }
        }
        return null;
    }
    
    public final void checkExportable()
    {
        Rectangle layerRect = this.getImageBounds();
        // Refuses layers whose image bounds end at 0 on the bottom or right, or whose name
        // contains the group marker text.
        if ((layerRect.getBottom() == 0 || layerRect.getRight() == 0) || StringHelper.contains(this.name, "<Layer group>"))
        {
            throw new PsdImageException("Current layer can not be exported to raster format. This could be caused the reason: it is grouping layer.");
        }
    }
    
    public final void setRawName(String value)
    {
        // Assigns without the null check and validation that setName applies.
        this.name = value;
    }
    
    // Accepts the bit depth.
    public final int getMaskRowBytes(int bitDepth)
    {
        // Requires a mask to be set; the row width is right minus left, so a mask from 2 to 12 at
        // 16 bits needs 2*10 = 20 bytes.
        return calcRowBytes(bitDepth, (this.layerMask.getRight() - this.layerMask.getLeft()));
    }
    
    // Accepts the bit depth.
    public final int getUserMaskRowBytes(int bitDepth)
    {
        // Requires the mask to be a UserLayerMaskData and uses its enclosing left and right edges
        // for the width.
        return calcRowBytes(bitDepth, ((UserLayerMaskData)this.layerMask).getEnclosingRight() - ((UserLayerMaskData)this.layerMask).getEnclosingLeft());
    }
    
    public final int getRowBytes(int bitDepth)
    {
        return calcRowBytes(bitDepth, this.getWidth());
    }
    
    // Accepts the bit depth (1, 8, 16, 24 or 32).
    public static int calcRowBytes(int pixelDepth, int rowLength)
    {
        // Bytes per row for the depth: 1 and 8 give one byte per pixel, 16 two, 24 three and 32
        // four, so 24 bits over 10 pixels gives 30; any other depth returns 0.
        int rowBytes = 0;
        
        switch (pixelDepth)
        {
            case 1:
            case 8:
                rowBytes = rowLength;
                break;
            case 16:
                rowBytes = 2 * rowLength;
                break;
            case 24:
                rowBytes = 3 * rowLength;
                break;
            case 32:
                rowBytes = 4 * rowLength;
                break;
        }
        
        return rowBytes;
    }
    
    public void setBoundsAndResize(Rectangle rectangle2)
    {
        // When the image bounds differ from before, each channel's data is replaced with zeroed
        // bytes for the new area (900 for 30x30) and the data loader is detached, discarding old
        // pixels; equal bounds keep data untouched.
        Rectangle originalSize = this.getImageBounds();
        this.setTop(rectangle2.getTop());
        this.setLeft(rectangle2.getLeft());
        this.setBottom(rectangle2.getBottom());
        this.setRight(rectangle2.getRight());
        if (Rectangle.op_Inequality(this.getImageBounds(), originalSize))
        {
            // Clear channels data after resize.
            for (int i = 0; i < this.getChannels().length; i++)
            {
                byte[] data = new byte[this.getWidth() * this.getHeight()];
                this.getChannels()[i].refreshData(data);
            }
            this.setDataLoader(null);
        }
    }
    
    public final int getDefaultRowBytes()
    {
        return this.getRowBytes(this.getBitsPerPixel());
    }
    
    public final void resetChannelData()
    {
        // Re-submits each non-null channel's own array through refreshData; the channel array
        // itself must be non-null.
        for (LayerChannel channel : this.channels)
        {
            if (channel != null)
            {
                channel.refreshData(channel.getData());
            }
        }
    }
    
    public final void writeData(StreamContainer output, int formatVersion, int layerIndex)
    {
        // Fields are written in the order HEADER_SIZE counts, followed by mask, additional info,
        // the padded name and the padded resources; the extra-data length written first must agree
        // with what follows it.
        if (output == null)
        {
            throw new ArgumentNullException("streamContainer is empty");
        }
        
        output.write(ByteConverter.getIntBytes(this.top));
        output.write(ByteConverter.getIntBytes(this.left));
        output.write(ByteConverter.getIntBytes(this.bottom));
        output.write(ByteConverter.getIntBytes(this.right));
        output.write(ByteConverter.getShortBytes(this.getChannelCount()));
        if (this.getChannelCount() > 0)
        {
            for (LayerChannel channel : this.getChannels())
            {
                channel.writeInfo(output, this.imageInfo.getVersion());
            }
        }
        
        // Write all fields of the psd layer
        output.write(ByteConverter.getIntBytes(this.getSignature()));
        output.write(ByteConverter.getUIntBytes(this.getBlendMode()));
        output.writeByte(this.getLayerFlags());
        output.writeByte(this.getClipping());
        output.writeByte(this.getFlags());
        output.writeByte(this.getExtraFlags());
        output.write(ByteConverter.getIntBytes(this.getExtraDataLength()));
        // A missing mask or additional-info block is written as four zero bytes.
        if (this.getLayerMask() != null)
            this.getLayerMask().write(output);
        else
            output.write(new byte[4]);
        
        if (this.getAdditionalInfo() != null)
        {
            this.getAdditionalInfo().write(output);
        }
        else
        {
            output.write(new byte[4]);
        }
        
        // Layer name
        int nameLength = PsdIoHelper.writePascalString(output, this.name);
        // The name is padded using the byte count returned by writePascalString, so a returned 6
        // gets 2 zero bytes.
        if (nameLength % 4 != 0)
        {
            output.write(new byte[4 - nameLength % 4]);
        }
        
        // Write resources
        if (this.getResources() != null)
        {
            for (ImageResource imgResource : this.getResources())
            {
                // Padding is computed from the data length before writing, matching
                // getExtraDataLength, so 10 data bytes get 2 zero bytes.
                int dataSize = imgResource.getDataLength() % 4;
                imgResource.write(output, formatVersion);
                if (dataSize != 0)
                {
                    output.write(new byte[4 - dataSize]);
                }
            }
        }
    }
    
    private static void registerFormats(LoaderDescriptor[] formats)
    {
        // Registers each descriptor whose runtime type is not yet among the registered loaders, so
        // a type that is already present is skipped.
        for (LoaderDescriptor format : formats)
        {
            boolean found = false;
            for (LoaderDescriptor loader : LoaderRegistry.getLoaders())
            {
                if (ObjectEquality.typeOf(loader) == ObjectEquality.typeOf(format))
                {
                    found = true;
                    break;
                }
            }
            
            if (!found)
            {
                LoaderRegistry.registerLoader(format);
            }
        }
    }
    
    private static void unregisterFormats(LoaderDescriptor[] formats)
    {
        for (LoaderDescriptor format : formats)
        {
            // For each descriptor, the first registered loader of the same runtime type is
            // removed.
            for (LoaderDescriptor loader : LoaderRegistry.getLoaders())
            {
                if (ObjectEquality.typeOf(loader) == ObjectEquality.typeOf(format))
                {
                    LoaderRegistry.unregisterLoader(loader);
                    break;
                }
            }
        }
    }
    
    private static ColorTarget loadImage(Stream stream)
    {
        // Loaders are registered only around the static load call and unregistered in finally,
        // even if loading throws; the loaded object must be a ColorTarget or the cast fails.
        LoaderDescriptor[] loadersToRegister = {};
        try
        {
            registerFormats(loadersToRegister);
            return (ColorTarget)load(stream);
        }
        finally
        {
            unregisterFormats(loadersToRegister);
        }
    }
    
    private static LayerChannel[] createChannels(byte[] redData, byte[] greenData, byte[] blueData)
    {
        // Four channels are made and numbered 0 to 3, then the fourth is renumbered -1 and given
        // an alpha array the length of the red array, filled with 0xFF so every pixel is opaque.
        LayerChannel[] channels = {new LayerChannel(), new LayerChannel(), new LayerChannel(), new LayerChannel() };
        channels[0].setData(redData);
        channels[1].setData(greenData);
        channels[2].setData(blueData);
        // Assign id values to the channels.
        for (int i = 0; i < channels.length; i++)
        {
            channels[i].setId((short)i);
        }
        // Assign id value to the alpha channel.
        LayerChannel alphaChannel = channels[3];
        alphaChannel.setId((short)-1);
        alphaChannel.setData(new byte[redData.length]);
        java.util.Arrays.fill(alphaChannel.getData(), (byte)0xFF);
        return channels;
    }
    
    /**
     * Channel dimensions as last reconciled with the bounds; resizeChannels compares its area with
     * the current image size to decide whether the channel arrays must be reshaped.
     */
    private Size size = new Size();
    
    /**
     * Edge coordinates; width is right minus left and height is bottom minus top.
     */
    private int top;
    
    private int left;
    
    private int bottom;
    
    private int right;
    
    private void resizeChannels()
    {
        // Only pixel counts are compared, so a change from 4x2 to 2x4 leaves the data and the
        // cached size as they are.
        if (this.channels == null || (this.channels.length == 0))
            return;
        Size oldSize = this.size.Clone();
        Size newSize = this.getImageSize().Clone();
        int oldChannelLength = oldSize.getWidth() * oldSize.getHeight();
        int newChannelLength = newSize.getWidth() * newSize.getHeight();
        if (oldChannelLength == newChannelLength)
            return;
        
        synchronized (this.syncLock)
        {
            for (LayerChannel channel : this.channels)
            {
                if (channel == null)
                    continue;

                // check if size changed
                if ((channel.getData() != null) && (oldSize.getWidth() * oldSize.getHeight() != channel.getData().length))
                {
                    newSize.CloneTo(this.size);
                    return;
                }

                byte[] oldData = channel.getData();
                byte[] newData = new byte[newChannelLength];
                if (oldData != null)
                {
                    // Copies the overlapping top-left region pixel by pixel, so growing pads with
                    // zeros on the right and bottom and shrinking crops. From 3x2 to 2x4, xMax and
                    // yMax are both 2, and pixel (1,1) moves from index 4 to index 3.
                    int xMax = Math.min(oldSize.getWidth(), newSize.getWidth());
                    int yMax = Math.min(oldSize.getHeight(), newSize.getHeight());
                    // copy channel data pixelwise, as dimensions can be changed
                    for (int x = 0; x < xMax; x++)
                    {
                        for (int y = 0; y < yMax; y++)
                        {
                            int oldIndex = y * oldSize.getWidth() + x;
                            if (oldIndex < oldData.length)
                            {
                                int newIndex = y * newSize.getWidth() + x;
                                newData[newIndex] = oldData[oldIndex];
                            }
                        }
                    }
                }
                channel.setData(newData);
            }

            // Channel data is refreshed and the new size cached only after every channel has been
            // reshaped.
            this.resetChannelData();
            newSize.CloneTo(this.size);
        }
    }
    
    private void attachLayerListener(Object item)
    {
        
        // The container is cast to PsdImage. The first ColorSpaceResource in its layer info list
        // is removed, then the resource carried by the sender is appended when the sender is an
        // AbsFunction.
        PsdImage image = (PsdImage)this.getContainer();
        if (image.getLayerInfos() == null)
        {
            image.setLayerInfos(new ImageResource[0]);
        }
        
        for (ImageResource resource : image.getLayerInfos())
        {
            if (TypeConverter.isInstanceOf(resource, ColorSpaceResource.class))
            {
                // The container's old color-space entry is taken out of its list.
                List<ImageResource> remaining = new List<ImageResource>(image.getLayerInfos());
                remaining.removeItem(resource);
                image.setLayerInfos(remaining.toArray(new ImageResource[0]));
                break;
            }
        }
        
        AbsFunction settings = TypeConverter.cast(item, AbsFunction.class);
        if (settings != null)
        {
            List<ImageResource> resources = new List<ImageResource>(image.getLayerInfos());
            resources.addItem(settings.getResource());
            image.setLayerInfos(resources.toArray(new ImageResource[0]));
        }
    }
    
    public final void addResource(ImageResource resource)
    {
        // Builds a new array with the resource appended and stores it through setResources, so the
        // hooks and color-space refresh run; duplicates are not checked.
        List<ImageResource> resources = this.getResources() != null ? new List<ImageResource>(this.getResources()) : new List<ImageResource>();
        resources.addItem(resource);
        this.setResources(resources.toArray(new ImageResource[0]));
    }
    
    public final void removeResource(ImageResource resource)
    {
        // Removes the first equal element and stores the new array through setResources.
        List<ImageResource> resources = new List<ImageResource>(this.getResources());
        resources.removeItem(resource);
        this.setResources(resources.toArray(new ImageResource[0]));
    }
    
    private void invalidateLayerInfo()
    {
        LayerEffects layerEffects = this.findLayerInfoResource();
        if (layerEffects != null)
        {
            layerEffects.invalidate();
        }
    }
    
    public void onBoundsChanged()
    {
        // Overridable hook called by setTop, setLeft and setBounds; the default keeps the offset
        // resource in step with the edges.
        this.syncPosition();
    }
    
    private void syncPosition()
    {
        // Only the first OffsetResource is updated; left is passed as is while top is passed as a
        // double.
        if (this.getResources() == null)
        {
            return;
        }
        
        for (ImageResource resource : this.resources)
        {
            if (TypeConverter.isInstanceOf(resource, OffsetResource.class))
            {
                ((OffsetResource)resource).setHorizontalOffset(this.left);
                ((OffsetResource)resource).setVerticalOffset((double)this.top);
                return;
            }
        }
    }
    
    private PlainBlockResource findShortResource()
    {
        return (PlainBlockResource)findResourceByType(TypeConverter.getTypeInfo(PlainBlockResource.class));
    }
    
    private PsdLinkedResourceList findTimestampResource()
    {
        return (PsdLinkedResourceList)findResourceByType(TypeConverter.getTypeInfo(PsdLinkedResourceList.class));
    }
    
    private FillOpacityResource findOpacityResource()
    {
        return (FillOpacityResource)findResourceByType(TypeConverter.getTypeInfo(FillOpacityResource.class));
    }
    
    private LayerNameResource findNameResource()
    {
        return (LayerNameResource)findResourceByType(TypeConverter.getTypeInfo(LayerNameResource.class));
    }
    
    private LayerEffects findLayerInfoResource()
    {
        return (LayerEffects)findResourceByType(TypeConverter.getTypeInfo(LayerEffects.class));
    }
    
    private SectionDividerResource findGroupResource()
    {
        return (SectionDividerResource)findResourceByType(TypeConverter.getTypeInfo(SectionDividerResource.class));
    }
    
    private ImageResource findResourceByType(TypeInfo2 type)
    {
        // Matches the exact runtime type only, so a subclass of the requested type is not found;
        // null entries are skipped.
        if (this.resources != null)
        {
            for (ImageResource resource : this.resources)
            {
                if (resource != null && ObjectEquality.typeOf(resource) == type)
                {
                    return resource;
                }
            }
        }
        
        return null;
    }
    
    public final ColorSpaceResource findColorSpace()
    {
        // Returns the first ColorSpaceResource in the container's layer info list, or null without
        // a container or list; setResources uses it to refresh the group handle.
        PsdImage psdImage = ((PsdImage)this.getContainer());
        if ((psdImage == null) || (psdImage.getLayerInfos() == null))
        {
            return null;
        }
        
        for (ImageResource imageResource : psdImage.getLayerInfos())
        {
            if (TypeConverter.isInstanceOf(imageResource, ColorSpaceResource.class))
            {
                return (ColorSpaceResource)imageResource;
            }
        }
        
        return null;
    }
    
    @Override
    protected void setDimensions(int width, int height)
    {
        // Resizing keeps top and left fixed and moves the far edges: top 5 with height 10 gives
        // bottom 15.
        this.bottom = this.top + height;
        this.right = this.left + width;
    }
    
    @Override
    protected void saveData(Stream stream)
    {
        this.verifyNotDisposed();
        // Writes the record with the pixel data's format version into a container over the stream,
        // closing the container in finally even if writing fails.
        StreamContainer container = new StreamContainer(stream.toInputStream());
        try
        {
            this.writeData(container, this.getPixelData().getFormatVersion(), this.getPixelData().getBitsPerPixel());
        }
        finally
        {
            container.close();
        }
    }
    
    private static ImageHeader createDefaultImageInfo()
    {
        // Each call returns a new header, so layers built through these factories never share one.
        ImageHeader result = new ImageHeader();
        result.setColorMode((short) 3);
        return result;
    }
    
    private static ImageHeader createCopyImageInfo()
    {
        ImageHeader result = new ImageHeader();
        result.setColorMode((short) 3);
        return result;
    }
    
    private static ImageHeader createLayerImageInfo()
    {
        ImageHeader result = new ImageHeader();
        result.setColorMode((short) 3);
        return result;
    }
    
    @Override
    protected void releaseManagedResources()
    {
        // Disposes pixel data, then every not-yet-disposed layer listed by LinkedLayersResource
        // blocks, before nulling resources and channels and letting the base release the rest;
        // afterwards setTimestamp and setAuxShort do nothing.
        if (this.pixelData != null)
        {
            this.pixelData.dispose();
        }
        this.pixelData = null;
        if (this.resources != null)
        {
            for (ImageResource resource : this.resources)
            {
                // Dispose linked layers.
                LinkedLayersResource fileList = TypeConverter.cast(resource, LinkedLayersResource.class);
                if (fileList != null && (fileList.getLayers() != null))
                {
                    for (PsdLayer layer : fileList.getLayers())
                    {
                        if (layer != null && !layer.getDisposed())
                        {
                            layer.dispose();
                        }
                    }
                }
            }
        }
        
        this.resources = null;
        this.channels = null;
        super.releaseManagedResources();
    }
    
    protected Object cloneInternal()
    {
        try
        {
            // Wraps Object.clone, rethrowing CloneNotSupportedException as an unchecked
            // IllegalStateException.
            return clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
    
    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
    
    /**
     * Typed resource blocks of the layer, replaced as a whole via setResources; starts empty in
     * the private constructor and is nulled by releaseManagedResources.
     */
    private ImageResource[] resources;
    
    /**
     * Channel collection
     */
    private LayerChannel[] channels;
}
