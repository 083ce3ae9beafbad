/*
 * Decodes baseline Huffman-coded JPEG scans one MCU at a time into coefficient blocks. reset must
 * run first: it binds each scan component, by its position in the scan, to the DC and AC tables of
 * the frame map and clears the bit buffer. decode then reads codes through the base class helpers
 * and rebuilds each DC value from the shared predictor array. Every getLastPass() MCUs,
 * handleRestart reads a restart marker, empties the buffer and zeroes the predictors.
 */
package com.belvovio.metadata.internal.jpeg.codec2;

import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.CoefficientBlock;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.ComponentInfo;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.DecodingContext;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.McuBlock;
import com.belvovio.metadata.internal.core.shared.framework.internal.jpegtables.JpegConstants;
import com.belvovio.metadata.internal.core.shared.framework.internal.jpegtables.ZigZag;

import java.util.Iterator;

public class HuffmanDecoder extends HuffmanDecoderBase
{
    private final HuffmanTable[] acTables;
    private final HuffmanTable[] dcTables;
    /**
     * MCUs still to decode before the next restart marker is due; refilled from getLastPass() and
     * decremented after each MCU that decodes fully.
     */
    private int restartsLeft;
    private BitBuffer bitBuffer = new BitBuffer();

    public HuffmanDecoder(DecodingContext source)
    {
        super(source);
        this.source = source;

        // Ten slots indexed by the component's position in the scan; they stay null until reset
        // fills them.
        dcTables = new HuffmanTable[10];
        acTables = new HuffmanTable[10];

        restartsLeft = this.source.getLastPass();

        bitBuffer = new BitBuffer();
    }

    @Override
    public boolean decode(McuBlock mcu)
    {
        CoefficientBlock[] coeffs = mcu.getBlocks();

        if (source.getLastPass() != 0 && restartsLeft == 0)
        {
            handleRestart();
        }

        for (int i = 0; i < source.getScanInfo().getComponentCount(); i++)
        {
            coeffs[i] = new CoefficientBlock();
            int lastDc = 0;
            int[] lastRef = new int[1];

            // One-element holders let the base helpers advance the shared buffer and hand back the
            // decoded symbol; each result is copied back into this.bitBuffer.
            BitBuffer[] bitRef = new BitBuffer[1];
            bitRef[0] = this.bitBuffer;

            boolean decodeFailed = !decodeValue(dcTables[i], lastRef, bitRef);
            lastDc = lastRef[0];
            bitRef[0].copyTo(this.bitBuffer);

            if (decodeFailed)
            {
                return false;
            }

            // DC categories above 15 do not occur in baseline data
            if (lastDc > 15)
            {
                return false;
            }

            if (lastDc != 0)
            {
                bitRef[0] = this.bitBuffer;
                boolean ensureFailed = !ensureBits(lastDc, bitRef);
                bitRef[0].copyTo(this.bitBuffer);

                if (ensureFailed)
                {
                    return false;
                }

                bitRef[0] = this.bitBuffer;
                int bitValue = readBits(lastDc, bitRef);
                bitRef[0].copyTo(this.bitBuffer);

                // Example: category 3 with bits 010 gives 2, which extend turns into 2 - 7 = -5.
                lastDc = extend(bitValue, lastDc);
            }

            // The DC coefficient is stored as a difference to the previous one of the same component
            lastDc = lastDc + this.lastDc[source.getScanInfo().getComponentOrder()[i]];
            // The predictor is keyed by the component's frame index, so a predictor of 20 and a
            // difference of -5 store DC 15, which becomes the next predictor.
            this.lastDc[source.getScanInfo().getComponentOrder()[i]] = lastDc;
            coeffs[i].getCoefficients()[0] = (short)lastDc;
            int ac = lastDc;

            for (int j = 1; j < JpegConstants.COEFFICIENT_COUNT; ++j)
            {
                lastRef[0] = ac;
                bitRef[0] = this.bitBuffer;
                decodeFailed = !decodeValue(acTables[i], lastRef, bitRef);
                ac = lastRef[0];
                bitRef[0].copyTo(this.bitBuffer);
                if (decodeFailed)
                {
                    return false;
                }

                // High nibble: run of zeros, low nibble: size of the value
                int count = ac >> 4;
                ac = ac & 0xf;

                // Example: symbol 0x23 skips two zero coefficients and reads a 3-bit value into
                // the next zig-zag position.
                if (ac != 0)
                {
                    j += count;
                    // A run that reaches past the 64th coefficient ends the block without reading
                    // the value bits.
                    if (j >= JpegConstants.COEFFICIENT_COUNT)
                    {
                        break;
                    }
                    bitRef[0] = this.bitBuffer;
                    boolean ensureFailed = !ensureBits(ac, bitRef);
                    bitRef[0].copyTo(this.bitBuffer);
                    if (ensureFailed)
                    {
                        return false;
                    }

                    bitRef[0] = this.bitBuffer;
                    int bitValue = readBits(ac, bitRef);
                    bitRef[0].copyTo(this.bitBuffer);

                    ac = extend(bitValue, ac);
                    coeffs[i].getCoefficients()[ZigZag.NATURAL_ORDER[j]] = (short)ac;
                }
                else if (count != 15)
                {
                    // Size 0 with a run other than 15 is end of block, and the remaining positions
                    // are not written.
                    break;
                }
                else
                {
                    // Symbol 0xF0: fifteen here plus the loop increment skip sixteen zero
                    // coefficients.
                    j += 15;
                }
            }
        }

        mcu.setBlocks(coeffs);
        // Counted down only after a whole MCU decodes, so an early false return leaves the restart
        // schedule unchanged.
        restartsLeft--;
        return true;
    }

    @Override
    public void reset()
    {
        for (int i = 0; i < source.getScanInfo().getComponentCount(); i++)
        {
            int componentIndex = getSource().getScanInfo().getComponentOrder()[i];
            ComponentInfo component = source.getHeader().getComponents()[componentIndex];

            Iterator iterator = source.getFrameMap().getValues().iterator();
            while (iterator.hasNext())
            {
                HuffmanTable table = (HuffmanTable)iterator.next();
                // Class 1 tables are AC and match the component's low nibble; any other class is
                // DC and matches the high nibble. A later match in the map overwrites an earlier
                // one.
                if ((table.getTableClass() & 0xFF) == 1)
                {
                    if ((table.getTableId() & 0xFF) == (component.getLowNibble() & 0xFF))
                    {
                        acTables[i] = table;
                    }
                    continue;
                }

                if ((table.getTableId() & 0xFF) == (component.getHighNibble() & 0xFF))
                {
                    dcTables[i] = table;
                }
            }
        }

        restartsLeft = source.getLastPass();
        bitBuffer = new BitBuffer();
    }

    private void handleRestart()
    {
        // Bits read ahead before the marker are dropped so that decoding resumes from fresh bytes.
        bitBuffer.count = 0;
        restartsLeft = source.getLastPass();
        byte marker = markers.readMarker();

        // RST0..RST7
        if ((marker & 0xFF) >= 208 && (marker & 0xFF) <= 215)
        {
            // Every component's predictor restarts from zero, not only the predictors of
            // components in this scan.
            for (int i = 0; i < lastDc.length; i++)
            {
                lastDc[i] = 0;
            }
        }
        else
        {
            // Any other marker stops decoding with an exception rather than a false return.
            throw new com.belvovio.metadata.internal.core.shared.framework.system.exceptions.Exception("Invalid jpeg marker");
        }
    }
}
