/*
 * Decodes binary decisions from a byte range of a Holder with an adaptive binary arithmetic coder.
 * A static table of 94 linked DecoderState entries supplies probabilities and transitions, and
 * each decoder keeps 19 context slots that point into it. The slots must hold states before
 * initialize, which copies slot 0 into currentState and loads the first code bits. For each bit,
 * setContextIndex and setCurrentState select a slot, and decodeBit narrows the interval held in
 * range and codeValue, picks a successor entry and stores it back in that slot. renormalize then
 * doubles both registers, pulling bytes through fillBuffer when bitCount runs out.
 */
package com.belvovio.metadata.internal.core.imaging.psd.internal.decoding;

import com.belvovio.metadata.internal.core.imaging.psd.internal.arrays.ArrayFactory;
import com.belvovio.metadata.internal.core.imaging.psd.internal.io.Holder;

public class ArithmeticDecoder {
    /**
     * Shared by every decoder instance. Decoding only moves slot references between entries and
     * never edits an entry, so one table serves all decoders.
     */
    private static final DecoderState[] stateTable;

    static {
        // 94 entries: 46 adaptive pairs at 0..91, then the fixed pair 92 and 93 that the loop at
        // the end configures.
        stateTable = ArrayFactory.getFactory(1).createArray(DecoderState.class, 94L);
        // Every entry is created and numbered before any links are set, so the successor
        // references below can point at any entry, including later ones.
        for (int i = 0; i < stateTable.length; i++) {
            stateTable[i] = new DecoderState();
            stateTable[i].setIndex(i);
        }

        // Probability states come in pairs: even entries decode value 0, odd entries value 1
        stateTable[0].setValue(0);
        // On a nextLps transition, entries 0/1, 12/13 and 28/29 move to the pair member with the
        // opposite value, which flips what the slot predicts. Every other entry keeps its value
        // and moves to an entry with a larger probability. On a nextMps transition, every entry
        // from 0 to 91 moves to one with an equal or smaller probability.
        stateTable[0].setProbability(22017);
        stateTable[0].setNextMps(stateTable[2]);
        stateTable[0].setNextLps(stateTable[3]);
        stateTable[1].setValue(1);
        stateTable[1].setProbability(22017);
        stateTable[1].setNextMps(stateTable[3]);
        stateTable[1].setNextLps(stateTable[2]);
        stateTable[2].setValue(0);
        stateTable[2].setProbability(13313);
        stateTable[2].setNextMps(stateTable[4]);
        stateTable[2].setNextLps(stateTable[12]);
        stateTable[3].setValue(1);
        stateTable[3].setProbability(13313);
        stateTable[3].setNextMps(stateTable[5]);
        stateTable[3].setNextLps(stateTable[13]);
        stateTable[4].setValue(0);
        stateTable[4].setProbability(6145);
        stateTable[4].setNextMps(stateTable[6]);
        stateTable[4].setNextLps(stateTable[18]);
        stateTable[5].setValue(1);
        stateTable[5].setProbability(6145);
        stateTable[5].setNextMps(stateTable[7]);
        stateTable[5].setNextLps(stateTable[19]);
        stateTable[6].setValue(0);
        stateTable[6].setProbability(2753);
        stateTable[6].setNextMps(stateTable[8]);
        stateTable[6].setNextLps(stateTable[24]);
        stateTable[7].setValue(1);
        stateTable[7].setProbability(2753);
        stateTable[7].setNextMps(stateTable[9]);
        stateTable[7].setNextLps(stateTable[25]);
        stateTable[8].setValue(0);
        stateTable[8].setProbability(1313);
        stateTable[8].setNextMps(stateTable[10]);
        stateTable[8].setNextLps(stateTable[58]);
        stateTable[9].setValue(1);
        stateTable[9].setProbability(1313);
        stateTable[9].setNextMps(stateTable[11]);
        stateTable[9].setNextLps(stateTable[59]);
        stateTable[10].setValue(0);
        stateTable[10].setProbability(545);
        stateTable[10].setNextMps(stateTable[76]);
        stateTable[10].setNextLps(stateTable[66]);
        stateTable[11].setValue(1);
        stateTable[11].setProbability(545);
        stateTable[11].setNextMps(stateTable[77]);
        stateTable[11].setNextLps(stateTable[67]);
        stateTable[12].setValue(0);
        stateTable[12].setProbability(22017);
        stateTable[12].setNextMps(stateTable[14]);
        stateTable[12].setNextLps(stateTable[13]);
        stateTable[13].setValue(1);
        stateTable[13].setProbability(22017);
        stateTable[13].setNextMps(stateTable[15]);
        stateTable[13].setNextLps(stateTable[12]);
        stateTable[14].setValue(0);
        stateTable[14].setProbability(21505);
        stateTable[14].setNextMps(stateTable[16]);
        stateTable[14].setNextLps(stateTable[28]);
        stateTable[15].setValue(1);
        stateTable[15].setProbability(21505);
        stateTable[15].setNextMps(stateTable[17]);
        stateTable[15].setNextLps(stateTable[29]);
        stateTable[16].setValue(0);
        stateTable[16].setProbability(18433);
        stateTable[16].setNextMps(stateTable[18]);
        stateTable[16].setNextLps(stateTable[28]);
        stateTable[17].setValue(1);
        stateTable[17].setProbability(18433);
        stateTable[17].setNextMps(stateTable[19]);
        stateTable[17].setNextLps(stateTable[29]);
        stateTable[18].setValue(0);
        stateTable[18].setProbability(14337);
        stateTable[18].setNextMps(stateTable[20]);
        stateTable[18].setNextLps(stateTable[28]);
        stateTable[19].setValue(1);
        stateTable[19].setProbability(14337);
        stateTable[19].setNextMps(stateTable[21]);
        stateTable[19].setNextLps(stateTable[29]);
        stateTable[20].setValue(0);
        stateTable[20].setProbability(12289);
        stateTable[20].setNextMps(stateTable[22]);
        stateTable[20].setNextLps(stateTable[34]);
        stateTable[21].setValue(1);
        stateTable[21].setProbability(12289);
        stateTable[21].setNextMps(stateTable[23]);
        stateTable[21].setNextLps(stateTable[35]);
        stateTable[22].setValue(0);
        stateTable[22].setProbability(9217);
        stateTable[22].setNextMps(stateTable[24]);
        stateTable[22].setNextLps(stateTable[36]);
        stateTable[23].setValue(1);
        stateTable[23].setProbability(9217);
        stateTable[23].setNextMps(stateTable[25]);
        stateTable[23].setNextLps(stateTable[37]);
        stateTable[24].setValue(0);
        stateTable[24].setProbability(7169);
        stateTable[24].setNextMps(stateTable[26]);
        stateTable[24].setNextLps(stateTable[40]);
        stateTable[25].setValue(1);
        stateTable[25].setProbability(7169);
        stateTable[25].setNextMps(stateTable[27]);
        stateTable[25].setNextLps(stateTable[41]);
        stateTable[26].setValue(0);
        stateTable[26].setProbability(5633);
        stateTable[26].setNextMps(stateTable[58]);
        stateTable[26].setNextLps(stateTable[42]);
        stateTable[27].setValue(1);
        stateTable[27].setProbability(5633);
        stateTable[27].setNextMps(stateTable[59]);
        stateTable[27].setNextLps(stateTable[43]);
        stateTable[28].setValue(0);
        stateTable[28].setProbability(22017);
        stateTable[28].setNextMps(stateTable[30]);
        stateTable[28].setNextLps(stateTable[29]);
        stateTable[29].setValue(1);
        stateTable[29].setProbability(22017);
        stateTable[29].setNextMps(stateTable[31]);
        stateTable[29].setNextLps(stateTable[28]);
        stateTable[30].setValue(0);
        stateTable[30].setProbability(21505);
        stateTable[30].setNextMps(stateTable[32]);
        stateTable[30].setNextLps(stateTable[28]);
        stateTable[31].setValue(1);
        stateTable[31].setProbability(21505);
        stateTable[31].setNextMps(stateTable[33]);
        stateTable[31].setNextLps(stateTable[29]);
        stateTable[32].setValue(0);
        stateTable[32].setProbability(20737);
        stateTable[32].setNextMps(stateTable[34]);
        stateTable[32].setNextLps(stateTable[30]);
        stateTable[33].setValue(1);
        stateTable[33].setProbability(20737);
        stateTable[33].setNextMps(stateTable[35]);
        stateTable[33].setNextLps(stateTable[31]);
        stateTable[34].setValue(0);
        stateTable[34].setProbability(18433);
        stateTable[34].setNextMps(stateTable[36]);
        stateTable[34].setNextLps(stateTable[32]);
        stateTable[35].setValue(1);
        stateTable[35].setProbability(18433);
        stateTable[35].setNextMps(stateTable[37]);
        stateTable[35].setNextLps(stateTable[33]);
        stateTable[36].setValue(0);
        stateTable[36].setProbability(14337);
        stateTable[36].setNextMps(stateTable[38]);
        stateTable[36].setNextLps(stateTable[34]);
        stateTable[37].setValue(1);
        stateTable[37].setProbability(14337);
        stateTable[37].setNextMps(stateTable[39]);
        stateTable[37].setNextLps(stateTable[35]);
        stateTable[38].setValue(0);
        stateTable[38].setProbability(13313);
        stateTable[38].setNextMps(stateTable[40]);
        stateTable[38].setNextLps(stateTable[36]);
        stateTable[39].setValue(1);
        stateTable[39].setProbability(13313);
        stateTable[39].setNextMps(stateTable[41]);
        stateTable[39].setNextLps(stateTable[37]);
        stateTable[40].setValue(0);
        stateTable[40].setProbability(12289);
        stateTable[40].setNextMps(stateTable[42]);
        stateTable[40].setNextLps(stateTable[38]);
        stateTable[41].setValue(1);
        stateTable[41].setProbability(12289);
        stateTable[41].setNextMps(stateTable[43]);
        stateTable[41].setNextLps(stateTable[39]);
        stateTable[42].setValue(0);
        stateTable[42].setProbability(10241);
        stateTable[42].setNextMps(stateTable[44]);
        stateTable[42].setNextLps(stateTable[38]);
        stateTable[43].setValue(1);
        stateTable[43].setProbability(10241);
        stateTable[43].setNextMps(stateTable[45]);
        stateTable[43].setNextLps(stateTable[39]);
        stateTable[44].setValue(0);
        stateTable[44].setProbability(9217);
        stateTable[44].setNextMps(stateTable[46]);
        stateTable[44].setNextLps(stateTable[40]);
        stateTable[45].setValue(1);
        stateTable[45].setProbability(9217);
        stateTable[45].setNextMps(stateTable[47]);
        stateTable[45].setNextLps(stateTable[41]);
        stateTable[46].setValue(0);
        stateTable[46].setProbability(8705);
        stateTable[46].setNextMps(stateTable[48]);
        stateTable[46].setNextLps(stateTable[42]);
        stateTable[47].setValue(1);
        stateTable[47].setProbability(8705);
        stateTable[47].setNextMps(stateTable[49]);
        stateTable[47].setNextLps(stateTable[43]);
        stateTable[48].setValue(0);
        stateTable[48].setProbability(7169);
        stateTable[48].setNextMps(stateTable[50]);
        stateTable[48].setNextLps(stateTable[44]);
        stateTable[49].setValue(1);
        stateTable[49].setProbability(7169);
        stateTable[49].setNextMps(stateTable[51]);
        stateTable[49].setNextLps(stateTable[45]);
        stateTable[50].setValue(0);
        stateTable[50].setProbability(6145);
        stateTable[50].setNextMps(stateTable[52]);
        stateTable[50].setNextLps(stateTable[46]);
        stateTable[51].setValue(1);
        stateTable[51].setProbability(6145);
        stateTable[51].setNextMps(stateTable[53]);
        stateTable[51].setNextLps(stateTable[47]);
        stateTable[52].setValue(0);
        stateTable[52].setProbability(5633);
        stateTable[52].setNextMps(stateTable[54]);
        stateTable[52].setNextLps(stateTable[48]);
        stateTable[53].setValue(1);
        stateTable[53].setProbability(5633);
        stateTable[53].setNextMps(stateTable[55]);
        stateTable[53].setNextLps(stateTable[49]);
        stateTable[54].setValue(0);
        stateTable[54].setProbability(5121);
        stateTable[54].setNextMps(stateTable[56]);
        stateTable[54].setNextLps(stateTable[50]);
        stateTable[55].setValue(1);
        stateTable[55].setProbability(5121);
        stateTable[55].setNextMps(stateTable[57]);
        stateTable[55].setNextLps(stateTable[51]);
        stateTable[56].setValue(0);
        stateTable[56].setProbability(4609);
        stateTable[56].setNextMps(stateTable[58]);
        stateTable[56].setNextLps(stateTable[52]);
        stateTable[57].setValue(1);
        stateTable[57].setProbability(4609);
        stateTable[57].setNextMps(stateTable[59]);
        stateTable[57].setNextLps(stateTable[53]);
        stateTable[58].setValue(0);
        stateTable[58].setProbability(4353);
        stateTable[58].setNextMps(stateTable[60]);
        stateTable[58].setNextLps(stateTable[54]);
        stateTable[59].setValue(1);
        stateTable[59].setProbability(4353);
        stateTable[59].setNextMps(stateTable[61]);
        stateTable[59].setNextLps(stateTable[55]);
        stateTable[60].setValue(0);
        stateTable[60].setProbability(2753);
        stateTable[60].setNextMps(stateTable[62]);
        stateTable[60].setNextLps(stateTable[56]);
        stateTable[61].setValue(1);
        stateTable[61].setProbability(2753);
        stateTable[61].setNextMps(stateTable[63]);
        stateTable[61].setNextLps(stateTable[57]);
        stateTable[62].setValue(0);
        stateTable[62].setProbability(2497);
        stateTable[62].setNextMps(stateTable[64]);
        stateTable[62].setNextLps(stateTable[58]);
        stateTable[63].setValue(1);
        stateTable[63].setProbability(2497);
        stateTable[63].setNextMps(stateTable[65]);
        stateTable[63].setNextLps(stateTable[59]);
        stateTable[64].setValue(0);
        stateTable[64].setProbability(2209);
        stateTable[64].setNextMps(stateTable[66]);
        stateTable[64].setNextLps(stateTable[60]);
        stateTable[65].setValue(1);
        stateTable[65].setProbability(2209);
        stateTable[65].setNextMps(stateTable[67]);
        stateTable[65].setNextLps(stateTable[61]);
        stateTable[66].setValue(0);
        stateTable[66].setProbability(1313);
        stateTable[66].setNextMps(stateTable[68]);
        stateTable[66].setNextLps(stateTable[62]);
        stateTable[67].setValue(1);
        stateTable[67].setProbability(1313);
        stateTable[67].setNextMps(stateTable[69]);
        stateTable[67].setNextLps(stateTable[63]);
        stateTable[68].setValue(0);
        stateTable[68].setProbability(1089);
        stateTable[68].setNextMps(stateTable[70]);
        stateTable[68].setNextLps(stateTable[64]);
        stateTable[69].setValue(1);
        stateTable[69].setProbability(1089);
        stateTable[69].setNextMps(stateTable[71]);
        stateTable[69].setNextLps(stateTable[65]);
        stateTable[70].setValue(0);
        stateTable[70].setProbability(673);
        stateTable[70].setNextMps(stateTable[72]);
        stateTable[70].setNextLps(stateTable[66]);
        stateTable[71].setValue(1);
        stateTable[71].setProbability(673);
        stateTable[71].setNextMps(stateTable[73]);
        stateTable[71].setNextLps(stateTable[67]);
        stateTable[72].setValue(0);
        stateTable[72].setProbability(545);
        stateTable[72].setNextMps(stateTable[74]);
        stateTable[72].setNextLps(stateTable[68]);
        stateTable[73].setValue(1);
        stateTable[73].setProbability(545);
        stateTable[73].setNextMps(stateTable[75]);
        stateTable[73].setNextLps(stateTable[69]);
        stateTable[74].setValue(0);
        stateTable[74].setProbability(321);
        stateTable[74].setNextMps(stateTable[76]);
        stateTable[74].setNextLps(stateTable[70]);
        stateTable[75].setValue(1);
        stateTable[75].setProbability(321);
        stateTable[75].setNextMps(stateTable[77]);
        stateTable[75].setNextLps(stateTable[71]);
        stateTable[76].setValue(0);
        stateTable[76].setProbability(273);
        stateTable[76].setNextMps(stateTable[78]);
        stateTable[76].setNextLps(stateTable[72]);
        stateTable[77].setValue(1);
        stateTable[77].setProbability(273);
        stateTable[77].setNextMps(stateTable[79]);
        stateTable[77].setNextLps(stateTable[73]);
        stateTable[78].setValue(0);
        stateTable[78].setProbability(133);
        stateTable[78].setNextMps(stateTable[80]);
        stateTable[78].setNextLps(stateTable[74]);
        stateTable[79].setValue(1);
        stateTable[79].setProbability(133);
        stateTable[79].setNextMps(stateTable[81]);
        stateTable[79].setNextLps(stateTable[75]);
        stateTable[80].setValue(0);
        stateTable[80].setProbability(73);
        stateTable[80].setNextMps(stateTable[82]);
        stateTable[80].setNextLps(stateTable[76]);
        stateTable[81].setValue(1);
        stateTable[81].setProbability(73);
        stateTable[81].setNextMps(stateTable[83]);
        stateTable[81].setNextLps(stateTable[77]);
        stateTable[82].setValue(0);
        stateTable[82].setProbability(37);
        stateTable[82].setNextMps(stateTable[84]);
        stateTable[82].setNextLps(stateTable[78]);
        stateTable[83].setValue(1);
        stateTable[83].setProbability(37);
        stateTable[83].setNextMps(stateTable[85]);
        stateTable[83].setNextLps(stateTable[79]);
        stateTable[84].setValue(0);
        stateTable[84].setProbability(21);
        stateTable[84].setNextMps(stateTable[86]);
        stateTable[84].setNextLps(stateTable[80]);
        stateTable[85].setValue(1);
        stateTable[85].setProbability(21);
        stateTable[85].setNextMps(stateTable[87]);
        stateTable[85].setNextLps(stateTable[81]);
        stateTable[86].setValue(0);
        stateTable[86].setProbability(9);
        stateTable[86].setNextMps(stateTable[88]);
        stateTable[86].setNextLps(stateTable[82]);
        stateTable[87].setValue(1);
        stateTable[87].setProbability(9);
        stateTable[87].setNextMps(stateTable[89]);
        stateTable[87].setNextLps(stateTable[83]);
        stateTable[88].setValue(0);
        stateTable[88].setProbability(5);
        stateTable[88].setNextMps(stateTable[90]);
        stateTable[88].setNextLps(stateTable[84]);
        stateTable[89].setValue(1);
        stateTable[89].setProbability(5);
        stateTable[89].setNextMps(stateTable[91]);
        stateTable[89].setNextLps(stateTable[85]);
        stateTable[90].setValue(0);
        stateTable[90].setProbability(1);
        // Entry 90, and entry 91 below, is its own nextMps, so the chain bottoms out at
        // probability 1 instead of running off the table.
        stateTable[90].setNextMps(stateTable[90]);
        stateTable[90].setNextLps(stateTable[86]);
        stateTable[91].setValue(1);
        stateTable[91].setProbability(1);
        stateTable[91].setNextMps(stateTable[91]);
        stateTable[91].setNextLps(stateTable[87]);

        // Entries 92 and 93 are their own successors on both transitions, so a slot set to one of
        // them keeps probability 22017 and its value for good. No other table entry leads to them,
        // so only setContextState can select them.
        for (int i = 0; i < 2; i++) {
            stateTable[92 + i].setValue(i);
            stateTable[92 + i].setProbability(22017);
            stateTable[92 + i].setNextLps(stateTable[92 + i]);
            stateTable[92 + i].setNextMps(stateTable[92 + i]);
        }
    }

