/*
 * Writes a pixel region as JPEG scans through a ScanWriter. write splits the incoming buffer per
 * component with ScanSplitter and hands the result to encodeScans. encodeScans installs Huffman
 * tables built from the frame options, writes the scans and then finishes the writer.
 */
package com.aspose.tasks.private_.jpeg4;

import com.aspose.tasks.private_.font2.Rectangle2;

public class ScanEncoder implements com.aspose.tasks.private_.pipeline.PixelSink {
    private final JpegWriter output;
    private final EncoderOptions frame;

    public ScanEncoder(JpegWriter writer, EncoderOptions frame) {
        this.output = writer;
        this.frame = frame;
    }

    public static void encodeScans(byte[][] quantizedData, int[] blockCounts, JpegWriter writer, EncoderOptions frame) {
        ScanWriter sw = new ScanWriter(writer);

        sw.setHuffmanTables(HuffmanTableBuilder.build(frame.getCompressionType(), frame.getBitsPerSample(), frame.getColorType(), frame.getComponentCount(), frame.getPredictor(), frame.getPointTransform()));

        // Scan mode 0 writes one scan per component in index order; any other mode writes a single
        // interleaved scan of all components.
        if (frame.getScanMode() == 0) {
            for (int i = 0; i < frame.getComponentCount(); i++) {
                sw.writeComponentScan(i, quantizedData[i], blockCounts[i], frame);
            }
        } else {
            sw.writeInterleavedScan(quantizedData, blockCounts, frame);
        }

        // finish runs once, after the last scan has been written.
        sw.finish();
    }

    @Override
    public final void write(Rectangle2 rectangle, byte[] buffer, com.aspose.tasks.private_.font2.ImageBounds startIndices, com.aspose.tasks.private_.font2.ImageBounds strides) {
        // The block counts passed on are a new zero-filled array with one entry per component;
        // startIndices and strides are not used.
        encodeScans(ScanSplitter.split(buffer, 0, frame, rectangle.copy()), new int[frame.getComponentCount()], output, frame);
    }
}
