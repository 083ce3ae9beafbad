/*
 * Part of the stand-in for the imaging engine's image loading (the engine and its loaders stand
 * nowhere in the tree): reads the size of the formats that javax.imageio has no reader for from
 * their headers (WebP, DjVu and its pages, EMF, WMF), and hands JPEG 2000, PSD and DICOM files to their image stand-ins.
 */
package com.belvovio.metadata.internal.c.a.i;

import java.nio.charset.StandardCharsets;

final class ImageHeaders {
    private ImageHeaders() {
    }

    /**
     * Reads the image of a format that has a header reader here, or null for any other.
     */
    static Image read(byte[] data) {
        if (startsWith(data, 0, "8BPS")) {
            return new com.belvovio.metadata.internal.c.a.i.ff.psd.PsdImage(data);
        }
        if (startsWith(data, 128, "DICM")) {
            return new com.belvovio.metadata.internal.c.a.i.ff.dicom.DicomImage(data);
        }
        if (startsWith(data, 4, "jP  ") || data.length >= 2 && (data[0] & 0xFF) == 0xFF && data[1] == 0x4F) {
            com.belvovio.metadata.internal.c.a.i.ff.jpeg2000.Jpeg2000Reader reader =
                    new com.belvovio.metadata.internal.c.a.i.ff.jpeg2000.Jpeg2000Reader(new java.io.ByteArrayInputStream(data));
            return new Image(reader.getWidth(), reader.getHeight());
        }
        if (startsWith(data, 0, "RIFF") && startsWith(data, 8, "WEBP")) {
            return readWebP(data);
        }
        if (startsWith(data, 0, "AT&TFORM") && startsWith(data, 12, "DJV")) {
            return readDjvu(data);
        }
        if (data.length >= 44 && int32(data, 0) == 1 && startsWith(data, 40, " EMF")) {
            // The bounds of the header record, inclusive, in device units.
            return new com.belvovio.metadata.internal.c.a.i.ff.emf.EmfImage(int32(data, 16) - int32(data, 8) + 1, int32(data, 20) - int32(data, 12) + 1);
        }
        if (data.length >= 22 && int32(data, 0) == 0x9AC6CDD7) {
            // The placeable header: a bounding box in logical units and the units per inch, shown
            // at 96 pixels per inch.
            int unitsPerInch = uint16(data, 14);
            double scale = unitsPerInch == 0 ? 1 : 96.0 / unitsPerInch;
            return new com.belvovio.metadata.internal.c.a.i.ff.wmf.WmfImage((int) Math.round(Math.abs((short) uint16(data, 10) - (short) uint16(data, 6)) * scale),
                    (int) Math.round(Math.abs((short) uint16(data, 12) - (short) uint16(data, 8)) * scale));
        }
        if (data.length >= 18 && (uint16(data, 0) == 1 || uint16(data, 0) == 2) && uint16(data, 2) == 9) {
            return readWmfWindow(data, 18);
        }
        return null;
    }

    private static Image readWebP(byte[] data) {
        if (startsWith(data, 12, "VP8X") && data.length >= 30) {
            return new Image(uint24(data, 24) + 1, uint24(data, 27) + 1);
        }
        if (startsWith(data, 12, "VP8L") && data.length >= 25) {
            int bits = int32(data, 21);
            return new Image((bits & 0x3FFF) + 1, ((bits >> 14) & 0x3FFF) + 1);
        }
        if (startsWith(data, 12, "VP8 ") && data.length >= 30) {
            return new Image(uint16(data, 26) & 0x3FFF, uint16(data, 28) & 0x3FFF);
        }
        throw new com.belvovio.metadata.internal.c.a.i.c.ImageLoadException("Image loading failed: no WebP image header");
    }

    private static Image readDjvu(byte[] data) {
        // The INFO chunk of each page: width and height, big-endian.
        java.util.List<com.belvovio.metadata.internal.c.a.i.ff.djvu.DjvuPage> pages = new java.util.ArrayList<>();
        for (int position = 16; position + 12 <= data.length; position++) {
            if (startsWith(data, position, "INFO")) {
                pages.add(new com.belvovio.metadata.internal.c.a.i.ff.djvu.DjvuPage((data[position + 8] & 0xFF) << 8 | data[position + 9] & 0xFF,
                        (data[position + 10] & 0xFF) << 8 | data[position + 11] & 0xFF));
            }
        }
        if (pages.isEmpty()) {
            throw new com.belvovio.metadata.internal.c.a.i.c.ImageLoadException("Image loading failed: no DjVu INFO chunk");
        }
        return new com.belvovio.metadata.internal.c.a.i.ff.djvu.DjvuDocument(pages.toArray(new com.belvovio.metadata.internal.c.a.i.ff.djvu.DjvuPage[0]));
    }

    private static Image readWmfWindow(byte[] data, int position) {
        // A WMF without a placeable header gives its size in the SetWindowExt record.
        while (position + 6 <= data.length) {
            long size = int32(data, position) & 0xFFFFFFFFL;
            int function = uint16(data, position + 4);
            if (function == 0x020C && position + 10 <= data.length) {
                return new com.belvovio.metadata.internal.c.a.i.ff.wmf.WmfImage(Math.abs((short) uint16(data, position + 8)), Math.abs((short) uint16(data, position + 6)));
            }
            if (size < 3 || function == 0) {
                break;
            }
            position += (int) (size * 2);
        }
        throw new com.belvovio.metadata.internal.c.a.i.c.ImageLoadException("Image loading failed: the WMF gives no window extent");
    }

    private static boolean startsWith(byte[] data, int offset, String ascii) {
        if (data.length < offset + ascii.length()) {
            return false;
        }
        byte[] signature = ascii.getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < signature.length; i++) {
            if (data[offset + i] != signature[i]) {
                return false;
            }
        }
        return true;
    }

    private static int uint16(byte[] data, int offset) {
        return data[offset] & 0xFF | (data[offset + 1] & 0xFF) << 8;
    }

    private static int uint24(byte[] data, int offset) {
        return uint16(data, offset) | (data[offset + 2] & 0xFF) << 16;
    }

    private static int int32(byte[] data, int offset) {
        return uint16(data, offset) | uint16(data, offset + 2) << 16;
    }
}
