package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.m.r;

import java.io.InputStream;

/**
 * PNG Image File
 *
 */
@Deprecated
public final class PngFormat extends ImageFormat implements IXmp {

    /**
     * The eight-byte signature that every PNG file starts with.
     */
    static final byte[] PNG_SIGNATURE = new byte[]{
            (byte) 0x89, 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a
    };

    static final r formatInfo = r.cIK();

    public PngFormat(String filePath) {
        super(filePath, formatInfo);
    }

    public PngFormat(InputStream stream) {
        super(stream, formatInfo);
    }

    /**
     * Returns the PNG image type.
     *
     * @return PNG image type id.
     */
    @Override
    public int getType() {
        // The fixed type id that identifies PNG among image formats.
        return 4;
    }

    /**
     * Checks for xmp data presence.
     *
     * @return true if file contains xmp data, false otherwise.
     */
    @Override
    public final boolean hasXmp() {
        // Answers from the container's XmpPacketWrapper entry, which loadFormat registers; before
        // loading there is no entry to query.
        return this.metadataStore.getEntry(XmpPacketWrapper.class).hasData();
    }

    /**
     * Gets xmp properties values.
     *
     * @return XmpEditableCollection with the xmp values.
     */
    @Override
    public final XmpEditableCollection getXmpValues() {
        return getSession().a(((XmpStoreEntry) this.metadataStore.getEntry(XmpPacketWrapper.class)).getEditablePackages());
    }

    /**
     * Gets xmp data packet.
     *
     * @return XmpPacketWrapper with the xmp data.
     */
    @Override
    public final XmpPacketWrapper getXmpData() {
        try {
            // Runtime exceptions are rethrown unchanged; the catch alters nothing.
            return getSession().c((XmpPacketWrapper) this.metadataStore.getEntry(XmpPacketWrapper.class).get());
        } catch (RuntimeException e) {
            throw e;
        }
    }

    /**
     * Gets raw xmp data.
     *
     * @return XmpProperties with the xmp data.
     */
    @Override
    public final XmpProperties getXmpProperties() {
        try {
            return getSession().a(((XmpStoreEntry) this.metadataStore.getEntry(XmpPacketWrapper.class)).getXmpProperties());
        } catch (RuntimeException e) {
            throw e;
        }
    }

    /**
     * Sets xmp data to the file.
     *
     * @param xmpPackage Xmp data packet.
     * @return true
     */
    @Override
    public final boolean setXmpData(XmpPacketWrapper xmpPackage) {
        // A null package is rejected before the container is touched.
        iK.checkNotNull(xmpPackage, "package", "Package could not be null");
        this.metadataStore.getEntry(XmpPacketWrapper.class).set(xmpPackage);
        // Always returns true; failures are reported as exceptions, not as false.
        return true;
    }

    /**
     * Removes xmp data from the file.
     */
    @Override
    public final void removeXmpData() {
        this.metadataStore.getEntry(XmpPacketWrapper.class).remove();
    }

    /**
     * Returns Dublin Core taxonomy namespace representation
     *
     * @return the Dublin Core metadata
     */
    @Override
    public final DublinCoreMetadata getDublinCore() {
        // An unlicensed use fails here, before any Dublin Core data is built.
        iK.a(isLicensed(),com.belvovio.metadata.core.LicenseMessages.extendedInspectionException());
        return getDublinCoreMetadata();
    }

    @Override
    String getMimeType() {
        return "image/png";
    }

    @Override
    void loadFormat() {
        super.loadFormat();
        // The XMP handler must be added after the base load, since it reads getSourceStream() from the loaded
        // state.
        this.metadataStore.register(new com.belvovio.metadata.core.PngXmpChunkHandler(getSourceStream()));
    }

}
