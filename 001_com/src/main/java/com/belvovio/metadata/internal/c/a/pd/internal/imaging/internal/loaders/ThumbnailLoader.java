/*
 * Decodes a thumbnail resource: a 28-byte big-endian header (format, width, height, width bytes,
 * total size, compressed size, bits per pixel, planes) followed by image data. Format 0 is read as
 * three raw byte planes, which decodePixels packs into opaque ints. Any other format goes through
 * JpegLoader, and its ARGB pixels and settings are kept. Subclasses change the block type through
 * createResource and the pixel packing through decodePixels, and parse calls both.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders;

public class ThumbnailLoader implements com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ImageResourceLoader {
    /**
     * Header size, which is also the offset where image data begins.
     */
    public static final int MIN_LENGTH = 28;

    @Override
    public int getId() {
        return 1036;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ImageResourceBlock parse(byte[] dataBytes) {
        // Created through createResource so a subclass can get its own Thumbnail type from the
        // same parsing steps.
        final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceblocks.Thumbnail resource = createResource();

        if (dataBytes.length < MIN_LENGTH) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageException("The thumbnail resource data is corrupted.", resource);
        }

        resource.setFormat(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BigEndianConverter.readInt32(dataBytes, 0));
        resource.setWidth(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BigEndianConverter.readInt32(dataBytes, 4));
        resource.setHeight(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BigEndianConverter.readInt32(dataBytes, 8));

        // These three header values are only checked, never stored.
        final int widthBytes = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BigEndianConverter.readInt32(dataBytes, 12);
        final int totalSize = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BigEndianConverter.readInt32(dataBytes, 16);
        final int sizeAfterCompression = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BigEndianConverter.readInt32(dataBytes, 20);
        resource.setBitsPerPixel(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BigEndianConverter.readInt16(dataBytes, 24));
        resource.setPlanes(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BigEndianConverter.readInt16(dataBytes, 26));

        // For both formats, the compressed size may not exceed the bytes after the header. For
        // example, 100 bytes leave 72, so a value of 73 throws.
        if (sizeAfterCompression > dataBytes.length - MIN_LENGTH) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageException("The size after compression overflows the resource data size.", resource);
        }

        // Format 0 holds raw planar color data; any other format holds JPEG data.
        if (resource.getFormat() == 0) {
            // The stored width bytes and total size must equal what the resource reports through
            // getWidthBytes and getTotalSize, and a mismatch throws.
            if (widthBytes != resource.getWidthBytes()) {
                throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageException("The width bytes value is incorrect.", resource);
            }
            if (totalSize != resource.getTotalSize()) {
                throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageException("The total size value is incorrect.", resource);
            }

            // Width times height is taken as long so it cannot wrap, and the image data must then
            // be exactly three bytes per pixel. For example, a 4 by 2 thumbnail needs 24 data
            // bytes, a 52-byte payload.
            final long pixelsCountLong = (long) resource.getWidth() * resource.getHeight();
            if (pixelsCountLong < 0 || pixelsCountLong * 3 != dataBytes.length - MIN_LENGTH) {
                throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageException("The thumbnail color data is corrupted.", resource);
            }

            // The narrowing is lossless, because the check above ties the count to an int length
            // divided by three.
            final int pixelsCount = (int) pixelsCountLong;
            if (pixelsCount * 3 != dataBytes.length - MIN_LENGTH) {
                throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageException("The thumbnail color data is corrupted.", resource);
            }

            resource.setPixels(decodePixels(dataBytes, pixelsCount));
        } else {
            final com.belvovio.metadata.internal.c.a.pd.internal.streams.MemoryStream2 stream = new com.belvovio.metadata.internal.c.a.pd.internal.streams.MemoryStream2(dataBytes);
            // Positions the stream past the header so the wrapped DataStream starts at the image
            // data.
            stream.seek(MIN_LENGTH, 0);

            try {
                final com.belvovio.metadata.internal.c.a.pd.internal.imageio.DataStream strm = com.belvovio.metadata.internal.c.a.pd.internal.imageio.DataStream.wrap(stream, stream.getPosition(), true);
                try {
                    final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.JpegLoader loader = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.JpegLoader();
                    final com.belvovio.metadata.internal.c.a.pd.internal.imageio.LoadOptions2 loadOptions = new com.belvovio.metadata.internal.c.a.pd.internal.imageio.LoadOptions2();
                    loadOptions.setLoadAll(true);
                    final com.belvovio.metadata.internal.c.a.pd.internal.images.JpegImage image = (com.belvovio.metadata.internal.c.a.pd.internal.images.JpegImage) loader.load(strm, loadOptions);
                    try {
                        // Pixels are read over the full image bounds as 32-bit ARGB.
                        resource.setPixels(image.loadArgb32Pixels(image.getBounds()));
                        resource.setJpegSettings(image.getSettings());
                        image.setStream(strm);
                    } finally {
                        // The nested finally blocks close the image and then the stream, whether
                        // decoding succeeds or fails.
                        image.close();
                    }
                } finally {
                    strm.close();
                }
            } catch (RuntimeException e) {
                throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageException("The contained resource data is not in Jpeg format.", resource, e);
            }
        }
        return resource;
    }

    /**
     * Pixel i is read from three planes of pixelsCount bytes each after the header: red at i,
     * green at i plus the count, blue at i plus twice the count. Each byte is masked to 0-255 and
     * packed under full alpha, so bytes 0x10, 0x20 and 0x30 give 0xFF102030.
     */
    protected int[] decodePixels(byte[] dataBytes, int pixelsCount) {
        final int[] pixels = new int[pixelsCount];

        for (int i = 0; i < pixelsCount; ++i) {
            final int r = dataBytes[MIN_LENGTH + i] & 0xff;
            final int g = dataBytes[MIN_LENGTH + i + pixelsCount] & 0xff;
            final int b = dataBytes[MIN_LENGTH + i + 2 * pixelsCount] & 0xff;
            pixels[i] = 0xff000000 | r << 16 | g << 8 | b;
        }

        return pixels;
    }

    /**
     * Override point that supplies the block type parse fills.
     */
    protected com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceblocks.Thumbnail createResource() {
        return new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceblocks.Thumbnail();
    }
}
