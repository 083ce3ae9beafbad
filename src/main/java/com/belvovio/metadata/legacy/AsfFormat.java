package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;

import java.io.InputStream;

/**
 * Represents the ASF format handler and provides access to video and audio files metadata.
 */
@Deprecated
public final class AsfFormat extends FormatBase implements IXmp {
    /**
     * Set only in loadFormat; getAsfInfo depends on it, so it needs loadFormat to have run first.
     */
    private AsfReader asfReader;

    /**
     * Initializes a new instance of the {@link AsfFormat} class.
     *
     * @param fileName     The ASF file path
     */
    public AsfFormat(String fileName)
    {
        super(fileName);
    }

    /**
     * Initializes a new instance of the {@link AsfFormat} class.
     *
     * @param input     The ASF file stream
     */
    public AsfFormat(InputStream input)
    {
        super(input);
    }

    /**
     * Gets the type of current metadata container
     *
     * @return The type of metadata container.
     */
    @Override
    public int getType() { return 33; }

    /**
     * Gets the ASF metadata properties.
     */
    public final AsfMetadata getAsfInfo() {
        // Builds a fresh metadata view from the reader on every call.
        return getSession().d(asfReader.readMetadata());
    }

    /**
     * Checks if file container has the XMP packet.
     */
    @Override
    public final boolean hasXmp() {
        // Reports only whether the XMP handler already holds data; it does not parse the file.
        return metadataStore.getEntry(XmpPacketWrapper.class).hasData();
    }

    @Override
    public final XmpEditableCollection getXmpValues() {
        return getSession().a(((XmpStoreEntry)metadataStore.getEntry(XmpPacketWrapper.class)).getEditablePackages());
    }

    @Override
    public void cleanMetadata()
    {
        // Cleaning removes only XMP data; ASF descriptors are left unchanged.
        removeXmpData();
    }

    @Override
    String getMimeType() {
        return "video/x-ms-asf";
    }

    @Override
    void loadFormat() {
        // The base load must run first so the stream from getSourceStream() is ready before the reader wraps
        // it.
        super.loadFormat();

        asfReader = new AsfReader(getSourceStream());
        // Registers the reader so the XMP lookups through metadataStore find a handler.
        metadataStore.register(asfReader);
    }

    @Override
    Metadata[] getMetadataItems() {
        // Order is ASF info, then XMP, then Dublin Core; XMP and Dublin Core are added only when
        // present.
        ItemList<Metadata> list = new ItemList<Metadata>();
        list.add(getAsfInfo());

        XmpPacketWrapper xmpData = getXmpData();
        if (xmpData != null)
        {
            list.add(new XmpMetadata(xmpData));
        }

        DublinCoreMetadata metadata = getDublinCoreMetadata();
        if (metadata != null)
        {
            list.add(metadata);
        }

        return list.toArrayOf(new Metadata[0]);
    }

    @Override
    void setMetadata(Metadata[] metadatas) {
        // Checks the array for null first, then the license, so a null array fails before the
        // license check.
        iK.g(metadatas, "array");
        
        if (!isLicensed())
        {
            throw com.belvovio.metadata.core.LicenseMessages.couldNotUpdateException();
        }
        
        // Only the XMP entry is applied; other metadata types in the array are ignored, and with
        // no XMP entry nothing changes.
        XmpMetadata metadata = c.as(Metadata.getByType(metadatas, 1), XmpMetadata.class);
        if (metadata != null)
        {
            setXmpData(metadata.getXmpPacket());
        }
    }

    /**
     * Gets a XMP package.
     */
    @Override
    public final XmpPacketWrapper getXmpData() {
        return getSession().c((XmpPacketWrapper) metadataStore.getEntry(XmpPacketWrapper.class).get());
    }

    /**
     * Gets the XMP properties collection.
     */
    @Override
    public final XmpProperties getXmpProperties() {
        return getSession().a(((XmpStoreEntry)metadataStore.getEntry(XmpPacketWrapper.class)).getXmpProperties());
    }

    /**
     * Sets a new XMP package.
     *
     * @param xmpData The XMP package object.
     * @return Operation status.
     */
    @Override
    public final boolean setXmpData(XmpPacketWrapper xmpData) {
        // Returns the status from the XMP handler without checking the argument here.
        return metadataStore.getEntry(XmpPacketWrapper.class).set(xmpData);
    }

    /**
     * Removes document XMP metadata.
     */
    @Override
    public final void removeXmpData() {
        metadataStore.getEntry(XmpPacketWrapper.class).remove();
    }

    /**
     * Gets the Dublin Core metadata.
     *
     * @return The Dublin Core metadata
     */
    @Override
    public final DublinCoreMetadata getDublinCore() {
        // Throws when unlicensed instead of returning null.
        iK.a(isLicensed(), com.belvovio.metadata.core.LicenseMessages.extendedInspectionException());
        return getDublinCoreMetadata();
    }
}
