/*
 * Exposes a GIF image's metadata, pages and preview. The constructor reads the GIF header first,
 * because both the XMP support flag and the file type package derive from it. It then registers a
 * block loader and a lazy "Xmp" entry that resolves through the factory's XmpPacketWrapper loader.
 * Writing XMP is gated by the support flag, and page listing and preview both work from the
 * decoded image that the file handler returns.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.options.PreviewOptions;

/**
 * Represents the root metadata package for GIF images. Supports preview.
 **/
public class GifRootPackage extends ImageRootPackage implements IXmp {
    private final GifHeader gifHeader;
    private boolean xmpSupported;

    GifRootPackage(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        super(stream);

        // The header must be loaded before the version check below, and it is kept for
        // createFileTypePackage.
        gifHeader = new GifHeaderLoader(getStream()).load();
        try {
            setXmpSupported(new GifVersionValidator(gifHeader.getVersion()).isValid());
        } catch (RuntimeException ex) {
            setXmpSupported(false);
        }
        getPackageFactory().addLoader(new GifBlocksLoader(getStream()));

        addLazyPackage(
                "Xmp",
                new LazyPackageDelegate() {
                    @Override
                    public String getDelegateId() {
                        return "BelvoVio.Metadata.Formats.Image.GifRootPackage.LoadXmp()";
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
    }

    /**
     * Get the GIF image type.
     **/
    public final GifImageTypePackage getGifImageType() {
        return on("FileType").toClass(GifImageTypePackage.class);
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
        // When XMP is unsupported, a null value is accepted silently. Only a non-null value raises
        // the error, whose message includes the GIF version taken from the file type package.
        if (isXmpSupported()) {
            getPackageFactory().getLoader(XmpPacketWrapper.class).set(value);
        } else if (value != null) {
            throw new com.belvovio.metadata.internal.c.a.ms.e.ae(
                    com.belvovio.metadata.internal.c.a.ms.e.au.a(
                            com.belvovio.metadata.internal.c.a.ms.e.f.b.cHa(),
                            "XMP is not supported. GIF version: {0}", getGifImageType().getVersion()));
        }
    }

    /**
     * Determines whether the XMP is supported by this file.
     **/
    public final boolean isXmpSupported() {
        return xmpSupported;
    }

    private void setXmpSupported(boolean value) {
        xmpSupported = value;
    }

    @Override
    FileTypePackage createFileTypePackage() {
        // Width and height come from the header rather than the decoded image, and each is passed
        // through the U conversion before the size is built.
        return new GifImageTypePackage(
                gifHeader.getVersion(),
                getFileExtension(),
                new com.belvovio.metadata.internal.c.a.ms.System.Drawing.h(
                        com.belvovio.metadata.internal.c.a.ms.lang.c.U(Integer.valueOf(gifHeader.getWidth()), 8),
                        com.belvovio.metadata.internal.c.a.ms.lang.c.U(Integer.valueOf(gifHeader.getHeight()), 8)));
    }

    @Override
    ReadOnlyList<PageInfo> getPages() {
        ReadOnlyList<PageInfo> info = new ReadOnlyList<PageInfo>();
        // Page numbers start at 1 and advance only when an image descriptor is found, so blocks
        // [other, descriptor, other, descriptor] yield pages 1 and 2.
        int index = 1;
        com.belvovio.metadata.internal.c.a.i.fileformats.gif.d[] blocks =
                ((com.belvovio.metadata.internal.c.a.i.fileformats.gif.c) getFileHandler().getImage()).fyk();
        for (int x = 0; x < blocks.length; x++) {
            com.belvovio.metadata.internal.c.a.i.fileformats.gif.blocks.c imageDescriptor =
                    com.belvovio.metadata.internal.c.a.ms.lang.c.<com.belvovio.metadata.internal.c.a.i.fileformats.gif.blocks.c>k(
                            blocks[x], com.belvovio.metadata.internal.c.a.i.fileformats.gif.blocks.c.class);
            // A null result means the block is not counted as a page, and the index is not
            // advanced.
            if (imageDescriptor != null) {
                info.addItem(new PageInfo(imageDescriptor.getWidth(), imageDescriptor.getHeight(), index));
                index++;
            }
        }

        return info;
    }

    @Override
    PreviewImage createPreview(PreviewOptions options) {
        // The preview generator works on the same decoded image object that the page list reads,
        // cast to the GIF image type.
        return new GifPreviewGenerator(options,
                (com.belvovio.metadata.internal.c.a.i.fileformats.gif.c) getFileHandler().getImage());
    }

    @Override
    FileFormat getFileFormat() {
        throw new com.belvovio.metadata.internal.c.a.ms.e.ad();
    }

    @Override
    String getMimeType() {
        throw new com.belvovio.metadata.internal.c.a.ms.e.ad();
    }

    @Override
    ByteOrder getByteOrder() {
        throw new com.belvovio.metadata.internal.c.a.ms.e.ad();
    }

    private XmpPacketWrapper loadXmpPackage() {
        return (XmpPacketWrapper) getPackageFactory().getLoader(XmpPacketWrapper.class).get();
    }
}
