/*
 * Exposes the metadata of a Photoshop document. loadFormat registers XMP, IPTC, EXIF and
 * image-resource sources over the source stream on metadataStore, and the getters and setters act
 * on store entries keyed by metadata class, passing read results through the session. getPsdInfo
 * loads the image again from the start of the stream on each call and copies its header fields,
 * named compression and color modes, and layers into a PsdMetadata. getMetadataItems gathers these
 * pieces into one array, and onSave hands the output stream to the image-resource entry.
 */
package com.belvovio.metadata.legacy;

import java.io.InputStream;

@Deprecated
public final class PsdFormat extends ImageFormat implements IImageResourceBlocks, IIptc, IXmp {
    public PsdFormat(String fileName) {
        super(fileName);
    }

    public PsdFormat(InputStream stream) {
        super(stream);
    }

    @Override
    public int getType() {
        return 23;
    }

    @Override
    public final boolean hasXmp() {
        return metadataStore.getEntry(XmpPacketWrapper.class).hasData();
    }

    private PsdLayer[] layers;

    public final PsdLayer[] getLayers() {
        // Only the first call loads the image through getPsdInfo; later calls return the same
        // array, so a change to it is seen by every caller.
        if (layers == null) {
            layers = getPsdInfo().getLayers();
        }

        return layers;
    }

    @Override
    public final XmpEditableCollection getXmpValues() {
        // The entry registered for XmpPacketWrapper must be an XmpStoreEntry, or this cast throws
        // ClassCastException.
        return getSession().a(((XmpStoreEntry) metadataStore.getEntry(XmpPacketWrapper.class)).getEditablePackages());
    }

    @Override
    public final IptcDataSetCollection getIptcValues() {
        return (IptcDataSetCollection) getSession().d((Metadata) metadataStore.getEntry(IptcDataSetCollection.class).get());
    }

    @Override
    public final void setIptcValues(IptcDataSetCollection value) {
        metadataStore.getEntry(IptcDataSetCollection.class).set(value);
    }

    @Override
    @Deprecated
    public final boolean hasIptc() {
        // Any runtime failure is reported through TraceLog.write and treated as no IPTC.
        try {
            return metadataStore.getEntry(IptcDataSetCollection.class).hasData();
        } catch (RuntimeException ex) {
            TraceLog.write(ex.getMessage());
            return false;
        }
    }

    @Override
    public final boolean hasImageResourceBlocks() {
        return metadataStore.getEntry(ImageResourceMetadata.class).hasData();
    }

    public final ExifInfo getExifInfo() {
        return (ExifInfo) getSession().d((Metadata) metadataStore.getEntry(ExifInfo.class).get());
    }

    @Override
    public final XmpPacketWrapper getXmpData() {
        return getSession().c((XmpPacketWrapper) metadataStore.getEntry(XmpPacketWrapper.class).get());
    }

    @Override
    public final XmpProperties getXmpProperties() {
        return getSession().a(((XmpStoreEntry) metadataStore.getEntry(XmpPacketWrapper.class)).getXmpProperties());
    }

    @Override
    public final boolean setXmpData(XmpPacketWrapper xmpPackage) {
        iK.g(xmpPackage, "package");

        return metadataStore.getEntry(XmpPacketWrapper.class).set(xmpPackage);
    }

    @Override
    public final void removeXmpData() {
        // Returns early when there is no XMP, so remove is only called on an entry that has data.
        if (!hasXmp()) {
            return;
        }

        metadataStore.getEntry(XmpPacketWrapper.class).remove();
    }

    @Override
    public final DublinCoreMetadata getDublinCore() {
        // check if document is licensed
        iK.a(isLicensed(), com.belvovio.metadata.core.LicenseMessages.extendedInspectionException());
        return getDublinCoreMetadata();
    }

    @Override
    public void cleanMetadata() {
        // Throws before touching anything when unlicensed. Only XMP and IPTC are cleared here;
        // EXIF and image resources stay as they are.
        if (!isLicensed()) {
            throw com.belvovio.metadata.core.LicenseMessages.couldNotRemoveException();
        }
        removeXmpData();
        setIptcValues((IptcDataSetCollection) null);
    }

    public final PsdMetadata getPsdInfo() {
        // Rewinds the shared source stream so the loader starts at its beginning, wherever earlier
        // reads left it.
        getSourceStream().seek(0L, 0);
        try {
            com.belvovio.metadata.internal.c.a.i.ff.psd.PsdImage image = (com.belvovio.metadata.internal.c.a.i.ff.psd.PsdImage) ImageLoader.load(getSourceStream());
            try {

                PsdMetadata psd = new PsdMetadata();
                psd.setHeight(image.getHeight());
                psd.setWidth(image.getWidth());
                psd.setPhotoshopVersion(image.getVersion());
                psd.setChannelsCount(image.getChannelsCount());

                psd.setCompressionMethod(getCompressionName(image.getCompression()));
                psd.setColorMode(getColorModeName(image.getColorMode()));

                psd.setLayers(readLayers(image));

                return getSession().d(psd);
            } finally {
                // Disposes the image even when building the metadata throws.
                if (image != null) {
                    image.dispose();
                }
            }
        } // PSD SDK fails on wrong input
        catch (RuntimeException ex) {
            // Runtime failures from loading, the PsdImage cast, the field reads or dispose all
            // surface as InvalidFormatException with a fixed message.
            throw new InvalidFormatException("Could not read PSD file");
        }
    }