    /**
     * Decoding reads and replaces these references. A slot must have been filled by resetContexts
     * or setContextState before decodeBit uses it.
     */
    private final DecoderState[] contextStates = ArrayFactory.getFactory(1).createArray(DecoderState.class, 19L);
    /**
     * The entry decodeBit works with. Each decode that renormalizes advances it and writes it back
     * to contextStates[contextIndex].
     */
    private DecoderState currentState;
    /**
     * Stays -1 until initialize sets it to 0. It must be in 0..18 whenever a decode writes back a
     * successor.
     */
    private int contextIndex = -1;
    /**
     * Code bits left before renormalize needs another byte. fillBuffer sets it to 8, or to 7 after
     * a byte that reads as -1.
     */
    private long bitCount;
    /**
     * Unsigned 32-bit position of the last byte merged into codeValue; fillBuffer reads the byte
     * after it.
     */
    private long inputPos;
    /**
     * One past the last data byte (start + length). From here on, fillBuffer feeds only 0xFF
     * bytes.
     */
    private long limit;
    /**
     * Bits 16 and up are compared with probabilities. Each new byte enters lower down and rises as
     * renormalize shifts.
     */
    private long codeValue;
    /**
     * Interval width. renormalize returns it to 0x8000..0xFFFF after every decode that leaves it
     * below 0x8000.
     */
    private long range;
    private Holder source;

