package com.belvovio.metadata.legacy;

/**
 * Builds the public {@link BmpHeader} from the imaging engine's BMP info header.
 */
final class BmpHeaderBuilder {
    BmpHeader build(com.belvovio.metadata.internal.c.a.i.ff.bmp.BmpInfoHeader header) {
        BmpHeader result = new BmpHeader();
        result.setHeaderSize(header.getHeaderSize());
        result.setBitsPerPixel(header.getBitsPerPixel());
        result.setImageSize(header.getImageSize());
        result.setPlanes(header.getPlanes());
        result.setColorsImportant(header.getColorsImportant());
        return result;
    }
}