    @Override
    @Deprecated
    public final IptcCollection getIptc() {
        // Returns null both when no data set exists and when reading fails. The failure message
        // goes through TraceLog.write.
        try {
            IptcDataSetCollection ds = (IptcDataSetCollection) metadataStore
                    .getEntry(IptcDataSetCollection.class).get();
            if (ds == null) {
                return null;
            }
            return getSession().a(new IptcCollection(ds.toPropertyArray()));
        } catch (RuntimeException ex) {
            TraceLog.write(ex.getMessage());
            return null;
        }
    }

    @Override
    @Deprecated
    public final void updateIptc(IptcCollection iptc) {
        iK.g(iptc, "collection");
        // Replaces the whole IPTC collection rather than merging into it.
        metadataStore.getEntry(IptcDataSetCollection.class).set(new IptcDataSetCollection(iptc));
    }

    @Override
    @Deprecated
    public final void updateIptc(IptcDataSet dataSet) {
        iK.g(dataSet, "dataSet");
        // Converts the data set to properties and goes through the collection overload, so this
        // also replaces all IPTC data.
        updateIptc(new IptcCollection(dataSet.toPropertyArray()));
    }

    @Override
    @Deprecated
    public final void removeIptc() {
        metadataStore.getEntry(IptcDataSetCollection.class).remove();
    }

    @Override
    public final ImageResourceMetadata getImageResourceBlocks() {
        return (ImageResourceMetadata) getSession().d((Metadata) metadataStore.getEntry(ImageResourceMetadata.class).get());
    }

    @Override
    String getMimeType() {
        return "image/vnd.adobe.photoshop";
    }

    @Override
    Metadata[] getMetadataItems() {
        ItemList metadata =
                new ItemList<>();
        // The order is PSD info, then the base class items, then image resources, then EXIF.
        // getPsdInfo loads the image again, so every call here reads the image anew.
        metadata.add(getPsdInfo());
        metadata.addRange(super.getMetadataItems());

        if (hasImageResourceBlocks()) {
            ImageResourceMetadata imageResources = getImageResourceBlocks();
            if (imageResources != null) {
                metadata.add(imageResources);
            }
        }

        // EXIF is added whenever the entry yields a non-null result, with no hasData check first,
        // unlike image resources.
        ExifInfo exifInfo = getExifInfo();
        if (exifInfo != null) {
            metadata.add(exifInfo);
        }

        return (Metadata[]) metadata.toArrayOf(new Metadata[0]);
    }

    @Override
    void loadFormat() {
        // The base registrations come first. The casts select which overload of metadataStore.a receives
        // each object.
        super.loadFormat();
        metadataStore.register((com.belvovio.metadata.core.Id3XmpAccessor) new PsdXmpSource(getSourceStream()));

        metadataStore.register((IptcSource) new PsdIptcSource(getSourceStream()));

        metadataStore.register((ExifSource) new PsdExifSource(getSourceStream()));

        metadataStore.register(new PsdImageResourceSource(getSourceStream()));
    }

    @Override
    void onSave(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        // Only the image-resource entry receives the output stream.
        metadataStore.getEntry(ImageResourceMetadata.class).attachStream(stream);
    }

    private PsdLayer[] readLayers(com.belvovio.metadata.internal.c.a.i.ff.psd.PsdImage psdImage) {
        // Runtime failures in the layer read are reported through TraceLog.write and rethrown as
        // BelvoVioMetadataException. The original message survives only in that report.
        iK.g(psdImage, "psdImage");

        PsdLayerReader psdLayerReader = new PsdLayerReader();

        try {
            return psdLayerReader.toPsdLayers(psdImage.getLayers());
        } catch (RuntimeException runtimeException) {
            TraceLog.write(runtimeException.getMessage());
            throw new BelvoVioMetadataException("Could not read PSD layers");
        }
    }

    private String getCompressionName(short value) {
        // Maps the raw code to a name using the constants of CompressionMethod.
        return com.belvovio.metadata.internal.c.a.ms.e.D.getName(com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.CompressionMethod.class, value);
    }

    private String getColorModeName(short value) {
        return com.belvovio.metadata.internal.c.a.ms.e.D.getName(com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.ColorModes.class, value);
    }
}