    public ArithmeticDecoder() {

    }

    /**
     * Returns the live array, so writes through it change the states that later decodes use.
     */
    public DecoderState[] getContextStates() {
        return contextStates;
    }

    /**
     * Pass the state currently held in the slot chosen with setContextIndex. decodeBit stores the
     * successor of this state into that slot, so a mismatch overwrites one slot with another
     * slot's successor.
     */
    public void setCurrentState(DecoderState currentState) {
        this.currentState = currentState;
    }

    public void setContextIndex(int contextIndex) {
        this.contextIndex = contextIndex;
    }

    /**
     * Decodes one bit with currentState's probability p. The interval splits into a lower part of
     * width p and an upper part of width range - p, and codeValue's high half picks the part.
     * Example from entry 0 (p 22017, range 0x8000): range becomes 10751. If the high half is below
     * 22017, decodeMps sets range to 22017, returns 0 and moves to entry 2, and one shift brings
     * range to 44034. Otherwise codeValue drops by 22017<<16, and since 10751 is below 0x8000,
     * decodeLps returns 1 and moves to entry 3; two shifts then give 43004.
     */
    public int decodeBit() {
        int toReturn;
        // range now holds the upper part's width; the lower part has width p.
        range = (range & 0xffffffffL) - (currentState.getProbability() & 0xffffffffL) & 0xffffffffL;
        // A high half below p places the code in the lower part.
        if (((((codeValue & 0xffffffffL) >> 16) & 0xffffffffL) & 0xffffffffL) < (currentState.getProbability() & 0xffffffffL)) {
            toReturn = decodeMps();
            renormalize();
        } else {
            // Upper part: subtract the lower part's width from the code so that it is measured
            // from the upper part's start; range already holds that width.
            codeValue = (codeValue & 0xffffffffL) - (((currentState.getProbability() & 0xffffffffL) << 16) & 0xffffffffL) & 0xffffffffL;
            // An upper part still 0x8000 wide or more needs no shift, so the state's value is
            // returned and neither the slot nor the state changes.
            if ((((range & 0xffffffffL) & 0x8000) & 0xffffffffL) == 0) {
                toReturn = decodeLps();
                renormalize();
            } else {
                toReturn = (int) currentState.getValue();
            }
        }

        return toReturn;
    }

