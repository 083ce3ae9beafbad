/*
 * Exposes the metadata of a PSD image as sub-packages that are loaded only when first read. The
 * constructor parses the stream into a PsdDocument and registers writer handlers for XMP, EXIF,
 * IPTC and image resources. It then registers one lazy loader for each property name. Each getter
 * reads its named property, which runs the loader on first access, and each setter passes the
 * value to the matching writer handler. The PSD package itself is built from the parsed image
 * header and its layers rather than through a handler. Drawing size and preview also read the
 * parsed document.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.options.PreviewOptions;

/**
 * Represents the Photoshop file metadata package.
 */
public class PsdRootPackage extends ImageRootPackage implements IExif, IIptc, IXmp {

    /**
     * Parsed form of the input stream, assigned once in the constructor and then used by the
     * drawing-size, preview, nested-package and PSD-loading code.
     */
    private PsdDocument psdDocument;

    PsdRootPackage(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        super(stream);
        // The document is created before any loader is registered because loadPsdPackage,
        // getDrawingSize and createPreview all read its image.
        setPsdDocument(new PsdDocument(stream));
        // Each cast selects the register overload for that handler type, and every handler is
        // built over the stream held by the base package.
        getWriter().register((XmpPackageHandler) new PsdXmpPackageHandler(getStream()));
        getWriter().register((ExifPackageHandler) new PsdExifPackageHandler(getStream()));
        getWriter().register((IptcPackageHandler) new PsdIptcPackageHandler(getStream()));
        getWriter().register(new PsdImageResourcePackageHandler(getStream()));

        // register xmp package lazy loading
        addLazyProperty("Xmp", new LazyPackageDelegate() {
            public MetadataPackage loadPackage() {
                return loadXmpPackage();
            }

            @Override
            public String getDelegateId() {
                return "BelvoVio.Metadata.Formats.Image.PsdRootPackage.LoadXmp()";
            }

            @Override
            public Object invoke() {
                return loadPackage();
            }
        }, false);

        // register exif package lazy loading
        addLazyProperty("Exif", new LazyPackageDelegate() {
            public MetadataPackage loadPackage() {
                return loadExifPackage();
            }

            @Override
            public String getDelegateId() {
                return "BelvoVio.Metadata.Formats.Image.PsdRootPackage.LoadExif()";
            }

            @Override
            public Object invoke() {
                return loadPackage();
            }
        }, false);

        // register iptc package lazy loading
        addLazyProperty("Iptc", new LazyPackageDelegate() {
            public MetadataPackage loadPackage() {
                return loadIptcPackage();
            }

            @Override
            public String getDelegateId() {
                return "BelvoVio.Metadata.Formats.Image.PsdRootPackage.LoadIptc()";
            }

            @Override
            public Object invoke() {
                return loadPackage();
            }
        }, false);

        // register image resource package lazy loading
        addLazyProperty("ImageResources", new LazyPackageDelegate() {
            public MetadataPackage loadPackage() {
                return loadImageResourcePackage();
            }

            @Override
            public String getDelegateId() {
                return "BelvoVio.Metadata.Formats.Image.PsdRootPackage.LoadImageResources()";
            }

            @Override
            public Object invoke() {
                return loadPackage();
            }
        }, false);

        // register psd package lazy loading
        addLazyProperty("Psd", new LazyPackageDelegate() {
            public MetadataPackage loadPackage() {
                return loadPsdPackage();
            }

            @Override
            public String getDelegateId() {
                return "BelvoVio.Metadata.Formats.Image.PsdRootPackage.LoadPsdPackage()";
            }

            @Override
            public Object invoke() {
                return loadPackage();
            }
        }, true);
    }

    /**
     * Gets the xmp metadata.
     */
    @Override public final XmpPacketWrapper getXmpPackage() {
        // Reading this property runs loadXmpPackage on first access, which returns the package
        // held by the XMP writer handler.
        return (XmpPacketWrapper)getPropertyValue("Xmp").toClass(XmpPacketWrapper.class);
    }

