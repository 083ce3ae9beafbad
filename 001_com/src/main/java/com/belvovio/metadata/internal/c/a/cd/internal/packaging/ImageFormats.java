/*
 * Turns arbitrary image bytes into bytes the package can store. Input whose detected type passes a
 * structural check is returned as is; anything else is decoded into a RasterImage2 and re-encoded
 * according to its pixel format. The structural checks walk JPEG segments or PNG chunks, or defer
 * to TiffReader, and none of them decodes pixels. A decode failure of the library's Exception type
 * yields an empty array instead of propagating.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.packaging;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.BinaryReader;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.Streams;
import com.belvovio.metadata.internal.libs.dotnet.xps.internal.imaging.ImageTypeDetector;
import com.belvovio.metadata.internal.libs.dotnet.xps.internal.imaging.TiffReader;
import com.belvovio.metadata.internal.shared.engine.core.internal.raster.RasterImage2;
import com.belvovio.metadata.internal.libs.dotnet.xps.system.io.MemoryStream;

public final class ImageFormats {
    private ImageFormats() {
    }

    /**
     * Pixel formats 8, 5 and 4 are saved in their own format, 7 is saved as 5, and every other
     * value goes through writeBitmapToStream with 100; the stream's full contents become the
     * result.
     */
    public static byte[] encodeSource(RasterImage2 image) {
        MemoryStream stream = new MemoryStream();
        switch (image.getPixelFormat()) {
            case 8:
            case 5:
            case 4:
                image.saveToStream(stream, image.getPixelFormat());
                break;
            case 7:
                image.saveToStream(stream, 5);
                break;
            default:
                image.writeBitmapToStream(stream, 100);
        }
        return Streams.toByteArray(stream);
    }

    public static byte[] encodeImage(byte[] data) {
        if (ImageFormats.isSupportedFormat(data)) {
            return data;
        }
        try{
        RasterImage2 image = new RasterImage2(data);
        // The inner finally disposes the image before the outer catch runs, so a failing
        // encodeSource still releases it; exceptions of other types propagate to the caller.
        try {
            return ImageFormats.encodeSource(image);
        } finally {
            image.dispose();
        }}catch (com.belvovio.metadata.internal.libs.dotnet.xps.internal.Exceptions.Exception ex){return Streams.emptyByteArray();}
    }

    /**
     * Detector codes other than 4, 5 and 8 are never passed through, so such input always goes to
     * re-encoding.
     */
    private static boolean isSupportedFormat(byte[] data) {
        switch (ImageTypeDetector.detect(data)) {
            case 4:
                return ImageFormats.isJpeg(data);
            case 5:
                return ImageFormats.isPng(data);
            case 8:
                return ImageFormats.isSupportedReaderFormat(data);
        }
        return false;
    }

    public static boolean isJpeg(byte[] data) {
        MemoryStream stream = new MemoryStream(data);
        try {
            BinaryReader reader = new BinaryReader(stream);
            // skip the start-of-image marker
            reader.readUInt16();
            int marker = reader.readUInt16();
            while (true) {
                // a frame marker reached before any of the accepted segments
                if ((marker & 0xffff & 0xfff0) == 0xFFC0 && (marker & 0xffff) != 0xFFC4 && (marker & 0xffff) != 0xFFCC) {
                    return false;
                }
                switch (marker) {
                    case 0xFFE0:
                    case 0xFFE1:
                    case 0xFFE2:
                    case 0xFFED:
                    case 0xFFEE:
                        return true;
                    default:
                        int segmentLength = reader.readUInt16() & 0xffff;
                        // a segment length always counts its own two bytes
                        if (segmentLength < 2) {
                            return false;
                        }
                        // Skips the segment body: a length of 16 moves 14 bytes forward, past the
                        // two length bytes already read.
                        stream.seek(segmentLength - 2, 1);
                        marker = reader.readUInt16();
                }
            }
        } finally {
            stream.dispose();
        }
    }

    public static boolean isPng(byte[] data) {
        MemoryStream stream = new MemoryStream(data);
        try {
            BinaryReader reader = new BinaryReader(stream);
            stream.setPosition(8);
            String startMarker = "";
            String endMarker = "";
            boolean first = true;
            // Each pass needs the eight header bytes of a chunk, so data shorter than 16 bytes
            // never enters the loop and returns false.
            while (stream.getPosition() <= stream.getLength() - 8) {
                long length = reader.readUInt32();
                String marker = StringHelper.fromBytes(reader.readBytes(4));
                if (first) {
                    startMarker = marker;
                    first = false;
                }
                endMarker = marker;
                // Moves past the chunk data and its 4-byte CRC; the mask reads the length as
                // unsigned, so a zero-length chunk advances exactly 4 bytes.
                stream.seek(4 + (length & 0xffffffffL), 1);
            }
            return "IHDR".equals(startMarker) && "IEND".equals(endMarker);
        } finally {
            stream.dispose();
        }
    }

    public static boolean isSupportedReaderFormat(byte[] data) {
        return new TiffReader(data).isValid();
    }
}
