/*
 * Routes image data to a writer chosen by the interlace mode. Mode 0 encodes it as one image, mode
 * 1 goes through Adam7Writer, and any other mode fails with ImageException. The constructor builds
 * one Deflater over the given output, every encoder created by write feeds it, and flush calls its
 * finish.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.interlace;

import com.belvovio.metadata.internal.codec.formats.psd.internal.encoding.PixelEncoder;
import com.belvovio.metadata.internal.codec.formats.psd.internal.pipeline.PixelSink;
import com.belvovio.metadata.internal.codec.formats.psd.internal.png.ImageInfo;
import com.belvovio.metadata.internal.codec.formats.psd.internal.png.Output;
import com.belvovio.metadata.internal.codec.formats.psd.internal.compression.Deflater;
import com.belvovio.metadata.internal.codec.psd.internal.buffers.Point2;
import com.belvovio.metadata.internal.codec.formats.psd.internal.buffers.Rectangle2;
import com.belvovio.metadata.internal.codec.formats.psd.internal.Exceptions.ReservedValueException;
import com.belvovio.metadata.internal.codec.formats.psd.internal.errors.ImageException;

/**
 * Dispatches to an appropriate writer based on interlace mode.
 */
public class InterlaceDispatcher implements PixelSink {
    private final Deflater deflater;
    private final ImageInfo imageInfo;


    public InterlaceDispatcher(Output output, ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
        this.deflater = new Deflater(output, imageInfo.getCompressionLevel());
    }


    @Override
    public void write(Rectangle2 rect, byte[] data, Point2 srcOrigin, Point2 dstOrigin) {
        // A new encoder or writer is built on every call, but all of them share the deflater, so
        // successive calls extend one stream.
        switch (imageInfo.getInterlaceMode()) {
            case 0:
                // Sized for the whole image whatever rect is passed; rect and the origins go on
                // unchanged.
                PixelEncoder pixelEncoder = new PixelEncoder(
                        this.deflater,
                        this.imageInfo.getRowBytes(this.imageInfo.getWidth()),
                        this.imageInfo.getHeight(),
                        this.imageInfo.getChannelCount(),
                        this.imageInfo.getSampleBits()

                );

                // Below 8 bits per sample, the one-byte-per-pixel data is bit-packed first.
                if ((this.imageInfo.getBitDepth() & 0xff) < 8) {
                    // Put pixels to bit conveyor.
                    BitPackWriter bitPackWriter = new BitPackWriter(this.imageInfo, pixelEncoder);
                    bitPackWriter.write(rect, data, srcOrigin, dstOrigin);
                } else {
                    pixelEncoder.write(rect, data, srcOrigin, dstOrigin);
                }

                break;
            case 1:
                Adam7Writer adam7Writer = new Adam7Writer(this.deflater, this.imageInfo);
                adam7Writer.write(rect, data, srcOrigin, dstOrigin);
                break;
            default:
                // Any mode besides 0 and 1 throws before anything is written.
                throw new ImageException("Unsupported png interlace mode.", new ReservedValueException());
        }
    }


    public void flush() {
        this.deflater.finish();
    }

}
