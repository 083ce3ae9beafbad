/*
 * Reads the fixed BMP file header from a stream. It checks a two-byte type against the signature,
 * then reads the file size, skips four reserved bytes and reads the pixel data offset.
 */
package com.belvovio.metadata.internal.c.a.e.internal.bmp;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

public class BmpFileHeader {
    public static int signature = 0x4D42;
    public int fileType;
    public long fileSize;
    public long dataOffset;

    public BmpFileHeader(ImageInputStream iis) throws IOException {
        this.fileType = iis.readUnsignedShort();
        if (this.fileType != signature) throw new IOException("Invalid Bmp header");
        this.fileSize = iis.readUnsignedInt();
        iis.skipBytes(4);
        this.dataOffset = iis.readUnsignedInt();
    }
}
