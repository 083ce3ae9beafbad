/*
 * Stand-in for the imaging engine's DICOM image (the engine stands nowhere in the tree and the
 * JDK has no DICOM reader): the size and the header information that c reads.
 */
package com.belvovio.metadata.internal.c.a.i.ff.dicom;

public class DicomImage extends com.belvovio.metadata.internal.c.a.i.Image {
    private final DicomFileInfo info;

    public DicomImage(byte[] data) {
        this(new DicomFileInfo(data));
    }

    private DicomImage(DicomFileInfo info) {
        super(info.getWidth(), info.getHeight());
        this.info = info;
    }

    /**
     * Gets the header information of the file.
     */
    public DicomFileInfo getFileInfo() {
        return info;
    }
}
