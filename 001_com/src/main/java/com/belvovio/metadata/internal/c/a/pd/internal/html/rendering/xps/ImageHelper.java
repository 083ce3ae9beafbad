/*
 * Decides whether raw image bytes can be kept as they are or must be re-encoded through
 * RasterImage2. normalizeImage first calls isSupportedFormat, which gets a format code from
 * ImageFormatDetector and, for codes 4, 5 and 8, checks the byte layout with isJpeg, isPng or
 * isTiff. Bytes that pass are returned untouched; anything else is decoded and written back out by
 * encodeImage.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.xps;

import com.belvovio.metadata.internal.xml.BinaryReader;
import com.belvovio.metadata.internal.xml.MathUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageFormatDetector;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.TiffFile;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting2.RasterImage2;

public class ImageHelper {

    /**
     * Picks the save format from getStride(). The values 4, 5 and 8 are saved under that same
     * value, 7 is saved as 5, and every other value goes through saveWithFormat with 100. The
     * result is the memory stream's contents as an array.
     */
    public static byte[] encodeImage(RasterImage2 image) {
        MemoryStream2 memoryStream = new MemoryStream2();
        switch (image.getStride()) {
            case 4:
            case 5:
            case 8: {
                image.save(memoryStream, image.getStride());
                break;
            }
            case 7: {
                image.save(memoryStream, 5);
                break;
            }
            default: {
                image.saveWithFormat(memoryStream, 100);
                break;
            }
        }

        return MathUtil.toByteArray(memoryStream);
    }

    /**
     * A RuntimeException thrown while decoding or encoding becomes an empty array, and the decoded
     * image is disposed whether or not encoding succeeds.
     */
    public static byte[] normalizeImage(byte[] imageBytes) {
        if (isSupportedFormat(imageBytes)) {
            return imageBytes;
        }
        try {
            RasterImage2 image = new RasterImage2(imageBytes);
            try {
                return encodeImage(image);
            } finally {
                if (image != null) {
                    image.dispose();
                }
            }
        } catch (RuntimeException ex) {
            return MathUtil.emptyBytes();
        }
    }

    private static boolean isSupportedFormat(byte[] imageBytes) {
        switch (ImageFormatDetector.detect(imageBytes)) {
            case 4: {
                return isJpeg(imageBytes);
            }
            case 5: {
                return isPng(imageBytes);
            }
            case 8: {
                return isTiff(imageBytes);
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Skips the first value, then walks the segments. A listed marker code returns true, a frame
     * marker returns false, and any other segment is skipped by its length field minus 2, since
     * that field counts its own two bytes. The loop has no other exit, so it ends only by
     * returning or by a read failing.
     */
    public static boolean isJpeg(byte[] imageBytes) {
        MemoryStream2 memoryStream = new MemoryStream2(imageBytes);
        try {
            BinaryReader reader = new BinaryReader(memoryStream);
            reader.readUInt32();
            int code = reader.readUInt32();
            while (true) {
                // a start-of-frame marker (other than DHT and DAC) ends the search
                if ((code & 0xFFFF & 0xFFF0) == 0xFFC0 && (code & 0xFFFF) != 0xFFC4 && (code & 0xFFFF) != 0xFFCC) {
                    return false;
                }
                switch (code) {
                    case 0xFFE0:
                    case 0xFFE1:
                    case 0xFFE2:
                    case 0xFFED:
                    case 0xFFEE: {
                        return true;
                    }
                }

                memoryStream.seek((reader.readUInt32() & 0xFFFF) - 2, 1);
                code = reader.readUInt32();
            }
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }

    public static boolean isPng(byte[] imageBytes) {
        MemoryStream2 memoryStream = new MemoryStream2(imageBytes);
        try {
            BinaryReader reader = new BinaryReader(memoryStream);
            // Starts after the 8-byte signature and reads chunk headers while at least 8 bytes
            // remain. Input shorter than 16 bytes reads no chunk, so firstChunk is never IHDR and
            // the result is false.
            memoryStream.setPosition(8L);
            String firstChunk = StringHelper.Empty;
            String lastChunk = StringHelper.Empty;
            boolean isFirst = true;
            while (memoryStream.getPosition() <= memoryStream.getLength() - 8L) {
                long length = reader.readInt64();

                String chunkType = StringHelper.valueOf(reader.readByteChars(4));
                if (isFirst) {
                    firstChunk = chunkType;
                    isFirst = false;
                }

                lastChunk = chunkType;
                // Skips the chunk data plus the 4-byte checksum, keeping the length to its low 32
                // bits. For a 13-byte header chunk this moves 17 bytes ahead, to the next chunk's
                // length field.
                memoryStream.seek((length & 0xFFFFFFFFL) + 4L & 0xFFFFFFFFL, 1);
            }

            return "IHDR".equals(firstChunk) && "IEND".equals(lastChunk);
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }

    public static boolean isTiff(byte[] imageBytes) {
        TiffFile tiff = new TiffFile(imageBytes);
        return tiff.isValid();
    }
}