    /**
     * Starts decoding length bytes of data at start, and always returns true. With length 0 no
     * byte is read: the code starts from 0xFF and every refill adds 0xFF.
     */
    public boolean initialize(Holder data, long start, long length) {

        // decodeBit reads this state's probability, so slot 0 must already hold a state.
        currentState = contextStates[0];

        contextIndex = 0;

        this.source = data;

        // Held as unsigned 32 bits, like inputPos, so the equality tests in fillBuffer compare
        // like with like.
        limit = (length & 0xffffffffL) + (start & 0xffffffffL) & 0xffffffffL;

        inputPos = (start & 0xffffffffL);

        // The first byte goes to bits 16..23; fillBuffer then adds the second, normally at bits
        // 8..15.
        codeValue = (length & 0xffffffffL) == 0 ? 0xff << 16 : (source.getByte((int) inputPos) & 0xff) << 16;

        fillBuffer();

        // Shifting by 7 spends 7 bits of bitCount, leaving 1 after an 8-bit refill. The second
        // byte therefore reaches bits 16..23 exactly when bitCount hits 0 and renormalize refills.
        codeValue = (codeValue & 0xffffffffL) << 7 & 0xffffffffL;

        bitCount = (bitCount & 0xffffffffL) - 7L & 0xffffffffL;

        // Starting width 0x8000, the lowest value renormalize leaves in range.
        range = 0x8000;

        return true;
    }

