/*
 * Builds a complete JPEG byte stream one block at a time for a MarkerStreamReader. Each fillBuffer
 * call runs a state machine over the ScanState built in the constructor and hands back the next
 * non-empty block as the buffer. States 0 to 15 emit the start-of-image marker, the twelve
 * optional tables held by the ScanState, an optional restart interval, a frame header and a scan
 * header. State 16 streams scan data, alternating with restart markers from state 17, and state 18
 * emits the end-of-image marker. Every header block is written into the ScanState's shared header
 * buffer, so the next header overwrites it.
 */
package com.belvovio.metadata.internal.core.imaging.codecs.internal.jpeg;

import com.belvovio.metadata.internal.core.imaging.codecs.internal.streams.MarkerStreamReader;
import com.belvovio.metadata.internal.core.imaging.codecs.internal.io.ByteStreamWriter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiff.ImageInfo;
import com.belvovio.metadata.internal.core.imaging.codecs.internal.util.BlockCopier;
import com.belvovio.metadata.internal.core.imaging.codecs.internal.diagnostics.Log;

/**
 * A reader for scan (image) data in JPEG streams.
 */
public class ScanStreamReader extends MarkerStreamReader
{
    /**
     * Holds everything the emitters read: the table arrays, component data, header buffer, pending
     * scan data and restart counter. It is created and initialized once, in the constructor.
     */
    private final ScanState reader;
    /**
     * Index of the next block to emit, from 0 to 18. It starts at 0, so the first block is the
     * start-of-image marker, and each emitter sets the next value itself.
     */
    private int state;

    /**
     * Constructor.
     *
     * @param source The base stream where this marker stream begins.
     */
    public ScanStreamReader(ByteStreamWriter source, ImageInfo info, int scaleNumerator, int scaleDenominator, int oversampleNumerator, int oversampleDenominator,  long[][] quantTable)
    {
        super(source);
        reader = new ScanState(source, info, scaleNumerator, scaleDenominator, oversampleNumerator, oversampleDenominator,
                quantTable);
        // initialize must run before the first fillBuffer call, because every emitter reads data
        // prepared on the ScanState.
        reader.initialize();
    }

    @Override
    public boolean fillBuffer()
    {
        long[] length = { 0 };
        byte[][] data = { null };

        // The one-element arrays let run return both the block and its length.
        run(data, length);

        byte[] blockStartAddr = data[0];
        long blockLen = length[0];
        // A length of zero comes back only when no more scan data can be read, which ends the
        // stream for this reader.
        if (blockLen <= 0)
        {
            available = 0;
            return false;
        }

        // The block is used in place, not copied. When it is the shared header buffer, the caller
        // must consume it before the next fillBuffer call rewrites it.
        this.buffer = blockStartAddr;
        this.available = (int) blockLen;
        this.bufferPos = 0;
        return true;
    }

    /**
     * Runs states until one yields a non-empty block. An emitter that finds nothing to write, such
     * as a null table or a zero restart interval, still advances the state and leaves the length
     * at 0, so the loop moves straight on. Example: if only tables C0 and B0 exist, a call
     * starting at state 2 passes states 2, 3 and 4 and returns table B0 from state 5.
     */
    private void run(byte[][] blockStartAddr, long[] blockLen)
    {
        blockStartAddr[0] = null;

        blockLen[0] = 0;
        do
        {
            // A state above 18 matches no case, leaves the length at 0 and would keep the loop
            // running.
            Log.assertTrue(state <= 18);

            switch (state)
            {
                case 0: // sendStartOfImage
                    emitStartOfImage(blockStartAddr, blockLen);
                    break;

                case 1: // streamTableC0
                    emitTableC((byte) 0, blockStartAddr, blockLen);
                    break;

                case 2: // streamTableC1
                    emitTableC((byte) 1, blockStartAddr, blockLen);
                    break;

                case 3: // streamTableC2
                    emitTableC((byte) 2, blockStartAddr, blockLen);
                    break;

                case 4: // streamTableC3
                    emitTableC((byte) 3, blockStartAddr, blockLen);
                    break;

                case 5: // streamTableB0
                    emitTableB((byte) 0, blockStartAddr, blockLen);
                    break;

                case 6: // streamTableB1
                    emitTableB((byte) 1, blockStartAddr, blockLen);
                    break;

                case 7: // streamTableB2
                    emitTableB((byte) 2, blockStartAddr, blockLen);
                    break;

                case 8: // streamTableB3
                    emitTableB((byte) 3, blockStartAddr, blockLen);
                    break;

                case 9: // streamTableA0
                    emitTableA((byte) 0, blockStartAddr, blockLen);
                    break;

                case 10: // streamTableA1
                    emitTableA((byte) 1, blockStartAddr, blockLen);
                    break;

                case 11: // streamTableA2
                    emitTableA((byte) 2, blockStartAddr, blockLen);
                    break;

                case 12: // streamTableA3
                    emitTableA((byte) 3, blockStartAddr, blockLen);
                    break;

                case 13: // sendRestartInterval
                    emitRestartInterval(blockStartAddr, blockLen);
                    break;

                case 14: // sendFrameHeaderHeader
                    emitFrameHeader(blockStartAddr, blockLen);
                    break;

                case 15: // sendScanHeader
                    emitScanHeader(blockStartAddr, blockLen);
                    break;

                case 16: // streamScanData
                    // This is the only state that ends the loop without a block: when no more data
                    // can be read, run returns with length 0.
                    if (!emitData(blockStartAddr, blockLen))
                        return;
                    break;

                case 17: // sendRestartMarker
                    emitRestartMarker(blockStartAddr, blockLen);
                    break;

                case 18: // sendEndOfImage
                    emitEndOfImage(blockStartAddr, blockLen);
                    break;
            }
        }
        while (blockLen[0] == 0);
    }

