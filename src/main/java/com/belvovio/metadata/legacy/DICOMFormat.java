package com.belvovio.metadata.legacy;

import java.io.InputStream;

/**
 * DICOM (Digital Imaging and Communications in Medicine) medical images format support
 */
@Deprecated
public final class DICOMFormat extends ImageFormat {
    private DicomMetadata dicomMetadata;

    /**
     * Initializes a new instance of the {@link DICOMFormat} class.
     *
     * @param filePath Path to the file
     */
    public DICOMFormat(String filePath) {
        super(filePath);
    }

    /**
     * Initializes a new instance of the {@link DICOMFormat} class.
     *
     * @param inputStream Input stream
     */
    public DICOMFormat(InputStream inputStream) {
        super(inputStream);
    }


    /**
     * Gets format type
     *
     * @return Format type
     */
    @Override
    public int getType() {
        // Fixed format type identifier. The comparison facade compares it to decide whether two
        // documents can be compared.
        return 25;
    }

    /**
     * Gets DICOM information
     *
     * @return DicomMetadata object
     */
    public final DicomMetadata getInfo() {
        // Passes the loaded metadata, which can be null if the format has not loaded, through the
        // base class accessor.
        return getSession().d(dicomMetadata);
    }

    /**
     * Cleans the metadata
     *
     * @see Metadata
     */
    @Override
    public void cleanMetadata() {
        // Cleaning is not supported for DICOM and always throws.
        throw createException();
    }

    /**
     * Gets array of metadata elements
     *
     * @return Array of metadata elements
     */
    @Override
    Metadata[] getMetadataItems() {
        // Adds the DICOM block after the base metadata elements.
        Metadata[] basic = super.getMetadataItems();
        ItemList<Metadata> result = new ItemList<>();
        result.addRange(basic);
        // dicomMetadata is added even when it is null, for example before the format has loaded.
        result.add(dicomMetadata);

        return result.toArrayOf(new Metadata[0]);
    }

    /**
     * Gets DICOM MIME type
     *
     * @return MIME type
     */
    @Override
    String getMimeType() {
        return "application/dicom";
    }

    @Override
    void loadFormat() {
        // Rewinds to the start because the stream may already have been read while the format was
        // detected.
        getSourceStream().seek(0L, 0);
        try {
            com.belvovio.metadata.internal.c.a.i.ff.dicom.DicomImage dicomImage = (com.belvovio.metadata.internal.c.a.i.ff.dicom.DicomImage) ImageLoader.load(getSourceStream());
            try {
                // Dimensions are recorded before the DICOM info is checked, so they are set even
                // when no info exists.
                setDimensionInfo(new DimensionInfo(dicomImage.getWidth(), dicomImage.getHeight()));

                dicomMetadata = new DicomMetadata();
                com.belvovio.metadata.internal.c.a.i.ff.dicom.DicomFileInfo dicomInfo = dicomImage.getFileInfo();
                // When there is no info, the metadata block stays empty, so its getters return
                // their defaults, such as 0 frames.
                if (dicomInfo == null) {
                    // as there is no data, do not set defaults
                    return;
                }

                dicomMetadata.setBitsAllocated(dicomInfo.getBitsAllocated());
                dicomMetadata.setBlues(dicomInfo.getBlues());
                dicomMetadata.setGreens(dicomInfo.getGreens());
                dicomMetadata.setReds(dicomInfo.getReds());
                dicomMetadata.setNumberOfFrames(dicomInfo.getNumberOfFrames());
                dicomMetadata.setDicomInfo(dicomInfo.getDicomInfo().toArray(new String[0]));
            } finally {
                if (dicomImage != null) {
                    dicomImage.dispose();
                }
            }
        } catch (RuntimeException ex) {
            TraceLog.write(ex.getMessage());
            throw new BelvoVioMetadataException("Could not load DICOM file");
        }
    }

    @Override
    void setMetadata(Metadata[] metadata) {
        // Updating metadata is not supported and always throws.
        throw createException();
    }
}
