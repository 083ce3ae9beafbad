package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.internal.c.a.ms.e.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;

import java.io.InputStream;

/**
 * Represents Graphics Interchange Format Extended File Format and provides methods for metadata extraction.
 *
 */
@Deprecated
public final class GifFormat extends ImageFormat implements IXmp {
    public GifFormat(String fileName) {
        super(fileName);
    }

    public GifFormat(InputStream input) {
        super(input);
    }

    public int getType() {
        return 1;
    }

    private boolean supportedXmp;

    public final boolean isSupportedXmp() {
        return supportedXmp;
    }

    private GifHeader info;

    /**
     * Gets the version of the image file.
     *
     * @return The version of the image file.
     */
    public final String getVersion() {
        return info.getVersion();
    }

    /**
     * Gets the width of the image.
     *
     * @return The width of the image.
     */
    public final int getWidth() {
        return info.getScreenWidth();
    }

    /**
     * Gets the height of the image.
     *
     * @return The height of the image.
     */
    public final int getHeight() {
        return info.getScreenHeight();
    }

    /**
     * Determines whether the file contains XMP data.
     *
     * @return True if XMP is supported and XMP data is present.
     */
    public final boolean hasXmp() {
        // Returns false instead of throwing when the GIF version cannot hold XMP.
        if (!isSupportedXmp()) {
            return false;
        }

        return metadataStore.getEntry(XmpPacketWrapper.class).hasData();
    }

    /**
     * Gets the values from an xmp package.
     *
     * @return {@link XmpEditableCollection} values.
     */
    public final XmpEditableCollection getXmpValues() {
        ensureXmpSupported();
        return getSession().a(((XmpStoreEntry) metadataStore.getEntry(XmpPacketWrapper.class)).getEditablePackages());
    }

    /**
     * Gets the full xmp package wrapper
     *
     * @return {@link XmpPacketWrapper} the xmp packet wrapper
     */
    public final XmpPacketWrapper getXmpData() {
        ensureXmpSupported();
        return getSession().c((XmpPacketWrapper) metadataStore.getEntry(XmpPacketWrapper.class).get());
    }

    /**
     * Gets the parsed xmp values
     *
     * @return {@link XmpProperties} values.
     */
    public final XmpProperties getXmpProperties() {
        ensureXmpSupported();
        return getSession().a(((XmpStoreEntry) metadataStore.getEntry(XmpPacketWrapper.class)).getXmpProperties());
    }

    /**
     * Sets the metadata from the xmp package
     *
     * @param xmpPackage The xmp package.
     * @return True if the xmp package has been set.
     */
    public final boolean setXmpData(XmpPacketWrapper xmpPackage) {
        ensureXmpSupported();

        // The argument is checked only after XMP support is confirmed, so an unsupported file
        // throws for that reason first.
        iK.g(xmpPackage, "package");
        metadataStore.getEntry(XmpPacketWrapper.class).set(xmpPackage);
        return true;
    }

    /**
     * Removes the embedded xmp package
     */
    public final void removeXmpData() {
        // Removal is a silent no-op on versions without XMP support, unlike the getters and
        // setter, which throw.
        if (!isSupportedXmp()) {
            return;
        }

        metadataStore.getEntry(XmpPacketWrapper.class).remove();
    }

    /**
     * Gets the dublin core metadata
     *
     * @return dublin core metadata.
     */
    public final DublinCoreMetadata getDublinCore() {
        // Throws when unlicensed. getDublinCoreMetadata alone would just return null.
        iK.a(isLicensed(), com.belvovio.metadata.core.LicenseMessages.extendedInspectionException());
        return getDublinCoreMetadata();
    }

    String getMimeType() {
        return "image/gif";
    }

    void loadFormat() {
        super.loadFormat();

        // The loader is always disposed, even when reading the header info throws.
        GifHeaderReader loader = new GifHeaderReader(getSourceStream());
        try {
            info = loader.readHeader();
        } finally {
            if (loader != null) {
                loader.dispose();
            }
        }

        try {
            // If the version check throws, supportedXmp stays false and every XMP operation treats
            // the file as unsupported.
            supportedXmp = new GifXmpValidator(info.getVersion()).isValid();
        } catch (RuntimeException e) {
            // Silently skip any exception, we cannot check the format
        }

        // Width and height are converted to 32-bit ints before they are stored as dimensions.
        setDimensionInfo(new DimensionInfo(c.castToInt32(getWidth(), 8), c.castToInt32(getHeight(), 8)));
        // The metadata block is registered after info and XMP support are set, so it is ready
        // before any XMP method is called.
        metadataStore.register(new GifXmpAccessor(getSourceStream()));
    }

    //Ensures the current file format can have XMP embedded.
    private void ensureXmpSupported() {
        if (!isSupportedXmp()) {
            throw new InvalidOperationException(StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(),
                    "XMP is not supported. GIF version: {0}", getVersion()));
        }
    }
}
