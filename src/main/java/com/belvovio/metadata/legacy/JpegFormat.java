package com.belvovio.metadata.legacy;

import java.io.InputStream;

/**
 * Represents JPEG Image File Format.
 */
@Deprecated
public final class JpegFormat extends ImageFormat implements IBarCodeDetector, IExif, IImageResourceBlocks, IIptc, IXmp {
    /**
     * One options instance is shared by both constructors and by every JpegFormat.
     */
    private static final com.belvovio.metadata.internal.c.a.ms.e.m.r defaultOptions =
            com.belvovio.metadata.internal.c.a.ms.e.m.r.cIK();

    /**
     * Loads a JPEG file into metadata structure.
     */
    public JpegFormat(String filePath) {
        super(filePath, defaultOptions);
    }

    /**
     * Loads a JPEG file into metadata structure.
     */
    public JpegFormat(InputStream inputStream) {
        super(inputStream, defaultOptions);
    }

    /**
     * Gets type of the format.
     */
    @Override
    public int getType() {
        return 2;
    }

    /**
     * Indicates whether JPEG image file contains XMP information.
     */
    @Override
    public final boolean hasXmp() {
        return metadataStore.getEntry(XmpPacketWrapper.class).hasData();
    }

    /**
     * Gets EXIF info embedded in the image.
     */
    @Override
    public final ExifInfo getExifValues() {
        // Returns null when reading EXIF fails for any runtime reason.
        try {
            return (ExifInfo) getSession().d((Metadata) metadataStore.getEntry(ExifInfo.class).readFromSource());
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /**
     * Gets XMP metadata from the JPEG file.
     */
    @Override
    public final XmpEditableCollection getXmpValues() {
        return getSession().a(
                ((XmpStoreEntry) metadataStore.getEntry(XmpPacketWrapper.class)).getEditablePackages());
    }

    /**
     * Reads or sets IPTC metadata.
     */
    @Override
    public final IptcDataSetCollection getIptcValues() {
        return (IptcDataSetCollection) getSession().d(
                (Metadata) metadataStore.getEntry(IptcDataSetCollection.class).get());
    }

    /**
     * Reads or sets IPTC metadata.
     *
     * @param value
     */
    @Override
    public final void setIptcValues(IptcDataSetCollection value) {
        metadataStore.getEntry(IptcDataSetCollection.class).set(value);
    }

    /**
     * Checks whether IPTC metadata exists.
     */
    @SuppressWarnings("deprecation")
    @Override
    @Deprecated
    public final boolean hasIptc() {
        // Any runtime failure while checking counts as no IPTC data.
        try {
            return metadataStore.getEntry(IptcDataSetCollection.class).hasData();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Checks whether BarCodes exists.
     */
    @SuppressWarnings("deprecation")
    @Override
    public final boolean hasBarCodes() {
        // This goes through getBarCodeTypes. It therefore throws in evaluation mode or on a
        // detection failure rather than returning false.
        return getBarCodeTypes().length > 0;
    }

    /**
     * Checks whether Image resource blocks exists.
     */
    @Override
    public final boolean hasImageResourceBlocks() {
        return metadataStore.getEntry(ImageResourceMetadata.class).hasData();
    }

    /**
     * Gets metadata of JPEG file stored in EXIF segments.
     */
    @Override
    public final ExifInfo getExifInfo() {
        // Unlike getExifValues, the failure message is passed on before null is returned.
        try {
            return (ExifInfo) getSession().d((Metadata) metadataStore.getEntry(ExifInfo.class).get());
        } catch (RuntimeException ex) {
            TraceLog.write(ex.getMessage());
            return null;
        }
    }

    /**
     * Removes EXIF info from the JPEG file.
     */
    @Override
    public final boolean removeExifInfo() {
        return metadataStore.getEntry(ExifInfo.class).remove();
    }

    /**
     * Removes GPS location from photo.
     */
    @Override
    public final boolean removeGpsLocation() {
        // A runtime failure during GPS removal is reported as false instead of being thrown.
        try {
            ((ExifStoreEntry) metadataStore.getEntry(ExifInfo.class)).clearGpsData();
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Reads GPS location from raw data
     *
     * @return Parsed GPS location from image. May return null if geographic data do not exists or parsing has failed.
     */
    @Override
    public final GpsLocation getGpsLocation() {
        try {
            return getSession().a(((ExifStoreEntry) metadataStore.getEntry(ExifInfo.class)).readGpsLocation());
        } catch (RuntimeException ex) {
            TraceLog.write(ex.getMessage());
            return null;
        }
    }

    /**
     * Updates or adds new EXIF metadata to photo.
     *
     * @param exifInfo
     */
    public final boolean setExifInfo(ExifInfo exifInfo) {
        return metadataStore.getEntry(ExifInfo.class).set(exifInfo);
    }

    /**
     * Updates or adds new EXIF metadata to photo.
     *
     * @param value
     */
    @Override
    public final boolean updateExifInfo(ExifInfo value) {
        // Delegates so that both entry points write EXIF the same way.
        return setExifInfo(value);
    }

    private MakerNotesBase makerNotes;
    /**
     * Separates "not read yet" from "read and found nothing", because makerNotes can legitimately
     * stay null after a read.
     */
    private boolean makerNotesLoaded;

    /**
     * Gets special purpose makernotes object MakernotesBase.
     *
     * @return Valid makernotes
     */
    @SuppressWarnings("WeakerAccess")
    public final MakerNotesBase getMakernotes() {
        // Maker notes are read at most once per instance unless onSave replaces them.
        if (!this.makerNotesLoaded) {
            this.makerNotes = readMakerNotes(getSourceStream());
            this.makerNotesLoaded = true;
        }

        // Reported only when maker notes were actually found.
        if (this.makerNotes != null) {
            getSession().n((short) -7);
        }

        return this.makerNotes;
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
        // Without XMP this returns quietly. Unlike Jp2Format, there is no license check here.
        if (!hasXmp())
            return;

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
     * Gets information about IPTC-NAA records
     *
     * @return An array of IPTC information returned as Properties and Records.
     */
    @SuppressWarnings("deprecation")
    @Override
    @Deprecated
    public final IptcCollection getIptc() {
        try {
            IptcDataSetCollection dataSets = (IptcDataSetCollection) metadataStore.getEntry(IptcDataSetCollection.class).get();
            // Absent IPTC data gives null, not an empty collection.
            if (dataSets == null)
                return null;

            return getSession().a(new IptcCollection(dataSets.toPropertyArray()));
        } catch (RuntimeException ex) {
            TraceLog.write(ex.getMessage());
            return null;
        }
    }

    /**
     * Allows to update IPTC metadata.
     *
     * @param collection
     */
    @SuppressWarnings("deprecation")
    @Override
    @Deprecated
    public final void updateIptc(IptcCollection collection) {
        iK.g(collection, "collection");

        metadataStore.getEntry(IptcDataSetCollection.class).set(new IptcDataSetCollection(collection));
    }

    /**
     * Allows to update IPTC metadata.
     *
     * @param dataSet
     */
    @SuppressWarnings("deprecation")
    @Override
    @Deprecated
    public final void updateIptc(IptcDataSet dataSet) {
        iK.g(dataSet, "dataSet");
        // Converting to the collection form lets both overloads share one write path.
        updateIptc(new IptcCollection(dataSet.toPropertyArray()));
    }

    /**
     * Allows to remove IPTC metadata completely.
     */
    @SuppressWarnings("deprecation")
    @Override
    @Deprecated
    public final void removeIptc() {
        metadataStore.getEntry(IptcDataSetCollection.class).remove();
    }

    private String[] barCodeTypes = null;

    /**
     * Provides descriptions for contained BarCodes
     *
     * @throws BelvoVioMetadataException
     */
    @Override
    public final String[] getBarCodeTypes() {
        // The license check comes before the cache, so cached results are also unavailable without
        // a license.
        if (!isLicensed())
            throw new BelvoVioMetadataException("Could not detect barcodes in evaluation mode");

        // Detection runs once. The array is cached even when empty, and later calls return that
        // same array instance.
        if (this.barCodeTypes != null) {
            return barCodeTypes;
        }

        ItemList<String> types = new ItemList<String>();

        try {
            BarcodeReader reader = new BarcodeReader(getSourceStream());
            Barcode[] codes = reader.read();

            for (Barcode code : codes) {
                types.add(code.getCodeType());
            }
        } catch (RuntimeException ex) {
            // Any detection failure is rethrown without its cause. Nothing is cached, so the next
            // call tries again.
            throw new BelvoVioMetadataException("Could not detect barcodes types");
        }

        this.barCodeTypes = types.toArrayOf(new String[0]);

        if (this.barCodeTypes.length > 0) {
            getSession().n((short) -8);
        }

        return this.barCodeTypes;
    }

    /**
     * Gets Image Resource Blocks / Photoshop data
     *
     * @return Reader interface to Photoshop metadata of the image or null.
     */
    @Override
    public final ImageResourceMetadata getImageResourceBlocks() {
        return (ImageResourceMetadata) getSession().d((Metadata) metadataStore.getEntry(ImageResourceMetadata.class).get());
    }

    /**
     * Removes Photoshop data
     */
    @SuppressWarnings("WeakerAccess")
    public final void removePhotoshopData() {
        if (!isLicensed()) {
            throw com.belvovio.metadata.core.LicenseMessages.couldNotUpdateException();
        }

        metadataStore.getEntry(ImageResourceMetadata.class).remove();
    }

    /**
     * Removes all metadata from the Document, including the Photoshop data.
     */
    @Override
    public void cleanMetadata() {
        if (!isLicensed()) {
            throw com.belvovio.metadata.core.LicenseMessages.couldNotRemoveException();
        }

        // Photoshop data is removed before the base cleanup runs. The license check above throws
        // before anything is removed.
        removePhotoshopData();
        super.cleanMetadata();
    }

    /**
     * Gets the MIME type.
     */
    @Override
    String getMimeType() {
        return "image/jpeg";
    }

    /**
     * Gets all direct metadatas of Document, with the image resource blocks appended when present.
     */
    @Override
    Metadata[] getMetadataItems() {
        Metadata[] result = super.getMetadataItems();

        // Image resource blocks are appended after the base metadata, and only when present.
        if (!hasImageResourceBlocks())
            return result;

        ItemList<Metadata> list = new ItemList<Metadata>(result);

        list.add(getImageResourceBlocks());

        return list.toArrayOf(new Metadata[0]);
    }

    /**
     * Reads metadata of the jpeg file.
     */
    @Override
    void loadFormat() {
        super.loadFormat();

        metadataStore.register(new JpegExifSource(getSourceStream()));

        metadataStore.register(new JpegXmpSource(getSourceStream()));

        metadataStore.register((IptcSource) new JpegIptcSource(getSourceStream()));

        metadataStore.register(new JpegImageResourceSource(getSourceStream()));
    }

    @Override
    void setMetadata(Metadata[] metadatas) {
        super.setMetadata(metadatas);

        ExifInfo exif = com.belvovio.metadata.internal.c.a.ms.c.c.as(Metadata.getByType(metadatas, 2), ExifInfo.class);
        // When the given metadata holds no ExifInfo, the current EXIF is left as it was.
        if (exif != null) {
            setExifInfo(exif);
        }
    }

    @Override
    void onSave(com.belvovio.metadata.internal.c.a.ms.e.g.p value) {
        metadataStore.getEntry(ImageResourceMetadata.class).attachStream(value);
        metadataStore.getEntry(IptcDataSetCollection.class).attachStream(value);

        // The maker notes are re-read from the new stream and marked loaded. As a result,
        // getMakernotes never falls back to reading the old source.
        this.makerNotesLoaded = true;
        this.makerNotes = readMakerNotes(value);
    }

    /**
     * A parse failure of this exception type becomes a BelvoVioMetadataException with a "Could
     * not read makernotes: " prefix. The parser is disposed in every case.
     */
    private MakerNotesBase readMakerNotes(com.belvovio.metadata.internal.c.a.ms.e.g.p value) {
        MakerNotesReader parser = new MakerNotesReader(value);
        try {
            return parser.read();
        } catch (com.belvovio.metadata.internal.c.a.ms.e.NotSupportedException ex) {
            throw new BelvoVioMetadataException(com.belvovio.metadata.internal.c.a.ms.e.StringHelper.concat(new String[]{"Could not read makernotes: ",
                    ex.getMessage()}));
        } finally {
            if (parser != null) {
                parser.dispose();
            }
        }
    }
}
