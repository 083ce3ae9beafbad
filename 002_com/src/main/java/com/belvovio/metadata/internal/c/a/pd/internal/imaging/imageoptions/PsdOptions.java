/*
 * Holds PSD export settings: header values such as version, color mode, channel count and bits per
 * channel, a compression method, two flags and a list of resource blocks. An instance can start
 * from defaults, from another PsdOptions, or from the options a PsdImage produces. The last two
 * paths both run copyFrom. XMP data passed to setXmpData is also written into the resource list as
 * an XmpResource block.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.PsdImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.resources.XmpResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.ArrayConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp.XmpPacketWrapper;

/**
 * The Image options for exporting into psd format
 **/
public class PsdOptions extends ImageOptionsBase {
    private short channelsCount;
    private boolean removeGlobalTextEngineResource;
    private boolean refreshImagePreviewData;
    private byte psdVersion;
    private int version;
    private short compressionMethod;
    private short colorMode;
    private short channelBitsCount;

    private final List<ResourceBlock> resourceBlocks;

    /**
     * Defaults: version 6, color mode 3, 8 bits per channel, 4 channels, PSD version 1, preview
     * refresh on and text engine removal off; compression method stays 0.
     */
    public PsdOptions() {
        this.resourceBlocks = new List<ResourceBlock>();
        this.version = 6;
        this.colorMode = 3;
        this.channelBitsCount = 8;
        this.channelsCount = 4;
        this.removeGlobalTextEngineResource = false;
        this.refreshImagePreviewData = true;
        this.psdVersion = 1;
    }

    public PsdOptions(PsdOptions psdOptions) {
        super(psdOptions);
        // The list has to exist before copyFrom runs, because copyFrom calls setResources, which
        // clears and refills this list. With the final field still null, that call would throw a
        // NullPointerException.
        this.resourceBlocks = new List<ResourceBlock>();
        this.copyFrom(psdOptions);
    }

    public PsdOptions(PsdImage psdImage) {
        super(psdImage);
        this.resourceBlocks = new List<ResourceBlock>();
        // The image is first turned into a PsdOptions by createPsdOptions, and that object's
        // values are then copied in, so this instance does not keep the intermediate object.
        this.copyFrom(psdImage.createPsdOptions());
    }

    @Override
    public XmpPacketWrapper getXmpData() {
        return this.xmpData;
    }

    @Override
    public void setXmpData(XmpPacketWrapper value) {
        this.xmpData = value;
        // A null value clears the field but leaves any XMP resource block already in the list in
        // place.
        if (this.xmpData != null) {
            final XmpResource xmpResource = new XmpResource();
            xmpResource.setXmpData(this.xmpData);
            // replaceResourceBlock receives the current blocks as an array together with the new
            // XmpResource. Its result becomes the whole new list through setResources.
            this.setResources(PsdImage.replaceResourceBlock(this.getResources(), xmpResource, true));
        }
    }

    public ResourceBlock[] getResources() {
        // Returns an array rather than the list itself, so code outside the class changes the
        // blocks only through setResources.
        return this.resourceBlocks.toArray(new ResourceBlock[0]);
    }

    public void setResources(final ResourceBlock[] value) {
        // The list is cleared first, so a null value leaves it empty and a non-null one replaces
        // the current blocks rather than appending to them.
        this.resourceBlocks.clear();
        if (value != null) {
            this.resourceBlocks.addRange(ArrayConverter.<ResourceBlock>toList(value));
        }
    }

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int value) {
        this.version = value;
    }

    public short getCompressionMethod() {
        return this.compressionMethod;
    }

    public void setCompressionMethod(short value) {
        this.compressionMethod = value;
    }

    public final byte getPsdVersion() {
        return this.psdVersion;
    }

    public final void setPsdVersion(byte value) {
        // Only 1 and 2 are accepted; any other byte throws PsdImageException and leaves the stored
        // version unchanged.
        if (value != 2 && value != 1) {
            throw new PsdImageException("Unknown Photoshop File Format Version");
        }
        this.psdVersion = value;
    }

    public short getColorMode() {
        return this.colorMode;
    }

    public void setColorMode(short value) {
        this.colorMode = value;
    }

    public short getChannelBitsCount() {
        return this.channelBitsCount;
    }

    public void setChannelBitsCount(short value) {
        this.channelBitsCount = value;
    }

    public short getChannelsCount() {
        return this.channelsCount;
    }

    public void setChannelsCount(short value) {
        this.channelsCount = value;
    }

    public boolean isRemoveGlobalTextEngineResource() {
        return this.removeGlobalTextEngineResource;
    }

    public void setRemoveGlobalTextEngineResource(boolean value) {
        this.removeGlobalTextEngineResource = value;
    }

    public boolean isRefreshImagePreviewData() {
        return this.refreshImagePreviewData;
    }

    public void setRefreshImagePreviewData(boolean value) {
        this.refreshImagePreviewData = value;
    }

    /**
     * Copies each field this class declares from options into this instance. xmpData is assigned
     * directly rather than through setXmpData, so no XmpResource is built here; an XMP block, if
     * there is one, arrives with the copied resource list.
     */
    private void copyFrom(PsdOptions options) {
        this.channelBitsCount = options.channelBitsCount;
        this.channelsCount = options.channelsCount;
        this.colorMode = options.colorMode;
        this.version = options.version;
        this.psdVersion = options.psdVersion;
        this.compressionMethod = options.compressionMethod;
        this.setResources(options.getResources());
        this.removeGlobalTextEngineResource = options.removeGlobalTextEngineResource;
        this.refreshImagePreviewData = options.refreshImagePreviewData;
        this.xmpData = options.xmpData;
    }

    @Override
    protected Object createClone() {
        return new PsdOptions(this);
    }
}
