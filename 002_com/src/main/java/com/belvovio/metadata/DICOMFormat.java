/*
 * Loads a DICOM file and exposes its image size and header values. loadFormat rewinds the input,
 * parses it, records the width and height, and copies the header fields into a DicomMetadata. That
 * container is then added to the base list of metadata containers. Cleaning and writing metadata
 * both throw the exception built by hQ.
 */
package com.belvovio.metadata;

import com.belvovio.metadata.internal.c.a.i.ff.dicom.a;
import com.belvovio.metadata.internal.c.a.i.ff.dicom.c;

import java.io.InputStream;

/**
 * class for DICOM formats.
 *
 */
public final class DICOMFormat extends ImageFormat {
    /**
     * This field is null until loadFormat runs, and it is then replaced with a fresh container on
     * each load.
     */
    private DicomMetadata dicomMetadata;

    /**
     * Initializes a new instance of the {@link DICOMFormat} class.
     *
     * @param filePath Documents file path.
     */
    public DICOMFormat(String filePath) {
        super(filePath);
    }

    /**
     * Initializes a new instance of the {@link DICOMFormat} class.
     *
     * @param stream Document stream.
     */
    public DICOMFormat(InputStream stream) {
        super(stream);
    }

    @Override
    public int getType() {
        // 25 is this format's type code. ComparisonFacade compares type codes to reject inputs of
        // different formats.
        return 25;
    }

    /**
     * Gets the document info.
     *
     * @return the {@link DicomMetadata}
     */
    public final DicomMetadata getInfo() {
        return hP().d(dicomMetadata);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void cleanMetadata() {
        // Throws instead of removing anything; a(Metadata[]) behaves the same way.
        throw hQ();
    }

    @Override
    Metadata[] ep() {
        // Keeps the base containers in their order and appends the DICOM container last.
        Metadata[] base = super.ep();
        eY<Metadata> metadataContainers = new eY<Metadata>();

        metadataContainers.addRange(base);
        metadataContainers.add(dicomMetadata);

        return (Metadata[]) metadataContainers.d(new Metadata[0]);
    }

    @Override
    String getMimeType() {
        return "application/dicom";
    }

    @Override
    void loadFormat() {
        // The stream is rewound to offset 0 so that parsing does not depend on reads made before
        // it.
        fj().seek(0L, 0);
        try {
            a dicom = (a) am.d(fj());
            try {
                // The dimensions and the empty container are set before the header check. A file
                // without a header therefore still has its size and a non-null, empty
                // DicomMetadata.
                a(new DimensionInfo(dicom.getWidth(), dicom.getHeight()));

                dicomMetadata = new DicomMetadata();

                c header = dicom.bTY();
                if (header == null) {
                    return;
                }

                dicomMetadata.setBitsAllocated(header.getBitsAllocated());
                dicomMetadata.setBlues(header.getBlues());
                dicomMetadata.setGreens(header.getGreens());
                dicomMetadata.setReds(header.getReds());

                dicomMetadata.setNumberOfFrames(header.getNumberOfFrames());

                dicomMetadata.setDicomInfo(header.getDicomInfo().toArray(new String[0]));
            } finally {
                // The parsed object is disposed even on the early return for a missing header.
                if (dicom != null)
                    dicom.dispose();
            }
        } catch (RuntimeException ex) {
            // Any runtime failure is logged by its message only and then replaced by a
            // BelvoVioException with a fixed message.
            lW.ad(ex.getMessage());
            throw new BelvoVioException("Could not load DICOM file");
        }
    }

    @Override
    void a(Metadata[] metadata) {
        throw hQ();
    }
}
