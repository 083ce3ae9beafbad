/*
 * Builds a JPEG byte stream one segment at a time from the tables, image values and compressed
 * data held by a JpegSegmentSource. The segments come in a fixed order: start-of-image, up to four
 * segments each from the quantization, DC and AC table slots, an optional restart-interval
 * segment, the frame header, the scan header, then compressed data split by restart markers, and
 * finally end-of-image. fillBuffer calls runState, which advances the state counter until a step
 * produces a non-empty segment, and exposes that segment through the base class's data, transform
 * and offset. Marker segments are written into the source's shared marker buffer, so each one
 * overwrites the previous marker's bytes.
 */
package com.belvovio.metadata.internal.c.a.i.internal.jpegstream;

import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.c.a.i.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.c.a.i.internal.jpegls.DecodeResult;
import com.belvovio.metadata.internal.c.a.i.internal.diagnostics.Log;

public class JpegSegmentStream extends DecodeResult {
    private final JpegSegmentSource segmentSource;
    /**
     * Index of the next segment step, from 0 to 18: 0 start-of-image, 1 to 4 table D slots, 5 to 8
     * table E slots, 9 to 12 table F slots, 13 restart interval, 14 frame header, 15 scan header,
     * 16 compressed data, 17 restart marker, 18 end-of-image.
     */
    private int state;

    public JpegSegmentStream(OffsetStream inputStream, ImageOptions imageOptions, int imageWidth, int imageHeight, int componentCount, int bitsPerSample, long[][] headerValues) {
        super(inputStream);
        segmentSource = new JpegSegmentSource(inputStream, imageOptions, imageWidth, imageHeight, componentCount, bitsPerSample, headerValues);
        // Initialization runs once here, before fillBuffer reads any table, buffer or image value
        // from the source.
        segmentSource.initialize();
    }

    @Override
    public boolean fillBuffer() {
        // Single-element arrays act as out-parameters, so runState can hand back both the segment
        // array and its length.
        byte[][] buffer = new byte[1][];
        long[] length = new long[buffer.length];

        runState(buffer, length);

        byte[] data = buffer[0];
        // A zero length happens only when the compressed-data step finds no further block;
        // returning false with transform 0 tells the caller the stream is exhausted.
        if (length[0] > 0) {
            this.data = data;
            // transform carries the segment's byte count, and offset restarts at 0 because each
            // segment is a fresh array or the reused marker buffer.
            transform = (int) length[0];
            offset = 0;
            return true;
        } else {
            transform = 0;
            return false;
        }
    }

    // Advances through the JPEG segments until one of them yields data or no more data can be read.
    private void runState(byte[][] data, long[] segmentDataSize) {
        data[0] = null;
        segmentDataSize[0] = 0;
        // Steps that produce nothing leave the size at 0, so the loop goes on to the next state
        // within the same call. For example, if only quantization slot 0 is filled, states 2 to 4
        // produce nothing and the same call continues to state 5.
        do {
            Log.assertTrue(state <= 18);
            switch (state) {
                case 0:
                    emitStartOfImage(data, segmentDataSize);
                    break;
                case 1:
                    copyTableD((byte) 0, data, segmentDataSize);
                    break;
                case 2:
                    copyTableD((byte) 1, data, segmentDataSize);
                    break;
                case 3:
                    copyTableD((byte) 2, data, segmentDataSize);
                    break;
                case 4:
                    copyTableD((byte) 3, data, segmentDataSize);
                    break;
                case 5:
                    copyTableE((byte) 0, data, segmentDataSize);
                    break;
                case 6:
                    copyTableE((byte) 1, data, segmentDataSize);
                    break;
                case 7:
                    copyTableE((byte) 2, data, segmentDataSize);
                    break;
                case 8:
                    copyTableE((byte) 3, data, segmentDataSize);
                    break;
                case 9:
                    copyTableF((byte) 0, data, segmentDataSize);
                    break;
                case 10:
                    copyTableF((byte) 1, data, segmentDataSize);
                    break;
                case 11:
                    copyTableF((byte) 2, data, segmentDataSize);
                    break;
                case 12:
                    copyTableF((byte) 3, data, segmentDataSize);
                    break;
                case 13:
                    emitRestartInterval(data, segmentDataSize);
                    break;
                case 14:
                    emitFrameHeader(data, segmentDataSize);
                    break;
                case 15:
                    emitScanHeader(data, segmentDataSize);
                    break;
                case 16:
                    // This is the only way out of the loop with no data: readChunk returns false
                    // when the source has no block left.
                    if (!readChunk(data, segmentDataSize)) {
                        return;
                    }
                    break;
                case 17:
                    emitRestartMarker(data, segmentDataSize);
                    break;
                case 18:
                    emitEndOfImage(data, segmentDataSize);
                    break;
            }
        } while (segmentDataSize[0] == 0);
    }