    @Override
    public final void setXmpPackage(XmpPacketWrapper value) {
        // Writes go to the handler registered for XmpPacketWrapper, which is the same handler
        // loadXmpPackage reads from.
        getWriter().getHandler(XmpPacketWrapper.class).set(value);
    }

    /**
     * Gets the exif metadata.
     */
    @Override public final ExifPackage getExifPackage() {
        return (ExifPackage)getPropertyValue("Exif").toClass(ExifPackage.class);
    }

    @Override
    public final void setExifPackage(ExifPackage value) {
        getWriter().getHandler(ExifPackage.class).set(value);
    }

    /**
     * Gets the IPTC metadata.
     */
    @Override public final IptcRecordSet getIptcPackage() {
        return (IptcRecordSet)getPropertyValue("Iptc").toClass(IptcRecordSet.class);
    }

    @Override
    public final void setIptcPackage(IptcRecordSet value) {
        getWriter().getHandler(IptcRecordSet.class).set(value);
    }

    /**
     * Gets the image resource metadata.
     */
    public final ImageResourcePackage getImageResourcePackage() {
        // This class offers no setter for image resources or for the PSD package.
        return (ImageResourcePackage)getPropertyValue("ImageResources").toClass(ImageResourcePackage.class);
    }

    /**
     * Gets the psd document metadata.
     */
    public final PsdPackage getPsdPackage() {
        // The first access builds the package through loadPsdPackage, which rewinds the stream
        // before reading.
        return (PsdPackage)getPropertyValue("Psd").toClass(PsdPackage.class);
    }

    final PsdDocument getPsdDocument() {
        return psdDocument;
    }

    private void setPsdDocument(PsdDocument value) {
        psdDocument = value;
    }

    @Override
    com.belvovio.metadata.internal.c.a.ms.System.Drawing.h getDrawingSize() {
        try {
            // Width and height come from the parsed image. A format error from the PSD reader
            // becomes the metadata exception with that error's message, and any other runtime
            // failure is wrapped with a fixed message plus the cause.
            return new com.belvovio.metadata.internal.c.a.ms.System.Drawing.h(((com.belvovio.metadata.internal.c.a.psd.N) getPsdDocument().getImage()).getWidth(), ((com.belvovio.metadata.internal.c.a.psd.N) getPsdDocument().getImage()).getHeight());
        } catch (com.belvovio.metadata.internal.c.a.psd.coreexceptions.f ex) {
            throw new BelvoVioMetadataException(ex.getMessage());
        } catch (RuntimeException ex) {
            throw new BelvoVioMetadataException("Could not determine the drawing size. ", ex);
        }
    }

    @Override
    PreviewImage createPreview(PreviewOptions options) {
        // The preview is built from the image of the already parsed document, using the caller's
        // options.
        return new PsdPreviewImage(options, (com.belvovio.metadata.internal.c.a.psd.N) getPsdDocument().getImage());
    }

    @Override
    FileFormat getFileFormat() {
        return FileFormat.Psd;
    }

    @Override
    String getMimeType() {
        return "image/vnd.adobe.photoshop";
    }

    @Override
    ByteOrder getByteOrder() {
        // PSD files store multi-byte values in big-endian order.
        return ByteOrder.BigEndian;
    }

    @Override
    void loadImageResourcesFrom(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        // Loads image resources into the same handler that the "ImageResources" lazy property
        // later reads.
        getWriter().getHandler(ImageResourcePackage.class).loadFrom(stream);
    }

    @Override
    Iterable<com.belvovio.metadata.internal.c.a.ms.e.R> getNestedPackages() {
        // Reports the image reader and the parsed document as the nested objects of this package.
        // The anonymous list adds both in its instance initializer.
        return new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<com.belvovio.metadata.internal.c.a.ms.e.R>() { { add(PsdRootPackage.this.getImageReader()); add(PsdRootPackage.this.getPsdDocument()); } };
    }

