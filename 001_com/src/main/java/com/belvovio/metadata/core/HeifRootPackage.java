/*
 * Exposes a HEIF image's XMP and EXIF metadata. The constructor registers a meta loader and a
 * property loader with the package factory. It then declares lazy "Xmp" and "Exif" entries that
 * resolve through the factory loaders for XmpPacketWrapper and ExifPackage, and the setters write
 * through the same loaders. Format, MIME type, byte order and default size are fixed values rather
 * than read from the file, and preview is not supported.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.options.PreviewOptions;

/**
 * Represents the root metadata package for HEIF images.
 **/
public class HeifRootPackage extends ImageRootPackage implements IExif, IXmp {
    HeifRootPackage(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        super(stream);

        // Both loaders are registered before the lazy entries are declared, so the factory holds
        // them before any entry asks it for a loader.
        getPackageFactory().addLoader(new HeifMetaLoader(getStream()));
        getPackageFactory().addLoader(new HeifPropertyLoader(getStream()));
        addLazyPackage(
                "Xmp",
                new LazyPackageDelegate() {
                    @Override
                    public String getDelegateId() {
                        return "BelvoVio.Metadata.Formats.Image.HeifRootPackage.LoadXmp()";
                    }

                    public MetadataPackage loadPackage() {
                        return loadXmpPackage();
                    }

                    @Override
                    public Object invoke() {
                        return loadPackage();
                    }
                },
                false);
        addLazyPackage(
                "Exif",
                new LazyPackageDelegate() {
                    @Override
                    public String getDelegateId() {
                        return "BelvoVio.Metadata.Formats.Image.HeifRootPackage.LoadExif()";
                    }

                    public MetadataPackage loadPackage() {
                        return loadExifPackage();
                    }

                    @Override
                    public Object invoke() {
                        return loadPackage();
                    }
                },
                false);
    }

    /**
     * Get the XMP package.
     **/
    @Override
    public final XmpPacketWrapper getXmpPackage() {
        return on("Xmp").toClass(XmpPacketWrapper.class);
    }

    /**
     * Set the XMP package.
     **/
    @Override
    public final void setXmpPackage(XmpPacketWrapper value) {
        // The value goes to the loader, not into the "Xmp" entry directly; getXmpPackage reads the
        // entry by name.
        getPackageFactory().getLoader(XmpPacketWrapper.class).set(value);
    }

    /**
     * Get the EXIF package.
     **/
    @Override
    public final ExifPackage getExifPackage() {
        return on("Exif").toClass(ExifPackage.class);
    }

    /**
     * Set the EXIF package.
     **/
    @Override
    public final void setExifPackage(ExifPackage value) {
        getPackageFactory().getLoader(ExifPackage.class).set(value);
    }

    @Override
    FileFormat getFileFormat() {
        return FileFormat.Heif;
    }

    @Override
    String getMimeType() {
        return "image/heif";
    }

    @Override
    ByteOrder getByteOrder() {
        return ByteOrder.BigEndian;
    }

    @Override
    com.belvovio.metadata.internal.c.a.ms.System.Drawing.h getDefaultSize() {
        // A 0 by 0 size is returned as the default, with no dimensions read from the stream.
        return new com.belvovio.metadata.internal.c.a.ms.System.Drawing.h(0, 0);
    }

    @Override
    PreviewImage createPreview(PreviewOptions options) {
        // Previews always fail with the exception built by createNotSupportedException.
        throw createNotSupportedException();
    }

    private XmpPacketWrapper loadXmpPackage() {
        return (XmpPacketWrapper) getPackageFactory().getLoader(XmpPacketWrapper.class).get();
    }

    private ExifPackage loadExifPackage() {
        // Casts the loader's untyped result, so a loader that returns another type fails here with
        // a ClassCastException.
        return (ExifPackage) getPackageFactory().getLoader(ExifPackage.class).get();
    }
}