    /**
     * Returns the AC table segment in slot idx exactly as stored, or nothing when that slot is
     * null; the state advances either way. Masking treats idx as an unsigned index, and the length
     * as an unsigned 32-bit value.
     */
    private void copyTableF(byte idx, byte[][] data, long[] segmentDataSize) {
        data[0] = null;
        segmentDataSize[0] = 0;

        if (segmentSource.getAcTableSegments()[idx & 0xFF] != null) {
            data[0] = segmentSource.getAcTableSegments()[idx & 0xFF];
            segmentDataSize[0] = (segmentSource.getAcTableSegments()[idx & 0xFF].length) & 0xFFFFFFFFL;
        }
        state++;
    }

    /**
     * Returns everything currently buffered as one segment and reads a new block first if the
     * buffer is empty. It returns false only when that read fails, and chooses the next state once
     * the current data runs out.
     */
    private boolean readChunk(byte[][] data, long[] segmentDataSize) {
        data[0] = null;
        segmentDataSize[0] = 0;

        if (segmentSource.getBufferedLength() == 0) {
            if (!segmentSource.readNextBlock()) {
                return false;
            }
            Log.assertTrue(segmentSource.getBufferedLength() > 0);
        }

        segmentDataSize[0] = (segmentSource.getBufferedLength());
        // At offset 0 the source's own buffer array is returned without copying, so its contents
        // can change on the next block read. Otherwise only the unread slice is copied out.
        if (segmentSource.getBufferOffset() == 0) {
            data[0] = segmentSource.getBuffer();
        } else {
            data[0] = new byte[(int) segmentDataSize[0]];
            System.arraycopy(segmentSource.getBuffer(), segmentSource.getBufferOffset(), data[0], 0, (int) segmentDataSize[0]);
        }

        // Marks the buffered bytes as consumed, so the next call reads a fresh block.
        segmentSource.setBufferedLength(0);
        // With nothing left to read, read state 2 goes to a restart marker while intervals remain
        // and to end-of-image after the last one, and read state 3 goes straight to end-of-image.
        // Any other read state stays at 16 and reads again.
        if (segmentSource.getRemainingLength() == 0) {
            switch (segmentSource.getReadState()) {
                case 2:
                    if (segmentSource.getIntervalIndex() < segmentSource.getIntervalCount()) {
                        state = 17;
                    } else {
                        state = 18;
                    }
                    break;
                case 3:
                    state = 18;
                    break;
            }
        }

        return true;
    }

    /**
     * Same as copyTableF, but for the DC table slot idx.
     */
    private void copyTableE(byte idx, byte[][] data, long[] segmentDataSize) {
        data[0] = null;
        segmentDataSize[0] = 0;

        if (segmentSource.getDcTableSegments()[idx & 0xFF] != null) {
            data[0] = segmentSource.getDcTableSegments()[idx & 0xFF];
            segmentDataSize[0] = (segmentSource.getDcTableSegments()[idx & 0xFF].length) & 0xFFFFFFFFL;
        }
        state++;
    }

    /**
     * Writes FF D9. The state is not advanced, so a later call at state 18 yields this marker
     * again.
     */
    private void emitEndOfImage(byte[][] data, long[] segmentDataSize) {
        segmentSource.getMarkerBuffer()[0] = (byte) 0xFF;
        segmentSource.getMarkerBuffer()[1] = (byte) 0xD9;
        segmentDataSize[0] = 2;
        data[0] = segmentSource.getMarkerBuffer();
    }

