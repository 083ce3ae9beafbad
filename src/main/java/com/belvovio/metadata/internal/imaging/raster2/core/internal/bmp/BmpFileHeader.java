/*
 * Reads and checks the 14-byte BMP file header. Any first two bytes other than the expected
 * signature are rejected with an IOException.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.bmp;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

public class BmpFileHeader {
    public int fileType;
    public long fileSize;
    public long dataOffset;
    public static int signature = 0x4D42;

    public BmpFileHeader(ImageInputStream inputStream) throws IOException {
        fileType = inputStream.readUnsignedShort();
        if (fileType != signature)
            throw new IOException("Invalid Bmp header");

        fileSize = inputStream.readUnsignedInt();
        // Skips the four reserved bytes between the file size and the pixel data offset.
        inputStream.skipBytes(4);
        dataOffset = inputStream.readUnsignedInt();
    }
}
