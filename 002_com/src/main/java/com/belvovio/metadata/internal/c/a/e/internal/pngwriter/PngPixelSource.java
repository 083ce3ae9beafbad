/*
 * Feeds a TYPE_4BYTE_ABGR image to the PNG encoder as an IFrameSource that supplies raw bytes
 * only. getColorInfo reports the header from PngImageInfo with an RGBA32 pixel format. loadRawData
 * turns the ABGR byte buffer into RGBA order to match that format and passes it to the sink, while
 * loadPixels throws NotSupportedException.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pngwriter;

import com.belvovio.metadata.internal.imaging.core.engine.internal.graphics.ColorInfo;
import com.belvovio.metadata.internal.imaging.core.engine.internal.graphics.PixelFormat;
import com.belvovio.metadata.internal.imaging.core.engine.internal.graphics.ImageDataOptions;
import com.belvovio.metadata.internal.imaging.core.engine.internal.graphics.Rectangle;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pixels.IntPixelSink;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pixels.PixelSink;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pixels.IFrameSource;
import com.belvovio.metadata.internal.imaging.core.engine.system.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.tiff.options.PngImageInfo;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

class PngPixelSource implements IFrameSource {
    private final BufferedImage image;
    private final ColorInfo headerChunks;

    public PngPixelSource(BufferedImage image, PngImageInfo info) {
        this.image = image;
        this.headerChunks = new ColorInfo();
        this.headerChunks.setHeader(info.getHeader());
        this.headerChunks.setPixelFormat(PixelFormat.getRgba32());
    }

    @Override
    public void loadPixels(Rectangle source, IntPixelSink pixelsOut) {
        throw new NotSupportedException("Acme PNG load pixels is not supported");
    }

    @Override
    public boolean isRawDataAvailable() {
        return true;

    }

    @Override
    public ColorInfo getColorInfo() {
        return headerChunks;

    }

    @Override
    public void loadRawData(Rectangle srcRect, ColorInfo imageColorsOut, PixelSink pixelsOut) {
        // The raster must use a DataBufferByte, which holds for the TYPE_4BYTE_ABGR images
        // PngImageWriter passes here. The entire buffer is converted, and srcRect is only
        // forwarded to the sink.
        byte[] data = ((DataBufferByte)image.getRaster().getDataBuffer()).getData();
        byte[] converted = new byte[data.length];
        // reverse the byte order of every 4-byte pixel
        for (int i = 0; i < data.length; i += 4) {
            // Example: half-transparent blue stored as A=0x80, B=0xFF, G=0x00, R=0x00 becomes
            // R=0x00, G=0x00, B=0xFF, A=0x80.
            converted[i + 0] = data[i + 3];
            converted[i + 1] = data[i + 2];
            converted[i + 2] = data[i + 1];
            converted[i + 3] = data[i + 0];
        }

        pixelsOut.process(srcRect, converted, new ImageDataOptions(), new ImageDataOptions());
    }
}