    /**
     * Writes FF DD, a length of 4, and the interval as a big-endian 16-bit value; an interval of
     * 300 gives 01 2C. No segment is produced when the interval is 0.
     */
    private void emitRestartInterval(byte[][] data, long[] segmentDataSize) {
        data[0] = null;
        segmentDataSize[0] = 0;

        if (segmentSource.getRestartInterval() != 0) {
            segmentSource.getMarkerBuffer()[0] = (byte) 0xFF;
            segmentSource.getMarkerBuffer()[1] = (byte) 0xDD;
            segmentSource.getMarkerBuffer()[2] = 0;
            segmentSource.getMarkerBuffer()[3] = 4;
            segmentSource.getMarkerBuffer()[4] = (byte) (segmentSource.getRestartInterval() >> 8);
            segmentSource.getMarkerBuffer()[5] = (byte) (segmentSource.getRestartInterval() & 0xFF);

            segmentDataSize[0] = 6;
            data[0] = segmentSource.getMarkerBuffer();
        }

        state++;
    }

    /**
     * Same as copyTableF, but for the quantization table slot idx.
     */
    private void copyTableD(byte idx, byte[][] data, long[] segmentDataSize) {
        data[0] = null;
        segmentDataSize[0] = 0;

        if (segmentSource.getQuantTableSegments()[idx & 0xFF] != null) {
            data[0] = segmentSource.getQuantTableSegments()[idx & 0xFF];
            segmentDataSize[0] = (segmentSource.getQuantTableSegments()[idx & 0xFF].length) & 0xFFFFFFFFL;
        }

        state++;
    }

    /**
     * Writes FF D0 plus the restart index, which cycles from 0 to 7: index 7 gives FF D7, is
     * incremented to 8 and then reset to 0. The state then returns to 16 to read the next
     * interval's data.
     */
    private void emitRestartMarker(byte[][] data, long[] segmentDataSize) {
        segmentSource.getMarkerBuffer()[0] = (byte) 0xFF;
        segmentSource.getMarkerBuffer()[1] = (byte) (0xD0 + (segmentSource.getRestartMarkerIndex() & 0xFF));
        segmentSource.setRestartMarkerIndex((byte) (segmentSource.getRestartMarkerIndex() + 1));

        if ((segmentSource.getRestartMarkerIndex() & 0xFF) == 8) {
            segmentSource.setRestartMarkerIndex((byte) 0);
        }

        segmentDataSize[0] = 2;
        data[0] = segmentSource.getMarkerBuffer();
        state = 16;
    }

    /**
     * Writes the frame header: the source's frame marker, a length of 8+3n, a precision of 8,
     * height and width as big-endian 16-bit values, the count n, then an id, sampling byte and
     * quantization selector for each component, read from the arrays starting at the component
     * offset. For n = 3 the length is 17 and the segment is 19 bytes.
     */
    private void emitFrameHeader(byte[][] data, long[] segmentDataSize) {
        // The segment must fit the 2048-byte marker buffer, and the length must fit in a single
        // byte because the high length byte is always 0, which limits n to 82.
        Log.assertTrue(2048 >= 10 + (segmentSource.getComponentCount() & 0xFF) * 3);
        Log.assertTrue(255 >= 8 + (segmentSource.getComponentCount() & 0xFF) * 3);
        segmentSource.getMarkerBuffer()[0] = (byte) 0xFF;
        segmentSource.getMarkerBuffer()[1] = segmentSource.getFrameMarker();
        segmentSource.getMarkerBuffer()[2] = 0;
        segmentSource.getMarkerBuffer()[3] = (byte) (8 + (segmentSource.getComponentCount() & 0xFF) * 3);
        segmentSource.getMarkerBuffer()[4] = (byte) 8;
        segmentSource.getMarkerBuffer()[5] = (byte) (segmentSource.getImageHeight() >> 8);
        segmentSource.getMarkerBuffer()[6] = (byte) (segmentSource.getImageHeight() & 0xFF);
        segmentSource.getMarkerBuffer()[7] = (byte) (segmentSource.getImageWidth() >> 8);
        segmentSource.getMarkerBuffer()[8] = (byte) (segmentSource.getImageWidth() & 0xFF);
        segmentSource.getMarkerBuffer()[9] = segmentSource.getComponentCount();

        for (byte i = 0; (i & 0xFF) < (segmentSource.getComponentCount() & 0xFF); i++) {
            segmentSource.getMarkerBuffer()[(10 + (i & 0xFF) * 3)] = segmentSource.getComponentIds()[(segmentSource.getComponentOffset() & 0xFF) + (i & 0xFF)];
            segmentSource.getMarkerBuffer()[(10 + (i & 0xFF) * 3) + 1] = segmentSource.getSamplingFactors()[(segmentSource.getComponentOffset() & 0xFF) + (i & 0xFF)];
            segmentSource.getMarkerBuffer()[(10 + (i & 0xFF) * 3) + 2] = segmentSource.getQuantTableSelectors()[(segmentSource.getComponentOffset() & 0xFF) + (i & 0xFF)];
        }

        segmentDataSize[0] = (10 + (segmentSource.getComponentCount() & 0xFF) * 3) & 0xFFFFFFFFL;
        data[0] = segmentSource.getMarkerBuffer();
        state++;
    }