    /**
     * Points all 19 slots at entry 0 (value 0, probability 22017). Sharing one entry works because
     * decoding replaces slot references rather than editing entries.
     */
    public void resetContexts() {
        for (long i = 0L; i < 19L; i++) {
            contextStates[(int) i] = stateTable[0];
        }
    }

    /**
     * Puts stateTable[state + 2*bit] into slot index, so each unit of bit moves one pair further;
     * for example, state 12 with bit 1 gives entry 14. index must be 0..18 and the sum 0..93, or
     * the array access throws.
     */
    public void setContextState(long index, long state, int bit) {
        contextStates[(int) index] = stateTable[(int) ((state & 0xffffffffL) + ((bit << 1) & 0xffffffffL & 0xffffffffL))];
    }

    /**
     * Get next data byte
     */
    private void fillBuffer() {
        // Merges the byte after inputPos into codeValue and resets bitCount. Once inputPos reaches
        // limit, only 0xFF bytes are added.
        if (inputPos != limit) {
            long nextByte;
            // When inputPos + 1 equals limit there is no data byte left, so 0xFF is fed, and a
            // final byte reading as -1 takes the no-consume branch below.
            if ((inputPos + 1L & 0xffffffffL) != limit) {
                nextByte = source.getByte((int) inputPos + 1) & 0xff;
            } else {
                nextByte = 0xff;
            }

            // A current byte that reads as -1 is handled specially. If the following byte exceeds
            // 0x8F, nothing is consumed and 0xFF00 is added, as at the end of data; inputPos stays
            // put, so every later refill takes this branch again. Otherwise the following byte is
            // consumed but added one bit higher, with only 7 bits counted: for example, -1 then
            // 0x12 adds 0x12<<9 = 0x2400.
            if (source.getByte((int) inputPos) == -1) {
                if (nextByte > 0x8f) {
                    codeValue = codeValue + 0xff00 & 0xffffffffL;
                    bitCount = 8;
                } else {
                    inputPos = inputPos + 1 & 0xffffffffL;
                    codeValue = (codeValue + (nextByte << 9)) & 0xffffffffL;
                    bitCount = 7;
                }
            } else {
                // Ordinary case: consume the next byte into bits 8..15 (for example, 0x12 adds
                // 0x1200) and allow 8 shifts before the next refill.
                inputPos = inputPos + 1 & 0xffffffffL;
                codeValue = (codeValue + (nextByte << 8)) & 0xffffffffL;
                bitCount = 8;
            }
        } else {
            // Past the data: keep adding 0xFF bytes for as long as decoding asks for more.
            codeValue = codeValue + 0xff00 & 0xffffffffL;
            bitCount = 8;
        }
    }

