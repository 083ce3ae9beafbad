/*
 * Decodes baseline Huffman-coded JPEG scan data one MCU per decodeBlocks call, writing each
 * block's DC and zigzag-ordered AC coefficients into the caller's buffers. The DC and AC tables
 * are set only by reset, so reset must run before decoding. Bits are pulled through the inherited
 * helpers from a BitReaderState kept between calls. A restart counter taken from the scan triggers
 * reading a restart marker and clearing the DC predictions.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.huffman2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg.ColorComponent;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg4.JpegScanner;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpegcommon.JpegConstants;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.utils.Disposable;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Huffman baseline sequential coded jpeg decoder.
 */
public class HuffmanDecoder extends ScanDecoderBase
{
    /**
     * The ac encoding tables.
     */
    private final HuffmanTable[] acTables;

    /**
     * The dc encoding tables.
     */
    private final HuffmanTable[] dcTables;

    /*
     * Number of restart intervals left.
     */
    private int restartCounter;

    /**
     * The buffer for state keeping between blocks.
     */
    private BitReaderState bits;

    /**
     * Initializes a new instance of the decoder.
     * @param scan        The scan.
     */
    public HuffmanDecoder(JpegScanner scan) {
    	super(scan);
    	this.scan = scan;
    	// These arrays are indexed by block position within the MCU, so at most 10 blocks per MCU
    	// fit.
    	this.dcTables = new HuffmanTable[10];
        this.acTables = new HuffmanTable[10];
        this.restartCounter = this.scan.getLeft();
        this.bits = new BitReaderState();
    }

    /**
     * Scan decoders the blocks.
     *
     * @param buffer The result buffer.
     * @return int
     */
    @Override
    public int decodeBlocks(short[][] buffer)
    {
    	// Restart intervals apply when getLeft is nonzero. The counter drops by one per call, and
    	// at zero the marker is read before this MCU is decoded.
    	if (scan.getLeft() != 0 && restartCounter == 0)
        {
            handleRestartMarker();
        }

        int[] tables = scan.getExtraData().getTables();
        int MCUtotal = scan.getExtraData().getMcuTotal();
        int[] zigzag = JpegConstants.ZIGZAG_ORDER;

        // Work is done on a copy that is written back to bits on every return, error or not, so
        // the next call resumes from the same bit position.
        BitReaderState curBits = bits.copy();

        for (int i = 0; i < MCUtotal; i++)
        {
            short[] jpegDCTBlock = buffer[i];

            int[] sRef = new int[]{0};
            BitReaderState[] bitsRef = new BitReaderState[]{ curBits };

            // The DC symbol is the size category of the difference, and zero means no extra bits
            // follow.
            boolean hasError = !decodeSymbol(this.dcTables[i], sRef, bitsRef);
            int k = sRef[0];
            curBits = bitsRef[0];

            if (hasError)
            {
                curBits.copyTo(bits);
                return -1;
            }

            if (k != 0)
            {
                hasError = !ensureBits(k, bitsRef);
                curBits = bitsRef[0];

                if (hasError)
                {
                    curBits.copyTo(bits);
                    return -1;
                }

                k = receiveBits(k, bitsRef);
                curBits = bitsRef[0];
                // Extra bits below half the category range stand for negatives. For example,
                // category 3 with bits 010 gives 2, which is below 4, so 2 + (-7) = -5.
                k = extendValue(k, sRef[0]);
            }

            int table = tables[i];
            // The difference is added to the prediction kept for this block's table entry. For
            // example, prediction 50 and difference -5 store 45 as coefficient 0 and as the new
            // prediction.
            dcPredictions[table] = k + this.dcPredictions[table];
            jpegDCTBlock[0] = (short) dcPredictions[table];
            k = dcPredictions[table];

            for (int pos = 1; pos < 64; pos++)
            {
                sRef[0] = k;
                hasError = !decodeSymbol(acTables[i], sRef, bitsRef);
                int symbol = sRef[0];
                curBits = bitsRef[0];

                if (hasError)
                {
                    curBits.copyTo(bits);
                    return -1;
                }

                // The high nibble is the count of zero positions to skip and the low nibble the
                // bit size of the next coefficient. For example, symbol 0x32 skips 3 positions,
                // then reads 2 bits.
                int v = symbol >> 4;
                k = symbol & 15;

                if (k != 0)
                {
                    pos += v;

                    hasError = !ensureBits(k, bitsRef);
                    curBits = bitsRef[0];

                    if (hasError)
                    {
                        curBits.copyTo(bits);
                        return -1;
                    }

                    v = receiveBits(k, bitsRef);
                    curBits = bitsRef[0];
                    k = extendValue(v, k);
                    // A coefficient whose run goes past position 63 is read but not stored.
                    if (pos < 64)
                    {
                        jpegDCTBlock[zigzag[pos]] = (short) k;
                    }
                }
                else
                {
                    // Symbol 0xF0 skips 16 zeros, 15 here plus the loop step. Symbol 0 ends the
                    // block, and no further coefficients are written.
                    if (v == 15)
                    {
                        pos += 15; // skip 15 zeros
                        continue;
                    }
                    // else found EOB == all next coeffs are zeros
                    break;
                }
            }
        }

        curBits.copyTo(bits);
        this.restartCounter--;

        return MCUtotal;
    }

    /**
     * Resets the encoder
     */
    @Override
    public void reset()
    {
    	// For each block position the whole table list is scanned. Class 1 means AC and anything
    	// else DC, and a later table with a matching id replaces an earlier one.
    	int MCUtotal = scan.getExtraData().getMcuTotal();
        int[] tables = this.getScan().getExtraData().getTables();
        ColorComponent[] components = this.scan.getHeader().getComponents();

        for (int i = 0; i < MCUtotal; i++)
        {
            ColorComponent component = components[tables[i]];

            Iterator iterator = this.scan.getChannelList().getItems().iterator();
            try
            {
                while (iterator.hasNext())
                {
                    HuffmanTable table = (HuffmanTable)iterator.next();
                    if ((table.getTableClass() & 0xff) == 1)
                    {
                        if ((table.getTableId() & 0xff) == (component.getAcTableId() & 0xff))
                        {
                            this.acTables[i] = table;
                        }
                    }
                    else
                    {
                        if ((table.getTableId() & 0xff) == (component.getDcTableId() & 0xff))
                        {
                            this.dcTables[i] = table;
                        }
                    }
                }
            }
            finally
            {
                if (TypeUtils.isIteratorOf(iterator, Disposable.class))
                {
                    ((Disposable)iterator).dispose();
                }
            }
        }

        // Restart counting and buffered bits start over.
        this.restartCounter = scan.getLeft();
        bits = new BitReaderState();
    }

    /**
     * Handles the restart marker
     */
    private void handleRestartMarker()
    {
        // Bits left before the marker are dropped, because data after a restart marker starts on a
        // byte boundary.
        bits.bitCount = 0;
        this.restartCounter = this.scan.getLeft();

        byte marker = this.reader.readMarker();

        // Only 0xD0 to 0xD7, the JPEG restart markers, are accepted.
        if ((marker & 0xff) < 0xD0 || (marker & 0xff) > 0xD7)
        {
            throw new ArgumentException("Invalid jpeg marker");
        }

        // After a restart, DC differences count from zero again.
        Arrays.fill(this.dcPredictions, 0);
    }
};
