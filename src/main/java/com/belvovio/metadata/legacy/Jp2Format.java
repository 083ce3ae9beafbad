package com.belvovio.metadata.legacy;

import java.io.InputStream;

/**
 * Represents JPEG 2000 Image File Format.
 */
@Deprecated
public final class Jp2Format extends ImageFormat implements IXmp {
    /**
     * Null until getComments first runs. After that, it caches the comments read from the file.
     */
    private ItemList<String> comments;

    /**
     * Loads a JPEG 2000 file into metadata structure.
     */
    public Jp2Format(String filePath) {
        super(filePath);
    }

    /**
     * Loads a JPEG 2000 file into metadata structure.
     */
    @SuppressWarnings("WeakerAccess")
    public Jp2Format(InputStream inputStream) {
        super(inputStream);
    }

    /**
     * Gets type of the format.
     */
    @Override
    public int getType() {
        return 3;
    }

    /**
     * Indicates whether JPEG2000 image file contains XMP information.
     */
    @Override
    public final boolean hasXmp() {
        return metadataStore.getEntry(XmpPacketWrapper.class).hasData();
    }

    /**
     * Gets the Comments attached to JPEG 2000 file.
     */
    public final String[] getComments() {
        // The file is read only on the first call. Later calls reuse the cached list.
        if (this.comments == null) {
            this.comments = new ItemList<String>();

            com.belvovio.metadata.internal.c.a.i.ff.jpeg2000.Jpeg2000Reader reader =
                    new com.belvovio.metadata.internal.c.a.i.ff.jpeg2000.Jpeg2000Reader(StreamAdapter.toInputStream(getSourceStream()));
            try {
                if (reader.getComments() != null) {
                    this.comments.addRange(reader.getComments());
                }

                // The same reader also supplies the image dimensions, so reading comments records
                // the width and height as a side effect.
                setDimensionInfo(new DimensionInfo(reader.getWidth(), reader.getHeight()));
            } finally {
                // The reader is disposed even when reading comments or dimensions throws.
                if (reader != null) {
                    reader.dispose();
                }
            }
        }

        getSession().n((short) -6);
        return this.comments.toArrayOf(new String[0]);
    }

    /**
     * Gets XMP metadata from JPEG 2000 file
     */
    @Override
    public final XmpEditableCollection getXmpValues() {
        return getSession().a(((XmpStoreEntry) metadataStore.getEntry(XmpPacketWrapper.class)).getEditablePackages());
    }

    /**
     * Gets XMP raw data as {@link XmpPacketWrapper}
     */
    @Override
    public final XmpPacketWrapper getXmpData() {
        return getSession().c((XmpPacketWrapper) metadataStore.getEntry(XmpPacketWrapper.class).get());
    }

    /**
     * Gets XMP properties from the XmpPacketWrapper.
     */
    @Override
    public final XmpProperties getXmpProperties() {
        // Any runtime failure while reading XMP properties yields null instead of an exception.
        try {
            return getSession().a(
                    ((XmpStoreEntry) metadataStore.getEntry(XmpPacketWrapper.class)).getXmpProperties());
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /**
     * Updates XMP data.
     *
     * @param value Xmp data.
     */
    @Override
    public final boolean setXmpData(XmpPacketWrapper value) {
        iK.checkNotNull(value, "package", "Package could not be null");

        metadataStore.getEntry(XmpPacketWrapper.class).set(value);
        return true;
    }

    /**
     * Removes Xmp information.
     */
    @Override
    public final void removeXmpData() {
        // Without a license this throws before the XMP packet is touched.
        if (!isLicensed())
            throw com.belvovio.metadata.core.LicenseMessages.couldNotUpdateXmpException();

        metadataStore.getEntry(XmpPacketWrapper.class).remove();
    }

    /**
     * Gets the abstracter interface for DublinCore special purpose packet.
     */
    @Override
    public final DublinCoreMetadata getDublinCore() {
        iK.a(isLicensed(), com.belvovio.metadata.core.LicenseMessages.extendedInspectionException());

        return getDublinCoreMetadata();
    }

    /**
     * Gets the MIME type.
     */
    @Override
    String getMimeType() {
        return "image/jp2";
    }

    /**
     * Parses the metadatas.
     */
    @Override
    void loadFormat() {
        metadataStore.register(new com.belvovio.metadata.core.Jpeg2000XmpHandler(getSourceStream()));
    }
}
