/*
 * Produces a baseline JPEG stream one segment at a time, filling the inherited buffer fields on
 * each readNextSegment call. The integer step walks the SegmentType order: SOI, up to four
 * quantization tables, four DC and four AC Huffman tables, an optional DRI, the frame header, the
 * scan header, then entropy-coded chunks from a JpegScanEncoder with RST markers between restart
 * intervals, and finally EOI. Each emit method sets the segment array and its size, then moves
 * step on. Marker segments are written into the array returned by encoder.getMarkerBuffer() and
 * handed to the caller without copying.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.JpegInputStream;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.tiff3.ImageOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;

public class JpegSegmentReader extends JpegInputStream {

    /**
     * Its constant values define the emission order, because emitNextSegment's switch is keyed by
     * step and most emitters simply increment step to reach the next constant.
     */
    private static final class SegmentType extends EnumBase
    {
        public static final int SOI      = 0;
        public static final int QTABLE0  = 1;
        public static final int QTABLE1  = 2;
        public static final int QTABLE2  = 3;
        public static final int QTABLE3  = 4;
        public static final int DC_TABLE0= 5;
        public static final int DC_TABLE1= 6;
        public static final int DC_TABLE2= 7;
        public static final int DC_TABLE3= 8;
        public static final int AC_TABLE0= 9;
        public static final int AC_TABLE1= 10;
        public static final int AC_TABLE2= 11;
        public static final int AC_TABLE3= 12;
        public static final int DRI      = 13;
        public static final int SOF      = 14;
        public static final int SOS      = 15;
        public static final int COMPRESSED= 16;
        public static final int RST      = 17;
        public static final int EOI      = 18;

        /**
         * Registers a name for each constant with EnumBase; the names are not used by the reader
         * itself.
         */
        private static final class SegmentTypeBinding extends EnumTypeBuilder
        {
            SegmentTypeBinding()
            {
                super(SegmentType.class, Integer.class);
                addConstant("ososSoi", SOI);
                addConstant("ososQTable0", QTABLE0);
                addConstant("ososQTable1", QTABLE1);
                addConstant("ososQTable2", QTABLE2);
                addConstant("ososQTable3", QTABLE3);
                addConstant("ososDcTable0", DC_TABLE0);
                addConstant("ososDcTable1", DC_TABLE1);
                addConstant("ososDcTable2", DC_TABLE2);
                addConstant("ososDcTable3", DC_TABLE3);
                addConstant("ososAcTable0", AC_TABLE0);
                addConstant("ososAcTable1", AC_TABLE1);
                addConstant("ososAcTable2", AC_TABLE2);
                addConstant("ososAcTable3", AC_TABLE3);
                addConstant("ososDri", DRI);
                addConstant("ososSof", SOF);
                addConstant("ososSos", SOS);
                addConstant("ososCompressed", COMPRESSED);
                addConstant("ososRst", RST);
                addConstant("ososEoi", EOI);
            }
        };

        /**
         * Runs when SegmentType is first initialized, so the binding is registered before any name
         * lookup through EnumBase.
         */
        static
        {
            EnumBase.register(new SegmentTypeBinding());
        }
    };

    /**
     * Index into SegmentType of the next segment to try; starts at 0, which is SOI.
     */
    private int step;
    /**
     * Source of the table segments, frame and scan parameters, restart state and compressed data;
     * it is built on the same DataStream the base class reads from.
     */
    private final JpegScanEncoder encoder;

    public JpegSegmentReader(DataStream dataStream, ImageOptions options, int scanIndex, int width, int height, int headerSize, long[][] tables) {
        super(dataStream);
        encoder = new JpegScanEncoder(dataStream, options, scanIndex, width, height, headerSize, tables);
        // The encoder is initialized before any segment is requested, because the table segments
        // and header fields read by the emit methods come from it.
        encoder.initialize();
    }

    /**
     * Returns false only when emitNextSegment ends with size 0, which happens only when the
     * encoder has no further chunk to encode; on success the whole segment is exposed from offset
     * 0.
     */
    @Override
    public boolean readNextSegment() {
        // Single-element arrays act as out parameters for the emit methods.
        final byte[][] segment = { null };
        final long[] segmentSize = { 0 };
        emitNextSegment(segment, segmentSize);

        if (segmentSize[0] > 0) {
            buffer = segment[0];
            bufferOffset = 0;
            // Segment sizes are either small marker lengths or array lengths, so the cast to int
            // keeps their value.
            bufferLength = (int)segmentSize[0];
            return true;
        }

        bufferLength = 0;
        return false;
    }

    /**
     * Loops until some step yields a non-empty segment, so a missing table or a zero restart
     * interval is skipped within the same call. For example, if only quantization tables 0 and 1
     * exist, QTABLE2 and QTABLE3 produce size 0 and the loop goes on to DC_TABLE0.
     */
    private void emitNextSegment(byte[][] segment, long[] segmentSize) {
        segment[0] = null;
        segmentSize[0] = 0;
        do {
            Trace.assertTrue(step <= SegmentType.EOI);
            switch (step) {
                case SegmentType.SOI:
                    emitSoi(segment, segmentSize);
                    break;
                case SegmentType.QTABLE0:
                    emitQuantTable((byte) 0x00, segment, segmentSize);
                    break;
                case SegmentType.QTABLE1:
                    emitQuantTable((byte) 0x01, segment, segmentSize);
                    break;
                case SegmentType.QTABLE2:
                    emitQuantTable((byte) 0x02, segment, segmentSize);
                    break;
                case SegmentType.QTABLE3:
                    emitQuantTable((byte) 0x03, segment, segmentSize);
                    break;
                case SegmentType.DC_TABLE0:
                    emitDcTable((byte) 0x00, segment, segmentSize);
                    break;
                case SegmentType.DC_TABLE1:
                    emitDcTable((byte) 0x01, segment, segmentSize);
                    break;
                case SegmentType.DC_TABLE2:
                    emitDcTable((byte) 0x02, segment, segmentSize);
                    break;
                case SegmentType.DC_TABLE3:
                    emitDcTable((byte) 0x03, segment, segmentSize);
                    break;
                case SegmentType.AC_TABLE0:
                    emitAcTable((byte) 0x00, segment, segmentSize);
                    break;
                case SegmentType.AC_TABLE1:
                    emitAcTable((byte) 0x01, segment, segmentSize);
                    break;
                case SegmentType.AC_TABLE2:
                    emitAcTable((byte) 0x02, segment, segmentSize);
                    break;
                case SegmentType.AC_TABLE3:
                    emitAcTable((byte) 0x03, segment, segmentSize);
                    break;
                case SegmentType.DRI:
                    emitRestartInterval(segment, segmentSize);
                    break;
                case SegmentType.SOF:
                    emitFrameHeader(segment, segmentSize);
                    break;
                case SegmentType.SOS:
                    emitScanHeader(segment, segmentSize);
                    break;
                case SegmentType.COMPRESSED:
                    // This return is the only way out of the loop with size 0, and it signals the
                    // end of the stream to readNextSegment.
                    if (!emitCompressed(segment, segmentSize)) {
                        return;
                    }
                    break;
                case SegmentType.RST:
                    emitRst(segment, segmentSize);
                    break;
                case SegmentType.EOI:
                    emitEoi(segment, segmentSize);
                    break;
                default:
                    break;
            }
        }
        while (segmentSize[0] == 0);
    }

    /**
     * Returns the encoder's AC table segment for this index, or size 0 if that slot is null. Step
     * advances either way, so an absent table is simply passed over.
     */
    private void emitAcTable(byte tableIndex, byte[][] segment, long[] segmentSize) {
        segment[0] = null;
        segmentSize[0] = 0;
        if (encoder.getAcTableSegments()[tableIndex & 0xFF] != null) {
            segment[0] = encoder.getAcTableSegments()[tableIndex & 0xFF];
            segmentSize[0] = encoder.getAcTableSegments()[tableIndex & 0xFF].length & 0xFFFFFFFFL;
        }
        step++;
    }

    /**
     * If no compressed bytes are pending, asks the encoder for the next chunk; a false result ends
     * the stream. When the data starts at offset 0 the encoder's buffer is returned as is.
     * Otherwise the slice is copied to a new array, because readNextSegment always reads from
     * offset 0.
     */
    private boolean emitCompressed(byte[][] segment, long[] segmentSize) {
        segment[0] = null;
        segmentSize[0] = 0;

        if (encoder.getCompressedLength() == 0) {
            if (!encoder.encodeNextChunk()) {
                return false;
            }
            Trace.assertTrue(encoder.getCompressedLength() > 0);
        }

        segmentSize[0] = encoder.getCompressedLength();
        if (encoder.getCompressedOffset() == 0) {
            segment[0] = encoder.getCompressedBuffer();
        } else {
            segment[0] = new byte[(int)segmentSize[0]];
            System.arraycopy(encoder.getCompressedBuffer(), encoder.getCompressedOffset(), segment[0], 0, (int)segmentSize[0]);
        }

        // Marks the pending data as consumed so that the next COMPRESSED step encodes a fresh
        // chunk.
        encoder.setCompressedLength(0);
        // once the current interval is flushed, continue with a restart marker or the end of image
        if (encoder.getRemainingInInterval() == 0) {
            // Encode state 2 goes to a restart marker while restartIndex is below restartCount,
            // and to EOI otherwise. State 3 goes straight to EOI. Any other state leaves step at
            // COMPRESSED, so the next call encodes more data.
            switch (encoder.getEncodeState()) {
                case 2:
                    if (encoder.getRestartIndex() < encoder.getRestartCount()) {
                        step = SegmentType.RST;
                    } else {
                        step = SegmentType.EOI;
                    }
                    break;
                case 3:
                    step = SegmentType.EOI;
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Same pattern as emitAcTable, using the DC table segments: a null slot gives size 0 and step
     * still advances.
     */
    private void emitDcTable(byte tableIndex, byte[][] segment, long[] segmentSize) {
        segment[0] = null;
        segmentSize[0] = 0;
        if (encoder.getDcTableSegments()[tableIndex & 0xFF] != null) {
            segment[0] = encoder.getDcTableSegments()[tableIndex & 0xFF];
            segmentSize[0] = encoder.getDcTableSegments()[tableIndex & 0xFF].length & 0xFFFFFFFFL;
        }
        step++;
    }

    /**
     * Builds the six-byte DRI segment: marker FF DD, length 4 (the two length bytes plus the two
     * value bytes), then the interval in big-endian order. For example, an interval of 300 is
     * written as 0x01 0x2C. With an interval of 0 nothing is emitted.
     */
    private void emitRestartInterval(byte[][] segment, long[] segmentSize) {
        segment[0] = null;
        segmentSize[0] = 0;
        if (encoder.getRestartInterval() != 0) {
            encoder.getMarkerBuffer()[0] = (byte)0xff;
            encoder.getMarkerBuffer()[1] = (byte)0xdd;
            encoder.getMarkerBuffer()[2] = (byte)0x00;
            encoder.getMarkerBuffer()[3] = (byte)0x04;
            encoder.getMarkerBuffer()[4] = (byte)(encoder.getRestartInterval() >> 8);
            encoder.getMarkerBuffer()[5] = (byte)(encoder.getRestartInterval() & 0xFF);

            segmentSize[0] = 6;
            segment[0] = encoder.getMarkerBuffer();
        }
        step++;
    }

    /**
     * Writes the two-byte marker FF D9; step is left as it is.
     */
    private void emitEoi(byte[][] segment, long[] segmentSize) {
        encoder.getMarkerBuffer()[0] = (byte)0xff;
        encoder.getMarkerBuffer()[1] = (byte)0xd9;

        segmentSize[0] = 2;
        segment[0] = encoder.getMarkerBuffer();
    }

    /**
     * Same pattern as the Huffman table emitters, applied to the quantization table segments.
     */
    private void emitQuantTable(byte tableIndex, byte[][] segment, long[] segmentSize) {
        segment[0] = null;
        segmentSize[0] = 0;
        if (encoder.getQuantTableSegments()[tableIndex & 0xFF] != null) {
            segment[0] = encoder.getQuantTableSegments()[tableIndex & 0xFF];
            segmentSize[0] = encoder.getQuantTableSegments()[tableIndex & 0xFF].length & 0xFFFFFFFFL;
        }
        step++;
    }

    /**
     * Writes FF D0+n, where n is the encoder's restart marker index, then advances n modulo 8. For
     * example, index 7 gives 0xD7 and then wraps to 0. Step returns to COMPRESSED so that the next
     * interval's data follows the marker.
     */
    private void emitRst(byte[][] segment, long[] segmentSize) {
        encoder.getMarkerBuffer()[0] = (byte)0xff;
        encoder.getMarkerBuffer()[1] = (byte)(208 + (encoder.getRestartMarkerIndex() & 0xFF));
        encoder.setRestartMarkerIndex((byte)(encoder.getRestartMarkerIndex() + 1));

        if ((encoder.getRestartMarkerIndex() & 0xFF) == 8) {
            encoder.setRestartMarkerIndex((byte)0);
        }
        segmentSize[0] = 2;
        segment[0] = encoder.getMarkerBuffer();
        step = SegmentType.COMPRESSED;
    }

    /**
     * The asserts keep the header within 2048 bytes and keep the length within one byte, since the
     * high length byte is always written as 0.
     */
    private void emitFrameHeader(byte[][] segment, long[] segmentSize) {
        Trace.assertTrue(2048 >= 10 + (encoder.getComponentCount() & 0xFF) * 3);
        Trace.assertTrue(255 >= 8 + (encoder.getComponentCount() & 0xFF) * 3);

        encoder.getMarkerBuffer()[0] = (byte)0xff;
        encoder.getMarkerBuffer()[1] = encoder.getFrameMarker();
        encoder.getMarkerBuffer()[2] = (byte)0;
        // Length counts everything after the marker: 8 fixed bytes plus 3 per component. With 3
        // components this gives 17, and the segment size is 19.
        encoder.getMarkerBuffer()[3] = (byte)(8 + (encoder.getComponentCount() & 0xFF) * 3);
        // Sample precision is always 8 bits; height and width follow in big-endian order.
        encoder.getMarkerBuffer()[4] = 8;
        encoder.getMarkerBuffer()[5] = (byte)(encoder.getHeight() >> 8);
        encoder.getMarkerBuffer()[6] = (byte)(encoder.getHeight() & 0xFF);
        encoder.getMarkerBuffer()[7] = (byte)(encoder.getWidth() >> 8);
        encoder.getMarkerBuffer()[8] = (byte)(encoder.getWidth() & 0xFF);

        encoder.getMarkerBuffer()[9] = encoder.getComponentCount();
        // Components are taken from the encoder arrays starting at firstComponent, with id,
        // sampling factors and quantization selector for each one.
        for (byte i = 0; (i & 0xFF) < (encoder.getComponentCount() & 0xFF); ++i) {
            encoder.getMarkerBuffer()[10 + (i & 0xFF) * 3] = encoder.getComponentIds()[(encoder.getFirstComponent() & 0xFF) + (i & 0xFF)];
            encoder.getMarkerBuffer()[10 + (i & 0xFF) * 3 + 1] = encoder.getSamplingFactors()[(encoder.getFirstComponent() & 0xFF) + (i & 0xFF)];
            encoder.getMarkerBuffer()[10 + (i & 0xFF) * 3 + 2] = encoder.getQuantTableSelectors()[(encoder.getFirstComponent() & 0xFF) + (i & 0xFF)];
        }

        segmentSize[0] = 10 + (encoder.getComponentCount() & 0xFF) * 3;
        segment[0] = encoder.getMarkerBuffer();
        step++;
    }

    /**
     * Writes the start-of-image marker FF D8.
     */
    private void emitSoi(byte[][] segment, long[] segmentSize) {
        Trace.assertTrue(true);

        encoder.getMarkerBuffer()[0] = (byte)0xff;
        encoder.getMarkerBuffer()[1] = (byte)0xd8;

        segmentSize[0] = 2;
        segment[0] = encoder.getMarkerBuffer();
        step++;
    }

    /**
     * Builds the SOS header: FF DA, length 6 + 2 per component, the component count, then an id
     * and entropy table selector pair per component. For 3 components the length is 12 and the
     * size is 14.
     */
    private void emitScanHeader(byte[][] segment, long[] segmentSize) {
        Trace.assertTrue(2048 >= 8 + (encoder.getComponentCount() & 0xFF) * 2);
        Trace.assertTrue(255 >= 6 + (encoder.getComponentCount() & 0xFF) * 2);

        encoder.getMarkerBuffer()[0] = (byte)0xff;
        encoder.getMarkerBuffer()[1] = (byte)0xda;
        encoder.getMarkerBuffer()[2] = (byte)0;
        encoder.getMarkerBuffer()[3] = (byte)(6 + (encoder.getComponentCount() & 0xFF) * 2);

        encoder.getMarkerBuffer()[4] = encoder.getComponentCount();

        for (byte i = 0; (i & 0xFF) < (encoder.getComponentCount() & 0xFF); ++i) {
            encoder.getMarkerBuffer()[5 + (i & 0xFF) * 2] = encoder.getScanComponentIds()[(encoder.getFirstComponent() & 0xFF) + (i & 0xFF)];
            encoder.getMarkerBuffer()[5 + (i & 0xFF) * 2 + 1] = encoder.getEntropyTableSelectors()[(encoder.getFirstComponent() & 0xFF) + (i & 0xFF)];
        }

        // The last three bytes are spectral start 0, spectral end 63 and successive approximation
        // 0, which is a full sequential scan in the JPEG standard.
        encoder.getMarkerBuffer()[5 + (encoder.getComponentCount() & 0xFF) * 2] = 0;
        encoder.getMarkerBuffer()[5 + (encoder.getComponentCount() & 0xFF) * 2 + 1] = 63;
        encoder.getMarkerBuffer()[5 + (encoder.getComponentCount() & 0xFF) * 2 + 2] = 0;

        segmentSize[0] = 8 + (encoder.getComponentCount() & 0xFF) * 2;
        segment[0] = encoder.getMarkerBuffer();
        step++;
    }
}
