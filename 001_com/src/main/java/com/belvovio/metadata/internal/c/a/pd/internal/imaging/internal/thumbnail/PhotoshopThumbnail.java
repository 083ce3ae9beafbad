/*
 * Holds a thumbnail as encoded image bytes together with the fixed 28-byte header that describes
 * them, and converts between the two forms. An instance comes either from an Image2, which is
 * encoded in memory and whose size is recorded, or from a header-plus-data array that fromBytes
 * checks field by field. toBytes writes the header fields at the offsets fromBytes reads. The
 * format version, bits per pixel and plane count are fixed constants, and the row and total sizes
 * are computed from width and height.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.thumbnail;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.ByteReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.ShortFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.ByteOrderSupport;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageInfo2;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.MemoryStream2;

public class PhotoshopThumbnail {
    private byte[] data;
    private int width;
    private int height;
    /**
     * Byte length of data; fromBytes requires it to equal the number of bytes after the header.
     */
    private int compressedSize;

    public PhotoshopThumbnail(Image2 image) {
        renderJpeg(image);
    }

    /**
     * Used only by fromBytes, which then fills the fields directly.
     */
    private PhotoshopThumbnail() {
    }

    public int getFormatVersion() {
        return 1;
    }

    public short getBitsPerPixel() {
        return 24;
    }

    public short getPlaneCount() {
        return 1;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidthBytes() {
        // Row size padded to a multiple of 4 bytes: for width 10, 10*24+31 = 271, 271/32 = 8, and
        // 8*4 = 32 bytes.
        return (4 * ((this.width * getBitsPerPixel() + 31) / 32));
    }

    public int getTotalSize() {
        // Padded uncompressed size: for width 10 and height 5, 32*5*1 = 160 bytes.
        return getWidthBytes() * this.height * getPlaneCount();
    }

    public int getCompressedSize() {
        return this.compressedSize;
    }

    public byte[] getData() {
        return this.data;
    }

    // Layout: a 28-byte header (format, width, height, width bytes, total size,
    // compressed size, bits per pixel, planes) followed by the JPEG data.
    public static PhotoshopThumbnail fromBytes(byte[] bytes) {
        if (bytes == null || bytes.length < 28) {
            throw new ArgumentException("Photoshop thumbnail resource byte array is null or smaller than header size");
        }
        PhotoshopThumbnail photoshopThumbnail = new PhotoshopThumbnail();
        int formatVersion = ByteReader.readInt(bytes, 0);
        if (formatVersion != photoshopThumbnail.getFormatVersion()) {
            throw new ArgumentException("Photoshop thumbnail resource format should be 1 for kJpegRGB");
        }
        photoshopThumbnail.width = ByteReader.readInt(bytes, 4);
        photoshopThumbnail.height = ByteReader.readInt(bytes, 8);
        // Width and height are not range-checked themselves, but the stored row size and total
        // must match what the getters compute from them; width 10 needs 32 here.
        int widthBytes = ByteReader.readInt(bytes, 12);
        if (widthBytes != photoshopThumbnail.getWidthBytes()) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{"Photoshop thumbnail resource WidthBytes value is invalid: ", IntFormatter.format(widthBytes)}));
        }
        int totalSize = ByteReader.readInt(bytes, 16);
        if (totalSize != photoshopThumbnail.getTotalSize()) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{"Photoshop thumbnail resource TotalSize value is invalid: ", IntFormatter.format(totalSize)}));
        }
        photoshopThumbnail.compressedSize = ByteReader.readInt(bytes, 20);
        // Everything after the 28-byte header counts as data, and its length must equal the stored
        // compressed size.
        int length = bytes.length - 28;
        if (photoshopThumbnail.getCompressedSize() != length) {
            throw new ArgumentException("Photoshop thumbnail resource compressed size value differs from actual value");
        }
        short bitsPerPixel = ByteReader.readShort(bytes, 24);
        if (photoshopThumbnail.getBitsPerPixel() != bitsPerPixel) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{"Photoshop thumbnail resource bits per pixel value should be 24 instead of: ", ShortFormatter.format(bitsPerPixel)}));
        }
        short planeCount = ByteReader.readShort(bytes, 26);
        if (planeCount != photoshopThumbnail.getPlaneCount()) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{"Photoshop thumbnail resource number of planes value should be 1 instead of: ", ShortFormatter.format(planeCount)}));
        }
        photoshopThumbnail.data = new byte[length];
        // The data is copied out of the input array rather than kept as a view into it.
        System.arraycopy(bytes, 28, photoshopThumbnail.data, 0, length);
        return photoshopThumbnail;
    }

    public byte[] toBytes() {
        byte[] data = getData();
        byte[] result = new byte[data.length + 28];
        ByteOrderSupport.DEFAULT_CONVERTER.writeInt(getFormatVersion(), result, 0);
        ByteOrderSupport.DEFAULT_CONVERTER.writeInt(this.width, result, 4);
        ByteOrderSupport.DEFAULT_CONVERTER.writeInt(this.height, result, 8);
        ByteOrderSupport.DEFAULT_CONVERTER.writeInt(getWidthBytes(), result, 12);
        ByteOrderSupport.DEFAULT_CONVERTER.writeInt(getTotalSize(), result, 16);
        // The stored compressedSize is written as is, not recomputed from data.length.
        ByteOrderSupport.DEFAULT_CONVERTER.writeInt(this.compressedSize, result, 20);
        ByteOrderSupport.DEFAULT_CONVERTER.writeShort(getBitsPerPixel(), result, 24);
        ByteOrderSupport.DEFAULT_CONVERTER.writeShort(getPlaneCount(), result, 26);
        System.arraycopy(data, 0, result, 28, data.length);
        return result;
    }

    private void renderJpeg(Image2 image) {
        // Encodes the image into memory with the settings below and keeps the result as data along
        // with the image's width and height. dispose runs in finally, so the stream is disposed
        // even if save throws.
        MemoryStream2 memoryStream = new MemoryStream2();
        try {
            ImageInfo2 imageInfo = new ImageInfo2();
            imageInfo.setCompressionType(0);
            imageInfo.setBitsPerChannel((byte) 8);
            imageInfo.setColorType(4);
            imageInfo.setQuality(100);
            image.save(memoryStream, imageInfo, Rectangle2.getEmpty());
            byte[] bytes = memoryStream.toArray();
            this.data = bytes;
            setData(bytes, image.getWidth(), image.getHeight());
        } finally {
            memoryStream.dispose();
        }
    }

    private void setData(byte[] data, int width, int height) {
        this.data = data;
        this.height = height;
        this.width = width;
        // compressedSize is taken from the data length, keeping it equal to what fromBytes checks
        // against.
        this.compressedSize = this.data.length;
    }
}
