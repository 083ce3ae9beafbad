/*
 * Decodes one MCU at a time from progressive JPEG scans, using the current scan's spectral band
 * and successive-approximation bits to choose between DC-first, AC-first, DC-refine and AC-refine
 * decoding. reset must run at the start of each scan: it reloads the restart countdown, records Al
 * into the context's quant table, clears the DC predictors, sets the mode and Huffman tables, and
 * starts a fresh bit buffer. decode then dispatches each MCU to the matching method, which reads
 * bits through the inherited decodeValue, ensureBits and readBits and writes coefficients into the
 * McuBlock. The restart countdown, the end-of-band run and the bit buffer are shared by all four
 * methods and survive from one MCU to the next.
 */
package com.belvovio.metadata.internal.jpeg.codec2;

import com.belvovio.metadata.internal.arrays2.EnumUtils;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.ComponentInfo;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.DecodingContext;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.McuBlock;
import com.belvovio.metadata.internal.imaging.core.dotnet.internal.jpegtables.JpegConstants;
import com.belvovio.metadata.internal.imaging.core.dotnet.internal.jpegtables.ZigZag;
import com.belvovio.metadata.internal.imaging.core.dotnet.system.exceptions.ArgumentOutOfRangeException;

public class ProgressiveDecoder extends HuffmanDecoderBase {
    /**
     * Huffman tables for DC-first scans, indexed by each component's high-nibble table id; filled
     * only by reset.
     */
    private final HuffmanTable[] dcTables = new HuffmanTable[JpegConstants.TABLE_ID_COUNT];
    /**
     * Blocks still covered by the last end-of-band symbol; while it is positive, an AC-first block
     * is skipped and an AC-refine block only receives correction bits.
     */
    private int eobRun;
    /**
     * Table that reset looks up with key 0x10 | low nibble for scans whose band does not start at
     * 0; both AC decoders use it.
     */
    private HuffmanTable dcTable;
    private int decodeMode;
    /**
     * MCUs left before the next restart marker; it is decremented after each MCU and refilled from
     * getLastPass by reset and handleRestart.
     */
    private int restartCounter;    
    /**
     * Bit-level reader state; each helper call takes it through a one-element array and the result
     * is copied back with copyTo.
     */
    private BitBuffer bitStream;

    //region DecoderKind enum
    private static final class DecoderKind extends EnumUtils {
        public static final int DC_FIRST = 0;
        public static final int AC_FIRST = 1;
        public static final int DC_REFINE = 2;
        public static final int AC_REFINE = 3;

        static {
            register(new EnumUtils.Entry(DecoderKind.class, Integer.class) {
                {
                    add("DCFirstDecoder", DC_FIRST);
                    add("ACFirstDecoder", AC_FIRST);
                    add("DCRefineDecoder", DC_REFINE);
                    add("ACRefineDecoder", AC_REFINE);
                }
            });
        }
    }
    //endregion

    public ProgressiveDecoder(DecodingContext context) {
        // Quant tables are allocated here with every entry set to -1, so any entry that reset
        // never touches keeps -1.
        super(context);

        this.bitStream = new BitBuffer();
        
        context.setQuantTable(new int[JpegConstants.QUANT_TABLE_COUNT][]);

        for (int i = 0; i < JpegConstants.QUANT_TABLE_COUNT; i++) {
            context.getQuantTable()[i] = new int[JpegConstants.BLOCK_SIZE];

            for (int j = 0; j < JpegConstants.BLOCK_SIZE; j++) {
                context.getQuantTable()[i][j] = -1;
            }
        }
    }

