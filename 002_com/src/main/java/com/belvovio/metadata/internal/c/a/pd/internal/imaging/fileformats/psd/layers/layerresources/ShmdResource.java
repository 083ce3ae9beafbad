/*
 * Keeps a list of sub resources and exposes the created timestamp of the first CustResource among
 * them. A resource built from bytes keeps those bytes and writes them back verbatim until the
 * timestamp is set. After that, getLength and save rebuild the payload from the sub resources.
 * Parsing reads a count and then each sub resource through LayerResourcesRegistry, falling back to
 * an UnknownResource read from a 16-byte header. Any RuntimeException during parsing replaces the
 * list with a single default CustResource.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.LayerResourcesRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.StreamHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.padding.PaddingHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DateParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.MemoryStream;

import java.util.Date;

public class ShmdResource extends LayerResource {
    /**
     * Default type tool key.
     */
    public static final int TYPE_TOOL_KEY = 0x7368_6D64;// shmd
    /**
     * Sub resource header length, bytes
     */
    public static final int SUB_RESOURCE_HEADER_LENGTH = 16;
    /**
     * Non-null after either constructor, because a parse failure falls back to the default list.
     */
    private LayerResource[] subResources;
    /**
     * The first CustResource in subResources, or null when the parsed data has none.
     */
    private CustResource custResource;
    /**
     * When non-null, getLength and save use these bytes as they are. When null, both are computed
     * from subResources.
     */
    private byte[] rawData;

    /**
     * Initializes a new instance of the {@link ShmdResource} class with a default custom sub resource.
     */
    public ShmdResource() {
        // rawData stays null here, so length and save come from the single default CustResource.
        this.initDefaultResources();
        this.findCustResource();
    }

    /**
     * Initializes the {@link ShmdResource} structure with data
     *
     * @param data Raw data.
     */
    public ShmdResource(byte[] data) {
        rawData = data;
        try {
            // On failure rawData still holds the original bytes, so save keeps writing them
            // unchanged even though the list is the default one.
            subResources = parseSubResources(data);
        } catch (RuntimeException ignored) {
            this.initDefaultResources();
        }
        // This must run after subResources is assigned, because it scans that array.
        findCustResource();
    }


    /**
     * Gets the layer created date.
     *
     * @return The layer created date.
     */
    public final Date getLayerCreatedDateTime() {
        return DateParser.toDate(getCreatedTimestamp());
    }

    /**
     * Gets the created timestamp.
     *
     * @return The created timestamp.
     */
    public final DateParser getCreatedTimestamp() {
        if (custResource != null) {
            return custResource.getCreatedTimestamp();
        }

        // Without a CustResource the timestamp is zero ticks.
        return new DateParser(0L);
    }

    /**
     * Sets the layer created date.
     *
     * @param value The layer created date.
     */
    public final void setLayerCreatedDateTime(Date value) {
        this.setCreatedTimestamp(DateParser.fromDate(value));
    }

    /**
     * Sets the created timestamp.
     *
     * @param value The value.
     */
    public final void setCreatedTimestamp(DateParser value) {
        // Without a CustResource the new value is dropped. With one, clearing rawData makes the
        // next getLength and save serialize the sub resources that carry the new timestamp.
        if (custResource != null) {
            custResource.setCreatedTimestamp(value.getTicks());
            this.rawData = null;
        }
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getKey() {
        return TYPE_TOOL_KEY;
    }

    @Override
    public int getLength() {
        if (this.rawData != null) {
            return rawData.length;
        }

        // Four bytes for the count, then each sub resource's length plus its 16-byte header. For
        // example, one sub resource of length 20 gives 4 + 20 + 16 = 40 before padLength.
        int length = 4;
        for (LayerResource layerResource : this.subResources) {
            length += layerResource.getLength() + SUB_RESOURCE_HEADER_LENGTH;
        }

        return PaddingHelper.padLength(length);
    }

    @Override
    public int getPsdVersion() {
        return 6;
    }

    @Override
    public void save(StreamContainer container, int psdVersion) {
        writeHeader(container);
        if (this.rawData != null) {
            container.write(rawData);
        } else {
            // Like the raw path, this branch writes trailing padding after the sub resources.
            container.write(BitConverter.toBytes(this.subResources.length));
            int length = 4;
            for (LayerResource layerResource : this.subResources) {
                layerResource.save(container, psdVersion);
                length += layerResource.getLength() + SUB_RESOURCE_HEADER_LENGTH;
            }

            // The gap between the padded getLength and the unpadded total is filled with zero
            // bytes, so the written size matches getLength.
            container.write(new byte[this.getLength() - length]);
        }
    }

    private void initDefaultResources() {
        CustResource custResource = new CustResource();
        subResources = new LayerResource[]{custResource};
    }

    private LayerResource[] parseSubResources(byte[] data)  {
        // The data is copied into a memory stream so the container can read it. The container is
        // closed in the finally block, even when parsing throws.
        final MemoryStream stream = new MemoryStream();
        stream.write(data, 0, data.length);
        stream.setPosition(0L);
        StreamContainer container = new StreamContainer(stream, true);
        try {
            container.seek(0L, 0);
            List<LayerResource> list = new List<LayerResource>();
            // The first four bytes hold the number of sub resources.
            int countOfSubResources = BitConverter.readInt(StreamHelper.readBytes(container, 4L), 0);
            for (int i = 0; i < countOfSubResources; i++) {
                // Reaching the end before the count is used up throws, which sends the constructor
                // to its default list.
                if (container.getPosition() >= data.length) {
                    throw new PsdImageException("Sub resource count exceeds the available data");
                }

                // The registry reads from the current stream position and returns null for sub
                // resources it cannot read.
                LayerResource layerResource = LayerResourcesRegistry.readResource(container.getBaseStream(), 1);

                // sub resources the registry cannot read are kept as unknown resources
                if (layerResource == null) {
                    // In the header the signature is at offset 0, the key at 4 and the payload
                    // length at 12; bytes 8-11 are not used here.
                    byte[] resourceHeader = StreamHelper.readBytes(container, (long) SUB_RESOURCE_HEADER_LENGTH);
                    int signature = BitConverter.readInt(resourceHeader, 0);
                    int key = BitConverter.readInt(resourceHeader, 4);
                    layerResource = new UnknownResource(signature, key);
                    int length = BitConverter.readInt(resourceHeader, 12);
                    // A negative length, or one larger than the bytes left, is rejected before the
                    // payload is read.
                    if (length < 0 || length > data.length - container.getPosition()) {
                        throw new PsdImageException("Sub resource length exceeds the available data");
                    }

                    byte[] subData = StreamHelper.readBytes(container, (long) length);
                    TypeHelper.<UnknownResource>cast(layerResource, UnknownResource.class).setData(subData);
                }

                list.addItem(layerResource);
            }

            return list.toArray(new LayerResource[0]);
        } finally {
            container.close();
        }
    }

    private void findCustResource() {
        // The first match wins. If nothing matches, custResource keeps its previous value, which
        // is null from construction.
        for (LayerResource layerResource : this.subResources) {
            if (TypeHelper.isInstance(layerResource, CustResource.class)) {
                custResource = (CustResource) layerResource;
                return;
            }

        }
    }
}
