/*
 * Makes sure image bytes come out in an accepted form. Bytes whose detected format passes a
 * structural check are returned unchanged, and anything else is decoded as a RasterImage and
 * re-encoded by encodeStream. isValidImage picks the check by detected format code: isJpeg for 4,
 * isPng for 5 and isSupportedType for 8. A RuntimeException while decoding or encoding yields a
 * fallback image from ImageResources instead of an error.
 */
package com.belvovio.metadata.internal.format;

import com.belvovio.metadata.internal.core.engine.shared.internal.detection.ImageFormatChecker;
import com.belvovio.metadata.internal.core.engine.shared.internal.detection.ImageFormatDetector;
import com.belvovio.metadata.internal.core.engine.shared.internal.imaging.RasterImage;
import com.belvovio.metadata.internal.core.engine.shared.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.core.engine.shared.internal.resources.ImageResources;
import com.belvovio.metadata.internal.core.engine.shared.internal.utils.BigEndianReader;
import com.belvovio.metadata.internal.core.engine.shared.internal.utils.Checks;
import com.belvovio.metadata.internal.core.engine.shared.ms.System.IntegerConverter;

public class ImageNormalizer {
    public static byte[] normalizeBytes(byte[] data) {
        if (isValidImage(data))
            return data;

        try {
            RasterImage tiffInfo = new RasterImage(data);
            // The inner finally disposes the image before the outer catch runs, so a failed save
            // still releases it.
            try {
                return ImageNormalizer.encodeStream(tiffInfo);
            } finally {
                if (tiffInfo != null) tiffInfo.dispose();
            }
        } catch (RuntimeException ex) {
            return ImageResources.getFallbackImage();
        }
    }

    public static byte[] encodeStream(RasterImage image) {
        MemoryStream2 memoryStream = new MemoryStream2();
        // Codes 4, 5 and 8 are written back in their own format, and 6 and 7 are converted to 5;
        // every other code goes through saveWithQuality at 100.
        switch (image.getFormat()) {
            case 4:
                image.saveAs(memoryStream, image.getFormat());
                break;
            case 5:
                image.saveAs(memoryStream, image.getFormat());
                break;
            case 6:
                image.saveAs(memoryStream, 5);
                break;
            case 7:
                image.saveAs(memoryStream, 5);
                break;
            case 8:
                image.saveAs(memoryStream, image.getFormat());
                break;
            default:
                image.saveWithQuality(memoryStream, 100);
                break;
        }

        return Checks.toByteArray(memoryStream);
    }

    private static boolean isValidImage(byte[] b) {
        switch (ImageFormatDetector.detectFormat(b)) {
            case 4:
                return isJpeg(b);
            case 5:
                return isPng(b);
            case 8:
                return isSupportedType(b);
            default:
                return false;
        }
    }

    public static boolean isJpeg(byte[] b) {
        MemoryStream2 stream = new MemoryStream2(b);
        try {
            BigEndianReader reader = new BigEndianReader(stream);
            // The first two bytes are read and discarded; the loop starts at the marker that
            // follows them.
            int s = reader.readUInt16();
            s = reader.readUInt16();
            while (true) {
                // A marker in 0xFFC0 to 0xFFCF, other than 0xFFC4 and 0xFFCC, reached before one
                // of the listed application markers rejects the data; the mask keeps the top 12
                // bits, so 0xFFC2 matches and 0xFFD8 does not.
                if ((s & 0xffff & 0xfff0) == 0xffc0 && (s & 0xffff) != 0xffc4 && (s & 0xffff) != 0xffcc)
                    return false;

                switch (s) {
                    // 0xffe0 = APP0
                    // 0xffe1 = APP1
                    case 0xffe0:
                    case 0xffe1:

                        // 0xffe2 = APP2
                    case 0xffe2:

                        // 0xffed = APP13
                    case 0xffed:

                        // 0xffee = APP14
                    case 0xffee:
                        return true;
                    default:
                        // The segment length counts its own two bytes, so only length - 2 more
                        // bytes are skipped: a length of 67 skips 65 bytes to the next marker.
                        int length = (reader.readUInt16() & 0xffff);
                        stream.seek(length - 2, 1);
                        s = reader.readUInt16();
                        continue;
                }
            }
        } finally {
            if (stream != null) stream.dispose();
        }
    }

    public static boolean isPng(byte[] b) {
        MemoryStream2 stream = new MemoryStream2(b);
        try {
            BigEndianReader reader = new BigEndianReader(stream);
            String firstChunkType = IntegerConverter.EMPTY;
            String lastChunkType = IntegerConverter.EMPTY;
            boolean isFirstChunk = true;
            // Skips the 8-byte signature, then reads each chunk as a 4-byte length and a 4-byte
            // type and seeks past its data plus the 4-byte CRC, so an IHDR length of 13 skips 17
            // bytes.
            stream.setPosition(8);
            // At least 8 bytes must remain for a chunk header, so a shorter tail is ignored.
            while (stream.getPosition() <= stream.getLength() - 8) {
                final long dataLength = reader.readUInt32();
                String chunkType = IntegerConverter.bytesToString(reader.readBytes(4));
                if (isFirstChunk) {
                    firstChunkType = chunkType;
                    isFirstChunk = false;
                }
                lastChunkType = chunkType;
                stream.seek((dataLength & 0xFFFFFFFFL) + 4 & 0xFFFFFFFFL, 1);
            }
            // Only the first and last chunk types count; chunks between them are not checked.
            return "IHDR".equals(firstChunkType) && "IEND".equals(lastChunkType);
        } finally {
            if (stream != null) stream.dispose();
        }
    }

    public static boolean isSupportedType(byte[] b) {
        return new ImageFormatChecker(b).isSupported();
    }
}
