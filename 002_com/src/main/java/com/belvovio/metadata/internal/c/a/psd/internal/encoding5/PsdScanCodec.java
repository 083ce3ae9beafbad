/*
 * Decodes a JPEG stream into one byte-sample buffer. encodeImage rewinds the reader's stream,
 * splits it into per-tile copiers, assembles them with the split header and layout, and records
 * the bit depth. Samples with fewer than 8 bits are then scaled up, and the intermediate copiers
 * are disposed. setBufferFactory must be called first, because the splitter and the assembler both
 * receive the factory.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.encoding5;

import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.core.psd.Rectangle;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.BufferCopier;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.ByteSampleBuffer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg.JpegStreamReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg.TileAssembler;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg.TileSplitter;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.ColorSpaceAware;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.MemoryScope;

public final class PsdScanCodec extends CompositingMode implements ColorSpaceAware {
    private BufferCopier encodedData;

    public final BufferCopier getEncodedData() {
        return this.encodedData;
    }

    private int bitDepth;

    public final int getBitDepth() {
        return this.bitDepth;
    }

    private MemoryScope bufferFactory;

    @Override
    public final MemoryScope getBufferFactory() {
        return this.bufferFactory;
    }

    @Override
    public final void setBufferFactory(MemoryScope value) {
        this.bufferFactory = value;
    }

    public void encodeImage(JpegStreamReader reader, Rectangle rect) {
        RandomAccessStream stream = reader.getStream();
        stream.setPosition(0L);
        TileSplitter splitter = new TileSplitter();
        splitter.setCanvasSize(rect.getDataLength());
        splitter.setBufferFactory(this.bufferFactory);
        BufferCopier[] copiers = splitter.splitStream(stream);

        TileAssembler assembler = new TileAssembler();
        assembler.setBufferFactory(this.bufferFactory);
        this.encodedData = assembler.assemble(copiers, splitter.getHeader(), splitter.getLayout());

        this.bitDepth = splitter.getHeader().getBitDepth();
        scalePalette(this.bitDepth);

        // The split copiers are disposed only after assembly and scaling; the assembled result
        // stays available through getEncodedData.
        for (BufferCopier copier : copiers) {
            copier.dispose();
        }
    }

    private void scalePalette(int bits) {
        // Scale samples of a lower bit depth up to the full 8-bit range
        if (bits < 8) {
            // Each sample is multiplied by 255 and divided by the largest value of its depth. With
            // 4 bits the divisor is 15, so 7 becomes 7 * 255 / 15 = 119; with 1 bit, 1 becomes
            // 255.
            int divisor = (1 << bits) - 1;
            int scale = 255;

            ByteSampleBuffer buffer = this.getEncodedData().getByteBuffer();

            int length = buffer.getLength();
            for (int k = 0; k < length; k++) {
                // The & 0xFF mask reads the byte as unsigned, and multiplying before dividing
                // avoids losing precision. A sample no greater than the divisor maps into 0 to
                // 255.
                buffer.setByte(k, (byte)((buffer.getByte(k) & 0xFF) * scale / divisor));
            }
        }
    }
}
