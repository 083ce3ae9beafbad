package com.belvovio.metadata.core;

import com.belvovio.metadata.tagging.Tags;

/**
 * Represents extended metadata for GIF images.
 **/
public class GifImageTypePackage extends ImageTypePackage {
    /**
     * Initializes a new instance of the GifImageTypePackage class.
     * @param version The image version.
     * @param extension The extension.
     * @param size The image size.
     **/
    GifImageTypePackage(String version, String extension, com.belvovio.metadata.internal.c.a.ms.System.Drawing.h size) {
        // GIF is always declared little-endian here, and the size is taken from the given
        // dimensions.
        super(FileFormat.Gif, "image/gif", extension, size.hGz(), ByteOrder.LittleEndian);

        setVersion(version);
    }

    /**
     * Get the GIF version.
     **/
    public final String getVersion() {
        return on("Version").toClass(String.class);
    }

    private void setVersion(String value) {
        setProperty("Version", value);
    }

    @Override
    Iterable<PropertyDescriptor> getPropertyDescriptors() {
        // The Version descriptor is merged onto the inherited image descriptors, so all base
        // properties are kept as well.
        PropertyDescriptor descriptor = new PropertyDescriptor("Version", Tags.getContent().getFileFormat());
        return PropertyDescriptorMerger.merge(super.getPropertyDescriptors(), descriptor);
    }
}