    public boolean decodeAcFirst(McuBlock mcu) { 
        if (this.source.getLastPass() != 0 && this.restartCounter == 0) {
            handleRestart();
        }
        if (this.eobRun > 0) {
            this.eobRun--;
        }
        else {
            int end = spectralEnd();
            for (int k = this.source.getScanInfo().spectralStart & 0xff; k <= end; k++) {
                int bits = 0;

                int[] ref0 = { 0 };
                BitBuffer[] ref1 = { this.bitStream };

                // The symbol packs a zero-run length in its high nibble and a magnitude size in
                // its low nibble; a failed decode makes the whole MCU fail.
                bits = !decodeValue(this.dcTable, ref0, ref1) ? 1 : 0;

                int s = ref0[0];
                ref1[0].copyTo(this.bitStream);
                if (bits != 0) {
                    return false;
                }

                int l = s >> 4;
                int z = s & 0xf;
                if (z != 0) {
                    // Skips l zero coefficients. Example: s = 0x35 gives l = 3 and z = 5, so k
                    // moves 3 places, then 5 bits are read, extended, and shifted left by Al. A
                    // run that would pass the band end fails the MCU.
                    k += l;
                    if (k > end) {
                        return false;
                    }
                    ref1[0] = this.bitStream;                    
                    bits = !ensureBits(z, ref1) ? 1 : 0;
                    ref1[0].copyTo(this.bitStream);                    
                    if (bits != 0) {
                        return false;
                    }                    
                    ref1[0] = this.bitStream;
                    int n = readBits(z, ref1);
                    ref1[0].copyTo(this.bitStream);                    
                    int p = extend((int) n, z);
                    mcu.getBlocks()[0].getCoefficients()[ZigZag.ZIG_ZAG_TRANSLATE[k]]
                            = (short) (p << this.source.getScanInfo().getApproxLow());
                } else {
                    // z == 0 with l < 15 is an end-of-band: the run covers 2^l blocks plus l extra
                    // bits. For s = 0x20 with extra bits 01, eobRun = 4 + 1 = 5, and the decrement
                    // below counts the current block, leaving 4 blocks to skip.
                    if (l != 0xf) {
                        this.eobRun = 1 << l;
                        if (l != 0) {
                            ref1[0] = this.bitStream;                            
                            bits = !ensureBits(l, ref1) ? 1 : 0;
                            ref1[0].copyTo(this.bitStream);                            
                            if (bits != 0) {
                                return false;
                            }                            
                            int[] ref2 = { 0 };
                            ref1[0] = this.bitStream;
                            int ref2Temp = readBits(l, ref1);
                            ref2[0] = ref2Temp;
                            ref1[0].copyTo(this.bitStream);                            
                            this.eobRun += ref2[0];
                        }

                        this.eobRun--;
                        break;
                    }

                    // l == 15 with z == 0 is a run of 16 zeros: 15 here plus the loop's own k++.
                    k += 0xf;
                }
            }
        }

        this.restartCounter--;
        return true;
    }

    @Override
    public boolean decode(McuBlock mcu) {
        // reset must already have set decodeMode for the current scan; any other value throws.
        switch (this.decodeMode) {
            case DecoderKind.DC_FIRST:
                return decodeDcFirst(mcu);

            case DecoderKind.AC_FIRST:
                return decodeAcFirst(mcu);

            case DecoderKind.DC_REFINE:
                return decodeDcRefine(mcu);

            case DecoderKind.AC_REFINE:
                return decodeAcRefine(mcu);
        }

        throw new ArgumentOutOfRangeException();
    }

    @Override
    public void reset() {
        // A restart interval of 0 leaves the countdown unchanged, and the decode methods then
        // never call handleRestart.
        if (this.source.getLastPass() > 0) {
            this.restartCounter = this.source.getLastPass();
        }

        // A band that starts at coefficient 0 is a DC scan. A zero Ah marks a first pass, and a
        // nonzero Ah marks a refinement pass.
        boolean isFirst = (this.source.getScanInfo().spectralStart & 0xff) == 0;
        for (int i = 0; i < this.source.getScanInfo().scanComponentIds.length; i++) {
            int c = this.source.getScanInfo().scanComponentIds[i];
            // Every coefficient in the band gets Al recorded in the quant table of each listed
            // component id.
            for (int j = this.source.getScanInfo().spectralStart & 0xff; j <= spectralEnd(); j++) {
                this.source.getQuantTable()[c][j] = this.source.getScanInfo().getApproxLow();
            }
            this.lastDc[c] = 0;
        }
        if (this.source.getScanInfo().getApproxHigh() == 0) {
            this.decodeMode = isFirst ? DecoderKind.DC_FIRST : DecoderKind.AC_FIRST;
        } else {
            this.decodeMode = isFirst ? DecoderKind.DC_REFINE : DecoderKind.AC_REFINE;
        }
        for (int i = 0; i < this.source.getScanInfo().getComponentCount(); i++) {
            int c = this.source.getScanInfo().getFrameComponentIndexes()[i];
            ComponentInfo ci = this.source.getHeader().getComponents()[c];
            // Only DC-first scans load DC tables, since DC refinement reads raw bits. For AC
            // scans, each component overwrites dcTable, so the last component's table is the one
            // kept.
            if (isFirst) {
                if (this.source.getScanInfo().getApproxHigh() == 0) {
                    this.dcTables[ci.getHighNibble() & 0xff] = (HuffmanTable) this.source.getFrameMap().get_Item(ci.getHighNibble() & 0xff);
                }
            } else {
                this.dcTable = (HuffmanTable) this.source.getFrameMap().get_Item(0x10 | (ci.getLowNibble() & 0xff));
            }
        }
        // A new scan starts with no pending end-of-band run and an empty bit buffer, so no state
        // leaks from the previous scan.
        this.eobRun = 0;
        this.bitStream = new BitBuffer();
    }