    /**
     * Emits third table number tableIndex as stored, or nothing when that slot is null, and
     * advances the state either way. The mask reads the index as an unsigned byte.
     */
    private void emitTableA(byte tableIndex, byte[][] blockStartAddr, long[] blockLen)
    {
        blockStartAddr[0] = null;
        blockLen[0] = 0;

        if (reader.getThirdTables()[tableIndex & 0xff] != null)
        {
            blockStartAddr[0] = reader.getThirdTables()[tableIndex & 0xff];
            blockLen[0] = (long) (reader.getThirdTables()[tableIndex & 0xff].length & 0xffffffffL);
        }

        state++;
    }

    /**
     * Hands out the data the ScanState currently holds and reads more only when none is pending.
     * Data at offset 0 is passed on as is; otherwise the pending bytes are copied into a new array
     * so the block starts at index 0, since fillBuffer sets bufferPos to 0. The length is then
     * cleared so the same bytes are not emitted twice.
     */
    private boolean emitData(byte[][] blockStartAddr, long[] blockLen)
    {
        blockStartAddr[0] = null;
        blockLen[0] = 0;

        if (reader.getDataLength() == 0)
        {
            // A failed read returns false with the length still 0, which run and fillBuffer treat
            // as end of data.
            if (!reader.readData())
                return false;

            Log.assertTrue(reader.getDataLength() > 0);
        }

        blockLen[0] = (long) (reader.getDataLength());
        if (reader.getDataOffset() == 0)
        {
            blockStartAddr[0] = reader.getData();
        }
        else
        {
            blockStartAddr[0] = new byte[(int) blockLen[0]];
            BlockCopier.copy(reader.getData(), reader.getDataOffset(), blockStartAddr[0], 0, (int) blockLen[0]);
        }

        reader.setDataLength(0);

        // Once no units remain, the mode decides what comes next. Mode 2 sends a restart marker
        // while position is below limit, and the end marker once it is not; mode 3 goes straight
        // to the end marker. For any other mode, or while units remain, the state stays 16 and the
        // next call reads more data.
        if (reader.getRemainingUnits() == 0)
        {
            switch (reader.getMode())
            {
                case 2:
                    if (reader.getPosition() < reader.getLimit())
                        state = 17; // sendRestartMarker
                    else
                        state = 18; // sendEndOfImage
                    break;

                case 3:
                    state = 18; // sendEndOfImage
                    break;
            }
        }

        return true;
    }

    /**
     * Same as emitTableA but for the second tables, which states 5 to 8 send in slot order after
     * the first tables.
     */
    private void emitTableB(byte tableIndex, byte[][] blockStartAddr, long[] blockLen)
    {
        blockStartAddr[0] = null;
        blockLen[0] = 0;

        if (reader.getSecondTables()[tableIndex & 0xff] != null)
        {
            blockStartAddr[0] = reader.getSecondTables()[tableIndex & 0xff];
            blockLen[0] = (long) (reader.getSecondTables()[tableIndex & 0xff].length & 0xffffffffL);
        }

        state++;
    }

