/*
 * Writes PNG pixel data by choosing an encoding path from the header's interlace method.
 * Non-interlaced images go to a RowEncoder sized for the full image. Depths below 8 bits are first
 * routed through PackedPixelWriter. Interlaced images go to InterlacedRowEncoder, and any other
 * method raises a CodecException. One ImageDataSource, built at construction with the header's
 * compression level, backs every encoder until release is called.
 */
package com.belvovio.metadata.internal.common.imaging.engine.internal.png;

import com.belvovio.metadata.internal.common.imaging.engine.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.common.imaging.engine.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.common.imaging.engine.internal.pngformat.ImageHeader;
import com.belvovio.metadata.internal.common.imaging.engine.internal.pngformat.ImageSource;
import com.belvovio.metadata.internal.common.imaging.engine.internal.encoding.RowEncoder;
import com.belvovio.metadata.internal.common.imaging.engine.internal.errors.CodecException;
import com.belvovio.metadata.internal.common.imaging.engine.internal.datasource.ImageDataSource;
import com.belvovio.metadata.internal.common.imaging.engine.internal.pixels.PixelWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.ImageBounds;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.ImageFormatSettings;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.PixelOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

public class PngPixelWriter implements PixelWriter {
    private final ImageHeader header;
    private final ImageDataSource dataSource;

    public PngPixelWriter(ImageSource source, ImageHeader header) {
        this.header = header;
        // Every write reuses this data source, so release belongs after the last write.
        dataSource = new ImageDataSource(source, header.getCompressionLevel());
    }

    public ImageHeader getHeader() {
        return header;
    }

    public boolean isTransparent() {
        // Both isTransparent and getColorSpace always throw NotImplementedException.
        throw new NotImplementedException();
    }

    public ImageFormatSettings getColorSpace() {
        throw new NotImplementedException();
    }

    @Override
    public void write(Rectangle2 region, byte[] pixels, ImageBounds start, ImageBounds end) {

        switch (header.getInterlaceMethod()) {
            case 0: {
                // The encoder's width is the full image's scanline length in bytes and its height
                // is the full image height, whatever region is passed.
                RowEncoder encoder = new RowEncoder(
                        dataSource,
                        header.getScanlineLength((int)(header.getWidth() & 0xFFFFFFFFL)),
                        (int)(header.getHeight() & 0xFFFFFFFFL),
                        header.getFilterMethod(),
                        header.getCompressionMethod());

                // depths below 8 bits are packed several samples per byte first
                if ((header.getBitDepth() & 0xFF) < 8) {
                    new PackedPixelWriter(header, encoder).write(region, pixels, start, end);
                } else {
                    // Depths of 8 and 16 bits are handed to the encoder unchanged.
                    encoder.write(region, pixels, start, end);
                }

                break;
            }
            case 1: {
                new InterlacedRowEncoder(dataSource, header).write(region, pixels, start, end);
                break;
            }
            default:
                // Any interlace value other than 0 or 1, such as 2, is rejected here.
                throw new CodecException("Unsupported png interlace mode.", new NotSupportedException());
        }
    }

    @Override
    public void write(Rectangle2 region, byte[] pixels, ImageBounds start, ImageBounds end, PixelOptions options) {
        throw new NotImplementedException();
    }

    public void release() {
        dataSource.release();
    }
}
