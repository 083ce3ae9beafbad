/*
 * Returns image bytes unchanged when they pass a structural check for their detected format;
 * otherwise it decodes them into a RasterImage2 and re-encodes them. sanitizeImage drives the
 * flow. isValidImage picks isJpeg, isPng or isTiff from the detected format code, and input that
 * fails goes through encodeImageSource. Each stream and raster image created here is disposed in a
 * finally block.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xps;

import com.belvovio.metadata.internal.pdf.action2.internal.common.AlignmentHelper;
import com.belvovio.metadata.internal.pdf.action2.internal.common.BinaryStreamReader;
import com.belvovio.metadata.internal.pdf.action2.internal.formats.BinaryDataReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging2.TiffMetadataReader;
import com.belvovio.metadata.internal.c.a.pd.internal.text.RasterImage2;
import com.belvovio.metadata.internal.pdf.action2.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.pdf.action2.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.pdf.action2.internal.ms.System.InvalidDataException2;

public class ImageSanitizer {
    private ImageSanitizer() {

    }

    /**
     * Codes 4, 5 and 8 are saved in their own format; these are the codes isValidImage checks as
     * JPEG, PNG and TIFF. Code 7 is saved as code 5, and every other code goes through saveAsJpeg,
     * so the output is always one of the checked formats or JPEG.
     */
    public static byte[] encodeImageSource(RasterImage2 image) {
        MemoryStream2 memstream = new MemoryStream2();
        try {
            switch (image.getImageFormat()) {
                case 4:
                case 5:
                case 8:
                    image.saveToStream(memstream, image.getImageFormat());
                    break;

                case 7:
                    image.saveToStream(memstream, 5);
                    break;

                default:
                    image.saveAsJpeg(memstream, 100);
                    break;
            }

            return AlignmentHelper.toByteArray(memstream);
        } finally {
            if (memstream != null) {
                memstream.dispose();
            }
        }
    }

    /**
     * A passing check returns the very same array. Input that fails to decode or encode raises
     * InvalidDataException2 inside the try, and the caller gets AlignmentHelper.emptyBytes()
     * instead of an exception.
     */
    public static byte[] sanitizeImage(byte[] payload) {
        if (isValidImage(payload)) {
            return payload;
        }

        try {
            RasterImage2 rasterImage = new RasterImage2(payload);
            try {
                return encodeImageSource(rasterImage);
            } finally {
                if (rasterImage != null) {
                    rasterImage.dispose();
                }
            }
        } catch (InvalidDataException2 ex) {
            return AlignmentHelper.emptyBytes();
        }
    }

    private static boolean isValidImage(byte[] payload) {
        switch (BinaryDataReader.detectFormat(payload)) {
            case 4:
                return isJpeg(payload);

            case 5:
                return isPng(payload);

            case 8:
                return isTiff(payload);

            default:
                return false;
        }
    }

    /**
     * Walks the segment chain from the start. It returns true when an APP0, APP1, APP2, APP13 or
     * APP14 marker appears before any start-of-frame marker.
     */
    public static boolean isJpeg(byte[] data) {
        MemoryStream2 memstream = new MemoryStream2(data);
        try {
            BinaryStreamReader br = new BinaryStreamReader(memstream);
            // The first two bytes are read and discarded; in a JPEG these are the start-of-image
            // marker.
            br.readUInt16();
            int marker = br.readUInt16();
            while (true) {
                /* start-of-frame markers (other than DHT 0xFFC4 and DAC 0xFFCC) end the search */
                if (((marker & 0xFFFF) & 0xFFF0) == 0xFFC0 && (marker & 0xFFFF) != 0xFFC4
                        && (marker & 0xFFFF) != 0xFFCC) {
                    return false;
                }

                switch (marker) {
                    case 0xffe0:
                    case 0xffe1:
                    case 0xffe2:
                    case 0xffed:
                    case 0xffee:
                        return true;

                    default:
                        /* skip the segment and read the next marker */
                        int segmentLength = br.readUInt16() & 0xFFFF;
                        // The length field counts its own two bytes, so the seek skips length
                        // minus 2. For example, FF DB 00 43 skips 65 bytes of table data and lands
                        // on the next marker. A length under 2 cannot describe a segment and ends
                        // the check with false.
                        if (segmentLength < 2) {
                            return false;
                        }
                        memstream.seek((segmentLength - 2), 1);
                        marker = br.readUInt16();
                        break;
                }
            }
        } finally {
            if (memstream != null) {
                memstream.dispose();
            }
        }
    }

    public static boolean isPng(byte[] data) {
        MemoryStream2 memstream = new MemoryStream2(data);
        try {
            BinaryStreamReader br = new BinaryStreamReader(memstream);
            // Skips the 8-byte PNG signature without comparing it.
            memstream.setPosition(8L);
            String first = "";
            String last = "";
            boolean flag = true;
            // Each pass reads a 4-byte length and a 4-byte chunk type, then skips the data plus
            // the 4-byte CRC; the mask keeps the length unsigned. Input shorter than 16 bytes
            // never enters the loop, which leaves both types empty and the result false.
            while (memstream.getPosition() <= memstream.getLength() - 8L) {
                long len = br.readUInt32();
                String chunk = StringHelper.fromBytes(br.readBytes(4));
                if (flag) {
                    first = chunk;
                    flag = false;
                }

                last = chunk;
                memstream.seek((len & 0xFFFFFFFFL) + 4L, 1);
            }

            // Only the first and last chunk types read matter. Eight or more trailing bytes after
            // IEND are read as another chunk and make this false.
            return ("IHDR".equals(first)) && ("IEND".equals(last));
        } finally {
            if (memstream != null) {
                memstream.dispose();
            }
        }
    }

    public static boolean isTiff(byte[] data) {
        return new TiffMetadataReader(data).isValid();
    }
}
