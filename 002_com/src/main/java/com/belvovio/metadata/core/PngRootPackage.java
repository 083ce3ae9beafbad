/*
 * Exposes the metadata of a PNG image as a root package with XMP, EXIF and PNG text-chunk
 * sub-packages. The constructor registers XMP and EXIF chunk handlers on the source stream, then
 * three lazy packages whose delegates call the private loaders, and the public getters fetch
 * results by the same keys. XMP and EXIF reads and writes go through the registered handlers,
 * while the PNG package is built by reading text chunks from the source stream.
 */
package com.belvovio.metadata.core;

/// Represents root metadata package for PNG files.
public class PngRootPackage extends ImageRootPackage implements IExif, IXmp {

    /// Gets the XMP package.
    @Override
    public final XmpPacketWrapper getXmpPackage() {
        return this.on("Xmp").toClass(XmpPacketWrapper.class);
    }
/// Sets the XMP package.
    @Override
    public final void setXmpPackage(XmpPacketWrapper value)
    {
        this.getHandlerRegistry().getHandler(XmpPacketWrapper.class).set(value);
    }

    /// Gets the EXIF package.
    @Override
    public final ExifPackage getExifPackage() {
        return this.on("Exif").toClass(ExifPackage.class);
    }
/// Sets the EXIF package.
    @Override
    public final void setExifPackage(ExifPackage value)
    {
        // Writes go to the EXIF handler, the same one loadExifPackage reads from.
        this.getHandlerRegistry().getHandler(ExifPackage.class).set(value);
    }

    /// Gets the PNG package with custom metadata.
    public final PngPackage getPngPackage()
    {
        return (this.on("Png").toClass(PngPackage.class));
    }
    PngRootPackage(com.belvovio.metadata.internal.c.a.ms.e.g.p stream)
    {
        super(stream);
        // Handlers are registered before the lazy packages, because the XMP and EXIF loaders look
        // them up by type.
        getHandlerRegistry().register(new PngXmpChunkHandler(getSourceStream()));
        getHandlerRegistry().register(new PngExifChunkHandler(getSourceStream()));
        // Keys "Xmp", "Exif" and "Png" must match the names the public getters pass to on().
        registerLazyPackage("Xmp", new LazyPackageDelegate() {
            @Override
            public String getDelegateId() {
                return "BelvoVio.Metadata.Formats.Image.PngRootPackage.LoadXmp()";
            }

            public MetadataPackage getPackage() {
                return PngRootPackage.this.loadXmpPackage();
            }

            @Override
            public Object invoke() {
                return this.getPackage();
            }
        }, false);
        registerLazyPackage("Exif", new LazyPackageDelegate() {
            @Override
            public String getDelegateId() {
                return "BelvoVio.Metadata.Formats.Image.PngRootPackage.LoadExif()";
            }

            public MetadataPackage getPackage() {
                return PngRootPackage.this.loadExifPackage();
            }

            @Override
            public Object invoke() {
                return this.getPackage();
            }
        }, false);
        registerLazyPackage("Png", new LazyPackageDelegate() {
            @Override
            public String getDelegateId() {
                return "BelvoVio.Metadata.Formats.Image.PngRootPackage.LoadPngPackage()";
            }

            public MetadataPackage getPackage() {
                return PngRootPackage.this.loadPngPackage();
            }

            @Override
            public Object invoke() {
                return this.getPackage();
            }
        }, true);
    }

    @Override
    FileFormat getFileFormat()
    {
        return FileFormat.Png;
    }

    @Override
    String getMimeType()
    {
        return "image/png";
    }

    @Override
    ByteOrder getByteOrder()
    {
        // PNG stores multi-byte integers in network byte order, so big-endian is reported.
        return ByteOrder.BigEndian;
    }

    private XmpPacketWrapper loadXmpPackage() {
        return (XmpPacketWrapper) getHandlerRegistry().getHandler(XmpPacketWrapper.class).get();
    }

    private ExifPackage loadExifPackage() {
        return (ExifPackage) this.getHandlerRegistry().getHandler(ExifPackage.class).get();
    }

    private PngPackage loadPngPackage() {
        // A new reader scans the source stream each time this loader runs.
        PngTextChunkReader textChunkReader = new PngTextChunkReader(getSourceStream());
        return new PngPackage(textChunkReader.readTextChunks());
    }
}
