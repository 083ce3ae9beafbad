package com.belvovio.metadata.legacy;

import java.io.InputStream;

/**
 * Abstract class for RIFF formats.
 */
@Deprecated
public abstract class RiffFormat extends FormatBase implements IXmp {
    RiffFormat(String fileName) {
        super(fileName);
    }

    public RiffFormat(InputStream sourceStream) {
        super(sourceStream);
    }

    //region IXmp interface implementation

    /**
     * Determines that file has XMP data.
     */
    @Override
    public final boolean hasXmp() {
        return this.metadataStore.getEntry(XmpPacketWrapper.class).hasData();
    }

    /**
     * Gets the required XMP properties.
     */
    @Override
    public final XmpEditableCollection getXmpValues() {
        // The wrapper is cast to XmpStoreEntry, which is assumed to be its concrete type.
        return this.getSession().a(((XmpStoreEntry) this.metadataStore.getEntry(XmpPacketWrapper.class)).getEditablePackages());
    }

    /**
     * Gets a values of XMP metadata.
     */
    @Override
    public final XmpPacketWrapper getXmpData() {
        return this.getSession().c((XmpPacketWrapper) this.metadataStore.getEntry(XmpPacketWrapper.class).get());
    }

    /**
     * Gets all the XMP properties.
     */
    @Override
    public final XmpProperties getXmpProperties() {
        return this.getSession().a(((XmpStoreEntry) this.metadataStore.getEntry(XmpPacketWrapper.class)).getXmpProperties());
    }

    /**
     * Sets a new values of XMP metadata.
     */
    @Override
    public final boolean setXmpData(XmpPacketWrapper value) {
        // A null packet is rejected; otherwise this always returns true.
        iK.checkNotNull(value, "package", "Package could not be null");
        this.metadataStore.getEntry(XmpPacketWrapper.class).set(value);
        return true;
    }

    /**
     * Removes all the XMP values.
     */
    @Override
    public final void removeXmpData() {
        // Does nothing when no XMP is present.
        if (!this.hasXmp()) {
            return;
        }

        this.metadataStore.getEntry(XmpPacketWrapper.class).remove();
    }
    //endregion

    /**
     * Gets the Dublin Core.
     */
    @Override
    public final DublinCoreMetadata getDublinCore() {
        // Throws when the file is not licensed.
        iK.a(this.isLicensed(), com.belvovio.metadata.core.LicenseMessages.extendedInspectionException());

        return this.getDublinCoreMetadata();
    }

    //region Metadata operations

    /**
     * Removes all the metadata.
     */
    @Override
    public void cleanMetadata() {
        // A licence is required; only XMP is removed here.
        if (!this.isLicensed()) {
            throw com.belvovio.metadata.core.LicenseMessages.couldNotRemoveException();
        }

        this.removeXmpData();
    }

    @Override
    void setMetadata(Metadata[] metadata) {
        // A null array is rejected before the licence is checked.
        iK.g(metadata, "array");
        if (!this.isLicensed()) {
            throw com.belvovio.metadata.core.LicenseMessages.couldNotUpdateException();
        }

        // update XMP
        XmpMetadata metXmp = com.belvovio.metadata.internal.c.a.ms.c.c.as(Metadata.getByType(metadata, 1), XmpMetadata.class);

        // Only XMP metadata is written; other entries in the array are ignored.
        if (metXmp != null) {
            this.setXmpData(metXmp.getXmpPacket());
        }
    }

    /**
     * Collects not empty metadata of the file.
     */
    final ItemList<Metadata> collectMetadata() {
        ItemList metadata = new ItemList<Metadata>();

        // Dublin Core is collected only when XMP is present.
        if (this.hasXmp()) {
            XmpPacketWrapper xmp = this.getXmpData();
            if (xmp != null) {
                metadata.add(new XmpMetadata(xmp));
            }

            DublinCoreMetadata dc = this.getDublinCoreMetadata();
            if (dc != null) {
                metadata.add(dc);
            }
        }

        return metadata;
    }
    //endregion
}