    /**
     * Writes the start-of-image marker FF D8.
     */
    private void emitStartOfImage(byte[][] data, long[] segmentDataSize) {
        Log.assertTrue(true);
        segmentSource.getMarkerBuffer()[0] = (byte) 0xFF;
        segmentSource.getMarkerBuffer()[1] = (byte) 0xD8;
        segmentDataSize[0] = 2;
        data[0] = segmentSource.getMarkerBuffer();
        state++;
    }

    /**
     * Writes the scan header FF DA with a length of 6+2n, the count n, and a component id and
     * table selector for each component. For n = 3 the length is 12 and the segment is 14 bytes.
     * The single-byte length limits n to 124.
     */
    private void emitScanHeader(byte[][] data, long[] segmentDataSize) {
        Log.assertTrue(2048 >= 8 + (segmentSource.getComponentCount() & 0xFF) * 2);
        Log.assertTrue(255 >= 6 + (segmentSource.getComponentCount() & 0xFF) * 2);
        segmentSource.getMarkerBuffer()[0] = (byte) 0xFF;
        segmentSource.getMarkerBuffer()[1] = (byte) 0xDA;
        segmentSource.getMarkerBuffer()[2] = 0;
        segmentSource.getMarkerBuffer()[3] = (byte) (6 + (segmentSource.getComponentCount() & 0xFF) * 2);
        segmentSource.getMarkerBuffer()[4] = segmentSource.getComponentCount();

        for (byte i = 0; (i & 0xFF) < (segmentSource.getComponentCount() & 0xFF); i++) {
            segmentSource.getMarkerBuffer()[5 + (i & 0xFF) * 2] = segmentSource.getScanComponentIds()[(segmentSource.getComponentOffset() & 0xFF) + (i & 0xFF)];
            segmentSource.getMarkerBuffer()[5 + (i & 0xFF) * 2 + 1] = segmentSource.getScanTableSelectors()[(segmentSource.getComponentOffset() & 0xFF) + (i & 0xFF)];
        }

        // The three trailing bytes are spectral start 0, spectral end 63 and successive
        // approximation 0.
        segmentSource.getMarkerBuffer()[5 + (segmentSource.getComponentCount() & 0xFF) * 2] = 0;
        segmentSource.getMarkerBuffer()[5 + (segmentSource.getComponentCount() & 0xFF) * 2 + 1] = 63;
        segmentSource.getMarkerBuffer()[5 + (segmentSource.getComponentCount() & 0xFF) * 2 + 2] = 0;

        segmentDataSize[0] = (8 + (segmentSource.getComponentCount() & 0xFF) * 2) & 0xFFFFFFFFL;
        data[0] = segmentSource.getMarkerBuffer();
        state++;
    }
}
