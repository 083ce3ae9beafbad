/*
 * Exposes an FLV file's metadata as named packages over one stream. The constructor registers a
 * tag reader with the package factory and declares two lazy entries, "Xmp" and "FlvHeader". The
 * getters look those entries up by the same names, so a key change must be made in both places.
 * XMP reads and writes both go through the factory's loader for XmpPacketWrapper, while the header
 * is parsed from the stream by FlvHeaderReader.
 */
package com.belvovio.metadata.core;

/**
 * Represents the root metadata package for FLV video files.
 **/
public class FlvRootPackage extends RootMetadataPackage implements IXmp {
    FlvRootPackage(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        super(stream);

        // The tag reader is registered before the lazy entries are declared, so the factory
        // already holds it before any entry can ask for a loader.
        getPackageFactory().addLoader(new FlvTagReader(getStream()));
        addLazyPackage(
                "Xmp",
                new LazyPackageDelegate() {
                    @Override
                    public String getDelegateId() {
                        return "BelvoVio.Metadata.Formats.Video.FlvRootPackage.LoadXmp()";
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
                "FlvHeader",
                new LazyPackageDelegate() {
                    @Override
                    public String getDelegateId() {
                        return "BelvoVio.Metadata.Formats.Video.FlvRootPackage.LoadFlvHeader()";
                    }

                    public MetadataPackage loadPackage() {
                        return loadFlvHeader();
                    }

                    @Override
                    public Object invoke() {
                        return loadPackage();
                    }
                },
                true);
    }

    @Override
    FileTypePackage createFileTypePackage() {
        return new FileTypePackage(FileFormat.Flv, "video/x-flv", getFileExtension());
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
        getPackageFactory().getLoader(XmpPacketWrapper.class).set(value);
    }

    /**
     * Get the FLV header.
     **/
    public final FlvHeader getHeader() {
        return on("FlvHeader").toClass(FlvHeader.class);
    }

    private XmpPacketWrapper loadXmpPackage() {
        return (XmpPacketWrapper) getPackageFactory().getLoader(XmpPacketWrapper.class).get();
    }

    private FlvHeader loadFlvHeader() {
        // A new FlvHeaderReader is created on every call, reading from the same stream the root
        // package holds.
        return new FlvHeaderReader(getStream()).read();
    }
}
