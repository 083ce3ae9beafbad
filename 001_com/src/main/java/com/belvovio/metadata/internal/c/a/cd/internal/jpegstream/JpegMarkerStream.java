/*
 * Turns JPEG encoder state into a byte stream, one segment per readNextChunk call. A stage counter
 * walks a fixed order: start-of-image marker, up to four quantization, DC and AC tables each, an
 * optional restart-interval segment, frame and scan headers, then compressed data alternating with
 * restart markers, and finally the end-of-image marker. Each emit method fills a one-element array
 * pair with a segment and its length and advances the stage. runStateMachine repeats until some
 * stage yields a nonzero length, so absent tables produce no output.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.jpegstream;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.jpeg.codec.ImageSource;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.ImageInfo;

/// Generates byte sequences from JPEG chunk information.
public class JpegMarkerStream extends ImageSource {
    /**
     * Current position in the JpegOutputState order; it starts at 0, which is Soi, and after Eoi
     * it moves past the last constant so the stream ends.
     */
    private int stage;
    private final JpegEncoderState encoderState;

    public JpegMarkerStream(StreamContainer container, ImageInfo info, int lossyquality, int restartinterval, int listres, int sourceBitsPerSample, long[][] extraParams) {
        super(container);
        this.encoderState = new JpegEncoderState(container, info, lossyquality, restartinterval, listres, sourceBitsPerSample, extraParams);
        // Runs once, in the constructor, before any chunk is read.
        encoderState.prepare();
    }

    /**
     * Fetches the next non-empty segment, exposes it through the inherited buffer, count and
     * offset fields and returns true. A length of zero or less means the stream is finished, so
     * count is cleared and false is returned. Offset is always reset to 0, which is why
     * emitCompressedData copies data that starts elsewhere in its buffer.
     */
    @Override
    public boolean readNextChunk() {
        do {
            byte[][] p0 = new byte[1][];
            long[] p1 = new long[1];
            runStateMachine(p0, p1);
            byte[] segment = p0[0];
            long segmentLength = p1[0];

            if (segmentLength <= 0) {
                this.count = 0;
                break;
            }

            this.buffer = segment;
            // Only the first count bytes are valid; a marker segment fills just the start of the
            // marker buffer.
            this.count = (int) segmentLength;
            this.offset = 0;

            return true;
        } while (true);

        return false;
    }

    /**
     * Each pass clears both outputs first, so a stage that writes nothing reads as empty and the
     * loop moves on to the stage it advanced to. For example, with only quantization tables 0 and
     * 1 present, a call starting at QTable2 passes QTable2, QTable3 and any null DC tables before
     * returning the first present one. Length 0 comes back only when compressed data runs out or
     * the stage is past Eoi.
     */
    private void runStateMachine(byte[][] o, long[] p2) {
        do {
            p2[0] = 0L;
            o[0] = null;
            switch (this.stage) {
                case JpegOutputState.Soi:
                    emitSoi(o, p2);
                    break;

                case JpegOutputState.QTable0:
                case JpegOutputState.QTable1:
                case JpegOutputState.QTable2:
                case JpegOutputState.QTable3:
                    // Subtracting QTable0 gives table index 0 to 3; this and the DC and AC cases
                    // rely on their four constants being consecutive.
                    emitQuantTable((byte) (this.stage - JpegOutputState.QTable0), o, p2);
                    break;

                case JpegOutputState.DcTable0:
                case JpegOutputState.DcTable1:
                case JpegOutputState.DcTable2:
                case JpegOutputState.DcTable3:
                    emitDcTable((byte) (this.stage - JpegOutputState.DcTable0), o, p2);
                    break;

                case JpegOutputState.AcTable0:
                case JpegOutputState.AcTable1:
                case JpegOutputState.AcTable2:
                case JpegOutputState.AcTable3:
                    emitAcTable((byte) (this.stage - JpegOutputState.AcTable0), o, p2);
                    break;
                case JpegOutputState.Dri:
                    emitDri(o, p2);
                    break;

                case JpegOutputState.Sof:
                    emitSof(o, p2);
                    break;

                case JpegOutputState.Sos:
                    emitSos(o, p2);
                    break;

                case JpegOutputState.Compressed:
                    // On false the call ends with length 0, which readNextChunk treats as end of
                    // stream, and the stage stays Compressed.
                    if (!emitCompressedData(o, p2)) {
                        return;
                    }

                    break;

                case JpegOutputState.Rst:
                    emitRst(o, p2);
                    break;

                case JpegOutputState.Eoi:
                    emitEoi(o, p2);
                    break;

                // Reached once Eoi has advanced the stage to 19; the outputs stay cleared, ending
                // the stream.
                default:
                    return;
            }
        } while (p2[0] == 0L);
    }

    /**
     * Hands out the stored AC table array whole as one segment. A null table leaves length 0 so
     * runStateMachine moves past it; the stage advances either way.
     */
    private void emitAcTable(byte index, byte[][] o, long[] p2) {
        p2[0] = 0L;
        o[0] = null;
        if (encoderState.getAcTables()[index & 0xff] != null) {
            o[0] = encoderState.getAcTables()[index & 0xff];
            p2[0] = encoderState.getAcTables()[index & 0xff].length;
        }

        ++stage;
    }

    /**
     * Returns false only when no bytes were pending and encodeNext returned false. Otherwise it
     * hands out the pending bytes and chooses the stage that follows.
     */
    private boolean emitCompressedData(byte[][] p0, long[] p1) {
        p1[0] = 0L;
        p0[0] = null;
        if ((encoderState.getCompressedLength() == 0) && !encoderState.encodeNext()) {
            return false;
        }

        p1[0] = encoderState.getCompressedLength();
        // A buffer starting at offset 0 is handed out as is. Otherwise the slice is copied into a
        // new array because readNextChunk sets the stream offset to 0; offset 12 with length 500
        // copies bytes 12 to 511.
        if (encoderState.getDataOffset() == 0) {
            p0[0] = encoderState.getDataBuffer();
        } else {
            p0[0] = new byte[((int) p1[0])];
            System.arraycopy(encoderState.getDataBuffer(), encoderState.getDataOffset(), p0[0], 0, (int) p1[0]);
        }

        // Clearing the pending length makes the next call encode a new block instead of resending
        // this one.
        encoderState.setCompressedLength(0);
        // The stage can leave Compressed only when the restart counter is 0. If the counter is
        // nonzero, or the scan state is neither 2 nor 3, the next call stays in Compressed.
        if (encoderState.getRestartCounter() == 0L) {
            switch (encoderState.getScanState()) {
                case 2:
                    // In scan state 2 a restart marker follows while the current restart is below
                    // the restart count; after the last one, the end-of-image marker follows.
                    if (encoderState.getCurrentRestart() < encoderState.getRestartCount()) {
                        this.stage = JpegOutputState.Rst;
                        break;
                    }

                    stage = JpegOutputState.Eoi;
                    break;

                case 3:
                    stage = JpegOutputState.Eoi;
                    break;

                default:
                    break;
            }
        }

        return true;
    }

    private void emitDcTable(byte index, byte[][] p0, long[] p1) {
        p1[0] = 0L;
        p0[0] = null;
        if (encoderState.getDcTables()[index & 0xff] != null) {
            p0[0] = encoderState.getDcTables()[index & 0xff];
            p1[0] = encoderState.getDcTables()[index & 0xff].length;
        }

        ++stage;
    }

    /**
     * Writes a 6-byte restart-interval segment: 0xFF 0xDD, a two-byte length of 4, then the
     * interval big-endian. An interval of 300 gives bytes 1 and 44. An interval of 0 emits
     * nothing, so the stage moves straight on to Sof.
     */
    private void emitDri(byte[][] p0, long[] p1) {
        p1[0] = 0L;
        p0[0] = null;
        if (encoderState.getRestartInterval() != 0) {
            encoderState.getMarkerBuffer()[0] = (byte) 255;
            encoderState.getMarkerBuffer()[1] = (byte) 221;
            encoderState.getMarkerBuffer()[2] = (byte) 0;
            encoderState.getMarkerBuffer()[3] = (byte) 4;
            encoderState.getMarkerBuffer()[4] = (byte) (encoderState.getRestartInterval() >> 8);
            encoderState.getMarkerBuffer()[5] = (byte) (encoderState.getRestartInterval() & 0xff);
            p1[0] = 6L;
            p0[0] = encoderState.getMarkerBuffer();
        }

        ++stage;
    }

    /**
     * Writes the two-byte end-of-image marker 0xFF 0xD9; the increment takes the stage past Eoi,
     * so the next call ends the stream.
     */
    private void emitEoi(byte[][] p0, long[] p1) {
        encoderState.getMarkerBuffer()[0] = (byte) 255;
        encoderState.getMarkerBuffer()[1] = (byte) 217;
        p1[0] = 2L;
        p0[0] = encoderState.getMarkerBuffer();
        ++stage;
    }

    private void emitQuantTable(byte index, byte[][] p0, long[] p1) {
        p1[0] = 0L;
        p0[0] = null;
        if (encoderState.getQuantTables()[index & 0xff] != null) {
            p0[0] = encoderState.getQuantTables()[index & 0xff];
            p1[0] = encoderState.getQuantTables()[index & 0xff].length;
        }

        ++stage;
    }

    /**
     * Writes 0xFF followed by 0xD0 plus the marker index, then advances the index modulo 8: index
     * 7 gives 0xD7 and resets to 0. The stage returns to Compressed for the next interval's data.
     */
    private void emitRst(byte[][] p0, long[] p1) {
        encoderState.getMarkerBuffer()[0] = (byte) 255;
        encoderState.getMarkerBuffer()[1] = (byte) (208 + (encoderState.getRestartMarkerIndex() & 0xff));
        this.encoderState.setRestartMarkerIndex((byte) (encoderState.getRestartMarkerIndex() + 0x01));
        if ((encoderState.getRestartMarkerIndex() & 0xff) == 8) {
            encoderState.setRestartMarkerIndex((byte) 0);
        }

        p1[0] = 2L;
        p0[0] = encoderState.getMarkerBuffer();
        this.stage = JpegOutputState.Compressed;
    }

    /**
     * Frame header: marker byte from getSofMarker, length field 8 + 3n, precision 8, height and
     * width as 16-bit big-endian, component count n, then each component's id, sampling factors
     * and quantization selector. The total is 10 + 3n bytes, the length field plus two marker
     * bytes; for n = 3 the field is 17 and 19 bytes go out.
     */
    private void emitSof(byte[][] p0, long[] p1) {
        encoderState.getMarkerBuffer()[0] = (byte) 255;
        encoderState.getMarkerBuffer()[1] = encoderState.getSofMarker();
        encoderState.getMarkerBuffer()[2] = (byte) 0;
        encoderState.getMarkerBuffer()[3] = (byte) (8 + (3 * (encoderState.getComponentCount() & 0xff)));
        encoderState.getMarkerBuffer()[4] = (byte) 8;
        encoderState.getMarkerBuffer()[5] = (byte) (encoderState.getImageHeight() >> 8);
        encoderState.getMarkerBuffer()[6] = (byte) (encoderState.getImageHeight() & 0xff);
        encoderState.getMarkerBuffer()[7] = (byte) (encoderState.getImageWidth() >> 8);
        encoderState.getMarkerBuffer()[8] = (byte) (encoderState.getImageWidth() & 0xff);
        encoderState.getMarkerBuffer()[9] = encoderState.getComponentCount();
        for (byte i = 0; (i & 0xff) < (encoderState.getComponentCount() & 0xff); i++) {
            // Per-component arrays are read from getFirstComponent onward, so the header can
            // describe components starting anywhere in those arrays.
            encoderState.getMarkerBuffer()[10 + (3 * (i & 0xff))] = encoderState.getComponentIds()[(encoderState.getFirstComponent() & 0xff) + (i & 0xff)];
            encoderState.getMarkerBuffer()[10 + (3 * (i & 0xff)) + 1] = encoderState.getSamplingFactors()[(encoderState.getFirstComponent() & 0xff) + (i & 0xff)];
            encoderState.getMarkerBuffer()[10 + (3 * (i & 0xff)) + 2] = encoderState.getQuantTableSelectors()[(encoderState.getFirstComponent() & 0xff) + (i & 0xff)];
        }

        p1[0] = 10 + (3 * (encoderState.getComponentCount() & 0xff));
        p0[0] = encoderState.getMarkerBuffer();
        ++stage;
    }

    private void emitSoi(byte[][] p0, long[] p1) {
        encoderState.getMarkerBuffer()[0] = (byte) 255;
        encoderState.getMarkerBuffer()[1] = (byte) 216;
        p1[0] = 2L;
        p0[0] = encoderState.getMarkerBuffer();
        ++stage;
    }

    /**
     * Scan header: 0xFF 0xDA, length field 6 + 2n, the count, then each component's scan id and
     * Huffman table selectors, read from getFirstComponent onward. For n = 1 the field is 8 and 10
     * bytes go out.
     */
    private void emitSos(byte[][] p0, long[] p1) {
        encoderState.getMarkerBuffer()[0] = (byte) 255;
        encoderState.getMarkerBuffer()[1] = (byte) 218;
        encoderState.getMarkerBuffer()[2] = (byte) 0;
        encoderState.getMarkerBuffer()[3] = (byte) (6 + (2 * (encoderState.getComponentCount() & 0xff)));
        encoderState.getMarkerBuffer()[4] = encoderState.getComponentCount();
        for (byte i = 0; (i & 0xff) < (encoderState.getComponentCount() & 0xff); i++) {
            encoderState.getMarkerBuffer()[5 + (2 * (i & 0xff))] = encoderState.getScanComponentIds()[(encoderState.getFirstComponent() & 0xff) + (i & 0xff)];
            encoderState.getMarkerBuffer()[5 + (2 * (i & 0xff)) + 1] = encoderState.getHuffmanTableSelectors()[(encoderState.getFirstComponent() & 0xff) + (i & 0xff)];
        }

        // The three closing bytes set spectral selection 0 to 63 and successive approximation 0,
        // so one scan covers every coefficient.
        encoderState.getMarkerBuffer()[5 + (2 * (encoderState.getComponentCount() & 0xff))] = (byte) 0;
        encoderState.getMarkerBuffer()[5 + (2 * (encoderState.getComponentCount() & 0xff)) + 1] = (byte) 0x3f;
        encoderState.getMarkerBuffer()[5 + (2 * (encoderState.getComponentCount() & 0xff)) + 2] = (byte) 0;
        p1[0] = 8 + (2 * (encoderState.getComponentCount() & 0xff));
        p0[0] = encoderState.getMarkerBuffer();
        ++stage;
    }

    /**
     * Stage numbers in emission order; the ++stage steps and the table-index arithmetic depend on
     * these values being consecutive as listed.
     */
    private static final class JpegOutputState extends com.belvovio.metadata.internal.c.a.cd.system.Enum
    {
        public static final int Soi = 0;

        public static final int QTable0 = 1;

        public static final int QTable1 = 2;

        public static final int QTable2 = 3;

        public static final int QTable3 = 4;

        public static final int DcTable0 = 5;

        public static final int DcTable1 = 6;

        public static final int DcTable2 = 7;

        public static final int DcTable3 = 8;

        public static final int AcTable0 = 9;

        public static final int AcTable1 = 10;

        public static final int AcTable2 = 11;

        public static final int AcTable3 = 12;

        public static final int Dri = 13;

        public static final int Sof = 14;

        public static final int Sos = 15;

        public static final int Compressed = 16;

        public static final int Rst = 17;

        public static final int Eoi = 18;

        static
        {
            register(new SimpleEnum(JpegOutputState.class, Integer.class)
            {
                {
                    addConstant("ososSoi", (long) Soi);
                    addConstant("ososQTable0", (long) QTable0);
                    addConstant("ososQTable1", (long) QTable1);
                    addConstant("ososQTable2", (long) QTable2);
                    addConstant("ososQTable3", (long) QTable3);
                    addConstant("ososDcTable0", (long) DcTable0);
                    addConstant("ososDcTable1", (long) DcTable1);
                    addConstant("ososDcTable2", (long) DcTable2);
                    addConstant("ososDcTable3", (long) DcTable3);
                    addConstant("ososAcTable0", (long) AcTable0);
                    addConstant("ososAcTable1", (long) AcTable1);
                    addConstant("ososAcTable2", (long) AcTable2);
                    addConstant("ososAcTable3", (long) AcTable3);
                    addConstant("ososDri", (long) Dri);
                    addConstant("ososSof", (long) Sof);
                    addConstant("ososSos", (long) Sos);
                    addConstant("ososCompressed", (long) Compressed);
                    addConstant("ososRst", (long) Rst);
                    addConstant("ososEoi", (long) Eoi);
                }
            });
        }
    }
}