    /**
     * Writes the restart-interval segment: the marker bytes, a length field of 4, then the
     * interval as a 16-bit big-endian value; an interval of 300 gives bytes 0x01 and 0x2C. With an
     * interval of 0 nothing is written, and run moves on to the frame header.
     */
    private void emitRestartInterval(byte[][] blockStartAddr, long[] blockLen)
    {
        Log.assertTrue(true);
        blockStartAddr[0] = null;
        blockLen[0] = 0;

        if (reader.getRestartInterval() != 0)
        {
            reader.getHeaderBuffer()[0] = (byte) 0xFF;
            reader.getHeaderBuffer()[1] = (byte) 0xDD;
            reader.getHeaderBuffer()[2] = (byte) 0;
            reader.getHeaderBuffer()[3] = (byte) 4;
            reader.getHeaderBuffer()[4] = (byte) (reader.getRestartInterval() >>> 8);
            reader.getHeaderBuffer()[5] = (byte) (reader.getRestartInterval() & 0xff);
            blockLen[0] = (long) (6);
            blockStartAddr[0] = reader.getHeaderBuffer();
        }

        state++;
    }

    /**
     * Writes the two-byte end-of-image marker. The state is not advanced, so it stays 18 and every
     * later call emits these two bytes again.
     */
    private void emitEndOfImage(byte[][] blockStartAddr, long[] blockLen)
    {
        Log.assertTrue(true);

        reader.getHeaderBuffer()[0] = (byte) 0xFF;
        reader.getHeaderBuffer()[1] = (byte) 0xD9;

        blockLen[0] = (long) (2);
        blockStartAddr[0] = reader.getHeaderBuffer();
    }

    /**
     * Emits first table number tableIndex, or nothing when that slot is null. States 1 to 4 send
     * these straight after the start marker.
     */
    private void emitTableC(byte tableIndex, byte[][] blockStartAddr, long[] blockLen)
    {
        blockStartAddr[0] = null;
        blockLen[0] = 0;

        if (reader.getFirstTables()[tableIndex & 0xff] != null)
        {
            blockStartAddr[0] = reader.getFirstTables()[tableIndex & 0xff];
            blockLen[0] = (long) (reader.getFirstTables()[tableIndex & 0xff].length & 0xffffffffL);
        }

        state++;
    }

    /**
     * Writes the current restart marker, whose second byte is 0xD0 plus the counter, then steps
     * the counter through 0 to 7: a counter of 7 writes 0xD7 and wraps to 0. The state returns to
     * 16 so scan data resumes.
     */
    private void emitRestartMarker(byte[][] blockStartAddr, long[] blockLen)
    {
        Log.assertTrue(true);

        reader.getHeaderBuffer()[0] = (byte) 0xFF;
        reader.getHeaderBuffer()[1] = (byte) (0xD0 + ((reader.getRestartMarkerNumber()) & 0xff));
        reader.setRestartMarkerNumber((byte) (reader.getRestartMarkerNumber() + 1));

        if (((reader.getRestartMarkerNumber()) & 0xff) == 8)
        {
            reader.setRestartMarkerNumber((byte) (0));
        }

        blockLen[0] = (long) (2);
        blockStartAddr[0] = reader.getHeaderBuffer();

        state = 16; // streamScanData
    }