    public boolean decodeAcRefine(McuBlock mcu) {
        // These are the values one bit at position Al adds to a coefficient's magnitude. With Al =
        // 1 they are 2 and -2.
        int positiveValue = 1 << this.source.getScanInfo().getApproxLow();
        int negativeValue = -1 << this.source.getScanInfo().getApproxLow();

        if (this.source.getLastPass() != 0 && this.restartCounter == 0) {
            handleRestart();
        }

        int k = this.source.getScanInfo().spectralStart & 0xff;
        int end = spectralEnd();
        if (this.eobRun == 0) {
            for (; k <= end; k++) {
                int bits = 0;

                int[] ref0 = { 0 };
                BitBuffer[] ref1 = { this.bitStream };
                // Only block 0 of the MCU is refined, so AC scans are treated as one component per
                // MCU.
                bits = !decodeValue(this.dcTable, ref0, ref1) ? 1 : 0;

                int s = ref0[0];
                ref1[0].copyTo(this.bitStream);

                if (bits != 0) {
                    return false;
                }                
                int z;

                int l = s >> 4;                
                z = s & 0xf;

                // A nonzero size announces one newly significant coefficient. Its single sign bit
                // picks +2^Al or -2^Al, which is kept in z until its slot is found.
                if (z != 0) {
                    ref1[0] = this.bitStream;
                    bits = !ensureBits(1, ref1) ? 1 : 0;
                    ref1[0].copyTo(this.bitStream);
                    if (bits != 0) {
                        return false;
                    }                    
                    ref1[0] = this.bitStream;
                    int bit = readBits(1, ref1);
                    ref1[0].copyTo(this.bitStream);
                    z = bit != 0 ? positiveValue : negativeValue;
                } else {
                    // End-of-band: the run length is computed as in decodeAcFirst. Breaking here
                    // with k unchanged lets the eobRun branch below refine the rest of this block
                    // and count it.
                    if (l != 0xf) {
                        this.eobRun = 1 << l;
                        if (l != 0) {
                            ref1[0] = this.bitStream;
                            bits = !ensureBits(l, ref1) ? 1 : 0;
                            ref1[0].copyTo(this.bitStream);
                            if (bits != 0) {
                                return false;
                            }
                            int[] ref2 = { 0 };
                            ref1[0] = this.bitStream;
                            int ref2Temp = readBits(l, ref1);
                            ref2[0] = ref2Temp;
                            ref1[0].copyTo(this.bitStream);
                            this.eobRun += ref2[0];
                        }
                        break;
                    }
                }

                // Walks forward, reading one correction bit for each already-nonzero coefficient,
                // while l counts down only over zero coefficients. The walk stops on the zero slot
                // after l zeros have been passed, and the new value is placed there. For a 16-zero
                // run (l = 15, z = 0), the walk passes all 16 zeros.
                do {
                    int zig = ZigZag.ZIG_ZAG_TRANSLATE[k];
                    short c = mcu.getBlocks()[0].getCoefficients()[zig];
                    if (c != 0) {
                        bits = 0;
                        ref1[0] = this.bitStream;
                        bits = !ensureBits(1, ref1) ? 1 : 0;
                        ref1[0].copyTo(this.bitStream);
                        if (bits != 0) {
                            return false;
                        }                        
                        ref1[0] = this.bitStream;
                        int bit = readBits(1, ref1);
                        ref1[0].copyTo(this.bitStream);                        
                        // A set bit adds 2^Al away from zero, unless that bit is already present.
                        // Example with Al = 1: c = 4 and bit 1 give 6.
                        if (bit != 0 && (c & positiveValue) == 0) {
                            if (c >= 0) {
                                mcu.getBlocks()[0].getCoefficients()[zig] += (short) positiveValue;
                            }
                            else {
                                mcu.getBlocks()[0].getCoefficients()[zig] += (short) negativeValue;
                            }
                        }
                    }
                    else if (--l < 0)
                    {
                        break;
                    }

                    k++;
                } while (k <= end);
                // If the band ended before a zero slot was found, the new coefficient has nowhere
                // to go and the MCU fails.
                if (z != 0) {
                    if (k > end) {
                        return false;
                    }
                    int zig = ZigZag.ZIG_ZAG_TRANSLATE[k];
                    mcu.getBlocks()[0].setCoefficient(zig, (short) z);
                }
            }
        }
        // Inside an end-of-band run, zero coefficients stay zero and each nonzero coefficient from
        // k to the band end still receives a correction bit.
        if (this.eobRun > 0) {
            for (; k <= end; k++) {
                int zig = ZigZag.ZIG_ZAG_TRANSLATE[k];
                short c = mcu.getBlocks()[0].getCoefficients()[zig];

                if (c != 0) {
                    int bits = 0;
                    BitBuffer[] ref1 = { this.bitStream };
                    bits = !ensureBits(1, ref1) ? 1 : 0;
                    ref1[0].copyTo(this.bitStream);
                    if (bits != 0) {
                        return false;
                    }
                    ref1[0] = this.bitStream;
                    int bit = readBits(1, ref1);
                    ref1[0].copyTo(this.bitStream);
                    if (bit != 0 && (c & positiveValue) == 0) {
                        if (c >= 0) {
                            mcu.getBlocks()[0].getCoefficients()[zig] += (short) positiveValue;
                        } else {
                            mcu.getBlocks()[0].getCoefficients()[zig] += (short) negativeValue;
                        }
                    }
                }
            }

            this.eobRun--;
        }

        this.restartCounter--;
        return true;
    }

