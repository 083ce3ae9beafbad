/*
 * Produces a JPEG byte stream on demand for the JpegStreamReader base class, one piece per
 * fillBuffer call. The pieces come in a fixed order: SOI, the table segments held by the encoder,
 * an optional DRI segment, the frame header, the scan header, then scan data interleaved with RST
 * markers, and finally EOI. The state field records the position in that order, and each emit
 * method writes its piece through one-element out-parameter arrays and moves state on. Every
 * marker piece is written into the encoder's single marker buffer, so each marker piece overwrites
 * the array that was handed out for the one before it.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.jpegstream;

import com.belvovio.metadata.internal.imaging.core.psd.RandomAccessStream;
import com.belvovio.metadata.internal.core.imaging.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.diagnostics.AssertionHelper;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg4.JpegStreamReader;

public class JpegStreamSource extends JpegStreamReader {
    /**
     * Supplies the tables, image geometry, scan bytes, restart counter and the shared marker
     * buffer that every emit method reads from or writes into.
     */
    private final JpegEncoder encoder;
    /**
     * Position in the output sequence, from 0 to 18; it starts at 0, so the first piece emitted is
     * SOI.
     */
    private int state;

    public JpegStreamSource(RandomAccessStream input, TiffOptions options, int width, int height, int byte12, int byte16, long[][] longtab) {
        super(input);
        encoder = new JpegEncoder(input, options, width, height, byte12, byte16, longtab);
        // Runs once here, before the first fillBuffer call reads the encoder's tables and
        // geometry.
        encoder.initialize();
    }

    @Override
    public boolean fillBuffer() {
        long bufferLength = 0;
        byte[][] tempVar = {null};
        long[] tempVar2 = {0};
        // advance hands back the buffer and its length through one-element arrays, because a Java
        // method cannot return two values.
        advance(tempVar, tempVar2);
        byte[] nextBuffer = tempVar[0];
        bufferLength = tempVar2[0];
        // advance returns a zero length only when emitScanData finds the encoder cannot refill, so
        // this is how the reader sees the end of input.
        if (bufferLength <= 0) {
            this.bufferAvail = 0;
            return false;
        }
        this.buffer = nextBuffer;
        this.bufferAvail = (int) bufferLength;
        this.bufferPos = 0;
        return true;
    }

    // Produces the JPEG stream piece by piece; each state emits one marker, table or block of scan data.
    private void advance(byte[][] buffer, long[] bufferLength) {
        buffer[0] = null;
        bufferLength[0] = 0;
        // States that produce nothing, such as an empty table slot or a zero restart interval,
        // leave the length at 0, so the loop moves straight on to the next state; each call
        // therefore yields one non-empty piece or ends the stream.
        do {
            // Guards the switch below, which has no case above 18.
            AssertionHelper.check(state <= 18);
            switch (state) {
                case 0:
                    emitSoi(buffer, bufferLength);
                    break;
                case 1:
                    emitDhtTable((byte) 0, buffer, bufferLength);
                    break;
                case 2:
                    emitDhtTable((byte) 1, buffer, bufferLength);
                    break;
                case 3:
                    emitDhtTable((byte) 2, buffer, bufferLength);
                    break;
                case 4:
                    emitDhtTable((byte) 3, buffer, bufferLength);
                    break;
                case 5:
                    emitHuffTable((byte) 0, buffer, bufferLength);
                    break;
                case 6:
                    emitHuffTable((byte) 1, buffer, bufferLength);
                    break;
                case 7:
                    emitHuffTable((byte) 2, buffer, bufferLength);
                    break;
                case 8:
                    emitHuffTable((byte) 3, buffer, bufferLength);
                    break;
                case 9:
                    emitQuantTable((byte) 0, buffer, bufferLength);
                    break;
                case 10:
                    emitQuantTable((byte) 1, buffer, bufferLength);
                    break;
                case 11:
                    emitQuantTable((byte) 2, buffer, bufferLength);
                    break;
                case 12:
                    emitQuantTable((byte) 3, buffer, bufferLength);
                    break;
                case 13:
                    emitRestartInterval(buffer, bufferLength);
                    break;
                case 14:
                    emitFrameHeader(buffer, bufferLength);
                    break;
                case 15:
                    emitScanHeader(buffer, bufferLength);
                    break;
                case 16:
                    // This is the only path that leaves the loop with an empty result.
                    if (!emitScanData(buffer, bufferLength))
                        return;
                    break;
                case 17:
                    // State 17 is entered only from scan data and always returns to state 16.
                    emitRstMarker(buffer, bufferLength);
                    break;
                case 18:
                    // emitEoi does not advance state, so any later call emits EOI again.
                    emitEoi(buffer, bufferLength);
                    break;
            }
        } while (bufferLength[0] == 0);
    }

    /**
     * Hands out the encoder's unconsumed bytes, refilling first when none are left, and returns
     * false when the refill fails. If the bytes start at position 0, the encoder's own array is
     * passed on without copying. Otherwise the remainder is copied: for a 100-byte buffer at
     * position 40, a new 60-byte array is made. Once nothing is pending, scan type 2 goes to an
     * RST marker while scans remain and otherwise to EOI, and type 3 goes to EOI. Any other type
     * stays in state 16 and keeps pulling data.
     */
    private boolean emitScanData(byte[][] buffer, long[] bufferLength) {
        buffer[0] = null;
        bufferLength[0] = 0;
        if (encoder.getAvailableBytes() == 0) {
            if (!encoder.refill()) {
                return false;
            }
            // A successful refill must leave bytes to hand out; otherwise advance would loop
            // without output.
            AssertionHelper.check(encoder.getAvailableBytes() > 0);
        }
        bufferLength[0] = encoder.getAvailableBytes();
        if (encoder.getBufferPos() == 0) {
            buffer[0] = encoder.getBuffer();
        } else {
            buffer[0] = new byte[(int) bufferLength[0]];
            System.arraycopy(encoder.getBuffer(), encoder.getBufferPos(), buffer[0], 0, (int) bufferLength[0]);
        }
        int tempVar = (int) bufferLength[0];
        // Marks the bytes as used, so the next call refills instead of handing out the same bytes
        // again.
        encoder.consume(tempVar);
        if (encoder.getPendingLength() == 0) {
            switch (encoder.getScanType()) {
                case 2:
                    if (encoder.getScanIndex() < encoder.getScanTotal()) {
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
     * States 5 to 8 emit the encoder's DC table bytes for the given slot as stored. A null slot
     * emits nothing, and advance moves on to the next state.
     */
    private void emitHuffTable(byte index, byte[][] buffer, long[] bufferLength) {
        buffer[0] = null;
        bufferLength[0] = 0;
        if (encoder.getDcTables()[index & 0xff] != null) {
            buffer[0] = encoder.getDcTables()[index & 0xff];
            bufferLength[0] = encoder.getDcTables()[index & 0xff].length;
        }
        state++;
    }

    /**
     * Emits FF D0+n, with n cycling 0 to 7. For example, counter 7 gives FF D7, then becomes 8 and
     * is reset to 0. State returns to 16 so scan data resumes.
     */
    private void emitRstMarker(byte[][] buffer, long[] bufferLength) {
        encoder.getMarkerBuffer()[0] = (byte) 0xff;
        encoder.getMarkerBuffer()[1] = (byte) (0xd0 + (encoder.getRstCounter() & 0xff));
        encoder.setRstCounter((byte) (encoder.getRstCounter() + 1));
        if ((encoder.getRstCounter() & 0xff) == 8) {
            encoder.setRstCounter((byte) 0);
        }
        bufferLength[0] = 2;
        buffer[0] = encoder.getMarkerBuffer();
        state = 16;
    }

    /**
     * Writes a 6-byte DRI segment (FF DD, length 4, interval high byte then low byte) only when
     * the interval is non-zero. For example, 300 gives 01 2C.
     */
    private void emitRestartInterval(byte[][] buffer, long[] bufferLength) {
        buffer[0] = null;
        bufferLength[0] = 0;
        if (encoder.getRestartInterval() != 0) {
            encoder.getMarkerBuffer()[0] = (byte) 0xff;
            encoder.getMarkerBuffer()[1] = (byte) 0xdd;
            encoder.getMarkerBuffer()[2] = (byte) 0;
            encoder.getMarkerBuffer()[3] = (byte) 4;
            encoder.getMarkerBuffer()[4] = (byte) (encoder.getRestartInterval() >> 8);
            encoder.getMarkerBuffer()[5] = (byte) (encoder.getRestartInterval() & 0xff);
            bufferLength[0] = 6;
            buffer[0] = encoder.getMarkerBuffer();
        }
        state++;
    }

    /**
     * Leaves state at 18, the final state.
     */
    private void emitEoi(byte[][] buffer, long[] bufferLength) {
        encoder.getMarkerBuffer()[0] = (byte) 0xff;
        encoder.getMarkerBuffer()[1] = (byte) 0xd9;
        bufferLength[0] = 2;
        buffer[0] = encoder.getMarkerBuffer();
    }

    /**
     * States 9 to 12 emit each non-null quantization table slot as stored.
     */
    private void emitQuantTable(byte index, byte[][] buffer, long[] bufferLength) {
        buffer[0] = null;
        bufferLength[0] = 0;
        if (encoder.getQuantTables()[index & 0xff] != null) {
            buffer[0] = encoder.getQuantTables()[index & 0xff];
            bufferLength[0] = encoder.getQuantTables()[index & 0xff].length;
        }
        state++;
    }

    /**
     * States 1 to 4 emit the encoder's AC table bytes for each non-null slot.
     */
    private void emitDhtTable(byte index, byte[][] buffer, long[] bufferLength) {
        buffer[0] = null;
        bufferLength[0] = 0;
        if (encoder.getAcTables()[index & 0xff] != null) {
            buffer[0] = encoder.getAcTables()[index & 0xff];
            bufferLength[0] = encoder.getAcTables()[index & 0xff].length;
        }
        state++;
    }

    /**
     * Builds an SOS segment for the components starting at getComponentOffset. Its length is 6 + 2
     * per component: 3 components give 12, or 14 bytes with the marker. After the count come DC
     * and AC table id bytes for each component, then the bytes 0, 63 and 0.
     */
    private void emitScanHeader(byte[][] buffer, long[] bufferLength) {
        int headerLength = 6 + (encoder.getComponentCount() & 0xff) * 2;
        // The segment must fit the marker buffer, and its length must fit the single length byte
        // written at index 3.
        AssertionHelper.check(2048 >= 2 + headerLength);
        AssertionHelper.check(255 >= headerLength);
        encoder.getMarkerBuffer()[0] = (byte) 0xff;
        encoder.getMarkerBuffer()[1] = (byte) 0xda;
        encoder.getMarkerBuffer()[2] = 0;
        encoder.getMarkerBuffer()[3] = (byte) headerLength;
        encoder.getMarkerBuffer()[4] = (byte) (encoder.getComponentCount());
        for (byte index = 0; (index & 0xff) < (encoder.getComponentCount() & 0xff); index++) {
            encoder.getMarkerBuffer()[5 + (index & 0xff) * 2] = encoder.getDcTableIds()[(encoder.getComponentOffset() & 0xff) + (index & 0xff)];
            encoder.getMarkerBuffer()[5 + (index & 0xff) * 2 + 1] = encoder.getAcTableIds()[(encoder.getComponentOffset() & 0xff) + (index & 0xff)];
        }
        encoder.getMarkerBuffer()[5 + (encoder.getComponentCount() & 0xff) * 2] = 0;
        encoder.getMarkerBuffer()[5 + (encoder.getComponentCount() & 0xff) * 2 + 1] = 63;
        encoder.getMarkerBuffer()[5 + (encoder.getComponentCount() & 0xff) * 2 + 2] = 0;
        // The addition binds tighter than the mask, so this is (2 + headerLength) widened to long.
        bufferLength[0] = 2 + headerLength & 0xffffffffL;
        buffer[0] = encoder.getMarkerBuffer();
        state++;
    }

    /**
     * Builds the frame header with the marker byte from getFrameMarker. Its length is 8 + 3 per
     * component: 3 components give 17, or 19 bytes in all. The fields are precision 8, big-endian
     * height and width, the component count, and then id, sampling byte and quantization index for
     * each component from getComponentOffset.
     */
    private void emitFrameHeader(byte[][] buffer, long[] bufferLength) {
        int frameLength = 8 + (encoder.getComponentCount() & 0xff) * 3;
        AssertionHelper.check(2048 >= 2 + frameLength);
        AssertionHelper.check(255 >= frameLength);
        encoder.getMarkerBuffer()[0] = (byte) 0xff;
        encoder.getMarkerBuffer()[1] = encoder.getFrameMarker();
        encoder.getMarkerBuffer()[2] = 0;
        encoder.getMarkerBuffer()[3] = (byte) frameLength;
        encoder.getMarkerBuffer()[4] = 8;
        encoder.getMarkerBuffer()[5] = (byte) (encoder.getImageHeight() >> 8);
        encoder.getMarkerBuffer()[6] = (byte) (encoder.getImageHeight() & 0xff);
        encoder.getMarkerBuffer()[7] = (byte) (encoder.getImageWidth() >> 8);
        encoder.getMarkerBuffer()[8] = (byte) (encoder.getImageWidth() & 0xff);
        encoder.getMarkerBuffer()[9] = (byte) (encoder.getComponentCount());
        for (byte index = 0; (index & 0xff) < (encoder.getComponentCount() & 0xff); index++) {
            encoder.getMarkerBuffer()[10 + (index & 0xff) * 3] = encoder.getComponentIds()[(encoder.getComponentOffset() & 0xff) + (index & 0xff)];
            encoder.getMarkerBuffer()[10 + (index & 0xff) * 3 + 1] = encoder.getSamplingFactors()[(encoder.getComponentOffset() & 0xff) + (index & 0xff)];
            encoder.getMarkerBuffer()[10 + (index & 0xff) * 3 + 2] = encoder.getQuantIndices()[(encoder.getComponentOffset() & 0xff) + (index & 0xff)];
        }
        bufferLength[0] = 2 + frameLength & 0xffffffffL;
        buffer[0] = encoder.getMarkerBuffer();
        state++;
    }

    /**
     * Emits the 2-byte FF D8 start marker and moves to the first table state.
     */
    private void emitSoi(byte[][] buffer, long[] bufferLength) {
        AssertionHelper.check(true);
        encoder.getMarkerBuffer()[0] = (byte) 0xff;
        encoder.getMarkerBuffer()[1] = (byte) 0xd8;
        bufferLength[0] = 2;
        buffer[0] = encoder.getMarkerBuffer();
        state++;
    }
}