    @Override
    public void copyTo(MetadataPackage other) {
        // Each layer is copied field by field into a new PsdLayer, so the target never holds this
        // package's layer objects. For a file with three layers, the array has length 3, and
        // layers[1] carries the second source layer's name, bit depth, channel count, length,
        // flags, bounds and opacity.
        PsdLayer[] layers = new PsdLayer[getPsdPackage().getLayers().length];
        for (int i = 0; i < getPsdPackage().getLayers().length; ++i) {
            PsdLayer px = new PsdLayer();
            px.setName(getPsdPackage().getLayers()[i].getName());
            px.setBitsPerPixel(getPsdPackage().getLayers()[i].getBitsPerPixel());
            px.setChannelCount(getPsdPackage().getLayers()[i].getChannelCount());
            px.setLength(getPsdPackage().getLayers()[i].getLength());
            px.setFlags(getPsdPackage().getLayers()[i].getFlags());
            px.setHeight(getPsdPackage().getLayers()[i].getHeight());
            px.setWidth(getPsdPackage().getLayers()[i].getWidth());
            px.setTop(getPsdPackage().getLayers()[i].getTop());
            px.setLeft(getPsdPackage().getLayers()[i].getLeft());
            px.setRight(getPsdPackage().getLayers()[i].getRight());
            px.setBottom(getPsdPackage().getLayers()[i].getBottom());
            px.setOpacity(getPsdPackage().getLayers()[i].getOpacity());
            layers[i] = px;
        }

        // The copied layers are placed on the other package's PSD package first. The base class
        // then copies the rest of the metadata.
        PsdRootPackage psdp = com.belvovio.metadata.internal.c.a.ms.lang.c.k(other, PsdRootPackage.class);
        psdp.getPsdPackage().setLayers(layers);

        super.copyTo(other);
    }

    private XmpPacketWrapper loadXmpPackage() {
        // Each handler-backed loader returns the handler's current package, cast to the type that
        // its getter expects.
        return (XmpPacketWrapper) getWriter().getHandler(XmpPacketWrapper.class).get();
    }

    private ExifPackage loadExifPackage() {
        return (ExifPackage) getWriter().getHandler(ExifPackage.class).get();
    }

    private IptcRecordSet loadIptcPackage() {
        return (IptcRecordSet) getWriter().getHandler(IptcRecordSet.class).get();
    }

    private ImageResourcePackage loadImageResourcePackage() {
        return (ImageResourcePackage) getWriter().getHandler(ImageResourcePackage.class).get();
    }

    private PsdPackage loadPsdPackage() {
        // The stream is shared with the registered handlers, so its position is reset to the start
        // before the image is read.
        getStream().seek(0, 0);

        try {
            com.belvovio.metadata.internal.c.a.psd.fileformats.psd.d psdImage = (com.belvovio.metadata.internal.c.a.psd.fileformats.psd.d)getPsdDocument().getImage();

            // create package
            PsdPackage psdPackage = new PsdPackage();
            // Header values are copied from the parsed image. The raw compression and color-mode
            // codes are mapped to their enum values through getByRawValue.
            psdPackage.setHeight(psdImage.getHeight());
            psdPackage.setWidth(psdImage.getWidth());
            psdPackage.setPhotoshopVersion(psdImage.iHz());
            psdPackage.setChannelCount(psdImage.iHx());
            psdPackage.setCompression(PsdCompressionMethod.getByRawValue(psdImage.iHw()));
            psdPackage.setColorMode(PsdColorMode.getByRawValue(psdImage.iHv()));

            // get layer metadata
            psdPackage.setLayers(readLayers(psdImage));
            return psdPackage;
        } catch (RuntimeException e) {
            // Any runtime failure while reading the header or the layers is reported with this
            // generic message. The original exception is not attached as a cause.
            throw new InvalidFormatException("Could not read the PSD file");
        }
    }

    private PsdLayer[] readLayers(com.belvovio.metadata.internal.c.a.psd.fileformats.psd.d psdImage) {
        // A null image is rejected before a layer reader is created.
        Throw.ifNull(psdImage, "psdImage");

        //Create layer reader
        PsdLayerReader layerReader = new PsdLayerReader();

        try {
            //Read Layers.
            return layerReader.read(psdImage.iHC());
        } catch (RuntimeException e) {
            // A runtime failure in the layer reader is reported as an InvalidFormatException
            // without the original cause.
            throw new InvalidFormatException("Could not read the PSD layers");
        }
    }
}