    /**
     * Runs when the code lies in the lower part, whose width p becomes the new range. If the upper
     * part left in range was narrower than p, the state's own value is returned and nextMps
     * followed; otherwise the opposite value is returned and nextLps followed. The new state is
     * written back to the current slot.
     */
    private int decodeMps() {
        int result;
        if ((range & 0xffffffffL) < (currentState.getProbability() & 0xffffffffL)) {
            range = currentState.getProbability();
            result = (int) currentState.getValue();
            currentState = currentState.getNextMps();
            contextStates[contextIndex] = currentState;
        } else {
            range = currentState.getProbability();
            result = (int) (1 - (currentState.getValue() & 0xffffffffL));
            currentState = currentState.getNextLps();
            contextStates[contextIndex] = currentState;
        }

        return result;
    }

    /**
     * Runs when the code lies in the upper part and range fell below 0x8000; range keeps the upper
     * part's width. An upper part narrower than p yields the opposite value and nextLps; otherwise
     * it yields the state's value and nextMps.
     */
    private int decodeLps() {
        int result;
        if ((range & 0xffffffffL) < (currentState.getProbability() & 0xffffffffL)) {
            result = (int) (1 - (currentState.getValue() & 0xffffffffL));
            currentState = currentState.getNextLps();
            contextStates[contextIndex] = currentState;
        } else {
            result = (int) currentState.getValue();
            currentState = currentState.getNextMps();
            contextStates[contextIndex] = currentState;
        }

        return result;
    }

    /**
     * Doubles range and codeValue until range is back at 0x8000 or more. Callers leave range at p
     * (at most 22017) or below 0x8000, so at least one pass is always needed. Each pass spends one
     * bit of bitCount and refills first when it is 0. A new byte therefore lands at bits 8..15
     * just as the previous one has risen to bit 16 and above.
     */
    private void renormalize() {
        do {
            if ((bitCount & 0xffffffffL) == 0) {
                fillBuffer();
            }

            range = ((range & 0xffffffffL) << 1) & 0xffffffffL;
            codeValue = ((codeValue & 0xffffffffL) << 1) & 0xffffffffL;
            bitCount -= 1;
        } while ((range & 0xffffffffL) < 0x8000);
    }
}
