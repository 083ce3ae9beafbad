/*
 * Encodes a whole image's sample bytes into compressed PNG pixel data, choosing the path by the
 * header's interlace mode: mode 0 writes all rows through one PredictorEncoder, mode 1 uses
 * Adam7Writer, and any other mode throws. Every path feeds the single ZlibCompressor built in the
 * constructor, and flush finishes that compressor, so it belongs after the last write.
 */
package com.belvovio.metadata.internal.c.a.e.internal.png.encode;

import com.belvovio.metadata.internal.core.support.DataBlock;
import com.belvovio.metadata.internal.imaging.engine.elements.internal.support.Rectangle2;
import com.belvovio.metadata.internal.imaging.engine.elements.internal.errors.ImageProcessingException;
import com.belvovio.metadata.internal.imaging.engine.elements.internal.image.ImageHeader;
import com.belvovio.metadata.internal.imaging.engine.elements.internal.image.ImageSource;
import com.belvovio.metadata.internal.elements.internal.predictor.PredictorEncoder;
import com.belvovio.metadata.internal.imaging.engine.elements.internal.pixels.PixelSink;
import com.belvovio.metadata.internal.imaging.engine.elements.internal.compression.ZlibCompressor;
import com.belvovio.metadata.internal.imaging.engine.elements.internal.conversion.TypeUtil;
import com.belvovio.metadata.internal.imaging.engine.elements.system.exceptions.NotSupportedException2;

public class PngPixelWriter implements PixelSink {

    private final ZlibCompressor compressor;
    private final ImageHeader header;

    public PngPixelWriter(ImageSource imageSource, ImageHeader header) {
        this.header = header;
        this.compressor = new ZlibCompressor(imageSource, header.getCompressionLevel());
    }

    @Override
    public void write(Rectangle2 area, byte[] buffer, DataBlock bufferPosition, DataBlock bufferSize) {
        switch (this.header.getInterlaceMode()) {
            case 0:
                // The encoder is sized to the header's full width and height, so each call encodes
                // one complete image.
                PredictorEncoder rowWriter = new PredictorEncoder(this.compressor,
                        this.header.getRowBytes(TypeUtil.toInt32(Long.valueOf(this.header.getWidth()), 10)),
                        TypeUtil.toInt32(Long.valueOf(this.header.getHeight()), 10),
                        this.header.getFilterBytesPerPixel(),
                        this.header.getChannelCount());

                // Depths below 8 need several samples packed into each byte, and BitWriter does
                // this before calling the same encoder.
                if (TypeUtil.toInt32(Byte.valueOf(this.header.getBitDepth()), 6) < 8) {
                    BitWriter bitwriter = new BitWriter(this.header, rowWriter);
                    bitwriter.write(area.copy(), buffer, bufferPosition.copy(), bufferSize.copy());
                } else {
                    rowWriter.encode(area.copy(), buffer, bufferPosition.copy(), bufferSize.copy());
                }

                break;

            case 1:
                Adam7Writer adam7Writer = new Adam7Writer(this.compressor, this.header);
                adam7Writer.write(area.copy(), buffer, bufferPosition.copy(), bufferSize.copy());
                break;

            default:
                // Only interlace modes 0 and 1 are handled; any other value is reported as an
                // ImageProcessingException wrapping a NotSupportedException2.
                throw new ImageProcessingException("Unsupported png interlace mode.", new NotSupportedException2());
        }
    }

    public void flush() {
        // Finishes the compressor that every write has fed; call it once the last write is done.
        this.compressor.finish();
    }
}
