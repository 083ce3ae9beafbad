package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dicom4;

/**
 * The transfer syntax uids class
 */
public final class TransferSyntaxUids {
    /**
     * The explicit VR Little Endian transfer syntax.
     */
    public static final String explicitVrLittleEndian = "1.2.840.10008.1.2.1";
    /**
     * The SecondaryCaptureImageStorage media SOP class.
     */
    public static final String secondaryCaptureImageStorage = "1.2.840.10008.5.1.4.1.1.7";
    /**
     * Further DICOM transfer syntax identifiers for compressed pixel data, kept as dotted UID
     * strings.
     */
    public static final String jpegBaseline = "1.2.840.10008.1.2.4.50";
    public static final String jpegLossless = "1.2.840.10008.1.2.4.70";
    public static final String jpegLsNearLossless = "1.2.840.10008.1.2.4.81";
    public static final String jpeg2000 = "1.2.840.10008.1.2.4.91";
    public static final String rleLossless = "1.2.840.10008.1.2.5";

    /**
     * Holds constants only and is never instantiated.
     */
    private TransferSyntaxUids() {
    }
}
