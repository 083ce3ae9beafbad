/*
 * Gives callers image bytes in an accepted form. ensureSupportedFormat returns the input unchanged
 * when detectFormat yields one of three codes and the matching check in isPng, isJpeg or isTiff
 * agrees. Otherwise it decodes the bytes into a RasterImage2 and re-encodes them through
 * saveImage. A decoding failure yields an empty array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brush;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.DataDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.ImageDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.formats.TiffHeaderReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

public final class ImageCodec {
    private ImageCodec() {
    }

    public static byte[] saveImage(RasterImage2 raster) {
        MemoryStream2 stream = new MemoryStream2();

        // A format of 7 is saved with argument 5, formats 4, 5 and 8 are saved with their own
        // value, and any other goes to saveAsJpeg with 100.
        switch (raster.getPixelFormat()) {
            case 7:
                raster.saveToStream(stream, 5);
                break;
            case 4:
            case 5:
            case 8:
                raster.saveToStream(stream, raster.getPixelFormat());
                break;
            default:
                raster.saveAsJpeg(stream, 100);
                break;
        }

        return DataDecoder.toByteArray(stream);
    }

    public static byte[] ensureSupportedFormat(byte[] src) {
        if (isSupportedFormat(src)) {
            return src;
        }

        // The raster is disposed even when saving fails, but only the library's own Exception type
        // is turned into an empty result.
        try {
            RasterImage2 raster = new RasterImage2(src);

            try {
                return saveImage(raster);
            } finally {
                raster.dispose();
            }
        } catch (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception e) {
            return DataDecoder.emptyBytes();
        }
    }

    private static boolean isSupportedFormat(byte[] bytes) {
        // Detection is not enough: the bytes must also pass the structural check for that code,
        // and any other code forces re-encoding.
        int format = ImageDecoder.detectFormat(bytes);

        switch (format) {
            case 5:
                return isPng(bytes);
            case 4:
                return isJpeg(bytes);
            case 8:
                return isTiff(bytes);
            default:
                return false;
        }
    }

    public static boolean isJpeg(byte[] bytes) {
        MemoryStream2 stream = new MemoryStream2(bytes);

        try {
            BinaryReader reader = new BinaryReader(stream);
            // The first marker is read and overwritten without a check.
            int marker = reader.readSwappedUShort();
            marker = reader.readSwappedUShort();

            while (true) {
                // a start-of-frame marker (other than DHT and DAC) before any APP marker
                if ((marker & 0xffff & 0xfff0) == 65472 && (marker & 0xffff) != 65476 && (marker & 0xffff) != 65484) {
                    return false;
                }

                // APP0, APP1, APP2, APP13 and APP14 (0xFFE0 to 0xFFE2, 0xFFED, 0xFFEE) end the
                // scan with true.
                switch (marker) {
                    case 65504:
                    case 65505:
                    case 65506:
                    case 65517:
                    case 65518:
                        return true;
                    default:
                        // The segment length counts its own two bytes, so skipping length minus 2
                        // reaches the next marker; the mask keeps the length unsigned.
                        stream.seek((reader.readSwappedUShort() & 0xffffL) - 2L, 1);
                        marker = reader.readSwappedUShort();
                        break;
                }
            }
        } finally {
            stream.dispose();
        }
    }

    public static boolean isPng(byte[] bytes) {
        MemoryStream2 stream = new MemoryStream2(bytes);

        try {
            BinaryReader reader = new BinaryReader(stream);
            // The 8-byte signature is skipped unchecked, so only the chunk names decide the
            // result.
            stream.setPosition(8L);
            String first = "";
            String last = "";
            boolean firstBlock = true;

            while (stream.getPosition() <= stream.getLength() - 8L) {
                long length = reader.readLong();
                String blockName = StringHelper.fromChars(reader.readAsciiChars(4));
                if (firstBlock) {
                    first = blockName;
                    firstBlock = false;
                }

                last = blockName;
                // Skips the chunk data plus its 4-byte CRC, using the length masked to an unsigned
                // 32-bit value.
                stream.seek((length & 4294967295L) + 4L, 1);
            }

            // True only if the first chunk is IHDR and the last one read is IEND, so data cut off
            // before IEND fails.
            return "IHDR".equals(first) && "IEND".equals(last);
        } finally {
            stream.dispose();
        }
    }

    public static boolean isTiff(byte[] bytes) {
        TiffHeaderReader tiff = new TiffHeaderReader(bytes);
        return tiff.isValid();
    }
}
