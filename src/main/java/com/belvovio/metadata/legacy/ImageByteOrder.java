package com.belvovio.metadata.legacy;

/**
 * The byte order that an image format stores its numbers in, by document type.
 */
final class ImageByteOrder {
    private ImageByteOrder() {
    }

    static int get(int documentType) {
        switch (documentType) {
            case DocumentType.Jpeg:
            case DocumentType.Png:
            case DocumentType.Jp2:
            case DocumentType.Psd:
            case DocumentType.Djvu:
                return ByteOrder.BigEndian;
            case DocumentType.Gif:
            case DocumentType.Bmp:
            case DocumentType.WebP:
            case DocumentType.Emf:
            case DocumentType.Wmf:
            case DocumentType.DICOM:
                return ByteOrder.LittleEndian;
            default:
                return ByteOrder.Unknown;
        }
    }
}
