/*
 * Encodes a whole image as one JPEG stream: pixels arrive as ARGB rectangles and are stored in a
 * JpegImage configured from the TIFF options. When the last pixel has been counted, the finished
 * JPEG is written to memory, handed to the sink as one buffer and reported as all rows done.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffcodecs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegsettings.JfifSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ScanlineBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff4.YCbCrSubsamplingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RowSink;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg.JpegImage;
import com.belvovio.metadata.internal.c.a.pd.internal.tifftags.ShortArrayTag;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

class ImageRowEncoder extends DisposableBase {
    private final int width;
    private final int height;
    private final RowSink sink;
    private int remainingPixels;
    private JpegImage encoder;

    ImageRowEncoder(int width, int height, RowSink sink, ImageOptions options, MemoryScope colorInfo) {
        this.width = width;
        this.height = height;
        this.sink = sink;
        // Countdown of pixels still to come; 100 by 50 starts at 5000, and two 100 by 25
        // rectangles bring it to 0.
        this.remainingPixels = this.height * this.width;
        final JfifSegment jfif = new JfifSegment();
        jfif.setColorType(ScanlineBuffer.mapColorType(options.getColorType()));
        jfif.setQuality(options.getQuality());

        // 6 is the YCbCr photometric interpretation, 530 the YCbCrSubSampling tag
        if (options.getColorType() == 6) {
            // The tag is cast without a check, so YCbCr options must carry it as a ShortArrayTag.
            jfif.setSubsampling(YCbCrSubsamplingFactory.createSubsamplingTags(((ShortArrayTag) options.getTag(530)).getData()));
        }

        jfif.setBitsPerChannel((byte) options.getBitDepths()[0]);
        // & 0xff reads the byte as unsigned; 8 bits per channel selects type 0, any other depth
        // type 2.
        jfif.setCompressionType((jfif.getBitsPerChannel() & 0xff) == 8 ? 0 : 2);
        this.encoder = new JpegImage(jfif, width, height);
        this.encoder.initialize(colorInfo, false);
    }

    public void writePixels(int[] pixels, Rectangle2 rectangle) {
        this.encoder.saveArgb32Pixels(rectangle, pixels);
        this.remainingPixels -= rectangle.getWidth() * rectangle.getHeight();

        // Output happens only when the count reaches exactly zero.
        if (this.remainingPixels == 0) {
            MemoryStream2 buffer = new MemoryStream2();
            try {
                this.encoder.writeTo(buffer);

                final byte[] buffArray = buffer.toArray();
                sink.processBuffer(buffArray, buffArray.length);
                this.sink.finishRows(this.height);
            } finally {
                buffer.close();
            }
        }
    }

    @Override
    protected void releaseManagedResources() {
        if (encoder != null) {
            this.encoder.dispose();
            this.encoder = null;
        }
        super.releaseManagedResources();
    }
}