    /**
     * Writes the frame header from the ScanState's frame marker, height, width and components. The
     * length field is 8 plus 3 per component and the block is 10 plus 3 per component; for three
     * components that is a length of 17 and a 19-byte block. The assertions keep the block within
     * 2*1024 bytes and the length field within one byte, which allows at most 82 components.
     */
    private void emitFrameHeader(byte[][] blockStartAddr, long[] blockLen)
    {
        Log.assertTrue(((2 * 1024) >= 10 + ((reader.getComponentCount()) & 0xff) * 3));
        Log.assertTrue((255 >= (8 + ((reader.getComponentCount()) & 0xff) * 3)));

        reader.getHeaderBuffer()[0] = (byte) 0xFF;
        reader.getHeaderBuffer()[1] = (byte) reader.getFrameMarker();
        reader.getHeaderBuffer()[2] = (byte) 0;
        reader.getHeaderBuffer()[3] = (byte) (8 + ((reader.getComponentCount()) & 0xff) * 3);
        // Sample precision is 8 bits. Height and width follow as 16-bit big-endian values, so only
        // their low 16 bits are kept.
        reader.getHeaderBuffer()[4] = (byte) 8;
        reader.getHeaderBuffer()[5] = (byte) (reader.getHeight() >>> 8);
        reader.getHeaderBuffer()[6] = (byte) (reader.getHeight() & 0xff);
        reader.getHeaderBuffer()[7] = (byte) (reader.getWidth() >>> 8);
        reader.getHeaderBuffer()[8] = (byte) (reader.getWidth() & 0xff);
        reader.getHeaderBuffer()[9] = (byte) reader.getComponentCount();

        // Component data is read from index getFirstComponent onward, so the arrays need
        // firstComponent plus componentCount entries. Each component takes 3 bytes: id, sampling
        // factors and table selector.
        for (byte i = 0; (i & 0xff) < ((reader.getComponentCount()) & 0xff); i++)
        {
            reader.getHeaderBuffer()[10 + ((i) & 0xff) * 3] = (byte) reader.getComponentIds()[((reader.getFirstComponent())& 0xff) + ((i)& 0xff)];
            reader.getHeaderBuffer()[10 + ((i) & 0xff) * 3 + 1] = (byte) (reader.getSamplingFactors()[((reader.getFirstComponent())& 0xff) + ((i)& 0xff)]);
            reader.getHeaderBuffer()[10 + ((i) & 0xff) * 3 + 2] = (byte) (reader.getQuantTableSelectors()[((reader.getFirstComponent())& 0xff) + ((i)& 0xff)]);
        }

        blockLen[0] = (long) ((10 + ((reader.getComponentCount()) & 0xff) * 3) & 0xffffffffL);
        blockStartAddr[0] = reader.getHeaderBuffer();

        state++;
    }

    /**
     * Writes the two-byte start-of-image marker and moves to the first table state.
     */
    private void emitStartOfImage(byte[][] blockStartAddr, long[] blockLen)
    {
        Log.assertTrue(true);

        reader.getHeaderBuffer()[0] = (byte) 0xFF;
        reader.getHeaderBuffer()[1] = (byte) 0xD8;

        blockLen[0] = (long) (2);
        blockStartAddr[0] = reader.getHeaderBuffer();

        state++;
    }

    /**
     * Writes the scan header: the marker, a length of 6 plus 2 per component, the component count,
     * then an id and a table selector for each component from getFirstComponent on. For three
     * components the length is 12 and the block is 14 bytes; the length assertion limits the count
     * to 124.
     */
    private void emitScanHeader(byte[][] blockStartAddr, long[] blockLen)
    {
        Log.assertTrue(((2 * 1024) >= 8 + ((reader.getComponentCount()) & 0xff) * 2));
        Log.assertTrue((255 >= (6 + ((reader.getComponentCount()) & 0xff) * 2)));

        reader.getHeaderBuffer()[0] = (byte) 0xFF;
        reader.getHeaderBuffer()[1] = (byte) 0xDA;
        reader.getHeaderBuffer()[2] = (byte) 0;
        reader.getHeaderBuffer()[3] = (byte) (6 + ((reader.getComponentCount()) & 0xff) * 2);
        reader.getHeaderBuffer()[4] = reader.getComponentCount();

        for (byte i = 0; (i & 0xff) < ((reader.getComponentCount()) & 0xff); i++)
        {
            reader.getHeaderBuffer()[5 + ((i) & 0xff) * 2] = reader.getScanComponentIds()[((reader.getFirstComponent())& 0xff) + ((i)& 0xff)];
            reader.getHeaderBuffer()[5 + ((i) & 0xff) * 2 + 1] = reader.getScanTableSelectors()[((reader.getFirstComponent())& 0xff) + ((i)& 0xff)];
        }

        // The closing three bytes give spectral selection 0 to 63 and successive approximation 0,
        // so one scan covers all coefficients.
        reader.getHeaderBuffer()[5 + ((reader.getComponentCount()) & 0xff) * 2] = (byte) 0;
        reader.getHeaderBuffer()[5 + ((reader.getComponentCount()) & 0xff) * 2 + 1] = (byte) 0x3F;
        reader.getHeaderBuffer()[5 + ((reader.getComponentCount()) & 0xff) * 2 + 2] = (byte) 0;

        blockLen[0] = (long) ((8 + ((reader.getComponentCount()) & 0xff) * 2) & 0xffffffffL);
        blockStartAddr[0] = reader.getHeaderBuffer();

        state++;
    }
}
