package com.belvovio.metadata.legacy;

import java.io.InputStream;

/**
 * Represents format of Flash Video file.
 */
@Deprecated
public final class FlvFormat extends FormatBase implements IXmp {
    private FlvHeader header;

    /**
     * Initializes a new instance of the {@link FlvFormat} class.
     *
     * @param fileName File name.
     */
    public FlvFormat(String fileName) {
        super(fileName);
    }

    /**
     * Initializes a new instance of the {@link FlvFormat} class.
     *
     * @param input A stream which represents Flash Video file.
     */
    public FlvFormat(InputStream input) {
        super(input);
    }

    /**
     * Gets a common type of Flash Video file.
     *
     * @return The document type.
     */
    @Override
    public int getType() {
        return 31;
    }

    /**
     * Gets a header of Flash Video file.
     *
     * @return The header.
     */
    public final FlvHeader getHeader() {
        // The header is parsed once, on first request, and cached; later calls reuse it.
        if (this.header == null) {
            FlvHeaderReader reader = new FlvHeaderReader(getSourceStream());
            try {
                this.header = reader.readHeader();
            } finally {
                if (reader != null) {
                    reader.dispose();
                }
            }
        }

        // Each call returns the cached header passed through jZV, not the field itself.
        return this.getSession().d(this.header);
    }

    /**
     * Gets a value that indicates whether a Flash Video file has a XMP packet.
     *
     * @return true if the file has a XMP packet; otherwise, false.
     */
    @Override
    public final boolean hasXmp() {
        return metadataStore.getEntry(XmpPacketWrapper.class).hasData();
    }

    /**
     * Gets a XMP specific properties collection.
     *
     * @return The XMP values.
     */
    @Override
    public final XmpEditableCollection getXmpValues() {
        return this.getSession().a(((XmpStoreEntry) metadataStore.getEntry(XmpPacketWrapper.class)).getEditablePackages());
    }

    /**
     * Gets a XMP packet of Flash Video file.
     *
     * @return The XMP packet.
     */
    @Override
    public final XmpPacketWrapper getXmpData() {
        return this.getSession().c((XmpPacketWrapper) metadataStore.getEntry(XmpPacketWrapper.class).get());
    }

    /**
     * Gets a XMP best practices properties of Flash Video file.
     *
     * @return The XMP properties.
     */
    @Override
    public final XmpProperties getXmpProperties() {
        return this.getSession().a(((XmpStoreEntry) metadataStore.getEntry(XmpPacketWrapper.class)).getXmpProperties());
    }

    /**
     * Sets a XMP packet to Flash Video file.
     *
     * @param packet An XMP packet of Flash Video file.
     * @return Always true.
     */
    @Override
    public final boolean setXmpData(XmpPacketWrapper packet) {
        // Always reports success; any failure surfaces from u as an exception.
        metadataStore.getEntry(XmpPacketWrapper.class).set(packet);
        return true;
    }

    /**
     * Removes the XMP packet of Flash Video file.
     */
    @Override
    public final void removeXmpData() {
        metadataStore.getEntry(XmpPacketWrapper.class).remove();
    }

    /**
     * Gets a Dublin Core properties of Flash Video file.
     *
     * @return The Dublin Core metadata.
     */
    @Override
    public final DublinCoreMetadata getDublinCore() {
        // Requires a license before returning Dublin Core values.
        iK.a(this.isLicensed(), com.belvovio.metadata.core.LicenseMessages.extendedInspectionException());
        return this.getDublinCoreMetadata();
    }

    /**
     * <p>Removes all metadata from a Flash Video file.</p>
     */
    @Override
    public void cleanMetadata() {
        // Cleaning needs a license; only the XMP packet is removed, the header stays.
        if (!isLicensed())
        {
            throw com.belvovio.metadata.core.LicenseMessages.couldNotRemoveException();
        }

        removeXmpData();
    }

    @Override
    String getMimeType() {
        return "video/x-flv";
    }

    @Override
    void loadFormat() {
        metadataStore.register(new FlvXmpAccessor(getSourceStream()));
    }

    @Override
    Metadata[] getMetadataItems() {
        ItemList<Metadata> metadatas = new ItemList<Metadata>();
        // The header always comes first; XMP and Dublin Core follow only when present.
        metadatas.add(getHeader());
        XmpPacketWrapper xmpData = getXmpData();
        if (xmpData != null) {
            metadatas.add(new XmpMetadata(xmpData));
        }
        DublinCoreMetadata dublinCore = getDublinCoreMetadata();
        if (dublinCore != null) {
            metadatas.add(dublinCore);
        }

        return metadatas.toArrayOf(new Metadata[0]);
    }

    @Override
    void setMetadata(Metadata[] metadatas) {
        // Fails on a null array before checking the license.
        iK.g(metadatas, "array");
        if (!isLicensed()) {
            throw com.belvovio.metadata.core.LicenseMessages.couldNotUpdateException();
        }

        // Only XMP metadata is applied from the array; other entries are ignored, and a missing
        // one leaves the file unchanged.
        XmpMetadata metadata = com.belvovio.metadata.internal.c.a.ms.c.c.as(Metadata.getByType(metadatas, 1), XmpMetadata.class);
        if (metadata != null) {
            this.setXmpData(metadata.getXmpPacket());
        }
    }
}