    public boolean decodeDcRefine(McuBlock mcu) {
        if (this.source.getLastPass() != 0 && this.restartCounter == 0) {
            handleRestart();
        }        
        // Reads one raw bit per component block and ORs it in at position Al of the DC
        // coefficient. No Huffman decoding happens here.
        for (int i = 0; i < this.source.getScanInfo().getComponentCount(); i++) {
            int bits = 0;
            BitBuffer[] ref0 = { this.bitStream };            
            bits = !ensureBits(1, ref0) ? 1 : 0;
            ref0[0].copyTo(this.bitStream);
            if (bits != 0) {
                return false;
            }            
            ref0[0] = this.bitStream;
            int bit = readBits(1, ref0);
            ref0[0].copyTo(this.bitStream);            
            if (bit != 0) {
                mcu.getBlocks()[i].getCoefficients()[0] |= (short) (1 << this.source.getScanInfo().getApproxLow());
            }
        }

        this.restartCounter--;
        return true;
    }

    private boolean decodeDcFirst(McuBlock mcu) {
        if (this.source.getLastPass() != 0 && this.restartCounter == 0) {
            handleRestart();
        }
        for (int i = 0; i < this.source.getScanInfo().getComponentCount(); i++) {
            int c = this.source.getScanInfo().getFrameComponentIndexes()[i];
            ComponentInfo ci = this.source.getHeader().getComponents()[c];
                        
            int bits = 0;
            int[] ref0 = { 0 };
            BitBuffer[] ref1 = { this.bitStream };            
            // The decoded symbol is the bit length of the DC difference; s = 0 means a difference
            // of 0 and reads no extra bits.
            bits = !decodeValue(this.dcTables[ci.getHighNibble() & 0xff], ref0, ref1) ? 1 : 0;
            int s = ref0[0];
            ref1[0].copyTo(this.bitStream);            
            if (bits != 0) {
                return false;
            }                        
            int n = 0;

            if (s != 0) {
                ref1[0] = this.bitStream;                
                bits = !ensureBits(s, ref1) ? 1 : 0;
                ref1[0].copyTo(this.bitStream);                
                if (bits != 0) {
                    return false;
                }                
                ref1[0] = this.bitStream;
                n = readBits(s, ref1);
                ref1[0].copyTo(this.bitStream);
                n = extend(n, s);
            }

            // The difference is added to this component's previous DC value. The running sum is
            // stored unshifted, and the coefficient is shifted left by Al.
            n += this.lastDc[c];
            this.lastDc[c] = n;
            mcu.getBlocks()[i].getCoefficients()[0] = (short) (n << this.source.getScanInfo().getApproxLow());
        }

        this.restartCounter--;
        return true;
    }

    private int spectralEnd() {
        // Clamps the scan's band end to the last block index so that k never runs past the block.
        return Math.min(this.source.getScanInfo().spectralEnd & 0xff, JpegConstants.BLOCK_SIZE - 1);
    }

    private void handleRestart() {
        // The countdown is refilled before the marker is read, so it is also reset when this
        // method throws.
        this.restartCounter = this.source.getLastPass();

        byte marker = this.reader.readMarker();
        // RST0..RST7 markers
        if ((marker & 0xff) >= 0xd0 && (marker & 0xff) <= 0xd7) {
            // After a valid restart marker, the DC predictors, the end-of-band run and the bit
            // buffer all start again from zero.
            for (int i = 0; i < this.lastDc.length; i++) {
                this.lastDc[i] = 0;
            }
            this.eobRun = 0;
            this.bitStream = new BitBuffer();
        } else {
            throw new com.belvovio.metadata.internal.imaging.core.dotnet.system.exceptions.Exception("Invalid jpeg marker");
        }
    }
}
